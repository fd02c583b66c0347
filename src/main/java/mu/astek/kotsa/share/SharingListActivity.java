package mu.astek.kotsa.share;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.util.Collections;
import java.util.List;

import mu.astek.kotsa.KotsaMain;
import mu.astek.kotsa.R;
import mu.astek.kotsa.facebook.FacebookShareEvent;
import mu.astek.kotsa.facebook.FacebookShareEventTab;
import mu.astek.kotsa.splashscreen.SplashScreen;

/**
 * Sharing list: Lists the applications that can share a text or an image.
 * 
 */
public class SharingListActivity extends KotsaMain {
	/**
	 * Passed as EXTRA_TITLE on every targeted send intent built on click.
	 */
	private static String SHARE_TITLE = "Share via";
	private static String SHARE_TYPE_TEXT = "text";
	private static String SHARE_TYPE_MEDIA = "media";
	/**
	 * Set only for non-text shares, and read when a media item is clicked.
	 */
	private String imagePath;
	private String subject;
	private String message;
	private String type;
	View kotsaListView;
	AppAdapter adapter = null;
	/**
	 * Read from the "planner" extra, which defaults to true when it is absent; it decides whether
	 * Back finishes this activity.
	 */
	private boolean planner = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		planner = getIntent().getBooleanExtra("planner", true);

		LinearLayout contentView = (LinearLayout) findViewById(R.id.contentView);
		// The inflated share list is appended into the existing contentView container rather than
		// replacing the activity's content.
		kotsaListView = LayoutInflater.from(this).inflate(R.layout.share_list, null);
		contentView.addView(kotsaListView);
		ListView listView = (ListView) kotsaListView.findViewById(R.id.list);

		Intent callingIntent = getIntent();
		// The subject, text and shareType extras are required, because toString is called on each
		// and a missing extra throws a NullPointerException here.
		subject = callingIntent.getStringExtra(Intent.EXTRA_SUBJECT).toString();
		message = callingIntent.getStringExtra(Intent.EXTRA_TEXT).toString();
		type = callingIntent.getStringExtra("shareType").toString();
		PackageManager pm = getPackageManager();

		Intent intent = new Intent(Intent.ACTION_SEND, null);
		if (type.equals(SHARE_TYPE_TEXT)) {
			intent.setType("text/plain");
		} else {
			intent.setType("image/*");
			// Media shares must also carry an "imagePath" extra, for the same reason.
			imagePath = callingIntent.getStringExtra("imagePath").toString();
		}

		// Only activities that answer this send intent with the MIME type set above are listed.
		List<ResolveInfo> launchables = pm.queryIntentActivities(intent, 0);

		// Sorts the activities alphabetically by each app's display label.
		Collections.sort(launchables, new ResolveInfo.DisplayNameComparator(pm));

		/**
		 * Remove the Bluetooth activity from sharing
		 */
		for (ResolveInfo ri : launchables) {

			// Removing inside the for-each works only because the loop breaks right after, since
			// continuing would throw a ConcurrentModificationException; so each of these loops
			// removes at most one match.
			if (ri.activityInfo.name.equals("com.android.bluetooth.opp.BluetoothOppLauncherActivity")
					|| ri.activityInfo.name.equals("com.broadcom.bt.app.opp.OppLauncherActivity")) {
				// remove this activity from the list
				launchables.remove(ri);
				// at least one is removed so break the loop
				break;
			}
		}
		
		/**
		 * Remove the DLNA activity from sharing
		 */
		for (ResolveInfo ri : launchables) {

			if (ri.activityInfo.name.equals("com.sec.android.app.dlna.ui.AddinActivity")) {
				// remove this activity from the list
				launchables.remove(ri);
				// at least one is removed so break the loop
				break;
			}
		}
		
		/**
		 * Remove the file transfer activity from sharing
		 */
		for (ResolveInfo ri : launchables) {

			if (ri.activityInfo.name.equals("com.sec.android.app.FileTransferClient.FTCDeviceListActivity")) {
				// remove this activity from the list
				launchables.remove(ri);
				// at least one is removed so break the loop
				break;
			}
		}

