/*
 * Shows a paged list of verified colleagues for the company on the card passed in the starting
 * Intent, and lets the user check some of them. onCreate binds the views, then initViews reads the
 * card, sets the title, attaches the adapter and scroll listener, and starts the first load.
 * loadColleagues fetches one page on a background task; page is shared between the background step
 * and the result step. toNext joins the checked colleagues' ids into a comma-separated string and
 * opens ColleaguesReqActivity with request code 1. When that screen returns RESULT_OK, this one
 * closes too.
 */
package com.bridazo.afterwork.module.user.career;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.bridazo.afterwork.R;
import com.bridazo.afterwork.library.base.BaseActivity;
import com.bridazo.afterwork.network.AfterWorkApi;
import com.bridazo.afterwork.network.model.cards.CardInfo;
import com.bridazo.afterwork.network.model.cards.bean.ColleaguesBean;
import com.bridazo.afterwork.network.model.cards.bean.ColleaguesInfos;
import com.bridazo.afterwork.utils.NetworkErrorHandler;
import com.bridazo.afterwork.utils.task.PoolAsyncTask;

import java.util.ArrayList;

public class ColleaguesAuthActivity extends BaseActivity {
    private ColleaguesAdapter adapter;
    /**
     * Replaced by each successful response's list rather than merged with earlier pages.
     */
    ArrayList<ColleaguesInfos> colleagues;
    /**
     * Read from the Intent extra "data" in initViews; its companyName, cardId and companyId are
     * used, so the starting Intent must carry a CardInfo there.
     */
    CardInfo cardInfo;
    @Bind(R.id.btn_title)
    TextView tv_title;
    @Bind(R.id.list)
    ListView list;
    @Bind(R.id.refresh)
    SwipeRefreshLayout mRefresh;
    /**
     * Page number sent to the server; reset to 1 on refresh and advanced by one for each load-more
     * request, and stepped back when that request fails.
     */
    private int page=1;

    @OnClick(R.id.btn_back)
    void toBack() {
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_colleagues_auth);
        bindButterKnife(this);
        initViews();
    }

    /**
     * With refresh true the page restarts at 1. With false the next page is requested, and the
     * spinner is switched on here, since a refresh's caller already shows it.
     */
    private void loadColleagues(final boolean refresh) {
        if (!refresh) {
            mRefresh.setRefreshing(true);
        }
        new PoolAsyncTask<Void, Void, ColleaguesBean.ColleaguesBeanType>() {
            @Override
            protected ColleaguesBean.ColleaguesBeanType doInBackground(Void... params) {
                if (refresh) {
                    page = 1;
                } else {
                    page++;
                }
                return AfterWorkApi.getVerifiedColleagues(cardInfo.cardId, cardInfo.companyId, page);
            }

            @Override
            protected void onPostExecute(ColleaguesBean.ColleaguesBeanType response) {
                super.onPostExecute(response);
                // The spinner is hidden 600 ms after any result, success or failure.
                mRefresh.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mRefresh.setRefreshing(false);
                    }
                }, 600);
                // A false return means the response is used; otherwise only a load-more rolls its
                // page back, so the same page is asked for on the next scroll.
                if (!NetworkErrorHandler.showErrorIfFailed(ColleaguesAuthActivity.this, response)) {
                    // A response without data or list leaves the adapter unchanged, and page keeps
                    // its new value.
                    if (response.data != null && response.data.colleaguesInfos != null) {
                        colleagues = response.data.colleaguesInfos;
                        adapter.updateItems(colleagues, refresh);
                    }
                } else if (!refresh) {
                    page--;
                }
            }
        }.execute();
    }

    /**
     * A pull-to-refresh always reloads from page 1.
     */
    SwipeRefreshLayout.OnRefreshListener refreshListener = new SwipeRefreshLayout.OnRefreshListener() {
        public void onRefresh() {
            loadColleagues(true);
        }
    };

    private void initViews() {
        mRefresh.setOnRefreshListener(refreshListener);
        mRefresh.setColorSchemeResources(R.color.navigation_bar_background,
                R.color.guide_background, R.color.status_bar_color);
        cardInfo = (CardInfo) getIntent().getSerializableExtra("data");
        tv_title.setText(String.format(getString(R.string.verify_title), cardInfo.companyName));
        adapter = new ColleaguesAdapter();
        list.setAdapter(adapter);
        list.setOnScrollListener(new AbsListView.OnScrollListener() {

            public void onScrollStateChanged(AbsListView absListView, int scrollState) {
                switch (scrollState) {
                    case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
                        int itemCount = adapter.getCount();
                        // For example, with 20 rows and the last visible position 19, loadMore is
                        // true; with 25 rows the test below fails on 25 % 10, so no request is
                        // made after a partial page.
                        boolean loadMore = list.getLastVisiblePosition() >= (itemCount - 1);

                        // load the next page only when scrolled to the end and the list holds whole pages
                        if (!mRefresh.isRefreshing() && loadMore && itemCount > 0 && itemCount % 10 == 0) {
                            loadColleagues(false);
                        }
                        break;
                }
            }

            public void onScroll(AbsListView absListView, int i, int i1, int i2) {
            }
        });
        refreshData();
    }

    private void refreshData() {
        // Setting the spinner is posted to the view's queue, while the load starts at once through
        // the same listener a swipe uses.
        mRefresh.post(new Runnable() {
            public void run() {
                mRefresh.setRefreshing(true);
            }
        });
        refreshListener.onRefresh();
    }

    @OnClick(R.id.btn_next)
    void toNext() {
        if (list.getCheckedItemCount() == 0) {
            new AlertDialog.Builder(this)
                    .setTitle(R.string.hint)
                    .setMessage(R.string.please_choose_one)
                    .setPositiveButton(R.string.sure, null)
                    .create().show();
            return;
        }
        // The adapter's item ids are the colleagues' user ids.
        long[] checkedItems = list.getCheckedItemIds();
        StringBuffer buffer = new StringBuffer();
        // Ids are joined in the order getCheckedItemIds returns them, e.g. {12, 40, 7} gives
        // "12,40,7"; an empty buffer marks the first id, which gets no comma.
        for (long item : checkedItems) {
            if (TextUtils.isEmpty(buffer.toString())) {
                buffer.append(String.format("%s", item));
            } else {
                buffer.append(String.format(",%s", item));
            }
        }
        Intent selectIntent = new Intent(this, ColleaguesReqActivity.class);
        selectIntent.putExtra("cardId", cardInfo.cardId);
        selectIntent.putExtra("ids", buffer.toString());
        // Request code 1 is matched in onActivityResult.
        startActivityForResult(selectIntent, 1);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK from the request screen closes this one; any other result keeps the
        // selection on screen.
        if(requestCode==1){
            if(resultCode==RESULT_OK){
                finish();
            }
        }
    }
}
