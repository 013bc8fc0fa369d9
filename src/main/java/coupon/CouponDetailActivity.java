/*
 * Shows one coupon whose id arrives as the "ID" intent extra. onCreate binds the views and then
 * starts two background tasks: one fetches the coupon's picture list, the other its text details.
 * The picture task fills pics, and updateImage shows the picture at index; the arrow buttons move
 * index and hide at either end. The detail task fills in the text and checks the local database to
 * show either the delete or the add button. Those buttons delete or insert a row for couponId
 * under PICTYPE and then swap with each other. The shared db handle is opened lazily and closed on
 * pause and after each add or delete.
 */
package coupon;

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

import poi.PoiDetailActivity;

public class CouponDetailActivity extends Activity {
	
	/**
	 * Type code passed both to the picture request and to every saved-row lookup, insert and
	 * delete made by this screen.
	 */
	public static final int PICTYPE = 3;
	
	Button btnBack,btnDel,btnAdd,btnPoi,btnLeft,btnRight,btnShare;
	ImageView iv;
	TextView tvTitle, tvNote, tvPoi;
	ProgressBar pb;
	/**
	 * Position in pics of the shown picture, starting at 0; only the arrow buttons change it.
	 */
	int index;
	/**
	 * couponId stays -1 when no "ID" extra was given, and the add and delete handlers then skip
	 * the database write.
	 */
	int couponId,poiId;
	String title, myUrl;
	ArrayList<Pic> pics;
	/**
	 * Opened by whichever step needs it first and closed in onPause and after each add or delete,
	 * so every use first reopens it if it is closed.
	 */
	SQLiteDatabase db;
	
	@Override
	protected void onPause() {
		super.onPause();
		if(db != null){
			db.close();
		}
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_coupon_detail);
		
		Intent intent = getIntent();
		
		// Views must be bound before the tasks start, because both onPostExecute methods write
		// into them.
		buildView();
	
