/*
 * Shows one news item, chosen by the "ID" intent extra, with its text, a pager over its pictures
 * and a favourite toggle. onCreate starts two background tasks at once. GetPics loads the picture
 * list into pics and shows the first picture. GetNewsDetail fills the text fields, stores title
 * and myUrl, then checks the Collect table to show either the add or the delete button. The db
 * field is shared by those tasks and the button handlers, which each reopen it when it is closed;
 * onPause closes it.
 */
package news;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.alrilin.beautyhsinchu.DetailPopWindow;
import com.alrilin.beautyhsinchu.Global;
import com.alrilin.beautyhsinchu.R;
import com.alrilin.beautyhsinchu.ScreenProcess;

import database.DataBaseModel;
import database.DatabaseBean;
import database.DatabaseOpenHelper;

import http.HttpUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.ParseException;
import org.apache.http.client.ClientProtocolException;
import org.json.JSONException;

import pic.Pic;
import pic.SetImageViewFromHttpPic;

public class NewsDetailActivity extends Activity{
	ProgressBar pb;
	TextView tvTitle;
	TextView tvTime;
	TextView tvContent;
	ImageView iv;
	Button btnBack;
	Button btnDel;
	Button btnAdd;
	Button btnLeft;
	Button btnRight;
	Button btnShare;
	
	SQLiteDatabase db ;
	String myUrl;

	/**
	 * Type 2 fetches the news pictures and tags the saved-favourite rows.
	 */
	public static final int PICTYPE=2;
	/**
	 * Detail pictures are fetched from this prefix plus picId plus "B.jpg".
	 */
	public static final String URIDOMAIN = "http://www.prettyhsinchucity.net/ulImages/News/";
	String title;
	int newsId;
	/**
	 * Position of the shown picture in pics; it starts at 0 and the arrow buttons move it by one.
	 */
	int index;
	ArrayList<Pic> pics;

