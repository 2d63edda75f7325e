/*
 * Tests the screen listing the companies a user follows, fed by the local backend. Each test signs
 * in a new user, follows companies directly through the API, and then opens the screen with that
 * user's id as "param_target_user_id". The adapter is read from under the HeaderViewListAdapter
 * the list wraps it in, so its counts exclude the header. Paging uses the shared drag helper; the
 * waits show that dragging with true appends the next page and dragging with false reloads from
 * the start.
 */
package com.bridazo.afterwork.module.user;

import android.content.Intent;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;

import com.bridazo.afterwork.R;
import com.bridazo.afterwork.TestSession;
import com.bridazo.afterwork.app.UserPreferences;
import com.bridazo.afterwork.module.search.CompanyDetailActivity;
import com.bridazo.afterwork.network.AfterWorkApi;
import com.bridazo.afterwork.network.NetApi;
import com.bridazo.afterwork.network.model.company.CompanyInfo;
import com.eventhub.backend.BackendServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static com.bridazo.afterwork.module.feed.FeedTimelineFragmentTest.drag;
import static com.bridazo.afterwork.module.feed.UserInfoActivityTest.signInAsNewUser;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CompanyFollowingActivityTest {

    @Before
    public void setUp() throws Exception {
        BackendServer.start();
        UserPreferences.clear();
    }

    @Test
    public void theCompaniesAUserFollowsLoadPageByPageAndOpenTheirDetail() {
        long me = signInAsNewUser();
        // Eleven companies are one more than the first page of ten, so a single load-more must add
        // exactly one row. Each name contains the new user's id, which keeps names apart across
        // users.
        for (int i = 1; i <= 11; i++) {
            long id = AfterWorkApi.createCompany("关注测试公司" + me + "-" + i).data.companyId;
            assertTrue(NetApi.doFollowCompany(id, true).isOK());
        }
        CompanyFollowingActivity screen = Robolectric.buildActivity(CompanyFollowingActivity.class,
                new Intent().putExtra("param_target_user_id", me)).setup().get();
        ListView list = (ListView) screen.findViewById(R.id.list);
        CompanyInfoAdapter adapter = (CompanyInfoAdapter) ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
        // The first page stops at 10 even though 11 are followed.
        TestSession.waitFor(() -> adapter.getCount() == 10);
        drag(list, true);
        TestSession.waitFor(() -> adapter.getCount() == 11);
        // Index 10 is the eleventh row and holds the company created last, so rows come back in
        // creation order across pages.
        assertEquals("关注测试公司" + me + "-11", adapter.getItem(10).name);

        // List positions count the header, so the header count is the position of the first
        // company row.
        list.performItemClick(null, list.getHeaderViewsCount(), 0);
        Intent detail = shadowOf(screen).getNextStartedActivity();
        assertEquals(CompanyDetailActivity.class.getName(), detail.getComponent().getClassName());
        CompanyInfo first = (CompanyInfo) detail.getSerializableExtra(CompanyDetailActivity.PARAM_COMPANY_INFO);
        assertEquals(adapter.getItem(0).companyId, first.companyId);
        // The company handed to the detail screen already carries its followed flag.
        assertTrue(first.isFollowed);
    }

    @Test
    public void aRefreshAfterTheLastCompanyIsUnfollowedShowsNone() {
        long me = signInAsNewUser();
        long id = AfterWorkApi.createCompany("取关测试公司" + me).data.companyId;
        assertTrue(NetApi.doFollowCompany(id, true).isOK());
        CompanyFollowingActivity screen = Robolectric.buildActivity(CompanyFollowingActivity.class,
                new Intent().putExtra("param_target_user_id", me)).setup().get();
        ListView list = (ListView) screen.findViewById(R.id.list);
        CompanyInfoAdapter adapter = (CompanyInfoAdapter) ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
        TestSession.waitFor(() -> adapter.getCount() == 1);
        // The unfollow happens on the server only, so the screen still shows the company until it
        // is refreshed.
        assertTrue(NetApi.doFollowCompany(id, false).isOK());
        drag(list, false);
        // After the refresh the count drops to 0. This shows a refresh replaces the rows rather
        // than appending to them.
        TestSession.waitFor(() -> adapter.getCount() == 0);
    }
}
