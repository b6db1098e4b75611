/*
 * Shows an image with a darkened mask everywhere except a movable, resizable crop rectangle,
 * clipRect. That rectangle is held inside overlayRect, the on-screen bounds of the image. onLayout
 * computes overlayRect first, and the first onDraw then fills an empty clipRect with a centered
 * square. onDraw also records the handle hit rectangles that onTouchEvent tests on the next
 * ACTION_DOWN. onTouchEvent chooses a mode (handle, drag, pinch or rotate) and sends each move to
 * drag, zoomByPointStatic or zoomByTwoFingers. The rotate button swaps in a bitmap turned 90
 * degrees and rebuilds both rectangles.
 */
package cn.cydatix.t.tool;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Region;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.util.FloatMath;
import android.view.MotionEvent;
import android.widget.ImageView;

import cn.cydatix.t.R;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class CropView extends ImageView {
	// 最小宽度
	private float minClipWidth = 100;
	// 最小高度，最小宽高比为1:1
	private float minClipHeight = minClipWidth;
	// 色罩的颜色
	private int colorOverlay = 0x55000000;
	
	/**
	 * One Paint does the mask fill, the border stroke and the icon drawing, so onDraw sets its
	 * color and style again on every pass.
	 */
	private Paint paint;
	private Bitmap bm;
	private Bitmap bmRotate;
	/**
	 * Rebuilt from clipRect on each onDraw and reset at its end, so rectangles never pile up
	 * across frames.
	 */
	private Path clipPath;
	
	/**
	 * The crop region in view coordinates. When it is empty, onDraw sets it up before drawing it.
	 */
	private RectF clipRect;
	/**
	 * Image bounds in view coordinates, taken from the image matrix. Every move handler clamps
	 * clipRect into it.
	 */
	private RectF overlayRect;
	/**
	 * Hit rectangles for the four corner handles. drawPoint fills them during onDraw, so they stay
	 * empty until the first draw.
	 */
	private RectF point1;//上左
	private RectF point2;//上右
	private RectF point3;//下左
	private RectF point4;//下右
	private RectF pointRotate;//旋转
	
	/**
	 * Last known crop size. drag uses it to keep the size unchanged when it pushes a moved edge
	 * back inside the overlay.
	 */
	private float clipWidth = minClipWidth;
	private float clipHeight = minClipHeight;
	
	/**
	 * Finger spacing at the previous pinch step; zoomByTwoFingers divides the new spacing by it to
	 * get the scale step.
	 */
	private float oldDst;
	/**
	 * Last touch point. Each move handler takes its delta from here and then usually moves it to
	 * the current point.
	 */
	private PointF start = new PointF();
	private PointF mid = new PointF();
	/**
	 * Handle index 1 to 4, matching point1 to point4, read by the corner-resize handlers.
	 */
	private int selectedPoint;
	private int mode;
	private final int MODE_NONE = 0;
	private final int MODE_DRAG = 1;
	private final int MODE_ZOOM = 2;
	private final int MODE_POINT = 3;
	private final int MODE_ROTATE = 4;
	
	/**
	 * Filled in by onMeasure; viewHeight places the rotate button in onDraw.
	 */
	private int viewWidth;
	private int viewHeight;
	
	// 是否任意缩放
	private boolean isAnyScale = false;
	// 是否锁定
	private boolean lock;
	// 是否被改变
	private boolean changed;
	// 旋转次数
	public int rotateCount = 0;

	
	
	@SuppressWarnings("deprecation")
	public CropView(Context context, AttributeSet attrs) {
		// setLayer puts the view on a software layer so the canvas.clipPath call in onDraw is
		// drawn in software. The two icon bitmaps are decoded once here.
		super(context, attrs);
		// 关闭硬件加速
		setLayer();

		paint = new Paint();
		clipPath = new Path();
		paint.setColor(colorOverlay);
		
		overlayRect = new RectF();
		clipRect = new RectF();
		
		point1= new RectF();
		point2= new RectF();
		point3= new RectF();
		point4= new RectF();
		pointRotate = new RectF();
		
		bm = BitmapFactory.decodeResource(getResources(), R.drawable.drag_icon);
		bmRotate = BitmapFactory.decodeResource(getResources(), R.drawable.rotate);
		
	}

	// 得到双指的中间点
	private void midPoint(PointF point, MotionEvent event) {
		// Averages pointers 0 and 1. For example, (100,200) and (300,400) give (200,300).
		float x = event.getX(0) + event.getX(1);
		float y = event.getY(0) + event.getY(1);
		point.set(x / 2, y / 2);
	}
	
	private void resetOverlayout() {
		// Applies the matrix scale (values[0], values[4]) and translation (values[2], values[5]),
		// plus padding, to the drawable bounds. A 400x300 drawable at scale 2 with translation
		// (10,20) gives (10,20,810,620). Any rotation or skew in the matrix is ignored, and a
		// drawable must already be set.
		Rect rect = getDrawable().getBounds();
		Matrix m = getImageMatrix();
		if(m != null) {
			float[] values = new float[9];
			m.getValues(values);
			float left = values[2] + getPaddingLeft();
			float top = values[5] + getPaddingTop();
			overlayRect.set(left, top, left + rect.width() * values[0], top
					+ rect.height() * values[4]);
		} else {
			overlayRect.set(rect);
		}
	}
	
	// 通过反射调用setLayerType，旧版本没有该方法时忽略
	private void setLayer() {
		try {
			 // Value 1 is View.LAYER_TYPE_SOFTWARE. If the method does not exist,
			 // NoSuchMethodException is silently ignored.
			 Method method = getClass().getMethod("setLayerType", new Class[] { Integer.TYPE, Paint.class });  
			 method.invoke(this, new Object[] { Integer.valueOf(1), null });
		} catch(NoSuchMethodException e){} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		}
		
	}

	// 得到双指的距离
	private float spacing(MotionEvent event) {
		// Euclidean distance between pointers 0 and 1. Offsets of 3 and 4 give 5.
		float x = event.getX(0) - event.getX(1);
		float y = event.getY(0) - event.getY(1);
		return FloatMath.sqrt(x * x + y * y);
	}
	
	protected void drag(MotionEvent event) {
		// Moves clipRect by the delta from start. If it leaves the overlay, each axis pins the
		// edge that crossed and rebuilds the opposite edge from clipWidth or clipHeight, so the
		// size is kept. With overlay left 0, a left of -15 and width 100, the result is left 0,
		// right 100.
		float left = event.getX() - start.x;
		float top = event.getY() - start.y;
		clipRect.offset(left, top);
		
		if (!overlayRect.contains(clipRect)) {
			if (clipRect.left < overlayRect.left) {
				clipRect.left = overlayRect.left;
				clipRect.right = clipRect.left + clipWidth;
			} else if (clipRect.right > overlayRect.right) {
				clipRect.right = overlayRect.right;
				clipRect.left = clipRect.right - clipWidth;
			}
			if (clipRect.top < overlayRect.top) {
				clipRect.top = overlayRect.top;
				clipRect.bottom = clipRect.top + clipHeight;
			} else if (clipRect.bottom > overlayRect.bottom) {
				clipRect.bottom = overlayRect.bottom;
				clipRect.top = clipRect.bottom - clipHeight;
			}
		}
		start.set(event.getX(), event.getY());
	}

	protected void drawPoint(Canvas canvas, RectF rectF, float x, float y) {
		// Records the hit rectangle at exactly the spot where the icon is drawn, so touch tests
		// match what the user sees.
		rectF.set(x, y, x + bm.getWidth(), y + bm.getHeight());
		canvas.drawBitmap(bm, x, y, paint);
	}
	
	public void drawRotatePoint(Canvas canvas, RectF rectF, float x, float y) {
		rectF.set(x, y, x + bmRotate.getWidth(), y + bmRotate.getHeight());
		canvas.drawBitmap(bmRotate, x, y, paint);
	}

	public Bitmap getBitmap() {
		// Requires the current drawable to be a BitmapDrawable; the cast fails otherwise.
		return ((BitmapDrawable) getDrawable()).getBitmap();
	}
	
	public RectF getClipRect() {
		// Returns the live field, so a change made by the caller moves the crop on screen.
		return clipRect;
	}

	public RectF getOverlayRect() {
		return overlayRect;
	}
	
	public int getRotateCount() {
		return rotateCount;
	}
	
	public boolean isChanged() {
		return changed;
	}
	
	public void lock() {
		lock = true;
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		// 保存画布
		canvas.save();
		// The image is drawn first, and the mask and handles go on top of it.
		super.onDraw(canvas);
		
		// Nothing is overlaid until onLayout or restore has computed the image bounds.
		if (overlayRect == null || overlayRect.isEmpty()) {
			return;
		}
		
		if (clipRect.isEmpty()) {
			// Fills it with the largest centered square. An 800x600 overlay is inset by (100,0),
			// giving a 600x600 square.
			clipRect.set(overlayRect);
			float minValue = Math.min(overlayRect.width(), overlayRect.height());
			clipRect.inset((overlayRect.width() - minValue) / 2, (overlayRect.height() - minValue) / 2);
		}
		
		// The DIFFERENCE clip leaves clipRect out of the fill, so only the area around it darkens.
		// restore then removes the clip before the border and handles are drawn.
		clipPath.addRect(clipRect, Path.Direction.CCW);
		// 设置为差集模式
		canvas.clipPath(clipPath, Region.Op.DIFFERENCE);
		// 画出色罩
		paint.setColor(colorOverlay);
		paint.setStyle(Paint.Style.FILL);
		canvas.drawRect(overlayRect, paint);
		
		// 恢复画布
		canvas.restore();
		paint.setColor(0xFFFFFFFF);
		paint.setStyle(Paint.Style.STROKE);
		// 画出剪切区域的边框
		canvas.drawRect(clipRect, paint);
		
		// Centers each handle icon on its corner. The rectangles filled here are what ACTION_DOWN
		// tests.
		drawPoint(canvas, point1, clipRect.left - bm.getWidth()/2, clipRect.top- bm.getHeight()/2);
		drawPoint(canvas, point2, clipRect.right- bm.getWidth()/2, clipRect.top- bm.getHeight()/2);
		drawPoint(canvas, point3, clipRect.left- bm.getWidth()/2, clipRect.bottom- bm.getHeight()/2);
		drawPoint(canvas, point4, clipRect.right- bm.getWidth()/2, clipRect.bottom- bm.getHeight()/2);
		// The rotate button sits 10 px in from the left and bottom edges.
		drawRotatePoint(canvas, pointRotate, 10, viewHeight-bmRotate.getHeight()-10);
		
		clipPath.reset();
	}
	
	@Override
	protected void onLayout(boolean changed, int left, int top, int right,
			int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		
		// The overlay is recomputed only when the layout bounds change. After the image changes in
		// place, restore must be called.
		if (changed) {
			resetOverlayout();
		}
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		viewWidth = getMeasuredWidth();
		viewHeight = getMeasuredHeight();
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Any touch marks the view as changed until unChanged is called.
		this.changed = true;
		
		// Masking drops the pointer index, so POINTER_DOWN and POINTER_UP match for any finger.
		switch (event.getAction() & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN:
			// Handles are tested before the crop interior, so a touch on a corner resizes rather
			// than drags. The rotate button is tested last.
			if (point1.contains(event.getX(), event.getY())) {
				start.set(event.getX(), event.getY());
				selectedPoint = 1;
				mode = MODE_POINT;
			} else if (point2.contains(event.getX(), event.getY())) {
				start.set(event.getX(), event.getY());
				selectedPoint = 2;
				mode = MODE_POINT;
			} else if (point3.contains(event.getX(), event.getY())) {
				start.set(event.getX(), event.getY());
				selectedPoint = 3;
				mode = MODE_POINT;
			} else if (point4.contains(event.getX(), event.getY())) {
				start.set(event.getX(), event.getY());
				selectedPoint = 4;
				mode = MODE_POINT;
			} else if (clipRect.contains(event.getX(), event.getY())) {
				start.set(event.getX(), event.getY());
				mode = MODE_DRAG;
			} else if(pointRotate.contains(event.getX(), event.getY())){
				mode = MODE_ROTATE;
			}
			break;
		case MotionEvent.ACTION_POINTER_DOWN:
			// A pinch starts only if one of the first two fingers is inside clipRect; oldDst
			// becomes the baseline.
			if (clipRect.contains(event.getX(0), event.getY(0)) || clipRect.contains(event.getX(1), event.getY(1))) {
				midPoint(mid, event);
				oldDst = spacing(event);
				mode = MODE_ZOOM;
			}
			break;
		case MotionEvent.ACTION_MOVE:
			if (mode == MODE_DRAG) {
				drag(event);
			} else if (mode == MODE_ZOOM) {
				zoomByTwoFingers(event);
			} else if (mode == MODE_POINT) {
				zoomByPointStatic(event);
			}
			// The size is synced after every move so the next drag clamps with the current width
			// and height.
			invalidate();
			clipWidth = clipRect.width();
			clipHeight = clipRect.height();
			break;
		case MotionEvent.ACTION_UP:
			// Rotation fires when the finger lifts, wherever it lifts. The case then falls through
			// to clear the mode.
			if(mode == MODE_ROTATE){
				rotate();
			}
		case MotionEvent.ACTION_POINTER_UP:
			mode = MODE_NONE;
			break;
		}
		// Returns true so the view keeps getting the rest of the gesture.
		return true;
	}
	
	public void reset() {
		// Fits the largest rectangle with ratio minClipWidth/minClipHeight into the overlay and
		// centers it. For an 800x600 overlay and ratio 1, 1 > 1.33 is false, so the size is
		// 600x600 at left +100.
		clipRect.setEmpty();
		
		float ratio = minClipWidth / minClipHeight;
		if (ratio > overlayRect.width() / overlayRect.height()) {
			clipWidth = overlayRect.width();
			clipHeight = clipWidth / ratio;
		} else {		
			clipHeight = overlayRect.height();
			clipWidth = clipHeight * ratio;
		}
		
		float left = overlayRect.left + (overlayRect.width() - clipWidth) / 2;
		float top = overlayRect.top + (overlayRect.height() - clipHeight) / 2;
		clipRect.set(left, top, left + clipWidth, top + clipHeight);
		
		invalidate();
	}
	
	public String resetScale(final int index) {
		// Puts the ratio back to 1:1, re-centers the crop and returns the matching label.
		minClipHeight = minClipWidth;
		reset();
		return "1:1";
	}
	
	public void restore() {
		// Recomputes the image bounds from the current image matrix, for use after the image is
		// replaced.
		overlayRect.setEmpty();
		resetOverlayout();
	}

	public void setHeadCrop(boolean headCrop) {

	}
	
	public void unChanged() {
		this.changed = false;
	}

	public void unlock() {
		lock = false;
	}
	
	protected void zoomByPointFree(MotionEvent event) {
		// Moves the two edges that meet at the chosen handle by the finger delta. A dragged edge
		// that breaks the minimum size is pushed back, and the edges are then clamped to the
		// overlay.
		float left = event.getX() - start.x;
		float top = event.getY() - start.y;
		
		switch (selectedPoint) {
		case 1:
			clipRect.left = clipRect.left + left;
			clipRect.top = clipRect.top + top;
			if(clipRect.width() < minClipWidth){
				clipRect.left = clipRect.right - minClipWidth;
			}
			if(clipRect.height() < minClipHeight){
				clipRect.top = clipRect.bottom - minClipHeight;
			}
			break;
		case 2:
			clipRect.right = clipRect.right +  left;
			clipRect.top = clipRect.top + top;
			if(clipRect.width() < minClipWidth){
				clipRect.right = clipRect.left + minClipWidth;
			}
			if(clipRect.height() < minClipHeight){
				clipRect.top = clipRect.bottom - minClipHeight;
			}
			break;
		case 3:
			clipRect.left = clipRect.left + left;
			clipRect.bottom = clipRect.bottom + top;
			if(clipRect.width() < minClipWidth){
				clipRect.left = clipRect.right - minClipWidth;
			}
			if(clipRect.height() < minClipHeight){
				clipRect.bottom = clipRect.top + minClipHeight;
			}
			break;
		case 4:
			clipRect.right = clipRect.right +  left;
			clipRect.bottom = clipRect.bottom + top;
			if(clipRect.width() < minClipWidth){
				clipRect.right = clipRect.left + minClipWidth;
			}
			if(clipRect.height() < minClipHeight){
				clipRect.bottom = clipRect.top + minClipHeight;
			}
			break;
		default:
			break;
		}
		start.set(event.getX(), event.getY());
		
		// The size is stored before the overlay clamp, so it can exceed the clamped rectangle.
		clipWidth = clipRect.width();
		clipHeight = clipRect.height();
		if (clipRect.left <= overlayRect.left) {
			clipRect.left = overlayRect.left;
		}
		if (clipRect.right >= overlayRect.right) {
			clipRect.right = overlayRect.right;
		}
		if (clipRect.top <= overlayRect.top) {
			clipRect.top = overlayRect.top;
		}
		if (clipRect.bottom >= overlayRect.bottom) {
			clipRect.bottom = overlayRect.bottom;
		}
	}
	
	protected void zoomByPointStatic(MotionEvent event) {
		// Resizes from a corner while keeping the aspect ratio. If the edge step hits the overlay,
		// that edge is pinned and the other edge moves by the same distance from the old
		// rectangle.
		RectF rectFOld = new RectF(clipRect);
		
		float sx = event.getX() - start.x;
		float sy = event.getY() - start.y;
		// If either axis has no delta, it returns without moving start, so small moves build up
		// until both axes change.
		if(sx == 0 || sy == 0) return;
		
		// Reduces each delta to its sign, +1 or -1.
		sx = sx / Math.abs(sx);
		sy = sy / Math.abs(sy);
		
		switch (selectedPoint) {
		case 1:
			// Handles 1 and 4 accept only moves along their diagonal, where both signs match;
			// handles 2 and 3 need opposite signs. For dx=-6 and dy=-4, s=|max(-6,-4)|=4, and left
			// and top each move out by 4.
			if(sx * sy > 0){
				float s = Math.abs(Math.max(event.getX()-start.x, event.getY()-start.y));
				clipRect.left = clipRect.left + sx * s;
				clipRect.top = clipRect.top + sy * s * minClipHeight / minClipWidth;
				if(clipRect.left <= overlayRect.left){
					clipRect.left = overlayRect.left;
					clipRect.top = rectFOld.top + overlayRect.left - rectFOld.left;
				} else if(clipRect.top <= overlayRect.top){
					clipRect.top = overlayRect.top;
					clipRect.left = rectFOld.left + overlayRect.top - rectFOld.top;
				} else {
					if(clipRect.width() < minClipWidth){
						clipRect.left = clipRect.right - minClipWidth;
					}
					if(clipRect.height() < minClipHeight){
						clipRect.top = rectFOld.bottom - minClipHeight;
					}
				}
				
				start.set(event.getX(), event.getY());
			}
			break;
		case 2:
			if(sx * sy < 0){
				float s = Math.abs(Math.max(event.getX()-start.x, event.getY()-start.y));
				clipRect.right = clipRect.right + sx * s;
				clipRect.top = clipRect.top + sy * s * minClipHeight / minClipWidth;
				
				if(clipRect.right >= overlayRect.right){
					clipRect.right = overlayRect.right;
					clipRect.top = rectFOld.top - (overlayRect.right - rectFOld.right);
				} else if(clipRect.top <= overlayRect.top){
					clipRect.top = overlayRect.top;
					clipRect.right = rectFOld.right - (overlayRect.top - rectFOld.top);
				} else {
					if(clipRect.width() < minClipWidth){
						clipRect.right = clipRect.left + minClipWidth;
					}
					if(clipRect.height() < minClipHeight){
						clipRect.top = clipRect.bottom - minClipHeight;
					}
				}
				
				start.set(event.getX(), event.getY());
			}
			break;
		case 3:
			if(sx * sy < 0){
				float s = Math.abs(Math.max(event.getX()-start.x, event.getY()-start.y));
				clipRect.left = clipRect.left + sx * s;
				clipRect.bottom = clipRect.bottom + sy * s * minClipHeight / minClipWidth;

				if(clipRect.left <= overlayRect.left){
					clipRect.left = overlayRect.left;
					clipRect.bottom = rectFOld.bottom - (overlayRect.left - rectFOld.left);
				} else if(clipRect.bottom >= overlayRect.bottom){
					clipRect.bottom = overlayRect.bottom;
					clipRect.left = rectFOld.left - (overlayRect.bottom - rectFOld.bottom);
				} else {
					if(clipRect.width() < minClipWidth){
						clipRect.left = clipRect.right - minClipWidth;
					}
					if(clipRect.height() < minClipHeight){
						clipRect.bottom = clipRect.top + minClipHeight;
					}
				}
				
				start.set(event.getX(), event.getY());
			}
			break;
		case 4:
			if(sx * sy > 0){
				float s = Math.abs(Math.max(event.getX()-start.x, event.getY()-start.y));
				clipRect.right = clipRect.right + sx * s;
				clipRect.bottom = clipRect.bottom + sy * s * minClipHeight / minClipWidth;

				if(clipRect.right >= overlayRect.right){
					clipRect.right = overlayRect.right;
					clipRect.bottom = rectFOld.bottom + overlayRect.right - rectFOld.right;
				} else if(clipRect.bottom >= overlayRect.bottom){
					clipRect.bottom = overlayRect.bottom;
					clipRect.right = rectFOld.right + overlayRect.bottom - rectFOld.bottom;
				} else {
					if(clipRect.width() < minClipWidth){
						clipRect.right = clipRect.left + minClipWidth;
					}
					if(clipRect.height() < minClipHeight){
						clipRect.bottom = clipRect.top + minClipHeight;
					}
				}
				
				start.set(event.getX(), event.getY());
			}
			break;
		default:
			break;
		}
	}
	
	protected void zoomByTwoFingers(MotionEvent event) {
		// Scales clipRect about its center by the ratio of new to old finger spacing. At width
		// 200, spacing going from 100 to 110 gives scale 1.1 and width 220.
		RectF rectFOld = new RectF(clipRect);
		
		float dst = spacing(event);
		float scale = dst / oldDst;
		oldDst = dst;
		
		float px = clipRect.centerX();
		float py = clipRect.centerY();
		
		float w = clipRect.width() * scale;
		float h = clipRect.height() * scale;
		
		// Keeps the center fixed: px - (px - left) * scale.
		float left = px - (px - clipRect.left) * scale;
		float top = py - (py - clipRect.top) * scale;
		
		clipRect.set(left, top, left + w, top + h);
		
		clipWidth = clipRect.width();
		clipHeight = clipRect.height();
		
		// Any step that reaches an overlay edge is undone in full rather than clamped.
		if (clipRect.left <= overlayRect.left) {
			clipRect.set(rectFOld);
		} else if (clipRect.right >= overlayRect.right) {
			clipRect.set(rectFOld);
		} else if (clipRect.top <= overlayRect.top) {
			clipRect.set(rectFOld);
		} else if (clipRect.bottom >= overlayRect.bottom) {
			clipRect.set(rectFOld);
		} else if (w < rectFOld.width() && (w < minClipWidth || h < minClipHeight)) {
			clipRect.set(rectFOld);
		}
	}
	
	//旋转
	public void rotate() {
		// Only a BitmapDrawable can be rotated. rotateCount counts quarter turns.
		if(!(getDrawable() instanceof BitmapDrawable) ){
			return;
		}
		rotateCount++;
		Bitmap b =((BitmapDrawable)getDrawable()).getBitmap();
		Matrix m = new Matrix();
		m.postRotate(90); /*旋转90度*/
		int w = b.getWidth();
		int h = b.getHeight();
		// A positive postRotate turns the bitmap clockwise, with filtering.
		setImageBitmap(Bitmap.createBitmap(b, 0, 0, w, h, m, true));
		// Recomputes the bounds of the new image, then rebuilds a centered 1:1 crop.
		restore();
		reset();
		resetScale(0);
	}
	
}
