/*
 * Fetches a page of file categories. The constructor fixes op, module and fornew, and
 * fromUserStruct adds page, count and csrc. Respond copies the MFiles array into a
 * MicroFileClassfiedUser.Respond.
 */
package cn.cydatix.t.msg;

import android.util.Log;

import cn.cydatix.t.domain.MFiles;

import java.util.Arrays;

public class MicroFileClassfiedInside {
	static public class Request extends BaseHttpStruct {

		public String op = "Achive.categoryList";

		public Request(String serialNumber) {
			super(serialNumber);
			setParam("op", op);
			setParam("module", "html");
			setParam("fornew", "1");
		}

		@Override
		public void fromUserStruct(int appid, Object userStruct) {
			// appid is ignored, so module keeps the value set in the constructor.
			MicroFileClassfiedUser.Request t = (MicroFileClassfiedUser.Request) userStruct;
			
			setParam("page", t.page);
			setParam("count", t.count);
			setParam("csrc",t.csrc);

		}
		
	}

	static public class Respond extends BaseGsonStruct {
		public MFiles []data; 

		@Override
		public Object toUserStruct() {
			MicroFileClassfiedUser.Respond resp = new MicroFileClassfiedUser.Respond();
			
			// error_code is not checked. A null array leaves fileNames untouched, and an empty
			// array adds nothing.
			if (data != null) {
				resp.fileNames.addAll(Arrays.asList(data));
			}

			// Logs the number of entries at info level, or 0 when data is null.
			Log.i("1022","sss"+(data == null ? 0 : data.length));
			
			return resp;
		}
	}
}
