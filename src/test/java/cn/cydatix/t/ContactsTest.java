/*
 * Tests matching the phone's contacts against server accounts. AddressBook is a content provider
 * that the main test registers under the contacts authority: queries on /contacts list three fixed
 * people, and every other query returns the number of the contact whose id the selection names.
 * The main test walks from Settings through the guide to the contacts list, follows one contact on
 * his profile and invites another by SMS. It then checks that a second visit reuses the stored
 * match. The other test covers the guide for a logged-out user.
 */
package cn.cydatix.t;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import cn.cydatix.t.cache.cacheobj.ContactsList;
import cn.cydatix.t.domain.Friend;
import cn.cydatix.t.ui.ContactGuideActivity;
import cn.cydatix.t.ui.ContactsActivity;
import cn.cydatix.t.ui.HimUserInformationActivity;
import cn.cydatix.t.ui.InviteContactsActivity;
import cn.cydatix.t.ui.NewLoginActivity;
import cn.cydatix.t.ui.SettingActivity;

/** JOBS.md D13: friends found among the phone's contacts, the others invited by SMS. */
public class ContactsTest extends ServerTest {

	/** The phone's address book (Robolectric has none of its own): id, name, number. */
	public static class AddressBook extends ContentProvider {
		/**
		 * The numbers come in three shapes (spaced, with +86, plain), and the first two still
		 * match accounts 10001 and 10003 while the third matches none.
		 */
		static final String[][] PEOPLE = { { "1", "Alice", "138 0000 0001" }, { "2", "Zhang Wei", "+8613800000003" },
				{ "3", "Mum", "13900000009" } };

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			// Every contact is reported with HAS_PHONE_NUMBER 1, so each one gets a phone-number
			// query.
			if (uri.getPath().startsWith("/contacts")) {
				MatrixCursor people = new MatrixCursor(new String[] { ContactsContract.Contacts._ID,
						ContactsContract.Contacts.DISPLAY_NAME, ContactsContract.Contacts.HAS_PHONE_NUMBER });
				for (String[] p : PEOPLE) {
					people.addRow(new Object[] { p[0], p[1], "1" });
				}
				return people;
			}
			MatrixCursor phones = new MatrixCursor(new String[] { ContactsContract.CommonDataKinds.Phone.NUMBER });
			for (String[] p : PEOPLE) {
				// Matches only the exact form "contact_id = <id>" with those spaces; any other
				// selection gives an empty cursor.
				if (selection.equals(ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = " + p[0])) {
					phones.addRow(new Object[] { p[2] });
				}
			}
			return phones;
		}

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	private static List<String> names(ListView rows) {
		List<String> names = new ArrayList<>();
		for (int i = 0; i < rows.getAdapter().getCount(); i++) {
			Friend f = (Friend) rows.getAdapter().getItem(i);
			// Rows print as name/user_id; a contact with no account prints user_id as null.
			names.add(f.phoneName + "/" + f.user_id);
		}
		return names;
	}

	/**
	 * Serves the second visit, when the Settings click goes straight to ContactsActivity with no
	 * guide in between.
	 */
	private static ContactsActivity contacts(SettingActivity settings) throws InterruptedException {
		settings.findViewById(R.id.setting_contacts_ll).performClick();
		ContactsActivity screen = Robolectric.buildActivity(ContactsActivity.class, shadowOf(settings).getNextStartedActivity()).setup().get();
		await(() -> Views.filledList(screen) != null);
		return screen;
	}

	@Test
	public void contactsWithAnAccountAreShownAndTheOthersInvited() throws Exception {
		// The provider is registered before any screen queries the contacts.
		Robolectric.setupContentProvider(AddressBook.class, ContactsContract.AUTHORITY);
		signIn("cmcc", "13800000002", "bob123");
		SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
		settings.findViewById(R.id.setting_contacts_ll).performClick();
		ContactGuideActivity guide = Robolectric.buildActivity(ContactGuideActivity.class, shadowOf(settings).getNextStartedActivity())
				.setup().get();
		guide.findViewById(R.id.contacts_guide_btn).performClick();
		ContactsActivity screen = Robolectric.buildActivity(ContactsActivity.class, shadowOf(guide).getNextStartedActivity()).setup().get();
		await(() -> Views.filledList(screen) != null);
		ListView rows = Views.filledList(screen);
		assertEquals(List.of("Alice/10001", "Zhang Wei/10003", "Mum/null"), names(rows));

		Views.tapRow(rows, 1);
		Intent zhang = shadowOf(screen).getNextStartedActivityForResult().intent;
		assertEquals(HimUserInformationActivity.class.getName(), zhang.getComponent().getClassName());
		assertEquals("10003", zhang.getStringExtra("userId"));
		// Following him on his profile marks his row on the way back.
		HimUserInformationActivity profile = Robolectric.buildActivity(HimUserInformationActivity.class, zhang).setup().get();
		await(() -> "未关注".equals(ProfileTest.text(profile, R.id.citedLabel)));
		profile.findViewById(R.id.cite_him_item).performClick();
		await(() -> "已关注".equals(ProfileTest.text(profile, R.id.citedLabel)));
		profile.onBackClick();
		// The profile's result is delivered by hand; this is what sets following to "1" on row 1.
		shadowOf(screen).receiveResult(zhang, shadowOf(profile).getResultCode(), shadowOf(profile).getResultIntent());
		assertEquals("1", ((Friend) rows.getAdapter().getItem(1)).following);
		Views.tapRow(rows, 2);
		InviteContactsActivity invite = Robolectric.buildActivity(InviteContactsActivity.class, shadowOf(screen).getNextStartedActivity())
				.setup().get();
		assertEquals("13900000009", ProfileTest.text(invite, R.id.invite_contacts_mobile));
		invite.findViewById(R.id.invite_contacts_btn).performClick();
		Intent sms = shadowOf(invite).getNextStartedActivity();
		assertEquals(Intent.ACTION_SENDTO, sms.getAction());
		// The SMS is addressed to the number exactly as the address book holds it.
		assertEquals("smsto:13900000009", sms.getData().toString());
		assertTrue(sms.getStringExtra("sms_body").length() > 0);

		// Within a day Settings opens the list kept from this match, without reading the phone again.
		await(() -> ContactsList.getAllFriendSearch("10002") != null && ContactsList.getAllFriendSearch("10002").size() == 3);
		ShadowToast.reset();
		ContactsActivity again = contacts(settings);
		assertEquals(names(rows), names(Views.filledList(again)));
		// After the reset, a null latest toast shows that the second visit raised no toast.
		assertNull(ShadowToast.getTextOfLatestToast());
		Views.tapRow(Views.filledList(again), 2);
		assertEquals(InviteContactsActivity.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void theGuideAsksALoggedOutUserToLogIn() throws Exception {
		// Built with no sign-in, so the guide has no user.
		ContactGuideActivity guide = Robolectric.buildActivity(ContactGuideActivity.class).setup().get();
		guide.findViewById(R.id.contacts_guide_btn).performClick();
		Intent login = shadowOf(guide).getNextStartedActivity();
		assertEquals(NewLoginActivity.class.getName(), login.getComponent().getClassName());
		assertTrue(login.getBooleanExtra("FromContactGuideActivity", false));
		assertTrue(guide.isFinishing());
	}
}
