/*
 * Collects skin entries from a SAX stream into a list in document order. Each skin element starts
 * a new item, a str element names the field through its attri attribute, the text inside fills
 * that field, and the item is added when its skin element closes.
 */
package com.privaria.project.browser.xml;

import com.privaria.project.browser.model.adapters.SkinItem;

import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class SkinXmlHandler extends DefaultHandler{
	private ArrayList<SkinItem> mySkinList;
    private SkinItem mySkinItem;
    private String tempString;
    private String tag;
    
    @Override
    public void startDocument() throws SAXException
    {
    	// The list is created at document start, so getSkinList returns an empty list rather than
    	// null when no skin appears, and each parse starts with a fresh list.
    	this.mySkinList = new ArrayList<SkinItem>();
    }
    @Override
    public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException
    {
    	tag=localName;
    	tempString=localName;
    	if(tag.equals("skin"))
    	{
    		mySkinItem = new SkinItem();
    	}
    	else if(tag.equals("str"))
    	{
    		// Only the first attribute is read; its value becomes the key that characters()
    		// matches.
    		if(attributes.getLocalName(0).equals("attri")&&attributes.getValue(0)!=null)
    		{
    			tempString = attributes.getValue(0);
    		}
    	}
    }
    @Override
    public void characters(char[] ch, int start, int length) throws SAXException
    {
    	String valueString = new String(ch, start, length).trim();
    	if(mySkinItem!=null&&valueString.length()!=0)
        {
        	if(tempString.equals("id"))
        	{
        		// Text such as "a1" makes Integer.parseInt throw NumberFormatException; the
        		// exception is unchecked and ends the whole parse.
        		mySkinItem.setId(Integer.parseInt((valueString)));
        	}
        	else if(tempString.equals("name"))
        	{
        		mySkinItem.setName(valueString);
        	}
        	else if(tempString.equals("folder"))
        	{
        		mySkinItem.setFolder(valueString);
        	}
        	else if(tempString.equals("type"))
        	{
        		mySkinItem.setType(valueString);
        	}
        }
    }
    @Override
    public void endElement(String uri, String localName, String qName) throws SAXException
    {
    	// The null check keeps a closing tag that ends with skin but has no open item from adding
    	// anything.
    	if(localName.endsWith("skin")&&mySkinItem!=null)
    	{
    		mySkinList.add(mySkinItem);
    		mySkinItem = null;
    		tempString = null;
    	}
    }
    
    public ArrayList<SkinItem> getSkinList()
    {
    	return this.mySkinList;
    }
}
