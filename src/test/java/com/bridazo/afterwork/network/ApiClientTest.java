package com.bridazo.afterwork.network;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;

import com.bridazo.afterwork.app.TalenkrApp;
import com.bridazo.afterwork.app.UserPreferences;
import com.bridazo.afterwork.network.model.ApiResponse;
import com.bridazo.afterwork.network.model.users.UserDetail;
import com.eventhub.backend.BackendServer;

import org.apache.commons.codec.digest.DigestUtils;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.HashMap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ApiClientTest {

    private BackendServer server;

    @Before
    public void setUp() throws Exception {
        server = BackendServer.start();
        UserPreferences.clear2();
    }

    @Test
    public void loginAnswersTheUserForTheRightPasswordOnly() {
        UserDetail.UserDetailType ok = AfterWorkApi.login(false, "13800000001", "abc123");
        assertTrue(ok.isOK());
        assertEquals(2, ok.data.userId);
        assertEquals("张伟", ok.data.realName);
        assertFalse(ok.data.token.isEmpty());

        UserDetail.UserDetailType wrong = AfterWorkApi.login(false, "13800000001", "nope");
        assertFalse(wrong.isOK());
        assertEquals("手机号或密码错误", wrong.status.msg);
    }

    @Test
    public void loginByCodeNeedsTheCodeSentToThatPhone() {
        assertTrue(AfterWorkApi.sendSmsVerifyCode("13900000009").isOK());
        assertFalse(AfterWorkApi.login(true, "13900000009", "000000x").isOK());
        UserDetail.UserDetailType ok = AfterWorkApi.login(true, "13900000009", server.smsCode("13900000009"));
        assertTrue(ok.isOK());
        assertEquals("13900000009", ok.data.mobile);
    }

    @Test
    public void signedQuerySortsPairsAndAddsOnlyStoredCredentials() {
        HashMap<String, String> params = new HashMap<>();
        params.put("b", "2");
        params.put("a", "x+y");
        String query = ApiClient.buildSignedQuery(params);
        String timestamp = params.get("timestamp");
        String pairs = "a=x%20y&b=2&timestamp=" + timestamp;
        assertEquals(pairs + "&sign=" + DigestUtils.md5Hex(pairs + "12345678"), query);

        UserPreferences.setUserId(7);
        UserPreferences.setToken("tok");
        UserPreferences.setTicket("tik");
        UserPreferences.setSecretKey("sec");
        params = new HashMap<>();
        params.put("a", "1");
        query = ApiClient.buildSignedQuery(params);
        pairs = "a=1&ticket=tik&timestamp=" + params.get("timestamp") + "&token=tok&user_id=7";
        assertEquals(pairs + "&sign=" + DigestUtils.md5Hex(pairs + "12345678sec"), query);
    }

    @Test
    public void anAnswerOutside2xxBecomesAServerError() {
        ApiResponse.ObjectResponse response = ApiClient.post(server.url() + "/api/no_such_thing",
                new HashMap<String, String>(), ApiResponse.ObjectResponse.class);
        assertEquals("500", response.status.code);
        assertEquals("服务器内部错误", response.status.msg);
    }

    @Test
    public void status1001BroadcastsLoginQuit() {
        final ArrayList<Intent> received = new ArrayList<>();
        LocalBroadcastManager.getInstance(TalenkrApp.getInstance()).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                received.add(intent);
            }
        }, new IntentFilter("login_quit"));
        UserPreferences.setUserId(2);
        UserPreferences.setToken("stale");

        assertEquals("1001", AfterWorkApi.logout().status.code);
        ShadowLooper.idleMainLooper();
        assertEquals(1, received.size());
    }
}
