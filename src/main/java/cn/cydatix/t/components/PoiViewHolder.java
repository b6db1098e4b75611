/*
 * Groups three image views and three text views as package-visible fields, each null until
 * assigned.
 */
package cn.cydatix.t.components;

import android.widget.ImageView;
import android.widget.TextView;

class PoiViewHolder {
	ImageView locImage  = null;
	ImageView locSelect = null;
	TextView buildingName = null;
	TextView address = null;
	ImageView peopleImg = null;
	TextView  peopleNum = null;
}
