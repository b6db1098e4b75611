/*
 * A grid adapter that shows one square, centre-cropped thumbnail per picture. A thumbnail is
 * looked up first in an in-memory SoftReference map, then in a disk cache file. If neither has it,
 * it is sampled down from the source file and written to that cache. Loading runs on new threads,
 * and results are applied on the UI thread through the Handler. The key "." plus the MD5 of the
 * path names both the map entry and the cache file. Map access is synchronized on the adapter, and
 * recycle() frees every cached bitmap and drops the map.
 */
package cn.cydatix.t.components;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import cn.cydatix.t.tool.MD5;
import cn.cydatix.t.tool.Tools;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Set;

/**
 * 相册数据适配器
 */
public class XiangceContentAdapter extends BaseAdapter {
	private Context context;
	private HashMap<String, SoftReference<Bitmap>> bmps;
	private ArrayList<XiangceItem> items;
	/**
	 * Decoding halves the width while half of it is still above this value.
	 */
	private int targetWidth = 100;
	private Handler handler = new Handler(); //Handler为Message Runable发送必备对象
	
	public XiangceContentAdapter(Context ctx) {
		context = ctx;
		bmps = new HashMap<String, SoftReference<Bitmap>>();
	}
	
	@Override
	public int getCount() {
		return items == null ? 0 : items.size();
	}

	@Override
	public synchronized Object getItem(int position) {
		if(items == null) return null;
		
		String key = "." + MD5.md5(items.get(position).path);
		// Returns the item only while its thumbnail is loaded and usable in memory; a picture
		// still loading or evicted yields null.
		return bmps.get(key) != null && bmps.get(key).get() != null && !bmps.get(key).get().isRecycled() ? items.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ImageView view;
		if(convertView == null) {
			view = createImageView();
		}else {
			view = (ImageView) convertView;
		}
		
		XiangceItem item = items.get(position);
		if(item != null) {
			// Clears a reused cell's old picture before the new one loads.
			view.setImageBitmap(null);
			createImage(view, item.path); //初始化显示图片
		}
		return view;
	}

	/** 
		 * 创建缩略图imageview
		 * @return
		 */
		private ImageView createImageView(){
			//1.计算imageview的间隙
			int space = Tools.dp2px(3); //缩略图之间的间隙
			// Four columns share the screen width minus ten gaps. For example, a 720 px screen
			// with a 9 px gap gives (720 - 90) / 4 = 157 px per side.
			int imgWidth = (WeiBoApplication.screenWidth - space * 10)/4;
			//2.创建imageview
			ImageView view = new ImageView(context);
			view.setLayoutParams(new AbsListView.LayoutParams(imgWidth, imgWidth));
			view.setScaleType(ImageView.ScaleType.CENTER_CROP); //缩放并裁剪以填满
	
			return view;
		}

	
	/**
		 * 清除内存中已经缓存的缩略图
		 */
		public synchronized void recycle(){
			// Once this has run, bmps is null, so isCacheExists returns false and the loader
			// threads skip the memory store.
			if(bmps ==null) return;
			Set<String> keys = bmps.keySet(); //获取所有KEY
			for(String key : keys){
				if(isCacheExists(key)){
					bmps.get(key).get().recycle();
					// Clearing the reference after recycling stops a later lookup from handing out
					// the recycled bitmap.
					bmps.get(key).clear();  //释放内存	
				}
			}
			bmps.clear(); 
			bmps = null;
		}
	
