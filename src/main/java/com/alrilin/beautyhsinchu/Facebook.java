package com.alrilin.beautyhsinchu;

import android.app.Activity;
import android.content.Intent;

/**
 * Shares text through the Facebook app.
 */
public class Facebook {
	static final String PACKAGE = "com.facebook.katana";
	Activity activity;

	public Facebook(Activity activity) {
		this.activity = activity;
	}

	public boolean checkInstalled() {
		return new CheckInstalled(activity).check(PACKAGE);
	}

	public void sendText(String text) {
		sendText(activity, PACKAGE, text);
	}

	/**
	 * Sends the text to the app of that package with a share intent.
	 */
	static void sendText(Activity activity, String packageName, String text) {
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		intent.putExtra(Intent.EXTRA_TEXT, text);
		intent.setPackage(packageName);
		activity.startActivity(intent);
	}
}
