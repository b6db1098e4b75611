/*
 * Shows one bitmap on a translucent SurfaceView, first fitted to the view's width and centred
 * vertically, then panned by one finger and scaled by a two-finger pinch or by zoomIn/zoomOut. A
 * loadBitmap overload decodes or copies the image into mSrcBmp, initDstStatus computes the
 * destination rectangle mImageRect and the zoom limits, and draw blits the whole bitmap into
 * mImageRect. Every gesture edits mImageRect in place and then calls draw, while mLastRect holds
 * the rectangle from before a zoom step so changeRect can keep the screen centre over the same
 * image point. surfaceChanged supplies the screen size, and a load made before it is re-fitted
 * once the size arrives.
 */
package cn.cydatix.t.components;

import android.app.Activity;
import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.FloatMath;
import android.util.Log;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.io.InputStream;

/**
 * Of the SurfaceHolder callbacks, only surfaceChanged does any work.
 */
public class ExTouchImage extends SurfaceView implements SurfaceHolder.Callback{

	// 滑动速率
	private static final float MOVE_RATE = 0.3f;
	
	// 上次双指位置
	private float mTouchDownPointX1 = 0;
	/**
	 * Positions of pointers 0 and 1 at the previous pinch step; doScale reads them as the old
	 * distance before overwriting them, and pointer-up zeroes them.
	 */
	private float mTouchDownPointY1 = 0;
	private float mTouchDownPointX2 = 0;
	private float mTouchDownPointY2 = 0;
	
	// 触屏时候的位置
	private float mMoveStartX;
	/**
	 * Reset to the current finger after each move, so doMove always works with the delta from the
	 * previous event.
	 */
	private float mMoveStartY;
		
	// 屏幕宽度、高度
	private float mScreenWidth;
	private float mScreenHeight;
	
	/**
	 * Destination rectangle in view coordinates into which the whole bitmap is stretched; pan,
	 * zoom and fit all change it.
	 */
	private RectF mImageRect = new RectF();
	/**
	 * Copy of mImageRect taken just before a zoom step; its width is the divisor of the ratio in
	 * changeRect.
	 */
	private RectF mLastRect = new RectF();
	
	// 位图原始大小矩形
	private Rect mSrcBmpRect;
	
	// 位图放大最大值
	private float mBmpMaxW;
	/**
	 * Set by initDstStatus to twice the bitmap size, but never below the fit-to-width size.
	 */
	private float mBmpMaxH;
	
	// 提供对点、线、矩形图形和文本的渲染的类，称作“画笔”
	private Paint mPaint;
	
	// 原始位图
	private Bitmap mSrcBmp = null;
	/**
	 * 0 resource, 1 asset, 2 private copy of a caller's bitmap; finalize recycles the bitmap only
	 * for 2 or 3.
	 */
	private int mBmpType = 0;
		
	// 图片是否加载完成
	private boolean mIsInit = false;
	/**
	 * draw paints the bitmap only when mIsInit (surface size known) and this flag are both true.
	 */
	private boolean mIsLoadPic = false;
	/**
	 * True from a second finger down until any pointer-up, and selects doScale over doMove.
	 */
	private boolean mIsScale = false;
	
	private SurfaceHolder mSurfaceHolder = null;
	
	// 上下文
	private Context mContext;
	
	public ExTouchImage(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		init(context);
	}
	
	public ExTouchImage(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		init(context);
	}
	
	public ExTouchImage(Context context)
	{
		super(context);
		init(context);
	}
	
	private void init(Context context)
	{
		mContext = context;
		
		// 设置画布，背景透明
		mSurfaceHolder = this.getHolder();
		// A translucent format, together with the clear-then-tint in draw, lets whatever lies
		// behind the surface show through the tint.
		mSurfaceHolder.setFormat(PixelFormat.TRANSLUCENT);
		// 设置回调接口
		mSurfaceHolder.addCallback(this);
		
		// 设置Surface不在最上层显示
		this.setZOrderOnTop(false);
		
		// 启用抗锯齿
		mPaint = new Paint();
		mPaint.setStyle(Paint.Style.FILL);
		mPaint.setAntiAlias(true);
		
		// 取得触屏事件
		this.setFocusable(true);
        this.setFocusableInTouchMode(true);
        this.requestFocus();
	}
	
