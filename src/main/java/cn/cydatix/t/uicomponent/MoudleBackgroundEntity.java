/*
 * Lazily holds one background bitmap in three tiers: the live Bitmap in bm, a JPEG copy in data,
 * and a file in the cache directory. createBitmap returns early while bm is usable. Otherwise it
 * decodes from data, else from the cache file, else from the homebg drawable. A drawable decode is
 * downsampled, scaled to size by size, compressed into data and written to the file. recycle frees
 * bm but keeps data, so the next createBitmap rebuilds from memory without touching disk.
 */
package cn.cydatix.t.uicomponent;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import cn.cydatix.t.R;
import cn.cydatix.t.tool.Tools;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class MoudleBackgroundEntity {

	/**
	 * JPEG bytes of bm at quality 80, kept after recycle so the bitmap can be rebuilt without disk
	 * access.
	 */
	private byte[] data;
	
	public Bitmap bm;
	private static MoudleBackgroundEntity instance = null;
	
	public static MoudleBackgroundEntity getInstance() {
		if (instance == null)
			instance = new MoudleBackgroundEntity();
		
		return instance;
	}
	    
	/**
	 * Leaves data unchanged when bm is null or recycled.
	 */
	private void compressBytes() {
      
        ByteArrayOutputStream baos = new ByteArrayOutputStream();   
        if (isBitmapEnable()) {
            bm.compress(Bitmap.CompressFormat.JPEG, 80, baos);
            data = baos.toByteArray();
        } 
    }
	
	private boolean isBitmapEnable() {
		return (bm != null && bm.isRecycled() == false);
	}
	
	/**
	 * 加入一个置换算法，如果bm已经存在，那么直接引用该bitmap，否则重新分配bitmap
	 */
	public void createBitmap(Resources resources, int size) {
		// size is the target width and height in pixels, used only on the drawable path.
		if (isBitmapEnable())
			return;
		
		final String fileName = "/.sensorhomeBg";
		String path = Tools.getCacheDir(null) + fileName;
		
		if (data != null) {
            BitmapFactory.Options opts = new BitmapFactory.Options(); 
            // RGB_565 stores 2 bytes per pixel instead of 4, halving memory.
            opts.inPreferredConfig = Bitmap.Config.RGB_565;
            // 使用decodeByteArray，不能指定图片的密度
            bm = BitmapFactory.decodeByteArray(data, 0, data.length, opts);
        } else if (new File(path).exists()) {
            BitmapFactory.Options opts = new BitmapFactory.Options(); 
            opts.inPreferredConfig = Bitmap.Config.RGB_565;
            bm = BitmapFactory.decodeFile(path, opts);
            
            compressBytes();
             
            // A file that fails to decode is deleted, so the next call rebuilds from the drawable.
            if (bm == null) {
            	new File(path).delete();
            }
        } else {
			BitmapFactory.Options opts = new BitmapFactory.Options();
	        // The first pass reads only the dimensions, without allocating pixels.
	        opts.inJustDecodeBounds = true;
	        BitmapFactory.decodeResource(resources, R.drawable.homebg, opts);

	        opts.inJustDecodeBounds = false;
	        opts.inPreferredConfig = Bitmap.Config.RGB_565;
	        
	        // Halves the height while half of it still exceeds size; e.g. outHeight 1600 and size
	        // 300 give 800 then 400, so sampleSize 4, a decode about 400 high, then a scale to
	        // 300×300.
	        int sampleSize = 1;
	        int w = opts.outHeight;
	        while (w / 2 > size) {
	            w /= 2;
	            sampleSize *= 2;
	        }
	        
	        opts.inSampleSize = sampleSize;
	        Bitmap decoded = BitmapFactory.decodeResource(resources, R.drawable.homebg, opts);
	        
	        if (decoded == null || decoded.isRecycled()) 
	        	return;
	        
	        // zoom
	        bm = Bitmap.createScaledBitmap(decoded, size, size, true);
	        
	        // compress
	        compressBytes();
	        
	        // createScaledBitmap can return the source itself when no scaling is needed; recycling
	        // only a distinct source keeps bm usable.
	        if (decoded != bm)
	        	decoded.recycle();
	        
	        // save
			try {
				// The cache file is written at quality 100, unlike the in-memory copy at 80.
				FileOutputStream out = new FileOutputStream(path);
				bm.compress(Bitmap.CompressFormat.JPEG, 100, out);
				out.flush();
				out.close();
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
        }
	}
	
	public void recycle() {
		if (isBitmapEnable() == false)
			return;
		
		bm.recycle();
		// Clearing bm makes isBitmapEnable false, so createBitmap rebuilds from data.
		bm = null;
	}
}
