/*
 * Shows another user's profile for whichever of two account modules the static
 * WeiBoApplication.currentSinaOrCmcc flag selects. onCreate reads the intent extras: a passed
 * UserProfile is rendered at once, a bare user id is fetched through SimpleHttpEngine and filled
 * into InformationView and SinaHeader in the callback, and with neither the screen closes at once.
 * Leaving goes through quit(), which opens NewFirstActivity when launched from another app, or
 * otherwise returns relation changes to the caller through checkRelationChange(). A QR-code launch
 * rewrites the static module flag, so the choice stays in effect beyond this screen.
 */
package cn.cydatix.t.ui;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Toast;

import cn.cydatix.t.R;
import cn.cydatix.t.components.BaseActivity;
import cn.cydatix.t.components.WeiBoApplication;
import cn.cydatix.t.domain.User;
import cn.cydatix.t.domain.UserProfile;
import cn.cydatix.t.msg.UsersProfileUser;
import cn.cydatix.t.service.SimpleHttpEngine;
import cn.cydatix.t.service.SimpleHttpSessionCallback;
import cn.cydatix.t.service.TypeDefine;
import cn.cydatix.t.tool.InformationView;
import cn.cydatix.t.tool.LoadingGif;
import cn.cydatix.t.tool.SinaHeader;
import cn.cydatix.t.uicomponent.MoudleBackgroundEntity;

public class HimInformationActivity extends BaseActivity {
private SinaHeader sinaHeader;
private MoudleBackgroundEntity mbEntity;
private Button title_back_icon;
/**
 * List position from the caller, defaulting to 0; it is only echoed back in the result intent so
 * the caller can update that row.
 */
private int position;
private Button title_include_write_btn;
private Button icon_gather;
private String src;
private boolean fromOtherApp;
private String userid;
private InformationView informationView;
private UserProfile curUserProfile;
private LoadingGif loadingGif;
private boolean fromQrcode;
private String module;
private SimpleHttpEngine sengine = SimpleHttpEngine.instance();
private ViewGroup layoutParent;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mbEntity = MoudleBackgroundEntity.getInstance();
		setContentView(R.layout.information);
		layoutParent = (ViewGroup) findViewById(R.id.data_body_ll);
		sinaHeader = new SinaHeader(getString(R.string.him_information),getString(R.string.him_information),
				(ViewGroup) findViewById(R.id.line_sinagroup),cn.cydatix.t.ui.HimInformationActivity.this.app);
		title_include_write_btn = (Button) findViewById(R.id.title_include_write_btn);
		icon_gather = (Button)findViewById(R.id.icon_gather);
		icon_gather.setVisibility(View.GONE);
		setParentViewGroup(icon_gather);
		// The id may be replaced by the passed profile's own user_id, so the result always reports
		// the user actually shown.
		userid = (String) getIntent().getSerializableExtra("userId");
		curUserProfile = (UserProfile) getIntent().getSerializableExtra("profile");
		// 获取我所在的列表的位置
		position = Integer.valueOf(getIntent().getIntExtra("position",0));
		// The static result code is reset before the view is built; checkRelationChange later
		// returns whatever value it holds by then.
		InformationView.resultCode = RESULT_OK;
		fromQrcode = getIntent().getBooleanExtra("from_qrcode", false);
		module = getIntent().getStringExtra("module");

