/*
 * Edits the user's nickname, introduction and gender and submits them to the server. onCreate
 * fills the fields from the nickname, introduction and sex extras, showing sex code 1 as 男, 0 as 女
 * and anything else as 保密. Save validates the trimmed input, maps the gender text back to a code
 * and calls editInformation, whose success callback returns the new values with RESULT_OK and
 * finishes. Back compares the text with the values read at start and asks for confirmation through
 * dialog 399 when they differ.
 */
package cn.cydatix.t.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import cn.cydatix.t.R;
import cn.cydatix.t.components.BasicActivity;
import cn.cydatix.t.components.WeiBoApplication;
import cn.cydatix.t.msg.EditInformationUser;
import cn.cydatix.t.service.SimpleHttpEngine;
import cn.cydatix.t.service.SimpleHttpSessionCallback;
import cn.cydatix.t.service.TypeDefine;
import cn.cydatix.t.tool.Tools;

public class EditInformationActivity extends BasicActivity implements
		View.OnClickListener {

	/**
	 * Request code for callers; it is not read in this class and is not final.
	 */
	public static int EDIT_INFORMATION = 999;
	private String name;
	private String description;
	private String gender;
	/**
	 * The first* fields keep the values received in onCreate so onBackClick can detect edits.
	 */
	private String firstName;
	private String firstDescription;
	private String firstGender;

	private EditText nickname;
	private EditText introduction;
	private EditText sex;
	private Button save;
	private Intent wintent;
	private SimpleHttpEngine sengine = SimpleHttpEngine.instance();

	/**
	 * sex here is the code, not the display text, so the success extras carry the same format the
	 * caller passed in, e.g. "1" for 男.
	 */
	private void editInformation(final String name, final String description,
			final String sex, String lang) {
		String uid = WeiBoApplication.user.sId;
		EditInformationUser.Request request = new EditInformationUser.Request(
				uid, name, description, sex);
		try {
			sengine.sendRequest(TypeDefine.MODULE_CMCC,
					false, TypeDefine.MSG_EDITINFORMATION, request,
					new SimpleHttpSessionCallback() {

						@Override
						public void onFailure(int msgModule, Object[] msgID,
								int status, Object reqObj,
								int customErrorCode, String customErrorDesc) {
							// Failure leaves the screen open with the entered text so the user can
							// retry.
							removeDialog(265);
							Toast.makeText(EditInformationActivity.this,
									"失败原因：" + customErrorDesc, Toast.LENGTH_LONG)
									.show();
						}

						@Override
						public void onSuccess(int msgModule, Object[] msgID,
								Object resObj) {
							removeDialog(265);
							Intent intent = new Intent();
							intent.putExtra("nickname", name);
							intent.putExtra("introduction", description);
							intent.putExtra("sex", sex);
							setResult(RESULT_OK, intent);
							Log.i("0820", "成功修改+返回");
							finish();
						}
					});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onBackClick() {
		name = nickname.getText().toString().trim();
		description = introduction.getText().toString().trim();
		// Gender is not part of this comparison. If an extra was missing, firstName is null and
		// equals returns false, so the dialog appears.
		if (name.equals(firstName) && description.equals(firstDescription)) {
			finish();
		} else {
			showDialog(399);
		}
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		if (v == save) {

			name = nickname.getText().toString().trim();
			description = introduction.getText().toString().trim();
			gender = sex.getText().toString().trim();

			// Checks run in order and only the first failure is shown: nickname over 10 characters
			// after trimming, then introduction over 35, then gender text outside the three
			// accepted words. Example: an 11-character nickname is rejected even with a valid
			// gender.
			if (name.length() > 10) {
				Toast.makeText(this, getString(R.string.nickname_require),
						Toast.LENGTH_LONG).show();
			} else if (description.length() > 35) {
				Toast.makeText(this,
						getString(R.string.introduction_require),
						Toast.LENGTH_LONG).show();
			} else if (gender.equals("男") || gender.equals("女")
					|| gender.equals("保密")) {
				// Server codes: 男 is 1, 女 is 0, 保密 is 2.
				String genderInt;
				if (gender.equals("男")) {
					genderInt = "1";
				} else if (gender.equals("女")) {
					genderInt = "0";
				} else {
					genderInt = "2";
				}
				// Either request callback removes this progress dialog.
				showDialog(265);

				Log.i("1229", "genderInt:" + genderInt);
				editInformation(name, description, genderInt, "freshCmcc");
			} else {
				Toast.makeText(this, getString(R.string.gender_require),
						Toast.LENGTH_LONG).show();
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.edit_information);
		setBack();
		nickname = (EditText) findViewById(R.id.nickname);
		nickname.requestFocus();
		introduction = (EditText) findViewById(R.id.introduction);
		sex = (EditText) findViewById(R.id.sex);

		save = createTitleButton();
		save.setText(R.string.edit_save);
		addRightView(save);
		setTitle(R.string.edit_information);
		wintent = getIntent();
		Bundle extras = wintent.getExtras();
		firstName = extras.getString("nickname");
		firstDescription = extras.getString("introduction");
		firstGender = extras.getString("sex");
		name = firstName;
		description = firstDescription;
		nickname.setText(name);
		// Puts the cursor after the existing nickname.
		Editable etext = nickname.getText();
		int position = etext.length();
		nickname.setSelection(position);
		introduction.setText(description);
		// The code is trimmed, so " 1" still shows 男; the sex extra must be present because trim
		// is called on it.
		if (firstGender.trim().equals("1")) {
			sex.setText("男");
		} else if (firstGender.trim().equals("0")) {
			sex.setText("女");
		} else {
			sex.setText("保密");
		}
		save.setOnClickListener(this);
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		if (id == 265) {
			return Tools.createProgressDialog(this,
					getString(R.string.edit_saving));
		} else if (id == 399) {
			// The positive button only dismisses and keeps editing; the negative one finishes
			// without sending the edit.
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setMessage("放弃修改");
			builder.setPositiveButton("取消", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			});
			builder.setNegativeButton("放弃", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					finish();
				}
			});
			return builder.create();
		} else {
			return super.onCreateDialog(id);
		}
	}
}
