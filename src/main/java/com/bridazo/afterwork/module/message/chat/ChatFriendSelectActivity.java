/*
 * Shows a paged list of users fetched for the logged-in user, and opening a private chat with
 * whichever user is tapped. A load starts from onCreate, and another from each pull-to-refresh;
 * both reload page 1 and replace the list. Stopping a scroll at the last row, when the list length
 * is a multiple of ten, loads the next page and appends it. Loads run in a background task that
 * updates the shared currentPage counter. Its result is applied on the main thread, which also
 * hides the refresh spinner.
 */
package com.bridazo.afterwork.module.message.chat;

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
import com.bridazo.afterwork.module.user.UserInfoAdapter;
import com.bridazo.afterwork.network.AfterWorkApi;
import com.bridazo.afterwork.network.model.users.UserRef;
import com.bridazo.afterwork.network.model.users.response.UserListResponse;
import com.bridazo.afterwork.utils.NetworkErrorHandler;
import com.bridazo.afterwork.utils.task.PoolAsyncTask;

import io.rong.imkit.RongIM;

import java.util.ArrayList;

public class ChatFriendSelectActivity extends BaseActivity implements BaseQuickAdapter.OnRecyclerViewItemClickListener {

    SwipeRefreshLayout refreshLayout;

    RecyclerView userList;

    UserInfoAdapter adapter;

    /**
     * One-based number of the page last requested. A refresh resets it to 1 and a load-more
     * increments it, both in doInBackground. A failed load-more rolls it back, and a successful
     * one overwrites it with the server's page number.
     */
    private int currentPage = 1;

    /**
     * Both a swipe gesture and autoRefresh go through this listener, so every full reload starts
     * again at page 1.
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

        setContentView(R.layout.activity_chat_friend_select);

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

        // Starts with an empty list; setNewData replaces it on refresh and addData extends it on
        // load-more.
        adapter = new UserInfoAdapter(new ArrayList<UserRef>());

        // Inflated against the RecyclerView's parent without being attached, so its layout params
        // match that container; the adapter shows it while the list is empty.
        adapter.setEmptyView(LayoutInflater.from(this).inflate(R.layout.header_no_data_visible, (ViewGroup) userList.getParent(), false));
        userList.setAdapter(adapter);
        adapter.setOnRecyclerViewItemClickListener(this);

        userList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // The check runs only once a scroll settles, not on every scrolled frame.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    int size = adapter.getData().size();
                    // Example: with 20 rows loaded, a last visible position of 19 satisfies 19 >=
                    // 19, so the end has been reached.
                    boolean isLastItemVisible =
                            layoutManager.findLastVisibleItemPosition() >= size - 1;
                    // load the next page only when the current pages are full
                    if (!refreshLayout.isRefreshing() && isLastItemVisible &&
                            size > 0 && size % 10 == 0) {
                        // With 20 rows this requests page 3. With 25 rows, 25 % 10 is 5, so no
                        // further page is requested after a short one.
                        fetchUsers(false);
                    }
                }
            }
        });

        // Kicks off the first load as soon as the views are wired up.
        autoRefresh();
    }

    private void autoRefresh() {
        // The spinner call is posted so it runs after the layout is attached and measured; the
        // fetch itself starts immediately below.
        refreshLayout.post(new Runnable() {
            @Override public void run() {
                refreshLayout.setRefreshing(true);
            }
        });

        refreshListener.onRefresh();
    }

    /**
     * refresh=true reloads page 1 and replaces the data; false fetches the next page and appends
     * it. On a refresh the spinner is already showing from the swipe or autoRefresh, so only
     * load-more turns it on here.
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

                // Asks for ten users per page, which is the page size the scroll listener's size %
                // 10 test depends on.
                return AfterWorkApi.getUserList(UserPreferences.getUserId(), null, 3, currentPage, 10);
            }

            @Override
            protected void onPostExecute(UserListResponse.UserListType userListResponse) {
                super.onPostExecute(userListResponse);

                // Hides the spinner 600 ms later whatever the outcome, so it stays briefly visible
                // even after a fast response.
                refreshLayout.postDelayed(new Runnable() {
                    @Override public void run() {
                        refreshLayout.setRefreshing(false);
                    }
                }, 600);

                // After showing the error, a failed load-more undoes its increment, so the next
                // scroll to the bottom retries the same page.
                if (NetworkErrorHandler.showErrorIfFailed(ChatFriendSelectActivity.this, userListResponse)) {
                    if (!refresh) currentPage--;
                    return;
                }

                if (userListResponse.data != null && userListResponse.data.userInfos != null) {
                    if (refresh) {
                        // A totalPage of 0 clears the list, which brings up the empty view.
                        if (userListResponse.data.pageInfo.totalPage == 0) {
                            adapter.setNewData(new ArrayList<UserRef>());
                        } else {
                            adapter.setNewData(userListResponse.data.userInfos);
                        }
                    } else {
                        // The server's curPage arrives as a string; a non-numeric value makes
                        // Integer.parseInt throw NumberFormatException.
                        currentPage = Integer.parseInt(userListResponse.data.pageInfo.curPage);
                        if (userListResponse.data.userInfos != null) adapter.addData(userListResponse.data.userInfos);
                    }
                }
            }
        }.execute();
    }

    @Override
    public void onItemClick(View view, int position) {
        // position indexes the adapter's data. The nested user's numeric id, turned into a string,
        // is the chat target, and the chat title is left empty.
        final UserRef user = (UserRef) adapter.getItem(position);
        RongIM.getInstance()
                .startPrivateChat(ChatFriendSelectActivity.this,
                String.valueOf(user.user.userId), "");
    }
}
