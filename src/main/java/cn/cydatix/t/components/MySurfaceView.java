/*
 * Shows an image on a SurfaceView, either a still bitmap or cycling gif frames, and in forExWatch
 * mode lets the user drag, pinch-zoom and fling it. setImageBitmap(String) sniffs the file: stills
 * are decoded downsampled through showNormalImage, gifs are decoded into frames in a background
 * task and played by a thread started in drawGif. Every frame goes through drawImage, which holds
 * lockObj because the UI thread, the gif thread and fling threads all draw. Touch moves and scales
 * bmBounds and stopOverBounds keeps it inside the view. beset marks that surface or layout is
 * ready; a draw requested earlier is deferred through anyTaskNeed to onLayout.
 */
package cn.cydatix.t.components;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.AsyncTask;
import android.util.AttributeSet;
import android.util.FloatMath;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.Toast;

import cn.cydatix.t.tool.Tools;
import cn.cydatix.t.ui.ImageShowExActivity;
import cn.cydatix.t.uicomponent.CommonUtil;
import cn.cydatix.t.uicomponent.GifHelper;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

public class MySurfaceView extends SurfaceView implements SurfaceHolder.Callback
{
	/**
	 * Values for mode: no gesture, one-finger drag, two-finger zoom.
	 */
	static int MODE_NONE = 0;
	static int MODE_DRAG = 1;
	static int MODE_ZOOM = 2;
	/**
	 * Where the bitmap is drawn in view coordinates; moved by drag and fling, scaled by zoom, and
	 * rebuilt in drawEx whenever it has been reset to null.
	 */
	private RectF bmBounds;
	private Rect bmSrc;
	/**
	 * Width/height ratios of bitmap and view, set by createBounds; stopOverBounds compares them to
	 * decide which axis the image fills.
	 */
	private float dBm;
	private float dScreen;
	private boolean isGif;
	private boolean stopGif;
	/**
	 * Fitted bounds at scale 1, the reference zoom clamps against.
	 */
	private RectF tmpBounds;
	private boolean stopInertia;
	private String gifPath;
	private Thread gifThread;
	public interface actionDownListener {
		public void actionDown();
	}
	/**
	 * When false drawImage paints the bitmap unscaled at the origin; when true it uses drawEx with
	 * fitted, movable bounds.
	 */
	public boolean forExWatch;
	/**
	 * Set by surfaceCreated or onLayout; setImageBitmap draws at once only after this, otherwise
	 * it sets anyTaskNeed so onLayout draws later.
	 */
	public boolean beset=false;
	public boolean anyTaskNeed=false;
	private SurfaceHolder sfh;
	Paint mPaint = new Paint();
	int mode = MODE_NONE;
	private PointF startPoint = new PointF();
	private GifHelper.GifFrame[] gifFrames;
	/**
	 * Largest width ratio to tmpBounds that zoom allows.
	 */
	private float maxScale = 15;
	private GestureDetector mGesture;
	/**
	 * setImageBitmap re-decodes path when handed an unusable bitmap only while this stays
	 * positive; it is never reset, so one retry per view.
	 */
	private int retryTimes = 1;
	private String path;
	private float oldDist;
	private Object lockObj = new Object();
	float times = 20;
	int duration = 50;
	/**
	 * Each fling thread checks this countdown, so a fling moves at most inertiaSteps+1 steps, 21
	 * with the default.
	 */
	int inertiaSteps = 20;
	public interface ImageStateChangedListener
	{
		void stateChanged(boolean isGif);
		void onDoubleClick();
	}
	private ImageStateChangedListener stateChangedListener;
	private Bitmap bmp;
	public MySurfaceView(Context context)
	{
		super(context);
		init();
	}
	public MySurfaceView(Context context, Bitmap bmp)
	{
		super(context);
		this.bmp = bmp;
		init();
	}
	public MySurfaceView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		init();
	}
	public MySurfaceView(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		init();
	}
	/**
	 * Fits the bitmap to the view width, centred vertically, and pins a taller-than-view bitmap to
	 * the top. E.g. 1000x500 in a 480x800 view: dBm 2, height 240, top 280, bounds
	 * (0,280,480,520).
	 */
	private void createBounds()
	{
		bmBounds = new RectF();
		dScreen = (float) getMeasuredWidth() / (float) getMeasuredHeight();
		dBm = (float) bmp.getWidth() / (float) bmp.getHeight();
		float w1 = getMeasuredWidth();
		float h1 = w1 / dBm;

		float l1 = (getMeasuredWidth() - w1) / 2;
		float t1 = (getMeasuredHeight() - h1) / 2;
		if (t1 < 0) {
			t1 = 0;
		}
		bmBounds.set(l1, t1, l1 + w1, t1 + h1);
		tmpBounds = new RectF(bmBounds);
	}
	/**
	 * Draws bmp scaled into bmBounds, first rebuilding bmSrc and bmBounds if they were reset; gifs
	 * go into a fixed 240px box, stills into createBounds' fit.
	 */
	private void drawEx(Bitmap bmp, Paint mPaint, Canvas sc){
		if (bmp == null || bmp.isRecycled() || sc == null)
		{
			return;
		}
		if(isGif){
			if(bmSrc == null){
				bmSrc = new Rect();
				bmSrc.set(0, 0, bmp.getWidth(), bmp.getHeight());				
			}
			if(bmBounds == null){
				bmBounds = new RectF();
				float bitmapRatio = (float)bmp.getWidth()/(float)bmp.getHeight();
				float viewRatio = (float)getMeasuredWidth()/(float)getMeasuredHeight();
				// gif frames are fitted into a 240px box, centered in the view
				if(bitmapRatio >= viewRatio){					
					// For a bitmapRatio of 2 in a 480x800 view (viewRatio 0.6), boxWidth is
					// 480, so the box is 480x240 at (0,280).
					int boxWidth = (int) (bitmapRatio * 240);
					float l1 = (getMeasuredWidth() - boxWidth) / 2.0f;
					float t1 = (getMeasuredHeight() - 240) / 2.0f;
					bmBounds.set(l1, t1, l1 + boxWidth, t1 + 240);
				}else{
					// A bitmap narrower in proportion than the view gets a 240px-wide box; ratio
					// 0.5 gives 240x480, at (120,160) in a 480x800 view.
					int boxHeight = (int) (240 / bitmapRatio);
					float l1 = (getMeasuredWidth() - 240) / 2.0f;
					float t1 = (getMeasuredHeight() - boxHeight) / 2.0f;
					bmBounds.set(l1, t1, l1 + 240, t1 + boxHeight);
				}
			}
			sc.drawBitmap(bmp, bmSrc, bmBounds, mPaint);
			
		}else{
			if (bmSrc == null)
			{
				bmSrc = new Rect(0, 0, bmp.getWidth(), bmp.getHeight());
			}
			if (bmBounds == null)
			{
				createBounds();
			}
			// Stills are drawn with a null paint, so without the antialias and filtering set on
			// mPaint.
			sc.drawBitmap(bmp, bmSrc, bmBounds, null);
		}		
	}
	/**
	 * Fling follow-through on its own thread: each step offsets bmBounds by a fiftieth of the
	 * velocity and redraws, with no sleep between steps, stopping when stopOverBounds has to push
	 * the image back, when the countdown ends or when a new touch sets stopInertia. E.g. velocityX
	 * 1500 gives 30px per step.
	 */
	private void inertiaX(final MotionEvent e1, final  MotionEvent e2, final float velocityX)
	{
		final float stepX = velocityX / 50f;
		new Thread()
		{

			@Override
			public void run()
			{
				super.run();
				float i = inertiaSteps;
				while (true)
				{
					bmBounds.offset(stepX, 0);
					boolean stop = stopOverBounds();
					drawImage(bmp);
					if (stop || !(i-->0) || stopInertia)
						break;
				}
			}
		}.start();
	}
	/**
	 * Vertical counterpart of inertiaX.
	 */
	private void inertiaY(final MotionEvent e1, final  MotionEvent e2, final float velocityY)
	{
		final float stepY = velocityY / 50f;
		new Thread()
		{

			@Override
			public void run()
			{
				super.run();
				float i = inertiaSteps;
				while (true)
				{
					bmBounds.offset(0, stepY);
					boolean stop = stopOverBounds();
					drawImage(bmp);
					if (stop || !(i-->0) || stopInertia)
						break;
				}
			}
		}.start();
	}

	/**
	 * setImageBitmap(String) treats 1 as gif, 0 as still image and -1 as a file to delete.
	 */
	private int isGif(String path) throws FileNotFoundException
	{
		return CommonUtil.isGif(new FileInputStream(path));
	}
	
	// halves the sample size until the decoded width is at most about 600px
	private void setOption(BitmapFactory.Options option){
		// For outWidth 2000 the loop halves to 1000 then 500 and stops, giving inSampleSize 4 and
		// a 500px-wide decode; 600 or less keeps 1.
		int j = 1;
		int width = option.outWidth;
		while(true) {
			if ((width/2)>300) {
				width/=2;
				j = j *2;
			}else {
				break;
			}
		}
		option.inSampleSize = j ;
	}
	/**
	 * Decodes in two passes: the first, with inJustDecodeBounds, only reads the size so setOption
	 * can pick a sample size; the second decodes RGB_565 pixels at two bytes each. setImageBitmap
	 * may call back here once if the decode gave null.
	 */
	private void showNormalImage(String path)
	{
		try
		{
			this.path = path;
			BitmapFactory.Options option = new BitmapFactory.Options();
			option.inJustDecodeBounds = true;
			BitmapFactory.decodeFile(path, option);
			option.inJustDecodeBounds = false;
			option.inPreferredConfig = Bitmap.Config.RGB_565;			
			setOption(option);
			bmp = (BitmapFactory.decodeFile(path, option));
			setImageBitmap(bmp);
		}
		catch (OutOfMemoryError e)
		{
			// A single-frame gif is decoded here off the main thread, so the toast is posted.
			post(new Runnable() {
				@Override
				public void run() {
					Toast.makeText(getContext(), "图片加载失败", Toast.LENGTH_SHORT).show();
				}
			});
			File f = new File(path);
			if(f.exists()){
				f.delete();
			}
			System.gc();
		}
	}
	
	/**
	 * Distance between the first two pointers; the event must hold at least two.
	 */
	private float spacing(MotionEvent event) {
		float x = event.getX(0) - event.getX(1);
		float y = event.getY(0) - event.getY(1);
		return FloatMath.sqrt(x * x + y * y);
	}
	// pushes the image back inside the view; returns true if it had to be moved
	private boolean stopOverBounds()
	{
		float x = 0;
		float y = 0;
		boolean moved = false;

		// An image proportionally wider than the view fills its width at base scale, so left and
		// right edges are held to the view edges, while vertically it is centred if shorter than
		// the view and otherwise kept covering it; the else branch swaps the axes.
		if (dBm > dScreen)
		{
			if (bmBounds.left > 0)
			{
				x = -bmBounds.left;
				moved = true;
			}
			else if (bmBounds.right < getMeasuredWidth())
			{
				x = getMeasuredWidth() - bmBounds.right;
				moved = true;
			}
			float top = 0;
			float bottom = getMeasuredHeight();
			if (bmBounds.height() < getMeasuredHeight())
			{
				// E.g. a 240px-high image in an 800px view gets top 280 and bottom 520, so any
				// vertical drag is undone.
				top = (getMeasuredHeight() - bmBounds.height()) / 2;
				bottom = top + bmBounds.height();
			}
			if (bmBounds.top > top)
			{
				y = top - bmBounds.top;
				moved = true;
			}
			else if (bmBounds.bottom < bottom)
			{
				y = bottom - bmBounds.bottom;
				moved = true;
			}

		}
		else
		{
			if (bmBounds.top > 0)
			{
				y = -bmBounds.top;
				moved = true;
			}
			else if (bmBounds.bottom < getMeasuredHeight())
			{
				y = getMeasuredHeight() - bmBounds.bottom;
				moved = true;
			}

			float left = 0;
			float right = getMeasuredWidth();
			if (bmBounds.width() < getMeasuredWidth())
			{
				left = (getMeasuredWidth() - bmBounds.width()) / 2;
				right = left + bmBounds.width();
			}
			if (bmBounds.left > left)
			{
				x = left - bmBounds.left;
				moved = true;
			}
			else if (bmBounds.right < right)
			{
				x = right - bmBounds.right;
				moved = true;
			}
		}

		bmBounds.offset(x, y);
		return moved;
	}

	/**
	 * Scales bmBounds about its centre, clamping the width between tmpBounds' width and maxScale
	 * times it, then re-clamps position and redraws. E.g. width 480, scale 1.2: w1 576, so each
	 * side grows 48px.
	 */
	private void zoom(float scale)
	{
		if(bmBounds!=null){
			float w1 = scale * bmBounds.width();
			float h1 = bmBounds.height() * scale;
			float w = (w1 - bmBounds.width()) / 2;
			float h = (h1 - bmBounds.height()) / 2;
			if (w1 / tmpBounds.width() > maxScale)
			{
				w = (maxScale * tmpBounds.width() - bmBounds.width()) / 2;
				h = (maxScale * tmpBounds.height() - bmBounds.height()) / 2;
			}
			else if (w1 < tmpBounds.width())
			{
				w = (tmpBounds.width() - bmBounds.width()) / 2;
				h = (tmpBounds.height() - bmBounds.height()) / 2;
			}
			bmBounds.inset(-w, -h);
			stopOverBounds();
			drawImage(bmp);
		}		
	}
	

	/**
	 * Recycles the still bitmap and every gif frame and drops the references; the gif loop is
	 * flagged to stop before its frames are recycled.
	 */
	public void clear()
	{
		if (bmp != null && !bmp.isRecycled())
		{
			bmp.recycle();
			bmp = null;
		}
		if (gifFrames != null && gifFrames.length > 0)
		{
			stopGif();
			for (int i = 0; i < gifFrames.length; i++)
			{
				if (gifFrames[i].image != null && !gifFrames[i].image.isRecycled())
				{
					gifFrames[i].image.recycle();
					gifFrames[i].image = null;
				}
			}
			gifFrames = null;
		}
	}
	
	public void drawGif(){
		if(gifFrames != null && gifFrames.length > 0){
			// Reset so drawEx refits source and bounds to the frame size.
			bmSrc = null;
			bmBounds = null;
			// A thread already playing is interrupted, so only one cycles the frames.
			if(gifThread != null){
				gifThread.interrupt();
			}
			gifThread = new Thread(){
				@Override
				public void run() {
					super.run();
					try {
						
						int i = 0;
						// The thread cycles frames, sleeping each frame's own delay, until stopGif
						// is set or it is interrupted. gifFrames is re-checked because clear can
						// null it from another thread.
						while(!stopGif){
							if(gifFrames != null)
							{
								drawImage(gifFrames[i].image);
							}
							if(gifFrames != null)
							{
								Thread.sleep(gifFrames[i].delay);
							}
							if(gifFrames != null)
							{
								// Wraps to the first frame after the last, so playback loops.
								if (i+1 == gifFrames.length) {
									i = 0;
								}else{
									i++;
								}
							}
						}
						
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
				
			};
			gifThread.start();
		}
	}
	
	public void drawImage(Bitmap bmp){
		try
		{
			// Serializes drawing between the UI, gif and inertia threads. lockCanvas returns null
			// before the surface exists, and then nothing is drawn; a null bitmap locks nothing.
			synchronized (lockObj)
			{
				Canvas sc = bmp != null ? sfh.lockCanvas() : null;

				if (sc != null && bmp != null)
				{
					// CLEAR mode wipes the previous frame so transparent pixels do not keep old
					// content.
					sc.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
					sc.drawColor(Color.TRANSPARENT);
					if(!forExWatch){
						sc.drawBitmap(bmp, 0, 0, mPaint);
					}else{
						drawEx(bmp, mPaint, sc);
					}
					sfh.unlockCanvasAndPost(sc);
				}
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
			stopGif();
		}
	}
	public Bitmap getBmp()
	{
		return bmp;
	}
	/**
	 * Registers this view as its own surface callback, so the surface lifecycle sets beset and
	 * starts or stops gifs, and creates the gesture detector that onTouchEvent feeds.
	 */
	public void init()
	{
		sfh = getHolder();
		setZOrderOnTop(false);
		sfh.setFormat(PixelFormat.TRANSPARENT);
		sfh.addCallback(MySurfaceView.this);
		mPaint.setAntiAlias(true);
		mPaint.setFilterBitmap(true);
		mGesture = new GestureDetector(getContext(), new MySimpleGestureListener());
	}
	/**
	 * True only for a non-gif bitmap with positive width and height.
	 */
	public boolean isBitmapable()
	{
		return !isGif && bmp != null && bmp.getWidth() > 0 && bmp.getHeight() > 0;
	}
	public boolean isGif()
	{
		return isGif;
	}
	public boolean isGifError(){
		return CommonUtil.isError();
	}
	/**
	 * Marks the view ready and, on a changed layout after a deferred setImageBitmap, draws the
	 * pending bitmap once.
	 */
	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom)
	{
		super.onLayout(changed, left, top, right, bottom);		
		beset=true;
		if(changed&&anyTaskNeed){
			this.drawImage(bmp);
			isBitmapable();
			anyTaskNeed=false;
		}
	}
	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		// Gifs and images without fitted bounds take no touch; returning false lets parents handle
		// it.
		if(isGif||bmBounds==null) 
			return false;
		
		switch (event.getAction() & MotionEvent.ACTION_MASK)
		{
		case MotionEvent.ACTION_DOWN:
			// A new touch halts any running fling thread.
			stopInertia = true;
			mode = MODE_DRAG;
			startPoint.set(event.getX(), event.getY());
			if(this.getContext() instanceof ImageShowExActivity)
				((ImageShowExActivity) this.getContext()).actionDown();
			break;
		case MotionEvent.ACTION_POINTER_DOWN:
			stopInertia = true;
			oldDist = spacing(event);
			// Zoom starts only with fingers over 10px apart, which keeps the later division by
			// oldDist away from zero.
			if (oldDist > 10f)
			{
				mode = MODE_ZOOM;
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_POINTER_UP:
			stopInertia = false;
			mode = MODE_NONE;
			break;
		case MotionEvent.ACTION_MOVE:
			if (mode == MODE_DRAG)
			{
				// Moves by the delta since the last event and then resets startPoint, so moves do
				// not accumulate.
				float x = event.getX() - startPoint.x;
				float y = event.getY() - startPoint.y;
				bmBounds.offset(x, y);
				stopOverBounds();
				drawImage(bmp);
				startPoint.set(event.getX(), event.getY());
			}
			else if (mode == MODE_ZOOM)
			{
				float newDist = spacing(event);
				// Applied incrementally as new spacing over old: fingers going from 100 to 120px
				// apart scale by 1.2.
				zoom(newDist / oldDist);
				oldDist = newDist;
			}
			break;
		}

		// Every event also goes to the gesture detector for double-tap and fling; onDown returning
		// true keeps the rest of the gesture coming.
		return mGesture.onTouchEvent(event);
	}
	 
	
	/**
	 * Copies the file at gifPath to a new file from Tools.getPicSaveFile and reports by toast;
	 * returns the copy, or null if there is no source file or copying fails.
	 */
	public File saveGif(){
		if(gifPath != null){
			File tmpFile = new File(gifPath);
			if(tmpFile.exists()){
	        	try { 
	        		File file = Tools.getPicSaveFile("gif");
	        		Tools.copyFile(tmpFile, file); 
	        		Toast.makeText(getContext(), "图片成功保存在："+file.getParentFile().getName(), Toast.LENGTH_SHORT).show();
	        		return file;
	        	} catch(IOException e){ 
	        		e.printStackTrace();
	        		Toast.makeText(getContext(), "保存图片失败", Toast.LENGTH_SHORT).show();
	        	} 
			}
		}
		return null;
	}
	public void setDefaultImage(Bitmap bmp)
	{
		this.bmp = bmp;
	}
	public void zoomIn()
	{
		zoom(1.2f);
	}
	public void zoomOut()
	{
		zoom(0.8f);
	}
	/**
	 * Interactive mode also puts the surface behind the window instead of on top.
	 */
	public void setForExWatch(boolean forExWatch){
		this.forExWatch=forExWatch;
		this.setZOrderOnTop(!forExWatch);
	}
	/**
	 * Decodes frames off the UI thread, then on the UI thread reports the type and starts playback
	 * or draws the still. Decoding happens only if isGif was already set, as
	 * setImageBitmap(String) does; a single-frame gif switches to the still-image path.
	 */
	public void setGif(final String path){
		this.gifPath = path;
		new AsyncTask<Object, Object, Object>(){
			@Override
			protected Object doInBackground(Object... params)
			{
				if(isGif){
					try{
					gifFrames = CommonUtil.getGif(path, Tools.isLowerMemory(getContext()));
					if(gifFrames != null && gifFrames.length == 1){
						isGif = false;
						showNormalImage(path);
					}
					}catch (OutOfMemoryError e) {
						e.printStackTrace();
						System.gc();
					}
				}
				return null;
			}
			@Override
			protected void onPostExecute(Object result) {
				super.onPostExecute(result);
				if(stateChangedListener != null){
					stateChangedListener.stateChanged(isGif);
				}
				if(isGif){
					drawGif();
				}else{
					drawImage(bmp);
				}
			}
			
		}.execute();
	}
	/**
	 * Sets the flag that setGif(String) and setImageBitmap(InputStream) check before decoding, so
	 * it must come first.
	 */
	public void setGif(boolean gif)
	{
		isGif = gif;
	}
	/**
	 * Accepts only a live bitmap with positive size, resets the bounds so drawEx refits them, and
	 * draws now or after layout; an unusable bitmap triggers the single re-decode of path.
	 */
	public void setImageBitmap(Bitmap bmp)
	{
		
		if (bmp != null && !bmp.isRecycled() && bmp.getWidth()>0 && bmp.getHeight()>0)
		{
			this.bmp = bmp;		
			bmBounds = null;
			bmSrc = null;
			if(beset){
				this.drawImage(this.bmp);
				isBitmapable();
			}else{
				anyTaskNeed=true;
			}
		}
		else
		{
			if (path != null && retryTimes-- > 0)
			{
				showNormalImage(path);
			}
		}
	}
	/**
	 * Polls every 10ms in the background until beset, decodes the stream as gif frames or a bitmap
	 * depending on isGif, and draws on the UI thread.
	 */
	public void setImageBitmap(final InputStream is){
		new AsyncTask<Object, Object, Object>(){

			@Override
			protected Object doInBackground(Object... params)
			{
				while(!beset){
					try {
						Thread.sleep(10);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
				if(isGif){
					gifFrames = CommonUtil.getGif(is, Tools.isLowerMemory(getContext()));
					return null;
				}
				return BitmapFactory.decodeStream(is);
			}

			@Override
			protected void onPostExecute(Object result)
			{
				super.onPostExecute(result);
				if(isGif){
					drawGif();
				}else{
					setImageBitmap((Bitmap) result);
				}
			}
			
		}.execute();
	}
	/**
	 * Classifies the file and dispatches: gifs load asynchronously, stills decode on the caller's
	 * thread, and -1 deletes the file. Returns true only for a gif; a classify error or missing
	 * file gives false.
	 */
	public boolean setImageBitmap(String path)
	{
		boolean b = false;
		try
		{
			int ret = isGif(path);
			if(CommonUtil.isError()){
				return b;
			}
			if (ret == 1)
			{
				isGif = true;
				setGif(path);
			}
			else if (ret == 0)
			{
				isGif = false;
				showNormalImage(path);
			}
			else if (ret == -1)
			{
				isGif = false;
				File f = new File(path);
				f.delete();
			}
			b = isGif;
		}
		catch (FileNotFoundException e)
		{
			e.printStackTrace();
		}
		return b;
	}

	/**
	 * Restarts gif playback, which surfaceDestroyed stops, or redraws the still bitmap onto the
	 * new surface.
	 */
	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height)
	{
		if(isGif()){
			stopGif = false;
			drawGif();
		}else{
			if(bmp!= null){
				if(!bmp.isRecycled()){
					this.drawImage(bmp);
				}
			}
		}
	}
	@Override
	public void surfaceCreated(SurfaceHolder holder)
	{
		beset=true;
		getHolder().setFormat(PixelFormat.TRANSPARENT);
	}
	@Override
	public void surfaceDestroyed(SurfaceHolder holder)
	{
		stopGif();
	}
	public void setStateChangedListener(ImageStateChangedListener listener)
	{
		stateChangedListener = listener;
	}
	public void startGif(){
		stopGif = false;
		if(isGif){
			drawGif();
		}
	}
	/**
	 * Only flags the play loop, which exits at its next check after the current frame's sleep, and
	 * for gifs also tells CommonUtil to stop.
	 */
	public void stopGif(){
		stopGif = true;
		if(isGif){
			CommonUtil.stop();
		}
	}
	/**
	 * Turns double taps into the listener callback and flings into inertia; other gestures are
	 * ignored.
	 */
	class MySimpleGestureListener extends GestureDetector.SimpleOnGestureListener
	{
		@Override
		public boolean onDown(MotionEvent e)
		{
			return true;
		}
		@Override
		public boolean onDoubleTap(MotionEvent e)
		{
			if (stateChangedListener != null)
			{
				stateChangedListener.onDoubleClick();
			}
			return super.onDoubleTap(e);
		}
		@Override
		public void onLongPress(MotionEvent e)
		{
		}
		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY)
		{
			return false;
		}
		@Override
		public void onShowPress(MotionEvent e)
		{
		}
		@Override
		public boolean onSingleTapUp(MotionEvent e)
		{
			return false;
		}
		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY)
		{
			// Both velocities must exceed 60; the axis with the larger finger travel gets the
			// inertia, so a fling moves along one axis only.
			if (Math.abs(velocityX) > 60 && Math.abs(velocityY) > 60)
			{
				if (Math.abs(e2.getX() - e1.getX()) >= Math.abs(e2.getY() - e1.getY()))
					inertiaX(e1, e2, velocityX);
				else
					inertiaY(e1, e2, velocityY);
			}
			return false;
		}
	}
}
