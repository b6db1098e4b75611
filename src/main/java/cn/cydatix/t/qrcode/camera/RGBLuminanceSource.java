package cn.cydatix.t.qrcode.camera;

import android.graphics.Bitmap;

import com.google.zxing.LuminanceSource;

/**
 * The grey levels of a Bitmap, for decoding a QR code from a picture.
 */
public final class RGBLuminanceSource extends LuminanceSource {

	private final byte[] luminances;

	public RGBLuminanceSource(Bitmap bitmap) {
		this(bitmap.getWidth(), bitmap.getHeight(), pixelsOf(bitmap));
	}

	private RGBLuminanceSource(int width, int height, int[] pixels) {
		super(width, height);
		luminances = new byte[width * height];
		for (int i = 0; i < pixels.length; i++) {
			int r = (pixels[i] >> 16) & 0xff;
			int g = (pixels[i] >> 8) & 0xff;
			int b = pixels[i] & 0xff;
			// green counts twice, as the eye sees it brighter
			luminances[i] = (byte) ((r + 2 * g + b) / 4);
		}
	}

	private static int[] pixelsOf(Bitmap bitmap) {
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();
		int[] pixels = new int[width * height];
		bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
		return pixels;
	}

	@Override
	public byte[] getRow(int y, byte[] row) {
		if (y < 0 || y >= getHeight()) {
			throw new IllegalArgumentException("Requested row is outside the image: " + y);
		}
		int width = getWidth();
		if (row == null || row.length < width) {
			row = new byte[width];
		}
		System.arraycopy(luminances, y * width, row, 0, width);
		return row;
	}

	@Override
	public byte[] getMatrix() {
		return luminances;
	}
}
