/*
 * Shows the activity list with a rotating banner above it, built only once the lazy load fires. On
 * lazy load it sets the layout, binds views, registers for events and starts a first refresh.
 * loadActiveList runs both the pull-to-refresh gesture and that first refresh: it fetches page 1
 * on a pool task, then fills the adapter and either configures the banner or hides its row. Banner
 * rotation and page tracking follow the lazy resume and pause callbacks, and a sticky
 * unread-message event toggles the red dot on the chat button.
 */
package com.bridazo.afterwork.module.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.Bind;
import butterknife.OnClick;

import com.bigkoo.convenientbanner.ConvenientBanner;
import com.bridazo.afterwork.R;
import com.bridazo.afterwork.domain.Banner;
import com.bridazo.afterwork.domain.HomeData;
import com.bridazo.afterwork.library.base.BaseFragment;
import com.bridazo.afterwork.library.base.LazyFragment;
import com.bridazo.afterwork.library.event.MsgUnReadEvent;
import com.bridazo.afterwork.module.message.MessageActivity;
import com.bridazo.afterwork.module.user.settings.WebViewActivity;
import com.bridazo.afterwork.network.AfterWorkApi;
import com.bridazo.afterwork.utils.NetworkErrorHandler;
import com.bridazo.afterwork.utils.task.PoolAsyncTask;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

public class ActiveFragment extends LazyFragment implements com.bigkoo.convenientbanner.listener.OnItemClickListener {
    @Bind(R.id.refresh) SwipeRefreshLayout mRefresh;
    @Bind(R.id.convenientBanner) ConvenientBanner banner;
    @Bind(R.id.ll_banner) LinearLayout llBanner;
    @Bind(R.id.list) RecyclerView mListView;
    @Bind(R.id.btn_chat) ImageView chat;
    @Bind(R.id.red_point) ImageView redPoint;

    CourseAdapter adapter;
    /**
     * The last banner list loaded, kept so onItemClick indexes the same list the carousel shows;
     * it is null until a load returns data.
     */
    ArrayList<Banner> banners;

    /**
     * The swipe gesture and startRefresh both use this one listener, so both paths load the same
     * way.
     */
    SwipeRefreshLayout.OnRefreshListener refreshListener = new SwipeRefreshLayout.OnRefreshListener() {
        @Override
        public void onRefresh() {
            loadActiveList();
        }
    };

    @OnClick(R.id.btn_search)
    void search() {
        startActivity(new Intent(getActivity(), ActiveSearchActivity.class));
    }

    @OnClick(R.id.btn_chat)
    void chat() {
        startActivity(new Intent(getActivity(), MessageActivity.class));
    }

