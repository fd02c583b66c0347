/*
 * openShare registers four fake apps that take a text/plain ACTION_SEND, opens the details of
 * Restaurants client 1 through ClientProductsTest.openClient, presses its share button and returns
 * the share screen's target list. labels reads each target's label, and openFacebook clicks the
 * target labelled Facebook and waits for FacebookShareEvent. The tests check that the list is
 * sorted without Bluetooth, what the Mail target's intent carries, and the Facebook post's
 * success, cancel and error outcomes, chosen through Facebook.nextAuthorizeOutcome.
 */
package mu.astek.kotsa.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPackageManager;

import com.facebook.android.Facebook;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.widget.ListView;
import host.AppTest;
import host.Host;
import mu.astek.kotsa.R;
import mu.astek.kotsa.clientproducts.ClientProductsTest;
import mu.astek.kotsa.facebook.FacebookShareEvent;

/**
 * Sharing a client from its details: the send targets, a send, and the Facebook post.
 */
public class ShareTest extends AppTest {

	@Test
	public void theSendTargetsAreSortedWithoutBluetoothAndOneGetsTheSubjectAndText() throws Exception {
		ListView targets = openShare();

		// Four apps were registered, but Bluetooth is left out and the other three are sorted by
		// label.
		assertEquals(Arrays.asList("Chat", "Facebook", "Mail"), labels(targets));
		// Position 2 of the sorted list is Mail.
		shadowOf(targets).performItemClick(2);
		// getNextStartedActivity gives the intent the share screen started for the clicked target.
		Intent send = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals(new ComponentName("com.example.mail", "com.example.mail.Compose"), send.getComponent());
		assertEquals("Kotsa", send.getStringExtra(Intent.EXTRA_SUBJECT));
		assertEquals("I visited Creole Kitchen on Kotsa", send.getStringExtra(Intent.EXTRA_TEXT));
	}

	@Test
	public void facebookSignsInAndPostsTheText() throws Exception {
		Activity post = openFacebook(openShare());

		// The share text reaches the Facebook screen as its "wallPost" extra.
		assertEquals("I visited Creole Kitchen on Kotsa", post.getIntent().getStringExtra("wallPost"));
		post.findViewById(R.id.btn_post).performClick();
		// The post goes out on its own thread, off the UI thread.
		Host.check(Host.runUntil(5000, () -> Host.toast() != null), "the post's outcome shows");
		assertEquals("Posted on your Facebook wall.", Host.toast());
		assertTrue(post.isFinishing());
	}

	@Test
	public void aCancelledOrFailedFacebookSignInSaysSoAndCloses() throws Exception {
		ListView targets = openShare();
		Activity share = Host.current;

		// The static outcome is set before the Facebook screen opens; "cancel" and then "error"
		// each give their own toast and close the screen.
		Facebook.nextAuthorizeOutcome = "cancel";
		Activity post = openFacebook(targets);
		post.findViewById(R.id.btn_post).performClick();
		assertEquals("Facebook login cancelled.", Host.toast());
		assertTrue(post.isFinishing());

		// The share screen is made current again, because the closed post screen was still
		// current.
		Host.current = share;
		Facebook.nextAuthorizeOutcome = "error";
		post = openFacebook(targets);
		post.findViewById(R.id.btn_post).performClick();
		assertEquals("Facebook login failed.", Host.toast());
		assertTrue(post.isFinishing());
	}

	/**
	 * A few apps that take a text to send, then client 1's share screen; its list of targets.
	 */
	private static ListView openShare() throws Exception {
		ShadowPackageManager packages = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
		// Each entry holds a package, an activity class and the label that the list shows.
		String[][] apps = { { "com.example.mail", "com.example.mail.Compose", "Mail" },
				{ "com.facebook.katana", "com.facebook.katana.ShareLinkActivity", "Facebook" },
				{ "com.android.bluetooth", "com.android.bluetooth.opp.BluetoothOppLauncherActivity", "Bluetooth" },
				{ "com.example.chat", "com.example.chat.Send", "Chat" } };
		for (String[] app : apps) {
			ComponentName name = new ComponentName(app[0], app[1]);
			// Each activity is given its label and a filter for ACTION_SEND with the default
			// category and text/plain, so a plain-text send resolves to it.
			ActivityInfo info = packages.addActivityIfNotPresent(name);
			info.nonLocalizedLabel = app[2];
			IntentFilter filter = new IntentFilter(Intent.ACTION_SEND);
			filter.addCategory(Intent.CATEGORY_DEFAULT);
			filter.addDataType("text/plain");
			packages.addIntentFilterForActivity(name, filter);
		}
		Activity details = ClientProductsTest.openClient(Host.downloaded(), "Restaurants", 1);
		details.findViewById(R.id.shareButton).performClick();
		Host.check(Host.runUntil(5000, () -> Host.current instanceof ShareActivity), "the share screen opens");
		return (ListView) Host.current.findViewById(R.id.list);
	}

	private static Activity openFacebook(ListView targets) {
		// The target is found by its label, so the click does not depend on where sorting puts it.
		shadowOf(targets).performItemClick(labels(targets).indexOf("Facebook"));
		Host.check(Host.runUntil(5000, () -> Host.current instanceof FacebookShareEvent), "the Facebook screen opens");
		return Host.current;
	}

	private static List<String> labels(ListView targets) {
		PackageManager pm = targets.getContext().getPackageManager();
		List<String> labels = new ArrayList<String>();
		for (int i = 0; i < targets.getCount(); i++) {
			// Each list item is a ResolveInfo, and its label is loaded through the package
			// manager.
			labels.add(((ResolveInfo) targets.getItemAtPosition(i)).loadLabel(pm).toString());
		}
		return labels;
	}
}
