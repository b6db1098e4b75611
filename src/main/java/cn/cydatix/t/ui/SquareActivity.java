/*
 * Shows a pull-to-refresh feed list for one of four content widgets, chosen in onCreate by the
 * WidgetName extra; any unrecognised name is treated as the movie widget. Every load goes through
 * getWidgetInfo. Its max_id/since_id pair selects a full reload, an older page appended at the end
 * or newer items put in front. Its success callback then invokes a no-argument method of this
 * class by name. The footer, the retry buttons and pull refresh each call it with different ids,
 * and a long press opens dialog 371 for the pressed item.
 */
package cn.cydatix.t.ui;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.LinearLayout;

import cn.cydatix.t.R;
import cn.cydatix.t.components.BasicActivity;
import cn.cydatix.t.components.WeiBoApplication;
import cn.cydatix.t.components.WeiboFeedListAdapter;
import cn.cydatix.t.domain.Feed;
import cn.cydatix.t.msg.WidgetAstroUser;
import cn.cydatix.t.msg.WidgetGirlsUser;
import cn.cydatix.t.msg.WidgetJokeUser;
import cn.cydatix.t.msg.WidgetMovieUser;
import cn.cydatix.t.service.SimpleHttpEngine;
import cn.cydatix.t.service.SimpleHttpSessionCallback;
import cn.cydatix.t.service.TypeDefine;
import cn.cydatix.t.tool.FooterItem;
import cn.cydatix.t.tool.LoadingGif;
import cn.cydatix.t.tool.PullDownViewGroup;
import cn.cydatix.t.tool.PullDownViewGroup.MyPullDownListener;
import cn.cydatix.t.tool.Tools;

import java.util.ArrayList;

