/*
 * Chooses a compression mode for an image file and passes the source and destination paths to the
 * native nCompress routine. The static block loads that routine's library before any call.
 */
package cn.cydatix.t.tool;

import android.graphics.BitmapFactory;

import java.io.File;

/**
 * Compresses bitmaps through the native BitmapUtil library.
 */
public class BitmapUtil
{
    static
    {
        System.loadLibrary("BitmapUtil");
    }
    
    /**
     * C native method. Compress bitmap.
     * 
     * @param bitmapSrc The bitmap path.
     * @param bitmapDest The output bitmap path.
     * @param isHigh Whether the bitmap is large.
     */
    public static native int nCompress(String bitmapSrc, String bitmapDest, boolean isHigh);
    
    /**
     * Divides by density and adds 0.5 without rounding, so 300 px at density 2 gives 150.5.
     */
    public static float px2dip(float pxValue, float mDensity)
    {
        final float scale = mDensity;
        return (pxValue / scale + 0.5f);
    }
    
    /**
     * Throws a RuntimeException when the source file is missing; otherwise passes isHigh through
     * unchanged.
     */
    public static int compress(String bitmapSrc, String bitmapDest, boolean isHigh)
    {
        File file = new File(bitmapSrc);
        if (!file.exists())
        {
            throw new RuntimeException("The bitmap is not exists.");
        }
        if (isHigh)
        {
            return nCompress(bitmapSrc, bitmapDest, true);
        }
        else
        {
            return nCompress(bitmapSrc, bitmapDest, false);
        }
    }
    
    /**
     * Derives isHigh from the image's longer side. The bounds-only decode reads the size without
     * allocating pixels, and a width or height of zero is rejected. A 1080x720 image at density 3
     * gives 360.5 for the width, which is above 100, so it is compressed as high; square images
     * are judged by their height.
     */
    public static int compress(String bitmapSrc, String bitmapDest, float density)
    {
        File file = new File(bitmapSrc);
        if (!file.exists())
        {
            throw new RuntimeException("The bitmap is not exists.");
        }
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(bitmapSrc, opts);
        int width  = opts.outWidth;
        int height = opts.outHeight;
        boolean isHigh = false;
        if(width == 0 || height == 0)
        {
        	throw new RuntimeException("It is a error bitmap.");
        }
        if(width > height)
        {
           if(px2dip(width, density) > 100)
            	isHigh = true;
        }
        else 
        {
           if(px2dip(height, density) > 100)
            	isHigh = true; 
        }
        return nCompress(bitmapSrc, bitmapDest, isHigh);
    }
    
}
