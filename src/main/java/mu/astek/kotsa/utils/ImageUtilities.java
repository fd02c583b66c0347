/*
 * Loads, scales and picks bitmaps for map markers, category icons and client photos, and keeps
 * each client's photo folder in the external cache in step with a list of wanted names. All paths
 * are built from SplashScreen.externalCacheDir. Marker scaling reads the shared pixelDensity
 * field, which getImageBitmap refreshes from SplashScreen before each resize, so call order
 * decides the density a later getMainCategoryIcon sees. getImageBitmap and getMainCategoryIcon
 * return null when the image file does not exist.
 */
package mu.astek.kotsa.utils;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import mu.astek.kotsa.R;
import mu.astek.kotsa.dto.ClientPointDTO;
import mu.astek.kotsa.dto.RefCategoryDetailsDTO;
import mu.astek.kotsa.enums.ClientType;
import mu.astek.kotsa.enums.ImageType;
import mu.astek.kotsa.splashscreen.SplashScreen;

public class ImageUtilities {

	/**
	 * Built once when the class loads, so externalCacheDir must be set before this class is first
	 * used.
	 */
	public static String categoryPath = SplashScreen.externalCacheDir
			+ "/Kotsa/category/";

	/**
	 * Shared mutable density read by resizeMarker. It starts at high density, so no density factor
	 * applies until getImageBitmap copies the splash-screen value in.
	 */
	public static int pixelDensity = DisplayMetrics.DENSITY_HIGH;

	
	/**
	 * Get bitmap from sdCard
	 * 
	 * @param categoryId
	 * @param imageType
	 * @param myContext
	 * @return
	 * @throws FileNotFoundException
	 */
	public static Drawable getImageBitmap(int categoryId, ImageType imageType,
			Context myContext) throws FileNotFoundException {

		StringBuffer imageInSD = new StringBuffer();
		imageInSD.append(categoryPath);
		// The path is categoryPath, the id, a slash and the type name, then an _on or _off suffix
		// for the four marker-like types, so id 5 and an on Marker give
		// .../category/5/<name>_on.png.
		imageInSD.append(categoryId).append("/").append(imageType.getName());

		if (imageType == ImageType.Favorite || imageType == ImageType.Marker
				|| imageType == ImageType.Paid_Favorite
				|| imageType == ImageType.Paid) {
			if (imageType.getStatus()) {
				imageInSD.append("_").append("on");
			} else {
				imageInSD.append("_").append("off");
			}
		}
		imageInSD.append(".png");
		
		
		Drawable res=null;
		File file = new File(imageInSD.toString());
		
		if (file.exists()) {
			pixelDensity = SplashScreen.pixelDensity;
			Bitmap bmp = BitmapFactory.decodeFile(imageInSD.toString());
			// The target size is 53x73 by default, 83x103 in portrait, and 60x60 for Menu in any
			// orientation.
			int width=53;
			int height=73;
			if (SplashScreen.screenOrientation == Configuration.ORIENTATION_PORTRAIT){
				width=83;
				height=103;
			}
			if (imageType == ImageType.Menu){
				width=60;
				height=60;				
				
			}
			res = resizeMarker(bmp, width, height);
			res.setBounds(0, 0, res.getIntrinsicWidth(),res.getIntrinsicHeight());

		}
		return res;
	}

	public static Drawable getMarker(List<RefCategoryDetailsDTO> catList,
			ClientPointDTO clientPointDTO, Boolean on) {

		Drawable marker = null;

		for (RefCategoryDetailsDTO catDetail : catList) {

			// Stops at the first category whose id matches; with no match the result stays null.
			if (catDetail.getCategoryDTO().getId().intValue() == clientPointDTO
					.getCategoryId().intValue()) {

				// The favorite flag, subscriber type and the on flag together pick one of six
				// drawables stored on the category.
				if (clientPointDTO.getFavorite()) {

					if (clientPointDTO.getType().name()
							.equals(ClientType.SUBSCRIBER.name())) {
						if (on)
							marker = catDetail.getMarkerPaidFavOn();
						else
							marker = catDetail.getMarkerPaidFavOff();

					} else if (on)
						marker = catDetail.getMarkerFavoriteOn();
					else
						marker = catDetail.getMarkerFavoriteOff();

				} else if (clientPointDTO.getType().name()
						.equals(ClientType.SUBSCRIBER.name())) {
					if (on)
						marker = catDetail.getMarkerPaidOn();
					else
						marker = catDetail.getMarkerPaidOff();
				} else if (on)
					marker = catDetail.getMarkerOn();
				else
					marker = catDetail.getMarkerOff();

				break;
			}
		}

		return marker;
	}