	@Override
	protected void onPause() {
		super.onPause();
		if(db!=null)
			db.close();
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_news_detail);
		index = 0;
		Intent intent = getIntent();
		buildView();
		if(intent!=null){
			// -1 stands for a missing extra; with it neither task runs and the screen stays empty.
			newsId = intent.getIntExtra("ID", -1);
			Log.v("ID", newsId+"");
			if(newsId != -1){
				// Both tasks run at once, and each shows its own progress dialog.
				new GetPics().execute();
				new GetNewsDetail().execute(newsId);
			}
		}else{
			finish();
		}


	}
	private void buildView(){
		btnBack = (Button) findViewById(R.id.btn_news_detail_back);
		btnDel = (Button) findViewById(R.id.btn_news_detail_del);
		btnAdd = (Button) findViewById(R.id.btn_news_detail_add);
		btnLeft = (Button) findViewById(R.id.btn_news_detail_left);
		btnRight = (Button) findViewById(R.id.btn_news_detail_right);
		btnShare = (Button) findViewById(R.id.btn_news_detail_share);
		pb = (ProgressBar)findViewById(R.id.pb);
		// Both favourite buttons stay hidden until GetNewsDetail has checked the table.
		btnDel.setVisibility(View.GONE);
		btnAdd.setVisibility(View.GONE);
		tvTitle = (TextView) findViewById(R.id.tv_news_detail_title);
		tvTime = (TextView) findViewById(R.id.tv_news_detail_time);
		tvContent = (TextView) findViewById(R.id.tv_news_detail_content);
		iv = (ImageView) findViewById(R.id.iv_news_detail_pic);
		btnBack.setOnClickListener(btnClickListener);
		btnDel.setOnClickListener(btnClickListener);
		btnAdd.setOnClickListener(btnClickListener);
		btnLeft.setOnClickListener(btnClickListener);
		btnRight.setOnClickListener(btnClickListener);
		btnShare.setOnClickListener(btnClickListener);
	}
	/**
	 * Loads the picture at index, scaled to the screen width, and hides each arrow at its end of
	 * the list, which keeps index in range. With three pictures, index 2 hides the right arrow and
	 * index 0 hides the left. Does nothing while pics is null or empty.
	 */
	private void updateImage(){
		if(pics!=null && pics.size()>0 ){
			int picId = pics.get(index).picId;
			new SetImageViewFromHttpPic(iv, URIDOMAIN+picId+"B.jpg", ScreenProcess.getScreenSize(this).widthPixels, pb).execute();

			if(index <= 0){
				btnLeft.setVisibility(View.GONE);
			} else {
				btnLeft.setVisibility(View.VISIBLE);
			}
			if(index >= pics.size()-1){
				btnRight.setVisibility(View.GONE);
			} else {
				btnRight.setVisibility(View.VISIBLE);
			}
		}
	}
	private View.OnClickListener btnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.btn_news_detail_back:
				finish();
				break;
			case R.id.btn_news_detail_left:
				index--;
				updateImage();
				break;
			case R.id.btn_news_detail_right:
				index++;
				updateImage();
				break;
			case R.id.btn_news_detail_del: 
				// Reopens the database here because onPause or an earlier click may have closed
				// it.
				if(db==null || !db.isOpen())
					db =  new DatabaseOpenHelper(NewsDetailActivity.this, "HSINCHU", null, 1).getWritableDatabase();
				if(newsId!= -1){
					DatabaseBean dbb=new DatabaseBean(newsId, title, PICTYPE);
					DataBaseModel model = new DataBaseModel(db);
					if(model.delete(dbb))
						Toast.makeText(NewsDetailActivity.this, "取消收藏", Toast.LENGTH_SHORT).show();
					else
						Toast.makeText(NewsDetailActivity.this, "不存在", Toast.LENGTH_SHORT).show();
				}
				// Closing right away leaves db closed until the next click or GetNewsDetail
				// reopens it.
				db.close();
				// The button pair switches even when newsId is -1 or nothing was deleted.
				v.setVisibility(View.GONE);
				btnAdd.setVisibility(View.VISIBLE);
				break;
			case R.id.btn_news_detail_add:
				if(db==null || !db.isOpen())
					db =  new DatabaseOpenHelper(NewsDetailActivity.this, "HSINCHU", null, 1).getWritableDatabase();
				if(newsId!= -1){
					DatabaseBean dbb=new DatabaseBean(newsId, title, PICTYPE);
					DataBaseModel model = new DataBaseModel(db);
					// The return value is ignored; the buttons switch whether a row was added or
					// one already existed.
					model.Insert(dbb);
				}
				db.close();
				v.setVisibility(View.GONE);
				btnDel.setVisibility(View.VISIBLE);
				break;
			case  R.id.btn_news_detail_share:
				// Before GetNewsDetail finishes, title and myUrl are null and appear as "null" in
				// the shared text.
				String shareInfo = getString(com.test.test08.R.string.app_name)+":\n";
				shareInfo+=title+":\n";
				shareInfo+=myUrl;
				DetailPopWindow sharePopWindow = new DetailPopWindow(NewsDetailActivity.this,v,shareInfo);
				sharePopWindow.show();
				break;
			default:
				break;
			}
		}

	};

	private class GetNewsDetail extends AsyncTask<Integer, Void, News>{
		ProgressDialog dialog;
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			dialog = ProgressDialog.show(NewsDetailActivity.this, getString(R.string.Loading), getString(R.string.WaitLoading), true);
		}

		@Override
		protected void onProgressUpdate(Void... values) {
			super.onProgressUpdate(values);
		}

		@Override
		protected News doInBackground(Integer... arg0) {
			News news = null;
			try {
				// Any caught exception leaves news null, and onPostExecute then skips the UI
				// updates.
				news = HttpUtils.getNewsDetail(1, arg0[0]);
			} catch (ParseException e) {
				Log.v("ParseException", e.getMessage());
			} catch (IOException e) {
				// Toast must be shown from the UI thread
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						Toast.makeText(NewsDetailActivity.this, getString(R.string.Dia_Int), Toast.LENGTH_LONG).show();
					}
				});
				// finish only marks the activity to close; onPostExecute still runs with a null
				// result.
				finish();
			} catch (JSONException e) {
				Log.v("JSONException", e.getMessage());
			}
			return news;
		}

		@Override
		protected void onPostExecute(News result) {
			super.onPostExecute(result);
			if(result != null){
				Log.v("tvTitle", result.newsTitle);
				title=result.newsTitle;
				tvTitle.setText(Global.getMarqueeTitleText("\t"+result.newsTitle+"\t"));
				tvTitle.setSelected(true);
				// append adds to whatever text the view already holds instead of replacing it.
				tvTime.append(result.beginDate);
				tvContent.append(result.newsContent);
				myUrl = result.myUrl;
				// This handle stays open until onPause or a button click closes it.
				if(db==null || !db.isOpen())
					db =  new DatabaseOpenHelper(NewsDetailActivity.this, "HSINCHU", null, 1).getWritableDatabase();
				DataBaseModel model = new DataBaseModel(db);
				if(model.checkEXISTS(newsId, PICTYPE))
					btnDel.setVisibility(View.VISIBLE);
				else
					btnAdd.setVisibility(View.VISIBLE);
			}
			// The dialog is dismissed whether or not a result arrived.
			// A failed fetch finishes the activity; once it is destroyed, the dialog's window is
			// gone and dismissing it would throw.
			if (!isDestroyed()) dialog.dismiss();
		}
	}

	private class GetPics extends AsyncTask<Void,Void,List<Pic>> {
		ProgressDialog dialog ;
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			dialog = ProgressDialog.show(NewsDetailActivity.this, getString(R.string.Loading), getString(R.string.WaitLoading), true);
		}
		@Override
		protected List<Pic> doInBackground(Void... params) {
			List<Pic> al = null;
			try {
				// Every failure returns null, so pics stays null and no picture is shown.
				al = HttpUtils.getPics(PICTYPE,newsId);
			} catch (ParseException e) {
			} catch (ClientProtocolException e) {
			} catch (IOException e) {
				// Toast must be shown from the UI thread
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						Toast.makeText(NewsDetailActivity.this,getString(R.string.Dia_Int), Toast.LENGTH_LONG).show();
					}
				});
				finish();
			} catch (JSONException e) {
			}catch (Exception e){
			}
			return al;
		}

		@Override
		protected void onPostExecute(List<Pic> result) {
			super.onPostExecute(result);
			if(result!=null){
				// The cast throws ClassCastException unless getPics returns an ArrayList.
				pics = (ArrayList<Pic>) result;
				// index is not reset here; it is still 0 from onCreate, because moving it needs an
				// arrow that only shows once pics is set.
				updateImage();
			}
			if (!isDestroyed()) dialog.dismiss();
		}


	}
}
