package com.alrilin.beautyhsinchu;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.widget.ImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class ImageProcess {

	/**
	 * A copy of the photo with the overlay drawn where the ImageView shows it, scaled from the
	 * view's size to the photo's size.
	 */
	public static Bitmap mergeBitmap(Bitmap photo, Bitmap overlay, ImageView shown) {
		Bitmap result = photo.copy(Bitmap.Config.ARGB_8888, true);
		Matrix m = new Matrix(shown.getImageMatrix());
		float sx = shown.getWidth() == 0 ? 1 : (float) photo.getWidth() / shown.getWidth();
		float sy = shown.getHeight() == 0 ? 1 : (float) photo.getHeight() / shown.getHeight();
		m.postScale(sx, sy);
		Canvas canvas = new Canvas(result);
		canvas.drawBitmap(overlay, m, null);
		return result;
	}

	/**
	 * Writes the bitmap as JPEG at path; false when it could not be written.
	 */
	public static boolean saveBmp(Bitmap bmp, String path) {
		File file = new File(path);
		if (file.getParentFile() != null)
			file.getParentFile().mkdirs();
		FileOutputStream out = null;
		try {
			out = new FileOutputStream(file);
			bmp.compress(Bitmap.CompressFormat.JPEG, 90, out);
			return true;
		} catch (IOException e) {
			return false;
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
				}
			}
		}
	}
}
