/*
 * Shows a grid of themes fetched from a server and lets the user apply one. onCreate binds the
 * adapter to the grid, then either reuses the static cache or calls getData, which shows a
 * progress dialog and sends a theme request. On success the callback builds a list with a fixed
 * local entry first, followed by the server's themes, stores it in the cache and hands it to the
 * adapter. The cache outlives the activity, so reopening skips the request until onBackClick
 * clears it. Tapping an item that is not downloading applies its tag as the current theme and
 * returns RESULT_OK.
 */
package cn.cydatix.t.ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.Toast;

import cn.cydatix.t.R;
import cn.cydatix.t.components.BasicActivity;
import cn.cydatix.t.components.ThemeEntity;
import cn.cydatix.t.components.ThemeSelectAdapter;
import cn.cydatix.t.components.WeiBoApplication;
import cn.cydatix.t.msg.ThemeUser;
import cn.cydatix.t.service.SimpleHttpEngine;
import cn.cydatix.t.service.SimpleHttpSessionCallback;
import cn.cydatix.t.service.TypeDefine;

import java.util.ArrayList;
import java.util.List;

public class ThemeSelectActivity extends BasicActivity implements AdapterView.OnItemClickListener
{
    /**
     * Static so a re-created activity can show the list without a new request; it is set only by a
     * successful response and nulled in onBackClick.
     */
    private static List<ThemeEntity> caches = null;
    
    private GridView list;
    private ThemeSelectAdapter adapter;
    private ProgressDialog progress;
    
    /**
     * Creates the dialog on first use and reuses it afterwards; every outcome of getData (failure,
     * success or exception) dismisses it.
     */
    private void showProgress()
    {
        if(progress == null)
        {
            progress = new ProgressDialog(this);
            progress.setMessage("正在加载数据中");
        }
        progress.show();
    }
    
    private void getData()
    {
        showProgress();
        
        ThemeUser.Request request = new ThemeUser.Request();
        try
        {
            // 1 = Sina, 2 = CMCC
            SimpleHttpEngine.instance().sendRequest(
                    WeiBoApplication.currentSinaOrCmcc ? TypeDefine.MODULE_SINA : TypeDefine.MODULE_CMCC, false,
                    TypeDefine.MSG_THEME, request, new SimpleHttpSessionCallback()
                    {

                        @Override
                        public void onFailure(int msgModule, Object[] msgID, int status, Object reqObj, int customErrorCode, String customErrorDesc)
                        {
                            progress.dismiss();
                            
                            Toast.makeText(ThemeSelectActivity.this.getApplicationContext(), customErrorDesc,
                                    Toast.LENGTH_SHORT).show();
                        }

                        @Override
                        public void onSuccess(int msgModule, Object[] msgID, Object resObj)
                        {
                            progress.dismiss();
                            ThemeUser.Respond respond = (ThemeUser.Respond) resObj;
                            
                            // A local entry with zipsize "0" is placed at position 0 ahead of the
                            // server themes, so a response holding 3 themes yields 4 grid items.
                            ThemeEntity system = new ThemeEntity();
                            system.name = "经典主题";
                            system.zipsize = "0";
                            List<ThemeEntity> list = new ArrayList<ThemeEntity>();
                            list.add(system);
                            
                            // Server themes keep their response order after the local entry;
                            // respond.theme must be non-null here.
                            for (int i = 0; i < respond.theme.length; i++)
                            {
                                list.add(respond.theme[i]);
                            }
                            caches = list;
                            adapter.setData(caches);
                            // Passing the current theme lets the adapter tell which item is
                            // selected.
                            adapter.setCurrentTheme(WeiBoApplication.themeTools.getCurrentTheme());
                        }
                    });
        }
        catch(Exception e)
        {
            // This path covers errors thrown by sendRequest itself, before any callback can run.
            e.printStackTrace();
            progress.dismiss();
            Toast.makeText(getApplicationContext(), "加载数据失败", Toast.LENGTH_SHORT).show();
        }
    }
    
    public void onBackClick()
    {
        // Dropping the cache makes the next launch of this screen request the list again.
        if(caches != null)
        {
            caches.clear();
            caches = null;
        }
        super.onBackClick();
    }

    protected void onCreate(Bundle icicle)
    {
        super.onCreate(icicle);
        setContentView(R.layout.theme_select);
        setTitle("主题更换");
        setBack();
        
        list = (GridView) findViewById(R.id.list);
        adapter = new ThemeSelectAdapter(this);
        list.setAdapter(adapter);
        list.setOnItemClickListener(this);
        
        if(caches != null)
        {
            adapter.setData(caches);
            adapter.setCurrentTheme(WeiBoApplication.themeTools.getCurrentTheme());
        }
        else
        {
            getData();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id)
    {
        // Taps on items that are still downloading are ignored.
        if(!adapter.isDownloading(position))
        {
            ThemeEntity entity = (ThemeEntity)adapter.getItem(position);
            WeiBoApplication.themeTools.setCurrentTheme(this, entity.tag);
            // The caller receives its own intent back with RESULT_OK.
            setResult(Activity.RESULT_OK, getIntent());
            refleshUISelf();
            
            if(caches != null)
            {
                // The data is set again after the UI refresh so the adapter marks the newly chosen
                // theme.
                adapter.setData(caches);
                adapter.setCurrentTheme(WeiBoApplication.themeTools.getCurrentTheme());
            }
        }
    }


    @Override
    protected void onResume()
    {
        super.onResume();
        // Redraws every item whenever the screen returns to the foreground.
        adapter.notifyDataSetChanged();
    }

    @Override
    protected void onDestroy()
    {
        // Closes a dialog left open, for example when the activity ends before the response
        // arrives.
        if(progress != null && progress.isShowing())
        {
            progress.dismiss();
        }
        super.onDestroy();
    }
}
