/*
 * Robolectric tests of taking an AR photo, run with native graphics so pixels can be read back.
 * PhotoCamera replaces the camera shadow so that a picture is a real 400x300 JPEG and its delivery
 * can be held back. open() resets the shadow's static switches, registers a back camera and a
 * front camera, sets a red 60x60 overlay as CameraActivity.arbm and calls surfaceCreated by hand.
 * The tests cover switching lenses, merging the dragged and zoomed overlay into the saved photo,
 * focusing before capture, a second tap while capturing, a busy camera, choosing the preview size
 * and saving into the album.
 */
package camera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.Camera;
import android.os.Environment;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.View;
import android.widget.ImageView;

import com.alrilin.beautyhsinchu.AppTestBase;
import com.alrilin.beautyhsinchu.GalleryActivity;
import com.alrilin.beautyhsinchu.ImageProcess;
import com.alrilin.beautyhsinchu.R;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowToast;

@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = CameraTest.PhotoCamera.class)
public class CameraTest extends AppTestBase {

	/**
	 * Robolectric's camera hands over an empty picture; this one delivers a 400x300 blue JPEG, at
	 * once or, while hold is set, on deliver(). Like a device, it refuses a second picture while one
	 * is pending, and refuses to open while busy (another app holds it).
	 */
	@Implements(Camera.class)
	public static class PhotoCamera extends ShadowCamera {
		/**
		 * These fields are static because Robolectric creates the shadow instances. They outlive a
		 * single test, so open() resets them before each one.
		 */
		static boolean hold, busy;
		static Runnable pending;

		@RealObject
		Camera real;

		@Implementation
		protected static Camera open(int id) {
			if (busy)
				throw new RuntimeException("Fail to connect to camera service");
			return ShadowCamera.open(id);
		}

		@Implementation
		protected void takePicture(Camera.ShutterCallback s, Camera.PictureCallback raw, Camera.PictureCallback jpeg) {
			// Throws while a picture is still pending, so a test fails if the activity calls
			// takePicture a second time before delivery.
			if (pending != null)
				throw new RuntimeException("takePicture failed");
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			solid(400, 300, Color.BLUE).compress(Bitmap.CompressFormat.JPEG, 90, out);
			// The callback is stored rather than called, so with hold set the test decides when
			// the picture arrives.
			pending = () -> jpeg.onPictureTaken(out.toByteArray(), real);
			if (!hold)
				deliver();
		}

		static void deliver() {
			// pending is cleared before the callback runs, so a takePicture made from inside the
			// callback is not refused.
			Runnable r = pending;
			pending = null;
			r.run();
		}
	}

	static Bitmap solid(int w, int h, int color) {
		Bitmap b = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		b.eraseColor(color);
		return b;
	}

	private CameraActivity open() {
		PhotoCamera.hold = PhotoCamera.busy = false;
		PhotoCamera.pending = null;
		// Camera 0 keeps the default back facing and camera 1 faces front, so switching lenses
		// moves between ids 0 and 1.
		ShadowCamera.addCameraInfo(0, new Camera.CameraInfo());
		Camera.CameraInfo front = new Camera.CameraInfo();
		front.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
		ShadowCamera.addCameraInfo(1, front);
		CameraActivity.arbm = solid(60, 60, Color.RED);
		CameraActivity a = start(CameraActivity.class, null);
		// Calls surfaceCreated on every callback registered on the fake holder, so the preview
		// starts without a real surface.
		for (SurfaceHolder.Callback c : shadowOf(a.svPreview).getFakeSurfaceHolder().getCallbacks())
			c.surfaceCreated(a.surfaceHolder);
		return a;
	}

