/*
 * Shows a wall of feed pictures for the InterfaceObj passed in the intent, loaded through
 * SimpleHttpEngine 25 at a time. getInterfaceInfo sends the request, and its callback merges the
 * reply into feeds by the max_id and since_id pair: it replaces the list, appends to it or
 * prepends to it. setPhotoWall then adds wall views for the feeds that have none yet.
 * Pull-to-refresh reloads from scratch, the wall's footer view fetches feeds older than the last
 * one, and tapping a picture opens that feed once the matching account is logged in.
 */
package cn.cydatix.t.ui;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import cn.cydatix.t.R;
import cn.cydatix.t.cache.InterfaceObj;
import cn.cydatix.t.components.BaseActivity;
import cn.cydatix.t.components.PhotoWallImageView;
import cn.cydatix.t.components.PhotoWallView;
import cn.cydatix.t.components.WeiBoApplication;
import cn.cydatix.t.domain.Feed;
import cn.cydatix.t.domain.Module;
import cn.cydatix.t.domain.User;
import cn.cydatix.t.msg.CustomUser;
import cn.cydatix.t.service.SimpleHttpEngine;
import cn.cydatix.t.service.SimpleHttpSessionCallback;
import cn.cydatix.t.service.TypeDefine;
import cn.cydatix.t.tool.ExeThread;
import cn.cydatix.t.tool.LoadingGif;
import cn.cydatix.t.tool.SinaHeader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class InterfacePubuActivity extends BaseActivity {
	private InterfaceObj interfaceObj;

	private PhotoWallView wallView;

	private SimpleHttpEngine sengine = SimpleHttpEngine.instance();

	private LayoutInflater mInflater;

	public LoadingGif loadingGif;

	/**
	 * Feeds in wall order; setPhotoWall drops those without a picture, so index i here is the feed
	 * shown by the i-th wall view.
	 */
	public ArrayList<Feed> feeds = new ArrayList<Feed>();

	public SinaHeader sinaHeader;
	
	/**
	 * Starts at 1, and onClick raises it before each "load more" request.
	 */
	private int page =1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 设置当前HomeActivity为InterfacePubuActivity
		this.app.homeItem.currHome = "cn.cydatix.t.ui.InterfacePubuActivity";
		WeiBoApplication.currentSinaOrCmcc = false;
		this.setContentView(R.layout.interface_pubu);
		wallView = (PhotoWallView) findViewById(R.id.photoView);
		wallView.setReflesh(true);
		wallView.getPageView().setOnClickListener(this);
		wallView.setOnPhotoWallViewItemClickListener(onWallItemListener);
		wallView.setonRefreshListener(new PhotoWallView.OnRefreshListener() {

			@Override
			public void onRefresh() {

				// Passing "0" for both max_id and since_id makes the success callback replace the
				// whole list.
				getInterfaceInfo(interfaceObj, "0", interfaceObj.interfaceName,
						"0",page);

			}
		});
		loadingGif = new LoadingGif(this, wallView);
		loadingGif.getViewGroup().setBackgroundColor(Color.WHITE);

		Bundle bundle = getIntent().getExtras();
		mInflater = LayoutInflater.from(this);

		// The intent must carry "interfaceobj", because the refresh listener, tracker, header and
		// every request read it.
		interfaceObj = (InterfaceObj) bundle.get("interfaceobj");

		// 统计页面访问
		ExeThread.run(new Runnable() {

			@Override
			public void run() {
				tracker.trackPageView(interfaceObj.descript);
			}
		});
		sinaHeader = new SinaHeader(interfaceObj.descript,
				(LinearLayout) findViewById(R.id.line_sinagroup),
				this.app);
		sinaHeader.showOnlyGatherButton();
		sinaHeader.icon_gather.setOnClickListener(this);

		Boolean microfiles = getIntent().getBooleanExtra("microfiles",
				false);

		// With the "microfiles" extra set, the gather icon is swapped for a back icon; onClick
		// finishes the activity for either one.
		if (microfiles) {
			sinaHeader.icon_gather.setVisibility(View.GONE);
			sinaHeader.title_back_icon.setVisibility(View.VISIBLE);
			sinaHeader.title_back_icon.setOnClickListener(this);
		}

		// The loading view stays up until the first request succeeds or fails and showData is
		// called.
		loadingGif.showLoading();

		getInterfaceInfo(interfaceObj, "0", interfaceObj.interfaceName, "0",page);

	};

	

	public PhotoWallView.OnPhotoWallViewItemClickListener onWallItemListener = new PhotoWallView.OnPhotoWallViewItemClickListener() {

		@Override
		public void onItemClick(int position, PhotoWallImageView view) {

			// Sina feeds need the Sina account and all other modules need the app's own user; with
			// no matching user the login screen opens instead.
			if (interfaceObj.modle == Module.Sina) {
				if (app.sinauser != null) {
					itemclickfunc(app.sinauser, position);
				} else {
					toLogin();
				}
			} else {
				if (app.user != null) {
					itemclickfunc(app.user, position);
				} else {
					toLogin();
				}

			}

		}
	};

	public void toLogin() {
		Intent intent = new Intent(this, NewLoginActivity.class);
		intent.putExtra("interfaceActivity", "InterfaceActivity");
		this.startActivityForResult(intent, 100);
	}

	public void itemclickfunc(User user, int position) {

		if (user != null) {
			Intent intent = new Intent(this, BlogContentActivity.class);
			intent.putExtra("feed", feeds.get(position));
			intent.putExtra("onlyCmcc", true);
			// The feed position doubles as the request code.
			startActivityForResult(intent, position);

		} else {
			toLogin();
		}

	}

	private void setPhotoWall() {

		// Starting at the wall's child count means only feeds without a view get one. Example:
		// feeds [a, b without picture, c] on an empty wall adds a, removes b, and the decrement
		// keeps i at 1, so c, now at index 1, is added.
		for (int i = wallView.getChildPhotoWallViewCount(); i < feeds.size(); i++) {

			if (feeds.get(i).bmiddle_pic != null) {
				PhotoWallImageView imageView = (PhotoWallImageView) mInflater
						.inflate(R.layout.photo_wall_view, null);
				imageView.setTag(R.id.resId, feeds.get(i).bmiddle_pic);
				imageView.setTag(i);
				wallView.addPhotoWallView(imageView);
			} else {
				feeds.remove(i);
				// the next feed has moved into this index
				i--;
			}

		}

	}

	/**
	 * Walks the reply from its end so that each feed is compared with the one just put in front.
	 * Example: feeds topped by id 10 and a reply [13, 12, 11] inserts 11, then 12, then 13, giving
	 * [13, 12, 11, 10]. When feeds is empty, nothing is added. Ids are parsed as numbers, so a
	 * non-numeric id throws NumberFormatException.
	 */
	public void addTopFeed(List<Feed> feed) {
		for (int i = feed.size() - 1; i >= 0; i--) {
			if (feeds != null && feeds.size() > 0) {
				if (new Long(feeds.get(0).id) < new Long(feed.get(i).id)) {
					feeds.add(0, feed.get(i));
				}
			}
		}

	}

	public void getInterfaceInfo(final InterfaceObj interfaceObj,
			final String max_id, final String interfaceName,
			final String since_id, int page) {
		// The InterfaceObj fields form the base of the query, and the session, paging keys and
		// page size are added on top.
		HashMap<String, String> map = interfaceObj.toHashMap();
		map.put("sid", interfaceObj.getSid());
		map.put("max_id", max_id);
		map.put("since_id", since_id);
		map.put("count", "25");

		CustomUser.Request request = new CustomUser.Request(
				interfaceObj.interfaceName, map);

		try {
			sengine.sendRequest(interfaceObj.modle, false,
					TypeDefine.MSG_CUSTOM, request,
					new SimpleHttpSessionCallback() {
						@Override
						public void onFailure(int msgModule,
								Object[] msgID, int status,
								Object reqObj, int customErrorCode, String customErrorDesc) {
							// Failure ends the refresh and footer progress and hides the loading
							// view, so the user can try again.
							wallView.onRefreshComplete();
							wallView.stopProgress();
							loadingGif.showData();
							Toast.makeText(InterfacePubuActivity.this, customErrorDesc,
									Toast.LENGTH_SHORT).show();
						}

						@Override
						public void onSuccess(int msgModule,
								Object[] msgID, Object resObj) {

							wallView.onRefreshComplete();
							wallView.stopProgress();
							List<Feed> feed = ((CustomUser.Respond) resObj).feeds;
							// Both ids at "0" is a fresh load, so the list is replaced and the
							// wall cleared for setPhotoWall to rebuild from its child count. Only
							// max_id set appends an older page, only since_id set prepends newer
							// feeds, and both set leaves feeds unchanged.
							if (max_id.equals("0") && since_id.equals("0")) {
								feeds.clear();
								feeds.addAll(feed);
								wallView.clearAll();
							} else if (!max_id.equals("0")
									&& since_id.equals("0")) {
								feeds.addAll(feed);
							} else if (max_id.equals("0")
									&& !since_id.equals("0")) {
								addTopFeed(feed);
							}

							loadingGif.showData();
							setPhotoWall();
							
							// An empty page, or a list left empty, means no more data, so the
							// "load more" footer is removed.
							if (feed.size() == 0 || feeds.size() == 0) {
								wallView.removeFootView(wallView.getPageView());

								if (feeds.size() == 0) {
									Toast.makeText(InterfacePubuActivity.this,
											"暂无内容", Toast.LENGTH_SHORT).show();
								}
							}

						}

					}, "interfacepubu");

		} catch (Exception e) {
			// If sendRequest itself throws, the same cleanup as onFailure runs; String.valueOf
			// turns a null message into the text "null".
			e.printStackTrace();
			wallView.onRefreshComplete();
			wallView.stopProgress();
			loadingGif.showData();
			Toast.makeText(InterfacePubuActivity.this, String.valueOf(e.getMessage()),
					Toast.LENGTH_SHORT).show();
		}

	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		if (v == sinaHeader.icon_gather) {
			finish();
		} else if (v == sinaHeader.title_back_icon) {
			finish();
		}else if(v==wallView.getPageView()){
			// isLoading stops repeated taps from sending the same page twice. The last feed's id
			// becomes max_id, so nothing is sent while feeds is empty.
			if(!wallView.isLoading() && !feeds.isEmpty()){
				wallView.startProgress();
				getInterfaceInfo(interfaceObj, feeds.get(feeds.size()-1).id, interfaceObj.interfaceName, "0", ++page);
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		wallView.clearAll();
		// Clearing currHome undoes the assignment made in onCreate.
		this.app.homeItem.currHome = null;
	}

	@Override
	protected void onStop() {
		super.onStop();
		System.gc();
	}

}
