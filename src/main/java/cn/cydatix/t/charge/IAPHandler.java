/*
 * Subclasses android.os.Handler without overriding anything, so it keeps Handler's default message
 * handling.
 */
package cn.cydatix.t.charge;

import android.os.Handler;

public class IAPHandler extends Handler {
}
