/*
 * Lets the user rename, add and delete their groups for whichever account `currentSinaOrCmcc`
 * selects, then send the changes to the server. `onCreate` fills `groups` from the application's
 * matching list and drops ids "0", "1" and "-1". It shows one editable row per group above an add
 * footer, and each row is tagged with its group id. Typing writes straight into `group.name`, and
 * deleting a saved group sends a delete request at once. Tapping the finish button checks every
 * name, then sends create requests for new rows and modify requests for changed ones.
 * `modifyCount` tracks the replies still pending and `failueCount` the failed ones; when the last
 * reply arrives the progress dialog closes, and the screen closes too if nothing failed. Each
 * successful reply also updates the application's shared list.
 */
package cn.cydatix.t.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.cydatix.t.R;
import cn.cydatix.t.components.BasicActivity;
import cn.cydatix.t.components.WeiBoApplication;
import cn.cydatix.t.domain.Group;
import cn.cydatix.t.msg.CreateGroupUser;
import cn.cydatix.t.msg.DeleteGroupUser;
import cn.cydatix.t.msg.ModifyGroupUser;
import cn.cydatix.t.service.SimpleHttpEngine;
import cn.cydatix.t.service.SimpleHttpSessionCallback;
import cn.cydatix.t.service.TypeDefine;
import cn.cydatix.t.tool.Tools;

import java.util.ArrayList;
import java.util.List;

public class EditMyGroupList extends BasicActivity {

	/**
	 * Working list shown on screen. Row views in `list` are kept in the same order as this list,
	 * with the footer after them, so a group's index here is also its view index in `list`.
	 */
	private List<Group> groups;
	/**
	 * Starts at 10; `onCreate` raises it to 20 when `currentSinaOrCmcc` is true.
	 */
	private int maxGroupCount = 10;
	private LinearLayout list;
	private View addGroupFooter;
	/**
	 * Shared layout params for every row, built in `onCreate` with full width, wrapped height and
	 * a bottom divider margin.
	 */
	private LinearLayout.LayoutParams params;
	private Button finish;
	/**
	 * Number of create/modify requests still waiting for a reply; each callback decrements it, and
	 * reaching 0 closes the progress dialog.
	 */
	private int modifyCount;
	/**
	 * Failed create/modify requests in the current submit, reset by `updateChange`; it decides
	 * whether the last reply closes the screen.
	 */
	private int failueCount;
	private Dialog progress;

	/**
	 * Inflates one row at position `index` in `list` and tags it with `tag` so `setErrorToast` can
	 * find it with `findViewWithTag`; the new field takes focus and is returned.
	 */
	private EditText addNewItem(final Group group, final int index, final String tag) {

		View item = View.inflate(this, R.layout.edit_my_group_item, null);
		item.setTag(tag);
		EditText name = (EditText) item.findViewById(R.id.groupName);

		final View errorLabel = item.findViewById(R.id.errorLabel);
		name.setText(Html.fromHtml(group.name));

		TextWatcher textWatch = new TextWatcher() {

			public void afterTextChanged(Editable s) {

			}

			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

				group.name = s.toString();
				errorLabel.setVisibility(View.GONE);
			}
		};

		// The watcher is attached after `setText`, so filling the field from the HTML-rendered
		// name does not rewrite `group.name`; only the user's later edits do.
		name.addTextChangedListener(textWatch);

