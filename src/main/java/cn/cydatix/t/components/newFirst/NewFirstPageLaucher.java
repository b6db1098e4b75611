/*
 * Builds the first page as a NewFirstFragment under a right-side SlidingMenu and passes back-key,
 * login-bar and data calls on to that fragment. init must run first, since every other method uses
 * the fragment or the menu it creates. The menu's opened and closed callbacks keep menuOpen and
 * the fragment's menu state in step.
 */
package cn.cydatix.t.components.newFirst;

import android.support.v4.app.FragmentActivity;

import cn.cydatix.t.R;
import cn.cydatix.t.components.WeiBoApplication;
import cn.cydatix.t.slidingmenu.SlidingMenu;

import java.util.ArrayList;

public class NewFirstPageLaucher implements SlidingMenu.OnClosedListener, SlidingMenu.OnOpenedListener {

    private NewFirstFragment contentFragment;
    private SlidingMenu menu;
    /**
     * Changed only by the menu callbacks, not by close() itself.
     */
    private boolean menuOpen;

    /**
     * 处理退出事件
     *
     * @return true:需要程序退出
     */
    public boolean backKeyEvent() {

        // Back first closes an open menu and keeps the app running. With the menu shut, the app
        // exits unless the fragment was in a long-click state and cancelled it.
        boolean needExit = false;
        if (isMenuOpen()) {
            close();
        } else {
            needExit = !contentFragment.cancelIfIsLongClicking();
        }
        return needExit;
    }

    public void close() {
        menu.showContent(true);
    }

    /**
     * 关闭登录条
     *
     */
    public void closeLoginBar() {
        contentFragment.closeLoginBar();
    }

    /**
     * 手动重新获取数据
     *
     */
    public void getData() {
        contentFragment.getData();
    }

    /**
     * 初始化界面
     *
     * @param act
     */
    public void init(FragmentActivity act) {
        contentFragment = new NewFirstFragment();
        act.getSupportFragmentManager().beginTransaction()
                .replace(R.id.content_frame, contentFragment).commit();

        menu = new SlidingMenu(act);
        menu.setTouchModeAbove(SlidingMenu.TOUCHMODE_FULLSCREEN);
        menu.setShadowWidthRes(R.dimen.shadowWidth);
        menu.setShadowDrawable(R.drawable.new_first_pagedivider);
        // The offset is the content width left visible beside the menu, so the menu itself spans
        // new_first_moremenu_width. For example, a 720 px screen and a 480 px menu give an offset
        // of 240.
        menu.setBehindOffset(WeiBoApplication.screenWidth
                - act.getResources().getDimensionPixelSize(
                R.dimen.new_first_moremenu_width));
        menu.setFadeDegree(0.35f);
        menu.attachToActivity(act, SlidingMenu.SLIDING_CONTENT);
        menu.setMode(SlidingMenu.RIGHT);
        menu.setMenu(R.layout.new_first_more_menu);
        menu.setOnClosedListener(this);
        menu.setOnOpenedListener(this);
        menu.setTouchModeAbove(SlidingMenu.TOUCHMODE_FULLSCREEN);
        // The fragment needs the menu reference, so this runs only after the menu is fully
        // configured.
        contentFragment.setMenu(menu);
        act.getSupportFragmentManager().beginTransaction()
                .commit();
    }

    public boolean isMenuOpen() {
        return menuOpen;
    }

    @Override
    public void onClosed() {
        contentFragment.closeMenuState();
        menuOpen = false;
    }

    @Override
    public void onOpened() {
        contentFragment.openMenuState();
        menuOpen = true;
    }

    /**
     * 打开登录条
     *
     */
    public void openLoginBar() {
        contentFragment.openLoginBar();
    }

    public void setDatas(ArrayList<NewFirstPageLaucherItem> datas) {
        contentFragment.setPageLaucherItems(datas);
    }

    /**
     * 更新登陆状态
     *
     */
    public void setLoginState() {
        contentFragment.setLoginState();
    }
}
