package cn.cydatix.t.components;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;

/**
 * Draws one line of text directly on the canvas. The measured width is the text's advance width,
 * and the height is fontHeight.
 */
public class FontTextView extends View {
    private int fontColor = -1;
    Paint paint = new Paint();
    private String text;
    int fontHeight;
    Paint.FontMetrics fm ;
    public FontTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setTextSize(50);
        fm = paint.getFontMetrics();
        // The line height plus padding. The constructor adds 6 and resetSize adds 2, so a 58 px
        // line gives 64 here and 60 after the first reset.
        fontHeight = (int)(Math.ceil(fm.descent - fm.ascent) + 6);


    }

    private void resetSize(){
        fm = paint.getFontMetrics();
        fontHeight = (int)(Math.ceil(fm.descent - fm.ascent) + 2);
        int msuredWidth = getMeasuredWidth();
        if(text != null){
            msuredWidth = (int)paint.measureText(text);
        }

        setMeasuredDimension(msuredWidth, fontHeight);
        requestLayout();
    }


    /**
     * Draws onto another canvas with the line's top at (x, y). drawText takes the baseline, which
     * lies the font's ascent below y.
     */
    public void drawAt(Canvas canvas, float x, float y){
        paint.setColor(fontColor);
        paint.setFakeBoldText(true);
        paint.setAntiAlias(true);
        if(text != null){
            canvas.drawText(text, 0, text.length(),
                    x, y-fm.ascent,
                    paint);
        }

    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        paint.setColor(fontColor);
        paint.setFakeBoldText(true);
        paint.setAntiAlias(true);
        if(text != null){
            // The baseline lies the font's ascent below the top, so the glyphs fit the measured
            // height.
            canvas.drawText(text, 0, text.length(),
                    0, -fm.ascent,
                    paint);
        }



    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int msuredWidth = this.getMeasuredWidth();

        if(text != null){
            msuredWidth = (int)paint.measureText(text);
        }

        setMeasuredDimension(msuredWidth, fontHeight);
    }

    public void setFontColor(int fontColor) {
        this.fontColor = fontColor;
        invalidate();
    }

    public void setFontName(Typeface pface) {
        paint.setTypeface(pface);
        resetSize();
        invalidate();
    }

    public void setText(String text){
        this.text = text;
        resetSize();
        invalidate();
    }

    public void setTextSize(float size){
        paint.setTextSize(size);
        resetSize();
        invalidate();
    }
}
