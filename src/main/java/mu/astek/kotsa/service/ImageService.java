/*
 * Decodes each .jpg, .jpeg or .png file in a per-client folder under SplashScreen.externalCacheDir
 * into an array of Bitmaps, passing ppi to ImageUtilities.decodeFile.
 */
package mu.astek.kotsa.service;

import android.graphics.Bitmap;

import java.io.File;
import java.io.FilenameFilter;

import mu.astek.kotsa.splashscreen.SplashScreen;
import mu.astek.kotsa.utils.ImageUtilities;

public class ImageService {

	public Bitmap[] getClientImages(Integer clientId, int ppi) {

		File clientImageFolder = new File(SplashScreen.externalCacheDir + "/Kotsa/" + clientId + "/");
		// The folder is created when it is missing, so a client with no images normally yields an
		// empty array. null is returned only if listFiles itself returns null.
		if (!clientImageFolder.isDirectory()) {
			clientImageFolder.mkdirs();
		}

		FilenameFilter filter = new FilenameFilter() {

			@Override
			public boolean accept(File dir, String name) {
				// The suffix match is case-sensitive, so a file ending in ".JPG" is ignored.
				return name.endsWith(".jpg") || name.endsWith(".jpeg") || name.endsWith(".png");
			}
		};

		File[] files = clientImageFolder.listFiles(filter);
		Bitmap[] bitArray = null;

		if (files != null) {
			int numberOfFiles = files.length;
			bitArray = new Bitmap[numberOfFiles];
			int count = 0;
			for (int i = 0; i < numberOfFiles; i++) {

				// count advances only for regular files. The array is sized for every match, so
				// any slots past count stay null.
				if (files[i].isFile()) {
					bitArray[count] = ImageUtilities.decodeFile(
							new File(clientImageFolder.getPath() + "/" + files[i].getName()), ppi).get();
					count = count + 1;
				}

			}
		}
		return bitArray;
	}

}
