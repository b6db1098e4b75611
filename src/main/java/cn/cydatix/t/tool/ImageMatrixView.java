/*
 * A crop view for images. It fits a bitmap into the view with a matrix, lets the user drag it with
 * one finger and pinch-zoom with two, and tracks the bitmap's on-screen rectangle in dst. save
 * maps a fixed 450 by 500 frame, centred in the view, back to bitmap pixels. It draws that region
 * into a 200 by 200 bitmap and writes it as JPEG at quality 80 under
 * MyDataActivity.localTempImgFileName on external storage. Fitting waits until onMeasure has
 * recorded the view size, so src and dst exist only after a bitmap is set on a measured view.
 */
package cn.cydatix.t.tool;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Environment;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.widget.ImageView;

import cn.cydatix.t.ui.MyDataActivity;

import java.io.File;
import java.io.FileOutputStream;

public class ImageMatrixView extends ImageView {
	/**
	 * The first bitmap given is kept. Later setImageBitmap calls display the new bitmap but leave
	 * this field, which save crops from.
	 */
	private Bitmap bitmap;
	/**
	 * src holds the bitmap's own bounds, and dst holds those bounds mapped through the current
	 * matrix, i.e. where the image sits on screen.
	 */
	private RectF dst;
	private int mode = 0;
	/**
	 * During a drag this is the previous touch position; during a pinch it is the first finger.
	 */
	private PointF startPoint = new PointF();
	private PointF otherPoint = new PointF();
	private PointF midPoint = new PointF();
	private PointF middlePoint = new PointF();
	private float scopeWidth = 400;
	private float scopeHeight = 400;
	private double newDistance;
	private int showHeight;
	private int showWidth;
	private RectF src;
	private int viewWidth;
	private int viewHeight;
	private double oldDistance;
	private int bitmapHeight;
	private int bitmapWidth;
	private static final int MODE_NONE = 0;
	private static final int MODE_DRAG = 1;
	private static final int MODE_ZOOM = 2;

	public ImageMatrixView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public ImageMatrixView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	/**
	 * MATRIX scale type is required; otherwise the view ignores setImageMatrix and the drag and
	 * zoom would have no effect.
	 */
	private void init() {
		setScaleType(ScaleType.MATRIX);
	}

	// 求中点函数
	private void midPoint(PointF point, MotionEvent event) {
		// Averages the first two pointers; fingers at (100,200) and (300,400) give (200,300).
		float midPointX = event.getX(0) + event.getX(1);
		float midPointY = event.getY(0) + event.getY(1);
		point.set(midPointX / 2, midPointY / 2);
	}

	public double area(RectF f) {
		return (f.right - f.left) * (f.bottom - f.top);
	}

	/**
	 * Uses strict comparisons, so an inner rectangle touching any edge of the outer one returns
	 * false.
	 */
	public boolean compareScope(RectF outer, RectF inner) {
		// 内矩形若完全包含于外框 则返回true
		return inner.left > outer.left && inner.right < outer.right
				&& inner.top > outer.top && inner.bottom < outer.bottom;
	}

