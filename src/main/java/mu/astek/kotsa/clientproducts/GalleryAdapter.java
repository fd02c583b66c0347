/*
 * Adapts a Bitmap array to a Gallery, building a new ImageView inside a padded RelativeLayout on
 * every getView call. In thumbnail mode each image is stretched to width by height over a
 * background, and the constructor calls resizeImage once to scale those sizes. In full-screen mode
 * the image fills its parent and those sizes are unused. getItem and getItemId both return the
 * position.
 */
package mu.astek.kotsa.clientproducts;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import mu.astek.kotsa.R;
import mu.astek.kotsa.splashscreen.SplashScreen;

public class GalleryAdapter extends BaseAdapter { 
	
	private Context mContext;  
	private  Bitmap[] mImageArray; 
	private  Boolean fullScreenMode = false; 
	/**
	 * Thumbnail size in pixels before scaling; resizeImage scales these fields once per adapter.
	 */
	public  int width = 236;
	public  int height = 190;
	private int pixelDensity;
   
	public GalleryAdapter(Context context, Bitmap[] imgArray, Boolean fullScreenMode, int pixelDensity) {  
	          mContext = context;  		             
	          mImageArray = imgArray;   
	          this.fullScreenMode = fullScreenMode;
	          this.pixelDensity = pixelDensity;
	          resizeImage();
	}  
		   
	public int getCount() {   
		// Counts every slot, including null bitmaps.
		return mImageArray.length;  
	}   
		   
	public Object getItem(int position) {   
		return position;  
	}   
		   
	public long getItemId(int position) {   
		return position;  
	}   
		   
	public View getView(int position, View convertView, ViewGroup parent) {  
	          
	          RelativeLayout prettyBorder;
	          ImageView imgView = new ImageView(mContext);  	          		 
		      imgView.setImageBitmap(mImageArray[position]);  
		      
		      prettyBorder = new RelativeLayout(mContext);
		      if(fullScreenMode)
		      {
		    	  prettyBorder.setPadding(10, 10, 10, 10);
		    	  imgView.setLayoutParams(new Gallery.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT)); 
		      }
		      else
		      {
		    	  imgView.setBackgroundResource(R.drawable.galleryback);
		    	  imgView.setLayoutParams(new Gallery.LayoutParams(width, height));
		    	  imgView.setScaleType(ImageView.ScaleType.FIT_XY); 
		    	  prettyBorder.setPadding(20, 0, 20, 0); 
		      }
		     
		      prettyBorder.addView(imgView);
		      return prettyBorder;  
	}
	
	// Scales the image size unless in landscape or at a pixel density of 240
	public void resizeImage(){
		
		if(SplashScreen.screenOrientation == Configuration.ORIENTATION_LANDSCAPE || pixelDensity == DisplayMetrics.DENSITY_HIGH){
			return;
		}
	    // pixelDensity / DENSITY_DEFAULT is integer division, so 160 dpi gives 1 - 0.5 = 0.5 and a
	    // 118 by 95 thumbnail, 120 dpi gives |0 - 0.5| = 0.5, and 320 dpi gives 1.5 and 354 by
	    // 285.
	    float scaleFactor = (float) Math.abs(pixelDensity / DisplayMetrics.DENSITY_DEFAULT - 0.5);		    
		width = (int)(width * scaleFactor);
		height = (int)(height * scaleFactor);
	}
	
}
