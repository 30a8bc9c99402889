/*
 * Wraps an Envelope, serialized to XML by XStream, as the body of an IQ query element in the
 * jabber:iq:easyplay:v1.2 namespace. One constructor stores XML taken from an incoming packet, and
 * toEnvelope turns that XML back into an Envelope. The other constructors serialize an outgoing
 * Envelope and drop its XML declaration. getChildElementXML builds the query wrapper from the
 * stored XML, the static sid and EasyPlayService.channel.
 */
package com.privaria.xmpp;

import com.thoughtworks.xstream.XStream;
import com.privaria.easyplay.rpc.Envelope;
import com.privaria.easyplay.service.EasyPlayService;

import org.jivesoftware.smack.packet.IQ;

public class JabberRPC extends IQ {

	public final static String NAME = "query";
	public final static String NAMESPACE = "jabber:iq:easyplay:v1.2";
	/**
	 * Envelope XML with no declaration; it stays null when the constructor gets a null envelope,
	 * and toEnvelope then returns null.
	 */
	private final String xml;
	/**
	 * Static, so every instance shares one sid; the empty string means no sid attribute is
	 * written.
	 */
	public static String sid ="";

	/**
	 * One shared XStream serializes outgoing envelopes and deserializes incoming ones for all
	 * instances.
	 */
	public static XStream xs = new XStream();

	static {
		// Default security plus the wildcard limits deserialization to types under com.privaria, so
		// toEnvelope only builds those.
		XStream.setupDefaultSecurity(xs);
		xs.allowTypesByWildcard(new String[] { "com.privaria.**" });
	}

	public JabberRPC(String xml) {
		this.xml = xml;
	}

	public JabberRPC(Envelope envelope) {
		String envelopeXML = null;
		if (envelope != null)
			envelopeXML = xs.toXML(envelope);
		// 把envelopeXML写入xml节点,包括XML版本信息,放入IQ中会有错,所以要去掉
		if (envelopeXML != null && envelopeXML.startsWith("<?")) {
			// For example, "<?xml version='1.0'?><env/>" becomes "<env/>", since the cut starts 2
			// characters past the index of "?>".
			xml = envelopeXML.substring(envelopeXML.indexOf("?>") + 2);
		} else {
			xml = envelopeXML;
		}
	}

	public JabberRPC(Envelope envelope, String sid) {
		String envelopeXML = null;
		if (envelope != null)
			envelopeXML = xs.toXML(envelope);
		// 把envelopeXML写入xml节点,包括XML版本信息,放入IQ中会有错,所以要去掉
		if (envelopeXML != null && envelopeXML.startsWith("<?")) {
			xml = envelopeXML.substring(envelopeXML.indexOf("?>") + 2);
		} else {
			xml = envelopeXML;
		}
		// Overwrites the static sid, so later getChildElementXML calls on other instances also
		// carry this sid.
		JabberRPC.sid = sid;
	}

	public Envelope toEnvelope() {
		return xml != null ? (Envelope) xs.fromXML(xml) : null;
	}
	
	/**
	 * sid检查,如果为空,则不需要设置sid属性
	 */
	private boolean sidCheck(String sid) {
		if (sid.equals("")) {
			return false;
		} else {
			return true;
		}
	}

	@Override
	public String getChildElementXML() {
		StringBuilder buf = new StringBuilder();
		if (sidCheck(sid)) {
			// With sid "abc" this writes query xmlns='...' followed by sid='abc', channel and
			// ver='rom'; each helper adds its own spaces.
			buf.append("<").append(NAME).append(" xmlns='").append(NAMESPACE)
					.append("' ").append(getSidAttribute()).append(getChannelAttribute()).append(getVerAttribute())
					.append(">");
			buf.append(xml);
			buf.append("</").append(NAME).append(">");
			return buf.toString();
		} else {
			// Same element without the sid attribute; the helpers' leading spaces separate the
			// attributes from the closing quote of xmlns.
			buf.append("<").append(NAME).append(" xmlns='").append(NAMESPACE)
					.append("'").append(getChannelAttribute()).append(getVerAttribute()).append(">");
			buf.append(xml);
			buf.append("</").append(NAME).append(">");
			return buf.toString();
		}
	}

	public String getSid() {
		return sid;
	}

	public void setSid(String sid) {
		JabberRPC.sid = sid;
	}

	public String getSidAttribute() {
		return " sid='" + sid + "' ";
	}
	/**
	 * 
	 * @return xml添加channel属性
	 */
	public String getChannelAttribute(){
		// Reads the channel at call time, so a later change to EasyPlayService.channel shows up in
		// the next packet built.
		return " channel='"+EasyPlayService.channel+"' ";
	}
	/**
	 * 
	 * @return ver='rom'
	 */
	public String getVerAttribute(){
		return " ver='rom' ";
	}
}
