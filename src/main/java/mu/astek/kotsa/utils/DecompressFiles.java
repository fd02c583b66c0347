/*
 * Extracts a zip archive on disk into a folder and reports progress to a map-cache listener as
 * bytes are written. The constructor stores the paths and the expected extracted size, and creates
 * the target folder. unzip then walks the entries in order, checking each name with entryFile
 * before it creates a directory or streams a file. Any failure is logged and ends the extraction,
 * and entries already written stay in place.
 */
package mu.astek.kotsa.utils;

import android.util.Log;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import mu.astek.kotsa.asynctasks.GetGMapCacheTask;

public class DecompressFiles {
	   private static final int BUFFER_SIZE = 4096;
	
	   private String location;
	   private GetGMapCacheTask.GetMapCacheTaskListener mListener;
	   private String zipFile;
	   /**
	    * Expected total of extracted bytes, used as the progress divisor, so it must not be zero.
	    */
	   private Long fileSize;

	   public DecompressFiles(String zipFile, String location, GetGMapCacheTask.GetMapCacheTaskListener listener,long size) {
		
		 this.zipFile   = zipFile;
	     this.location  = location;
	     this.mListener = listener;
	     this.fileSize  = size;
	     
	     dirChecker("");
	   }

	   public void unzip() {
		long total = 0;
		mListener.onExtracting("Extracting google map...");
	     try (FileInputStream fin = new FileInputStream(zipFile);
	          ZipInputStream zin = new ZipInputStream(new BufferedInputStream(fin))) {
	       ZipEntry ze = null;
	       
	       while ((ze = zin.getNextEntry()) != null) {
	         Log.v("Decompress", "Unzipping " + ze.getName());

	         File target = entryFile(ze.getName());

	         if(ze.isDirectory()) {
	           dirChecker(ze.getName());
	         } else {
	        	 
	           byte[] buffer = new byte[BUFFER_SIZE];
	           // Only directory entries create folders, so a file entry's parent folder must
	           // already exist, for example from a directory entry listed before it.
	           FileOutputStream fout = new FileOutputStream(target);
	           BufferedOutputStream bout = new BufferedOutputStream(fout, BUFFER_SIZE);	      
	           while (true) {	          
	             int size = zin.read(buffer,0, BUFFER_SIZE);
	             if (size == -1) {
	            	 bout.flush();
	        	     bout.close();
	                 break;
	             }
	             total += size;
	             bout.write(buffer, 0, size);
	             // Integer percent of bytes written over fileSize, truncated, so 4096 of 8192
	             // gives 50; nothing caps it, so it passes 100 if the entries add up to more.
	             mListener.onProgress((int)(total*100/fileSize));
	           }
	     	   
	           zin.closeEntry();
	           fout.close();
	        
	         }
	       }
	     } catch(Exception e) {
	       Log.e("Decompress", "unzip", e);
	     }
	   }

	   /**
	    * Resolves location plus name to a canonical file and throws unless it is the folder itself
	    * or lies beneath it, so names that climb out with ../ are refused; the throw reaches the
	    * catch in unzip and stops the extraction.
	    */
	   private File entryFile(String name) throws IOException {
	     File base = new File(location).getCanonicalFile();
	     File target = new File(location + name).getCanonicalFile();
	     if (!target.equals(base) && !target.getPath().startsWith(base.getPath() + File.separator)) {
	       throw new IOException("Entry outside extraction folder: " + name);
	     }
	     return target;
	   }

	   private void dirChecker(String dir) {
	     // location and the entry name are joined with no separator, so location must end with
	     // one, as the Kotsa/ folder passed by the downloader does.
	     File f = new File(location + dir);
	     
	     if(!f.isDirectory()) {
	       f.mkdirs();
	     }
	   }
	}
