// Stand-in for org.kobjects.base64.Base64 of kobjects (bundled with ksoap2-android, not served by
// Maven Central): the decode that com.cyvitec.easygame.pay.net.Android_SoapUtils calls.
package org.kobjects.base64;

public class Base64 {

	/** Decodes base64 text; line breaks and other non-alphabet characters are skipped. */
	public static byte[] decode(String s) {
		return java.util.Base64.getMimeDecoder().decode(s);
	}
}
