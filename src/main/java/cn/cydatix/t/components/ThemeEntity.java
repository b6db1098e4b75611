package cn.cydatix.t.components;

/**
 * Plain field holder for one theme entry: names, icon and zip URLs, zip size, version code.
 */
public class ThemeEntity {
    public String id;
    public String name;
    public String tag;
    public String iconurl;
    public String zipurl;
    public String zipsize;
    public int versionCode;
}
