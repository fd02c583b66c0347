/*
 * Static helpers for an Android app, with no state of their own beyond
 * SplashScreen.externalCacheDir. They style views with an asset font and inflate custom toast and
 * alert layouts. They check connectivity, GPS and screen size, and format addresses, names, times,
 * ratings and the current date. Two methods do spherical-earth geometry with radius 6371 km: a
 * point-to-point distance and a bounding box around a point. The rest inspect or clear folders
 * under the cache directory.
 */
package mu.astek.kotsa.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Typeface;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.maps.GeoPoint;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import mu.astek.kotsa.R;
import mu.astek.kotsa.dto.AddressDTO;
import mu.astek.kotsa.dto.CoordinatesDTO;
import mu.astek.kotsa.enums.GMapType;
import mu.astek.kotsa.splashscreen.SplashScreen;

public class Utilities {

	/**
	 * Inflates toast_layout into the activity's toast_layout_root, sets the text, and applies the
	 * asset font to every text view in the inflated view tree. It then shows the toast centred.
	 */
	public static void showToast(CharSequence text, int duration, Context ctx,
			Activity activity) {

		ViewGroup viewGroup = (ViewGroup) activity
				.findViewById(R.id.toast_layout_root);
		LayoutInflater inflater = (LayoutInflater) ctx
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View layout = inflater.inflate(R.layout.toast_layout, viewGroup);
		
		TextView toastView = (TextView) layout.findViewById(R.id.text);
		toastView.setText(text);
		applyTypeface(getParentView(layout), getTypeface(ctx));

		Toast toast = new Toast(ctx);
		toast.setDuration(duration);
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.setView(layout);
		toast.show();

	}

	/**
	 * Despite the name, it returns true for any active network that is connected or connecting,
	 * whatever its type.
	 */
	public static boolean hasWifi(Context ctx) {
		ConnectivityManager cm = (ConnectivityManager) ctx
				.getSystemService(Context.CONNECTIVITY_SERVICE);

		NetworkInfo ni = cm.getActiveNetworkInfo();

		if (ni == null || !ni.isConnectedOrConnecting()) {
			return false;
		} else {
			return true;
		}
	}

	/**
	 * 
	 * @param ctx
	 * @return true if the gps provider is enabled
	 */
	public static boolean hasGps(Context ctx) {
		LocationManager loc = (LocationManager) ctx
				.getSystemService(Context.LOCATION_SERVICE);
		return loc.isProviderEnabled(LocationManager.GPS_PROVIDER);

	}

	/**
	 * Method is used to get the font for the application.
	 * @param context
	 * @return Typeface
	 */
	public static Typeface getTypeface(Context context) {
		return Typeface.createFromAsset(context.getAssets(),
				"DroidSans.ttf");
	}

	/**
	 * Returns null for a null view instead of throwing.
	 */
	public static ViewGroup getParentView(View view) {
		ViewGroup parent = null;
		if (view != null) {
			parent = (ViewGroup) view.getRootView();
		}
		return parent;
	}

	/**
	 * Method is to make style change for spinner text 
	 * @param spinnerText
	 * @param context
	 */
	public static void styleSpinner(TextView spinnerText, Context context) {
		spinnerText.setTypeface(getTypeface(context));
		spinnerText.setTextSize(14);
	}

	/**
	 * Walks the tree depth-first, recursing into every nested ViewGroup. The font is applied to
	 * leaf views of the listed text types, and null children are skipped.
	 */
	public static void applyTypeface(ViewGroup root, Typeface typeFace) {
		if (root != null) {
			int vgCount = root.getChildCount();

			for (int i = 0; i < vgCount; i++) {
				if (root.getChildAt(i) != null) {
					if (root.getChildAt(i) instanceof ViewGroup) {
						applyTypeface((ViewGroup) root.getChildAt(i), typeFace);
					} else {
						View view = root.getChildAt(i);
						if (view instanceof TextView) {
							((TextView) view).setTypeface(typeFace);
						} else if (view instanceof EditText) {
							((EditText) view).setTypeface(typeFace);
						} else if (view instanceof Button) {
							((Button) view).setTypeface(typeFace);
						}
					}
				}
			}

		}
	}

