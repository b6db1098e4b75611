/*
 * Helpers for the photo tests. They write one-colour pictures under DCIM/Camera on the emulated
 * card, read the bitmap an ImageView shows, and stand up a fake MediaStore provider. gallery() and
 * Gallery share the static files list: gallery() clears it, registers the provider under
 * MediaStore.AUTHORITY and appends the paths, so index i is both the row _ID and the id in the
 * returned URI.
 */
package cn.cydatix.t;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.widget.ImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowEnvironment;

/** Picture files as a phone holds them, for the photo and picture jobs. */
final class Pictures {
	private Pictures() {
	}

	/** The phone has its memory card in. */
	static void sdCard() {
		// Makes getExternalStorageState report mounted, which the app and the helpers rely on.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
	}

	/** A picture of one colour (0xRRGGBB), saved under the external storage as a PNG or JPEG by its name. */
	static String write(String name, int width, int height, int rgb) throws IOException {
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		// Forces full alpha: for example, 0x3366cc becomes 0xff3366cc.
		bitmap.eraseColor(0xff000000 | rgb);
		return write(name, bitmap);
	}

	static String write(String name, Bitmap bitmap) throws IOException {
		// Every file lands in DCIM/Camera, so its bucket name is that folder's name. mkdirs is
		// harmless when the folder already exists.
		File dir = new File(Environment.getExternalStorageDirectory(), "DCIM/Camera");
		dir.mkdirs();
		File file = new File(dir, name);
		try (FileOutputStream out = new FileOutputStream(file)) {
			// PNG is written only for names ending in .png; any other name, .gif included, gets
			// JPEG data at quality 100.
			bitmap.compress(name.endsWith(".png") ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG, 100, out);
		}
		return file.getAbsolutePath();
	}

	/** The bitmap an ImageView shows, or null. */
	static Bitmap shown(ImageView view) {
		// Returns null when the view has no drawable or one that is not a BitmapDrawable.
		return view.getDrawable() instanceof BitmapDrawable ? ((BitmapDrawable) view.getDrawable()).getBitmap() : null;
	}

	/** The phone's picture gallery (MediaStore's images) holding these files; gives their content URIs. */
	static Uri[] gallery(String... paths) {
		Gallery.files.clear();
		// The provider reads the static list when queried, so filling the list after creating it
		// still works.
		Robolectric.buildContentProvider(Gallery.class).create(MediaStore.AUTHORITY);
		Uri[] uris = new Uri[paths.length];
		for (int i = 0; i < paths.length; i++) {
			Gallery.files.add(paths[i]);
			uris[i] = ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, i);
		}
		return uris;
	}

	public static class Gallery extends ContentProvider {
		static final List<String> files = new ArrayList<String>();

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			String[] columns = { MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA,
					MediaStore.Images.Media.BUCKET_DISPLAY_NAME };
			MatrixCursor cursor = new MatrixCursor(columns);
			// The collection URI lists every file; any other URI is taken as one row chosen by its
			// id. For example, .../media/2 returns only row 2. Projection, selection and sort
			// order are ignored.
			boolean one = !uri.equals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
			for (int i = 0; i < files.size(); i++) {
				if (!one || ContentUris.parseId(uri) == i) {
					cursor.addRow(new Object[] { i, files.get(i), new File(files.get(i)).getParentFile().getName() });
				}
			}
			return cursor;
		}

		@Override
		public String getType(Uri uri) {
			return "image/*";
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			// Insert, delete and update change nothing, so the gallery holds only what gallery()
			// put in.
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}
}
