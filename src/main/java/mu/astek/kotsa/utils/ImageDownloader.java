/*
 * Streams the body of a URL straight into a file in the client's folder under the external cache,
 * creating that folder first; network and file errors reach the caller as IOException.
 */
package mu.astek.kotsa.utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;

import mu.astek.kotsa.splashscreen.SplashScreen;

/**
 * Downloads a single client image into Kotsa/<clientId>/<fileName>.
 */
public class ImageDownloader {

	public static void downloadFile(String url, int clientId, String fileName) throws IOException {
		File clientDir = new File(SplashScreen.externalCacheDir + "/Kotsa/" + clientId);
		// The result is ignored: false also means the folder already exists.
		clientDir.mkdirs();

		URLConnection urlConnection = new URL(url).openConnection();
		InputStream inputStream = urlConnection.getInputStream();
		// Opening the stream replaces any earlier file of the same name.
		FileOutputStream fileOutputStream = new FileOutputStream(new File(clientDir, fileName));
		try {
			byte[] buf = new byte[16 * 1024];
			int numread;
			while ((numread = inputStream.read(buf)) > 0) {
				fileOutputStream.write(buf, 0, numread);
			}
		} finally {
			inputStream.close();
			fileOutputStream.close();
		}
	}
}