    /**
     * The flag travels in the arguments Bundle, which has to be set before the fragment is added;
     * creating it here is the place to pass it.
     */
    public static ActiveFragment newInstance(boolean lazyLoad) {
        ActiveFragment fragment = new ActiveFragment();
        Bundle bundle = new Bundle();
        bundle.putBoolean("intent_boolean_lazyLoad", lazyLoad);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Order matters: the layout is set before bindButterKnife so the ids exist, and views are
     * bound before initView touches mRefresh, mListView and redPoint.
     */
    @Override
    protected void onLazyLoad(Bundle savedInstanceState) {
        super.onLazyLoad(savedInstanceState);
        setContentLayout(R.layout.fragment_activity);
        checkArguments();
        bindButterKnife(this);
        initView();
    }

    private void initView() {
        // The subscription is sticky, so the last MsgUnReadEvent arrives right away and needs
        // redPoint already bound; it is paired with unregisterEventBus in onLazyDestroyView.
        registerEventBus();
        mRefresh.setColorSchemeResources(R.color.navigation_bar_background, R.color.guide_background, R.color.status_bar_color);
        mRefresh.setOnRefreshListener(refreshListener);
        mListView.setLayoutManager(new LinearLayoutManager(getActivity()));
        adapter = new CourseAdapter(new ArrayList<>());
        // The header is inflated against the list's parent for layout params, but with
        // attachToRoot false, so the adapter alone adds it.
        adapter.addHeaderView(LayoutInflater.from(getActivity())
                .inflate(R.layout.header_no_data_visible, (ViewGroup) mListView.getParent(), false));
        mListView.setAdapter(adapter);

        startRefresh();
    }

    private void startRefresh() {
        // Posting defers showing the spinner until the view's queued work runs after layout, so
        // the indicator actually appears on first display.
        mRefresh.post(new Runnable() {
            @Override
            public void run() {
                mRefresh.setRefreshing(true);
            }
        });
        // setRefreshing(true) does not notify the listener, so the load is started by calling it
        // directly.
        refreshListener.onRefresh();
    }

    // The fallback bundle is created but never used.
    private void checkArguments() {
        if (getArguments() == null) {
            new Bundle();
        }
    }

    @Override
    protected void onLazyDestroyView() {
        super.onLazyDestroyView();
        unregisterEventBus();
    }

    @org.greenrobot.eventbus.Subscribe(sticky = true)
    public void onEvent(MsgUnReadEvent event) {
        super.onEvent(event);
        // Any count above zero shows the dot; zero or a negative count hides it with INVISIBLE,
        // which keeps its space in the layout.
        redPoint.setVisibility(event.getCount() > 0 ? View.VISIBLE : View.INVISIBLE);
    }

    @Override
    protected void onLazyResume() {
        super.onLazyResume();
        // The banner flips every 5000 ms while the page is resumed; onLazyPause stops it so it
        // does not turn off-screen.
        banner.startTurning(5000);
        // The same page name is used in onLazyPause so the analytics start and end calls pair up.
        MobclickAgent.onPageStart("ActivityFragment");
    }

    @Override
    protected void onLazyPause() {
        super.onLazyPause();
        banner.stopTurning();
        MobclickAgent.onPageEnd("ActivityFragment");
    }

    private void loadActiveList() {
        new PoolAsyncTask<Void, Void, HomeData.HomeDataResponse>() {
            @Override
            protected HomeData.HomeDataResponse doInBackground(Void... params) {
                // Always page 1, so every refresh replaces the list and never appends.
                return AfterWorkApi.getActivityList(1);
            }

            @Override
            protected void onPostExecute(HomeData.HomeDataResponse response) {
                super.onPostExecute(response);
                // The spinner is cleared 600 ms after any result, success or error, so it never
                // stays on after a failed load.
                mRefresh.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mRefresh.setRefreshing(false);
                    }
                }, 600);
                // showErrorIfFailed returns true when it has reported a failure; the data is used
                // only when it returns false.
                if (!NetworkErrorHandler.showErrorIfFailed(getActivity(), response)) {
                    // If data or dataArray is null, neither the list nor the banners change, and
                    // the previous content stays.
                    if (response.data != null && response.data.dataArray != null) {
                        // setNewData replaces the whole list, so an empty dataArray clears the
                        // screen down to the header.
                        adapter.setNewData(response.data.dataArray);
                        banners = response.data.bannerArray;
                        if (banners != null && banners.size() > 0) {
                            llBanner.setVisibility(View.VISIBLE);
                            setupBanner(banners);
                        } else {
                            llBanner.setVisibility(View.GONE);
                        }
                    }

                }
            }
        }.execute();
    }

    /**
     * The indicator array is the pair of unfocused and focused dots, and clicks come back to this
     * fragment's onItemClick.
     */
    private void setupBanner(ArrayList<Banner> banners) {
        banner.setPages(new com.bigkoo.convenientbanner.holder.CBViewHolderCreator() {
            @Override
            public BaseFragment.BannerImageHolder createHolder() {
                return new BannerImageHolder();
            }
        }, banners).setPageIndicator(new int[]{R.drawable.ic_page_indicator, R.drawable.ic_page_indicator_focused})
                .setPageIndicatorAlign(ConvenientBanner.PageIndicatorAlign.ALIGN_PARENT_RIGHT).setOnItemClickListener(this);
    }

    // Banner click: type 1 opens the activity detail, anything else opens the web page.
    @Override
    public void onItemClick(int position) {
        // The guard checks only that banners is non-empty; position comes from the carousel built
        // from this same list, and both id and url are sent whichever screen opens.
        if (banners != null && banners.size() > 0) {
            startActivity(new Intent(getActivity(),
                    banners.get(position).type == 1 ? ActiveDetailActivity.class : WebViewActivity.class)
                    .putExtra("param_id", banners.get(position).id)
                    .putExtra("param_url", banners.get(position).url));
        }
    }
}
