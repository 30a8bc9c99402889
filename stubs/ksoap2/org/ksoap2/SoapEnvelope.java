// Stand-in for org.ksoap2.SoapEnvelope of ksoap2-android (not served by Maven Central): only what
// com.cyvitec.easygame.pay.net.Android_SoapUtils uses, a SOAP 1.1 envelope with its outgoing and
// incoming bodies.
package org.ksoap2;

public class SoapEnvelope {

	/** SOAP 1.1. */
	public static final int VER11 = 110;

	public static final String ENV = "http://schemas.xmlsoap.org/soap/envelope/";
	public static final String XSI = "http://www.w3.org/2001/XMLSchema-instance";
	public static final String XSD = "http://www.w3.org/2001/XMLSchema";

	/** The body sent: a SoapObject. */
	public Object bodyOut;

	/** The body received, set by the transport's call. */
	public Object bodyIn;

	public final int version;

	public SoapEnvelope(int version) {
		this.version = version;
	}
}
