/*
 * Builds a page from fractional slots. setEntity keeps one item view per slot that has a selected
 * picture and tags it with the slot. It then decodes the picture on a background thread into the
 * path-keyed cache and the view. Layout turns each slot into pixels and hands the size to the item
 * view so it fits its picture. createXiangeImage redraws the slots at 640x853, each cropped to
 * what its view shows, and recycle frees the cache.
 */
package cn.cydatix.t.components;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.ViewGroup;

import cn.cydatix.t.tool.XiangeEntityTool;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;

/**
 * 相册的view（已经组装）
 */
public class XiangeMakerView extends ViewGroup {

	/**
	 * Decoded pictures are cut to at most this width before any rotation; the TARGET sizes are
	 * those of the saved image.
	 */
	private static final int ITEM_TARGET_WIDTH = 320;
	private static final int TARGET_WIDTH = 640;
	private static final int TARGET_HEIGHT = 853;
	

	/**
	 * Keyed by file path; filled and read on the handler's thread.
	 */
	private HashMap<String, Bitmap> bmps = new HashMap<String, Bitmap>();// 注意图片的回收及内存管理
	/**
	 * Bound to the looper of the thread that constructs this view, which receives the decode
	 * results.
	 */
	private Handler handler = new Handler();

	public XiangeMakerView(Context context) {
		super(context);
		setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT));
	}

	public XiangeMakerView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * 拷贝出来的图片,减少占用内存
	 * 
	 * @param view
	 * @param xiangceItem
	 */
	private void decodeBitmap(final XiangeItemView view,
			final XiangceItem xiangceItem) {
		new Thread() {
			@Override
			public void run() {
				super.run();
				final BitmapFactory.Options options = new BitmapFactory.Options();
				options.inJustDecodeBounds = true;
				// This pass fills only the size fields; no pixels are allocated.
				BitmapFactory.decodeFile(xiangceItem.path, options);
				int width = options.outWidth;
				int scale = 1;
				// The sample size doubles while half the width is still above 320. Example: 2000
				// goes to 1000 then 500, giving 4, and the 500-pixel result is then scaled by 0.64
				// to 320.
				while (width / 2 > ITEM_TARGET_WIDTH) {
					width /= 2;
					scale *= 2;
				}
				options.inJustDecodeBounds = false;
				// Two bytes per pixel instead of four.
				options.inPreferredConfig = Bitmap.Config.RGB_565;
				options.inSampleSize = scale;
				Bitmap bm = BitmapFactory.decodeFile(xiangceItem.path, options);
				// An unreadable file leaves the view without a picture.
				if (bm == null) {
					return;
				}
				if (bm.getWidth() > ITEM_TARGET_WIDTH) {
					float fixBima = (float) ITEM_TARGET_WIDTH / bm.getWidth();
					final Matrix matrix = new Matrix();
					matrix.postScale(fixBima, fixBima);
					// Items whose name equals this literal are also turned 90 degrees after
					// scaling.
					if(xiangceItem.name.equals("cmcc_camera")){
						matrix.postRotate(90);//注意：基于照相机拍摄的图片
					}
					final Bitmap bitmap = Bitmap.createBitmap(bm, 0, 0,
							bm.getWidth(), bm.getHeight(), matrix, true);
					handler.post(new Runnable() {
						@Override
						public void run() {
							bmps.put(xiangceItem.path, bitmap);
							// The bitmap is cached here on the handler's thread; if it is still
							// missing, decoding starts again for the same view.
							if (bmps.get(xiangceItem.path) == null) {
								decodeBitmap(view, xiangceItem);
							}
							view.setImageBitmap(bmps.get(xiangceItem.path));
						}
					});
				} else {
					final Matrix matrix = new Matrix();
					if(xiangceItem.name.equals("cmcc_camera")){
						matrix.postRotate(90);//注意：基于照相机拍摄的图片
					}
					final Bitmap bitmap = Bitmap.createBitmap(bm, 0, 0, bm.getWidth(),
							bm.getHeight(), matrix, true);
					handler.post(new Runnable() {
						@Override
						public void run() {
							bmps.put(xiangceItem.path, bitmap);
							if (bmps.get(xiangceItem.path) == null) {
								decodeBitmap(view, xiangceItem);
							}
							view.setImageBitmap(bmps.get(xiangceItem.path));
						}
					});
				}
			}
		}.start();
	}

	/**
	 * 根据布局参数设置子view的宽、高及左、上
	 */
	private void setChildLayouts() {
		// A 480x640 view with slot x 0.1 and width 0.5 gives left 48 and width 240. setViewSize
		// then lets the item fit its picture to that size.
		int width = getMeasuredWidth();
		int height = getMeasuredHeight();
		if (getChildCount() > 0) {
			for (int i = 0; i < getChildCount(); i++) {
				XiangeItemView child = (XiangeItemView) getChildAt(i);
				XiangeLayoutParamsItem layoutParamsItem = (XiangeLayoutParamsItem) child.getTag();
				int x = (int) (layoutParamsItem.x*width);
				int y = (int) (layoutParamsItem.y*height);
				int realWidth = (int) (width * layoutParamsItem.width);
				int realHeight = (int) (height * layoutParamsItem.height);
				child.layout(x,y,x+realWidth,y+realHeight);
				child.setViewSize(realWidth, realHeight);
			}
		}
	}

	/**
	 * 创造相册
	 * 
	 * @param outPath
	 *            输出的路径
	 * @return false when a picture was not ready or the file was not written
	 */
	public boolean createXiangeImage(String outPath) {
		try {
			RectF dst = new RectF();
			Paint p = new Paint();
			p.setAntiAlias(true);
			Bitmap target_bmp = Bitmap.createBitmap(TARGET_WIDTH, TARGET_HEIGHT,
					Bitmap.Config.ARGB_8888);
			Canvas canvas = new Canvas(target_bmp);// 将背景图画在上面
			Bitmap bm = BitmapFactory.decodeResource(getResources(),
					XiangeEntityTool.getInstance().xiangeEntity.bg);
			dst.set(0, 0, TARGET_WIDTH , TARGET_HEIGHT);
			canvas.drawBitmap(bm, new Rect(0, 0, bm.getWidth(),
					bm.getHeight()), dst, p);
			bm.recycle();
			// Slot i, selected picture i and child i match because setEntity adds them in that
			// order. The loop stops at the shorter list.
			for(int i = 0; i < XiangeEntityTool.getInstance().xiangeEntity.params.length
					&& i < XiangceSelectedEntity.getInstance().selecteds.size(); i++){
				XiangeLayoutParamsItem layoutParamsItem = XiangeEntityTool.getInstance().xiangeEntity.params[i];
				XiangceItem item = XiangceSelectedEntity.getInstance().selecteds.get(i);
				float x = layoutParamsItem.x * target_bmp.getWidth();
				float y = layoutParamsItem.y * target_bmp.getHeight();
				dst.set(x, y, x + layoutParamsItem.width * target_bmp.getWidth(), y + layoutParamsItem.height * target_bmp.getHeight());
				// The crop from getItemRect makes the saved slot show what the screen shows,
				// stretched to the slot size.
				canvas.drawBitmap(bmps.get(item.path),((XiangeItemView)getChildAt(i)).getItemRect() , dst, p);
			}
			// 保存画布状态
			canvas.save(Canvas.ALL_SAVE_FLAG);
			canvas.restore();// 恢复画布状态
			FileOutputStream ostream = new FileOutputStream(outPath);// 输出到outPath指定的路径
			// target_bmp保存的时候的一些配置
			try {
				target_bmp.compress(Bitmap.CompressFormat.JPEG, 90, ostream);
				ostream.flush();
			} finally {
				// Runs even when compress or flush throws.
				ostream.close();
			}
			return true;
		} catch (FileNotFoundException e1) {
			e1.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}catch (NullPointerException e) {
			e.printStackTrace();
		}catch (OutOfMemoryError e) {
			e.printStackTrace();
		}
		return false;
	}
	
	/**
	 * 获取到拷贝的cache集合
	 * @return
	 */
	public HashMap<String, Bitmap> getBmps(){
		return bmps;
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		try {
			// Zero height skips child placement. A NullPointerException, such as one from a child
			// without a tag, is only printed.
			setBackgroundResource(XiangeEntityTool.getInstance().xiangeEntity.bg);
			if(b-t>0){
				setChildLayouts();
			}
		} catch (NullPointerException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 必须进行回收
	 */
	public void recycle() {
		if (bmps != null) {
			for (Bitmap bitmap : bmps.values()) {
				if (bitmap != null && !bitmap.isRecycled()) {
					bitmap.recycle();
				}
			}
			// getBmps hands out this same map, so every holder of it sees it emptied.
			bmps.clear();
		}
	}

	public void setEntity(XiangeLayoutEntity entity) {
		if (entity.params != null && entity.params.length > 0) {
			// With the same slot count, children keep their bitmaps, get a reset matrix and a new
			// tag, and requestLayout leads to setChildLayouts so they refit. Children exist only
			// for slots with a picture, so fewer pictures than slots means a rebuild on every
			// call.
			if (getChildCount() == entity.params.length) {
				for(int i =0 ;i<entity.params.length;i++){
					if(i<XiangceSelectedEntity.getInstance().selecteds.size()){
					XiangeItemView view = (XiangeItemView) getChildAt(i);
					view.setInited();
					view.setTag(entity.params[i]);
					}
				}
				requestLayout();
			} else {
				// Rebuilding drops every child and decodes each picture again from its file.
				removeAllViews();
				for(int i = 0; i < entity.params.length; i++ ){
					if(i<XiangceSelectedEntity.getInstance().selecteds.size()){
						XiangeItemView view = new XiangeItemView(getContext());
					decodeBitmap(view, XiangceSelectedEntity.getInstance().selecteds.get(i));
					view.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT));
					view.setTag(entity.params[i]);
					addView(view);
					}
				}
			}
		}
	}
}
