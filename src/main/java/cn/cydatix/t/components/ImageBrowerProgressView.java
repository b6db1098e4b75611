/*
 * Draws a horizontal progress bar: a black rounded track with a white fill and a percentage label
 * below it. The bar's geometry is rebuilt only when layout changes, so onDraw needs a layout pass
 * first.
 */
package cn.cydatix.t.components;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

public class ImageBrowerProgressView extends View {

    private RectF oval;
    private RectF ovalInside;
    private float rx = 15;
    private float ry = 15;
    private Paint paint = new Paint();
    private int progress;
    float height = 32;
    public ImageBrowerProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setAntiAlias(true);

    }

    private void initRect(){
        int padding = 50;
        // The track is 32 px high, centered vertically, with 50 px side margins. The fill starts
        // with zero width at the left edge.
        float width = this.getMeasuredWidth()-2*padding;
        float y1 = (this.getMeasuredHeight()-height)/2;
        float y2 = y1+height;

        oval = new RectF(padding,y1,width+padding,y2);
        ovalInside = new RectF(padding,y1,padding,y2);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        paint.setColor(Color.BLACK);
        canvas.drawRoundRect(oval,rx,ry,paint);
        // The fill is at least 20 px wide, and the rest scales with progress. For example, a 400
        // px track at 50 gives 20 + 380 * 50 / 100 = 210 px.
        ovalInside.right = ovalInside.left+20+(oval.width()-20)*progress/100;
        paint.setColor(Color.WHITE);
        canvas.drawRoundRect(ovalInside,rx,ry,paint);
        paint.setTextSize(20);
        // The label sits 20 px below the track, near the fill's right end.
        canvas.drawText(progress+"%",ovalInside.right-10,ovalInside.bottom+20,paint);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        if(changed){
            initRect();
        }
    }

    public void setProgress(int progress){
        this.progress = progress;

        this.invalidate();
    }
}
