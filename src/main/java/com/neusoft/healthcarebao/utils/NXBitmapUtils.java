package com.neusoft.healthcarebao.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Matrix;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;

/**
 * Round and round-cornered copies of pictures (doctors' photos, hospital logos).
 */
public class NXBitmapUtils {

	/**
	 * A circle cut from the centre of the bitmap, as wide as its shorter side; null for null.
	 */
	public static Bitmap toRoundBitmap(Bitmap bitmap) {
		if (null == bitmap) {
			return null;
		}
		// A 200×300 photo gives a 200 px circle.
		int size = Math.min(bitmap.getWidth(), bitmap.getHeight());
		Bitmap output = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(output);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		// CLAMP matters only outside the bitmap, which the circle never reaches.
		BitmapShader shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
		Matrix shift = new Matrix();
		// Moves the source so its centre lies under the circle; a 200×300 picture moves up 50 px.
		shift.setTranslate(-(bitmap.getWidth() - size) / 2f, -(bitmap.getHeight() - size) / 2f);
		shader.setLocalMatrix(shift);
		paint.setShader(shader);
		float r = size / 2f;
		canvas.drawCircle(r, r, r, paint);
		return output;
	}

	/**
	 * The whole bitmap with its corners rounded to the given radius in pixels; null for null.
	 */
	public static Bitmap getRoundCornerImage(Bitmap bitmap, float roundPx) {
		if (null == bitmap) {
			return null;
		}
		// ARGB_8888 output keeps the cut corners transparent whatever the source's config.
		Bitmap output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(output);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setShader(new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
		canvas.drawRoundRect(new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight()), roundPx, roundPx, paint);
		return output;
	}
}
