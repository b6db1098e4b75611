package cn.cydatix.t.uicomponent;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.util.AttributeSet;
import android.view.View;

/**
 * 随重力感应横向移动背景的view
 */
public class SensorBackGroundView extends View implements SensorEventListener {

    private SensorManager mSensorMgr = null;
    private Sensor mSensor = null;
    private int x;
    private Paint paint;
    private MoudleBackgroundEntity mbEntity;

    public SensorBackGroundView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public SensorBackGroundView(Context context) {
        super(context);
        init(context);
    }

    private void clearBitmap() {
        // Recycles the bitmap held by the entity. onDraw and onSensorChanged skip a recycled
        // bitmap, so nothing draws until createBitmap runs again.
        mbEntity.recycle();
    }

    private void init(Context context) {
        mSensorMgr = (SensorManager)context.getSystemService(Context.SENSOR_SERVICE);
        // May be null on devices without an accelerometer; registration and removal both check for
        // that.
        mSensor = mSensorMgr.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        mbEntity = MoudleBackgroundEntity.getInstance();

        paint = new Paint();
        paint.setAntiAlias(true);
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {

    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if(mbEntity.bm != null && !mbEntity.bm.isRecycled())
            canvas.drawBitmap(mbEntity.bm, x, 0, paint);

    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // The bitmap is rebuilt only when bounds change, sized to the new height.
        if(changed){
        	mbEntity.createBitmap(getResources(), getHeight());
        	postInvalidate();
        }
        
    }

    public void onResume() {
        // Height is 0 before the first layout. onLayout builds the bitmap in that case.
        if (getHeight() > 0)
            mbEntity.createBitmap(getResources(), getHeight());

        invalidate();

        if (mSensor != null) {
            mSensorMgr.registerListener(this, mSensor, SensorManager.SENSOR_DELAY_GAME);
        }

    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        if (mbEntity.bm != null && !mbEntity.bm.isRecycled()) {
            // Sideways tilt; readings within ±0.5 are ignored so small shakes do not move the
            // image. x is an int, so the step truncates: x = 0 and tilt = 1.8 gives x = -1. x stays
            // within [viewWidth - bitmapWidth, 0]; for a 480 view and an 800 bitmap that is -320
            // to 0.
            float tilt = event.values[0];
            if (tilt > 0.50 || tilt < -0.50) {
                x -= tilt;
                if (x > 0)
                    x = 0;
                else if (x < (getWidth() - mbEntity.bm.getWidth()))
                    x = getWidth() - mbEntity.bm.getWidth();
                postInvalidate();
            }
        }
    }

    /**
     * Must be paired with onResume by the host so the listener does not stay registered after the
     * screen stops.
     */
    public void onStop() {
        if (mSensor != null) {
            mSensorMgr.unregisterListener(this, mSensor);
        }

    }

}
