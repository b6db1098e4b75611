/*
 * Builds a title bar by inflating the sinaheader layout into a given ViewGroup and switching
 * between two title areas, one labelled cmccName and one sinaName. init finds the header's
 * children inside the inflated layout, but looks up the write, gather, back and letter buttons
 * from the window's root view, so those buttons can sit outside the header. Both constructors
 * finish with showCmccTitle. The show methods then toggle the layouts, icon groups and buttons,
 * and they rely on init having found each view.
 */
package cn.cydatix.t.tool;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import cn.cydatix.t.R;
import cn.cydatix.t.components.WeiBoApplication;

/**
 * @description:新浪、移动微博主页标题类
 */
public class SinaHeader
{
    public String cmccName;

    public String sinaName;

    public ViewGroup viewGroup;

    private View view;

    public View cmccLayout;

    public View sinaLayout;

    public TextView textCmcc;

    public TextView textSina;

    public ImageView cmccicon;

    public ImageView sinaicon;

    public ImageView cmccIconGroup;

    public ImageView sinaIconGroup;

    public Button title_include_write_btn;

    public Button icon_gather;

    public Button title_back_icon;
    public Button msg_detail_letter;
    public Context context;

    public WeiBoApplication app;

    /**
     * With a null viewGroup this returns at once and leaves every view field null. The setters
     * then catch the NullPointerException and print it, while the show methods let it propagate.
     */
    public SinaHeader(String cmccName, String sinaName, ViewGroup viewGroup, WeiBoApplication application)
    {
        if(viewGroup == null)
        {
            return;
        }
        context = viewGroup.getContext();
        this.cmccName = cmccName;
        this.sinaName = sinaName;
        this.viewGroup = viewGroup;
        this.app = application;
        init(viewGroup, false);
        showCmccTitle();
    }

    /**
     * Single-title form: sinaName is empty and context is not assigned here. There is no null
     * check, so a null viewGroup throws inside init.
     */
    public SinaHeader(String cmccName, ViewGroup viewGroup, WeiBoApplication application)
    {
        this.cmccName = cmccName;
        this.sinaName = "";
        this.viewGroup = viewGroup;
        this.app = application;
        init(viewGroup, true);
        showCmccTitle();
    }

    /**
     * Returns null for id 0 or when no application was given; a null drawable leaves that side of
     * the text view empty.
     */
    private Drawable getDrawable(int id)
    {
        Drawable drawable = null;
        if(id != 0 && app != null)
        {
            drawable = app.getApplicationContext().getResources().getDrawable(id);
        }
        return drawable;
    }

    public View getViewGroup()
    {
        return viewGroup;
    }

    public void getWidth()
    {

    }

    public void goneAllIcons()
    {
        cmccicon.setVisibility(View.GONE);
        sinaicon.setVisibility(View.GONE);
    }

    /**
     * View.inflate with a parent attaches the layout to that parent and returns the parent, so
     * this.view is the ViewGroup itself and findViewById searches the new children. The button
     * lookups go through getRootView so they can find buttons elsewhere in the window; a window
     * without them leaves those fields null.
     */
    public void init(ViewGroup view, boolean isShow)
    {
        this.view = View.inflate(view.getContext(), R.layout.sinaheader, view);
        cmccLayout = this.view.findViewById(R.id.home_center_layoutcmcc);
        sinaLayout = this.view.findViewById(R.id.home_center_layoutsina);
        title_include_write_btn = (Button) this.view.getRootView().findViewById(R.id.title_include_write_btn);
        cmccIconGroup = (ImageView) this.view.findViewById(R.id.cmcc_icon_group);
        sinaIconGroup = (ImageView) this.view.findViewById(R.id.sina_icon_group);
        cmccicon = (ImageView) this.view.findViewById(R.id.cmcc_iconiv);
        sinaicon = (ImageView) this.view.findViewById(R.id.sina_iconiv);
        icon_gather = (Button) view.getRootView().findViewById(R.id.icon_gather);
        title_back_icon = (Button) view.getRootView().findViewById(R.id.title_back_icon);
        msg_detail_letter = (Button) view.getRootView().findViewById(R.id.msg_detail_letter);
        textCmcc = (TextView) this.view.findViewById(R.id.title_include_title_tv);
        textSina = (TextView) this.view.findViewById(R.id.title_include_title_tvsina);

        textCmcc.setText(cmccName);
        textSina.setText(sinaName);
    }

    /**
     * Gives both side views a minimum of 20dp, converted to pixels by Tools.dp2px;
     * matchLeftAndRight below uses 90dp instead.
     */
    public void matchAnotherLeftAndRight(View left, View right)
    {
        left.setMinimumWidth(Tools.dp2px(20));
        right.setMinimumWidth(Tools.dp2px(20));
    }

    public void matchLeftAndRight(View left, View right)
    {
        left.setMinimumWidth(Tools.dp2px(90));
        right.setMinimumWidth(Tools.dp2px(90));
    }

