package cn.cydatix.t.ui;

import android.content.Intent;
import android.os.Bundle;

import cn.cydatix.t.R;
import cn.cydatix.t.components.BasicActivity;
import cn.cydatix.t.domain.Feed;

/**
 * 发布微博的页面. What it sends is chosen by the "flag" extra: 2 forward, 3 comment, 22, 42,
 * 45/47 topic, 46/51/53 live, 48/49 maker, 50 QR card; any other value a new status.
 */
public class PublicActivity extends BasicActivity {
	/** 发布类型 */
	private int flag;
	/** 转发或评论的微博 */
	private Feed feed;
	/** 预填的正文 */
	private String content;
	private String feedId;
	private String fid;
	/** 回复的评论及其作者 */
	private String cid;
	private String uid;
	private String userName;
	private boolean remarkFlag;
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
	private boolean isCmcc;
	private boolean isPublicSend;
	/** 微直播 */
	private String lid;
	private String title;
	private String url;
	private String personName;
	private String nameSelect;
	private String replaceString;
	private String weiboId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.publish_activity);
		Intent intent = getIntent();
		flag = intent.getIntExtra("flag", 0);
		feed = (Feed) intent.getSerializableExtra("feed");
		content = intent.getStringExtra("content");
		feedId = intent.getStringExtra("feed_id");
		fid = intent.getStringExtra("fid");
		cid = intent.getStringExtra("cid");
		uid = intent.getStringExtra("uid");
		// The maker pages name the author "username", the daily blog "name".
		userName = intent.getStringExtra("username");
		if (userName == null) {
			userName = intent.getStringExtra("name");
		}
		remarkFlag = intent.getBooleanExtra("remark_flag", false);
		onlyCmcc = intent.getBooleanExtra("onlyCmcc", false);
		path = intent.getStringExtra("path");
		cameraPath = intent.getStringExtra("camerapath");
		toCamera = intent.getBooleanExtra("toCamera", false);
		groupId = intent.getStringExtra("groupId");
		topic = intent.getStringExtra("topic");
		draftContent = intent.getStringExtra("draftContent");
		draftPic = intent.getStringExtra("draftPic");
		draftLoc = intent.getStringExtra("draftLoc");
		isCmcc = intent.getBooleanExtra("iscmcc", false);
		isPublicSend = intent.getBooleanExtra("isPublicSend", false);
		lid = intent.getStringExtra("lid");
		title = intent.getStringExtra("title");
		url = intent.getStringExtra("url");
		personName = intent.getStringExtra("person_name");
		nameSelect = intent.getStringExtra("nameselect");
		replaceString = intent.getStringExtra("replacestring");
		weiboId = intent.getStringExtra("weiboId");
	}
}