public class SquareActivity extends BasicActivity implements
			OnClickListener,
			OnItemClickListener,
			OnItemLongClickListener,
			MyPullDownListener {	
	
	/**
	 * Position of the last long-pressed item, read by the dialog 371 builder and by collectWeibo.
	 */
	private int itemPosition;
	public PullDownViewGroup pullDown;
	public LoadingGif loadingGif;	
	public ArrayList<Feed> feeds = new ArrayList<Feed>();
	public  WeiboFeedListAdapter adapter;
	public FooterItem footer;
	private LinearLayout squareLayout;
	private SimpleHttpEngine sengine = SimpleHttpEngine.instance();
	/**
	 * Widget name from the launching Intent; both request building and response casting branch on
	 * it, so it must be set before the first request.
	 */
	private String widget;
	
	/**
	 * anyMore and nothing are called by name through reflection at the end of getWidgetInfo's
	 * success callback, which is why they are public and marked unused; after a rename that lookup
	 * only prints a NoSuchMethodException.
	 */
	@SuppressWarnings({ "unchecked", "unused" })
	public void anyMore(){
		footer.footProgressBar.setVisibility(View.GONE);
		loadingGif.showData();
		adapter.notifyDataSetChanged();	
	}
	
	@SuppressWarnings({ "unchecked", "unused" })
	public void nothing(){
		loadingGif.showData();
	}
	
	@SuppressWarnings({ "unchecked", "unused" })
	public void collectWeibo(){
		// Acts on the feed at itemPosition, so it relies on an earlier long press and a logged-in
		// user.
		Tools.collectWeibo(sengine, this, WeiBoApplication.user.sId, feeds.get(itemPosition).id, 2);
	}
	
	@SuppressWarnings({ "unchecked", "unused" })
	public void collectfail(){
	}
	
	@SuppressWarnings({ "unchecked", "unused" })
	public void collectsuccess(){
	}
	
	/**
	 * max_id and since_id are ids as strings, with "0" meaning unset; method names the public
	 * no-argument method to run after a successful load.
	 */
	public void getWidgetInfo(final String max_id,final String method,final String since_id){
		Object[] msgType;
		Object msg;
		if(widget.equals("WidgetJokeUser")){
			msgType=TypeDefine.MSG_WIDGET_JOKE;
			msg= new WidgetJokeUser.Request("",max_id,since_id);
		}else if(widget.equals("WidgetGirlsUser")){
			msgType=TypeDefine.MSG_WIDGET_GIRLS;
			msg= new WidgetGirlsUser.Request("",max_id,since_id);
		}else if(widget.equals("WidgetAstroUser")){
			msgType=TypeDefine.MSG_WIDGET_ASTRO;
			msg= new WidgetAstroUser.Request("",max_id,since_id);
		}else{
			msgType=TypeDefine.MSG_WIDGET_MOVIE;
			msg= new WidgetMovieUser.Request("",max_id,since_id);
		}
		try {
			// The module follows the shared currentSinaOrCmcc switch, which onCreate sets to
			// false.
			sengine.sendRequest(WeiBoApplication.currentSinaOrCmcc?TypeDefine.MODULE_SINA:TypeDefine.MODULE_CMCC, false, msgType, msg,
					new SimpleHttpSessionCallback() {
						@Override
						public void onFailure(int msgModule, Object[] msgID,
								int status, Object reqObj, int customErrorCode, String customErrorDesc) {
							// If items are already shown, a failure leaves the list as it is; only
							// an empty screen switches to the failure view.
							if(feeds.size()==0){
								loadingGif.showFiale();
							}
							pullDown.stopRefresh();
						}
						@Override
						public void onSuccess(int msgModule, Object[] msgID,
								Object resObj) {
							ArrayList<Feed> feed;
							if(widget.equals("WidgetJokeUser")){
								WidgetJokeUser.Respond respond = (WidgetJokeUser.Respond) resObj;
								feed=respond.feeds;
							}else if(widget.equals("WidgetGirlsUser")){
								WidgetGirlsUser.Respond respond = (WidgetGirlsUser.Respond) resObj;
								feed=respond.feeds;
							}else if(widget.equals("WidgetAstroUser")){
								WidgetAstroUser.Respond respond = (WidgetAstroUser.Respond) resObj;
								feed=respond.feeds;
							}else{
								WidgetMovieUser.Respond respond = (WidgetMovieUser.Respond) resObj;
								feed=respond.feeds;
							}
							// Both ids "0" replaces the list, a max_id alone appends an older page
							// at the end, and a since_id alone puts newer items at the front; when
							// both are set, nothing is merged.
							if(max_id.equals("0") && since_id.equals("0")){
								feeds.clear();
								feeds.addAll(feed);
							}else if(!max_id.equals("0") && since_id.equals("0")){
								feeds.addAll(feed);
							}else if(max_id.equals("0") && !since_id.equals("0")){
								feeds.addAll(0, feed);
							}
							footer.showProgress(false);
							adapter.setData(feeds);
							loadingGif.showData();
							pullDown.stopRefresh();
							// A short older page means the end has been reached: 12 items returned
							// for max_id "8812" drops the footer, while a full reload never
							// removes it.
							if ( feed.size()<25 && !max_id.equals("0") ) {
								pullDown.myListView.removeFooterView(footer.homeListFootView);
							}
							try {
								// The method is looked up by name on SquareActivity, so it must be
								// public and take no arguments.
								SquareActivity.class.getMethod(method).invoke(SquareActivity.this);
							} catch (Exception e) {e.printStackTrace();}
						}
					});
		} catch (Exception e) {e.printStackTrace();
		}
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		if (v == footer.homeListFootView) {
			footer.footProgressBar.setVisibility(View.VISIBLE);
			// Requests the page older than the last feed shown and calls anyMore when it arrives.
			getWidgetInfo(feeds.get(feeds.size() - 1).id,"anyMore","0");
		}
		else if(v==loadingGif.but_tologin){
			Intent intent = new Intent(this,NewLoginActivity.class);
			startActivity(intent);
		}else if(v==loadingGif.but_loadfresh){
			// Both retry buttons reload the list from scratch.
			loadingGif.showLoading();
			getWidgetInfo("0","nothing","0");
		}else if(v==loadingGif.but_loadfreshagain){
			loadingGif.showLoading();
			getWidgetInfo("0","nothing","0");
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		app = (WeiBoApplication) getApplication();
		setContentView(R.layout.square);
		WeiBoApplication.currentSinaOrCmcc = false;
		widget = this.getIntent().getExtras().getString("WidgetName");
		if(widget.equals("WidgetJokeUser")){
			setTitle(R.string.makefun);
		}else if(widget.equals("WidgetGirlsUser")){
			setTitle(R.string.beauty_picture);
		}else if(widget.equals("WidgetAstroUser")){
			setTitle(R.string.xingzuo);
		}else{
			setTitle(R.string.love_movie);
		}
		setUpBack();
		squareLayout=(LinearLayout)findViewById(R.id.square_lly);
		pullDown = new PullDownViewGroup(SquareActivity.this);
		loadingGif = new LoadingGif(SquareActivity.this,pullDown,squareLayout);
		footer=new FooterItem(SquareActivity.this);
		pullDown.myListView.addFooterView( footer.homeListFootView);
		adapter = new WeiboFeedListAdapter(this);
		pullDown.myListView.setAdapter(adapter);
		footer.homeListFootView.setOnClickListener(this);
		loadingGif.but_tologin.setOnClickListener(this);
		loadingGif.but_loadfresh.setOnClickListener(this);
		loadingGif.but_loadfreshagain.setOnClickListener(this);
		pullDown.myListView.setOnItemClickListener(this);
		pullDown.myListView.setOnItemLongClickListener(this);
		pullDown.setRefreshListener(this);
		// feeds starts empty in a new instance, so on creation the loading view is shown and the
		// first page is requested.
		if(feeds.size()==0){
			loadingGif.showLoading();
			getWidgetInfo("0","nothing","0");
			}
		else if(feeds.size()==0&&adapter!=null){
			loadingGif.showNoContent();
		}
		else{
			loadingGif.showData();
		}
	}
	
	@Override
	protected Dialog onCreateDialog(int id) {
		if (id == 371) {
			// Built with the current itemPosition; onItemLongClick removes the dialog first, so
			// this runs again on each long press.
			return Tools.getHomeLongClick(SquareActivity.this, feeds, itemPosition,adapter,app);
		} else {
			return super.onCreateDialog(id);
		}
	}
	
	@Override
	public void onItemClick(AdapterView<?> adapterView, View arg1, int position,long arg3) {
		// Without a logged-in user, tapping or long-pressing an item closes this screen and opens
		// login instead.
		if(WeiBoApplication.user!=null){
			Intent intent = new Intent(this,BlogContentActivity.class);
			intent.putExtra("feed", (Feed) feeds.get(position));
			startActivity(intent);
		}else{
			finish();
			Intent intent = new Intent(this,NewLoginActivity.class);
			startActivity(intent);
		}
	}
	
	@Override
	protected void onPrepareDialog(int id, Dialog dialog) {
		if (id == 371) {
			Tools.getHomeLongClick(SquareActivity.this, feeds, itemPosition,adapter,app);
		}
		super.onPrepareDialog(id, dialog);
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view,
			int position, long id) {
		if(WeiBoApplication.user!=null){
			this.itemPosition = position;
			removeDialog(371);
			showDialog(371);
		}else{
			finish();
			Intent intent = new Intent(this,NewLoginActivity.class);
			startActivity(intent);
		}
		return true;
	}

	@Override
	public void onPullRefresh() {
		// Pull refresh asks only for items newer than the top feed; with an empty list since_id is
		// "0", which turns the call into a full reload.
		getWidgetInfo("0","nothing",feeds.size() == 0 ? "0" : feeds.get(0).id);
	}
}
