/*
 * Shows the locally stored queue of unsent posts, comments and forwards, and lets the user resend
 * or delete each entry. onCreate loads the entries from queque into publicObjList through setData
 * and binds a QueueAdapter, or shows the empty-state text when nothing is queued. Tapping a row
 * stores its position in clickPostion and opens dialog 1, whose two choices call sendWeibo or
 * deleteQue. Both of those end in refreshData, which reloads the list from queque in place and
 * tells the adapter to redraw.
 */
package cn.cydatix.t.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import cn.cydatix.t.R;
import cn.cydatix.t.cache.cacheobj.queque;
import cn.cydatix.t.components.BasicActivity;
import cn.cydatix.t.components.QueueAdapter;
import cn.cydatix.t.domain.PublicObj;
import cn.cydatix.t.msg.CommentCreateUser;
import cn.cydatix.t.msg.CommentToCommentUser;
import cn.cydatix.t.msg.PublishTextPicUser;
import cn.cydatix.t.msg.PublishTextUser;
import cn.cydatix.t.msg.StatusForwardUser;
import cn.cydatix.t.service.SimpleHttpEngine;
import cn.cydatix.t.service.TypeDefine;
import cn.cydatix.t.tool.NotifyUtile;
import cn.cydatix.t.tool.PullDownViewGroup;
import cn.cydatix.t.tool.Tools;

import java.util.ArrayList;
import java.util.List;

/* 微博发送队列 */

