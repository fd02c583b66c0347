/*
 * Posts the text passed in the launching intent's "wallPost" extra to the user's Facebook feed.
 * onCreate builds the Facebook client from the app id resource and styles the post button, and
 * share starts an authorization asking for publish permission. When login completes, the token and
 * expiry are saved to private preferences and the post runs on a background thread. The outcome is
 * reported through toasts on the UI thread. A login error, a cancel or any post outcome finishes
 * the activity.
 */
package mu.astek.kotsa.facebook;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.facebook.android.DialogError;
import com.facebook.android.Facebook;
import com.facebook.android.FacebookError;

import mu.astek.kotsa.R;
import mu.astek.kotsa.utils.Utilities;

public class FacebookShareEvent extends Activity {

	private Facebook mFacebook;
	/**
	 * Keys for the token and expiry inside the KEY preference file, which is private to the app.
	 */
	private static final String TOKEN = "access_token";
	private static final String EXPIRES = "expires_in";
	private static final String KEY = "facebook-credentials";
	/**
	 * Static, but reassigned from the string resource in every onCreate before the client is
	 * built.
	 */
	private static String APP_ID;

    private static final String[] PERMISSIONS = 
        new String[] {"publish_stream"};
    private String messageToPost;
    
    /**
	 * Stores the access token and expiry of the Facebook
	 * session in the shared preferences.
	 * @param facebook
	 * @return boolean
	 */
	public boolean saveCredentials(Facebook facebook) {
		SharedPreferences.Editor editor = getApplicationContext()
				.getSharedPreferences(KEY, Context.MODE_PRIVATE).edit();
		editor.putString(TOKEN, facebook.getAccessToken());
		editor.putLong(EXPIRES, facebook.getAccessExpires());
		// Returns false if the preferences could not be written; the login listener ignores the
		// result.
		return editor.commit();
	}  
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.facebook_share_event);
		 APP_ID = getString(R.string.FACEBOOK_APPID);
	    mFacebook = new Facebook(APP_ID);
	    RelativeLayout myRelativeLayout = (RelativeLayout) findViewById(R.id.facebookshareagendaRelLayout);
	    Utilities.applyTypeface(Utilities.getParentView(myRelativeLayout), Utilities.getTypeface(this));
	    Utilities.applyButtonTint(myRelativeLayout);
	    Button updateStatus = (Button) findViewById(R.id.btn_post);
	    updateStatus.setBackgroundResource(R.drawable.whitebutton);
	    updateStatus.setTextColor(Color.parseColor("#000000"));
	    // Null when the intent has no such extra; login then completes without posting, and the
	    // screen stays open.
	    messageToPost = getIntent().getStringExtra("wallPost");
	}

	public void share(View button) {
	    loginAndPostToWall();
	}

	/**
	 * Asks the user to log in with the publish permission; the wall post
	 * is made once the login completes.
	 */
    public void loginAndPostToWall() {
        mFacebook.authorize(this, PERMISSIONS, -1, new LoginDialogListener());
    }

    public void postToWall(String message) {
        Bundle parameters = new Bundle();
        parameters.putString("message", message);
        
        try {
          // The result of this identity request is not used; if it throws, control goes straight
          // to the catch and nothing is posted.
          mFacebook.request("me");
          String response = mFacebook.request("me/feed", parameters, "POST");
          Log.d("Tests", "got response: " + response);
          // A null, empty or literally "false" response counts as not posted; any other text is
          // treated as success.
          if (response == null || response.equals("") || response.equals("false")) {
        	  showToast(getString(R.string.blankResponse));
          } else {
        	  showToast(getString(R.string.facebookMsgWall));
          }
          // Both outcomes close the share screen once the toast has been queued.
          FacebookShareEvent.this.finish();
        } catch (Exception e) {
        	showToast(getString(R.string.fbFailure));
        	e.printStackTrace();
  			FacebookShareEvent.this.finish();
        }
    }
    
    private void showToast(final String message) {
	    // The post's outcome comes from its own thread, so the toast is shown on the UI thread.
	    runOnUiThread(new Runnable() {
	    	public void run() {
	    		Toast toast = Toast.makeText(FacebookShareEvent.this, message, Toast.LENGTH_LONG);
	    		toast.setGravity(Gravity.CENTER, 0, 0);
	    		toast.show();
	    	}
	    });
	}
    
    class LoginDialogListener implements Facebook.DialogListener {
    	public void onComplete(Bundle values) {
    		// Credentials are written before posting, whether or not the post later succeeds.
    		saveCredentials(mFacebook);
            if (messageToPost != null) {
                // The requests go over the network, which the UI thread may not use.
                new Thread() {
                    public void run() {
                        postToWall(messageToPost);
                    }
                }.start();
            }
        }
    	
    	/**
    	 * Login errors from Facebook and from the dialog both report an authentication failure and
    	 * close the screen.
    	 */
    	public void onFacebookError(FacebookError error) {
    		showToast(getString(R.string.authenticationFailed));
    		FacebookShareEvent.this.finish();
    	}

		@Override
		public void onError(DialogError e) {
			showToast(getString(R.string.authenticationFailed));
			FacebookShareEvent.this.finish();
		}

		@Override
		public void onCancel() {
			showToast(getString(R.string.authenticationCancel));
			FacebookShareEvent.this.finish();
		}
    }


}
