package com.privaria.project.browser.xml;

import com.privaria.project.browser.model.adapters.SkinItem;

import java.io.InputStream;
import java.util.ArrayList;

/**
 * Reads the skin list XML with SkinXmlHandler.
 */
public class SkinXmlUtil {
	public static ArrayList<SkinItem> parseXml(InputStream in)
	{
		SkinXmlHandler myXmlHandler = new SkinXmlHandler();
		AddLinkXmlUtil.parse(in, myXmlHandler);
		return myXmlHandler.getSkinList();
	}
}
