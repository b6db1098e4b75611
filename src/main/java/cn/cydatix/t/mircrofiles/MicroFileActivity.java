/*
 * Shows a list of record files in a web page and turns page events into native screens and logins.
 * onCreate builds the title bar, a category dialog, the WebView and a radio group that switches
 * the page between its "index" and "recommend" views. The page calls back through
 * MicroFilesInterface, which posts codes to the handler: code 1 opens a file's detail screen, and
 * code 2 opens a member's profile after a login check. The handler, the login result and backEvent
 * share state in instance fields, such as the last parsed ids and the finish and activityFlag
 * flags.
 */
package cn.cydatix.t.mircrofiles;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.GpsStatus;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import cn.cydatix.t.R;
import cn.cydatix.t.components.BasicActivity;
import cn.cydatix.t.daydayblog.EverydayBlogActivity;
import cn.cydatix.t.domain.MFiles;
import cn.cydatix.t.msg.MicroFileClassfiedUser;
import cn.cydatix.t.msg.UsersProfileUser;
import cn.cydatix.t.service.SimpleHttpEngine;
import cn.cydatix.t.service.SimpleHttpSessionCallback;
import cn.cydatix.t.service.TypeDefine;
import cn.cydatix.t.tool.AVerTise;
import cn.cydatix.t.ui.NewLoginActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressWarnings("deprecation")
public class MicroFileActivity extends BasicActivity implements View.OnTouchListener {

	private GestureDetector gesture;
	/**
	 * Fling thresholds used by onFling: the horizontal travel must exceed 100 pixels, and any
	 * non-zero horizontal speed passes.
	 */
	private static final int FLING_MIN_DISTANCE = 100, FLING_MIN_VELOCITY = 0;

	
	/**
	 * Category names in list order, plus a name-to-id map; both are static and are refilled in
	 * place by getClassfied, so the dialog adapter keeps pointing at the same list.
	 */
	public static List<String> filesName = new ArrayList<String>();
	public static HashMap<String, String> names = new HashMap<String, String>();

	
	/**
	 * Page loaded into the WebView; it is reloaded when a radio switch happens before the page has
	 * reported ready, and on handler code 1101.
	 */
	public static	String url="https://microfiles.example/asset/201210/mfile/mfile.html";
	public static String errorUrl = "file:///android_asset/404.html";
	private Dialog dialog;
	private ArrayAdapter<String> adapter;
	private ImageView fenlei;
	private Button write;
	private RadioGroup group;
	private RadioButton newFileButton, weekHotButton;

	/**
	 * Filled from page JSON by the handler; a key that is missing or null keeps the value from an
	 * earlier message rather than resetting it.
	 */
	private String id = "", title = "", memberId = "", name = "", coverImage = "", groupId = "", source = "", uid = "";
	protected String userId;
	private MicroFilesWebView webview;
	private AVerTise av;
	private Handler handler;
	private static SimpleHttpEngine sengine = SimpleHttpEngine.instance();
	/**
	 * Request code for the login screen; onActivityResult matches on it to resume the profile
	 * lookup.
	 */
	private final int LOGIN_ATTENTION = 18;
	private String attention = "";
	/**
	 * True while the top-level list is shown; a category pick sets it false so back returns to the
	 * list instead of closing.
	 */
	private boolean activityFlag = true;
	/**
	 * Set by handler code 0; once true, radio switches call the page's main function instead of
	 * reloading the whole URL.
	 */
	private boolean finish = false;
	private View webViewLoadingLabel;
	private GpsStatus.Listener listener;

