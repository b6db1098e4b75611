package cn.cydatix.t.uicomponent;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Reads GIF files into frames for CommonUtil. For now a file is read through BitmapFactory, which
 * gives its first frame only, so callers show it as a still image.
 */
public class GifHelper {

	public static final int STATUS_OK = 0;
	public static final int STATUS_FORMAT_ERROR = 1;
	public static final int STATUS_OPEN_ERROR = 2;

	/**
	 * One frame and how long it stays, in milliseconds.
	 */
	public static class GifFrame {
		public Bitmap image;
		public int delay;

		public GifFrame(Bitmap image, int delay) {
			this.image = image;
			this.delay = delay;
		}
	}

	private static GifHelper helper = new GifHelper();

	private int status = STATUS_OK;
	private GifFrame[] frames;
	private boolean lowerMemory;

	private GifHelper() {
	}

	public static GifHelper instance() {
		return helper;
	}

	/**
	 * Whether an image address names a gif, by its extension.
	 */
	public boolean isGif(String url) {
		return url != null && url.toLowerCase().endsWith(".gif");
	}

	/**
	 * 1 when the stream starts with a GIF header, 0 for any other image, -1 when it cannot be read.
	 * The stream is closed.
	 */
	public int isGif(InputStream is) {
		byte[] head = new byte[6];
		try {
			int n = 0;
			while (n < head.length) {
				int r = is.read(head, n, head.length - n);
				if (r == -1) {
					return -1;
				}
				n += r;
			}
			return new String(head, "US-ASCII").startsWith("GIF8") ? 1 : 0;
		} catch (IOException e) {
			e.printStackTrace();
			return -1;
		} finally {
			try {
				is.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Frames are then decoded at half size in RGB_565.
	 */
	public void isLowerMemoryCount() {
		lowerMemory = true;
	}

	/**
	 * Reads the frames; returns the status, STATUS_OK on success.
	 */
	public int read(InputStream is) {
		frames = null;
		if (is == null) {
			status = STATUS_OPEN_ERROR;
			return status;
		}
		BitmapFactory.Options opts = new BitmapFactory.Options();
		if (lowerMemory) {
			opts.inPreferredConfig = Bitmap.Config.RGB_565;
			opts.inSampleSize = 2;
		}
		Bitmap bmp = BitmapFactory.decodeStream(is, null, opts);
		if (bmp == null) {
			status = STATUS_FORMAT_ERROR;
		} else {
			frames = new GifFrame[] { new GifFrame(bmp, 100) };
			status = STATUS_OK;
		}
		return status;
	}

	public int read(String path) {
		try {
			InputStream is = new FileInputStream(path);
			try {
				return read(is);
			} finally {
				is.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
			status = STATUS_OPEN_ERROR;
			return status;
		}
	}

	public GifFrame[] getFrames() {
		return frames;
	}

	public boolean isError() {
		return status != STATUS_OK;
	}

	/**
	 * A read runs in one call, so there is no running read to start or stop.
	 */
	public void start() {
	}

	public void stop() {
	}
}
