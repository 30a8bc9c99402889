/*
 * Builds link beans from a SAX stream of an addlink document and collects them twice: in a list in
 * document order and in a map keyed by id. startElement records which field the coming text
 * belongs to, characters copies that text into the current bean, and endElement commits the bean
 * when its link element closes. The field key and the two buffers are shared across callbacks, so
 * one handler serves one parse.
 */
package com.privaria.project.browser.xml;

import com.privaria.platform.domain.co.LinkItemBean;

import java.util.ArrayList;
import java.util.HashMap;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class AddLinkXmlHandler extends DefaultHandler{
	/**
	 * Created when addlink opens; if the document has no addlink element it stays null, and
	 * getAddLinkList returns null.
	 */
	private ArrayList<LinkItemBean> addLinkList;
	private LinkItemBean myLinkItemBean;
	private String tempString;
	private StringBuffer str = new StringBuffer();
	private StringBuffer titleStr = new StringBuffer();
	private String tag;
	
	private HashMap<String, LinkItemBean> userLinkMap = new HashMap<String, LinkItemBean>();
	
	@Override
	public void startElement(String uri, String localName, String qName,
			Attributes attributes) throws SAXException
	{
		tag = localName;
		tempString=localName;
		titleStr.delete(0, titleStr.length());
		if (tag.equals("addlink")) {
			addLinkList = new ArrayList<LinkItemBean>();
		}
		else if (tag.equals("link")) {
			myLinkItemBean = new LinkItemBean();
		}
		else if (tag.equals("str")) {
			// Only the first attribute is read; for <str attri="title"> the key becomes title,
			// which characters() then matches.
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
		// characters may arrive in several chunks per element; each non-blank chunk overwrites id,
		// img and category, while title and url chunks are appended.
		String valueString = new String(ch, start, length).trim();
		if (myLinkItemBean != null && valueString.length() != 0) {
			if (tempString.equals("id")) {
				myLinkItemBean.setId(valueString);
			}
			else if (tempString.equals("title")) {
				titleStr.append(ch, start, length);
				myLinkItemBean.setTitle(titleStr.toString().trim());
			}
			else if (tempString.equals("img")) {
				myLinkItemBean.setImageFileName(valueString);
			}
			else if (tempString.equals("url")) {
				str.append(valueString);
			}
			else if(tempString.equals("category")){
				myLinkItemBean.setCategory(valueString);
			}
		}
	}
	
	@Override
	public void endElement(String uri, String localName, String qName)
			throws SAXException
	{
		// The closing addlink tag also ends with link, and the null check keeps it from committing
		// anything after the last link.
		if (localName.endsWith("link") && myLinkItemBean != null) {
			myLinkItemBean.setUrl(str.toString());
			addLinkList.add(myLinkItemBean);
			// A repeated id replaces the earlier map entry, while both beans stay in the list.
			userLinkMap.put(myLinkItemBean.getId(), myLinkItemBean);
			myLinkItemBean = null;
			tempString = null;
			// Clearing here rather than in startElement lets url text build up across the whole
			// link until it is committed.
			str.delete(0, str.length());
		}
	}
	
	public ArrayList<LinkItemBean> getAddLinkList()
	{
		return addLinkList;
	}
	
	public HashMap<String, LinkItemBean> getAddLinkHashMap(){
		return userLinkMap;
	}
}
