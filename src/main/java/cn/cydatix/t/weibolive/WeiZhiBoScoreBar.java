/*
 * Shows a match's team names, scores and live state inside an existing score bar view, taking its
 * data from a WeizhiBoEntity. The constructor looks up the child TextViews once. Each later setBre
 * call stores the entity and redraws the bar straight away. The whole bar is hidden when the
 * entity has no parsed score.
 */
package cn.cydatix.t.weibolive;

import android.view.View;
import android.widget.TextView;

import cn.cydatix.t.R;

/**
 * 此控件用于微直播页显示比分的控件
 */
public class WeiZhiBoScoreBar {
	
	/*----------VARIABLES----------*/
	public static final String VS_STATE_NOT_START = "未开始";
	public static final String VS_STATE_LIVING = "直播中";
	public static final String VS_STATE_ENDED = "已结束";
	
	// 布局中的View
	private View barView;
	private TextView name1;
	private TextView name2;
	private TextView vsState;
	// 比分
	private TextView score1;
	private TextView score2;
	// 具体数据，主要是比分数据
	private WeizhiBoEntity bre;
	
	/*----------	FUNCTIONS ----------*/
	/**
	 * 
	 * @param scoreBarView：比分控件的View来源
	 */
	public WeiZhiBoScoreBar(View scoreBarView){
		this.barView = scoreBarView;
		findViews();
	}

	private void closeNameLight() {
		name1.setEnabled(false);
		name2.setEnabled(false);
	}

	private void findViews() {
		if(barView != null){
			name1 = (TextView) barView.findViewById(R.id.vsName1);
			name2 = (TextView) barView.findViewById(R.id.vsName2);
			vsState = (TextView) barView.findViewById(R.id.vsState);
			score1 = (TextView) barView.findViewById(R.id.score1);
			score2 = (TextView) barView.findViewById(R.id.score2);
		}
	}

	private void openNameLight() {
		name1.setEnabled(true);
		name2.setEnabled(true);
	}

	/*
	 * 设置数据
	 */
	private void setData() {
		// A non-null entity without cScore hides the bar. A null view or a null entity leaves
		// everything as it was.
		if(barView != null && bre != null && bre.cScore == null){
			// 此信息没有比分栏信息
			barView.setVisibility(View.GONE);
		}else if(barView != null && bre != null){
			barView.setVisibility(View.VISIBLE);
			name1.setText(bre.cScore.name1);
			name2.setText(bre.cScore.name2);
			score1.setText(bre.cScore.score1);
			score2.setText(bre.cScore.score2);
			// Status 1 lights the names by enabling them, and 2 and 3 dim them. Any other value
			// keeps the previous state text and name lighting, but the names and scores above are
			// still updated.
			switch (bre.status) {
			case 1:// 直播中- 亮
				vsState.setText(VS_STATE_LIVING);
				openNameLight();
				break;
			case 2:// 未开始- 灭
				vsState.setText(VS_STATE_NOT_START);
				closeNameLight();
				break;
			case 3:// 已结束- 灭
				vsState.setText(VS_STATE_ENDED);
				closeNameLight();
				break;
			default:
				break;
			}
		}
	}
	/**
	 * 
	 * @param w_bre：整个WeizhiBoEntity信息，这个对象包含了比分信息，以及比赛的期间状态（未开始、直播中、已结束）
	 */
	public void setBre(WeizhiBoEntity w_bre){
		this.bre = w_bre;
		setData();
	}
}
