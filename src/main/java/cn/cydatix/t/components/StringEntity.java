/*
 * Serializable text label: the text plus bold, italic and an ARGB colour defaulting to opaque
 * black.
 */
package cn.cydatix.t.components;

import java.io.Serializable;

public class StringEntity implements Serializable {
    private static final long serialVersionUID = 1L;
    public String text;
    public boolean isBold;
    public boolean isItalic;
    public int color = 0xff000000;
}
