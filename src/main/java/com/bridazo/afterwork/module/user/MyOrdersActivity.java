/*
 * Shows the current user's orders as a paged list with pull-to-refresh, and opens the detail
 * screen when an order is tapped. onCreate binds the views, and setupViews then connects the
 * refresh listener, the adapter with its empty view and a scroll listener before starting the
 * first load. loadOrders fetches 10 orders per page on a PoolAsyncTask: the worker thread sets the
 * shared page counter, and onPostExecute either rolls that counter back on failure or replaces or
 * appends the adapter's data. Swipe-to-refresh and the first load both reset to page 1. Scrolling
 * to the end of a full page requests the next page.
 */
package com.bridazo.afterwork.module.user;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.Bind;
import butterknife.OnClick;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.bridazo.afterwork.R;
import com.bridazo.afterwork.app.UserPreferences;
import com.bridazo.afterwork.library.base.BaseActivity;
import com.bridazo.afterwork.network.AfterWorkApi;
import com.bridazo.afterwork.network.model.activity.OrdersInfo;
import com.bridazo.afterwork.network.model.activity.response.OrdersResponse;
import com.bridazo.afterwork.utils.NetworkErrorHandler;
import com.bridazo.afterwork.utils.task.PoolAsyncTask;

import java.util.ArrayList;

public class MyOrdersActivity extends BaseActivity implements BaseQuickAdapter.OnRecyclerViewItemClickListener {

    @Bind(R.id.list)
    RecyclerView mListView;
    @Bind(R.id.refresh)
    SwipeRefreshLayout mRefresh;

    OrderListAdapter adapter;
    /**
     * This is the 1-based number of the page most recently requested. It is changed on the worker
     * thread and also on the main thread.
     */
    private int page = 1;

    @OnClick(R.id.btn_back)
    void toBack() {
        finish();
    }

    /**
     * Every call reloads from page 1; the swipe gesture and loadFirstPage both route through this
     * listener.
     */
    SwipeRefreshLayout.OnRefreshListener refreshListener = new SwipeRefreshLayout.OnRefreshListener() {
        @Override
        public void onRefresh() {
            loadOrders(true);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_orders);
        // setupViews dereferences mRefresh and mListView, so binding has to happen before it.
        bindButterKnife(this);

        setupViews();
    }

    private void setupViews() {

        mRefresh.setOnRefreshListener(refreshListener);
        mRefresh.setColorSchemeResources(R.color.navigation_bar_background, R.color.guide_background, R.color.status_bar_color);

        // The adapter starts empty; until data arrives, the inflated empty view is shown in place
        // of rows.
        adapter = new OrderListAdapter(new ArrayList<OrdersInfo>());

        final LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        mListView.setLayoutManager(layoutManager);

        // The empty view is inflated with the list's parent for layout params but not attached
        // (false), because the adapter places it itself.
        adapter.setEmptyView(LayoutInflater.from(this).inflate(R.layout.header_no_data_visible, (ViewGroup) mListView.getParent(), false));

        mListView.setAdapter(adapter);
        adapter.setOnRecyclerViewItemClickListener(this);
        mListView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // The end check runs only when scrolling stops. Example: with 20 items and last
                // visible position 19, 19 >= 19 and 20 % 10 == 0, so page 3 is requested. With 15
                // items, 15 % 10 != 0, which means the last page came back short, so nothing is
                // requested.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    int itemCount = adapter.getData().size();
                    int lastVisibleItem = layoutManager.findLastVisibleItemPosition();
                    boolean isMore = lastVisibleItem >= itemCount - 1;
                    // load the next page only when the end of a full page of 10 is reached
                    if (!mRefresh.isRefreshing() && isMore && itemCount > 0 && itemCount % 10 == 0) {
                        loadOrders(false);
                    }
                }
            }
        });

        loadFirstPage();
    }

    private void loadFirstPage() {
        // Setting the spinner is posted so that it runs after the layout pass, because showing it
        // before the view is laid out may not display it.
        mRefresh.post(new Runnable() {
            @Override
            public void run() {
                mRefresh.setRefreshing(true);
            }
        });
        // The listener is called directly because setRefreshing(true) does not fire onRefresh by
        // itself.
        refreshListener.onRefresh();
    }

    private void loadOrders(final boolean refresh) {
        // On a refresh the spinner is already showing from the swipe or from loadFirstPage, so
        // only a paging load turns it on.
        if (!refresh)
            mRefresh.setRefreshing(true);

        new PoolAsyncTask<Void, Void, OrdersResponse.OrdersResponseType>() {

            @Override
            protected OrdersResponse.OrdersResponseType doInBackground(Void... params) {
                // page is changed on the worker thread before the request; a failed paging
                // request steps it back, so the next paging call asks for the same page.
                if(refresh)
                    page = 1;
                else
                    page++;
                // The page size of 10 must match the % 10 test in the scroll listener, or paging
                // stops early or never triggers.
                return AfterWorkApi.getOrdersList(page, 10, UserPreferences.getUserId());
            }

            @Override
            protected void onPostExecute(OrdersResponse.OrdersResponseType response) {
                super.onPostExecute(response);
                // The spinner is cleared 600 ms later whatever the outcome. Because the scroll
                // listener checks isRefreshing, another page cannot be requested during that
                // window.
                mRefresh.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mRefresh.setRefreshing(false);
                    }
                }, 600);
                // A true result means the error has already been shown. A failed paging load steps
                // page back, so the next scroll to the end asks for the same page again.
                if(NetworkErrorHandler.showErrorIfFailed(MyOrdersActivity.this, response)) {
                    if (!refresh)
                        page--;
                    return;
                }
                // When data is null, the list is left exactly as it was.
                if(response.data == null)
                    return;
                if(refresh) {
                    // When totalPage is 0, the list is cleared to show the empty view, and
                    // ordersInfos is not read at all.
                    if (response.data.pageInfo.totalPage == 0)
                        adapter.setNewData(new ArrayList<OrdersInfo>());
                    else {
                        adapter.setNewData(response.data.ordersInfos);
                    }
                }
                else {
                    // Paging trusts the server's curPage, which is parsed from a string; a
                    // non-numeric value throws NumberFormatException here.
                    page = Integer.parseInt(response.data.pageInfo.curPage);
                    if (response.data.ordersInfos != null) {
                        adapter.addData(response.data.ordersInfos);
                    }
                }

            }
        }.execute();

    }

    @Override
    public void onItemClick(View view, int position) {
        // The position indexes the adapter's data, and the order's orderId goes to the detail
        // screen as the param_id extra.
        OrdersInfo order = (OrdersInfo) adapter.getItem(position);
        startActivity(new Intent(this, MyOrderDetailActivity.class)
                .putExtra("param_id", order.orderId));
    }

}
