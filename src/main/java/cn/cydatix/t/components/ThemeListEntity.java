package cn.cydatix.t.components;

/**
 * Wraps an array of ThemeEntity items, with no behaviour of its own.
 */
public class ThemeListEntity {
    public ThemeEntity[] theme;
}
