package com.bridazo.afterwork.module.main;

import android.content.Intent;
import android.support.design.widget.BottomNavigationView;
import android.support.v4.view.ViewPager;

import com.bridazo.afterwork.R;
import com.bridazo.afterwork.app.AppPreferences;
import com.bridazo.afterwork.app.UserPreferences;
import com.bridazo.afterwork.module.login.LoginActivity;
import com.eventhub.backend.BackendServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    @Before
    public void setUp() throws Exception {
        BackendServer.start();
        UserPreferences.clear2();
        AppPreferences.saveSplashInfo(new java.util.ArrayList<com.bridazo.afterwork.network.model.activity.OpenAdInfo>());
    }

    /** The screen that the launcher's splash goes on to. */
    private Intent launch() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        ShadowLooper.idleMainLooper(4, TimeUnit.SECONDS);
        return shadowOf(splash).getNextStartedActivity();
    }

    @Test
    public void aFreshInstallShowsTheGuide() {
        AppPreferences.setShouldShowGuide(true);
        assertEquals(GuideActivity.class.getName(), launch().getComponent().getClassName());
    }

    @Test
    public void guideSeenAndLoggedOutGoesToLogin() {
        AppPreferences.setShouldShowGuide(false);
        assertEquals(LoginActivity.class.getName(), launch().getComponent().getClassName());
    }

    @Test
    public void loggedInGoesToTheMainScreenWithItsThreeTabs() {
        AppPreferences.setShouldShowGuide(false);
        UserPreferences.setUserId(2);
        Intent next = launch();
        assertEquals(TalenkrMainActivity.class.getName(), next.getComponent().getClassName());

        TalenkrMainActivity main = Robolectric.buildActivity(TalenkrMainActivity.class, next).setup().get();
        BottomNavigationView tabs = (BottomNavigationView) main.findViewById(R.id.bnv);
        assertEquals(3, tabs.getMenu().size());
        assertEquals(3, ((ViewPager) main.findViewById(R.id.content)).getAdapter().getCount());
    }
}
