/*
 * Process-wide bitmap cache keyed by string, holding soft references so the garbage collector may
 * reclaim bitmaps; contain can be true for an entry whose bitmap was already cleared, so callers
 * must check the referent.
 */
package cn.cydatix.t.domain;

import android.graphics.Bitmap;

import java.lang.ref.SoftReference;
import java.util.HashMap;

public class ImagePoolWrap {
	public static HashMap<String, SoftReference<Bitmap>> imagePool = null;

	static {
		imagePool = new HashMap<String, SoftReference<Bitmap>>();
	}

	public static boolean contain(String str) {
		return imagePool.containsKey(str);
	}

	public static SoftReference<Bitmap> getDrawable(String str) {
		return imagePool.get(str);
	}

	public static void putDrawable(String str, SoftReference<Bitmap> bmp) {
		imagePool.put(str, bmp);
	}
}
