package com.alrilin.beautyhsinchu;

import android.app.Activity;
import android.content.Intent;

/**
 * Shares text through the LINE app.
 */
public class Line {
	static final String PACKAGE = "jp.naver.line.android";
	Activity activity;

	public Line(Activity activity) {
		this.activity = activity;
	}

	public boolean checkLineInstalled() {
		return new CheckInstalled(activity).check(PACKAGE);
	}

	public void sendText(String text) {
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		intent.putExtra(Intent.EXTRA_TEXT, text);
		intent.setPackage(PACKAGE);
		activity.startActivity(intent);
	}
}
