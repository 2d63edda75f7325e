/*
 * Shows a paged, pull-to-refresh list of all themes in a lazily loaded fragment, with no category
 * or keyword filter. onLazyLoad sets the layout, binds views and calls initViews, which wires
 * refresh, scroll and click handling and then starts the first refresh. loadThemes requests page 1
 * to replace the list, or page + 1 to append to it, on a background task. Afterwards it stores the
 * server's current page for the next load-more.
 */
package com.bridazo.afterwork.module.filter;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.Bind;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.bridazo.afterwork.R;
import com.bridazo.afterwork.domain.Theme;
import com.bridazo.afterwork.domain.ThemeListResponse;
import com.bridazo.afterwork.library.base.LazyFragment;
import com.bridazo.afterwork.module.activity.ThemeDetailActivity;
import com.bridazo.afterwork.module.activity.ThemeListAdapter;
import com.bridazo.afterwork.network.AfterWorkApi;
import com.bridazo.afterwork.utils.NetworkErrorHandler;
import com.bridazo.afterwork.utils.task.PoolAsyncTask;

import java.util.ArrayList;

public class ThemeFilterFragment extends LazyFragment {
    @Bind(R.id.refresh)
    SwipeRefreshLayout mRefresh;
    @Bind(R.id.list)
    RecyclerView list;
    ThemeListAdapter adapter;

    /**
     * Last page number returned by the server; the next load-more requests this + 1.
     */
    private int page = 1;
    /**
     * Set only while a load-more request is running; the scroll listener checks it to avoid
     * sending duplicates.
     */
    private boolean loadingMore;


    public static ThemeFilterFragment newInstance(boolean lazyLoad) {
        ThemeFilterFragment fragment = new ThemeFilterFragment();
        Bundle bundle = new Bundle();
        bundle.putBoolean("intent_boolean_lazyLoad", lazyLoad);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected void onLazyLoad(Bundle bundle) {
        super.onLazyLoad(bundle);
        // The content layout must be set before bindButterKnife, or the bound views would not be
        // found.
        setContentLayout(R.layout.common_list_no_bar);
        readArguments();
        bindButterKnife(this);
        initViews();
    }

    private void initViews() {
        mRefresh.setOnRefreshListener(refreshListener);
        mRefresh.setColorSchemeResources(R.color.navigation_bar_background, R.color.guide_background,
                R.color.status_bar_color);

        final LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        list.setLayoutManager(layoutManager);
        adapter = new ThemeListAdapter(new ArrayList<Theme>());
        // The parent is used only for layout params and is not attached, so the adapter can show
        // this view when it has no data.
        adapter.setEmptyView(LayoutInflater.from(getActivity()).inflate(R.layout.header_no_data_visible, (ViewGroup) list.getParent(), false));
        list.setAdapter(adapter);
        list.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    // Example: 30 items with last visible position 29 counts as the end, and 30 %
                    // 10 == 0 triggers a load. 27 items means the last page was short, so nothing
                    // is requested.
                    int size = adapter.getData().size();
                    boolean scrollToEnd = (layoutManager.findLastVisibleItemPosition() >= size - 1);
                    // load the next page only when the current list is made of full pages
                    if (!mRefresh.isRefreshing() && !loadingMore && scrollToEnd && size > 0 && size % 10 == 0)
                        loadThemes(false);
                }
            }
        });
        adapter.setOnRecyclerViewItemClickListener(new BaseQuickAdapter.OnRecyclerViewItemClickListener() {
            @Override
            public void onItemClick(View v, int position) {
                // The themeId of the tapped row is passed to the detail screen under "param_id".
                startActivity(new Intent(getActivity(), ThemeDetailActivity.class)
                        .putExtra("param_id", adapter.getData().get(position).themeId));
            }
        });

        refreshData();
    }

    private void refreshData() {
        // The spinner is posted so it shows after layout. The request starts right away through
        // onRefresh, since setRefreshing in code does not call the listener.
        mRefresh.post(new Runnable() {
            @Override
            public void run() {
                mRefresh.setRefreshing(true);
            }
        });
        refreshListener.onRefresh();
    }

    /**
     * Used both by the swipe gesture and by refreshData to reload from page 1. It is created with
     * the fragment, so it exists before initViews.
     */
    SwipeRefreshLayout.OnRefreshListener refreshListener = new SwipeRefreshLayout.OnRefreshListener() {
        @Override
        public void onRefresh() {
            loadThemes(true);
        }
    };

    private void readArguments() {
        Bundle arguments = getArguments();
        if (null == arguments) arguments = new Bundle();
    }


    private void loadThemes(boolean refresh) {
        if (!refresh) loadingMore = true;
        new PoolAsyncTask<Void, Void, ThemeListResponse>() {
            @Override
            protected ThemeListResponse doInBackground(Void... params) {
                // Page size 10 here must match the % 10 test in the scroll listener.
                return AfterWorkApi.getThemeList((refresh) ? 1 : page + 1,
                        10, null);
            }

            @Override
            protected void onPostExecute(ThemeListResponse result) {
                super.onPostExecute(result);
                // Cleared before the result is inspected, so a failed load-more does not block
                // later attempts.
                if (!refresh) loadingMore = false;
                // Hides the spinner 600 ms after any result, success or failure.
                mRefresh.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mRefresh.setRefreshing(false);
                    }
                }, 600);
                // The list and page are updated only when showErrorIfFailed returns false and data
                // is present; otherwise both keep their old values.
                if (!NetworkErrorHandler.showErrorIfFailed(getActivity(), result) && null != result.data) {
                    if (refresh) adapter.setNewData(result.data.themes);
                    else adapter.addData(result.data.themes);
                    // Takes the page number from the server's curPage. After a refresh it is 1, so
                    // the next load-more asks for page 2.
                    page = result.data.page.curPage;
                }
            }
        }.execute();
    }
}