	/**
	 * Looks only at direct children, so buttons inside nested groups keep their style. CheckBox is
	 * a Button subclass and is left out on purpose by the type test.
	 */
	public static void applyButtonTint(ViewGroup root) {
		if (root != null) {
			int vgCount = root.getChildCount();

			for (int i = 0; i < vgCount; i++) {
				if (root.getChildAt(i) != null) {
					View view = root.getChildAt(i);
					if (view instanceof Button && !(view instanceof CheckBox)) {
						((Button) view).setBackgroundResource(R.drawable.bg_slice);
						((Button) view).setTextColor(Color.BLACK);
					}
				}
			}
		}
	}

	public static String getFormattedAddress(AddressDTO address, Context context) {

		return getAddress(address.getAddress1(), address.getAddress2(),
				address.getAddress3(), context);
	}

	/**
	 * Joins the non-empty parts with one space each, so ("12 Main", null, "Town") gives "12 Main
	 * Town". If the first part is empty the result starts with a space, as in " B C". If every
	 * part is empty it returns the notAvailable string.
	 */
	public static String getAddress(String address1, String address2,
			String address3, Context context) {
		StringBuffer address = new StringBuffer("");
		if (address1 != null && !address1.equals("")) {
			address.append(address1);
		}
		if (address2 != null && !address2.equals("")) {
			address.append(" ").append(address2);
		}
		if (address3 != null && !address3.equals("")) {
			address.append(" ").append(address3);
		}

		if (address.toString().equals("")) {
			address.append(context.getString(R.string.notAvailable));
		}

		return address.toString();

	}

	/**
	 * Haversine distance in kilometres between two points given in millionths of a degree. Two
	 * points one degree of latitude apart give about 6371 * π / 180 ≈ 111.2 km.
	 */
	public static double getRadius(GeoPoint StartP, GeoPoint EndP) {
		int r = 6371;// radius of earth in km
		double lat1 = StartP.getLatitudeE6() / 1E6;
		double lon1 = StartP.getLongitudeE6() / 1E6;
		double lat2 = EndP.getLatitudeE6() / 1E6;
		double lon2 = EndP.getLongitudeE6() / 1E6;
		double dLat = Math.toRadians((lat2 - lat1));
		double dLon = Math.toRadians((lon2 - lon1));
		lat1 = Math.toRadians(lat1);
		lat2 = Math.toRadians(lat2);
		double a = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(lat1)
				* Math.cos(lat2) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
		double c = 2 * Math.asin(Math.sqrt(a));
		return r * c;
	}

	/**
	 * Projects the point by distance km due north, east, south and west with the spherical
	 * destination formula. It returns a two-element list: the first element holds the minimum
	 * latitude and longitude, the second the maximum. At latitude 0 with distance 111.19, distance
	 * / R is one degree, so the box is ±1° in both latitude and longitude.
	 */
	public static List<CoordinatesDTO> calculateAreaCoordinates(
			Double distance, CoordinatesDTO coordinates) {
		List<CoordinatesDTO> coordinateResult = new ArrayList<CoordinatesDTO>();

		Double latitude = coordinates.getLatitude();
		Double longitude = coordinates.getLongitude();

		Double minLatitude = 0.00;
		Double minLongitude = 0.00;
		Double maxLatitude = 0.00;
		Double maxLongitude = 0.00;

		Double R = 6371.00;

		Double deg2rad = Math.PI / 180;

		Double lat0, lat180, lng90, lat270, lng270;

		// due north: temporarily calculate max latitude

		lat0 = (Math.asin(Math.sin(latitude * deg2rad) * Math.cos(distance / R)
				+ Math.cos(latitude * deg2rad) * Math.sin(distance / R)
				* Math.cos(0 * deg2rad)))
				* 180 / Math.PI;

		maxLatitude = lat0;

		// due south: temporarily calculate min latitude

		lat180 = (Math.asin(Math.sin(latitude * deg2rad) * Math.cos(distance
				/ R)
				+ Math.cos(latitude * deg2rad)
				* Math.sin(distance / R)
				* Math.cos(180 * deg2rad)));

		minLatitude = lat180 * 180 / Math.PI;

		// due east:

		lng90 = (Math.asin(Math.sin(latitude * deg2rad) * Math.cos(distance / R)
				+ Math.cos(latitude * deg2rad) * Math.sin(distance / R)
				* Math.cos(90 * deg2rad)))
				* 180 / Math.PI;

		maxLongitude = longitude
				+ Math.atan2(Math.sin(90 * deg2rad) * Math.sin(distance / R)
						* Math.cos(latitude * deg2rad),
						Math.cos(distance / R)
								- Math.sin(latitude * deg2rad)
								* Math.sin(lng90 * deg2rad))
				* 180 / Math.PI;

		// due west:

		lng270 = (Math.asin(Math.sin(latitude * deg2rad)
				* Math.cos(distance / R) + Math.cos(latitude * deg2rad)
				* Math.sin(distance / R) * Math.cos(270 * deg2rad)))
				* 180 / Math.PI;

		minLongitude = longitude
				+ Math.atan2(Math.sin(270 * deg2rad) * Math.sin(distance / R)
						* Math.cos(latitude * deg2rad),
						Math.cos(distance / R)
								- Math.sin(latitude * deg2rad)
								* Math.sin(lng270 * deg2rad))
				* 180 / Math.PI;

		// Callers depend on this order: the minimum corner is added first and the maximum corner
		// second.
		CoordinatesDTO coordinate1 = new CoordinatesDTO();
		CoordinatesDTO coordinate2 = new CoordinatesDTO();

		coordinate1.setLatitude(minLatitude);
		coordinate1.setLongitude(minLongitude);

		coordinate2.setLatitude(maxLatitude);
		coordinate2.setLongitude(maxLongitude);

		coordinateResult.add(coordinate1);
		coordinateResult.add(coordinate2);

		return coordinateResult;
	}

