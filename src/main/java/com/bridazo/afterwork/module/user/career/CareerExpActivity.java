/*
 * Shows the signed-in user's career cards in a pull-to-refresh list and opens the add, detail and
 * privilege screens from it. onCreate builds the adapter with a header view and an empty view,
 * then calls refreshData, which shows the spinner and runs the same refresh listener that a pull
 * gesture fires. That listener calls loadCards, which fetches a page of cards on a PoolAsyncTask
 * and replaces the adapter data on the main thread. NewCareerExpEvent and UpdateCareerExpEvent
 * from EventBus trigger the same reload, so the bus is registered in onCreate and unregistered in
 * onDestroy.
 */
package com.bridazo.afterwork.module.user.career;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.bridazo.afterwork.R;
import com.bridazo.afterwork.app.UserPreferences;
import com.bridazo.afterwork.library.base.BaseActivity;
import com.bridazo.afterwork.library.event.NewCareerExpEvent;
import com.bridazo.afterwork.library.event.UpdateCareerExpEvent;
import com.bridazo.afterwork.network.AfterWorkApi;
import com.bridazo.afterwork.network.model.cards.response.CardList.CardListType;
import com.bridazo.afterwork.utils.NetworkErrorHandler;
import com.bridazo.afterwork.utils.task.PoolAsyncTask;

import java.io.Serializable;
import java.util.ArrayList;

import org.greenrobot.eventbus.Subscribe;

/**
 * 经历管理
 */

public class CareerExpActivity extends BaseActivity implements BaseQuickAdapter.OnRecyclerViewItemClickListener {
    SwipeRefreshLayout swipeRefresh;
    RecyclerView recyclerView;
    CareerCardAdapter adapter;

    View headerView;
    /**
     * Page number sent with a page size of 10 on each card-list request; it starts at 1.
     */
    private int page = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_career_exp);
        // Registered first so that edit and add screens can trigger a reload; the matching
        // unregisterEventBus in onDestroy keeps the bus from holding this finished activity.
        registerEventBus();

        findViewById(R.id.btn_add).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                startActivity(new Intent(CareerExpActivity.this, CareerExpAddActivity.class));
            }
        });

        findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                finish();
            }
        });

        swipeRefresh = (SwipeRefreshLayout) findViewById(R.id.refresh);
        swipeRefresh.setOnRefreshListener(refreshListener);
        // The spinner cycles through these three colors while refreshing.
        swipeRefresh.setColorSchemeResources(
                R.color.navigation_bar_background,
                R.color.guide_background,
                R.color.status_bar_color);
        recyclerView = (RecyclerView) findViewById(R.id.list);
        final LinearLayoutManager linearLayoutManager = new LinearLayoutManager(CareerExpActivity.this);
        recyclerView.setLayoutManager(linearLayoutManager);
        // The adapter starts with an empty list; the first rows arrive from loadCards.
        adapter = new CareerCardAdapter(new ArrayList<>());
        // Inflated against the list's parent for layout params but not attached, because the
        // adapter adds it itself as a header.
        headerView = LayoutInflater.from(this).inflate(R.layout.header_career_exp, (ViewGroup) recyclerView.getParent(), false);
        headerView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                startActivity(new Intent(CareerExpActivity.this, CareerAuthPrivActivity.class));
            }
        });

        View noCareerExtHeaderView = LayoutInflater.from(this).inflate(R.layout.header_no_career_exp, (ViewGroup) recyclerView.getParent(), false);
        noCareerExtHeaderView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                startActivity(new Intent(CareerExpActivity.this, CareerExpAddActivity.class));
            }
        });

        // The adapter shows this view in place of rows while its data list is empty, and tapping
        // it opens the add screen.
        adapter.setEmptyView(noCareerExtHeaderView);
        adapter.addHeaderView(headerView);
        recyclerView.setAdapter(adapter);

        adapter.setOnRecyclerViewItemClickListener(this);
        refreshData();
    }

    private void refreshData() {
        // Queued with post so the spinner is switched on once the layout is attached and measured.
        swipeRefresh.post(new Runnable() {
            @Override
            public void run() {
                swipeRefresh.setRefreshing(true);
            }
        });
        // setRefreshing(true) does not notify the listener, so the load is started by calling it
        // directly.
        refreshListener.onRefresh();
    }

    @Subscribe
    public void onEvent(NewCareerExpEvent event) {
        // Both events lead to a full reload from the server rather than a local patch of the list.
        super.onEvent(event);
        refreshData();
    }

    @Subscribe
    public void onEvent(UpdateCareerExpEvent event) {
        super.onEvent(event);
        refreshData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterEventBus();
    }

    /**
     * Shared by the pull gesture and refreshData, so both paths load cards the same way.
     */
    SwipeRefreshLayout.OnRefreshListener refreshListener = new SwipeRefreshLayout.OnRefreshListener() {
        @Override
        public void onRefresh() {
            loadCards();
        }
    };

    private void loadCards() {
        new PoolAsyncTask<Void, Void, CardListType>() {

            @Override
            protected CardListType doInBackground(Void... params) {
                // Runs off the main thread; the result is handled only in onPostExecute.
                return AfterWorkApi.getCardList(UserPreferences.getUserId(), page, 10);
            }

            @Override
            protected void onPostExecute(CardListType result) {
                super.onPostExecute(result);
                // The spinner is turned off 600 ms later, whether the request failed or not.
                swipeRefresh.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        swipeRefresh.setRefreshing(false);
                    }
                }, 600);
                // The adapter is touched only when this returns false, meaning no error was shown
                // for the result.
                if (!NetworkErrorHandler.showErrorIfFailed(CareerExpActivity.this, result)) {
                    if (result.data != null) {
                        // A totalPage of 0 means the user has no cards: the header is removed and
                        // the list emptied, so only the empty view remains; any other count puts
                        // the returned cards into the list.
                        if (result.data.pageInfo.totalPage == 0) {
                            adapter.removeHeaderView(headerView);
                            adapter.setNewData(new ArrayList<>());
                        } else {
                            adapter.setNewData(result.data.cardInfos);
                        }
                    }
                }
            }
        }.execute();
    }


    @Override
    public void onItemClick(final View view, final int position) {
        // The clicked card is passed under the key "data", so the adapter's item type must be
        // Serializable or this cast throws.
        startActivity(new Intent(this, CareerExpDetailActivity.class).putExtra("data", (Serializable) adapter.getItem(position)));
    }


}
