/*
 * Tests how a career card's owner asks a colleague to verify it. From the card's detail, the owner
 * picks a colleague from the company list and sends a message, which reaches that colleague as a
 * notice. The colleague list pages through the backend, asks again for a page that failed, and a
 * checked colleague who disappears on refresh is not replaced by another. Each test starts with
 * the backend running and the preferences cleared, and reuses the screen helpers of
 * CareerExpActivityTest and the sign-in helpers of other tests.
 */
package com.bridazo.afterwork.module.user.career;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.bridazo.afterwork.R;
import com.bridazo.afterwork.TestSession;
import com.bridazo.afterwork.app.UserPreferences;
import com.bridazo.afterwork.network.AfterWorkApi;
import com.bridazo.afterwork.network.NetApi;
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

import static com.bridazo.afterwork.module.feed.FeedTimelineFragmentTest.drag;
import static com.bridazo.afterwork.module.activity.ActiveFragmentTest.pullDown;
import static com.bridazo.afterwork.module.feed.UserInfoActivityTest.signInAsNewUser;
import static com.bridazo.afterwork.module.feed.UserInfoActivityTest.signInByCode;
import static com.bridazo.afterwork.module.message.contacts.ContactsActivityTest.loaded;
import static com.bridazo.afterwork.module.user.career.CareerExpActivityTest.back;
import static com.bridazo.afterwork.module.user.career.CareerExpActivityTest.cards;
import static com.bridazo.afterwork.module.user.career.CareerExpActivityTest.click;
import static com.bridazo.afterwork.module.user.career.CareerExpActivityTest.dialog;
import static com.bridazo.afterwork.module.user.career.CareerExpActivityTest.next;
import static com.bridazo.afterwork.module.user.career.CareerExpActivityTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ColleaguesAuthActivityTest {

    @Before
    public void setUp() throws Exception {
        BackendServer.start();
        UserPreferences.clear();
    }

    /** How many notices the signed-in user has. */
    private static long notices() {
        // With one notice per page, the page total equals the notice count. Five notices, for
        // example, make five pages. The count is for whoever is signed in.
        return AfterWorkApi.getNoticeList(1, 1).data.pageInfo.totalPage;
    }

    @Test
    public void aVerifiedColleagueOfTheCardsCompanyIsAskedToVerifyIt() {
        TestSession.login("13800000002", "abc123");
        // Read while signed in as the colleague, so it is their count before the request.
        long before = notices();
        TestSession.login("13800000001", "abc123");
        // Card 1 is a seeded card whose company name is expected in the title.
        Intent intent = new Intent().putExtra("data", NetApi.getCardsInfo("1").data);
        CareerExpDetailActivity detail = Robolectric.buildActivity(CareerExpDetailActivity.class, intent).setup().get();
        click(detail, R.id.let_colleagues_verify);
        ColleaguesAuthActivity auth = next(detail, ColleaguesAuthActivity.class);
        assertEquals(auth.getString(R.string.verify_title, "星河科技"), text(auth, R.id.btn_title));
        TestSession.waitFor(() -> auth.list.getCount() > 0);
        // Asking for the next step with no colleague checked shows the please_choose_one dialog
        // instead.
        click(auth, R.id.btn_next);
        assertEquals(auth.getString(R.string.please_choose_one), shadowOf(dialog()).getMessage().toString());

        int row = 0;
        // Each row is built through the adapter and its title read, until the expected colleague's
        // row is found. The loop assumes that row exists.
        while (!"李娜 | 人力资源".equals(((TextView) auth.list.getAdapter().getView(row, null, auth.list)
                .findViewById(R.id.tv_title)).getText().toString())) {
            row++;
        }
        auth.list.performItemClick(null, row, row);
        click(auth, R.id.btn_next);
        ColleaguesReqActivity request = next(auth, ColleaguesReqActivity.class);
        // The checked colleague's id is passed on as a string, here 3.
        assertEquals("3", request.getIntent().getStringExtra("ids"));
        // An empty message is refused before anything is sent.
        click(request, R.id.send_req);
        assertEquals("请输入请求信息", ShadowToast.getTextOfLatestToast());
        ((EditText) request.findViewById(R.id.edit_content)).setText("我们一起做过活动报名");
        click(request, R.id.send_req);
        TestSession.waitFor(request::isFinishing);
        assertEquals("申请成功，等待认证", ShadowToast.getTextOfLatestToast());
        // Once the request screen's result comes back, the colleague screen closes as well.
        back(auth, request);
        assertTrue(auth.isFinishing());

        TestSession.login("13800000002", "abc123");
        // The request added exactly one notice for the colleague, with the sender line and the
        // message as its two parts.
        assertEquals(before + 1, notices());
        Notice notice = AfterWorkApi.getNoticeList(1, 10).data.notices.get(0);
        assertEquals("张伟请你验证TA的职业经历 我们一起做过活动报名", notice.content + " " + notice.subContent);
    }

    @Test
    public void aFailedNextPageIsAskedAgainAndACheckedColleagueWhoLeftIsNotAsked() throws Exception {
        // signInAsNewUser leaves the new user signed in and returns their id.
        long me = signInAsNewUser();
        String mine = UserPreferences.getMobile();
        // A company unique to this test, so its colleague list holds only the users made here.
        long company = AfterWorkApi.createCompany("同事测试公司" + me).data.companyId;
        assertTrue(AfterWorkApi.createCard(company, 1, "2019-01-01", "", "").isOK());
        List<Long> colleagues = new ArrayList<>();
        List<String> mobiles = new ArrayList<>();
        // Eleven colleagues, each with a card at the same company.
        for (int i = 0; i < 11; i++) {
            colleagues.add(signInAsNewUser());
            mobiles.add(UserPreferences.getMobile());
            assertTrue(AfterWorkApi.createCard(company, 1, "2019-01-01", "", "").isOK());
        }
        signInByCode(mine);
        // Verifying each colleague's card from the first user's account puts them on that user's
        // verified-colleague list.
        for (long colleague : colleagues) {
            assertTrue(AfterWorkApi.verifyCard(cards(colleague).get(0).cardId).isOK());
        }
        ColleaguesAuthActivity auth = Robolectric.buildActivity(ColleaguesAuthActivity.class,
                new Intent().putExtra("data", cards(me).get(0))).setup().get();
        loaded(auth.mRefresh);
        // The first drag meets the failed page and the second fetches it again, so all eleven
        // colleagues end up listed.
        BackendServer.start().failNext("/api/groups/verified_user_list");
        for (int i = 0; i < 2; i++) {
            drag(auth.list, true);
            loaded(auth.mRefresh);
        }
        assertEquals(11, auth.list.getCount());

        // the first colleague, checked, leaves the list before a pull to refresh: no one else is asked in their place
        auth.list.performItemClick(null, 0, 0);
        signInByCode(mobiles.get(0));
        // Deleting the card takes this colleague off the list.
        assertTrue(AfterWorkApi.deleteCard(cards(colleagues.get(0)).get(0).cardId).isOK());
        signInByCode(mine);
        // Scrolling to the top and letting the list settle makes the pull-down a refresh.
        auth.list.setSelection(0);
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        pullDown(auth.mRefresh);
        loaded(auth.mRefresh);
        // The refreshed list holds the ten who remain. Asking for the next step then starts no
        // screen, because the check was not carried over to another colleague.
        assertEquals(10, auth.list.getCount());
        click(auth, R.id.btn_next);
        assertNull(shadowOf(auth).getNextStartedActivity());
    }
}
