/*
 * Shows the favourite feeds of whichever account is active (Sina when
 * WeiBoApplication.currentSinaOrCmcc is true, otherwise CMCC), loaded through SimpleHttpEngine
 * with a FavFavListUser request. Every load goes through getCollectData: page "0" replaces the
 * list and any other value appends to it. On success it marks each returned feed id as collected
 * in preferences, then calls anyMore or pullDown by reflection to reset the matching spinner.
 * collectFeed is the list that the adapter, click handlers and network callbacks all share.
 * itemPosition, set on long press, tells collectWeibo and cancelCollectWeibo which feed to act on.
 */
package cn.cydatix.t.ui;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Toast;

import cn.cydatix.t.R;
import cn.cydatix.t.components.BasicActivity;
import cn.cydatix.t.components.WeiBoApplication;
import cn.cydatix.t.components.WeiboFeedListAdapter;
import cn.cydatix.t.domain.Feed;
import cn.cydatix.t.msg.DelFavUser;
import cn.cydatix.t.msg.FavFavListUser;
import cn.cydatix.t.service.SimpleHttpEngine;
import cn.cydatix.t.service.SimpleHttpSessionCallback;
import cn.cydatix.t.service.TypeDefine;
import cn.cydatix.t.tool.FooterItem;
import cn.cydatix.t.tool.LoadingGif;
import cn.cydatix.t.tool.PreferenceUtil;
import cn.cydatix.t.tool.PullDownViewGroup;
import cn.cydatix.t.tool.Tools;

import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;

public class CollectActivity extends BasicActivity implements View.OnClickListener,AdapterView.OnItemLongClickListener,PullDownViewGroup.MyPullDownListener,AdapterView.OnItemClickListener{
	public LoadingGif loadingGif;
	private SimpleHttpEngine sengine = SimpleHttpEngine.instance();
	public PullDownViewGroup pullDown;
	/**
	 * Backing list for the adapter; it is handed over with setData and changed in place, so
	 * index-based callbacks read its state at the moment they run.
	 */
	public ArrayList<Feed> collectFeed=new ArrayList<Feed>();
	/**
	 * Set by onItemLongClick and read later, including inside the asynchronous cancel callback, so
	 * it must still point at the same feed when the response arrives.
	 */
	private int itemPosition;
	private Button write;
	private Button gather;
	public WeiboFeedListAdapter adapter;
	public FooterItem footer;
	public View refresh;
	public LinearLayout lly;
	
