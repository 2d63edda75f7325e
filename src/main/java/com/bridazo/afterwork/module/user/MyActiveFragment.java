/*
 * Lists activities of one list type with pull-to-refresh and load-more paging, and builds its
 * content only when LazyFragment calls onLazyLoad. That call sets the layout, reads listType from
 * the arguments, binds the views and runs setupViews, which ends by starting the first refresh.
 * Refresh and load-more both go through loadData, ten items a page. A refresh asks for page 1 and
 * replaces the rows; a load-more asks for the page after page and appends them. The loading flag
 * and page are shared between the scroll listener and the task callbacks.
 */
package com.bridazo.afterwork.module.user;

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
import com.bridazo.afterwork.domain.ActivityItem;
import com.bridazo.afterwork.domain.ActivityListResponse;
import com.bridazo.afterwork.library.base.LazyFragment;
import com.bridazo.afterwork.module.activity.ActiveDetailActivity;
import com.bridazo.afterwork.module.activity.CourseListItemAdapter;
import com.bridazo.afterwork.network.AfterWorkApi;
import com.bridazo.afterwork.utils.NetworkErrorHandler;
import com.bridazo.afterwork.utils.task.PoolAsyncTask;

import java.util.ArrayList;

public class MyActiveFragment extends LazyFragment {
    @Bind(R.id.refresh)
    SwipeRefreshLayout mRefresh;
    @Bind(R.id.list)
    RecyclerView list;
    private int listType;

    /**
     * listType is stored under the intent_int_lazyLoad key and read back by readArguments; only
     * the int is read in this class.
     */
    public static MyActiveFragment newInstance(boolean lazyLoad, int listType) {
        MyActiveFragment fragment = new MyActiveFragment();
        Bundle bundle = new Bundle();
        bundle.putBoolean("intent_boolean_lazyLoad", lazyLoad);
        bundle.putInt("intent_int_lazyLoad", listType);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected void onLazyLoad(Bundle savedInstanceState) {
        super.onLazyLoad(savedInstanceState);
        setContentLayout(R.layout.common_list_no_bar);
        readArguments();
        bindButterKnife(this);
        setupViews();
    }

    private void setupViews() {
        mRefresh.setOnRefreshListener(refreshListener);
        mRefresh.setColorSchemeResources(R.color.navigation_bar_background, R.color.guide_background, R.color.status_bar_color);
        final LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        list.setLayoutManager(layoutManager);
        adapter = new CourseListItemAdapter(new ArrayList<ActivityItem>());
        adapter.setEmptyView(LayoutInflater.from(getActivity()).inflate(R.layout.header_no_data_visible, ((ViewGroup) list.getParent()), false));
        list.setAdapter(adapter);
        list.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    int totalItemCount = adapter.getData().size();
                    boolean isLastItem = layoutManager.findLastVisibleItemPosition() >= totalItemCount - 1;
                    // Load-more fires only when scrolling stops at the last row, no load or
                    // refresh is running, and the count is a whole number of ten-item pages. With
                    // 20 rows and row 19 visible it requests page + 1. With 15 rows the last page
                    // came back short, so nothing more is asked.
                    if (!loading && !mRefresh.isRefreshing() && isLastItem && totalItemCount > 0
                            && totalItemCount % 10 == 0) {
                        loadData(false);
                    }
                }
            }
        });
        adapter.setOnRecyclerViewItemClickListener(new BaseQuickAdapter.OnRecyclerViewItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // position indexes the adapter's data directly, and that item's activeId is passed
                // to the detail screen.
                startActivity(new Intent(getActivity(), ActiveDetailActivity.class).putExtra("param_id", adapter.getData().get(position).activeId));
            }
        });
        refreshData();
    }

    private void refreshData() {
        // The spinner is turned on in a posted runnable and the listener is then called directly,
        // because setRefreshing does not invoke onRefresh.
        mRefresh.post(new Runnable() {
            @Override
            public void run() {
                mRefresh.setRefreshing(true);
            }
        });
        refreshListener.onRefresh();
    }

    private void readArguments() {
        Bundle arguments = getArguments();
        if (arguments == null) {
            arguments = new Bundle();
        }
        // Falls back to list type 5 when no arguments or no type were given.
        listType = arguments.getInt("intent_int_lazyLoad",5);
    }

    private int page = 1;
    private boolean loading;
    CourseListItemAdapter adapter;

    private void loadData(final boolean refresh) {
        loading = true;
        new PoolAsyncTask<Void, Void, ActivityListResponse>() {
            @Override
            protected ActivityListResponse doInBackground(Void... voids) {
                // page is not advanced here. For example, with page 2 a load-more requests page 3,
                // and page only becomes 3 when the response's curPage is stored.
                return AfterWorkApi.getActivityListByKey(
                        refresh ? 1 : page + 1
                        , 10
                        , listType
                        , null
                );
            }

            @Override
            protected void onPostExecute(ActivityListResponse courseListResponse) {
                super.onPostExecute(courseListResponse);
                loading = false;
                // The spinner is hidden 600 ms later whatever the outcome, including errors.
                mRefresh.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mRefresh.setRefreshing(false);
                    }
                }, 600);
                // On a failed or empty response, page and the rows stay as they were, so the next
                // scroll to the end retries the same page.
                if (NetworkErrorHandler.showErrorIfFailed(getActivity(), courseListResponse))
                    return;
                if (courseListResponse.data == null)
                    return;
                if (refresh) {
                    adapter.setNewData(courseListResponse.data.actives);
                } else {
                    adapter.addData(courseListResponse.data.actives);
                }
                page = courseListResponse.data.page.curPage;
            }
        }.execute();
    }

    SwipeRefreshLayout.OnRefreshListener refreshListener = new SwipeRefreshLayout.OnRefreshListener() {
        @Override
        public void onRefresh() {
            loadData(true);
        }
    };
}
