/*
 * Parses a paged link document into two lists, one for page1 and one for page3, plus a map of
 * every link by id. startElement switches the current page and field key and clears both text
 * buffers. characters fills the current bean, and endElement files the finished bean under
 * whichever page element opened last. getLinkListPage returns page1 then page3, the order in which
 * LinkXmlUtil.writeXml reads them back.
 */
package com.privaria.project.browser.xml;

import com.privaria.platform.domain.co.LinkItemBean;

import java.util.ArrayList;
import java.util.HashMap;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class LinkXmlHandler extends DefaultHandler{
	private ArrayList<LinkItemBean> myLinkList_page1;
	private ArrayList<LinkItemBean> myLinkList_page3;
	private LinkItemBean myLinkItemBean;
	private String tempString;
	private StringBuffer str  = new StringBuffer();
	private StringBuffer titleStr = new StringBuffer();
	private String tag;
	/**
	 * Holds page1 or page3, whichever opened most recently; it decides which list a closing link
	 * joins.
	 */
	private String pageTag;
	
	private HashMap<String, LinkItemBean> userLinkMap = new HashMap<String, LinkItemBean>();
	
	@Override
	public void startElement(String uri, String localName, String qName,
			Attributes attributes) throws SAXException
	{
		tag=localName;
		tempString=localName;
		// Clearing on every start tag means buffered text spans only one element, so url text
		// never carries over from one str into the next.
		str.delete(0, str.length());
		titleStr.delete(0, titleStr.length());
		if (tag.equals("page1")) {
			myLinkList_page1 = new ArrayList<LinkItemBean>();
			pageTag="page1";
		}
		else if (tag.equals("page3")) {
			myLinkList_page3 = new ArrayList<LinkItemBean>();
			pageTag="page3";
		}
		else if (tag.equals("link")) {
			myLinkItemBean = new LinkItemBean();
		}
		else if (tag.equals("str")) {
			if (attributes.getLocalName(0).equals("attri")
					&& attributes.getValue(0) != null) {
				tempString = attributes.getValue(0);
			}
		}
	}
	
	@Override
	public void characters(char[] ch, int start, int length)
			throws SAXException
	{
		String valueString = new String(ch, start, length).trim();
		if (myLinkItemBean != null && valueString.length() != 0) {
			if (tempString.equals("id")) {
				myLinkItemBean.setId(valueString);
			}
			else if (tempString.equals("title")) {
				// Raw chunks are appended and only the total is trimmed, so the chunks "Foo " and
				// "Bar" give the title "Foo Bar".
				titleStr.append(ch, start, length);
				myLinkItemBean.setTitle(titleStr.toString().trim());
			}
			else if (tempString.equals("img")) {
				myLinkItemBean.setImageFileName(valueString);
			}
			else if (tempString.equals("url")) {
				// The url is appended so split character chunks are joined; id and img keep only
				// their last chunk.
				str.append(valueString);
			}
		}
	}
	
	@Override
	public void endElement(String uri, String localName, String qName)
			throws SAXException
	{
		if (localName.endsWith("link") && myLinkItemBean != null) {
			myLinkItemBean.setUrl(str.toString());
			if(pageTag.equals("page1")){
				myLinkList_page1.add(myLinkItemBean);
			}
			else if(pageTag.equals("page3")){
				myLinkList_page3.add(myLinkItemBean);
			}
			
			// A later link with the same id replaces the earlier map entry, but both stay in their
			// page lists.
			userLinkMap.put(myLinkItemBean.getId(), myLinkItemBean);
			myLinkItemBean = null;
			tempString = null;
		}
	}
	
	public ArrayList<ArrayList<LinkItemBean>> getLinkListPage()
	{
		// A slot holds null when its page element did not appear in the document.
		ArrayList<ArrayList<LinkItemBean>> pageList = new ArrayList<ArrayList<LinkItemBean>>();
		pageList.add(myLinkList_page1);
		pageList.add(myLinkList_page3);
		return pageList;
	}
	
	public HashMap<String, LinkItemBean> getUserLinkHashMap()
	{
		return userLinkMap;
	}
}
