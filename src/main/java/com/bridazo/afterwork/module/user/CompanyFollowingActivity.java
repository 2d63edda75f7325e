/*
 * Lists the companies a user follows in a pull-to-refresh list, and a tap opens that company's
 * detail screen. Two update tasks share mPage: the refresh task reloads page 1, and the pull-up
 * task fetches the next page and appends it. Each task fetches in updateBackground and keeps the
 * reply in its own mResponse, which updateUI then applies on the UI thread. onCreate wires the
 * list and adapter before loadUserList runs the refresh steps for the first load.
 */
package com.bridazo.afterwork.module.user;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.bridazo.afterwork.R;
import com.bridazo.afterwork.library.base.BaseActivity;
import com.bridazo.afterwork.library.dialog.LoadingTask;
import com.bridazo.afterwork.module.search.CompanyDetailActivity;
import com.bridazo.afterwork.network.NetApi;
import com.bridazo.afterwork.network.model.company.CompanyInfo;
import com.bridazo.afterwork.network.model.company.response.GetCompanyListData;
import com.bridazo.afterwork.network.model.users.UserDetail;
import com.bridazo.afterwork.widget.pulltorefresh.RefreshableListView;
import com.bridazo.afterwork.widget.pulltorefresh.extend.PullToRefreshListView;

import java.util.Arrays;

public class CompanyFollowingActivity extends BaseActivity implements AdapterView.OnItemClickListener {

    /**
     * Intent extra naming whose followed companies to list; without it the logged-in user's id is
     * used.
     */
    public static final String PARAM_TARGET_USER_ID = "param_target_user_id";
    private static final int PAGE_PER = 10;

    PullToRefreshListView mList;

    private CompanyInfoAdapter mCompanyInfoAdapter;
    /**
     * Last page merged into the list; it starts at 1, and each refresh sets it back to 1.
     */
    private int mPage = 1;
    private long mUserId;

    RefreshableListView.OnUpdateTask mOnUpdateTask = new RefreshableListView.OnPullUpUpdateTask() {

        GetCompanyListData.Response mResponse;

        @Override
        public void onUpdateStart() {

        }

        @Override
        public void updateBackground() {
            // Resetting here means the next pull-up after any refresh asks for page 2.
            mPage = 1;
            mResponse = NetApi.getCompanyList("", 1, mUserId, mPage, PAGE_PER);
        }

        @Override
        public void updateUI() {
            // A missing or failed reply leaves the current rows as they are.
            if (null == mResponse || !mResponse.isOK()) {
                return;
            }
            final GetCompanyListData data = mResponse.data;
            // A null company array means none are followed, so the old rows are cleared.
            if (data.companyInfos == null) {
                mCompanyInfoAdapter.clearData();
                return;
            }

            // Passes true here, where the pull-up task passes false for its appended page.
            mCompanyInfoAdapter.addCompanyInfos(Arrays.asList(data.companyInfos), true);
        }
    };

    /**
     * Pull-up task: requests the page after the last one loaded and appends it.
     */
    RefreshableListView.OnPullUpUpdateTask mOnPullUpUpdateTask = new RefreshableListView.OnPullUpUpdateTask() {

        GetCompanyListData.Response mResponse;

        @Override
        public void onUpdateStart() {

        }

        @Override
        public void updateBackground() {
            // Reads mPage without changing it; mPage only moves in updateUI once a page arrives.
            mResponse = NetApi.getCompanyList("", 1, mUserId, mPage + 1, PAGE_PER);
        }

        @Override
        public void updateUI() {
            if (null == mResponse || !mResponse.isOK()) {
                return;
            }
            final GetCompanyListData data = mResponse.data;

            // A page past the end has no companies.
            if (data.companyInfos == null) {
                return;
            }
            mCompanyInfoAdapter.addCompanyInfos(Arrays.asList(data.companyInfos), false);
            // mPage follows the page number the server reports. After a refresh it is 1, so the
            // pull-up asks for 2, and a reply with curPage "2" sets it to 2, so the next pull-up
            // asks for 3. A failed or empty reply leaves it unchanged, so the same page is asked
            // for again.
            mPage = Integer.parseInt(data.pageInfo.curPage);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_company_following);

        mUserId = getIntent().getLongExtra(PARAM_TARGET_USER_ID, UserDetail.get().userId);

        mList = (PullToRefreshListView) findViewById(R.id.list);
        mList.setOnUpdateTask(mOnUpdateTask);
        mList.setOnPullUpUpdateTask(mOnPullUpUpdateTask);
        mList.setOnItemClickListener(this);
        // The adapter must be in place before loadUserList, because updateUI writes into it.
        mCompanyInfoAdapter = new CompanyInfoAdapter();
        mList.setAdapter(mCompanyInfoAdapter);

        loadUserList();
        findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    @SuppressWarnings("unchecked")
    private void loadUserList() {
        new LoadingTask(getSupportFragmentManager()) {

            @Override
            protected Object doInBackground(Object[] params) {
                // Uses the same background and UI steps as a pull-down refresh, wrapped in a
                // LoadingTask for the first load.
                mOnUpdateTask.updateBackground();
                return null;
            }

            @Override
            protected void onPostExecute(Object o) {
                super.onPostExecute(o);
                mOnUpdateTask.updateUI();
            }
        }.execute();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        // The ListView counts header rows in position. With one header, tapping the first company
        // gives 1, which becomes adapter index 0.
        position -= ((ListView) parent).getHeaderViewsCount();
        CompanyInfo companyInfo = mCompanyInfoAdapter.getItem(position);

        Intent intent = new Intent(this, CompanyDetailActivity.class);
        intent.putExtra(CompanyDetailActivity.PARAM_COMPANY_INFO, companyInfo);
        startActivity(intent);
    }
}
