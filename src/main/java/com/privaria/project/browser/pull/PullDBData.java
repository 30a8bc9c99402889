/*
 * Loads the game catalogue from the gamelist.xml asset into a list of GameListBeanAll objects with
 * a streaming pull parser. A menu start tag opens a new bean held in gl, the child tags after it
 * fill that bean, and the matching menu end tag appends it to the list. The list is returned when
 * the document ends, or null if parsing or reading fails.
 */
package com.privaria.project.browser.pull;

import android.content.Context;
import android.util.Xml;

import com.privaria.project.browser.bean.GameListBeanAll;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class PullDBData {

	public static List<GameListBeanAll> pullGameList(final Context context) {

		List<GameListBeanAll> gameList = null;
		GameListBeanAll gl = null;
		try {
			// Created inside the try so that a parser or I/O failure gives null rather than a
			// partly filled list.
			gameList = new ArrayList<GameListBeanAll>();
			InputStream inputStream = context.getResources().getAssets().open("gamelist.xml");
			XmlPullParser parser = Xml.newPullParser();
			parser.setInput(inputStream, "UTF-8");
			int eventType = parser.getEventType();

			while (eventType != XmlPullParser.END_DOCUMENT) {
				switch (eventType) {
				case XmlPullParser.START_TAG:
					if ("menu".equals(parser.getName())) {
						gl = new GameListBeanAll();
						// The id comes from the first attribute by position, whatever its name; a
						// non-numeric value throws NumberFormatException, which is not caught here
						// and reaches the caller.
						gl.setId(Integer.parseInt(parser.getAttributeValue(0)));
					} else if ("categoryId".equals(parser.getName())) {
						// nextText returns the element's text and leaves the parser on its end
						// tag, so the next() at the bottom of the loop moves past this element.
						gl.setCategoryId(Integer.parseInt(parser.nextText()));
					} else if ("name".equals(parser.getName())) {
						gl.setName(parser.nextText());
					} else if ("resolution1".equals(parser.getName())) {
						gl.setResolution1(parser.nextText());
					} else if ("resolution2".equals(parser.getName())) {
						gl.setResolution2(parser.nextText());
					} else if ("introduction".equals(parser.getName())) {
						gl.setIntroduction(parser.nextText());
					} else if ("details".equals(parser.getName())) {
						gl.setDetails(parser.nextText());
					} else if ("howtoplay".equals(parser.getName())) {
						gl.setHowtoplay(parser.nextText());
					} else if ("configurl".equals(parser.getName())) {
						gl.setConfigurl(parser.nextText());
					} else if ("packagename".equals(parser.getName())) {
						gl.setPackagename(parser.nextText());
					} else if ("activityname".equals(parser.getName())) {
						gl.setActivityname(parser.nextText());
					} else if ("lastplaytime".equals(parser.getName())) {
						
						String t = parser.nextText();
						// An empty time leaves lastplaytime unset; this break only leaves the
						// switch, and the loop still advances.
						if (t == null || "".equals(t)) {
							break;
						}
						gl.setLastplaytime(Long.parseLong(t));
					} else if ("operationtype".equals(parser.getName())) {
						String type = parser.nextText();
						if (type == null || "".equals(type)) {
							// Empty means 0, while a non-numeric value is logged and leaves the
							// field as it was.
							gl.setOperationtype(0);
						} else {
							try{
								gl.setOperationtype(Integer.parseInt(type));
							}catch(NumberFormatException e){
								e.printStackTrace();
							}
						}
					} else if ("tplconurl".equals(parser.getName())) {
						gl.setTplconurl(parser.nextText());
					}
					else if ("downloadurl".equals(parser.getName()))
					{
						gl.setDownloadurl(parser.nextText());
					}
					else if("price".equals(parser.getName()))
					{
						String price = parser.nextText();
						// Starts at 0, so a non-numeric price such as "free" still stores 0.
						int priceNum = 0;
						if(price!= null)
						{
							try{
								priceNum = Integer.parseInt(price);
							}catch(Exception e)
							{
								e.printStackTrace();
							}
						}
						gl.setGoodsPrice(priceNum);
					}
					
					break;
				case XmlPullParser.END_TAG:
					if ("menu".equals(parser.getName())) {
						gameList.add(gl);
						gl = null;
					}
					break;

				default:
					break;
				}
				eventType = parser.next();
			}

			return gameList;
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return null;

	}

}
