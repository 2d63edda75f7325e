/*
 * Shows the users who joined one activity as a paged list with pull-to-refresh and pull-up
 * loading. Two update tasks share mPage and the adapter. The refresh task resets to page 1 and
 * fetches it, while the pull-up task fetches the page after mPage and then takes the server's
 * current page as the new mPage. Each task fills its own list in updateBackground and hands it to
 * the adapter in updateUI, so updateBackground must finish first. On open, loadUserList runs the
 * refresh task once through LoadingTask, and tapping a row opens that user's profile.
 */
package com.bridazo.afterwork.module.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.bridazo.afterwork.R;
import com.bridazo.afterwork.library.base.BaseActivity;
import com.bridazo.afterwork.library.dialog.LoadingTask;
import com.bridazo.afterwork.module.feed.UserInfoActivity;
import com.bridazo.afterwork.module.user.UserAdapter;
import com.bridazo.afterwork.network.NetApi;
import com.bridazo.afterwork.network.model.users.UserRef;
import com.bridazo.afterwork.network.model.users.response.UserInfoList;
import com.bridazo.afterwork.widget.pulltorefresh.RefreshableListView;
import com.bridazo.afterwork.widget.pulltorefresh.extend.PullToRefreshListView;

import java.util.ArrayList;

public class JoinedPeopleListActivity extends BaseActivity implements
		AdapterView.OnItemClickListener, View.OnClickListener {

	private static final int PAGE_PER = 10;

    public static final String PARAM_ACTIVE_ID = "param_active_id";

	private long mActiveId;
	PullToRefreshListView mList;
	private UserAdapter mUserAdapter;
    /**
     * Last page loaded, 1-based; both tasks write it.
     */
    private int mPage = 1;

    RefreshableListView.OnUpdateTask mOnUpdateTask = new RefreshableListView.OnPullUpUpdateTask() {
        ArrayList<UserRef> mUserInfos = new ArrayList<UserRef>();

        @Override
        public void onUpdateStart() {
        }

        @Override
        public void updateBackground() {
            mPage = 1;
            // The list is reused across refreshes, so old entries are cleared first; a failed
            // request leaves it empty.
            mUserInfos.clear();

            UserInfoList.Response response = NetApi.getActiveJoinList(mActiveId, mPage, PAGE_PER);

            if (response != null && response.isOK() && response.data.userInfos != null) {
                for (UserRef userInfo: response.data.userInfos) {
                    // Drops duplicates within this page only; UserRef equality decides what
                    // counts as a duplicate.
                    if (mUserInfos.contains(userInfo) == false) {
                        mUserInfos.add(userInfo);
                    }
                }
            }
        }

        @Override
        public void updateUI() {
            // This passes true here and false from the pull-up task; the lists handed over are
            // otherwise built the same way.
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

            // Requests one page past the last one loaded, for example page 2 right after a
            // refresh.
            UserInfoList.Response response = NetApi.getActiveJoinList(mActiveId, mPage + 1, PAGE_PER);
            if (response != null && response.isOK() && response.data.userInfos != null) {
                for (UserRef userInfo: response.data.userInfos) {
                    if (mUserInfos.contains(userInfo) == false) {
                        mUserInfos.add(userInfo);
                    }
                }

                // Only a successful response advances mPage, so after a failure the next pull asks
                // for the same page again.
                mPage = Integer.parseInt(response.data.pageInfo.curPage);
            }
        }

        @Override
        public void updateUI() {
            mUserAdapter.setupUserInfo(mUserInfos, false);
        }
    };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_joined_people_list);

		mActiveId = getIntent().getLongExtra(PARAM_ACTIVE_ID, 0);

		findViewById(R.id.btn_back).setOnClickListener(this);

		mList = (PullToRefreshListView) findViewById(R.id.list);
        mList.setOnUpdateTask(mOnUpdateTask);
        mList.setOnPullUpUpdateTask(mOnPullUpUpdateTask);
		mList.setOnItemClickListener(this);
		mUserAdapter = new UserAdapter();
		mList.setAdapter(mUserAdapter);

		loadUserList();
	}

	private void loadUserList() {
		// The refresh work runs in doInBackground, and its list reaches the adapter only in
		// onPostExecute, after that work is done.
		new LoadingTask<Void, Void, Void>(getSupportFragmentManager()) {
			@Override
			protected Void doInBackground(Void... voids) {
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
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		int headViewCount = mList.getHeaderViewsCount();
		// List positions include header views, so these are subtracted to get the adapter index;
		// with one header, position 1 is adapter item 0.
		position -= headViewCount;
		UserRef userInfo = mUserAdapter.getItem(position);
		Intent intent = new Intent(this, UserInfoActivity.class);
		intent.putExtra(UserInfoActivity.PARAM_USER, userInfo.user);
		startActivity(intent);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.btn_back:
				finish();
				break;
		}
	}
}
