/*
 * Saves one item of each of four kinds through their detail screens, then checks the favourites
 * list built from those saves. Each kind's tab shows exactly its one saved row, and tapping the
 * row starts the matching detail screen with the same ID. Edit mode reveals a delete icon on each
 * row that removes it. The saves must come first, because the list screen is started afterwards
 * and reads what the detail screens stored.
 */
package collect;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.alrilin.beautyhsinchu.AppTestBase;
import com.alrilin.beautyhsinchu.R;

import coupon.CouponDetailActivity;
import fenleRio.FenleRioDetailActivity;
import news.NewsDetailActivity;
import story.StoryDetailActivity;

import org.junit.Test;

public class CollectTest extends AppTestBase {

	/**
	 * Starts a detail screen for the given ID and waits until its add button is shown, so the save
	 * is attempted only after the screen has finished loading.
	 */
	static void save(Class<? extends Activity> c, int id, int addButton) throws Exception {
		final Activity d = start(c, new Intent().putExtra("ID", id));
		final Button add = (Button) d.findViewById(addButton);
		waitFor(() -> add.getVisibility() == View.VISIBLE);
		add.performClick();
	}

	@Test
	public void savedItemsPerTypeOpenAndDelete() throws Exception {
		save(NewsDetailActivity.class, 2, R.id.btn_news_detail_add);
		save(CouponDetailActivity.class, 3, R.id.btn_coupon_detail_add);
		save(StoryDetailActivity.class, 3, R.id.btn_story_detail_add);
		save(FenleRioDetailActivity.class, 2, R.id.btn_fenleRio_detail_add);

		CollectListActivity a = start(CollectListActivity.class, null);
		ListView lv = a.lv;
		// No tab has been chosen yet, so the list starts empty even though four items were saved.
		assertEquals(0, lv.getAdapter().getCount());
		// The four arrays are parallel: index i pairs a tab with the title, detail screen and ID
		// saved for that kind. For example, index 1 is the coupon tab, which expects coupon ID 3
		// to open.
		int[] buttons = { R.id.btn_collect_news, R.id.btn_collect_coupon, R.id.btn_collect_story, R.id.btn_collect_recommand };
		String[] titles = { "東門城夜間點燈", "商旅平日住宿優惠", "濕地的招潮蟹", "香山海岸單車行" };
		Class<?>[] screens = { NewsDetailActivity.class, CouponDetailActivity.class, StoryDetailActivity.class,
				FenleRioDetailActivity.class };
		int[] ids = { 2, 3, 3, 2 };
		for (int i = 0; i < buttons.length; i++) {
			a.findViewById(buttons[i]).performClick();
			assertEquals(1, lv.getAdapter().getCount());
			View row = lv.getAdapter().getView(0, null, lv);
			assertEquals(titles[i], ((TextView) row.findViewById(R.id.tv_collect_list_title)).getText().toString());
			// Outside edit mode the delete icon is part of the row but invisible.
			assertEquals(View.INVISIBLE, row.findViewById(R.id.iv_collect_list_delete).getVisibility());
			shadowOf(lv).performItemClick(0);
			Intent open = nextStarted();
			assertEquals(screens[i].getName(), open.getComponent().getClassName());
			assertEquals(ids[i], open.getIntExtra("ID", -1));
		}

		// Edit mode acts on the tab selected last, the fourth one. Deleting its only row empties
		// that tab, while the news tab still holds its own item.
		a.btnEdit.performClick();
		View row = lv.getAdapter().getView(0, null, lv);
		assertEquals(View.VISIBLE, row.findViewById(R.id.iv_collect_list_delete).getVisibility());
		row.findViewById(R.id.iv_collect_list_delete).performClick();
		assertEquals(0, lv.getAdapter().getCount());
		a.btnNews.performClick();
		assertEquals(1, lv.getAdapter().getCount());
	}
}
