/*
 * Runs searches in three modes — company, activity and user — chosen by a radio group. Each mode
 * sets mCurrentIndex to 0, 1 or 2 and has its own adapter, and all three share one ListView. A
 * search starts from the keyboard's search action, or from switching mode while the box holds
 * text. onSearch hides the keyboard and calls the search for the current mode. That search rejects
 * empty input with a dialog, fetches the first page of results in a LoadingTask, then installs its
 * adapter and either shows the empty view or fills the list. Item clicks tell the mode by which
 * adapter is installed and open the matching detail screen.
 */
package com.bridazo.afterwork.module.search;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.bridazo.afterwork.R;
import com.bridazo.afterwork.library.base.BaseActivity;
import com.bridazo.afterwork.library.dialog.LoadingTask;
import com.bridazo.afterwork.library.async.ResultDialog;
import com.bridazo.afterwork.module.activity.ActivityAdapter;
import com.bridazo.afterwork.module.activity.ActivityDetailActivity;
import com.bridazo.afterwork.module.feed.UserInfoActivity;
import com.bridazo.afterwork.module.user.CompanyInfoAdapter;
import com.bridazo.afterwork.network.NetApi;
import com.bridazo.afterwork.network.model.activity.ActivityInfo;
import com.bridazo.afterwork.network.model.activity.response.GetActivitiesData;
import com.bridazo.afterwork.network.model.company.CompanyInfo;
import com.bridazo.afterwork.network.model.company.response.GetCompanyListData;
import com.bridazo.afterwork.network.model.users.UserDetail;
import com.bridazo.afterwork.network.model.users.UserRef;
import com.bridazo.afterwork.network.model.users.response.UserInfoList;
import com.bridazo.afterwork.utils.NetworkErrorHandler;

import java.util.Arrays;

/**
 * 搜索界面
 */