	@Override
	public void surfaceChanged( 
			SurfaceHolder holder,
			int format, 
			int width, 
			int height ) 
	{
		// Each size change re-fits a loaded image, which discards any current zoom or pan.
		mScreenWidth = width;
		mScreenHeight = height;
		
		mIsInit = true;
		if ( mIsLoadPic )
			initDstStatus();
		draw();
	}
	
	@Override
	public void surfaceCreated( SurfaceHolder holder )
	{
		
	}
	
	@Override
	public void surfaceDestroyed( SurfaceHolder holder )
	{
	}
	
	/*
	 * 从资源中装载位图
	 */
	public void loadBitmap( int resourceID )
	{
		mBmpType = 0;
		// The context must be an Activity, otherwise this cast throws ClassCastException.
		Activity activity = (Activity) mContext;
		mSrcBmp = BitmapFactory.decodeResource(activity.getResources(), resourceID);
		mIsLoadPic = true;
		// 源大小
		mSrcBmpRect = new Rect( 0, 0, mSrcBmp.getWidth(), mSrcBmp.getHeight() );
		initDstStatus();
	}
	
	/*
	 * 从assets中装载
	 */
	public void loadBitmap( String filename )
	{
		mBmpType = 1;
		Activity activity = (Activity) mContext;
		try
		{
			AssetManager am = activity.getAssets();
			// Opens a path relative to the app's assets folder.
			InputStream is = am.open( filename );
			mSrcBmp = BitmapFactory.decodeStream( is );
			is.close();
			mIsLoadPic = true;
			// 源大小
			mSrcBmpRect = new Rect( 0, 0, mSrcBmp.getWidth(), mSrcBmp.getHeight() );
		}
		catch( Exception e )
		{
			ExTouchImage.LOG( LOGERROR, "Catch Exception in loadBitmap : ", e.getMessage() );
			// If decodeStream returned null, getWidth threw and mSrcBmp is null, so drawing is
			// turned off. If open threw, the previous bitmap and flag stay as they were, and
			// initDstStatus is skipped by the return.
			if ( mSrcBmp == null )
				mIsLoadPic = false;
			return;
		}
		initDstStatus();
	}
	
	/*
	 * 加载位图
	 */
	public void loadBitmap( Bitmap bmp )
	{
		mBmpType = 2;
		// createBitmap over the full area can return the same instance. The copy then gives the
		// view its own bitmap, so recycling in finalize never touches the caller's object. A null
		// config falls back to ARGB_8888.
		mSrcBmp = Bitmap.createBitmap( bmp, 0, 0, bmp.getWidth(), bmp.getHeight() );
		if ( mSrcBmp == bmp )
			mSrcBmp = bmp.copy( bmp.getConfig() != null ? bmp.getConfig() : Bitmap.Config.ARGB_8888, false );
		mIsLoadPic = true;
		// 源大小
		mSrcBmpRect = new Rect( 0, 0, mSrcBmp.getWidth(), mSrcBmp.getHeight() );
		initDstStatus();
	}
	
	/*
	 * 放大按钮
	 */
	public void zoomIn()
	{
		// Each call grows the width by 4%, which is within the 10% step limit that zoom enforces.
		zoom( 0.04f );
	}
	
	/*
	 * 缩小按钮
	 */
	public void zoomOut()
	{
		zoom( -0.04f );
	}
	