    /**
     * Sets the left and right drawables of the cmcc title. An id of 0 yields no drawable on that
     * side, so setCmccIcons(0, arrowId) shows only a right-hand arrow.
     */
    public void setCmccIcons(int leftId, int rightId)
    {
        try
        {
            if(leftId != 0)
            {
                textCmcc.setCompoundDrawablesWithIntrinsicBounds(getDrawable(leftId), null, getDrawable(rightId), null);
            }
            else
            {
                textCmcc.setCompoundDrawablesWithIntrinsicBounds(getDrawable(leftId), null, getDrawable(rightId), null);
            }
        }
        catch(NullPointerException e)
        {
            e.printStackTrace();
        }
    }

    /**
     * A null text throws at toString before cmccName changes, so both the field and the view keep
     * their old value.
     */
    public void setCmccText(CharSequence text)
    {
        try
        {
            cmccName = text.toString();
            textCmcc.setText(cmccName);
        }
        catch(NullPointerException e)
        {
            e.printStackTrace();
        }
    }

    public void setSinaIcons(int leftId, int rightId)
    {
        try
        {
            if(rightId != 0)
            {
                textSina.setCompoundDrawablesWithIntrinsicBounds(getDrawable(leftId), null, getDrawable(rightId), null);
            }
            else
            {
                textSina.setCompoundDrawablesWithIntrinsicBounds(getDrawable(leftId), null, getDrawable(rightId), null);
            }
        }
        catch(NullPointerException e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Unlike setCmccText, a null text is stored as is, and TextView shows a null text as empty, so
     * the catch only matters when init never ran.
     */
    public void setSinaText(String text)
    {
        try
        {
            sinaName = text;
            textSina.setText(sinaName);
        }
        catch(NullPointerException e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Sets the background of the header's parent, not the header; nothing happens until the
     * ViewGroup has a parent.
     */
    public void setTitleLayoutBackground(int resid)
    {
        if(viewGroup != null && viewGroup.getParent() != null)
        {
            ((View) viewGroup.getParent()).setBackgroundResource(resid);
        }
    }

    /**
     * true shows only the back button; false shows the gather button and hides back, leaving the
     * write button as it was.
     */
    public void showButtonIcon(boolean isWrite)
    {
        if(isWrite)
        {
            icon_gather.setVisibility(View.GONE);
            title_back_icon.setVisibility(View.VISIBLE);
            title_include_write_btn.setVisibility(View.GONE);
        }
        else
        {
            icon_gather.setVisibility(View.VISIBLE);
            title_back_icon.setVisibility(View.GONE);
        }
    }

    /**
     * In the title variants, cmcc or sina picks the visible layout. The Home variants also show
     * that side's icon group, and the icon variants show both single icons while hiding the
     * groups.
     */
    public void showCmccTitle()
    {
        cmccLayout.setVisibility(View.VISIBLE);
        sinaLayout.setVisibility(View.GONE);
        cmccIconGroup.setVisibility(View.GONE);
    }

    public void showCmcciconTitle()
    {
        cmccLayout.setVisibility(View.VISIBLE);
        sinaLayout.setVisibility(View.GONE);
        cmccicon.setVisibility(View.VISIBLE);
        sinaicon.setVisibility(View.VISIBLE);
        cmccIconGroup.setVisibility(View.GONE);
        sinaIconGroup.setVisibility(View.GONE);
    }

    public void showHomeCmccTitle()
    {
        cmccLayout.setVisibility(View.VISIBLE);
        sinaLayout.setVisibility(View.GONE);
        cmccIconGroup.setVisibility(View.VISIBLE);
    }

    public void showHomeSinaTitle()
    {
        cmccLayout.setVisibility(View.GONE);
        sinaLayout.setVisibility(View.VISIBLE);
        sinaIconGroup.setVisibility(View.VISIBLE);
    }

    public void showOnlyGatherButton()
    {
        icon_gather.setVisibility(View.VISIBLE);
        title_back_icon.setVisibility(View.GONE);
        title_include_write_btn.setVisibility(View.GONE);
    }

    /**
     * Hides both icon groups and strips the compound drawables from both titles; it leaves layout
     * visibility and the single icons as they are.
     */
    public void showOnlyName()
    {
        cmccIconGroup.setVisibility(View.GONE);
        sinaIconGroup.setVisibility(View.GONE);
        textCmcc.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
        textSina.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
    }

    public void showSinaTitle()
    {
        cmccLayout.setVisibility(View.GONE);
        sinaLayout.setVisibility(View.VISIBLE);
        sinaIconGroup.setVisibility(View.GONE);
    }

    public void showsinaicontitle()
    {
        cmccLayout.setVisibility(View.GONE);
        sinaLayout.setVisibility(View.VISIBLE);
        sinaIconGroup.setVisibility(View.GONE);
        cmccIconGroup.setVisibility(View.GONE);
        cmccicon.setVisibility(View.VISIBLE);
        sinaicon.setVisibility(View.VISIBLE);
    }
}
