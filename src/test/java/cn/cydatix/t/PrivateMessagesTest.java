/*
 * Tests private messages against the test server, checking what each screen shows and, through
 * Peer calls, what the server stored. conversation() opens an existing conversation and waits for
 * its list. send() clears earlier toasts, types into the box, presses send and returns the toast
 * from that send, so each check reads only its own toast. conversationWithNoRows() builds the same
 * screen without waiting, for users whose list is not checked.
 */
package cn.cydatix.t;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import cn.cydatix.t.ui.AtSearchActivity;
import cn.cydatix.t.ui.PrivateMessage;
import cn.cydatix.t.ui.PrivateMsgDetailActivity;

/** JOBS.md D3: conversations, one conversation, writing to a picked follower, the send checks, deleting. */
public class PrivateMessagesTest extends ServerTest {

	private static PrivateMsgDetailActivity conversation(String uid) throws InterruptedException {
		// "isnew" "0" opens an existing conversation with the given uid. The component is set by
		// class name because no Context is used to build this intent.
		Intent intent = new Intent().putExtra("isnew", "0").putExtra("privateMsgFeedUid", uid).putExtra("chat_name", "Bob");
		PrivateMsgDetailActivity chat = Robolectric.buildActivity(PrivateMsgDetailActivity.class,
				intent.setClassName("cn.cydatix.t", PrivateMsgDetailActivity.class.getName())).setup().get();
		await(() -> Views.filledList(chat) != null);
		return chat;
	}

	private static String send(PrivateMsgDetailActivity chat, String text) throws InterruptedException {
		ShadowToast.reset();
		EditText box = (EditText) chat.findViewById(R.id.msg_detail_edittext);
		// Puts focus on the box as though the user had typed into it.
		shadowOf(chat).setCurrentFocus(box);
		box.setText(text);
		chat.findViewById(R.id.msg_send).performClick();
		// The toast count was reset above, so any toast now comes from this send.
		await(() -> ShadowToast.shownToastCount() > 0);
		return ShadowToast.getTextOfLatestToast();
	}

	@Test
	public void readAConversationAndWriteToAPickedFollower() throws Exception {
		signIn("cmcc", "13800000001", "alice123");
		PrivateMessage list = Robolectric.buildActivity(PrivateMessage.class).setup().get();
		await(() -> Views.filledList(list) != null);
		// Tapping the first conversation must open the one with user 10002.
		Views.tapRow(Views.filledList(list), 0);
		Intent open = shadowOf(list).getNextStartedActivity();
		assertEquals("10002", open.getStringExtra("privateMsgFeedUid"));
		PrivateMsgDetailActivity chat = conversation("10002");
		int before = Views.filledList(chat).getAdapter().getCount();
		assertEquals("发送成功", send(chat, "Friday works"));
		// The list reloads after sending, so wait for it to grow by exactly one row.
		await(() -> Views.filledList(chat).getAdapter().getCount() == before + 1);
		assertEquals(before + 1, Views.filledList(chat).getAdapter().getCount());

		// A new message: the title button's picker lists the people one follows, by pinyin.
		Intent write = new Intent(list, PrivateMsgDetailActivity.class).putExtra("isnew", "1");
		PrivateMsgDetailActivity fresh = Robolectric.buildActivity(PrivateMsgDetailActivity.class, write).setup().get();
		Intent pick = shadowOf(fresh).getNextStartedActivityForResult().intent;
		AtSearchActivity picker = Robolectric.buildActivity(AtSearchActivity.class, pick).setup().get();
		await(() -> Views.filledList(picker) != null);
		ListView people = Views.filledList(picker);
		// Stays -1 if user 10003 is not among the followers listed.
		int zhang = -1;
		for (int i = 0; i < people.getAdapter().getCount(); i++) {
			if ("10003".equals(((cn.cydatix.t.domain.Friend) people.getAdapter().getItem(i)).getUid())) {
				zhang = i;
			}
		}
		Views.tapRow(people, zhang);
		assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
		shadowOf(fresh).receiveResult(pick, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
		assertEquals("发送成功", send(fresh, "Hello Zhang"));
		// Checked as the recipient: the latest message in their conversation with 10001 is the one
		// just sent.
		assertEquals("Hello Zhang", new Peer(server, "13800000003", "zhang123")
				.call("op", "Message.conversation", "uid", "10001", "count", "1").getAsJsonArray("data").get(0)
				.getAsJsonObject().get("text").getAsString());
	}

	@Test
	public void theSendChecksAndDeletingAMessage() throws Exception {
		signIn("cmcc", "13800000001", "alice123");
		PrivateMsgDetailActivity chat = conversation("10002");
		// Blank text counts as empty, and 351 characters is one over the 350 limit. A user who is
		// not a fan, oneself, and a new message with no recipient each get their own toast.
		assertEquals("发送内容不能为空", send(chat, "   "));
		assertEquals("发送内容不能超过350字", send(chat, "x".repeat(351)));
		assertEquals("亲，只能给你的粉丝发私信哦", send(conversationWithNoRows("10090"), "Hi"));
		assertEquals("不能给自己发私信", send(conversationWithNoRows("10001"), "Hi"));
		PrivateMsgDetailActivity nobody = Robolectric.buildActivity(PrivateMsgDetailActivity.class,
				new Intent(chat, PrivateMsgDetailActivity.class).putExtra("isnew", "1")).setup().get();
		assertEquals("亲，还没选择联系人哦", send(nobody, "Hi"));

		ListView rows = Views.filledList(chat);
		int before = rows.getAdapter().getCount();
		ShadowToast.reset();
		// The long-click listener is called directly with a null view. Item 0 of the dialog it
		// opens deletes the first message.
		rows.getOnItemLongClickListener().onItemLongClick(rows, null, 0, 0);
		shadowOf((AlertDialog) ShadowAlertDialog.getLatestDialog()).clickOnItem(0);
		await(() -> rows.getAdapter().getCount() == before - 1);
		assertEquals("删除私信成功", ShadowToast.getTextOfLatestToast());
		assertEquals(before - 1, rows.getAdapter().getCount());
		// The server must hold one message fewer too, not just the screen.
		assertEquals(before - 1, new Peer(server, "13800000001", "alice123")
				.call("op", "Message.conversation", "uid", "10002", "count", "20").getAsJsonArray("data").size());
	}

	private static PrivateMsgDetailActivity conversationWithNoRows(String uid) {
		return Robolectric.buildActivity(PrivateMsgDetailActivity.class, new Intent().setClassName("cn.cydatix.t",
				PrivateMsgDetailActivity.class.getName()).putExtra("isnew", "0").putExtra("privateMsgFeedUid", uid)).setup().get();
	}
}
