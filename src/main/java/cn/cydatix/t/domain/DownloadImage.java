/*
 * Bundles an image URL with the ImageView to fill, a flag, a list position and a type string.
 */
package cn.cydatix.t.domain;

import android.widget.ImageView;

public class DownloadImage {

	public String icon_url;
	/**
	 * Boxed Boolean, so it can hold null.
	 */
	public Boolean flag;
	public ImageView imageview;
	public int position;
	public String type;

	/**
	 * Argument order differs from field order: the view comes before the flag.
	 */
	public DownloadImage(String icon_url, ImageView imageview, Boolean flag, int position, String type) {
		this.icon_url = icon_url;
		this.imageview = imageview;
		this.flag = flag;
		this.position = position;
		this.type = type;
	}

}