	public MicroFileActivity() {
		// Posts from MicroFilesInterface arrive here, so web page events are handled on the thread
		// that created this activity.
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				// The page reports that it is ready to take javascript:main calls.
				case 0:
					finish = true;
					break;
				case 1101:
					webview.loadUrl(url);
					break;
				case 1102:
					webview.loadUrl(EverydayBlogActivity.loadfailurl);
					break;
				// Opens the detail screen with the six fields; on bad JSON it still starts it,
				// using whatever values the fields already held.
				case 1:

					try {
						JSONObject jso = new JSONObject(msg.obj.toString());

						if (!jso.isNull("id")) {
							id = jso.getString("id");
						}
						if (!jso.isNull("title")) {
							title = jso.getString("title");
						}
						if (!jso.isNull("coverImage")) {
							coverImage = jso.getString("coverImage");
						}
						if (!jso.isNull("groupId")) {
							groupId = jso.getString("groupId");
						}
						if (!jso.isNull("source")) {
							source = jso.getString("source");
						}
						if (!jso.isNull("uid")) {
							uid = jso.getString("uid");
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}

					Intent microFile = new Intent(getApplicationContext(),
							FileDetailActivity.class);
					microFile.putExtra("id", id);
					microFile.putExtra("title", title);
					microFile.putExtra("coverImage", coverImage);
					microFile.putExtra("groupId", groupId);
					microFile.putExtra("source", source);
					microFile.putExtra("uid", uid);
					startActivity(microFile);
					break;
				// A member tap: parses the member JSON into fields that onActivityResult reads
				// again after a login.
				case 2:
					try {
						JSONObject usersJ = new JSONObject(msg.obj.toString());
						if (!usersJ.isNull("id")) {
							id = usersJ.getString("id");
						}
						if (!usersJ.isNull("name")) {
							name = usersJ.getString("name");
						}
						if (!usersJ.isNull("userId")) {
							userId = usersJ.getString("userId");
						}
						if (!usersJ.isNull("source")) {
							source = usersJ.getString("source");
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
					// Must follow the parsing above, because a login redirect later resumes from
					// these same fields.
					checkLogin(source, id, name, userId);
					break;
				
				}
			}
		};
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		Log.i("1022", "keyback:" + keyCode);

		// Back is consumed here so that a category view steps back to the list instead of closing
		// the activity.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			backEvent();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	
		/**
	 * react to the backEvent
	 */
	private void backEvent(){
		// Reached from the hardware back key and the title-bar back button alike.
		if(activityFlag){
			finish();
		}else{
			activityFlag = true;
			showToUpback();
			// Restores the list in the existing page without a reload, and puts the title and
			// radio group back as they were before the category pick.
			webview.loadUrl("javascript:main('#act=index')");
			setTitle("微档案");
			group.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 
	 * 获取用户关注的关系
	 */
	private void getUserRelationData(String source, String id, String name,
			String uid) {
		String sid = null;
		Log.i("1022", "source；" + source + " uid :" + uid);
		// Source "0" uses the session of app.sinauser and any other value uses app.user; with no
		// session, sid stays null and no request is sent.
		if ("0".equals(source)) {
			sid = app.sinauser != null ? app.sinauser.sId
					: null;

		} else {
			sid = app.user != null ? app.user.sId : null;
		}

		if (sid != null) {
			UsersProfileUser.Request req = new UsersProfileUser.Request(sid, uid);
			try {
				sengine.sendRequest("0".equals(source)?TypeDefine.MODULE_SINA:TypeDefine.MODULE_CMCC, false,
						TypeDefine.MSG_USERS_PROFILE, req,
						new SimpleHttpSessionCallback() {
							@Override
							public void onFailure(int msgModule, Object[] msgID,
									int status, Object reqObj, int customErrorCode,
									String customErrorDesc) {
								Toast.makeText(getApplicationContext(), customErrorDesc,
										Toast.LENGTH_LONG).show();
							}

							@Override
							public void onSuccess(int msgModule, Object[] msgID,
									Object resObj) {
								UsersProfileUser.Respond resp = (UsersProfileUser.Respond) resObj;
								// Relation "1" or "3" marks the member as followed (attention
								// "1"); for example, "2" gives "0". The flag is passed on to
								// MemberInformationActivity.
								if ("1".equals(resp.profile.relation) || "3".equals(resp.profile.relation)) {
									attention = "1";
								} else {
									attention = "0";
								}
								Intent microMeminfor = new Intent(
										getApplicationContext(),
										MemberInformationActivity.class);

								microMeminfor.putExtra("name", name);
								microMeminfor.putExtra("source", source);
								microMeminfor.putExtra("attention", attention);
								microMeminfor.putExtra("id", id);
								startActivity(microMeminfor);
							}
						});
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	}
	/**
	 * judge whether you are login
	 * @param source 0--sina,1--cmcc
	 * @param id passed on to the people information page
	 * @param name the people you want see's name
	 * @param uid the user whose relation is looked up
	 */
	public void checkLogin(String source, String id, String name, String uid) {
		// With no session for the given source, this opens the login screen and waits for
		// onActivityResult; otherwise it goes straight to the profile lookup. A source other than
		// "0" or "1" does nothing.
		if (source.equals("0")) {//sina environment
			if (app.sinauser == null) {//if you are not login the sina you need to login
				Log.i("1022", "####login");
				Intent loginIntent = new Intent(this, NewLoginActivity.class);
				loginIntent.putExtra("currentEnvironment", "sina");
				loginIntent.putExtra("microFileActivity", "MicroFileActivity");
				startActivityForResult(loginIntent, LOGIN_ATTENTION);
			} else {
				getUserRelationData(source, id, name, uid);
			}
		} else if (source.equals("1")) {
			if (app.user == null) {
				Intent loginIntent = new Intent(this, NewLoginActivity.class);
				loginIntent.putExtra("currentEnvironment", "cmcc");
				loginIntent.putExtra("microFileActivity", "MicroFileActivity");
				startActivityForResult(loginIntent, LOGIN_ATTENTION);
			} else {
				getUserRelationData(source, id, name, uid);
			}
		}
	}

	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case LOGIN_ATTENTION:
				// Resumes with the fields stored by handler code 2, because the login screen does
				// not return them.
				getUserRelationData(source, id, name, userId);//if you are login successful you will go the people information activity.
				break;
			}
		}
	}


	/**
	 * Sends the category request with a third "auto" argument and ignores both outcomes.
	 */
	public static void getClassfied2() {
		// 得到所有微档案的分类
		MicroFileClassfiedUser.Request req = new MicroFileClassfiedUser.Request(
				"0", "20", "auto");
		try {
			sengine.sendRequest(TypeDefine.MODULE_CMCC, false, TypeDefine.MSG_MICROFILES, req,new SimpleHttpSessionCallback() {
						@Override
						public void onFailure(int msgModule, Object[] msgID,
								int status, Object reqObj, int customErrorCode,
								String customErrorDesc) {
						}

						@Override
						public void onSuccess(int msgModule, Object[] msgID,
								Object resObj) {
							
						}
					});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}	

	/**
	 * Fetches the category list; on success it rebuilds filesName and names, which feed the
	 * category dialog.
	 */
	public void getClassfied() {
		Log.i("1022", "classclass");
		// 得到所有微档案的分类
		MicroFileClassfiedUser.Request req = new MicroFileClassfiedUser.Request(
				"0", "20");
		try {
			sengine.sendRequest(TypeDefine.MODULE_CMCC, true, TypeDefine.MSG_MICROFILES, req,
					new SimpleHttpSessionCallback() {
						@Override
						public void onFailure(int msgModule, Object[] msgID,
								int status, Object reqObj, int customErrorCode,
								String customErrorDesc) {
						}

						@Override
						public void onSuccess(int msgModule, Object[] msgID,
								Object resObj) {
							MicroFileClassfiedUser.Respond resp = (MicroFileClassfiedUser.Respond) resObj;
							List<MFiles> fileNames = resp.fileNames;
							// Both collections are cleared before refilling, so a repeated call
							// replaces the categories instead of adding them twice.
							if(names.size() != 0){
								names.clear();
							}
							if(filesName.size() != 0){
								filesName.clear();
							}
							// With duplicate names, the list holds both entries while the map
							// keeps only the last id, so both dialog rows select the same
							// category.
							for(int i = 0; i < fileNames.size(); i++){
								names.put(fileNames.get(i).name, fileNames.get(i).id);
								filesName.add(fileNames.get(i).name);
							}
							// The null check covers a response handled before the adapter is built
							// further down in onCreate.
							if (adapter != null) {
								adapter.notifyDataSetChanged();
							}
							Log.i("1022", "classclass111");
							Log.i("1022", "size" + fileNames.size());
							for(int i = 0; i < filesName.size(); i++){
								Log.i("1022", filesName.get(i));
							}
						}
					});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.microfiles_page);
		setTitle("微档案");
		setUpBack();
		write = (Button) findViewById(R.id.title_include_write_btn);
		fenlei = (ImageView) findViewById(R.id.classifiedTitleBtn);
		newFileButton = (RadioButton) findViewById(R.id.new_file);
		weekHotButton = (RadioButton) findViewById(R.id.week_hot);
		fenlei = createTitleImageView();
		fenlei.setImageResource(R.drawable.weizhibo_classified_bg);
		addRightView(fenlei);
		fenlei.setOnClickListener(this);

		getClassfied();

		// 手势
		gesture = new GestureDetector(gestureListener);

		av = new AVerTise(app, this,
				(LinearLayout) findViewById(R.id.mad));
		av.getData(AVerTise.POSMICROFILE);

		webViewLoadingLabel = this.findViewById(R.id.webviewLoadingLabel);
		webview = (MicroFilesWebView) findViewById(R.id.webview);

		webview.setOnTouchListener(this);
		// The same handler serves both JavaScript names, so the page can call under "microfile" or
		// "dayday" with the same effect.
		webview.addJavascriptInterface(new MicroFilesInterface(handler),
				"microfile");
		webview.addJavascriptInterface(new MicroFilesInterface(handler),
					"dayday");
		webview.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageFinished(WebView view, String url) {
				webViewLoadingLabel.setVisibility(View.GONE);
				if (newFileButton.isChecked()) {
					webview.loadUrl("javascript:main('#act=index')");
					Log.i("wwww", "jinlai1");
				} else {
					webview.loadUrl("javascript:main('#act=recommend')");
					Log.i("wwww", "jinlai2");
				}
				super.onPageFinished(view, url);
			}

			@Override
			public void onReceivedError(WebView view, int errorCode,
					String description, String failingUrl) {
				// Load errors show the shared failure page, and the loading label is hidden so it
				// does not stay on screen.
				super.onReceivedError(view, errorCode, description, failingUrl);
				webview.loadUrl(EverydayBlogActivity.loadfailurl);
				webViewLoadingLabel.setVisibility(View.GONE);
			}
		});
		// With no network, the local 404 page is loaded and the loading label is hidden at once.
		if (EverydayBlogActivity.isNetworkConnected(this
				.getApplicationContext())) {
			webview.loadUrl(url);

		} else {
			webViewLoadingLabel.setVisibility(View.GONE);
			webview.loadUrl(errorUrl);
		}

		group = (RadioGroup) findViewById(R.id.radiobtn);
		group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				webview.stopLoading();
				// Before the page reports ready (finish false), a switch reloads the full URL, and
				// onPageFinished then applies the checked tab.
				if (checkedId == R.id.new_file) {
					if (finish) {
						webview.loadUrl("javascript:main('#act=index')");
					} else {
						webview.loadUrl(url);
					}
					Log.i("1022", "index");
				} else if (checkedId == R.id.week_hot) {
					if (finish) {
						webview.loadUrl("javascript:main('#act=recommend')");
					} else {
						webview.loadUrl(url);
					}
				}
			}
		});
		
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("选择分类");
		builder.setNegativeButton("取消", null);

		DialogInterface.OnClickListener dialogclick = new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface di, int position) {

				// The position indexes filesName, which is the list the adapter shows, and the map
				// gives the id; an id of "-1" leaves the current view unchanged.
				final String classifyId = names.get(filesName.get(position));
				
				if (!classifyId.equals("-1")) {

					// The radio group is hidden while a category is shown; backEvent makes it
					// visible again.
					group.setVisibility(View.GONE);
					webview.stopLoading();
					webview.loadUrl("javascript:main('#act=classify&id="
							+ classifyId + "')");
					showToBack();
					setTitle(filesName.get(position));
					activityFlag = false;

				}
			}
		};
		// The adapter wraps the static filesName list itself, so notifyDataSetChanged in
		// getClassfied shows new categories without a new adapter.
		adapter = new ArrayAdapter<String>(
				getApplicationContext(), R.layout.category_dialog_list_item,
				R.id.label, filesName);
		builder.setAdapter(adapter, dialogclick);
		dialog = builder.create();

		
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		
		// The category button opens the dialog built in onCreate.
		if (v == fenlei) {
			dialog.show();
		}
	}

	// 手势
	GestureDetector.OnGestureListener gestureListener = new GestureDetector.OnGestureListener() {
		@Override
		public boolean onDown(MotionEvent e) {
			return false;
		}

		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
				float velocityY) {
			// For example, a down event at x=300 and an up event at x=150 gives 150 > 100, a left
			// fling, which is only logged; the reverse (150 to 300) is a right fling, which closes
			// the screen with a slide animation.
			if (e1.getX() - e2.getX() > FLING_MIN_DISTANCE
					&& Math.abs(velocityX) > FLING_MIN_VELOCITY) {
				Log.i("0814", "left");
			} else if (e2.getX() - e1.getX() > FLING_MIN_DISTANCE
					&& Math.abs(velocityX) > FLING_MIN_VELOCITY) {
				Log.i("0814", "right");
				finish();
				overridePendingTransition(R.anim.anim_left_in,
						R.anim.anim_left_out);

			}

			// Returning false leaves the event unconsumed, so a fling never blocks the WebView's
			// own scrolling.
			return false;
		}

		@Override
		public void onLongPress(MotionEvent e) {
		}

		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2,
				float distanceX, float distanceY) {
			return false;
		}

		@Override
		public void onShowPress(MotionEvent e) {
		}

		@Override
		public boolean onSingleTapUp(MotionEvent e) {
			return false;
		}
	};

	@Override
	public boolean onTouch(View v, MotionEvent event) {

		// The detector's result is returned, and the listener never returns true, so the WebView
		// still gets every touch.
		return gesture.onTouchEvent(event);
	}

	@Override
	protected void onDestroy() {
		// Releases the ad view that was set up in onCreate.
		av.close();
		super.onDestroy();
	}

	@Override
	public void onBackClick() {
		backEvent();
	}
	
	

}
