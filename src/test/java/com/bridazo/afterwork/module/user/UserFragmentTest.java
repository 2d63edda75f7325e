/*
 * Tests the user tab of the main screen. setUp signs in, stores a stale real name, opens the main
 * activity and clicks the third bottom-bar item. It then takes that tab's UserFragment view from
 * the pager and waits until the name shows the server's value. open clicks one of the tab's links
 * and returns the class the main activity started. scan runs the scanner round trip: it clicks
 * scan, takes the for-result request, and answers it with the scanned text under "result". It then
 * returns the screen the tab opened in response.
 */
package com.bridazo.afterwork.module.user;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bridazo.afterwork.R;
import com.bridazo.afterwork.TestSession;
import com.bridazo.afterwork.app.UserPreferences;
import com.bridazo.afterwork.module.activity.ActiveDetailActivity;
import com.bridazo.afterwork.module.main.TalenkrMainActivity;
import com.bridazo.afterwork.module.message.contacts.ContactsActivity;
import com.bridazo.afterwork.module.meme.UserInfoActivity;
import com.bridazo.afterwork.module.user.profile.ProfileEditActivity;
import com.bridazo.afterwork.module.user.settings.SettingsActivity;
import com.bridazo.afterwork.module.user.settings.WebViewActivity;
import com.bridazo.afterwork.module.user.wallet.MyWalletActivity;
import com.bridazo.afterwork.module.zxing.CaptureActivity;
import com.eventhub.backend.BackendServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class UserFragmentTest {

    private TalenkrMainActivity main;
    private View tab;

    /** Signs in as user 2 with a stale stored name, and opens the main screen's third tab. */
    @Before
    public void setUp() throws Exception {
        BackendServer.start();
        UserPreferences.clear();
        TestSession.login("13800000001", "abc123");
        // The stale name makes the setUp wait pass only after the tab has replaced it with the
        // name loaded from the server.
        UserPreferences.setRealName("stale");
        main = Robolectric.buildActivity(TalenkrMainActivity.class).setup().get();
        ((ViewGroup) main.findViewById(R.id.bnv)).getChildAt(2).performClick();
        tab = ((UserFragment) ((android.support.v4.app.FragmentStatePagerAdapter)
                ((ViewPager) main.findViewById(R.id.content)).getAdapter()).getItem(2)).getView();
        TestSession.waitFor(() -> "张伟".equals(text(R.id.text_name)));
    }

    private String text(int id) {
        return ((TextView) tab.findViewById(id)).getText().toString();
    }

    /** Clicks a link of the tab and answers the screen it opens. */
    private String open(int id) {
        tab.findViewById(id).performClick();
        return shadowOf(main).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void theTabShowsTheUsersInfoFromTheServerAndOpensItsLinks() {
        assertEquals("星河科技 产品经理", text(R.id.text_company_position));
        assertEquals(ProfileEditActivity.class.getName(), open(R.id.btn_my_profile));
        assertEquals(MyActiveActivity.class.getName(), open(R.id.btn_my_activity));
        assertEquals(MyOrdersActivity.class.getName(), open(R.id.btn_my_order));
        assertEquals(MyWalletActivity.class.getName(), open(R.id.btn_my_wallet));
        assertEquals(ContactsActivity.class.getName(), open(R.id.btn_my_connections));
        assertEquals(MyNoticeActivity.class.getName(), open(R.id.btn_my_notice));
        assertEquals(SettingsActivity.class.getName(), open(R.id.btn_settings));
        assertEquals(CaptureActivity.class.getName(), open(R.id.btn_scan));
    }

    /**
     * scanned keeps the last intent from scan, so a test can read its extras and then its target
     * class.
     */
    private Intent scanned;

    /** Scans a code as the scanner screen answers it, and answers the screen that the tab opens. */
    private Intent scan(String text) {
        tab.findViewById(R.id.btn_scan).performClick();
        ShadowActivity.IntentForResult request = shadowOf(main).getNextStartedActivityForResult();
        // The result is delivered against the original request intent so the main activity can
        // match it to its scan request.
        shadowOf(main).receiveResult(request.intent, Activity.RESULT_OK, new Intent().putExtra("result", text));
        return scanned = shadowOf(main).getNextStartedActivity();
    }

    @Test
    public void aScannedCodeOpensTheUserTheActiveOrThePageItNames() {
        // A user link opens UserInfoActivity with the link's id as the "PARAM_USER_ID" long.
        assertEquals(3L, scan("http://www.app-host.example/users/s?id=3&timestamp=1&sign=x").getLongExtra("PARAM_USER_ID", 0));
        assertEquals(UserInfoActivity.class.getName(), scanned.getComponent().getClassName());
        // An active link opens ActiveDetailActivity with its id in "param_id".
        assertEquals(7L, scan("http://www.app-host.example/actives/s?id=7").getLongExtra("param_id", 0));
        assertEquals(ActiveDetailActivity.class.getName(), scanned.getComponent().getClassName());
        // Any other link opens WebViewActivity with the full text in "param_url".
        assertEquals("http://example.org/x", scan("http://example.org/x").getStringExtra("param_url"));
        assertEquals(WebViewActivity.class.getName(), scanned.getComponent().getClassName());

        tab.findViewById(R.id.btn_scan).performClick();
        ShadowActivity.IntentForResult request = shadowOf(main).getNextStartedActivityForResult();
        // Queued starts are cleared first, so the null below shows a cancelled scan started
        // nothing.
        shadowOf(main).clearNextStartedActivities();
        shadowOf(main).receiveResult(request.intent, Activity.RESULT_CANCELED, null);
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void aScannedCodeWhoseIdIsNoNumberOpensAsAPage() {
        // An id that does not parse as a number makes even a known link open as a plain web page.
        assertEquals(WebViewActivity.class.getName(), scan("http://www.app-host.example/actives/s?id=7x").getComponent().getClassName());
    }
}
