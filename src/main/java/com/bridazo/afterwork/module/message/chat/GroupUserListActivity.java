/*
 * Shows a paged list of the members of one group chat, whose id arrives in the "param_group_id"
 * extra. A load starts from onCreate, and another from each pull-to-refresh; both fetch page 1 and
 * replace the list. Stopping a scroll at the last row, when the list length is a multiple of ten,
 * fetches the next page and appends it. Requests run in a background task that updates the shared
 * currentPage counter. The result is applied on the main thread, where the spinner is also hidden.
 * Tapping a member opens their profile.
 */
package com.bridazo.afterwork.module.message.chat;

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
import com.bridazo.afterwork.library.base.BaseActivity;
import com.bridazo.afterwork.module.meme.UserInfoActivity;
import com.bridazo.afterwork.module.user.UserInfoAdapter;
import com.bridazo.afterwork.network.AfterWorkApi;
import com.bridazo.afterwork.network.model.users.UserRef;
import com.bridazo.afterwork.network.model.users.response.UserListResponse;
import com.bridazo.afterwork.utils.NetworkErrorHandler;
import com.bridazo.afterwork.utils.task.PoolAsyncTask;

import java.util.ArrayList;

public class GroupUserListActivity extends BaseActivity implements BaseQuickAdapter.OnRecyclerViewItemClickListener {
    SwipeRefreshLayout refreshLayout;

    RecyclerView userList;

    UserInfoAdapter adapter;
    /**
     * Set once in onCreate and sent with every page request; it is null if the extra is absent.
     */
    private String groupId;

    /**
     * One-based page of the last request. doInBackground resets it to 1 or increments it. A failed
     * load-more decrements it again, and a successful one replaces it with the server's curPage.
     */
    private int currentPage = 1;

    /**
     * Swipe gestures and autoRefresh both call this, so each reload begins at page 1.
     */
    SwipeRefreshLayout.OnRefreshListener refreshListener = new SwipeRefreshLayout.OnRefreshListener() {
        @Override
        public void onRefresh() {
            fetchUsers(true);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_group_chat_personnel);

        groupId = getIntent().getStringExtra("param_group_id");

        findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.refresh);
        refreshLayout.setOnRefreshListener(refreshListener);
        refreshLayout.setColorSchemeResources(R.color.navigation_bar_background,
                R.color.guide_background, R.color.status_bar_color);

        userList = (RecyclerView) findViewById(R.id.list);

        final LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        userList.setLayoutManager(layoutManager);

        adapter = new UserInfoAdapter(new ArrayList<UserRef>());

        // Inflated against the list's parent without attaching it, so its layout params suit that
        // container; it is displayed while the adapter has no rows.
        adapter.setEmptyView(LayoutInflater.from(this).inflate(R.layout.header_no_data_visible, (ViewGroup) userList.getParent(), false));
        userList.setAdapter(adapter);
        adapter.setOnRecyclerViewItemClickListener(this);

        userList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // Checked only when scrolling comes to rest, not for every scroll step.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    int size = adapter.getData().size();
                    // Example: with 10 rows, a last visible position of 9 gives 9 >= 9, meaning
                    // the bottom is on screen.
                    boolean isLastItemVisible =
                            layoutManager.findLastVisibleItemPosition() >= size - 1;
                    // load the next page only when the current pages are full
                    if (!refreshLayout.isRefreshing() && isLastItemVisible &&
                            size > 0 && size % 10 == 0) {
                        // With 10 rows this asks for page 2; with 14 rows, 14 % 10 is 4, so
                        // loading stops after a partial page.
                        fetchUsers(false);
                    }
                }
            }
        });

        autoRefresh();
    }

    private void autoRefresh() {
        // Posted so the spinner is switched on after the layout is attached; the fetch below is
        // not delayed.
        refreshLayout.post(new Runnable() {
            @Override
            public void run() {
                refreshLayout.setRefreshing(true);
            }
        });

        refreshListener.onRefresh();
    }

    /**
     * refresh=true fetches page 1 into a fresh list; false fetches the following page and appends
     * it. A refresh already has its spinner from the gesture or autoRefresh, so only load-more
     * turns it on here.
     */
    private void fetchUsers(final boolean refresh) {
        if (!refresh) {
            refreshLayout.setRefreshing(true);
        }

        new PoolAsyncTask<Void, Void, UserListResponse.UserListType>() {
            @Override
            protected UserListResponse.UserListType doInBackground(Void... params) {

                if (refresh) {
                    currentPage = 1;
                } else {
                    currentPage++;
                }

                // Ten members per page, which the scroll listener's size % 10 test relies on.
                return AfterWorkApi.getGroupChatUserList(groupId, currentPage, 10);
            }

            @Override
            protected void onPostExecute(UserListResponse.UserListType userListResponse) {
                super.onPostExecute(userListResponse);

                // The spinner is turned off 600 ms after any response, successful or not.
                refreshLayout.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        refreshLayout.setRefreshing(false);
                    }
                }, 600);

                // A failed load-more rolls back its increment, so scrolling to the bottom again
                // retries the same page.
                if (NetworkErrorHandler.showErrorIfFailed(GroupUserListActivity.this, userListResponse)) {
                    if (!refresh) currentPage--;
                    return;
                }

                if (userListResponse.data != null && userListResponse.data.userInfos != null) {
                    if (refresh) {
                        // totalPage 0 empties the list, which brings up the empty view.
                        if (userListResponse.data.pageInfo.totalPage == 0) {
                            adapter.setNewData(new ArrayList<UserRef>());
                        } else {
                            adapter.setNewData(userListResponse.data.userInfos);
                        }
                    } else {
                        // curPage is a string from the server; Integer.parseInt throws
                        // NumberFormatException if it is not numeric.
                        currentPage = Integer.parseInt(userListResponse.data.pageInfo.curPage);
                        if (userListResponse.data.userInfos != null)
                            adapter.addData(userListResponse.data.userInfos);
                    }
                }
            }
        }.execute();
    }

    @Override
    public void onItemClick(View view, int position) {
        final UserRef user = (UserRef) adapter.getItem(position);
        // The nested user object itself, not just an id, is passed to the profile screen under
        // "PARAM_USER".
        startActivity(new Intent(this, UserInfoActivity.class).putExtra("PARAM_USER",user.user));
    }

}
