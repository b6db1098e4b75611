/*
 * ImageView for one ad that keeps its url and AdCounterListener, and rescales each non-null,
 * unrecycled bitmap it is given to the shared screen width.
 */
package cn.cydatix.t.components;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

public class AdImageView extends ImageView {
    public AdCounterListener adCounterListener;
    public String url;
    
    public AdImageView(Context context) {
        super(context);
    }

    public AdImageView(Context context, AdCounterListener adCounterListener, String url){
        super(context);
        this.url = url;
        this.adCounterListener = adCounterListener;
        this.setScaleType(ScaleType.FIT_XY);
    }
    public void setImageBitmap(Bitmap bm) {
        super.setImageBitmap(bm);
        if (bm != null && !bm.isRecycled()) {
            int screenwidth = WeiBoApplication.screenWidth;
            float widthratio = (float)bm.getWidth() / (float)bm.getHeight();
            int w = screenwidth;
            // Height keeps the aspect ratio: a 400x200 bitmap on a 1080-pixel-wide screen gives
            // widthratio 2.0 and h = 540.
            int h = (int)((float)w / widthratio);
            bm = Bitmap.createScaledBitmap(bm, w, h, true);
            super.setImageBitmap(bm);
        }
    }
}
