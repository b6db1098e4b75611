/*
 * Describes one remote image: its url, an id made by hashing the url, a hidden file in the cache
 * directory named by that id, compression settings, and the decoded bitmap held through a soft
 * reference so the runtime can reclaim it under memory pressure. The constructor fixes id and
 * path; setImageBitmap attaches a bitmap, isBitmapEnable tells whether it is still usable,
 * reSaveBitmap writes it back to the path as JPEG, and recycle frees it. ImageCache keys entries
 * by getId and relies on isBitmapEnable to evict stale ones.
 */
package cn.cydatix.t.tool.image;

import android.graphics.Bitmap;
import android.os.Environment;

import cn.cydatix.t.tool.MD5;
import cn.cydatix.t.tool.Tools;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.lang.ref.SoftReference;

public class ImageEntity {
	public static final String ASPIRE_IMAGE_CACHE_DIR = "aspire_weibo/";
	public static final String APSIRE_IMAGE_CACHE_DATA_DIR = "data/cn.cydatix.t/";
	private SoftReference<Bitmap> bmSoft;
	private String path;// cache path
	private String url;// image url
	private String id;// cache file name
	private CompressOptions compressOptions;
	/**
	 * Only stored and returned through setSaved and isSave.
	 */
	private boolean save;
	
	public ImageEntity(String url) {
		this.url = url;
		this.compressOptions = new CompressOptions();
		this.id = MD5.md5(url);
		// Must run after id is assigned, because the path ends with the id.
		getImagePath();
	}

	private void getImagePath() {
		String sdStatus = Environment.getExternalStorageState();
		String path = Environment.getExternalStorageDirectory()
				.getAbsolutePath();
		// Falls back to the app data directory when external storage is not mounted.
		if (!sdStatus.equals(android.os.Environment.MEDIA_MOUNTED)) {
			path = Environment.getDataDirectory().getAbsolutePath()
					+ "/data/cn.cydatix.t/";
		}
		File f = new File(path, ASPIRE_IMAGE_CACHE_DIR);
		if (!f.exists()) {
			f.mkdirs();
		}
		// The leading dot gives a hidden file name, e.g. "<root>/aspire_weibo/.<id>".
		this.path = f.getAbsolutePath() + "/." + id;
	}

	public void copy(ImageEntity ei) {
		url = ei.getUrl();
		id = ei.getId();
		path = ei.getPath();
		// The compressOptions assignment below shares the same object, so later setTarget or
		// quality changes on either entity affect both; the save flag is not copied.
		bmSoft = new SoftReference<Bitmap>(ei.getBitmap());
		compressOptions = ei.getCompressOptions();
	}

	/**
	 * Throws NullPointerException when no bitmap was ever set or after recycle, so callers check
	 * isBitmapEnable first.
	 */
	public Bitmap getBitmap() {
		return bmSoft.get();
	}

	public CompressOptions getCompressOptions() {
		return compressOptions;
	}

	public String getId() {
		return id;
	}

	public String getPath() {
		return path;
	}

	public int getQuality() {
		return compressOptions.quality;
	}

	public String getUrl() {
		return url;
	}

	public boolean isBitmapEnable() {
		return bmSoft != null && bmSoft.get() != null
				&& !bmSoft.get().isRecycled();
	}

	public boolean isSave() {
		return save;
	}

	public void reSaveBitmap() {
		if (isBitmapEnable()) {
			try {
				// Overwrites the cached file; a missing directory surfaces as
				// FileNotFoundException and is only logged.
				FileOutputStream fos = new FileOutputStream(path);
				try {
					getBitmap().compress(Bitmap.CompressFormat.JPEG,
							compressOptions.quality, fos);
				} finally {
					Tools.closeQuietly(fos);
				}
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			}
		}
	}

	public void recycle() {
		if (isBitmapEnable()) {
			bmSoft.get().recycle();
			// Dropping the reference makes isBitmapEnable false from now on.
			bmSoft = null;
		}
	}

	public void setCompressOptions(CompressOptions co) {
		compressOptions = co;
	}

	public void setImageBitmap(Bitmap bm) {
		bmSoft = new SoftReference<Bitmap>(bm);
	}

	public void setImageBitmap(Bitmap bm, int quality) {
		bmSoft = new SoftReference<Bitmap>(bm);
		compressOptions.quality = quality;
	}

	public void setSaved(boolean save) {
		this.save = save;
	}

	/**
	 * ImageLoader treats -1 on either side as unconstrained.
	 */
	public void setTarget(int targetWidth, int targetHeight) {
		this.compressOptions.targetWidth = targetWidth;
		this.compressOptions.targetHeight = targetHeight;
	}
}
