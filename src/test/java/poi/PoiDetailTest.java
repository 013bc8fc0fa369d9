/*
 * Opens POI detail screens by ID and checks their text fields and picture paging arrows. Other
 * tests cover saving to favourites, a share popup that enables only installed apps, and the
 * intents for the call, web, video and panorama actions. A map test carries a POI to the map
 * screen, checks that it centres on the POI, and draws a route from a fake GPS fix. open returns
 * once the picture and one of the save buttons are shown.
 */
package poi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.drawable.Drawable;
import android.os.Parcel;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.PopupWindow;

import com.alrilin.beautyhsinchu.AppTestBase;
import com.alrilin.beautyhsinchu.CheckAddressOnMapActivity;
import com.alrilin.beautyhsinchu.MapMarkInfo;
import com.alrilin.beautyhsinchu.R;
import com.alrilin.beautyhsinchu.WebViewActivity;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;

import java.util.List;
import java.util.function.BiFunction;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import youtube.YoutubeActivity;

public class PoiDetailTest extends AppTestBase {

	static PoiDetailActivity open(int id) throws Exception {
		PoiDetailActivity a = start(PoiDetailActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), PoiDetailActivity.class).putExtra("ID", id));
		// Either button counts, because a POI that is already saved shows delete instead of add.
		waitFor(() -> a.iv.getDrawable() != null
				&& (a.btnAdd.getVisibility() == View.VISIBLE || a.btnDel.getVisibility() == View.VISIBLE));
		return a;
	}

	/**
	 * Taps share on every call, so each call returns a button from the newest popup. It fails if
	 * no popup is showing.
	 */
	static View shareButton(PoiDetailActivity a, int id) {
		a.btnShare.performClick();
		PopupWindow p = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(p.isShowing());
		return p.getContentView().findViewById(id);
	}

	@Test
	public void detailShowsThePoiAndStartsEachAction() throws Exception {
		PoiDetailActivity a = open(1);
		// The screen wraps the title in tab characters.
		assertEquals("\t東門城\t", a.tvTitle.getText().toString());
		assertTrue(a.tvPhone.getText().toString().endsWith("03-5000001"));
		assertTrue(a.tvAddr.getText().toString().endsWith("新竹市東區東門街1號"));
		assertEquals("清代竹塹城的東門，今為圓環中心的古蹟。", a.tvFeatures.getText().toString());
		Drawable first = a.iv.getDrawable();
		a.btnRight.performClick();
		// The drawable object changes once the next picture has loaded.
		waitFor(() -> a.iv.getDrawable() != first);

		a.btnAdd.performClick();
		assertEquals(View.VISIBLE, a.btnDel.getVisibility());
		assertEquals(View.GONE, a.btnAdd.getVisibility());
		// A freshly opened screen for ID 1 shows delete, so the save outlasted the first screen.
		assertEquals(View.VISIBLE, open(1).btnDel.getVisibility());

		// Closes the share popup with its cancel button before checking the action rows.
		shareButton(a, R.id.btn_detail_cancel).performClick();
		for (View v : new View[] { a.btnCall, a.llUrl, a.llYoutube, a.ll720 })
			assertEquals(View.VISIBLE, v.getVisibility());
		a.btnCall.performClick();
		Intent i = nextStarted();
		assertEquals(Intent.ACTION_CALL, i.getAction());
		assertEquals("tel:03-5000001", i.getDataString());
		a.btnUrl.performClick();
		i = nextStarted();
		assertEquals(Intent.ACTION_VIEW, i.getAction());
		assertEquals("http://www.prettyhsinchucity.net/Poi/1", i.getDataString());
		a.btnYoutube.performClick();
		i = nextStarted();
		assertEquals(YoutubeActivity.class.getName(), i.getComponent().getClassName());
		// Builds the given activity from the started intent and returns the URL last loaded by its
		// WebView, the first child of the content frame.
		BiFunction<Class<? extends Activity>, Intent, String> loaded = (c, started) -> shadowOf((WebView) ((ViewGroup) Robolectric
				.buildActivity(c, started).setup().get().findViewById(android.R.id.content)).getChildAt(0))
				.getLastLoadedUrl();
		assertEquals("http://www.prettyhsinchucity.net/Video/1", loaded.apply(YoutubeActivity.class, i));
		a.btn720.performClick();
		i = nextStarted();
		assertEquals(WebViewActivity.class.getName(), i.getComponent().getClassName());
		assertEquals("http://www.prettyhsinchucity.net/720/1", loaded.apply(WebViewActivity.class, i));
	}

	@Test
	public void lookAtMapCentresOnThePoiAndRoutesFromHere() throws Exception {
		setLocation(24.8200, 120.9700);
		open(3).btnLook.performClick();
		Intent look = nextStarted();
		assertEquals(CheckAddressOnMapActivity.class.getName(), look.getComponent().getClassName());
		// A round trip through a Parcel, as a real start would make, so the MapMarkInfo extra must
		// survive parcelling. The class loader lets it be unpacked.
		Parcel p = Parcel.obtain();
		look.writeToParcel(p, 0);
		p.setDataPosition(0);
		look = Intent.CREATOR.createFromParcel(p);
		look.setExtrasClassLoader(MapMarkInfo.class.getClassLoader());
		ActivityController<CheckAddressOnMapActivity> c = Robolectric.buildActivity(CheckAddressOnMapActivity.class, look)
				.setup();
		GoogleMap map = ((SupportMapFragment) c.get().getSupportFragmentManager().findFragmentById(R.id.map_check))
				.getMap();
		// The camera is centred on POI 3's coordinates.
		assertEquals(24.801, map.getCameraPosition().target.latitude, 1e-9);
		assertEquals(120.978, map.getCameraPosition().target.longitude, 1e-9);
		View direct = c.get().findViewById(R.id.btn_direct);
		assertEquals(View.VISIBLE, direct.getVisibility());
		direct.performClick();
		waitFor(() -> map.getPolylines().size() == 1);
		List<LatLng> route = map.getPolylines().get(0).getPoints();
		// The route starts at the GPS fix's longitude of 120.97 and ends at the POI's latitude of
		// 24.801.
		assertEquals(120.97, route.get(0).longitude, 1e-5);
		assertEquals(24.801, route.get(route.size() - 1).latitude, 1e-5);
		c.pause();
	}

	@Test
	public void picturesHideTheArrowAtEachEnd() throws Exception {
		PoiDetailActivity a = open(1);
		// POI 1 has three pictures: the left arrow is hidden on the first, both arrows show on the
		// second, and the right arrow is hidden on the third. POI 4 has only one, so both arrows
		// stay hidden.
		assertEquals(View.GONE, a.btnLeft.getVisibility());
		a.btnRight.performClick();
		assertEquals(View.VISIBLE, a.btnLeft.getVisibility());
		assertEquals(View.VISIBLE, a.btnRight.getVisibility());
		a.btnRight.performClick();
		assertEquals(View.GONE, a.btnRight.getVisibility());
		a.btnLeft.performClick();
		a.btnLeft.performClick();
		assertEquals(View.GONE, a.btnLeft.getVisibility());
		assertEquals(View.VISIBLE, a.btnRight.getVisibility());
		PoiDetailActivity one = open(4);
		assertEquals(View.GONE, one.btnLeft.getVisibility());
		assertEquals(View.GONE, one.btnRight.getVisibility());
	}

	@Test
	public void shareOffersOnlyInstalledApps() throws Exception {
		PoiDetailActivity a = open(1);
		// With neither target app installed, both share buttons are disabled.
		assertFalse(shareButton(a, R.id.btn_detail_facebook).isEnabled());
		assertFalse(shareButton(a, R.id.btn_detail_line).isEnabled());
		PackageInfo line = new PackageInfo();
		line.packageName = "jp.naver.line.android";
		shadowOf(a.getPackageManager()).installPackage(line);
		assertFalse(shareButton(a, R.id.btn_detail_facebook).isEnabled());
		View b = shareButton(a, R.id.btn_detail_line);
		assertTrue(b.isEnabled());
		b.performClick();
		Intent i = nextStarted();
		assertEquals(Intent.ACTION_SEND, i.getAction());
		assertEquals("jp.naver.line.android", i.getPackage());
		String text = i.getStringExtra(Intent.EXTRA_TEXT);
		// The text is the app name, then the POI name, then a link to the detail page for ID 1,
		// and both targets receive the same text.
		assertTrue(text, text.startsWith(a.getString(R.string.app_name) + ":\n東門城:\nhttp://"));
		assertTrue(text, text.endsWith("/PoiDetail.aspx?ID=1"));
		PackageInfo fb = new PackageInfo();
		fb.packageName = "com.facebook.katana";
		shadowOf(a.getPackageManager()).installPackage(fb);
		b = shareButton(a, R.id.btn_detail_facebook);
		assertTrue(b.isEnabled());
		b.performClick();
		i = nextStarted();
		assertEquals(Intent.ACTION_SEND, i.getAction());
		assertEquals("com.facebook.katana", i.getPackage());
		assertEquals(text, i.getStringExtra(Intent.EXTRA_TEXT));
	}

	@Test
	public void emptyOrNullFieldsHideTheirButtons() throws Exception {
		// One of these POIs has empty values for these fields and the other has null ones; either
		// way, every related button or row must be gone.
		for (int id : new int[] { 5, 9 }) {
			PoiDetailActivity a = open(id);
			assertEquals(View.GONE, a.btnCall.getVisibility());
			assertEquals(View.GONE, a.llUrl.getVisibility());
			assertEquals(View.GONE, a.llYoutube.getVisibility());
			assertEquals(View.GONE, a.ll720.getVisibility());
		}
	}

	@Test
	public void detailWithoutIdLoadsNothing() {
		// Without an ID extra, nothing loads: no dialog appears, the title stays empty and the add
		// button stays gone.
		PoiDetailActivity a = start(PoiDetailActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), PoiDetailActivity.class));
		assertNull(ShadowDialog.getLatestDialog());
		assertEquals("", a.tvTitle.getText().toString());
		assertEquals(View.GONE, a.btnAdd.getVisibility());
	}
}
