/*
 * Lets the user pick one company from a paged list and returns it to the caller as the
 * Serializable extra "data_return". Refreshes load list type "3" with no keyword, while pressing
 * Enter searches the header's text with type "2". A load-more repeats the type and keyword of the
 * last successful refresh, kept in listType and listKeyword, with page shared between the
 * background step and the result step. An empty type "2" search opens NewCompanyOrPositionActivity
 * to add the company. The screen registers with EventBus in onCreate and unregisters in onDestroy;
 * a NewCompanyEvent closes it.
 */
package com.bridazo.afterwork.module.user.career;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.bridazo.afterwork.R;
import com.bridazo.afterwork.library.base.BaseActivity;
import com.bridazo.afterwork.library.event.NewCompanyEvent;
import com.bridazo.afterwork.network.AfterWorkApi;
import com.bridazo.afterwork.network.model.cards.bean.CompanyBean;
import com.bridazo.afterwork.utils.NetworkErrorHandler;
import com.bridazo.afterwork.utils.task.PoolAsyncTask;

import org.greenrobot.eventbus.Subscribe;

public class CompanySelectActivity extends BaseActivity {
    private CompanyAdapter adapter;
    EditText searchEdit;
    @Bind(R.id.btn_title)
    TextView tv_title;
    @Bind(R.id.list)
    ListView list;
    @Bind(R.id.refresh)
    SwipeRefreshLayout mRefresh;
    /**
     * Reset to 1 by a refresh, advanced by each load-more, and stepped back when that load-more
     * fails.
     */
    private int page=1;
    /** The list type and keyword of the rows shown, which a load-more continues. */
    private String listType="3", listKeyword="";

    @OnClick(R.id.btn_back)
    void toBack() {
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_company_select);
        registerEventBus();
        bindButterKnife(this);
        initViews();
    }

    /**
     * Every shown call passes an empty region; the page goes to the request as a string, e.g. "2".
     */
    private void loadCompanies(final String type,final String region,final String keyword,final boolean refresh) {
        if (!refresh) {
            mRefresh.setRefreshing(true);
        }

        new PoolAsyncTask<Void, Void, CompanyBean.CompanyBeanType>() {
            @Override
            protected CompanyBean.CompanyBeanType doInBackground(Void... params) {
                // The page is changed before the request, e.g. 1 becomes 2 for the first
                // load-more.
                if (refresh) {
                    page = 1;
                } else {
                    page++;
                }
                return AfterWorkApi.getCompanyList(type,region,keyword,String.valueOf(page));
            }

            @Override
            protected void onPostExecute(CompanyBean.CompanyBeanType response) {
                super.onPostExecute(response);
                // The spinner is hidden 600 ms after any result.
                mRefresh.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mRefresh.setRefreshing(false);
                    }
                }, 600);
                if (!NetworkErrorHandler.showErrorIfFailed(CompanySelectActivity.this, response)) {
                    if (response.data != null) {
                        // A null list on a new keyword search opens the screen that adds the
                        // company under the typed name.
                        if(response.data.company_infos!=null) {
                            adapter.updateItems(response.data.company_infos, refresh);
                            // For example, a successful search for "abc" sets type "2" and keyword
                            // "abc", so scrolling past 10 rows asks for page 2 of that search; a
                            // later pull-to-refresh sets them back to "3" and "".
                            if (refresh) { listType = type; listKeyword = keyword; }
                        } else {
                            // a search without results offers to add the company
                            if(type.equals("2") && refresh){
                                openCreateCompany();
                            }
                        }
                        }
                } else if (!refresh) {
                    // Only a failed load-more rolls the page back; a failed refresh keeps page at
                    // 1.
                    page--;
                }
            }
        }.execute();
    }

    /**
     * A pull-to-refresh always shows the default list again, dropping any search.
     */
    SwipeRefreshLayout.OnRefreshListener refreshListener = new SwipeRefreshLayout.OnRefreshListener() {
        public void onRefresh() {
            loadCompanies("3","","", true);
        }
    };

    private void openCreateCompany(){
        Intent intent = new Intent(CompanySelectActivity.this, NewCompanyOrPositionActivity.class);
        intent.putExtra("from","company");
        // The key is the search box text at the moment the empty result arrives.
        intent.putExtra("key",searchEdit.getText().toString());
        startActivity(intent);
    }

    private void initViews() {
        tv_title.setText("选择公司");

        mRefresh.setOnRefreshListener(refreshListener);
        mRefresh.setColorSchemeResources(R.color.navigation_bar_background,
                R.color.guide_background, R.color.status_bar_color);

        // The header is inflated against the list for its layout params but not attached;
        // addHeaderView with false keeps it unselectable, and it shifts list positions by one.
        View header = getLayoutInflater().inflate(R.layout.search_head, list, false);
        searchEdit=(EditText)header.findViewById(R.id.edit_search);
        list.addHeaderView(header, null, false);
        adapter = new CompanyAdapter();
        list.setAdapter(adapter);
        list.setOnScrollListener(new AbsListView.OnScrollListener() {

            public void onScrollStateChanged(AbsListView absListView, int scrollState) {
                switch (scrollState) {
                    case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
                        int itemCount = adapter.getCount();
                        // Positions include the header, so with 10 companies the rows sit at 1–10
                        // and a last visible position of 9 already meets this test.
                        boolean loadMore = list.getLastVisiblePosition() >= (itemCount - 1);

                        // load the next page only when scrolled to the end and the list holds whole pages
                        if (!mRefresh.isRefreshing() && loadMore && itemCount > 0 && itemCount % 10 == 0) {
                            loadCompanies(listType,"",listKeyword, false);
                        }
                        break;
                }
            }

            public void onScroll(AbsListView absListView, int i, int i1, int i2) {
            }
        });
        startRefresh();
    }

    private void startRefresh() {
        mRefresh.post(new Runnable() {
            public void run() {
                mRefresh.setRefreshing(true);
            }
        });
        refreshListener.onRefresh();
    }

    @OnClick(R.id.btn_save)
    void toSave() {
        if (list.getCheckedItemCount() == 0) {
            new AlertDialog.Builder(this)
                    .setTitle(R.string.hint)
                    .setMessage(R.string.please_choose_company)
                    .setPositiveButton(R.string.sure, null)
                    .create().show();
            return;
        }

        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        // The checked position counts the header, so it is shifted back to an adapter index, e.g.
        // checked position 3 with one header gives getInfo(2).
        bundle.putSerializable("data_return", adapter.getInfo(list.getCheckedItemPosition() - list.getHeaderViewsCount()));
        intent.putExtras(bundle);
        setResult(RESULT_OK, intent);
        finish();
    }
    @Override
    public boolean onKeyUp(int keyCode,KeyEvent event){
        boolean isHandled = true;
        if(keyCode == android.view.KeyEvent.KEYCODE_ENTER)
        {
            loadCompanies("2","",searchEdit.getText().toString(), true);
        }
        else{
            try {
                isHandled = super.onKeyUp(keyCode, event);
            }
            catch(Exception e)
            {
                e.printStackTrace();
                isHandled = false;
            }
        }
        return isHandled;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with registerEventBus in onCreate.
        unregisterEventBus();
    }

    @Subscribe
    public void onEvent(NewCompanyEvent event) {
        // After the base handling the screen finishes without setting a result.
        super.onEvent(event);
        finish();
    }
}
