/*
 * Lists album folders, each row showing the folder name with its count and a thumbnail decoded
 * from the folder's thumbnails path. Rows are reused through a ViewHolder kept as the layout tag.
 * Thumbnails come from a SoftReference map keyed by path; if none is cached, one is decoded on a
 * new thread, then cached and applied on the UI thread through the Handler. setData replaces the
 * list and triggers a redraw.
 */
package cn.cydatix.t.components;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.cydatix.t.R;

import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.List;

/**
 * 相册数据适配器
 */
public class XiangceAdapter extends BaseAdapter {

	private LayoutInflater mInflater;           //构造View
	/**
	 * Keyed by absolute image path. The garbage collector can clear entries, so every read goes
	 * through isBitmapEnable.
	 */
	private HashMap<String, SoftReference<Bitmap>> bmps;   //图片缓存数据
	/**
	 * Decoding halves the width by powers of two while half of it is still above this value.
	 */
	private int targetWidth = 62;      //缓存图片宽度
	private List<XiangceDir> dirs;     //数据源
	/**
	 * Bound to the thread that builds the adapter, so posted runnables run there; the adapter must
	 * be built on the UI thread.
	 */
	private Handler handler = new Handler();
	
	public XiangceAdapter(Context context) {
		mInflater = LayoutInflater.from(context);
		bmps = new HashMap<String, SoftReference<Bitmap>>();
	}
	
	/**
	 * 判断当前图片缓存是否可用
	 * @param path
	 * @return
	 */
	private boolean isBitmapEnable(String path) {
		// True only when an entry exists, its bitmap has not been collected and has not been
		// recycled.
		return bmps.get(path) != null && bmps.get(path).get() != null && !bmps.get(path).get().isRecycled();
	}

	@Override
	public int getCount() {
		return dirs == null ? 0 : dirs.size();
	}

	@Override
	public Object getItem(int position) {
		return dirs == null ? null : dirs.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View layout, ViewGroup parent) {
		ViewHolder vh ;
		//构造view
		if(layout == null) {
			vh = new ViewHolder();
			layout = mInflater.inflate(R.layout.xiangce_adapter_item, null);
			vh.image = (ImageView) layout.findViewById(R.id.image);
			vh.label = (TextView) layout.findViewById(R.id.label);
			layout.setTag(vh);
		}else {
			vh = (ViewHolder) layout.getTag();
		}
		
		// Relies on setData having given a non-null list, since getCount returns 0 otherwise and
		// no rows are requested.
		XiangceDir dir = dirs.get(position);
		if(dir != null) {
			vh.label.setText(dir.name+"("+dir.count+")");
			// Clears a reused row's old thumbnail so it is not shown while the new one loads.
			vh.image.setImageBitmap(null);
			setImage(vh.image, dir.thumbnails);
		}
		return layout;
	}
	
	/**
	 * 显示预览图片
	 * @param image  当前ImageView
	 * @param path   当前图片绝对路径
	 */
	private void setImage(final ImageView image,final String path) {
		// The tag records which path this ImageView currently wants, so a late result for a reused
		// row is not applied.
		image.setTag(path);
		//如果已经存在相应的缓存图片
		if(isBitmapEnable(path)) {
			image.setImageBitmap(bmps.get(path).get());
		}else {
			new Thread() {
				public void run() {
					super.run();
					int s = 1;
					BitmapFactory.Options opts = new BitmapFactory.Options();
					opts.inJustDecodeBounds = true;
					BitmapFactory.decodeFile(path, opts);
					//要缓存图片宽度
					int w = opts.outWidth;
					// Example: a 1000 px wide image halves to 500, 250 and 125, then stops because
					// 62 is not above 62, giving inSampleSize 8.
					while(w/2 > targetWidth) {
						w /=2;
						s*=2;
					}
					opts.inJustDecodeBounds = false;
					opts.inPreferredConfig = Bitmap.Config.RGB_565;
					opts.inSampleSize = s;
					final Bitmap bmp = BitmapFactory.decodeFile(path, opts);
					
					//发送给UI线程
					handler.post(new Runnable() {
						
						@Override
						public void run() {
							// Runs on the handler's thread, so the map is written only there.
							bmps.put(path, new SoftReference<Bitmap>(bmp));
							if(image.getTag() == path && isBitmapEnable(path)) {
								image.setImageBitmap(bmps.get(path).get());
							}
						}
					});
				}
			}.start();
		}
	}
	
	class ViewHolder {
		TextView label;
		ImageView image;
	}
	
	/**
	 * 设置数据源
	 * @param dirs
	 */
	public void setData(List<XiangceDir> dirs) {
		this.dirs = dirs;
		notifyDataSetChanged();
	}
}