	public static Drawable getMainCategoryIcon(int categoryId, ImageType imageType) {
		StringBuffer imageInSD = new StringBuffer();
		imageInSD.append(categoryPath);
		imageInSD.append(categoryId).append("/").append(imageType.getName());

		imageInSD.append(".png");
		Drawable res = null;

		File file = new File(imageInSD.toString());

		if (file.exists()) {

			
			Bitmap bmp = BitmapFactory.decodeFile(imageInSD.toString());		
			// Always 80x80 with no on/off suffix. pixelDensity is not refreshed here, so the value
			// left by the last getImageBitmap call applies.
			int width=80;
			int height=80;			
			
			
			res = resizeMarker(bmp, width, height);
			res.setBounds(0, 0, res.getIntrinsicWidth(),res.getIntrinsicHeight());

		} 
		return res;
	}

	public static BitmapDrawable resizeMarker(Bitmap bitmapOrg, int newWidth,
			int newHeight) {

		int width = bitmapOrg.getWidth();
		int height = bitmapOrg.getHeight();

		// The factors are per axis, so the aspect ratio is not kept: a 100x100 bitmap aimed at
		// 83x103 scales by 0.83 and 1.03.
		float scaleWidth = ((float) newWidth) / width;
		float scaleHeight = ((float) newHeight) / height;

		// Adjust the scale to the screen density unless in landscape or on hdpi
		if ((SplashScreen.screenOrientation != Configuration.ORIENTATION_LANDSCAPE)
				&& pixelDensity != DisplayMetrics.DENSITY_HIGH) {
			// The division is integer, so the factor steps by density bucket. 320/160 gives 2,
			// minus 0.5 is 1.5; 120/160 gives 0, whose absolute value after subtraction is 0.5. At
			// 320 in portrait the 0.83 and 1.03 above become about 1.245 and 1.545.
			float factor = (float) Math
					.abs((pixelDensity / DisplayMetrics.DENSITY_DEFAULT) - 0.5);
			scaleWidth = scaleWidth * factor;
			scaleHeight = scaleHeight * factor;
		}

		Matrix matrix = new Matrix();
		matrix.postScale(scaleWidth, scaleHeight);

		// The last argument turns on filtering for smoother scaling.
		Bitmap resizedBitmap = Bitmap.createBitmap(bitmapOrg, 0, 0, width,
				height, matrix, true);

		// return bitmap post scale
		return new BitmapDrawable(resizedBitmap);
	}

	public static WeakReference<Bitmap> decodeFile(File f, Integer REQUIRED_SIZE) {
		WeakReference<Bitmap> bitmap = null;

		try {
			// Decode image size in order to recognize what scale to create
			BitmapFactory.Options o = new BitmapFactory.Options();
			o.inJustDecodeBounds = true;
			// The first pass reads only the dimensions and allocates no pixel memory.
			BitmapFactory.decodeStream(new FileInputStream(f), null, o);

			// Find the correct scale value. It should be the power of 2.

			int width_tmp = o.outWidth, height_tmp = o.outHeight;
			int scale = 1;
			// Halves while both halves stay at or above REQUIRED_SIZE. For 1000x800 with 160 it
			// goes to 500x400, then 250x200, then stops because 125 is below 160, so scale is 4.
			while (true) {
				if (width_tmp / 2 < REQUIRED_SIZE
						|| height_tmp / 2 < REQUIRED_SIZE)
					break;
				width_tmp /= 2;
				height_tmp /= 2;
				scale *= 2;
			}

			// Decode with inSampleSize
			BitmapFactory.Options o2 = new BitmapFactory.Options();
			o2.inSampleSize = scale;
			// The caller gets a weak reference, so the bitmap can be collected once no strong
			// reference holds it, and get() then returns null; a missing file returns null instead
			// of a reference.
			bitmap = new WeakReference<Bitmap>(BitmapFactory.decodeStream(
					new FileInputStream(f), null, o2));
			return bitmap;
		} catch (FileNotFoundException e) {
		}
		return bitmap;

	}
	
	public static Bitmap decodeMainImage(Context context){
		
		int requiredSize = 160;
		Bitmap image = BitmapFactory.decodeResource(context.getResources(), R.drawable.main_icon);
		File imageFile = new File(context.getCacheDir(), "mainicon");	
		
		try {			
			
			// The bundled icon is re-encoded as PNG into the cache file on every call so
			// decodeFile can downsample it from disk.
			imageFile.createNewFile();
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
		    image.compress(Bitmap.CompressFormat.PNG, 0 /*ignored for PNG*/, bos);
		    byte[] bitmapdata = bos.toByteArray();

		    //write the bytes in file
		    FileOutputStream fos = new FileOutputStream(imageFile);
		    fos.write(bitmapdata);
		} catch (IOException e) {
			e.printStackTrace();
		}
		// Portrait aims for 70 pixels per side instead of 160.
		if (SplashScreen.screenOrientation==Configuration.ORIENTATION_PORTRAIT)
			requiredSize = 70;
        return decodeFile(imageFile,requiredSize).get();
		
	}

