/*
 * Shows a paged, pull-to-refresh list of lecturers, filtered by a category type and a search
 * keyword, and builds its views only when the lazy fragment loads. onLazyLoad sets the layout,
 * subscribes to events, reads the type, binds views and runs initViews, which ends by starting a
 * first refresh. loadLecturers fetches page 1 on refresh, or page + 1 when the list is scrolled to
 * its end, on a background task. It then replaces or appends the adapter data and stores the
 * server's current page. A LecturerFilterEvent with a matching type sets the keyword and reloads
 * from page 1.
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
import com.bridazo.afterwork.domain.LecturerDetail;
import com.bridazo.afterwork.domain.LecturerListResponse;
import com.bridazo.afterwork.library.base.LazyFragment;
import com.bridazo.afterwork.library.event.LecturerFilterEvent;
import com.bridazo.afterwork.module.activity.LecturerDetailActivity;
import com.bridazo.afterwork.module.activity.LecturerListAdapter;
import com.bridazo.afterwork.network.AfterWorkApi;
import com.bridazo.afterwork.utils.NetworkErrorHandler;
import com.bridazo.afterwork.utils.task.PoolAsyncTask;

import org.greenrobot.eventbus.Subscribe;

import java.util.ArrayList;

public class LecturerFilterFragment extends LazyFragment {
    @Bind(R.id.refresh)
    SwipeRefreshLayout mRefresh;
    @Bind(R.id.list)
    RecyclerView list;
    LecturerListAdapter adapter;

    /**
     * Category read from the "intent_int_lazyLoad" argument, 2 when absent. It is sent with every
     * request and compared with incoming events.
     */
    private int type;
    /**
     * Stays null until the first matching event and is passed to the API unchanged.
     */
    private String keyword;
    /**
     * Page number last reported by the server. A load-more asks for this value + 1.
     */
    private int page = 1;
    /**
     * True only while a load-more task runs, so idle scroll events during that time do not start a
     * second request. Refreshes never set it.
     */
    private boolean loadingMore;


    /**
     * The type is stored under "intent_int_lazyLoad", the key readArguments reads back.
     */
    public static LecturerFilterFragment newInstance(boolean lazyLoad, int type) {
        LecturerFilterFragment fragment = new LecturerFilterFragment();
        Bundle bundle = new Bundle();
        bundle.putBoolean("intent_boolean_lazyLoad", lazyLoad);
        bundle.putInt("intent_int_lazyLoad", type);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected void onLazyLoad(Bundle bundle) {
        super.onLazyLoad(bundle);
        // The order matters: the layout must exist before bindButterKnife looks up views, and type
        // must be read before initViews starts the first load.
        setContentLayout(R.layout.common_list_no_bar);
        registerEventBus();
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
        adapter = new LecturerListAdapter(new ArrayList<LecturerDetail>());
        // Inflated against the list's parent for layout params but not attached, so the adapter
        // can place it when the data is empty.
        adapter.setEmptyView(LayoutInflater.from(getActivity()).inflate(R.layout.header_no_data_visible, (ViewGroup) list.getParent(), false));
        list.setAdapter(adapter);
        list.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    // Example: with 20 items and last visible position 19, scrollToEnd is true and
                    // 20 % 10 == 0, so page + 1 is requested. With 15 items no request is made.
                    // The 10 must match the page size sent to the API.
                    int size = adapter.getData().size();
                    boolean scrollToEnd = (layoutManager.findLastVisibleItemPosition() >= size - 1);
                    // load the next page only when the current list is made of full pages
                    if (!mRefresh.isRefreshing() && !loadingMore && scrollToEnd && size > 0 && size % 10 == 0)
                        loadLecturers(false);
                }
            }
        });
        adapter.setOnRecyclerViewItemClickListener(new BaseQuickAdapter.OnRecyclerViewItemClickListener() {
            @Override
            public void onItemClick(View v, int position) {
                // position indexes the adapter data, and its lecturerId is passed under
                // "param_id".
                startActivity(new Intent(getActivity(), LecturerDetailActivity.class)
                        .putExtra("param_id", adapter.getData().get(position).lecturerId));
            }
        });

        refreshData();
    }

    private void refreshData() {
        // The spinner is shown through post, so it is set once the layout is ready. The load
        // itself starts at once through onRefresh, because setting refreshing in code does not
        // fire the listener.
        mRefresh.post(new Runnable() {
            @Override
            public void run() {
                mRefresh.setRefreshing(true);
            }
        });
        refreshListener.onRefresh();
    }

    /**
     * Shared by the swipe gesture and refreshData. It is a field initializer, so it is set at
     * construction, before initViews uses it.
     */
    SwipeRefreshLayout.OnRefreshListener refreshListener = new SwipeRefreshLayout.OnRefreshListener() {
        @Override
        public void onRefresh() {
            loadLecturers(true);
        }
    };

    private void readArguments() {
        Bundle arguments = getArguments();
        // An empty bundle stands in for missing arguments, so the default type of 2 applies.
        if (null == arguments) arguments = new Bundle();
        type = arguments.getInt("intent_int_lazyLoad", 2);
    }

    @Subscribe
    public void onEvent(LecturerFilterEvent event) {
        super.onEvent(event);
        // Events for other categories are ignored.
        if (type == event.type) {
            keyword = event.key;
            loadLecturers(true);
        }
    }


    /**
     * When refresh is true, page 1 is requested and replaces the list. Otherwise page + 1 is
     * requested and appended. Only load-more toggles loadingMore.
     */
    private void loadLecturers(boolean refresh) {
        if (!refresh) loadingMore = true;
        new PoolAsyncTask<Void, Void, LecturerListResponse>() {
            @Override
            protected LecturerListResponse doInBackground(Void... params) {
                return AfterWorkApi.getLecturerList((refresh) ? 1 : page + 1,
                        10, type, keyword);
            }

            @Override
            protected void onPostExecute(LecturerListResponse result) {
                super.onPostExecute(result);
                // loadingMore is reset before the result is checked, so a failed load-more can be
                // tried again on the next idle scroll.
                if (!refresh) loadingMore = false;
                // The spinner is hidden 600 ms later, whatever the outcome.
                mRefresh.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mRefresh.setRefreshing(false);
                    }
                }, 600);
                // The data and page change only when showErrorIfFailed returns false and data is
                // non-null. Otherwise the list and page keep their previous values.
                if (!NetworkErrorHandler.showErrorIfFailed(getActivity(), result) && null != result.data) {
                    if (refresh) adapter.setNewData(result.data.lecturers);
                    else adapter.addData(result.data.lecturers);
                    // The page comes from the server, not from counting locally. A refresh that
                    // returns curPage 1 makes the next load-more ask for 2.
                    page = result.data.page.curPage;
                }
            }
        }.execute();
    }

    @Override
    protected void onLazyDestroyView() {
        super.onLazyDestroyView();
        // Undoes the event registration made in onLazyLoad.
        unregisterEventBus();
    }
}