		name.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			// Losing focus validates the row, showing the empty error (type 2) before the
			// duplicate error (type 1); gaining focus clears both with type 0.
			public void onFocusChange(View v, boolean hasFocus) {
				if (!hasFocus) {
					if (isNameEmpty(group)) {
						setErrorToast(tag, 2);
					} else if (isExistsBefore(groups.indexOf(group), group.name)) {
						setErrorToast(tag, 1);
					}
				} else {
					setErrorToast(tag, 0);
				}

			}

		});

		ImageView delete = (ImageView) item.findViewById(R.id.delete);
		WeiBoApplication.themeTools
				.setThemeImageResource(delete, "group_item_delete");
		// The delete icon carries its Group so `onClick` can tell which row to remove; clicks go
		// to the activity's own `onClick`.
		delete.setTag(group);
		delete.setOnClickListener(this);
		if (list != null && item != null) {

			list.addView(item, index, params);
		}

		name.requestFocus();
		return name;
	}

	/**
	 * Confirmation is only asked for groups already saved on the server; only the positive button
	 * sends the delete request.
	 */
	private void askDeleteDialog(final Group group) {

		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage("是否确定删除该分组");
		builder.setTitle("系统提示");
		builder.setPositiveButton("确定",
				new android.content.DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						deleteGroup(group);

					}
				});
		builder.setNegativeButton("取消", null);
		builder.create().show();
	}

	/**
	 * Replaces the first entry whose id equals `group.id` with the edited group; the list is left
	 * unchanged when no id matches.
	 */
	private void changeAppGroups(List<Group> list, Group group) {
		for (int i = 0; i < list.size(); i++) {
			if (list.get(i).id.equals(group.id)) {
				list.set(i, group);
				break;
			}
		}
	}

	/**
	 * With a limit of 10 and 10 groups, the footer is hidden and no more rows can be added; the
	 * toast appears only when `showToast` is true.
	 */
	private void changeGroupCountState(boolean showToast) {
		if (groups.size() >= maxGroupCount) {
			addGroupFooter.setVisibility(View.GONE);
			if (showToast) {
				Toast.makeText(this, "分组已满，无法再创建分组", Toast.LENGTH_SHORT)
						.show();
			}
		} else {
			addGroupFooter.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Checks every row from last to first without stopping at the first error, so all bad rows get
	 * marked; returns true if any row failed.
	 */
	private boolean checkErrorGroup() {
		boolean hasError = false;
		for (int i = groups.size() - 1; i >= 0; i--) {
			Group group = groups.get(i);
			if (isNameEmpty(group)) {
				setErrorToast(group.id, 2);
				hasError = true;
			} else if (isExistsBefore(i, group.name)) {
				setErrorToast(group.id, 1);
				hasError = true;
			}
		}
		return hasError;
	}

	private void createGroupRequest(final Group group) {
		// Type 1 is sent when `currentSinaOrCmcc` is true and 2 otherwise; the same flag picks
		// whose `sId` goes into the request.
		int type = WeiBoApplication.currentSinaOrCmcc ? 1 : 2;
		CreateGroupUser.Request request = new CreateGroupUser.Request(
				group.name,
				WeiBoApplication.currentSinaOrCmcc ? WeiBoApplication.sinauser.sId
						: WeiBoApplication.user.sId);
		try {
			SimpleHttpEngine.instance().sendRequest(
					type,
					false,
					TypeDefine.MSG_GROUP_CREATE,
					request,
					new SimpleHttpSessionCallback() {
						@Override
						public void onFailure(int msgModule, Object[] msgID,
								int status, Object reqObj, int customErrorCode,
								String customErrorDesc) {

							// A failed create is only counted; its row and its temporary group
							// stay as they were.
							failueCount++;
							modifyCount--;
							if (modifyCount == 0) {
								progress.dismiss();
							}

							// Both server codes show the same duplicate-name toast; any other
							// failure shows the server's own description.
							if (customErrorCode == 20608) {
								Toast.makeText(getApplicationContext(), "该分组已存在",
										Toast.LENGTH_SHORT).show();
							} else if (customErrorCode == 35101) {
								Toast.makeText(getApplicationContext(), "该分组已存在",
										Toast.LENGTH_SHORT).show();
							} else {

								Toast.makeText(getApplicationContext(),
										customErrorDesc, Toast.LENGTH_SHORT).show();
							}

						}

						@Override
						public void onSuccess(int msgModule, Object[] msgID,
								Object resObj) {
							// The counter is settled first, so `finish()` may run before the list
							// updates below; those updates still happen.
							modifyCount--;
							if (modifyCount == 0) {
								progress.dismiss();
								if (failueCount == 0) {
									finish();
								}
							}
							// Swaps the temporary group (whose id came from the clock) for the
							// server's group at the same index. Setting `defaultName` makes a
							// later submit treat it as an existing group.
							int index = groups.indexOf(group);
							groups.remove(group);
							Group data = ((CreateGroupUser.Respond) resObj).data;
							data.defaultName = data.name;

							if (index != -1) {
								groups.add(index, data);
							}

							if (WeiBoApplication.currentSinaOrCmcc) {
								app.sinaGroupList.add(data);
							} else {
								app.groupList.add(data);
							}
							if (index != -1) {
								// The row is rebuilt so its tag and its delete icon refer to the
								// server's id and Group rather than the temporary one.
								list.removeViewAt(index);
								addNewItem(data, index, data.id);
							}
						}
					});
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	private void deleteGroup(final Group group) {
		int type = WeiBoApplication.currentSinaOrCmcc ? 1 : 2;
		DeleteGroupUser.Request request = new DeleteGroupUser.Request(group.id,
				WeiBoApplication.currentSinaOrCmcc ? WeiBoApplication.sinauser.sId
						: WeiBoApplication.user.sId);
		try {
			// The dialog is shown before sending, and either callback dismisses it.
			showProgress("正在删除中，请稍候...");
			SimpleHttpEngine.instance().sendRequest(
					type,
					false,
					TypeDefine.MSG_GROUP_DELETE,
					request,
					new SimpleHttpSessionCallback() {
						@Override
						public void onFailure(int msgModule, Object[] msgID,
								int status, Object reqObj, int customErrorCode,
								String customErrorDesc) {
							progress.dismiss();
							if (customErrorDesc != null) {
								Toast.makeText(getApplicationContext(),
										customErrorDesc, Toast.LENGTH_SHORT).show();
							}

						}

						@Override
						public void onSuccess(int msgModule, Object[] msgID,
								Object resObj) {

							progress.dismiss();
							// The returned index removes the matching row view; -1 means the group
							// was not found and no view is touched.
							int index = removeAppGroups(groups, group);

							if (WeiBoApplication.currentSinaOrCmcc) {
								removeAppGroups(app.sinaGroupList, group);
							} else {
								removeAppGroups(app.groupList, group);
							}
							if (index != -1) {
								list.removeViewAt(index);
							}
							// Deleting may bring the count back under the limit, so the footer is
							// shown again without a toast.
							changeGroupCountState(false);
						}
					});
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	// 从0到index-1中符合name
	private boolean isExistsBefore(int index, String name) {
		// Index 0 or an index outside `groups` returns false. Earlier names are compared untrimmed
		// against the trimmed `name`, so an earlier "a" matches a current "a ".
		if (index > 0 && index < groups.size()) {
			for (int i = 0; i < index; i++) {
				if (groups.get(i).name.equals(name.trim())) {

					return true;
				}
			}
		}
		return false;
	}

	/**
	 * A name made only of spaces counts as empty; a null group returns false.
	 */
	private boolean isNameEmpty(Group group) {
		if (group != null && group.name.trim().length() == 0) {
			return true;
		}
		return false;
	}

	/**
	 * Sends the group id, the session id and the new name; the reply handling mirrors
	 * `createGroupRequest`.
	 */
	private void modifyGroup(final Group group) {
		int type = WeiBoApplication.currentSinaOrCmcc ? 1 : 2;
		ModifyGroupUser.Request request = new ModifyGroupUser.Request(group.id,
				WeiBoApplication.currentSinaOrCmcc ? WeiBoApplication.sinauser.sId
						: WeiBoApplication.user.sId, group.name);
		try {
			SimpleHttpEngine.instance()
					.sendRequest(
							type,
							false,
							TypeDefine.MSG_MODIFY_GROUP,
							request,
							new SimpleHttpSessionCallback() {
								@Override
								public void onFailure(int msgModule,
										Object[] msgID, int status,
										Object reqObj, int customErrorCode,
										String customErrorDesc) {

									failueCount++;
									if (customErrorDesc != null) {
										if (customErrorCode == 20608) {
											Toast.makeText(getApplicationContext(), "该分组已存在",
													Toast.LENGTH_SHORT).show();
										} else if (customErrorCode == 35101) {
											Toast.makeText(getApplicationContext(), "该分组已存在",
													Toast.LENGTH_SHORT).show();
										} else {

											Toast.makeText(getApplicationContext(),
													customErrorDesc, Toast.LENGTH_SHORT).show();
										}
									}
									// The counter is decremented after the toast, so the dialog
									// closes only once every pending request has answered.
									modifyCount--;
									if (modifyCount == 0) {
										progress.dismiss();
									}

								}

								@Override
								public void onSuccess(int msgModule,
										Object[] msgID, Object resObj) {
									// The last reply to arrive decides the outcome: with no
									// failures it closes the screen, otherwise it stays open and
									// reports that some tasks failed.
									modifyCount--;
									if (modifyCount == 0) {
										progress.dismiss();
										if (failueCount == 0) {
											Toast.makeText(
													getApplicationContext(),
													"处理成功", Toast.LENGTH_SHORT)
													.show();
											finish();
										} else {
											Toast.makeText(
													getApplicationContext(),
													"处理完成，有失败任务",
													Toast.LENGTH_SHORT).show();
										}
									}
									// The shared list is updated even when `finish()` has already
									// been called above.
									if (WeiBoApplication.currentSinaOrCmcc) {
										changeAppGroups(app.sinaGroupList,
												group);
									} else {
										changeAppGroups(app.groupList, group);
									}

								}
							});
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Returns the index that was removed, or -1; entries with a null id are skipped.
	 */
	private int removeAppGroups(List<Group> list, Group group) {
		for (int i = 0; i < list.size(); i++) {
			if (list.get(i).id != null && list.get(i).id.equals(group.id)) {
				list.remove(i);
				return i;
			}
		}
		return -1;
	}

	/**
	 * Type 0 clears the error and restores the hint, type 1 shows the duplicate-name error and
	 * type 2 the empty-name error; the row is located by its tag.
	 */
	private void setErrorToast(String tag, int type) {
		View v = list.findViewWithTag(tag);
		TextView errorLabel = (TextView) v.findViewById(R.id.errorLabel);
		EditText et = (EditText) v.findViewById(R.id.groupName);
		switch (type) {
		case 0:
			errorLabel.setVisibility(View.GONE);
			errorLabel.setText("");
			et.setHint(R.string.group_item_hint);
			break;
		case 1:
			errorLabel.setVisibility(View.VISIBLE);
			errorLabel.setText("分组名称重复");
			et.setHint("");
			break;
		case 2:
			if (errorLabel != null) {

				errorLabel.setVisibility(View.VISIBLE);
				errorLabel.setText("分组名称不能为空");
				et.setHint("");
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Each group is inserted at index 0 while walking backwards, so the rows end up in list order,
	 * ahead of the footer.
	 */
	private void setGroupsList() {
		for (int i = groups.size() - 1; i >= 0; i--) {
			Group group = groups.get(i);
			addNewItem(group, 0, group.id);
		}
	}

	/**
	 * The dialog is built once; later calls reuse it, and the message is only used when it is
	 * first created.
	 */
	private void showProgress(String message) {
		if (progress == null) {
			progress = Tools.createProgressDialog(EditMyGroupList.this, message);
		}
		progress.show();
	}

	/**
	 * For each group `isModifyed()` reports, a blank `defaultName` means the group has never been
	 * saved and is created; otherwise it is modified. Rows with empty or duplicate names are not
	 * sent.
	 */
	private void updateChange() {
		showProgress("正在提交中，请稍候...");
		failueCount = 0;
		for (int i = 0; i < groups.size(); i++) {
			if (groups.get(i).isModifyed()) {
				if (groups.get(i).defaultName.trim().equals("")) {
					if (!isNameEmpty(groups.get(i))
							&& !isExistsBefore(i, groups.get(i).name)) {
						modifyCount++;
						createGroupRequest(groups.get(i));
					}
				} else {
					if (!isNameEmpty(groups.get(i))
							&& !isExistsBefore(i, groups.get(i).name)) {
						modifyCount++;
						modifyGroup(groups.get(i));
					}
				}
			}
		}

		// When nothing was sent, the screen closes right away.
		if (modifyCount == 0) {
			progress.dismiss();
			finish();
		}

	}

	/**
	 * Hides the soft keyboard using the decor view's window token, and does nothing if the window
	 * has no decor view yet.
	 */
	public void KeyBoardCancle() {
		// 获得当前窗体view。
		View view = getWindow().peekDecorView();
		if (view != null) {
			// 获得view对应的InputMethodManage
			InputMethodManager inputmanger = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			// view,0全部强制hide,//隐藏软件盘
			inputmanger.hideSoftInputFromWindow(view.getWindowToken(), 0);
		}
	}

	@Override
	public void onClick(View view) {
		super.onClick(view);

		// Tapping the footer adds a local group with a clock-based id and a blank `defaultName`,
		// so the next submit creates it on the server.
		if (view == addGroupFooter) {
			Group group = new Group();
			group.defaultName = "";
			group.name = "";
			group.id = System.currentTimeMillis() + "";
			group.newCreate = true;
			groups.add(group);
			// The footer's index equals the number of rows before it, so the new row goes just
			// above the footer.
			addNewItem(group, list.indexOfChild(addGroupFooter), group.id);

			((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE))
					.toggleSoftInput(InputMethodManager.SHOW_FORCED,
							InputMethodManager.SHOW_FORCED);
			changeGroupCountState(true);
		} else if (view.getId() == R.id.delete) {
			Group group = (Group) view.getTag();
			if (group != null) {
				// Groups never saved (null id or blank `defaultName`) are removed locally without
				// asking and without any request.
				if (group.id == null || group.defaultName.equals("")) {
					int index = groups.indexOf(group);
					groups.remove(group);
					if (index != -1) {
						list.removeViewAt(index);
					}
					changeGroupCountState(true);
				} else {
					askDeleteDialog(group);
				}
			}

		} else if (view == finish) {
			// Nothing is sent if any row fails validation; the bad rows stay marked instead.
			KeyBoardCancle();
			if (!checkErrorGroup()) {
				updateChange();
			}

		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.edit_my_group);
		needLogin();
		if (WeiBoApplication.currentSinaOrCmcc) {
			maxGroupCount = 20;
		}
		finish = createTitleButton();
		finish.setText("完成");
		addRightView(finish);
		finish.setOnClickListener(this);
		if (WeiBoApplication.currentSinaOrCmcc) {
			if (WeiBoApplication.sinauser == null) {
				setTitle("未登录");
			} else {
				setTitle(WeiBoApplication.sinauser.nickName);
			}
		} else {
			if (WeiBoApplication.user == null) {
				setTitle("未登录");
			} else {
				setTitle(WeiBoApplication.user.nickName);
			}
		}

		if (WeiBoApplication.currentSinaOrCmcc) {
			setTitleIcon(0,R.drawable.marker_sina);
		} else {

			setTitleIcon(0,R.drawable.marker_cmcc);
		}
		this.setBack();

		// -1 and -2 are `MATCH_PARENT` and `WRAP_CONTENT`.
		params = new LinearLayout.LayoutParams(-1, -2);
		params.bottomMargin = getResources().getDimensionPixelSize(
				R.dimen.edit_group_item_divider);

		list = (LinearLayout) findViewById(R.id.list);
		// 初始化数据
		if (WeiBoApplication.currentSinaOrCmcc) {
			// `groups` stays null when the chosen application list is null.
			if (app.sinaGroupList != null) {
				groups = new ArrayList<Group>();
				for (int i = 0; i < app.sinaGroupList.size(); i++) {
					groups.add(app.sinaGroupList.get(i).copy());
				}
			}
		} else {
			if (app.groupList != null) {
				groups = new ArrayList<Group>();
				for (int i = 0; i < app.groupList.size(); i++) {
					groups.add(app.groupList.get(i).copy());
				}
			}
		}

		if (groups != null) {
			// Walks backwards so removing an entry does not skip the next one. Surviving groups
			// get `defaultName = name`, which marks them as existing and gives a baseline for
			// detecting changes.
			for (int i = groups.size() - 1; i >= 0; i--) {
				Group group = groups.get(i);
				if (group.id.equals("0") || group.id.equals("1")
						|| group.id.equals("-1")) {
					groups.remove(group);
				} else {
					group.defaultName = group.name;
					group.hasSelected = false;
					group.defaultSelected = false;

				}

			}
		}

		addGroupFooter = View.inflate(this, R.layout.edit_group_footer, null);
		ImageView add = (ImageView) addGroupFooter.findViewById(R.id.add);
		WeiBoApplication.themeTools
				.setThemeImageResource(add, "group_item_add");
		addGroupFooter.setOnClickListener(this);
		// The footer is added first; `setGroupsList` then inserts the rows above it.
		list.addView(addGroupFooter);

		setGroupsList();
		changeGroupCountState(false);

	}

	@Override
	protected void onStop() {
		
		// Hides the keyboard whenever the screen stops.
		super.onStop();
		KeyBoardCancle();
	}
}