	/*
	 * 放大缩小操作
	 */
	private void zoom( float rate )
	{
		// 屏幕中心相对图片的位置
		float x = mScreenWidth / 2 - mImageRect.left;
		// Offset of the screen centre from the image's left and top edges before resizing. Only x
		// is used to reposition the image.
		float y = mScreenHeight / 2 - mImageRect.top;
		
		// Snapshot taken before resizing, so changeRect can compare the new width with the old
		// one.
		mLastRect.left = mImageRect.left;
		mLastRect.right = mImageRect.right;
		mLastRect.top = mImageRect.top;
		mLastRect.bottom = mImageRect.bottom;
		
		Log.v( "RATE", String.valueOf( rate ) );
		
		// Rejects zero steps and any step over 10%.
		if ( Float.isInfinite( rate ) || ( Math.abs( rate ) > 0.1 ) ||
				rate == 0 )
			return;
		
		// 位图尺寸已经改变
		float w = mImageRect.right - mImageRect.left;
		float h = mImageRect.bottom - mImageRect.top;
		// Example: w 1080 and rate 0.04 give 1123.2.
		w = ( 1 + rate ) * w;
		h = ( 1 + rate ) * h;
		
		// Shrinking below the screen width snaps back to the fit. initDstStatus also copies the
		// fit into mLastRect, so changeRect sees a width equal to the screen and leaves the
		// rectangle unchanged.
		if ( w < mScreenWidth )
		{
			initDstStatus();
			// 变换矩形
			changeRect( x, y );
			draw();
		}
		else if ( w > mBmpMaxW )
		{
			// Clamped to the maximum size and centred. The vertical position is recentred on every
			// zoom step.
			mImageRect.left =  mScreenWidth / 2 - mBmpMaxW / 2;
			mImageRect.right = mScreenWidth / 2 + mBmpMaxW / 2;
			mImageRect.top = mScreenHeight / 2 - mBmpMaxH / 2;
			mImageRect.bottom = mScreenHeight / 2 + mBmpMaxH / 2;
			
			// 变换矩形
			changeRect( x, y );
			
			draw();
		}
		else
		{
			// Centred at the new size; changeRect then shifts it horizontally.
			mImageRect.left =  mScreenWidth / 2 - w / 2;
			mImageRect.right = mScreenWidth / 2 + w / 2;
			mImageRect.top = mScreenHeight / 2 - h / 2;
			mImageRect.bottom = mScreenHeight / 2 + h / 2;
			
			// 变换矩形
			changeRect( x, y );
			
			draw();
		}
	}
	
	@Override
	protected void finalize() throws Throwable
	{
		// 释放位图
		if ( ( mBmpType == 2 ) || ( mBmpType == 3 ) )
		{
			if ( mSrcBmp != null )
			{
				if ( !mSrcBmp.isRecycled() )
				{
					// Only bitmaps owned by the view (types 2 and 3) are recycled, followed by a
					// request for garbage collection.
					mSrcBmp.recycle();
					System.gc();
				}
			}
		}
		
		super.finalize();
	}
	
	/*
	 * 绘制图片到画布
	 */
	public void draw()
	{
		// lockCanvas gives null while the surface is not ready, and then nothing is drawn.
		Canvas canvas = mSurfaceHolder.lockCanvas();
		if (  ( mSurfaceHolder != null )
		   && canvas != null )
		{
			// Clears the previous frame to full transparency, then lays a semi-transparent black
			// over it.
			canvas.drawColor( Color.TRANSPARENT, PorterDuff.Mode.CLEAR );
			// 绘制背景
			canvas.drawColor( 0xb0000000 );
			// 绘制图片
			if ( mIsInit && mIsLoadPic )
				canvas.drawBitmap( mSrcBmp, mSrcBmpRect, mImageRect, mPaint );
			// 解锁Canvas，将内容显示
			mSurfaceHolder.unlockCanvasAndPost( canvas );
		}
	}
	