		if(intent != null){
			couponId = intent.getIntExtra("ID",-1);
			Log.v("ID",""+couponId);
			// Without an id no task runs, so the screen stays empty and both the add and delete
			// buttons stay hidden.
			if(couponId != -1){
				new GetPics().execute();
				new GetCouponDetail().execute(couponId);				
			}
		}else{
			finish();
		}
		
	}
	
	/**
	 * Each task shows its own progress dialog, so two dialogs are open while both loads run.
	 */
	private class GetPics extends AsyncTask<Void, Void, List<Pic>>{

		ProgressDialog dialog;
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			dialog = ProgressDialog.show(CouponDetailActivity.this,
					getString(R.string.Loading),
					getString(R.string.WaitLoading), true);
		}
		
		@Override
		protected List<Pic> doInBackground(Void... params) {
			List<Pic> pic = null;
			try {
				// Reads the couponId field, which onCreate assigns before starting this task.
				pic = HttpUtils.getPics(PICTYPE, couponId);
			} catch (ParseException | ClientProtocolException e) {
			
			} catch (IOException e) {
				// doInBackground runs off the UI thread, so the toast is posted to it; pic stays
				// null, and onPostExecute then skips the update.
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						Toast.makeText(CouponDetailActivity.this,
						getString(R.string.Dia_Int),
						Toast.LENGTH_LONG).show();
					}
				});
				finish();
			} catch (JSONException e) {	
			} catch(Exception e){				
			}
			return pic;
		}
		
		@Override
		protected void onPostExecute(List<Pic> result) {
			super.onPostExecute(result);
			if(result != null){	
				// pics must be set before updateImage reads it; index is still 0 here, so the
				// first picture is shown.
				pics = (ArrayList<Pic>) result;
				updateImage();
			}
			// A failed fetch finishes the activity; once it is destroyed, the dialog's window is
			// gone and dismissing it would throw.
			if (!isDestroyed()) dialog.dismiss();
		}
	
	}
	
	private class GetCouponDetail extends
			AsyncTask<Integer, Void, Coupon> {

		ProgressDialog dialog;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			dialog = ProgressDialog.show(CouponDetailActivity.this,
					getString(R.string.Loading),
					getString(R.string.WaitLoading), true);
		}

		@Override
		protected void onProgressUpdate(Void... values) {
			super.onProgressUpdate(values);

		}

		@Override
		protected Coupon doInBackground(Integer... params) {

			Coupon co = null;
			try {
				// params[0] is the couponId passed from onCreate.
				co = HttpUtils.getCouponDetail(1,params[0]);
				
			} catch (ParseException e) {
				Log.v("ParseException", e.getMessage());
			} catch (IOException e) {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						Toast.makeText(CouponDetailActivity.this,
								getString(R.string.Dia_Int),
								Toast.LENGTH_LONG).show();
					}
				});
				finish();
			} catch (JSONException e) {
				Log.v("JSONException", e.getMessage());
			}
			return co;
		}

		@Override
		protected void onPostExecute(final Coupon result) {
			super.onPostExecute(result);

			if (result != null) {				
					Log.v("tvTitle",result.title);					
					title = result.title;
					// Tabs pad the title, and setSelected(true) is what lets a marquee TextView
					// start scrolling.
					tvTitle.setText(Global.getMarqueeTitleText("\t"+result.title+"\t"));
					tvTitle.setSelected(true);
					// append keeps any text the view already holds, and the fetched value follows
					// it.
					tvNote.append(result.note);
					tvPoi.append(result.poiName);
					myUrl = result.myUrl;
					poiId = result.poiId;
					// onPause may have closed the handle, so it is reopened here when needed.
					if(db == null || !db.isOpen()){
						db = new DatabaseOpenHelper(CouponDetailActivity.this, "HSINCHU", null, 1).getWritableDatabase();
					}
					// buildView hid both buttons, so exactly one becomes visible here, and only
					// once the details have loaded.
					if (new DataBaseModel(db).checkEXISTS(couponId, PICTYPE)) {
						btnDel.setVisibility(View.VISIBLE);
					}else{
						btnAdd.setVisibility(View.VISIBLE);
					}
			}
			if (!isDestroyed()) dialog.dismiss();
		}
	}
	
	/**
	 * Binds every view, hides add and delete until the detail load decides which one applies, and
	 * routes all buttons to one listener.
	 */
	private void buildView(){
		
		tvTitle = (TextView)findViewById(R.id.tv_coupon_detail_title);
		tvNote = (TextView)findViewById(R.id.tv_coupon_detail_note);
		tvPoi = (TextView)findViewById(R.id.tv_coupon_detail_poiName);
		
		btnBack = (Button)findViewById(R.id.btn_coupon_detail_back);
		btnDel = (Button)findViewById(R.id.btn_coupon_detail_del);
		btnAdd = (Button)findViewById(R.id.btn_coupon_detail_add);
		btnPoi = (Button)findViewById(R.id.btn_coupon_detail_poi);
		btnLeft = (Button)findViewById(R.id.btn_coupon_detail_left);
		btnRight = (Button)findViewById(R.id.btn_coupon_detail_right);
		btnShare = (Button)findViewById(R.id.btn_coupon_detail_share);
		
		pb = (ProgressBar)findViewById(R.id.pb);
		iv = (ImageView)findViewById(R.id.iv_coupon_detail_pic);
		
		btnDel.setVisibility(View.GONE);
		btnAdd.setVisibility(View.GONE);
		
		btnBack.setOnClickListener(btnClickListener);
		btnDel.setOnClickListener(btnClickListener);
		btnAdd.setOnClickListener(btnClickListener);
		btnPoi.setOnClickListener(btnClickListener);
		btnLeft.setOnClickListener(btnClickListener);
		btnRight.setOnClickListener(btnClickListener);
		btnShare.setOnClickListener(btnClickListener);
		
		
	}
	
	/**
	 * Loads the big picture at the current index, sized to the screen width. Arrow visibility then
	 * keeps index in range: with 3 pictures, index 0 hides left, index 2 hides right, and index 1
	 * shows both.
	 */
	private void updateImage(){
				
		if(pics!=null && pics.size() > 0){
			int picId = pics.get(index).picId;
			SetImageViewFromHttpPic si =new SetImageViewFromHttpPic(
						iv, 
						"http://www.citycoupons.example/ulImages/"+"Coupon/"+picId+"B.jpg",
						ScreenProcess.getScreenSize(this).widthPixels,
						pb
					);
					si.execute();
					if( index <=0 ){
						btnLeft.setVisibility(View.GONE);				
					}else{
						btnLeft.setVisibility(View.VISIBLE);
					}
					if( index >= pics.size() - 1 ){
						btnRight.setVisibility(View.GONE);
					}else{
						btnRight.setVisibility(View.VISIBLE);
					}
		}
	}
	
	/**
	 * Dispatches on the clicked view's id.
	 */
	private View.OnClickListener btnClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			int id = v.getId();
			switch (id) {
			case R.id.btn_coupon_detail_back:
				CouponDetailActivity.this.finish();
				break;
				
			case R.id.btn_coupon_detail_left:
				// The left button is visible only when index > 0, and the right one only below the
				// last position, so index stays within pics.
				index--;
				updateImage();
				break;
				
			case R.id.btn_coupon_detail_right:
				index++;
				updateImage();
				break;
			
			case R.id.btn_coupon_detail_del: 
				if(db == null || !db.isOpen()){
					db = new DatabaseOpenHelper(CouponDetailActivity.this, "HSINCHU", null, 1).getWritableDatabase();
				}
				if (couponId != -1) {
					DatabaseBean dbb = new DatabaseBean(couponId, title, PICTYPE);
					new DataBaseModel(db).delete(dbb);
				}
				// Closed after each write, so the next action reopens it.
				db.close();
				// v is the delete button itself; hiding it and showing add lets the user undo.
				v.setVisibility(View.GONE);
				btnAdd.setVisibility(View.VISIBLE);
				break;
				
			case R.id.btn_coupon_detail_add: 
				if (db == null || !db.isOpen()) {
					db = new DatabaseOpenHelper(CouponDetailActivity.this,
							"HSINCHU", null, 1).getWritableDatabase();
				}
				if (couponId != -1) {
					DatabaseBean dbb = new DatabaseBean(couponId, title,
							PICTYPE);
					new DataBaseModel(db).Insert(dbb);
				}
				db.close();
				v.setVisibility(View.GONE);
				btnDel.setVisibility(View.VISIBLE);
				break;
				
			case R.id.btn_coupon_detail_share:
				// title stays null until the details arrive, so sharing does nothing before then.
				// The text joins the app_name string from com.test.test08.R, the title and myUrl,
				// each separated by ":\n".
				if(title != null){
					String name = CouponDetailActivity.this.getString(com.test.test08.R.string.app_name);
					name = name + ":\n" + title + ":\n" + myUrl;
					new DetailPopWindow(CouponDetailActivity.this , v, name).show();
				}
				break;
			case R.id.btn_coupon_detail_poi:
				// poiId keeps its default of 0 until the details have loaded.
				Intent poiIntent = new Intent();
				poiIntent.putExtra("ID", poiId);
				poiIntent.setClass(CouponDetailActivity.this, PoiDetailActivity.class);
				Global.openActivityOrFragment(CouponDetailActivity.this, poiIntent);
				break;
			default:
				break;
			}
			
		}
	};

}
