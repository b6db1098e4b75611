/*
 * Lets the user choose which custom groups of the active account a given user, passed in the
 * intent as "user", belongs to, and lets them create new groups. onCreate copies the application's
 * group list for the active account (Sina when currentSinaOrCmcc is true, the other service
 * otherwise) and drops the groups with ids "0", "1" and "-1". It then asks the server for the
 * user's current groups and records the starting state of each group. When finish is pressed, each
 * group whose isModifyed() reports a change sends an add or remove request. modifyCount counts the
 * requests still pending and failueCount counts the failures. The screen closes once all requests
 * have answered with no failure, or at once if nothing changed.
 */
package cn.cydatix.t.ui;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.cydatix.t.R;
import cn.cydatix.t.components.BasicActivity;
import cn.cydatix.t.components.GroupSelectListAdapter;
import cn.cydatix.t.components.WeiBoApplication;
import cn.cydatix.t.domain.Group;
import cn.cydatix.t.domain.ListId;
import cn.cydatix.t.domain.SimpleUser;
import cn.cydatix.t.domain.User;
import cn.cydatix.t.msg.AddGroupMemberUser;
import cn.cydatix.t.msg.CreateGroupUser;
import cn.cydatix.t.msg.GetUserGroupUser;
import cn.cydatix.t.msg.RemoveGroupMemberUser;
import cn.cydatix.t.service.SimpleHttpEngine;
import cn.cydatix.t.service.SimpleHttpSessionCallback;
import cn.cydatix.t.service.TypeDefine;
import cn.cydatix.t.tool.Tools;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择用户分组
 */
public class GroupSelectActivity extends BasicActivity implements AdapterView.OnItemClickListener
{
	/**
	 * Heading template, filled in onCreate with the profile user's nickname.
	 */
	private final String titleStr = "为%s创建分组";
	
	private Button finish;
	private SimpleUser userProfile;
	private ListView list;
	private GroupSelectListAdapter adapter;
	private View addGroupBtn;
	private EditText name;
	private ProgressDialog progress;
	private TextView selectTitle;
	private List<Group> groups;
	/**
	 * Ids of the groups the user already belongs to, taken from the membership reply; isHasDefault
	 * reads it, so it must be non-null whenever that runs.
	 */
	private ListId[] defaultGroupsId;
	/**
	 * Failures in the current finish round; onClick resets it, and the last callback checks it.
	 */
	private int failueCount;
	/**
	 * Add and remove requests sent but not yet answered; each callback decrements it, and the one
	 * that brings it to zero ends the round.
	 */
	private int modifyCount;
	
