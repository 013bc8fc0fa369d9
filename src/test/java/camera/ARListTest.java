/*
 * Robolectric tests of the AR list. Each test sets a location with the inherited setLocation,
 * starts ARListActivity and waits with waitFor until the adapter reaches an expected count. The
 * tests cover what a row shows and that tapping a row hands that item's picture to CameraActivity
 * through its static arbm. They also check that the radius tabs change the count and that a single
 * nearby item still shows the list.
 */
package camera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.TextView;

import com.alrilin.beautyhsinchu.AppTestBase;
import com.alrilin.beautyhsinchu.R;

import org.junit.Test;

public class ARListTest extends AppTestBase {

	private ARListActivity open() throws Exception {
		setLocation(24.8040, 120.9710);
		ARListActivity a = start(ARListActivity.class, null);
		// The list loads asynchronously, so the test polls until two items have arrived instead of
		// asserting at once.
		waitFor(() -> a.adapter.getCount() == 2);
		return a;
	}

	@Test
	public void listsNearbyItemsAndTapOpensCameraWithMarker() throws Exception {
		ARListActivity a = open();
		assertEquals(View.VISIBLE, a.lv.getVisibility());
		View row = a.adapter.getView(1, null, a.lv);
		assertEquals("商旅吉祥物", ((TextView) row.findViewById(R.id.tv_name)).getText().toString());
		shadowOf(a.lv).performItemClick(1);
		assertEquals(CameraActivity.class.getName(), nextStarted().getComponent().getClassName());
		assertNotNull(CameraActivity.arbm);
		// assertSame requires the very Bitmap object of that item, not a copy; the picture loaded
		// for it is 200 pixels wide.
		assertSame(((ARItem) a.adapter.getItem(1)).pic, CameraActivity.arbm);
		assertEquals(200, CameraActivity.arbm.getWidth());
	}

	@Test
	public void radiusTabsChangeTheItems() throws Exception {
		ARListActivity a = open();
		int[] tabs = { R.id.v_2, R.id.v_3, R.id.v_1 };
		// counts[i] is the item count expected after tapping tabs[i]; going back to v_1 must
		// restore the first count of 2.
		int[] counts = { 3, 4, 2 };
		for (int i = 0; i < tabs.length; i++) {
			a.findViewById(tabs[i]).performClick();
			final int n = counts[i];
			waitFor(() -> a.adapter.getCount() == n);
		}
	}

	@Test
	public void aSingleNearbyItemIsListed() throws Exception {
		setLocation(24.8000, 120.9650);
		ARListActivity a = start(ARListActivity.class, null);
		// Also waits for the progress bar to be hidden, so the visibility checks run after loading
		// has finished.
		waitFor(() -> a.adapter.getCount() == 1 && a.pb.getVisibility() == View.GONE);
		assertEquals(View.VISIBLE, a.lv.getVisibility());
		assertEquals(View.GONE, a.tv.getVisibility());
	}
}
