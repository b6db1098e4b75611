/*
 * Shows one account row for one of two account kinds chosen by modle: a logo, the kind label, the
 * nickname, and either a login button or, once logged in, a checkbox or logout button. The
 * constructor inflates login_simple, themes the buttons, reads modle from XML and calls init to
 * set the logged-out labels. setState, setState1 or setVisiableBox must then be called to reflect
 * the global user or sinauser. modle 2 uses user and the cmcc login environment, modle 1 uses
 * sinauser and the sina environment, and any other value makes these methods change nothing.
 */
package cn.cydatix.t.tool;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.cydatix.t.R;
import cn.cydatix.t.components.WeiBoApplication;
import cn.cydatix.t.domain.User;
import cn.cydatix.t.tool.imgtool.ImageHandler;
import cn.cydatix.t.ui.NewLoginActivity;

public class LoginSimpleView extends LinearLayout {
	public ImageView logo;
	public CheckBox cb;
	public Button logout;
	public TextView type;
	public TextView name;
	public Button submit;
	public LinearLayout account;
	public Context context;

	/**
	 * Read in the constructor and changed by setModle; only the values 1 and 2 have any effect.
	 */
	private int modle;

	private View.OnClickListener setOnSubmitClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			Intent intent = new Intent(context, NewLoginActivity.class);
			// Tells the login screen which account kind to open; with any other modle no
			// environment extra is added.
			if (modle == 2) {
				intent.putExtra("currentEnvironment", "cmcc");
			} else if (modle == 1) {
				intent.putExtra("currentEnvironment", "sina");
			}
			// Compares the exact class name, so a subclass of that activity does not get the
			// extra.
			if (context.getClass().getName()
					.equals("cn.cydatix.t.ui.NewFirstActivity")) {
				intent.putExtra("isNewFirst", "isNewFirst");
			}
			context.startActivity(intent);
		}
	};

	private View.OnClickListener setOnAccountState = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Tapping anywhere on the account row flips the checkbox.
			cb.toggle();
		}
	};

	public LoginSimpleView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		View view = inflate(context, R.layout.login_simple, this);
		logo = (ImageView) view.findViewById(R.id.logo);
		type = (TextView) view.findViewById(R.id.account_type);
		name = (TextView) view.findViewById(R.id.account_name);
		submit = (Button) view.findViewById(R.id.submit);
		logout = (Button) view.findViewById(R.id.logout);
		WeiBoApplication.themeTools
				.setThemeViewBackground(submit, "weibo_default_btn");
		submit.setTextColor(WeiBoApplication.themeTools
				.getThemeColor("weibo_default_btn_color"));
		WeiBoApplication.themeTools
				.setThemeViewBackground(logout, "weibo_default_btn");
		cb = (CheckBox) view.findViewById(R.id.cb);
		account = (LinearLayout) view.findViewById(R.id.account);

		TypedArray typedArray = context.obtainStyledAttributes(attrs,
				R.styleable.TestView);
		// Reads the attribute at index 4 of the TestView styleable, defaulting to -1 when it is
		// absent, a value that matches neither account kind; the array is recycled right after.
		modle = typedArray.getInteger(4, -1);
		typedArray.recycle();

		init();
	}

	/**
	 * Sets only the logged-out name, the kind's label and its default logo background; it does not
	 * look at the global users.
	 */
	private void init() {
		name.setText("未登录");
		if (modle == 2) {
			type.setText("移动微博");
			logo.setBackgroundResource(R.drawable.list_item_default_head_cmcc);
		} else if (modle == 1) {
			type.setText("新浪微博");
			logo.setBackgroundResource(R.drawable.list_item_default_head_sina);
		}

	}

	/**
	 * 当前状态- 已经登陆
	 * 
	 * @param user
	 */
	private void setCurrentState(User user) {
		setImageLogo(user.getIcon());
		submit.setVisibility(View.GONE);
		cb.setVisibility(View.VISIBLE);
		name.setText(user.nickName);
		account.setOnClickListener(setOnAccountState);
		setTypeState();
		setNameState(user);
	}

	/**
	 * 当前状态-已经登录不显示选择框
	 * 
	 * @param user
	 */
	private void setCurrentState1(User user) {
		setImageLogo(user.getIcon());
		submit.setVisibility(View.GONE);
		cb.setVisibility(View.GONE);
		logout.setVisibility(View.VISIBLE);
		name.setVisibility(View.VISIBLE);
		account.setOnClickListener(setOnAccountState);
		setTypeState();
		setNameState(user);
	}

	/**
	 * 默认状态
	 */
	private void setDefaulteState() {
		// The submit click listener is attached here only, so the login button opens the login
		// screen only after this default state has been applied at least once.
		setDefaultImageLogo();
		submit.setVisibility(View.VISIBLE);
		cb.setVisibility(View.GONE);
		logout.setVisibility(View.GONE);
		name.setText("未登录");
		submit.setOnClickListener(setOnSubmitClickListener);
		setTypeState();
	}

	/**
	 * 默认的头像
	 */
	private void setDefaultImageLogo() {
		if (modle == 2) {
			// Clearing the image drawable leaves the logo background set by init showing as the
			// default avatar.
			logo.setImageResource(0);
		} else if (modle == 1) {
			logo.setImageResource(0);
		}
	}

	/**
	 * 设置头像
	 * 
	 * @param url
	 */
	private void setImageLogo(String url) {
		if (url == null) {
			setDefaultImageLogo();
		} else {
			if (modle == 2) {
				// Context is cast to Activity, so loading a user icon requires the view to have
				// been created with an Activity context.
				ImageHandler.getInstance().setImageSource((Activity) context,
						logo, url, 0);
			}
			if (modle == 1) {
				ImageHandler.getInstance().setImageSource((Activity) context,
						logo, url, 0);
			}
		}
	}

	/**
	 * 设置当前用户名
	 * 
	 * @param user
	 */
	private void setNameState(User user) {
		if (user != null) {
			name.setText(user.nickName);
		} else {
			name.setText("未登录");
		}
	}

	/**
	 * 设置账号类型
	 */
	private void setTypeState() {
		if (modle == 1) {
			type.setText("新浪微博");
		} else if (modle == 2) {
			type.setText("移动微博");
		}
	}

	/**
	 * Re-runs init, which resets the name to the logged-out text; call setState or setState1
	 * afterwards to show the logged-in user again.
	 */
	public void setModle(int modle) {
		this.modle = modle;
		init();
	}

	/**
	 * 更新设置状态
	 */
	public void setState() {
		// A logged-in user of the chosen kind gets the checkbox state, and a null user gets the
		// login-button state.
		if (modle == 2) {
			if (WeiBoApplication.user == null) {
				setDefaulteState();
			} else {
				setCurrentState(WeiBoApplication.user);
			}
		} else if (modle == 1) {
			if (WeiBoApplication.sinauser == null) {
				setDefaulteState();
			} else {
				setCurrentState(WeiBoApplication.sinauser);
			}
		}

	}

	/**
	 * 更新设置状态
	 */
	public void setState(boolean isdialog) {
		setState();
		// With false, the checkbox is hidden and the login button shown even for a logged-in user,
		// overriding what setState chose.
		if (!isdialog) {
			cb.setVisibility(View.GONE);
			submit.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 设置状态隐藏打钩选项
	 */
	public void setState1() {
		// Makes the same choice as setState, but a logged-in user gets the logout button and no
		// checkbox.
		if (modle == 2) {
			if (WeiBoApplication.user == null) {
				setDefaulteState();
			} else {
				setCurrentState1(WeiBoApplication.user);
			}
		} else if (modle == 1) {
			if (WeiBoApplication.sinauser == null) {
				setDefaulteState();
			} else {
				setCurrentState1(WeiBoApplication.sinauser);
			}
		}

	}

	public void setVisiableBox(boolean isdialog) {
		// true keeps setState's checkbox; false goes through setState(false), which hides it.
		if (isdialog) {
			setState();
		} else {
			setState(isdialog);
		}
	}
}
