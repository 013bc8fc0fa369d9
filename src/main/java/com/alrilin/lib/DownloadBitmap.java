/*
 * Downloads an image over HTTP GET on an AsyncTask, shows it in an optional ImageView and saves it
 * as a PNG file. The download is fetched twice: the first pass reads only the bounds to pick a
 * sample size from the requested width, and the second pass decodes the image. On the UI thread,
 * the bitmap is then resized to the requested width and height if both are given. The folder is
 * created when missing.
 */
package com.alrilin.lib;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.ImageView;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;

public class DownloadBitmap {
	Activity activity;
	
	public DownloadBitmap(Activity activity) {
		this.activity = activity;
	}
	
	public void download(String uri, String file, String name) {
		new Downloader(uri,file,name).execute();
	}
	
	public void download(String uri, String file, String name, int width , int height) {
		new Downloader(uri,file,name,width,height).execute();
	}
	
	public void downloadWithImageView(String uri, String file, String name, ImageView iv) {
		new Downloader(uri,file,name,iv).execute();
	}
	
	public void downloadWithImageView(String uri, String file, String name, ImageView iv, int width , int height) {
		new Downloader(uri,file,name,iv,width,height).execute();
	}
	
	/**
	 * Returns true only when the folder already exists and the named entry in it is a file. A
	 * missing folder is created, and false is still returned for it.
	 */
	public boolean checkHasBitmap(String file, String name) {
		boolean returnVal = false;
		File folder = new File(file);
		if(!folder.isDirectory()) {
			folder.mkdirs();
		} else {
			File bitmapFile = new File(file + "/" + name);
			if(bitmapFile.isFile()) {
				returnVal = true;
			}
		}
		return returnVal;
	}
	
	/**
	 * Returns null when the status is not 200 or when the cast or connect step fails inside the
	 * try. A malformed URL or a failing openConnection() throws IOException to the caller instead.
	 */
	private InputStream getHttpConnection(String urlString, String method) throws IOException {
		 
        InputStream stream = null;
 
        URL url = new URL(urlString);
 
        URLConnection connection = url.openConnection();
 
        try {
 
            HttpURLConnection httpConnection = (HttpURLConnection) connection;
            httpConnection.setRequestMethod(method);
            httpConnection.connect();
 
            if (httpConnection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                stream = httpConnection.getInputStream();
            }
        } 
        catch (Exception ex) {
            ex.printStackTrace();
        }
        return stream;
		
 
    }
	/**
	 * Each axis is scaled on its own, so the aspect ratio is not kept. Example: 200x100 scaled to
	 * 50x50 uses factors 0.25 and 0.5.
	 */
	private Bitmap resizeBitmap(Bitmap bmp, int newWidth, int newHeight) {
		int oldwidth = bmp.getWidth();
		int oldheight = bmp.getHeight();
		float scaleWidth = (float)newWidth/oldwidth;
		float scaleHeight = (float) newHeight/oldheight;
		Matrix matrix = new Matrix();
		matrix.postScale(scaleWidth, scaleHeight);
        Bitmap resizedBitmap = Bitmap.createBitmap(
                        bmp, 0, 0, oldwidth, oldheight, matrix, true);
        return resizedBitmap;
	}
	   class Downloader extends AsyncTask<Void,Void,Bitmap> {
		   
		    String uri;
		    ImageView iv;
		    String path;
		    String fileName;
	        /**
	         * Left null by the constructors that take no size. Width alone drives sampling, while
	         * both width and height are needed for the final resize.
	         */
	        Integer width;
	        Integer height;
	        Downloader(String uri,String path, String fileName) {
	            this.uri = uri;
	            this.path = path;
	            this.fileName = fileName;
	        }
	        public Downloader(String uri, String path, String fileName, Integer width,Integer height) {
	            this.uri = uri;
	            this.width = width;
	            this.height = height;
	            this.path = path;
	            this.fileName = fileName;
	        }
	        public Downloader(String uri,String path, String fileName, ImageView iv) {
	            this.uri = uri;
	            this.iv = iv;
	            this.path = path;
	            this.fileName = fileName;
	        }
	        public Downloader(String uri, String path, String fileName, ImageView iv, Integer width,Integer height) {
	            this.uri = uri;
	            this.width = width;
	            this.height = height;
	            this.iv = iv;
	            this.path = path;
	            this.fileName = fileName;
	        }
	        @Override
	        protected Bitmap doInBackground(Void... params) {
	            Bitmap bitmap = null;
	            try {
	            		
	            		// If the stream is null, in.close() throws NullPointerException, which the
	            		// generic catch turns into a null result.
	            		InputStream in = getHttpConnection(uri, "GET");
	            		BitmapFactory.Options bmOptions = new BitmapFactory.Options();
	            		bmOptions.inJustDecodeBounds = true;
	            		// With inJustDecodeBounds set, this decode only fills outWidth and
	            		// outHeight. The stream is consumed, so a second connection is opened for
	            		// the real decode.
	            		BitmapFactory.decodeStream(in,null, bmOptions);
	            		in.close();
	            		int width0 = bmOptions.outWidth;
	            		int scal = 1;
	            		// The decoder samples by powers of two, so scal doubles while half the width
	            		// is still wider than asked. Example: width 100 and outWidth 450 gives 225
	            		// (scal 2), 112 (4), so inSampleSize is 4. With no width, scal stays 1.
	            		while(width != null && width0 / 2 > width) {
	            			scal *= 2;
	            			width0 = width0 / 2;
	            		}
	            		bmOptions = new BitmapFactory.Options();
	            		bmOptions.inSampleSize = scal;
	            		bmOptions.inInputShareable = true; 
	            		bmOptions.inPurgeable = true;
	            		in = getHttpConnection(uri, "GET");
	            		bitmap = BitmapFactory.decodeStream(in, null, bmOptions);
	            		in.close();
	            }
	            catch (IOException e) {
	                bitmap = null;
	            }
	            catch(Exception e){
	            	bitmap = null;
	            }
	            return bitmap;
	        }
	        @Override
	        protected void onPostExecute(Bitmap result) {
	            super.onPostExecute(result);
	            // nothing to show or save when the download failed
	            if (result == null) return;
	            Bitmap temp = result;
	            if(width != null && height != null)
	            	temp = resizeBitmap(result, width, height);
	            	
	            
	            // The image is shown before saving, so a failed save still leaves it displayed.
	            if (iv != null) {
	                iv.setImageBitmap(temp);
	            }
	            File file = new File(path, fileName);
	  
	    		try {
	    			if (!checkHasBitmap(path, fileName)) {
	    				file.createNewFile();
	    			}
	    			// Opening the stream truncates an existing file, so a new download overwrites
	    			// the old one. The PNG quality value has no effect, since PNG is lossless.
	    			FileOutputStream out = new FileOutputStream(file);
	    			try {
						temp.compress(Bitmap.CompressFormat.PNG, 100, out);
						out.flush();
	    			} finally {
	    				out.close();
	    			}
				} catch (FileNotFoundException e) {
					Log.v("fileNotFound", e.getMessage());
				} catch (IOException e) {
					Log.v("IOException", e.getMessage());
				}
	  
	        }
	    }
}
