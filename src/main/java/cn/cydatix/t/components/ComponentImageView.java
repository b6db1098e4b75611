/*
 * Shows a bitmap through an image matrix, first fitted to the view width and centred vertically if
 * shorter. It is then moved by one-finger drags, scaled by pinches or zoomIn/zoomOut from the
 * fitted size up toward maxScale, and flung with a Scroller. matrix is a working copy that each
 * gesture reloads from getImageMatrix, and dstRect is kept equal to srcRect mapped through it so
 * clamps can compare image edges with view edges. Setup needs both bitmap and view size, so
 * whichever of setImageBitmap, onMeasure and onLayout sees both first runs initState.
 */
package cn.cydatix.t.components;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.FloatMath;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.ViewConfiguration;
import android.widget.ImageView;
import android.widget.Scroller;

/**
 * 可拖动、缩放的图片控件
 */
public class ComponentImageView extends ImageView {

	/** 回调 */
	public interface OnWatcherDoubleTapListener {
		void onDoubleClick();
	}

	/** 无状态 */
	private static final int MODE_NONE = 0;
	/** 拖动 */
	private static final int MODE_DRAG = 1;
	/** 缩放 */
	private static final int MODE_ZOOM = 2;

	/** 左右移动 */
	private static final int MODE_FLING_LR = 1;
	/** 上下移动 */
	private static final int MODE_FLING_UD = 2;
	/** 水平方向滚动 */
	private int mScrollX;
	/** 竖直方向滚动 */
	private int mScrollY;
	/** 双击手势监听 */
	private GestureDetector mDetector;
	/** 当前模式 */
	private int mode = MODE_NONE;
	/** 当前位移方式 */
	private int flingMode = MODE_NONE;
	/** 是否已初始化矩阵 */
	private boolean inited;
	/** 上次位置 */
	private PointF lastPoint;

	/** 视图宽度 */
	private int viewWidth;
	/** 视图高度 */
	private int viewHeight;
	/** 初始渲染区域距顶部的距离 */
	private int startY;
	/** 源矩形 */
	private RectF srcRect;
	/** 渲染后的矩形 */
	private RectF dstRect;
	/** 图片位图 */
	private Bitmap bmp;
	/** 两只手指的距离 */
	private float oldDist;
	/** 两只手指缩放比例 */
	private float scale;
	/** 中心位置 */
	private PointF mid = new PointF();

	/** 渲染矩阵 */
	private Matrix matrix = new Matrix();

	/** 当前缩放率 */
	private float currentScale = 1.0f;
	/** 最大缩放率 */
	private final float maxScale = 8.0f;

	/** 回调 */
	private OnWatcherDoubleTapListener doubleListener;

	private Scroller mScroller;
	/** 当前移动速度 */
	private VelocityTracker mVelocityTracker;
	/** 最大移动速度 */
	private int mMaximumVelocity;
	/** 最慢移动速度 */
	private int mMinimumVelocity;

	public ComponentImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public ComponentImageView(Context context) {
		super(context);
		init(context);
	}

	private void formatDst(float dx, float dy) {
		// Clamps the drag delta so an image larger than the view never shows a gap at an edge;
		// with viewWidth 400, left -50 and right 750, dx 80 becomes 50 and the left edge lands at
		// 0.
		if (dstRect != null) {
			if (dstRect.width() <= viewWidth) {
				// 宽度不超出视图时不横向移动
				dx = 0;
			} else {
				if (dstRect.left + dx > 0) {
					dx = 0 - dstRect.left;
				} else if ((dstRect.right + dx) < viewWidth) {
					dx = viewWidth - dstRect.right;
				}

			}

			if (dstRect.height() <= viewHeight) {
				// 高度不超出视图时不纵向移动
				dy = 0;
			} else {
				if (dstRect.top + dy > 0) {
					dy = 0 - dstRect.top;
				} else if ((dstRect.bottom + dy) < viewHeight) {
					dy = viewHeight - dstRect.bottom;
				}

			}
			matrix.postTranslate(dx, dy);
			matrix.mapRect(dstRect, srcRect);
		}
	}

	/**
	 * 初始化
	 * 
	 * @param context
	 */
	private void init(Context context) {
		mScroller = new Scroller(context);
		lastPoint = new PointF();
		setScaleType(ScaleType.MATRIX);
		mDetector = new GestureDetector(getContext(), gestureListener);
		ViewConfiguration configuration = ViewConfiguration.get(context);
		mMaximumVelocity = configuration.getScaledMaximumFlingVelocity();
		mMinimumVelocity = configuration.getScaledMinimumFlingVelocity();
	}