		/**
		 * 创建需要缓存的Bitmap
		 * @param view
		 * @param path
		 */
		private synchronized void createImage(final ImageView view, final String path){
			//1.根据key去判断是否存在缓存数据
			final String key = "." + MD5.md5(path);
			// The key in the tag lets posted results skip a view that has since been reused for
			// another picture.
			view.setTag(key);
			if(isCacheExists(key)){ //如果内存中已经存在缓存数据，直接显示到view控件
				view.setImageBitmap(bmps.get(key).get());
			}else{ //内存中不存在缓存数据
				//2. 开启线程处理未缓存的数据即创建缩略图
				new Thread(){
					@Override
					public void run() {
						super.run();
						//3.首先判断磁盘中是否存在文件
						try{
							String dir = Tools.getCacheDir(null);
							File file = new File(dir, key);
							BitmapFactory.Options opts = new BitmapFactory.Options();
							opts.inPreferredConfig = Bitmap.Config.RGB_565;
							Bitmap bmp;
							if(file.exists()){ //磁盘文件中存在：直接取出
								bmp = BitmapFactory.decodeFile(file.getAbsolutePath(), opts);
								// The null bitmap is still stored. The posted check then finds no
								// usable cache and calls createImage again, which rebuilds the
								// thumbnail from the source because the file is gone.
								if(bmp == null) file.delete(); //缓存文件无法解码，删除后重新生成
								synchronized(XiangceContentAdapter.this){
									bmps.put(key, new SoftReference<Bitmap>(bmp));
								}
								//发送消息给UI线程，更新缓存成功
								handler.post(new Runnable() {
									@Override
									public void run() {
										// Stops if the view now belongs to a different picture.
										if(!key.equals(view.getTag())) return;
										synchronized(XiangceContentAdapter.this){
										if(isCacheExists(key)) //再次判断内存是否存在缓存
											view.setImageBitmap(bmps.get(key).get());
										else //内存中依然不存在，再次开启线程，取到缩略图后，更新bitmap map
											createImage(view, path);
										}
									}
								});
							}else{ //磁盘文件中不存在：第一次加载,需创建缩略图
								//3.1.将路径的文件创建缩略图并保存
								int s = 1;
								opts.inJustDecodeBounds = true;
								BitmapFactory.decodeFile(path, opts);
								int w = opts.outWidth;
								// Example: a 1000 px wide photo halves to 500, 250 and 125, then
								// stops because 62 is not above 100, giving inSampleSize 8.
								while(w/2>targetWidth){
									w /= 2;
									s *= 2;
								}
								opts.inJustDecodeBounds=false;
								opts.inSampleSize = s;
								bmp = BitmapFactory.decodeFile(path, opts);
								//保存为bitmap文件
								if(bmp !=null){
									FileOutputStream out = null;
									try {
										out = new FileOutputStream(file);
										// Saves as JPEG at quality 80. A false result is treated
										// like a write error, so the partial file is deleted.
										if(!bmp.compress(Bitmap.CompressFormat.JPEG, 80, out)) throw new IOException("compress failed");
										out.flush();
										out.close();
									} catch (FileNotFoundException e) {
										e.printStackTrace();
									} catch (IOException e) {
										e.printStackTrace();
										file.delete(); //写入失败，删除不完整的缓存文件
									} finally {
										Tools.closeQuietly(out);
									}
									//存入缓存
									if(bmps !=null){
										synchronized(XiangceContentAdapter.this){
											// Checked again under the lock because recycle() may
											// have set the map to null since the outer check.
											if(bmps !=null) bmps.put(key, new SoftReference<Bitmap>(bmp));
										}
										//发送消息给UI线程，更新缓存成功
										handler.post(new Runnable() {
											
											@Override
											public void run() {
												if(!key.equals(view.getTag())) return;
												synchronized(XiangceContentAdapter.this){
												if(isCacheExists(key)) //再次判断内存是否存在缓存
													view.setImageBitmap(bmps.get(key).get());
												}
											}
										});
									}
								}
							}
						}catch(NullPointerException e){
							e.printStackTrace();
						}
					}
				}.start();
			}
		}
	
		/**
		 * 判断缓存中是否存在可用的bitmap
		 * @param key
		 * @return
		 */
		private synchronized boolean isCacheExists(String key){
			return bmps !=null && bmps.get(key) != null && bmps.get(key).get() !=null && !bmps.get(key).get().isRecycled();
		}
		
		/**
		 * 设置数据源，调用此方法会更新视图
		 * @param items
		 */
		public void setData(ArrayList<XiangceItem> items){
			this.items = items;
			notifyDataSetChanged();
		}
}
