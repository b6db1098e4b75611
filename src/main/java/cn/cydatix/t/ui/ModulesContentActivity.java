/*
 * Shows the list of content modules a user can add to the aggregate home page, and keeps the local
 * launcher store in step as rows are ticked or unticked. Each onResume fills the user list from
 * the two global logins, puts the single-row loading adapter back on the list and sends a module
 * request. On success, the callback filters the response, inserts a null separator at index 1 and
 * swaps in an AddMoudlesAdapater. A header row shows either login prompts or the logged-in
 * accounts. A long rightward fling closes the screen.
 */
package cn.cydatix.t.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.cydatix.t.R;
import cn.cydatix.t.components.BasicActivity;
import cn.cydatix.t.components.WeiBoApplication;
import cn.cydatix.t.components.newFirst.NewFirstPageLaucherItem;
import cn.cydatix.t.domain.ModulesList;
import cn.cydatix.t.domain.User;
import cn.cydatix.t.msg.AddModuleUser;
import cn.cydatix.t.service.SimpleHttpEngine;
import cn.cydatix.t.service.SimpleHttpSessionCallback;
import cn.cydatix.t.service.TypeDefine;
import cn.cydatix.t.tool.Tools;
import cn.cydatix.t.tool.imgtool.ImageHandler;
import cn.cydatix.t.tool.newfirst.NewFirstSqlHelper;
import cn.cydatix.t.weibolive.AddMoudlesAdapater;

import java.util.ArrayList;
import java.util.List;

public class ModulesContentActivity extends BasicActivity {

	private ListView moduleList;
	private List<ModulesList> list;
	private AddMoudlesAdapater adapter;
	private NewFirstSqlHelper dataHelper;
	private GestureDetector mDetector;
	private LinearLayout refresh;
	private LinearLayout preLoading;
	private Button but_loadfreshagain;
	private LoadingAdapter loadingAdapter;
	/**
	 * Single footer row holding the spinner and the retry panel; LoadingAdapter returns it as its
	 * only row, and the click handler ignores taps on it.
	 */
	private View loadView;
	/**
	 * Holds one placeholder entry so LoadingAdapter reports exactly one row.
	 */
	private List<String> loadData;
	private LinearLayout my_account_login_ll;
	private RelativeLayout sina_account;
	private Button sina_account_state;
	private RelativeLayout sina_logined_account;
	private RelativeLayout cmcc_account;
	private Button cmcc_account_state;
	private RelativeLayout cmcc_logined_account;
	boolean inited;
	
	/**
	 * Logged-in accounts to show in the header, tagged type 2 for the CMCC login and type 1 for
	 * Sina; onResume clears it before setLoginState refills it.
	 */
	private List<User> user = new ArrayList<User>();

