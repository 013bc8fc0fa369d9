/*
 * Builds the home screen in code as a vertical column of buttons inside a scroll view. Each button
 * takes its text from labels and opens the activity at the same index of targets through
 * Global.openActivityOrFragment, which applies the fade transition.
 */
package com.alrilin.beautyhsinchu;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import camera.ARListActivity;
import collect.CollectListActivity;
import coupon.CouponListActivity;
import fenleRio.FenleRioListActivity;
import news.NewsListActivity;
import poi.Poi;
import poi.PoiListActivity;
import poi.PoiSearchListActivity;
import story.StoryListActivity;

/**
 * Home screen: one button per section.
 */
public class MainActivity extends Activity {

	/**
	 * labels and targets are parallel arrays: entry i of one belongs with entry i of the other, so
	 * both must keep the same length and order. The first three entries all open PoiListActivity.
	 */
	private String[] labels = { "POI class 1", "POI class 2", "POI class 3",
			"POI search", "News", "Coupons", "Stories", "Recommended trips",
			"Favourites", "AR" };
	private Class<?>[] targets = { PoiListActivity.class, PoiListActivity.class,
			PoiListActivity.class, PoiSearchListActivity.class, NewsListActivity.class,
			CouponListActivity.class, StoryListActivity.class, FenleRioListActivity.class,
			CollectListActivity.class, ARListActivity.class };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LinearLayout ll = new LinearLayout(this);
		ll.setOrientation(LinearLayout.VERTICAL);
		for (int i = 0; i < labels.length; i++) {
			// The listener runs after the loop has moved on, so it needs its own final copy of i.
			// For example, the second button keeps index 1, stores POI class "2" and opens
			// targets[1].
			final int index = i;
			Button btn = new Button(this);
			btn.setText(labels[i]);
			btn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The first three buttons choose the POI class the list and map show.
					if (index < 3)
						Global.poiClass = new Poi(null, null, String.valueOf(index + 1), null);
					Global.openActivityOrFragment(MainActivity.this,
							new Intent(MainActivity.this, targets[index]));
				}
			});
			ll.addView(btn);
		}
		// Scrolls when the buttons are taller than the screen.
		ScrollView sv = new ScrollView(this);
		sv.addView(ll);
		setContentView(sv);
	}
}