	/*
	 * 初始化图像状态
	 * 初始化绘制矩形
	 * 初始化最大值，最小值
	 */
	private void initDstStatus()
	{
		// Example: screen 1080x1920 and bitmap 2000x1000 give rate 0.54, a height of 540 and top
		// 690. The limits become 4000x2000. A 540x400 bitmap on the same screen gets limits equal
		// to its fit size of 1080x800, so it cannot zoom in. Requires mSrcBmp to be non-null.
		float rate = ( float ) mScreenWidth / ( float ) mSrcBmp.getWidth();
		mImageRect.left = 0;
		mImageRect.right = mScreenWidth;
		mImageRect.top = mScreenHeight / 2 - ( mSrcBmp.getHeight() * rate / 2 );
		mImageRect.bottom = mScreenHeight / 2 + ( mSrcBmp.getHeight() * rate / 2 );
		
		mBmpMaxW = mSrcBmp.getWidth() * 2;
		mBmpMaxH = mSrcBmp.getHeight() * 2;
		if ( mBmpMaxW < mScreenWidth ) mBmpMaxW = mScreenWidth;
		if ( mBmpMaxH < mSrcBmp.getHeight() * rate ) mBmpMaxH = mSrcBmp.getHeight() * rate;
		
		mLastRect.left = mImageRect.left;
		mLastRect.right = mImageRect.right;
		mLastRect.top = mImageRect.top;
		mLastRect.bottom = mImageRect.bottom;
		
		draw();
	}
	
	/*
	 * 触屏事件
	 * (non-Javadoc)
	 * @see android.view.View#onTouchEvent(android.view.MotionEvent)
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		boolean res = false;
		int action = event.getAction();
		// Masking drops the pointer-index bits, so POINTER_DOWN and POINTER_UP match for any
		// finger.
		action = action & MotionEvent.ACTION_MASK;
		switch( action )
		{
		case MotionEvent.ACTION_DOWN:
			res = onActionDown( event );
			break;
		case MotionEvent.ACTION_UP:
			res = onActionUp( event );
			break;
		case MotionEvent.ACTION_MOVE:
			res = onActionMove( event );
			break;
		case MotionEvent.ACTION_POINTER_DOWN:
			res = onActionPointerDown( event );
			break;
		case MotionEvent.ACTION_POINTER_UP:
			res = onActionPointerUp( event );
			break;
		}
		
		// Actions with no handler, such as ACTION_CANCEL, go to the SurfaceView default.
		if ( !res )
			res = super.onTouchEvent( event );
		
		return res;
	}
	
	/*
	 * 触屏结束事件
	 */
	private boolean onActionUp( MotionEvent event )
	{
		mMoveStartX = 0;
		mMoveStartY = 0;
		
		return true;
	}
	
	/*
	 * 触屏开始事件
	 */
	private boolean onActionDown( MotionEvent event )
	{
		mMoveStartX = event.getX();
		mMoveStartY = event.getY();

		return true;
	}
	
	/*
	 * 指针移开事件
	 */
	private boolean onActionPointerUp( MotionEvent event )
	{
		mIsScale = false;
		
		mTouchDownPointX1 = 0;
		mTouchDownPointY1 = 0;
		mTouchDownPointX2 = 0;
		mTouchDownPointY2 = 0;
		
		// The remaining finger becomes pointer 0, so panning starts from its position.
		int remain = ( event.getActionIndex() == 0 ) ? 1 : 0;
		mMoveStartX = event.getX( remain );
		mMoveStartY = event.getY( remain );
		
		return true;
	}
	
	/*
	 * 指针按下事件
	 */
	private boolean onActionPointerDown( MotionEvent event )
	{
		// Pointers 0 and 1 become the baseline for the first pinch step.
		mIsScale = true;
		
		mTouchDownPointX1 = event.getX( 0 );
		mTouchDownPointY1 = event.getY( 0 );
		mTouchDownPointX2 = event.getX( 1 );
		mTouchDownPointY2 = event.getY( 1 );
		
		return true;
	}
	
	/*
	 * 触屏移动事件
	 */
	private boolean onActionMove( MotionEvent event )
	{
		// 如果放大缩小
		if ( mIsScale )
			doScale( event );
		// 否则移动
		else
			doMove( event );
		
		return true;
	}
	