	/** 初始化 */
	private void initState() {
		inited = true;
		matrix.reset();
		currentScale = 1.0f;
		// Rebuilds from identity, scaled to fit the width: an 800x600 bitmap in a 400x700 view
		// gets sx 0.5, a 400x300 rect and startY (700 - 300) / 2 = 200.
		float sx = viewWidth / srcRect.width();
		Log.d("Test", viewWidth + "," + srcRect.width() + "," + sx);
		matrix.postScale(sx, sx);
		matrix.mapRect(dstRect, srcRect);
		if (dstRect.height() < viewHeight) {
			startY = (int) ((viewHeight - dstRect.height()) / 2);
			matrix.postTranslate(0, startY);
			matrix.mapRect(dstRect, srcRect);
		} else {
			startY = 0;
		}
		setImageMatrix(matrix);
	}

	/**
	 * 中心位置
	 * 
	 * @param point
	 * @param event
	 */
	private void midPoint(PointF point, MotionEvent event) {
		float x = event.getX(0) + event.getX(1);
		float y = event.getY(0) + event.getY(1);
		point.set(x / 2, y / 2);
	}

	private void obtainVelocityTracker(MotionEvent event) {
		// The tracker is created lazily on the first drag event and released on release or when a
		// pinch starts, so each drag measures only its own motion.
		if (mVelocityTracker == null) {
			mVelocityTracker = VelocityTracker.obtain();
		}
		mVelocityTracker.addMovement(event);
	}

	private void releaseVelocityTracker() {
		if (mVelocityTracker != null) {
			mVelocityTracker.recycle();
			mVelocityTracker = null;
		}
	}

	private GestureDetector.SimpleOnGestureListener gestureListener = new GestureDetector.SimpleOnGestureListener() {
		@Override
		public boolean onDoubleTap(MotionEvent e) {
			if (doubleListener != null)
				doubleListener.onDoubleClick();
			return super.onDoubleTap(e);
		}
	};

	private void scaleTo() {
		if (dstRect != null && srcRect != null) {
			matrix.postScale(scale, scale, mid.x, mid.y);
			matrix.mapRect(dstRect, srcRect);
			float dy;
			// A shorter image is centred vertically; a taller one has any gap at the top or bottom
			// closed.
			if (dstRect.height() < viewHeight) {
				// 图片高度小于视图时竖直居中
				dy = (viewHeight - dstRect.height()) / 2;
				startY = (int) dy;
				dy -= dstRect.top;
			} else {
				startY = 0;
				if (dstRect.top > 0) {
					dy = 0 - dstRect.top;
				} else if (dstRect.bottom < viewHeight) {
					dy = viewHeight - dstRect.bottom;
				} else {
					dy = 0;
				}

			}
			float dx;
			if (dstRect.width() <= viewWidth) {
				dx = 0 - dstRect.left;
			} else {
				if (dstRect.left > 0) {
					dx = 0 - dstRect.left;
				} else if ((dstRect.right) < viewWidth) {
					dx = viewWidth - dstRect.right;
				} else
					dx = 0;
			}
			if (dx != 0 || dy != 0) {
				matrix.postTranslate(dx, dy);
				matrix.mapRect(dstRect, srcRect);
			}

		}

	}

	/**
	 * 两只手指的距离
	 * 
	 * @param event
	 * @return
	 */
	@SuppressLint("FloatMath")
	private float spacing(MotionEvent event) {
		float x = event.getX(0) - event.getX(1);
		float y = event.getY(0) - event.getY(1);
		return FloatMath.sqrt(x * x + y * y);
	}
	
	@Override
	public void computeScroll() {
		super.computeScroll();
		if (mScroller.computeScrollOffset()) {
			scrollTo(mScroller.getCurrX(), mScroller.getCurrY());
		}
	}

	public void flingX(int velocityX) {
		flingMode = MODE_FLING_LR;
		// The current scroller position becomes the baseline that scrollTo subtracts to get
		// per-frame deltas.
		mScrollX = mScroller.getCurrX();
		mScrollY = mScroller.getCurrY();

		// Only x moves, within plus or minus the image width; scrollTo still clamps the image
		// edges to the view.
		mScroller.fling(mScroller.getCurrX(), mScroller.getCurrY(), velocityX,
				0, -(int) dstRect.width(), (int) dstRect.width(), 0, 0);
		final int duration = mScroller.getDuration();
		awakenScrollBars(duration);
		invalidate();
	}

