/*
 * Tests the POI list, the search list and the HttpUtils list query under Robolectric, against
 * server data whose ids, names and order the assertions pin down. The two ids helpers turn a list
 * or an adapter into one space-separated id string, so a whole ordering is checked with one
 * assertEquals. openList puts the class in the static Global.poiClass, starts PoiListActivity and
 * waits for its adapter, because rows arrive after the activity is shown. The type filter is kept
 * in the "BeautyHsinchu" preferences under "type", so a filter set in one test case carries into a
 * second list opened in that test.
 */
package poi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alrilin.beautyhsinchu.AppTestBase;
import com.alrilin.beautyhsinchu.Global;
import com.alrilin.beautyhsinchu.R;

import http.HttpUtils;

import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

public class PoiListTest extends AppTestBase {

	/**
	 * Casts each element to Poi, so a list of anything else throws ClassCastException; an empty
	 * list gives "", and for pois 5, 6, 7 the result is "5 6 7", the trailing space being trimmed.
	 */
	static String ids(List<?> pois) {
		String s = "";
		for (Object p : pois)
			s += ((Poi) p).poiID + " ";
		return s.trim();
	}

	/**
	 * Reads rows through the adapter, not the visible children, so rows that are not laid out on
	 * screen still count.
	 */
	static String ids(ListView lv) {
		String s = "";
		for (int i = 0; i < lv.getAdapter().getCount(); i++)
			s += ((Poi) lv.getAdapter().getItem(i)).poiID + " ";
		return s.trim();
	}

	/**
	 * The class reaches the activity only through Global.poiClass, so it must be set before start;
	 * the other three Poi fields stay null.
	 */
	static ListView openList(String poiClass) throws Exception {
		Global.poiClass = new Poi(null, null, poiClass, null);
		final ListView lv = (ListView) start(PoiListActivity.class, null).findViewById(R.id.lv_poi_list);
		waitFor(() -> lv.getAdapter() != null);
		return lv;
	}

	/**
	 * Builds a fresh row view for the given position and reads its distance text, so no scrolling
	 * or layout is needed.
	 */
	static String distance(ListView lv, int row) {
		return ((TextView) lv.getAdapter().getView(row, null, lv).findViewById(R.id.tv_news_distance)).getText().toString();
	}

	@Test
	public void listShowsTheClassWithDistancesAndOpensDetailAndMap() throws Exception {
		setLocation(24.8200, 120.9700);
		ListView lv = openList("2");
		assertEquals("5 6 7", ids(lv));
		assertEquals("北門老街", ((TextView) lv.getAdapter().getView(0, null, lv).findViewById(R.id.tv_news_beginDate))
				.getText().toString());
		// Row 0 is the nearest POI to the location set above and row 2 the farthest, so the list
		// is in distance order before any sort is chosen.
		assertEquals("1Km", distance(lv, 0));
		assertEquals("4Km", distance(lv, 2));
		// Row 1 holds id 6, so the detail intent must carry ID 6.
		shadowOf(lv).performItemClick(1);
		Intent detail = nextStarted();
		assertEquals(PoiDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals(6, detail.getIntExtra("ID", -1));
		PoiListActivity a = (PoiListActivity) lv.getContext();
		a.findViewById(R.id.btn_poi_list_map).performClick();
		assertEquals(PoiMapActivity.class.getName(), nextStarted().getComponent().getClassName());
	}

	@Test
	public void sortsByDistanceOrName() throws Exception {
		setLocation(24.8200, 120.9700);
		ListView lv = openList("1");
		// The default order for class 1 from this location is "2 1 4 3 10"; choosing item 1 of the
		// sort dialog must reorder it to "2 3 1 4 10".
		assertEquals("2 1 4 3 10", ids(lv));
		((PoiListActivity) lv.getContext()).btnSort.performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		assertEquals("2 3 1 4 10", ids(lv));
	}

	@Test
	public void sortChosenBeforeTheListLoadsIsApplied() throws Exception {
		setLocation(24.8200, 120.9700);
		Global.poiClass = new Poi(null, null, "1", null);
		// Only create runs here, so the sort is picked before start and resume trigger the load;
		// the rows must still come out in the chosen order.
		ActivityController<PoiListActivity> c = Robolectric.buildActivity(PoiListActivity.class).create();
		c.get().btnSort.performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		ListView lv = c.start().resume().visible().get().lv;
		waitFor(() -> lv.getAdapter() != null);
		assertEquals("2 3 1 4 10", ids(lv));
	}

	@Test
	public void typeFilterHidesTypesAndIsKept() throws Exception {
		setLocation(24.8200, 120.9700);
		ListView lv = openList("1");
		PoiListActivity a = (PoiListActivity) lv.getContext();
		a.btnClass.performClick();
		// The type checkboxes live in the popup's content view, not in the activity layout, so
		// they are looked up there.
		View popup = a.ptpw.mPopupWindow.getContentView();
		((CheckBox) popup.findViewById(R.id.cb_type_2)).setChecked(false);
		((CheckBox) popup.findViewById(R.id.cb_type_5)).setChecked(false);
		popup.findViewById(R.id.btn_poi_type_pup_window_ok).performClick();
		assertEquals("1 4 3", ids(lv));
		// One flag per type checkbox, in order: clearing types 2 and 5 gives false in the second
		// and fifth places.
		assertEquals("true,false,true,true,false", RuntimeEnvironment.getApplication()
				.getSharedPreferences("BeautyHsinchu", 0).getString("type", null));
		// A new list activity reads the stored flags, so the same three ids show without touching
		// the popup again.
		assertEquals("1 4 3", ids(openList("1")));
	}

	@Test
	public void searchNarrowsTheList() throws Exception {
		PoiSearchListActivity a = start(PoiSearchListActivity.class, null);
		// Waits for all 10 rows first, so the later wait can tell that typing has narrowed the
		// list.
		waitFor(() -> a.lv.getAdapter() != null && a.lv.getAdapter().getCount() == 10);
		((EditText) a.findViewById(R.id.et_poi_search)).setText("香山");
		// The filter applies after the text change rather than at once, so the test waits for the
		// row count to move away from 10.
		waitFor(() -> a.lv.getAdapter().getCount() != 10);
		assertEquals("7 9 10", ids(a.lv));
		shadowOf(a.lv).performItemClick(1);
		assertEquals(9, nextStarted().getIntExtra("ID", -1));
	}

	@Test
	public void serverFiltersAsHttpUtilsSeesThem() throws Exception {
		// The four arguments act as separate filters, a district, a type, a class and a keyword,
		// as the calls below show; a null one filters nothing.
		assertEquals("1 2 3 4 10", ids(HttpUtils.getPoiList(null, null, "1", null)));
		assertEquals("1 3 4 8", ids(HttpUtils.getPoiList("東區", null, null, null)));
		assertEquals("7 10", ids(HttpUtils.getPoiList(null, "5", null, null)));
		assertEquals("7 9 10", ids(HttpUtils.getPoiList(null, null, null, "香山")));
		// With all four filters set, only POI 10 meets every condition.
		List<Poi> l = HttpUtils.getPoiList("香山區", "5", "1", "濕地");
		assertEquals("10", ids(l));
		assertTrue(l.get(0).name.equals("香山濕地") && l.get(0).address.equals("新竹市香山區美山里"));
	}
}
