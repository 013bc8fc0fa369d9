/*
 * Opens the recommended-trips list, checks that it has three rows and the second row's title, then
 * opens that row's detail. The detail must show the same title, its note, a picture and the right
 * arrow. The share text must carry the title and a link for language 1 and item 2.
 */
package fenleRio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.alrilin.beautyhsinchu.AppTestBase;
import com.alrilin.beautyhsinchu.R;

import news.NewsTest;

import org.junit.Test;

public class FenleRioTest extends AppTestBase {

	@Test
	public void listDetailAndShareLink() throws Exception {
		FenleRioListActivity a = start(FenleRioListActivity.class, null);
		final ListView lv = (ListView) a.findViewById(R.id.lv_recommand_list);
		waitFor(() -> lv.getAdapter() != null);
		assertEquals(3, lv.getAdapter().getCount());
		View row = lv.getAdapter().getView(1, null, lv);
		assertEquals("香山海岸單車行", ((TextView) row.findViewById(R.id.tv_news_beginDate)).getText().toString());

		// Taps index 1, the same row whose title was just checked, so the detail opened is for
		// item 2.
		shadowOf(lv).performItemClick(1);
		final FenleRioDetailActivity d = start(FenleRioDetailActivity.class, nextStarted());
		waitFor(() -> d.tvNote.length() > 0 && d.iv.getDrawable() != null);
		assertTrue(d.tvTitle.getText().toString().contains("香山海岸單車行"));
		assertEquals("沿海岸自行車道騎到香山濕地看夕陽。", d.tvNote.getText().toString());
		assertEquals(View.VISIBLE, d.btnRight.getVisibility());
		String text = NewsTest.shareText(d.btnShare);
		assertTrue(text, text.contains("香山海岸單車行") && text.contains("tripBook.aspx?LangID=1&FenleRioID=2"));
	}
}
