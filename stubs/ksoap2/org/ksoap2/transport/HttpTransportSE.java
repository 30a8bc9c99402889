// Stand-in for org.ksoap2.transport.HttpTransportSE of ksoap2-android (not served by Maven Central):
// posts a SOAP 1.1 envelope over HTTP with HttpURLConnection and its SOAPAction header, and reads the
// response envelope, as com.cyvitec.easygame.pay.net.Android_SoapUtils calls it.
package org.ksoap2.transport;

import android.util.Log;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.xmlpull.v1.XmlPullParserException;

public class HttpTransportSE {

	private final String url;
	private final int timeout;

	/** When set, the request and the response are logged. */
	public boolean debug;

	public HttpTransportSE(String url, int timeout) {
		this.url = url;
		this.timeout = timeout;
	}

	public void call(String soapAction, SoapEnvelope envelope) throws IOException, XmlPullParserException {
		SoapSerializationEnvelope env = (SoapSerializationEnvelope) envelope;
		byte[] request = env.write().getBytes("UTF-8");
		if (debug) {
			Log.d("HttpTransportSE", "request " + new String(request, "UTF-8"));
		}
		HttpURLConnection con = (HttpURLConnection) new URL(url).openConnection();
		try {
			con.setConnectTimeout(timeout);
			con.setReadTimeout(timeout);
			con.setDoOutput(true);
			con.setRequestMethod("POST");
			con.setRequestProperty("Content-Type", "text/xml;charset=utf-8");
			con.setRequestProperty("SOAPAction", "\"" + soapAction + "\"");
			con.setFixedLengthStreamingMode(request.length);
			OutputStream os = con.getOutputStream();
			os.write(request);
			os.close();
			int status = con.getResponseCode();
			// a SOAP 1.1 fault comes with status 500 and an envelope
			InputStream is = status >= 400 ? con.getErrorStream() : con.getInputStream();
			if (status != 200 && status != 500 || is == null) {
				throw new IOException("HTTP request failed, HTTP status: " + status);
			}
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			int n;
			while ((n = is.read(buf)) != -1) {
				bos.write(buf, 0, n);
			}
			is.close();
			if (debug) {
				Log.d("HttpTransportSE", "response " + bos.toString("UTF-8"));
			}
			env.parse(new ByteArrayInputStream(bos.toByteArray()));
			if (status == 500) {
				throw new IOException("HTTP request failed, HTTP status: " + status);
			}
		} finally {
			con.disconnect();
		}
	}
}
