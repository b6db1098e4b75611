/*
 * Resolves image sources in Html text to emotion drawables through a map from source name to
 * drawable resource id.
 */
package cn.cydatix.t.tool;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Html;

import cn.cydatix.t.R;

import java.util.HashMap;

public class MyImageGetter implements Html.ImageGetter {
	private Context mcontext;
	private HashMap<String, Integer> emotionHashMap;
	public MyImageGetter(Context context,HashMap<String, Integer> hashMap) {
		mcontext=context;
		emotionHashMap=hashMap;
		
	}
	
	@Override
	public Drawable getDrawable(String source) {
		Drawable drawable = null;
		// Unknown sources return null. Bounds run from 5 to app_emotion_width on both axes, so a
		// width of 40 draws a 35 by 35 square.
		if (emotionHashMap.containsKey(source)) {
			drawable =mcontext.getResources().getDrawable(emotionHashMap.get(source));
			drawable.setBounds(5, 5,mcontext.getResources().getInteger(R.integer.app_emotion_width),mcontext.getResources().getInteger(R.integer.app_emotion_width));
			return drawable;
		}
		return drawable;
	}
	

}
