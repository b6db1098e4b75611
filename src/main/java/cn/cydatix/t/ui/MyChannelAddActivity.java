/*
 * Lets the user add or remove two home-page entries for the current account, @-mentions and
 * favourites, and opens the group, follower, weibo search and topic screens. The "module" extra
 * selects which global user is used and sets the global currentSinaOrCmcc flag. Each entry is
 * stored in HomePolyDataHelper under the user id plus a suffix. The visibility of each check mark
 * reflects what is stored and also serves as the toggle state.
 */
package cn.cydatix.t.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import cn.cydatix.t.R;
import cn.cydatix.t.components.BasicActivity;
import cn.cydatix.t.components.WeiBoApplication;
import cn.cydatix.t.components.home.HomeItemEntity;
import cn.cydatix.t.components.home.HomePolyDataHelper;
import cn.cydatix.t.domain.User;

public class MyChannelAddActivity extends BasicActivity {
	private User user;
	private int module;
	private View atLayout;
	private ImageView atAddedCheck;
	private View collectionLayout;
	private ImageView collectionAddedCheck;
	private View groupLabel;
	private View citeLabel;
	private View weiboLabel;
	private View topicLabel;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_channel_add_activity);
		setTitle("添加微博内容");
		setBack();
		atLayout = findViewById(R.id.atLayout);
		WeiBoApplication.themeTools.setThemeViewBackground(atLayout, "list_item_bg_press", "list_item_bg_normal");
		atLayout.setOnClickListener(this);
		atAddedCheck = (ImageView) findViewById(R.id.atAddedCheck);
		WeiBoApplication.themeTools.setThemeImageResource(atAddedCheck, "list_item_added");
		collectionLayout = findViewById(R.id.collectionLayout);
		WeiBoApplication.themeTools.setThemeViewBackground(collectionLayout, "list_item_bg_press", "list_item_bg_normal");
		collectionLayout.setOnClickListener(this);
		collectionAddedCheck = (ImageView) findViewById(R.id.collectionAddedCheck);
		WeiBoApplication.themeTools.setThemeImageResource(collectionAddedCheck, "list_item_added");
		groupLabel = findViewById(R.id.groupLabel);
		WeiBoApplication.themeTools.setThemeViewBackground(groupLabel, "list_item_bg_press", "list_item_bg_normal");
		groupLabel.setOnClickListener(this);
		citeLabel = findViewById(R.id.citeLabel);
		WeiBoApplication.themeTools.setThemeViewBackground(citeLabel, "list_item_bg_press","list_item_bg_normal");
		citeLabel.setOnClickListener(this);
		weiboLabel = findViewById(R.id.weiboLabel);
		WeiBoApplication.themeTools.setThemeViewBackground(weiboLabel, "list_item_bg_press", "list_item_bg_normal");
		weiboLabel.setOnClickListener(this);
		topicLabel = findViewById(R.id.topicLabel);
		WeiBoApplication.themeTools.setThemeViewBackground(topicLabel, "list_item_bg_press","list_item_bg_normal");
		topicLabel.setOnClickListener(this);
		// With no extra the module defaults to Weibo, which picks the CMCC user and sets the flag
		// to false; Sina picks sinauser and sets it to true.
		module = getIntent().getIntExtra("module", cn.cydatix.t.domain.Module.Weibo);
		if(module == cn.cydatix.t.domain.Module.Weibo){
			user = WeiBoApplication.user;
			WeiBoApplication.currentSinaOrCmcc = false;
			
		}else if(module == cn.cydatix.t.domain.Module.Sina){
			user = WeiBoApplication.sinauser;
			WeiBoApplication.currentSinaOrCmcc = true;
		}
		changeState();
	}
	
	/**
	 * Reuses one entity and sets only its id for the existence checks, e.g. userId "123" is
	 * checked as "123at" and then "123collection".
	 */
	private void changeState(){
		HomeItemEntity entity = new HomeItemEntity();
		entity.id = user.userId + "at";
		if(HomePolyDataHelper.getInstance(this).isExitInterface(entity)){
			atAddedCheck.setVisibility(View.VISIBLE);
		}else{
			atAddedCheck.setVisibility(View.GONE);
		}
		
		entity.id = user.userId + "collection";
		if(HomePolyDataHelper.getInstance(this).isExitInterface(entity)){
			collectionAddedCheck.setVisibility(View.VISIBLE);
		}else{
			collectionAddedCheck.setVisibility(View.GONE);
		}
	}

	@Override
	public void onClick(View v) {
		// The base class handles the click first, then the view is matched by identity against the
		// stored layouts.
		super.onClick(v);
		if(v == atLayout){
			handleAtMe();
			
		} else if(v == collectionLayout){
			handleCollection();
			
		} else if(v == groupLabel){
			Intent intent = new Intent();
			intent.setClass(this, GroupsOpActivity.class);
			intent.putExtra("currrentType", module);
			startActivity(intent);
			
		} else if(v == citeLabel){
			Intent intent = new Intent();
			intent.setClass(this, FollowersList.class);
			Bundle bundle = new Bundle();
			// Passes the user id and account type so the follower list opens in search mode for
			// this account.
			bundle.putString("userid", user.userId);
			bundle.putString("isFollowing", "true");
			bundle.putString("search_follower", "search_follower");
			bundle.putInt("currrentType", module);
			intent.putExtras(bundle);
			startActivity(intent);


		} else if(v == weiboLabel){
			Intent intent = new Intent(this, SearchActivity.class);
			intent.putExtra("search", "other");
			intent.putExtra("currrentType", module);
			intent.putExtra("search_follower", "search_follower");
			startActivity(intent);


		} else if(v == topicLabel){
			// Reuses the intent that started this screen, so its extras, including "module",
			// travel along to SearchKeysActivity with the title and type added.
			Intent intent =getIntent();
			intent.setClass(this, SearchKeysActivity.class);
			intent.putExtra("title", "话题");
			intent.putExtra("currrentType", module);
			startActivity(intent);
		}
		
	}

	/**
	 * A hidden check mark means the entry isn't stored. The tap shows the mark and inserts the
	 * entry, or hides it and deletes by the same id.
	 */
	private void handleAtMe(){
		if(atAddedCheck.getVisibility() == View.GONE){
			atAddedCheck.setVisibility(View.VISIBLE);
			HomeItemEntity entity = new HomeItemEntity();
			entity.id = user.userId + "at";
			entity.name = "＠我的";
			entity.imagePath = "weibo_home_icon_at";
			if(module == cn.cydatix.t.domain.Module.Weibo){
				// The describe label follows the account type; any other module leaves it unset.
				entity.describe = "移动微博";
			}else if(module == cn.cydatix.t.domain.Module.Sina){
				entity.describe = "新浪微博";
			}
			
			entity.belong = user.userId;
			entity.action = "interface";
			// params names the timeline to load, and canDrop 1 is set on every entry added here.
			entity.params = "Status.atme";
			entity.module = module;
			entity.canDrop = 1;
			HomePolyDataHelper.getInstance(this).insertData(entity);
		} else {
			atAddedCheck.setVisibility(View.GONE);
			HomePolyDataHelper.getInstance(this).deleteData(user.userId + "at");
		}
	}
	
	/**
	 * Same toggle as handleAtMe, using the collection suffix and the Fav.Favlist timeline.
	 */
	private void handleCollection(){
		if(collectionAddedCheck.getVisibility() == View.GONE){
			collectionAddedCheck.setVisibility(View.VISIBLE);
			HomeItemEntity entity = new HomeItemEntity();
			entity.id = user.userId + "collection";
			entity.name = "我的收藏";
			entity.imagePath = "weibo_home_icon_collection";
			if(module == cn.cydatix.t.domain.Module.Weibo){
				entity.describe = "移动微博";
			}else if(module == cn.cydatix.t.domain.Module.Sina){
				entity.describe = "新浪微博";
			}
			entity.belong = user.userId;
			entity.action = "interface";
			entity.params = "Fav.Favlist";
			entity.module = module;
			entity.canDrop = 1;
			HomePolyDataHelper.getInstance(this).insertData(entity);
		} else {
			collectionAddedCheck.setVisibility(View.GONE);
			HomePolyDataHelper.getInstance(this).deleteData(user.userId + "collection");
		}
	}
}
