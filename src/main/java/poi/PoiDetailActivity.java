/*
 * Shows one point of interest: onCreate reads the id from the launching intent and starts two
 * background tasks, one fetching the picture list and one fetching the detail record. When the
 * detail arrives, GetPoiDetail fills the text views and stores the phone, link, video and 720
 * values. It shows only the action rows whose value passes CheckString, and shows either the add
 * or the remove favourite button depending on the local database. One click listener routes every
 * button; the arrow buttons step index through pics and updateImage loads that picture. The
 * database handle is reopened when needed and closed after each favourite change and in onPause.
 */
package poi;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.alrilin.beautyhsinchu.CheckAddressOnMapActivity;
import com.alrilin.beautyhsinchu.DetailPopWindow;
import com.alrilin.beautyhsinchu.Global;
import com.alrilin.beautyhsinchu.MapMarkInfo;
import com.alrilin.beautyhsinchu.R;
import com.alrilin.beautyhsinchu.ScreenProcess;
import com.alrilin.beautyhsinchu.WebViewActivity;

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

import youtube.YoutubeActivity;

public class PoiDetailActivity extends Activity {
	String myUrl;
	/**
	 * poiId is -1 when the intent carries no ID extra, and the fetches and favourite writes are
	 * skipped for it; index is the position in pics of the picture on screen.
	 */
	int poiId, index;
	ImageView iv;
	ArrayList<Pic> pics;
	/**
	 * Type code passed both to the picture request and to the favourite rows, so favourites from
	 * this screen are stored and looked up under type 1.
	 */
	public static final int PICTYPE = 1;
	TextView tvTitle, tvPhone, tvAddr, tvFox, tvFeatures;
	ProgressBar pb;
	Button btnBack, btnLook, btnLeft, btnRight, btnAdd, btnDel, btnShare,
			btnUrl, btnCall, btnYoutube, btn720;
	LinearLayout llUrl, llYoutube, ll720;
	String title, url, videoUrl, url720, phone;
	MapMarkInfo mm;
	private PopupWindow mPopupWindow;
	/**
	 * Shared handle for the favourites database; it is opened on demand and closed after each
	 * favourite change and in onPause, so each user checks isOpen before touching it.
	 */
	SQLiteDatabase db;

