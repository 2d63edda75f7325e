/*
 * Shows the list returned by getRelationList in a pull-to-refresh RecyclerView, ten entries per
 * page, under a header holding follow and fan shortcuts with count badges. onCreate wires the
 * views and starts a first refresh. Pull gestures and a settled scroll to the bottom both call
 * loadData, which fetches one page on a pool thread and then replaces or appends the adapter's
 * data on the UI thread. currentPage is the state shared by the scroll trigger, the background
 * request and the result handler. Tapping a row opens that user's profile, and the header buttons
 * open UserFollowActivity with user type 1 or 2.
 */
package com.bridazo.afterwork.module.message.contacts;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.bridazo.afterwork.R;
import com.bridazo.afterwork.app.UserPreferences;
import com.bridazo.afterwork.library.base.BaseActivity;
import com.bridazo.afterwork.module.meme.UserInfoActivity;
import com.bridazo.afterwork.module.user.UserInfoAdapter;
import com.bridazo.afterwork.network.AfterWorkApi;
import com.bridazo.afterwork.network.model.users.RelationTip;
import com.bridazo.afterwork.network.model.users.UserRef;
import com.bridazo.afterwork.network.model.users.response.UserListResponse;
import com.bridazo.afterwork.utils.NetworkErrorHandler;
import com.bridazo.afterwork.utils.task.PoolAsyncTask;

import java.util.ArrayList;

public class ContactsActivity extends BaseActivity implements View.OnClickListener, BaseQuickAdapter.OnRecyclerViewItemClickListener {

