/*
 * Shows the user's wallet balance and opens the history, recharge and withdrawal screens. onCreate
 * binds the views and registers for event bus events, then initViews starts the first load through
 * refreshData, which raises the spinner and runs fetchWalletInfo. The fetched WalletInfo is kept
 * in walletInfo, and draw needs it before it will open the withdrawal screen. A successful
 * recharge or a WithdrawEvent reloads through the same refreshData path.
 */
package com.bridazo.afterwork.module.user.wallet;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.bridazo.afterwork.R;
import com.bridazo.afterwork.library.base.BaseActivity;
import com.bridazo.afterwork.library.event.WithdrawEvent;
import com.bridazo.afterwork.network.AfterWorkApi;
import com.bridazo.afterwork.network.model.users.WalletInfo;
import com.bridazo.afterwork.utils.NetworkErrorHandler;
import com.bridazo.afterwork.utils.task.PoolAsyncTask;

import org.greenrobot.eventbus.Subscribe;

public class MyWalletActivity extends BaseActivity {

    @Bind(R.id.refresh)
    SwipeRefreshLayout refresh;
    @Bind(R.id.money)
    TextView mMoney;
    /**
     * Pull-to-refresh and every programmatic refresh go through this listener, so fetchWalletInfo
     * is the single reload entry point.
     */
    SwipeRefreshLayout.OnRefreshListener refreshListener = new SwipeRefreshLayout.OnRefreshListener() {
        @Override
        public void onRefresh() {
            fetchWalletInfo();
        }
    };
    /**
     * Stays null until the first successful fetch, is replaced on each later success and is not
     * cleared when a fetch fails.
     */
    WalletInfo walletInfo = null;

    @OnClick(R.id.btn_back)
    void toBack() {
        finish();
    }

    @OnClick(R.id.btn_right_text)
    void his() {
        Intent intent = new Intent(MyWalletActivity.this, WalletHisListActivity.class);
        startActivity(intent);
    }

    @OnClick(R.id.pay_to)
    void pay() {
        // Request code 1 is the value onActivityResult checks before it reloads.
        startActivityForResult(new Intent(this, RechargeActivity.class), 1);
    }

    @OnClick(R.id.with_draw)
    void draw() {
        // A tap before any successful load does nothing, because there is no total yet to pass on.
        if (walletInfo != null) {
            Intent intent = new Intent(MyWalletActivity.this, WithDrawWayActivity.class);
            intent.putExtra(WithDrawWayActivity.moneyExtraKey, walletInfo.total);
            startActivity(intent);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_wallet);
        bindButterKnife(this);
        registerEventBus();
        initViews();
    }

    private void initViews() {
        refresh.setOnRefreshListener(refreshListener);
        refresh.setColorSchemeResources(
                R.color.navigation_bar_background,
                R.color.guide_background,
                R.color.status_bar_color);
        refreshData();
    }

    private void refreshData() {
        // setRefreshing is posted so it runs after the view is attached and laid out. Setting the
        // spinner does not fire the listener, so onRefresh is called directly right after.
        refresh.post(new Runnable() {
            @Override
            public void run() {
                refresh.setRefreshing(true);
            }
        });
        refreshListener.onRefresh();
    }

    private void fetchWalletInfo() {
        new PoolAsyncTask<Void, Void, WalletInfo.WalletInfoType>() {
            @Override
            protected WalletInfo.WalletInfoType doInBackground(Void... params) {
                return AfterWorkApi.getWalletInfo();
            }

            @Override
            protected void onPostExecute(WalletInfo.WalletInfoType response) {
                super.onPostExecute(response);
                // The spinner is hidden 600 ms after the response arrives, whether or not the call
                // succeeded.
                refresh.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        refresh.setRefreshing(false);
                    }
                }, 600L);
                if (!NetworkErrorHandler.showErrorIfFailed(MyWalletActivity.this, response)) {
                    if (response.data != null) {
                        // For example, a total of 12345 is divided by 100.0F and shown as 123.45.
                        walletInfo = response.data;
                        // amount is stored in cents
                        mMoney.setText(String.valueOf(walletInfo.total / 100.0F));
                    }
                }
            }
        }.execute();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Undoes the registration made in onCreate, so onEvent stops receiving once the activity
        // is destroyed.
        unregisterEventBus();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK for request 1 reloads the data; a cancelled recharge leaves the shown
        // balance as it is.
        if (resultCode == RESULT_OK && requestCode == 1) {
            refreshData();
        }
    }

    @Subscribe
    public void onEvent(WithdrawEvent event) {
        super.onEvent(event);
        refreshData();
    }


}
