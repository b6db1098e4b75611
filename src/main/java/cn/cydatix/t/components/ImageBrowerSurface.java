/*
 * Shows one bitmap on a SurfaceView, fitted to the view, and lets the user drag it with one
 * finger, pinch-zoom it with two and fling it for a short glide. All painting goes through draw(),
 * which locks the holder's canvas, builds the source and destination rectangles on first use, and
 * posts the frame. bmBounds, the bitmap's on-screen rectangle, is shared by the touch handler,
 * zoom and the fling threads; each changes it while holding this view's monitor and then calls
 * stopOverBounds to pull it back into range. A bitmap set before the surface exists is drawn once
 * surfaceCreated runs.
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
import android.util.AttributeSet;
import android.util.FloatMath;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.io.InputStream;

public class ImageBrowerSurface extends SurfaceView implements SurfaceHolder.Callback,
		GestureDetector.OnGestureListener {
	/**
	 * ACTION_DOWN sets MODE_DRAG; a second finger sets MODE_ZOOM only when the two pointers are
	 * more than 10 px apart.
	 */
	static int MODE_NONE = 0;
	static int MODE_DRAG = 1;
	static int MODE_ZOOM = 2;
	int mode = MODE_NONE;
	private PointF startPoint = new PointF();
	private float maxScale = 5f;
	private SurfaceHolder mHolder;
	public Bitmap bm;
	/**
	 * Destination rectangle in view pixels; null means draw() must rebuild it. tmpBounds keeps the
	 * fitted rectangle at scale 1, which zoom uses as its size reference.
	 */
	private RectF bmBounds;
	private RectF tmpBounds;
	private Rect bmSrc;
	private Paint paint;
	private GestureDetector mGesture;
	private boolean isCreated;
	/**
	 * Set when setImageBitmap runs before the surface is created, so surfaceCreated knows a draw
	 * is pending.
	 */
	private boolean hasUnInitedBitmap;

	/**
	 * Aspect ratios (width/height) of the view and of the bitmap; comparing them decides which
	 * axis the bitmap fills.
	 */
	private float dScreen;
	private float dBm;
	public ImageBrowerSurface(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public ImageBrowerSurface(Context context) {
		super(context);
		init();
	}

	public ImageBrowerSurface(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	/**
	 * Fits the bitmap inside the view keeping its aspect ratio and centres it on the other axis.
	 * Example: view 1080x1920 (0.5625), bitmap 2000x1000 (2.0): the bitmap is wider, so w=1080,
	 * h=540, top=(1920-540)/2=690, giving (0,690,1080,1230). It needs measured sizes and a
	 * non-null bm.
	 */
	private void createBounds() {
		bmBounds = new RectF();
		dScreen = (float) getMeasuredWidth() / getMeasuredHeight();
		dBm = (float) bm.getWidth() / bm.getHeight();
		if (dBm > dScreen) {
			float w = getMeasuredWidth();
			float h = w / dBm;
			float top = (getMeasuredHeight() - h) / 2;
			bmBounds.set(0, top, w, h + top);
		} else {
			float h = getMeasuredHeight();
			float w = dBm * h;
			float left = (getMeasuredWidth() - w) / 2;
			bmBounds.set(left, 0, w + left, h);
		}
		tmpBounds = new RectF(bmBounds);
	}

	/**
	 * Returns without painting when there is no usable bitmap; lockCanvas gives null while the
	 * surface is unavailable, and then nothing is drawn.
	 */
	private synchronized void draw() {
		if (bm == null || bm.isRecycled()) {
			return;
		}
		Canvas c = mHolder.lockCanvas();
		if (c != null) {
			// Clearing and then filling white removes the previous frame, so old positions of the
			// image do not remain.
			c.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
			c.drawColor(Color.WHITE);
			// bmSrc and bmBounds are built on the first successful draw after a bitmap is set and
			// kept afterwards.
			if (bmSrc == null) {
				bmSrc = new Rect(0, 0, bm.getWidth(), bm.getHeight());
			}
			if (bmBounds == null) {
				createBounds();
			}
			c.drawBitmap(bm, bmSrc, bmBounds, paint);
			mHolder.unlockCanvasAndPost(c);
		}
	}

	private void inertiaX(MotionEvent e1, MotionEvent e2, float velocityX) {
		// Turns the fling velocity (px/s) into a per-step offset at 20 steps per second:
		// 1000/20=50, so 3000 px/s moves 60 px per step.
		final float f = 1000f / 20;
		final float newDis = velocityX / f;
		new Thread() {
			@Override
			public void run() {
				super.run();
				// Runs 11 steps (part 10 down to 0) unless a step needed a bounds correction or
				// stopInertia is set; no pause is taken between steps.
				float part = 10;
				while (true) {
					boolean isTest;
					synchronized (ImageBrowerSurface.this) {
						if (bmBounds == null) {
							return;
						}
						bmBounds.offset(newDis, 0);
						isTest = stopOverBounds();
						draw();
					}
					if (isTest) {
						return;
					}
					if (!(part > 0) || stopInertia) {
						break;
					}
					part--;
				}
			}
		}.start();
	}
	/**
	 * Written on the UI thread and read by the fling threads. ACTION_UP clears it before the
	 * gesture detector runs, so the fling started by that same UP event is not stopped at once.
	 */
	private volatile boolean stopInertia;
	/**
	 * Vertical counterpart of inertiaX, with the same step size, step count and stop conditions.
	 */
	private void inertiaY(MotionEvent e1, MotionEvent e2, float velocityY) {
		final float f = 1000f / 20;
		final float newDis = velocityY / f;
		new Thread() {
			@Override
			public void run() {
				super.run();
				float part = 10;
				while (true) {
					boolean isTest;
					synchronized (ImageBrowerSurface.this) {
						if (bmBounds == null) {
							return;
						}
						bmBounds.offset(0, newDis);
						isTest = stopOverBounds();
						draw();
					}
					if (isTest) {
						return;
					}
					if (!(part > 0) || stopInertia) {
						break;
					}
					part--;
				}
			}
		}.start();
	}
	/**
	 * The gesture detector reports to this view's own listener methods and is fed from
	 * onTouchEvent.
	 */
	private void init() {
		mHolder = getHolder();
		setZOrderOnTop(false);
		mHolder.setFormat(PixelFormat.TRANSPARENT);
		mHolder.addCallback(this);
		paint = new Paint();
		paint.setAntiAlias(true);
		paint.setFilterBitmap(true);
		mGesture = new GestureDetector(this);
	}

	/**
	 * Distance between pointers 0 and 1; the event must carry at least two pointers.
	 */
	private float spacing(MotionEvent event) {
		float x = event.getX(0) - event.getX(1);
		float y = event.getY(0) - event.getY(1);
		return FloatMath.sqrt(x * x + y * y);
	}

	private float oldDist;

	/**
	 * On the axis the bitmap fills, no edge may come inside the view. On the other axis a bitmap
	 * smaller than the view is held centred, and a larger one may not show a gap. Example: view
	 * height 1920 and image height 540 give dMin=690 and dMax=1230, so a top of 700 moves up by
	 * 10. Returns true when any shift was applied.
	 */
	private boolean stopOverBounds() {
		float offsetX = 0, offsetY = 0;
		boolean isTest = false;
		if (dBm > dScreen) {
			if (bmBounds.left > 0) {
				offsetX = -bmBounds.left;
				isTest = true;
			} else if (bmBounds.right < getMeasuredWidth()) {
				offsetX = getMeasuredWidth() - bmBounds.right;
				isTest = true;
			}
			float dMin = 0;
			float dMax = getMeasuredHeight();
			if (bmBounds.height() < getMeasuredHeight()) {
				dMin = (getMeasuredHeight() - bmBounds.height()) / 2;
				dMax = bmBounds.height() + dMin;
			}
			if (bmBounds.top > dMin) {
				offsetY = dMin - bmBounds.top;
				isTest = true;
			} else if (bmBounds.bottom < dMax) {
				offsetY = dMax - bmBounds.bottom;
				isTest = true;
			}
		} else {
			if (bmBounds.top > 0) {
				offsetY = -bmBounds.top;
				isTest = true;
			} else if (bmBounds.bottom < getMeasuredHeight()) {
				offsetY = getMeasuredHeight() - bmBounds.bottom;
				isTest = true;
			}
			float dMin = 0;
			float dMax = getMeasuredWidth();
			if (bmBounds.width() < getMeasuredWidth()) {
				dMin = (getMeasuredWidth() - bmBounds.width()) / 2;
				dMax = bmBounds.width() + dMin;
			}
			if (bmBounds.left > dMin) {
				offsetX = dMin - bmBounds.left;
				isTest = true;
			} else if (bmBounds.right < dMax) {
				offsetX = dMax - bmBounds.right;
				isTest = true;
			}
		}
		bmBounds.offset(offsetX, offsetY);
		return isTest;
	}

	/**
	 * Scales bmBounds about its centre by s; 1080 wide with s=1.2 becomes 1296, so each side moves
	 * out 108. The width is clamped between the fitted width and maxScale times it. bmBounds and
	 * tmpBounds must already have been built by a draw.
	 */
	private synchronized void zoom(float s) {
		// 检查最大和最小化
		float w = bmBounds.width() * s;
		float h = bmBounds.height() * s;
		float offsetX = (w - bmBounds.width()) / 2;
		float offsetY = (h - bmBounds.height()) / 2;
		float currentScaleUnit = w / tmpBounds.width();
		if (currentScaleUnit > maxScale) {
			offsetX = (tmpBounds.width() * maxScale - bmBounds.width()) / 2;
			offsetY = (tmpBounds.height() * maxScale - bmBounds.height()) / 2;
		} else if (w < tmpBounds.width()) {
			offsetX = (tmpBounds.width() - bmBounds.width()) / 2;
			offsetY = (tmpBounds.height() - bmBounds.height()) / 2;
		}
		bmBounds.inset(-offsetX, -offsetY);
		stopOverBounds();
		draw();
	}

	public void zoomIn() {
		zoom(1.2f);
	}

	public void zoomOut() {
		zoom(0.8f);
	}

	/**
	 * Only the bitmap is released; afterwards draw() returns at once because bm is null.
	 */
	public void clear() {
		if (bm != null && !bm.isRecycled()) {
			bm.recycle();
			bm = null;
		}
	}

	@Override
	public boolean onDown(MotionEvent e) {
		return true;
	}

	/**
	 * Reacts only when both velocity components exceed 60 px/s, then glides along the axis with
	 * the larger finger displacement.
	 */
	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		float min = 60;
		if (Math.abs(velocityX) > min && Math.abs(velocityY) > min) {
			float offsetX = e2.getX() - e1.getX();
			float offsetY = e2.getY() - e1.getY();
			if (Math.abs(offsetX) >= Math.abs(offsetY)) {
				inertiaX(e1, e2, velocityX);
			} else {
				inertiaY(e1, e2, velocityY);
			}
		}
		return false;
	}

	@Override
	public void onLongPress(MotionEvent e) {
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {
		return false;
	}

	@Override
	public void onShowPress(MotionEvent e) {
	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		return false;
	}

	/**
	 * onDown returns true, so the detector returns true for the down event and later events keep
	 * coming to this view.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction() & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN:
			stopInertia = true;
			mode = MODE_DRAG;
			startPoint.set(event.getX(), event.getY());
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_POINTER_UP:
			stopInertia = false;
			mode = MODE_NONE;
			break;
		case MotionEvent.ACTION_POINTER_DOWN:
			stopInertia = true;
			oldDist = spacing(event);
			if (oldDist > 10) {
				mode = MODE_ZOOM;
			}
			break;
		case MotionEvent.ACTION_MOVE:
			// Before the first draw there is no rectangle to move, so moves are ignored.
			if (bmBounds == null) {
				break;
			}
			if (mode == MODE_DRAG) {
				// Moves by the change since the previous event, then resets startPoint so offsets
				// do not add up.
				float offsetX = event.getX() - startPoint.x;
				float offsetY = event.getY() - startPoint.y;
				synchronized (this) {
					bmBounds.offset(offsetX, offsetY);
					stopOverBounds();
					draw();
				}
				startPoint.set(event.getX(), event.getY());
			} else if (mode == MODE_ZOOM) {
				// Applies the ratio to the previous spacing, so each move zooms in small steps.
				float newDist = spacing(event);
				zoom(newDist / oldDist);
				oldDist = newDist;
			}
			break;
		}
		return mGesture.onTouchEvent(event);
	}

	/**
	 * Resetting the rectangles under the lock makes the next draw refit the new bitmap, and stops
	 * fling threads from moving stale bounds.
	 */
	public void setImageBitmap(Bitmap bitmap) {
		synchronized (this) {
			this.bm = bitmap;
			bmSrc = null;
			bmBounds = null;
		}
		if (isCreated) {
			draw();
		} else {
			hasUnInitedBitmap = true;
		}
	}

	/**
	 * A stream that cannot be decoded gives a null bitmap, and draw() then paints nothing.
	 */
	public void setImageBitmap(InputStream is) {
		setImageBitmap(BitmapFactory.decodeStream(is));
	}
	public void setImageBitmap(String pathName) {
		setImageBitmap(BitmapFactory.decodeFile(pathName));
	}

	/**
	 * The existing bmBounds is kept, so a size change repaints without refitting.
	 */
	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {
		draw();
	}

	/**
	 * Paints a bitmap set before the surface existed, then clears the pending flag.
	 */
	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		if (!isCreated) {
			isCreated = true;
			if (hasUnInitedBitmap) {
				draw();
				hasUnInitedBitmap = false;
			}
		}
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
	}
}
