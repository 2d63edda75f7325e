/*
 * Robolectric tests of the join screen for the paid active 202, run against a backend started
 * in-process. They cover a wallet payment, WeChat and Alipay payments that count only once the
 * payment stub reports paid, and input checks that stop the join before any request is sent. Each
 * test logs in a test user, opens the screen through open(), fills the extra fields, taps join,
 * and then checks the outcome through AfterWorkApi queries on the backend rather than through the
 * UI alone. Order state 5 is what a paid join must reach, and 3 is what an unpaid attempt leaves.
 */
package com.bridazo.afterwork.module.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.bridazo.afterwork.R;
import com.bridazo.afterwork.TestSession;
import com.bridazo.afterwork.app.UserPreferences;
import com.bridazo.afterwork.module.user.career.CareerExpAddActivity;
import com.bridazo.afterwork.network.AfterWorkApi;
import com.bridazo.afterwork.network.model.activity.OrdersInfo;
import com.eventhub.backend.BackendServer;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class JoinActivityTest {

    @Before
    public void setUp() throws Exception {
        // Starting the backend and clearing stored preferences before every test means each test
        // begins logged out, so it must call TestSession.login itself.
        BackendServer.start();
        UserPreferences.clear();
    }

    /** Leaves the paid active 202 unjoined (its order cancelled) for the tests that follow. */
    @After
    public void tearDown() {
        // Both payment stubs go back to unpaid, so a test that sets them to paid cannot make a
        // later test's payment succeed.
        PayTask.setPaidForTest(false);
        WXAPIFactory.setPaidForTest(false);
        AfterWorkApi.doJoinActivity(null, 202, 0, "", null, 0, 0);
    }

    /** The join screen as the active's detail opens it for the paid active 202 (99 yuan, enterprise pay, two extra fields). */
    private static JoinActivity open(int wallet, boolean enterprise) {
        // param_pay is in hundredths of a yuan: 9900 is shown as "99.00元" and is what the wallet
        // balance drops by. param_ext_info is a comma-separated list of two extra fields; the
        // first, "公司", is the name the missing-field toast shows.
        return Robolectric.buildActivity(JoinActivity.class, new Intent(RuntimeEnvironment.getApplication(), JoinActivity.class)
                .putExtra("param_id", 202L).putExtra("param_fee_type", 3).putExtra("param_pay", 9900)
                .putExtra("param_pay_wallet", wallet).putExtra("param_support_enterprise", enterprise)
                .putExtra("param_ext_info", "公司,部门")).setup().get();
    }

    /** Fills in every extra field under the view. */
    private static void fillExtInfo(View view) {
        // Walks the view tree depth-first and sets "x" in every view with id edit_content. The
        // loop condition fails at once for a leaf, so the recursion ends there.
        if (view.getId() == R.id.edit_content) {
            ((EditText) view).setText("x");
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            fillExtInfo(((ViewGroup) view).getChildAt(i));
        }
    }

    private static void tapJoin(JoinActivity join) {
        // Runs posted main-looper work for up to a second, so a response that has already arrived
        // and the list layout are handled before the click.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        join.findViewById(R.id.btn_join).performClick();
    }

    private static long balance() {
        // The balance is in the same hundredths-of-a-yuan unit as param_pay, which is why tests
        // compare it with before - 9900.
        return (long) AfterWorkApi.getWalletInfo().data.total;
    }

    /** The user's latest order, or null. */
    private static OrdersInfo order() {
        List<OrdersInfo> orders = AfterWorkApi.getOrdersList(1, 10, UserPreferences.getUserId()).data.ordersInfos;
        // Takes index 0 as the latest order. This relies on the first page of 10 listing the
        // newest order first.
        return orders.isEmpty() ? null : orders.get(0);
    }

    @Test
    public void aPaidActiveIsJoinedAndPaidFromTheWallet() {
        TestSession.login("13800000001", "abc123");
        long before = balance();
        // Passing the whole balance as the wallet share is what makes the label show the wallet
        // covering the full 99.00.
        JoinActivity join = open((int) before, false);
        assertEquals("钱包支付99.00元", ((TextView) join.findViewById(R.id.pay_wallet_info)).getText().toString());
        join.findViewById(R.id.tv_change).performClick();
        // Only the started intent is checked; the career screen itself is never built.
        assertEquals(CareerExpAddActivity.class.getName(), shadowOf(join).getNextStartedActivity().getComponent().getClassName());

        fillExtInfo(join.findViewById(R.id.my_recycler_view));
        tapJoin(join);
        // The join request completes asynchronously, so the test polls until the screen finishes.
        TestSession.waitFor(join::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(join).getResultCode());
        assertEquals(before - 9900, balance());
        // State 5 together with isPaid 1 on the active confirms that a wallet-only payment
        // completes the join without any third-party step.
        assertEquals(5, order().state);
        assertEquals(1L, AfterWorkApi.getActivityInfo(202).data.isPaid);
    }

    @Test
    public void aJoinPaidThroughWeChatOrAlipayIsPaidOnlyWhenTheySaySo() {
        TestSession.login("13800000002", "abc123");
        long before = balance();
        // The second user is expected to hold less than 9900, so the wallet share alone cannot pay
        // and a third-party payment is needed.
        JoinActivity join = open((int) before, false);
        fillExtInfo(join.findViewById(R.id.my_recycler_view));
        tapJoin(join);
        // The WeChat stub is unpaid here, so its answer must leave the order at state 3, keep the
        // balance untouched and show no toast.
        TestSession.answerFromWeChat(join);
        assertEquals("", ShadowToast.getTextOfLatestToast());
        assertEquals(3, order().state);
        assertEquals(before, balance());
        assertFalse(join.isFinishing());

        ((RadioGroup) join.findViewById(R.id.pay_group)).check(R.id.aliPay);
        tapJoin(join);
        TestSession.waitFor(() -> "".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(3, order().state);

        PayTask.setPaidForTest(true);
        tapJoin(join);
        TestSession.waitFor(join::isFinishing);
        assertEquals(5, order().state);
        assertEquals(0, balance());
        assertEquals(1L, AfterWorkApi.getActivityInfo(202).data.isPaid);
    }

    @Test
    public void aJoinPaidThroughWeChatIsPaidWhenWeChatAnswersPaid() {
        TestSession.login("13800000002", "abc123");
        // With a wallet share of 0, the full 9900 goes through WeChat, and the stub answers paid.
        WXAPIFactory.setPaidForTest(true);
        JoinActivity join = open(0, false);
        fillExtInfo(join.findViewById(R.id.my_recycler_view));
        tapJoin(join);
        TestSession.answerFromWeChat(join);
        TestSession.waitFor(join::isFinishing);
        assertEquals(5, order().state);
    }

    @Test
    public void aBadPhoneOrAMissingFieldIsShownAndNothingIsSent() {
        TestSession.login("13800000001", "abc123");
        // Enterprise support is on and the extra fields are left empty, so only validation runs.
        JoinActivity join = open(0, true);
        ((EditText) join.findViewById(R.id.edit_phone_number)).setText("123");
        tapJoin(join);
        // The phone number "123" is rejected first, before any extra field is checked.
        assertEquals(join.getString(R.string.bad_phone_number), ShadowToast.getTextOfLatestToast());
        ((EditText) join.findViewById(R.id.edit_phone_number)).setText("13800000001");
        tapJoin(join);
        // Once the phone number is valid, the first empty extra field is named in the toast.
        assertEquals("公司", ShadowToast.getTextOfLatestToast());
        // A null joinedResponse and an unjoined active together show that no join request reached
        // the backend.
        assertNull(join.joinedResponse);
        assertFalse(AfterWorkApi.getActivityInfo(202).data.isJoined);
    }
}