	/**
	 * Adds the profile user to the group under the active account's session id. Example: with two
	 * changes where one fails, modifyCount goes 2, 1, 0 and failueCount ends at 1, so the button
	 * is re-enabled and the screen stays open.
	 */
	private void addGroupMember(final Group group)
	{
		// 1为新浪微博,2为移动微博
		int category = WeiBoApplication.currentSinaOrCmcc ? 1 : 2;
		final String sId = WeiBoApplication.currentSinaOrCmcc ? WeiBoApplication.sinauser.sId : WeiBoApplication.user.sId;
		AddGroupMemberUser.Request request = new AddGroupMemberUser.Request(group.id, userProfile.uid, sId);
		try
		{
			SimpleHttpEngine.instance().sendRequest(
					category,
					false,
					TypeDefine.MSG_GROUP_ADD_MEMBER, 
					request, 
					new SimpleHttpSessionCallback()
					{
						@Override
						public void onFailure(int msgModule, Object[] msgID, int status,
								Object reqObj, int customErrorCode, String customErrorDesc)
						{
							failueCount++;
							// Decrementing before the test means only the last outstanding
							// callback re-enables the button and dismisses the dialog that onClick
							// showed.
							if (--modifyCount == 0)
							{
								finish.setEnabled(true);
								progress.dismiss();
							}
							// The add did not happen, so the row is unchecked again to match the
							// server.
							group.hasSelected = false;
							adapter.notifyDataSetChanged();
							Toast.makeText(getApplicationContext(), customErrorDesc, Toast.LENGTH_SHORT).show();
						}
						
						@Override
						public void onSuccess(int msgModule, Object[] msgID, Object resObj)
						{
							// The activity finishes only when this is the last reply and no
							// request in the round failed.
							if (--modifyCount == 0)
							{
								progress.dismiss();
								if (failueCount == 0)
									finish();
								else
									finish.setEnabled(true);
							}
						}
					});
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}
	
	/**
	 * Removes the create-group footer once the list holds 20 or more groups; for example, 19
	 * groups keep it and 20 remove it.
	 */
	private void changeListState()
	{
		if (groups != null && groups.size() >= 20)
		{
			list.removeFooterView(addGroupBtn);
		}
	}
	
	/**
	 * 弹出创建框
	 */
	private void createGroupDialog()
	{
	     AlertDialog.Builder builder = new AlertDialog.Builder(this);
	     View view = View.inflate(this, R.layout.create_group_dialog_edittext, null);
	     // The field is kept in a member so that the positive-button listener reads its text when
	     // the button is clicked.
	     name = (EditText)view.findViewById(R.id.name);

		 builder.setTitle("创建分组");
		 // 设置该自定义对话框中显示的View对象
		 builder.setView(view);
		 builder.setPositiveButton("确定", new DialogInterface.OnClickListener()
         {
			@Override
			public void onClick(DialogInterface dialog, int which)
			{
				// 新建分组
				createGroupRequest(name.getText().toString());				
			}
		 });
		 builder.setNegativeButton("取消", null);
		 builder.create();
		 builder.show();
	}
	
	/**
	 * 建组
	 * 
	 * @param groupName 组名
	 */
	private void createGroupRequest(String groupName)
	{		
		//判断分组名是否为空及是否已存在
		if(groupName.trim().length() == 0)
		{
			Toast.makeText(getApplicationContext(), "分组名不能为空", Toast.LENGTH_SHORT).show();
			return;
		}
		else 
		{
			// The name is matched exactly against the names in the filtered list, so "a" and "a "
			// count as different; a name of only spaces was already rejected by the trim check
			// above.
			boolean isInclude = isGroupNameExits(groupName);
			if(isInclude)
			{
				Toast.makeText(getApplicationContext(), "该分组已存在", Toast.LENGTH_SHORT).show();
				return;
			}
		}
		
		// 1为新浪微博,2为移动微博
		int category = WeiBoApplication.currentSinaOrCmcc ? 1 : 2;
		String sId = WeiBoApplication.currentSinaOrCmcc ? WeiBoApplication.sinauser.sId : WeiBoApplication.user.sId;
		CreateGroupUser.Request request = new CreateGroupUser.Request(groupName, sId);
		
		try
		{
			// The shared progress dialog is shown before sending, and both callbacks dismiss it.
			showProgress("正在处理中，请稍候...");
			SimpleHttpEngine.instance().sendRequest(
					category,
					false,
					TypeDefine.MSG_GROUP_CREATE, 
					request, 
					new SimpleHttpSessionCallback()
					{
						@Override
						public void onFailure(int msgModule, Object[] msgID, int status,
								Object reqObj, int customErrorCode, String customErrorDesc)
						{
							progress.dismiss();
							Toast.makeText(getApplicationContext(), customErrorDesc, Toast.LENGTH_SHORT).show();
						}
						
						@Override
						public void onSuccess(int msgModule, Object[] msgID, Object resObj)
						{
							progress.dismiss();
							Group data = ((CreateGroupUser.Respond) resObj).data;
							// The new group starts checked in the list.
							data.hasSelected = true;
							groups.add(data);
							// The group is also added to the application's list for the active
							// account, so it stays after this screen closes.
							if (WeiBoApplication.currentSinaOrCmcc)
								app.sinaGroupList.add(data);
							else
								app.groupList.add(data);
							adapter.notifyDataSetChanged();
							// The list has just grown, so the footer limit is checked again.
							changeListState();
						}
					});
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}
	
	/**
	 * 获取用户所在的分组
	 * @param uid 所要操作的用户id
	 */
	private void getFriendGroup(String uid)
	{
		// 1为新浪微博,2为移动微博
		int category = WeiBoApplication.currentSinaOrCmcc ? 1 : 2;
		User user = WeiBoApplication.currentSinaOrCmcc ? WeiBoApplication.sinauser : WeiBoApplication.user;
		GetUserGroupUser.Request request = new GetUserGroupUser.Request(uid, user.sId);
		try
		{
			showProgress("正在获取用户分组信息中，请稍候...");
			SimpleHttpEngine.instance().sendRequest(
					category,
					false,
					TypeDefine.MSG_GROUP_GET, 
					request, 
					new SimpleHttpSessionCallback()
					{
						@Override
						public void onFailure(int msgModule, Object[] msgID, int status,
								Object reqObj, int customErrorCode, String customErrorDesc)
						{
							progress.dismiss();
							Toast.makeText(getApplicationContext(), customErrorDesc, Toast.LENGTH_SHORT).show();
						}
						
						@Override
						public void onSuccess(int msgModule, Object[] msgID, Object resObj)
						{
							progress.dismiss();
							// On success, each group copies its current name and membership into
							// defaultName and defaultSelected, keeping its starting state next to
							// hasSelected. If the data is null, every group starts unchecked.
							defaultGroupsId = ((GetUserGroupUser.Respond) resObj).data;
							if (defaultGroupsId != null)
							{
								if (groups != null)
								{
									for (int i = 0; i < groups.size(); i++)
									{
										Group group = groups.get(i);
										group.defaultName = group.name;
										// Example: if the reply holds list ids "12" and "15",
										// group "15" starts checked and group "13" does not.
										group.hasSelected = isHasDefault(group.id);
										group.defaultSelected = group.hasSelected;
									}
									// The adapter only receives the groups here, once the reply
									// has arrived.
									adapter.setGroups(groups);
									adapter.notifyDataSetChanged();
								}
							}
							else
							{
								if (groups != null)
								{
									for (int i = 0; i < groups.size(); i++)
									{
										Group group = groups.get(i);
										group.defaultName = group.name;
										group.defaultSelected = false;
										group.hasSelected = false;
									}
									adapter.setGroups(groups);
									adapter.notifyDataSetChanged();	
								}
							}
						}
					});
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * 判断组名是否存在
	 * 
	 * @param groupName 要添加的组名
	 * @return 是否存在
	 */
	private boolean isGroupNameExits(String groupName)
	{
		boolean ret = false;
		
		// Linear scan that stops at the first matching name.
		for(int i = 0; i < groups.size(); i ++)
		{
			Group group = groups.get(i);
			if(group.name.equals(groupName))
			{
				ret = true;
				break;
			}
		}
		
		return ret;
	}
	
	/**
	 * 判断组是否有默认值
	 * 
	 * @param ListID 组id
	 * @return 是否有这个组
	 */
	private boolean isHasDefault(String ListID)
	{
		boolean ret = false;
		
		// Linear scan of the membership ids that stops at the first match.
		for(int i = 0; i < defaultGroupsId.length; i ++)
		{
			ListId list = defaultGroupsId[i];
			if(list.list_id.equals(ListID))
			{
				ret = true;
				break;
			}
		}
		
		return ret;
	}
	
	/**
	 * Works the same way as addGroupMember but for removal; on failure the group is checked again.
	 */
	private void removeGroupMember(final Group group)
	{		
		// 1为新浪微博,2为移动微博
		int category = WeiBoApplication.currentSinaOrCmcc ? 1 : 2;
		final String sId = WeiBoApplication.currentSinaOrCmcc ? WeiBoApplication.sinauser.sId : WeiBoApplication.user.sId;
		RemoveGroupMemberUser.Request request = new RemoveGroupMemberUser.Request(group.id, userProfile.uid, sId);
		try
		{
			SimpleHttpEngine.instance().sendRequest(
					category,
					false,
					TypeDefine.MSG_GROUP_DELETE_MEMBER, 
					request, 
					new SimpleHttpSessionCallback()
					{
						@Override
						public void onFailure(int msgModule, Object[] msgID, int status,
								Object reqObj, int customErrorCode, String customErrorDesc)
						{
							failueCount++;
							group.hasSelected = true;
							adapter.notifyDataSetChanged();
							if (--modifyCount == 0)
							{
								finish.setEnabled(true);
								progress.dismiss();
							}
							Toast.makeText(getApplicationContext(), customErrorDesc, Toast.LENGTH_SHORT).show();
						}
						
						@Override
						public void onSuccess(int msgModule, Object[] msgID, Object resObj)
						{
							if (--modifyCount == 0)
							{
								progress.dismiss();
								if (failueCount == 0)
									finish();
								else
									finish.setEnabled(true);
							}
						}
					});
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}
	
	/**
	 * The dialog is created on first use and then reused, with only its message updated, so every
	 * dismiss in the callbacks acts on the same instance.
	 */
	private void showProgress(String str)
	{
		if (progress == null)
			progress = (ProgressDialog) Tools.createProgressDialog(this, str);
		progress.setMessage(str);
		progress.show();
	}
	
	@Override
	public void onClick(View v)
	{
		super.onClick(v);
		
		// The footer opens the create dialog; the finish button sends one request for each changed
		// group.
		if (v == addGroupBtn)
		{
			createGroupDialog();
		}
		else if (v == finish)
		{
			// Failures are counted again for each press of finish.
			failueCount = 0;
			for (int i = 0; i < groups.size(); i++)
			{
				Group group = groups.get(i);
				if (group.isModifyed())
				{
					// The button stays disabled until the last callback re-enables it or the
					// activity finishes.
					finish.setEnabled(false);
					// Post-increment, so only the first changed group shows the dialog; three
					// changes give a modifyCount of 3 with one show call.
					if (modifyCount++ == 0)
						showProgress("正在处理中，请稍候...");
					if (group.hasSelected)
					{
						addGroupMember(group);
					}
					else
					{
						removeGroupMember(group);
					}
				}
			}
			if (modifyCount == 0)
			{
				// no changes were done to any group
				finish();
			}
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.select_group);
		needLogin();
		setTitle("选择分组");
		setBack();
		if (WeiBoApplication.currentSinaOrCmcc)
			setTitleIcon(0, R.drawable.marker_sina);
		else
			setTitleIcon(0, R.drawable.marker_cmcc);

		finish = createTitleButton();
		finish.setText("完成");
		finish.setOnClickListener(this);
		addRightView(finish);
		
		// The profile user is required; its nickname and uid are read below.
		userProfile = (SimpleUser)getIntent().getSerializableExtra("user");
		
		selectTitle = (TextView)findViewById(R.id.selectTitle);
		selectTitle.setText(String.format(titleStr, userProfile.nickname));
		
		list = (ListView)findViewById(R.id.list);
		adapter = new GroupSelectListAdapter(this);
		
		if (WeiBoApplication.currentSinaOrCmcc)
		{
			// The copy lets the removals below leave the application list alone, but its elements
			// are the same Group objects, so changes to hasSelected reach them too.
			if (app.sinaGroupList != null)
				groups = new ArrayList<Group>(app.sinaGroupList);
		}
		else
		{
			// 将全部移动微博的分组加进去
			if (app.groupList != null)
				groups = new ArrayList<Group>(app.groupList);
		}
		if (groups != null)
		{
			// 去除 全部好友，我的好友，黑名单
			for (int i = groups.size() - 1; i >= 0; i--)
			{
				Group group = groups.get(i);
				if (group.id.equals("0") || group.id.equals("1") || group.id.equals("-1"))
					groups.remove(group);
				else
					group.hasSelected = false;
			}
		}
			
		addGroupBtn = View.inflate(this, R.layout.group_select_footer, null);
		addGroupBtn.setOnClickListener(this);
		// The footer is added before setAdapter, the order ListView expects on older platform
		// versions.
		list.addFooterView(addGroupBtn);
		list.setAdapter(adapter);
		list.setOnItemClickListener(this);
		
		// The request is asynchronous, so the list fills in when the reply arrives.
		getFriendGroup(userProfile.uid);
		
		changeListState();
	}
	
	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		finish.setEnabled(true);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id)
	{
		Group group = groups.get(position);
		// Each row's checkbox is tagged with its Group; toggling it changes the selection. The
		// position is used as a direct index into groups.
		CheckBox box = (CheckBox)list.findViewWithTag(group);
		if (box != null)
			box.toggle();
	}
}
