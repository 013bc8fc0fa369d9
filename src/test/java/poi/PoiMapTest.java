/*
 * Tests PoiMapActivity on top of the Maps stub, which draws no map and instead lists each marker
 * as a TextView inside a ScrollView inside a FrameLayout. titles walks that view tree to read the
 * marker titles in the order they were added. The second test also uses the stub's info window,
 * which sits as the frame's second child, and the stub's list of polylines and its camera
 * position. The enabled types come from the "type" preference, as in the list tests.
 */
package poi;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.alrilin.beautyhsinchu.AppTestBase;
import com.alrilin.beautyhsinchu.Global;
import com.alrilin.beautyhsinchu.R;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

public class PoiMapTest extends AppTestBase {

	static String titles(PoiMapActivity a) {
		// Child 0 of the map container is the stub's frame; its child 0 is the ScrollView, whose
		// only child is the marker list.
		FrameLayout view = (FrameLayout) ((ViewGroup) a.findViewById(R.id.map)).getChildAt(0);
		LinearLayout markers = (LinearLayout) ((ScrollView) view.getChildAt(0)).getChildAt(0);
		String titles = "";
		for (int i = 0; i < markers.getChildCount(); i++)
			titles += ((TextView) markers.getChildAt(i)).getText() + " ";
		return titles;
	}

	@Test
	public void typeChosenBeforeTheMarkersLoadIsApplied() throws Exception {
		List<Runnable> fetches = new ArrayList<Runnable>();
		// AsyncTask jobs are collected instead of run, so the marker fetch cannot finish before
		// the type filter is changed.
		ShadowPausedAsyncTask.overrideExecutor(fetches::add);
		Global.poiClass = new Poi(null, null, "1", null);
		PoiMapActivity a = start(PoiMapActivity.class, null);
		a.btnClass.performClick();
		View popup = a.ptpw.mPopupWindow.getContentView();
		((CheckBox) popup.findViewById(R.id.cb_type_5)).setChecked(false);
		popup.findViewById(R.id.btn_poi_type_pup_window_ok).performClick();
		// Running the held fetches now makes the markers load after the filter, so the disabled
		// type 5 must already be left out.
		fetches.forEach(Runnable::run);
		waitFor(() -> titles(a).length() > 0);
		assertEquals("東門城 城隍廟 新竹公園 玻璃工藝博物館 ", titles(a));
	}

	@Test
	public void mapShowsEnabledTypesOpensDetailRoutesAndCentres() throws Exception {
		setLocation(24.8200, 120.9700);
		// Type 5 is turned off before the activity starts, so the first load must skip it.
		RuntimeEnvironment.getApplication().getSharedPreferences("BeautyHsinchu", 0).edit()
				.putString("type", "true,true,true,true,false").commit();
		Global.poiClass = new Poi(null, null, "1", null);
		PoiMapActivity a = start(PoiMapActivity.class, null);
		GoogleMap map = ((SupportMapFragment) a.getSupportFragmentManager().findFragmentById(R.id.map)).getMap();
		FrameLayout view = (FrameLayout) ((ViewGroup) a.findViewById(R.id.map)).getChildAt(0);
		LinearLayout markers = (LinearLayout) ((ScrollView) view.getChildAt(0)).getChildAt(0);
		waitFor(() -> markers.getChildCount() > 0);
		assertEquals("東門城 城隍廟 新竹公園 玻璃工藝博物館 ", titles(a));

		// The more button stays hidden until an info window has been opened.
		assertEquals(View.INVISIBLE, a.btnMore.getVisibility());
		markers.getChildAt(2).performClick();
		// The stub adds the info window after the ScrollView, so it is child 1 of the frame.
		View info = view.getChildAt(1);
		assertEquals("新竹公園", ((TextView) info.findViewById(R.id.tv_map_info_name)).getText().toString());
		assertEquals(a.getString(R.string.label_address) + "新竹市東區公園路1號",
				((TextView) info.findViewById(R.id.tv_map_info_addr)).getText().toString());
		// A click on the window reaches the activity's info window listener, which must open the
		// detail for POI 3.
		info.performClick();
		assertEquals(3, nextStarted().getIntExtra("ID", -1));

		assertEquals(View.VISIBLE, a.btnMore.getVisibility());
		a.btnMore.performClick();
		// The route is drawn after a fetch, so the test waits for exactly one polyline; it must
		// start at the set location and end at the chosen POI.
		waitFor(() -> map.getPolylines().size() == 1);
		List<LatLng> route = map.getPolylines().get(0).getPoints();
		assertEquals(24.82, route.get(0).latitude, 1e-5);
		assertEquals(120.97, route.get(0).longitude, 1e-5);
		assertEquals(24.801, route.get(route.size() - 1).latitude, 1e-5);
		assertEquals(120.978, route.get(route.size() - 1).longitude, 1e-5);

		a.btnGps.performClick();
		// The stub's animateCamera moves the camera at once, so an exact check right after the
		// click holds.
		assertEquals(24.82, map.getCameraPosition().target.latitude, 1e-9);
		assertEquals(120.97, map.getCameraPosition().target.longitude, 1e-9);
		a.btnList.performClick();
		assertEquals(PoiListActivity.class.getName(), nextStarted().getComponent().getClassName());
	}
}
