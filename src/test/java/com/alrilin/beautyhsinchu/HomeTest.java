/*
 * Taps each of the ten home-screen buttons in layout order and checks which screen it starts. The
 * first three buttons all open the same POI list and differ only in the category they leave in the
 * shared global POI object. That category is read back by reflection after each tap.
 */
package com.alrilin.beautyhsinchu;

import static org.junit.Assert.assertEquals;

import android.view.ViewGroup;

import java.lang.reflect.Field;

import org.junit.Test;

import camera.ARListActivity;
import collect.CollectListActivity;
import coupon.CouponListActivity;
import fenleRio.FenleRioListActivity;
import news.NewsListActivity;
import poi.Poi;
import poi.PoiListActivity;
import poi.PoiSearchListActivity;
import story.StoryListActivity;

public class HomeTest extends AppTestBase {

	@Test
	public void eachButtonOpensItsSection() throws Exception {
		MainActivity home = start(MainActivity.class, null);
		// The button container is found by position, as the first child of the first child of the
		// content frame, so any change to that nesting breaks the lookup.
		ViewGroup sv = (ViewGroup) ((ViewGroup) home.findViewById(android.R.id.content)).getChildAt(0);
		ViewGroup buttons = (ViewGroup) sv.getChildAt(0);
		Class<?>[] sections = { PoiListActivity.class, PoiListActivity.class, PoiListActivity.class,
				PoiSearchListActivity.class, NewsListActivity.class, CouponListActivity.class,
				StoryListActivity.class, FenleRioListActivity.class, CollectListActivity.class,
				ARListActivity.class };
		assertEquals(sections.length, buttons.getChildCount());
		Field poiClassID = Poi.class.getDeclaredField("poiClassID");
		poiClassID.setAccessible(true);
		for (int i = 0; i < sections.length; i++) {
			buttons.getChildAt(i).performClick();
			assertEquals(sections[i].getName(), nextStarted().getComponent().getClassName());
			// Category IDs are the strings "1" to "3", one for each button position from 0 to 2.
			if (i < 3)
				assertEquals(String.valueOf(i + 1), poiClassID.get(Global.poiClass));
		}
	}
}
