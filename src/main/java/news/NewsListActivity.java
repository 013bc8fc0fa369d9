/*
 * Lists news of one of three types, fetched in the background by NewsTask and shown through
 * NewsListAdapter. Tab buttons call updateList with type 1, 2 or 3, which starts a new fetch and
 * highlights the matching button. Tapping a row opens NewsDetailActivity with that item's newsId
 * as the "ID" extra. When Global.LangID is not 1, the tab bar is hidden and only type 3 is loaded.
 */
package news;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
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

public class NewsListActivity extends Activity {

	Button btn_back;
	Button btn_new;
	Button btn_ann;
	Button btn_act;
	ListView lv;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_news);
		buildView();
		// parseInt throws NumberFormatException if LangID is not a plain integer.
		if(Integer.parseInt(Global.LangID)!=1){
			this.findViewById(R.id.ll_btn_bar).setVisibility(View.GONE);
			updateList(3);
		}else{
			updateList(1);
		}
	}

	private void buildView(){
		btn_back = (Button)findViewById(R.id.btn_back);
		btn_new = (Button) findViewById(R.id.btn_news_new);
		btn_ann = (Button) findViewById(R.id.btn_news_announcement);
		btn_act = (Button) findViewById(R.id.btn_news_activity);
		lv = (ListView) findViewById(R.id.listView);
		btn_back.setOnClickListener(btnClickListener);
		btn_new.setOnClickListener(btnClickListener);
		btn_ann.setOnClickListener(btnClickListener);
		btn_act.setOnClickListener(btnClickListener);
		lv.setOnItemClickListener(new MyItemClickListener());
	}


	private View.OnClickListener btnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.btn_back:
				finish();
				break;
			case R.id.btn_news_new:
				updateList(1);
				break;
			case R.id.btn_news_announcement:
				updateList(2);
				break;
			case R.id.btn_news_activity:
				updateList(3);
				break;
			default:
				break;
			}
		}

	};
	class MyItemClickListener implements AdapterView.OnItemClickListener{

		@Override
		public void onItemClick(AdapterView<?> parent, View v, int position,
				long id) {
			News news = (News) parent.getItemAtPosition(position);
			Intent intent = new Intent();
			intent.setClass(NewsListActivity.this, NewsDetailActivity.class);
			// The key "ID" must match the one NewsDetailActivity reads.
			intent.putExtra("ID", news.newsId);
			openActivityOrFragment(intent);
		}

	}
	public void openActivityOrFragment(Intent intent) {
		startActivity(intent);
		// Must follow startActivity so the fade transition applies to that launch.
		overridePendingTransition(R.anim.fade, R.anim.hold);
	}

	/**
	 * Types map to buttons by position: type 1 to btn_new, 2 to btn_ann, 3 to btn_act, so
	 * updateList(2) marks only btn_ann as pressed. Earlier fetches are not cancelled, so the list
	 * shows whichever task finishes last.
	 */
	private void updateList(int type) {
		NewsTask nt = new NewsTask();
		nt.execute(type);
		Button[] btns = {btn_new, btn_ann, btn_act};
		for(int j = 0; j < btns.length; j++){
			if(j==type-1)
				btns[j].setBackgroundResource(R.drawable.ic_button_pressed);
			else
				btns[j].setBackgroundResource(R.drawable.ic_button_normal);
		}
	}

	private class NewsTask extends AsyncTask<Integer, Void, List<?>>{
		@Override
		protected List<?> doInBackground(Integer... arg0) {
			List<News> l = null;
			try {
				l = HttpUtils.getNewsList(arg0[0]);

			} catch (ParseException e) {
			} catch (IOException e) {
				// Finishing still lets onPostExecute run with null, which shows the toast.
				finish();
			} catch (JSONException e) {
				Log.e("JSONException" ,e.getMessage());
			}

			return l;
		}

		@Override
		protected void onPostExecute(List<?> result) {
			super.onPostExecute(result);
			// A parse or network failure gives null and a toast, and the previous adapter stays in
			// place.
			if(result!=null){
				NewsListAdapter nl = new  NewsListAdapter(NewsListActivity.this, result );
				lv.setAdapter(nl);
			}else{
				Toast.makeText(NewsListActivity.this, getString(R.string.Dia_Int), Toast.LENGTH_LONG).show();
			}
		}
	}
}
