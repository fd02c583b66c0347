/*
 * Shows one client's detail screen from the "clientId" intent extra: a tab host with a contact tab
 * and one tab per described product, plus call, favorite, planner, share and gallery controls.
 * onCreate runs setDisplaySettings first, because the tab host must be set up with a
 * LocalActivityManager before bindClientProductsTabs adds tabs. It then loads the details and
 * binds the views. The phones field is appended to while the contact tab content is built, and
 * bindButtonCall reads it for the call dialog. Gallery bitmaps live in clientImages, are reloaded
 * after a Wi-Fi download and are disposed in onDestroy.
 */
package mu.astek.kotsa.clientproducts;

import android.app.AlertDialog;
import android.app.LocalActivityManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.Gallery;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TabHost;
import android.widget.TabWidget;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import mu.astek.kotsa.KotsaMain;
import mu.astek.kotsa.R;
import mu.astek.kotsa.asynctasks.GetAllImagesTask;
import mu.astek.kotsa.dto.ClientDetailsDTO;
import mu.astek.kotsa.dto.ClientProductDTO;
import mu.astek.kotsa.dto.EmailDTO;
import mu.astek.kotsa.dto.PhoneDTO;
import mu.astek.kotsa.enums.EmailType;
import mu.astek.kotsa.enums.ImageType;
import mu.astek.kotsa.enums.PhoneType;
import mu.astek.kotsa.planner.AddEvent;
import mu.astek.kotsa.planner.AddEventTab;
import mu.astek.kotsa.service.ClientService;
import mu.astek.kotsa.service.ImageService;
import mu.astek.kotsa.share.ShareActivity;
import mu.astek.kotsa.share.ShareActivityTab;
import mu.astek.kotsa.splashscreen.SplashScreen;
import mu.astek.kotsa.utils.HexStringConverter;
import mu.astek.kotsa.utils.ImageUtilities;
import mu.astek.kotsa.utils.Utilities;

public class ClientProducts extends KotsaMain {

	/**
	 * Loaded once in onCreate and read by every binder; the favorite toggle mutates its client
	 * point in place, so onBackPressed reports the latest state.
	 */
	ClientDetailsDTO clientDetailsDTO;
	/**
	 * Callable numbers, MOB and TEL only, appended while the contact tab content is built;
	 * bindButtonCall copies them into the call dialog.
	 */
	List<String> phones = new ArrayList<String>();
	ClientService clientService = new ClientService(this);
	/**
	 * Bitmaps shown in the thumbnail gallery; replaced on each bindGallery call and released in
	 * onDestroy.
	 */
	Bitmap[] clientImages;
	/**
	 * Taken from the "clientId" extra, 0 when absent; used for the details lookup, favorite
	 * updates, image loading and the full-screen gallery extra.
	 */
	int clientId;
	/**
	 * Default density in dpi; replaced by the SplashScreen value in onCreate and passed to
	 * GalleryAdapter for thumbnail sizing.
	 */
	int pixelDensity = 160;
	
	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Set before super.onCreate so the base class already sees it while its own onCreate runs.
		super.clientProducts = true;
		super.onCreate(savedInstanceState);
		
		pixelDensity = SplashScreen.pixelDensity;
			
