/*
 * Lists the device's image folders. If external storage is mounted, a background thread queries
 * MediaStore for every image and groups the rows by parent directory in the dirs map. Each folder
 * gets a count, and the first image found becomes its thumbnail. The folders are sorted by display
 * name and passed to the adapter on the main thread through the handler. Tapping a folder opens
 * the content screen with that XiangceDir, and destroying this screen clears the shared selection.
 */
package cn.cydatix.t.ui;

import android.annotation.SuppressLint;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import cn.cydatix.t.R;
import cn.cydatix.t.components.BasicActivity;
import cn.cydatix.t.components.XiangceAdapter;
import cn.cydatix.t.components.XiangceDir;
import cn.cydatix.t.components.XiangceSelectedEntity;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

@SuppressLint("DefaultLocale")
public class XiangeThumbnail extends BasicActivity implements
		AdapterView.OnItemClickListener {
	private ContentResolver cr;
	private ListView list;
	private XiangceAdapter adapter;
	/**
	 * Keyed by the parent directory path, not the bucket name, so two folders with the same
	 * display name stay separate entries.
	 */
	private HashMap<String, XiangceDir> dirs;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.xiangce_dir);
		setTitle();

		list = (ListView) findViewById(R.id.list);
		adapter = new XiangceAdapter(this);
		list.setAdapter(adapter);
		list.setOnItemClickListener(this);
		list.setEmptyView(findViewById(R.id.errorView));

		dirs = new HashMap<String, XiangceDir>();

		// Without mounted storage the screen shows a toast and closes without querying.
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			cr = this.getContentResolver();
			getData();
		} else {
			Toast.makeText(this, "SD卡不可用或不存在", Toast.LENGTH_SHORT).show();
			this.finish();
		}
	}
	
	private Handler handler = new Handler();

	/**
	 * For example, rows /a/x.jpg and /a/y.jpg give one entry for /a with count 2 and thumbnail
	 * /a/x.jpg. An empty cursor posts nothing, so the list keeps showing its empty view.
	 */
	private void getColumnData(Cursor cur) {
		if (cur.moveToFirst()) {
			int _data = cur.getColumnIndex(MediaStore.Images.Media.DATA);
			int _dirName = cur.getColumnIndex(MediaStore.Images.Media.BUCKET_DISPLAY_NAME);
			do {
				String name = cur.getString(_dirName);
				String _path = cur.getString(_data);
				File parentPath = new File(_path);
				String parent_path = parentPath.getParent();
				if (!dirs.containsKey(parent_path)) {
					XiangceDir dir = new XiangceDir();
					dir.name = name;
					dir.path = parent_path;
					dir.thumbnails = _path;
					dir.count = 1;
					dirs.put(parent_path, dir);
				} else {
					dirs.get(parent_path).count++;
				}
			} while (cur.moveToNext());
			// This runs on the worker thread, so the adapter update is posted to the main thread
			// through the handler.
			handler.post(new Runnable() {
				@Override
				public void run() {
					adapter.setData(toDirsList());
				}
			});
		}
	}

	/**
	 * The query runs off the main thread so a large media library does not block the UI. The
	 * cursor is closed once grouping ends.
	 */
	private void getData() {
		new Thread() {
			@Override
			public void run() {
				super.run();
				Cursor cur = cr.query(
						MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null,
						null, null, null);
				getColumnData(cur);
				cur.close();
			}
		}.start();
	}

	private List<XiangceDir> toDirsList() {
		List<XiangceDir> list = null;
		if (dirs != null) {
			list = new ArrayList<XiangceDir>();
			for (String s : dirs.keySet()) {
				list.add(dirs.get(s));
			}
		}
		// Lower-cases names with the default locale before comparing, so "Camera" and "camera"
		// sort together regardless of case.
		Collections.sort(list, new Comparator<XiangceDir>() {
			@Override
			public int compare(XiangceDir lhs, XiangceDir rhs) {
				return lhs.name.toLowerCase(Locale.getDefault()).compareTo(
						rhs.name.toLowerCase(Locale.getDefault()));
			}
		});
		return list;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Clears the shared selection when the picker closes, so a new session starts empty.
		XiangceSelectedEntity.getInstance().clear();
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		XiangceDir dir = (XiangceDir) adapter.getItem(position);
		Intent intent = new Intent(this, XiangeThumbnailContentActivity.class);
		intent.putExtra("dir", dir);
		startActivity(intent);
	}

	public void setTitle() {
		setTitle("选择图片");
		setBack();
	}

}
