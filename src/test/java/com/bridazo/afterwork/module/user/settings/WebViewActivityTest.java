/*
 * Robolectric tests of WebViewActivity against the local backend. The activity loads the URL from
 * the param_url extra and shows param_title as its title, and keeps that title when the page
 * reports one of its own. A link to an active whose id is not a number stays inside the WebView
 * and starts no other screen. Each test starts the backend and clears stored preferences first.
 */
package com.bridazo.afterwork.module.user.settings;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;

import com.bridazo.afterwork.R;
import com.bridazo.afterwork.app.UserPreferences;
import com.eventhub.backend.BackendServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class WebViewActivityTest {

    @Before
    public void setUp() throws Exception {
        BackendServer.start();
        UserPreferences.clear();
    }

    @Test
    public void thePageGivenIsLoadedUnderTheTitleGiven() {
        WebViewActivity web = Robolectric.buildActivity(WebViewActivity.class, new Intent(RuntimeEnvironment.getApplication(), WebViewActivity.class)
                .putExtra("param_url", "http://www.events.example/promo").putExtra("param_title", "夏季活动")).setup().get();
        WebView page = (WebView) web.findViewById(R.id.webview);
        assertEquals("http://www.events.example/promo", shadowOf(page).getLastLoadedUrl());
        // The page's own title comes in through the chrome client, and the next assert expects it
        // not to replace the title from the intent.
        shadowOf(page).getWebChromeClient().onReceivedTitle(page, "Promo");
        assertEquals("夏季活动", ((TextView) web.findViewById(R.id.btn_title)).getText().toString());
    }

    @Test
    public void anActiveLinkWhoseIdIsNoNumberStaysInThePage() {
        WebViewActivity web = Robolectric.buildActivity(WebViewActivity.class, new Intent(RuntimeEnvironment.getApplication(), WebViewActivity.class)
                .putExtra("param_url", "http://www.events.example/promo")).setup().get();
        WebView page = (WebView) web.findViewById(R.id.webview);
        // False lets the WebView load the link itself, and id=x is not a number, so the null next
        // activity shows that no other screen was opened.
        assertFalse(shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "http://www.eveningapp.example/actives/s?id=x"));
        assertNull(shadowOf(web).getNextStartedActivity());
    }
}
