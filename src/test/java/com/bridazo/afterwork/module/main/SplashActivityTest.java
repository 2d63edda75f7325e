/*
 * Tests where the launch splash leads and how it handles saved open-screen ads. launch builds the
 * splash and runs four seconds of main-looper time, then returns the first screen it started. That
 * screen is the guide, login or the main screen, depending on the guide flag and a stored user id.
 * The ad tests save ads first, then build a splash for a logged-in user through
 * splashControllerWith. They cover the skip countdown, taps that open a detail screen or a web
 * page, backing out, and expired ads.
 */
package com.bridazo.afterwork.module.main;

import android.content.Intent;
import android.support.design.widget.BottomNavigationView;
import android.support.v4.view.ViewPager;
import android.widget.TextView;

import com.bridazo.afterwork.R;
import com.bridazo.afterwork.app.AppPreferences;
import com.bridazo.afterwork.app.UserPreferences;
import com.bridazo.afterwork.module.activity.ActiveDetailActivity;
import com.bridazo.afterwork.module.login.LoginActivity;
import com.bridazo.afterwork.module.user.settings.WebViewActivity;
import com.bridazo.afterwork.network.model.activity.OpenAdInfo;
import com.eventhub.backend.BackendServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    @Before
    public void setUp() throws Exception {
        BackendServer.start();
        UserPreferences.clear();
        // No saved ads by default, so only tests that save some see one.
        AppPreferences.saveSplashInfo(new ArrayList<OpenAdInfo>());
    }

    /** The screen that the launcher's splash goes on to. */
    private Intent launch() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Four seconds of looper time let the splash's timed step to the next screen run before
        // the intent is read.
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
        // A stored user id is enough for the splash to treat the user as logged in.
        UserPreferences.setUserId(2);
        Intent next = launch();
        assertEquals(TalenkrMainActivity.class.getName(), next.getComponent().getClassName());

        TalenkrMainActivity main = Robolectric.buildActivity(TalenkrMainActivity.class, next).setup().get();
        BottomNavigationView tabs = (BottomNavigationView) main.findViewById(R.id.bnv);
        assertEquals(3, tabs.getMenu().size());
        // Three menu items and three pager pages, so each tab has a page.
        assertEquals(3, ((ViewPager) main.findViewById(R.id.content)).getAdapter().getCount());
    }

    private static OpenAdInfo ad(String url, String endAt) {
        OpenAdInfo ad = new OpenAdInfo();
        ad.url = url;
        ad.endAt = endAt;
        // Every ad shares this picture key; only url and end time vary between tests.
        ad.picKey = "open/ad.jpg";
        return ad;
    }

    /** The splash of a logged-in user, with the open-screen ads saved as the main screen saves them. */
    private SplashActivity splashWith(OpenAdInfo... ads) {
        return splashControllerWith(ads).get();
    }

    private ActivityController<SplashActivity> splashControllerWith(OpenAdInfo... ads) {
        // Ads and flags are stored before the activity is built, so they are in place when setup
        // runs.
        AppPreferences.saveSplashInfo(new ArrayList<>(Arrays.asList(ads)));
        AppPreferences.setShouldShowGuide(false);
        // User id 2 makes the splash's default destination the main screen.
        UserPreferences.setUserId(2);
        return Robolectric.buildActivity(SplashActivity.class).setup();
    }

    @Test
    public void anAdCountsDownAndATapOnItOpensItsActiveOverTheMainScreen() {
        // The end time is far ahead, so the ad is current.
        SplashActivity splash = splashWith(ad("normal_5", "2099-01-01 00:00:00"));
        TextView jump = (TextView) splash.findViewById(R.id.jump);
        // The skip label starts at 3 and reads 2 after one second of looper time.
        assertEquals(splash.getString(R.string.jump_s, 3), jump.getText().toString());
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(splash.getString(R.string.jump_s, 2), jump.getText().toString());

        splash.findViewById(R.id.splash).performClick();
        // A url such as normal_5 opens the detail screen with param_id 5, taken from the number
        // after the underscore; the main screen is started right after it.
        Intent detail = shadowOf(splash).getNextStartedActivity();
        assertEquals(ActiveDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(5L, detail.getLongExtra("param_id", 0));
        assertEquals(TalenkrMainActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        // Four more seconds start nothing else, so the tap also ends the countdown.
        ShadowLooper.idleMainLooper(4, TimeUnit.SECONDS);
        assertNull(shadowOf(splash).getNextStartedActivity());
    }

    /** Also after the user left the splash during the countdown and came back to it. */
    @Test
    public void backDuringTheAdCountdownOpensNothingLater() {
        ActivityController<SplashActivity> splash = splashControllerWith(ad("normal_5", "2099-01-01 00:00:00"));
        // Backgrounds and restores the splash, then backs out and destroys it, all within the
        // countdown.
        splash.pause().stop().restart().start().resume();
        splash.get().onBackPressed();
        splash.pause().stop().destroy();
        // Even after the countdown would have run out, no screen is started.
        ShadowLooper.idleMainLooper(4, TimeUnit.SECONDS);
        assertNull(shadowOf(splash.get()).getNextStartedActivity());
    }

    @Test
    public void anAdWithAWebAddressOpensThatPage() {
        // A url that is a web address goes to WebViewActivity with the address in param_url.
        SplashActivity splash = splashWith(ad("http://www.eventhub.example/topics/after_work", "2099-01-01 00:00:00"));
        splash.findViewById(R.id.splash).performClick();
        Intent web = shadowOf(splash).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("http://www.eventhub.example/topics/after_work", web.getStringExtra("param_url"));
    }

    @Test
    public void expiredAdsAreNotShown() {
        // An end time in the past filters the ad out.
        SplashActivity splash = splashWith(ad("normal_5", "2020-01-01 00:00:00"));
        // The empty skip label and a tap that opens nothing show that no ad is on screen, yet the
        // plain four-second wait still leads to the main screen.
        assertEquals("", ((TextView) splash.findViewById(R.id.jump)).getText().toString());
        splash.findViewById(R.id.splash).performClick();
        assertNull(shadowOf(splash).getNextStartedActivity());
        ShadowLooper.idleMainLooper(4, TimeUnit.SECONDS);
        assertEquals(TalenkrMainActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
    }
}
