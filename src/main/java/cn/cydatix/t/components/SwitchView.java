/*
 * Draws a toggle switch from three bitmaps: a background strip sliding under a fixed border, and a
 * dot sliding from x = 0 (closed, dotLeftBound is never assigned) to border width minus dot width
 * (open). Drags move both, the background scaled by bgScrollBili so both reach their ends
 * together; release snaps to the nearer side and a tap toggles through the GestureDetector. open
 * and close set both end positions and notify the listener on every call, even when the state does
 * not change.
 */
package cn.cydatix.t.components;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import cn.cydatix.t.R;

public class SwitchView extends View {
    private Bitmap border;
    private Bitmap dragBg;
    private Bitmap dot;
    private Paint paint;
    private boolean isOpen;
    private float mLastX;
    private float dotLeft;
    private float bgLeft;
    private float dotRightBound;
    private float dotLeftBound;
    private float bgRightBound;
    private float bgLeftBound;
    private float bgScrollBili;
    private GestureDetector mDector;
    private GestureDetector.SimpleOnGestureListener gestureListener = new GestureDetector.SimpleOnGestureListener() {

        public boolean onSingleTapUp(MotionEvent e) {
            toggle();
            return super.onSingleTapUp(e);
        }

    };
    private OnSwitchChangedListener onSwitchChanged;

    public SwitchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        border = BitmapFactory.decodeResource(getResources(), R.drawable.drag_check_border);
        dragBg = BitmapFactory.decodeResource(getResources(), R.drawable.drag_check_bg);
        dot = BitmapFactory.decodeResource(getResources(), R.drawable.drag_check_dot);

        paint = new Paint();
        paint.setFilterBitmap(true);
        paint.setAntiAlias(true);
        // Example: border 100, dot 40 and background 160 pixels wide give dot range 0..60,
        // background range -60..0 and ratio (160 - 100) / 60 = 1. Until open, close or setChecked
        // runs, both sit at their right-hand positions while isOpen is false.
        dotLeft = border.getWidth() - dot.getWidth();
        dotRightBound = dotLeft;
        bgLeftBound = border.getWidth() - dragBg.getWidth();
        bgRightBound = 0;
        bgScrollBili = (dragBg.getWidth() - border.getWidth()) / dotRightBound;
        mDector = new GestureDetector(context, gestureListener);
    }

    public void close() {
        isOpen = false;
        dotLeft = dotLeftBound;
        bgLeft = bgLeftBound;
        invalidate();
        if (onSwitchChanged != null) {
            onSwitchChanged.onSwitchStateChanged(this, false);
        }
    }

    public boolean isOpen() {
        return isOpen;
    }

    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawBitmap(dragBg, bgLeft, 0, paint);
        canvas.drawBitmap(border, 0, 0, paint);
        canvas.drawBitmap(dot, dotLeft, 0, paint);
    }

    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Ignores the parent's constraints and always takes the border bitmap's size.
        setMeasuredDimension(border.getWidth(), border.getHeight());
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The detector sees each event first, so a tap's toggle has already moved the dot when the
        // up-snap below runs, and the snap keeps the toggled side.
        mDector.onTouchEvent(event);

        int action = event.getAction();
        float x = event.getX();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                mLastX = x;
                break;
            case MotionEvent.ACTION_MOVE: {
                float dx = x - mLastX;
                mLastX = x;
                // A move that would cross a bound jumps straight to that end through close or open
                // rather than overshooting it.
                if (dx < 0) {
                    if (dotLeft > dotLeftBound) {
                        if (dotLeft + dx < dotLeftBound) {
                            close();
                        } else {
                            dotLeft += dx;
                            bgLeft += dx * bgScrollBili;
                            invalidate();
                        }
                    }
                } else {
                    if (dotLeft < dotRightBound) {
                        if (dotLeft + dx > dotRightBound) {
                            open();
                        } else {
                            dotLeft += dx;
                            bgLeft += dx * bgScrollBili;
                            invalidate();
                        }
                    }
                }
            }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // On release the dot snaps to the half it is in: with range 0..60, dotLeft 30 or
                // more opens.
                if (dotLeft >= dotRightBound / 2) {
                    open();
                } else {
                    close();
                }
                break;
        }
        return true;
    }

    public void open() {
        isOpen = true;
        dotLeft = dotRightBound;
        bgLeft = bgRightBound;
        invalidate();
        if (onSwitchChanged != null) {
            onSwitchChanged.onSwitchStateChanged(this, true);
        }
    }

    public void setChecked(boolean checked) {
        if (checked) {
            open();
        } else {
            close();
        }
    }

    public void setOnSwitchChangedListener(OnSwitchChangedListener onSwitchChanged) {
        this.onSwitchChanged = onSwitchChanged;
    }

    public void toggle() {
        if (isOpen) {
            close();
        } else {
            open();
        }
    }

    public interface OnSwitchChangedListener {
        void onSwitchStateChanged(SwitchView view, boolean isOpen);
    }
}
