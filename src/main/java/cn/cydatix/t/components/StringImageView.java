/*
 * Shows a bitmap fitted and centred in the view through the image matrix, with a text label
 * rendered into a second bitmap and drawn on top through labelMatrix. init computes dst, the
 * bitmap's on-screen rectangle, once per bitmap after layout; setLabel wraps the text to three
 * quarters of dst's width, and touch input drags, pinch-scales and rotates the label, after which
 * it is pushed back inside dst. createStringImage redraws the image 480 pixels wide, re-renders
 * the label and maps labelMatrix from view into output coordinates before writing a JPEG.
 * setImageBitmap must come before setLabel so dst has a size.
 */
package cn.cydatix.t.components;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.FloatMath;
import android.view.MotionEvent;
import android.widget.ImageView;

import cn.cydatix.t.tool.Tools;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

public class StringImageView extends ImageView {
    private Bitmap bmp;
    private StringEntity label;
    private Paint paint;

    private float lineSpan;
    /**
     * src is the bitmap's own bounds; dst is where the bitmap lands in the view after init, and
     * every label move is clamped to it.
     */
    private RectF src, dst;

    /**
     * Maps label-bitmap coordinates to view coordinates; drag, zoom and rotation are all
     * post-concatenated onto it.
     */
    private Matrix labelMatrix;
    private Bitmap labelViewBmp;
    /**
     * labelSrc is the label bitmap's bounds and labelDst its current mapped bounding box; both are
     * null when there is no label, which makes onTouchEvent ignore touches.
     */
    private RectF labelSrc;
    private RectF labelDst;
    /**
     * Wrap width of the on-screen label, reused by createStringImage so the exported label wraps
     * the same way.
     */
    private float labelViewWidth;

    /**
     * Cleared by setImageBitmap so init re-fits each new bitmap exactly once.
     */
    private boolean inited;

    private float mLastX;
    private float mLastY;
    private static final int MOVE_MODE_NONE = 0;
    private static final int MOVE_MODE_DRAG = 1;
    private static final int MOVE_MODE_ZOOM = 2;
    private int moveMode = MOVE_MODE_NONE;
    /**
     * Pointer spacing at the last zoom step; each move scales by newDist / oldDist.
     */
    private float oldDist;
    private float scale;
    private PointF mid = new PointF();
    /**
     * Pointer positions from the previous zoom step, used by computeDegree to measure rotation
     * since then.
     */
    private PointF point1 = new PointF();
    private PointF point2 = new PointF();

