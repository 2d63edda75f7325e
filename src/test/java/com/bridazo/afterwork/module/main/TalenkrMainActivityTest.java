/*
 * Tests the main screen after a real login with a seeded account. The first test checks that the
 * bottom navigation and the page pager stay in step whichever one is moved. The second test starts
 * from an empty ad list and no sticky unread event. It then waits for three things in turn: the
 * running ads to be saved for the next splash, the NoticeService start, and an unread-count event
 * from the chat connection.
 */
package com.bridazo.afterwork.module.main;

import android.content.Intent;
import android.support.design.widget.BottomNavigationView;
import android.support.v4.view.ViewPager;

import com.bridazo.afterwork.R;
import com.bridazo.afterwork.TestSession;
import com.bridazo.afterwork.app.AppPreferences;
import com.bridazo.afterwork.app.UserPreferences;
import com.bridazo.afterwork.library.base.NoticeService;
import com.bridazo.afterwork.library.event.MsgUnReadEvent;
import com.bridazo.afterwork.network.model.activity.OpenAdInfo;
import com.eventhub.backend.BackendServer;
import com.google.gson.Gson;

import org.greenrobot.eventbus.EventBus;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.TreeSet;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class TalenkrMainActivityTest {

    @Before
    public void setUp() throws Exception {
        BackendServer.start();
        UserPreferences.clear();
        // Signs in before each activity is built, since both tests need a session.
        TestSession.login("13800000001", "abc123");
    }

    @Test
    public void theBottomNavigationAndThePagesFollowEachOther() {
        TalenkrMainActivity main = Robolectric.buildActivity(TalenkrMainActivity.class, new Intent()).setup().get();
        BottomNavigationView bnv = (BottomNavigationView) main.findViewById(R.id.bnv);
        ViewPager pager = (ViewPager) main.findViewById(R.id.content);
        // Clicking the third child of the navigation view is expected to select page 2 and check
        // its menu item.
        bnv.getChildAt(2).performClick();
        assertEquals(2, pager.getCurrentItem());
        assertTrue(bnv.getMenu().getItem(2).isChecked());
        bnv.getChildAt(1).performClick();
        assertEquals(1, pager.getCurrentItem());

        // Going the other way, moving the pager checks the matching menu item.
        pager.setCurrentItem(0);
        assertTrue(bnv.getMenu().getItem(0).isChecked());
        pager.setCurrentItem(2);
        assertTrue(bnv.getMenu().getItem(2).isChecked());
    }

    @Test
    public void itSavesTheRunningAdsForTheNextSplashConnectsTheChatAndStartsTheNoticeService() {
        // With no saved ads and no sticky unread event, both waits below can only be satisfied by
        // this launch.
        AppPreferences.saveSplashInfo(new ArrayList<OpenAdInfo>());
        EventBus.getDefault().removeStickyEvent(MsgUnReadEvent.class);
        TalenkrMainActivity main = Robolectric.buildActivity(TalenkrMainActivity.class, new Intent()).setup().get();
        // The service start is queued during setup, so it can be read right away.
        assertEquals(NoticeService.class.getName(), shadowOf(main).getNextStartedService().getComponent().getClassName());

        // An empty list is stored as the two characters [], so any longer string means ads were
        // saved.
        TestSession.waitFor(() -> AppPreferences.getSplashInfo().length() > 2);
        // A TreeSet sorts the urls, so the comparison does not depend on the order the server
        // returns them in.
        TreeSet<String> urls = new TreeSet<>();
        for (OpenAdInfo ad : new Gson().fromJson(AppPreferences.getSplashInfo(), OpenAdInfo[].class)) {
            urls.add(ad.url);
        }
        assertEquals("[http://www.eventhub.example/topics/after_work, normal_201]", urls.toString());

        // Each poll runs 100 ms of main-looper time so that posted work can deliver the sticky
        // unread event.
        TestSession.waitFor(() -> {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            return EventBus.getDefault().getStickyEvent(MsgUnReadEvent.class) != null;
        });
        // The freshly registered session is expected to have no unread messages.
        assertEquals(0, EventBus.getDefault().getStickyEvent(MsgUnReadEvent.class).getCount());
    }
}
