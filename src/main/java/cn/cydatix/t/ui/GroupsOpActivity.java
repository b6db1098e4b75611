/*
 * Shows the active account's custom groups as a checklist, where ticking a group adds an entry for
 * it to the home-screen data kept by HomePolyDataHelper and unticking removes that entry. onResume
 * reads the "currrentType" extra: -1 or 2 selects the mobile weibo account and 1 selects Sina. It
 * then copies that account's group list without the ids "0", "1" and "-1". init ticks each group
 * whose entry already exists. A tap flips the row and inserts or deletes the entry whose id is
 * "group:" followed by the group id.
 */
package cn.cydatix.t.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import cn.cydatix.t.R;
import cn.cydatix.t.components.BasicActivity;
import cn.cydatix.t.components.WeiBoApplication;
import cn.cydatix.t.components.home.HomeItemEntity;
import cn.cydatix.t.components.home.HomePolyDataHelper;
import cn.cydatix.t.domain.Group;
import cn.cydatix.t.domain.Module;
import cn.cydatix.t.tool.Tools;
import cn.cydatix.t.weibolive.GroupsAdapter;

import java.util.ArrayList;
import java.util.List;

public class GroupsOpActivity extends BasicActivity {
	private List<Group> groups = new ArrayList<Group>();
    private GroupsAdapter adapter;
    private ListView listView;
    private int type;
    private HomePolyDataHelper dataHelper;
    
    /**
     * The new state is the inverse of the stored one; for example, a ticked group 42 becomes
     * unticked and the entry "group:42" is deleted.
     */
    private AdapterView.OnItemClickListener itemclick = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
			boolean state = true;
			if (adapter.isChecked.get(position)) {
				state = false;
			}
			adapter.putState(position, state);
			adapter.notifyDataSetChanged();
			Group group = groups.get(position);
			if (state) {
				HomeItemEntity entity = createGroupItem(group);
				dataHelper.insertData(entity);
			} else {
				String groupId = "group:" + group.id;
				dataHelper.deleteData(groupId);
			}
		}
	};
	
	/**
	 * Builds the home entry for a group. Its id must match the one the click listener deletes, and
	 * belong is the user id of the account that type selects.
	 */
	private HomeItemEntity createGroupItem(Group group) {
		HomeItemEntity entity = new HomeItemEntity();
		entity.id = "group" + ":" + group.id;
		entity.name = group.name;
		if (type == Module.Weibo) { 
			entity.describe = "移动微博";
			entity.belong = WeiBoApplication.user.userId;
		} else if (type == Module.Sina) {
			entity.describe = "新浪微博";
			entity.belong = WeiBoApplication.sinauser.userId;
		}
		
		entity.imagePath = "weibo_home_icon_group";
		entity.canDrop = 1;
		entity.hasNotify = 0;
		entity.module = type;
		entity.action = "interface";
		entity.params = "Status.homeTimeline";
		return entity;
	}
	
	private void filterMyWeiBoGroup(List<Group> g) {
		// Clearing first stops repeated onResume calls from piling up duplicates.
		groups.clear();
		groups.addAll(g);
		if (groups != null)
		{
			// 去除 全部好友，我的好友，黑名单
			for (int i = groups.size() - 1; i >= 0; i--)
			{
				Group group = groups.get(i);
				if (group.id.equals("0") || group.id.equals("1") || group.id.equals("-1"))
					groups.remove(group);
				else
				{
					group.defaultName = group.name;
					group.hasSelected = false;
					group.defaultSelected = false;
				}
			}
		}
	}
    
    private void init() {
		// An empty list shows the empty view; otherwise each row is ticked according to whether
		// Tools.isExitInterface finds its entry in the stored data.
		if (groups.isEmpty()) {
			listView.setEmptyView(findViewById(R.id.emptyView));
		} else {
			ArrayList<HomeItemEntity> interfaceList = dataHelper.getDatas();
			if (groups == null || groups.isEmpty() || groups.size() == 0) {
				Toast.makeText(this, "暂无分组", Toast.LENGTH_SHORT).show();
			} else {
				adapter.setData(groups);
				for (int i = 0; i < groups.size(); i++) {
					Group group = groups.get(i);
					HomeItemEntity entity = createGroupItem(group);
					boolean exists = Tools.isExitInterface(interfaceList, entity);
					if (exists) {
						adapter.putState(i, true);
					} else {
						adapter.putState(i, false);
					}
				}
				adapter.notifyDataSetChanged();
			}
		}
		listView.setOnItemClickListener(itemclick);
	}
    
    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.groups);
		needLogin();
		listView = (ListView) findViewById(R.id.groups_list);
		listView.setSelector(WeiBoApplication.themeTools.getThemeDrawable("list_item_bg"));
		adapter = new GroupsAdapter(this);
		listView.setAdapter(adapter);
		dataHelper = HomePolyDataHelper.getInstance(this);
	}

	@Override
	protected void onResume() {
		Intent intent = getIntent();
		// A value other than -1, 1 or 2 leaves type and groups as they were.
		int currrentType = intent.getIntExtra("currrentType", -1);
		if (currrentType == -1 || currrentType == 2) {//表示是否是移动微博
			type = Module.Weibo;
			//得到移动微博分组
			if (app.groupList != null && !app.groupList.isEmpty()) {
				filterMyWeiBoGroup(app.groupList);
			}
			
			setBack();
			setTitle("我的分组");
			setTitleIcon(0, R.drawable.marker_cmcc);
		} else if (currrentType == 1) {
			type = Module.Sina;
			if (app.sinaGroupList != null && !app.sinaGroupList.isEmpty()) {
				filterMyWeiBoGroup(app.sinaGroupList);
			}
			setBack();
			setTitle("我的分组");
			setTitleIcon(0, R.drawable.marker_sina);
		}
		// init runs on every resume, so the ticks follow the stored data each time the screen
		// returns.
		init();
		super.onResume();
	}
	
	
}
