/*
 * Shows every appraisal of one lecturer. The lecturer's id is passed in the intent as
 * "param_lecturer_id". The list has no paging: each load, on the first screen or on
 * pull-to-refresh, fetches all appraisals and replaces the whole list. While a load runs, the
 * refresh spinner shows, and it is hidden 600 ms after the reply.
 */
package com.bridazo.afterwork.module.activity;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.bridazo.afterwork.R;
import com.bridazo.afterwork.domain.AppraiseList;
import com.bridazo.afterwork.library.base.BaseActivity;
import com.bridazo.afterwork.network.AfterWorkApi;
import com.bridazo.afterwork.utils.NetworkErrorHandler;
import com.bridazo.afterwork.utils.task.PoolAsyncTask;
import com.bridazo.afterwork.widget.CustomSwipeToRefresh;

import java.util.ArrayList;

public class AppraiseListActivity extends BaseActivity{

    @OnClick(R.id.btn_back)
    void onBack(){finish();}
    @Bind(R.id.btn_title)
    TextView title;
    @Bind(R.id.refresh)
    CustomSwipeToRefresh refresh;
    @Bind(R.id.list)
    RecyclerView list;
    LecturerAppraiseAdapter appraiseAdapter;
    long lecturerId;

    SwipeRefreshLayout.OnRefreshListener refreshListener = new SwipeRefreshLayout.OnRefreshListener() {
        @Override
        public void onRefresh() {
            loadAppraises();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.common_list);
        bindButterKnife(this);
        initViews();
    }

    private void initViews(){
        // A missing extra reads as 0. That case calls finish(), but finish() only asks for the
        // screen to close, so the setup below still runs.
        lecturerId = getIntent().getLongExtra("param_lecturer_id", 0);
        if (lecturerId == 0){
            finish();
        }
        title.setText(getString(R.string.all_lecturer_appraise));
        refresh.setOnRefreshListener(refreshListener);
        refresh.setColorSchemeResources(R.color.navigation_bar_background, R.color.guide_background, R.color.status_bar_color);
        list.setLayoutManager(new LinearLayoutManager(this));
        appraiseAdapter = new LecturerAppraiseAdapter(new ArrayList<>());
        appraiseAdapter.setEmptyView(LayoutInflater.from(
            this).inflate(R.layout.header_no_data_visible,
            (ViewGroup) list.getParent(), false));
        list.setAdapter(appraiseAdapter);
        startRefresh();
    }

    /**
     * Shows the refresh spinner and starts the first load. setRefreshing does not call the refresh
     * listener, so the load is started by calling onRefresh directly. setRefreshing is posted so
     * it runs after the layout is ready.
     */
    private void startRefresh(){
        refresh.post(new Runnable() {
            @Override
            public void run() {
                refresh.setRefreshing(true);
            }
        });
        refreshListener.onRefresh();
    }

    private void loadAppraises() {
        new PoolAsyncTask<Void, Void, AppraiseList>() {
            @Override
            protected AppraiseList doInBackground(Void... params) {
                return AfterWorkApi.getLecturerAppraise(lecturerId);
            }

            @Override
            protected void onPostExecute(AppraiseList response) {
                super.onPostExecute(response);
                // The spinner is hidden 600 ms after any reply, failed or not.
                refresh.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        refresh.setRefreshing(false);
                    }
                }, 600);
                if (!NetworkErrorHandler.showErrorIfFailed(AppraiseListActivity.this, response)) {
                    // Each reply replaces the whole list, because the appraisals come back in one
                    // response.
                    appraiseAdapter.setNewData(response.data.appraises);
                }

            }

        }.execute();

    }

}
