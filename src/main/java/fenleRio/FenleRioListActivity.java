/*
 * Lists every trip entry, fetched in the background when the screen is created. Tapping a row
 * opens the detail screen with that row's id. The task hands the raw list to FenleRioListAdapter,
 * whose getItemId returns fenleRioId. A null result shows a toast; an I/O error also finishes the
 * activity.
 */
package fenleRio;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Toast;

import com.alrilin.beautyhsinchu.Global;
import com.alrilin.beautyhsinchu.R;

import http.HttpUtils;

import java.io.IOException;
import java.util.List;

import org.apache.http.ParseException;
import org.json.JSONException;

public class FenleRioListActivity extends Activity {
	Button btnBack;
	ListView lv;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_recommand_trip_list);
		buildView();
		updateList();
	}

	private void buildView() {
		btnBack = (Button) findViewById(R.id.btn_recommand_list_back);

		btnBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				FenleRioListActivity.this.finish();
			}
		});

		lv = (ListView) findViewById(R.id.lv_recommand_list);
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				Intent intent = new Intent();
				intent.setClass(FenleRioListActivity.this, FenleRioDetailActivity.class);
				// The id is the fenleRioId that the adapter's getItemId supplies. The detail
				// screen reads it with getIntExtra, defaulting to -1.
				intent.putExtra("ID", Integer.valueOf(id + ""));
				Global.openActivityOrFragment(FenleRioListActivity.this, intent);
			}
		});
	}

	private void updateList() {
		GetFenleRioList nt = new GetFenleRioList();
		nt.execute();
	}

	/**
	 * Parse and JSON errors are swallowed and leave the list null.
	 */
	private class GetFenleRioList extends AsyncTask<Void, Void, List<?>> {
		@Override
		protected List<?> doInBackground(Void... params) {
			List<FenleRio> list = null;
			try {
				list = HttpUtils.getFenleRioList();
			} catch (ParseException e) {
			} catch (IOException e) {
				// After finish the task still returns null, so onPostExecute shows the toast as
				// the screen closes.
				FenleRioListActivity.this.finish();
			} catch (JSONException e) {
			}
			return list;
		}

		@Override
		protected void onPostExecute(List<?> result) {
			super.onPostExecute(result);
			if (result != null) {
				// The adapter keeps this list as it is, so its order is the display order.
				FenleRioListAdapter sl = new FenleRioListAdapter(FenleRioListActivity.this, result);
				lv.setAdapter(sl);
			} else {
				Toast.makeText(FenleRioListActivity.this, getString(R.string.Dia_Int),
						Toast.LENGTH_LONG).show();
			}
		}
	}
}
