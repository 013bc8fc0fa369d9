/*
 * Displays one story and its pictures. onCreate reads the id from the intent and starts two
 * background tasks, each with its own progress dialog: GetPics stores the picture list and shows
 * the first image, and GetStoryDetail fills the text views. GetStoryDetail then checks the local
 * database to decide whether Add or Delete becomes visible. The left and right buttons move index
 * through pics, and updateImage hides each arrow at its end of the list. The database handle db is
 * shared by the text task, the add/delete handlers and onPause, and it is reopened on demand
 * whenever it is null or closed.
 */
package story;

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

/**
 * Shows the story named by the "ID" intent extra. Its text comes from GetStoryDetail, its pictures
 * from GetPics, and a saved/unsaved toggle is stored under PICTYPE.
 */
public class StoryDetailActivity extends Activity {

	/**
	 * Used both as the picture type sent to HttpUtils.getPics and as the record type for the local
	 * database check, insert and delete.
	 */
	public static final int PICTYPE = 6;
	/**
	 * updateImage appends picId + "B.jpg" to this prefix to get the full-size image URL.
	 */
	public static final String URIDOMAIN = "http://www.citystories.example/ulImages/Story/";

	/**
	 * Indexed by Story.addrIndex, so only indexes 0 to 2 are valid.
	 */
	public String ADDR2[];
	/**
	 * Indexed by Story.storyYear; entry 0 is empty, so a storyYear of 0 appends nothing to the
	 * year view.
	 */
	public String STORYYEAR[];
	int storyId;
	ArrayList<Pic> pics;
	String title;
	String myUrl;

	TextView tvTitle;
	TextView tvYear;
	TextView tvLocation;
	TextView tvNote;

	Button btnBack;
	Button btnDel;
	Button btnAdd;
	Button btnLeft;
	Button btnRight;
	Button btnShare;

	ImageView iv;
	ProgressBar pb;
	/**
	 * Position in pics of the picture being shown. It starts at 0, and the arrow buttons change it
	 * by one at a time.
	 */
	int index;

	/**
	 * Closed in onPause and after each add or delete; every user checks isOpen and reopens it if
	 * needed.
	 */
	SQLiteDatabase db;

