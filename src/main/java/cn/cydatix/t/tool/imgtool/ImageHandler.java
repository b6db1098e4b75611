/*
 * Loads remote images into views and keeps a file cache named by hashing the url, in the same
 * directory and naming scheme as ImageEntity. It tracks decoded bitmaps per view and per activity
 * so they can be recycled. setImageSource is the main path: removeViewBitmap reuses or recycles
 * the view's previous bitmap, an existing local file is decoded on a background thread, and a
 * download is sent whose success decodes again. Both routes end in doSuccess, which records the
 * bitmap in viewMap and activityBitmapMap and posts message 1 to mhanHandler so the view changes
 * on the handler's thread. onMyActivityRecycle later recycles every bitmap recorded for a context,
 * and the two download methods return a path or a downscaled bitmap to a callback instead of
 * binding a view.
 */
package cn.cydatix.t.tool.imgtool;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import cn.cydatix.t.components.AdImageView;
import cn.cydatix.t.components.DragableImageView;
import cn.cydatix.t.service.DownloadHttpEngine;
import cn.cydatix.t.service.DownloadHttpSessionCallback;
import cn.cydatix.t.tool.ExeThread;
import cn.cydatix.t.tool.ExeThreadForImage;
import cn.cydatix.t.tool.MD5;
import cn.cydatix.t.ui.BlogContentActivity;
import cn.cydatix.t.ui.HimUserInformationActivity;
import cn.cydatix.t.ui.ImageShowExActivity;
import cn.cydatix.t.ui.InterfacePubuActivity;
import cn.cydatix.t.ui.MyDataActivity;
import cn.cydatix.t.tool.Tools;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ImageHandler  {
	
	
	/**
	 * Filled lazily by genStoragePath and ends with a slash, so file names are appended directly.
	 */
	public static String storagePath = null;

	public static ImageHandler imageHandler;
	/**
	 * Key is getMyName of a context; lists every bitmap delivered to views of that context,
	 * possibly more than once, until onMyActivityRecycle recycles them.
	 */
	public static HashMap<String, List<Bitmap>> activityBitmapMap = new HashMap<String, List<Bitmap>>();

	
	/**
	 * A no-argument Handler binds to the looper of the thread that first calls getInstance, so
	 * view updates are legal only if that is the UI thread.
	 */
	public Handler mhanHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what == 1) {
				if (msg.obj == null) {
					return;
				}
				ImageViewObj ivobj = (ImageViewObj) msg.obj;
				// With no bitmap attached, as after doFailure or a failed decode, the view shows
				// its failure resource instead.
				if (ivobj.bip != null) {
					ivobj.setBitMap();
				} else {
					ivobj.setBitMapResource();
				}
				// Requires every DragableImageView to live in an ImageShowExActivity, since its
				// context is cast to that type.
				if (ivobj.iv instanceof DragableImageView) {
					((ImageShowExActivity) ivobj.iv.getContext())
							.removeDialog();
				}

				// Each delivered ad image bumps the ad view's counter.
				if (ivobj.iv instanceof AdImageView) {
					((AdImageView) ivobj.iv).adCounterListener.increseCount();
				}

			} else if (msg.what == 2) {
				ImageViewObj ivobj = (ImageViewObj) msg.obj;
				ivobj.setBitMapResource();
			} else if (msg.what == 3) {

			}
		};
	};

	public interface DownloadCallback {
		public void onProcess(int total, int cur);

		public void onSuccess(String fileName);

		public void onFailure();
	}

	public interface PubuDownloadCallback {
		public void onSuccess(Bitmap bitmap, String fileName);

		public void onFailure();

	}

	private static void checkDirectory() {
		// mkdir creates only the last directory level, so the parent of storagePath has to exist
		// already.
		File targetDir = new File(storagePath);
		if (!targetDir.exists()) {
			targetDir.mkdir();
		}
	}

	public static synchronized void addBimapTrack(Bitmap parambitmap,View iv,Context context){
		if (parambitmap!=null) {
			// Replaces any earlier entry for the view without recycling it; removeViewBitmap is
			// where old bitmaps get recycled.
			viewMap.put(getMyName(iv), parambitmap);
			//setImageSource方法也会用到该方法喔 ！^_^
			if (activityBitmapMap.containsKey(getMyName((context)))) {
				activityBitmapMap.get(getMyName(context)).add(parambitmap);
			} else {
				List<Bitmap> tmpbitmaplist = new ArrayList<Bitmap>();
				tmpbitmaplist.add(parambitmap);
				activityBitmapMap.put(getMyName(context), tmpbitmaplist);
			}
			
		} 
	}
	/**
	 * Decodes a cached file, downscaled by a width limit chosen from the requesting activity's
	 * class name; other classes get a full-size decode.
	 */
	private Bitmap decodebimap(File parmfile,String parambyclss){
		Bitmap pbitmap = null;
		try {
			BitmapFactory.Options mopt = new BitmapFactory.Options();
			mopt.inPreferredConfig = Bitmap.Config.RGB_565;
			int insSampleSize = 1;
int maxwidthdp=0;
			if (parambyclss.equals(BlogContentActivity.class.getName())) {
				maxwidthdp=240;
			}else if(parambyclss.equals(InterfacePubuActivity.class.getName())){
				maxwidthdp=200;
			}else if(parambyclss.equals(MyDataActivity.class.getName())){
				maxwidthdp=150;
			}else if(parambyclss.equals(HimUserInformationActivity.class.getName())){
				maxwidthdp=150;
			}
			if (maxwidthdp<=0) {
				pbitmap = BitmapFactory.decodeFile(
						parmfile.getAbsolutePath(),
						mopt);
			}else{
						mopt.inJustDecodeBounds = true;// 切换到true后mopt就是一些关于图片的信息，如，宽高，不会把图片赋到内存
						BitmapFactory
						.decodeFile(
								parmfile.getAbsolutePath(),
								mopt);
						mopt.inJustDecodeBounds = false;// 在次模式下可以拿到真正图的bitmap对象
						int width = mopt.outWidth;// 图片实际的宽高
						if (maxwidthdp>=width) {
							pbitmap = 	BitmapFactory
									.decodeFile(
											parmfile.getAbsolutePath(),
											mopt);
						}else{
							// Example: width 1000, limit 240: 500>=240 gives sample 2, 250>=240
							// gives 4, 125 stops, so the bitmap is about 250 wide. Unlike
							// ImageLoader, equality here keeps halving.
							while (width / 2 >= maxwidthdp) {
								width /= 2;
								insSampleSize *= 2;
							}
							mopt.inSampleSize = insSampleSize;// mopt要复用得修改
							mopt.inPreferredConfig = Bitmap.Config.RGB_565;
							pbitmap = BitmapFactory.decodeFile(
									parmfile.getAbsolutePath(),
									mopt);
							
						}
						
			}
			
			
					
					
		} catch (Exception e) {
		// Any decode failure is logged and yields null, which every caller has to handle.
		e.printStackTrace();
	}
		return pbitmap;
	}
	/**
	 * Posts message 1 with no bitmap, so the handler falls back to the failure resource.
	 */
	private void doFailure(int rid,ImageViewObj ivobj2) {
		ivobj2.defaultPicID = rid;
		Message message = new Message();
		message.what = 1;
		message.obj = ivobj2;
		mhanHandler.sendMessage(message);
	}

	private void doSuccess(ImageViewObj ivobj, Bitmap bitmaptmp) {

		// A null ivobj means the view was rebound to another request meanwhile, so this result is
		// dropped.
		if (ivobj==null) {
			return;
		}else{
			ivobj.bip=	bitmaptmp;
		}
		
		Message message = new Message();
		message.what = 1;
		message.obj = ivobj;
		// Recording before posting registers the bitmap under the view's context before the view
		// shows it; a null bitmap is not recorded but the message is still sent.
		addBimapTrack(bitmaptmp, ivobj.iv, ivobj.iv.getContext());
		mhanHandler.sendMessage(message);
	};

	public static void genStoragePath() {
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			storagePath = Environment.getExternalStorageDirectory()
					.getAbsolutePath() + "/aspire_weibo/";
		} else {
			storagePath = Environment.getDataDirectory() + "/data/cn.cydatix.t/"
					+ "aspire_weibo/";
		}
		checkDirectory();
	}

	/**
	 * Example: a url maps to storagePath + "." + its hash, a hidden file that ImageEntity also
	 * addresses.
	 */
	public static String getImageStoragePath(String url) {
		if (storagePath == null) {
			genStoragePath();
		}
		return storagePath + "." + MD5.md5(url);
	}

	/**
	 * Lazily created and not synchronized, so concurrent first calls could make two instances.
	 */
	public static ImageHandler getInstance() {
		if (imageHandler == null) {
			imageHandler = new ImageHandler();
		}
		return imageHandler;
	}

	/**
	 * The key depends on toString telling instances apart; it feeds viewMap, urltomap and
	 * activityBitmapMap.
	 */
	public static String getMyName(Object o) {
		return o.getClass().getName() + o.toString();
	}

	// 回收
	public static void onMyActivityRecycle(Context context) {
		String tmpname = getMyName(context);

		// ImageViewObj entries go first, then this context's bitmaps are recycled in reverse
		// order.
		ImageViewObj.onRecycle(context);
		if (activityBitmapMap.containsKey(tmpname)) {
			List<Bitmap> tmpbitmaplist = activityBitmapMap.remove(tmpname);
			for (int i = tmpbitmaplist.size() - 1; i >= 0; i--) {
				Bitmap bitmap = tmpbitmaplist.get(i);
				// Already-recycled bitmaps are skipped, which also covers a bitmap listed twice.
				if (bitmap != null && !bitmap.isRecycled()) {
					bitmap.recycle();
					Log.i("xiaohui",bitmap.toString() );
				}
			}
		}
	}

	/*
	 * 每个view的位图缓存：url未变时保留原位图，否则回收旧位图
	 */
	private static synchronized Bitmap removeViewBitmap(View tmpview,final String url) {
		Bitmap otmpbitmap = null;
		// The old bitmap is kept only when url equals the url last recorded for the view; removing
		// and reinserting then leaves both maps as they were. Otherwise it is recycled, the view's
		// keys are gone, and null tells the caller to decode afresh; a null url always takes that
		// branch.
		if (viewMap.containsKey(getMyName(tmpview))) {
		    otmpbitmap= viewMap.remove(getMyName(tmpview));
		     String oldurl=urltomap.remove(getMyName(tmpview));
		     if (url!=null&&url.equals(oldurl)) {
					viewMap.put(getMyName(tmpview), otmpbitmap);
					urltomap.put(getMyName(tmpview), oldurl);
				} else {
					if (otmpbitmap != null && !otmpbitmap.isRecycled()) {
					   otmpbitmap.recycle();
					}
					otmpbitmap = null;
				}
		    
		   }
		return otmpbitmap;
	}

	/**
	 * Key is getMyName of a view; values are the last bitmap and the last url bound to it, both
	 * written only under the ImageHandler.class lock.
	 */
	public static Map<String, Bitmap> viewMap = new HashMap<String, Bitmap>();
	public static Map<String, String> urltomap = new HashMap<String, String>();

	public void downloadImage(final String url,
			final DownloadCallback callback) {
		if (url == null || url.length() == 0) {
			// The empty-url check calls the callback without the null check used in the download
			// callbacks.
			callback.onFailure();
			return;
		}
		final File localFile = new File(getImageStoragePath(url));
		// A cached file of any length counts as present here, while setImageSource needs length
		// above zero; a hit calls onSuccess synchronously on the caller's thread.
		if (localFile.exists()) {
			callback.onSuccess(getImageStoragePath(url));
		} else {
			DownloadHttpEngine.instance().sendRequest(url,
					getImageStoragePath(url), new DownloadHttpSessionCallback() {
						@Override
						public void onFailure() {
							if (callback != null) {
								callback.onFailure();
							}
						}

						@Override
						public void onProcess(int total, int cur) {
							if (callback != null) {
								callback.onProcess(total, cur);
							}
						}

						@Override
						public void onSuccess(Object data) {
							if (callback != null) {
								callback
										.onSuccess(getImageStoragePath(url));
							}
						}
					},"bigimage");
		}
	}

	/*
	 * 瀑布流添加的
	 */
	public void downloadImageForpubu(final String url,
			final String parambyclss,
			final PubuDownloadCallback callback) {
		if (url == null || url.length() == 0) {
			callback.onFailure();

			return;
		}
		final File localFile = new File(getImageStoragePath(url));
		// A cached file is decoded at full size, and decodeFile may pass a null bitmap to
		// onSuccess.
		if (localFile.exists()) {
			String tmpurl = getImageStoragePath(url);
			BitmapFactory.Options tmpmopt = new BitmapFactory.Options();
			tmpmopt.inPreferredConfig = Bitmap.Config.RGB_565;
			callback.onSuccess(BitmapFactory.decodeFile(tmpurl, tmpmopt), tmpurl);
		} else {
			DownloadHttpEngine.instance().sendRequest(url,
					getImageStoragePath(url), new DownloadHttpSessionCallback() {
						@Override
						public void onProcess(int total, int cur) {
						}

						@Override
						public void onSuccess(Object data) {
							String tmpstr = getImageStoragePath(url);
							// After download the file is decoded with the class width limit and
							// re-encoded as JPEG at quality 80 over the same path, so later cache
							// hits load the smaller copy.
							Bitmap pbitmap=	decodebimap(new File(tmpstr), parambyclss);
							FileOutputStream out = null;
							try {
								out = new FileOutputStream(
										tmpstr);
								// A null bitmap throws here, is caught, and ends in onFailure; the
								// early return skips onFailure only on success.
								pbitmap.compress(
										Bitmap.CompressFormat.JPEG, 80,
										out);
								if (callback != null) {
									callback.onSuccess(
											pbitmap,
											tmpstr);
								}
								out.close();
								out = null;
								return;
							} catch (FileNotFoundException e) {
								e.printStackTrace();
							} catch (Exception e) {
								e.printStackTrace();
							} finally {
								Tools.closeQuietly(out);
							}
							callback.onFailure();

						}

						@Override
						public void onFailure() {
							if (callback != null) {
								callback.onFailure();
							}
						}
					});
		}

	}

	

	public void setImageSource(final Activity activity, final View iv,
			final String url, final int pdefault, final int rid,
			boolean by_original_size, View.OnClickListener cl,
			View.OnClickListener longcl) {

		// Constructing the object shows the placeholder and detaches any older pending callback
		// for this view.
		final ImageViewObj ivobj = new ImageViewObj(iv, pdefault, rid);
		// Runs before the url check so a changed or empty url still recycles the view's old
		// bitmap.
		final Bitmap tmpbitmap = removeViewBitmap(iv,url);
		
		if (url == null || url.length() == 0) {
			doFailure(pdefault,ivobj);
			return;
		}
		final File localFile = new File(getImageStoragePath(url));
		if (localFile.exists()&&localFile.length()>0) {
			/*
			 * 再次进入如果本地已经存在图片时
			 */
			ExeThreadForImage.run(new Runnable() {
				@Override
				public void run() {
					Bitmap bitmaptmp;
					if (tmpbitmap!=null) {
						bitmaptmp=tmpbitmap;
					}else{
						bitmaptmp=	decodebimap(localFile,activity.getClass().getName());
					}
					// An unusable decode deletes the file so a later call downloads it again;
					// nothing is posted, so the view keeps its placeholder.
					if (bitmaptmp == null || bitmaptmp.isRecycled()||bitmaptmp.getWidth()<=0||bitmaptmp.getHeight()<=0) {
							localFile.delete();
					}else{
						// The url is recorded only with a good bitmap, which lets removeViewBitmap
						// reuse it next time.
						synchronized (ImageHandler.class) {
							urltomap.put(getMyName(iv), url);
						}
						doSuccess(ivobj,bitmaptmp);
						
					}
				
				}
			});
		}
		// The request is sent whether or not the local file was just used, so a cached image is
		// fetched to the same path and, on success, decoded and delivered a second time.
		DownloadHttpEngine.instance().sendRequest(url,
				getImageStoragePath(url),
				new DownloadHttpSessionCallback(ivobj) {
					@Override
					public void onFailure() {
					}

					@Override
					public void onProcess(int total, int cur) {
					}

					@Override
					public void onSuccess(Object data) {
						// Read at completion: removePrevi clears it when the view is rebound, and
						// doSuccess then posts nothing.
						final ImageViewObj tmpivobj=imageViewObj;
						ExeThread.run(new Runnable() {
							@Override
							public void run() {
								Bitmap bitmaptmp;
								if (tmpbitmap!=null) {
									bitmaptmp=tmpbitmap;
								}else{
								// Decodes the file the engine wrote to the same path; a null
								// result still reaches doSuccess and the view shows its failure
								// resource.
								bitmaptmp=	decodebimap(localFile,activity.getClass().getName());
								}
								
								synchronized (ImageHandler.class) {
									urltomap.put(getMyName(iv), url);
								}
								doSuccess(tmpivobj,bitmaptmp);
							}
						});
					}
				});

	}

	
	public void setImageSource(final Activity activity, final ImageView iv,
			final String url, final int rid) {
		// A placeholder of -1 means none is shown, since ImageViewObj.init skips -1.
		setImageSource(activity, iv, url, -1, rid, false, null, null);
	}

	
	public void setImageSource(final Activity activity, final ImageView iv,
			final String url, final int pdefault, final int rid) {
		setImageSource(activity, iv, url, pdefault, rid, false, null, null);
	}

	
	public void setImageSource(final Activity activity, final ImageView iv,
			final String url, final int pdefault, final int rid,
			boolean by_original_size) {
		setImageSource(activity, iv, url, pdefault, rid, by_original_size,
				null, null);

	}

	
	public void setImageSource(final Activity activity, final ImageView iv,
			final String url, final int rid, boolean by_original_size) {
		setImageSource(activity, iv, url, -1, rid, by_original_size, null, null);
	}

}
