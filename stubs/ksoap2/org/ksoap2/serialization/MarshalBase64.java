// Stand-in for org.ksoap2.serialization.MarshalBase64 of ksoap2-android (not served by Maven Central):
// registered on an envelope, byte[] properties are written as xsd:base64Binary text, and
// base64Binary values of a response are read back as byte[].
package org.ksoap2.serialization;

public class MarshalBase64 {

	public void register(SoapSerializationEnvelope envelope) {
		envelope.base64 = true;
	}
}
