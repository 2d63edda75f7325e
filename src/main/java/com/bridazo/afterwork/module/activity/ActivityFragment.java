/*
 * Shows a paged, pull-to-refresh list of activities for one user and type, fetched through
 * NetApi.getActivies and optionally cached by the adapter under PERSISTANT_KEY.
 * newActivityFragment stores the arguments, and onCreate reads them and builds the adapter before
 * onCreateView attaches it to the list. A pull-down replaces the list starting from page 1, and a
 * pull-up appends the next page; both tasks share mPage and mFilter. A filter returned by
 * ActiveFilterActivity reloads page 1, and the cache is written only while no filter is set. Item
 * clicks open the detail screen. The add button opens either the publish screen or an apply
 * prompt, depending on the current user's type.
 */
package com.bridazo.afterwork.module.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.bridazo.afterwork.R;
import com.bridazo.afterwork.library.base.BaseFragment;
import com.bridazo.afterwork.library.dialog.LoadingTask;
import com.bridazo.afterwork.module.feed.OnAsyncLoadCompleteListener;
import com.bridazo.afterwork.module.user.UserTypes;
import com.bridazo.afterwork.network.NetApi;
import com.bridazo.afterwork.network.model.activity.ActivityInfo;
import com.bridazo.afterwork.network.model.activity.response.GetActivitiesData;
import com.bridazo.afterwork.network.model.users.UserDetail;
import com.bridazo.afterwork.widget.pulltorefresh.RefreshableListView;
import com.bridazo.afterwork.widget.pulltorefresh.extend.PullToRefreshListView;

public class ActivityFragment extends BaseFragment implements AdapterView.OnItemClickListener, View.OnClickListener {

    /**
     * Falls back to the signed-in user's id when the argument is missing.
     */
    private long mUserId;

    /**
     * Passed unchanged to the network call; defaults to 1.
     */
    private int mType;

    /**
     * 1-based number of the last page loaded, shared by the pull-down and pull-up tasks.
     */
    private int mPage = 1;

    private boolean mHideNav;

    private boolean mEnableCache;

    /**
     * Page size for requests, and also the divisor that turns a cached item count back into a page
     * number.
     */
    private static final int PER_PAGE = 20;

    private PullToRefreshListView mListView;

    private ActivityAdapter mActivityAdapter;

    /**
     * Static, so every instance reads and writes the same cache entry whatever its user or type.
     */
    static final String PERSISTANT_KEY = ActivityFragment.class.getName();

    /**
     * 过滤条件
     */
    private String mFilter;

