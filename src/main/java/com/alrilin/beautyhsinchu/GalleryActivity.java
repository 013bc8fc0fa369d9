/*
 * Shows the images saved in DCIM/BeautyHsinchu as a row of small thumbnails in ll, with a large
 * view in ivPic. The first file is shown large at start, and tapping a thumbnail loads its full
 * file into the large view. The activity finishes at once when the folder is missing or empty.
 */
package com.alrilin.beautyhsinchu;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.io.File;

public class GalleryActivity extends Activity {

	Button btnBack;
	LinearLayout ll;
	ImageView ivPic;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_gallery);
		buildView();
		
		File file = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
		file = new File(file, "BeautyHsinchu");
		if (file.exists() && file.isDirectory()) {
			File[] list = file.listFiles();
			if (list != null && list.length > 0) {
				boolean isFirst = true;
				for (File f : list) {
					// Subdirectories are skipped; only plain files get a thumbnail.
					if (f.isFile()) {
						// Read only the bounds first to pick a sample size for the thumbnail
						BitmapFactory.Options bmOptions = new BitmapFactory.Options();
						bmOptions.inJustDecodeBounds = true;
						// With inJustDecodeBounds set this decodes no pixels and returns null,
						// filling only the size fields; for an undecodable file outWidth is -1 and
						// the loop leaves scal at 1.
						Bitmap bitmap = BitmapFactory.decodeFile(f.getAbsolutePath(), bmOptions);
						int size = bmOptions.outWidth;
						int scal = 1;
						// Width 1000 halves to 500, 250, 125 and 62, giving scal 5; the decoder
						// rounds the sample size down to a power of two, so it reads every 4th
						// pixel.
						while (size > 120) {
							scal++;
							size = size / 2;
						}
						
						bmOptions = new BitmapFactory.Options();
						bmOptions.inSampleSize = scal;
						bmOptions.inInputShareable = true;
						bmOptions.inPurgeable = true;
						bitmap = BitmapFactory.decodeFile(f.getAbsolutePath(), bmOptions);
						
						ImageView iv = new ImageView(this);
						iv.setScaleType(ImageView.ScaleType.FIT_CENTER);
						// Thumbnails have a fixed 200 by 200 pixel frame, and FIT_CENTER scales
						// each image to fit inside it.
						LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(200, 200);
						p.setMargins(20, 5, 20, 5);
						iv.setLayoutParams(p);
						iv.setOnClickListener(new Listener(f.getAbsolutePath()));
						iv.setImageBitmap(bitmap);
						if (isFirst) {
							// The large view loads the file at its full size through its URI, not
							// the downsampled bitmap.
							ivPic.setImageURI(Uri.fromFile(f));
							isFirst = false;
						}
						ll.addView(iv);
					}
				}
			} else {
				this.finish();
			}
		} else {
			this.finish();
		}
	}

	private void buildView() {
		ll = (LinearLayout)findViewById(R.id.ll);
		ivPic = (ImageView)findViewById(R.id.iv);
		btnBack = (Button)findViewById(R.id.btn_back);
		btnBack.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				GalleryActivity.this.finish();
			}
		});
	}
	
	class Listener implements View.OnClickListener {

		String path;
		
		public Listener(String path) {
			this.path = path;
		}
		
		@Override
		public void onClick(View v) {
			// Each tap reloads the full file from disk into the large view.
			ivPic.setImageURI(Uri.fromFile(new File(path)));
		}
		
	}
}
