package com.privaria.project.browser.xml;

import com.privaria.project.browser.model.adapters.SkinItem;

import java.io.InputStream;
import java.util.ArrayList;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

/**
 * Reads the skin list XML with SkinXmlHandler.
 */
public class SkinXmlUtil {
	public static ArrayList<SkinItem> parseXml(InputStream in)
	{
		SkinXmlHandler myXmlHandler = new SkinXmlHandler();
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
		return myXmlHandler.getSkinList();
	}
}
