/*
 * Opens the coupon list served by the server replacement and checks that it has three rows and the
 * third row's title. It then opens the first coupon's detail and checks its title, note, shop
 * name, picture, and the share text with the link for coupon 1. The shop button must start the POI
 * detail screen for POI 6.
 */
package coupon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.alrilin.beautyhsinchu.AppTestBase;
import com.alrilin.beautyhsinchu.R;

import news.NewsTest;

import org.junit.Test;

import poi.PoiDetailActivity;

public class CouponTest extends AppTestBase {

	@Test
	public void listDetailShareAndShop() throws Exception {
		CouponListActivity a = start(CouponListActivity.class, null);
		final ListView lv = (ListView) a.findViewById(R.id.lv_coupon_list);
		waitFor(() -> lv.getAdapter() != null);
		assertEquals(3, lv.getAdapter().getCount());
		View row = lv.getAdapter().getView(2, null, lv);
		// The coupon title is shown in the row view whose ID names a begin date.
		assertEquals("商旅平日住宿優惠", ((TextView) row.findViewById(R.id.tv_news_beginDate)).getText().toString());

		shadowOf(lv).performItemClick(0);
		// Robolectric only records the started intent, so the test builds the detail screen from
		// it itself.
		final CouponDetailActivity d = start(CouponDetailActivity.class, nextStarted());
		// Waits for both the note and the picture, since both arrive from background loads.
		waitFor(() -> d.tvNote.length() > 0 && d.iv.getDrawable() != null);
		assertTrue(d.tvTitle.getText().toString().contains("米粉貢丸套餐九折"));
		assertEquals("出示本券享套餐九折，至年底止。", d.tvNote.getText().toString());
		assertTrue(d.tvPoi.getText().toString().contains("米粉貢丸小吃"));
		assertEquals(View.VISIBLE, d.btnRight.getVisibility());
		String text = NewsTest.shareText(d.btnShare);
		assertTrue(text, text.contains("米粉貢丸套餐九折") && text.contains("CouponDetail.aspx?ID=1"));

		d.btnPoi.performClick();
		Intent shop = nextStarted();
		assertEquals(PoiDetailActivity.class.getName(), shop.getComponent().getClassName());
		assertEquals(6, shop.getIntExtra("ID", -1));
	}
}