	/*
	 * 移动操作
	 */
	private boolean doMove( MotionEvent event )
	{
		// 位图尺寸已经改变
		float w = mImageRect.right - mImageRect.left;
		float h = mImageRect.bottom - mImageRect.top;
		
		// 横向比例
		float rate = w / mScreenWidth;
		
		float x = event.getX();
		float y = event.getY();
		
		float distX = x - mMoveStartX;
		float distY = y - mMoveStartY;
		
		// 超出范围
		if ( w > mScreenWidth )
		{
			// Drag speed grows with the zoom. Example: w 2160 on a 1080 screen gives rate 2, so a
			// 50px finger move shifts the image by 50*2*0.3 = 30px. The vertical pan uses this
			// same horizontal ratio.
			float sx = distX * rate;
			sx = sx * MOVE_RATE;
			
			float newLeft = mImageRect.left;
			float newRight = mImageRect.right;
			newLeft += sx;
			newRight += sx;
			
			if ( sx > 0 )
			{
				// An image wider than the screen is never allowed to leave a gap at the left edge;
				// a move that would do so snaps the left edge to 0. The next branch does the same
				// for the right edge.
				if ( newLeft > 0 )
				{
					mImageRect.left = 0;
					mImageRect.right = w;
				}
				else
				{
					mImageRect.left = newLeft;
					mImageRect.right = newRight;
				}
			}
			else
			{
				if ( newRight < mScreenWidth )
				{
					mImageRect.left = mScreenWidth - w;
					mImageRect.right = mScreenWidth;
				}
				else
				{
					mImageRect.left = newLeft;
					mImageRect.right = newRight;
				}
			}
		}
		
		// Vertical panning happens only when the image is taller than the screen.
		if ( h > mScreenHeight )
		{
			float sy = distY * rate;
			sy = sy * MOVE_RATE;
			
			float newTop = mImageRect.top;
			float newBottom = mImageRect.bottom;
			newTop += sy;
			newBottom += sy;
			
			if ( sy > 0 )
			{
				if ( newTop > 0 )
				{
					mImageRect.top = 0;
					mImageRect.bottom = h;
				}
				else
				{
					mImageRect.top = newTop;
					mImageRect.bottom = newBottom;
				}
			}
			else
			{
				if ( newBottom < mScreenHeight )
				{
					mImageRect.top = mScreenHeight - h;
					mImageRect.bottom = mScreenHeight;
				}
				else
				{
					mImageRect.top = newTop;
					mImageRect.bottom = newBottom;
				}
			}
		}
		
		draw();
		
		mMoveStartX = x;
		mMoveStartY = y;
		
		return true;
	}
	
	/*
	 * 变换绘制矩形
	 */
	private void changeRect( float x, float y )
	{
		// 横向比例
		float rate = ( mImageRect.right - mImageRect.left ) / ( mLastRect.right - mLastRect.left );
		// Ratio of new width to old width. Example: screen 1000 with the old rectangle at
		// -500..1500 gives x = 1000. After a 4% zoom the rectangle is -540..1540, so the ratio is
		// 1.04, x becomes 1040 and the shift is 500+540-1040 = 0.
		x = x * rate;
		
		x = mScreenWidth / 2 - mImageRect.left - x;
		float left = mImageRect.left;
		float right = mImageRect.right;
		
		left += x;
		right += x;

		float w = right - left;
		// When the image is not wider than the screen, the shift is dropped and the image stays
		// centred.
		if ( w > mScreenWidth )
		{
			// 贴边时平移，保持宽度不变
			if ( left > 0 )
			{
				right -= left;
				left = 0;
			}
			if ( right < mScreenWidth ){
				left += ( mScreenWidth - right );
				right = mScreenWidth;
			}
			
			mImageRect.left = left;
			mImageRect.right = right;
		}
	}
	