	public static Bitmap getPopupImage(long clientId) {

		Bitmap image = null;
		try {

			String path = SplashScreen.externalCacheDir + "/"
					+ "Kotsa" + "/" + clientId + "/";

			File myFile = new File(path);

			FilenameFilter filter = new FilenameFilter() {
				@Override
				public boolean accept(File dir, String name) {
					// Matches the extensions anywhere in the name, so a.png.bak also counts.
					if (name.contains("png") || name.contains("jpg")
							|| name.contains("jpeg"))
						return true;

					return false;
				}
			};

			// listFiles returns null when the folder is missing; the exception that follows is
			// caught below, and null is returned.
			File[] files = myFile.listFiles(filter);

			if (files.length != 0) {

				// Any matching file is enough, and the image loaded is always main.png in that
				// folder.
				image = BitmapFactory.decodeFile(path + "main.png");


			}
		}

		catch (Exception e) {
			e.printStackTrace();
			image = null;
		}

		return image;
	}

	/**
	 * Recycle the bitmaps to free up some memory.
	 * 
	 * @param bms bitmaps to recycle, may be null
	 */
	public static void disposeImages(Bitmap[] bms) {

		if (bms != null) {
			// Null slots are skipped, and recycled bitmaps must not be drawn afterward.
			for (int i = 0; i < bms.length; i++) {
				if (bms[i] != null)
					bms[i].recycle();
			}
		}
		bms = null;
		// This is only a request, and the runtime may ignore it.
		System.gc();

	}
	


	public static BitmapDrawable resizeBitMapImage(Bitmap bitmapOrg, int newWidth,
			int newHeight) {

		int width = bitmapOrg.getWidth();
		int height = bitmapOrg.getHeight();


		// Same per-axis scaling as resizeMarker without the density step: 200x100 to 100x100 gives
		// 0.5 and 1.0.
		float scaleWidth = ((float) newWidth) / width;
		float scaleHeight = ((float) newHeight) / height;




		Matrix matrix = new Matrix();
		matrix.postScale(scaleWidth, scaleHeight);


		Bitmap resizedBitmap = Bitmap.createBitmap(bitmapOrg, 0, 0, width,
				height, matrix, true);

		return new BitmapDrawable(resizedBitmap);
	}

	public static String[] getImageName(int clientID) {
		
		String[] imagesName = null;

		String imageDirectory = SplashScreen.externalCacheDir + "/"
		+ "Kotsa" + "/" +Integer.toString(clientID) + "/";

		File imageFolder = new File(imageDirectory);
		// list returns null when the folder is missing or is not a directory, and null is then
		// returned instead of an empty array.
		String[] content = imageFolder.list();

		
		if (content!=null) {
			imagesName = new String[content.length];
			
			for (int i = 0; i < content.length; i++) {
				imagesName[i] = content[i];
			}
			return imagesName;
		}

		
		return imagesName;
	}

	public static List<String> getExistingImages(int clientId) {

		List<String> existingImages = new ArrayList<String>();

		String imageDirectory = SplashScreen.externalCacheDir + "/"
		+ "Kotsa" + "/" + Integer.toString(clientId)
		+ "/";

		File imageFolder = new File(imageDirectory);
		String[] content = imageFolder.list();

		// Unlike getImageName, a missing folder gives an empty list.
		if (content!=null) {
		
			for (int i = 0; i < content.length; i++) {
				existingImages.add(content[i]);
			}	
		
		}
		

		return existingImages;
	}
	
	public static List<String> getImagesToDownload(String[] currentImages, int clientId){
	    
	    List<String> imagesToDownload = new ArrayList<String>();
	    
	    List<String> existingImages =  getExistingImages(clientId);   
	    
	    // Collects the names in currentImages not yet on disk, in their given order; duplicates in
	    // currentImages are returned twice. The cost grows with currentImages times existing
	    // files.
	    for(int i=0; i < currentImages.length; i++){
	        boolean bFound=false;
	        
	        for(int j=0; j<existingImages.size(); j++){
	            if (currentImages[i].equals(existingImages.get(j))) {
	                bFound=true;
	                break;
	            }    
	        }
	        if(!bFound){
	            imagesToDownload.add(currentImages[i]);
	        }
	           
	    }
	    
	    return imagesToDownload;
	}
	
    public static void deleteOldImages(String[] currentImages, int clientId){

        List<String> existingImages =  getExistingImages(clientId);   
              
    
        // Deletes every file in the client folder whose name is not in currentImages, so an empty
        // array deletes them all.
        for(int i=0; i < existingImages.size(); i++){
            boolean bFound=false;
    
            for (int j=0; j < currentImages.length; j++) {
                if (existingImages.get(i).equals(currentImages[j])) {
                    bFound=true;
                    break;
                }    
            }
            if(!bFound){

                String deleteImage = SplashScreen.externalCacheDir + "/"
                + "Kotsa" + "/" +Integer.toString(clientId)
                + "/" + existingImages.get(i);
                        
                File file = new File(deleteImage);
                // The result of delete is ignored, so a file that cannot be removed stays without
                // notice.
                file.delete();
            }
        }
        
 
    }


}
