/*
 * Supplies drawables for image tags when Html renders text: a source string found in the supplied
 * map becomes its mapped resource drawable, sized to a fixed square, and any other source yields
 * null.
 */
package cn.cydatix.t.components;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Html;

import cn.cydatix.t.R;

import java.util.HashMap;

public class MyImageGetter implements Html.ImageGetter {
	
	private HashMap<String,Integer> emotionHashMap;
	
	private Context mcontext;
    
    public MyImageGetter(Context c,HashMap<String,Integer> mHashMap)
    {
    	mcontext=c;
    	emotionHashMap=mHashMap;
    }
	
    @Override
    public Drawable getDrawable(String source) {
        Drawable emotion=null;
        
    	if (emotionHashMap.containsKey(source)) 
        {
        	emotion=mcontext.getResources().getDrawable(emotionHashMap.get(source));
        	// Bounds start at 5,5 but right and bottom take the width resource itself, so the
        	// drawn square is that value minus 5 per side.
        	emotion.setBounds(5, 5, mcontext.getResources().getInteger(R.integer.app_emotion_width), mcontext.getResources().getInteger(R.integer.app_emotion_width));
        }
        return emotion;
    };

}