	/*
	 * 缩放操作
	 */
	private boolean doScale( MotionEvent event )
	{
		// 屏幕中心相对图片的位置
		float x = mScreenWidth / 2 - mImageRect.left;
		float y = mScreenHeight / 2 - mImageRect.top;
		
		mLastRect.left = mImageRect.left;
		mLastRect.right = mImageRect.right;
		mLastRect.top = mImageRect.top;
		mLastRect.bottom = mImageRect.bottom;
		
		// Measured against the points of the previous event, so the scale compounds per event.
		// Example: 200px to 210px gives rate 0.05.
		float distOld = distance( mTouchDownPointX1, mTouchDownPointY1, 
				mTouchDownPointX2, mTouchDownPointY2 );
		
		// Stored even when the step below is rejected, so the next event is measured against these
		// points.
		mTouchDownPointX1 = event.getX( 0 );
		mTouchDownPointY1 = event.getY( 0 );
		mTouchDownPointX2 = event.getX( 1 );
		mTouchDownPointY2 = event.getY( 1 );
		
		float distNew = distance( mTouchDownPointX1, mTouchDownPointY1, 
				mTouchDownPointX2, mTouchDownPointY2 );
		
		// 计算放大/缩小
		float rate = ( distNew - distOld ) / distOld;
		
		Log.v( "RATE", String.valueOf( rate ) );
		if ( Float.isInfinite( rate ) || ( Math.abs( rate ) > 0.1 ) ||
				rate == 0 )
			return true; 
		
		// 位图尺寸已经改变
		float w = mImageRect.right - mImageRect.left;
		float h = mImageRect.bottom - mImageRect.top;
		w = ( 1 + rate ) * w;
		h = ( 1 + rate ) * h;
		
		if ( w < mScreenWidth )
		{
			initDstStatus();
			// 变换矩形
			changeRect( x, y );
			draw();
		}
		else if ( w > mBmpMaxW )
		{
			mImageRect.left =  mScreenWidth / 2 - mBmpMaxW / 2;
			mImageRect.right = mScreenWidth / 2 + mBmpMaxW / 2;
			mImageRect.top = mScreenHeight / 2 - mBmpMaxH / 2;
			mImageRect.bottom = mScreenHeight / 2 + mBmpMaxH / 2;
			
			// 变换矩形
			changeRect( x, y );
			
			draw();
		}
		else
		{
			mImageRect.left =  mScreenWidth / 2 - w / 2;
			mImageRect.right = mScreenWidth / 2 + w / 2;
			mImageRect.top = mScreenHeight / 2 - h / 2;
			mImageRect.bottom = mScreenHeight / 2 + h / 2;
			
			// 变换矩形
			changeRect( x, y );
			
			draw();
		}
		
		return true;
	}
	
	/*
	 * 计算两个点距离
	 */
	private float distance( float x1, float y1, float x2, float y2 )
	{
		float x = x1 - x2;
		float y = y1 - y2;
		// FloatMath.sqrt returns the square root as a float.
		return FloatMath.sqrt( x * x + y * y );
	}
	
	/*
	 * 调试信息输出
	 */
	private static String TAG = "ExTouchImageView";
	// 常量
	private static final int LOGERROR = 1;
	private static final int LOGINFO = 2;
	private static final int LOGDEBUG = 3;
	private static final int LOGVERBOSE = 4;
	private static final int LOGDWARN = 5;
	
	private static String genLogInfo( Object... objects )
	{
		// Each argument is appended in order, and null values appear as the text "null".
		StringBuffer sb = new StringBuffer();
		for ( Object object : objects )
			sb.append( object );
		return sb.toString();
	}
	
	private static void LOG( int level, Object... objects )
	{
		// LOGINFO has no case, so level-2 messages are never logged.
		switch( level )
		{
		case LOGERROR:
			Log.e( TAG, genLogInfo( objects ) );
			break;
		case LOGDEBUG:
			Log.d( TAG, genLogInfo( objects ) );
			break;
		case LOGVERBOSE:
			Log.v( TAG, genLogInfo( objects ) );
			break;
		case LOGDWARN:
			Log.w( TAG, genLogInfo( objects ) );
			break;
		}
	}

}
