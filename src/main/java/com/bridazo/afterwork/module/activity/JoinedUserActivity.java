/*
 * Lists the users who joined one activity. The activity's id is passed in the intent as
 * "param_id". Users come in pages of 10. The first screen and pull-to-refresh load page 1 and
 * replace the list. Stopping the scroll at the end of a full page appends the next page, using
 * currentPage, which holds the page number from the last good reply. Tapping a user opens that
 * user's profile screen with their id.
 */
package com.bridazo.afterwork.module.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.bridazo.afterwork.R;
import com.bridazo.afterwork.library.base.BaseActivity;
import com.bridazo.afterwork.module.meme.UserInfoActivity;
import com.bridazo.afterwork.module.user.UserSearchAdapter;
import com.bridazo.afterwork.network.AfterWorkApi;
import com.bridazo.afterwork.network.model.users.response.UserBrief;
import com.bridazo.afterwork.network.model.users.response.UserListResponse;
import com.bridazo.afterwork.utils.NetworkErrorHandler;
import com.bridazo.afterwork.utils.task.PoolAsyncTask;
import com.bridazo.afterwork.widget.CustomSwipeToRefresh;

import java.util.ArrayList;

public class JoinedUserActivity extends BaseActivity implements BaseQuickAdapter.OnRecyclerViewItemClickListener {

    @OnClick(R.id.btn_back)
    void onBack() {
        finish();
    }

    @Bind(R.id.btn_title)
    TextView title;
    @Bind(R.id.refresh)
    CustomSwipeToRefresh refresh;
    @Bind(R.id.list)
    RecyclerView list;
    UserSearchAdapter userAdapter;
    long activityId;
    /**
     * Holds the page number from the server's last good reply. A paging load asks for this number
     * + 1.
     */
    private int currentPage = 1;
    SwipeRefreshLayout.OnRefreshListener refreshListener = new SwipeRefreshLayout.OnRefreshListener() {
        @Override
        public void onRefresh() {
            // Pull-to-refresh always starts again from page 1.
            loadUsers(true);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.common_list);
        bindButterKnife(this);
        initViews();
    }

    private void initViews() {
        // A missing extra reads as 0. That case calls finish(), but the setup below still runs
        // because finish() only asks for the screen to close.
        activityId = getIntent().getLongExtra("param_id", 0);
        if (activityId == 0) {
            finish();
        }
        title.setText(getString(R.string.has_joined));
        refresh.setOnRefreshListener(refreshListener);
        refresh.setColorSchemeResources(R.color.navigation_bar_background, R.color.guide_background, R.color.status_bar_color);
        final LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        list.setLayoutManager(layoutManager);
        userAdapter = new UserSearchAdapter(new ArrayList<UserBrief>());
        userAdapter.setEmptyView(LayoutInflater.from(
            this).inflate(R.layout.header_no_data_visible,
            (ViewGroup) list.getParent(), false));
        list.setAdapter(userAdapter);
        list.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // load the next page once scrolling stops at the end of a full page
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    // Pages have 10 users, so a count that is a multiple of 10 may have more to
                    // load. For example, 30 users with position 29 visible loads the next page,
                    // and 25 users never does.
                    int itemCount = userAdapter.getData().size();
                    boolean lastItem = layoutManager.findLastVisibleItemPosition() >= itemCount - 1;
                    // A load started by this listener does not turn the spinner on, so
                    // isRefreshing blocks paging only while a refresh is in progress.
                    if (!refresh.isRefreshing() && lastItem && itemCount > 0 && itemCount % 10 == 0) {
                        loadUsers(false);
                    }
                }
            }
        });
        userAdapter.setOnRecyclerViewItemClickListener(this);
        // Runs after the adapter and listeners are set up, so the first reply has an adapter to
        // fill.
        startRefresh();
    }

    /**
     * setRefreshing does not call the refresh listener, so the first load is started by calling
     * onRefresh directly. setRefreshing is posted so it runs after the layout is ready.
     */
    private void startRefresh() {
        refresh.post(new Runnable() {
            @Override
            public void run() {
                refresh.setRefreshing(true);
            }
        });
        refreshListener.onRefresh();
    }


    private void loadUsers(final boolean isRefresh) {
        new PoolAsyncTask<Void, Void, UserListResponse.UserListType>() {
            @Override
            protected UserListResponse.UserListType doInBackground(Void... params) {
                // A refresh asks for page 1, and a paging load asks for currentPage + 1. For
                // example, currentPage 3 asks for page 4.
                return AfterWorkApi.getJoinList(activityId, isRefresh ? 1 : currentPage + 1, 10);
            }

            @Override
            protected void onPostExecute(UserListResponse.UserListType response) {
                super.onPostExecute(response);
                // The spinner is hidden 600 ms after any reply, failed or not.
                refresh.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        refresh.setRefreshing(false);
                    }
                }, 600);
                if (!NetworkErrorHandler.showErrorIfFailed(JoinedUserActivity.this, response)) {
                    if (response.data != null){
                        // A refresh replaces the user list, and a paging load appends to it.
                        if (isRefresh){
                            userAdapter.setNewData(response.data.users);

                        }else{
                            userAdapter.addData(response.data.users);

                        }
                        // curPage arrives as text and must be a decimal integer, or parseInt
                        // throws NumberFormatException.
                        currentPage = Integer.parseInt(response.data.page.curPage);
                    }
                }
            }
        }.execute();
    }

    @Override
    public void onItemClick(View view, int position) {
        // getItem returns the row's object, which is cast to UserBrief. Its userId goes to the
        // profile screen under "PARAM_USER_ID".
        startActivity(new Intent(this, UserInfoActivity.class)
        .putExtra("PARAM_USER_ID", ((UserBrief)userAdapter.getItem(position)).userId));
    }
}
