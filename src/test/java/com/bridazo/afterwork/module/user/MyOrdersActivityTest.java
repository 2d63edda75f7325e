/*
 * Tests the order list and the order detail screen against the paid active 202 on the local
 * backend. joinPaidActive books an unpaid order the way the join screen does. tearDown resets both
 * payment SDK test flags and cancels the join, so each test starts with 202 unjoined. detail opens
 * an order and waits until it has loaded the order or shown a toast, so refusals can be checked as
 * well as successes. pay lets posted main-thread work run before clicking pay. latestOrder and the
 * wallet total are read straight from the API to confirm what the screens changed on the server.
 */
package com.bridazo.afterwork.module.user;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.bridazo.afterwork.R;
import com.bridazo.afterwork.TestSession;
import com.bridazo.afterwork.app.UserPreferences;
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

import java.util.concurrent.TimeUnit;

import static com.bridazo.afterwork.module.message.contacts.ContactsActivityTest.nextPageAfterAFailure;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MyOrdersActivityTest {

    @Before
    public void setUp() throws Exception {
        BackendServer.start();
        UserPreferences.clear();
        TestSession.login("13800000001", "abc123");
    }

    /** Leaves the paid active 202 unjoined (its order cancelled) for the tests that follow. */
    @After
    public void tearDown() {
        // The flags are reset here, not in each test, so a test that sets them paid cannot leak
        // that into the next test.
        PayTask.setPaidForTest(false);
        WXAPIFactory.setPaidForTest(false);
        AfterWorkApi.doJoinActivity(null, 202, 0, "", null, 0, 0);
    }

    /** Joins the paid active 202 as the join screen does, which books an unpaid order of 99 yuan. */
    private static String joinPaidActive() {
        // The price is sent as 9900 and the screen shows 99.00, so amounts are in hundredths; the
        // returned trade number is what the detail screen shows.
        return AfterWorkApi.doJoinActivity("13800000001", 202, 1, "", "", 0, 9900).data.tradeNo;
    }

    /** The order's detail, opened as the order list and the active's detail open it. */
    private static MyOrderDetailActivity detail(long orderId) {
        final MyOrderDetailActivity detail = Robolectric.buildActivity(MyOrderDetailActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MyOrderDetailActivity.class).putExtra("param_id", orderId)).setup().get();
        // Waiting for a toast as well keeps error cases, where no order ever loads, from hanging.
        TestSession.waitFor(() -> detail.order != null || ShadowToast.getTextOfLatestToast() != null);
        return detail;
    }

    private static OrdersInfo latestOrder() {
        // The first entry of page 1 (page size 10) is taken as the order just booked.
        return AfterWorkApi.getOrdersList(1, 10, 2).data.ordersInfos.get(0);
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    private static void pay(MyOrderDetailActivity detail) {
        // One second of main-looper time lets pending posted work finish, so the click meets a
        // settled screen.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        detail.findViewById(R.id.btn_pay).performClick();
    }

    @Test
    public void anOrderFromTheListIsPaidFromTheWalletOnItsDetail() {
        String tradeNo = joinPaidActive();
        // The total comes as a float and is cast to long so it can be compared with the 9900
        // deduction.
        long before = (long) AfterWorkApi.getWalletInfo().data.total;
        final MyOrdersActivity orders = Robolectric.buildActivity(MyOrdersActivity.class).setup().get();
        TestSession.waitFor(() -> orders.adapter.getData().size() > 0);
        View row = orders.mListView.findViewById(R.id.order_title);
        assertEquals("领导力进阶工作坊", ((TextView) row).getText().toString());
        assertEquals("已预订", text(orders, R.id.order_status));
        // The title view has no click listener of its own, so parents are climbed until the view
        // that handles the row click is found.
        while (!row.hasOnClickListeners()) {
            row = (View) row.getParent();
        }
        row.performClick();
        Intent opened = shadowOf(orders).getNextStartedActivity();
        assertEquals(MyOrderDetailActivity.class.getName(), opened.getComponent().getClassName());

        MyOrderDetailActivity detail = detail(opened.getLongExtra("param_id", 0));
        assertEquals("订单号：" + tradeNo, text(detail, R.id.order_no));
        assertEquals("2030-07-01 14:00 周一", text(detail, R.id.order_time));
        assertEquals("合计：99.00元", text(detail, R.id.booking_money_total));
        assertEquals("钱包支付99.00元", text(detail, R.id.pay_wallet_info));
        pay(detail);
        // A successful payment closes the detail screen with RESULT_OK.
        TestSession.waitFor(detail::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(detail).getResultCode());
        // The order's state moves from 3 (booked, unpaid) to 5 after paying.
        assertEquals(5, latestOrder().state);
        // Paying from the wallet takes the full 9900 out of the wallet total.
        assertEquals(before - 9900, (long) AfterWorkApi.getWalletInfo().data.total);
    }

    @Test
    public void alipayPaysAnOrderOnlyWhenItSaysPaid() {
        joinPaidActive();
        float before = AfterWorkApi.getWalletInfo().data.total;
        MyOrderDetailActivity detail = detail(latestOrder().orderId);
        // Unchecking the wallet sends the whole amount through the chosen channel instead.
        detail.mWalletCtrol.setChecked(false);
        ((RadioGroup) detail.findViewById(R.id.pay_group)).check(R.id.aliPay);
        pay(detail);
        // With the pay flag still false, the task reports no payment: an empty toast appears, the
        // order stays at state 3, and the screen stays open for a retry.
        TestSession.waitFor(() -> "".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(3, latestOrder().state);
        assertFalse(detail.isFinishing());

        PayTask.setPaidForTest(true);
        pay(detail);
        TestSession.waitFor(detail::isFinishing);
        assertEquals(5, latestOrder().state);
        // The wallet total must be unchanged, with a delta of 0, because nothing was paid from it.
        assertEquals(before, AfterWorkApi.getWalletInfo().data.total, 0);
    }

    @Test
    public void weChatPaysAnOrderWhenItSaysPaid() {
        joinPaidActive();
        WXAPIFactory.setPaidForTest(true);
        MyOrderDetailActivity detail = detail(latestOrder().orderId);
        detail.mWalletCtrol.setChecked(false);
        ((RadioGroup) detail.findViewById(R.id.pay_group)).check(R.id.wxPay);
        pay(detail);
        // The WeChat reply is handed to the detail screen through the shared helper before the
        // wait for it to close.
        TestSession.answerFromWeChat(detail);
        TestSession.waitFor(detail::isFinishing);
        assertEquals(5, latestOrder().state);
    }

    @Test
    public void aCancelledJoinsOrderOffersNoPaymentAndOthersOrdersAreNotShown() {
        joinPaidActive();
        long orderId = latestOrder().orderId;
        // A join call with 0 cancels the booking, using the given text as the reason.
        AfterWorkApi.doJoinActivity(null, 202, 0, "取消报名", null, 0, 0);
        MyOrderDetailActivity detail = detail(orderId);
        assertEquals("订单已取消", text(detail, R.id.order_status));
        // A cancelled order hides the whole payment section.
        assertEquals(View.GONE, detail.findViewById(R.id.root_pay).getVisibility());

        // Another account opening the same order id gets a not-found toast instead of the order.
        TestSession.login("13800000002", "abc123");
        detail(orderId);
        assertEquals("订单不存在", ShadowToast.getTextOfLatestToast());
        // An id of 0 is rejected with its own toast and the screen finishes at once.
        assertTrue(detail(0).isFinishing());
        assertEquals("无效的订单", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aFailedNextPageOfOrdersIsAskedForAgain() throws Exception {
        // Each cycle books and cancels, leaving one more order. Eleven cycles give one more order
        // than the first page of 10.
        for (int i = 0; i < 11; i++) {
            joinPaidActive();
            AfterWorkApi.doJoinActivity(null, 202, 0, "", null, 0, 0);
        }
        MyOrdersActivity orders = Robolectric.buildActivity(MyOrdersActivity.class).setup().get();
        // The shared helper fails the next order-list request and drives paging until the page is
        // asked for again.
        nextPageAfterAFailure(orders.mListView, orders.mRefresh, "/api/orders/get_list");
        // Row 10 must match the first order of page 2, which shows the retried page was neither
        // skipped nor repeated.
        assertEquals(AfterWorkApi.getOrdersList(2, 10, 2).data.ordersInfos.get(0).orderId, ((OrdersInfo) orders.adapter.getItem(10)).orderId);
    }
}