	//底部更多 如果当前为新浪，记录已加载的页数
	private int sinaMore=1;
	/**
	 * requestCode is the list index that onItemClick passed to startActivityForResult, so the
	 * counts returned by the detail screen update that row, and the same index is removed if the
	 * feed is no longer collected.
	 */
	@Override 
	protected void onActivityResult(int requestCode, int resultCode, Intent data) 
	{
		super.onActivityResult(requestCode, resultCode, data);
		if(resultCode == RESULT_OK)
		{
			String forwardCount = data.getStringExtra("forwardCount");
			String replyCount = data.getStringExtra("replyCount");
			// Defaults to true, so a result without this extra keeps the item in the list.
			boolean isCollect = data.getBooleanExtra("isCollect", true);
			if(adapter != null)
			{
				adapter.setFeedCount(replyCount,forwardCount, requestCode);
			}
			Log.d("Test","isCollect:" + isCollect);
			if(!isCollect)
			{
				collectFeed.remove(requestCode);
				adapter.setData(collectFeed);
			}
		}
	}
	public void collectWeibo(){
		// The last argument selects the account type: 1 for Sina, 2 for CMCC, matching the session
		// id chosen beside it.
		Tools.collectWeibo(sengine, CollectActivity.this, WeiBoApplication.currentSinaOrCmcc ? WeiBoApplication.sinauser.sId : WeiBoApplication.user.sId, collectFeed.get(itemPosition).id, WeiBoApplication.currentSinaOrCmcc ? 1 : 2);
	}
	public void cancelCollectWeibo(){
		DelFavUser.Request request = new DelFavUser.Request(WeiBoApplication.currentSinaOrCmcc ? WeiBoApplication.sinauser.sId : WeiBoApplication.user.sId,collectFeed.get(itemPosition).id);
		try 
		{
			sengine.sendRequest(WeiBoApplication.currentSinaOrCmcc ? TypeDefine.MODULE_SINA : TypeDefine.MODULE_CMCC ,false, TypeDefine.MSG_DEL_FAV, request, new SimpleHttpSessionCallback() {
				@Override
				public void onFailure(int msgModule, Object[] msgID, int status,Object reqObj, int customErrorCode, String customErrorDesc) 
				{
					Toast.makeText(CollectActivity.this, customErrorDesc, Toast.LENGTH_SHORT).show();
					Toast.makeText(CollectActivity.this, "取消收藏失败！请稍后再试", Toast.LENGTH_SHORT).show();
				}
				@Override
				public void onSuccess(int msgModule, Object[] msgID, Object resObj) {
					// Clears the collected flag for this feed id, the reverse of what
					// getCollectData sets for each loaded feed.
					PreferenceUtil.setValue(Tools.collectWeiboID(collectFeed.get(itemPosition).id), false);
					Toast.makeText(CollectActivity.this, "取消收藏成功！", Toast.LENGTH_SHORT).show();
					// Removes by the index held in itemPosition when the response arrives, then
					// refreshes the list in place.
					collectFeed.remove(itemPosition);
					adapter.notifyDataSetChanged();
				}
			},"collect");
		} catch (SecurityException e) {
			e.printStackTrace();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		}
	}
	@Override
	public void onClick(View v) {
		super.onClick(v);
		// The footer only reacts while its progress bar is hidden, so a second tap during a load
		// sends no duplicate request.
		if(v==footer.homeListFootView&&footer.footProgressBar.getVisibility()==View.GONE){
			footer.footProgressBar.setVisibility(View.VISIBLE);
			// Sina pages by number: the pre-increment turns sinaMore 1 into a request for "2".
			// CMCC pages by cursor, using the id of the last loaded feed.
			if(WeiBoApplication.currentSinaOrCmcc){
				//新浪按页数加载下一页
				getCollectData(Integer.toString(++sinaMore),"anyMore");
			}else{
				getCollectData(collectFeed.get(collectFeed.size()-1).id,"anyMore");
			}
		}else if(v==refresh){
			loadingGif.showLoading();
			getCollectData("0","pullDown");
		}
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.collect);
		needLogin();
		app = (WeiBoApplication) getApplication();
		pullDown = new PullDownViewGroup(this);
		pullDown.setRefreshListener(this);
		lly = (LinearLayout) findViewById(R.id.collect_loading_gif);
		loadingGif=new LoadingGif(this, pullDown, lly);
		refresh = loadingGif.but_loadfresh;
		refresh.setOnClickListener(this);
		footer = new FooterItem(this);
		pullDown.myListView.myAddFooterView(footer.homeListFootView);
		adapter=new WeiboFeedListAdapter(this);
		pullDown.myListView.setAdapter(adapter);
		footer.homeListFootView.setOnClickListener(this);
		pullDown.myListView.setOnItemClickListener(this);
		pullDown.myListView.setOnItemLongClickListener(this);
		setTitle("我的收藏");
		setBack();
		if(collectFeed.size()==0){
			loadingGif.showLoading();
			getCollectData("0","pullDown");
		}else {
			loadingGif.showData();
		}
	}
	/**
	 * Called by name through reflection after an "anyMore" load; hides the footer spinner and
	 * shows the list.
	 */
	public void anyMore(){
		footer.footProgressBar.setVisibility(View.GONE);
		loadingGif.showData();
		adapter.notifyDataSetChanged();
	}
	/**
	 * Called by name through reflection after a first-page load; ends the pull-to-refresh
	 * animation.
	 */
	public void pullDown(){
		pullDown.stopRefresh();
		adapter.notifyDataSetChanged();
	}
	/**
	 * Failure cleanup for both load kinds: existing rows stay visible, and the failure view
	 * appears only when nothing is loaded.
	 */
	protected void sendNetWorkFaile() {
		pullDown.stopRefresh();
		footer.footProgressBar.setVisibility(View.GONE);
		if(collectFeed.size()>0){
			loadingGif.showData();
		}else {
			loadingGif.showFiale();
		}
	}
	//新浪和移动的通用
	//page   新浪传页数  移动传feedid
	//method 加载成功后通过反射调用的本类方法名
	public void getCollectData(String page,final String method){
		// Sends no request when the active account has no user object.
		if((WeiBoApplication.currentSinaOrCmcc ? WeiBoApplication.sinauser : WeiBoApplication.user) == null)return;
		FavFavListUser.Request request = new FavFavListUser.Request(WeiBoApplication.currentSinaOrCmcc ? WeiBoApplication.sinauser.sId : WeiBoApplication.user.sId, 
				page, Tools.getNetworkCount(this));
		try {
			sengine.sendRequest(WeiBoApplication.currentSinaOrCmcc ? TypeDefine.MODULE_SINA : TypeDefine.MODULE_CMCC, false, TypeDefine.MSG_FAV_FAV_LIST, request, new SimpleHttpSessionCallback() {
				@Override
				public void onFailure(int msgModule, Object[] msgID, int status,Object reqObj, int customErrorCode, String customErrorDesc) {
					Toast.makeText(CollectActivity.this, customErrorDesc, Toast.LENGTH_SHORT).show();
					// Undoes the page increment from onClick, so after a failed load of page 3
					// sinaMore returns to 2 and the next tap asks for page 3 again.
					if(WeiBoApplication.currentSinaOrCmcc && method.equals("anyMore")){
						sinaMore--;
					}
					sendNetWorkFaile();
				}
				@Override
				public void onSuccess(int msgModule, Object[] msgID, Object resObj) {
					FavFavListUser.Respond r = (FavFavListUser.Respond)resObj;
					ArrayList<Feed>  ff = r.feeds;
					//将收藏列表中的微博ID记录为已收藏
					if(ff != null && ff.size() > 0)
					{
						for(int i=0;i<ff.size();i++)
						{
							PreferenceUtil.setValue(Tools.collectWeiboID(ff.get(i).id), true);
						}
					}
					// First-page loads replace the list; later pages append to it.
					if(page.equals("0")){
						collectFeed.clear();
					}
					if(ff != null){
						collectFeed.addAll(ff);
					}
					adapter.setData(collectFeed);
					// An empty page after the first means the end is reached, so the footer is
					// removed; onPullRefresh adds it back.
					if((ff == null || ff.size()==0)&&!page.equals("0")){
						pullDown.myListView.removeFooterView(footer.homeListFootView);
					}
					if(collectFeed.size()>0){
						loadingGif.showData();
					}else {
						loadingGif.showNoContent();
					}
					try {
						// getMethod finds only public no-argument methods, so method must name one
						// such as anyMore or pullDown; reflection errors are printed and then
						// ignored.
						CollectActivity.class.getMethod(method).invoke(CollectActivity.this);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// List positions include header views, so the header count is subtracted to get the
		// collectFeed index; that index also becomes the request code.
		Feed feed = collectFeed.get(position-pullDown.myListView.getHeaderViewsCount());
		// A feed with an empty or null user_id is treated as deleted and not opened.
		if(feed.user_id != null && feed.user_id.length() > 0)
		{
			Intent intent = new Intent(CollectActivity.this,BlogContentActivity.class);
			intent.putExtra("feed", feed);
			startActivityForResult(intent,position-pullDown.myListView.getHeaderViewsCount());	
		}
		else 
		{
			Toast.makeText(CollectActivity.this, "该微博已被删除", Toast.LENGTH_SHORT).show();
		}
	}
	@Override
	public void onPullRefresh() {
		// A refresh restarts Sina paging at page 1 and restores the footer if reaching the end
		// removed it.
		sinaMore=1;
		if(pullDown.myListView.getFooterViewsCount()==0){
			pullDown.myListView.myAddFooterView(footer.homeListFootView);
		}
		getCollectData("0","pullDown");
	}
	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Remembers the pressed position for the dialog's actions; returning false leaves the long
		// press unconsumed.
		itemPosition=position;
		Tools.getHomeLongClick(CollectActivity.this, collectFeed,
				itemPosition, adapter,app).show();
		
		return false;
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
       // Only Back is consumed, returning RESULT_OK; other keys get their default handling.
       if(keyCode == KeyEvent.KEYCODE_BACK){
    	   setResult(RESULT_OK);
    	   finish();
    	   return true;
       }
       return super.onKeyDown(keyCode, event);
	}	
	/**
	 * Title-bar back gives the same RESULT_OK as the hardware Back key.
	 */
	@Override
	public void onBackClick() {
		setResult(RESULT_OK);
		finish();
	}
}
