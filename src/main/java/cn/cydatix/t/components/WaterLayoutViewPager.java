/*
 * Loads a page set for a tag from an asset JSON file, parses it into WaterEntityList items and
 * hands them to its own WaterLayoutPagerAdapter. Repeating the current tag does nothing, while a
 * new tag replaces the pages and returns to page 0.
 */
package cn.cydatix.t.components;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

import cn.cydatix.t.tool.GsonUtil;
import cn.cydatix.t.tool.Tools;

import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.List;

public class WaterLayoutViewPager extends ViewPager{
	private String currentTag;
	private WaterLayoutPagerAdapter adapter;
	private List<WaterEntityList> data;

	public WaterLayoutViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
		adapter = new WaterLayoutPagerAdapter(context);
		setAdapter(adapter);
	}
	
	public View getCurrentView(){
		return adapter.getCurrentView(getCurrentItem());
	}
	
	public int getDataSize(){
		return data!=null?data.size():0;
	}
	
	public void loadWaterList(String tag){
		try {
			if (currentTag==null || !currentTag.equals(tag)){
				// The tag is recorded before reading, so if the read throws, a later call with the
				// same tag returns without trying again.
				currentTag = tag;
				String filename = "waters/waters_"+tag+"_json";
				String json = Tools.readFileByBytes(getContext().getAssets().open(filename));
				Type type = new TypeToken<List<WaterEntityList>>(){}.getType();
				data = GsonUtil.getInstance().getGson().fromJson(json, type);
				adapter.setData(data);
				setCurrentItem(0);
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

}
