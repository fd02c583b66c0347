// Replacement for ksoap2-android's SoapEnvelope: the SOAP version, the outgoing and incoming
// body objects, and the hooks a transport uses to write the request and read the reply.
package org.ksoap2;

import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;
import java.io.InputStream;

public abstract class SoapEnvelope {

	public static final int VER11 = 110;

	public int version;
	/** The first element of the reply's Body. */
	public Object bodyIn;
	/** The request's method element. */
	public Object bodyOut;

	public SoapEnvelope(int version) {
		this.version = version;
	}

	public abstract String writeRequest();

	public abstract void readResponse(InputStream in) throws IOException, XmlPullParserException;
}
