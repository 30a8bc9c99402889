/*
 * Reads and writes the paged link document that LinkXmlHandler parses. Both parse methods run the
 * same SAX setup with a fresh handler and differ only in what they return: the page lists or the
 * id map. writeXml rebuilds the document in memory as page, then page1 or page3, then link, then
 * str elements, tagging each value with an attri attribute. saveXml then serialises that document
 * to a file as UTF-8. The written tags and attribute keys are the ones the handler matches, so a
 * saved file can be parsed back.
 */
package com.privaria.project.browser.xml;

import com.privaria.platform.domain.co.LinkItemBean;

import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

public class LinkXmlUtil {
	public static ArrayList<ArrayList<LinkItemBean>> parseXml(
			InputStream in)
	{
		LinkXmlHandler myXmlHandler = new LinkXmlHandler();
		ArrayList<ArrayList<LinkItemBean>> pageList = new ArrayList<ArrayList<LinkItemBean>>();
		try {
			SAXParserFactory spf = SAXParserFactory.newInstance();
			// The handlers compare localName, which SAX parsers may leave empty unless namespace
			// processing is on, so no element would be recognised without this.
			spf.setNamespaceAware(true);
			SAXParser sp = spf.newSAXParser();
			XMLReader xr = sp.getXMLReader();
			// do not resolve external entities; ignored where the parser lacks the feature
			try {
				xr.setFeature("http://xml.org/sax/features/external-general-entities", false);
				xr.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			}
			catch (SAXException ignored) {
			}
			xr.setContentHandler(myXmlHandler);
			xr.parse(new InputSource(in));
			in.close();
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		// Returns a two-element list with the page1 list first and the page3 list second.
		return myXmlHandler.getLinkListPage();
	}
	public static HashMap<String, LinkItemBean> parseXmlToMap(
			InputStream in)
	{
		LinkXmlHandler myXmlHandler = new LinkXmlHandler();
		HashMap<String, LinkItemBean> userLinkMap = new HashMap<String, LinkItemBean>();
		try {
			SAXParserFactory spf = SAXParserFactory.newInstance();
			spf.setNamespaceAware(true);
			SAXParser sp = spf.newSAXParser();
			XMLReader xr = sp.getXMLReader();
			// do not resolve external entities; ignored where the parser lacks the feature
			try {
				xr.setFeature("http://xml.org/sax/features/external-general-entities", false);
				xr.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			}
			catch (SAXException ignored) {
			}
			xr.setContentHandler(myXmlHandler);
			xr.parse(new InputSource(in));
			in.close();
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		// Keys are link ids, and a later link with a repeated id wins.
		return myXmlHandler.getUserLinkHashMap();
	}
	
	/**
	 * Index 0 must be page1 and index 1 page3, as getLinkListPage produces; a list with fewer than
	 * two entries makes get(1) throw IndexOutOfBoundsException.
	 */
	public static void writeXml(ArrayList<ArrayList<LinkItemBean>> pageList,
			String path) throws Exception
	{
		ArrayList<LinkItemBean> myLinkList_page1=pageList.get(0);
		ArrayList<LinkItemBean> myLinkList_page3=pageList.get(1);
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		DocumentBuilder builder = factory.newDocumentBuilder();// 获取支持JAXP的解析器
		Document doc = builder.newDocument();// 获取当前Document对象的空实例
		// root为要创建的xml的根标签名字
		Element root = doc.createElement("page");
		doc.appendChild(root);
		
		//第一页
		Element docPage1 = doc.createElement("page1");
		root.appendChild(docPage1);
		Element docLink;
		Element str1;
		Element str2;
		Element str3;
		Element str4;
		int i;
		
		// Each link gets four str children in the order id, title, img, url, and category is not
		// written. A bean with id 7 becomes <link><str attri="id">7</str>… and ends with its url.
		for(i=0;i<myLinkList_page1.size();i++){
			LinkItemBean myLinkItemBean = myLinkList_page1.get(i);
			docLink = doc.createElement("link");
			docPage1.appendChild(docLink);
			
			str1 = doc.createElement("str");
			str1.setAttribute("attri", "id");
			str1.appendChild(doc.createTextNode(myLinkItemBean.getId()));
			docLink.appendChild(str1);
			
			str2 = doc.createElement("str");
			str2.setAttribute("attri", "title");
			str2.appendChild(doc.createTextNode(myLinkItemBean.getTitle()));
			docLink.appendChild(str2);
			
			str3 = doc.createElement("str");
			str3.setAttribute("attri", "img");
			str3.appendChild(doc.createTextNode(myLinkItemBean.getImageFileName()));
			docLink.appendChild(str3);
			
			str4 = doc.createElement("str");
			str4.setAttribute("attri", "url");
			str4.appendChild(doc.createTextNode(myLinkItemBean.getUrl()));
			docLink.appendChild(str4);
		}
		
		//第三页
		Element docPage3 = doc.createElement("page3");
		root.appendChild(docPage3);
		// The counter i is shared with the page1 loop and starts again at 0 here.
		for(i=0;i<myLinkList_page3.size();i++){
			LinkItemBean myLinkItemBean = myLinkList_page3.get(i);
			docLink = doc.createElement("link");
			docPage3.appendChild(docLink);
			
			str1 = doc.createElement("str");
			str1.setAttribute("attri", "id");
			str1.appendChild(doc.createTextNode(String.valueOf(myLinkItemBean.getId())));
			docLink.appendChild(str1);
			
			str2 = doc.createElement("str");
			str2.setAttribute("attri", "title");
			str2.appendChild(doc.createTextNode(myLinkItemBean.getTitle()));
			docLink.appendChild(str2);
			
			str3 = doc.createElement("str");
			str3.setAttribute("attri", "img");
			str3.appendChild(doc.createTextNode(myLinkItemBean.getImageFileName()));
			docLink.appendChild(str3);
			
			str4 = doc.createElement("str");
			str4.setAttribute("attri", "url");
			str4.appendChild(doc.createTextNode(myLinkItemBean.getUrl()));
			docLink.appendChild(str4);
		}
		// Errors while saving are thrown, so a failed write reaches the caller.
		saveXml(doc, path);
	}
	
	/**
	 * Overwrites the file at path. Any factory, transformer or I/O exception is wrapped in an
	 * unchecked RuntimeException, so callers need no throws clause but still receive the failure.
	 */
	public static void saveXml(Document doc, String path)
	{
		try {
			// 用来将Document转换成XML
			TransformerFactory tFactory = TransformerFactory.newInstance();
			// 转换器
			Transformer transformer = tFactory.newTransformer();
			
			transformer.setOutputProperty(OutputKeys.ENCODING, "UTF-8");
			// 源
			DOMSource source = new DOMSource(doc);
			// 目的
			StreamResult result = new StreamResult(new File(path));
			// 开始转换
			transformer.transform(source, result);
		}
		catch (Exception e) {
			throw new RuntimeException(e);
		}
	}
}