	/**
	 * 两点之间的距离
	 */
	public double distance(PointF one, PointF two) {
		float dx = one.x - two.x;
		float dy = one.y - two.y;
		double distance2 = dx * dx + dy * dy;
		return Math.sqrt(distance2);
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right,
			int bottom) {
		super.onLayout(changed, left, top, right, bottom);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// Records the size after each measure and refits the kept bitmap, because setImageBitmap
		// leaves the matrix untouched while the size is zero.
		viewWidth = getMeasuredWidth();
		viewHeight = getMeasuredHeight();

		if (bitmap != null) {
			setImageBitmap(bitmap);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// ACTION_MASK strips the pointer index bits, so multi-touch actions match their base
		// constants.
		switch (event.getAction() & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_UP:
		// Lifting any finger ends both modes; a remaining finger does not drag until a new
		// ACTION_DOWN.
		case MotionEvent.ACTION_POINTER_UP:
			mode = MODE_NONE;
			break;
		case MotionEvent.ACTION_DOWN:
			mode = MODE_DRAG;
			startPoint.set(event.getX(), event.getY());
			break;
		case MotionEvent.ACTION_POINTER_DOWN:
			mode = MODE_ZOOM;
			startPoint.set(event.getX(0), event.getY(0));
			otherPoint.set(event.getX(1), event.getY(1));
			// The pivot is fixed when the second finger lands, so the whole pinch scales about
			// that point.
			midPoint(midPoint, event);
			oldDistance = distance(startPoint, otherPoint);
			break;
		case MotionEvent.ACTION_MOVE:
			// Starts from the current matrix, so each move applies only the change since the
			// previous event.
			Matrix matrix = new Matrix();
			matrix.set(getImageMatrix());
			if (mode == MODE_DRAG) {
				// Translates by the movement since the last event, then resets startPoint so the
				// next move is relative again.
				matrix.postTranslate(event.getX() - startPoint.x, event.getY()
						- startPoint.y);
				// Keeps dst in step with the on-screen image, since save relies on it.
				matrix.mapRect(dst, src);
				startPoint.set(event.getX(), event.getY());
			} else if (mode == MODE_ZOOM) {
				// Skips zoom when the fingers started 10 px apart or less, which avoids a huge
				// ratio from a tiny divisor.
				if (oldDistance > 10) {
					startPoint.set(event.getX(0), event.getY(0));
					otherPoint.set(event.getX(1), event.getY(1));
					newDistance = distance(startPoint, otherPoint);
					// Fingers moving from 100 px to 120 px apart give a scale of 1.2, and
					// oldDistance becomes 120 for the next step.
					float scale = (float) (newDistance / oldDistance);
					matrix.postScale(scale, scale, midPoint.x, midPoint.y);
					matrix.mapRect(dst, src);
					oldDistance = newDistance;
				}
			}
			setImageMatrix(matrix);
			break;
		}
		return true;
	}

	public void save() {

		// 1、获取当前的矩阵和截取框的大小
		Matrix matrix = new Matrix();
		matrix.set(getImageMatrix());

		// 正文区域的宽度
		int bodyWidth = 480;

		float scale = viewWidth / bodyWidth;

		// 截取框的宽和高
		scopeWidth = 450 * 1;
		scopeHeight = 500 * 1;

		// 计算正方框在当前屏幕的位置
		float left = (viewWidth - scopeWidth) / 2;
		float top = (viewHeight - scopeHeight) / 2;
		float right = left + scopeWidth;
		float bottom = top + scopeHeight;

		// In a 480x800 view the frame spans left 15 to right 465 and top 150 to bottom 650.
		RectF scope = new RectF(left, top, right, bottom);
		// s is the frame area and o is the on-screen image area.
		double s = area(scope);
		double o = area(dst);

		// Taken only when the whole image lies strictly inside the frame. The matrix is recentred
		// on the view centre and dst remapped, but the matrix is not set back on the view.
		if (o < s && compareScope(scope, dst)) {// 如果图片(原图图片，或则放大后的图片)小于裁剪足框。再移动到中心位置
			middlePoint.set(viewWidth / 2, viewHeight / 2);
			matrix.postTranslate(middlePoint.x - (dst.right + dst.left) / 2f,
					middlePoint.y - (dst.bottom + dst.top) / 2f);
			matrix.mapRect(dst, src);
			// 裁剪图片
			Bitmap bm = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
			Canvas canvas = new Canvas(bm);
			Paint paint = new Paint();
			Rect srcR = new Rect(0, 0, 200, 200);
			Rect desR = new Rect(0, 0, this.bitmap.getWidth(),
					this.bitmap.getHeight());
			canvas.drawBitmap(this.bitmap, srcR, desR, paint);
			canvas.save(Canvas.ALL_SAVE_FLAG);
			canvas.restore();

			// 文件路径
			File imgFile = new File(Environment.getExternalStorageDirectory()
					.toString() + "/" + MyDataActivity.localTempImgFileName);

			FileOutputStream fos = null;
			try {
				fos = new FileOutputStream(imgFile);
				// 压缩文件 图片质量为80
				if (bitmap.compress(Bitmap.CompressFormat.JPEG, 80, fos)) {
					fos.flush();
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				Tools.closeQuietly(fos);
			}

		} else {

			// Clips the frame to the image in dst-local screen coordinates. With dst spanning 0 to
			// 480 and the frame 15 to 465, left1 is 15 and right1 is 465.
			float left1;
			if (scope.left < dst.left) {
				left1 = 0;
			} else {
				left1 = scope.left - dst.left;
			}

			float top1;
			if (scope.top < dst.top) {
				top1 = 0;
			} else {
				top1 = scope.top - dst.top;
			}

			float right1;
			if (dst.right < scope.right) {
				right1 = dst.right - dst.left;
			} else {
				right1 = scope.right - dst.left;
			}

			float bottom1;
			if (dst.bottom < scope.bottom) {
				bottom1 = dst.bottom - dst.top;
			} else {
				bottom1 = scope.bottom - dst.top;
			}

			RectF dst2 = new RectF(left1, top1, right1, bottom1);
			// The on-screen size divided by the bitmap size; a 960 px wide bitmap shown 480 wide
			// gives 0.5.
			float relative = (dst.right - dst.left) / bitmapWidth;

			Log.d("0816", "dst.right - dst.left  " + (dst.right - dst.left));
			Log.d("0816", "bmwidth  " + bitmapWidth);

			// 换算到原图坐标
			RectF dst3 = new RectF(dst2.left / relative, dst2.top / relative,
					dst2.right / relative, dst2.bottom / relative);
			// Truncated to whole bitmap pixels; at 0.5, left1 of 15 becomes 30.
			Rect src = new Rect((int) dst3.left, (int) dst3.top,
					(int) dst3.right, (int) dst3.bottom);

			// 裁剪图片
			Bitmap bm = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
			Canvas canvas = new Canvas(bm);
			Paint paint = new Paint();
			Rect srcR = new Rect(0, 0, 200, 200);
			// The source region is stretched to fill 200 by 200 whatever its aspect ratio.
			canvas.drawBitmap(this.bitmap, src, srcR, paint);

			Log.d("0816", "relative  " + relative);
			Log.d("0816", dst2.toString());
			Log.d("0816", "dst2  " + dst3.toString());

			canvas.save(Canvas.ALL_SAVE_FLAG);
			canvas.restore();

			// 文件路径
			File imgFile = new File(Environment.getExternalStorageDirectory()
					.toString() + "/" + MyDataActivity.localTempImgFileName);
			FileOutputStream fos = null;
			try {
				fos = new FileOutputStream(imgFile);
				// 压缩文件 图片质量为80
				if (bm.compress(Bitmap.CompressFormat.JPEG, 80, fos)) {
					fos.flush();
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				Tools.closeQuietly(fos);
			}

		}
	}

	@Override
	public void setImageBitmap(Bitmap bm) {
		// Only the first bitmap is stored.
		if (bitmap == null) {
			bitmap = bm;
		}
		Log.d("0816", viewWidth+"");
		Log.d("0816", viewHeight+"");
		// Before measurement the size is zero and nothing is displayed; onMeasure calls back here
		// once the size is known.
		if (viewWidth != 0 && viewHeight != 0) {
			super.setImageBitmap(bm);

			// Resets to the identity matrix, so the fit below starts from scratch instead of
			// stacking on an earlier fit.
			setImageMatrix(null);
			Matrix matrix = new Matrix();
			bitmapWidth = bm.getWidth();
			bitmapHeight = bm.getHeight();
			// src and dst are created once and reused on later calls.
			if (src == null) {
				src = new RectF();
				src.set(0, 0, bitmapWidth, bitmapHeight);
				dst = new RectF(src);
			}
			matrix.set(getImageMatrix());
			showWidth = bitmapWidth;
			showHeight = bitmapHeight;
			// Shrinks only: wider bitmaps are scaled to the view width, and narrower ones keep
			// their size. For 960 by 1280 in a 480 by 800 view the scale is 0.5, giving 480 by 640
			// shown.
			if (bitmapWidth > viewWidth) {
				float scale = (float) viewWidth / bitmapWidth;
				matrix.postScale(scale, scale);
				matrix.mapRect(dst, src);
				showWidth = viewWidth;
				showHeight = (int) (scale * bitmapHeight);
			}
			// Centres the shown image; in the 480 by 800 example above, y is (800 - 640) / 2 = 80.
			float x = (viewWidth - showWidth) / 2.0f;
			float y = (viewHeight - showHeight) / 2.0f;
			matrix.postTranslate(x, y);
			Log.d("0816", x+","+y);
			// Maps src through the full scale and translation, so dst holds the final on-screen
			// bounds.
			matrix.mapRect(dst, src);

			Log.d("0816", "!!"+src.toString());
			Log.d("0816", "!!"+dst.toString());
			
			setImageMatrix(matrix);
		}
	}
}
