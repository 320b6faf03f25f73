/*
 * Decodes an image file into a bitmap whose longer side is kept at or below a size cap, then
 * rotates it by the given orientation. A bounds-only pass reads the size. A second pass decodes
 * with a power-of-two sample size, and a matrix rotation is applied when orientation is positive.
 */
package peltefen.magicphotolab;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

public final class BitmapDecoder {

	public static Bitmap loadScaledBitmap(String filePath , int orientation) throws IOException {
		int inSampleSize;
		BitmapFactory.Options bitmapOptions;
		Bitmap rawBitmap, rotatedBitmap;

		InputStream bitmapStream = new FileInputStream(filePath);
		bitmapOptions = new BitmapFactory.Options();
		// Bounds-only pass: fills outWidth and outHeight without allocating pixels, so the stream
		// is opened again for the real decode.
		bitmapOptions.inJustDecodeBounds = true;
		BitmapFactory.decodeStream(bitmapStream, null, bitmapOptions);
		bitmapStream.close();

		int width , height;
		// For quarter turns, the width and height seen after rotation are the stored values
		// swapped.
		if(orientation == 90 || orientation == 270) {
			width = bitmapOptions.outHeight;
			height = bitmapOptions.outWidth;
		} else {
			width = bitmapOptions.outWidth;
			height = bitmapOptions.outHeight;
		}

		// Pick a power-of-two sample size so the longer side fits within MAX_SIZE
		bitmapStream = new FileInputStream(filePath);
		if (height > MAX_SIZE || width > MAX_SIZE) {

			final double sizeRatio = MAX_SIZE / (double) Math.max(width, height)  ;
			// Example: a longest side of 4000 gives a ratio of 1290/4000 = 0.3225;
			// log(0.3225)/log(0.5) ≈ 1.63, which rounds up to 2, so the sample size is 4 and the
			// side decodes to 1000.
			final int power = (int) Math.ceil(Math.log(sizeRatio) / Math.log(0.5));
			inSampleSize = (int) Math.pow(2, power);
		} else {
			inSampleSize = 1;
		}
		BitmapFactory.Options opt = new BitmapFactory.Options();
		opt.inSampleSize = inSampleSize;


		rawBitmap = BitmapFactory.decodeStream(bitmapStream, null, opt);
		bitmapStream.close();
		if(orientation > 0 && rawBitmap != null) {
			Matrix m = new Matrix();
			m.postRotate(orientation);
			rotatedBitmap = Bitmap.createBitmap(rawBitmap, 0, 0, rawBitmap.getWidth(), rawBitmap.getHeight(), m, true);
			return rotatedBitmap;
		} else {
			return rawBitmap;
		}
	}

	/**
	 * Longest-side cap in pixels; rounding the power up keeps the decoded side at or below it.
	 */
	private static int MAX_SIZE = 1290;
	
}
