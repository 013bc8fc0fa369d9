/*
 * Shows one entry chosen by the int "ID" extra. onCreate starts two background tasks: one fetches
 * the picture records and shows the first picture, the other fetches the whole entry list to fill
 * the title and note. The second task also checks the local database to reveal either the add or
 * the delete button. The left and right buttons move the shared index through pics, and
 * updateImage hides each arrow at its end. Add and delete open the "HSINCHU" database on demand,
 * write or remove a record keyed by id, title and PICTYPE, close it, and swap the two buttons.
 */
package fenleRio;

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

public class FenleRioDetailActivity extends Activity {
	/**
	 * Id from the "ID" extra; -1 means it was absent, in which case neither task runs and the add
	 * and delete handlers skip the database call.
	 */
	int recommandId;
	Button btnBack, btnDel, btnAdd, btnShare, btnLeft, btnRight;
	ImageView iv;
	TextView tvTitle, tvNote;
	/**
	 * Position in pics of the picture on screen; it stays within 0..pics.size()-1 only because
	 * updateImage hides the arrow at each end.
	 */
	int index;
	/**
	 * Null until GetPics succeeds; updateImage does nothing while it is null or empty.
	 */
	ArrayList<Pic> pics;
	ProgressBar pb;
	/**
	 * Base for picture URLs: this screen appends picId + "B.jpg", while the list adapter appends
	 * "S.jpg" to the same base.
	 */
	public static final String URIDOMAIN = "http://www.tourguide.example/ulImages/FenleRio/";
	/**
	 * Used both in the picture query and in every database record and existence check, together
	 * with recommandId.
	 */
	public static final int PICTYPE = 7;
	SQLiteDatabase db;
	/**
	 * Set only when GetFenleRioList finds the matching entry; it goes into the database records
	 * and the share text.
	 */
	String title;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_recommand_trip_detail);
		Intent intent = getIntent();
		index = 0;
		// Views must be bound before the tasks start, because both onPostExecute methods write to
		// them.
		buildView();
		if (intent != null) {
			recommandId = intent.getIntExtra("ID", -1);
			Log.v("ID", "" + recommandId);
			if (recommandId != -1) {
				new GetPics().execute();
				new GetFenleRioList().execute();
			}
		} else {
			finish();
		}
	}

	private View.OnClickListener btnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			// With 3 pictures, index moves between 0 and 2; at 2 the right arrow is hidden, so
			// index++ cannot run past the end.
			case R.id.btn_recommand_trip_detail_left:
				index--;
				updateImage();
				break;
			case R.id.btn_recommand_trip_detail_right:
				index++;
				updateImage();
				break;
			case R.id.btn_fenleRio_detail_back:
				FenleRioDetailActivity.this.finish();
				break;
			case R.id.btn_fenleRio_detail_del:
				// The database may have been closed by an earlier click or by GetFenleRioList, so
				// it is reopened here and closed again after the single write.
				if (db == null || !db.isOpen())
					db = new DatabaseOpenHelper(
							FenleRioDetailActivity.this, "HSINCHU", null,
							1).getWritableDatabase();
				if (recommandId != -1) {
					// The title comes from GetFenleRioList. The add and delete buttons become
					// visible only after it is set.
					DatabaseBean dbb = new DatabaseBean(recommandId, title,
							PICTYPE);
					new DataBaseModel(db).delete(dbb);
				}
				db.close();
				// Swapping the buttons keeps the visible one in step with the stored state, so the
				// next click undoes this one.
				v.setVisibility(View.GONE);
				btnAdd.setVisibility(View.VISIBLE);
				break;
			case R.id.btn_fenleRio_detail_add:
				if (db == null || !db.isOpen())
					db = new DatabaseOpenHelper(
							FenleRioDetailActivity.this, "HSINCHU", null,
							1).getWritableDatabase();
				if (recommandId != -1) {
					DatabaseBean dbb = new DatabaseBean(recommandId, title,
							PICTYPE);
					new DataBaseModel(db).Insert(dbb);
				}
				db.close();
				v.setVisibility(View.GONE);
				btnDel.setVisibility(View.VISIBLE);
				break;
			case R.id.btn_fenleRio_detail_share:
				// For id 12 the text ends with "...FenleRioID=12"; title is null if the list task
				// found no match.
				String shareContent = getString(com.test.test08.R.string.app_name) + ":" + "\n"
						+ title + ":" + "\n"
						+ "http://www.tourguide.example/tripBook.aspx?LangID=1&FenleRioID="
						+ recommandId;

				new DetailPopWindow(FenleRioDetailActivity.this, v,
						shareContent).show();
				break;
			}
		}
	};

	/**
	 * Loads the large image for pics[index] at the screen width, then shows an arrow only when a
	 * neighbour exists; with one picture both arrows are hidden.
	 */
	private void updateImage() {
		if (pics != null && pics.size() > 0) {
			int picId = pics.get(index).picId;
			new SetImageViewFromHttpPic(iv, URIDOMAIN + picId + "B.jpg",
					ScreenProcess.getScreenSize(FenleRioDetailActivity.this).widthPixels, pb)
					.execute();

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

	private void buildView() {
		tvTitle = (TextView) findViewById(R.id.tv_fenleRio_detail_title);
		tvNote = (TextView) findViewById(R.id.tv_fenleRio_detail_note);
		btnBack = (Button) findViewById(R.id.btn_fenleRio_detail_back);
		btnDel = (Button) findViewById(R.id.btn_fenleRio_detail_del);
		btnAdd = (Button) findViewById(R.id.btn_fenleRio_detail_add);
		btnLeft = (Button) findViewById(R.id.btn_recommand_trip_detail_left);
		btnRight = (Button) findViewById(R.id.btn_recommand_trip_detail_right);
		btnShare = (Button) findViewById(R.id.btn_fenleRio_detail_share);
		pb = (ProgressBar) findViewById(R.id.pb);
		iv = (ImageView) findViewById(R.id.iv_fenleRio_detail_pic);

		// Both buttons stay hidden until GetFenleRioList finds out whether this trip is already
		// stored.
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
	 * Fetches the whole entry list and uses only the entry whose fenleRioId equals recommandId.
	 */
	private class GetFenleRioList extends AsyncTask<Void, Void, List<?>> {
		ProgressDialog dialog;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			dialog = ProgressDialog.show(
					FenleRioDetailActivity.this,
					FenleRioDetailActivity.this
							.getString(R.string.Loading),
					FenleRioDetailActivity.this
							.getString(R.string.WaitLoading), true);
		}

		@Override
		protected List<?> doInBackground(Void... params) {
			// On a ParseException or JSONException the list stays null and nothing is reported; on
			// an IOException the toast is posted and the activity finishes.
			List<FenleRio> list = null;
			try {
				list = HttpUtils.getFenleRioList();
			} catch (ParseException e) {
			} catch (IOException e) {
				// a toast has to be shown from the UI thread
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						Toast.makeText(FenleRioDetailActivity.this,
								getString(R.string.Dia_Int), Toast.LENGTH_LONG).show();
					}
				});
				FenleRioDetailActivity.this.finish();
			} catch (JSONException e) {
			}
			// The task still returns after a failure, so onPostExecute runs with null.
			return list;
		}

		@Override
		protected void onPostExecute(List<?> result) {
			super.onPostExecute(result);
			if (result != null) {
				@SuppressWarnings("unchecked")
				ArrayList<FenleRio> al = (ArrayList<FenleRio>) result;
				// If no entry matches, title stays null and both the add and delete buttons remain
				// hidden.
				for (FenleRio rt : al) {
					if (rt.fenleRioId == recommandId) {
						title = rt.title;
						tvTitle.setText(Global.getMarqueeTitleText("\t"
								+ rt.title + "\t"));
						// A marquee scrolls only while its TextView is selected.
						tvTitle.setSelected(true);
						tvNote.setText(rt.note);

						// The database is opened for this check and closed after it; the click
						// handlers open it again on demand.
						if (db == null || !db.isOpen())
							db = new DatabaseOpenHelper(
									FenleRioDetailActivity.this, "HSINCHU",
									null, 1).getWritableDatabase();
						if (new DataBaseModel(db).checkEXISTS(recommandId,
								PICTYPE)) {
							btnDel.setVisibility(View.VISIBLE);
						} else {
							btnAdd.setVisibility(View.VISIBLE);
						}
						db.close();
					}
				}
			}
			// The dialog is dismissed whether or not the fetch succeeded.
			// A failed fetch finishes the activity; once it is destroyed, the dialog's window is
			// gone and dismissing it would throw.
			if (!isDestroyed()) dialog.dismiss();
		}
	}

	/**
	 * Fetches the picture records for this id and PICTYPE; on success it stores them and shows the
	 * picture at index, which onCreate set to 0.
	 */
	private class GetPics extends AsyncTask<Void, Void, List<Pic>> {
		ProgressDialog dialog;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			dialog = ProgressDialog.show(
					FenleRioDetailActivity.this,
					FenleRioDetailActivity.this
							.getString(R.string.Loading),
					FenleRioDetailActivity.this
							.getString(R.string.WaitLoading), true);
		}

		@Override
		protected List<Pic> doInBackground(Void... params) {
			List<Pic> al = null;
			try {
				al = HttpUtils.getPics(PICTYPE, recommandId);
			} catch (ParseException e) {
				e.printStackTrace();
			} catch (ClientProtocolException e) {
				e.printStackTrace();
			} catch (IOException e) {
				// a toast has to be shown from the UI thread
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						Toast.makeText(FenleRioDetailActivity.this,
								getString(R.string.Dia_Int), Toast.LENGTH_LONG).show();
					}
				});
				FenleRioDetailActivity.this.finish();
				e.printStackTrace();
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return al;
		}

		@Override
		protected void onPostExecute(List<Pic> result) {
			super.onPostExecute(result);
			if (result != null) {
				// The cast requires HttpUtils.getPics to return an ArrayList.
				pics = (ArrayList<Pic>) result;
				updateImage();
			}
			if (!isDestroyed()) dialog.dismiss();
		}
	}
}