	/* 按鈕監聽 */
	private View.OnClickListener btnClickListener = new View.OnClickListener() {
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.btn_poi_detail_back:
				finish();
				break;
			case R.id.btn_poi_detail_left:
				// updateImage hides the left arrow at index 0, which keeps this decrement from
				// going below zero.
				index--;
				updateImage();
				break;
			case R.id.btn_poi_detail_right:
				index++;
				updateImage();
				break;
			case R.id.btn_poi_detail_call:
				if (CheckString(phone)) {
					Uri data = Uri.parse("tel:" + phone);
					// ACTION_CALL places the call directly instead of opening the dialer, which
					// needs the CALL_PHONE permission.
					Intent intentDial = new Intent(Intent.ACTION_CALL, data);
					startActivity(intentDial);
				}
				break;
			case R.id.btn_poi_detail_add:// 收藏
				// The handle may already be closed by an earlier toggle or by onPause, so it is
				// reopened before use.
				if (db == null || !db.isOpen()) {
					DatabaseOpenHelper dh = new DatabaseOpenHelper(
							PoiDetailActivity.this, "HSINCHU", null,
							1);
					db = dh.getWritableDatabase();
				}
				if (poiId != -1) {
					DatabaseBean dbb = new DatabaseBean(poiId, title,
							PICTYPE);

					new DataBaseModel(db).Insert(dbb);
				}
				// Closed right after the insert; the button swap below happens even when poiId is
				// -1 and nothing was written.
				db.close();
				v.setVisibility(View.GONE);
			
				btnDel.setVisibility(View.VISIBLE);
				break;
			case R.id.btn_poi_detail_del: // 取消收藏
				if (db == null || !db.isOpen()) {
					DatabaseOpenHelper dh = new DatabaseOpenHelper(
							PoiDetailActivity.this, "HSINCHU", null,
							1);
					db = dh.getWritableDatabase();
				}
				if (poiId != -1) {
					DatabaseBean dbb = new DatabaseBean(poiId, title,
							PICTYPE);
					new DataBaseModel(db).delete(dbb);
				}
				db.close();
				v.setVisibility(View.GONE);
			
				btnAdd.setVisibility(View.VISIBLE);
				break;
			case R.id.btn_poi_detail_share:// 分享
				String shareTitle=	PoiDetailActivity.this.getString(R.string.app_name);
				// The share text is the app name, title and myUrl, each followed by ":\n". Title
				// and myUrl are filled in by GetPoiDetail.onPostExecute.
				shareTitle=shareTitle+":\n"+title+":\n"+myUrl;
				//跳popupwindow的分享介面
				DetailPopWindow dtw=new DetailPopWindow(PoiDetailActivity.this, v, shareTitle);
			dtw.show();
				
				break;
			case R.id.btn_poi_detail_look:// 看地圖
				Intent intent = new Intent();
				Bundle bundle = new Bundle();
				// mm holds the name, address, icon and parsed coordinates built when the detail
				// loaded.
				bundle.putParcelable("Info", mm);
				intent.putExtras(bundle);
				intent.setClass(PoiDetailActivity.this,
						CheckAddressOnMapActivity.class);
				Global.openActivityOrFragment(PoiDetailActivity.this, intent);
				break;
			case R.id.btn_poi_detail_url:// 如果有URL才顯示
				if (CheckString(url)) {
					Uri uri = Uri.parse(url);
					Intent intentu = new Intent(Intent.ACTION_VIEW, uri);
					startActivity(intentu);
				}
				break;
			case R.id.btn_poi_detail_movie:// 如果有影片資訊才顯示
				if (CheckString(videoUrl)) {
					Intent intenty = new Intent();
					intenty.setClass(PoiDetailActivity.this,
							YoutubeActivity.class);
					intenty.putExtra("videoUrl", videoUrl);
					startActivity(intenty);
				}
				break;
			case R.id.btn_poi_detail_720:// 如果有720才顯示
				if (CheckString(url720)) {
					Intent intentz = new Intent();
					intentz.putExtra("url720", url720);
					intentz.setClass(PoiDetailActivity.this,
							WebViewActivity.class);
					startActivity(intentz);
				}
				break;

			}
		}
	};

	@Override
	protected void onPause() {
		super.onPause();
		if (db != null) {
			db.close();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_poi_detail);
		// Reset before the picture task runs so the first picture shown is the one at position 0.
		index = 0;
		buildView();
		Intent intent = getIntent();
		if (intent != null) {
			// For the default -1 neither task starts, so the screen keeps the layout as built by
			// buildView.
			poiId = intent.getIntExtra("ID", -1);
			Log.v("POIID", poiId + "");
			if (poiId != -1) {
				new GetPics().execute();
				new GetPoiDetail().execute(poiId);
			}
		} else {
			finish();
		}

	}

	private void buildView() {
		iv = (ImageView) findViewById(R.id.iv_poi_detail_pic);
		llUrl = (LinearLayout) findViewById(R.id.ll_poi_detail_url);
		llYoutube = (LinearLayout) findViewById(R.id.ll_poi_detail_movie);
		ll720 = (LinearLayout) findViewById(R.id.ll_poi_detail_720);
		btnBack = (Button) findViewById(R.id.btn_poi_detail_back);
		btnAdd = (Button) findViewById(R.id.btn_poi_detail_add);
		btnDel = (Button) findViewById(R.id.btn_poi_detail_del);
		btnLook = (Button) findViewById(R.id.btn_poi_detail_look);
		btnLeft = (Button) findViewById(R.id.btn_poi_detail_left);
		btnRight = (Button) findViewById(R.id.btn_poi_detail_right);
		btnShare = (Button) findViewById(R.id.btn_poi_detail_share);
		btnUrl = (Button) findViewById(R.id.btn_poi_detail_url);
		btnYoutube = (Button) findViewById(R.id.btn_poi_detail_movie);
		btn720 = (Button) findViewById(R.id.btn_poi_detail_720);
		btnCall = (Button) findViewById(R.id.btn_poi_detail_call);
		tvTitle = (TextView) findViewById(R.id.tv_poi_detail_title);
		tvPhone = (TextView) findViewById(R.id.tv_poi_detail_phone);
		tvAddr = (TextView) findViewById(R.id.tv_poi_detail_addr);
		tvFox = (TextView) findViewById(R.id.tv_poi_detail_fox);
		tvFeatures = (TextView) findViewById(R.id.tv_poi_detail_features);
		pb = (ProgressBar) findViewById(R.id.pb);
		// Both favourite buttons stay hidden until GetPoiDetail has checked the database, so
		// neither can be pressed before poiId and title are known.
		btnDel.setVisibility(View.GONE);
		btnAdd.setVisibility(View.GONE);
	
		btnBack.setOnClickListener(btnClickListener);
		btnAdd.setOnClickListener(btnClickListener);
		btnDel.setOnClickListener(btnClickListener);
		btnLook.setOnClickListener(btnClickListener);
		btnLeft.setOnClickListener(btnClickListener);
		btnRight.setOnClickListener(btnClickListener);
		btnShare.setOnClickListener(btnClickListener);
		btnUrl.setOnClickListener(btnClickListener);
		btnYoutube.setOnClickListener(btnClickListener);
		btn720.setOnClickListener(btnClickListener);
		btnCall.setOnClickListener(btnClickListener);
	}

	// 更新圖片
	private void updateImage() {
		if (pics != null && pics.size() > 0) {
			// The picture address is a fixed folder plus picId and a B.jpg suffix, loaded at the
			// screen width with pb shown meanwhile.
			int picId = pics.get(index).picId;
			new SetImageViewFromHttpPic(
					iv,
					"http://www.prettyhsinchucity.net/ulImages/POI/" + picId
							+ "B.jpg", ScreenProcess.getScreenSize(this).widthPixels,
					pb).execute();
			// With three pictures, index 0 hides the left arrow, index 2 hides the right one, and
			// a single picture hides both, which keeps index within 0 to size-1.
			if (index <= 0) {
				btnLeft.setVisibility(View.GONE);
			} else {
				btnLeft.setVisibility(View.VISIBLE);
			}
			if (index >= pics.size() - 1) {
				btnRight.setVisibility(View.GONE);
			} else {
				btnRight.setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * 獲取實例，如果存在就關閉
	 */
	private void getPopupWindowInstance() {
		// A later call only dismisses the existing window and returns; it is not recreated because
		// mPopupWindow is never set back to null.
		if (null != mPopupWindow) {
			mPopupWindow.dismiss();
			return;
		} else {
			// initPopuptWindow sizes the window to the full screen width and a third of its
			// height, for example 1080 by 640 on a 1080 by 1920 screen.
			initPopuptWindow();
		}
	}

	/**
	 * 創建PopupWindow
	 */
	private void initPopuptWindow() {
		// 獲取自定義布局文件的視圖
		View popupWindow_view = LayoutInflater.from(this).inflate(
				R.layout.detail_pup_window, null);

		// 創建PopupWindow實例,寬度為螢幕寬度,高度為螢幕高度的三分之一
		mPopupWindow = new PopupWindow(popupWindow_view,
				ScreenProcess.getScreenSize(this).widthPixels,
				ScreenProcess.getScreenSize(this).heightPixels / 3);
	}



	/**
	 * Treats null, the empty string and the literal text null as absent; every handler and
	 * visibility choice for phone, url, videoUrl and url720 goes through it.
	 */
	private boolean CheckString(String checkEmpty) {
		if (checkEmpty == null || checkEmpty.length() <= 0
				|| checkEmpty.equals("null")) {
			return false;
		} else {
			return true;
		}

	}


	/**************************************************
	 * 
	 * 工作區
	 * 
	 * ************************************************
	 * */

	/* 取得景點的詳細資訊 */
	private class GetPoiDetail extends AsyncTask<Integer, Void, Poi> {

		ProgressDialog dialog;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Each task shows its own indeterminate dialog, so two dialogs can be open while both
			// fetches run.
			dialog = ProgressDialog.show(PoiDetailActivity.this,
					getString(R.string.Loading),
					getString(R.string.WaitLoading), true);
		}

		@Override
		protected void onPostExecute(Poi result) {
			super.onPostExecute(result);
			if (result != null) {
				// lat and lng arrive as strings and are parsed here for the map marker sent by the
				// look button.
				mm = new MapMarkInfo(result.name, result.address,
						result.getIconId(),
						Double.parseDouble(result.lat),
						Double.parseDouble(result.lng));
				title = result.name;
				tvTitle.setText(Global.getMarqueeTitleText("\t"
						+ result.name + "\t"));
				// append adds the number after whatever text the view already holds instead of
				// replacing it.
				tvPhone.append(result.telphone);
				phone = result.telphone;
				if (CheckString(phone)) {
					btnCall.setVisibility(View.VISIBLE);
				}
				tvAddr.append(result.address);
				url = result.url;
				// myUrl is used only in the share text, while url drives the web link row.
				myUrl = result.myUrl;
				videoUrl = result.videoUrl;
				url720 = result.url720;
				tvFeatures.setText(result.features);
				// 下面為功能按鈕的顯示 有資訊才顯示
				llUrl.setVisibility(CheckString(url) ? View.VISIBLE
						: View.GONE);
				llYoutube.setVisibility(CheckString(videoUrl) ? View.VISIBLE
						: View.GONE);
				ll720.setVisibility(CheckString(url720) ? View.VISIBLE
						: View.GONE);
				// 收藏資料庫
				if (db == null || !db.isOpen()) {
					DatabaseOpenHelper dh = new DatabaseOpenHelper(
							PoiDetailActivity.this, "HSINCHU", null,
							1);
					db = dh.getWritableDatabase();
				}
				// 存在就顯示刪除
				if (new DataBaseModel(db).checkEXISTS(poiId,
						PICTYPE)) {
					btnDel.setVisibility(View.VISIBLE);
				} else {
					// 不存在就收藏
					btnAdd.setVisibility(View.VISIBLE);
				}
			}
			// The dialog is dismissed for both null and loaded results.
			// A failed fetch finishes the activity; once it is destroyed, the dialog's window is
			// gone and dismissing it would throw.
			if (!isDestroyed()) dialog.dismiss();
		}

		@Override
		protected void onProgressUpdate(Void... values) {
			super.onProgressUpdate(values);
		}

		@Override
		protected Poi doInBackground(Integer... params) {
			Poi poi = null;
			try {
				// params[0] is the poiId passed to execute in onCreate.
				poi = HttpUtils.getPoiDetail(1, params[0]);
			} catch (ParseException e) {
				// Parse and JSON failures are only logged and return null, leaving the views
				// unfilled without closing the screen.
				Log.v("ParseException", e.getMessage());
			} catch (IOException e) {
				// Toast 必須在 UI 執行緒顯示
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						Toast.makeText(PoiDetailActivity.this,
								getString(R.string.Dia_Int), Toast.LENGTH_LONG)
								.show();
					}
				});
				// finish is called from the worker thread and null is returned, so onPostExecute
				// skips filling the views and dismisses the dialog only if the activity still
				// exists.
				finish();
			} catch (JSONException e) {
				Log.v("JSONException", e.getMessage());
			}
			return poi;
		}

	}

	// 獲取圖片
	private class GetPics extends AsyncTask<Void, Void, List<Pic>> {

		ProgressDialog dialog;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			dialog = ProgressDialog.show(PoiDetailActivity.this,
					getString(R.string.Loading),
					getString(R.string.WaitLoading), true);
		}

		@Override
		protected List<Pic> doInBackground(Void... params) {
			List<Pic> al = null;
			// ClientProtocolException extends IOException but is caught before the IOException
			// branch, so protocol errors return null without the toast.
			try {
				al = HttpUtils.getPics(PICTYPE,
						poiId);
			} catch (ParseException e) {
			} catch (ClientProtocolException e) {
			} catch (IOException e) {
				// Toast 必須在 UI 執行緒顯示
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						Toast.makeText(PoiDetailActivity.this,
								getString(R.string.Dia_Int), Toast.LENGTH_LONG)
								.show();
					}
				});
				// As in GetPoiDetail, the screen is closed and null returned; any other exception
				// also leaves al null, so onPostExecute skips updateImage.
				finish();
			} catch (JSONException e) {
			} catch (Exception e) {
			}
			return al;
		}

		@Override
		protected void onPostExecute(List<Pic> result) {
			super.onPostExecute(result);
			if (result != null) {
				// The cast requires HttpUtils.getPics to return an ArrayList; index is still 0
				// here, so the first picture loads and the arrows are set.
				pics = (ArrayList<Pic>) result;
				updateImage();
			}
			if (!isDestroyed()) dialog.dismiss();
		}
	}

}
