/*
 * Shows the home launcher grid of module tiles, a header showing which of two accounts is signed
 * in, and a sliding side menu of quick actions. Tiles are read from NewFirstSqlHelper on a worker
 * thread and handed back through the Handler into the shared items list, which
 * NewFristGridFragmentAdapter renders. Taps go to launch(), which picks a target activity from the
 * tile's page name. A long press turns on a delete mode that shows drop buttons. Login state lives
 * in the static fields WeiBoApplication.user and WeiBoApplication.sinauser, and setLoginState()
 * redraws the header and side menu from them. onCreateView must run before the other methods,
 * because they use the views and adapter it creates; setMenu is called separately to wire the menu
 * buttons.
 */
package cn.cydatix.t.components.newFirst;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.cydatix.t.R;
import cn.cydatix.t.components.WeiBoApplication;
import cn.cydatix.t.daydayblog.EverydayBlogActivity;
import cn.cydatix.t.domain.Module;
import cn.cydatix.t.messageaoi.MessageAoiCommon;
import cn.cydatix.t.mircrofiles.MicroFileActivity;
import cn.cydatix.t.msg.SignInUser;
import cn.cydatix.t.qrcode.CaptureActivity;
import cn.cydatix.t.qrcode.QRCodeActivity;
import cn.cydatix.t.service.SimpleHttpEngine;
import cn.cydatix.t.service.SimpleHttpSessionCallback;
import cn.cydatix.t.service.TypeDefine;
import cn.cydatix.t.slidingmenu.SlidingMenu;
import cn.cydatix.t.tool.ExeThread;
import cn.cydatix.t.tool.LoginSimpleView;
import cn.cydatix.t.tool.PreferenceUtil;
import cn.cydatix.t.tool.TitleNotify;
import cn.cydatix.t.tool.imgtool.ImageHandler;
import cn.cydatix.t.tool.newfirst.NewFirstSqlHelper;
import cn.cydatix.t.ui.CMCCTabActivity;
import cn.cydatix.t.ui.MakeCoverActivity;
import cn.cydatix.t.ui.ModulesContentActivity;
import cn.cydatix.t.ui.NewFirstActivity;
import cn.cydatix.t.ui.NewLoginActivity;
import cn.cydatix.t.ui.PublicActivity;
import cn.cydatix.t.ui.RegisterAndResetPswActivity;
import cn.cydatix.t.ui.SearchActivity;
import cn.cydatix.t.ui.SettingActivity;
import cn.cydatix.t.ui.TopicDetailActivity;
import cn.cydatix.t.ui.UserManagerActivity;

import java.util.ArrayList;

/**
 * Acts as the click, item-click and long-click listener for its own header views, grid and menu
 * buttons, so onClick tells senders apart by comparing the view against stored fields.
 */
@SuppressLint("NewApi")
public class NewFirstFragment extends Fragment implements AdapterView.OnItemClickListener, View.OnClickListener, AdapterView.OnItemLongClickListener{
	
	/**
	 * Tapping userBar toggles loginBar between VISIBLE and GONE and swaps userBar's up/down
	 * background to match.
	 */
	private View userBar, loginBar;
	private LoginSimpleView cmcc, sina;
	private ImageView headIcon, barMenuBtn;
	private TextView userName, modle;
	/**
	 * Stays null until setMenu is called, so openMoreMenu and closeMoreMenu check it first.
	 */
	private SlidingMenu menu;
	/**
	 * The menu buttons stay null until setMenu runs; onClick compares against them, and a null
	 * field simply never matches a real view.
	 */
	private View cameraBtn, qrcodeBtn, settingsBtn, passport, update_tv,  barAddBtn,
				 searchBtn, signBtn, publishBtn,settBtn;
	private NewFirstSqlHelper channelSqlHelper;
	/**
	 * Shared by the adapter, getData, setPageLaucherItems and the drop-button handler; while it is
	 * null the grid shows zero tiles.
	 */
	private ArrayList<NewFirstPageLaucherItem> items;
	public static final String PARAM_KEY = "interfaceobj";
	/**
	 * Horizontal grid spacing in pixels, read in onCreateView and used to size each tile icon.
	 */
	private int space;
	private WeiBoApplication app;
	private NewFristGridFragmentAdapter adapter;
	/**
	 * Built with the fragment, so posted runnables run on the looper of the thread that created
	 * it; getData uses it to swap items outside the worker thread.
	 */
	private Handler handler = new Handler();
	/**
	 * Fixed value written to the "getContactsTime" preference when the cmcc account logs out.
	 */
	private Long timeForChangeUseForContactsCache=1350432849717L;
	private View line;
	/**
	 * True while the grid is in delete mode; getView shows drop buttons only while it is set, and
	 * the next tap clears it instead of launching a tile.
	 */
	private boolean mIsLongClicking;
	