    SwipeRefreshLayout refreshLayout;
    RecyclerView recyclerView;
    UserInfoAdapter userAdapter;
    /**
     * Last page requested. Starts at 1, reset to 1 on refresh, stepped back after a failed
     * load-more and overwritten from the server's curPage after each appended page.
     */
    private int currentPage = 1;
    TextView followTip, fansTip;
    /**
     * The swipe gesture and autoRefresh both go through this listener, so every full reload starts
     * again from page 1.
     */
    SwipeRefreshLayout.OnRefreshListener refreshListener = new SwipeRefreshLayout.OnRefreshListener() {
        @Override
        public void onRefresh() {
            loadData(true);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_address_book);
        findViewById(R.id.btn_back).setOnClickListener(this);
        findViewById(R.id.btn_add).setOnClickListener(this);
        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.refresh);
        refreshLayout.setOnRefreshListener(refreshListener);
        refreshLayout.setColorSchemeResources(R.color.navigation_bar_background, R.color.guide_background, R.color.status_bar_color);
        recyclerView = (RecyclerView) findViewById(R.id.list);
        final LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        userAdapter = new UserInfoAdapter(new ArrayList<>());
        // The empty view is inflated against the RecyclerView's parent without being attached, so
        // it takes its layout params from that parent.
        userAdapter.setEmptyView(LayoutInflater.from(this).inflate(R.layout.header_no_data_visible, (ViewGroup) recyclerView.getParent(), false));
        // The header belongs to the adapter rather than the layout, so it scrolls with the rows.
        // Its two count badges are kept in fields so later loads can update them.
        View header = LayoutInflater.from(this).inflate(R.layout.header_connections, null);
        header.findViewById(R.id.btn_my_follow).setOnClickListener(this);
        header.findViewById(R.id.btn_my_fans).setOnClickListener(this);
        followTip = (TextView) header.findViewById(R.id.follow_tip);
        fansTip = (TextView) header.findViewById(R.id.fans_tip);
        userAdapter.addHeaderView(header);
        recyclerView.setAdapter(userAdapter);
        userAdapter.setOnRecyclerViewItemClickListener(this);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // Load-more fires only once scrolling settles. The last visible position must
                // reach the last data index, no load may be running (isRefreshing), and the count
                // must be a non-zero multiple of the page size 10. With 20 items, reaching the
                // bottom requests the next page. With 23 items nothing more is requested, because
                // the last page came back short.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    int cnt = userAdapter.getData().size();
                    boolean isSlideToBottom = layoutManager.findLastVisibleItemPosition() >= cnt - 1;
                    if (!refreshLayout.isRefreshing() && isSlideToBottom && cnt > 0 && cnt % 10 == 0) {
                        loadData(false);
                    }
                }
            }
        });
        autoRefresh();
    }

    private void showRelationTip(RelationTip tip){
        // A null or empty count hides the badge. INVISIBLE rather than GONE keeps the header's
        // layout from shifting.
        if(TextUtils.isEmpty(tip.followingCount)){
            followTip.setVisibility(View.INVISIBLE);
        } else {
            followTip.setVisibility(View.VISIBLE);
            followTip.setText(tip.followingCount);
        }
        if(TextUtils.isEmpty(tip.followerCount)){
            fansTip.setVisibility(View.INVISIBLE);
        } else {
            fansTip.setVisibility(View.VISIBLE);
            fansTip.setText(tip.followerCount);
        }
    }

    private void autoRefresh() {
        // Setting the spinner is posted so it runs once the view is attached. The load itself
        // starts immediately and does not wait for the post.
        refreshLayout.post(new Runnable() {
            @Override
            public void run() {
                refreshLayout.setRefreshing(true);
            }
        });
        refreshListener.onRefresh();
    }

    private void loadData(final boolean refresh) {
        // A pull gesture already shows the spinner, so only load-more sets it here. isRefreshing
        // then stops the scroll listener from starting a second load while this one runs.
        if (!refresh) {
            refreshLayout.setRefreshing(true);
        }

        new PoolAsyncTask<Void, Void, UserListResponse.UserListType>() {

            @Override
            protected UserListResponse.UserListType doInBackground(Void... params) {
                // The page counter changes on the background thread before the request. A failed
                // load-more steps it back in onPostExecute, so the retry asks for the same page.
                if (refresh) {
                    currentPage = 1;
                } else {
                    currentPage++;
                }
                return AfterWorkApi.getRelationList(currentPage, 10);
            }

            @Override
            protected void onPostExecute(UserListResponse.UserListType result) {
                super.onPostExecute(result);
                // The spinner is stopped 600 ms after any result, success or failure, so it stays
                // briefly visible even on a fast reply.
                refreshLayout.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        refreshLayout.setRefreshing(false);
                    }
                }, 600);
                // The data is used only when showErrorIfFailed returns false. Otherwise the helper
                // has reported the failure and the list is left unchanged.
                if (!NetworkErrorHandler.showErrorIfFailed(ContactsActivity.this, result)) {
                    if (result.data != null) {
                        if (refresh) {
                            // A totalPage of 0 replaces the list with a new empty one, whatever
                            // userInfos holds, so the empty view shows.
                            if (result.data.pageInfo.totalPage == 0) {
                                userAdapter.setNewData(new ArrayList<UserRef>());
                            } else {
                                userAdapter.setNewData(result.data.userInfos);
                            }
                            if(result.data.relationTip != null){
                                showRelationTip(result.data.relationTip);
                            }
                        } else {
                            // After an appended page the counter is taken from the server's
                            // curPage string. For example, a request for page 3 answered with "3"
                            // leaves currentPage at 3.
                            currentPage = Integer.parseInt(result.data.pageInfo.curPage);
                            if(result.data.relationTip != null){
                                showRelationTip(result.data.relationTip);
                            }
                            if (result.data.userInfos != null) {
                                userAdapter.addData(result.data.userInfos);
                            }
                        }
                    }
                } else if (!refresh) {
                    currentPage--;
                }
            }
        }.execute();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_back:
                finish();
                break;
            case R.id.btn_add:
                startActivity(new Intent(ContactsActivity.this, PhoneContactActivity.class));
                break;
            case R.id.btn_my_follow:
                // The badge is hidden on tap and shows again only when a later load brings a
                // non-empty count.
                followTip.setVisibility(View.INVISIBLE);
                Intent intent =  new Intent(ContactsActivity.this, UserFollowActivity.class);
                // Type 1 asks UserFollowActivity for follows and type 2 for fans. Both use the
                // stored user id as the target.
                intent.putExtra("param_user_type", 1);
                intent.putExtra("param_target_user_id", UserPreferences.getUserId());
                startActivity(intent);
                break;
            case R.id.btn_my_fans:
                fansTip.setVisibility(View.INVISIBLE);
                intent =  new Intent(ContactsActivity.this, UserFollowActivity.class);
                intent.putExtra("param_user_type", 2);
                intent.putExtra("param_target_user_id", UserPreferences.getUserId());
                startActivity(intent);
                break;
            default:
                break;
        }
    }

    @Override
    public void onItemClick(View view, int position) {
        // Opens the profile of the tapped row, passing that row's UserRef.user as PARAM_USER.
        startActivity(new Intent(ContactsActivity.this, UserInfoActivity.class).putExtra("PARAM_USER", ((UserRef) userAdapter.getItem(position)).user));
    }
}
