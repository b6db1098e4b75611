package cn.cydatix.t.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.iflytek.speech.RecognizerResult;

import java.util.ArrayList;

import cn.cydatix.t.R;
import cn.cydatix.t.cache.cacheobj.DraftBox;
import cn.cydatix.t.components.BasicActivity;
import cn.cydatix.t.components.LingxiEntity;
import cn.cydatix.t.components.WeiBoApplication;
import cn.cydatix.t.domain.Draft;
import cn.cydatix.t.domain.Feed;
import cn.cydatix.t.msg.CommentCreateUser;
import cn.cydatix.t.msg.CommentToCommentUser;
import cn.cydatix.t.msg.LivePublishCommentUser;
import cn.cydatix.t.msg.PublishAtTextUser;
import cn.cydatix.t.msg.PublishGroupTextUser;
import cn.cydatix.t.msg.PublishTextPicUser;
import cn.cydatix.t.msg.PublishTextUser;
import cn.cydatix.t.msg.StatusForwardUser;
import cn.cydatix.t.msg.StatusReplyUser;
import cn.cydatix.t.service.SimpleHttpEngine;
import cn.cydatix.t.service.TypeDefine;
import cn.cydatix.t.tool.LingxiUtil;
import cn.cydatix.t.tool.Tools;
import cn.cydatix.t.tool.NotifyUtile;

/**
 * 发布微博的页面. What it sends is chosen by the "flag" extra: 2 forward, 3 comment, 22 forward
 * (daily blog), 42, 45/47 topic, 46/51/53 live, 48/49 maker, 50 QR card; any other value a new
 * status.
 */
public class PublicActivity extends BasicActivity implements LingxiUtil.OnWeiboVoiceCallback {
	/** 字数上限 */
	public static final int MAX_LENGTH = 140;
	/** 返回本页的请求码 */
	private static final int REQUEST_AT = 1;
	private static final int REQUEST_TOPIC = 2;
	private static final int REQUEST_POI = 3;
	private static final int REQUEST_DRAFT = 4;

	/** 发布类型 */
	private int flag;
	/** 转发或评论的微博 */
	private Feed feed;
	/** 预填的正文 */
	private String content;
	private String feedId;
	/** 回复的评论及其作者 */
	private String cid;
	private String userName;
	private boolean remarkFlag;
	private String rootId;
	/** 只发移动微博 */
	private boolean onlyCmcc;
	/** 图片 */
	private String path;
	private String cameraPath;
	private boolean toCamera;
	private String groupId;
	private String topic;
	/** 草稿 */
	private String draftContent;
	private String draftPic;
	private String draftLoc;
	/** 草稿的账号: true 新浪 */
	private boolean isCmcc;
	/** 微直播 */
	private String lid;
	private String title;
	private String replayHost;
	private String personName;
	private String nameSelect;
	private String replaceString;
	private String weiboId;
	/** 所选位置的坐标, PoiActivity 随位置名交回 */
	private String lat;
	private String lon;

