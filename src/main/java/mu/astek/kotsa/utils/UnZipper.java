/*
 * Downloads a zip archive from a URL into one fixed temporary file in the Kotsa folder under
 * SplashScreen.externalCacheDir, then extracts its entries under that same folder and deletes the
 * archive. unzip chains the two steps, and decompress needs the path that download returns. The
 * destination of each file entry depends on the arguments. A non-empty folderName wins, then a
 * positive clientId, and otherwise only image entries are kept, each renamed to main.png. Every
 * target path is checked with isInside before anything is written, so entries whose names would
 * resolve outside the chosen folder are skipped.
 */
package mu.astek.kotsa.utils;

import android.content.Context;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import mu.astek.kotsa.R;
import mu.astek.kotsa.asynctasks.DownloadProgressListener;
import mu.astek.kotsa.splashscreen.SplashScreen;

public class UnZipper {

	@SuppressWarnings("resource")
	public static String download(String mainUrl, Double imageSize,
			DownloadProgressListener mListener) {
		
		// A single fixed name, so each download overwrites the archive left by the one before it.
		String tempZipFile = "tempZip";

		try {

			// This sets a system property, so it changes every later URL connection in the
			// process, not only this one.
			System.setProperty("http.keepAlive", "false");
			int totalRead = 0;
			// Resolving mainUrl against itself gives back the same absolute URL. A malformed
			// address throws here and ends in the catch below.
			String address = new URL(new URL(
					mainUrl), mainUrl).toString();
			URL url = new URL(address);
			// create the new connection
			URLConnection urlConnection = url.openConnection();
			urlConnection.connect();

			InputStream inputStream = urlConnection.getInputStream();
			// The base folder must exist before the temporary file can be created in it.
			dirChecker(SplashScreen.externalCacheDir + "/Kotsa/");
			File tmpFile = new File(SplashScreen.externalCacheDir + "/Kotsa/",
					tempZipFile);
			tmpFile.createNewFile();

			FileOutputStream fileOutputStream = new FileOutputStream(tmpFile);

			byte[] buf = new byte[16 * 1024];

			while (true) {
				int numread = inputStream.read(buf);
				// read returns -1 at end of stream, and zero is treated the same way.
				if (numread <= 0) {
					break;
				}
				fileOutputStream.write(buf, 0, numread);

				if (mListener != null && imageSize != null && imageSize > 0) {
					totalRead += numread;
					// Percent of the expected size, in floating point so large archives do not
					// overflow; the cast truncates: 8192 bytes of 16384 gives 50.
					// Progress is only reported when a listener and a positive size are given.
					mListener.onProgress((int) (totalRead * 100.0 / imageSize));
				}
			}

			inputStream.close();
			fileOutputStream.close();

		} catch (MalformedURLException e) {

			e.printStackTrace();
			// An empty string tells the caller the download failed.
			return "";
		} catch (IOException e) {

			e.printStackTrace();
			return "";
		}

		return SplashScreen.externalCacheDir + "/Kotsa/" + tempZipFile;
	}

