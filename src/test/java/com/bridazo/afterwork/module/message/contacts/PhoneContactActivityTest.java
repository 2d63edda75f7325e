/*
 * Tests uploading the phone's address book and listing which contacts are app users. An in-memory
 * ContentProvider registered under the contacts authority answers the app's address-book queries.
 * save writes people and their numbers into it, and open builds the screen, waits for it to load
 * and empties the started-intent queue. Whether the upload is offered again depends on how the
 * previous upload went: a successful upload stops the offer, and a refused empty book does not.
 */
package com.bridazo.afterwork.module.message.contacts;

import android.app.AlertDialog;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.view.View;
import android.widget.TextView;

import com.bridazo.afterwork.R;
import com.bridazo.afterwork.TestSession;
import com.bridazo.afterwork.app.UserPreferences;
import com.bridazo.afterwork.network.AfterWorkApi;
import com.bridazo.afterwork.network.model.users.User;
import com.eventhub.backend.BackendServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import static com.bridazo.afterwork.module.feed.UserInfoActivityTest.signInAsNewUser;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PhoneContactActivityTest {

    /** The phone's address book: people and their numbers, answered as the contacts provider answers. */
    public static class PhoneBook extends ContentProvider {
        /**
         * Holds the SQLite database for this provider instance, created in onCreate; both tables
         * live in it.
         */
        private SQLiteDatabase db;

        @Override
        public boolean onCreate() {
            // SQLiteDatabase.create(null) makes an in-memory database, so each provider that setUp
            // registers starts empty.
            db = SQLiteDatabase.create(null);
            // The column names match the ContactsContract constants the code uses: DISPLAY_NAME is
            // display_name, Phone.CONTACT_ID is contact_id and Phone.NUMBER is data1.
            db.execSQL("create table contacts (_id integer primary key, display_name text)");
            db.execSQL("create table phones (contact_id integer, data1 text)");
            return true;
        }

        private static String table(Uri uri) {
            // Only Phone.CONTENT_URI maps to the phones table; every other URI,
            // Contacts.CONTENT_URI included, reads and writes contacts.
            return uri.equals(Phone.CONTENT_URI) ? "phones" : "contacts";
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // Selection, arguments and order pass straight through to SQLite with no grouping, so
            // a phone query returns raw phone rows with no join.
            return db.query(table(uri), projection, selection, args, null, null, order);
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // The new row id is appended to the request URI, which is how save learns the contact
            // id for its phone rows; a failed insert puts -1 there.
            return ContentUris.withAppendedId(uri, db.insert(table(uri), null, values));
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            // Deletes and updates change nothing and report zero rows.
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Before
    public void setUp() throws Exception {
        BackendServer.start();
        UserPreferences.clear();
        // Registering under ContactsContract.AUTHORITY sends the app's contact queries to
        // PhoneBook.
        Robolectric.setupContentProvider(PhoneBook.class, ContactsContract.AUTHORITY);
    }

    /** Saves a person in the phone's address book, with their numbers. */
    private static void save(String name, String... numbers) {
        ContentValues person = new ContentValues();
        person.put(ContactsContract.Contacts.DISPLAY_NAME, name);
        // The contact id is parsed from the URI that insert returns and stored as CONTACT_ID on
        // each phone row.
        long id = ContentUris.parseId(RuntimeEnvironment.getApplication().getContentResolver().insert(ContactsContract.Contacts.CONTENT_URI, person));
        // With no numbers, the person is saved without any phone rows.
        for (String number : numbers) {
            ContentValues phone = new ContentValues();
            phone.put(Phone.CONTACT_ID, id);
            phone.put(Phone.NUMBER, number);
            RuntimeEnvironment.getApplication().getContentResolver().insert(Phone.CONTENT_URI, phone);
        }
    }

    /** The screen as the contacts screen's add button opens it, once it offers the upload (or has loaded). */
    private static PhoneContactActivity open() {
        PhoneContactActivity screen = Robolectric.buildActivity(PhoneContactActivity.class, new Intent()).setup().get();
        ContactsActivityTest.loaded(screen.refreshLayout);
        // Empties the started-intent queue so that later reads see only the intents a test's own
        // taps start.
        while (shadowOf(screen).getNextStartedActivity() != null) {
            // the main screen that signing in opened
        }
        return screen;
    }

    @Test
    public void theUploadedPhoneBookShowsWhichContactsAreUsers() {
        TestSession.login("13800000001", "abc123");
        // The first number, with its +86 prefix and dashes, is expected to match the 13800000002
        // account, user 3. The second number matches no account, and the third person has no
        // number at all.
        save("李娜", "+86 138-0000-0002");
        save("王芳", "139 1234 5678");
        save("没有号码的人");
        open();
        AlertDialog offer = ShadowAlertDialog.getLatestAlertDialog();
        // Accepting the offer starts the upload, and the result dialog's text confirms that it
        // succeeded.
        offer.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestSession.waitFor(() -> {
            TextView result = (TextView) ShadowAlertDialog.getLatestDialog().findViewById(R.id.text_result);
            return result != null && "通讯录上传成功！".equals(result.getText().toString());
        });

        PhoneContactActivity screen = open();
        // The latest alert dialog is still the first offer, which shows that reopening after a
        // successful upload made no new offer.
        assertSame(offer, ShadowAlertDialog.getLatestAlertDialog());  // not offered again
        // Only the two people who have numbers are listed.
        assertEquals(2, screen.contactAdapter.getData().size());
        View list = screen.findViewById(R.id.list);
        View user = ContactsActivityTest.row(list, "李娜"), stranger = ContactsActivityTest.row(list, "王芳");
        // The matching user's row hides its request view and the stranger's row shows it; tapping
        // the stranger only shows a toast.
        assertEquals(View.GONE, user.findViewById(R.id.tv_request).getVisibility());
        assertEquals("通讯录", ((TextView) user.findViewById(R.id.tv_contact)).getText().toString());
        assertEquals(View.VISIBLE, stranger.findViewById(R.id.tv_request).getVisibility());
        stranger.performClick();
        assertEquals("该联系人还没有加入AfterWork", ShadowToast.getTextOfLatestToast());
        user.performClick();
        assertEquals(3, ((User) shadowOf(screen).getNextStartedActivity().getSerializableExtra("PARAM_USER")).userId);
    }

    @Test
    public void anEmptyPhoneBookIsNotSentAndTheUploadIsOfferedAgain() {
        // This account has no saved contacts, so the upload has nothing to send.
        TestSession.login("13800000002", "abc123");
        open();
        AlertDialog offer = ShadowAlertDialog.getLatestAlertDialog();
        offer.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestSession.waitFor(() -> "通讯录数据异常！".equals(ShadowToast.getTextOfLatestToast()));
        open();
        // A different latest dialog means the offer appeared again after the failed upload.
        assertNotSame(offer, ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void aFailedNextPageOfContactsIsAskedForAgain() throws Exception {
        signInAsNewUser();
        StringBuilder book = new StringBuilder("{\"contacts\":[");
        // Builds eleven contacts, i from 10 to 20, with numbers 13900000010 through 13900000020. A
        // comma goes before every entry except the first, so the JSON stays valid.
        for (int i = 10; i <= 20; i++) {
            book.append(i > 10 ? "," : "").append("{\"userPhone\":\"139000000").append(i).append("\",\"userAlias\":\"朋友").append(i).append("\"}");
        }
        // Uploading through the API skips the screen's offer, so the contact list already exists
        // on the server when the screen opens.
        AfterWorkApi.uploadContacts(book + "]}");
        PhoneContactActivity screen = open();
        ContactsActivityTest.nextPageAfterAFailure(screen.recyclerView, screen.refreshLayout, "/api/users/contact_list");
        assertEquals(11, screen.contactAdapter.getData().size());
    }
}