		src = getIntent().getStringExtra("src");
		fromOtherApp = getIntent().getBooleanExtra("from_otherapp", false);
		informationView = new InformationView(cn.cydatix.t.ui.HimInformationActivity.this,
				null, src);
		loadingGif = new LoadingGif(this, informationView.view,
				(ViewGroup) findViewById(R.id.information_vp));
		loadingGif.but_loadfresh.setOnClickListener(this);
		loadingGif.but_tologin.setOnClickListener(this);
		// The module extra is only read for QR launches, and a value other than "sina" or "cmcc"
		// leaves the current flag as it was.
		if (fromQrcode) {
			if ("sina".equals(module)) {
				WeiBoApplication.currentSinaOrCmcc = true;
			} else if ("cmcc".equals(module)) {
				WeiBoApplication.currentSinaOrCmcc = false;
			}
		}
		if (WeiBoApplication.currentSinaOrCmcc) {
			sinaHeader.showSinaTitle();
		} else {
			sinaHeader.showCmccTitle();
		}
		// Three cases: a ready profile skips the network, an id alone triggers a fetch, and
		// neither ends the screen via checkRelationChange.
		if (curUserProfile != null) {
			userid = curUserProfile.user_id;
			loadingGif.showData();
			informationView.changeAttentionBtn(curUserProfile.relation);
			informationView
					.setdata(
							curUserProfile,
							(WeiBoApplication.currentSinaOrCmcc == true ? 1
									: 2));
			if (WeiBoApplication.currentSinaOrCmcc) {
				sinaHeader.setSinaText(curUserProfile.nickname);
			} else {
				sinaHeader.setCmccText(curUserProfile.nickname);
			}			
		} else {
			if (userid != null) {
				loadingGif.showLoading();
				getData(userid);
			}else{
				checkRelationChange();
			}
		}
		title_back_icon = (Button) findViewById(R.id.title_back_icon);
		title_include_write_btn.setVisibility(View.GONE);
		title_back_icon.setVisibility(View.VISIBLE);
		title_back_icon.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				quit();
			}

		});

	}

	/**
	 * Retry path for the refresh button; it reuses the id kept from onCreate.
	 */
	private void fresh() {
		loadingGif.showLoading();
		getData(userid);
	}

	private void getData(String uid) {
		User user = null;
		if (WeiBoApplication.currentSinaOrCmcc) {
			user = WeiBoApplication.sinauser;
		} else {
			user = WeiBoApplication.user;
		}

		// Without a logged-in session for the current module there is no sId to send, so the
		// failure view is shown and the screen closes.
		if (user == null || user.sId == null) {
			loadingGif.showFiale();
			this.finish();
			return;
		}
		UsersProfileUser.Request userrequst;
		// The src extra is forwarded only when present, choosing the longer Request constructor.
		if (src == null) {
			userrequst = new UsersProfileUser.Request(user.sId, uid);
		} else {
			userrequst = new UsersProfileUser.Request(user.sId, uid, null, src);
		}

		try {
			// An exception thrown while sending is only printed, so the loading view stays up with
			// no failure shown.
			sengine.sendRequest(
				(WeiBoApplication.currentSinaOrCmcc==true? TypeDefine.MODULE_SINA:TypeDefine.MODULE_CMCC),
					false, TypeDefine.MSG_USERS_PROFILE, userrequst,
					new SimpleHttpSessionCallback() {

						@Override
						public void onSuccess(int msgModule, Object[] msgID,
								Object resObj) {
							// The response object is cast directly, so the engine must deliver a
							// UsersProfileUser.Respond for this message type.
							UserProfile user = ((UsersProfileUser.Respond) resObj).profile;
								loadingGif.showData();
								informationView.setdata(user,msgModule);
								if (WeiBoApplication.currentSinaOrCmcc) {
									sinaHeader.setSinaText(user.getNickname());
								} else {
									sinaHeader.setCmccText(user.getNickname());
								}
						}

						@Override
						public void onFailure(int msgModule, Object[] msgID,
								int status, Object reqObj, int customErrorCode,
								String customErrorDesc) {
							Toast.makeText(
									cn.cydatix.t.ui.HimInformationActivity.this
											.getApplicationContext(),
									customErrorDesc, Toast.LENGTH_SHORT).show();
							loadingGif.showFiale();
						}
					});

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	public void onClick(View v) {
		super.onClick(v);
		// The login button opens the login screen and closes this one; the refresh button retries
		// the fetch.
		if (loadingGif.but_tologin == v || loadingGif.but_tologin == v) {
			Intent intent = new Intent(cn.cydatix.t.ui.HimInformationActivity.this,
					NewLoginActivity.class);
			startActivity(intent);
			finish();
		} else if (loadingGif.but_loadfresh == v) {
			fresh();
		}
	}

	private void quit() {
		// Launched from another app, there is no caller waiting for a result, so the main screen
		// is opened instead.
		if (fromOtherApp) {
			Intent intent = new Intent(cn.cydatix.t.ui.HimInformationActivity.this,
					NewFirstActivity.class);
			startActivity(intent);
			finish();
			return;
		}
		checkRelationChange();
	}

	private void checkRelationChange() {
		// When the view exists, the result carries the relation flag, the user id, the relation
		// state and the list position, and the screen finishes.
		if (informationView != null) {
			Intent intent = new Intent();
			intent.putExtra("isChangeRelation",
					informationView.getIsChangeRelation());
			intent.putExtra("userId", userid);
			intent.putExtra("relationState",
					informationView.getRelationState());
			intent.putExtra("position", position);
			setResult(InformationView.resultCode, intent);
			finish();
		}
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key first runs quit(), which finishes with a result, and then the default
		// handling still runs.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			quit();
		}
		return super.onKeyDown(keyCode, event);
	}

	private void setBackground() {
		// Builds the module background bitmap from the screen height and sets it as the body
		// layout's background.
		mbEntity.createBitmap(
				getResources(),WeiBoApplication.screenHeight
				);
		layoutParent.setBackgroundDrawable(new BitmapDrawable(getResources(),
				mbEntity.bm));
	}
	

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}
	
	

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only a successful return from the edit screen is handled; its nickname, introduction and
		// sex are written into the static MyDataActivity.profile.
		if (resultCode == RESULT_OK){
			if (requestCode == EditInformationActivity.EDIT_INFORMATION) {
				String nickname,introduction, sex;
				introduction = data.getStringExtra("introduction");
				nickname = data.getStringExtra("nickname");
				sex = data.getStringExtra("sex");
				Log.d("0820","进入data activity");
				MyDataActivity.profile.setNickname(nickname);
				MyDataActivity.profile.setDescription(introduction);
				MyDataActivity.profile.setGender(sex);
				// The nickname is also copied to the logged-in user of the current module, so
				// other screens reading that user see the edit.
				if (WeiBoApplication.currentSinaOrCmcc) {
					WeiBoApplication.sinauser.setNickName(nickname);
				} else {
					WeiBoApplication.user.setNickName(nickname);
				}
				if (WeiBoApplication.currentSinaOrCmcc) {
					sinaHeader.setSinaText(MyDataActivity.profile.nickname);
				} else {
					sinaHeader.setCmccText(MyDataActivity.profile.nickname);
				}
				// The message carries the new nickname under what 1874 in its bundle.
				Message message = new Message();
				message.what = 1874;
				Bundle b = new Bundle();
				b.putString("nickname", MyDataActivity.profile.nickname);
				message.setData(b);
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

}
