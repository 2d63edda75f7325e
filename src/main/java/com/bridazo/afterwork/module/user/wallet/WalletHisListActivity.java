/*
 * Shows the wallet history as a paged list, with pull-to-refresh and load-more on scroll. Both
 * paths go through loadHistory: reset = true fetches page 1 and replaces the adapter data, and
 * reset = false fetches the next page and appends it. pageNum is the shared cursor; it moves
 * before each request, then takes the server's curPage after a successful append or steps back
 * after a failed one. The refreshing state of mRefresh also serves as the in-flight flag that
 * blocks another load-more.
 */
package com.bridazo.afterwork.module.user.wallet;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.Bind;
import butterknife.OnClick;

import com.bridazo.afterwork.R;
import com.bridazo.afterwork.library.base.BaseActivity;
import com.bridazo.afterwork.network.AfterWorkApi;
import com.bridazo.afterwork.network.model.users.response.WalletInfoList;
import com.bridazo.afterwork.utils.NetworkErrorHandler;
import com.bridazo.afterwork.utils.task.PoolAsyncTask;

import java.util.ArrayList;

public class WalletHisListActivity extends BaseActivity {

    @Bind(R.id.list)
    RecyclerView mListView;
    @Bind(R.id.refresh)
    SwipeRefreshLayout mRefresh;

    WalletHisAdapter adapter;
    SwipeRefreshLayout.OnRefreshListener refreshListener = new SwipeRefreshLayout.OnRefreshListener() {
        @Override
        public void onRefresh() {
            loadHistory(true);
        }
    };
    /**
     * The last page requested, counted from 1, with pages of 10 items.
     */
    private int pageNum = 1;

    @OnClick(R.id.btn_back)
    void toBack() {
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wallet_his_list);
        bindButterKnife(this);
        initViews();
    }

    private void initViews() {
        mRefresh.setOnRefreshListener(refreshListener);
        mRefresh.setColorSchemeResources(
                R.color.navigation_bar_background,
                R.color.guide_background,
                R.color.status_bar_color);
        adapter = new WalletHisAdapter(new ArrayList<>());
        final LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        mListView.setLayoutManager(layoutManager);
        // Handed to the adapter as its empty view, which a reset with totalPage 0 relies on.
        View emptyView = LayoutInflater.from(WalletHisListActivity.this).inflate(R.layout.header_no_data_visible, (ViewGroup) mListView.getParent(), false);
        adapter.setEmptyView(emptyView);
        mListView.setAdapter(adapter);
        mListView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    final int dataCount = adapter.getData().size();
                    // Load-more needs the scroll to rest with the last item shown and the list
                    // holding whole pages. With 20 items and last visible position 19, page 3 is
                    // fetched; with 15 items the last page was short, so nothing more is
                    // requested.
                    boolean lastItemVisible = layoutManager.findLastVisibleItemPosition() >= (dataCount - 1);
                    // pages hold 10 items; a full last page means more may follow
                    boolean canLoadMore = !mRefresh.isRefreshing() && lastItemVisible && dataCount > 0 && dataCount % 10 == 0;
                    if (canLoadMore) {
                        loadHistory(false);
                    }
                }
            }
        });
        refreshData();
    }

    private void refreshData() {
        // Posted so the spinner shows once the view is laid out. Because setRefreshing does not
        // fire the listener, onRefresh is called directly.
        mRefresh.post(new Runnable() {
            @Override
            public void run() {
                mRefresh.setRefreshing(true);
            }
        });
        refreshListener.onRefresh();
    }

    private void loadHistory(final boolean reset) {
        // Raising the spinner at once makes canLoadMore false on later scroll events until the
        // delayed hide in onPostExecute.
        if (!reset) mRefresh.setRefreshing(true);
        new PoolAsyncTask<Void, Void, WalletInfoList.WalletInfoListType>() {
            @Override
            protected WalletInfoList.WalletInfoListType doInBackground(Void... params) {
                // Runs on the worker thread before the request: pageNum becomes 1 on a reset,
                // otherwise it goes up by one, so 2 becomes 3.
                if (reset) {
                    pageNum = 1;
                } else {
                    pageNum = pageNum + 1;
                }
                return AfterWorkApi.getWalletHistory(pageNum, 10);
            }

            @Override
            protected void onPostExecute(WalletInfoList.WalletInfoListType response) {
                super.onPostExecute(response);
                mRefresh.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mRefresh.setRefreshing(false);
                    }
                }, 600L);
                if (!NetworkErrorHandler.showErrorIfFailed(WalletHisListActivity.this, response)) {
                    if (response.data != null) {
                        if (reset) {
                            // A reset with zero pages clears the list instead of using hisInfos.
                            if (response.data.pageInfo.totalPage == 0) {
                                adapter.setNewData(new ArrayList());
                            } else {
                                adapter.setNewData(response.data.hisInfos);
                            }
                        } else {
                            // The server's curPage string replaces the locally incremented count.
                            pageNum = Integer.parseInt(response.data.pageInfo.curPage);
                            if (response.data.hisInfos != null)
                                adapter.addData(response.data.hisInfos);
                        }
                    }
                } else if (!reset) {
                    // Undoes the increment so the next scroll asks for the same page again: 3 goes
                    // back to 2, and the retry requests 3.
                    pageNum = pageNum - 1;
                }
            }
        }.execute();
    }
}