	static void touch(View v, int action, float... xy) {
		// xy holds an x,y pair per pointer, so four numbers make two pointers with ids 0 and 1.
		int n = xy.length / 2;
		MotionEvent.PointerProperties[] pp = new MotionEvent.PointerProperties[n];
		MotionEvent.PointerCoords[] pc = new MotionEvent.PointerCoords[n];
		for (int i = 0; i < n; i++) {
			pp[i] = new MotionEvent.PointerProperties();
			pp[i].id = i;
			pc[i] = new MotionEvent.PointerCoords();
			pc[i].x = xy[2 * i];
			pc[i].y = xy[2 * i + 1];
		}
		// Gives a pointer count of n; the other arguments are zero except an x and y precision of
		// 1.
		v.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, n, pp, pc, 0, 0, 1, 1, 0, 0, 0, 0));
	}

	/** Read through bytes: decodeFile needs java.io opened to Robolectric. */
	public static Bitmap decode(File f) throws IOException {
		byte[] b = Files.readAllBytes(f.toPath());
		return BitmapFactory.decodeByteArray(b, 0, b.length);
	}

	static float[] matrix(ImageView iv) {
		float[] m = new float[9];
		iv.getImageMatrix().getValues(m);
		return m;
	}

	@Test
	public void overlayIsDraggedZoomedAndMergedIntoTheTakenPhoto() throws Exception {
		CameraActivity a = open();
		// The activity starts on the back lens, id 0.
		assertEquals(0, ShadowCamera.getLastOpenedCameraId());
		assertTrue(shadowOf(a.camera).isPreviewing());
		assertSame(CameraActivity.arbm, ((BitmapDrawable) a.ivArMark.getDrawable()).getBitmap());

		a.btnSw.performClick();
		assertEquals(1, ShadowCamera.getLastOpenedCameraId());
		a.btnTake.performClick();
		assertEquals(PreviewActivity.class.getName(), nextStarted().getComponent().getClassName());
		// The 400x300 picture is saved 300 wide and 400 tall, so it was turned a quarter turn
		// before saving.
		Bitmap saved = decode(new File("/data/data/" + a.getPackageName() + "/temp.jpg"));
		assertEquals(300, saved.getWidth());
		assertEquals(400, saved.getHeight());
		// A corner pixel within 40 of full blue shows the photo itself is kept behind the overlay.
		assertEquals(255, Color.blue(saved.getPixel(2, 2)), 40);
		// Samples every second pixel and counts strongly red ones; any hit shows the red overlay
		// was drawn into the saved image.
		int red = 0;
		for (int x = 0; x < 300; x += 2)
			for (int y = 0; y < 400; y += 2)
				if (Color.red(saved.getPixel(x, y)) > 200 && Color.blue(saved.getPixel(x, y)) < 60)
					red++;
		assertTrue("overlay merged", red > 0);

		a.btnGallery.performClick();
		assertEquals(GalleryActivity.class.getName(), nextStarted().getComponent().getClassName());

		ImageView iv = a.ivArMark;
		float[] m0 = matrix(iv);
		touch(iv, MotionEvent.ACTION_DOWN, 10, 10);
		touch(iv, MotionEvent.ACTION_MOVE, 40, 30);
		touch(iv, MotionEvent.ACTION_UP, 40, 30);
		float[] m1 = matrix(iv);
		// Dragging from (10,10) to (40,30) must shift the matrix translation by exactly (30,20).
		assertEquals(m0[Matrix.MTRANS_X] + 30, m1[Matrix.MTRANS_X], 0.01);
		assertEquals(m0[Matrix.MTRANS_Y] + 20, m1[Matrix.MTRANS_Y], 0.01);
		touch(iv, MotionEvent.ACTION_DOWN, 100, 100);
		// The second finger goes down at pointer index 1, which is encoded in the upper bits of
		// the action. The fingers start 40 apart.
		touch(iv, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 100, 100, 140, 100);
		touch(iv, MotionEvent.ACTION_MOVE, 80, 100, 160, 100);
		// Moving the fingers to 80 apart must double the scale, since 80 / 40 = 2.
		assertEquals(m1[Matrix.MSCALE_X] * 2, matrix(iv)[Matrix.MSCALE_X], 0.01);
	}

	@Test
	public void backLensTakesThePictureOnlyAfterFocusSucceeds() {
		CameraActivity a = open();
		a.btnTake.performClick();
		PhotoCamera cam = (PhotoCamera) shadowOf(a.camera);
		// On the back lens a tap first asks for autofocus, and the picture waits for the focus
		// callback.
		assertTrue(cam.hasRequestedAutoFocus());
		cam.invokeAutoFocusCallback(false, a.camera);
		// A failed focus starts nothing. A new tap followed by a successful focus then reaches the
		// preview screen.
		assertNull(nextStarted());
		a.btnTake.performClick();
		cam.invokeAutoFocusCallback(true, a.camera);
		assertEquals(PreviewActivity.class.getName(), nextStarted().getComponent().getClassName());
	}

	@Test
	public void aSecondTapWhileTakingIsIgnoredAndABusyCameraIsReported() {
		CameraActivity a = open();
		a.btnSw.performClick();
		// After the switch the front lens is in use and pictures arrive without a focus step. hold
		// keeps the first picture pending while the second tap comes in, and PhotoCamera throws on
		// a second takePicture, so passing shows that the activity ignored the extra tap.
		PhotoCamera.hold = true;
		a.btnTake.performClick();
		a.btnTake.performClick();
		PhotoCamera.deliver();
		assertEquals(PreviewActivity.class.getName(), nextStarted().getComponent().getClassName());
		// After delivery, a new tap takes a picture again.
		a.btnTake.performClick();
		PhotoCamera.deliver();
		assertEquals(PreviewActivity.class.getName(), nextStarted().getComponent().getClassName());

		// With busy set, opening the camera throws, and the activity must report it with the
		// camera_failed toast. The tap that follows must not throw while there is no camera, and
		// once the camera is free, switching reopens it and the preview runs.
		PhotoCamera.busy = true;
		a.btnSw.performClick();
		assertEquals(a.getString(R.string.camera_failed), ShadowToast.getTextOfLatestToast());
		a.btnTake.performClick();
		PhotoCamera.busy = false;
		a.btnSw.performClick();
		assertTrue(shadowOf(a.camera).isPreviewing());
	}

	@Test
	public void previewTakesTheNearestRatioWhenNoneMatchesThePicture() {
		CameraActivity a = open();
		Camera.Parameters p = a.camera.getParameters();
		// Replaces the supported preview sizes with two; the test expects 720x480, the size whose
		// ratio is nearer the picture's.
		shadowOf(p).initSupportedPreviewSizes();
		shadowOf(p).addSupportedPreviewSize(1280, 720);
		shadowOf(p).addSupportedPreviewSize(720, 480);
		// Switching twice comes back to the first lens with the camera reopened, so the preview
		// size is chosen again.
		a.btnSw.performClick();
		a.btnSw.performClick();
		assertEquals(720, shadowOf(a.camera.getParameters()).getPreviewWidth());
		assertEquals(480, shadowOf(a.camera.getParameters()).getPreviewHeight());
	}

	@Test
	public void previewOkSavesThePhotoIntoTheAlbum() throws Exception {
		// Puts a green 300x400 photo at the same temp.jpg path the camera screen writes, where the
		// preview screen reads it.
		assertTrue(ImageProcess.saveBmp(solid(300, 400, Color.GREEN), "/data/data/com.alrilin.beautyhsinchu/temp.jpg"));
		PreviewActivity p = start(PreviewActivity.class, null);
		assertTrue(p.ivPreview.getDrawable() != null);
		p.btnOk.performClick();
		// Waits until the activity is finishing before it looks in the album.
		waitFor(p::isFinishing);
		File[] files = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM),
				"BeautyHsinchu").listFiles();
		assertEquals(1, files.length);
		// The album copy must be a PNG in DCIM/BeautyHsinchu, with the same 300 width and the
		// green colour.
		assertTrue(files[0].getName().endsWith(".png"));
		Bitmap b = decode(files[0]);
		assertEquals(300, b.getWidth());
		assertEquals(255, Color.green(b.getPixel(150, 200)), 40);
	}
}
