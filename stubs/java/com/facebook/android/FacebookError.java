// Stand-in for the Facebook SDK's FacebookError: a failure reported by the sign-in service.
package com.facebook.android;

public class FacebookError extends RuntimeException {

	public FacebookError(String message) {
		super(message);
	}
}
