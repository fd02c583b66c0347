/*
 * Runs the main screen of the app: a horizontal scroll container holding a slide-out side menu
 * beside the content view, with a row of top buttons for menu, favorites, locate me, search and
 * map/list. onCreate reads the launching intent into fields, builds the side menu, inflates the
 * layouts and binds the buttons, in that order, because later steps read what earlier ones set.
 * Nearly every user action changes a field and then calls startMainActivity, which packs the
 * current state into a fresh intent, starts the matching map or list screen and finishes this one,
 * so the state moves from screen to screen through intent extras. Static fields (the category
 * cache, menuOut, the button references, APPMODE, onStart) are shared by every instance and every
 * subclass, and they outlive a single activity.
 */
package mu.astek.kotsa;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.google.android.maps.MapActivity;

import java.util.ArrayList;
import java.util.List;

import mu.astek.kotsa.asynctasks.WebServiceStatusTask;
import mu.astek.kotsa.bus.Bus;
import mu.astek.kotsa.bus.BusTab;
import mu.astek.kotsa.clientproducts.ClientProducts;
import mu.astek.kotsa.datadownload.DownloadPreferences;
import mu.astek.kotsa.datadownload.DownloadPreferencesTab;
import mu.astek.kotsa.dto.AdMobDTO;
import mu.astek.kotsa.dto.RefCategoryDTO;
import mu.astek.kotsa.dto.RefCategoryDetailsDTO;
import mu.astek.kotsa.emergency.Emergency;
import mu.astek.kotsa.emergency.EmergencyTablet;
import mu.astek.kotsa.enums.AdMobType;
import mu.astek.kotsa.enums.AppMode;
import mu.astek.kotsa.enums.GMapType;
import mu.astek.kotsa.enums.LanguageType;
import mu.astek.kotsa.enums.SideMenuType;
import mu.astek.kotsa.exchangerate.ExchangeRate;
import mu.astek.kotsa.exchangerate.ExchangeRateTablet;
import mu.astek.kotsa.info.Info;
import mu.astek.kotsa.info.InfoTablet;
import mu.astek.kotsa.listview.KotSaList;
import mu.astek.kotsa.listview.KotSaListTab;
import mu.astek.kotsa.map.OfflineMapActivity;
import mu.astek.kotsa.map.OfflineMapActivityTab;
import mu.astek.kotsa.map.OnlineMapActivity;
import mu.astek.kotsa.map.OnlineMapActivityTab;
import mu.astek.kotsa.planner.Planner;
import mu.astek.kotsa.planner.PlannerTab;
import mu.astek.kotsa.route.RouteActivity;
import mu.astek.kotsa.route.RouteActivityTab;
import mu.astek.kotsa.service.AdMobService;
import mu.astek.kotsa.service.CategoryService;
import mu.astek.kotsa.service.ClientService;
import mu.astek.kotsa.share.SharingListActivity;
import mu.astek.kotsa.share.SharingListActivityTab;
import mu.astek.kotsa.sidemenu.SideMenu;
import mu.astek.kotsa.speakcreole.SpeakCreoleCategory;
import mu.astek.kotsa.speakcreole.SpeakCreoleTablet;
import mu.astek.kotsa.splashscreen.SplashScreen;
import mu.astek.kotsa.utils.Utilities;

public class KotsaMain extends MapActivity {

    /**
     * Each instance, subclasses included, appends itself here in onCreate before anything else
     * runs.
     */
    public static List<Activity> kotsaMain = new ArrayList<Activity>();
	/**
	 * Names of the intent extras: getCallingIntent reads them and startMainActivity writes them,
	 * so both sides must use the same keys.
	 */
	public static class IntentKeys {
		public static String categoryId = "categoryId";
		public static String search = "search";
		public static String searchText = "searchText";
		public static String favorite = "favorite";
		public static String leftMenuType = "leftMenuType";
	}

	/**
	 * Category data loaded once per process in the first onCreate; later instances reuse it, and
	 * setSelectedCategory, initialiseMainCategory and the side menu all walk this list.
	 */
	public static List<RefCategoryDetailsDTO> categoryDetailList = null;
	protected RefCategoryDTO selectedCategoryDTO;

	/**
	 * Chooses which side menu section is active; it is read from the intent and decides whether
	 * search is bound and how back and map/list behave.
	 */
	protected SideMenuType leftMenuType = SideMenuType.Category;
	protected Boolean favorite = false;
	protected Boolean mapView = false;
	protected Boolean search = false;
	protected Boolean locateMe = false;
	protected String searchText = null;
	/**
	 * When true, the back key finishes this screen at once instead of switching between map and
	 * list.
	 */
	protected Boolean backToActivity = false;

