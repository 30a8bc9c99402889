// Stand-in for org.ksoap2.serialization.SoapSerializationEnvelope of ksoap2-android (not served by
// Maven Central): writes bodyOut (a SoapObject) as a SOAP 1.1 envelope and reads a response envelope
// into bodyIn, as com.cyvitec.easygame.pay.net.Android_SoapUtils uses it.
package org.ksoap2.serialization;

import android.util.Xml;

import java.io.IOException;
import java.io.InputStream;

import org.ksoap2.SoapEnvelope;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class SoapSerializationEnvelope extends SoapEnvelope {

	/**
	 * .NET style: the properties are written in the method's namespace, without xsi:type
	 * attributes; otherwise they are unqualified and typed.
	 */
	public boolean dotNet;

	/** Set by MarshalBase64.register. */
	boolean base64;

	public SoapSerializationEnvelope(int version) {
		super(version);
	}

	/** The request document for bodyOut. */
	public String write() {
		StringBuilder sb = new StringBuilder();
		sb.append("<?xml version=\"1.0\" encoding=\"utf-8\"?>");
		sb.append("<v:Envelope xmlns:v=\"").append(ENV).append("\" xmlns:i=\"").append(XSI)
				.append("\" xmlns:d=\"").append(XSD).append("\"><v:Body>");
		SoapObject body = (SoapObject) bodyOut;
		if (dotNet) {
			sb.append('<').append(body.name).append(" xmlns=\"").append(escape(body.namespace)).append("\">");
			writeProperties(sb, body);
			sb.append("</").append(body.name).append('>');
		} else {
			sb.append("<n0:").append(body.name).append(" xmlns:n0=\"").append(escape(body.namespace)).append("\">");
			writeProperties(sb, body);
			sb.append("</n0:").append(body.name).append('>');
		}
		sb.append("</v:Body></v:Envelope>");
		return sb.toString();
	}

	private void writeProperties(StringBuilder sb, SoapObject obj) {
		for (int i = 0; i < obj.propertyNames.size(); i++) {
			String name = obj.propertyNames.get(i);
			Object value = obj.propertyValues.get(i);
			String type;
			String text = null;
			if (value == null) {
				sb.append('<').append(name).append(" i:nil=\"true\" />");
				continue;
			} else if (value instanceof SoapObject) {
				sb.append('<').append(name).append('>');
				writeProperties(sb, (SoapObject) value);
				sb.append("</").append(name).append('>');
				continue;
			} else if (value instanceof byte[] && base64) {
				type = "base64Binary";
				text = java.util.Base64.getEncoder().encodeToString((byte[]) value);
			} else if (value instanceof String) {
				type = "string";
			} else if (value instanceof Integer) {
				type = "int";
			} else if (value instanceof Long) {
				type = "long";
			} else if (value instanceof Double) {
				type = "double";
			} else if (value instanceof Boolean) {
				type = "boolean";
			} else {
				throw new RuntimeException("Cannot serialize: " + value.getClass().getName());
			}
			if (text == null) {
				text = value.toString();
			}
			sb.append('<').append(name);
			if (!dotNet) {
				sb.append(" i:type=\"d:").append(type).append('"');
			}
			sb.append('>').append(escape(text)).append("</").append(name).append('>');
		}
	}

	private static String escape(String s) {
		StringBuilder sb = new StringBuilder();
		for (char c : s.toCharArray()) {
			switch (c) {
			case '<': sb.append("&lt;"); break;
			case '>': sb.append("&gt;"); break;
			case '&': sb.append("&amp;"); break;
			case '"': sb.append("&quot;"); break;
			default: sb.append(c);
			}
		}
		return sb.toString();
	}

	/**
	 * Reads a response envelope: the body's first element becomes bodyIn, a SoapObject whose
	 * properties are its child elements (text, or nested SoapObjects). A Fault throws an IOException
	 * with its faultcode and faultstring.
	 */
	public void parse(InputStream in) throws IOException, XmlPullParserException {
		XmlPullParser parser = Xml.newPullParser();
		parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, true);
		parser.setInput(in, null);
		parser.nextTag();
		parser.require(XmlPullParser.START_TAG, ENV, "Envelope");
		parser.nextTag();
		if ("Header".equals(parser.getName())) {
			skip(parser);
			parser.nextTag();
		}
		parser.require(XmlPullParser.START_TAG, ENV, "Body");
		if (parser.nextTag() == XmlPullParser.END_TAG) {
			bodyIn = null;
			return;
		}
		if ("Fault".equals(parser.getName())) {
			SoapObject fault = (SoapObject) readElement(parser, true);
			String code = null;
			String text = null;
			for (int i = 0; i < fault.propertyNames.size(); i++) {
				if ("faultcode".equals(fault.propertyNames.get(i))) {
					code = String.valueOf(fault.propertyValues.get(i));
				} else if ("faultstring".equals(fault.propertyNames.get(i))) {
					text = String.valueOf(fault.propertyValues.get(i));
				}
			}
			throw new IOException("SOAP fault " + code + ": " + text);
		}
		bodyIn = readElement(parser, true);
	}

	private Object readElement(XmlPullParser parser, boolean asObject)
			throws IOException, XmlPullParserException {
		SoapObject obj = new SoapObject(parser.getNamespace(), parser.getName());
		String type = parser.getAttributeValue(XSI, "type");
		boolean nil = "true".equals(parser.getAttributeValue(XSI, "nil"));
		StringBuilder text = new StringBuilder();
		boolean children = false;
		while (true) {
			int event = parser.next();
			if (event == XmlPullParser.START_TAG) {
				children = true;
				String name = parser.getName();
				obj.addProperty(name, readElement(parser, false));
			} else if (event == XmlPullParser.TEXT) {
				text.append(parser.getText());
			} else if (event == XmlPullParser.END_TAG) {
				break;
			} else if (event == XmlPullParser.END_DOCUMENT) {
				throw new XmlPullParserException("unexpected end of document", parser, null);
			}
		}
		if (asObject || children) {
			return obj;
		}
		if (nil) {
			return null;
		}
		if (base64 && type != null && type.endsWith("base64Binary")) {
			return java.util.Base64.getMimeDecoder().decode(text.toString());
		}
		return text.toString();
	}

	private static void skip(XmlPullParser parser) throws IOException, XmlPullParserException {
		int depth = 1;
		while (depth > 0) {
			int event = parser.next();
			if (event == XmlPullParser.START_TAG) {
				depth++;
			} else if (event == XmlPullParser.END_TAG) {
				depth--;
			}
		}
	}
}
