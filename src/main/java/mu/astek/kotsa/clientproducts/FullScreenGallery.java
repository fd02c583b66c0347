/*
 * Shows one client's images full screen in a Gallery, reading the "clientId" and "imagePosition"
 * extras, both defaulting to 0. displayFullScreen loads bitmaps from ImageService at 250, or at
 * 200 in portrait below high density, and hands them to GalleryAdapter in full-screen mode.
 * Tapping any image goes back, and the bitmaps held in clientImages are disposed in onDestroy.
 */
package mu.astek.kotsa.clientproducts;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Gallery;

import mu.astek.kotsa.R;
import mu.astek.kotsa.service.ImageService;
import mu.astek.kotsa.splashscreen.SplashScreen;
import mu.astek.kotsa.utils.ImageUtilities;

public class FullScreenGallery extends Activity{

	Bitmap[] clientImages;
	int pixelDensity = 200;
	
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);      
        setContentView(R.layout.fullscreen_image);
        displayFullScreen();  
    }

	public void displayFullScreen(){
		pixelDensity = SplashScreen.pixelDensity;
		Intent intent = getIntent();
		int clientId = intent.getIntExtra("clientId", 0);
		int imagePosition = intent.getIntExtra("imagePosition", 0);
		int ppi = 250;
		if(SplashScreen.screenOrientation == Configuration.ORIENTATION_PORTRAIT && pixelDensity < DisplayMetrics.DENSITY_HIGH){
			ppi = 200;
		}
		clientImages = new ImageService().getClientImages(clientId, ppi);
		Gallery gallery= (Gallery) findViewById(R.id.galleryFullScreen);
		gallery.setAdapter(new GalleryAdapter(this, clientImages, true, pixelDensity));
		// Jumps, with animation, to the image that was tapped in the thumbnail gallery.
		gallery.setSelection(imagePosition, true);
		gallery.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {			
				onBackPressed();
			}
		});
	}
	
	@Override
	public void onDestroy(){
		super.onDestroy();
		ImageUtilities.disposeImages(clientImages);
		clientImages = null;
	}
	
	
}
