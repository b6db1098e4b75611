/*
 * Groups three TextView and two ImageView references in package-private fields, each null until
 * assigned.
 */
package cn.cydatix.t.components;

import android.widget.ImageView;
import android.widget.TextView;

class ViewHolder {
	TextView username;
	TextView time;
	TextView content;
	ImageView image;
	ImageView vtype;
}
