/*
 * Searches points of interest by free text. Every edit of the search field, and every resume,
 * starts a new background query. Only the text is set; the other three filters are passed as null.
 * The result replaces the list adapter. Tapping a row opens PoiDetailActivity with the row id as
 * an int "ID" extra. Tasks are never cancelled, so whichever onPostExecute runs last decides what
 * the list shows.
 */
package poi;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import com.alrilin.beautyhsinchu.Global;
import com.alrilin.beautyhsinchu.R;

import http.HttpUtils;

import java.io.IOException;
import java.util.List;

import org.apache.http.ParseException;
import org.json.JSONException;

public class PoiSearchListActivity extends Activity {

	ListView lv;
	Button btnBack;
	EditText etSearch;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_poi_search_list);
		buildView();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Also runs right after onCreate, so the first query is sent with the field's current
		// text, usually "".
		update(null, null, null, etSearch.getText().toString());
	}

	private void buildView() {
		btnBack = (Button) findViewById(R.id.btn_poi_search_back);
		etSearch = (EditText) findViewById(R.id.et_poi_search);
		lv = (ListView) findViewById(R.id.lv_poi_search);

		btnBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent();
				intent.setClass(PoiSearchListActivity.this,
						PoiDetailActivity.class);
				// The long row id is narrowed to int through its string form; an id outside int
				// range would throw NumberFormatException.
				intent.putExtra("ID", Integer.valueOf(id + ""));
				Global.openActivityOrFragment(PoiSearchListActivity.this,
						intent);
			}
		});

		etSearch.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Each keystroke starts a separate query with the full current text.
				update(null, null, null, etSearch.getText().toString());
			}
		});
	}

	private void update(String addr2, String PoiTypeID, String PoiClassID,
			String searchText) {
		NewTask nt = new NewTask();
		// The argument order must match params[0..3] in doInBackground, which passes them to
		// getPoiList by position.
		nt.execute(addr2, PoiTypeID, PoiClassID, searchText);
	}

	private class NewTask extends AsyncTask<String, Void, List<Poi>> {
		@Override
		protected List<Poi> doInBackground(String... params) {
			List<Poi> list = null;
			try {
				list = HttpUtils.getPoiList(params[0], params[1], params[2],
						params[3]);
			} catch (ParseException e) {
				Log.v("ParseException", e.getMessage());
			} catch (IOException e) {
				// a toast has to be shown from the UI thread
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						Toast.makeText(PoiSearchListActivity.this,
								getString(R.string.Dia_Int), Toast.LENGTH_LONG).show();
					}
				});
				// finish is called from the background thread; the task still returns null, and
				// onPostExecute then leaves the list unchanged.
				PoiSearchListActivity.this.finish();
			} catch (JSONException e) {
				Log.v("JSONException", e.getMessage());
			}
			return list;
		}

		@Override
		protected void onPostExecute(List<Poi> result) {
			super.onPostExecute(result);
			// A null result keeps whatever adapter the list already had.
			if (result != null) {
				PoiListAdapter adapter = new PoiListAdapter(
						PoiSearchListActivity.this, result, null);
				lv.setAdapter(adapter);
			}
		}
	}
}