public class PublishQueueActivity extends BasicActivity implements AdapterView.OnItemClickListener,
		AdapterView.OnItemLongClickListener {
	/**
	 * The same list instance is handed to QueueAdapter, so refreshes clear and refill it rather
	 * than replacing it, and the adapter sees the new rows.
	 */
	public List<PublicObj> publicObjList = new ArrayList<PublicObj>();
	private TextView publishqueue;
	/**
	 * Holds the tapped row because the dialog's click listener runs later and has no other way to
	 * learn which entry was chosen.
	 */
	public int clickPostion;
	private SimpleHttpEngine sengine = SimpleHttpEngine.instance();
	public NotifyUtile notifyUtile;

	public QueueAdapter queueAdapter;
	public PullDownViewGroup pulldownViewGroup;

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {

		// showDialog(1) builds the dialog once through onCreateDialog and then reuses it, but the
		// listener reads clickPostion at click time, so it always acts on the most recently tapped
		// row.
		this.clickPostion = arg2;
		showDialog(1);

	}

	@Override
	public boolean onItemLongClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {

		return false;

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.publishqueue);
		setTitle("发送队列");
		setBack();
		needLogin();

		// 消除通知
		Tools.clearNotify(1111, this);
		Tools.clearNotify(2222, this);

		publishqueue = (TextView) findViewById(R.id.publishqueue_empty);

		notifyUtile = new NotifyUtile(this);

		pulldownViewGroup = (PullDownViewGroup) findViewById(R.id.listv_data);
		pulldownViewGroup.setContext(PublishQueueActivity.this);
		pulldownViewGroup.myListView.setOnItemClickListener(this);

		pulldownViewGroup.setRefreshListener(new PullDownViewGroup.MyPullDownListener() {
			@Override
			public void onPullRefresh() {
				refreshData();
				// The reload in refreshData finishes before returning, so the pull-down indicator
				// can be stopped at once.
				pulldownViewGroup.stopRefresh();
			}
		});

		setData();

		// With an empty queue no adapter is created; only the empty-state text is shown.
		if (publicObjList.isEmpty() || publicObjList.size() == 0) {
			pulldownViewGroup.setVisibility(View.GONE);
			publishqueue.setVisibility(View.VISIBLE);
		}
		else {
			pulldownViewGroup.setVisibility(View.VISIBLE);
			publishqueue.setVisibility(View.GONE);
			queueAdapter = new QueueAdapter(PublishQueueActivity.this, publicObjList);
			pulldownViewGroup.myListView.setAdapter(queueAdapter);
		}

	}

	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog res = null;
		if (id == 1) {
			// The index of each label matches the which value checked below: 0 resends and 1
			// deletes.
			String[] deletedits = { "重发", "删除" };
			res = new AlertDialog.Builder(this).setItems(deletedits, new DialogInterface.OnClickListener() {

				public void onClick(DialogInterface dialog, int which) {

					if (which == 0) {
						sendWeibo(clickPostion);
					}
					else if (which == 1) {
						deleteQue(clickPostion);
					}
				}
			}).create();
		}
		else {
			res = super.onCreateDialog(id);
		}
		return res;
	}

	public void deleteQue(int position) {
		// 删除
		queque.deleteQue(publicObjList.get(position).createtime);
		// 刷新
		refreshData();
	}

	public void setData() {
		try {
			// If getAllQueues returns null, pubs.size() throws and the catch below leaves
			// publicObjList unchanged, which is empty after a refresh.
			List<PublicObj> pubs = queque.getAllQueues();
			// When exactly ten entries come back, clearQue is called with the tenth entry's
			// createtime, but all ten loaded entries are still added to the displayed list this
			// time.
			if (pubs.size() == 10) {
				queque.clearQue(pubs.get(9).createtime);
			}
			publicObjList.addAll(pubs);
		} catch (NullPointerException e) {
		}
	}

	public void refreshData() {
		publicObjList.clear();
		setData();
		queueAdapter.notifyDataSetChanged();
	}

	public void sendWeibo(int mClickPos) {
		// 重新发送
		PublicObj pub = publicObjList.get(mClickPos);

		// classname selects the request type and message id. The stored model string is parsed as
		// the module number, so a non-numeric model such as "abc" throws NumberFormatException, is
		// caught, and returns early, leaving the entry queued.
		if (pub.classname.equals("PublishTextUser")) {
			PublishTextUser.Request request = new PublishTextUser.Request(pub.sid, pub.content, null, null);
			try {
				SimpleHttpEngine.instance().sendRequest(Integer.parseInt(pub.model), false, TypeDefine.MSG_PUBLISH_TEXT, request, notifyUtile);
			} catch (Exception e) {
				e.printStackTrace();
				return;
			}
		}
		else if (pub.classname.equals("PublishTextPicUser")) {
			PublishTextPicUser.Request request = null;
			// A non-empty feedReplyid sends the request with a null picture. Otherwise the stored
			// pic path is passed along with the same feedReplyid.
			if (pub.feedReplyid != null && !pub.feedReplyid.equals("")) {
				request = new PublishTextPicUser.Request(pub.sid, pub.sid, pub.content, null, null, null, pub.feedReplyid);
			}
			else {
				request = new PublishTextPicUser.Request(pub.sid, pub.sid, pub.content, null, null, pub.pic, pub.feedReplyid);
			}
			try {
				sengine.sendRequest(Integer.parseInt(pub.model), false, TypeDefine.MSG_PUBLISH_TEXT_PIC, request, notifyUtile);
			} catch (Exception e) {
				e.printStackTrace();
				return;
			}
		}
		else if (pub.classname.equals("CommentCreateUser")) {
			CommentCreateUser.Request request = new CommentCreateUser.Request(pub.sid, pub.content, pub.commendori, pub.id);
			try {
				sengine.sendRequest(Integer.parseInt(pub.model), false, TypeDefine.MSG_COMMENT_CREATE, request, notifyUtile);
			} catch (Exception e) {
				e.printStackTrace();
				return;
			}
		}
		else if (pub.classname.equals("StatusForwardUser")) {
			//重新发送转发微博StatusForwardUser
			StatusForwardUser.Request request = new StatusForwardUser.Request(pub.sid, pub.commend, null, pub.id, pub.content);
			try {
				sengine.sendRequest(Integer.parseInt(pub.model), false, TypeDefine.MSG_STATUS_FORWARD, request, notifyUtile);
			} catch (Exception e) {
				e.printStackTrace();
				return;
			}
			
		}
		else if (pub.classname.equals("CommentToCommentUser")) {
			//回复接口(发表)
			CommentToCommentUser.Request request = new CommentToCommentUser.Request(pub.sid, pub.content, pub.commendori, pub.id,pub.feedReplyid);
			try {
				sengine.sendRequest(Integer.parseInt(pub.model), false, TypeDefine.MSG_COMMENT_TO_COMMENT, request, notifyUtile);
			} catch (Exception e) {
				e.printStackTrace();
				return;
			}
		}

		// The entry is removed whichever branch ran, even if classname matched none; a send that
		// threw returns before this and keeps the entry.
		queque.deleteQue(pub.createtime);
		// 刷新
		refreshData();

	}

}