	public void flingY(int velocityY) {
		flingMode = MODE_FLING_UD;
		mScrollX = mScroller.getCurrX();
		mScrollY = mScroller.getCurrY();

		mScroller.fling(mScroller.getCurrX(), mScroller.getCurrY(), 0,
				velocityY, 0, 0, -(int) dstRect.height(),
				(int) dstRect.height());
		final int duration = mScroller.getDuration();

		awakenScrollBars(duration);
		invalidate();
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right,
			int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		viewWidth = getMeasuredWidth();
		viewHeight = getMeasuredHeight();
		if (!inited && dstRect != null && srcRect != null)
			initState();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// The size is read here as well as in onLayout, so setup happens on whichever pass first
		// sees both the size and the bitmap.
		viewWidth = getMeasuredWidth();
		viewHeight = getMeasuredHeight();
		if (!inited && dstRect != null && srcRect != null)
			initState();

	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// A press that starts on a screen edge is ignored and not consumed.
		if (event.getAction() == MotionEvent.ACTION_DOWN
				&& event.getEdgeFlags() != 0) {

		} else {
			if (dstRect != null && srcRect != null) {
				switch (event.getAction() & MotionEvent.ACTION_MASK) {
				case MotionEvent.ACTION_DOWN:
					// A new press stops any running fling, so the finger takes over at the current
					// position.
					if (!mScroller.isFinished()) {
						mScroller.abortAnimation();
					}
					// Reloads the working matrix from what is shown, since a fling or an earlier
					// gesture may have changed it.
					matrix.set(getImageMatrix());
					obtainVelocityTracker(event);
					mode = MODE_DRAG;
					lastPoint.x = event.getX();
					lastPoint.y = event.getY();
					break;
				case MotionEvent.ACTION_MOVE: {
					if (mode == MODE_DRAG) {
						obtainVelocityTracker(event);
						/**
						 * 拖动
						 */
						float dx = event.getX() - lastPoint.x;
						float dy = event.getY() - lastPoint.y;
						// Deltas come from the previous move event, not the press, so each step
						// moves the image by the finger's latest motion.
						formatDst(dx, dy);
						setImageMatrix(matrix);
						lastPoint.x = event.getX();
						lastPoint.y = event.getY();
					} else
			
					if (mode == MODE_ZOOM) {
						float newDist = spacing(event);

						// Spacings of 10px or less are ignored so that nearly touching fingers do
						// not give wild ratios.
						if (newDist > 10f) {
							scale = newDist / oldDist;
							// Shrinking always passes this check, but enlarging stops once
							// currentScale reaches maxScale.
							if (scale < 1.0 || currentScale < maxScale) { // 缩放比例太大不进行放大
								// A shrink that would leave the image narrower than the view is
								// cut to an exact fit: width 500 in a 400 view with ratio 0.7
								// would give 350, so scale becomes 0.8. newDist is rescaled to
								// match so the next ratio continues from there.
								if (dstRect.width() * scale < viewWidth) {
									scale = viewWidth / dstRect.width() * 1.f;
									newDist = oldDist * scale;
								}

								currentScale *= scale;
								scaleTo();
								oldDist = newDist;
								setImageMatrix(matrix);
							}

						}
					}
					break;
				}
				case MotionEvent.ACTION_UP: {
					if (mode == MODE_DRAG) {
						VelocityTracker mVelocityTracker = this.mVelocityTracker;
						mVelocityTracker.computeCurrentVelocity(1000,
								mMaximumVelocity);
						int velocityX = (int) mVelocityTracker.getXVelocity();
						int velocityY = (int) mVelocityTracker.getYVelocity();

						// The faster axis wins if it beats the minimum fling speed, and a fling
						// starts only when the image overflows the view on that axis.
						if ((Math.abs(velocityX) > Math.abs(velocityY))
								&& (Math.abs(velocityX) > mMinimumVelocity)) {
							if (dstRect.width() > viewWidth) {
								flingX(velocityX);
							}
						} else if (Math.abs(velocityY) > mMinimumVelocity) {
							if (dstRect.height() > viewHeight) {
								flingY(velocityY);
							}
						}
						releaseVelocityTracker();
					}
				}
				
				// ACTION_UP falls through to here, so both a full release and lifting one finger
				// of a pinch end the mode; a pinch does not turn into a drag until the next press.
				case MotionEvent.ACTION_POINTER_UP:
					mode = MODE_NONE;
					break;
				case MotionEvent.ACTION_POINTER_DOWN:
					matrix.set(getImageMatrix());
					oldDist = spacing(event);
					// Zoom begins only if the fingers are more than 10px apart, and the velocity
					// tracker is dropped because a pinch never flings.
					if (oldDist > 10f) {
						releaseVelocityTracker();
						midPoint(mid, event);
						mode = MODE_ZOOM;
					}
					break;
				}
				mDetector.onTouchEvent(event);
				return true;
			}
		}
		return false;
	}

