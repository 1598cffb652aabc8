package com.zxing.b;

import android.graphics.Bitmap;

import com.google.zxing.LuminanceSource;
import com.google.zxing.RGBLuminanceSource;

/**
 * Stand-in for the Bitmap luminance source of the "com.zxing" scanner module (not served by any
 * registry). Reads the Bitmap's pixels and hands on to zxing core's RGBLuminanceSource.
 */
public class a extends LuminanceSource {

	private final LuminanceSource source;

	public a(Bitmap bitmap) {
		super(bitmap.getWidth(), bitmap.getHeight());
		int[] pixels = new int[getWidth() * getHeight()];
		bitmap.getPixels(pixels, 0, getWidth(), 0, 0, getWidth(), getHeight());
		source = new RGBLuminanceSource(getWidth(), getHeight(), pixels);
	}

	@Override
	public byte[] getRow(int y, byte[] row) {
		return source.getRow(y, row);
	}

	@Override
	public byte[] getMatrix() {
		return source.getMatrix();
	}
}
