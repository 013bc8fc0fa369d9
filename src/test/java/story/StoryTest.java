/*
 * Walks one story path end to end: the paged list, the second page, the detail screen and the
 * share text. With 1203 stories and 1000 per page there are two page labels; the current page's
 * label is black and the other is gray. The detail checks wait for the note text and the image,
 * which fill in after the screen is shown, and the share text is read through the helper in
 * NewsTest.
 */
package story;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Color;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alrilin.beautyhsinchu.AppTestBase;
import com.alrilin.beautyhsinchu.R;

import news.NewsTest;

import org.junit.Test;

public class StoryTest extends AppTestBase {

	@Test
	public void pagedListDetailAndShare() throws Exception {
		StoryListActivity a = start(StoryListActivity.class, null);
		final ListView lv = (ListView) a.findViewById(R.id.lv_story_list);
		final LinearLayout pages = (LinearLayout) a.findViewById(R.id.ll_story_list_page);
		// Waits until both the rows and the page labels are in, before counting either.
		waitFor(() -> lv.getAdapter() != null && pages.getChildCount() > 0);
		// 1203 stories at 1000 a page: 2 labels
		assertEquals(2, pages.getChildCount());
		assertEquals(1000, lv.getAdapter().getCount());
		TextView label2 = (TextView) pages.getChildAt(1);
		assertEquals("2", label2.getText().toString().trim());
		assertEquals(Color.BLACK, ((TextView) pages.getChildAt(0)).getCurrentTextColor());

		label2.performClick();
		// The second page holds the remaining 203 stories, and its first row is story 1001.
		waitFor(() -> lv.getAdapter().getCount() == 203);
		assertEquals(Color.BLACK, label2.getCurrentTextColor());
		assertEquals(Color.GRAY, ((TextView) pages.getChildAt(0)).getCurrentTextColor());
		View row = lv.getAdapter().getView(0, null, lv);
		assertEquals("東門城的故事 1001", ((TextView) row.findViewById(R.id.tv_news_beginDate)).getText().toString());

		shadowOf(lv).performItemClick(0);
		final StoryDetailActivity d = start(StoryDetailActivity.class, nextStarted());
		// Waits for both the note text and the image drawable before checking the detail.
		waitFor(() -> d.tvNote.length() > 0 && d.iv.getDrawable() != null);
		assertTrue(d.tvTitle.getText().toString().contains("東門城的故事 1001"));
		assertTrue(d.tvYear.getText().toString().contains("Qing Dynasty"));
		assertTrue(d.tvLocation.getText().toString().contains("East District"));
		assertEquals("竹塹城建於清代，東門迎曦門是僅存的城門，見證了城市的變遷。", d.tvNote.getText().toString());
		assertEquals(View.VISIBLE, d.btnRight.getVisibility());
		String text = NewsTest.shareText(d.btnShare);
		// The share text must carry the story title and a StoryDetail link for ID 1001.
		assertTrue(text, text.contains("東門城的故事 1001") && text.contains("StoryDetail.aspx?ID=1001"));
	}
}
