package pic;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.AsyncTask;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import http.HttpUtils;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;

import org.apache.http.ParseException;
import org.json.JSONException;

/*
 * Downloads an image over HTTP and sets it on an ImageView.
 * flag==0 stands for keeping the image's original width and height (WRAP_CONTENT)
 * flag==3 stands for scaling up to the given width
 * flag==1 stands for resizing to the given width and height
 * flag==2 stands for looking up the picture id first and building the uri from it
 */
public class SetImageViewFromHttpPic extends AsyncTask<Void, Void, Bitmap> {
	ImageView iv;
	String uri;	
	int width;
	int height;
	int flag;
	ProgressBar pb;
	
	/**
	 * Only read when flag is 2, where they replace uri before the download.
	 */
	int picType;
	int targetId;
	String uriDomain;
	String fileName;
	
	
	public SetImageViewFromHttpPic(ImageView iv, String uri, ProgressBar pb) {
		this.iv = iv;
		this.uri = uri;
		flag=0;
		this.pb = pb;
	}
	public SetImageViewFromHttpPic(ImageView iv, String uri, int width, ProgressBar pb) {
		this.iv = iv;
		this.uri = uri;
		flag=3;
		this.width = width;
		this.pb = pb;
	}
		public SetImageViewFromHttpPic(ImageView iv, String uri, int width, int height, ProgressBar pb) {
		this.iv = iv;
		this.uri = uri;
		this.width = width;
		this.height = height;
		flag=1;
		this.pb = pb;
	}
	
	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		if (pb != null) pb.setVisibility(View.VISIBLE);
	}
	

	@Override
	protected Bitmap doInBackground(Void... params) {
		Bitmap bmp = null;
		// For flag 2 the picture id is fetched first; any lookup failure ends the task with a null
		// bitmap.
		if (flag == 2) {
			try {
				Pic pic = HttpUtils.getPic(picType, targetId);
				int picId = pic.picId;
				uri = uriDomain + picId + fileName;
				Log.v("uri", uri);
				
			} catch (ParseException e) {
				Log.v("ParseException", e.getMessage());
				return bmp;
			} catch (IOException e) {
				Log.v("IOException", e.getMessage());
				return bmp;
			} catch (JSONException e) {
				Log.v("JSONException", e.getMessage());
				return bmp;
			}

		}
		
		try {
			InputStream is = getHttpConnection(uri);
			//decode image size
			BitmapFactory.Options options = new BitmapFactory.Options();
			
			// The first pass reads only the image size and allocates no pixels.
			options.inJustDecodeBounds = true;
			BitmapFactory.decodeStream(is, null, options);
			is.close();
			// The decoder samples by powers of two, so scale doubles while half the width is still
			// wider than asked. For example, outWidth 800 and width 300 gives 400 and scale 2.
			// Flag 0 keeps the original size.
			int scale = 1;
			int tmpWidth = options.outWidth;
			while (flag != 0 && tmpWidth / 2 > width) {
				tmpWidth /= 2;
				scale *= 2;
			}
			//set option 
			BitmapFactory.Options options2 = new BitmapFactory.Options();
			options2.inSampleSize = scale;
			options2.inInputShareable = true;
			options2.inPurgeable = true;
			
			is = getHttpConnection(uri);
			bmp = BitmapFactory.decodeStream(is, null, options2);
			is.close();
		} 
		catch (IOException e1) {
			bmp = null;
		}
		catch (Exception e) {
			bmp = null;
		}
		// A null result leaves the ImageView unchanged in onPostExecute.
		return bmp; 
	}

		
	/**
	 * Each axis is stretched independently, so the aspect ratio holds only if the caller passes
	 * matching sizes.
	 */
	private Bitmap resizeBitmap(Bitmap bmp, int width, int height)
	{
		int oldwidth =bmp.getWidth();
		int oldheight=bmp.getHeight();

		float scaleWidth=(float) width /oldwidth;
		float scaleHeight=(float) height /oldheight;
		Matrix matrix=new Matrix();
		matrix.postScale(scaleWidth, scaleHeight);
		Bitmap ResizedBitmap=Bitmap.createBitmap(bmp,0,0,oldwidth,oldheight,matrix, true);
		return ResizedBitmap;
	}
	
	private InputStream getHttpConnection(String urlString) throws IOException {
		InputStream stream = null;
		URL url = new URL(urlString);
		URLConnection connection = url.openConnection();
		try {
			HttpURLConnection httpConnection = (HttpURLConnection) connection;
			httpConnection.setRequestMethod("GET");
			httpConnection.connect();
			// Any other status, or a connection error, returns null instead of throwing.
			if (httpConnection.getResponseCode() == HttpURLConnection.HTTP_OK) {
				stream = httpConnection.getInputStream();
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return stream;
	}
	
	@Override
	protected void onPostExecute(Bitmap result){
		super.onPostExecute(result);
		if(result!=null)
			if (flag == 0){
				iv.setImageBitmap(result);
			}
			else if (flag == 3) {
				// Only narrower images are scaled up, keeping the aspect ratio: 200x150 with width
				// 400 becomes 400x300.
				if (result.getWidth() < width) {
					float scale = width / (float)result.getWidth();
					int newHeight = (int) (result.getHeight() * scale);
					iv.setImageBitmap(resizeBitmap(result, width, newHeight));
				}
				else iv.setImageBitmap(result);
			}
			else iv.setImageBitmap(resizeBitmap(result, width, height));
			
		// The spinner is hidden even when the download failed.
		if (pb != null) pb.setVisibility(View.GONE);
	}
}
