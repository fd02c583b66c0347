package mu.astek.kotsa.webservicehelper;

import org.w3c.dom.Document;

import java.io.File;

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
}
