/*
 * Follows and then unfollows a company found through the company search, checking the detail
 * screen's labels against the server's CompanyInfo before and after. A fresh account is used so
 * that the company starts unfollowed and its follower count moves by exactly one.
 */
package com.bridazo.afterwork.module.search;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.bridazo.afterwork.R;
import com.bridazo.afterwork.TestSession;
import com.bridazo.afterwork.app.UserPreferences;
import com.bridazo.afterwork.network.NetApi;
import com.bridazo.afterwork.network.model.company.CompanyInfo;
import com.eventhub.backend.BackendServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import static com.bridazo.afterwork.module.feed.UserInfoActivityTest.signInAsNewUser;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class CompanyDetailActivityTest {

    @Before
    public void setUp() throws Exception {
        BackendServer.start();
        UserPreferences.clear();
    }

    private static String text(CompanyDetailActivity detail, int id) {
        return ((TextView) detail.findViewById(id)).getText().toString();
    }

    @Test
    public void aCompanyFromTheSearchIsFollowedAndUnfollowed() {
        signInAsNewUser();
        // Takes the first company the search returns for the name fragment; its info object is
        // passed whole to the detail screen.
        CompanyInfo found = NetApi.getCompanyList("云帆", 2, UserPreferences.getUserId(), 1, 20).data.companyInfos[0];
        CompanyDetailActivity detail = Robolectric.buildActivity(CompanyDetailActivity.class,
                new Intent().putExtra(CompanyDetailActivity.PARAM_COMPANY_INFO, found)).setup().get();
        // The root view turns visible once the details have loaded, so the labels are read only
        // after that.
        TestSession.waitFor(() -> detail.findViewById(R.id.root_company).getVisibility() == View.VISIBLE);
        assertEquals(found.name, text(detail, R.id.text_title));
        // The label is the follower count followed by a fixed suffix.
        assertEquals(found.followingCount + "人关注", text(detail, R.id.text_fans_count));
        assertEquals("关注", text(detail, R.id.text_focus));

        detail.findViewById(R.id.btn_focus).performClick();
        TestSession.waitFor(() -> "已关注".equals(text(detail, R.id.text_focus)));
        assertEquals("关注成功", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.text_result)).getText().toString());
        // Reads the company again from the server, so the follow is checked where it is stored and
        // not only on screen.
        CompanyInfo now = NetApi.getCompanyInfo(found.companyId).data;
        assertTrue(now.isFollowed);
        assertEquals(found.followingCount + 1, now.followingCount);

        // A second tap on the same button unfollows, and the label returns to its first text.
        detail.findViewById(R.id.btn_focus).performClick();
        TestSession.waitFor(() -> "关注".equals(text(detail, R.id.text_focus)));
        assertFalse(NetApi.getCompanyInfo(found.companyId).data.isFollowed);
    }
}