	LinearLayout linearLayout;
	ImageView footer_banner;
	/**
	 * When true, initialiseMainCategory picks a default category; getAdMob also reports it to the
	 * client products screen.
	 */
	protected Boolean listMode = false;
	/**
	 * When true, getAdMob leaves the footer banner hidden.
	 */
	protected Boolean clientProducts = false;
	ProgressDialog progressDialog;

	View app;
	protected static ImageButton menuButton;
	/**
	 * Static, so ClickListenerForScrolling can read and flip it; true while the side menu is
	 * scrolled into view.
	 */
	static boolean menuOut = false;
	SideMenu menuView;

	ClickListenerForScrolling clickListenerForScrolling;
	static ImageButton mapListButton, searchButton, locateMeButton,
			favoriteButton;

	/**
	 * Set from the screen size in onCreate and used for layout and menu sliding. Which activity
	 * class to launch is chosen from SplashScreen.screenOrientation instead.
	 */
	static Boolean isTablet = false;
	/**
	 * After a language is picked in the settings dialog, a confirmation dialog for that language
	 * is shown; cancelling does nothing.
	 */
	final SettingsDialog.SettingsDialogEventListener settingsDialogListener = new SettingsDialog.SettingsDialogEventListener() {

		@Override
		public void onComplete(LanguageType language) {

			new SettingsConfirmDialog(KotsaMain.this, language).show();

		}

		@Override
		public void onCancel() {
		}
	};

	/**
	 * Process-wide mode; the back key reads it to decide whether list mode may switch to map mode.
	 */
	public static AppMode APPMODE = AppMode.Online;

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {

        // Registers the instance before super.onCreate, so the list already holds it during the
        // rest of creation.
        kotsaMain.add(this);
		super.onCreate(savedInstanceState);
		isTablet = Utilities.isLargeScreen(getApplicationContext());
		SplashScreen.defaultLanguage(getApplicationContext());
		SplashScreen.setStringFile(getBaseContext());
		// Fetch and cache category data for front-end.
		if (categoryDetailList == null) {
			// Only the first instance queries the service; the result stays in the static field
			// for every later screen.
			categoryDetailList = new CategoryService(this).findAllCategoryDetails();
		}
		// Must run before initialiseMainCategory and initialiseMenu, because both read
		// selectedCategoryDTO and leftMenuType, which this fills from the intent extras.
		getCallingIntent();

		// Initialise
		initialiseMainCategory();
		// Sets menuView, which the scroll listener built a few lines below needs; swapping these
		// two steps would hand that listener a null menu.
		initialiseMenu();

		LayoutInflater inflater = LayoutInflater.from(this);
		MyHorizontalScrollView scrollView = (MyHorizontalScrollView) inflater
				.inflate(R.layout.kotsa_base, null);
		setContentView(scrollView);

		clickListenerForScrolling = new ClickListenerForScrolling(scrollView,
				menuView);

		// Inflated before bindTopMenu and getAdMob, which look up their views inside this layout.
		app = inflater.inflate(R.layout.kotsa_main, null);

		DisplayMetrics displaymetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);

		// On a phone the content fills the whole display; on a tablet it is 250 pixels narrower,
		// so a 1280-pixel-wide display gives it 1030.
		if (!isTablet) {
			app.setLayoutParams(new FrameLayout.LayoutParams(
					displaymetrics.widthPixels, displaymetrics.heightPixels));
		} else {
			app.setLayoutParams(new FrameLayout.LayoutParams(
					(displaymetrics.widthPixels - 250),
					displaymetrics.heightPixels));
		}