	/**
	 * 释放
	 */
	public void recycle() {
		// Frees only the bitmap decoded by setImagePath; bitmaps passed straight to setImageBitmap
		// are not held in bmp.
		if (bmp != null && !bmp.isRecycled()) {
			bmp.recycle();
			bmp = null;
		}
	}

	@Override
	public void scrollTo(int x, int y) {
		// The view itself never scrolls: each change in scroller position becomes a matrix
		// translation along the fling axis, clamped by the same edge rule as dragging.
		if (mScrollX != x || mScrollY != y) {
			matrix.set(getImageMatrix());
			if (flingMode == MODE_FLING_LR) {
				int dx = x - mScrollX;
				if (dstRect.left + dx > 0) {
					dx = (int) (0 - dstRect.left);
				} else if ((dstRect.right + dx) < viewWidth) {
					dx = (int) (viewWidth - dstRect.right);
				}
				matrix.postTranslate(dx, 0);
				matrix.mapRect(dstRect, srcRect);
			} else if (flingMode == MODE_FLING_UD) {
				int dy = y - mScrollY;
				if (dstRect.top + dy > 0) {
					dy = (int) (0 - dstRect.top);
				} else if ((dstRect.bottom + dy) < viewHeight) {
					dy = (int) (viewHeight - dstRect.bottom);
				}
				matrix.postTranslate(0, dy);
				matrix.mapRect(dstRect, srcRect);
			}
			setImageMatrix(matrix);
			mScrollX = x;
			mScrollY = y;
			if (!awakenScrollBars()) {
				invalidate();
			}
		}
		
	}

	@Override
	public void setImageBitmap(Bitmap bm) {
		super.setImageBitmap(bm);
		if (bm != null) {
			// srcRect holds the bitmap bounds and dstRect starts equal to it until initState maps
			// it; if the view has no size yet, onMeasure or onLayout does the setup.
			srcRect = new RectF(0, 0, bm.getWidth(), bm.getHeight());
			dstRect = new RectF(0, 0, bm.getWidth(), bm.getHeight());
			if (viewWidth > 0 && viewHeight > 0) {
				initState();
			}
		}
	}

	public void setImagePath(String imagePath) {
		try {
			BitmapFactory.Options opts = new BitmapFactory.Options();
			opts.inJustDecodeBounds = true;
			BitmapFactory.decodeFile(imagePath, opts);
			int width = opts.outWidth;
			int scale = 1;
			// Halves the width until half of it no longer exceeds the screen width, doubling the
			// sample size each time; 3000px on a 720px screen gives 1500 then 750, so inSampleSize
			// is 4.
			while ((width / 2) > WeiBoApplication.screenWidth) {
				width /= 2;
				scale *= 2;
			}
			opts.inJustDecodeBounds = false;
			opts.inSampleSize = scale;
			opts.inPreferredConfig = Bitmap.Config.RGB_565;

			bmp = BitmapFactory.decodeFile(imagePath, opts);
			setImageBitmap(bmp);
		} catch (OutOfMemoryError e) {
			e.printStackTrace();
		}
	}

	public void setOnDoubleListener(OnWatcherDoubleTapListener listener) {
		this.doubleListener = listener;
	}

	/**
	 * 放大
	 */
	public void zoomIn() {
		matrix.set(getImageMatrix());
		scale = 1.5f;
		if (currentScale < maxScale) {
			currentScale *= scale;
			scaleTo();
			setImageMatrix(matrix);
		}
	}

	/**
	 * 缩小
	 */
	public void zoomOut() {
		matrix.set(getImageMatrix());
		scale = 0.5f;
		if (currentScale > 1) {

			// The 0.5x step is cut so currentScale never drops below the fitted size: from 1.5,
			// 0.75 would be too small, so scale becomes 1 / 1.5 and currentScale becomes 1.
			if (currentScale * scale > 1) {
				currentScale *= scale;
			} else {
				scale = 1 / currentScale;
				currentScale = 1;
			}
			scaleTo();
			setImageMatrix(matrix);
		}

	}
}
