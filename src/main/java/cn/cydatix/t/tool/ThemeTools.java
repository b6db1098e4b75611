/*
 * Loads skinnable resources by name from a theme package, falling back to the app's own resources
 * for plain drawables. The chosen theme's package name is kept in preferences, and setThemeContext
 * turns it into a package context held in app_theme_context. Every lookup resolves names against
 * that context through Tools.getResIdFromName. The setters build single or press-state drawables,
 * optionally tiled, and apply them to views while keeping the views' padding.
 */
package cn.cydatix.t.tool;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;

import cn.cydatix.t.components.WeiBoApplication;

public class ThemeTools
{
    /**
     * Preference key for the full theme package name, which is stored with THEME_PACKAGE_NAME in
     * front.
     */
    private static final String KEY_WEIBO_THEME = "weibo_theme";

    public static final int THEME_VERSION_CODE = 1;

    public static final String THEME_PACKAGE_NAME = "cmccweibo.theme.";

    /**
     * Short theme name as passed to setCurrentTheme, without the package prefix; reflesh reuses
     * it.
     */
    public String currentThemeName;

    public Context app_theme_context;

    /**
     * Starts from the given context and switches to the stored theme package if a theme name is
     * saved.
     */
    public ThemeTools(Context context)
    {
        app_theme_context = context;
        setThemeContext(context);
    }

    /**
     * Decodes the named image from the theme context only, with no fallback to the app, and tiles
     * it in both directions so it can fill a background of any size.
     */
    private BitmapDrawable createRepeatDrawable(String name)
    {
        int id = Tools.getResIdFromName(app_theme_context, name);
        Bitmap bitmap = BitmapFactory.decodeResource(app_theme_context.getResources(), id);
        BitmapDrawable nBitmapDrawable = new BitmapDrawable(app_theme_context.getResources(), bitmap);
        nBitmapDrawable.setTileModeXY(Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
        nBitmapDrawable.setDither(true);
        //如果是背景图片，添加重复显示参数
        return nBitmapDrawable;
    }

    /**
     * Looks the name up in the theme context first. If that package lacks the drawable,
     * getDrawable throws NotFoundException and the same name is tried in
     * WeiBoApplication.APP_CONTEXT; when the fallback id is 0, null is returned.
     */
    private Drawable getThemeDrawable(View view, String drawables)
    {
        Drawable themeDraw = null;
        try
        {
            int defaultId = Tools.getResIdFromName(app_theme_context, drawables);
            themeDraw = app_theme_context.getResources().getDrawable(defaultId);
        }
        catch(Resources.NotFoundException e)
        {
            int id = Tools.getResIdFromName(WeiBoApplication.APP_CONTEXT, drawables);
            if(id != 0)
            {
                themeDraw = WeiBoApplication.APP_CONTEXT.getResources().getDrawable(id);
            }
        }
        return themeDraw;
    }

    /**
     * Full package name from preferences, or null when none is stored.
     */
    public String getCurrentTheme()
    {
        return PreferenceUtil.getValue(KEY_WEIBO_THEME, null);
    }

    /**
     * Resolves a color by name in the theme context only; unlike getThemeDrawable, this does not
     * retry in the app's resources.
     */
    public int getThemeColor(String color)
    {
        int defaultId = Tools.getResIdFromName(app_theme_context, color, "color");
        return app_theme_context.getResources().getColor(defaultId);
    }

    public Drawable getThemeDrawable(String drawables)
    {
        return getThemeDrawable(null, drawables);
    }

    /**
     * A StateListDrawable matches states in the order they were added, so the pressed image goes
     * first and the not-pressed entry covers every other state.
     */
    public Drawable getThemePressDrawable(String drawables_press, String drawable_normal)
    {
        Drawable off = getThemeDrawable(drawables_press);
        Drawable on = getThemeDrawable(drawable_normal);
        StateListDrawable d = new StateListDrawable();
        d.addState(new int[]{android.R.attr.state_pressed}, off); // 第一个参数为按下状态
        d.addState(new int[]{-android.R.attr.state_pressed}, on); // 第一个参数为抬起状态
        return d;
    }

    /**
     * isRepeat swaps the lookup that can fall back to the app for createRepeatDrawable on both
     * states, which tiles the images but reads only the theme context.
     */
    public Drawable getThemePressDrawable(String drawables_press, String drawable_normal, boolean isRepeat)
    {
        StateListDrawable d = new StateListDrawable();
        if(!isRepeat)
        {
            Drawable off = getThemeDrawable(drawables_press);
            Drawable on = getThemeDrawable(drawable_normal);
            d.addState(new int[]{android.R.attr.state_pressed}, off); // 第一个参数为按下状态
            d.addState(new int[]{-android.R.attr.state_pressed}, on); // 第一个参数为抬起状态
        }
        else
        {
            BitmapDrawable off = createRepeatDrawable(drawables_press);
            BitmapDrawable on = createRepeatDrawable(drawable_normal);
            d.addState(new int[]{android.R.attr.state_pressed}, off);
            d.addState(new int[]{-android.R.attr.state_pressed}, on);
            d.setDither(true);
        }
        return d;
    }

    public View getThemeView(String layoutName)
    {
        View view = View.inflate(app_theme_context, Tools.getResIdFromName(app_theme_context, layoutName, "layout"),
                null);
        return view;
    }

    public void reflesh()
    {
        setCurrentTheme(WeiBoApplication.APP_CONTEXT, currentThemeName);
    }

    /**
     * Stores the prefixed package name, so themeName "blue" is saved as "cmccweibo.theme.blue". It
     * then rebuilds app_theme_context from the given context, which reflesh supplies as the
     * application context.
     */
    public void setCurrentTheme(Context context, String themeName)
    {
        currentThemeName = themeName;
        app_theme_context = context;
        if(themeName != null)
        {
            PreferenceUtil.setValue(KEY_WEIBO_THEME, THEME_PACKAGE_NAME + themeName);
        }
        else
        {
            PreferenceUtil.setValue(KEY_WEIBO_THEME, null);
        }
        setThemeContext(app_theme_context);
    }

    /**
     * Themes the checkbox's background rather than its button drawable, keeping its padding the
     * same way setThemeViewBackground does.
     */
    public void setThemeCheckboxButton(CheckBox view, String string)
    {
        int paddingLeft = view.getPaddingLeft();
        int paddingTop = view.getPaddingTop();
        int paddingRight = view.getPaddingRight();
        int paddingBottom = view.getPaddingBottom();
        view.setBackgroundDrawable(getThemeDrawable(view, string));
        view.setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);
    }

