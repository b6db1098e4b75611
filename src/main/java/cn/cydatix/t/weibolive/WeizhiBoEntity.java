/*
 * Parses one live-feed message from a JSON string into public fields, including an optional
 * two-sided score. Each key is copied only when it is present and non-null, so absent keys leave
 * earlier values in place. A JSON error stops parsing, and any fields already set are kept.
 */
package cn.cydatix.t.weibolive;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class WeizhiBoEntity implements Serializable {

	private static final long serialVersionUID = 1L;
	
	public String act;
	public String host;
	public String content;
	public String lid; 
	public String title;
	public int status;
	public String time;
	public CompetionScore cScore;
	
	// 赛事比分数据类型
	public class CompetionScore implements Serializable {
		public String name1;
		public String name2;
		
		public String score1;
		public String score2;
	}

	public void jsonToObject(String jsonS) {
		JSONObject json = null;
		try {
			json = new JSONObject(jsonS);
			if (!json.isNull("act")) {
				act = json.getString("act");
			}
			if (!json.isNull("host")) {
				host = json.getString("host");
			}
			if (!json.isNull("content")) {
				content = json.getString("content");
			}
			if (!json.isNull("lid")) {
				lid = json.getString("lid");
			}
			if (!json.isNull("title")) {
				title = json.getString("title");
			}
			if (!json.isNull("status")) {
				status = json.getInt("status");
			}
			if (!json.isNull("time")) {
				time = json.getString("time");
			}
			
			if(!json.isNull("score")){
				String score = json.getString("score");
				// The score must split into exactly four parts: "A_B_2_1" gives names A and B and
				// scores "2" and "1". "A_B_2_" yields only three parts because split drops
				// trailing empty strings, so cScore stays as it was.
				String[] parts = score.split("_");
				if(parts != null){
					if(parts.length == 4){
						cScore = new CompetionScore();
						cScore.name1 = parts[0];
						cScore.name2 = parts[1];
						cScore.score1 = parts[2];
						cScore.score2 = parts[3];
					}
				}
			}
			

		} catch (JSONException e) {
			e.printStackTrace();
		}

	}
	 

}
