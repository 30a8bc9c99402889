package com.privaria.project.browser.xml;

import com.privaria.platform.domain.co.LinkItemBean;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Reads the add-link XML with AddLinkXmlHandler.
 */
public class AddLinkXmlUtil {
	public static ArrayList<LinkItemBean> parseXml(InputStream in)
	{
		AddLinkXmlHandler myXmlHandler = new AddLinkXmlHandler();
		parse(in, myXmlHandler);
		return myXmlHandler.getAddLinkList();
	}

	public static HashMap<String, LinkItemBean> parseXmlToMap(InputStream in)
	{
		AddLinkXmlHandler myXmlHandler = new AddLinkXmlHandler();
		parse(in, myXmlHandler);
		return myXmlHandler.getAddLinkHashMap();
	}

	/** Parses the stream with the handler; the skin list is read the same way. */
	static void parse(InputStream in, DefaultHandler myXmlHandler)
	{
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
	}
}