	/**
	 * Shows the passport bar and hides the divider line; notNeedUpdate does the reverse, so
	 * exactly one of the two is visible.
	 */
	private void needUpdateUser() {
		line.setVisibility(View.GONE);
		passport.setVisibility(View.VISIBLE);
	}
	private void notNeedUpdate() {
		line.setVisibility(View.VISIBLE);
		passport.setVisibility(View.GONE);
	}
	
	/**
	 * 签到接口
	 */
	public void SignIn(){
		// The request is sent with no fields set, and the server reply arrives later through the
		// callback, which raises toasts on getActivity().
		SignInUser.Request request = new SignInUser.Request();
		try {
			SimpleHttpEngine.instance().sendRequest(TypeDefine.MODULE_CMCC, false, TypeDefine.MSG_SIGN_IN,
					request, new SimpleHttpSessionCallback() {
						
						@Override
						public void onSuccess(int msgModule, Object[] msgID,
								Object resObj) {
							String updatetime = ((SignInUser.Respond)resObj).updatetime;
							String continue_num = ((SignInUser.Respond)resObj).continue_num;
							
							// The toast text includes the consecutive sign-in count continue_num
							// taken from the response.
							Toast.makeText(getActivity(), "恭喜您，您已经连续"+continue_num+"天签到了，再接再励！", Toast.LENGTH_SHORT).show();
							Log.i("1128", "签到成功");
						}
						
						@Override
						public void onFailure(int msgModule, Object[] msgID,
								int status, Object reqObj, int customErrorCode,
								String customErrorDesc) {
							Log.i("1128", "签到失败");
							// Error code 1753 gets the same "already signed in today" toast as the
							// local preference check in onClick; any other failure shows a generic
							// failure toast.
							if (customErrorCode==1753) {
								Toast.makeText(getActivity(), "亲，您今天已经签到了的喲", Toast.LENGTH_SHORT).show();								
							}else {
								Toast.makeText(getActivity(), "签到失败", Toast.LENGTH_SHORT).show();
							}
						}
					});
		} catch (Exception e) {
			e.printStackTrace();
		}
	
	}
	
	/**
	 * Returns true only when delete mode was on and has now been turned off with the grid redrawn;
	 * otherwise it changes nothing and returns false.
	 */
	public boolean cancelIfIsLongClicking() {
		boolean cancelled = false;
		if ( mIsLongClicking ) {
			mIsLongClicking = false;
			adapter.notifyDataSetChanged();
			cancelled = true;
		}
		return cancelled;
	}
	
	public void closeLoginBar() {
		if(loginBar.getVisibility() == View.VISIBLE) {
			userBar.setBackgroundResource(R.drawable.paucher_selector_down);
			loginBar.setVisibility(View.GONE);
		}
		// The static flag is cleared even when the bar was already hidden.
		NewFirstActivity.showLoginBar = false;
	}
	
	public void closeMenuState() {
		barMenuBtn.setEnabled(true);
	}
	
	public void closeMoreMenu() {
		if(menu != null) {
			menu.showContent(true);
		}
	}
	
	/**
	 * Removes the tile only from the database; the caller must remove it from items as well, as
	 * the drop-button branch of onClick does before redrawing.
	 */
	public void deleteItem(NewFirstPageLaucherItem item) {
		channelSqlHelper.delete(item);
 
		Toast.makeText(getActivity(), "删除" + item.name + "成功", Toast.LENGTH_SHORT).show();
	}
	
	public void getData() {
		
		// The database read runs on an ExeThread worker, and the result is posted back through
		// handler, so items is assigned and the adapter notified off the worker thread.
		ExeThread.run(new Runnable() {
			
			public void run() {
				
				final ArrayList<NewFirstPageLaucherItem> datas = channelSqlHelper.getDatas();
				handler.post(new Runnable() {
					
					public void run() {
						items = datas;
						adapter.notifyDataSetChanged();
						
					}
				});
			}
		});
	}
	
