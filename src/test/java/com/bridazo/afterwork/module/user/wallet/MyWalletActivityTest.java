/*
 * Robolectric tests that drive the wallet screens against the local backend. Each test signs in,
 * opens MyWalletActivity and waits for its wallet info. It then taps through to the history,
 * recharge and withdraw screens and checks the outcome both on screen and through AfterWorkApi
 * calls to the same server. Screens are chained by hand: next() reads the intent an activity just
 * started and builds that activity from it, so every tap must come before its matching next().
 * Payment outcomes come from test switches on PayTask and WXAPIFactory, which tearDown turns off
 * so that no test starts already paid.
 */
package com.bridazo.afterwork.module.user.wallet;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.bridazo.afterwork.R;
import com.bridazo.afterwork.TestSession;
import com.bridazo.afterwork.app.UserPreferences;
import com.bridazo.afterwork.network.AfterWorkApi;
import com.bridazo.afterwork.network.model.users.HisInfo;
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
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MyWalletActivityTest {

    /**
     * The wallet screen built in setUp, from which the tests open every other screen; its
     * walletInfo is polled to see when a new total arrives.
     */
    private MyWalletActivity wallet;

    @Before
    public void setUp() throws Exception {
        BackendServer.start();
        UserPreferences.clear();
        TestSession.login("13800000001", "abc123");
        wallet = Robolectric.buildActivity(MyWalletActivity.class).setup().get();
        // walletInfo is filled in only after setup, so waiting here means the balance on screen is
        // ready when a test begins.
        TestSession.waitFor(() -> wallet.walletInfo != null);
        // Emptying the started-activity queue means the next getNextStartedActivity() in a test
        // returns only what that test's own tap started.
        while (shadowOf(wallet).getNextStartedActivity() != null) {
            // past the main screen that signing in opened
        }
    }

    @After
    public void tearDown() {
        PayTask.setPaidForTest(false);
        WXAPIFactory.setPaidForTest(false);
    }

    private static long balance() {
        // The server balance in cents, going by the tests: the screen shows it divided by 100, and
        // a recharge of 12.5 adds 1250; the cast drops any fraction.
        return (long) AfterWorkApi.getWalletInfo().data.total;
    }

    private static HisInfo latest() {
        // The newest history entry is the first item of page 1 with a page size of 10; the
        // recharge and withdraw tests expect new trades to come first.
        return AfterWorkApi.getWalletHistory(1, 10).data.hisInfos.get(0);
    }

    /** Taps, as a user does, after the last tap. */
    private static void tap(Activity screen, int id) {
        // Advancing the main looper's clock by a second runs the work posted by the previous tap
        // before this click.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        screen.findViewById(id).performClick();
    }

    /** Starts the screen the activity just asked for, with the intent it built. */
    private static <T extends Activity> T next(Activity from, Class<T> screen) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        // A tap that started nothing leaves a null intent and fails here with a
        // NullPointerException; a different screen fails the assert.
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** The withdraw screen as the wallet opens it, by the way chosen (withdraw_ali or withdraw_phone). */
    private WithDrawActivity withdraw(int way) {
        tap(wallet, R.id.with_draw);
        WithDrawWayActivity ways = next(wallet, WithDrawWayActivity.class);
        tap(ways, way);
        return next(ways, WithDrawActivity.class);
    }

    private static void fill(WithDrawActivity withdraw, String account, String amount) {
        ((EditText) withdraw.findViewById(R.id.alipay_account)).setText(account);
        ((EditText) withdraw.findViewById(R.id.withdraw_money)).setText(amount);
        // The phone way also reads its account from R.id.alipay_account, since the phone test
        // fills a number into it.
        tap(withdraw, R.id.apply_withdraw);
    }

    @Test
    public void theBalanceAndItsHistoryShow() {
        // Cents become yuan and are shown as Float.toString; for example, 12345 gives "123.45" and
        // 2000 gives "20.0".
        assertEquals(String.valueOf(balance() / 100f), ((TextView) wallet.findViewById(R.id.money)).getText().toString());
        tap(wallet, R.id.btn_right_text);
        final WalletHisListActivity his = next(wallet, WalletHisListActivity.class);
        TestSession.waitFor(() -> his.adapter.getData().size() > 0);
        // The list must hold exactly as many rows as the server's first page of 10.
        assertEquals(AfterWorkApi.getWalletHistory(1, 10).data.hisInfos.size(), his.adapter.getData().size());
        assertEquals(latest().tradeNo, ((TextView) his.findViewById(R.id.trade_no)).getText().toString());
    }

    @Test
    public void aFailedNextPageOfTheHistoryIsAskedForAgain() throws Exception {
        // Eleven withdrawals push the history past one page of 10, so the rows loaded first end at
        // index 9 and page 2 exists.
        for (int i = 0; i < 11; i++) {
            AfterWorkApi.withdraw(5, "13800000001", 1);
        }
        tap(wallet, R.id.btn_right_text);
        WalletHisListActivity his = next(wallet, WalletHisListActivity.class);
        nextPageAfterAFailure(his.mListView, his.mRefresh, "/api/wallets/get_his_list");
        // Item 10, the eleventh row, must be the first entry of page 2 once the failed request has
        // been asked for again.
        assertEquals(AfterWorkApi.getWalletHistory(2, 10).data.hisInfos.get(0).tradeNo, ((HisInfo) his.adapter.getItem(10)).tradeNo);
    }

    @Test
    public void aRechargeAddsToTheBalanceOnlyWhenAlipaySaysPaid() {
        long before = balance();
        String lastTrade = latest().tradeNo;
        tap(wallet, R.id.pay_to);
        // The wallet starts the recharge screen for a result, so the intent comes from the
        // for-result queue and is kept to hand the result back later.
        Intent asked = shadowOf(wallet).getNextStartedActivityForResult().intent;
        RechargeActivity recharge = Robolectric.buildActivity(RechargeActivity.class, asked).setup().get();
        tap(recharge, R.id.apply_pay);
        // With no amount entered, a toast with empty text is expected; it is the first of the two
        // toasts counted below.
        assertEquals("", ShadowToast.getTextOfLatestToast());

        ((EditText) recharge.findViewById(R.id.recharge_num)).setText("12.5");
        // Alipay is chosen while the PayTask switch is still off, so this payment does not report
        // paid.
        tap(recharge, R.id.aliPay);
        tap(recharge, R.id.apply_pay);
        // The second toast marks the unpaid answer, after which the balance and the newest trade
        // must be unchanged.
        TestSession.waitFor(() -> ShadowToast.shownToastCount() == 2);
        assertEquals(before, balance());
        assertEquals(lastTrade, latest().tradeNo);

        // Paid is switched on and the same screen is tapped again, with 12.5 still entered.
        PayTask.setPaidForTest(true);
        tap(recharge, R.id.apply_pay);
        TestSession.waitFor(recharge::isFinishing);
        // 12.5 yuan is 1250 cents.
        assertEquals(before + 1250, balance());
        assertEquals(1250f, latest().change, 0);
        // Robolectric does not pass the result between separately built activities, so it is
        // handed to the wallet here, which is then expected to show the new total.
        shadowOf(wallet).receiveResult(asked, shadowOf(recharge).getResultCode(), null);
        TestSession.waitFor(() -> wallet.walletInfo.total == before + 1250);
    }

    @Test
    public void aRechargeThroughWeChatIsCreditedWhenWeChatSaysPaid() {
        long before = balance();
        tap(wallet, R.id.pay_to);
        RechargeActivity recharge = next(wallet, RechargeActivity.class);
        ((EditText) recharge.findViewById(R.id.recharge_num)).setText("8");
        WXAPIFactory.setPaidForTest(true);
        tap(recharge, R.id.wxPay);
        tap(recharge, R.id.apply_pay);
        // The test waits for the screen to finish only after this WeChat answer has been delivered
        // to it.
        TestSession.answerFromWeChat(recharge);
        TestSession.waitFor(recharge::isFinishing);
        // 8 yuan is 800 cents.
        assertEquals(before + 800, balance());
        assertEquals(800f, latest().change, 0);
    }

    @Test
    public void aWithdrawLeavesTheBalanceAndTheWalletShowsIt() {
        long before = balance();
        WithDrawActivity withdraw = withdraw(R.id.withdraw_ali);
        // 20 is the lowest amount accepted (19.99 is refused in the next test), and 20 yuan takes
        // 2000 cents off the balance.
        fill(withdraw, "zhangwei@example.com", "20");
        TestSession.waitFor(withdraw::isFinishing);
        assertEquals("提现申请成功！", ShadowToast.getTextOfLatestToast());
        assertEquals(before - 2000, balance());
        assertEquals(-2000f, latest().change, 0);
        // Unlike the recharge test, no result is handed back, yet the wallet is expected to pick
        // up the new total.
        TestSession.waitFor(() -> wallet.walletInfo.total == before - 2000);
    }

    @Test
    public void aBadAccountOrAmountShowsItsMessageAndNothingIsSent() {
        long before = balance();
        WithDrawActivity ali = withdraw(R.id.withdraw_ali);
        fill(ali, "", "20");
        assertEquals("请输入支付宝账户！", ShadowToast.getTextOfLatestToast());
        // before / 100 + 1 is one whole yuan over the balance; for 5000 cents it gives 51.
        fill(ali, "zhangwei@example.com", String.valueOf(before / 100 + 1));
        assertEquals("提现金额不能超过可用余额！", ShadowToast.getTextOfLatestToast());
        fill(ali, "zhangwei@example.com", "19.99");
        assertEquals("最低限额20元！", ShadowToast.getTextOfLatestToast());
        WithDrawActivity phone = withdraw(R.id.withdraw_phone);
        // The phone way refuses 20.5 because it takes whole amounts only, even though 20.5 is
        // above the minimum.
        fill(phone, "13800000001", "20.5");
        assertEquals("请输入大于0的整数金额！", ShadowToast.getTextOfLatestToast());
        assertEquals(before, balance());

        // a balance shown before it fell: the server refuses with its own message
        final WithDrawActivity stale = Robolectric.buildActivity(WithDrawActivity.class, new Intent(ali.getIntent())
                .putExtra(WithDrawWayActivity.moneyExtraKey, before + 100000f)).setup().get();
        fill(stale, "zhangwei@example.com", String.valueOf(before / 100 + 1));
        // The server's message lacks the final "！" of the local one, which tells the two toasts
        // apart.
        TestSession.waitFor(() -> "提现金额不能超过可用余额".equals(ShadowToast.getTextOfLatestToast()));
        // A withdraw the server refused leaves the screen open.
        assertFalse(stale.isFinishing());
        assertEquals(before, balance());
    }
}
