/*
 * Tests the notice list. setUp signs in as one account and posts three card notices for user 3,
 * each with a text built from a per-run tag. It then signs in as the other account, opens the
 * notice screen and waits for rows. The tag lets assertions pick this run's notices out of
 * everything the backend stores. tapRow clicks a row the way the list would, which opens a notice
 * normally or toggles its selection in edit mode. stored reads the server's list directly to
 * confirm deletions.
 */
package com.bridazo.afterwork.module.user;

import android.widget.ListView;

import com.bridazo.afterwork.R;
import com.bridazo.afterwork.TestSession;
import com.bridazo.afterwork.app.UserPreferences;
import com.bridazo.afterwork.library.base.NoticeService;
import com.bridazo.afterwork.network.AfterWorkApi;
import com.bridazo.afterwork.network.model.message.Notice;
import com.eventhub.backend.BackendServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import static com.bridazo.afterwork.module.user.career.CareerExpActivityTest.click;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MyNoticeActivityTest {

    private String tag;
    private MyNoticeActivity notices;

    /** Three new notices for user 3 (card requests from user 2), then user 3's notice screen. */
    @Before
    public void setUp() throws Exception {
        BackendServer.start();
        UserPreferences.clear();
        TestSession.login("13800000001", "abc123");
        // nanoTime makes the tag differ between runs against the same backend, so texts like tag+0
        // are unique.
        tag = "n" + System.nanoTime();
        for (int i = 0; i < 3; i++) {
            AfterWorkApi.postCardNotice(1, "3", tag + i);
        }
        TestSession.login("13800000002", "abc123");
        notices = Robolectric.buildActivity(MyNoticeActivity.class).setup().get();
        TestSession.waitFor(() -> notices.adapter.getCount() > 0);
    }

    private void tapRow(int i) {
        ListView list = notices.listView;
        // performItemClick takes a list position, which counts header rows, while i is an adapter
        // index; the header count bridges the two.
        list.performItemClick(notices.adapter.getView(i, null, list), i + list.getHeaderViewsCount(), i);
    }

    private static List<String> stored() {
        List<String> texts = new ArrayList<>();
        // One page of up to 1000 notices is read, so the whole stored list comes back in one call.
        for (Notice notice : AfterWorkApi.getNoticeList(1, 1000).data.notices) {
            texts.add(notice.subContent);
        }
        return texts;
    }

    @Test
    public void noticesAreListedNewestFirstMarkedReadAndDeleted() {
        // tag+2 was posted last, so it is first when newest comes first.
        assertEquals(tag + 2, notices.adapter.getNotice(0).subContent);
        // The unread count is taken before the tap, so the tap must lower it by exactly one.
        int unread = AfterWorkApi.checkNotices().data.activeNoticeCount;
        tapRow(0);
        TestSession.waitFor(() -> notices.adapter.getNotice(0).readFlag == 1);
        assertEquals(unread - 1, AfterWorkApi.checkNotices().data.activeNoticeCount);
        // Opening a notice also starts NoticeService.
        assertEquals(NoticeService.class.getName(), shadowOf(notices).getNextStartedService().getComponent().getClassName());

        // The edit button switches to selection mode; the two taps then select rows 0 and 1
        // instead of opening them.
        click(notices, R.id.btn_edit);
        tapRow(0);
        tapRow(1);
        // While rows are selected, the button's label carries the selection count.
        assertEquals("删除(2)", notices.edit.getText().toString());
        // A second press deletes the selection. Once tag+2 and tag+1 are gone, tag+0 becomes the
        // first row, which is what the wait checks.
        click(notices, R.id.btn_edit);
        TestSession.waitFor(() -> (tag + 0).equals(notices.adapter.getNotice(0).subContent));
        assertEquals(notices.getString(R.string.edit), notices.edit.getText().toString());
        assertEquals(-1, stored().indexOf(tag + 1));
        assertEquals(-1, stored().indexOf(tag + 2));
    }

    @Test
    public void aNoticeAlreadyGoneIsNotDeletedAgainAndTheServerSaysWhy() {
        // The notice is deleted on the server first, so the screen's copy is stale when it asks to
        // delete it.
        AfterWorkApi.deleteNotice(String.valueOf(notices.adapter.getNotice(0).noticeId));
        click(notices, R.id.btn_edit);
        tapRow(0);
        click(notices, R.id.btn_edit);
        TestSession.waitFor(() -> "通知不存在".equals(ShadowToast.getTextOfLatestToast()));
        // The newest stored notice is still tag+1, so the failed request removed nothing else.
        assertEquals(tag + 1, stored().get(0));
    }

    /** Scrolls the list to its end as the user does, then waits for the load that this starts. */
    private void scrollToEnd() {
        // The scroll always starts from the top, so each call triggers the end-of-list load the
        // same way.
        notices.listView.setSelection(0);
        ShadowLooper.idleMainLooper();
        notices.listView.smoothScrollToPosition(notices.adapter.getCount());
        // The main looper is advanced a second per check so the smooth scroll and the load it
        // starts can progress until refreshing stops.
        TestSession.waitFor(() -> {
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
            return !notices.mRefresh.isRefreshing();
        });
    }

    @Test
    public void aFailedLoadMoreIsRetriedFromTheSamePage() throws Exception {
        TestSession.login("13800000001", "abc123");
        // With the three from setUp this gives 23 notices, tag+0 to tag+22, against a first page
        // of 10.
        for (int i = 3; i < 23; i++) {
            AfterWorkApi.postCardNotice(1, "3", tag + i);
        }
        TestSession.login("13800000002", "abc123");
        notices = Robolectric.buildActivity(MyNoticeActivity.class).setup().get();
        TestSession.waitFor(() -> notices.adapter.getCount() == 10);
        // Letting a second of posted work run keeps the first load's leftovers from mixing with
        // the next one.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        // Only the next notice-list request fails; start() returns the running server.
        BackendServer.start().failNext("/api/v2/notices/get_list");
        scrollToEnd();
        // The failed load adds nothing.
        assertEquals(10, notices.adapter.getCount());
        scrollToEnd();
        // Newest first, page 1 holds tag+22 down to tag+13, so index 10 is tag+12. That is the
        // start of page 2, so the retry asked for the same page again; skipping a page would put
        // tag+2 there instead.
        assertEquals(tag + 12, notices.adapter.getNotice(10).subContent);
    }
}
