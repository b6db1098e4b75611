package cn.cydatix.t;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.widget.ImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/** Picture files as a phone holds them, for the photo and picture jobs (issue 9). */
final class Pictures {
	private Pictures() {
	}

	/** A picture of one colour (0xRRGGBB), saved under the external storage as a PNG or JPEG by its name. */
	static String write(String name, int width, int height, int rgb) throws IOException {
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(0xff000000 | rgb);
		return write(name, bitmap);
	}

	static String write(String name, Bitmap bitmap) throws IOException {
		File dir = new File(Environment.getExternalStorageDirectory(), "DCIM/Camera");
		dir.mkdirs();
		File file = new File(dir, name);
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(name.endsWith(".png") ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG, 100, out);
		}
		return file.getAbsolutePath();
	}

	/** The bitmap an ImageView shows, or null. */
	static Bitmap shown(ImageView view) {
		return view.getDrawable() instanceof BitmapDrawable ? ((BitmapDrawable) view.getDrawable()).getBitmap() : null;
	}
}
