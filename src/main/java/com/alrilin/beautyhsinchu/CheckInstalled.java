/*
 * Answers whether a package is installed, by scanning the installed-application list for an exact
 * package-name match, and launches a package through its launch intent.
 */
package com.alrilin.beautyhsinchu;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import java.util.List;

public class CheckInstalled {
	Activity activity;

	public CheckInstalled(Activity activity) {
		this.activity = activity;
	}
	
	public boolean check(String packageName){
		List<ApplicationInfo> m_appList;
		boolean isInstall = false;
		m_appList = activity.getPackageManager()
				.getInstalledApplications(0);
		for (ApplicationInfo ai : m_appList) {
			if (ai.packageName.equals(packageName)) {
				isInstall = true;
				break;
			}
		}
		return isInstall;
	}
	
	public void openPackage(String packageName){
		PackageManager pm = activity.getPackageManager();
		Intent myIntent = pm.getLaunchIntentForPackage(packageName);
		// A null intent means the package is missing or has no launcher entry, and the call then
		// does nothing.
		if (myIntent != null) {
			activity.startActivity(myIntent);
		}
	}
}
