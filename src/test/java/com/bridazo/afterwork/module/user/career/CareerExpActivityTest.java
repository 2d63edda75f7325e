/*
 * Drives the career-experience screens under Robolectric against the local backend, and holds the
 * screen helpers that other screen tests import statically. Each test walks the screens as a user
 * would. A click starts an activity, `next` builds that started screen from its recorded intent,
 * and `back` feeds the finished screen's result to the screen that started it. So `next` must
 * follow the click that starts a screen, and `back` must follow the step that finishes it. Backend
 * data and UserPreferences carry state between screens. Outcomes are checked on screen and also by
 * reading cards, user info or lists straight from the API.
 */
package com.bridazo.afterwork.module.user.career;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.bridazo.afterwork.R;
import com.bridazo.afterwork.TestSession;
import com.bridazo.afterwork.app.UserPreferences;
import com.bridazo.afterwork.network.AfterWorkApi;
import com.bridazo.afterwork.network.NetApi;
import com.bridazo.afterwork.network.model.cards.CardInfo;
import com.bridazo.afterwork.network.model.cards.bean.CompanyInfos;
import com.bridazo.afterwork.network.model.cards.bean.PositionInfos;
import com.eventhub.backend.BackendServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.concurrent.TimeUnit;

import static com.bridazo.afterwork.module.feed.FeedTimelineFragmentTest.drag;
import static com.bridazo.afterwork.module.message.contacts.ContactsActivityTest.loaded;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CareerExpActivityTest {

    @Before
    public void setUp() throws Exception {
        // The backend must be running before any screen or API call, and clearing the preferences
        // keeps a stored session from an earlier test from carrying over.
        BackendServer.start();
        UserPreferences.clear();
    }

    /** Signs in, on the login screen, a new user of its own whose password is abc123. */
    public static void signUp() throws Exception {
        BackendServer server = BackendServer.start();
        // The nanoTime remainder is below 10^8, so %08d always gives eight digits. For example,
        // 123456789012 % 100000000 = 56789012 gives the eleven-digit number 13756789012, which
        // differs from run to run.
        String phone = "137" + String.format("%08d", System.nanoTime() % 100000000);
        AfterWorkApi.sendSmsVerifyCode(phone);
        // Signing in by SMS code is expected to succeed for a number the backend has not seen
        // before.
        assertTrue(AfterWorkApi.login(true, phone, server.smsCode(phone)).isOK());
        // Each code serves one request, so a fresh code is fetched for the password reset.
        AfterWorkApi.sendSmsVerifyCode(phone);
        assertTrue(AfterWorkApi.resetPassword(phone, "abc123", server.smsCode(phone)).isOK());
        // The known password lets this session, and later ones in other tests, sign in by
        // password.
        TestSession.login(phone, "abc123");
    }

    /** Taps a view of a screen as the user does. */
    public static void click(Activity activity, int id) {
        TestSession.tap(activity.findViewById(id));
    }

    /** The screen that a screen started, built from the intent it was started with. */
    public static <T extends Activity> T next(Activity from, Class<T> type) {
        // getNextStartedActivity removes the intent it returns, so each started screen can be
        // followed only once. Checking the class name first makes a wrong screen fail here rather
        // than at a cast.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        // setup() runs the whole create-to-resume cycle, so the screen reads its intent extras as
        // it would on a device.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Hands a finished screen's result back to the screen that started it. */
    public static void back(Activity to, Activity from) {
        // The result is only meaningful once the screen has called finish. receiveResult then
        // delivers the code and data to the starter's onActivityResult, matched by the intent that
        // started it.
        assertTrue(from.isFinishing());
        shadowOf(to).receiveResult(from.getIntent(), shadowOf(from).getResultCode(), shadowOf(from).getResultIntent());
    }

    public static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Taps the shown item that holds the text, as a finger does. */
    public static void tap(View root, String text) {
        // The text must be on screen, or find returns null.
        View view = find(root, text);
        // Rows usually carry their listener on a container rather than on the text itself, so the
        // climb clicks the nearest ancestor that listens.
        while (!view.hasOnClickListeners()) {
            view = (View) view.getParent();
        }
        view.performClick();
    }

    /**
     * A depth-first search in child order that returns the first TextView whose whole text equals
     * the given text, or null when none does.
     */
    private static View find(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    public static AlertDialog dialog() {
        // Dialogs shown through posted work only exist once the main looper has run. Without this,
        // the latest dialog could still be the previous one.
        ShadowLooper.idleMainLooper();
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    static List<CardInfo> cards(long userId) {
        // Asks for the first page of up to 100 cards. The tests read a null cardInfos as meaning
        // no cards at all.
        return AfterWorkApi.getCardList(userId, 1, 100).data.cardInfos;
    }

    @Test
    public void aCardIsAddedWithACompanyANewPositionAndItsDates() throws Exception {
        signUp();
        CareerExpActivity list = Robolectric.buildActivity(CareerExpActivity.class).setup().get();
        // no card yet: the list drops its header and shows the empty view
        TestSession.waitFor(() -> list.adapter.getHeaderLayoutCount() == 0);
        assertTrue(list.adapter.getData().isEmpty());
        click(list, R.id.btn_add);
        CareerExpAddActivity add = next(list, CareerExpAddActivity.class);

        click(add, R.id.btn_edit_company);
        CompanySelectActivity companies = next(add, CompanySelectActivity.class);
        // Companies load asynchronously, so the scan waits until more than two rows are present.
        TestSession.waitFor(() -> companies.list.getCount() > 2);
        for (int i = 0; i < companies.list.getCount(); i++) {
            // Rows without an item are skipped. The loop does not stop at a match, so every row
            // with that name is clicked.
            Object item = companies.list.getItemAtPosition(i);
            if (item != null && ((CompanyInfos) item).name.equals("云帆咨询")) {
                companies.list.performItemClick(null, i, i);
            }
        }
        click(companies, R.id.btn_save);
        back(add, companies);
        assertEquals("云帆咨询", text(add, R.id.company_info));

        // a position that no search finds is created under the name searched for
        click(add, R.id.btn_edit_position);
        PositionSelectActivity positions = next(add, PositionSelectActivity.class);
        String name = "策展人" + System.nanoTime();
        positions.searchEdit.setText(name);
        // After this clear, only a screen opened by the search can show up as the next started
        // activity.
        shadowOf(positions).clearNextStartedActivities();
        // Calling onKeyUp with Enter directly submits the search as the keyboard would.
        positions.onKeyUp(KeyEvent.KEYCODE_ENTER, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
        TestSession.waitFor(() -> shadowOf(positions).peekNextStartedActivity() != null);
        NewCompanyOrPositionActivity create = next(positions, NewCompanyOrPositionActivity.class);
        assertEquals(name, text(create, R.id.btn_edit_name));
        click(create, R.id.btn_save);
        // No back call is made here. Both the creator and the picker close, and the add screen
        // already shows the new name.
        TestSession.waitFor(create::isFinishing);
        assertTrue(positions.isFinishing());
        assertEquals(name, text(add, R.id.position_info));

        click(add, R.id.btn_edit_duration);
        DateSelectActivity dates = next(add, DateSelectActivity.class);
        click(dates, R.id.btn_edit_start_time);
        DatePickerDialog start = (DatePickerDialog) dialog();
        // Months are zero-based, so (2020, 0, 15) is 15 January 2020, which the add screen shows
        // as 2020-01-15.
        start.updateDate(2020, 0, 15);
        start.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        click(dates, R.id.btn_edit_end_time);
        ((DatePickerDialog) dialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // Lets the effects of the negative button, posted to the main looper, reach the end-date
        // text before it is read.
        ShadowLooper.idleMainLooper();
        assertEquals("至今", text(dates, R.id.text_end_time));
        // dismissed without a choice, the end picker leaves the period open
        click(dates, R.id.btn_edit_end_time);
        dialog().cancel();
        click(dates, R.id.btn_save);
        back(add, dates);
        assertEquals("2020-01-15", text(add, R.id.start_time_info));

        ((EditText) add.findViewById(R.id.exp_desc)).setText("策划展览");
        click(add, R.id.btn_save);
        // The list reloads after the add screen saves, so the test waits until it holds exactly
        // the one new card.
        TestSession.waitFor(() -> list.adapter.getData().size() == 1);
        assertTrue(add.isFinishing());
        CardInfo card = cards(UserPreferences.getUserId()).get(0);
        // An open-ended period stores an empty toDate, which is why two spaces separate the start
        // date from the description.
        assertEquals("云帆咨询 " + name + " 2020-01-15  策划展览",
                card.companyName + " " + card.positionName + " " + card.fromDate + " " + card.toDate + " " + card.reason);
    }

    @Test
    public void savingSaysWhatIsMissingAndSendsNothingAndDatesOutOfOrderAreRefused() throws Exception {
        signUp();
        CareerExpAddActivity add = Robolectric.buildActivity(CareerExpAddActivity.class).setup().get();
        // With nothing chosen, the company check comes first and stops the save.
        click(add, R.id.btn_save);
        assertEquals("请选择公司！", ShadowToast.getTextOfLatestToast());
        CompanyInfos company = new CompanyInfos();
        company.company_id = 1;
        company.name = "星河科技";
        click(add, R.id.btn_edit_company);
        // The company is returned under data_return the way the picker returns it, without the
        // picker being built.
        shadowOf(add).receiveResult(shadowOf(add).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().putExtra("data_return", company));
        click(add, R.id.btn_save);
        assertEquals("请选择职位", ShadowToast.getTextOfLatestToast());
        // A save refused on screen must leave the backend with no card.
        assertNull(cards(UserPreferences.getUserId()));

        // A start time 86400000 ms (one day) ahead of now, with no end time, is refused with the
        // date_todays message.
        DateSelectActivity dates = Robolectric.buildActivity(DateSelectActivity.class, new Intent()
                .putExtra("time_s", System.currentTimeMillis() + 86400000L).putExtra("time_e", 0L)).setup().get();
        click(dates, R.id.btn_save);
        assertEquals(dates.getString(R.string.date_todays), shadowOf(dialog()).getMessage().toString());
        // A start time later than the end time is refused with the date_hint message, and the
        // screen stays open.
        dates = Robolectric.buildActivity(DateSelectActivity.class, new Intent()
                .putExtra("time_s", 1500000000000L).putExtra("time_e", 1400000000000L)).setup().get();
        click(dates, R.id.btn_save);
        assertEquals(dates.getString(R.string.date_hint), shadowOf(dialog()).getMessage().toString());
        assertFalse(dates.isFinishing());
    }

    @Test
    public void fromItsDetailACardIsEditedSetDefaultAndDeleted() throws Exception {
        signUp();
        long me = UserPreferences.getUserId();
        // The ids name a company and a position the backend already holds. The detail check below
        // pins their names.
        assertTrue(AfterWorkApi.createCard(2, 3, "2018-05-01", "2019-01-31", "顾问").isOK());
        CareerExpActivity list = Robolectric.buildActivity(CareerExpActivity.class).setup().get();
        TestSession.waitFor(() -> list.adapter.getData().size() == 1);
        // The list header leads to the authentication-privileges screen.
        list.headerView.performClick();
        assertEquals("认证权益", text(next(list, CareerAuthPrivActivity.class), R.id.btn_title));
        // The list shows a period as yyyy.MM - yyyy.MM, so the row is reached through that text.
        tap(list.recyclerView, "2018.05 - 2019.01");
        CareerExpDetailActivity detail = next(list, CareerExpDetailActivity.class);
        assertEquals("云帆咨询 软件工程师 2018.05 - 2019.01 顾问", text(detail, R.id.company_info) + " "
                + text(detail, R.id.position_info) + " " + text(detail, R.id.time_info) + " " + text(detail, R.id.exp_desc));

        click(detail, R.id.btn_edit);
        CareerExpEditActivity edit = next(detail, CareerExpEditActivity.class);
        ((EditText) edit.findViewById(R.id.exp_desc)).setText("高级顾问");
        click(edit, R.id.btn_save);
        // Saving the edit closes the detail and reloads the list. The wait covers both, plus the
        // new description.
        TestSession.waitFor(() -> detail.isFinishing() && list.adapter.getData().size() == 1
                && "高级顾问".equals(((CardInfo) list.adapter.getItem(0)).reason));
        // Editing only the description sends the stored dates back unchanged.
        assertEquals("2018-05-01 2019-01-31", cards(me).get(0).fromDate + " " + cards(me).get(0).toDate);

        tap(list.recyclerView, "2018.05 - 2019.01");
        CareerExpDetailActivity again = next(list, CareerExpDetailActivity.class);
        click(again, R.id.iv_110);
        ((ListView) shadowOf(dialog()).getView()).performItemClick(null, 1, 1);
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestSession.waitFor(() -> "云帆咨询".equals(AfterWorkApi.getUserInfo(me).data.lastCompanyName));
        assertEquals("软件工程师", AfterWorkApi.getUserInfo(me).data.lastPositionName);

        click(again, R.id.btn_delete);
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestSession.waitFor(() -> list.adapter.getData().isEmpty());
        // Once deleted, the user's card list comes back null.
        assertNull(cards(me));
    }

    @Test
    public void aColleagueVerifiesTheCardOfAnotherOnce() {
        // 13800000001 is a seeded account. The cards(2) read below shows that its user id is 2.
        TestSession.login("13800000001", "abc123");
        assertTrue(AfterWorkApi.createCard(1, 2, "2015-01-01", "2016-01-01", "").isOK());
        CardInfo card = cards(2).get(0);
        TestSession.login("13800000002", "abc123");
        // The card is fetched by id, so it comes with its user.
        Intent intent = new Intent().putExtra("data", NetApi.getCardsInfo(String.valueOf(card.cardId)).data);
        CareerExpDetailActivity detail = Robolectric.buildActivity(CareerExpDetailActivity.class, intent).setup().get();
        assertEquals("张伟", text(detail, R.id.btn_title));
        // A colleague viewing the card gets no edit controls.
        assertEquals(View.GONE, detail.findViewById(R.id.edit_op).getVisibility());
        click(detail, R.id.let_colleagues_verify);
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // A successful verification hides the menu button. The backend then records one
        // verification on the card.
        TestSession.waitFor(() -> detail.findViewById(R.id.iv_110).getVisibility() == View.INVISIBLE);
        CardInfo verified = NetApi.getCardsInfo(String.valueOf(card.cardId)).data;
        assertEquals(1, verified.isVerified);
        assertEquals(1, verified.verifyCount);

        // a second verification by the same colleague is refused with the server's reason
        CareerExpDetailActivity stale = Robolectric.buildActivity(CareerExpDetailActivity.class, intent).setup().get();
        click(stale, R.id.let_colleagues_verify);
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestSession.waitFor(() -> "你已验证过这段经历".equals(ShadowToast.getTextOfLatestToast()));
        // Signs back in as the card's owner.
        TestSession.login("13800000001", "abc123");
        // a card that comes without its user is told by its owner's id: its owner may edit it
        card.user = null;
        CareerExpDetailActivity bare = Robolectric.buildActivity(CareerExpDetailActivity.class, new Intent().putExtra("data", card)).setup().get();
        assertEquals(View.VISIBLE, bare.findViewById(R.id.edit_op).getVisibility());
        click(bare, R.id.iv_110);
        // The owner's menu offers two choices.
        assertEquals(2, ((ListView) shadowOf(dialog()).getView()).getCount());
        // Removes the card this test created.
        assertTrue(AfterWorkApi.deleteCard(card.cardId).isOK());
    }

    /** Searches a choice screen for the key and scrolls to its end while the next page fails, then again: the last row. */
    private static Object searchToTheEnd(Activity screen, EditText search, ListView list, SwipeRefreshLayout refresh, String key, String path) throws Exception {
        // The first load must end before the row at position 1 is captured. A search result is
        // recognised by that row changing.
        loaded(refresh);
        Object first = list.getItemAtPosition(1);
        search.setText(key);
        screen.onKeyUp(KeyEvent.KEYCODE_ENTER, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
        // Eleven entries match, with suffixes 0 to 10. The first page leaves the list at 11 rows,
        // and the next page adds one more, making 12, with the last match at position 11.
        TestSession.waitFor(() -> list.getItemAtPosition(1) != first && list.getCount() == 11);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS); // the search's spinner stops
        // The next request to the list path fails. Of the two drags, the first meets that failure
        // and the second must load the page that failed.
        BackendServer.start().failNext(path);
        for (int i = 0; i < 2; i++) {
            drag(list, true);
            loaded(refresh);
        }
        assertEquals(12, list.getCount());
        return list.getItemAtPosition(11);
    }

    @Test
    public void aKeywordSearchLoadsItsOwnNextPageAgainAfterAFailure() throws Exception {
        signUp();
        // The nanoTime part makes the key unique to this run, so only this test's entries match.
        // The loop creates eleven, numbered 0 to 10.
        String key = "检索" + System.nanoTime() + "-";
        for (int i = 0; i <= 10; i++) {
            assertTrue(AfterWorkApi.createCompany(key + i).isOK());
            assertTrue(AfterWorkApi.createPosition(key + i).isOK());
        }
        CompanySelectActivity companies = Robolectric.buildActivity(CompanySelectActivity.class).setup().get();
        assertEquals(key + 10, ((CompanyInfos) searchToTheEnd(companies, companies.searchEdit, companies.list,
                companies.mRefresh, key, "/api/companies/get_list")).name);
        PositionSelectActivity positions = Robolectric.buildActivity(PositionSelectActivity.class).setup().get();
        assertEquals(key + 10, ((PositionInfos) searchToTheEnd(positions, positions.searchEdit, positions.list,
                positions.mRefresh, key, "/api/positions/get_list")).name);
    }
}
