/*
 * Shows the JPEG stored as temp.jpg in the app's private data directory and, on confirmation,
 * saves it as a PNG in a DCIM album. onCreate builds the views and then decodes the file into bm,
 * which the background SaveFile task later writes out. A read failure only shows a toast and
 * leaves the preview empty. The isSave flag lets OK start one save at most. SaveFile shows a
 * progress dialog before its work, and afterwards dismisses it and closes the screen whether or
 * not writing succeeded; Cancel closes the screen without writing anything.
 */
package camera;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import com.alrilin.beautyhsinchu.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class PreviewActivity extends Activity {

	String tempUri;
	ImageView ivPreview;
	Handler handler;
	Bitmap bm;
	Button btnOk, btnCancel;
	/**
	 * Set once by the first OK tap and never reset, because the activity finishes when that save
	 * completes.
	 */
	private boolean isSave;
	ProgressDialog pd;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_preview);
		isSave = false;
		// For package name p this is "/data/data/p/temp.jpg"; the file must already exist, or
		// updateImage throws and only a toast appears.
		tempUri = "/data/data/" + getApplicationContext().getPackageName() + "/temp.jpg";
		// Must run before updateImage, which puts the decoded bitmap into ivPreview.
		buildView();
		
		handler = new Handler();
		try {
			updateImage();
		} catch (IOException e) {
			Toast.makeText(this, String.valueOf(e.getMessage()), Toast.LENGTH_LONG).show();
			e.printStackTrace();
		} catch (Exception e) {
			Toast.makeText(this, String.valueOf(e.getMessage()), Toast.LENGTH_LONG).show();
		}
	}
	
	private void buildView() {
		ivPreview = (ImageView)findViewById(R.id.iv_preview);
		btnOk = (Button)findViewById(R.id.btn_preview_ok);
		btnCancel = (Button)findViewById(R.id.btn_preview_cancel);
		btnOk.setOnClickListener(listener);
		btnCancel.setOnClickListener(listener);
	}
	
	private View.OnClickListener listener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.btn_preview_ok:
				// Repeated taps while the save runs are ignored, so only one SaveFile task and one
				// output file are created.
				if (!isSave) {
					isSave = true;
					new SaveFile().execute();
				}
				break;
			case R.id.btn_preview_cancel:
				PreviewActivity.this.finish();
				break;

			default:
				break;
			}
		}
	};
	
	private void updateImage() throws Exception {
		FileInputStream fis = new FileInputStream(tempUri);
		// decodeStream returns null for data it cannot decode; bm then stays null and the save
		// step writes nothing.
		bm = BitmapFactory.decodeStream(fis);
		fis.close();
		ivPreview.setImageBitmap(bm);
	}
	
	
	private class SaveFile extends AsyncTask<Void, Void, Void>{

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			// pd was assigned in onPreExecute on the UI thread, so it exists here.
			pd.dismiss();
			PreviewActivity.this.finish();
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			pd=ProgressDialog.show(PreviewActivity.this, "Save", "Waiting For Save..", true);
		}

		@Override
		protected Void doInBackground(Void... params) {
			// With no decoded bitmap nothing is written, but onPostExecute still dismisses the
			// dialog and finishes.
			if (bm != null) {
				File file = getAlbumStorageDir(PreviewActivity.this,"BeautyHsinchu");
				// A millisecond timestamp as the name keeps successive saves from overwriting each
				// other.
				File f = new File(file, System.currentTimeMillis() + ".png");
				try {
					if (!f.exists()) {
						f.createNewFile();
					}
					FileOutputStream out = new FileOutputStream(f);
					try {
						// PNG is lossless, so the quality value 50 has no effect on the output.
						bm.compress(Bitmap.CompressFormat.PNG, 50, out);
						out.flush();
					} finally {
						out.close();
					}
					// The media scan makes the new file visible to gallery apps; the callback only
					// logs the scanned path and URI.
					MediaScannerConnection.scanFile(
							PreviewActivity.this,
							new String[] { f.getAbsolutePath() },
							null,
							new MediaScannerConnection.OnScanCompletedListener() {
								@Override
								public void onScanCompleted(String path, Uri uri) {
									Log.e("ExternalStorage", "Scanned " + path	+ ":");
									Log.e("ExternalStorage", "-> uri=" + uri);
								}
							});
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			return null;
		}
		
	}

	public File getAlbumStorageDir(Context context, String albumName) {
	    // Album directory inside the public DCIM directory.
	    File file = new File(Environment.getExternalStoragePublicDirectory(
	            Environment.DIRECTORY_DCIM), albumName);
	    // mkdirs also returns false when the folder already exists, so this log does not always
	    // mean failure; the path is returned either way.
	    if (!file.mkdirs()) {
	        Log.e("getAlbumStorageDir", "Directory not created");
	    }
	    return file;
	}
	
}
