/*
 * Shows the users who liked one feed as a paged list with pull-to-refresh and pull-up loading.
 * Each update task fetches a page of likers in updateBackground, collects them into its own list,
 * and hands that list to the shared UserAdapter in updateUI. The refresh task starts again from
 * page one, while the pull-up task asks for the page after mPage. The first page is loaded on
 * creation through a LoadingTask that runs the refresh task's two steps in order. Tapping a row
 * opens that user's profile.
 */
package com.bridazo.afterwork.module.feed;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.bridazo.afterwork.R;
import com.bridazo.afterwork.library.base.BaseActivity;
import com.bridazo.afterwork.library.dialog.LoadingTask;
import com.bridazo.afterwork.module.user.UserAdapter;
import com.bridazo.afterwork.network.NetApi;
import com.bridazo.afterwork.network.model.users.UserRef;
import com.bridazo.afterwork.network.model.users.response.UserInfoList;
import com.bridazo.afterwork.widget.pulltorefresh.RefreshableListView;
import com.bridazo.afterwork.widget.pulltorefresh.extend.PullToRefreshListView;

import java.util.ArrayList;

public class FeedLikeActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

    public static final String PARAM_FEED_ID = "param_feed_id";

    PullToRefreshListView mList;

    /**
     * Number of likers requested per page.
     */
    private static final int PAGE_PER = 10;

    private UserAdapter mUserAdapter;

    /**
     * Last page loaded. A refresh resets it to 1, and only a successful pull-up moves it forward.
     */
    private int mPage = 1;

    private long mFeedId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feed_like_list);
        // If the extra is missing, the feed id stays at 0.
        mFeedId = getIntent().getLongExtra(PARAM_FEED_ID, 0);
        findViewById(R.id.btn_back).setOnClickListener(this);
        mList = (PullToRefreshListView) findViewById(R.id.list);
        mList.setOnUpdateTask(mOnUpdateTask);
        mList.setOnPullUpUpdateTask(mOnPullUpUpdateTask);
        mList.setOnItemClickListener(this);
        mUserAdapter = new UserAdapter();
        mList.setAdapter(mUserAdapter);
        loadUserList();
    }

    RefreshableListView.OnUpdateTask mOnUpdateTask = new RefreshableListView.OnPullUpUpdateTask() {

        // Filled off the UI thread in updateBackground and read in updateUI, so for each update
        // the two steps must run in that order.
        ArrayList<UserRef> mUserInfos = new ArrayList<UserRef>();

        @Override
        public void onUpdateStart() {
        }

        @Override
        public void updateBackground() {
            mPage = 1;
            mUserInfos.clear();
            UserInfoList.Response response = NetApi.getFeedPraiseList(mFeedId, mPage, PAGE_PER);
            // An absent or failed response, or one with no user list, leaves the list empty; that
            // empty list is still handed to the adapter in updateUI.
            if (response != null && response.isOK() && response.data.userInfos != null) {
                for (UserRef userInfo : response.data.userInfos) {
                    // Duplicates within one response are dropped, using UserRef.equals.
                    if (!mUserInfos.contains(userInfo)) {
                        mUserInfos.add(userInfo);
                    }
                }
            }
        }

        @Override
        public void updateUI() {
            mUserAdapter.setupUserInfo(mUserInfos, true);
        }
    };

    RefreshableListView.OnPullUpUpdateTask mOnPullUpUpdateTask = new RefreshableListView.OnPullUpUpdateTask() {

        ArrayList<UserRef> mUserInfos = new ArrayList<UserRef>();

        @Override
        public void onUpdateStart() {
        }

        @Override
        public void updateBackground() {
            mUserInfos.clear();
            // Asks for the page after the last one loaded, for example page 3 when mPage is 2.
            UserInfoList.Response response = NetApi.getFeedPraiseList(mFeedId, mPage + 1, PAGE_PER);
            if (response != null && response.isOK() && response.data.userInfos != null) {
                for (UserRef userInfo : response.data.userInfos) {
                    if (!mUserInfos.contains(userInfo)) {
                        mUserInfos.add(userInfo);
                    }
                }
                // mPage follows the current page the server reports rather than a local increment.
                // A failed request leaves it unchanged, so the next pull-up asks for the same page
                // again.
                mPage = Integer.parseInt(response.data.pageInfo.curPage);
            }
        }

        @Override
        public void updateUI() {
            mUserAdapter.setupUserInfo(mUserInfos, false);
        }
    };

    private void loadUserList() {
        // doInBackground runs the fetch off the UI thread; onPostExecute then applies the result
        // on the UI thread, after the LoadingTask's own post-processing.
        new LoadingTask<Void, Void, Void>(getSupportFragmentManager()) {

            @Override
            protected Void doInBackground(Void... params) {
                mOnUpdateTask.updateBackground();
                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);
                mOnUpdateTask.updateUI();
            }
        }.execute();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // List positions count header views, so these are subtracted to index the adapter. With
        // one header, a tap on the first user arrives as 1 and becomes 0.
        position = position - mList.getHeaderViewsCount();
        UserRef userInfo = mUserAdapter.getItem(position);
        Intent intent = new Intent(this, UserInfoActivity.class);
        intent.putExtra(UserInfoActivity.PARAM_USER, userInfo.user);
        startActivity(intent);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_back:
                finish();
                break;
        }
    }
}