	/**
	 * Method to display an alert
	 * 
	 * @param context
	 * @param title
	 * @param text
	 * @param activity
	 */
	public static void showAlert(Context context, String title, String text,
			Activity activity) {
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View layout = inflater
				.inflate(R.layout.alert_layout,
						(ViewGroup) activity
								.findViewById(R.id.alert_layout_root));

		TextView textViewTitle = (TextView) layout
				.findViewById(R.id.textViewTitle);
		TextView textViewText = (TextView) layout
				.findViewById(R.id.textViewText);

		textViewTitle.setText(title);
		textViewText.setText(text);

		textViewTitle.setTypeface(getTypeface(context));
		textViewText.setTypeface(getTypeface(context));

		AlertDialog.Builder alert = new AlertDialog.Builder(context);
		alert.setView(layout);
		alert.show();
	}

	public static void showToast(Context ctx) {
		Toast connectivityToast = Toast.makeText(ctx,
				ctx.getString(R.string.internetConMsg), Toast.LENGTH_LONG);
		connectivityToast.setGravity(Gravity.CENTER, 0, 0);
		connectivityToast.show();

	}

	public static void showToastConnection(Context ctx) {
		Toast connectivityToast = Toast.makeText(ctx,
				ctx.getString(R.string.internetErrorMsg), Toast.LENGTH_LONG);
		connectivityToast.setGravity(Gravity.CENTER, 0, 0);
		connectivityToast.show();

	}

	/**
	 * inputVal must be non-empty; an empty string makes substring(0, 1) throw.
	 */
	public static String toProperCase(String inputVal) {
		// Uppercase first letter, lowercase the rest.

		return inputVal.substring(0, 1).toUpperCase()
				+ inputVal.substring(1).toLowerCase();
	}

	/**
	 * The folder "16" is tested before "15", so Full wins when both exist. Light is returned only
	 * when just "15" is present.
	 */
	public static GMapType getGmapVersion() {
		GMapType gMapType = GMapType.None;
		String pathFull = SplashScreen.externalCacheDir + "/Kotsa/Gmap/"
				+ "tiles/Google Maps/16";
		String pathLite = SplashScreen.externalCacheDir + "/Kotsa/Gmap/"
				+ "tiles/Google Maps/15";
		try {
			File dirFull = new File(pathFull);
			File dirLite = new File(pathLite);

			if (dirFull.isDirectory()) {
				gMapType = GMapType.Full;
			} else if (dirLite.isDirectory()) {
				gMapType = GMapType.Light;
			}

		} catch (Exception ex) {
			gMapType = GMapType.None;
		}
		return gMapType;

	}

