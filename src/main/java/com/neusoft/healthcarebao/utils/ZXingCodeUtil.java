package com.neusoft.healthcarebao.utils;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;

/**
 * Bar code pictures through ZXing.
 */
public class ZXingCodeUtil {

	private static final int ONE_D_WIDTH = 600;
	private static final int ONE_D_HEIGHT = 200;

	/**
	 * A one-dimensional Code 128 bar code of the text (a card number), black on white. Code 128
	 * takes ASCII only; other text throws WriterException or IllegalArgumentException.
	 */
	public static Bitmap createOneDCode(String content) throws WriterException {
		BitMatrix matrix = new MultiFormatWriter().encode(content, BarcodeFormat.CODE_128, ONE_D_WIDTH, ONE_D_HEIGHT);
		// The requested size is only a minimum, and the matrix can come back wider when the code
		// needs more modules, so the real size is read back.
		int width = matrix.getWidth();
		int height = matrix.getHeight();
		// Pixels are stored row-major: (x, y) sits at y * width + x, which matches the stride
		// given to setPixels.
		int[] pixels = new int[width * height];
		for (int y = 0; y < height; y++) {
			for (int x = 0; x < width; x++) {
				pixels[y * width + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
			}
		}
		// At 600 × 200, ARGB_8888 needs 480,000 bytes.
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
		return bitmap;
	}
}
