/*
 * A camera preview surface that takes up to five pictures. Each one is saved as a JPEG under
 * external storage, recorded in XiangceSelectedEntity and shown as a shrunken copy in a bar of
 * five preview slots with delete buttons. takePhoto autofocuses, and the focus callback takes the
 * picture. The JPEG callback hands the bytes to a worker thread, which saves them and decodes the
 * preview; the preview is then placed in a slot on the UI thread. The surface callbacks open the
 * camera on creation, start the preview on the first change and release the camera on destruction.
 */
package cn.cydatix.t.components;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.hardware.Camera;
import android.os.Environment;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ImageView;

import cn.cydatix.t.R;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 摄像头拍照预览
 */
@SuppressLint("UseSparseArrays")
public class XiangeCamera extends SurfaceView implements
		SurfaceHolder.Callback, View.OnClickListener{

	/**
	 * onStartTakePic fires before focusing. onTakePicFinished fires when a shot ends, whether
	 * focus fails, saving fails, the bar is full or a preview is placed. moreThan5pics fires when
	 * no slot is free.
	 */
	public static interface OnCameraCallback {
		public void onStartTakePic();
		public void onTakePicFinished();
		public void moreThan5pics();
	}
	
	private Camera camera;  //预览
	private View previewBar;     //预览的相册条
	private SurfaceHolder mHolder; //surface持有者
	private OnCameraCallback callback;
	/**
	 * Preview bitmaps keyed by shot id. The map's size is the number of filled slots and never
	 * exceeds the slot count, because createPreviewBitmap rejects a bitmap once all slots are
	 * full.
	 */
	private HashMap<Integer, Bitmap> previewBmps;
	/**
	 * Slot i uses these ids, so index 0, the first slot filled, is the view named preview5. The
	 * two arrays must keep the same length and order.
	 */
	private int[] preview_item_ids = {R.id.preview5, R.id.preview4, R.id.preview3, R.id.preview2, R.id.preview1};
	private int[] preview_item_del_ids = {R.id.preDel5, R.id.preDel4, R.id.preDel3, R.id.preDel2, R.id.preDel1};
	private Handler handler = new Handler();
	private boolean started;//是否已开始预览
	/**
	 * Id for the next shot. savePicData stores it on the selected item, and createPreviewBitmap
	 * then uses it and increments it, so the preview and the item share one id.
	 */
	private int nextId;  //资源ID
	/**
	 * Set by savePicData and read right afterwards in makePhoto, under the same lock.
	 */
	private boolean picSaved; //最近一次保存是否成功
	
	public XiangeCamera(Context context, AttributeSet attrs) {
		super(context, attrs);
		previewBmps = new HashMap<Integer, Bitmap>();
		mHolder = getHolder();  //返回SurfaceHolder接口
		mHolder.addCallback(this);  //设置Callback监听器  
		mHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);  //surfaceView不需要缓冲区，所以设置类型为PUSH
	}

	//自动聚焦回调
	private Camera.AutoFocusCallback focusCallback = new Camera.AutoFocusCallback() {
		
		@Override
		public void onAutoFocus(boolean success, Camera camera) {
			if (success) {
				// Only the JPEG callback is given, so no shutter or raw callback is requested.
				camera.takePicture(null, null, myjpegCallback);
			}else { //聚焦失败，立即停止闪烁
				if(callback != null) callback.onTakePicFinished();
			}
		}
	};
	//创建图片文件完成回调
	Camera.PictureCallback myjpegCallback = new Camera.PictureCallback() {
		public void onPictureTaken(byte[] data, Camera camera) {
			makePhoto(data);  //要先 生成图片数据，开启临时线程
			// The preview stops after takePicture, so it is restarted here for the next shot.
			camera.startPreview();  //重新开始预览
		}
	};
	
	/**
	 * 创建预览图形
	 * @param data
	 */
	private void createPreviewBitmap(byte[] data){
		int s = 1;
		BitmapFactory.Options opts = new BitmapFactory.Options();  //图形属性配置对象
		opts.inJustDecodeBounds = true;
		BitmapFactory.decodeByteArray(data, 0, data.length, opts);
		int w = opts.outWidth;
		int targetWidth = 200;
		// Example: a 2560 px wide picture halves to 1280, 640 and 320, then stops because 160 is
		// not above 200, giving inSampleSize 8 and a preview about 320 px wide.
		while(w/2>targetWidth){
			w /= 2;
			s *= 2;
		}
		opts.inJustDecodeBounds=false;
		opts.inSampleSize = s;
		opts.inPreferredConfig = Bitmap.Config.RGB_565;  //缺省是ARGB_8888，这个比RGB_565多了alpha值，内存占用是RGB_565的两倍
		final Bitmap bmp = BitmapFactory.decodeByteArray(data, 0, data.length, opts);
		// Read and incremented on the worker thread inside makePhoto's lock, just after
		// savePicData gave the same value to the selected item.
		final int id = nextId++;
		handler.post(new Runnable() {
			
			@Override
			public void run() {
				// Checked again on the UI thread because several shots can pass takePhoto's check
				// before any preview is placed. A shot that finds every slot full is recycled and
				// removed from the selection.
				if(previewBmps.size() >= preview_item_ids.length){
					bmp.recycle();
					XiangceSelectedEntity.getInstance().delete(id);
					if(callback!=null){
						callback.onTakePicFinished();
						callback.moreThan5pics();
					}
					return;
				}
				previewBmps.put(id, bmp);
				// The new bitmap takes the next free slot; this works because filled slots are
				// packed from index 0, which reDrawPreviews keeps true after a delete.
				int i = previewBmps.size() -1;
				View view = previewBar.findViewById(preview_item_del_ids[i]);
				//删除按钮的Tag存放当前预览图片的ID
				view.setTag(id);
				view.setVisibility(View.VISIBLE);
				view.setOnClickListener(XiangeCamera.this);  //设置删除图片的按钮事件监听器
				ImageView image = (ImageView) previewBar.findViewById(preview_item_ids[i]);  //获取预览相册条item的一些属性
				image.setImageBitmap(previewBmps.get(id));
				image.setBackgroundResource(R.drawable.xiange_preivew_bk);
				
				if(callback!=null) callback.onTakePicFinished();
			}
		});
	}
	
	/**
	 * 生成图片
	 * @param data
	 */
	private void makePhoto(final byte[] data){
		new Thread(){
			public void run() {
				super.run();
				// The lock lets one shot save and build its preview before the next shot starts,
				// so nextId and picSaved are not interleaved between shots.
				synchronized (XiangeCamera.this) {
					savePicData(data);
					if(picSaved){
						createPreviewBitmap(data);  //在生成完图片后，马上生成预览，finish
					} else {
						handler.post(new Runnable() {
							@Override
							public void run() {
								if(callback != null) callback.onTakePicFinished();
							}
						});
					}
				}
			}
		}.start();
	}
	
	/**
	 * 删除图片时，重置预览面板
	 */
	private void reDrawPreviews(){
		// Hides every delete button and blanks every slot before the refill.
		for(int i=0; i<preview_item_del_ids.length; i++){
			previewBar.findViewById(preview_item_del_ids[i]).setVisibility(View.GONE);
			ImageView view = (ImageView) previewBar.findViewById(preview_item_ids[i]);
			view.setImageBitmap(null); //清除图片
			view.setBackgroundResource(R.drawable.alapha_btn);
		}
		if(previewBmps.size()>0){
			List<Map.Entry<Integer, Bitmap>> infoIds =
			    new ArrayList<Map.Entry<Integer, Bitmap>>(previewBmps.entrySet());
			// Sorting by id puts older shots first, since ids grow with each shot, and packs them
			// from slot 0 with no gaps.
			Collections.sort(infoIds, new Comparator<Map.Entry<Integer, Bitmap>>() {   
				public int compare(Map.Entry<Integer, Bitmap> o1, Map.Entry<Integer, Bitmap> o2) {      
					return (int)((Integer)o1.getKey() - (Integer)o2.getKey());
				}
			}); 
			for(int i=0, j=0; i<infoIds.size(); i++, j++){
				int id = infoIds.get(i).getKey();
				View view = previewBar.findViewById(preview_item_del_ids[j]);
				view.setVisibility(View.VISIBLE);
				view.setTag(id);
				
				ImageView image = (ImageView) previewBar.findViewById(preview_item_ids[j]);
				image.setImageBitmap(previewBmps.get(id));
				image.setBackgroundResource(R.drawable.xiange_preivew_bk);
			}
		}
	}
	
	/**
	 * 保存数据
	 * @param data
	 */
	private void savePicData(byte[] data){
		File dir = new File(Environment.getExternalStorageDirectory(), "aspire_weibo");
		if(!dir.exists()) dir.mkdirs();
		// The file name is the current time in milliseconds with a .jpg suffix.
		File imgFile = new File(dir, System.currentTimeMillis() + ".jpg");
		// Reset first so that any failure below leaves it false and makePhoto skips the preview.
		picSaved = false;
		try {
			FileOutputStream out = new FileOutputStream(imgFile);
			BufferedOutputStream os = new BufferedOutputStream(out);
			try {
				os.write(data);  //写入data数据为JPG文件
			} finally {
				os.close();
				out.close();
			}
			//加入待选择列表中
			XiangceItem item = new XiangceItem();
			item.path = imgFile.getAbsolutePath();
			item.name = "cmcc_camera";
			// The same value that createPreviewBitmap will use as the preview id, since nextId is
			// incremented only there.
			item.id = nextId;
			XiangceSelectedEntity.getInstance().addItem(item);
			picSaved = true;
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 清除所有预览图资源
	 */
	public void clearAll(){
		if(previewBmps!=null && previewBmps.size()>0){
			for(Bitmap bmp : previewBmps.values()){
				if(bmp !=null && !bmp.isRecycled()){
					bmp.recycle();
				}
			}
			previewBmps.clear();
		}
		XiangceSelectedEntity.getInstance().clear();
	}
	
	/**
	 * 关闭闪光灯
	 */
	public void closeFlash() {
		if(camera !=null){
			// Parameters are changed with the preview stopped, and the preview is restarted
			// afterwards; openFlash follows the same order.
			camera.stopPreview();//停止预览后就可以设置各种相机参数
			Camera.Parameters parameters = camera.getParameters();
			
			parameters.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
			// save the new params
			camera.setParameters(parameters);
			
			camera.startPreview();
		}
	}
	
	/**
	 * 销毁预览资源
	 */
	public void destroy(){
		if(camera !=null){
			camera.stopPreview();
			camera.release();
			camera = null;
			// Lets surfaceChanged start the preview again once a camera is reopened.
			started = false;
		}
	}
	
	@Override
	public void onClick(View v) {
		// The tag holds the Integer id set in createPreviewBitmap or reDrawPreviews.
		int id = Integer.parseInt(v.getTag().toString());
		Bitmap bmp = previewBmps.get(id);
		if(bmp !=null && !bmp.isRecycled()){
			bmp.recycle();
		}
		previewBmps.remove(id);
		// Redraws after removing the bitmap so the remaining previews close the gap.
		reDrawPreviews();
		//删除路径等资源
		XiangceSelectedEntity.getInstance().delete(id);
	}
	
	/**
	 * 打开闪光灯
	 */
	public void openFlash() {
		if(camera !=null){
			camera.stopPreview();	//停止预览后就可以设置各种相机参数
			
			Camera.Parameters parameters = camera.getParameters();
			
			parameters.setFlashMode(Camera.Parameters.FLASH_MODE_ON);
			// save the new params
			camera.setParameters(parameters);
			camera.startPreview();
		}
	}
	
	/**
	 * 设置回调函数
	 * @param callback
	 */
	public void setCameraCallback(OnCameraCallback callback) {
		this.callback = callback;
	}
	
	/**
	 * preview bar
	 * @param previewBar
	 */
	public void setPreviewBar(View previewBar) {
		this.previewBar = previewBar;
	}
	
	/**
	 * 有改变时功能 
	 */
	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
		// Runs once per opened camera; later size changes leave the running preview as it is.
		if(!started && camera != null){
			Camera.Parameters parameters = camera.getParameters();
			if (this.getResources().getConfiguration().orientation
					!= Configuration.ORIENTATION_LANDSCAPE) {
				parameters.set("orientation", "portrait");
			} else {
				parameters.set("orientation", "landscape");
			}
			
			// save the new params
			camera.setParameters(parameters);
			try {
				// On failure the camera is released and started stays false, so no preview runs.
				camera.setPreviewDisplay(holder);
			} catch (IOException exception) {
				// release the camera
				camera.release();
				// set to null
				camera = null;
				return;
			}
			camera.startPreview();  //动画预览，这个在预览surface视图是一个实时视频
			started = true;
		}
	}

	/**
	 * 创建surface 摄像头初始化
	 */
	@Override
	public void surfaceCreated(SurfaceHolder holder) { 
		camera = Camera.open();//初始化摄像头
	}

	/**
	 * 销毁时
	 */
	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		destroy();
	}

	/**
	 * 拍照
	 */
	public void takePhoto() {
		// When every slot is full, no picture is taken and only moreThan5pics is reported.
		if(previewBmps.size()<preview_item_ids.length){ //少于5张
			if(camera != null){  //摄像头可用
				if(callback != null) callback.onStartTakePic();  //提供公共接口 闪烁指示灯
				camera.autoFocus(focusCallback);  //聚焦完成后回调focusCallback
			}
		} else {
			if(callback !=null) callback.moreThan5pics(); //超过预览图默认5张,提供公共接口，显示指示框
		}
	}
}
