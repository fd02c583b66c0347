package mu.astek.kotsa.webservicehelper;

import org.w3c.dom.Document;
import org.xml.sax.InputSource;

import java.io.File;
import java.io.StringReader;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import mu.astek.kotsa.splashscreen.SplashScreen;

/**
 * Parses the downloaded XML files into DOM documents.
 */
public class XMLFunctions {

	/**
	 * Parses the file at Kotsa/<relativePath>; null when it is missing or does not parse.
	 */
	public static Document XMLfromPath(String relativePath) {
		File file = new File(SplashScreen.externalCacheDir + "/Kotsa/" + relativePath);
		if (!file.isFile()) {
			return null;
		}
		try {
			DocumentBuilder builder = DocumentBuilderFactory.newInstance().newDocumentBuilder();
			return builder.parse(file);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * Parses the given XML text; null when it does not parse.
	 */
	public static Document XMLfromString(String xml) {
		try {
			DocumentBuilder builder = DocumentBuilderFactory.newInstance().newDocumentBuilder();
			return builder.parse(new InputSource(new StringReader(xml)));
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
}
