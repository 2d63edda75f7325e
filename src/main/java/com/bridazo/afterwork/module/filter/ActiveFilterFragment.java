/*
 * Shows a paged, keyword-filtered list of activities for one list type, fetched ten per page from
 * the API. Nothing is built until onLazyLoad, which registers for events, reads the type and sets
 * up the list. A pull-to-refresh or an ActiveFilterEvent of the matching type reloads page one,
 * and scrolling to the end of a full page appends the next. currentPage, keyword and loadingMore
 * are shared by the scroll listener, the event handler and the background task callbacks.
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
import com.bridazo.afterwork.domain.ActivityItem;
import com.bridazo.afterwork.domain.ActivityListResponse;
import com.bridazo.afterwork.library.base.LazyFragment;
import com.bridazo.afterwork.library.event.ActiveFilterEvent;
import com.bridazo.afterwork.module.activity.ActiveDetailActivity;
import com.bridazo.afterwork.module.activity.CourseListItemAdapter;
import com.bridazo.afterwork.network.AfterWorkApi;
import com.bridazo.afterwork.utils.NetworkErrorHandler;
import com.bridazo.afterwork.utils.task.PoolAsyncTask;

import java.util.ArrayList;

import org.greenrobot.eventbus.Subscribe;

public class ActiveFilterFragment extends LazyFragment {

    @Bind(R.id.refresh)
    SwipeRefreshLayout mRefresh;
    @Bind(R.id.list)
    RecyclerView list;
    CourseListItemAdapter adapter;
    /**
     * Sent to the API and compared with each ActiveFilterEvent's type. It defaults to 4 when no
     * argument is given.
     */
    private int listType;

    /**
     * Last page number the server reported; load-more asks for currentPage + 1.
     */
    private int currentPage = 1;
    /**
     * Search key sent with every request. A matching filter event replaces it, and later pages
     * keep using it.
     */
    private String keyword = "";
    /**
     * True while a load-more request is in flight, so the scroll listener does not start a second
     * one.
     */
    private boolean loadingMore;


    public static ActiveFilterFragment newInstance(boolean lazyLoad, int type) {
        ActiveFilterFragment fragment = new ActiveFilterFragment();
        Bundle args = new Bundle();
        args.putBoolean("intent_boolean_lazyLoad", lazyLoad);
        args.putInt("intent_int_lazyLoad", type);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void onLazyLoad(Bundle sis) {
        super.onLazyLoad(sis);
        // The content layout must be set before bindButterKnife, or the bound views would not be
        // found.
        setContentLayout(R.layout.common_list_no_bar);
        // 注册 EventBus
        registerEventBus();
        // 读取启动参数
        readArguments();
        // 初始化视图
        bindButterKnife(this);
        initViews();
    }

    private void initViews() {
        mRefresh.setOnRefreshListener(refreshListener);
        mRefresh.setColorSchemeResources(R.color.navigation_bar_background, R.color.guide_background, R.color.status_bar_color);
        final LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        list.setLayoutManager(layoutManager);
        adapter = new CourseListItemAdapter(new ArrayList<ActivityItem>());
        View emptyView = LayoutInflater.from(getActivity()).inflate(R.layout.header_no_data_visible, (ViewGroup) list.getParent(), false);
        adapter.setEmptyView(emptyView);
        list.setAdapter(adapter);
        list.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    int itemCount = adapter.getData().size();
                    int lastVisibleItem = layoutManager.findLastVisibleItemPosition();
                    // When scrolling stops, load more only if the last row is visible. Example:
                    // with 20 items and last visible position 19, 19 >= 19 and 20 % 10 == 0, so
                    // the next page is fetched. With 15 items the last page was short, so nothing
                    // is fetched.
                    boolean loadMore = lastVisibleItem >= itemCount - 1;
                    // 只有整页数据时才尝试加载下一页
                    if (!mRefresh.isRefreshing() && !loadingMore && loadMore && itemCount > 0 && itemCount % 10 == 0) {
                        loadActives(false);
                    }
                }
            }
        });
        // 设置列表点击监听器
        adapter.setOnRecyclerViewItemClickListener(new BaseQuickAdapter.OnRecyclerViewItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Passes the clicked activity's id to the detail screen under the param_id extra.
                startActivity(new Intent(getActivity(), ActiveDetailActivity.class)
                        .putExtra("param_id", adapter.getData().get(position).activeId));
            }
        });

        loadInitialData();
    }

    /**
     * 加载初始数据
     */
    private void loadInitialData() {
        // Showing the spinner is queued on the view rather than set directly, while the page-one
        // load starts at once.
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
        if (arguments == null) arguments = new Bundle();
        listType = arguments.getInt("intent_int_lazyLoad", 4);
    }

    SwipeRefreshLayout.OnRefreshListener refreshListener = new SwipeRefreshLayout.OnRefreshListener() {
        @Override
        public void onRefresh() {
            loadActives(true);
        }
    };

    @Subscribe
    public void onEvent(ActiveFilterEvent event) {
        super.onEvent(event);
        // Events for other list types are ignored. A match replaces the keyword and reloads from
        // page one.
        if (listType == event.type) {
            keyword = event.key;
            loadActives(true);
        }
    }

    /**
     * Fetches one page on a pool thread and applies it on the main thread. A refresh asks for page
     * 1 and replaces the data. Otherwise it asks for currentPage + 1 and appends, so with
     * currentPage 2 it requests page 3, size 10.
     */
    private void loadActives(final boolean refresh) {
        if (!refresh) loadingMore = true;
        new PoolAsyncTask<Void, Void, ActivityListResponse>() {
            @Override
            protected ActivityListResponse doInBackground(Void... params) {
                return AfterWorkApi.getActivityListByKey(refresh ? 1 : currentPage + 1,
                        10, listType, keyword);
            }

            @Override
            protected void onPostExecute(ActivityListResponse response) {
                super.onPostExecute(response);
                // Cleared before the response is checked, so a failed load-more can be retried by
                // the next scroll.
                if (!refresh) loadingMore = false;
                // The spinner stops 600 ms later, whether or not the request succeeded.
                mRefresh.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mRefresh.setRefreshing(false);
                    }
                }, 600);
                // On error, or when data is missing, the list and currentPage stay unchanged.
                if (!NetworkErrorHandler.showErrorIfFailed(getActivity(), response) && response.data != null) {
                    if (refresh) {
                        adapter.setNewData(response.data.actives);
                    } else {
                        adapter.addData(response.data.actives);
                    }
                    // The page number is taken from the server's reply, so the next load-more
                    // follows on from what was actually returned.
                    currentPage = response.data.page.curPage;
                }
            }
        }.execute();
    }

    /**
     * Pairs with registerEventBus in onLazyLoad, so events stop reaching this fragment once its
     * view is destroyed.
     */
    @Override
    protected void onLazyDestroyView() {
        super.onLazyDestroyView();
        // 注销 EventBus
        unregisterEventBus();
    }

}