	/**
	 * Reports the title change first, then walks the entries once. Directory entries are created
	 * only inside the base folder, and file entries go to the destination picked by the rules in
	 * the overview.
	 */
	public static void decompress(String zipFile,
			DownloadProgressListener mListener, Context context,
			String folderName, Integer clientId) {

		try {
			if (mListener != null) {
				mListener.onTitleChanged(context.getResources().getString(
						R.string.extractingFiles));
			}
			File tempFile = new File(zipFile);
			// A zero-length or missing archive is neither read nor deleted.
			if (tempFile.length() != 0) {
				ZipFile zip = new ZipFile(zipFile);
				File fileDir = new File(SplashScreen.externalCacheDir
						+ "/Kotsa/");

				Enumeration<? extends ZipEntry> zippedFiles = zip.entries();
				while (zippedFiles.hasMoreElements()) {
					ZipEntry entry = zippedFiles.nextElement();
					if (entry.isDirectory()) {
						File newDir = new File(fileDir, entry.getName());
						if (isInside(fileDir, newDir)) {
							// mkdir creates a single level, so this relies on the parent entry
							// having been created first.
							newDir.mkdir();
						}
					} else {
						InputStream is = zip.getInputStream(entry);
						String name = entry.getName();

						// The branches are checked in order: folderName, then clientId, then the
						// image-name test.
						if (folderName.length() > 0) {
							File folderDir = new File(
									SplashScreen.externalCacheDir
											+ "/Kotsa/" + folderName);
							File outputFile = new File(
									SplashScreen.externalCacheDir
											+ "/Kotsa/"
											+ folderName
											+ "/" + name);
							// Canonical paths resolve "..", so an entry named "../x" ends up
							// outside folderDir and is closed unread.
							if (isInside(folderDir, outputFile)) {
								createFile(outputFile, name, is, false);
							} else {
								is.close();
							}
						} else if (clientId != null && clientId > 0) {
							String clientPath = clientId.toString();
							File clientDir = new File(SplashScreen.externalCacheDir
									+ "/Kotsa/" + clientPath);
							File outputFile = new File(SplashScreen.externalCacheDir
									+ "/Kotsa/" + clientPath + "/" + name);
							if (isInside(clientDir, outputFile)) {
								createFile(outputFile, name, is, false);
							} else {
								is.close();
							}
						} else if (name.endsWith("png") || name.endsWith("jpg")
								|| name.endsWith("jpeg")) {
							File outputFile = new File(SplashScreen.externalCacheDir
									+ "/Kotsa/" + name);
							if (isInside(fileDir, outputFile)) {
								// With rename set, an entry "a/b.png" is written as
								// base/a/main.png, so later images in the same folder replace
								// earlier ones.
								createFile(outputFile, name, is, true);
							} else {
								is.close();
							}
						}
					}
				}
				zip.close();
				// The archive is removed only after every entry has been handled. An IOException
				// jumps to the catch and leaves it in place.
				new File(zipFile).delete();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public static void unzip(String zipFile, String folderName,
			Integer clientId, Double imageSize,
			DownloadProgressListener mListener, Context context) {

		String filename = download(zipFile, imageSize, mListener);
		decompress(filename, mListener, context, folderName, clientId);

	}

	/**
	 * Adding the separator stops a sibling such as ".../Kotsa2" from counting as inside
	 * ".../Kotsa". The base path itself counts as inside.
	 */
	private static boolean isInside(File base, File target) throws IOException {
		String basePath = base.getCanonicalPath();
		String targetPath = target.getCanonicalPath();
		return targetPath.equals(basePath)
				|| targetPath.startsWith(basePath + File.separator);
	}

	private static void dirChecker(String path) {
		File f = new File(path);
		if (!f.isDirectory()) {
			f.mkdirs();
		}
	}

	/**
	 * Splits the canonical path at its last "/" into a folder and a file name. For example,
	 * ".../Kotsa/12/img/a.jpg" gives folder ".../Kotsa/12/img" and name "a.jpg", unless rename
	 * swaps the name for main.png. The folder is created first.
	 */
	private static void createFile(File outputFile, String name, InputStream is,
			boolean rename) {
		String outputPath = null;
		FileOutputStream out = null;
		try {
			outputPath = outputFile.getCanonicalPath();
		} catch (IOException e) {
			e.printStackTrace();
		}
		String outputName = "";

		outputName = rename ? "main.png" : outputPath.substring(outputPath
				.lastIndexOf("/") + 1);
		outputPath = outputPath.substring(0, outputPath.lastIndexOf("/"));

		File outputFolder = new File(outputPath);
		outputFolder.mkdirs();
		File tmpFile = new File(outputPath, outputName);
		try {
			tmpFile.createNewFile();
		} catch (IOException e) {
			e.printStackTrace();
		}

		try {
			out = new FileOutputStream(tmpFile);
		} catch (FileNotFoundException e) {
			// This entry is skipped and the extraction goes on with the next one.
			e.printStackTrace();
			return;
		}

		byte[] buf = new byte[16 * 1024];

		while (true) {
			// If read throws, numread stays 0 and the copy loop ends.
			int numread = 0;
			try {
				numread = is.read(buf);
			} catch (IOException e) {
				e.printStackTrace();
			}
			if (numread <= 0) {
				break;
			}
			try {
				out.write(buf, 0, numread);
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		// Both streams are closed here, including the caller's entry stream, so the caller must
		// not read it again.
		try {
			is.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		try {
			out.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

}
