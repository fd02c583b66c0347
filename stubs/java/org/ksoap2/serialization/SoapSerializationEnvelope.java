// Replacement for ksoap2-android's SoapSerializationEnvelope (SOAP 1.1 only). The request is the
// method element in its namespace with one unqualified child per property, its value as text
// (null as xsi:nil). In the reply, the first element of Body becomes bodyIn, a SoapObject named
// by its local name; below it an element with child elements, or with no content at all, becomes
// a SoapObject named by the local part of its xsi:type ("anyType" without one), and any other
// element becomes its text as a String.
package org.ksoap2.serialization;

import org.ksoap2.SoapEnvelope;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

import java.io.IOException;
import java.io.InputStream;

public class SoapSerializationEnvelope extends SoapEnvelope {

	private static final String ENV = "http://schemas.xmlsoap.org/soap/envelope/";
	private static final String XSI = "http://www.w3.org/2001/XMLSchema-instance";

	public SoapSerializationEnvelope(int version) {
		super(version);
	}

	public void setOutputSoapObject(Object soapObject) {
		bodyOut = soapObject;
	}

	@Override
	public String writeRequest() {
		SoapObject request = (SoapObject) bodyOut;
		StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>");
		xml.append("<soapenv:Envelope xmlns:soapenv=\"").append(ENV).append("\" xmlns:xsi=\"").append(XSI).append("\">");
		xml.append("<soapenv:Body><n0:").append(request.getName()).append(" xmlns:n0=\"").append(escape(request.getNamespace())).append("\">");
		for (PropertyInfo property : request.properties) {
			if (property.getValue() == null)
				xml.append('<').append(property.getName()).append(" xsi:nil=\"true\"/>");
			else
				xml.append('<').append(property.getName()).append('>').append(escape(property.getValue().toString()))
						.append("</").append(property.getName()).append('>');
		}
		xml.append("</n0:").append(request.getName()).append("></soapenv:Body></soapenv:Envelope>");
		return xml.toString();
	}

	@Override
	public void readResponse(InputStream in) throws IOException, XmlPullParserException {
		XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
		factory.setNamespaceAware(true);
		XmlPullParser parser = factory.newPullParser();
		parser.setInput(in, null);
		int event;
		while ((event = parser.next()) != XmlPullParser.START_TAG || !ENV.equals(parser.getNamespace()) || !"Body".equals(parser.getName()))
			if (event == XmlPullParser.END_DOCUMENT)
				throw new XmlPullParserException("No SOAP Body in the reply");
		parser.nextTag();
		parser.require(XmlPullParser.START_TAG, null, null);
		bodyIn = readElement(parser, parser.getName());
	}

	/** Reads the element the parser is on, up to its end tag. */
	private static Object readElement(XmlPullParser parser, String name) throws IOException, XmlPullParserException {
		SoapObject object = new SoapObject(parser.getNamespace(), name);
		StringBuilder text = new StringBuilder();
		int event;
		while ((event = parser.next()) != XmlPullParser.END_TAG) {
			if (event == XmlPullParser.START_TAG) {
				String type = parser.getAttributeValue(XSI, "type");
				PropertyInfo property = new PropertyInfo();
				property.setName(parser.getName());
				property.setValue(readElement(parser, type == null ? "anyType" : type.substring(type.indexOf(':') + 1)));
				object.addProperty(property);
			} else if (event == XmlPullParser.TEXT) {
				text.append(parser.getText());
			} else if (event == XmlPullParser.END_DOCUMENT) {
				throw new XmlPullParserException("Unexpected end of the reply");
			}
		}
		return object.getPropertyCount() > 0 || text.length() == 0 ? object : text.toString();
	}

	private static String escape(String text) {
		return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}
}
