/*
 * Downloads the map archive from a URL on its own thread into a temporary zip in the external
 * cache. It then hands the zip to DecompressFiles to extract into the Kotsa folder and deletes it.
 * Both phases report percentages to the same listener, each against a hard-coded expected size
 * chosen by the map type. Interrupting the thread stops the copy loop between reads and skips
 * extraction, and any exception is logged and ends the run.
 */
package mu.astek.kotsa.utils;

import android.util.Log;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;

import mu.astek.kotsa.asynctasks.GetGMapCacheTask;
import mu.astek.kotsa.enums.GMapType;
import mu.astek.kotsa.splashscreen.SplashScreen;

public class DownloaderThread extends Thread {
	private static final int DOWNLOAD_BUFFER_SIZE = 4096;

	private String downloadUrl = "";
	DecompressFiles decompress;
	GetGMapCacheTask.GetMapCacheTaskListener mListener;
	private GMapType version; 

	public DownloaderThread(String inUrl,GetGMapCacheTask.GetMapCacheTaskListener listener,GMapType version) {
		super();
		// A null URL leaves downloadUrl empty, which new URL rejects with MalformedURLException,
		// logged in run.
		if (inUrl != null)
			downloadUrl = inUrl;
		this.mListener=listener;
		this.version = version;
		
	}

	@Override
	public void run() {
		try {
			dirChecker(SplashScreen.externalCacheDir + "/"+ "Kotsa/");
               URL url = new URL(downloadUrl);
               URLConnection conn = url.openConnection();
               conn.setUseCaches(false);
               int totalRead=0;
               // Sizes of the archive and of its extracted content, used for the progress
               Double fileSize;
               Long extractedFileSize;
               // Full selects the larger pair of sizes; every other map type uses the smaller
               // pair.
               if (version==GMapType.Full){
            	   fileSize=(double)23048192;
            	   extractedFileSize=19318977L;   
               }
               else{
            	   fileSize=(double)8380416;
            	   extractedFileSize=7647632L;
               }

               // Input Stream
               String tempName="kotsaTempFile.zip";
               BufferedInputStream  inStream  = new BufferedInputStream(conn.getInputStream());
               File                 outFile   = new File(SplashScreen.externalCacheDir + "/" + tempName);
               // Output Stream
               FileOutputStream     fileStream = new FileOutputStream(outFile);
               BufferedOutputStream outStream  = new BufferedOutputStream(fileStream, DOWNLOAD_BUFFER_SIZE);
              

               byte[] data = new byte[DOWNLOAD_BUFFER_SIZE];
               
               
               
               // The interrupt flag is checked once per buffer, so an interrupt takes effect only
               // after the current read returns.
               while (!this.isInterrupted()) {
                       int bytesRead = inStream.read(data, 0,data.length);
                       if (bytesRead < 0) break;
                       outStream.write(data, 0, bytesRead);
                       totalRead+=bytesRead;
                       // fileSize is a Double, so the division is floating point: 4190208 bytes
                       // read of 8380416 gives 0.5, then 50. Nothing clamps it, so a larger
                       // archive reports past 100.
                       mListener.onProgress((int) ((totalRead / fileSize) * 100));
                       

               }
               
               // Closing streams.
               outStream.close();
               fileStream.close();
               inStream.close();
               
               //Unzipping the file          
               String zipFile = SplashScreen.externalCacheDir+ "/" +tempName;
               // The trailing slash is needed because DecompressFiles appends entry names to this
               // path directly.
               String unzipLocation = SplashScreen.externalCacheDir+ "/" + "Kotsa/";

              // An interrupt during the copy leaves a partial zip, which is deleted here without
              // being extracted.
              if (!this.isInterrupted()){
            	  decompress = new DecompressFiles(zipFile, unzipLocation,mListener,extractedFileSize); 
                  decompress.unzip(); 
                  outFile.delete();
              }else{
            	  outFile.delete();
               }
		} catch (MalformedURLException e) {
			Log.e("download error", "download", e);
		} catch (FileNotFoundException e) {
			Log.e("download error", "download", e);
		} catch (Exception e) {
			Log.e("download error", "download", e);
		}
	}

	private static void dirChecker(String path) {
		File f = new File(path);

		if (!f.isDirectory()) {
			f.mkdirs();
		}
	}

}
