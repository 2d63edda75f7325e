/*
 * Shows a paged list of users related to a target user, fetched with NetApi.getUserList using the
 * type code from the intent (the title switches to the fans string for type 2). onCreate closes
 * the screen when no target id is passed; otherwise it wires the pull-to-refresh list and runs the
 * refresh task once. Two update tasks share mPage. Refresh resets mPage to page 1 and hands the
 * adapter a full reload. Pull-up requests page mPage + 1 and stores the server's reported page
 * back in mPage. Each task fills its own buffer in updateBackground, which must finish before
 * updateUI passes that buffer to the adapter.
 */
package com.bridazo.afterwork.module.user;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.bridazo.afterwork.R;
import com.bridazo.afterwork.library.base.BaseActivity;
import com.bridazo.afterwork.library.dialog.LoadingTask;
import com.bridazo.afterwork.module.feed.UserInfoActivity;
import com.bridazo.afterwork.network.NetApi;
import com.bridazo.afterwork.network.model.users.UserRef;
import com.bridazo.afterwork.network.model.users.response.UserInfoList;
import com.bridazo.afterwork.widget.pulltorefresh.RefreshableListView;
import com.bridazo.afterwork.widget.pulltorefresh.extend.PullToRefreshListView;

import java.util.ArrayList;

public class UserFollowActivity extends BaseActivity implements AdapterView.OnItemClickListener, View.OnClickListener {
    public static final String PARAM_USER_TYPE = "param_user_type";
    public static final String PARAM_TARGET_USER_ID = "param_target_user_id";
    /**
     * Page size sent with every request, for both refresh and pull-up.
     */
    private static final int PAGE_PER = 10;

    private long mTargetUserId;
    private int mUserType; // 2: fans, 3: follows
    /**
     * Last page loaded; refresh sets it back to 1 and pull-up replaces it with the page the server
     * reports.
     */
    private int mPage = 1;

    PullToRefreshListView mList;
    private UserAdapter mUserAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_follow_list);

        // An absent extra reads as 0, so a missing target id closes the screen before anything is
        // loaded.
        mTargetUserId = getIntent().getLongExtra(PARAM_TARGET_USER_ID, 0);
        if (mTargetUserId == 0) {
            finish();
            return;
        }

        // An absent type falls back to 3; only type 2 changes the title, and any other value keeps
        // the layout's own title.
        mUserType = getIntent().getIntExtra(PARAM_USER_TYPE, 3);

        findViewById(R.id.btn_back).setOnClickListener(this);

        TextView title = (TextView) findViewById(R.id.text_title);
        if (mUserType == 2) {
            title.setText(R.string.fans);
        }

        mList = (PullToRefreshListView) findViewById(R.id.list);
        mList.setOnUpdateTask(mOnUpdateTask);
        mList.setOnPullUpUpdateTask(mOnPullUpUpdateTask);
        mList.setOnItemClickListener(this);

        mUserAdapter = new UserAdapter();
        mList.setAdapter(mUserAdapter);

        // The first load reuses the refresh task, run through LoadingTask instead of a pull
        // gesture.
        loadUserList();
    }

    private void loadUserList() {
        new LoadingTask<Void, Void, Void>(getSupportFragmentManager()) {

            @Override
            protected Void doInBackground(Void... voids) {
                // The network fetch runs in doInBackground and the result is applied in
                // onPostExecute, keeping the fetch-then-show order the task needs.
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

    RefreshableListView.OnUpdateTask mOnUpdateTask = new RefreshableListView.OnPullUpUpdateTask() {

        // Buffer owned by this task; updateBackground clears and fills it, and updateUI then
        // passes it to the adapter.
        ArrayList<UserRef> mUserInfos = new ArrayList<>();

        @Override
        public void onUpdateStart() {
        }

        @Override
        public void updateBackground() {
            // Resetting here means the next pull-up asks for page 2.
            mPage = 1;
            mUserInfos.clear();

            UserInfoList.Response response = NetApi.getUserList(mTargetUserId, null, mUserType, mPage, PAGE_PER);
            if (response != null && response.isOK() && response.data.userInfos != null) {
                for (UserRef ui : response.data.userInfos) {
                    // Duplicates are dropped by UserRef equality, but only within this one
                    // response.
                    if (!mUserInfos.contains(ui))
                        mUserInfos.add(ui);
                }
            }
        }

        @Override
        public void updateUI() {
            // Passes true here, while the pull-up task passes false, so the adapter can tell a
            // full reload from a later page.
            mUserAdapter.setupUserInfo(mUserInfos, true);
        }
    };

    RefreshableListView.OnPullUpUpdateTask mOnPullUpUpdateTask = new RefreshableListView.OnPullUpUpdateTask() {

        ArrayList<UserRef> mUserInfos = new ArrayList<>();

        @Override
        public void onUpdateStart() {
        }

        @Override
        public void updateBackground() {
            mUserInfos.clear();

            // Requests the page after the last one loaded, e.g. page 2 when mPage is 1.
            UserInfoList.Response response = NetApi.getUserList(mTargetUserId, null, mUserType, mPage + 1, PAGE_PER);
            if (response != null && response.isOK() && response.data.userInfos != null) {
                for (UserRef ui : response.data.userInfos) {
                    if (!mUserInfos.contains(ui))
                        mUserInfos.add(ui);
                }
                // mPage comes from the server's curPage string rather than a local increment; when
                // a request fails mPage is unchanged, so the next pull asks for the same page
                // again. A non-numeric curPage makes Integer.parseInt throw NumberFormatException.
                mPage = Integer.parseInt(response.data.pageInfo.curPage);
            }
        }

        @Override
        public void updateUI() {
            mUserAdapter.setupUserInfo(mUserInfos, false);
        }
    };

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // List positions count header views; with one header, a click at position 1 maps to
        // adapter item 0.
        position -= mList.getHeaderViewsCount();

        UserRef ui = mUserAdapter.getItem(position);

        Intent intent = new Intent(this, UserInfoActivity.class);
        // The clicked row's user is passed to the profile screen under
        // UserInfoActivity.PARAM_USER.
        intent.putExtra(UserInfoActivity.PARAM_USER, ui.user);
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