		setDisplaySettings(savedInstanceState);
		getClientDetailsDTO();
		initialise();
		// The image download only starts on Wi-Fi; otherwise the gallery keeps whatever images
		// bindGallery got from ImageService during initialise.
		if(Utilities.hasWifi(getApplicationContext())){	
			downloadAllImages();
		}
	}

	@Override
	protected void doSearch(){
		// Sets the inherited mapView flag before delegating, so the base search runs with it on.
		mapView =true;
		super.doSearch();
	}
	
	private void setDisplaySettings(Bundle savedInstanceState) {
		
		LinearLayout contentView = (LinearLayout) findViewById(R.id.contentView);
		View moreDetailsView;
			
		// The details layout is attached to the base content view here, and the TabHost lookup
		// below depends on that addView.
		moreDetailsView =  LayoutInflater.from(this).inflate(R.layout.client_products, null);
		contentView.addView(moreDetailsView);	
			
		TabHost tabHost = (TabHost) findViewById(R.id.productsTab); 
	
		// The activity manager must receive dispatchCreate before TabHost.setup uses it, and setup
		// must run before any addTab in bindClientProductsTabs.
		LocalActivityManager localActivityManager = new LocalActivityManager(this,false);	
		
		localActivityManager.dispatchCreate(savedInstanceState);
		tabHost.setup( localActivityManager);			
	}
	
	/**
	 * Reads the client ID from the intent and loads the client details
	 */
	private void getClientDetailsDTO() {		
		clientId = getIntent().getIntExtra("clientId", 0);
		clientDetailsDTO = clientService.getClientDetails(clientId);
	}

	/**
	 * Sets the values to display client details
	 */
	private void initialise() {
		// An extra value of 1 means true; any other value, including the default 0, means false.
		backToActivity = (getIntent().getIntExtra("backToActivity", 0) == 1);
		
		TextView textViewName = (TextView) findViewById(R.id.nameTextView);	
		String clientName = clientDetailsDTO.getClientPointDTO().getClientName();
		SpannableString content = new SpannableString(clientName);
		content.setSpan(new UnderlineSpan(), 0, clientName.length(), 0);
		textViewName.setText(content);	
					
		// bindClientProductsTabs runs before bindButtonCall, which reads the phones list that the
		// contact tab's content factory appends to.
		displayCategoryLogo();
		bindClientProductsTabs();
		bindButtonCall();
		bindAddToFavorites();
		bindGallery();
		bindPlanner();
		bindShare();	
	}

	/**
	 * Binds click event on Add to planner button to event planner
	 */
    private void bindPlanner(){
    	ImageButton plannerButton=(ImageButton)findViewById(R.id.moreButton);
    	plannerButton.setOnClickListener(new View.OnClickListener() {
    		public void onClick(View v) {
    			String clientName =clientDetailsDTO.getClientPointDTO().getClientName();
    			Intent intent;
    			// Portrait opens AddEvent and landscape the AddEventTab subclass; share and the
    			// full-screen gallery use the same orientation choice.
    			if(SplashScreen.screenOrientation == Configuration.ORIENTATION_PORTRAIT){  				
    				intent = new Intent(ClientProducts.this,AddEvent.class);	
    				
    			}
    			else{
    				intent = new Intent(ClientProducts.this,AddEventTab.class);	
    			}
    			intent.putExtra("name", clientName);
    			intent.putExtra("clientProduct", true);
    			startActivity(intent);
    		}
    	});
    }
    
	/**
	 * Binds click event on Share button to share activity
	 */
    private void bindShare(){
    	ImageButton shareButton=(ImageButton)findViewById(R.id.shareButton);
    	shareButton.setOnClickListener(new View.OnClickListener() {
    		public void onClick(View v) {   
    			// Example: for a client named "Cafe" the message is the visited string, a space,
    			// "Cafe", a space, then the onKotsa string.
    			String message= new StringBuilder(getString(R.string.visited)).
    								append(" ").
    								append(clientDetailsDTO.getClientPointDTO().getClientName()).
    								append(" ").
    								append(getString(R.string.onKotsa)).
    								toString();
    			Intent shareInt;
    			if(SplashScreen.screenOrientation == Configuration.ORIENTATION_PORTRAIT){  				
    				shareInt = new Intent(ClientProducts.this,ShareActivity.class);	
    				
    			}
    			else{
    				shareInt = new Intent(ClientProducts.this,ShareActivityTab.class);	
    			}	
    			// Subject, message and a "shareType" of "text" are passed to the share activity as
    			// extras.
    			shareInt.putExtra(Intent.EXTRA_SUBJECT, "Kotsa");
    			shareInt.putExtra(Intent.EXTRA_TEXT, message);
    			shareInt.putExtra("shareType", "text");
    			startActivity(shareInt);
    		}
    	});
    }
	
	/**
	 * Displays the category logo for a client
	 */
    private void displayCategoryLogo() {
    	ImageButton imageViewLogo=(ImageButton)findViewById(R.id.categoryLogo);
    	// The icon is picked by the client's category id for the Menu image type.
    	Drawable dr = ImageUtilities.getMainCategoryIcon(clientDetailsDTO.getClientPointDTO().getCategoryId(),ImageType.Menu);
        imageViewLogo.setBackgroundDrawable(dr);
    }

	/**
	 * Binds the call buttons to a dialog listing the client's phone numbers
	 */
    private void bindButtonCall() {
		
		final TextView buttonCall = (TextView) findViewById(R.id.buttonCall);
		final ImageButton phoneButton = (ImageButton) findViewById(R.id.phoneButton);
		// With no phones, both call controls are hidden but keep their layout space, because
		// INVISIBLE is used rather than GONE.
		if(clientDetailsDTO.getPhones() == null || clientDetailsDTO.getPhones().size() <= 0){
			buttonCall.setVisibility(View.INVISIBLE);
			phoneButton.setVisibility(View.INVISIBLE);			
		}
		else{
			int index =0;
			// The dialog lists the phones field rather than getPhones, so fax numbers never
			// appear, and the array is sized from phones at this moment.
			final CharSequence[] phoneNum = new CharSequence[phones.size()];
			for (String phoneNumber : phones) {
				phoneNum[index] = phoneNumber;
				index++;
			}
			final AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle(R.string.call);
			builder.setItems(phoneNum, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int position) {
					// The chosen row's text is dialled as it stands.
					call(phoneNum[position].toString());
				}
			});
			// One dialog is built up front and shown by both the text button and the image button.
			final AlertDialog alert = builder.create();
			
			buttonCall.setOnClickListener(new View.OnClickListener() {
				
				public void onClick(View v) {
					alert.show();
				}
			});
			
			phoneButton.setOnClickListener(new View.OnClickListener() {
				
				public void onClick(View v) {
					alert.show();
				}
			});
		}
	}

    /**
	 * Calls selected client number 
	 */
	private void call(String phoneNumber) {

		try {
			// ACTION_CALL places the call directly rather than opening the dialler; a missing
			// handler is only logged.
			Intent callIntent = new Intent(Intent.ACTION_CALL);
			callIntent.setData(Uri.parse("tel:" + phoneNumber));
			startActivity(callIntent);
		} catch (ActivityNotFoundException activityException) {
			Log.e("Kotsa client products ", "Call failed", activityException);
		}
	}
    
	/**
	 * Binds click event on Add to favorite button to toggle the client's
	 * favorite state
	 */
	private void bindAddToFavorites() {
		final ImageButton favoriteButton = (ImageButton) findViewById(R.id.favoriteButton);
		if (clientDetailsDTO.getClientPointDTO().getFavorite()) {
			favoriteButton.setBackgroundResource(R.drawable.fiche_is_fav);
		}
		else {
			favoriteButton.setBackgroundResource(R.drawable.fiche_is_not_fav);
		}
		favoriteButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {

				// Flips the stored flag, persists it through the service, then redraws the icon
				// from the updated DTO.
				boolean isFavorite = clientDetailsDTO.getClientPointDTO().getFavorite();
				if (isFavorite) {
					isFavorite = false;
				} else {
					isFavorite = true;
				}
				clientDetailsDTO.getClientPointDTO().setFavorite(isFavorite);
				clientService.addToFavorite(clientId, isFavorite);
				
				if (clientDetailsDTO.getClientPointDTO().getFavorite()) {
					favoriteButton.setBackgroundResource(R.drawable.fiche_is_fav);
				} else {
					favoriteButton.setBackgroundResource(R.drawable.fiche_is_not_fav);
				}

			}
		});
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		if (keyCode == KeyEvent.KEYCODE_BACK) {
			onBackPressed();
		}
		// After onBackPressed has set the result and finished, the key event still goes on to the
		// base handling.
		return super.onKeyDown(keyCode, event);
	}
	
	@Override
	public void onBackPressed() {	
		Boolean isFavorite= clientDetailsDTO.getClientPointDTO().getFavorite();
		// Result code 0 when the client is a favorite and 1 when it is not; for example,
		// un-favoriting and pressing back returns 1.
		setResult(isFavorite ? 0 : 1);
		finish();
	}
    
	/**
	 * Binds client details and other details to the tabs 
	 */
	private void bindClientProductsTabs(){
		final String contact	= getString(R.string.contact);
					
		
		TabHost tabHost = (TabHost) findViewById(R.id.productsTab);
						
		// The localized contact string is both the tag and the label of this tab.
		TabHost.TabSpec contactTabSpec = tabHost.newTabSpec(contact);
		contactTabSpec.setIndicator(prepareTabView(this, tabHost, contact));
		contactTabSpec.setContent(new TabHost.TabContentFactory() {
			
			public View createTabContent(String tag) {
								
				final View layout =  LayoutInflater.from(ClientProducts.this).inflate(R.layout.client_contact, null);
				
				// A null email list counts as empty; each VIDEO entry shows the play button, and
				// the last such entry's link is the one opened, since each sets a new listener.
				for(final EmailDTO emailDTO : clientDetailsDTO.getEmails() == null ? new ArrayList<EmailDTO>() : clientDetailsDTO.getEmails()){
					if(emailDTO.getEmailType() == EmailType.VIDEO){
						Button playButton = (Button)layout.findViewById(R.id.playButton);
						playButton.setVisibility(View.VISIBLE);
						playButton.setOnClickListener(new android.view.View.OnClickListener() {
							
							public void onClick(View v) {
								Uri uri = Uri.parse(emailDTO.getEmail());
								// Only the "v" query parameter of the stored link is kept; for
								// example, a link ending in "?v=abc123" becomes
								// "vnd.youtube:abc123".
								uri = Uri.parse("vnd.youtube:" + uri.getQueryParameter("v"));
								startActivity(new Intent(Intent.ACTION_VIEW, uri));
							}
						});
					}
				}
				
				WebView webView=(WebView) layout.findViewById(R.id.webViewContact);
				
				StringBuffer data = new StringBuffer("<body><font face='Georgia, Arial, Garamond'>");
				data.append("<b>" + getResources().getString(R.string.address) + "</b><br/>");
				data.append(clientDetailsDTO.getClientPointDTO().getAddress() );
				data.append("<br/><br/>");
				if(clientDetailsDTO.getPhones() != null){
					// Walks the PhoneType constants in declaration order, grouping numbers by
					// type; for example, two MOB numbers "1" and "2" give the mob heading followed
					// by "1, 2".
					for(PhoneType phoneType : PhoneType.values() ){
						List<String> phoneNums = new ArrayList<String>();
						for(PhoneDTO phoneDTO :clientDetailsDTO.getPhones()){
							if(phoneDTO.getPhoneType() == phoneType){
								phoneNums.add(phoneDTO.getPhone());
								// Only mobile and landline numbers are also recorded as callable;
								// fax numbers appear only on the page.
								if(phoneType == PhoneType.MOB|| phoneType == PhoneType.TEL){
									phones.add(phoneDTO.getPhone());
								}
							}
						}
						if(phoneNums.size() > 0){							
							data.append("<b>" + Utilities.toProperCase(phoneTypeValue(phoneType)));
							data.append(": </b> <br/>");							
							for(int i = 0; i < phoneNums.size(); i++ ){
								data.append(phoneNums.get(i));
								if( i < phoneNums.size() - 1){
									data.append(", ");
								}
							}
							data.append("<br/><br/>");
						}
					}
				}
				// EMAIL and WEBSITE entries each get their own heading block, in list order; VIDEO
				// entries were handled above and add nothing here.
				if(clientDetailsDTO.getEmails() != null && clientDetailsDTO.getEmails().size() > 0){
					for(EmailDTO emailDTO: clientDetailsDTO.getEmails()){
						if(emailDTO.getEmailType() == EmailType.EMAIL){
							data.append("<b>" + getString(R.string.email) + "</b> <br/>");
							data.append(emailDTO.getEmail().toString());
							data.append("<br/><br/>");
						}
						if(emailDTO.getEmailType() == EmailType.WEBSITE){
							data.append("<b>" + getString(R.string.website) + "</b> <br/>");
							data.append(emailDTO.getEmail().toString());
							data.append("<br/><br/>");
						}
					}
				}
				
				data.append("</font></body>");
				
			    // loadDataWithBaseURL takes the string as plain markup, unlike loadData below, so
			    // no percent escaping is applied here.
			    webView.loadDataWithBaseURL(null, data.toString(), "text/html", "utf-8", null);
			    webView.setBackgroundColor(Color.parseColor("#79c3f2"));
				return layout;
			}
		});
		tabHost.addTab(contactTabSpec);
		for(final ClientProductDTO product : clientDetailsDTO.getProducts()){
			// Products whose description is the literal string "null" get no tab.
			if(!product.getDescription().equals("null")){
				String detailsHex= product.getDescription();
			
				// Descriptions are stored hex-encoded; the decoded text has every "%" written as
				// "%25" because loadData reads percent escapes. The DTO is overwritten with this
				// text, which the content factory reads later.
				product.setDescription(HexStringConverter.getHexStringConverterInstance().hexToString(detailsHex).replace("%", "%25"));
				
				// The product name serves as both tag and label, so products sharing a name
				// produce tabs with the same tag.
				TabHost.TabSpec productTabSpec = tabHost.newTabSpec(product.getName());
				productTabSpec.setIndicator(prepareTabView(this, tabHost, product.getName()));
				productTabSpec.setContent(new TabHost.TabContentFactory() {
					
					public View createTabContent(String tag) {
					
						WebView webView=new WebView(ClientProducts.this);
						
						StringBuffer data = new StringBuffer("<body style='text-align:justify;'><font face='Georgia, Arial, Garamond' size='2'>");
						data.append(product.getDescription());
						data.append("</font></body>");			
						
						webView.loadData(data.toString(), "text/html", "utf-8");
					    webView.setBackgroundColor(Color.parseColor("#79c3f2"));
						return webView;
		
					}
				});
				
				tabHost.addTab(productTabSpec);
			}
		}
		
		final TabWidget tabWidget = tabHost.getTabWidget();
		// The first tab gets a 5 px left margin and later tabs none, so every tab is separated
		// from the next by the 5 px right margin.
		for (int i = 0; i < tabWidget.getChildCount(); i++) {
			final LinearLayout.LayoutParams currentLayout = (LinearLayout.LayoutParams) tabWidget.getChildAt(i).getLayoutParams();

			if (i == 0) {
				currentLayout.setMargins(5, 0, 5, 5);
			} else {
				currentLayout.setMargins(0, 0, 5, 5);
			}
			tabWidget.getChildAt(i).setBackgroundResource(R.drawable.fiche_client_tab_background);
		}
		
	}
	
	/**
	 * Inflates the tab indicator layout and sets its title text and typeface
	 */
    private View prepareTabView(Context context,TabHost tabHost,String text) {
		final TabWidget tabWidget = tabHost.getTabWidget();
		
		// Inflated against the tab widget for its layout params but not attached; the TabHost
		// attaches the indicator itself.
		View view = LayoutInflater.from(context).inflate(R.layout.client_products_tab_indicator, tabWidget, false);
		
		final TextView tv = (TextView) view.findViewById(R.id.title);
		tv.setText(text);		
		
		tv.setTypeface(Utilities.getTypeface(this));
		
		return view;
	}
    
    /**
     * Tapping a thumbnail opens the full-screen gallery for this client at the tapped index:
     * FullScreenGallery in portrait, FullScreenGalleryTab otherwise.
     */
    private void bindGalleryListener(Gallery gallery) {
    	gallery.setOnItemClickListener(new AdapterView.OnItemClickListener(){
    		public void onItemClick(AdapterView parent, View v, int imagePosition,long id) {
    			Intent imageIntent;
    			if(SplashScreen.screenOrientation == Configuration.ORIENTATION_PORTRAIT){       
					imageIntent = 
						new Intent(ClientProducts.this, FullScreenGallery.class);        		
				}else{
					imageIntent = 
						new Intent(ClientProducts.this, FullScreenGalleryTab.class); 
				}
    			imageIntent.putExtra("clientId", clientId);
    			imageIntent.putExtra("imagePosition", imagePosition);
    			startActivity(imageIntent);        		
    		}
    	});
    }
    
	/**
	 * Binds the client images to the gallery
	 */
    private void bindGallery(){
    	Gallery gallery = (Gallery) findViewById(R.id.gallery);
    	int ppi = 160;
    	try{
    		ImageService imageService = new ImageService();
    		// Thumbnails are requested at 70 in portrait on screens below high density, and at 160
    		// otherwise.
    		if(SplashScreen.screenOrientation == Configuration.ORIENTATION_PORTRAIT && pixelDensity < DisplayMetrics.DENSITY_HIGH){
    			ppi = 70;
    		}
			clientImages = imageService.getClientImages(this.clientId, ppi);		
			if(clientImages != null){
				// The adapter is set only when the first image exists, but the click listener is
				// bound whenever the array is non-null.
				if( clientImages.length >= 1 && clientImages[0] != null) {
					gallery.setAdapter(new GalleryAdapter(this, clientImages, false, pixelDensity));	
				}		
				bindGalleryListener(gallery);
			}
    	}
    	catch(Exception e){
    		// Any failure while loading images is logged and leaves the gallery as it was.
    		Log.e("Kotsa Client products", "Error getting images " +e.toString());
    		e.printStackTrace();
    	}   	
    }	

	public void onResume(Bundle savedInstanceState){	
    	super.onResume();
    	LocalActivityManager localActivityManager = new LocalActivityManager(this,false);	
		localActivityManager.dispatchCreate(savedInstanceState);
		localActivityManager.dispatchResume();
    }
    
	public void onPause(Bundle savedInstanceState) {
		super.onPause();
		LocalActivityManager localActivityManager = new LocalActivityManager(this,false);	
		localActivityManager.dispatchCreate(savedInstanceState);
		localActivityManager.dispatchPause(isFinishing());
	}  
    
    @Override
    public void onDestroy(){
    	super.onDestroy();
    	// Releases the thumbnail bitmaps, and the field is nulled so they are not used again.
    	ImageUtilities.disposeImages(clientImages);
		clientImages = null;
    }
    
    private void downloadAllImages(){
		GetAllImagesTask getAllImagesTask = new GetAllImagesTask(this,this.clientId);
		// Errors are shown as a long toast; on completion bindGallery runs again to pick up the
		// newly fetched images.
		getAllImagesTask.setmListener(new GetAllImagesTask.GetAllImagesTaskListener() {
			
			public void onStart() {				
			}
			
			public void onError(String message) {
			    Toast.makeText(ClientProducts.this, message, Toast.LENGTH_LONG).show();
			}
			
			public void onComplete(Boolean result) {
				bindGallery();
			}	

		});
		getAllImagesTask.execute();
	}
    
    /** 
     * Gets the Phone type value from the PhoneType enum to display in the proper format
     */
    private String phoneTypeValue(PhoneType phonetype){
    	
    	// Returns null for any type other than MOB, FAX and TEL.
    	String val = null;
    	if(phonetype == PhoneType.MOB){
    		val = getString(R.string.mob);
    	}
    	else if(phonetype == PhoneType.FAX){
    		val = getString(R.string.fax);
    	}
    	else if(phonetype == PhoneType.TEL){
    		val = getString(R.string.tel);
    	}
    	return val;
    }
}
