/*
 * Lists downloadable theme packages as cells showing name, size, icon, a download button and a
 * marker for the active theme. setData supplies the entities and setCurrentTheme the active
 * package name, and both rebind every cell through getView. Pressing a download button records the
 * entity's tag in the shared downloading list, shows a progress overlay and starts a file
 * download. The callback removes the tag and, on success, opens the package installer for the
 * saved archive. Cells are recycled, so each callback changes a cell's views only while its button
 * still carries the same entity.
 */
package cn.cydatix.t.components;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import cn.cydatix.t.R;
import cn.cydatix.t.service.DownloadHttpSessionCallback;
import cn.cydatix.t.tool.FileDownloadHelper;
import cn.cydatix.t.tool.MD5;
import cn.cydatix.t.tool.imgtool.ImageHandler;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ThemeSelectAdapter extends BaseAdapter {
	private LayoutInflater mInflater;
	private List<ThemeEntity> data;
	private Activity context;
	private String currentTheme;
	private HashMap<String, Bitmap> bmps;
	/**
	 * Tags of themes whose download is running; getView reads it so a recycled cell still shows
	 * the overlay, and isDownloading answers from it.
	 */
	private List<String> downloading;
	private DecimalFormat df;

	/**
	 * One listener is shared by every cell; getView stores the holder as the button's plain tag
	 * and the entity under R.id.resId, and this listener reads both back.
	 */
	private View.OnClickListener listener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// With no mounted external storage, isSdExists shows a toast and the click does
			// nothing else.
			if (isSdExists()) {
				final ViewHolder holder = (ViewHolder) v.getTag();

				holder.downloadOverlay.setVisibility(View.VISIBLE);
				holder.downloadBtn.setVisibility(View.GONE);

				final ThemeEntity entity = (ThemeEntity) holder.downloadBtn.getTag(R.id.resId);

				downloading.add(entity.tag);

				FileDownloadHelper.downloadFile(entity.zipurl, "apk", new DownloadHttpSessionCallback() {
					@Override
					public void onSuccess(Object data) {
						downloading.remove(entity.tag);
						// getView may since have bound this holder to another entity; the identity
						// check keeps the callback from changing an unrelated cell, while the
						// downloading list still tracks the state.
						if (holder.downloadBtn.getTag(R.id.resId) == entity) {
							holder.downloadOverlay.setVisibility(View.GONE);
						}

						Intent intent = new Intent();
						intent.setAction("android.intent.action.VIEW");
						// Points at the file named by the MD5 of the zip URL with an .apk suffix
						// under ImageHandler.storagePath.
						String url = ImageHandler.storagePath + "/" + MD5.md5(entity.zipurl) + ".apk";
						intent.setDataAndType(Uri.parse("file://" + url), "application/vnd.android.package-archive");
						intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						context.startActivity(intent);

					}

					@Override
					public void onFailure() {
						downloading.remove(entity.tag);
						if (holder.downloadBtn.getTag(R.id.resId) == entity) {
							holder.downloadOverlay.setVisibility(View.GONE);
							holder.downloadBtn.setVisibility(View.VISIBLE);
						}
					}

					@Override
					public void onProcess(int total, int cur) {
						if (holder.downloadBtn.getTag(R.id.resId) == entity) {
							// Percentage of bytes received, for example cur 512 of total 2048
							// gives 0.25 * 100 = 25.
							holder.seekBar_fontsize.setProgress((int) ((1f * cur / total) * 100));
						}
					}

				});
			}
		}
	};

	public ThemeSelectAdapter(Activity context) {
		this.context = context;
		mInflater = LayoutInflater.from(context);
		df = new DecimalFormat("#.##");
		bmps = new HashMap<String, Bitmap>();
		downloading = new ArrayList<String>();
	}

	private void downloadImage(ImageView imageView, String url) {
		ImageHandler.getInstance().setImageSource(context, imageView, url, R.drawable.loading_image_failed);
	}

	private String getFileSize(long size) {
		// The first division is on longs and drops the part below one KB; the second gives
		// megabytes formatted to at most two decimals, so 5,767,168 bytes becomes 5632, then 5.5,
		// then "5.5 M".
		return df.format(size / 1024L / 1024.0F) + " M";
	}

	/**
	 * A null tag counts as installed. Otherwise the tag gets the "cmccweibo.theme." prefix, and
	 * the result is true only if an installed package with that name has versionCode 1, so other
	 * version codes count as not installed.
	 */
	private boolean isAvilible(Context context, String packageName) {
		boolean isAvilible = false;
		if (packageName == null) {
			isAvilible = true;
		} else {
			packageName = "cmccweibo.theme." + packageName;

			List<PackageInfo> pinfo = context.getPackageManager().getInstalledPackages(0); // 获取所有已安装程序的包信息
			if (pinfo != null) {
				for (int i = 0; i < pinfo.size(); i++) {
					PackageInfo pi = pinfo.get(i);
					if (packageName.equals(pi.packageName)) {
						if (pi.versionCode == 1) {
							return true;
						}
					}
				}
			}
		}
		return isAvilible;
	}

	private boolean isSdExists(){
		boolean ret = Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED);
		if(!ret){
			Toast.makeText(context, "没有SD卡，无法进行主题包安装" , Toast.LENGTH_LONG).show();
		}
		return ret;
	}

	/**
	 * id is a list index; the rebind hides that cell's button and shows its overlay.
	 */
	public void addDownloading(int id){
		downloading.add(data.get(id).tag);
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return data == null ? 0 : data.size();
	}

	@Override
	public Object getItem(int position) {
		return data == null ? null : data.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.theme_select_item, null);
			// Each cell is half the screen width wide; the variable is used as a width.
			int height = WeiBoApplication.screenWidth / 2;
			convertView.setLayoutParams(new AbsListView.LayoutParams(height, AbsListView.LayoutParams.WRAP_CONTENT));

			holder.image = (ImageView) convertView.findViewById(R.id.image);
			holder.name = (TextView) convertView.findViewById(R.id.name);
			holder.themeAdded = convertView.findViewById(R.id.themeAdded);
			holder.downloadBtn = (Button) convertView.findViewById(R.id.downloadBtn);
			holder.downloadOverlay = convertView.findViewById(R.id.downloadOverlay);
			holder.seekBar_fontsize = (ProgressBar) convertView.findViewById(R.id.seekBar_fontsize);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		ThemeEntity te = data.get(position);

		holder.name.setText(te.name);
		// zipsize must be a decimal long, or Long.parseLong throws NumberFormatException.
		holder.downloadBtn.setText(getFileSize(Long.parseLong(te.zipsize)));
		holder.downloadBtn.setTag(holder);
		holder.downloadBtn.setTag(R.id.resId, te);

		holder.downloadBtn.setOnClickListener(listener);
		// if not downloaded and not downloading

		if(te.iconurl != null && !isAvilible(context, te.tag)){
			holder.downloadBtn.setVisibility(View.VISIBLE);
		}
		else{
			holder.downloadBtn.setVisibility(View.GONE);
		}
		// Runs after the install check, so a theme being downloaded always hides its button and
		// shows the overlay.
		if(downloading.contains(te.tag)){
			holder.downloadBtn.setVisibility(View.GONE);
			holder.downloadOverlay.setVisibility(View.VISIBLE);
		} else {
			holder.downloadOverlay.setVisibility(View.GONE);
		}

		if (te.iconurl == null) {
			holder.image.setImageResource(R.drawable.theme_image_default);
		} else {
			downloadImage(holder.image, te.iconurl);
		}

		// The cell is marked current when its prefixed tag equals currentTheme; with no current
		// theme set, the first cell is marked.
		if (("cmccweibo.theme." + te.tag).equals(currentTheme) || (currentTheme == null && position == 0)) {
			holder.themeAdded.setVisibility(View.VISIBLE);
		} else {
			holder.themeAdded.setVisibility(View.GONE);
		}

		return convertView;
	}

	/**
	 * Out-of-range positions and a null data list give false.
	 */
	public boolean isDownloading(int position){
		return data != null && position >= 0 && position < data.size()
				&& downloading.contains(data.get(position).tag);
	}

	public void setCurrentTheme(String theme) {
		this.currentTheme = theme;
		notifyDataSetChanged();
	}

	public void setData(List<ThemeEntity> data) {
		this.data = data;
		notifyDataSetChanged();
	}

	/**
	 * Views are found once per inflated cell; the holder is stored as the cell's tag and as the
	 * download button's tag.
	 */
	class ViewHolder {
		ImageView image;
		TextView name;
		View themeAdded;
		Button downloadBtn;
		View downloadOverlay;
		ProgressBar seekBar_fontsize;
	}
}