	@Override
	protected void onPause() {
		super.onPause();
		if (db != null)
			db.close();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_story_detail);
		index = 0;
		ADDR2 = new String[] { getString(R.string.East_Dist),
				getString(R.string.North_Dist),
				getString(R.string.Xiangshan_Dist) };
		STORYYEAR = new String[] { "", getString(R.string.Modern),
				getString(R.string.Qing_Dynasty), };
		Intent intent = getIntent();
		// Must run before the tasks start, because their onPostExecute writes into these views.
		buildView();
		if (intent != null) {
			// A value of -1 means the extra is absent; in that case no task starts and the views
			// stay empty.
			storyId = intent.getIntExtra("ID", -1);
			Log.v("ID", storyId + "");
			if (storyId != -1) {
				// GetPics reads the storyId field rather than a parameter, so storyId must be
				// assigned before this call.
				new GetPics().execute();
				new GetStoryDetail().execute(storyId);
			}
		} else {
			finish();
		}

	}

	/**
	 * Add and Delete start hidden until GetStoryDetail has checked the database. All six buttons
	 * share btnClickListener, which dispatches on the view id.
	 */
	private void buildView() {
		tvTitle = (TextView) findViewById(R.id.tv_story_detail_title);
		tvYear = (TextView) findViewById(R.id.tv_story_detail_year);
		tvLocation = (TextView) findViewById(R.id.tv_story_detail_location);
		tvNote = (TextView) findViewById(R.id.tv_story_detail_note);
		btnBack = (Button) findViewById(R.id.btn_story_detail_back);
		btnDel = (Button) findViewById(R.id.btn_story_detail_del);
		btnAdd = (Button) findViewById(R.id.btn_story_detail_add);
		btnLeft = (Button) findViewById(R.id.btn_story_detail_left);
		btnRight = (Button) findViewById(R.id.btn_story_detail_right);
		btnShare = (Button) findViewById(R.id.btn_story_detail_share);
		iv = (ImageView) findViewById(R.id.iv_story_detail_pic);
		pb = (ProgressBar) findViewById(R.id.pb);

		btnDel.setVisibility(View.GONE);
		btnAdd.setVisibility(View.GONE);
		btnBack.setOnClickListener(btnClickListener);
		btnDel.setOnClickListener(btnClickListener);
		btnAdd.setOnClickListener(btnClickListener);
		btnLeft.setOnClickListener(btnClickListener);
		btnRight.setOnClickListener(btnClickListener);
		btnShare.setOnClickListener(btnClickListener);
	}

	/**
	 * Fetches the Story for the id passed to execute, fills the views, and then chooses the Add or
	 * Delete button.
	 */
	private class GetStoryDetail extends AsyncTask<Integer, Void, Story> {
		ProgressDialog dialog;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			dialog = ProgressDialog.show(StoryDetailActivity.this,
					getString(R.string.Loading),
					getString(R.string.WaitLoading), true);
		}

		@Override
		protected void onProgressUpdate(Void... values) {
			super.onProgressUpdate(values);
		}

		@Override
		protected Story doInBackground(Integer... params) {
			// Stays null on any caught exception, so onPostExecute skips filling the views.
			Story story = null;
			try {
				story = HttpUtils.getStoryDetail(1, params[0]);
			} catch (ParseException e) {
				Log.v("ParseException", e.getMessage());
			} catch (IOException e) {
				Log.v("IOException", e.getMessage());

				// Toasts must be shown from the UI thread
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						Toast.makeText(StoryDetailActivity.this,
								getString(R.string.Dia_Int), Toast.LENGTH_LONG).show();
					}
				});
				// On a network error, the task shows a toast and closes the screen; the null
				// result still reaches onPostExecute.
				StoryDetailActivity.this.finish();
			} catch (JSONException e) {
				Log.v("JSONException", e.getMessage());
			}
			return story;
		}

		@Override
		protected void onPostExecute(Story result) {
			super.onPostExecute(result);
			if (result != null) {
				Log.v("tvTitle", result.title);
				// Kept for the share text and for the DatabaseBean built by Add and Delete.
				title = result.title;
				tvTitle.setText(Global.getMarqueeTitleText("\t" + result.title
						+ "\t"));
				tvTitle.setSelected(true);
				// append adds to any text the layout already holds in these views instead of
				// replacing it.
				tvNote.append(result.note);
				// storyYear and addrIndex must each be 0 to 2; any other value throws
				// ArrayIndexOutOfBoundsException here.
				tvYear.append(STORYYEAR[result.storyYear]);
				tvLocation.append(ADDR2[result.addrIndex]);
				myUrl = result.myUrl;
				// db is null on the first load, and it is closed again after onPause or after an
				// add or delete.
				if (db == null || !db.isOpen()) {
					db = new DatabaseOpenHelper(StoryDetailActivity.this,
							"HSINCHU", null, 1).getWritableDatabase();
				}
				// Exactly one of Add or Delete becomes visible, depending on whether a record
				// exists for storyId under PICTYPE.
				if ((new DataBaseModel(db).checkEXISTS(storyId, PICTYPE))) {
					btnDel.setVisibility(View.VISIBLE);
				} else {
					btnAdd.setVisibility(View.VISIBLE);
				}
			}
			// A failed fetch finishes the activity; once it is destroyed, the dialog's window is
			// gone and dismissing it would throw.
			if (!isDestroyed()) dialog.dismiss();
		}
	}

	/**
	 * Fetches the picture list for storyId under PICTYPE and shows the first picture.
	 */
	private class GetPics extends AsyncTask<Void, Void, List<Pic>> {
		ProgressDialog dialog;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			dialog = ProgressDialog.show(StoryDetailActivity.this,
					getString(R.string.Loading),
					getString(R.string.WaitLoading), true);
		}

		@Override
		protected List<Pic> doInBackground(Void... params) {
			// Stays null on any caught exception, so onPostExecute leaves pics unset and shows no
			// image.
			List<Pic> picList = null;
			try {
				picList = HttpUtils.getPics(PICTYPE, storyId);
			} catch (ParseException e) {
				e.printStackTrace();
			} catch (ClientProtocolException e) {
				e.printStackTrace();
			} catch (IOException e) {
				// Toasts must be shown from the UI thread
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						Toast.makeText(StoryDetailActivity.this,
								getString(R.string.Dia_Int), Toast.LENGTH_LONG).show();
					}
				});
				StoryDetailActivity.this.finish();
				e.printStackTrace();
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return picList;
		}

		@Override
		protected void onPostExecute(List<Pic> result) {
			super.onPostExecute(result);
			if (result != null) {
				// The cast requires getPics to return an ArrayList; any other List type throws
				// ClassCastException.
				pics = (ArrayList<Pic>) result;
				// index is still 0 here, so the first picture is loaded.
				updateImage();
			}
			if (!isDestroyed()) dialog.dismiss();
		}
	}

	/**
	 * Loads pics[index] at screen width through SetImageViewFromHttpPic, which uses pb for
	 * progress, and then sets the arrows. With 3 pictures, index 0 hides Left and shows Right,
	 * index 2 does the reverse, and a single picture hides both. A null or empty list changes
	 * nothing.
	 */
	private void updateImage() {
		if (pics != null && pics.size() > 0) {
			int picId = pics.get(index).picId;
			SetImageViewFromHttpPic si = new SetImageViewFromHttpPic(iv,
					URIDOMAIN + picId + "B.jpg",
					ScreenProcess.getScreenSize(StoryDetailActivity.this).widthPixels,
					pb);
			si.execute();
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

	private View.OnClickListener btnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.btn_story_detail_back:
				finish();
				break;
			case R.id.btn_story_detail_left:
				// This cannot go below 0, because updateImage hides Left when index is 0 (and
				// Right at the last picture).
				index--;
				updateImage();
				break;
			case R.id.btn_story_detail_right:
				index++;
				updateImage();
				break;
			// Removes the record (storyId, title, PICTYPE), closes db, and swaps Delete for Add.
			// Add below does the same with an insert, so exactly one of the two stays visible.
			case R.id.btn_story_detail_del:
				if (db == null || !db.isOpen()) {
					db = new DatabaseOpenHelper(
							StoryDetailActivity.this, "HSINCHU", null, 1)
							.getWritableDatabase();
				}
				if (storyId != -1) {
					DatabaseBean dbb = new DatabaseBean(storyId, title,
							PICTYPE);
					new DataBaseModel(db).delete(dbb);
				}
				// The handle is closed right after each write; the next use reopens it.
				db.close();
				v.setVisibility(View.GONE);
				btnAdd.setVisibility(View.VISIBLE);
				break;
			case R.id.btn_story_detail_add:
				if (db == null || !db.isOpen()) {
					db = new DatabaseOpenHelper(
							StoryDetailActivity.this, "HSINCHU", null, 1)
							.getWritableDatabase();
				}
				if (storyId != -1) {
					DatabaseBean dbb = new DatabaseBean(storyId, title,
							PICTYPE);
					new DataBaseModel(db).Insert(dbb);
				}
				db.close();
				v.setVisibility(View.GONE);
				btnDel.setVisibility(View.VISIBLE);
				break;
			case R.id.btn_story_detail_share:
				// Shared text has the form "app name:\ntitle:\nUrl". title and myUrl are set only
				// once GetStoryDetail succeeds.
				String str = getString(com.test.test08.R.string.app_name) + ":\n" + title
						+ ":\n" + myUrl;
				// The popup is anchored to the share button that was tapped.
				new DetailPopWindow(StoryDetailActivity.this, v, str).show();
				break;
			default:
				break;
			}

		}
	};
}
