/*
 * Lets the user position a bitmap behind a fixed 3:4 crop frame and saves the framed part as a
 * JPEG. onLayout sizes the frame to the view width less padding and centres it vertically;
 * redrawBitmap scales the bitmap once so it covers the frame. Touches pan and pinch-zoom by
 * posting transforms onto the current image matrix, and each change maps src through it into dst,
 * so dst always holds the bitmap's on-screen rectangle. On release the image is scaled up or
 * shifted so it covers the frame again, and drawCrop maps the frame back into bitmap pixels
 * through dst.
 */
package cn.cydatix.t.components;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Region;
import android.util.AttributeSet;
import android.util.FloatMath;
import android.view.MotionEvent;
import android.widget.ImageView;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class ImageCropView extends ImageView {

	private static final int MODE_NONE = 0;
	private static final int MODE_DRAG = 1;
	private static final int MODE_ZOOM = 2;
	private int mode= MODE_NONE;
	/**
	 * Horizontal inset of the frame in pixels; also the x position where the fitted image starts.
	 */
	private int padding = 5;
	private Paint paint;
	private Rect clipRect;// 裁剪区域
	private Rect overlayRect;// 覆盖区域
	/**
	 * Frame size, with height set to 4/3 of the width, and its top edge.
	 */
	private int drawWidth;
	private int drawHeight;
	private int drawTop;
	/**
	 * src is the bitmap's own rectangle; dst is src mapped through the image matrix after every
	 * change.
	 */
	private RectF src, dst;
	private float oldDist;
	private PointF mid = new PointF();
	private Bitmap bitmap;//原始图
	/**
	 * Product of the pinch ratios since the bitmap was set; zooming in stops at 5.
	 */
	private float currentScale = 1 ;//当前的缩放倍数
	private float scale;//缩放倍数
	private float mLastX;//用来判断X,Y轴移动
	private float mLastY;//用来判断X,Y轴移动
	/**
	 * Keeps later layout passes from resetting the user's position; setImageBitmap clears it.
	 */
	private boolean inited;//图片是否已经缩放完毕
	/**
	 * 0 means fitted to the frame width, 1 means fitted to the frame height; the release check
	 * uses it to pick the axis it tests.
	 */
	private int bitmapState;//图片的状态
	public ImageCropView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setScaleType(ScaleType.MATRIX);
		paint = new Paint();
		clipRect = new Rect();
		overlayRect = new Rect();
		src = new RectF();
		dst = new RectF();
	}

	//获取两点的中点
	private void midPoint(PointF point, MotionEvent event) {
		float x = event.getX(0) + event.getX(1);
		float y = event.getY(0) + event.getY(1);
		point.set(x / 2, y / 2);
	}
	//重绘图片位置
	private void redrawBitmap() {
		// Waits until both a layout and a bitmap exist; whichever comes last does the fit.
		if(drawWidth==0 || bitmap==null || inited)
			return;
		//重置图片的状态
		bitmapState = 0;
		src.set(0, 0, bitmap.getWidth(), bitmap.getHeight());//原始图片的尺寸
		inited=true;//图片缩放完毕
		int x = padding;//裁剪区域左边距
		// Scales to the frame width unless the bitmap is relatively wider than the frame, then to
		// its height, so the image covers the frame. Example: frame 1080x1440 (0.75) and bitmap
		// 2000x1000 (2.0) give scale 1440/1000=1.44, i.e. 2880x1440.
		float scale = (float)drawWidth / bitmap.getWidth();
		if((float)bitmap.getWidth()/bitmap.getHeight()>=(float)drawWidth/drawHeight)//图片的宽高比大于可移动区域的宽高比
		{
			bitmapState=1;
			scale = (float)drawHeight / bitmap.getHeight();
		}
		int y =clipRect.top;//裁剪区域顶部
		// The copy is reset, so only the new scale and translation remain; the first mapRect
		// result is replaced by the second.
		Matrix matrix = new Matrix(getImageMatrix());
		matrix.reset();
		matrix.postScale(scale, scale, 0,0);
		matrix.mapRect(dst,src);
		// Puts the image's top-left corner on the frame's top-left corner.
		matrix.postTranslate(x, y);
		matrix.mapRect(dst, src);
		setImageMatrix(matrix);
	}
	//裁剪图片
	public void drawCrop(Bitmap bitmap, String savePath) {
		/* 源图片缩放倍数 */
		float scale = dst.width() / bitmap.getWidth();
		//以左上角的点为中心
		float nLeft = (-dst.left + padding)/scale;//相对于源图片的坐标
		// Converts the frame's top-left corner to bitmap pixels; dst.left -200, padding 5 and
		// scale 1.44 give nLeft=205/1.44≈142.4. The bitmap passed in must be the one shown, since
		// scale comes from its width.
		float nTop = (-dst.top + drawTop)/scale;
		// Frame size in bitmap pixels: 1080/1.44=750 and 1440/1.44=1000.
		float dSize = clipRect.width() / scale;//在源图片上裁剪区域的大小
		float dHeight = clipRect.height() / scale;
		// The output is always 640x853, close to 640*4/3, and the cropped region is stretched into
		// it.
		Bitmap tempBitmap = Bitmap.createBitmap(640, 853,
				Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(tempBitmap);
		// hight is the right edge and top the bottom edge of the source rectangle, both truncated
		// to int.
		int hight = (int) (dSize+nLeft);
		int top = (int) (nTop+dHeight);
		canvas.drawBitmap(bitmap,new Rect((int)nLeft,(int)nTop,hight,top),
		new RectF(0, 0, 640, 853),
		/* draw参数三为draw结果输出的一个矩形区域,注意这里。起始位置为(0,0)是绘制的起始位置，那么可以想象bottom,right为图片的高和宽*/
		paint);
		canvas.save(Canvas.ALL_SAVE_FLAG);
		canvas.restore();
		FileOutputStream stream;
		// Errors are only printed; the caller gets no signal that the file was not written.
		try {
			stream = new FileOutputStream(savePath);
			tempBitmap.compress(Bitmap.CompressFormat.JPEG, 90, stream);
			stream.flush();
			stream.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}


	/**
	 * super draws the image, then everything outside the frame is dimmed with half-transparent
	 * black and the frame gets a 10 px white outline.
	 */
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		canvas.save();
		canvas.clipRect(clipRect, Region.Op.DIFFERENCE);
		paint.setColor(Color.argb(125, 0,0,0));
		paint.setStyle(Paint.Style.FILL);
		canvas.drawRect(overlayRect, paint);
		canvas.restore();
		canvas.save();
		paint.setColor(Color.WHITE);
		paint.setStrokeWidth(10);
		paint.setStyle(Paint.Style.STROKE);
		canvas.drawRect(clipRect, paint);
		canvas.restore();
	}

	/**
	 * Example: view 1090x1800 gives drawWidth 1080, drawHeight 1440 and drawTop (1800-1440)/2=180.
	 */
	@Override
	protected void onLayout(boolean changed, int left, int top, int right,
			int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		drawWidth = getMeasuredWidth() - padding * 2;
		drawHeight = drawWidth*4/3;
		drawTop = (getMeasuredHeight() - drawHeight) / 2;
		clipRect.set(padding,drawTop,padding + drawWidth,drawTop + drawHeight);
		overlayRect.set(0, 0, getMeasuredWidth(), getMeasuredHeight());
		redrawBitmap();//初始化图片位置
	}  
	@Override  
	public boolean onTouchEvent(MotionEvent event) {
		// Down events that touch a screen edge are refused, so the gesture is not tracked.
		if (event.getAction() == MotionEvent.ACTION_DOWN && event.getEdgeFlags() != 0) {
			return false;
		}
		switch (event.getAction() & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN:
			mLastX = event.getX();
			mLastY = event.getY();
			mode = MODE_DRAG;
			break;
		case MotionEvent.ACTION_POINTER_DOWN:
			oldDist = spacing(event);
			if (oldDist > 10f) {
				midPoint(mid, event);
				mode = MODE_ZOOM;
			}
			break;
		case MotionEvent.ACTION_MOVE:
			if (mode == MODE_DRAG) { // 平移
				float curX = event.getX();
				float curY = event.getY();
				float offsetX =curX-mLastX;
				float offsetY = curY-mLastY;
				Matrix matrix = new Matrix(getImageMatrix());
				matrix.postTranslate(offsetX, offsetY);
				matrix.mapRect(dst, src);
				setImageMatrix(matrix);
				mLastX = curX;
				mLastY = curY;
			} else if (mode == MODE_ZOOM) {
				/* 图片缩放 */
				float newDist = spacing(event);
				if (newDist > 10f) {
					scale = newDist / oldDist;
					if (scale > 1.0f) {
						// At currentScale 4, a ratio of 1.5 would reach 6, so it is cut to 1.25
						// and currentScale becomes 5. At 5, zoom-in moves are ignored and oldDist
						// is left as it was.
						if ((currentScale) < 5) {
							if (currentScale * scale > 5) {
								scale = 5/(currentScale);
								currentScale = 5;
							} else {
								currentScale *= scale;
							}
							Matrix matrix = new Matrix(getImageMatrix());
							matrix.postScale(scale, scale, mid.x, mid.y);
							matrix.mapRect(dst, src);
							oldDist = newDist;
							setImageMatrix(matrix);
						}
					} else {
						// Zooming out has no limit here; the release handling restores the size
						// needed to cover the frame.
						currentScale *= scale;
						Matrix matrix = new Matrix(getImageMatrix());
						matrix.postScale(scale, scale, mid.x, mid.y);
						matrix.mapRect(dst, src);
						oldDist = newDist;
						setImageMatrix(matrix);
					}
				}
			}
			break;
		// There is no break, so execution continues into the ACTION_POINTER_UP case, whose last
		// step resets mode.
		case MotionEvent.ACTION_UP:
			if(mode==MODE_DRAG)
			{
				//手势抬起时需要check是否越出边界处
				translateFormat();
			}
		case MotionEvent.ACTION_POINTER_UP:
			// After a pinch, an image smaller than the frame on its fitted axis is scaled back
			// about the pinch midpoint; a width of 900 against a frame of 1080 gives 1.2. Lifting
			// one of two fingers sets mode to none, so the remaining finger does not drag.
			if(mode==MODE_ZOOM)
			{
				//缩放后需要重新调整当前面板的样式
				Matrix matrix = new Matrix(getImageMatrix());
				float scale=1.0f;
				if(bitmapState==0)
				{
					//水平位置的时候
					if (dst.width() < clipRect.width()) 
						scale = clipRect.width() / dst.width();
				}
				else if(bitmapState==1)
				{
					//垂直位置的时候
					if (dst.height() < clipRect.height()) 
						scale = clipRect.height() / dst.height();
				}
				currentScale *= scale;
				matrix.postScale(scale, scale, mid.x, mid.y);
				matrix.mapRect(dst, src);
				setImageMatrix(matrix);	
				translateFormat();
			}
			mode=MODE_NONE;
			break;
		}
		return true;
	}

	/**
	 * Moves the image so it covers the frame. Every edge is checked against clipRect.
	 */
	private void translateFormat() {
		// On each axis at most one edge is aligned: the near edge first, and the far edge only
		// when the near one is already outside the frame.
		float offsetX = 0;
		float offsetY = 0;
		Matrix matrix = new Matrix(getImageMatrix());
		if (dst.left > clipRect.left) {
			offsetX = clipRect.left - dst.left;
		} else if (dst.right < clipRect.right) {
			offsetX = clipRect.right - dst.right;
		}
		if (dst.top > clipRect.top) {
			offsetY = clipRect.top - dst.top;
		} else if (dst.bottom < clipRect.bottom) {
			offsetY = clipRect.bottom - dst.bottom;
		}
		matrix.postTranslate(offsetX, offsetY);
		matrix.mapRect(dst, src);
		setImageMatrix(matrix);
	}

	//两点的距离
	@SuppressLint("FloatMath")
	private float spacing(MotionEvent event) {
		float x = event.getX(0) - event.getX(1);
		float y = event.getY(0) - event.getY(1);
		return FloatMath.sqrt(x * x + y * y);
	}
	//设置源图片
	//重写setImageBitmap的方法
	@Override
	public void setImageBitmap(Bitmap bitmap) {
		// super runs first so ImageView holds the drawable; inited is cleared so redrawBitmap fits
		// the new bitmap once layout exists.
		super.setImageBitmap(bitmap);
		inited = false;
		currentScale = 1;
		this.bitmap = bitmap;
		redrawBitmap();//初始化图片的位置
	}
}
