/*
 * Shows one bitmap through an image matrix inside an area sized by setViewSize. It pans with one
 * finger and zooms with two while the picture keeps covering the area. src holds the bitmap bounds
 * and dst is src mapped through the matrix, so each matrix change remaps dst for the clamping code
 * and for getItemRect. The first fit runs once both the bitmap and the size are known, in either
 * order.
 */
package cn.cydatix.t.components;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.FloatMath;
import android.view.MotionEvent;
import android.widget.ImageView;

/**
 * 单个相册的view
 */
public class XiangeItemView extends ImageView {

	private int viewWidth;
	private int viewHeight;
	private PointF startPoint;// 手指开始的点
	private PointF mid;// 两手指按下的中点
	private RectF src;// 原始的坐标
	private RectF dst;// 转换的坐标
	private Matrix matrix;// 矩阵
	private static final int MODE_NONE = 0;// 无
	private static final int MODE_DRAG = 1;// 拖动模式
	private static final int MODE_ZOOM = 2;// 缩放模式
	private int mode;
	private float oldDist;
	private float currentScale = 1f;
	private final float maxScale = 5f;
	private float scale;
	/**
	 * Width over height of the bitmap; viewBili is the same ratio for the view area. While either
	 * is 0, the first fit waits.
	 */
	private float bmBili;
	private float viewBili;
	private boolean inited;

	public XiangeItemView(Context context) {
		super(context);
		startPoint = new PointF();
		mid = new PointF();
		matrix = new Matrix();
		setScaleType(ScaleType.MATRIX);
		src = new RectF();
		dst = new RectF();
	}

	/**
	 * 满足拖动不超出view边界
	 * 
	 * @param relX
	 * @param relY
	 */
	private void formatDst(float relX, float relY) {
		// A dimension no larger than the view gets no movement. Otherwise the step is cut so no
		// gap opens: dst.left = -10 with relX = 30 becomes relX = 10, putting left at 0.
		if (dst != null) {
			if (dst.width() > viewWidth) {
				if (dst.left + relX > 0) {
					relX = -dst.left;
				} else if (dst.right + relX < viewWidth) {
					relX = viewWidth - dst.right;
				}
			} else {
				relX = 0;
			}
			if (dst.height() > viewHeight) {
				if (dst.top + relY > 0) {
					relY = -dst.top;
				} else if (dst.bottom + relY < viewHeight) {
					relY = viewHeight - dst.bottom;
				}
			} else {
				relY = 0;
			}
			matrix.postTranslate(relX, relY);
			matrix.mapRect(dst, src);
		}
	}

	/**
	 * 格式化初始缩放
	 */
	private void formatInitBmp() {
		// Cover fit: a relatively wider bitmap is scaled to the view height, otherwise to the view
		// width. A 320x240 bitmap in a 200x200 view gets 200/240, about 0.83, so dst is about
		// 267x200.
		if (!inited) {
			if (bmBili != 0 && viewBili != 0) {
				inited = true;
				float initScale;
				if (bmBili > viewBili) {
					initScale = viewHeight / src.height();
					matrix.set(getImageMatrix());
					matrix.postScale(initScale, initScale);
					setImageMatrix(matrix);
					matrix.mapRect(dst, src);
				}else{
					initScale = viewWidth/ src.width();
					matrix.set(getImageMatrix());
					matrix.postScale(initScale, initScale);
					setImageMatrix(matrix);
					matrix.mapRect(dst, src);
				}
			}
		}
	}

	/**
	 * 计算两指之间的中点
	 * 
	 * @param point
	 * @param event
	 */
	private void midPoint(PointF point, MotionEvent event) {
		float x = event.getX(0) + event.getX(1);
		float y = event.getY(0) + event.getY(1);
		point.set(x / 2, y / 2);
	}

	/**
	 * 缩放到指定的大小
	 */
	private void scaleTo() {
		// After scaling about mid, a picture shorter than the view is centred vertically: height
		// 150 in a 200 view with top 10 gives relY = 15. A picture no wider than the view is moved
		// to left 0, and a larger one has its edge gaps closed.
		if (dst != null && src != null) {
			float relX = 0;
			float relY = 0;
			matrix.postScale(scale, scale, mid.x, mid.y);
			matrix.mapRect(dst, src);
			if (dst.height() < viewHeight) {
				relY = (viewHeight - dst.height()) / 2 - dst.top;
			} else if (dst.top > 0) {
				relY = -dst.top;
			} else if (dst.bottom < viewHeight) {
				relY = viewHeight - dst.bottom;
			}
			if (dst.width() <= viewWidth) {
				relX = -dst.left;
			} else if (dst.left > 0) {
				relX = -dst.left;
			} else if (dst.right < viewWidth) {
				relX = viewWidth - dst.right;
			}
			if (relX != 0 || relY != 0) {
				matrix.postTranslate(relX, relY);
				matrix.mapRect(dst, src);
			}
		}
	}