    public StringImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.MATRIX);
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setFilterBitmap(true);
        paint.setTextSize(Tools.dp2px(20));
        lineSpan = Tools.dp2px(3);
        src = new RectF();
        dst = new RectF();
        labelMatrix = new Matrix();
    }

    /**
     * Returns null for a null label or null or empty text; otherwise wraps the text and draws it
     * in the label's colour and style into an ARGB_4444 bitmap.
     */
    private Bitmap createLabelBitmap(float labelWidth, StringEntity txt) {
        Bitmap bmp = null;
        if (txt == null || txt.text == null || txt.text.length() == 0) {

        } else {
            paint.setColor(txt.color);
            setTextStyle(txt);

            StringBuffer sb = new StringBuffer(txt.text);
            // A line breaks at a newline or once its width reaches labelWidth minus the width of
            // one wide glyph, which leaves room for the character that would follow.
            float spaceWidth = paint.measureText("风");
            float maxWidth = paint.measureText(txt.text) + 20;

            StringBuffer temp = new StringBuffer();
            float w = 0, h = 0;
            ArrayList<String> list = new ArrayList<String>();
            // Consumes one character at a time, re-measuring the growing line; a newline character
            // stays at the end of the line it closes.
            while (sb.length() > 0) {
                String sub = sb.substring(0, 1);

                temp.append(sub);
                sb.delete(0, 1);
                w = paint.measureText(temp.toString());

                // Height grows by text height plus lineSpan for each broken line and by text
                // height alone for the last: with text height 27 and lineSpan 3, two lines give 30
                // + 27 = 57.
                if (sb.length() == 0) {
                    h += getTextHeight();
                    list.add(temp.toString());
                } else if (sub.equals("\n") || w >= labelWidth - spaceWidth) {
                    if (h == 0) {
                        h += getTextHeight() + lineSpan;
                    } else {
                        h += getTextHeight() + lineSpan;
                    }

                    list.add(temp.toString());
                    temp = new StringBuffer();
                }
            }

            // Width is the whole text's single-line width plus 20, capped at labelWidth, so short
            // labels get a narrow bitmap.
            float width = (maxWidth > labelWidth ? labelWidth : maxWidth);
            float height = h;
            bmp = Bitmap.createBitmap((int) width, (int) height, Bitmap.Config.ARGB_4444);
            Canvas canvas = new Canvas(bmp);
            float y = 0;
            for (int i = 0; i < list.size(); i++) {
                // The first baseline sits at text height minus lineSpan and each later one text
                // height plus lineSpan lower: 24 and 54 in the example above, inside the 57-pixel
                // bitmap.
                if (y == 0) {
                    y += getTextHeight() - lineSpan;
                } else {
                    y += getTextHeight() + lineSpan;
                }
                canvas.drawText(list.get(i), 0, y, paint);
            }

            canvas.save(Canvas.ALL_SAVE_FLAG);
            canvas.restore();
        }
        return bmp;
    }

    /**
     * Translates the label just far enough to bring its box back inside dst, checking left before
     * right and top before bottom; labelDst.left 90 with dst.left 100 shifts it 10 right. labelDst
     * is remapped and the view redrawn only when a shift was needed.
     */
    private void dragFormatBounds() {
        float dx = 0;
        if (labelDst.left < dst.left) {
            dx = dst.left - labelDst.left;
        } else if (labelDst.right > dst.right) {
            dx = dst.right - labelDst.right;
        }

        float dy = 0;
        if (labelDst.top < dst.top) {
            dy = dst.top - labelDst.top;
        } else if (labelDst.bottom > dst.bottom) {
            dy = dst.bottom - labelDst.bottom;
        }

        if (dx != 0 || dy != 0) {
            labelMatrix.postTranslate(dx, dy);
            labelMatrix.mapRect(labelDst, labelSrc);
            invalidate();
        }
    }

    /**
     * Line height from font metrics rounded up; ascent is negative, so descent - ascent is the
     * full height, e.g. ascent -18.5 and descent 4.9 give 24.
     */
    private float getTextHeight() {
        Paint.FontMetrics fm = paint.getFontMetrics();
        return (float) Math.ceil(fm.descent - fm.ascent);
    }

    private void init() {
        // Marks itself done even when no bitmap is set; setImageBitmap clears the flag so the fit
        // is recomputed for the new bitmap.
        if (inited) {
            return;
        } else {
            inited = true;
        }

        if (bmp == null || bmp.isRecycled()) {
            return;
        }

        Matrix m = new Matrix();
        // The label goes back to the top-left corner of dst, discarding any earlier drag, zoom or
        // rotation.
        labelMatrix.reset();

        // Fits the whole bitmap: if it is relatively taller than the view, scale to the view
        // height and centre horizontally, else scale to the width and centre vertically. A 400x800
        // bitmap in a 600x600 view scales by 0.75 to 300 wide with left 150, giving dst (150, 0,
        // 450, 600).
        float ratio = (float) bmp.getWidth() / bmp.getHeight();
        float viewRatio = (float) getMeasuredWidth() / getMeasuredHeight();
        if (ratio < viewRatio) {
            float scale = (float) getMeasuredHeight() / bmp.getHeight();
            float left = (getMeasuredWidth() - scale * bmp.getWidth()) / 2;
            m.postScale(scale, scale);
            m.postTranslate(left, 0);

            setImageMatrix(m);
            m.mapRect(dst, src);
            labelMatrix.postTranslate(dst.left, dst.top);
        } else {
            float scale = (float) getMeasuredWidth() / bmp.getWidth();
            float top = (getMeasuredHeight() - scale * bmp.getHeight()) / 2;
            m.postScale(scale, scale);
            m.postTranslate(0, top);

            setImageMatrix(m);
            m.mapRect(dst, src);
            labelMatrix.postTranslate(dst.left, dst.top);
        }
        if (labelDst != null && labelSrc != null) {
            labelMatrix.mapRect(labelDst, labelSrc);
        }
    }

    /**
     * Midpoint of the first two pointers, used as the pivot for pinch scaling and rotation.
     */
    private void midPoint(PointF point, MotionEvent event) {
        float x = event.getX(0) + event.getX(1);
        float y = event.getY(0) + event.getY(1);
        point.set(x / 2, y / 2);
    }

    /**
     * Bold is emulated with fake bold and italic with a -0.5 skew; every branch sets both
     * properties, so no style carries over from an earlier label.
     */
    private void setTextStyle(StringEntity str) {
        if (str.isBold && str.isItalic) {
            paint.setFakeBoldText(true);
            paint.setTextSkewX(-0.5f);
        } else if (str.isBold) {
            paint.setFakeBoldText(true);
            paint.setTextSkewX(0);
        } else if (str.isItalic) {
            paint.setTextSkewX(-0.5f);
            paint.setFakeBoldText(false);
        } else {
            paint.setTextSkewX(0);
            paint.setFakeBoldText(false);
        }
    }

    /** 计算2点间的距离 **/
    private float spacing(MotionEvent event) {
        // Returns 0 unless exactly two pointers are down; pointers 3 and 4 pixels apart on the two
        // axes give 5.
        float x = 0;
        float y = 0;
        if (event.getPointerCount() == 2) {
            x = event.getX(0) - event.getX(1);
            y = event.getY(0) - event.getY(1);
        }
        return FloatMath.sqrt(x * x + y * y);
    }

    /**
     * If the label's box is wider than dst it is scaled down to dst's width, otherwise if taller
     * to dst's height, pivoting on the view origin; a 600-wide box in a 400-wide dst scales by
     * 0.667. dragFormatBounds then moves it back inside dst, which also undoes the shift caused by
     * scaling about the origin.
     */
    private void zoomFormatBounds() {
        // 当缩放超过限制，恢复到原比例
        float scale = 1;
        float w = labelDst.width();
        float h = labelDst.height();
        if (w > dst.width()) {
            scale = dst.width() / labelDst.width();
            h *= scale;

        } else if (h > dst.height()) {
            scale = dst.height() / labelDst.height();
        }

        if (scale != 1) {
            labelMatrix.postScale(scale, scale);
            labelMatrix.mapRect(labelDst, labelSrc);
            invalidate();
        }

        dragFormatBounds();
    }

    /**
     * Angle in degrees between the current pointer line and the line through point1 and point2,
     * via tan θ = (m1 - m2) / (1 + m1·m2), so the result lies between -90 and 90; slopes 1 and 0
     * give atan(1) = 45. A vertical line makes a slope infinite, which can give NaN, and the
     * caller then skips rotation.
     */
    public float computeDegree(MotionEvent event) {
        float tran_x = event.getX(1) - event.getX(0);
        float tran_y = event.getY(1) - event.getY(0);
        float slope = tran_y / tran_x;
        float tran_x1 = point2.x - point1.x;
        float tran_y1 = point2.y - point1.y;
        float slope1 = tran_y1 / tran_x1;

        // angle between the current and the previous line of the two pointers
        float result = (slope - slope1) / (1 + slope * slope1);
        result = (float) Math.atan(result);
        return (float) Math.toDegrees(result);
    }

    /**
     * Returns -1 only when there is no label text; otherwise returns 0, since write exceptions are
     * printed rather than reported.
     */
    public int createStringImage(String filePath) {
        int result = 0;
        final int w = 480;
        // Output height keeps dst's aspect ratio: a 300x600 dst gives a 480x960 bitmap and scale
        // 1.6.
        float ratio = dst.width() / dst.height();
        int h = (int) (w / ratio);
        Bitmap bmp = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_4444);
        Rect dr = new Rect(0, 0, this.bmp.getWidth(), this.bmp.getHeight());
        RectF df = new RectF(0, 0, w, h);
        float scale = df.width() / dst.width();
        Canvas c = new Canvas(bmp);
        c.drawBitmap(this.bmp, dr, df, paint);

        // The label is re-rendered at the on-screen wrap width so its line breaks match what the
        // user placed; the matrix then enlarges it.
        float maxWidth = labelViewWidth;
        Bitmap label = createLabelBitmap(maxWidth, this.label);
        if (label == null) {
            result = -1;
        } else {
            // Scaling about the origin and then translating by -dst.left·scale and -dst.top·scale
            // maps a view point p to (p - dst.left)·scale in the output. labelMatrix is changed in
            // place, so the on-screen label keeps this transform afterwards.
            float dx = 0 - dst.left;
            float dy = 0 - dst.top;
            dx *= scale;
            dy *= scale;

            labelMatrix.postScale(scale, scale, 0, 0);
            labelMatrix.postTranslate(dx, dy);
            c.drawBitmap(label, labelMatrix, paint);

            c.save(Canvas.ALL_SAVE_FLAG);
            c.restore();

            try {
                FileOutputStream fos = new FileOutputStream(filePath);
                try {
                    bmp.compress(Bitmap.CompressFormat.JPEG, 90, fos);
                    fos.flush();
                } finally {
                    fos.close();
                }

                // The output bitmap is recycled only after the write succeeded.
                bmp.recycle();
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        return result;
    }

    /**
     * Draws the label over the image only when a label bitmap with non-zero size exists.
     */
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (labelViewBmp != null && labelViewBmp.getWidth() > 0 && labelViewBmp.getHeight() > 0) {
            canvas.drawBitmap(labelViewBmp, labelMatrix, paint);
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // init needs measured dimensions to compute the fit, so it runs from layout once both are
        // non-zero.
        super.onLayout(changed, left, top, right, bottom);

        if (getMeasuredWidth() > 0 && getMeasuredHeight() > 0) {
            init();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Without a label the view returns false and does not consume the touch sequence.
        if (labelDst == null || labelSrc == null) {
            return false;
        }

        float x = event.getX();
        float y = event.getY();
        // ACTION_MASK strips the pointer index so secondary-pointer events match
        // ACTION_POINTER_DOWN and ACTION_POINTER_UP.
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                mLastX = x;
                mLastY = y;
                moveMode = MOVE_MODE_DRAG;
                break;
            // A second finger starts zoom only if the pointers are more than 10 pixels apart; the
            // midpoint taken here stays the pivot for the whole gesture.
            case MotionEvent.ACTION_POINTER_DOWN:
                point1.set(event.getX(0), event.getY(0));
                point2.set(event.getX(1), event.getY(1));
                oldDist = spacing(event);
                // 判断两点的距离大于10才算是放大
                if (oldDist > 10f) {
                    midPoint(mid, event);
                    moveMode = MOVE_MODE_ZOOM;
                }
                break;
            // Lifting either finger ends all movement; dragging resumes only after a new
            // first-finger down.
            case MotionEvent.ACTION_POINTER_UP:
                moveMode = MOVE_MODE_NONE;
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                moveMode = MOVE_MODE_NONE;
                break;
            case MotionEvent.ACTION_MOVE:
                // Dragging translates by the finger's movement since the last event, then clamps
                // the label into dst.
                if (moveMode == MOVE_MODE_DRAG) {
                    float dx = x - mLastX;
                    float dy = y - mLastY;

                    // 移动
                    labelMatrix.postTranslate(dx, dy);
                    if (labelDst != null && labelSrc != null) {
                        labelMatrix.mapRect(labelDst, labelSrc);
                    }
                    invalidate();

                    // 当移动超过限制，恢复到原位置
                    dragFormatBounds();

                    mLastX = x;
                    mLastY = y;
                } else if (moveMode == MOVE_MODE_ZOOM) {
                    float newDist = spacing(event);
                    // 判断两点的距离大于10才算是放大
                    if (newDist > 10f) {
                        // Scale steps are relative to the previous spacing; a step outside (0.4,
                        // 2] is skipped, but oldDist still advances so the next step is measured
                        // from here.
                        scale = newDist / oldDist;
                        if (scale > 0.4f && scale <= 2) {
                            // 缩放
                            labelMatrix.postScale(scale, scale, mid.x, mid.y);
                            if (labelDst != null && labelSrc != null) {
                                labelMatrix.mapRect(labelDst, labelSrc);
                            }
                        }
                        oldDist = newDist;

                        float rotate = computeDegree(event);
                        if (!Float.isNaN(rotate)) {
                            labelMatrix.postRotate(rotate, mid.x, mid.y);
                            if (labelDst != null && labelSrc != null) {
                                labelMatrix.mapRect(labelDst, labelSrc);
                            }
                        }

                        // Stores the pointers for the next rotation step, then clamps the label's
                        // size and position into dst.
                        point1.set(event.getX(0), event.getY(0));
                        point2.set(event.getX(1), event.getY(1));
                        invalidate();
                        zoomFormatBounds();
                    }
                }
                break;
        }
        return true;
    }

    /**
     * Puts the label back at dst's top-left with no scale or rotation; it does not invalidate.
     */
    public void reset() {
        labelMatrix.reset();
        labelMatrix.postTranslate(dst.left, dst.top);
    }

    /**
     * bmp must be non-null, as its size is read at once. dst starts as the bitmap's own size and
     * is replaced by the fitted rectangle when init runs.
     */
    public void setImageBitmap(Bitmap bmp) {
        super.setImageBitmap(bmp);

        inited = false;
        this.bmp = bmp;
        src.set(0, 0, this.bmp.getWidth(), this.bmp.getHeight());
        dst.set(0, 0, this.bmp.getWidth(), this.bmp.getHeight());

        if (getMeasuredWidth() > 0 && getMeasuredHeight() > 0) {
            init();
        }
    }

    /**
     * Wrap width is 75% of dst's width, so dst should already hold the fitted rectangle; labelDst
     * starts from the current labelMatrix. A null label or empty text clears all label state.
     */
    public void setLabel(StringEntity str) {
        this.label = str;
        if (str != null) {
            labelViewWidth = dst.width() * 0.75f;
            labelViewBmp = createLabelBitmap(labelViewWidth, str);

            if (labelViewBmp != null) {
                labelSrc = new RectF(0, 0, labelViewBmp.getWidth(), labelViewBmp.getHeight());
                labelDst = new RectF();
                labelMatrix.mapRect(labelDst, labelSrc);
            } else {
                labelSrc = null;
                labelDst = null;
            }
        } else {
            labelViewBmp = null;
            labelSrc = null;
            labelDst = null;
        }
        invalidate();
    }
}