    /**
     * The bundle keys here must match the ones onCreate reads, or onCreate silently uses its
     * defaults.
     */
    public static ActivityFragment newActivityFragment(long aUserId, int aType, boolean aEnableCache, boolean aHideNav) {
        ActivityFragment fragment = new ActivityFragment();
        Bundle args = new Bundle();
        args.putLong("user_id", aUserId);
        args.putInt("type", aType);
        args.putBoolean("hide_nav_bar", aHideNav);
        args.putBoolean("cache_enable", aEnableCache);
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_activity_list, container, false);
        mListView = (PullToRefreshListView) view.findViewById(R.id.list);
        // The adapter already exists here because onCreate runs before onCreateView.
        mListView.setAdapter(mActivityAdapter);
        mListView.setupLastUpdateTime(ActivityFragment.class.getName());
        mListView.setOnUpdateTask(mOnUpdateTask);
        mListView.setOnPullUpUpdateTask(mOnPullUpUpdateTask);
        mListView.setOnItemClickListener(this);
        view.findViewById(R.id.btn_filter).setOnClickListener(this);
        view.findViewById(R.id.btn_add).setOnClickListener(this);
        if (mHideNav) {
            view.findViewById(R.id.top_bar).setVisibility(View.GONE);
        }
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // With caching on, the network is hit only when loading the cache fails; otherwise the
        // first request waits for a pull-down, and mPage is set to the last page the cache holds
        // so a pull-up asks for the page after it.
        if (mEnableCache) {
            mActivityAdapter.loadAsync(getActivity(), PERSISTANT_KEY, new OnAsyncLoadCompleteListener() {
                @Override
                public void onComplete(boolean aSuccess) {
                    if (!aSuccess) {
                        mListView.startUpdateImmediate();
                    } else {
                        // Rounds the cached count up to whole pages: 45 items give (45+19)/20 = 3,
                        // 40 give 59/20 = 2, and an empty cache gives 0, so the first pull-up asks
                        // for page 1.
                        mPage = (mActivityAdapter.getCount() + PER_PAGE - 1) / PER_PAGE;
                    }
                }
            });
        } else {
            mListView.startUpdateImmediate();
        }

    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActivityAdapter = new ActivityAdapter();
        Bundle args = getArguments();
        if (args == null) {
            args = new Bundle();
        }
        // Reads the current user's details only as a default, when no user id was passed.
        mUserId = args.getLong("user_id", UserDetail.get().userId);
        mType = args.getInt("type", 1);
        mHideNav = args.getBoolean("hide_nav_bar", false);
        // Caching is on unless the caller turned it off.
        mEnableCache = args.getBoolean("cache_enable", true);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The pull-to-refresh list counts its header rows in position, so they are subtracted
        // first; with one header, a tap at position 1 is adapter item 0.
        int pos = position - ((ListView) parent).getHeaderViewsCount();
        ActivityInfo activityInfo = mActivityAdapter.getItem(pos);
        Intent intent = new Intent(getActivity(), ActivityDetailActivity.class);
        intent.putExtra("data", activityInfo);
        startActivity(intent);
    }

    @Override
    public void onClick(View aView) {
        switch (aView.getId()) {
            case R.id.btn_filter:
                onFilter();
                break;
            case R.id.btn_add:
                // The current user's type, cast to int, decides whether the user may publish
                // directly or is offered the apply flow instead.
                if (UserTypes.judge((int) UserDetail.get().userType)) {
                    onAdd();
                } else {
                    onWarn();
                }
                break;
        }
    }

    private void onWarn() {
        // The negative button leads to the apply screen; the positive cancel button has no
        // listener, so it only closes the dialog.
        AlertDialog dialog = new AlertDialog.Builder(getActivity())
                .setMessage(R.string.activity_publish_tip)
                .setNegativeButton(R.string.activity_publish_apply, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface aDialogInterface, int aI) {
                        onApply();
                    }
                })
                .setPositiveButton(R.string.cancel, null).create();
        dialog.show();
    }

    private void onApply() {
        Intent intent = new Intent(getActivity(), ActivityApplyActivity.class);
        intent.putExtra("param_user_id", mUserId);
        startActivity(intent);
    }

    private void onFilter() {
        Intent intent = new Intent(getActivity(), ActiveFilterActivity.class);
        // The chosen filter comes back through onActivityResult under REQ_FILTER.
        startActivityForResult(intent, REQ_FILTER);
    }

    private void onAdd() {
        Intent intent = new Intent(getActivity(), ActivityPublishActivity.class);
        startActivity(intent);
    }

    private static final int REQ_FILTER = 1000;

    /**
     * Pull-down refresh; loadActive also runs it, calling updateBackground from doInBackground and
     * then updateUI from onPostExecute.
     */
    private RefreshableListView.OnUpdateTask mOnUpdateTask = new RefreshableListView.OnUpdateTask() {

        // Carries the result from the background step to updateUI; null means the request failed.
        GetActivitiesData mGetActivitiesData;

        @Override
        public void onUpdateStart() {

        }

        @Override
        public void updateBackground() {
            // Cleared first so a failed request leaves updateUI with nothing to apply and the list
            // unchanged.
            mGetActivitiesData = null;
            // A refresh always restarts at page 1, so a later pull-up continues from page 2.
            mPage = 1;
            GetActivitiesData.Response response = NetApi.getActivies(mUserId, mType, UserDetail.get().lastCompanyId, null, mFilter, mPage, PER_PAGE);
            if (response != null && response.isOK()) {
                mGetActivitiesData = response.data;
            }
        }

        @Override
        public void updateUI() {
            if (mGetActivitiesData != null) {
                // Replaces the whole list rather than appending.
                mActivityAdapter.setActivityInfos(mGetActivitiesData.activeInfos);
                // Saving only unfiltered results keeps the cache holding the plain list that
                // onActivityCreated restores.
                if (mEnableCache && TextUtils.isEmpty(mFilter)) {
                    mActivityAdapter.saveAsync(getActivity(), PERSISTANT_KEY);
                }
            }
        }
    };

    /**
     * Pull-up load: advances mPage and appends results; a failed request steps mPage back, so the
     * next pull asks for the same page again.
     */
    private RefreshableListView.OnPullUpUpdateTask mOnPullUpUpdateTask = new RefreshableListView.OnPullUpUpdateTask() {

        GetActivitiesData mGetActivitiesData;

        @Override
        public void onUpdateStart() {

        }

        @Override
        public void updateBackground() {
            mGetActivitiesData = null;
            // For example, with mPage at 3 this requests page 4, and a failure below brings mPage
            // back to 3.
            mPage += 1;
            GetActivitiesData.Response response = NetApi.getActivies(mUserId, mType, UserDetail.get().lastCompanyId, null, mFilter, mPage, PER_PAGE);
            if (response != null && response.isOK()) {
                mGetActivitiesData = response.data;
            } else {
                mPage -= 1;
            }
        }

        @Override
        public void updateUI() {
            if (mGetActivitiesData != null) {
                // Appends to the existing items; the false flag is passed through as given.
                mActivityAdapter.addActivityInfos(mGetActivitiesData.activeInfos, false);
                if (mEnableCache && TextUtils.isEmpty(mFilter)) {
                    mActivityAdapter.saveAsync(getActivity(), PERSISTANT_KEY);
                }
            }
        }
    };

    /**
     * Runs the pull-down task through LoadingTask instead of the list's own refresh, so a new
     * filter still resets to page 1 and replaces the list.
     */
    private void loadActive() {
        new LoadingTask<Void, Void, Void>(getFragmentManager()) {
            @Override
            protected Void doInBackground(Void... aVoids) {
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
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == REQ_FILTER) {
                // A missing extra gives null, which TextUtils.isEmpty treats as no filter, so
                // caching resumes.
                String filter = data.getStringExtra(ActiveFilterActivity.RESULT_FILTER);
                mFilter = filter;
                loadActive();
            }
        }
    }
}
