/*
 * Registers a new user, has a known account post a card notice to them, then signs in as the new
 * user. Running the NoticeService that the main screen starts must make the red point in the tab
 * at index 2 visible. The service must then stop itself.
 */
package com.bridazo.afterwork.library.base;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.bridazo.afterwork.R;
import com.bridazo.afterwork.TestSession;
import com.bridazo.afterwork.app.UserPreferences;
import com.bridazo.afterwork.module.main.FragmentsAdapter;
import com.bridazo.afterwork.module.main.TalenkrMainActivity;
import com.bridazo.afterwork.network.AfterWorkApi;
import com.bridazo.afterwork.network.NetApi;
import com.eventhub.backend.BackendServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class NoticeServiceTest {

    @Before
    public void setUp() throws Exception {
        BackendServer.start();
        UserPreferences.clear();
    }

    @Test
    public void anUnreadNoticeLightsTheUserTabsRedPoint() throws Exception {
        // The last eight digits of nanoTime, zero-padded, make an 11-digit number for each run:
        // 1234567890123 ns gives 13367890123.
        String phone = "133" + String.format("%08d", System.nanoTime() % 100000000);
        AfterWorkApi.sendSmsVerifyCode(phone);
        long user = NetApi.register(phone, "pass01", BackendServer.start().smsCode(phone), null).data.userId;
        TestSession.login("13800000002", "abc123");
        assertTrue(AfterWorkApi.postCardNotice(2, String.valueOf(user), "请帮我验证职业经历").isOK());
        // Drops the sender's session so the next login is the recipient's.
        UserPreferences.clear();
        TestSession.login(phone, "pass01");

        TalenkrMainActivity main = Robolectric.buildActivity(TalenkrMainActivity.class, new Intent()).setup().get();
        FragmentsAdapter tabs = (FragmentsAdapter) ((ViewPager) main.findViewById(R.id.content)).getAdapter();
        View redPoint = tabs.getItem(2).getView().findViewById(R.id.red_point);
        // The point starts invisible, so its later change is the service's doing.
        assertEquals(View.INVISIBLE, redPoint.getVisibility());
        // The service is built from the intent the main screen asked for and given one start
        // command, with flags 0 and startId 1.
        ServiceController<NoticeService> service = Robolectric.buildService(NoticeService.class,
                shadowOf(main).getNextStartedService()).create().startCommand(0, 1);
        TestSession.waitFor(() -> redPoint.getVisibility() == View.VISIBLE);
        assertTrue(shadowOf(service.get()).isStoppedBySelf());
    }
}
