/*
 * Rebuilds the inner XML of a query IQ from pull-parser events and wraps it in a JabberRPC. Start
 * tags, self-closing tags, escaped text and end tags are appended to a buffer in document order.
 * The loop ends at the closing tag of the outer query, which is left out of the buffer. A counter
 * of nested query elements makes sure an inner query's closing tag does not end the read.
 */
package com.privaria.xmpp;

import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.provider.IQProvider;
import org.jivesoftware.smack.util.StringUtils;
import org.xmlpull.v1.XmlPullParser;

/**
 * 服务器端返回的xml文件转换为JabberRPC
 * 
 */
public class JabberRPCProvider implements IQProvider {

	@Override
	public IQ parseIQ(XmlPullParser parser) throws Exception {
		StringBuffer buf = new StringBuffer();
		// 解决与query嵌套时子标签没有正确提取xml
		int sameRootNameCount=0;
		while (true) {
			switch (parser.next()) {
			case XmlPullParser.START_TAG:
				// 解决与query嵌套时子标签没有正确提取xml
				if (JabberRPC.NAME.equals(parser.getName())) {
					// For example, in "<query><query/></query>" the inner start raises the count
					// to 1, its end lowers it to 0, and the outer end then returns.
					sameRootNameCount++;
				}

				if (parser.isEmptyElementTag()) {
					String tag = parser.getName();
					if ((tag != null) && (tag.length() > 0)) {
						buf.append("<" + tag);
						for (int i = 0; i < parser.getAttributeCount(); i++) {
							buf.append(" "
									+ parser.getAttributeName(i)
									+ "=\"" + parser.getAttributeValue(i)
									+ "\"");
						}
						buf.append("/>");
					}
					// Skips the END_TAG of an empty element so no closing tag is written; the
					// element is kept as a self-closing tag.
					parser.next();
				} else {
					String tag = parser.getName();
					if ((tag != null) && (tag.length() > 0)
							&& (!(tag.equals("null")))) {
						buf.append("<" + tag);
						for (int i = 0; i < parser.getAttributeCount(); i++) {
							buf.append(" " + parser.getAttributeName(i) + "="
									+ "\"" + parser.getAttributeValue(i) + "\"");
						}
						buf.append(">");
					}
				}
				break;

			case XmlPullParser.START_DOCUMENT:
				break;

			case XmlPullParser.TEXT:
				// The parser hands back unescaped text, so it is escaped again to keep the rebuilt
				// XML parseable.
				buf.append(StringUtils.escapeForXML(parser.getText()));
				break;
			case XmlPullParser.END_TAG:
				// 解决与query嵌套时子标签没有正确提取xml
				if (JabberRPC.NAME.equals(parser.getName())) {
					if (sameRootNameCount > 0) {
						sameRootNameCount--;
					} else {
						// The buffer is trimmed of surrounding whitespace and holds only the body,
						// which JabberRPC later wraps in a new query element.
						return new JabberRPC(buf.toString().trim());
					}
				}
				buf.append("</" + parser.getName() + ">");
				break;
			}
		}
	}
}