	/**
	 * 计算两指之间的距离
	 * 
	 * @param event
	 * @return
	 */
	private float spacing(MotionEvent event) {
		float x;
		float y;
		float dist = 0;
		if (event.getPointerCount() == 2) {
			x = event.getX(0) - event.getX(1);
			y = event.getY(0) - event.getY(1);
			dist = FloatMath.sqrt(x * x + y * y);
		}
		return dist;
	}

	/**
	 * 获取到矩形
	 * 
	 * @return
	 */
	public Rect getItemRect() {
		// Undoes the zoom and offset to get the visible part in bitmap pixels. Example: dst.left =
		// -50 at scale 2 in a view 200 wide gives left 25 and right 125.
		Rect rect = null;
		if (src != null && dst != null) {
			float scale = dst.width() / src.width();
			int left = (int) -(dst.left / scale);
			int top = (int) -(dst.top / scale);
			int right = (int) (left + viewWidth / scale);
			int bottom = (int) (top + viewHeight / scale);
			rect = new Rect(left, top, right, bottom);
		}
		return rect;
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right,
			int bottom) {
		super.onLayout(changed, left, top, right, bottom);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction() & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN: {
			mode = MODE_DRAG;
			// Reloaded from the displayed matrix, so changes made by rotate, setInited or the
			// first fit are kept.
			matrix.set(getImageMatrix());
			startPoint.x = event.getX();
			startPoint.y = event.getY();
			break;
		}
		case MotionEvent.ACTION_POINTER_DOWN: {
			oldDist = spacing(event);
			if (oldDist > 10) {
				midPoint(mid, event);
				mode = MODE_ZOOM;
			}
			matrix.set(getImageMatrix());
			break;
		}
		case MotionEvent.ACTION_MOVE: {
			if (mode == MODE_DRAG) {
				float x = event.getX();
				float y = event.getY();
				float relX = x - startPoint.x;
				float relY = y - startPoint.y;
				formatDst(relX, relY);
				setImageMatrix(matrix);
				startPoint.set(x, y);
			} else if (mode == MODE_ZOOM) {
				float newDist = spacing(event);
				if (newDist > 10) {
					scale = newDist / oldDist;
					// Zooming in stops once the running product currentScale reaches 5; zooming
					// out is always allowed.
					if (currentScale < 5 || scale <= 1) {
						// The side checked is the one the first fit filled. If this step would
						// shrink it below the view, scale is raised to fit exactly: height 210,
						// view 200 and step 0.9 become 200/210. newDist is then rescaled to match.
						if (viewBili < bmBili){
							if(dst.height() * scale < viewHeight){//强行控制住不超正常伸缩
								scale = viewHeight / dst.height();
								newDist = oldDist * scale;
							}
						}else{
							if(dst.width() * scale < viewWidth){//强行控制住不超正常伸缩
								scale = viewWidth / dst.width();
								newDist = oldDist * scale;
							}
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
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_POINTER_UP: {
			mode = MODE_NONE;
			break;
		}
		}
		super.onTouchEvent(event);
		return true;
	}

	/**
	 * 旋转指定的度数
	 * 
	 * @param rotate
	 */
	public void rotate(float rotate) {
		// Rotates about the view origin, then refreshes dst.
		matrix.set(getImageMatrix());
		matrix.postRotate(rotate);
		setImageMatrix(matrix);
		matrix.mapRect(dst, src);
	}

	/**
	 * 设置图片
	 * 
	 * @param bm
	 */
	@Override
	public void setImageBitmap(Bitmap bm) {
		super.setImageBitmap(bm);
		if (bm != null) {
			src.set(0, 0, bm.getWidth(), bm.getHeight());
			dst.set(0, 0, bm.getWidth(), bm.getHeight());
			bmBili = src.width() / src.height();
			formatInitBmp();
		}
	}

	/**
	 * 设置为初始
	 */
	public void setInited() {
		// Clearing inited lets the next setViewSize or setImageBitmap fit the picture again from
		// an identity matrix.
		inited = false;
		matrix.set(getImageMatrix());
		matrix.reset();
		setImageMatrix(matrix);
	}

	/**
	 * 设置view的大小,之后计算初始缩放
	 * 
	 * @param width
	 * @param height
	 */
	public void setViewSize(int width, int height) {
		viewWidth = width;
		viewHeight = height;
		// Float division: 200x300 gives about 0.67, not 0.
		viewBili = (float)viewWidth / viewHeight;
		formatInitBmp();
	}

}
