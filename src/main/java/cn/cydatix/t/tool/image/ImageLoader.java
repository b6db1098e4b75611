/*
 * Builds BitmapFactory decode options for an ImageEntity. It first reads only the image bounds,
 * from the given bytes or, when bytes is null, from the entity's cache file, then picks a
 * power-of-two inSampleSize so the decoded size nears the entity's target width and/or height. A
 * target of -1 leaves that side unconstrained; with both at -1 no bounds pass runs and the sample
 * size stays 1. RGB_565 uses half the memory per pixel of ARGB_8888.
 */
package cn.cydatix.t.tool.image;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

public class ImageLoader {
	private static BitmapFactory.Options createOptions(ImageEntity ei,
			byte[] bytes) {
		int sampleSize = 1;
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inPreferredConfig = Bitmap.Config.RGB_565;
		CompressOptions co = ei.getCompressOptions();
		// Height-only target. Example: outHeight 1000, target 200: 500>200 gives sample 2, 250>200
		// gives 4, 125<=200 stops, so sample 4 decodes about 250 high, never below the target.
		if (co.targetWidth == -1 && co.targetHeight != -1) {
			opts.inJustDecodeBounds = true;
			if (bytes != null) {
				BitmapFactory.decodeByteArray(bytes, 0, bytes.length, opts);
			} else {
				BitmapFactory.decodeFile(ei.getPath(), opts);
			}
			opts.inJustDecodeBounds = false;
			int originalHeight = opts.outHeight;
			int targetHeight = co.targetHeight;
			while (true) {
				if (originalHeight / 2 <= targetHeight) {
					break;
				}
				originalHeight /= 2;
				sampleSize *= 2;
			}
		} else if (co.targetWidth != -1 && co.targetHeight == -1) {
			opts.inJustDecodeBounds = true;
			if (bytes != null) {
				BitmapFactory.decodeByteArray(bytes, 0, bytes.length, opts);
			} else {
				BitmapFactory.decodeFile(ei.getPath(), opts);
			}
			opts.inJustDecodeBounds = false;
			int originalWidth = opts.outWidth;
			int targetWidth = co.targetWidth;
			while (true) {
				if (originalWidth / 2 <= targetWidth) {
					break;
				}
				originalWidth /= 2;
				sampleSize *= 2;
			}
		} else if (co.targetWidth != -1 && co.targetHeight != -1) {
			opts.inJustDecodeBounds = true;
			if (bytes != null) {
				BitmapFactory.decodeByteArray(bytes, 0, bytes.length, opts);
			} else {
				BitmapFactory.decodeFile(ei.getPath(), opts);
			}
			opts.inJustDecodeBounds = false;
			int originalWidth = opts.outWidth;
			int originalHeight = opts.outHeight;
			int targetHeight = co.targetHeight;
			int targetWidth = co.targetWidth;
			while (true) {
				// Halving continues while either side is more than twice its target. Example:
				// 1600x400 with target 200x200 gives 800x200 at 2, then 400x100 at 4, then stops,
				// so the wider side decides.
				if (originalWidth / 2 <= targetWidth
						&& originalHeight / 2 <= targetHeight) {
					break;
				}
				originalWidth /= 2;
				originalHeight /= 2;
				sampleSize *= 2;
			}
		}
		opts.inSampleSize = sampleSize;

		return opts;
	}
}
