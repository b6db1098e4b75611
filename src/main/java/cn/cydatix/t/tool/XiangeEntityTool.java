/*
 * Keeps one lazily created shared instance holding a layout entity parsed from an asset JSON file
 * chosen by city code. readConfig() must run before xiangeEntity holds configured data; until then
 * it is an empty entity.
 */
package cn.cydatix.t.tool;

import android.content.Context;

import cn.cydatix.t.components.XiangeLayoutEntity;

import com.android.json.stream.JsonObjectReader;
import com.android.json.stream.JsonReader;

import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;

public class XiangeEntityTool {
	public XiangeLayoutEntity xiangeEntity = new XiangeLayoutEntity();
	private static XiangeEntityTool instance;
	public static XiangeEntityTool getInstance(){
		if(instance==null){
			instance = new XiangeEntityTool();
		}
		return instance;
	}
	
	public void readConfig(Context context, String cityCode) {
		String file_name = "xiange_entity_" + cityCode;
		try {
			// Reads the asset at xiange/xiange_entity_ followed by the city code.
			InputStream is = context.getAssets().open("xiange/"+file_name);
			String jsonText = Tools.readFileByBytes(is);

			StringReader reader = new StringReader(jsonText);
			JsonReader jsonReader = new JsonReader(reader);
			JsonObjectReader jsonObjectReader = new JsonObjectReader(jsonReader);
			// A fresh entity replaces the old one before parsing. If opening the asset fails, the
			// previous entity is kept, but a parse error leaves the new, partly filled one in
			// place.
			xiangeEntity = new XiangeLayoutEntity();
			jsonObjectReader.readObject(xiangeEntity);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