		LinearLayout contentView = (LinearLayout) app
				.findViewById(R.id.contentView);
		// Returns false so the touch still reaches child views; the only side effect is closing an
		// open phone menu.
		contentView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				onContentViewTouched();
				return false;
			}
		});

		bindTopMenu();
		getAdMob();

		View[] children = new View[] { menuView, app };

		// Children go in as menu first and content second; SizeCallbackForMenu treats index 0 as
		// the menu when it narrows it.
		scrollView.initViews(children, 1, new SizeCallbackForMenu(menuButton));

		// This line is to make the menu slide out automatically only for the first
		// time
		if (onStart) {
			if (mapView) {
				menuButton.performClick();
			}
			onStart = false;
		}

		// Only in the two Chinese language modes, long-pressing the top buttons shows a toast
		// describing each one, and map mode also shows a hint about long presses.
		if (SplashScreen.currentLanguage == LanguageType.phoneticChinese
				|| SplashScreen.currentLanguage == LanguageType.simplifiedChinese) {
			if (mapView) {
				Utilities.showToast(getString(R.string.longPressDetails), Toast.LENGTH_LONG,
						KotsaMain.this, KotsaMain.this);
			}
			setLongClickListener();
		}

	}

	/**
	 * Only list mode with the Category menu and no category from the intent uses this: it takes
	 * the first entry of the cached list as the default. If the list is empty, the selection stays
	 * null.
	 */
	protected void initialiseMainCategory() {
		if (listMode) {
			if (leftMenuType == SideMenuType.Category) {
				if (selectedCategoryDTO == null) {
					for (RefCategoryDetailsDTO catDetail : categoryDetailList) {
						selectedCategoryDTO = catDetail.getCategoryDTO();
						break;
					}
				}
			}
		}

	}

	/**
	 * Each long-click listener returns true to consume the event, so no ordinary click fires after
	 * the toast.
	 */
	private void setLongClickListener() {

		menuButton.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				Utilities.showToast(getString(R.string.menuLongClick),
						Toast.LENGTH_SHORT, KotsaMain.this, KotsaMain.this);
				return true;
			}
		});

		searchButton.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				Utilities.showToast(getString(R.string.searchLongClick),
						Toast.LENGTH_SHORT, KotsaMain.this, KotsaMain.this);
				return true;
			}
		});

		locateMeButton.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				Utilities.showToast(getString(R.string.meLongClick),
						Toast.LENGTH_SHORT, KotsaMain.this, KotsaMain.this);
				return true;
			}
		});

		favoriteButton.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				Utilities.showToast(getString(R.string.favsLongClick),
						Toast.LENGTH_SHORT, KotsaMain.this, KotsaMain.this);
				return true;
			}
		});

		mapListButton.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				Utilities.showToast(getString(R.string.listLongClick),
						Toast.LENGTH_SHORT, KotsaMain.this, KotsaMain.this);
				return true;
			}
		});

	}

	/**
	 * Builds the footer banner from the ad the service returns; nothing is shown when there is no
	 * ad or when clientProducts is set.
	 */
	public void getAdMob() {

		final AdMobDTO adMob;

		adMob = new AdMobService(this).getAdMob();

		if (adMob != null) {
			if (!clientProducts) {

				Bitmap bitmap = adMob.getPictureBitmap();

				linearLayout = (LinearLayout) app
						.findViewById(R.id.contentView);
				footer_banner = (ImageView) app
						.findViewById(R.id.footer_banner);
				footer_banner.setVisibility(View.VISIBLE);

				// On phones the content gets bottom padding so the banner does not cover it: 70
				// pixels at high density, 50 at medium, 90 at any other density. Tablets get no
				// extra padding.
				if (!isTablet) {
					if (SplashScreen.pixelDensity == DisplayMetrics.DENSITY_HIGH) {
						linearLayout.setPadding(0, 0, 0, 70);
					} else if (SplashScreen.pixelDensity == DisplayMetrics.DENSITY_MEDIUM) {
						linearLayout.setPadding(0, 0, 0, 50);
					} else {
						linearLayout.setPadding(0, 0, 0, 90);
					}
				}

				if (bitmap != null) {
					footer_banner.setImageBitmap(bitmap);
					footer_banner.setScaleType(ImageView.ScaleType.FIT_XY);
				}

				footer_banner.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						// The ad parameter is parsed as an integer client id here, so for this ad
						// type it must be a decimal number; the products screen opens only if the
						// service finds that client.
						if (adMob.getAdType() == AdMobType.CLIENTEXISTING) {
							ClientService clientService = new ClientService(
									KotsaMain.this);
							boolean exists = clientService
									.clientExists(Integer.parseInt(adMob
											.getAdParameter()));
							if (exists) {
								Intent intent = new Intent(KotsaMain.this,
										ClientProducts.class);
								intent.putExtra(
										IntentKeys.categoryId,
										selectedCategoryDTO == null ? -1
												: selectedCategoryDTO.getId().intValue());
								intent.putExtra("clientId",
										Integer.parseInt(adMob.getAdParameter()));
								// Passes 1 in list mode and 0 otherwise, telling the products
								// screen where it was opened from.
								if (listMode) {
									intent.putExtra("backToActivity", 1);
								} else {
									intent.putExtra("backToActivity", 0);
								}
								// Started for a result, so onActivityResult runs on return and
								// rebinds the top buttons.
								startActivityForResult(intent, 0);
							}
						} else if (adMob.getAdType() == AdMobType.CLIENTWITHURL) {
							try {
								String url = adMob.getAdParameter();
								if (!url.startsWith("http://")
										&& !url.startsWith("https://")) {
									url = "http://" + url;
								}
								Intent i = new Intent(
										"android.intent.action.VIEW");
								i.setData(Uri.parse(url));
								startActivity(i);
							} catch (Exception e) {
								// Any failure while opening the link is only logged, so a tap on
								// the banner never ends the activity.
								Log.d("ADMOB URL EXCEPTION", e.toString());
							}
						}
					}
				});

			}

		}

	}

	protected void onContentViewTouched() {
		// Closes the menu on a content touch, but only on phones and only while it is out; on
		// tablets the menu stays where it is.
		if (menuOut && !isTablet) {
			clickListenerForScrolling.onClick(menuButton);
		}
	}

	private void getCallingIntent() {
		Intent callingIntent = this.getIntent();

		// A missing extra gives -1, which matches no category, so the selection stays null.
		Integer categoryId = callingIntent.getIntExtra(IntentKeys.categoryId,
				-1);
		setSelectedCategory(categoryId);
		String leftMenuTypeStr = callingIntent
				.getStringExtra(IntentKeys.leftMenuType);
		// The extra must be exactly one SideMenuType constant name, as written by toString in the
		// launching code; without the extra the screen falls back to Category.
		leftMenuType = leftMenuTypeStr != null ? SideMenuType
				.valueOf(leftMenuTypeStr) : SideMenuType.Category;
		favorite = callingIntent.getBooleanExtra(IntentKeys.favorite,
				false);
		search = callingIntent.getBooleanExtra(IntentKeys.search,
				false);
		searchText = callingIntent.getStringExtra(IntentKeys.searchText);
	}

	/**
	 * The menu button binding uses clickListenerForScrolling, so this must run after that listener
	 * exists; onCreate and onActivityResult both call it.
	 */
	private void bindTopMenu() {
		bindMenuButton();
		bindFavoriteButton();
		bindLocateMeButton();
		bindSearchButton();
		bindMapListButton();
	}

	private void bindMenuButton() {
		// menuOut is static and may still be true from an earlier instance, so each binding resets
		// it to match a freshly bound button.
		menuOut = false;
		menuButton = (ImageButton) app.findViewById(R.id.menuButton);
		// Tablets hide the menu button and never slide the menu; the other code paths that slide
		// it also check isTablet.
		if (isTablet) {
			menuButton.setVisibility(View.GONE);
		} else {
			menuButton.setOnClickListener(clickListenerForScrolling);
		}
	}

	private void bindMapListButton() {
		mapListButton = (ImageButton) app.findViewById(R.id.mapListButton);
		// The icon shows the mode a tap switches to: in map mode it shows the list icon, in list
		// mode the map icon.
		if (mapView) {
			mapListButton.setImageResource(R.drawable.viewlist);
		} else {
			mapListButton.setImageResource(R.drawable.viewmap);
		}

		mapListButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				toggleSelected(v);
				onMapListButtonClicked();
			}
		});
	}

	private void onMapListButtonClicked() {
		// Outside the Category menu, the highlighted side menu item is cleared before switching,
		// since the new screen opens with the Category menu.
		if (leftMenuType != SideMenuType.Category) {
			menuView.clearSelectedItems();
		}
		// Flipping the flag before startMainActivity is what picks the other mode; the new screen
		// then replaces this one.
		mapView = !mapView;
		startMainActivity();
	}

	private void bindFavoriteButton() {
		favoriteButton = (ImageButton) app.findViewById(R.id.favoritesButton);
		favoriteButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				toggleSelected(v);
				// The click flips the flag, and the relaunched screen receives the new value
				// through the intent.
				favorite = !favorite;
				doFavorite();
			}
		});

		// Restores the button's selected look from the favorite flag read out of the intent.
		if (favorite) {
			favoriteButton.setSelected(true);
		}
	}

	private void bindSearchButton() {
		// Search is bound only in the Category menu; other menu types leave the search button
		// unbound.
		if (leftMenuType == SideMenuType.Category) {
			final SearchDialog.SearchDialogEventListener searchDialogListener = new SearchDialog.SearchDialogEventListener() {

				@Override
				public void onComplete(RefCategoryDTO searchCat, String searchTxt) {

					selectedCategoryDTO = searchCat;
					searchText = searchTxt;
					search = true;

					// A search across all categories (null category) also clears the highlighted
					// side menu item.
					if ((leftMenuType == SideMenuType.Category)
							&& selectedCategoryDTO == null)
						menuView.clearSelectedItems();

					doSearch();

					// Forcing menuOut to true before the simulated click makes the listener scroll
					// the menu away and then flip menuOut back to false, so the phone menu ends up
					// closed whatever its state was.
					if (!isTablet) {
						menuOut = true;
						clickListenerForScrolling.onClick(menuButton);
					}

				}

				@Override
				public void onCancel() {
					// The click that opened the dialog already toggled the button, so cancelling
					// toggles it back.
					toggleSelected(searchButton);
					search = false;
					if (!isTablet) {
						menuOut = true;
						clickListenerForScrolling.onClick(menuButton);
					}
				}
			};
			searchButton = (ImageButton) app.findViewById(R.id.searchButton);
			searchButton.setSelected(search);
			searchButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					toggleSelected(v);
					// With no search active, a tap opens the dialog; with one active, a tap clears
					// the search text and relaunches the screen without a search.
					if (!search) {
						new SearchDialog(KotsaMain.this, selectedCategoryDTO,
								searchText, searchDialogListener, mapView).show();
					} else {
						search = false;
						searchText = null;
						doSearch();
					}

				}
			});
		}

	}

	private void bindLocateMeButton() {
		locateMeButton = (ImageButton) app.findViewById(R.id.myLocationButton);

		locateMeButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The map is centred on the user only when a GPS provider is available; otherwise
				// a toast asks for GPS or network.
				if (Utilities.hasGps(getApplicationContext())) {
					setUserLocationOnMap();
				} else {
					Utilities.showToast(
							getString(R.string.gps_network_connection_msg), Toast.LENGTH_LONG,
							KotsaMain.this, KotsaMain.this);
				}
			}

		});
	}

	private void setSelectedCategory(Integer categoryId) {
		for (RefCategoryDetailsDTO catDetails : categoryDetailList) {
			// Compares int values, not Integer objects, so equal ids always match; the first match
			// wins, and with no match the selection stays unchanged.
			if (categoryId.intValue() == catDetails.getCategoryDTO().getId().intValue()) {
				selectedCategoryDTO = catDetails.getCategoryDTO();
				break;
			}
		}
	}

	protected void initialiseMenu() {

		SideMenu.LeftMenuEventListener menuEvents = new SideMenu.LeftMenuEventListener() {

			@Override
			public void onMenuItemSelected(RefCategoryDTO category) {
				// Choosing a category ends any search, so the flags, the text and the search
				// button's selected state are all reset.
				selectedCategoryDTO = category;
				search = false;
				searchText = null;
				searchButton.setSelected(false);

				// Picking a category closes the slide-out menu on a phone; on a tablet the menu stands
				// beside the content. From any other menu type it forces map mode instead.
				if (leftMenuType == SideMenuType.Category) {
					if (!isTablet) {
						clickListenerForScrolling.onClick(menuButton);
					}
				} else {
					mapView = true;
				}

				onCategoryChanged();
			}

			@Override
			public void onMenuItemSelected(SideMenuType menuItemType) {
				Intent intent;
				switch (menuItemType) {
				case Planner:
					// For every section below, portrait picks the handset activity and any other
					// orientation the tablet one. The menu type name is passed on so the next
					// screen highlights its section, and finish removes this screen from the back
					// stack.
					if (SplashScreen.screenOrientation == Configuration.ORIENTATION_PORTRAIT) { // Handset
						intent = new Intent(KotsaMain.this, Planner.class);
					} else {
						intent = new Intent(KotsaMain.this, PlannerTab.class);
					}
					intent.putExtra(IntentKeys.leftMenuType,
							SideMenuType.Planner.toString());
					startActivity(intent);
					finish();
					break;

				case Transport:
					if (SplashScreen.screenOrientation == Configuration.ORIENTATION_PORTRAIT) { // Handset
						intent = new Intent(KotsaMain.this, Bus.class);
					} else {
						intent = new Intent(KotsaMain.this, BusTab.class);
					}
					intent.putExtra(IntentKeys.leftMenuType,
							SideMenuType.Transport.toString());
					startActivity(intent);
					finish();
					break;

				case ExchangeRate:
					if (SplashScreen.screenOrientation == Configuration.ORIENTATION_PORTRAIT) { // Handset
						intent = new Intent(KotsaMain.this, ExchangeRate.class);
					} else {
						intent = new Intent(KotsaMain.this,
								ExchangeRateTablet.class);
					}

					intent.putExtra(IntentKeys.leftMenuType,
							SideMenuType.ExchangeRate.toString());
					startActivity(intent);
					finish();
					break;

				case Emergency:
					if (SplashScreen.screenOrientation == Configuration.ORIENTATION_PORTRAIT) { // Handset
						intent = new Intent(KotsaMain.this, Emergency.class);
					} else {
						intent = new Intent(KotsaMain.this, EmergencyTablet.class);
					}
					intent.putExtra(IntentKeys.leftMenuType,
							SideMenuType.Emergency.toString());
					startActivity(intent);
					finish();
					break;

				case Information:
					if (SplashScreen.screenOrientation == Configuration.ORIENTATION_PORTRAIT) { // Handset
						intent = new Intent(KotsaMain.this, Info.class);
					} else {
						intent = new Intent(KotsaMain.this, InfoTablet.class);
					}
					intent.putExtra(IntentKeys.leftMenuType,
							SideMenuType.Information.toString());
					startActivity(intent);
					finish();
					break;

				case Recommendation:
					if (SplashScreen.screenOrientation == Configuration.ORIENTATION_PORTRAIT) { // Handset
						intent = new Intent(KotsaMain.this, Info.class);
					} else {
						intent = new Intent(KotsaMain.this, InfoTablet.class);
					}
					intent.putExtra(IntentKeys.leftMenuType,
							SideMenuType.Recommendation.toString());
					startActivity(intent);
					finish();
					break;

				case Share:
					if (SplashScreen.screenOrientation == Configuration.ORIENTATION_PORTRAIT) { // Handset
						intent = new Intent(KotsaMain.this,
								SharingListActivity.class);
						// Both share screens get the same extras; the image path is empty and the
						// share type is "media".
						intent.putExtra("planner", true);
					} else {
						intent = new Intent(KotsaMain.this,
								SharingListActivityTab.class);
						intent.putExtra("planner", true);
					}
					intent.putExtra(android.content.Intent.EXTRA_SUBJECT, "Kotsa");
					intent.putExtra(android.content.Intent.EXTRA_TEXT,
							getString(R.string.sharingMedia));
					intent.putExtra("imagePath", "");
					intent.putExtra("shareType", "media");
					intent.putExtra(IntentKeys.leftMenuType,
							SideMenuType.Share.toString());
					startActivity(intent);
					finish();
					break;

				case Route:
					// A route needs both a connection and GPS; the toast differs depending on
					// which one is missing, and this screen stays open in both cases.
					if (Utilities.hasWifi(getApplicationContext())) {
						if (Utilities.hasGps(getApplicationContext())) {
							if (SplashScreen.screenOrientation == Configuration.ORIENTATION_PORTRAIT) { // Handset
								intent = new Intent(KotsaMain.this,
										RouteActivity.class);
							} else {
								intent = new Intent(KotsaMain.this,
										RouteActivityTab.class);
							}
							intent.putExtra(IntentKeys.leftMenuType,
									SideMenuType.Route.toString());
							startActivity(intent);
							finish();
						} else {
							Utilities
									.showToast(
											getString(R.string.gps_network_connection_msg),
											Toast.LENGTH_LONG, KotsaMain.this, KotsaMain.this);
						}
					} else {
						Utilities.showToast(KotsaMain.this);
					}
					break;

				case SpeakCreole:
					if (SplashScreen.screenOrientation == Configuration.ORIENTATION_PORTRAIT) { // Handset
						intent = new Intent(KotsaMain.this,
								SpeakCreoleCategory.class);
					} else {
						intent = new Intent(KotsaMain.this,
								SpeakCreoleTablet.class);
					}
					intent.putExtra(IntentKeys.leftMenuType,
							SideMenuType.SpeakCreole.toString());
					startActivity(intent);
					finish();
					break;

				case Language:
					// Language is the only item that opens a dialog rather than a new screen;
					// settingsDialogListener handles the result.
					new SettingsDialog(KotsaMain.this, settingsDialogListener).show();
					break;

				case Download:
					if (Utilities.hasWifi(KotsaMain.this)) {
						// Checks the web service before opening the download preferences: the
						// progress dialog is created in onStart, so onError and onComplete can
						// only dismiss it after onStart has run.
						WebServiceStatusTask webServiceStatusTask = new WebServiceStatusTask(
								KotsaMain.this);
						webServiceStatusTask
								.setmListener(new WebServiceStatusTask.WebServiceStatusTaskListener() {

									@Override
									public void onStart() {
										progressDialog = new ProgressDialog(
												KotsaMain.this);
										progressDialog
												.setMessage(getString(R.string.loading));
										progressDialog.show();
									}

									@Override
									public void onError(String message) {
										progressDialog.dismiss();
									}

									@Override
									public void onComplete(Boolean result) {
										progressDialog.dismiss();
										// A true result opens download preferences marked as not
										// the first download; false keeps this screen and shows an
										// "unavailable" toast.
										if (result) {
											Intent intent;
											if (SplashScreen.screenOrientation == Configuration.ORIENTATION_PORTRAIT) {
												// Handset
												intent = new Intent(
														KotsaMain.this,
														DownloadPreferences.class);
												intent.putExtra(
														"downloadfirstTime",
														false);
											} else { // Tablet
												intent = new Intent(
														KotsaMain.this,
														DownloadPreferencesTab.class);
												intent.putExtra(
														"downloadfirstTime",
														false);
											}
											startActivity(intent);
											finish();
										} else {
											Utilities
													.showToast(
															getString(R.string.webserviceUnavailable),
															Toast.LENGTH_LONG, KotsaMain.this,
															KotsaMain.this);
										}
									}

								});
						webServiceStatusTask.execute((Void) null);
					} else {
						Utilities.showToast(KotsaMain.this);
					}
					break;

				}
			}
		};

		menuView = new SideMenu(this, menuEvents, categoryDetailList,
				leftMenuType, selectedCategoryDTO);

	}

	/**
	 * Chooses the next screen: in map mode, a connection gives the online map; without one, the
	 * offline map is used unless the map version is GMapType.None, in which case the list is
	 * shown. Example: map mode, no connection, version None, portrait gives KotSaList. List mode
	 * always gives the list screen.
	 */
	private void startMainActivity() {
		Intent intent;

		if (mapView) {
			if (Utilities.hasWifi(getApplicationContext())) {
				if (SplashScreen.screenOrientation == Configuration.ORIENTATION_PORTRAIT) {
					intent = new Intent(KotsaMain.this,
							OnlineMapActivity.class);
				} else {
					intent = new Intent(KotsaMain.this,
							OnlineMapActivityTab.class);
				}
			} else {
				if (!Utilities.getGmapVersion().equals(GMapType.None)) {
					if (SplashScreen.screenOrientation == Configuration.ORIENTATION_PORTRAIT) {
						intent = new Intent(KotsaMain.this,
								OfflineMapActivity.class);
					} else {
						intent = new Intent(KotsaMain.this,
								OfflineMapActivityTab.class);
					}
				} else {
					if (SplashScreen.screenOrientation == Configuration.ORIENTATION_PORTRAIT) {
						intent = new Intent(KotsaMain.this, KotSaList.class);
					} else {
						intent = new Intent(KotsaMain.this, KotSaListTab.class);
					}
				}
			}

		} else { // List View
			if (SplashScreen.screenOrientation == Configuration.ORIENTATION_PORTRAIT) {
				intent = new Intent(KotsaMain.this, KotSaList.class);
			} else {
				intent = new Intent(KotsaMain.this, KotSaListTab.class);
			}
		}

		// The next screen always opens with the Category menu, and it receives the current
		// category (-1 when none), the search state and the favorite flag.
		intent.putExtra(IntentKeys.leftMenuType,
				SideMenuType.Category.toString());
		intent.putExtra(IntentKeys.categoryId, selectedCategoryDTO == null ? -1
				: selectedCategoryDTO.getId().intValue());
		intent.putExtra(IntentKeys.search, search);
		intent.putExtra(IntentKeys.searchText, searchText);
		intent.putExtra(IntentKeys.favorite, favorite);
		startActivity(intent);
		finish();
	}

	/**
	 * This and the hooks below are meant to be overridden; in this class each one just relaunches
	 * through startMainActivity.
	 */
	protected void onCategoryChanged() {
		// Override in inherited classes
		startMainActivity();
	}

	protected void doSearch() {
		if (selectedCategoryDTO == null) {
			menuView.clearSelectedItems();
		}
		startMainActivity();
	}

	protected void doFavorite() {
		startMainActivity();
	}

	/**
	 * Asking for the user's location forces map mode, so the relaunch goes to a map screen.
	 */
	protected void setUserLocationOnMap() {
		// Override in inherited classes
		// Handle when a user set its location on a map
		mapView = true;
		startMainActivity();
	}

	protected void onUserLocationSet() {
		// Override in inherited classes
		// Handle when a user set its location on a map
		toggleSelected(locateMeButton);
		locateMeButton.setSelected(false);
	}

	/**
	 * MapActivity requires this; this class never shows a route, so it returns false.
	 */
	protected boolean isRouteDisplayed() {
		// Override in inherited classes
		// Return whether or not a routing is displayed on map
		return false;
	}

	/**
	 * Static nested class, so it works only through the static menuOut and menuButton fields; it
	 * slides the menu in or out and keeps the button background in step.
	 */
	static class ClickListenerForScrolling implements View.OnClickListener {

		HorizontalScrollView scrollView;
		View menu;

		public ClickListenerForScrolling(HorizontalScrollView scrollView,
				View menu) {
			super();
			this.scrollView = scrollView;
			this.menu = menu;
		}

		@Override
		public void onClick(View v) {
			toggleSelected(v);

			// Scrolling to x = menuWidth hides the menu, and x = 0 shows it; with a 300-pixel
			// menu, closing scrolls to 300.
			int menuWidth = menu.getMeasuredWidth();
			// Ensure menu is visible
			menu.setVisibility(View.VISIBLE);

			if (!menuOut) {
				// Scroll to 0 to reveal menu
				scrollView.smoothScrollTo(0, 0);
				menuButton
						.setBackgroundResource(R.drawable.top_menu_selected);
			} else {
				// Scroll to menuWidth so menu isn't on screen.
				scrollView.smoothScrollTo(menuWidth, 0);
				menuButton.setBackgroundResource(R.drawable.top_menu_default);
			}
			// The flag flips after the scroll has started, so during the branch above it still
			// describes the state before the click.
			menuOut = !menuOut;
		}
	}

	/**
	 * Sizes the scroll container's children: each child gets the full size except index 0, the
	 * menu, which is made narrower so part of the content stays visible beside it.
	 */
	static class SizeCallbackForMenu implements MyHorizontalScrollView.SizeCallback {
		int btnWidth;
		View btnSlide;

		public SizeCallbackForMenu(View btnSlide) {
			super();
			this.btnSlide = btnSlide;
		}

		@Override
		public void onGlobalLayout() {
			// btnWidth stays 0 until layout has measured the button.
			btnWidth = btnSlide.getMeasuredWidth();
		}

		@Override
		public void getViewSize(int idx, int w, int h, int[] dims) {
			dims[0] = w;
			dims[1] = h;
			final int menuIdx = 0;
			if (idx == menuIdx) {
				// Example: w = 480 and a 60-pixel button give a 400-pixel menu, leaving 80 pixels
				// of content on screen.
				dims[0] = w - btnWidth - 20;
			}

		}
	}

	private static void toggleSelected(View v) {
		if (v.isSelected()) {
			v.setSelected(false);
		} else {
			v.setSelected(true);
		}
	}

	/**
	 * Back closes an open phone menu first. Otherwise: backToActivity finishes; a non-Category
	 * menu switches to the Category map/list screen; in the Category menu, list mode outside
	 * offline mode switches to map, and anything else finishes.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean ret = false;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (menuOut && !isTablet) {
				clickListenerForScrolling.onClick(menuButton);
			} else {
				if (backToActivity) {
					finish();
				} else {
					if (leftMenuType != SideMenuType.Category) {
						onMapListButtonClicked();
					} else if (leftMenuType == SideMenuType.Category) {
						if (!mapView && APPMODE != AppMode.Offline) {
							onMapListButtonClicked();
						} else {
							finish();
						}
					} else {
						finish();
					}
				}
			}
			// Back is always consumed here, so the framework's default back handling never runs;
			// other keys go to the superclass.
			ret = true;
		} else {
			ret = super.onKeyDown(keyCode, event);
		}
		return ret;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Rebinding resets menuOut and reattaches the button listeners after a started screen
		// returns, for example the client products screen.
		bindTopMenu();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
        finish();
	}
	
	/**
	 * Retrieve the dpi dynamically
	 */	
	public void getMetric(){
		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);

		float xdpi =  metrics.xdpi;
		float ydpi = metrics.ydpi;
		  System.out.println("metrics " + metrics);             
		 System.out.println("xdpi "+ xdpi);
		 System.out.println("ydpi "+ ydpi);
	}
	
	/**
	 * Static and true until the first onCreate clears it, which limits the automatic menu
	 * slide-out to that first instance.
	 */
	public static Boolean onStart = true;
}
