/*
 * Shows stories one page at a time. onCreate starts GetDataSumAmt, which builds numbered page
 * labels when the total spans more than one page, and GetStoryList, which loads the current page
 * into the list. Tapping a label changes pageCount and reloads the list, and setPageTextColor
 * draws the current label in black and the others in gray. Tapping a row opens
 * StoryDetailActivity, passing the row's item id as the "ID" extra.
 */
package story;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.alrilin.beautyhsinchu.Global;
import com.alrilin.beautyhsinchu.R;

import http.HttpUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.ParseException;
import org.json.JSONException;

public class StoryListActivity extends Activity {

	Button btnBack;
	ListView lv;
	private ArrayList<TextView> pageList;
	private int pageCount;
	/**
	 * Sent as the page size to getStoryList and used to work out how many page labels to build.
	 */
	private final int pageSize = 1000;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_story_list);
		// Page numbers start at 1, matching the label text.
		pageCount = 1;
		buildView();
		// Both requests start at once; the first updateList finds pageList still null, so page
		// colouring waits for the labels.
		getDataSumAmt();
		updateList();
	}
	
	private void getDataSumAmt() {
		GetDataSumAmt getDataSumAmt = new GetDataSumAmt();
		getDataSumAmt.execute();
	}
	
	private class GetDataSumAmt extends AsyncTask<Void, Void, Integer> {

		@Override
		protected Integer doInBackground(Void... params) {
			Integer dataAmt = null;
			try {
				dataAmt = HttpUtils.getStoryDataSumAmt();
			} catch (ParseException e) {
			} catch (IOException e) {
			} catch (JSONException e) {
			}
			return dataAmt;
		}

		@Override
		protected void onPostExecute(Integer result) {
			if (result != null) {
				// Ceiling division: 2500 stories give 2 pages plus 1 for the remainder, so 3;
				// exactly 1000 gives 1 page and no labels; 0 gives 0.
				int pageAmt = result / pageSize;
				pageAmt = pageAmt + (result % pageSize > 0 ? 1 : 0);
				// With one page or none, no labels are built and pageList stays null.
				if (pageAmt > 1) {
					LinearLayout ll = (LinearLayout) StoryListActivity.this.findViewById(R.id.ll_story_list_page);
					pageList = new ArrayList<TextView>();
					for (int i = 1; i <= pageAmt; i++) {
						TextView tv = new TextView(StoryListActivity.this);
						tv.setText("  " + i + "  ");
						tv.setOnClickListener(pageListener);
						ll.addView(tv);
						pageList.add(tv);
					}
					// Colours the labels now, since the call in onCreate ran before they existed.
					setPageTextColor();
				}
			}
		}
	}

	
	private void updateList() {
		GetStoryList getStoryList = new GetStoryList();
		getStoryList.execute(pageCount, pageSize);
		// Recolours the labels at once, before the new page's data arrives.
		setPageTextColor();
	}

	private class GetStoryList extends AsyncTask<Integer, Void, List<?>> {

		@Override
		protected List<?> doInBackground(Integer... params) {
			List<?> storyList = null;

			try {
				// params[0] is the 1-based page number and params[1] is the page size.
				storyList = HttpUtils.getStoryList(params[0], params[1]);
			} catch (ParseException e) {
			} catch (IOException e) {
				// An IOException finishes the screen, and the null result still leads to the toast
				// below.
				finish();
			} catch (JSONException e) {
			}
			return storyList;
		}

		@Override
		protected void onPostExecute(List<?> result) {
			super.onPostExecute(result);
			if (result != null) {
				StoryListAdapter adapter = new StoryListAdapter(
						StoryListActivity.this, result);
				lv.setAdapter(adapter);
			} else {
				Toast.makeText(StoryListActivity.this,
						getString(R.string.Dia_Int), Toast.LENGTH_LONG).show();
			}

		}
	}

	private void buildView() {
		btnBack = (Button) findViewById(R.id.btn_story_list_back);
		btnBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		lv = (ListView) findViewById(R.id.lv_story_list);
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent();
				intent.setClass(StoryListActivity.this, StoryDetailActivity.class);
				// id comes from StoryListAdapter.getItemId, which is Story.id. Converting it
				// through a string makes the extra an Integer, so getIntExtra("ID") can read it.
				intent.putExtra("ID", Integer.valueOf(id + ""));
				Global.openActivityOrFragment(StoryListActivity.this, intent);
			}
		});
	}

	private View.OnClickListener pageListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			TextView tv = (TextView) v;
			// Label text such as "  3  " trims to "3", which gives the page number.
			int newPageCount = Integer.parseInt(tv.getText().toString().trim());
			// Tapping the current page's label does nothing.
			if (pageCount != newPageCount) {
				pageCount = newPageCount;
				updateList();
			}
		}
	};

	private void setPageTextColor() {
		if (pageList != null) {
			for (TextView tv : pageList) {
				int newPageCount = Integer.parseInt(tv.getText().toString()
						.trim());
				if (pageCount != newPageCount) {
					tv.setTextColor(Color.GRAY);
				} else {
					tv.setTextColor(Color.BLACK);
				}
			}
		}
	}
}
