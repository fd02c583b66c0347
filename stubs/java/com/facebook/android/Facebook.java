// Stand-in for the Facebook SDK's Facebook session, with no service behind it. authorize completes
// at once with a one-hour session ("access_token", "expires_in"); request answers a small JSON
// built from its arguments: {"id":"1"} for "me", and for a POST {"id":"1_<n>", ...the posted
// parameters}.
// Test hook: set nextAuthorizeOutcome to "cancel", "error" (onError) or "facebookError"
// (onFacebookError) to make the next authorize end that way; it goes back to null (complete)
// after use.
package com.facebook.android;

import android.app.Activity;
import android.os.Bundle;

import org.json.JSONObject;

import java.io.IOException;
import java.net.MalformedURLException;

public class Facebook {

	public static String nextAuthorizeOutcome;

	private static int posts;

	private String accessToken;
	private long accessExpires;

	public Facebook(String appId) {
	}

	public void authorize(Activity activity, String[] permissions, int activityCode, DialogListener listener) {
		String outcome = nextAuthorizeOutcome;
		nextAuthorizeOutcome = null;
		if ("cancel".equals(outcome)) {
			listener.onCancel();
		} else if ("error".equals(outcome)) {
			listener.onError(new DialogError("Sign-in dialog failed"));
		} else if ("facebookError".equals(outcome)) {
			listener.onFacebookError(new FacebookError("Sign-in refused"));
		} else {
			accessToken = "token" + System.currentTimeMillis();
			accessExpires = System.currentTimeMillis() + 3600 * 1000L;
			Bundle values = new Bundle();
			values.putString("access_token", accessToken);
			values.putString("expires_in", "3600");
			listener.onComplete(values);
		}
	}

	public String request(String graphPath) throws MalformedURLException, IOException {
		return request(graphPath, new Bundle(), "GET");
	}

	public String request(String graphPath, Bundle parameters, String httpMethod) throws MalformedURLException, IOException {
		StringBuilder json = new StringBuilder("{\"id\":");
		json.append(JSONObject.quote("POST".equals(httpMethod) ? "1_" + (++posts) : "1"));
		for (String key : parameters.keySet())
			json.append(',').append(JSONObject.quote(key)).append(':').append(JSONObject.quote(parameters.getString(key)));
		return json.append('}').toString();
	}

	public String getAccessToken() {
		return accessToken;
	}

	public long getAccessExpires() {
		return accessExpires;
	}

	public static interface DialogListener {

		void onComplete(Bundle values);

		void onFacebookError(FacebookError e);

		void onError(DialogError e);

		void onCancel();
	}
}