	/**
	 * Chooses the target activity by comparing item.mNativePageNameString with known class names
	 * and attaches the item as a Serializable under PARAM_KEY. For example, a
	 * "cn.cydatix.t.ui.CMCCTabActivity" tile with modle Module.Sina opens CMCCTabActivity with
	 * FromNewFirstIsSina=true if a sina user name and password are stored, and otherwise opens
	 * NewLoginActivity with currentEnvironment "sina".
	 */
	public void launch(Context context,NewFirstPageLaucherItem item) {
		Intent i = new Intent();
		if (item.mNativePageNameString.equals("cn.cydatix.t.ui.CMCCTabActivity")) {
			if (item.modle == Module.Sina) {
				// Both the stored user name and the stored password must be non-null; clearing the
				// TitleNotify flags first removes this account's badge on the next redraw.
				if(PreferenceUtil.getSinaUserName()!=null && PreferenceUtil.getSinaPWD()!=null){
					TitleNotify.sinaHasNewMsg = false;
					TitleNotify.sinaHasNewWeibo = false;
					i.setClass(context, CMCCTabActivity.class);
					Bundle bundle = new Bundle();
					bundle.putSerializable(NewFirstFragment.PARAM_KEY, item);
					bundle.putBoolean("FromNewFirstIsSina", true);
					i.putExtras(bundle);
					context.startActivity(i);
				}else{
					i.setClass(context, NewLoginActivity.class);
					i.putExtra("currentEnvironment", "sina");
					i.putExtra("toHometimeline", true);
					context.startActivity(i);
				}
			}else{
				// Any modle other than Module.Sina takes this cmcc path, with the same credential
				// check and flag reset.
				if(PreferenceUtil.getCMCCUserName()!=null && PreferenceUtil.getCMCCPWD()!=null){
					TitleNotify.cmccHasNewMsg = false;
					TitleNotify.cmccHasNewWeibo = false;
					i.setClass(context, CMCCTabActivity.class);
					Bundle bundle = new Bundle();
					bundle.putSerializable(NewFirstFragment.PARAM_KEY, item);
					bundle.putBoolean("FromNewFirstIsSina", false);
					i.putExtras(bundle);
					context.startActivity(i);
				}else{
					i.setClass(context, NewLoginActivity.class);
					i.putExtra("currentEnvironment", "cmcc");
					i.putExtra("toHometimeline", true);
					context.startActivity(i);
				}
			}
		} else if (item.mNativePageNameString
				.equals("cn.cydatix.t.ui.ModulesContentActivity")) {
			i.setClass(context, ModulesContentActivity.class);
			Bundle bundle =new Bundle();
			bundle.putSerializable(NewFirstFragment.PARAM_KEY, item);
			i.putExtras(bundle);
			context.startActivity(i);
		} else if (item.mNativePageNameString
				.equals("cn.cydatix.t.mircrofiles.MicroFileActivity")) {
			// Resets both new-item counters, so the MicroFileActivity badge disappears when the
			// grid is next drawn.
			TitleNotify.MicroFilesNewCount = 0;
			MessageAoiCommon.microFilesNum = 0;
			i.setClass(context, MicroFileActivity.class);
			Bundle bundle =new Bundle();
			bundle.putSerializable(NewFirstFragment.PARAM_KEY, item);
			i.putExtras(bundle);
			context.startActivity(i);
		} else if (item.mNativePageNameString
				.equals("cn.cydatix.t.daydayblog.EverydayBlogActivity")) {
			i.setClass(context, EverydayBlogActivity.class);
			Bundle bundle =new Bundle();
			bundle.putSerializable(NewFirstFragment.PARAM_KEY, item);
			i.putExtras(bundle);
			context.startActivity(i);
		} else if (item.mNativePageNameString
				.equals("cn.cydatix.t.ui.MakeCoverActivity")) {
			// Same counter reset as the MicroFileActivity branch, for the MakeCoverActivity badge.
			TitleNotify.MakeCoverNewCount = 0;
			MessageAoiCommon.microMake_Num = 0;
			i.setClass(context, MakeCoverActivity.class);
			Bundle bundle =new Bundle();
			bundle.putSerializable(NewFirstFragment.PARAM_KEY, item);
			i.putExtras(bundle);
			context.startActivity(i);
		} else if (item.mNativePageNameString
				.equals("cn.cydatix.t.ui.NewInterfaceActivity") && item.descripte != null && item.descripte.equals("已注销")) {
			Toast.makeText(context, "该用户已注销！", Toast.LENGTH_SHORT).show();
		} else {
			try {
				// Tiles with interfaceName "Search.topic" open TopicDetailActivity with every '#'
				// stripped from descripte, so "#abc#" becomes "abc".
				if(item.interfaceName.equals("Search.topic")){
					i.setClass(context, TopicDetailActivity.class);
					i.putExtra("topic_name", item.descripte.replaceAll("#", ""));
					i.putExtra("modle", item.modle);
				}else{
					// Any other page name is loaded by reflection; if no such class exists, the
					// exception is printed and no activity starts.
					i.setClass(context, Class.forName(item.mNativePageNameString));
					Bundle bundle =new Bundle();
					bundle.putSerializable(NewFirstFragment.PARAM_KEY, item);
					i.putExtras(bundle);
				}
				
				
				context.startActivity(i);
			} catch (ClassNotFoundException e) {
				e.printStackTrace();
			}
		}
	}
	
