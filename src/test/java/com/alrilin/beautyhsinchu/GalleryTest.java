/*
 * Writes two solid-colour 600×800 PNGs into the app's album folder, then checks that the gallery
 * shows one thumbnail per file, each at most 200 pixels wide. Tapping a thumbnail must show the
 * full 600-pixel picture of the same colour in the large view. A second test expects the gallery
 * to finish at once when no album exists. Native graphics mode makes bitmaps keep real pixels, so
 * colours can be read back.
 */
package com.alrilin.beautyhsinchu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.widget.ImageView;

import java.io.File;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GalleryTest extends AppTestBase {

	/**
	 * Samples the centre pixel of the view's bitmap. The cast fails if the view holds anything
	 * other than a BitmapDrawable.
	 */
	static int colour(ImageView iv) {
		Bitmap b = ((BitmapDrawable) iv.getDrawable()).getBitmap();
		return b.getPixel(b.getWidth() / 2, b.getHeight() / 2);
	}

	@Test
	public void showsThumbnailsAndTheTappedPhotoLarge() {
		File album = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "BeautyHsinchu");
		int[] colours = { Color.RED, Color.GREEN };
		for (int i = 0; i < colours.length; i++) {
			Bitmap b = Bitmap.createBitmap(600, 800, Bitmap.Config.ARGB_8888);
			b.eraseColor(colours[i]);
			assertTrue(ImageProcess.saveBmp(b, new File(album, i + ".png").getPath()));
		}
		GalleryActivity g = start(GalleryActivity.class, null);
		assertEquals(2, g.ll.getChildCount());
		// A red channel above 128 tells the two pictures apart: red gives 255 and green gives 0.
		// The test passes only if the large picture matches the thumbnail just tapped, in either
		// order.
		for (int i = 1; i >= 0; i--) {
			ImageView thumb = (ImageView) g.ll.getChildAt(i);
			assertTrue(((BitmapDrawable) thumb.getDrawable()).getBitmap().getWidth() <= 200);
			thumb.performClick();
			assertEquals(Color.red(colour(thumb)) > 128, Color.red(colour(g.ivPic)) > 128);
			assertEquals(600, ((BitmapDrawable) g.ivPic.getDrawable()).getBitmap().getWidth());
		}
	}

	@Test
	public void closesWithoutAnAlbum() {
		assertTrue(start(GalleryActivity.class, null).isFinishing());
	}
}
