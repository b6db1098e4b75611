/*
 * Looks up a drawable resource ID by field name through reflection on R.drawable. It falls back to
 * R.drawable.icon for a null or blank name or any failed lookup.
 */
package cn.cydatix.t.tool;

import java.lang.reflect.Field;

import cn.cydatix.t.R;

public class DrawableTools{
	
	/**
	 * @see 根据字符串获取drawable目录下的文件id, 可进行组件的动态调用
	 * @param name
	 *            字符串
	 * @return drawable资源ID
	 */
    public static int getDrawableResIdFromFileName(String name) {
        int ret = R.drawable.icon;
        if (name == null || name.trim().equals("")) {
            return ret;
        }

        try {
            Field idField = R.drawable.class.getDeclaredField(name);
            // The field is static, so getInt ignores its argument.
            ret = idField.getInt(name);
        } catch (SecurityException e) {
        } catch (NoSuchFieldException e) {
        } catch (IllegalArgumentException e) {
        } catch (IllegalAccessException e) {
        }
        return ret;
    }
}
