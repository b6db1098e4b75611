package cn.cydatix.t.components;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.view.ViewGroup;
import android.widget.ImageView;

/**
 * 自由支持旋转、放大、移动的相册列表项
 */
public class XiangeFreeItemView extends ImageView {
	/**
	 * startX and startY are fractions of the layout width and height. startScale is the fraction
	 * of the layout width the image should span.
	 */
	private float startX, startY, startScale, startDegrees;  //初始位置信息 startDegrees 初始旋转角度
	/**
	 * 矩阵
	 */
	private Matrix matrix;
	private RectF src, dst;  //src为图片原始的宽高矩形，dst为变换后的位置矩形
	private int left, top, right, bottom;  //布局的左、上、右、下位置
	private boolean inited;  //是否已经初始化
	
	@SuppressWarnings("deprecation")
	public XiangeFreeItemView(Context context) {
		super(context);
		setScaleType(ScaleType.MATRIX); //需要自己矩阵做动画
		setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
		matrix = new Matrix();  //初始化矩阵
		src = new RectF();
		dst = new RectF();
	}
	
	/**
	 * 根据初始参数设置在布局中的位置
	 * @param left 左边界
	 * @param top 上边界
	 * @param right 右边界
	 * @param bottom 下边界
	 */
	private void setLocation(int left, int top, int right, int bottom) {
		int pw = right - left;  //布局宽
		int ph = bottom - top;
		// A zero-sized layout is skipped, which also avoids a zero scale.
		if(pw == 0 || ph == 0) return;
		float sx = startX * pw;
		float sy = startY * ph;
		// For example, a 480px layout, startScale 0.5 and a 240px-wide bitmap give sc = 1, so the
		// image spans 240px, half the layout.
		float sc = startScale*pw/src.width();  //缩放
		float degree = startDegrees;  //旋转的角度
		// Scale first, then rotate about the scaled image's centre, then translate by pixels so
		// the offset is not scaled. The image matrix is reset first so that each layout starts
		// from the untransformed image.
		matrix.reset();
		setImageMatrix(matrix);
		dst.set(src);
		scale(sc);
		rotate(degree, dst.centerX(), dst.centerY());
		translate(sx, sy);   //移动
	}
	
	/**
	 * 获取自定义相册宽度
	 * @return
	 */
	public int getViewWidth() {
		return right - left;
	}

	/**
	 * 初始化自定义相册在布局中的位置
	 * @param startX
	 * @param startY
	 * @param startScale
	 * @param startDegrees
	 */
	public void initLocation(float startX, float startY, float startScale, float startDegrees) {
		this.startX = startX;
		this.startY = startY;
		this.startScale = startScale;
		this.startDegrees = startDegrees;
		inited = true;
		// If layout has not happened yet, onLayout applies the position once it does.
		if(right-left>0 && bottom-top>0) setLocation(left, top, right, bottom);  //已经布局过，直接定位
	}
	
	/**
	 * 判断点是否在图片区域内
	 * @return
	 */
	public boolean isInside(float x, float y) {
		// dst is the axis-aligned bounds of the transformed image, so after a rotation its corner
		// areas outside the picture still count as inside.
		return dst.contains(x, y);  //dst是图片当前的位置矩形，检测xy点是否在图片上
	}
	
	/**
	 * 布局时记录位置，已初始化则重新定位
	 */
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		left = l;
		top = t;
		right = r;
		bottom = b;
		
		if(inited){
			setLocation(l, t, r, b);
		}
	}
	
	/**
	 * 旋转
	 * @param degrees
	 */
	public void rotate(float degrees) {
		// Each transform post-multiplies the current image matrix and then recomputes dst, so
		// isInside matches what is drawn.
		matrix.set(getImageMatrix());  //赋值
		matrix.postRotate(degrees);   //旋转后
		setImageMatrix(matrix);      //设置当前图片矩阵
		matrix.mapRect(dst, src);   //根据原始宽高矩形src计算变换后的位置矩形dst
	}

	/**
	 * 旋转
	 * @param degrees
	 * @param px
	 * @param py
	 */
	public void rotate(float degrees, float px, float py) {
		matrix.set(getImageMatrix());   //设置
		matrix.postRotate(degrees, px, py);  //绕(px, py)旋转
		setImageMatrix(matrix);       //矩阵设置到图片
		matrix.mapRect(dst, src);     //根据原始宽高矩形src计算变换后的位置矩形dst
	}

	/**
	 * 缩放
	 * @param sc
	 */
	public void scale(float sc) {
		matrix.set(getImageMatrix());  //同上解释
		matrix.postScale(sc, sc);  //x y方向 缩放 百分比例，即从原大小的百分之多少
		setImageMatrix(matrix);   //同上解释
		matrix.mapRect(dst, src);   //同上解释
	}

	/**
	 * 缩放
	 * @param sc
	 * @param px
	 * @param py
	 */
	public void scale(float sc, float px, float py) {
		matrix.set(getImageMatrix());    //同上解释
		matrix.postScale(sc, sc, px, py);  //同上解释
		setImageMatrix(matrix);    //同上解释
		matrix.mapRect(dst, src);    //同上解释
	}
	
	/**
	 * 设置图片，并初始化src和dst矩形
	 */
	@Override
	public void setImageBitmap(Bitmap bitmap) {
		super.setImageBitmap(bitmap);
		if(bitmap !=null && !bitmap.isRecycled()){
			// A null or recycled bitmap leaves src and dst unchanged.
			src.set(0, 0, bitmap.getWidth(), bitmap.getHeight());  //保存原始宽高
			dst.set(0, 0, bitmap.getWidth(), bitmap.getHeight());  //初始时dst与src相同，dst随变换而变化
		}
	}
	
	/**
	 * 移动
	 * @param dx
	 * @param dy
	 */
	public void translate(float dx, float dy) {
		matrix.set(getImageMatrix());  //同上
		matrix.postTranslate(dx, dy);   //当前图片移动到 新的坐标
		setImageMatrix(matrix);    //同上
		matrix.mapRect(dst, src);    //同上
	}
}
