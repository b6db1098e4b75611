/*
 * Holds one TextView reference in a public field, which stays null until some caller assigns it.
 */
package cn.cydatix.t.components;

import android.widget.TextView;

class SimpleHolder {
	public TextView text;
}
