/*
 * Checks whether the app of one fixed package is installed and shares plain text to it, reusing
 * the share intent that Facebook.sendText builds.
 */
package com.alrilin.beautyhsinchu;

import android.app.Activity;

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
		Facebook.sendText(activity, PACKAGE, text);
	}
}
