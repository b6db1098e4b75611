/*
 * Binds one view to its placeholder and failure resource ids and to the bitmap it should show. A
 * static registry, keyed by context, view class and view text, lets a newer binding replace an
 * older one for the same view. The constructor registers through init and removePrevi, which also
 * detaches the older binding from its pending download callback; ImageHandler later calls
 * setBitMap or setBitMapResource from its handler, and onRecycle when an activity is torn down.
 * Images go through reflection, so any view with setImageBitmap or setImageResource works and
 * other views only log the exception.
 */
package cn.cydatix.t.tool.imgtool;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;
import android.view.View;

import cn.cydatix.t.service.DownloadHttpSessionCallback;

import java.util.HashMap;
import java.util.Set;

/*
 * activity-Class-hashcode-imageview===imageviewobj
 */
public class ImageViewObj {
	public Bitmap bip;
	public int defaultPicID;
	public int failPicId;
	public View iv;
	public static HashMap<String,ImageViewObj> listimageviewobjs=new HashMap<String,ImageViewObj>();
	public DownloadHttpSessionCallback myImgCallback;

	public ImageViewObj(View iv,  int defaultPic,
			int failPic) {
		init(iv,defaultPic, failPic);
	}
	public ImageViewObj(View iv) {
		init(iv,-1,-1);		
	}
	public static void onRecycle(Context context) {  
		Set<String> keyset=listimageviewobjs.keySet();
		Object[] keys;
// Copying the keys to an array lets entries be removed during the loop without a
// ConcurrentModificationException.
try {
	keys = keyset.toArray().clone();
} catch (Exception e) {
	return;
}
		if (keys==null||keys.length<=0) {
			return;
		}
		for (int i = 0; i <keys.length; i++) {
			String key=(String)keys[i];
			// Matching by class name removes entries of every instance of that activity class, and
			// of any key whose text contains the name.
			if (key.indexOf(context.getClass().getName())!=-1) {
				ImageViewObj ivobj=listimageviewobjs.remove(key);
			}
		}
		Log.i("shanchuhuishou", "sizi:" +listimageviewobjs.size());
	}
	

	public String getMyname(View iv){
		return iv.getContext().toString()+iv.getClass().getName()+iv.toString();
	}
	public void init(View iv, int defaultPicID, int failPicId) {
		// Runs first because it needs only iv and this, and it must replace the registry entry
		// before the view changes.
		removePrevi(iv);
		this.defaultPicID = defaultPicID;
		this.failPicId = failPicId;
		this.iv = iv;
		// Clearing the background drawable's callback stops the drawable from holding a reference
		// back to the view.
		if (iv.getBackground()!=null) {
			iv.getBackground().setCallback(null);
		}
		if(-1!=defaultPicID){
			try {
				iv.getClass().getMethod("setImageResource", int.class)
			.invoke(iv, defaultPicID);
			} catch (Exception e) {
				e.printStackTrace();
			} 
		}
		
	}

	public void removePrevi(View iv) {
		ImageViewObj tmpobj=listimageviewobjs.remove(getMyname(iv));
		if (tmpobj!=null&&tmpobj.myImgCallback!=null) {
			// Clearing the old callback's view object makes its later success reach doSuccess as
			// null, which drops it.
			tmpobj.myImgCallback.imageViewObj=null;
		}
		listimageviewobjs.put(getMyname(iv), this);
	}

	public void setBitMap() {
		try {
			// A recycled bitmap is skipped and the view keeps whatever it shows.
			if (bip != null && !bip.isRecycled()) {
				iv.getClass().getMethod("setImageBitmap", Bitmap.class)
						.invoke(iv, bip);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public void setBitMapResource() {
		try {
			iv.getClass().getMethod("setImageResource", int.class)
			.invoke(iv, failPicId);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}

}