	private EditText text;
	private TextView count;
	private ImageView pic;
	private TextView location;
	private CheckBox also;
	private Button send;
	/** @的人: 显示的昵称和发出的用户名 */
	private final ArrayList<String> atNicknames = new ArrayList<String>();
	private final ArrayList<String> atScreennames = new ArrayList<String>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.publish_activity);
		Intent intent = getIntent();
		flag = intent.getIntExtra("flag", 0);
		feed = (Feed) intent.getSerializableExtra("feed");
		content = intent.getStringExtra("content");
		feedId = intent.getStringExtra("feed_id");
		cid = intent.getStringExtra("cid");
		// The maker pages name the author "username", the daily blog "name".
		userName = intent.getStringExtra("username");
		if (userName == null) {
			userName = intent.getStringExtra("name");
		}
		remarkFlag = intent.getBooleanExtra("remark_flag", false);
		rootId = intent.getStringExtra("rootId");
		onlyCmcc = intent.getBooleanExtra("onlyCmcc", false);
		path = intent.getStringExtra("path");
		cameraPath = intent.getStringExtra("camerapath");
		// The home timeline's long press on the write button asks for the camera as "action".
		toCamera = intent.getBooleanExtra("toCamera", false) || "camera".equals(intent.getStringExtra("action"));
		groupId = intent.getStringExtra("groupId");
		topic = intent.getStringExtra("topic");
		draftContent = intent.getStringExtra("draftContent");
		draftPic = intent.getStringExtra("draftPic");
		draftLoc = intent.getStringExtra("draftLoc");
		isCmcc = intent.getBooleanExtra("iscmcc", WeiBoApplication.currentSinaOrCmcc);
		lid = intent.getStringExtra("lid");
		title = intent.getStringExtra("title");
		replayHost = intent.getStringExtra("replayHost");
		personName = intent.getStringExtra("person_name");
		nameSelect = intent.getStringExtra("nameselect");
		replaceString = intent.getStringExtra("replacestring");
		weiboId = intent.getStringExtra("weiboId");

		needLogin();
		setBack();
		send = createTitleButton();
		send.setText("发送");
		send.setOnClickListener(this);
		addRightView(send);
		text = (EditText) findViewById(R.id.publish_text);
		count = (TextView) findViewById(R.id.publish_count);
		pic = (ImageView) findViewById(R.id.publish_pic);
		location = (TextView) findViewById(R.id.publish_location);
		also = (CheckBox) findViewById(R.id.publish_also);
		pic.setOnClickListener(this);
		location.setOnClickListener(this);
		findViewById(R.id.publish_at).setOnClickListener(this);
		findViewById(R.id.publish_topic).setOnClickListener(this);
		findViewById(R.id.publish_position).setOnClickListener(this);
		findViewById(R.id.publish_picture).setOnClickListener(this);
		findViewById(R.id.publish_camera).setOnClickListener(this);
		findViewById(R.id.publish_voice).setOnClickListener(this);
		findViewById(R.id.publish_draft).setOnClickListener(this);
		findViewById(R.id.publish_caption).setOnClickListener(this);
		text.addTextChangedListener(new TextWatcher() {
			public void beforeTextChanged(CharSequence s, int start, int c, int after) {
			}

			public void onTextChanged(CharSequence s, int start, int before, int c) {
			}

			public void afterTextChanged(Editable s) {
				count.setText(String.valueOf(MAX_LENGTH - s.length()));
			}
		});
		fillIn();
		if (toCamera) {
			startActivity(new Intent(this, XiangeCameraActivity.class));
		}
	}

	/** 按发布类型设置标题、预填正文和附带选项 */
	private void fillIn() {
		String prefill = "";
		also.setVisibility(View.GONE);
		if (flag == 2 || flag == 22) {
			setTitle("转发微博");
			also.setText("同时评论");
			also.setVisibility(View.VISIBLE);
			// A forward of a forward keeps the chain: "//@name:text".
			if (feed != null && feed.root != null) {
				prefill = "//@" + feed.nickname + ":" + feed.text;
			}
		} else if (flag == 3 || flag == 49) {
			setTitle(remarkFlag ? "回复评论" : "评论微博");
			if (remarkFlag && userName != null) {
				prefill = "回复@" + userName + ":";
			} else if (remarkFlag && feed != null) {
				prefill = "回复@" + feed.nickname + ":";
			}
			if (feed != null && !remarkFlag) {
				also.setText("同时转发");
				also.setVisibility(View.VISIBLE);
			} else if (feed != null && feed.root != null) {
				also.setText("同时评论给原文作者");
				also.setVisibility(View.VISIBLE);
			}
		} else if (flag == 46 || flag == 53) {
			setTitle("微直播");
		} else {
			setTitle("发布微博");
		}
		if (content != null) {
			prefill = content;
		} else if (getIntent().getStringExtra("feedback") != null) {
			prefill = getIntent().getStringExtra("feedback");
		} else if (getIntent().getStringExtra("weizhibo_content") != null) {
			prefill = getIntent().getStringExtra("weizhibo_content");
		} else if (getIntent().getStringExtra("qrcode_content") != null) {
			prefill = getIntent().getStringExtra("qrcode_content");
		} else if (getIntent().getStringExtra("text") != null) {
			prefill = getIntent().getStringExtra("text");
		} else if (topic != null) {
			prefill = topic + (personName != null ? personName : "");
		} else if (replaceString != null) {
			prefill = replaceString;
			atNicknames.add(replaceString);
			atScreennames.add(nameSelect);
		} else if (flag == 46 || flag == 53) {
			prefill = title != null ? title : "";
		} else if (draftContent != null) {
			prefill = draftContent;
		}
		text.setText(prefill);
		showCount();
		if (draftLoc != null && draftLoc.length() > 0) {
			location.setText(draftLoc);
		}
		if (cameraPath != null) {
			setPicture(cameraPath);
		} else if (path != null) {
			setPicture(path);
		} else if (draftPic != null && draftPic.length() > 0) {
			setPicture(draftPic);
		}
	}

	private void showCount() {
		text.setSelection(text.getText().length());
		count.setText(String.valueOf(MAX_LENGTH - text.getText().length()));
	}

	/** 作为新页面打开时带来的图片(相册、相机、加文字) */
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		if (intent.getStringExtra("path") != null) {
			setPicture(intent.getStringExtra("path"));
		}
	}

	private void setPicture(String picPath) {
		path = picPath;
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inSampleSize = 4;
		pic.setImageBitmap(BitmapFactory.decodeFile(picPath, opts));
		pic.setVisibility(View.VISIBLE);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.publish_at:
			startActivityForResult(new Intent(this, AtSearchActivity.class).putExtra("type", "2"), REQUEST_AT);
			break;
		case R.id.publish_topic:
			startActivityForResult(new Intent(this, TopicSearchActivity.class), REQUEST_TOPIC);
			break;
		case R.id.publish_position:
		case R.id.publish_location:
			startActivityForResult(new Intent(this, PoiActivity.class).putExtra("poi", location.getText().toString()),
					REQUEST_POI);
			break;
		case R.id.publish_picture:
			startActivity(new Intent(this, XiangeThumbnail.class));
			break;
		case R.id.publish_camera:
			startActivity(new Intent(this, XiangeCameraActivity.class));
			break;
		case R.id.publish_caption:
			if (path != null) {
				startActivity(new Intent(this, AddStringActivity.class).putExtra("path", path));
			}
			break;
		case R.id.publish_voice:
			LingxiUtil lingxi = LingxiUtil.getInstance(this);
			if (lingxi.isInited()) {
				lingxi.setVoiceCallback(this);
				lingxi.startSpeech();
			} else {
				lingxi.initApp(this, this);
			}
			break;
		case R.id.publish_draft:
			startActivityForResult(new Intent(this, DraftBoxActivity.class).putExtra("isPublicSend", true),
					REQUEST_DRAFT);
			break;
		case R.id.publish_pic:
			// 点图片去掉它
			path = null;
			pic.setImageBitmap(null);
			pic.setVisibility(View.GONE);
			break;
		default:
			if (v == send) {
				send();
			}
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (data == null) {
			return;
		}
		if (requestCode == REQUEST_AT && (resultCode == RESULT_OK || resultCode == 339)) {
			String nickname = data.getStringExtra("ATNAME_NICKNAME");
			String screenname = data.getStringExtra("ATNAME_SCREENNAME");
			if (nickname != null && nickname.length() > 0) {
				insert(nickname);
				atNicknames.add(nickname);
				// The raw typed text (339) has no screen name: it is sent as typed.
				atScreennames.add(screenname != null && screenname.length() > 0 ? screenname : nickname);
			}
		} else if (requestCode == REQUEST_TOPIC && resultCode == RESULT_OK) {
			String name = data.getStringExtra("topic_name");
			if (name != null) {
				insert("#" + name + "#");
			}
		} else if (requestCode == REQUEST_POI && resultCode == RESULT_OK) {
			location.setText(data.getBooleanExtra("isDelete", false) ? "" : data.getStringExtra("poiname"));
			// 删除位置 hands back no coordinates.
			lat = data.getStringExtra("lat");
			lon = data.getStringExtra("long");
		} else if (requestCode == REQUEST_DRAFT && resultCode == RESULT_OK) {
			text.setText(data.getStringExtra("draftContent"));
			showCount();
			String draftPicture = data.getStringExtra("draftPic");
			if (draftPicture != null && draftPicture.length() > 0) {
				setPicture(draftPicture);
			}
			location.setText(data.getStringExtra("draftLoc"));
			isCmcc = data.getBooleanExtra("iscmcc", isCmcc);
		}
	}

	private void insert(String s) {
		int at = Math.max(text.getSelectionStart(), 0);
		text.getText().insert(at, s);
	}

	/** 发出的正文: 显示的昵称换成用户名 */
	private String getSendText() {
		String s = text.getText().toString();
		for (int i = 0; i < atNicknames.size(); i++) {
			s = s.replace(atNicknames.get(i), atScreennames.get(i));
		}
		return s;
	}

	private void send() {
		String s = getSendText();
		if (text.getText().length() > MAX_LENGTH) {
			Toast.makeText(this, "字数超过" + MAX_LENGTH + "字了", Toast.LENGTH_SHORT).show();
			return;
		}
		// Only a forward may go out without words of its own.
		if (s.trim().length() == 0 && flag != 2 && flag != 22 && path == null) {
			Toast.makeText(this, "请输入内容", Toast.LENGTH_SHORT).show();
			return;
		}
		int module = onlyCmcc ? 2 : (isCmcc ? 1 : 2);
		if ((module == 1 ? WeiBoApplication.sinauser : WeiBoApplication.user) == null) {
			Toast.makeText(this, "请您先登录", Toast.LENGTH_SHORT).show();
			return;
		}
		String sid = module == 1 ? WeiBoApplication.sinauser.sId : WeiBoApplication.user.sId;
		String checked = also.isChecked() ? "1" : "0";
		Object[] msg;
		Object request;
		// What went out, for BlogContentActivity: a forward (3), a comment and a forward (2), or a
		// plain comment (0).
		int replyTag = 0;
		if (flag == 2 || flag == 22) {
			// The daily blog's forward (22) names its status by feed_id.
			msg = TypeDefine.MSG_STATUS_FORWARD;
			replyTag = also.isChecked() ? 2 : 3;
			request = new StatusForwardUser.Request(sid, also.isChecked() ? "true" : "false", "", feed != null ? feed.id : feedId, s);
		} else if ((flag == 3 || flag == 49) && (cid != null || remarkFlag)) {
			// A reply to a comment: the comment is cid, or the feed that was tapped; the status is
			// the root of the thread.
			String commentId = cid != null ? cid : feed.id;
			String statusId = feedId != null ? feedId : (weiboId != null ? weiboId : (rootId != null ? rootId
					: (feed != null && feed.root != null ? feed.root.id : commentId)));
			msg = TypeDefine.MSG_COMMENT_TO_COMMENT;
			request = new CommentToCommentUser.Request(sid, s, checked, statusId, commentId);
		} else if ((flag == 3 || flag == 49) && feed != null && also.isChecked()) {
			msg = TypeDefine.MSG_STATUS_REPLY;
			replyTag = 2;
			request = new StatusReplyUser.Request(sid, s, feed.id, "true");
		} else if (flag == 3 || flag == 49) {
			msg = TypeDefine.MSG_COMMENT_CREATE;
			request = new CommentCreateUser.Request(sid, s, checked, feed != null ? feed.id : feedId);
		} else if (flag == 46 || flag == 53) {
			msg = TypeDefine.MSG_LIVE_PUBLISHCOMMENT;
			// name is the one replied to in a replay (53); a plain comment (46) names nobody.
			request = new LivePublishCommentUser.Request(sid, lid, replayHost != null ? replayHost : "", s);
		} else if (path != null) {
			msg = TypeDefine.MSG_PUBLISH_TEXT_PIC;
			request = new PublishTextPicUser.Request(sid, sid, s, lat, lon, path, null);
		} else if (groupId != null) {
			msg = TypeDefine.MSG_PUBLISH_GROUP;
			request = new PublishGroupTextUser.Request(sid, s, "1", groupId, lat, lon);
		} else if (atNicknames.size() > 0 && s.startsWith(atScreennames.get(0))) {
			// Mentions that lead the text go as the user list, which puts them back in front.
			ArrayList<String> users = new ArrayList<String>();
			String rest = s;
			for (String name : atScreennames) {
				if (rest.startsWith(name)) {
					rest = rest.substring(name.length());
					users.add(name.substring(1).replace(":", "").trim());
				}
			}
			msg = TypeDefine.MSG_PUBLISH_AT_TEXT;
			request = new PublishAtTextUser.Request(sid, rest, lat, lon, users);
		} else {
			msg = TypeDefine.MSG_PUBLISH_TEXT;
			request = new PublishTextUser.Request(sid, s, lat, lon);
		}
		NotifyUtile notify = new NotifyUtile(getApplicationContext());
		notify.showSending();
		try {
			SimpleHttpEngine.instance().sendRequest(module, false, msg, request, notify);
		} catch (Exception e) {
			e.printStackTrace();
		}
		setResult(RESULT_OK, new Intent().putExtra("replyTag", replyTag));
		finish();
	}

	/** 返回时有内容就问是否存草稿 */
	@Override
	public void onBackClick() {
		if (text.getText().toString().trim().length() == 0 && path == null) {
			finish();
			return;
		}
		new AlertDialog.Builder(this).setTitle("提示").setMessage("是否保存到草稿箱？")
				.setPositiveButton("保存", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						DraftBox.insertQueue(new Draft(text.getText().toString(), path, "" + System.currentTimeMillis(),
								"" + isCmcc, location.getText().toString()));
						finish();
					}
				}).setNegativeButton("不保存", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						finish();
					}
				}).show();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			onBackClick();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	// 语音输入
	public void inited() {
		LingxiUtil.getInstance(this).startSpeech();
	}

	public void onBeginOfSpeech() {
	}

	public void onEndOfSpeech() {
	}

	public void onError(int errorCode) {
		Toast.makeText(this, "没有听清，请再说一次", Toast.LENGTH_SHORT).show();
	}

	public void onResult(RecognizerResult recognizerResult, boolean isLast) {
		// The recogniser's JSON, parsed as the app's own LingxiEntity.
		insert(Tools.praseJsonString(recognizerResult.getResultString(), LingxiEntity.class).toString());
	}

	public void onServiceNotInstalled() {
		Toast.makeText(this, "请先安装语音组件", Toast.LENGTH_SHORT).show();
	}

	public void onVolumeChanged(int volume) {
	}
}