    /**
     * Changes app_theme_context only when a theme name is stored. It then becomes that installed
     * package's context, or the given context if no such package exists.
     */
    public void setThemeContext(Context context)
    {
        String currentTheme = getCurrentTheme();
        if(currentTheme != null)
        {
            try
            {
                app_theme_context = context.createPackageContext(currentTheme, 0);
            }
            catch(PackageManager.NameNotFoundException e)
            {
                e.printStackTrace();
                app_theme_context = context;
            }
        }
    }

    public void setThemeImageResource(ImageView view, String string)
    {
        view.setImageDrawable(getThemeDrawable(view, string));
    }

    public void setThemeImageResource(ImageView view, String draw_press, String draw_normal)
    {
        view.setImageDrawable(getThemePressDrawable(draw_press, draw_normal));
    }

    /**
     * Padding is read before and restored after setBackgroundDrawable, because a new background
     * can replace the view's padding with the drawable's own.
     */
    public void setThemeViewBackground(View view, String string)
    {
        Drawable drawable = getThemeDrawable(view, string);
        int paddingLeft = view.getPaddingLeft();
        int paddingTop = view.getPaddingTop();
        int paddingRight = view.getPaddingRight();
        int paddingBottom = view.getPaddingBottom();
        view.setBackgroundDrawable(drawable);
        view.setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);
    }

    public void setThemeViewBackground(View view, String draw_press, String draw_normal)
    {
        Drawable pressDrawable = getThemePressDrawable(draw_press, draw_normal);
        int paddingLeft = view.getPaddingLeft();
        int paddingTop = view.getPaddingTop();
        int paddingRight = view.getPaddingRight();
        int paddingBottom = view.getPaddingBottom();
        view.setBackgroundDrawable(pressDrawable);
        view.setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);
    }

    public void setThemeViewBackground(View view, String draw_press, String draw_normal, boolean isRepeat)
    {
        Drawable pressDrawable = getThemePressDrawable(draw_press, draw_normal, isRepeat);
        int paddingLeft = view.getPaddingLeft();
        int paddingTop = view.getPaddingTop();
        int paddingRight = view.getPaddingRight();
        int paddingBottom = view.getPaddingBottom();
        view.setBackgroundDrawable(pressDrawable);
        view.setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);
    }

    /**
     * With isRepeat, the image is tiled and read from the theme context only; otherwise the lookup
     * can fall back to the app's resources.
     */
    public void setThemeViewBackground(View view, String string, boolean isRepeat)
    {
        int paddingLeft = view.getPaddingLeft();
        int paddingTop = view.getPaddingTop();
        int paddingRight = view.getPaddingRight();
        int paddingBottom = view.getPaddingBottom();
        if(isRepeat)
        {
            view.setBackgroundDrawable(createRepeatDrawable(string));
        }
        else
        {
            view.setBackgroundDrawable(getThemeDrawable(view, string));
        }
        view.setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);
    }
}
