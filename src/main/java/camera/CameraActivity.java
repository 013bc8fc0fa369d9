/*
 * Shows a live camera preview with an overlay picture on top of it, and saves a photo that
 * combines both. The overlay is the static arbm, which the list screen sets before opening this
 * activity; setARMark shows it and center positions it. setCamera opens the camera in
 * surfaceCreated, the switch button reopens it with the other lens, and surfaceDestroyed releases
 * it; getBestPPSizes picks the picture and preview sizes and gives the preview and overlay views
 * the same size. A shutter tap focuses the back lens first; then the jpeg callback straightens the
 * shot, merges the overlay, writes temp.jpg and opens PreviewActivity.
 */
package camera;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.ImageFormat;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.hardware.Camera;
import android.location.Location;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Toast;

import com.alrilin.beautyhsinchu.GalleryActivity;
import com.alrilin.beautyhsinchu.Global;
import com.alrilin.beautyhsinchu.ImageProcess;
import com.alrilin.beautyhsinchu.R;
import com.alrilin.beautyhsinchu.ScreenProcess;
import com.alrilin.beautyhsinchu.TouchListener;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class CameraActivity extends Activity implements SurfaceHolder.Callback{
	/**
	 * 第一頁面之：加上AR圖案於相機畫面中
	 */
	public boolean cameraFoword=false; //攝影鏡頭是否為前鏡頭
	/**
	 * True from a shutter tap until its picture arrives, focusing fails or the camera is opened
	 * again; taps meanwhile are ignored, as the camera takes one picture at a time.
	 */
	boolean taking;
	
	Button btnSw;
	SurfaceView svPreview;
	SurfaceHolder surfaceHolder;
	ImageView ivArMark;
	Button btnGallery;
	Button btnTake;			
	/**
	 * Static so the list screen can hand over a picture before this activity exists; null means
	 * photos are saved without an overlay.
	 */
	public static Bitmap arbm;	//AR圖片
	FrameLayout fl;
			
	private String bestProvider ;
		
	ArrayList<ARItem> list; //AR資料List
	
	
	/**
	 * 當點選某個按鈕觸發事件，會依照按鈕id做事情
	 */
	private View.OnClickListener listener= new View.OnClickListener() {
			
		@Override
		public void onClick(View v) {
			//動畫
			AnimationSet animationSet = new AnimationSet(false);			
			// Both scales run together and multiply: 1 at the start, 2.5 × 0.4 = 1 at the end and
			// 1.75 × 0.7 ≈ 1.23 halfway, so the tapped button swells and then returns to its own
			// size, which fill-after keeps.
			ScaleAnimation sa1= new ScaleAnimation(1, 2.5f, 1, 2.5f, ScaleAnimation.RELATIVE_TO_SELF, 0.5f, ScaleAnimation.RELATIVE_TO_SELF,0.5f);								
			ScaleAnimation sa2= new ScaleAnimation(1, 0.4f, 1, 0.4f, ScaleAnimation.RELATIVE_TO_SELF, 0.5f, ScaleAnimation.RELATIVE_TO_SELF,0.5f);							
			animationSet.addAnimation(sa1);				
			animationSet.addAnimation(sa2);
			animationSet.setDuration(500);			
			animationSet.setFillEnabled(true);
			animationSet.setFillAfter(true);				
			v.startAnimation(animationSet);	//將動畫以animationSet設置		
			switch(v.getId()){
				case R.id.btn_take:					
						// A tap while a picture is pending, or a tap with no open camera, only
						// plays the animation.
						if(taking || camera==null) break;
						taking=true;
						// The front lens shoots at once; the back lens is focused first, and afcb
						// takes the picture when focus succeeds.
						if(cameraFoword)
							camera.takePicture(null, null, jpeg);							
						else
							camera.autoFocus(afcb);
						break;
					
				case R.id.btn_gallery:
					Intent intent=new Intent();
					intent.setClass(CameraActivity.this, GalleryActivity.class);
					Global.openActivityOrFragment(CameraActivity.this, intent);
					break;										
										
				case R.id.btn_sw:
					chageCamera();
					break;
					
				default:
					break;
					
			  }
			}
		};//OnClickListener
				
		/**
		 * 當手機拍照之後，會將照片儲存成壓縮檔的格式，將其儲存成temp.jpg於本地端
		 */
		Camera.PictureCallback jpeg= new Camera.PictureCallback() {						
			@Override
			public void onPictureTaken(byte[] data, Camera camera) {												
				// data holds JPEG bytes, because setCamera sets JPEG as the picture format.
				Bitmap bmp=BitmapFactory.decodeByteArray(data, 0, data.length); //原圖片(沒有AR)			
				Matrix m = new Matrix();
				// Front-lens shots are mirrored across the vertical axis; createBitmap sizes its
				// result to the transformed bounds, so neither the mirror's negative x nor the
				// rotation's shift needs an extra translation.
				if(cameraFoword){
					m.postScale(-1, 1);										
				}
				// In portrait the frame is turned a quarter turn, so a 1600×1200 capture, for
				// example, becomes 1200×1600.
				if(screenHeight>screenWidth){
					m.postRotate(90, (float)bmp.getWidth()/2, (float)bmp.getHeight()/2);						
				}
				bmp = Bitmap.createBitmap(bmp, 0, 0,bmp.getWidth(),bmp.getHeight(),m,true);
				
				//合成圖片(原圖片+AR)
				if(arbm!=null){
					// ivArMark is passed so the overlay lands where it is shown on screen.
					bmp=ImageProcess.mergeBitmap(bmp, arbm, ivArMark);
				}
									
				//將曲在bmp的圖片儲存在本地端											
				if(ImageProcess.saveBmp(bmp,"/data/data/"+ getApplicationContext().getPackageName() +"/temp.jpg")){//儲存bmp											
					Intent intent=new Intent();
					intent.setClass(CameraActivity.this, PreviewActivity.class); //前往preview頁				
					startActivity(intent);
				}else{
					Log.e("saveBmpFailed", "CameraActivity.class Line 343" );
				}												
				// The preview stops once a picture is taken, so it is restarted here; clearing
				// taking lets the next shutter tap through.
				camera.startPreview(); //重新開啟預覽	
				taking=false;
				
			}
		};
			
		/**
		 * 上面一個視窗之大小
		 */
		int screenHeight;
		/**
		 * Display size from ScreenProcess; throughout the class, width greater than height counts
		 * as landscape, and center keeps the overlay within these bounds.
		 */
		int screenWidth;
				
		Button btnBack;
		
		@Override
		public void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			setContentView(R.layout.activity_camera);
			btnTake=(Button)findViewById(R.id.btn_take);
			btnGallery=(Button)findViewById(R.id.btn_gallery);
			btnBack=(Button)findViewById(R.id.btn_back);
			btnSw=(Button)findViewById(R.id.btn_sw);
			
			btnBack.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					finish();
				}
			});
			
			list= new ArrayList<ARItem>();			
			svPreview=(SurfaceView)findViewById(R.id.sv_preview);
			ivArMark=(ImageView)findViewById(R.id.iv);
			fl= (FrameLayout)findViewById(R.id.fl);
			
			ivArMark.setOnTouchListener(new TouchListener());		
						
			setScreenMod();
			surfaceHolder=svPreview.getHolder();
			surfaceHolder.addCallback(this);
					
			btnTake.setOnClickListener(listener);				
			btnGallery.setOnClickListener(listener);
											
			btnSw.setOnClickListener(listener);
			
			setARMark();
	    }

		private void changeScreemMod() {
					
		}

		/**
		 * 取得手機上方scree之大小
		 */
		private void setScreenMod() {		
			//取得螢幕上方畫面大小
			screenWidth=ScreenProcess.getScreenSize(CameraActivity.this).widthPixels;
			screenHeight=ScreenProcess.getScreenSize(CameraActivity.this).heightPixels;
			x=screenWidth/2;
			y=screenHeight/2;
		}

		/**
		 * 手機為默認AR圖片
		 */
		private void setARMark() {	
			// Shows the current arbm; a null arbm clears the view and skips centering.
			ivArMark.setVisibility(View.VISIBLE);
			
			ivArMark.setImageBitmap(arbm);
			Matrix matrix= ivArMark.getImageMatrix();
			if(matrix==null)
				Toast.makeText(this, "matrix null", Toast.LENGTH_SHORT).show();
			else if(arbm!=null){
				center(arbm, matrix); //置中
				ivArMark.setImageMatrix(matrix);
			}	
		}
		
		/**
		 * 必且當目前AR圖片與設置AR圖片不同時，進行更新AR圖片
		 * @param bitmap
		 */
		private void setARMark(Bitmap bitmap){
			// Only a non-null bitmap that differs from arbm replaces it, so a repeat call with the
			// same picture changes nothing.
			if( (arbm==null|| !arbm.equals(bitmap)) && bitmap!=null){  
				ivArMark.setVisibility(View.VISIBLE);
				arbm=bitmap;
				ivArMark.setImageBitmap(arbm);
				Matrix matrix= ivArMark.getImageMatrix();
				if(matrix==null)
					Toast.makeText(this, "matrix null", Toast.LENGTH_SHORT).show();
				else{	
					center(arbm, matrix);
					ivArMark.setImageMatrix(matrix);
				}					
			}
		}
		
		private void setARMark(Integer resourceImage){//由drawable轉成bitmap
			ivArMark.setVisibility(View.VISIBLE);
			// Decodes the drawable into arbm, so the saved photo uses it as well.
			arbm=BitmapFactory.decodeResource(getResources(), resourceImage);
			ivArMark.setImageBitmap(arbm);
			Matrix matrix= ivArMark.getImageMatrix();
			if(matrix==null)
				Toast.makeText(this, "matrix null", Toast.LENGTH_SHORT).show();
			else{	
				center(arbm, matrix);
				ivArMark.setImageMatrix(matrix);
			}
		}
		
		/**
		 * 由經緯度，取得ARlist中最近經緯度之圖片
		 * @param location
		 * @return 最近之標籤圖片
		 */
		private Bitmap getLocationBitmap(Location location) {
			// Returns null when there is no location.
			if(location!=null){
				double lat=location.getLatitude();
				double lng=location.getLongitude();
				Bitmap bm=null;
				Double score=null;
				for(ARItem a:list){						
					// Keeps the closest item whose gps2m distance is at most 500; the strict
					// comparison keeps the first of equal distances. Example: items at 200 and 450
					// give the picture of the 200 item, and items only beyond 500 give null.
					double dist=Global.gps2m(lat, lng, a.lat, a.lng);
					if(dist<=500  && (score==null||dist<score)  ){
						score=dist;
						bm=a.pic;
					}				
				}
				return bm;
			}
			return null;							
		}

		@Override
		public void surfaceChanged(SurfaceHolder hodler, int arg1, int arg2,
				int arg3) {
			
		}
		
		/**切換攝影機，並且調整攝影機最佳屬性(包含拍出來的照片大小)*/
		public void chageCamera(){
			// Flipping the flag first makes setCamera open the other lens; the overlay is then
			// centered again.
			cameraFoword=!cameraFoword;
			setCamera();
			setARMark();
			
		}

		/**
		 * 取得手機最佳拍照尺寸，該尺寸照片與目前螢幕顯示之長寬最接近
		 */
		private void getBestPPSizes() {
			
			// Ratio of the frame's long side to its short side, taken in the screen's orientation;
			// a portrait frame of 1080×1600 gives about 1.48. fl needs a non-zero size for these
			// ratios to mean anything.
			float defScreen;	//攝影鏡尺寸
			if(screenWidth>screenHeight){//手機為橫向
				defScreen= (float)fl.getWidth()/fl.getHeight();									
			}else{//手機為直向
				defScreen= (float)fl.getHeight()/fl.getWidth();									
			}			
			
			// Changes to this parameter object take effect only at setParameters below.
			Camera.Parameters parameter=camera.getParameters();
			List<Camera.Size> sizes= parameter.getSupportedPictureSizes();
			Comparator<Camera.Size> c = new Comparator<Camera.Size>() {
				
				@Override
				public int compare(Camera.Size lsh, Camera.Size rhs) {
					Integer a=(lsh.width*lsh.height);
					Integer b=(rhs.width*rhs.height);
					return a.compareTo(b);
				}
			};
			
			// The search starts from the current picture size, so a supported size must be
			// strictly nearer the frame ratio to replace it.
			int picWidth= camera.getParameters().getPictureSize().width;
			int picHeight=camera.getParameters().getPictureSize().height;
			// Sorting by area, smallest first, means a later size with an equal ratio is larger
			// and can win the tie.
			Collections.sort(sizes, c);
			for(Camera.Size s : sizes){
				float cur=(float)picWidth/picHeight;
				float temp=(float)s.width/s.height;
				// Example with ratio 1.48: 1600×1200 (1.33, off by 0.15) beats 1920×1080 (1.78,
				// off by 0.30).
				if(Math.abs(temp-defScreen)<Math.abs(cur-defScreen)){
					picWidth=s.width;
					picHeight=s.height;
				}else
					if(	Math.abs(temp-defScreen)==Math.abs(cur-defScreen)){
						// On an exact tie the larger size wins, but only while it stays below
						// 4,000,000 pixels.
						if( (s.width*s.height)> (picWidth*picHeight)
								&&(s.width*s.height)<4000000)
						{
							picWidth=s.width;
							picHeight=s.height;
						}

					}
			}				
			parameter.setPictureSize(picWidth, picHeight);

			sizes=parameter.getSupportedPreviewSizes();
			// height starts at 1 so cur is 0 and never divides by zero; the size whose ratio is
			// nearest the picture's is taken.
			int width = 0,height =1;
			for(Camera.Size s : sizes){
				Float cur=((float)width)/((float)height);
				Float temp=((float)s.width)/((float)s.height);
				Float target= ((float)picWidth)/((float)picHeight);
				// Of sizes as near as the current one, a size bigger than the picture replaces it.
				if(Math.abs(temp-target)==Math.abs(cur-target)   && (s.width*s.height)> (picWidth*picHeight)){
					width=s.width;
					height=s.height;
				}else
					if(width==0 || Math.abs(temp-target)<Math.abs(cur-target)){
						width=s.width;
						height=s.height;
					}							

			}

			// Both sizes are applied in one setParameters call, before setCamera starts the
			// preview.
			parameter.setPreviewSize(width, height);
			camera.setParameters(parameter);
			
			
			// Reset to the plain width-to-height ratio, because curPic below is also given in
			// screen orientation.
			defScreen= (float)fl.getWidth()/fl.getHeight();		//手機尺寸
			
			Log.e("size", "Width:"+width+"height: "+height);
			Log.e("fsize", "Width:"+fl.getWidth()+"height: "+fl.getHeight());
			Log.e("picSize", "Width:"+picWidth+"height:"+picHeight);
			float curPic;
			// In portrait the preview is shown turned by 90 degrees, so its width and height are
			// swapped to match the screen.
			if(screenWidth>screenHeight){
				curPic=(float)width/height;
			}else{//預覽圖寬高轉換
				curPic=(float)height/width;
				int temp=width;
				width=height;
				height=temp;
			}
			
			// Scales the preview to fill the frame on one side while keeping its ratio. Example:
			// frame 1080×1600 (0.675) and preview 1280×960, swapped to 960×1280 (0.75); 0.675 is
			// smaller, so width becomes 1080 and height 1280×1080/960 = 1440.
			if(defScreen>curPic){
				width=(int) (((float)width*fl.getHeight())/height);
				height=fl.getHeight();
			}else{
				height=(int) (((float)height*fl.getWidth())/width);
				width=fl.getWidth();
			}				
			FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
					width, height, Gravity.CENTER);
			svPreview.setLayoutParams(lp);
			// The overlay view gets the same size and gravity, so the overlay sits exactly over
			// the preview.
			ivArMark.setLayoutParams(lp);			
		}

		/**
		 * 設定攝影機於預覽畫面之大小
		 */
		private void setSize() {
			// Uses the same fitting as the end of getBestPPSizes, but from the picture size, and
			// its layout params replace the ones set there.
			if(camera!=null){
				getBestPPSizes();									

				int width , height;

				if(screenWidth>screenHeight){
					width=camera.getParameters().getPictureSize().width;
					height=camera.getParameters().getPictureSize().height;
				}else{
					height=camera.getParameters().getPictureSize().width;
					width=camera.getParameters().getPictureSize().height;
				}								

				float defScreen= (float)fl.getWidth()/fl.getHeight();
				float curPic= (float)width/height;

				if(defScreen>curPic){
					width=(int) (((float)width*fl.getHeight())/height);
					height=fl.getHeight();
				}else{
					height=(int) (((float)height*fl.getWidth())/width);
					width=fl.getWidth();
				}

				FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
						width, height, Gravity.CENTER);
				svPreview.setLayoutParams(lp);
				ivArMark.setLayoutParams(lp);
			}

		}
		
		
		Camera camera;
		/**
		 * 設定攝影機：攝影機的鏡頭是用於前面或後面
		 */
		public void setCamera(){
			// The previous camera is stopped and released before a new one is opened, since
			// Camera.open fails while a camera is held; errors during release are ignored.
			if(camera!=null){
				try{
					camera.stopPreview();		
					camera.release();
				}catch(Exception e){
									
				}
			}
			
			
			// A released camera delivers no pending picture, so taking is cleared here; otherwise
			// the shutter would stay blocked.
			taking=false;
			
			// Index 1 is used for the front lens, 0 for the back. When another app holds the camera
			// or there is no such lens, there is no camera until it is opened again.
			try {
				if(cameraFoword)
					camera = Camera.open(1);
				else
					camera = Camera.open(0);
			} catch (RuntimeException e) {
				camera = null;
				Toast.makeText(this, R.string.camera_failed, Toast.LENGTH_LONG).show();
				return;
			}
			
			try {
				// getParameters returns a copy, so the format is set on it and handed back.
				Camera.Parameters parameters = camera.getParameters();
				parameters.setPictureFormat(ImageFormat.JPEG);
				camera.setParameters(parameters);
				// Sizes must be set before the preview starts; the surface is attached and the
				// display is turned to 0 degrees in landscape or 90 in portrait before that start.
				getBestPPSizes();
				camera.setPreviewDisplay(surfaceHolder);	
				camera.setDisplayOrientation( (screenWidth>screenHeight)? 0:90);
				camera.startPreview();
				
			} catch (IOException e1) {
				// Any failure after opening leaves the camera open but without a preview.
				Toast.makeText(this, R.string.camera_failed, Toast.LENGTH_LONG).show();
			}catch(Exception e1){
				Toast.makeText(this, R.string.camera_failed, Toast.LENGTH_LONG).show();
				}
			
		}
		
		
		@Override
		public void surfaceCreated(SurfaceHolder hodler) {
			setCamera();
		}

		@Override
		public void surfaceDestroyed(SurfaceHolder hodler) {
			// Releasing here frees the lens for other apps; a new surface opens it again through
			// setCamera.
			if(camera!=null){
				camera.stopPreview();
				camera.release();
			}
		}

		int x,y;				
	    Camera.AutoFocusCallback afcb=new Camera.AutoFocusCallback() {
			
			@Override
			public void onAutoFocus(boolean success, Camera camera) {
				// On a failed focus no picture is taken, and taking is cleared so the user can tap
				// again.
				if(success)	camera.takePicture(null, null, jpeg);
				else taking=false;
				
				
			}
		};
		
		
		@Override
		protected void onResume() {
			super.onResume();
			
		}



		/**
		 * Moves matrix so the bitmap it maps is centered on each axis where it is smaller than the
		 * screen, and otherwise has no gap at either edge. A copy is used for measuring, so the
		 * final translation is the only change to matrix.
		 */
		public void center(Bitmap bitmap,Matrix matrix){

			
			Matrix m= new Matrix();
			m.set(matrix);
			RectF rect= new RectF(0,0,bitmap.getWidth(),bitmap.getHeight());
			m.mapRect(rect);
			
			float height= rect.height();
			float width = rect.width();
			
			float deltaX=0,
			deltaY=0;
			// Example: a mapped height of 600 at top 0 on a 1600-high screen gives deltaY = (1600
			// - 600) / 2 - 0 = 500; a 2000-high image at top 50 gives -50.
			if(height<screenHeight ){
				deltaY=(screenHeight-height)/2f-rect.top;
			}
			else
				if(rect.top>0){
					deltaY=-rect.top;
				}
				else
					if(rect.bottom<screenHeight){
						deltaY=screenHeight-rect.bottom;
					}
			
			if(width<screenWidth){
				deltaX=(screenWidth-width)/2f-rect.left;
			}
			else if(rect.left>0){
					deltaX=-rect.left;
			}else
			if(rect.right<screenWidth){
				deltaX=screenWidth-rect.right;
			}
			matrix.postTranslate(deltaX, deltaY);
		}
}
