/*
 * Checks that the news list switches between three categories, using the first item's ID to tell
 * when each category's load has arrived. It then opens item 5 and checks its title, date, content,
 * picture, the add and arrow buttons, and the share text. shareText is public and static so that
 * the other section tests can reuse the share flow.
 */
package news;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alrilin.beautyhsinchu.AppTestBase;
import com.alrilin.beautyhsinchu.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class NewsTest extends AppTestBase {

	/** Taps share with LINE installed, checks the popup shows, taps LINE: the text sent. */
	public static String shareText(View shareButton) {
		// Installs the share target's package, so its button in the share popup is enabled and
		// tapping it starts an intent.
		PackageInfo line = new PackageInfo();
		line.packageName = "jp.naver.line.android";
		line.applicationInfo = new ApplicationInfo();
		line.applicationInfo.packageName = line.packageName;
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(line);
		shareButton.performClick();
		PopupWindow w = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(w.isShowing());
		w.getContentView().findViewById(R.id.btn_detail_line).performClick();
		// Throws if the tap started nothing; the value returned is null when the intent has no
		// text extra.
		Intent sent = nextStarted();
		assertEquals("jp.naver.line.android", sent.getPackage());
		return sent.getStringExtra(Intent.EXTRA_TEXT);
	}

	/**
	 * Returns 0 while no adapter is set, so a wait can poll it before the first load lands.
	 */
	static int firstId(ListView lv) {
		return lv.getAdapter() == null ? 0 : ((News) lv.getAdapter().getItem(0)).newsId;
	}

	@Test
	public void categoriesDetailAndShare() throws Exception {
		NewsListActivity a = start(NewsListActivity.class, null);
		final ListView lv = (ListView) a.findViewById(R.id.listView);
		// Waits for a specific first ID instead of a non-null adapter: after the first load the
		// adapter already exists, so only the ID shows that the new category's data has arrived.
		waitFor(() -> firstId(lv) == 1);
		assertEquals(2, lv.getAdapter().getCount());
		a.findViewById(R.id.btn_news_announcement).performClick();
		waitFor(() -> firstId(lv) == 3);
		assertEquals(4, ((News) lv.getAdapter().getItem(1)).newsId);
		a.findViewById(R.id.btn_news_activity).performClick();
		waitFor(() -> firstId(lv) == 5);
		assertEquals(2, lv.getAdapter().getCount());
		View row = lv.getAdapter().getView(0, null, lv);
		// The row shows the title shortened with "...", while the detail screen shows it in full.
		assertEquals("新竹玻璃藝術節即日起開跑精彩活動...", ((TextView) row.findViewById(R.id.tv_news_title)).getText().toString());

		shadowOf(lv).performItemClick(0);
		final NewsDetailActivity d = start(NewsDetailActivity.class, nextStarted());
		waitFor(() -> d.tvContent.length() > 0 && d.iv.getDrawable() != null);
		assertTrue(d.tvTitle.getText().toString().contains("新竹玻璃藝術節即日起開跑精彩活動不容錯過"));
		assertTrue(d.tvTime.getText().toString().contains("2014-06-01"));
		assertEquals("玻璃工藝博物館周邊舉辦展覽與體驗活動。", d.tvContent.getText().toString());
		assertEquals(View.VISIBLE, d.btnRight.getVisibility());
		assertEquals(View.VISIBLE, d.btnAdd.getVisibility());
		String text = shareText(d.btnShare);
		assertNotNull(text);
		assertTrue(text, text.contains("新竹玻璃藝術節即日起開跑精彩活動不容錯過") && text.contains("NewsDetail.aspx?ID=5"));
	}
}
