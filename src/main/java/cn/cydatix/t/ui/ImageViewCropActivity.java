/*
 * Lets the user rotate and crop the picture file named by the "path" extra. A downsampled preview
 * about 480 pixels wide is shown in an ImageCropView. Each rotate tap turns the preview 90 degrees
 * and adds to currentDegree. "next" decodes the original file again at a larger size, applies the
 * total rotation once, and has cropView write the crop to a new storage path. It then opens
 * ImageEffectActivity with that path.
 */
package cn.cydatix.t.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Bundle;
import android.view.View;

import cn.cydatix.t.R;
import cn.cydatix.t.components.BasicActivity;
import cn.cydatix.t.components.ImageCropView;
import cn.cydatix.t.tool.imgtool.ImageHandler;

/**
 * 图片裁切和旋转	
 */
public class ImageViewCropActivity extends BasicActivity {
	
	private ImageCropView cropView;
    private String path;
    private Bitmap bitmap;
    private View back;
    private View rotate;
    private View next;
    private int currentDegree;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
    	setContentView(R.layout.image_crop_activity);
    	goneTitle();
    	path = getIntent().getStringExtra("path");
    	BitmapFactory.Options options = new BitmapFactory.Options();
    	options.inJustDecodeBounds = true;
    	BitmapFactory.decodeFile(path,options);
    	// Halves while half the width still reaches 480: width 2000 goes to 1000 (scale 2), then
    	// 500 (scale 4), and stops, so the preview is 500 wide; widths up to 480 are decoded at
    	// full size.
    	int scale = 1;
    	int w = options.outWidth;
    	if(w>480){
    		options.inJustDecodeBounds = false;
    		while (w / 2 >= 480) {
			    w /= 2;
			    scale *= 2;
		    }
    		options.inSampleSize = scale;
        	bitmap = BitmapFactory.decodeFile(path,options);
    	}else {
    		bitmap = BitmapFactory.decodeFile(path);
		}    	
    	cropView = (ImageCropView) this.findViewById(R.id.cropView);
    	cropView.setImageBitmap(bitmap);
    	back = this.findViewById(R.id.back);
    	back.setOnClickListener(this);
    	rotate = this.findViewById(R.id.rotate);
    	rotate.setOnClickListener(this);
    	next = this.findViewById(R.id.next);
    	next.setOnClickListener(this);
    }
    
    @Override
    public void onClick(View view) {
    	super.onClick(view);
    	if(view == back){
    		this.finish();
    	}else if (view == rotate) {
    		Matrix matrix = new Matrix();
    		// currentDegree is never wrapped, which is harmless because postRotate treats 450 the
    		// same as 90.
    		currentDegree = currentDegree + 90;
    		matrix.postRotate(90);
    		bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    		cropView.setImageBitmap(bitmap);
		}else if (view == next) {
			String targetPath = ImageHandler.getImageStoragePath("."+System.currentTimeMillis());
			BitmapFactory.Options options = new BitmapFactory.Options();
	    	options.inJustDecodeBounds = true;
	    	BitmapFactory.decodeFile(path, options);
	    	int w = options.outWidth;
	    	int scale = 1;
	    	// The bound here is stricter than 640: width 3000 gives scale 4 and a 750-wide result,
	    	// while widths up to 1280 stay at scale 1. Decoding from the file rather than the
	    	// preview keeps the crop at higher resolution.
	    	while(w / 2 > 640) {
	    		w = w / 2;
	    		scale *= 2;
	    	}
	    	options.inJustDecodeBounds = false;
	    	options.inSampleSize = scale;
	    	Bitmap bmp = BitmapFactory.decodeFile(path, options);
	    	Matrix matrix = new Matrix();
	    	matrix.postRotate(currentDegree);
	    	Bitmap resizedBmp = Bitmap.createBitmap(bmp, 0, 0, bmp.getWidth(), bmp.getHeight(), matrix, true);
	    	cropView.drawCrop(resizedBmp, targetPath);
			// resizedBmp is recycled as soon as drawCrop returns, so drawCrop must be finished
			// with it by then.
			if(resizedBmp != null)
				resizedBmp.recycle();
			Intent intent = new Intent(ImageViewCropActivity.this, ImageEffectActivity.class);
			intent.putExtra("path", targetPath);
			intent.putExtra("fromCamera", false);
			startActivity(intent);
		}
    }
    
}
