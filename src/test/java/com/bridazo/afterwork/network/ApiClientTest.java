/*
 * Robolectric tests of ApiClient against the local backend. They cover how buildSignedQuery
 * orders, encodes and signs parameters, how an HTTP answer outside 2xx becomes a status 500, and
 * how status 1001 signs the user out and opens the login screen in a fresh task. setUp clears
 * stored preferences, so only the credentials a test sets go into a query.
 */
package com.bridazo.afterwork.network;

import android.content.Intent;

import com.bridazo.afterwork.app.TalenkrApp;
import com.bridazo.afterwork.app.UserPreferences;
import com.bridazo.afterwork.module.login.LoginActivity;
import com.bridazo.afterwork.network.model.ApiResponse;
import com.eventhub.backend.BackendServer;

import org.apache.commons.codec.digest.DigestUtils;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.HashMap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ApiClientTest {

    private BackendServer server;

    @Before
    public void setUp() throws Exception {
        server = BackendServer.start();
        UserPreferences.clear();
    }

    @Test
    public void signedQuerySortsPairsAndAddsOnlyStoredCredentials() {
        HashMap<String, String> params = new HashMap<>();
        params.put("b", "2");
        params.put("a", "x+y");
        // buildSignedQuery adds a timestamp to the map it is given, which is why the test reads it
        // back from params.
        String query = ApiClient.buildSignedQuery(params);
        String timestamp = params.get("timestamp");
        // Keys are sorted a, b, timestamp, and the value x+y is expected as x%20y.
        String pairs = "a=x%20y&b=2&timestamp=" + timestamp;
        // Signed out, the sign is the MD5 hex of the pair string with only the fixed string
        // appended.
        assertEquals(pairs + "&sign=" + DigestUtils.md5Hex(pairs + "12345678"), query);

        UserPreferences.setUserId(7);
        UserPreferences.setToken("tok");
        UserPreferences.setTicket("tik");
        UserPreferences.setSecretKey("sec");
        params = new HashMap<>();
        params.put("a", "1");
        query = ApiClient.buildSignedQuery(params);
        // Signed in, ticket, token and user_id join the sorted pairs, and the secret key is
        // appended after the fixed string before hashing.
        pairs = "a=1&ticket=tik&timestamp=" + params.get("timestamp") + "&token=tok&user_id=7";
        assertEquals(pairs + "&sign=" + DigestUtils.md5Hex(pairs + "12345678sec"), query);
    }

    @Test
    public void anAnswerOutside2xxBecomesAServerError() {
        ApiResponse.ObjectResponse response = ApiClient.post(server.url() + "/api/no_such_thing",
                new HashMap<String, String>(), ApiResponse.ObjectResponse.class);
        // ApiClient turns the non-2xx answer into code 500 and this message, not a null response.
        assertEquals("500", response.status.code);
        assertEquals("服务器内部错误", response.status.msg);
    }

    @Test
    public void status1001SignsOutAndOpensLoginInANewTask() {
        UserPreferences.setUserId(2);
        UserPreferences.setToken("stale");

        // logout with a stale token gets 1001 from the server.
        assertEquals("1001", AfterWorkApi.logout().status.code);
        // Running the main looper lets the sign-out and the start of login happen before the
        // checks.
        ShadowLooper.idleMainLooper();
        assertFalse(UserPreferences.isLoggedIn());
        Intent login = shadowOf(TalenkrApp.getInstance()).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        // Exactly these two flags: a new task with the old one cleared, so Back cannot return to a
        // signed-in screen.
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK, login.getFlags());
    }
}