	@Override
	public void onClick(View v) {

		// The header toggle does the same work as openLoginBar/closeLoginBar but leaves
		// NewFirstActivity.showLoginBar unchanged.
		if (v == userBar) {
			if(loginBar.getVisibility() == View.GONE) {
				userBar.setBackgroundResource(R.drawable.paucher_selector_up);
				loginBar.setVisibility(View.VISIBLE);
			} else {
				userBar.setBackgroundResource(R.drawable.paucher_selector_down);
				loginBar.setVisibility(View.GONE);
			}
		}

		else if (v == cmcc.logout) {
			// Logout waits for the dialog's neutral button; the negative button has no listener
			// and just closes the dialog.
			new AlertDialog.Builder(getActivity())
				.setTitle("退出该账号？")
				.setNeutralButton("确定",
						new DialogInterface.OnClickListener() {
							public void onClick(
									DialogInterface dialog,
									int which) {
									String user = WeiBoApplication.user.sId;
									// The static user is cleared before setLoginState, so the
									// header then shows the sina account if one exists, or the
									// not-logged-in label.
									WeiBoApplication.user = null;
									PreferenceUtil.setCMCCUserNameAndPwd(null, null, 0, null, null, null, null);
									app.groupList.clear();
									setLoginState();
									NotificationManager notificationManager = (NotificationManager) getActivity().getSystemService(getActivity().NOTIFICATION_SERVICE);
									// Cancels the notification posted with this fixed id, and
									// clears the cmcc badge flags.
									notificationManager.cancel(330000);
									TitleNotify.cmccHasNewMsg = false;
									TitleNotify.cmccHasNewWeibo = false;
									PreferenceUtil.setValueLong("getContactsTime",timeForChangeUseForContactsCache);
									// Reloads the tiles from the database after logout so the grid
									// reflects the new state.
									getData();
								}
							})
				.setNegativeButton("取消", null).show();
		} else if (v == sina.logout) {
			new AlertDialog.Builder(getActivity())
			.setTitle("退出该账号？")
			.setNeutralButton("确定",
					new DialogInterface.OnClickListener() {
						public void onClick(
								DialogInterface dialog,
								int which) {
								String user = WeiBoApplication.sinauser.sId;
								// Mirror of the cmcc logout for the sina account, with its own
								// notification id and badge flags; the contacts-cache preference
								// is not touched here.
								WeiBoApplication.sinauser = null;
								PreferenceUtil.setSinaUserName(null,null, 0,
										null, null);
								app.sinaGroupList.clear();
								setLoginState();
								NotificationManager notificationManager = (NotificationManager) getActivity().getSystemService(getActivity().NOTIFICATION_SERVICE);
								notificationManager.cancel(330011);
								TitleNotify.sinaHasNewMsg = false;
								TitleNotify.sinaHasNewWeibo = false;
								getData();
							}
						})
				.setNegativeButton("取消", null).show();
		} else if (v == barAddBtn) {
			Intent intent = new Intent(getActivity(),
					ModulesContentActivity.class);
			getActivity().startActivity(intent);
		} else if (v == barMenuBtn) {
			// The login bar is closed before the side menu slides open.
			closeLoginBar();
			openMoreMenu();
		} else if (v == cameraBtn) {
			// With neither account signed in, toCameraLogin opens UserManagerActivity carrying the
			// toCamera extra; otherwise PublicActivity opens with the same extra.
			if ( WeiBoApplication.user == null && WeiBoApplication.sinauser == null) {
				toCameraLogin();
			} else {
				Intent intent = new Intent(getActivity(), 
						PublicActivity.class);
				intent.putExtra("toCamera", true);
				getActivity().startActivity(intent);
			}
		} else if (v == qrcodeBtn) {
//扫一扫
			if ( WeiBoApplication.user == null && WeiBoApplication.sinauser == null) {
				toLogin();
			} else {
				// Scanning also requires external storage to be mounted; otherwise only a "no SD
				// card" toast appears.
				if (Environment.getExternalStorageState().equals(
						Environment.MEDIA_MOUNTED)) {
					Intent intent = new Intent(getActivity(),
							CaptureActivity.class);
					getActivity().startActivity(intent);
				}else {
					Toast.makeText(getActivity(), "无sd卡", Toast.LENGTH_SHORT).show();
				}
			}
		} else if (v == settingsBtn) {
//设置
			if ( WeiBoApplication.user == null && WeiBoApplication.sinauser == null) {
				Intent intent = new Intent(getActivity(),UserManagerActivity.class);
				intent.putExtra("userSetting", "userSetting");
				startActivity(intent);
			} else {
				Intent intent = new Intent();
				intent.setClass(getActivity(),SettingActivity.class);
				getActivity().startActivity(intent);
				// The page-view tracking call runs on a worker thread and casts the host activity
				// to NewFirstActivity, so this fragment must be hosted by one.
				ExeThread.run(new Runnable() {
					
					public void run() {
						((NewFirstActivity)getActivity()).tracker.trackPageView("Setting");
						
					}
				});
			}
		} else if (v == searchBtn) {
//搜索
			if ( WeiBoApplication.user == null && WeiBoApplication.sinauser == null) {
				Intent intent = new Intent(getActivity(),UserManagerActivity.class);
				intent.putExtra("userSearch", "userSearch");
				startActivity(intent);
			} else {
				Intent intent = new Intent(getActivity(), SearchActivity.class);
				intent.putExtra("userSearch", "userSearch");
				intent.putExtra("search", "a");
				startActivity(intent);
			}
		} else if (v == signBtn) {
//签到
			if (WeiBoApplication.user != null) {
				String signInfoCanSignIN = PreferenceUtil.getSignInfoCanSignIN();
				if(signInfoCanSignIN!=null && signInfoCanSignIN.equals("0")){
					Toast.makeText(getActivity(), "亲，您今天已经签到了的喲", Toast.LENGTH_SHORT).show();
				}else{
					SignIn();
				}
			} else {
				Intent intent = new Intent(getActivity(), NewLoginActivity.class);
				intent.putExtra("currentEnvironment", "cmcc");
				startActivity(intent);
			}
		} else if (v == publishBtn) {
//微博发表
			if (WeiBoApplication.user == null && WeiBoApplication.sinauser == null) {
				toLogin();
			} else if (WeiBoApplication.user != null) {
				WeiBoApplication.currentSinaOrCmcc = false;
				Intent intent = new Intent(getActivity(),PublicActivity.class);
				getActivity().startActivity(intent);
			} else if (WeiBoApplication.sinauser != null) {
				WeiBoApplication.currentSinaOrCmcc = true;
				Intent intent = new Intent(getActivity(), PublicActivity.class);
				getActivity().startActivity(intent);
			}
		} else if (v == settBtn) {
			// QRCodeActivity opens only when both accounts are signed in; in every other case the
			// login page opens.
			if ( WeiBoApplication.user != null && WeiBoApplication.sinauser != null) {
				Intent intent = new Intent(getActivity(),QRCodeActivity.class);
				intent.putExtra("fromShihui", true);
				getActivity().startActivity(intent);
				
			}else{
				Intent intent = new Intent(getActivity(),NewLoginActivity.class);
				getActivity().startActivity(intent);
			}
		} else if (v.getId() == R.id.page_launcher_item_dropbtn) {
			// The drop button's tag holds its tile, set in getView; it is removed from the
			// in-memory list, deleted from the database, and the grid is redrawn.
			NewFirstPageLaucherItem item = (NewFirstPageLaucherItem) v.getTag();
			items.remove(item);
			deleteItem(item);
			
			adapter.notifyDataSetChanged();
		}
		else if ( v == update_tv )
		{
			startActivity(new Intent(app.getApplicationContext(),RegisterAndResetPswActivity.class));
		}
		return;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		app = (WeiBoApplication)getActivity().getApplication();
		// The SQL helper and grid spacing must be ready before the adapter draws, because getView
		// and getData use them.
		channelSqlHelper = NewFirstSqlHelper.getInstance(getActivity());
		space = getResources().getDimensionPixelSize(R.dimen.page_launcher_grid_horizontal_spacing);
		// Inflated with a null parent, so the layout's root layout parameters are not applied from
		// the container.
		View layout = inflater.inflate(R.layout.newfirst_gridview, null);
		GridView mGrid = (GridView)layout.findViewById(R.id.grid);
		adapter = new NewFristGridFragmentAdapter();
		mGrid.setAdapter(adapter);
		mGrid.setOnItemClickListener(this);
		mGrid.setOnItemLongClickListener(this);
		
		userBar = layout.findViewById(R.id.userBar);
		loginBar = layout.findViewById(R.id.loginBar);
		userBar.setOnClickListener(this);
		// Each LoginSimpleView is told its module so that each one's logout button can be routed
		// separately in onClick.
		cmcc = (LoginSimpleView) layout.findViewById(R.id.cmcc);
		cmcc.setModle(Module.Weibo);
		sina = (LoginSimpleView) layout.findViewById(R.id.sina);
		sina.setModle(Module.Sina);
		cmcc.logout.setOnClickListener(this);
		sina.logout.setOnClickListener(this);
		
		headIcon = (ImageView) layout.findViewById(R.id.headIcon);
		userName = (TextView) layout.findViewById(R.id.userName);
		modle = (TextView) layout.findViewById(R.id.modle);
		barAddBtn = layout.findViewById(R.id.barAddBtn);
		barAddBtn.setOnClickListener(this);
		barMenuBtn = (ImageView) layout.findViewById(R.id.barMenuBtn);
		barMenuBtn.setOnClickListener(this);
		
		line = layout.findViewById(R.id.line);
		
		passport = layout.findViewById(R.id.passport_lly);
		update_tv = passport.findViewById(R.id.update_tv);
		update_tv.setOnClickListener(this);
		
		// Runs after every header view is bound, because it writes to headIcon, userName, modle,
		// line and passport.
		setLoginState();
		return layout;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// In delete mode a tap only leaves the mode and redraws; no tile launches.
		if ( !mIsLongClicking )
		{
			NewFirstPageLaucherItem item = (NewFirstPageLaucherItem) adapter
					.getItem(position);
			launch(getActivity(), item);
		}else{
			mIsLongClicking = false;
			adapter.notifyDataSetChanged();
		}
	}

