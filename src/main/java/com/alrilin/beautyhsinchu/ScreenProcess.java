/*
 * Returns the default display's metrics, such as its pixel size and density.
 */
package com.alrilin.beautyhsinchu;

import android.app.Activity;
import android.util.DisplayMetrics;

public class ScreenProcess {

	public static DisplayMetrics getScreenSize(Activity activity) {
		DisplayMetrics dm = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
		return dm;
	}
}
