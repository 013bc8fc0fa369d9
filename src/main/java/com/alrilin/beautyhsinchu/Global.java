package com.alrilin.beautyhsinchu;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.provider.Settings;

import coupon.CouponDetailActivity;
import fenleRio.FenleRioDetailActivity;
import news.NewsDetailActivity;
import poi.Poi;
import poi.PoiDetailActivity;
import story.StoryDetailActivity;

/**
 * App-wide state and small helpers shared by the screens.
 */
public class Global {
	/**
	 * The POI filter chosen on the home screen, read by the POI list and map.
	 */
	public static Poi poiClass;
	public static String LangID = "1";

	public static void openActivityOrFragment(Activity activity, Intent intent) {
		activity.startActivity(intent);
		activity.overridePendingTransition(R.anim.fade, R.anim.hold);
	}

	/**
	 * Tells that location is off; the positive button opens the location settings.
	 */
	public static void showNoGpsDialog(final Activity activity) {
		new AlertDialog.Builder(activity)
				.setTitle(R.string.app_name)
				.setMessage("Location is off. Turn it on to see distances.")
				.setPositiveButton("Settings", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						activity.startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
					}
				})
				.setNegativeButton(R.string.btn_cancel, null)
				.show();
	}

	/**
	 * Distance in metres between two points (haversine).
	 */
	public static double gps2m(double lat1, double lng1, double lat2, double lng2) {
		double r = 6378137;
		double dLat = Math.toRadians(lat2 - lat1);
		double dLng = Math.toRadians(lng2 - lng1);
		double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
				+ Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2))
				* Math.sin(dLng / 2) * Math.sin(dLng / 2);
		return 2 * r * Math.asin(Math.sqrt(a));
	}

	/**
	 * The title text of a detail screen; the TextView itself scrolls it as a marquee.
	 */
	public static String getMarqueeTitleText(String text) {
		return text;
	}

	/**
	 * The detail screen for a PICTYPE, or null for an unknown type.
	 */
	public static Class<?> typeToClass(int type) {
		switch (type) {
		case PoiDetailActivity.PICTYPE:
			return PoiDetailActivity.class;
		case NewsDetailActivity.PICTYPE:
			return NewsDetailActivity.class;
		case CouponDetailActivity.PICTYPE:
			return CouponDetailActivity.class;
		case StoryDetailActivity.PICTYPE:
			return StoryDetailActivity.class;
		case FenleRioDetailActivity.PICTYPE:
			return FenleRioDetailActivity.class;
		default:
			return null;
		}
	}
}
