/*
 * Shows one theme. The id comes from the intent extra "param_id", fetchTheme loads the Theme on a
 * pool thread, and showTheme fills the banner, title, description web page and course list. Every
 * load goes through refreshListener: the first one from startRefresh and later ones from pulling
 * the refresh control. A successful result replaces the theme field and rebuilds the views.
 * Tapping a course opens ActiveDetailActivity for it.
 */
package com.bridazo.afterwork.module.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.bridazo.afterwork.R;
import com.bridazo.afterwork.domain.Theme;
import com.bridazo.afterwork.library.base.BaseActivity;
import com.bridazo.afterwork.network.AfterWorkApi;
import com.bridazo.afterwork.utils.NetworkErrorHandler;
import com.bridazo.afterwork.utils.task.PoolAsyncTask;
import com.bridazo.afterwork.widget.CustomSwipeToRefresh;
import com.bridazo.afterwork.widget.FixRateImageView;
import com.bridazo.afterwork.widget.MyWebFragment;

public class ThemeDetailActivity extends BaseActivity {
    long themeId;
    Theme theme;

    @Bind(R.id.refresh) CustomSwipeToRefresh refresh;

    @Bind(R.id.iv_banner) FixRateImageView banner;
    @Bind(R.id.tv_title) TextView title;
    @Bind(R.id.ll_courses) LinearLayout llCourse;
    @Bind(R.id.list) RecyclerView list;

    SwipeRefreshLayout.OnRefreshListener refreshListener = new SwipeRefreshLayout.OnRefreshListener() {
        @Override
        public void onRefresh() {
            fetchTheme();
        }
    };

    @OnClick(R.id.btn_back) void onBack() {
        this.finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_theme_detail);
        bindButterKnife(this);
        initViews();
    }

    private void initViews() {
        themeId = getIntent().getLongExtra("param_id", 0);
        if (themeId == 0) {
            finish();
        }

        refresh.setOnRefreshListener(refreshListener);
        refresh.setColorSchemeResources(R.color.navigation_bar_background, R.color.guide_background, R.color.status_bar_color);
        startRefresh();
    }

    private void startRefresh() {
        // Posting setRefreshing(true) waits until the control is laid out so the spinner can show.
        // It does not fire the listener, so the fetch is started by calling onRefresh directly.
        refresh.post(new Runnable() {
            @Override
            public void run() {
                refresh.setRefreshing(true);
            }
        });
        refreshListener.onRefresh();
    }

    private void fetchTheme() {
        new PoolAsyncTask<Void, Void, Theme>() {
            @Override
            protected Theme doInBackground(Void... params) {
                return AfterWorkApi.getThemeInfo(themeId);
            }

            @Override
            protected void onPostExecute(Theme result) {
                super.onPostExecute(result);
                // The spinner is hidden 600 ms after any response, successful or not.
                refresh.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        refresh.setRefreshing(false);
                    }
                }, 600);
                // Only a response that showErrorIfFailed reports as not failed replaces theme;
                // otherwise the views keep the last theme shown.
                if (!NetworkErrorHandler.showErrorIfFailed(ThemeDetailActivity.this, result)) {
                    theme = result.data;
                    showTheme();
                }
            }
        }.execute();
    }

    private void showTheme() {
        // Glide.with is skipped for a finishing activity. The banner has no placeholder, so it
        // stays empty until the image arrives.
        if (!isFinishing()) {
            Glide.with(this)
                    .load("http://www.service.example" + theme.banner)
                    .into(banner);
        }
        title.setText(theme.title);

        // Each call replaces whatever fragment sits in R.id.content with a new page for themeId;
        // commitAllowingStateLoss lets the swap happen even after the state has been saved.
        MyWebFragment webFragment = MyWebFragment.newInstance("http://www.service.example/themes/" + themeId + "/info");
        getSupportFragmentManager().beginTransaction().replace(R.id.content, webFragment).commitAllowingStateLoss();

        // actives is null-checked here, so an absent list hides the course block just as an empty
        // one does.
        if (theme.actives != null && theme.actives.size() > 0) {
            llCourse.setVisibility(View.VISIBLE);
            // Vertical scrolling is turned off in the layout manager, so the list does not take
            // vertical scroll gestures itself.
            list.setLayoutManager(new LinearLayoutManager(this) {
                @Override
                public boolean canScrollVertically() {
                    return false;
                }
            });
            final CourseThumAdapter adapter = new CourseThumAdapter(theme.actives);
            list.setAdapter(adapter);
            adapter.setOnRecyclerViewItemClickListener(new BaseQuickAdapter.OnRecyclerViewItemClickListener() {
                @Override
                public void onItemClick(View view, int position) {
                    // The clicked position indexes the adapter's data, and that item's activeId is
                    // passed under "param_id".
                    startActivity(new Intent(ThemeDetailActivity.this, ActiveDetailActivity.class)
                            .putExtra("param_id", adapter.getData().get(position).activeId));
                }
            });
        } else {
            llCourse.setVisibility(View.GONE);
        }
    }
}
