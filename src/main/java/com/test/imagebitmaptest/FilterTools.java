/*
 * Static entry points into the BitmapFilter native library; each passes two bitmaps to native
 * code, which does all the work.
 */
package com.test.imagebitmaptest;

import android.graphics.Bitmap;

public class FilterTools {
	 static {
		 // Runs at class initialization, so the library loads before any native call here.
		 System.loadLibrary("BitmapFilter");
	 }
	public native static void makeEffect1(Bitmap pBitmap, Bitmap colorBitmap);
	
	public native static void makeEffect2(Bitmap pBitmap, Bitmap colorBitmap);
	
	public native static void makeEffect3(Bitmap pBitmap, Bitmap colorBitmap);
	
	public native static void makeEffect4(Bitmap pBitmap, Bitmap colorBitmap);
	
	public native static void makeEffect5(Bitmap pBitmap, Bitmap colorBitmap);
	
	public native static void makeEffect6(Bitmap pBitmap, Bitmap colorBitmap);
	
	//定义黑白照片函数
	public native static void grayEffect(Bitmap pBitmap, Bitmap colorBitmap);

}
