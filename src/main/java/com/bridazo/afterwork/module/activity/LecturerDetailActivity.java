/*
 * Shows one lecturer's profile. The id comes from the launching intent under "param_id", a pool
 * task fetches the LecturerDetail in the background, and showLecturer fills the header, tags,
 * description page, course list and appraisal list from it. The first load and every pull on the
 * refresh control go through refreshListener to fetchLecturer. Each successful fetch replaces the
 * lecturer field and rebuilds every view and adapter. Tapping a course opens ActiveDetailActivity,
 * and the appraisal footer opens AppraiseListActivity.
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
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.bridazo.afterwork.R;
import com.bridazo.afterwork.domain.LecturerDetail;
import com.bridazo.afterwork.library.base.BaseActivity;
import com.bridazo.afterwork.network.AfterWorkApi;
import com.bridazo.afterwork.utils.NetworkErrorHandler;
import com.bridazo.afterwork.utils.task.PoolAsyncTask;
import com.bridazo.afterwork.widget.CircleImageView;
import com.bridazo.afterwork.widget.CustomSwipeToRefresh;
import com.bridazo.afterwork.widget.FixRateImageView;
import com.bridazo.afterwork.widget.MyWebFragment;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;
import com.zhy.view.flowlayout.TagFlowLayout;

import java.util.Arrays;

public class LecturerDetailActivity extends BaseActivity {
    /**
     * Read from the intent in initViews; it is used both for the fetch and for the description
     * page address.
     */
    long lecturerId;
    /**
     * Set by each successful fetch and null until the first one; the appraisal footer's click
     * handler reads it later.
     */
    LecturerDetail lecturer;

    @Bind(R.id.lecturer_bg) FixRateImageView lecturerBg;
    @Bind(R.id.refresh) CustomSwipeToRefresh refresh;
    @Bind(R.id.btn_title) TextView title;
    @Bind(R.id.iv_avatar) CircleImageView avatar;
    @Bind(R.id.tag_view_area) TagFlowLayout tagArea;
    @Bind(R.id.tv_name) TextView lecturerName;
    @Bind(R.id.tv_position) TextView lecturerPosition;
    @Bind(R.id.ll_courses) LinearLayout courses;
    @Bind(R.id.ll_appraises) LinearLayout appraises;
    @Bind(R.id.as_lecturer) RecyclerView asLecturer;
    @Bind(R.id.lecturer_appraise) RecyclerView lecturerAppraise;

    /**
     * Both the user's pull and startRefresh end here, so every load goes through the same
     * fetchLecturer call.
     */
    SwipeRefreshLayout.OnRefreshListener refreshListener = new SwipeRefreshLayout.OnRefreshListener() {
        @Override
        public void onRefresh() {
            fetchLecturer();
        }
    };

    @OnClick(R.id.btn_back) void onBack() {
        this.finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lecturer_detail);
        // Views are bound before initViews, because initViews touches refresh right away.
        bindButterKnife(this);
        initViews();
    }

    private void initViews() {
        lecturerId = getIntent().getLongExtra("param_id", 0);
        if (lecturerId == 0) {
            finish();
        }

        refresh.setOnRefreshListener(refreshListener);
        refresh.setColorSchemeResources(R.color.navigation_bar_background, R.color.guide_background, R.color.status_bar_color);
        startRefresh();
    }

    private void startRefresh() {
        // setRefreshing(true) is posted so it runs after the control has been laid out and the
        // spinner can show. Setting it does not call the listener, so the fetch is started
        // directly below.
        refresh.post(new Runnable() {
            @Override
            public void run() {
                refresh.setRefreshing(true);
            }
        });
        refreshListener.onRefresh();
    }

    private void fetchLecturer() {
        new PoolAsyncTask<Void, Void, LecturerDetail>() {
            @Override
            protected LecturerDetail doInBackground(Void... params) {
                return AfterWorkApi.getLecturerInfo(lecturerId);
            }

            @Override
            protected void onPostExecute(LecturerDetail result) {
                super.onPostExecute(result);
                // The spinner is hidden 600 ms later on both success and failure, so even a quick
                // response shows it briefly.
                refresh.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        refresh.setRefreshing(false);
                    }
                }, 600);
                // A false from showErrorIfFailed is the only path that takes result.data; on true,
                // the previous lecturer and its views are left as they were.
                if (!NetworkErrorHandler.showErrorIfFailed(LecturerDetailActivity.this, result)) {
                    lecturer = result.data;
                    showLecturer();
                }
            }
        }.execute();
    }

    /**
     * Fills every view from the lecturer. It needs name, actives and appraises to be
     * non-null, since none of them is checked here.
     */
    private void showLecturer() {
        // The name goes both to the title bar and to lecturerName below.
        title.setText(lecturer.name);

        if (!isFinishing()) {
            // dontAnimate makes Glide set the avatar without a crossfade; both the placeholder and
            // the error case fall back to the default portrait.
            Glide.with(this)
                    .load("http://www.service.example" + lecturer.avatar)
                    .dontAnimate()
                    .placeholder(R.drawable.default_portrait)
                    .error(R.drawable.default_portrait)
                    .into(avatar);

            // The background is a local drawable, and DiskCacheStrategy.ALL lets Glide cache both
            // the source and the resized result.
            Glide.with(this)
                    .load(R.drawable.ic_lecturer_bg)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .into(lecturerBg);
        }

        lecturerName.setText(lecturer.name);
        lecturerPosition.setText(lecturer.position);

        // The area string is comma-separated, and each piece becomes one tag; for example, "A,B"
        // gives two tags. An empty string still gives one empty tag; an absent area gives none.
        tagArea.setAdapter(new TagAdapter<String>(Arrays.asList(lecturer.area == null ? new String[0] : lecturer.area.split(","))) {
            @Override
            public View getView(FlowLayout parent, int position, String s) {
                TextView tv = (TextView) LayoutInflater.from(LecturerDetailActivity.this).inflate(R.layout.list_item_tv_content, parent, false);
                tv.setText(s);
                return tv;
            }
        });

        // The description is a web page addressed by lecturerId. commitAllowingStateLoss lets the
        // swap still happen if the result arrives after the state has been saved; a finishing
        // activity, whose fragment manager may already be destroyed, gets no swap.
        MyWebFragment webFragment = MyWebFragment.newInstance("http://www.service.example/lecturers/" + lecturerId + "/info");
        if (!isFinishing()) getSupportFragmentManager().beginTransaction().replace(R.id.tv_desc, webFragment).commitAllowingStateLoss();

        // Each refresh builds a new adapter from lecturer.actives, so no rows carry over from an
        // older fetch.
        if (lecturer.actives.size() > 0) {
            courses.setVisibility(View.VISIBLE);
            // The layout manager is subclassed so that canScrollVertically() returns false.
            asLecturer.setLayoutManager(new LinearLayoutManager(this) {
                @Override
                public boolean canScrollVertically() {
                    return false;
                }
            });
            final CourseThumAdapter adapter = new CourseThumAdapter(lecturer.actives);
            asLecturer.setAdapter(adapter);
            adapter.setOnRecyclerViewItemClickListener(new BaseQuickAdapter.OnRecyclerViewItemClickListener() {
                @Override
                public void onItemClick(View view, int position) {
                    // position indexes the adapter's own data list, and the active's id is sent
                    // under the same "param_id" key this screen reads for itself.
                    startActivity(new Intent(LecturerDetailActivity.this, ActiveDetailActivity.class)
                            .putExtra("param_id", adapter.getData().get(position).activeId));
                }
            });
        } else {
            courses.setVisibility(View.GONE);
        }

        if (lecturer.appraises.size() > 0) {
            appraises.setVisibility(View.VISIBLE);
            lecturerAppraise.setLayoutManager(new LinearLayoutManager(this) {
                @Override
                public boolean canScrollVertically() {
                    return false;
                }
            });
            LecturerAppraiseAdapter adapter = new LecturerAppraiseAdapter(lecturer.appraises);
            // Because the adapter is new on every refresh, each adapter gets exactly one footer.
            adapter.addFooterView(createFooter(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The id is read from the lecturer field at click time rather than from
                    // lecturerId, so after a refresh the click uses the latest fetched data.
                    startActivity(new Intent(LecturerDetailActivity.this, AppraiseListActivity.class)
                            .putExtra("param_lecturer_id", lecturer.lecturerId));
                }
            }));
            lecturerAppraise.setAdapter(adapter);
        } else {
            appraises.setVisibility(View.GONE);
        }
    }

    private View createFooter(View.OnClickListener listener) {
        // Passing the list's parent as root with attachToRoot false gives the footer layout params
        // from that parent without adding it there; the adapter places the footer instead.
        View footer = getLayoutInflater().inflate(R.layout.footer_see_more, (ViewGroup) lecturerAppraise.getParent(), false);
        View seeMore = footer.findViewById(R.id.see_more);
        seeMore.setOnClickListener(listener);

        return footer;
    }
}