	/**
	 * Feeds on touches passed from the list's touch listener in onCreate.
	 */
	private GestureDetector.SimpleOnGestureListener gestureListener = new GestureDetector.SimpleOnGestureListener() {

		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
				float velocityY) {
			// Only a mostly horizontal fling that moves right by more than 200 pixels closes the
			// screen, e.g. from x=50 to x=300 gives 250; leftward or short flings are consumed and
			// ignored.
			if (Math.abs(velocityX) > Math.abs(velocityY)
					&& (e2.getX() - e1.getX() > 200)) {

				ModulesContentActivity.this.finish();
				ModulesContentActivity.this.overridePendingTransition(
						R.anim.anim_left_in, R.anim.anim_left_out);
			}
			return true;
		}

	};

	/**
	 * Toggles a module between added and removed, writing the change to dataHelper and mirroring
	 * it in the adapter's static isSelected map.
	 */
	private AdapterView.OnItemClickListener clickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View itemView, int position,
				long id) {
			// Position 0 is the header view, so list positions are shifted by one; p is the index
			// used as the isSelected key.
			if (itemView != loadView && position != 0) {
				AddMoudlesAdapater.ViewHolder holder = (AddMoudlesAdapater.ViewHolder) itemView.getTag();
				int p = position - 1;

				ModulesList modulesList = (ModulesList) itemView.findViewById(R.id.content).getTag();
				if (null == modulesList) {
					return;
				} else {
					// Forces this title's id to "7", matching the same rewrite in getModules, so
					// adding and deleting use the same id.
					if (modulesList.title.equals("各种搞")) {
						modulesList.id = "7";
					}
				}
				
				// The checkbox state, not the store, decides whether this tap adds or removes.
				if (!holder.box.isChecked()) {
					NewFirstPageLaucherItem item = null;
					// For state "2", the icon name is the part of imgurl between the last "/" and
					// the last ".", e.g. "a/b/icon_x.png" gives "icon_x"; a matching local
					// drawable id above zero gives a local-icon item, otherwise the remote imgurl
					// is kept.
					if ("2".equals(modulesList.state)) {
						int d = Tools.getResIdByPicName(modulesList.imgurl
								.substring(modulesList.imgurl.lastIndexOf("/")
										+ 1, modulesList.imgurl.lastIndexOf(".")),
								ModulesContentActivity.this);
						if (d > 0) {
							item = NewFirstPageLaucherItem.create(modulesList.id,
									d, "", modulesList.title, 0,
									modulesList.desc, "Status.homeTimeline",
									true);
						} else {
							item = NewFirstPageLaucherItem.create(modulesList.id, 0,
									modulesList.imgurl, modulesList.title,
									0, modulesList.desc, true);
						}

					} else {
						// Other states get a fixed drawable and carry their own moduleName.
						item = NewFirstPageLaucherItem.create(modulesList.id,
								R.drawable.new_first_gezhonggao, "",
								modulesList.title, 0, modulesList.desc,
								modulesList.moduleName, true);
					}
					dataHelper.create(item);
					AddMoudlesAdapater.isSelected.put(p, true);
					holder.box.setChecked(true);
				} else {
					dataHelper.delete(modulesList.id);
					AddMoudlesAdapater.isSelected.put(p, false);
					holder.box.setChecked(false);
				}
				adapter.notifyDataSetChanged();
			}

		}

	};

	/**
	 * Adapter shown while modules load; it always returns the shared loadView, sized to the
	 * addmodulehei dimension the first time it has no view to recycle.
	 */
	class LoadingAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return loadData.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int pos, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = loadView;
				AbsListView.LayoutParams layoutParams = new AbsListView.LayoutParams(
						ViewGroup.LayoutParams.FILL_PARENT, (int) getResources()
								.getDimension(R.dimen.addmodulehei));
				loadView.setLayoutParams(layoutParams);
			}
			return convertView;
		}

	}

	/**
	 * Requests the module list. On failure, shows the error text and swaps the spinner for the
	 * retry panel. On success, it builds and installs the real adapter.
	 */
	private void getModules() {
		AddModuleUser.Request re = new AddModuleUser.Request();
		try {
			SimpleHttpEngine
					.instance()
					.sendRequest(
							TypeDefine.MODULE_CMCC,
							false,
							TypeDefine.MSG_ADD_MODULES,
							re,
							new SimpleHttpSessionCallback() {
								@Override
								public void onFailure(int msgModule,
										Object[] msgID, int status,
										Object reqObj, int customErrorCode,
										String customErrorDesc) {
									Toast.makeText(ModulesContentActivity.this,
											customErrorDesc, Toast.LENGTH_LONG).show();
									preLoading.setVisibility(View.GONE);
									refresh.setVisibility(View.VISIBLE);
								}

								@Override
								public void onSuccess(int msgModule,
										Object[] msgID, Object resObj) {
									AddModuleUser.Respond rep = (AddModuleUser.Respond) resObj;
									list = rep.data;
									NewFirstPageLaucherItem item;

									dataHelper.getDatas();
									// Walks backwards so removing an entry doesn't shift the next
									// index to check; entries named Widget.girls or Widget.movie
									// are dropped.
									for (int i = list.size() - 1; i >= 0; i--) {
										if (list.get(i).moduleName
												.equals("Widget.girls")
												|| list.get(i).moduleName
														.equals("Widget.movie")) {
											list.remove(i);
										}
									}
									for (int i = 0; i < list.size(); i++) {
										ModulesList modulesList = list.get(i);
										if (list.get(i) != null) {
											if (list.get(i).state != null
													&& list.get(i).state
															.equals("2")) {
												int d = Tools
														.getResIdByPicName(
																modulesList.imgurl
																		.substring(
																				modulesList.imgurl
																						.lastIndexOf("/") + 1,
																				modulesList.imgurl
																						.lastIndexOf(".")),
																ModulesContentActivity.this);
												if (d > 0) {
													item = NewFirstPageLaucherItem
															.create(modulesList.id,
																	d, "",
																	modulesList.title,
																	0,
																	modulesList.desc,
																	"Status.homeTimeline",
																	true);
												} else {
													item = NewFirstPageLaucherItem
															.create(modulesList.id,
																	0,
																	modulesList.imgurl,
																	modulesList.title,
																	0,
																	modulesList.desc,
																	true);
												}
											} else {
												if (modulesList.title
														.equals("各种搞")) {
													modulesList.id = "7";
												}

												item = NewFirstPageLaucherItem
														.create(modulesList.id,
																R.drawable.gezhonggao_logo,
																"",
																modulesList.title,
																cn.cydatix.t.domain.Module.Weibo,
																modulesList.desc,
																modulesList.moduleName,
																true);
											}
											if (i >= 1) {
												int position = i + 1;
											}
										}

									}
									// Inserts a null at index 1 when there are at least two
									// entries, e.g. [A, B, C] becomes [A, null, B, C]; the same
									// check on list.get(1) keeps a repeat call from adding a
									// second null.
									if (list.size() > 1) {
										if (list.get(1) != null) {
											list.add(1, null);
										}
									}
									AddMoudlesAdapater.isSelected.put(1, false);
									// Replacing the loading adapter hides the loading row; the
									// spinner is hidden and the list shown after that.
									adapter = new AddMoudlesAdapater(
											ModulesContentActivity.this, list);
									moduleList.setAdapter(adapter);
									adapter.notifyDataSetChanged();
									preLoading.setVisibility(View.GONE);
									moduleList.setVisibility(View.VISIBLE);

								}

							});
		} catch (Exception e) {
			e.printStackTrace();
		}

	}
	
	/**
	 * Adds each existing login to user with its type tag. When either is missing, it shows the
	 * login panel and wires only the missing account's button to this activity's onClick. The
	 * result relies on user having been cleared first, or accounts would be added twice.
	 */
	private void setLoginState(){
		if(WeiBoApplication.sinauser != null && WeiBoApplication.user != null){
			WeiBoApplication.user.type = 2;
			user.add(WeiBoApplication.user);
			WeiBoApplication.sinauser.type = 1;
			user.add(WeiBoApplication.sinauser);
		}else if(null == WeiBoApplication.sinauser || null == WeiBoApplication.user){
			my_account_login_ll.setVisibility(View.VISIBLE);
			if (null == WeiBoApplication.sinauser) {
				sina_account.setVisibility(View.VISIBLE);
				sina_account_state.setOnClickListener(this);
			} else {
				sina_account.setVisibility(View.GONE);
				sina_account_state.setOnClickListener(null);
				WeiBoApplication.sinauser.type = 1;
				user.add(WeiBoApplication.sinauser);
			}

			if (null == WeiBoApplication.user) {
				cmcc_account.setVisibility(View.VISIBLE);
				cmcc_account_state.setOnClickListener(this);
			} else {
				cmcc_account.setVisibility(View.GONE);
				cmcc_account_state.setOnClickListener(null);
				WeiBoApplication.user.type = 2;
				user.add(WeiBoApplication.user);
			}
		}
		
	}

	/**
	 * Sends the module request with the "auto" argument; both callbacks ignore the outcome, so
	 * nothing in the UI changes.
	 */
	public static void updateModules() {
		AddModuleUser.Request re = new AddModuleUser.Request("auto");
		try {
			SimpleHttpEngine
					.instance()
					.sendRequest(
							TypeDefine.MODULE_CMCC,
							true,
							TypeDefine.MSG_ADD_MODULES,
							re,
							new SimpleHttpSessionCallback() {
								@Override
								public void onFailure(int msgModule,
										Object[] msgID, int status,
										Object reqObj, int customErrorCode,
										String customErrorDesc) {

								}

								@Override
								public void onSuccess(int msgModule,
										Object[] msgID, Object resObj) {

								}

							});
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	@Override
	public void onClick(View view) {
		// The first two cases open the login screen for Sina or CMCC with different extras; the
		// retry case repeats the loading state set in onResume.
		switch (view.getId()) {
		case R.id.sina_account_state:
			Intent sinaIntent = new Intent();
			sinaIntent.setClass(this, NewLoginActivity.class);
			sinaIntent.putExtra("currentEnvironment", "sina");
			startActivity(sinaIntent);
			break;
		case R.id.cmcc_account_state:
			Intent cmccIntent = new Intent();
			cmccIntent.setClass(this, NewLoginActivity.class);
			cmccIntent.putExtra("entryActivity", "notNeed");
			cmccIntent.putExtra("currentEnvironment", "cmcc");
			cmccIntent.putExtra("cmccOrSina", "no");
			startActivity(cmccIntent);
			break;
		case R.id.but_loadfreshagain:
			preLoading.setVisibility(View.VISIBLE);
			refresh.setVisibility(View.GONE);
			getModules();
			break;
		case R.id.icon_gather:
			// Returning RESULT_OK lets the caller know it should refresh, the same result the back
			// key sets.
			setResult(RESULT_OK);
			finish();
			break;
		}
		// Runs after the switch, so the base class still sees every click, including ids not
		// handled here.
		super.onClick(view);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.add_modules_content);
		setTitle("添加内容到聚合页");
		setUpBack();
		dataHelper = NewFirstSqlHelper.getInstance(this);
		mDetector = new GestureDetector(this, gestureListener);
		// Header and loading views are inflated without a parent; the loading row gets its layout
		// params later in LoadingAdapter.getView.
		View headerView = getLayoutInflater().inflate(
				R.layout.add_modules_content_extra_head, null);
		loadView = getLayoutInflater().inflate(
				R.layout.add_modules_content_extra_loading, null);
		moduleList = (ListView) findViewById(R.id.add_modules);
		refresh = (LinearLayout) loadView.findViewById(R.id.refresh);
		but_loadfreshagain = (Button) loadView
				.findViewById(R.id.but_loadfreshagain);
		but_loadfreshagain.setOnClickListener(this);
		preLoading = (LinearLayout) loadView.findViewById(R.id.preLoading);
		// Seeded with one empty entry; getModules replaces the whole list on success.
		list = new ArrayList<ModulesList>();
		list.add(new ModulesList());
		
		my_account_login_ll=(LinearLayout) headerView.findViewById(R.id.my_account_login_ll);
		sina_account=(RelativeLayout) headerView.findViewById(R.id.sina_account);
		sina_account_state=(Button) headerView.findViewById(R.id.sina_account_state);
		sina_logined_account=(RelativeLayout) headerView.findViewById(R.id.sina_logined_account);
		cmcc_account=(RelativeLayout) headerView.findViewById(R.id.cmcc_account);
		cmcc_account_state=(Button) headerView.findViewById(R.id.cmcc_account_state);
		cmcc_logined_account=(RelativeLayout) headerView.findViewById(R.id.cmcc_logined_account);

		loadData = new ArrayList<String>();
		loadData.add("load");
		moduleList.setOnItemClickListener(clickListener);
		// The header is added before any adapter is set, which older ListView versions require.
		moduleList.addHeaderView(headerView);
		moduleList.setHeaderDividersEnabled(true);
		moduleList.setVisibility(View.VISIBLE);
		loadingAdapter = new LoadingAdapter();
		moduleList.setAdapter(loadingAdapter);
		moduleList.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View view, MotionEvent event) {
				// The gesture detector only watches; returning the view's own result keeps normal
				// scrolling and item clicks working.
				mDetector.onTouchEvent(event);
				return view.onTouchEvent(event);
			}
		});
		
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// RESULT_OK is set before the base class handles the back key and finishes.
			setResult(RESULT_OK);
		}
		return super.onKeyDown(keyCode, event);
	}
	
	/**
	 * Opens the account details for the tapped header row: type 2 and currentSinaOrCmcc false for
	 * the CMCC row, type 1 and true otherwise.
	 */
	private View.OnClickListener accountClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			Intent intent = new Intent(ModulesContentActivity.this, MyDetailInformationActivity.class);
			
			int type = 1;
			
			if (v == cmcc_logined_account){
				type = 2;
			}
			
			intent.putExtra("currrentType", type);
			if(type == 2){
				WeiBoApplication.currentSinaOrCmcc = false;
			}else if(type ==1){
				WeiBoApplication.currentSinaOrCmcc = true;
			}
			startActivity(intent);
		}
	};
	
	
	@Override
	protected void onResume() {
		// Clearing first makes setLoginState rebuild user from the current logins each time the
		// screen returns, e.g. after the login screen.
		user.clear();
		setLoginState();
		// Puts the loading row back and requests modules again, so the list reflects changes made
		// elsewhere.
		moduleList.setAdapter(loadingAdapter);
		preLoading.setVisibility(View.VISIBLE);
		refresh.setVisibility(View.GONE);
		getModules();
		if(user != null && user.size() > 0){
			for(int i=0;i<user.size();i++){
				User u = user.get(i);
				if(u.type == 2){
					cmcc_logined_account.setVisibility(View.VISIBLE);
					cmcc_logined_account.setOnClickListener(accountClickListener);
					cmcc_account.setVisibility(View.GONE);
					ImageView image = (ImageView)cmcc_logined_account.findViewById(R.id.cmcc_logo);
					TextView type = (TextView)cmcc_logined_account.findViewById(R.id.cmcc_account_type);
					type.setText(R.string.cmcc_blog);
					TextView name = (TextView)cmcc_logined_account.findViewById(R.id.cmcc_account_name);
					name.setText(u.getNickName());
					// CMCC icons containing "/48x48/" are switched to the larger size, e.g.
					// "p/48x48/u.jpg" becomes "p/80x80/u.jpg".
					if(u.getIcon() != null && u.getIcon().indexOf("/48x48/")!=-1){
						u.setIcon(u.getIcon().replaceAll("/48x48/","/80x80/"));
					}
					// Shows the default icon first so a reused view doesn't keep an old picture
					// while the remote one loads.
					image.setImageResource(R.drawable.default_icon);
					if(u .getIcon() != null && !u .getIcon().equals("")){
						ImageHandler.getInstance().setImageSource(this,image, u.getIcon(), R.drawable.default_icon, true);
					}else{
						image.setImageResource(R.drawable.default_icon);
					}
				}else if(u.type == 1){
					sina_account.setVisibility(View.GONE);
					sina_logined_account.setVisibility(View.VISIBLE);
					sina_logined_account.setOnClickListener(accountClickListener);
					ImageView image = (ImageView)sina_logined_account.findViewById(R.id.sina_logo);
					TextView type = (TextView)sina_logined_account.findViewById(R.id.sina_account_type);
					type.setText(R.string.sina_blog);
					TextView name = (TextView)sina_logined_account.findViewById(R.id.sina_account_name);
					name.setText(u.getNickName());
					image.setImageResource(R.drawable.default_icon);
					if(u .getIcon() != null && !u .getIcon().equals("")){
						ImageHandler.getInstance().setImageSource(this,image, u.getIcon(), R.drawable.default_icon, true);
					}else{
						image.setImageResource(R.drawable.default_icon);
					}
				}
			}
		}else{
			// With no logins, both prompt rows are shown and both logged-in rows are hidden.
			sina_account.setVisibility(View.VISIBLE);
			sina_logined_account.setVisibility(View.GONE);
			cmcc_account.setVisibility(View.VISIBLE);
			cmcc_logined_account.setVisibility(View.GONE);
		}
		super.onResume();
	}
	
}
