/*
 * A fixed, statically shared table of colour values stored as packed ARGB ints; colours with a
 * high alpha byte show up as negative ints.
 */
package cn.cydatix.t.tool;

public class ColorsModel {

    // 预定义的颜色值（ARGB）
    public static final int[] colors = {-1308139, -3052540, -5881560, -3202712, -7526250, -5619313, -6014376, -3595912,
            -11165135, -14122290, -13790214, -13675322, -7503505, -12998754, -14326894, -14526127, -12129715, -1579187,
            -9934557, -2461140, -11499083, -2345591, -10001009, -9605264, -16316665, -197380};

}
