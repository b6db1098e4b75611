/*
 * Shows the account detail screen, with rows that either toggle two shortcut items on the launcher
 * grid or open other screens for the current account. onResume reads the int extra "currrentType":
 * -1 or 2 picks WeiBoApplication.user with the mobile header, and 1 picks sinauser with the Sina
 * header. It then rebuilds the @me and favourites items and checks each row's box if the stored
 * grid already holds that item. onClick relies on that state: the two toggle rows write to the
 * shared NewFirstSqlHelper, and the navigation rows pass user.type or user.userId onward.
 */
package cn.cydatix.t.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import cn.cydatix.t.R;
import cn.cydatix.t.components.BaseActivity;
import cn.cydatix.t.components.WeiBoApplication;
import cn.cydatix.t.components.newFirst.NewFirstPageLaucherItem;
import cn.cydatix.t.domain.User;
import cn.cydatix.t.tool.newfirst.NewFirstSqlHelper;
import cn.cydatix.t.weibolive.HeaderManager;
import cn.cydatix.t.weibolive.MyInformationView;

import java.util.ArrayList;

/**
 * onCreate registers every row with this activity as its click listener, so all taps reach
 * onClick.
 */
public class MyDetailInformationActivity extends BaseActivity {
	private MyInformationView referme, my_collect, my_focuse, my_group, users,
			keys;
	private NewFirstPageLaucherItem atMeItem, myFavItem;
	/**
	 * Starts as an empty User; onResume swaps in one of the application's account objects, and
	 * keeps the old value when the extra is neither -1, 1 nor 2.
	 */
	private User user = new User();
	private HeaderManager headerManager;

	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
		case R.id.icon_gather:
			this.finish();
			break;
		case R.id.referme:
			// The checkbox, not the database, decides whether this click creates or deletes the
			// item. onResume sets it from the items on the grid.
			if (!referme.box.isChecked()) {
				// 添加收藏
				dataHelper.create(atMeItem);
				referme.box.setChecked(true);
			} else {
				dataHelper.delete(atMeItem);
				referme.box.setChecked(false);
			}
			break;
		case R.id.my_collect:
			if (!my_collect.box.isChecked()) {
				// 添加收藏
				dataHelper.create(myFavItem);
				my_collect.box.setChecked(true);
			} else {
				dataHelper.delete(myFavItem);
				my_collect.box.setChecked(false);
			}
			break;
		case R.id.my_group:
			intent = new Intent();
			intent.setClass(this, GroupsOpActivity.class);// 进入我的分组页面
			intent.putExtra("currrentType", user.type);
			startActivity(intent);
			break;
		case R.id.my_focuse:// 我关注的人
			intent = new Intent();
			intent.setClass(this, FollowersList.class);
			Bundle bundle = new Bundle();
			bundle.putString("userid", user.userId);
			bundle.putString("isFollowing", "true");
			bundle.putString("search_follower", "search_follower");
			bundle.putInt("currrentType", user.type);
			intent.putExtras(bundle);
			startActivity(intent);
			break;
		case R.id.users:// 微博用户
			intent = new Intent(MyDetailInformationActivity.this,
					SearchActivity.class);// 进入搜索页面
			intent.putExtra("search", "other");
			intent.putExtra("currrentType", user.type);
			intent.putExtra("search_follower", "search_follower");
			startActivity(intent);
			break;
		case R.id.keys:
			// Reuses the launching intent, so its extras, including "currrentType", travel to
			// SearchKeysActivity along with the title.
			intent = getIntent();
			intent.setClass(this, SearchKeysActivity.class);
			intent.putExtra("title", "话题");
			startActivity(intent);
			break;
		default:
			break;
		}
		// Passes every click on to BaseActivity after the switch, including the back icon that has
		// already called finish.
		super.onClick(v);
	}

	/**
	 * Set in onResume, which runs before the screen takes taps, and shared with onClick.
	 */
	private NewFirstSqlHelper dataHelper;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_information);
		referme = (MyInformationView) findViewById(R.id.referme);
		referme.setLeftDrawble(R.drawable.pic_talk);
		referme.setTitle("@提到我的");
		my_collect = (MyInformationView) findViewById(R.id.my_collect);
		my_collect.setLeftDrawble(R.drawable.pic_collection);
		my_collect.setTitle("我的收藏");
		my_group = (MyInformationView) findViewById(R.id.my_group);
		my_group.setLeftDrawble(R.drawable.pic_group);
		my_group.setTitle("我的分组");
		users = (MyInformationView) findViewById(R.id.users);
		users.setLeftDrawble(R.drawable.pic_user);
		users.setTitle("微博用户");
		my_focuse = (MyInformationView) findViewById(R.id.my_focuse);
		my_focuse.setLeftDrawble(R.drawable.pic_foucse);
		my_focuse.setTitle("我关注的人");
		keys = (MyInformationView) findViewById(R.id.keys);
		keys.setLeftDrawble(R.drawable.pic_user);
		keys.setTitle("话题");
		keys.setOnClickListener(this);
		users.setOnClickListener(this);
		my_group.setOnClickListener(this);
		my_collect.setOnClickListener(this);
		referme.setOnClickListener(this);
		my_focuse.setOnClickListener(this);

	}
	
	/**
	 * Set by the first branch in onResume; the items themselves use the local of the same name
	 * computed further down.
	 */
	private int type;

	@Override
	protected void onResume() {
		super.onResume();
		Intent intent=getIntent();
		headerManager=new HeaderManager(this);
		// -1 means the extra was absent, which falls into the mobile account branch.
		int currentType=intent.getIntExtra("currrentType", -1);
		if(currentType==-1||currentType==2){
			user = WeiBoApplication.user;
			type=cn.cydatix.t.domain.Module.Weibo;
			headerManager.setTopBarContent(R.drawable.icon_back, -1, R.drawable.cmcc_icon, "移动微博", this);
		}else if(currentType==1){
			type=cn.cydatix.t.domain.Module.Sina;
			user = WeiBoApplication.sinauser;
			headerManager.setTopBarContent(R.drawable.icon_back, -1, R.drawable.sina_icon, "新浪微博", this);
		}
		dataHelper = NewFirstSqlHelper.getInstance(this);
		ArrayList<NewFirstPageLaucherItem> datas = dataHelper.getDatas();

		int type = 0;
		// Compares object identity, so the Sina type is used only when the chosen user is the very
		// object held in WeiBoApplication.sinauser.
		if (user == WeiBoApplication.sinauser) {
			type = cn.cydatix.t.domain.Module.Sina;
		} else {
			type = cn.cydatix.t.domain.Module.Weibo;
		}
		String d;
		// The label follows the account chosen above.
		if (type == cn.cydatix.t.domain.Module.Sina) {
			d = "新浪@我";
		} else {
			d = "移动@我";
		}
		// Items are rebuilt on every resume, and each box shows whether its item is on the grid.
		// The favourites id has a "fav:" prefix (user "42" gives "fav:42"), so it never equals
		// the @me item's bare id.
		atMeItem = NewFirstPageLaucherItem.create(user.userId,
				R.drawable.new_first_atwo, "", d, type, d, "Status.atme", true);
		myFavItem = NewFirstPageLaucherItem.create("fav:" + user.userId,
				R.drawable.new_first_wodeshoucan, "", "我的收藏", type, "我的收藏",
				"Fav.Favlist", true);
		// An empty grid leaves both flags false; a duplicate id only sets a flag that is already
		// true.
		boolean atMeAdded = false, myFavAdded = false;
		for (NewFirstPageLaucherItem data : datas) {
			atMeAdded |= TextUtils.equals(atMeItem.id, data.id);
			myFavAdded |= TextUtils.equals(myFavItem.id, data.id);
		}
		referme.box.setChecked(atMeAdded);
		my_collect.box.setChecked(myFavAdded);
	}
}
