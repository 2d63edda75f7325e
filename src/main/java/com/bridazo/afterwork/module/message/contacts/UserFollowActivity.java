/*
 * Lists the follows or fans of the user whose id arrives in the intent, fetching ten entries per
 * page from getUserList. If the id is missing the screen closes at once. Otherwise it follows the
 * same refresh, load-more and page-counter flow as the sibling screens. targetUserId and userType
 * are fixed in onCreate and sent with every request. A tapped row opens that user's profile.
 */
package com.bridazo.afterwork.module.message.contacts;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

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

public class UserFollowActivity extends BaseActivity implements BaseQuickAdapter.OnRecyclerViewItemClickListener {

    SwipeRefreshLayout refreshLayout;
    RecyclerView recyclerView;
    UserInfoAdapter userAdapter;
    private int currentPage = 1;
    /**
     * Read once from the intent. A value of 0 means the extra was absent and closes the screen.
     */
    private long targetUserId;
    /**
     * List type sent with each request. ContactsActivity passes 1 for follows and 2 for fans, and
     * 3 is used when the extra is missing.
     */
    private int userType;

    SwipeRefreshLayout.OnRefreshListener refreshListener = new SwipeRefreshLayout.OnRefreshListener() {
        @Override
        public void onRefresh() {
            loadData(true);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_follow);
        // finish followed by return skips the listener setup and the first load for a screen that
        // is already closing.
        targetUserId = getIntent().getLongExtra("param_target_user_id", 0);
        if(targetUserId == 0) {
            finish();
            return;
        }
        // Any value other than 2, including the default 3, keeps the title from the layout and is
        // forwarded to the request unchanged.
        userType = getIntent().getIntExtra("param_user_type", 3);
        TextView textView = (TextView) findViewById(R.id.text_title);
        if(userType == 2) {
            textView.setText(R.string.fans);
        }
        findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.refresh);
        refreshLayout.setOnRefreshListener(refreshListener);
        refreshLayout.setColorSchemeResources(R.color.navigation_bar_background, R.color.guide_background, R.color.status_bar_color);
        recyclerView = (RecyclerView) findViewById(R.id.list);
        final LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        userAdapter = new UserInfoAdapter(new ArrayList<UserRef>());
        userAdapter.setEmptyView(LayoutInflater.from(this).inflate(R.layout.header_no_data_visible, (ViewGroup) recyclerView.getParent(), false));
        recyclerView.setAdapter(userAdapter);
        userAdapter.setOnRecyclerViewItemClickListener(this);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    int cnt = userAdapter.getData().size();
                    boolean isSlideToBottom = layoutManager.findLastVisibleItemPosition() >= cnt - 1;
                    // A further page is requested only at a settled bottom, with no load running
                    // and a row count that is a non-zero multiple of 10. For example, 10 rows
                    // request page 2, while 9 rows do not.
                    if (!refreshLayout.isRefreshing() && isSlideToBottom && cnt > 0 && cnt % 10 == 0) {
                        loadData(false);
                    }
                }
            }
        });

        autoRefresh();
    }

    private void autoRefresh() {
        // The spinner is shown through a posted call, while the first request starts immediately.
        refreshLayout.post(new Runnable() {
            @Override
            public void run() {
                refreshLayout.setRefreshing(true);
            }
        });
        refreshListener.onRefresh();
    }

    private void loadData(final boolean refresh) {
        if (!refresh) {
            // Load-more turns on the spinner itself, which keeps the scroll listener from starting
            // another load until it clears.
            refreshLayout.setRefreshing(true);
        }

        new PoolAsyncTask<Void, Void, UserListResponse.UserListType>() {

            @Override
            protected UserListResponse.UserListType doInBackground(Void... params) {
                // currentPage is updated before the request; a failed load-more steps it back in
                // onPostExecute, so the retry asks for the same page.
                if (refresh) {
                  currentPage = 1;
                } else {
                  currentPage++;
                }
                // Every request carries the target id and list type read in onCreate, together
                // with the current page and a page size of 10.
                return AfterWorkApi.getUserList(targetUserId, null, userType, currentPage, 10);
            }

            @Override
            protected void onPostExecute(UserListResponse.UserListType result) {
                super.onPostExecute(result);
                // The spinner stops 600 ms after the reply, on success or failure.
                refreshLayout.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        refreshLayout.setRefreshing(false);
                    }
                }, 600);
                if (!NetworkErrorHandler.showErrorIfFailed(UserFollowActivity.this, result)) {
                    if (result.data != null) {
                        if (refresh) {
                            // A totalPage of 0 clears the list so the empty view shows.
                            if (result.data.pageInfo.totalPage == 0) {
                                userAdapter.setNewData(new ArrayList<UserRef>());
                            } else {
                                userAdapter.setNewData(result.data.userInfos);
                            }
                        } else {
                            // After an appended page, the counter is replaced by the server's
                            // curPage.
                            currentPage = Integer.parseInt(result.data.pageInfo.curPage);
                            if (result.data.userInfos != null) {
                                userAdapter.addData(result.data.userInfos);
                            }
                        }
                    }
                } else if (!refresh) {
                    // A failed load-more steps the counter back, so the next bottom scroll retries
                    // the same page.
                    currentPage--;
                }
            }
        }.execute();
    }


    @Override
    public void onItemClick(View view, int position) {
        // Opens the profile of the tapped row, passing its UserRef.user as PARAM_USER.
        startActivity(new Intent(UserFollowActivity.this, UserInfoActivity.class).putExtra("PARAM_USER", ((UserRef) userAdapter.getItem(position)).user));
    }
}
