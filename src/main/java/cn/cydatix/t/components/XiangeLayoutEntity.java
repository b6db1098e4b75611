/*
 * Plain data holder for one layout's paddings, item placements and background drawable resource
 * id.
 */
package cn.cydatix.t.components;

import cn.cydatix.t.R;

public class XiangeLayoutEntity {
	public float varPadding;//垂直边距
	public float horPadding;//水平边距
	public XiangeLayoutParamsItem[] params;
	public int bg = R.drawable.xiange_static_bgn_1;
}
