/*
 * Holds mutable image compression settings: JPEG at quality 80 by default, with target width and
 * height left at -1 unless the two-argument constructor sets them.
 */
package cn.cydatix.t.tool.image;

import android.graphics.Bitmap;

/**
 * 压缩的一些参数
 *
 */
public class CompressOptions {
	//质量
	public int quality = 80;
	//存放格式
	public Bitmap.CompressFormat format = Bitmap.CompressFormat.JPEG;
	//target w
	public int targetWidth = -1;
	//target h
	public int targetHeight = -1;
	
	public CompressOptions(){
		
	}
	/**
	 * Sets only the target size; quality and format keep their field defaults.
	 */
	public CompressOptions(int targetWidth, int targetHeight){
		this.targetWidth = targetWidth;
		this.targetHeight = targetHeight;
	}
}