public class SearchActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

    /**
     * Every search requests only page 1 with 20 items; nothing here loads later pages.
     */
    static final int PAGE = 1;
    static final int PER_PAGE = 20;

    /**
     * Kind codes passed to the NetApi calls, one per search mode.
     */
    static final int TYPE_COMPANY_SEARCH = 2;
    static final int TYPE_USER_SEARCH = 4;
    static final int TYPE_ACTIVITY_SEARCH = 8;

    EditText mEdit;
    ListView mListView;

    CompanyInfoAdapter mCompanyResultAdapter;
    UserResultAdapter mUserResultAdapter;
    ActivityAdapter mActivityAdapter;

    /**
     * Selected mode: 0 is company, 1 is activity and 2 is user. It is written by the radio
     * listener and read by onSearch. It starts at 0, matching the company adapter installed in
     * onCreate.
     */
    private int mCurrentIndex = 0;

    private View mEmptyView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);

        mEdit = (EditText) findViewById(R.id.edit_search);
        findViewById(R.id.btn_cancel).setOnClickListener(this);

        mEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean handled = false;
                // Only the search action from this field is consumed. Returning false for other
                // actions leaves them to the default handling.
                if (v == mEdit && actionId == EditorInfo.IME_ACTION_SEARCH) {
                    onSearch();
                    handled = true;
                }
                return handled;
            }
        });

        mCompanyResultAdapter = new CompanyInfoAdapter();
        mActivityAdapter = new ActivityAdapter();
        mUserResultAdapter = new UserResultAdapter();
        mListView = (ListView) findViewById(R.id.list);
        mListView.setAdapter(mCompanyResultAdapter);
        mListView.setOnItemClickListener(this);
        mEmptyView = findViewById(R.id.empty);
        RadioGroup radioGroup = (RadioGroup) findViewById(R.id.radio_group_search);
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == R.id.radio_company) {
                    mCurrentIndex = 0;
                    mEdit.setHint(R.string.please_input_company_name);
                } else if (checkedId == R.id.radio_activity) {
                    mCurrentIndex = 1;
                    mEdit.setHint(R.string.please_input_activity_key);
                } else if (checkedId == R.id.radio_user) {
                    mCurrentIndex = 2;
                    mEdit.setHint(R.string.please_input_user_key);
                }
                // A mode switch reruns the search only when text is present. With an empty box it
                // just changes the hint and shows no error dialog.
                String search = mEdit.getText().toString();
                if (!TextUtils.isEmpty(search)) {
                    onSearch();
                }
            }
        });

    }

    /**
     * Dispatches on mCurrentIndex. An index outside 0 to 2 does nothing, though the keyboard is
     * still hidden.
     */
    private void onSearch() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(mEdit.getWindowToken(), 0);
        if (mCurrentIndex == 0) {
            searchCompany();
        } else if (mCurrentIndex == 1) {
            searchActivity();
        } else if (mCurrentIndex == 2) {
            searchUser();
        }
    }

    private void searchCompany() {
        // The text is captured once into a final local before the task starts. The background
        // request therefore uses the text as it was at that moment, even if the box changes while
        // the request runs.
        final String key = mEdit.getText().toString();
        if (TextUtils.isEmpty(key)) {
            ResultDialog.showResultDialog(SearchActivity.this, getString(R.string.please_input_search_key), false, false);
        } else {
            new LoadingTask<Void, Void, GetCompanyListData.Response>(getSupportFragmentManager()) {
                @Override
                protected GetCompanyListData.Response doInBackground(Void... params) {
                    return NetApi.getCompanyList(key, TYPE_COMPANY_SEARCH, UserDetail.get().userId,
                            PAGE, PER_PAGE);
                }

                @Override
                protected void onPostExecute(GetCompanyListData.Response response) {
                    super.onPostExecute(response);
                    // showErrorIfFailed returns true when it has already reported a problem; only
                    // otherwise is response.data read.
                    if (!NetworkErrorHandler.showErrorIfFailed(SearchActivity.this, response)) {
                        // The adapter is swapped only when another one is installed. Whichever
                        // adapter is installed is what onItemClick later uses to decide what a
                        // tapped row is.
                        if (mListView.getAdapter() != mCompanyResultAdapter) {
                            mListView.setAdapter(mCompanyResultAdapter);
                        }
                        // A totalPage of 0 means no matches: the list is cleared and the empty
                        // view shown. Any other value hides the empty view and loads the returned
                        // companies.
                        if (response.data.pageInfo.totalPage == 0) {
                            mEmptyView.setVisibility(View.VISIBLE);
                            mCompanyResultAdapter.clearData();
                        } else {
                            mEmptyView.setVisibility(View.GONE);
                            mCompanyResultAdapter.addCompanyInfos(Arrays.asList(response.data.companyInfos), true);
                        }
                    }
                }
            }.execute();
        }
    }

    private void searchActivity() {
        final String key = mEdit.getText().toString();
        if (TextUtils.isEmpty(key)) {
            ResultDialog.showResultDialog(SearchActivity.this, getString(R.string.please_input_search_key), false, false);
        } else {
            new LoadingTask<Void, Void, GetActivitiesData.Response>(getSupportFragmentManager()) {
                @Override
                protected GetActivitiesData.Response doInBackground(Void... params) {
                    return NetApi.getActivies(UserDetail.get().userId, TYPE_ACTIVITY_SEARCH, 0, key, null, PAGE, PER_PAGE);
                }

                @Override
                protected void onPostExecute(GetActivitiesData.Response response) {
                    super.onPostExecute(response);
                    if (!NetworkErrorHandler.showErrorIfFailed(SearchActivity.this, response)) {
                        // Same pattern as the company search. Here the activity adapter is
                        // installed and its results set from activeInfos.
                        if (mListView.getAdapter() != mActivityAdapter) {
                            mListView.setAdapter(mActivityAdapter);
                        }
                        if (response.data.pageInfo.totalPage == 0) {
                            mActivityAdapter.clearData();
                            mEmptyView.setVisibility(View.VISIBLE);
                        } else {
                            mEmptyView.setVisibility(View.GONE);
                            mActivityAdapter.setActivityInfos(response.data.activeInfos);
                        }
                    }
                }
            }.execute();
        }
    }

    private void searchUser() {
        final String key = mEdit.getText().toString();
        if (TextUtils.isEmpty(key)) {
            ResultDialog.showResultDialog(SearchActivity.this, getString(R.string.please_input_search_key), false, false);
        } else {
            new LoadingTask<Void, Void, UserInfoList.Response>(getSupportFragmentManager()) {
                @Override
                protected UserInfoList.Response doInBackground(Void... params) {
                    return NetApi.getUserList(UserDetail.get().userId, key, TYPE_USER_SEARCH, PAGE, PER_PAGE);
                }

                @Override
                protected void onPostExecute(UserInfoList.Response response) {
                    super.onPostExecute(response);
                    if (!NetworkErrorHandler.showErrorIfFailed(SearchActivity.this, response)) {
                        // Same pattern for users. The true flag makes UserResultAdapter drop the
                        // old rows before adding, so a new search replaces results rather than
                        // appending.
                        if (mListView.getAdapter() != mUserResultAdapter) {
                            mListView.setAdapter(mUserResultAdapter);
                        }
                        if (response.data.pageInfo.totalPage == 0) {
                            mEmptyView.setVisibility(View.VISIBLE);
                            mUserResultAdapter.clearData();
                        } else {
                            mEmptyView.setVisibility(View.GONE);
                            mUserResultAdapter.addUserInfo(response.data.userInfos,true);
                        }
                    }
                }
            }.execute();
        }
    }

    @Override
    public void onClick(View v) {
        // Only btn_cancel is registered with this listener, so any click here closes the screen.
        finish();
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // ListView positions count header views, so they are subtracted to get the adapter index.
        // For example, with one header, position 3 becomes index 2; with no headers the two are
        // equal.
        int actualPos = position - ((ListView) adapterView).getHeaderViewsCount();
        // The installed adapter identifies the current result type, so a row always opens the
        // detail screen matching the list it came from.
        if (adapterView.getAdapter() == mCompanyResultAdapter) {
            CompanyInfo companyInfo = mCompanyResultAdapter.getItem(actualPos);
            Intent intent = new Intent(this, CompanyDetailActivity.class);
            intent.putExtra(CompanyDetailActivity.PARAM_COMPANY_INFO, companyInfo);
            startActivity(intent);
        } else if (adapterView.getAdapter() == mActivityAdapter) {
            ActivityInfo info = mActivityAdapter.getItem(actualPos);
            Intent intent = new Intent(this, ActivityDetailActivity.class);
            intent.putExtra(ActivityDetailActivity.PARAM_ACTIVE_ID, info.activeId);
            startActivity(intent);
        } else if(adapterView.getAdapter()==mUserResultAdapter){
            UserRef userInfo = mUserResultAdapter.getItem(actualPos);
            Intent intent=new Intent(this,UserInfoActivity.class);
            // The wrapped user object, not the UserRef itself, is what the profile screen
            // receives.
            intent.putExtra(UserInfoActivity.PARAM_USER,userInfo.user);
            startActivity(intent);
        }
    }
}
