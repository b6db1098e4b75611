/*
 * Lets the user arrange the selected pictures freely. Each selected path becomes a child item view
 * placed from the preset fractions. A touch picks the topmost child under the finger and brings it
 * to the front, then drags it with one finger or scales and rotates it about the two-finger
 * midpoint. Every child is laid out over the whole view, so touch coordinates go straight to the
 * child's transform methods. createXiangeImage redraws the children in child order over a
 * background, so the last touched picture ends on top.
 */
package cn.cydatix.t.components;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.FloatMath;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;

public class XiangeFreeView extends ViewGroup {

//	初始宽度、旋转角度及左、上的比例
	private float[] initWidths = {0.45625f,0.30625f,0.345f,0.345f,0.405f};
	private float[] initRotates = {-30f,35f,-55f,25f,25f};
	private float[] initXes = {0.100625f,0.652625f,0.152625f,0.602625f,0.502625f};
	private float[] initYes = {0.100417f,0.100417f,0.530417f,0.380417f,0.650417f};

	
	
	private boolean inited;
	
	
	
	public XiangeFreeView(Context context) {
		super(context);
		setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT));
	}

	public XiangeFreeView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	private static final int MODE_NONE = 0;// 无
	private static final int MODE_DRAG = 1;// 拖动模式
	private static final int MODE_ZOOM = 2;// 缩放模式
	private PointF startPoint = new PointF();// 开始点
	private PointF mid = new PointF();
	private float oldDist;
	private int mode;
	private float scale;
	private XiangeFreeItemView selectedView;
	private PointF point1 = new PointF();
	private PointF point2 = new PointF();

	/**
	 * Walks children from last to first, the reverse of drawing order, so the topmost hit wins.
	 * Untagged children and tags ending in "_bg" are skipped, and the result is null when nothing
	 * is hit.
	 */
	private View getCurrentFocusView(float x, float y) {
		View tempView = null;
		if (getChildCount() > 0) {
			for (int i = getChildCount() - 1; i >= 0; i--) {
				XiangeFreeItemView view = (XiangeFreeItemView) getChildAt(i);
				if (view.getTag() != null
						&& !view.getTag().toString().endsWith("_bg")) {
					if (view.isInside(x, y)) {
						tempView = view;
						break;
					}
				}
			}
		}
		return tempView;
	}

	/**
	 * Picture i takes the i-th entry of each preset array. Its path becomes the tag that hit
	 * testing and createXiangeImage use to find the bitmap.
	 */
	private void initEntity(HashMap<String, Bitmap> map) {
		XiangceSelectedEntity entity = XiangceSelectedEntity.getInstance();
		if(entity != null && map != null){
			if(entity.selecteds != null && entity.selecteds.size()>0){
				for (int i = 0;i<entity.selecteds.size();i++){
					XiangeFreeItemView view = new XiangeFreeItemView(getContext());
					view.setImageBitmap(map.get(entity.selecteds.get(i).path));
					view.initLocation(initXes[i], initYes[i], initWidths[i], initRotates[i]);
					view.setTag(entity.selecteds.get(i).path);
					addView(view);
				}
			}
		}
		inited = true;
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		for (int i = 0; i < getChildCount(); i++) {
			getChildAt(i).layout(0, 0, getMeasuredWidth(), getMeasuredHeight());
		}
	}

	private void midPoint(PointF point, MotionEvent event) {
		float x = event.getX(0) + event.getX(1);
		float y = event.getY(0) + event.getY(1);
		point.set(x / 2, y / 2);
	}

	/**
	 * Returns 0 unless exactly two pointers are down; pointers at (0,0) and (30,40) give 50.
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
	 * Gives the angle between the current pointer line and the line saved in point1/point2, using
	 * tan = (k1 - k2) / (1 + k1*k2). Example: saved (0,0),(100,0) gives k2 = 0, and now
	 * (0,0),(100,100) gives k1 = 1, so the result is 45 degrees. Equal x values can make the
	 * result NaN, which the caller skips.
	 */
	public float computeDegree(MotionEvent event) {
		float tran_x = event.getX(1) - event.getX(0);
		float tran_y = event.getY(1) - event.getY(0);
		float degrees = 0;
		// 弧度求法
		float k1 = tran_y / tran_x;// 斜率
		float k2 = 0;
		k2 = (point2.y - point1.y) / (point2.x - point1.x);// 利用两（一）点式来计算出直线2的斜率
		float tanr = (k1 - k2) / (1 + k1 * k2);// 带进两直线夹角公式中
		float r = (float) Math.atan(tanr);// 得到的为弧度
		degrees = (float) Math.toDegrees(r);
		return degrees;

	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction() & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN: {
			// bringToFront moves the hit child to the end of the child list, so it is drawn on top
			// and tested first next time.
			startPoint = new PointF(event.getX(), event.getY());
			selectedView = (XiangeFreeItemView) getCurrentFocusView(
					startPoint.x, startPoint.y);
			if (selectedView != null) {
				selectedView.bringToFront();
			}
			mode = MODE_DRAG;
			break;
		}
		case MotionEvent.ACTION_POINTER_DOWN: {
			startPoint = new PointF(event.getX(0), event.getY(0));
			selectedView = (XiangeFreeItemView) getCurrentFocusView(
					startPoint.x, startPoint.y);
			// The first finger takes priority; the second is tried only if the first hit nothing.
			if (selectedView == null) {
				selectedView = (XiangeFreeItemView) getCurrentFocusView(
						event.getX(1), event.getY(1));
			}
			if (selectedView != null) {
				selectedView.bringToFront();
			}
			point1.set(event.getX(0), event.getY(0));
			point2.set(event.getX(1), event.getY(1));
			oldDist = spacing(event);
			// When the fingers are 10 pixels apart or less, the mode is left unchanged. mid is
			// fixed here as the pivot for the rest of the gesture.
			if (oldDist > 10) {
				midPoint(mid, event);
				mode = MODE_ZOOM;
			}
			break;
		}
		case MotionEvent.ACTION_MOVE: {
			if (selectedView != null) {
				if (mode == MODE_DRAG) {
					float x = event.getX();
					float y = event.getY();
					float relX = x - startPoint.x;
					float relY = y - startPoint.y;
					selectedView.translate(relX, relY);
					// startPoint follows the finger, so translate gets only the step since the
					// last move.
					startPoint.x = x;
					startPoint.y = y;
				} else if (mode == MODE_ZOOM) {
					float newDist = spacing(event);
					if (newDist > 10) {
						// The ratio is per event, since oldDist advances on each move: 100 to 120
						// gives 1.2. Steps of 0.4 or less, or above 2, are not applied, yet
						// oldDist still advances.
						scale = newDist / oldDist;
						if (scale > 0.4f && scale <= 2) {
							selectedView.scale(scale, mid.x, mid.y);
						}
						oldDist = newDist;
						float degree = computeDegree(event);
						if (!Float.isNaN(degree)) {
							selectedView.rotate(degree, mid.x, mid.y);
						}
						// Saved as the reference for the next computeDegree call, so each rotation
						// is incremental.
						point1.set(event.getX(0), event.getY(0));
						point2.set(event.getX(1), event.getY(1));
					}
				}
			}
			break;
		}
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_POINTER_UP: {
			// Lifting any finger ends the gesture; a remaining finger does nothing until the next
			// ACTION_DOWN.
			mode = MODE_NONE;
			break;
		}
		}
		return true;
	}

	/**
	 * Draws the background stretched over the output, then each child's bitmap, found in bmps by
	 * its tag. Each bitmap goes through the child's image matrix, scaled from view width to output
	 * width; a view 320 wide gives scale 2. File errors are only printed.
	 */
	public void createXiangeImage(String outPath, HashMap<String, Bitmap> bmps,int bg) {
		// 生成目标图片
		Paint p = new Paint();
		p.setAntiAlias(true);
		// (int)(640 / 0.75) = 853, the same 3:4 shape that XiangeLayout gives its children.
		Bitmap target_bmp = Bitmap.createBitmap(640, 853, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(target_bmp);// 将背景图画在上面
		Bitmap bm = BitmapFactory.decodeResource(getResources(),
				bg);
		canvas.drawBitmap(bm, new Rect(0, 0, bm.getWidth(), bm.getHeight()),
				new RectF(0, 0, target_bmp.getWidth(), target_bmp.getHeight()), p);
		bm.recycle();
		Matrix matrix = new Matrix();
		for (int i = 0; i < getChildCount(); i++) {
			XiangeFreeItemView view = (XiangeFreeItemView) getChildAt(i);
			float scale = (float)target_bmp.getWidth() / view.getViewWidth() ;
			matrix.set(view.getImageMatrix());
			matrix.postScale(scale, scale);
			canvas.drawBitmap(bmps.get(view.getTag().toString()), matrix, p);
		}
		// 保存画布状态
		canvas.save(Canvas.ALL_SAVE_FLAG);
		canvas.restore();// 恢复画布状态
		try {
			FileOutputStream ostream = new FileOutputStream(outPath);// 输出到outPath指定的路径
			// target_bmp保存的时候的一些配置
			target_bmp.compress(Bitmap.CompressFormat.JPEG, 90, ostream);
			ostream.flush();
			ostream.close();
		} catch (FileNotFoundException e1) {
			e1.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

	}

	public boolean isInited() {
		return inited;
	}

	public void setImageEntitys(HashMap<String, Bitmap> map) {
		initEntity(map);
	}

}