	/**
	 * Opens the bar only when it is hidden, then clears the static flag, as closeLoginBar does.
	 */
	public void openLoginBar() {
		if(loginBar.getVisibility() == View.GONE) {
			userBar.setBackgroundResource(R.drawable.paucher_selector_up);
			loginBar.setVisibility(View.VISIBLE);
		}
		NewFirstActivity.showLoginBar = false;
	}
	
	public void openMenuState() {
		barMenuBtn.setEnabled(false);
	}
	
	public void openMoreMenu() {
		if(menu != null) {
			menu.showMenu(true);
		}
	}
	
	/**
	 * Both LoginSimpleViews are reset first; the header then prefers the sina account, falls back
	 * to the cmcc account, and otherwise shows the not-logged-in label.
	 */
	public void setLoginState() {
		cmcc.setState1();
		sina.setState1();
		if (WeiBoApplication.sinauser != null) {
			WeiBoApplication.currentSinaOrCmcc = true;
			headIcon.setImageResource(R.drawable.default_icon);
			ImageHandler.getInstance().setImageSource(getActivity(), headIcon, WeiBoApplication.sinauser.icon, R.drawable.default_icon);
			userName.setText(WeiBoApplication.sinauser.getNickName());
			modle.setText("新浪微博");
		} else if ((WeiBoApplication.user != null)) {
			WeiBoApplication.currentSinaOrCmcc = false;
			headIcon.setImageResource(R.drawable.default_icon);
			ImageHandler.getInstance().setImageSource(getActivity(), headIcon, WeiBoApplication.user.icon, R.drawable.default_icon);
			userName.setText(WeiBoApplication.user.getNickName());
			modle.setText("移动微博");
		} else {
			headIcon.setImageResource(R.drawable.default_icon);
			userName.setText(R.string.no_login_label);
			modle.setText("");
		}
		
		// The passport bar appears only when a cmcc user exists whose passId is null or empty;
		// every other case shows the divider line instead.
		if ( WeiBoApplication.user!=null && (WeiBoApplication.user.passId==null || WeiBoApplication.user.passId.length()==0 ) )
		{
			needUpdateUser();
		}else
		{
			notNeedUpdate();
		}
		
		if ( WeiBoApplication.user == null && WeiBoApplication.sinauser == null) {
			// settBtn is null until setMenu runs, so this method can be called from onCreateView
			// before the menu exists.
			if ( settBtn != null )
				settBtn.setVisibility(View.GONE);
		} else {
			if ( settBtn != null )
				settBtn.setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * Must receive a menu whose getMenu() view contains all seven button ids; each button is then
	 * routed to onClick.
	 */
	public void setMenu(SlidingMenu menu) {
		this.menu = menu;
		cameraBtn = menu.getMenu().findViewById(R.id.cameraBtn);
		qrcodeBtn = menu.getMenu().findViewById(R.id.qrcodeBtn);
		settingsBtn = menu.getMenu().findViewById(R.id.settingsBtn);
		searchBtn = menu.getMenu().findViewById(R.id.searchBtn);
		signBtn = menu.getMenu().findViewById(R.id.signBtn);
		publishBtn = menu.getMenu().findViewById(R.id.publishBtn);
		settBtn = menu.getMenu().findViewById(R.id.settBtn);
		cameraBtn.setOnClickListener(this);
		qrcodeBtn.setOnClickListener(this);
		settingsBtn.setOnClickListener(this);
		searchBtn.setOnClickListener(this);
		signBtn.setOnClickListener(this);
		publishBtn.setOnClickListener(this);
		settBtn.setOnClickListener(this);
		// Hides settBtn at once when nobody is signed in; later login changes are applied through
		// setLoginState.
		if ( WeiBoApplication.user == null && WeiBoApplication.sinauser == null) {
			settBtn.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Replaces the list reference directly and redraws; unlike getData, it does not read the
	 * database.
	 */
	public void setPageLaucherItems(ArrayList<NewFirstPageLaucherItem> items) {
		this.items = items;
		adapter.notifyDataSetChanged();
	}

	/**
	 * Same as toLogin except that it passes the toCamera extra instead of publish.
	 */
	public void toCameraLogin() {
		Toast.makeText(getActivity(), "请您先登录", Toast.LENGTH_SHORT).show();
		Intent intent = new Intent();
		intent.putExtra("toCamera", true);
		intent.setClass(getActivity(), UserManagerActivity.class);
		getActivity().startActivity(intent);
	}
	
	public void toLogin() {
		Toast.makeText(getActivity(), "请您先登录", Toast.LENGTH_SHORT).show();
		Intent intent = new Intent();
		intent.putExtra("publish", true);
		intent.setClass(getActivity(), UserManagerActivity.class);
		getActivity().startActivity(intent);
	}

	/**
	 * Caches one tile's child views so getView can reuse a recycled view without looking them up
	 * again.
	 */
	public class ViewHolder {
		private TextView mNewNotify;
		public TextView mDesc;
		public ImageView mIcon;
		
		public ImageView mDropBtn;
		public ImageView markIcon;
		
		/**
		 * Binds the same five ids that getView binds inline when it creates a holder.
		 */
		public void genHolder(View v) {
			mNewNotify = (TextView) v
					.findViewById(R.id.page_launcher_item_new_nofity);
			mDesc = ((TextView) v.findViewById(R.id.page_launcher_item_desc));
			mIcon = ((ImageView) v.findViewById(R.id.page_launcher_item_icon));
			mDropBtn = (ImageView) v.findViewById(R.id.page_launcher_item_dropbtn);
			markIcon = (ImageView)v.findViewById(R.id.markIcon);
		}
	}

	/**
	 * Reads the outer items list on each call, so every change to items must be followed by
	 * notifyDataSetChanged.
	 */
	public class NewFristGridFragmentAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return items == null ? 0 : items.size();
		}

		@Override
		public Object getItem(int position) {
			return items == null ? null : items.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Every tile reports id 0.
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View v = convertView;
			ViewHolder holder = null;
			if (v == null) {
				v = View.inflate(getActivity(),
						R.layout.page_launcher_item, null);
				holder = new ViewHolder();
				holder.mNewNotify = (TextView) v
						.findViewById(R.id.page_launcher_item_new_nofity);
				holder.mDesc = ((TextView) v.findViewById(R.id.page_launcher_item_desc));
				holder.mIcon = ((ImageView) v.findViewById(R.id.page_launcher_item_icon));
				holder.mDropBtn = (ImageView) v.findViewById(R.id.page_launcher_item_dropbtn);
				holder.markIcon = (ImageView) v.findViewById(R.id.markIcon);
				
				// Icon height is (screenWidth - 6 * space) / 3; for a 480-pixel screen and
				// 10-pixel spacing that gives (480 - 60) / 3 = 140 pixels. It is set only when the
				// view is first inflated.
				holder.mIcon.setLayoutParams(
						new RelativeLayout.LayoutParams(
								RelativeLayout.LayoutParams.FILL_PARENT,
								(WeiBoApplication.screenWidth - space * 6) / 3));
				
				
				v.setTag(holder);
			} else {
				holder = (ViewHolder) v.getTag();
			}
			// Reads items directly, so position must be valid for the current list.
			NewFirstPageLaucherItem item = items.get(position);
			
			if ( item != null )
			{
				
				// The click listener and tag are set again on every bind because recycled views
				// may hold an earlier tile.
				if(item.canDrop) {
					holder.mDropBtn.setTag(item);
					holder.mDropBtn.setOnClickListener(NewFirstFragment.this);
					if ( mIsLongClicking )
					{
						holder.mDropBtn.setVisibility(View.VISIBLE);
					}else
					{
						holder.mDropBtn.setVisibility(View.GONE);
					}
				} else {
					holder.mDropBtn.setVisibility(View.GONE);
				}
				holder.mDesc.setText(item.name);
				// The default image is set first so a recycled view never shows the previous
				// tile's icon; a resource id other than 0 and -1 wins over a path.
				holder.mIcon.setImageResource(R.drawable.new_first_default);
				
				
				if (item.icon != -1 && item.icon!=0) {
					holder.mIcon.setImageResource(item.icon);
				} else if(item.path != null) {
					ImageHandler.getInstance().setImageSource(getActivity(),
							holder.mIcon, item.path, R.drawable.new_first_img_loading);
				}
				
				// The badge is hidden first and shown only by one of the branches below.
				holder.mNewNotify.setVisibility(View.GONE);
				if (item.mNativePageNameString.equals("cn.cydatix.t.ui.CMCCTabActivity")&&item.modle==Module.Sina) {
					if (TitleNotify.sinaHasNewMsg) {
						// Counts of 1 to 99 show as the number and counts of 100 or more show
						// "...", so 5 gives "5" and 150 gives "..."; a count of 0 or below leaves
						// the badge hidden.
						if (TitleNotify.sinaNewMesCount < 100 && TitleNotify.sinaNewMesCount > 0) {
							holder.mNewNotify.setVisibility(View.VISIBLE);
							holder.mNewNotify.setText(String
									.valueOf(TitleNotify.sinaNewMesCount));

						} else if (TitleNotify.sinaNewMesCount >= 100) {
							holder.mNewNotify.setVisibility(View.VISIBLE);
							holder.mNewNotify.setText("..."); // 大于等于100显示"..."
						}
					}
					
					
				}else if(item.mNativePageNameString.equals("cn.cydatix.t.ui.CMCCTabActivity")&&item.modle==Module.Weibo){
					if (TitleNotify.cmccHasNewMsg) {
						if (TitleNotify.cmccNewMesCount < 100 && TitleNotify.cmccNewMesCount > 0) {
							holder.mNewNotify.setVisibility(View.VISIBLE);
							holder.mNewNotify.setText(String
									.valueOf(TitleNotify.cmccNewMesCount));

						} else if (TitleNotify.cmccNewMesCount >= 100) {
							holder.mNewNotify.setVisibility(View.VISIBLE);
							holder.mNewNotify.setText("..."); // 大于等于100显示"..."
						}
					}
					
					
				}else if(item.mNativePageNameString.equals("cn.cydatix.t.mircrofiles.MicroFileActivity")){
					// For these two counters, being above zero alone shows the badge, with no
					// separate flag; the same 1–99 and 100+ display rule applies.
					if (TitleNotify.MicroFilesNewCount > 0) {
						if (TitleNotify.MicroFilesNewCount < 100) {
							holder.mNewNotify.setVisibility(View.VISIBLE);
							holder.mNewNotify.setText(String
									.valueOf(TitleNotify.MicroFilesNewCount));

						} else if (TitleNotify.MicroFilesNewCount >= 100) {
							holder.mNewNotify.setVisibility(View.VISIBLE);
							holder.mNewNotify.setText("..."); // 大于等于100显示"..."
						}
					}
					
				} else if(item.mNativePageNameString.equals("cn.cydatix.t.ui.MakeCoverActivity")){
					if (TitleNotify.MakeCoverNewCount > 0) {
						if (TitleNotify.MakeCoverNewCount < 100) {
							holder.mNewNotify.setVisibility(View.VISIBLE);
							holder.mNewNotify.setText(String
									.valueOf(TitleNotify.MakeCoverNewCount));

						} else if (TitleNotify.MakeCoverNewCount >= 100) {
							holder.mNewNotify.setVisibility(View.VISIBLE);
							holder.mNewNotify.setText("..."); // 大于等于100显示"..."
						}
					}
				}
				
				
				/**	get module type
				 * 	0	no logo
				 * 	1	cmcc logo
				 * 	2	sina logo
				 */
				int type = getLogoMoudleType(item);
				// Any type other than 0, 1 or 2 leaves markIcon as it was; getLogoMoudleType
				// returns only these three.
				if ( type == 0 ) {
					holder.markIcon.setImageDrawable(null);
				}else
				if ( type == 1 ) {
					holder.markIcon.setImageResource(R.drawable.new_first_cmcc_icon);
				}else
				if ( type == 2 ) {
					holder.markIcon.setImageResource(R.drawable.new_first_sina_icon);
				}
			}
			return v;
		}
		
		/**
		 * 	get module type
		 * 	0	no logo
		 * 	1	cmcc logo
		 * 	2	sina logo
		 */
		private int getLogoMoudleType(NewFirstPageLaucherItem item) {
			// Returns 0 when modle is 0, when the page is one of the listed built-in activities,
			// or when interfaceName is null or starts with "Widget."; otherwise it returns 2 for
			// Module.Sina and 1 for any other modle. For example, a Module.Sina tile for
			// "cn.cydatix.t.ui.TopicDetailActivity" with interfaceName "Search.topic" gets 2.
			return (item.modle != 0) && ( !item.mNativePageNameString.equals("cn.cydatix.t.weibolive.WeiZhiBoHomeActivity")) && (!item.mNativePageNameString.equals("cn.cydatix.t.ui.CMCCTabActivity") 
						&& !item.mNativePageNameString.equals("cn.cydatix.t.ui.PrivateMessage") 
						&& !item.mNativePageNameString.equals("cn.cydatix.t.mircrofiles.MicroFileActivity") 
						&& !item.mNativePageNameString.equals("cn.cydatix.t.ui.ModulesContentActivity")
						&& !item.mNativePageNameString.equals("cn.cydatix.t.ui.MakeCoverActivity")
						&& !item.mNativePageNameString.equals("cn.cydatix.t.daydayblog.EverydayBlogActivity")
						&& item.interfaceName != null && !item.interfaceName.startsWith("Widget."))?(item.modle == Module.Sina?2:1):0;
		}
	}

	/**
	 * Returning true consumes the long press, so onItemClick does not also fire for it; the redraw
	 * shows the drop buttons on tiles whose canDrop is true.
	 */
	public boolean onItemLongClick(AdapterView<?> arg0, View view,
			int position, long id) {
		mIsLongClicking = true;
		adapter.notifyDataSetChanged();
		return true;
	}

}