		// The adapter is kept in a field so that the click handler can map a position back to its
		// ResolveInfo.
		adapter = new AppAdapter(pm, launchables);
		listView.setAdapter(adapter);
		listView.getSelectedItemId();
		listView.setOnItemClickListener(new ListView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

				ResolveInfo launchable = adapter.getItem(position);
				ActivityInfo activity = launchable.activityInfo;
				// Targets the exact package and activity the user chose, so Android shows no
				// chooser.
				ComponentName name = new ComponentName(activity.applicationInfo.packageName, activity.name);
				try {
					if (type.equals(SHARE_TYPE_TEXT)) {
						// The Facebook link sharer is not launched; the message goes to the app's
						// own Facebook screen as the "wallPost" extra.
						if (activity.name.equals("com.facebook.katana.ShareLinkActivity")) {
							Intent fbIntent;
							
							// Portrait uses FacebookShareEvent, and any other orientation recorded
							// by SplashScreen uses the Tab variant.
							if (SplashScreen.screenOrientation == Configuration.ORIENTATION_PORTRAIT) {
								fbIntent = new Intent(SharingListActivity.this, FacebookShareEvent.class);
							} else {
								fbIntent = new Intent(SharingListActivity.this, FacebookShareEventTab.class);
							}
							fbIntent.putExtra("wallPost", message);
							startActivity(fbIntent);

						} else {
							Intent shareIntent = new Intent(Intent.ACTION_SEND);
							shareIntent.putExtra(Intent.EXTRA_SUBJECT, subject);
							shareIntent.putExtra(Intent.EXTRA_TEXT, message);
							shareIntent.addCategory(Intent.CATEGORY_LAUNCHER);
							// NEW_TASK together with RESET_TASK_IF_NEEDED starts the chosen app in
							// its own task.
							shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
							shareIntent.setComponent(name);
							shareIntent.putExtra(Intent.EXTRA_TITLE, SHARE_TITLE);
							startActivity(shareIntent);
						}
					} else if (type.equals(SHARE_TYPE_MEDIA)) {
						Intent shareIntent = new Intent(Intent.ACTION_SEND);
						shareIntent.addCategory(Intent.CATEGORY_LAUNCHER);
						shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
						shareIntent.setComponent(name);
						shareIntent.putExtra(Intent.EXTRA_TITLE, SHARE_TITLE);
						shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(imagePath)));
						shareIntent.putExtra(Intent.EXTRA_SUBJECT, subject);
						shareIntent.putExtra(Intent.EXTRA_TEXT, message);
						startActivity(shareIntent);
					}
					
				} catch (Exception e) {
					// Any exception thrown while starting the target, such as
					// ActivityNotFoundException, shows a short sharingNotSupported toast instead.
					Toast.makeText(getApplicationContext(), getResources().getString(R.string.sharingNotSupported), Toast.LENGTH_SHORT).show();
				}
			}
		});
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean returnValue = true;
		// Back finishes this activity only when planner is false; in every other case, and for
		// every other key, the superclass decides.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (!planner) {
				finish();
			} else {
				returnValue = super.onKeyDown(keyCode, event);
			}
		} else {
			returnValue = super.onKeyDown(keyCode, event);
		}
		return returnValue;
	}

	/**
	 * Shows each ResolveInfo as a row with its app label and icon, loaded through the stored
	 * PackageManager.
	 */
	class AppAdapter extends ArrayAdapter<ResolveInfo> {

		private PackageManager pm = null;

		AppAdapter(PackageManager pm, List<ResolveInfo> apps) {
			super(SharingListActivity.this, R.layout.row, apps);
			this.pm = pm;
		}

		/**
		 * An overridden getView() method is used in this custom class rather
		 * than a custom ListView component
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Recycled rows are reused, and only a null convertView inflates a new row; bindView
			// then overwrites both widgets.
			if (convertView == null) {
				convertView = newView(parent);
			}

			bindView(position, convertView);

			return (convertView);
		}

		/** This method inflates a new row View from a layout **/
		private View newView(ViewGroup parent) {
			return (getLayoutInflater().inflate(R.layout.row, parent, false));
		}

		/** This method binds a row’s data to the row View’s widgets **/
		private void bindView(int position, View row) {
			TextView label = (TextView) row.findViewById(R.id.label);
			label.setText(getItem(position).loadLabel(pm));
			ImageView icon = (ImageView) row.findViewById(R.id.icon);
			icon.setImageDrawable(getItem(position).loadIcon(pm));
		}
	}

}