	/**
	 * Collapses runs of whitespace and capitalises each word, so "  jOHN   smith " becomes "John
	 * Smith". An empty string or "null" returns the literal "null". An input of only spaces splits
	 * into one empty word, and substring then throws.
	 */
	public static String properName(String word) {
		String finalName = "";
		if (!word.equals("") && !word.equals("null")) {
			String[] words = word.replaceAll("\\s+", " ").trim().split("\\s");
			for (int i = 0; i < words.length; i++) {
				if (i > 0) {
					finalName = finalName + " ";
				}
				finalName = finalName + words[i].substring(0, 1).toUpperCase()
						+ words[i].substring(1).toLowerCase();
			}
		} else {
			finalName = "null";
		}
		return finalName;
	}

	public static String getStars(String rating) {
		String star = "\u2605";
		String subCat = "";
		boolean isStar = false;
		if (rating != null) {
			if (rating.toUpperCase().contains("STAR")
					|| rating.toUpperCase().contains("ETOILE")) {
				isStar = true;
			}

			// Keeps only digits, so "3 Stars" or "3 etoiles" becomes three star characters.
			// Ratings without either word or without a digit are returned as given, and null
			// gives "".
			String numberOnly = rating.replaceAll("[\\D]", "");
			if (!isStar || numberOnly.length() == 0) {
				subCat = subCat + rating;
			} else {
				// The digits are joined before parsing, so "3.5 stars" yields 35 stars. A digit
				// run too long for an int throws NumberFormatException.
				int num = Integer.parseInt(numberOnly);
				for (int i = 0; i < num; i++) {
					subCat = subCat + star;
				}
			}
		}
		return subCat;

	}

	
	/**
	 * Keeps the first two colon-separated fields, so "14:30:00" becomes "14:30". Input without a
	 * colon throws ArrayIndexOutOfBoundsException.
	 */
	public static String formatTime(String myTime) {

		String[] myTimes = myTime.split(":");
		return myTimes[0] + ":" + myTimes[1];
	}

	/**
	 * True for the large and xlarge size classes; isLargeScreen below applies the same test.
	 */
	public static boolean isTablet(Context context) {
		return (context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
	}

	public static void setActivityOrientation(Activity activity,
			int preferenceOrientation) {
		// Any value other than landscape or portrait follows the sensor. The orientation is only
		// set when it differs from the current request.
		if (preferenceOrientation == Configuration.ORIENTATION_LANDSCAPE) {
			if (activity.getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE)
				activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);

		} else if (preferenceOrientation == Configuration.ORIENTATION_PORTRAIT) {
			if (activity.getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
				activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		} else {
			if (activity.getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_SENSOR)
				activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
		}
	}

	public static boolean isLargeScreen(Context context) {
		return (context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
	}

	public static int getPixelDensity(Activity activity) {
		DisplayMetrics metrics = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
		return metrics.densityDpi;
	}

	/**
	 * Deletes only the direct children and keeps the folder itself. File.delete fails without an
	 * exception on a non-empty subfolder, so such folders remain.
	 */
	public static void deleteContents(String path) {
		File dir = new File(path);
		if (dir.isDirectory()) {
			String[] children = dir.list();
			for (int i = 0; i < children.length; i++) {
				new File(dir, children[i]).delete();
			}
		}
	}

	/**
	 * Month and day are not zero-padded, so the fifth day of the third month ends in "-3-5".
	 */
	public static String getCurrentDate() {
		Calendar c = Calendar.getInstance();
		String year = Integer.toString(c.get(Calendar.YEAR));

		// Calendar.MONTH is zero-based
		String month = Integer.toString(c.get(Calendar.MONTH) + 1);
		String date = Integer.toString(c.get(Calendar.DATE));

		return year + "-" + month + "-" + date;
	}

	/**
	 * The text "null" in any letter case also counts as empty, while a string of spaces does not.
	 */
	public static Boolean isNullOrEmpty(String value) {
		Boolean isEmpty = true;

		if (value == null || value.equalsIgnoreCase("")
				|| value.equalsIgnoreCase("null")) {
			isEmpty = true;
		} else {
			isEmpty = false;
		}

		return isEmpty;
	}
	
	/**
	 * Call Intent to make a phone call
	 * 
	 * @param phoneNumber
	 */
	public static void call(String phoneNumber, Activity activity) {
		try {
			Intent callIntent = new Intent(Intent.ACTION_CALL);
			callIntent.setData(Uri.parse("tel:" + phoneNumber));
			activity.startActivity(callIntent);

		} catch (ActivityNotFoundException activityException) {
			Log.e("", "Call failed", activityException);
		}
	}
}
