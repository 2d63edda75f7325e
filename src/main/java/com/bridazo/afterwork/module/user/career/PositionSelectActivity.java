/*
 * Lists positions from the server in pages so the user can pick one and return it. The first load
 * and each pull-to-refresh ask for page 1 with list type "3" and no keyword. Enter in the search
 * header asks for page 1 with type "2" and the typed keyword. Scrolling to the bottom asks for the
 * next page using the type and keyword of the rows shown. A keyword search that returns no rows
 * opens NewCompanyOrPositionActivity, and the NewPositionEvent posted from there finishes this
 * screen. Save returns the checked row under "data_return".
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
import com.bridazo.afterwork.library.event.NewPositionEvent;
import com.bridazo.afterwork.network.AfterWorkApi;
import com.bridazo.afterwork.network.model.cards.bean.PositionBean;
import com.bridazo.afterwork.utils.NetworkErrorHandler;
import com.bridazo.afterwork.utils.task.PoolAsyncTask;

import org.greenrobot.eventbus.Subscribe;

public class PositionSelectActivity extends BaseActivity {

    @Bind(R.id.btn_title) TextView tv_title;
    @Bind(R.id.list) ListView list;
    /**
     * Not bound by ButterKnife; it is taken from the inflated search header in initViews.
     */
    EditText searchEdit;
    @Bind(R.id.refresh) SwipeRefreshLayout mRefresh;

    @OnClick(R.id.btn_back) void toBack(){
        finish();
    }
    /**
     * The page last requested. It is written on the background thread and read again in
     * onPostExecute.
     */
    private int pageIndex = 1;
    /** The list type and keyword of the rows shown, which a load-more continues. */
    private String listType = "3", listKeyWord = "";
    private PositionAdapter adapter;

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_company_select);
        registerEventBus();
        bindButterKnife(this);
        initViews();
    }
    /**
     * With reset true it loads page 1 and replaces the rows; with reset false it loads the next
     * page and appends. Only a load-more turns the spinner on here, because the refresh paths show
     * it themselves.
     */
    private void loadPositions(String type,String provinceCode,String keyWord ,
                            final boolean reset) {
        if(!reset) mRefresh.setRefreshing(true);
        new PoolAsyncTask<Void , Void , PositionBean.PositionBeanType>(){
            @Override protected PositionBean.PositionBeanType doInBackground(Void... params) {
                // pageIndex is changed on the background thread before the request; a failed
                // load-more steps it back, so the next one asks for the same page.
                if(reset) {
                    pageIndex = 1;
                }else {
                    pageIndex ++ ;
                }
                return AfterWorkApi.getPositionList(
                type,provinceCode ,keyWord ,String.valueOf(pageIndex));
            }

            @Override protected void onPostExecute(PositionBean.PositionBeanType response) {
                super.onPostExecute(response);
                // The spinner is hidden 600 ms after every response, whether it succeeded or
                // failed.
                mRefresh.postDelayed(new Runnable() {
                    @Override public void run() {
                        mRefresh.setRefreshing(false);
                    }
                }, 600);
                if(!NetworkErrorHandler.showErrorIfFailed(PositionSelectActivity.this,response)){
                    if(response.data != null) {
                        if(response.data.position_Infos != null) {
                            // listType and listKeyWord change only after a reset load that
                            // returned rows, so a failed search leaves load-more on the earlier
                            // list.
                            adapter.updateItems(response.data.position_Infos, reset);
                            if(reset) { listType = type; listKeyWord = keyWord; }
                        }else if(type.equals("2") && reset){
                            openCreatePosition();
                        }
                    }
                }else if(!reset) {
                    pageIndex--;
                }
            }
        }.execute();
    }

    private void openCreatePosition() {
        Intent intent = new Intent(this , NewCompanyOrPositionActivity.class);
        intent.putExtra("from" , "position");
        // The create screen is pre-filled with the text currently in the search box.
        intent.putExtra("key" , searchEdit.getText().toString());
        startActivity(intent);
    }

    private void initViews() {
        tv_title.setText("选择职位");
        mRefresh.setOnRefreshListener(refreshListener);
        mRefresh.setColorSchemeResources(R.color.navigation_bar_background,
                R.color.guide_background,
                R.color.status_bar_color);
        View header = getLayoutInflater().inflate(R.layout.search_head , list , false);
        searchEdit = (EditText) header.findViewById(R.id.edit_search);
        searchEdit.setHint("请输入查找职位");
        // The header is added as non-selectable. It shifts list positions by getHeaderViewsCount,
        // which toSave subtracts.
        list.addHeaderView(header , null , false);
        adapter = new PositionAdapter();
        list.setAdapter(adapter);
        list.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Load-more needs all of these: scrolling has stopped, the last visible position
                // has reached itemCount-1, no load is running, and the row count is a nonzero
                // multiple of 10. For example, 20 rows after two pages lead to a request for page
                // 3, while 25 rows lead to none.
                if(scrollState == SCROLL_STATE_IDLE){
                    int itemCount = adapter.getCount();
                    boolean arriveBottom = list.getLastVisiblePosition() >=itemCount-1;
                    if (!mRefresh.isRefreshing() &&
                            arriveBottom
                            && itemCount > 0
                            && itemCount%10 == 0) {
                        loadPositions(listType,"",listKeyWord,false);
                    }
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                                 int totalItemCount) {
            }
        });
        refreshFirstPage();
    }

    /**
     * A refresh always goes back to type "3" with no keyword, which drops any search.
     */
    SwipeRefreshLayout.OnRefreshListener refreshListener = new SwipeRefreshLayout.OnRefreshListener() {
        @Override public void onRefresh() {
            loadPositions("3","","",true);
        }
    };

    /**
     * setRefreshing is posted so it runs once the view is attached. The load itself starts at
     * once.
     */
    private void refreshFirstPage() {
        mRefresh.post(new Runnable() {
            @Override public void run() {
                mRefresh.setRefreshing(true);
            }
        });
        refreshListener.onRefresh();
    }

    @OnClick(R.id.btn_save) void toSave(){
        // With nothing checked, an alert is shown and the screen stays open.
        if(list.getCheckedItemCount() == 0){
            new AlertDialog.Builder(this)
                    .setTitle(R.string.hint)
                    .setMessage(R.string.please_choose_position_)
                    .setPositiveButton(R.string.sure, null)
                    .create().show();
        }else {
            Intent intent = new Intent();
            Bundle bundle = new Bundle();
            // getInfo gets an adapter index, which is the checked list position minus the header
            // rows. For example, position 3 with one header gives row 2.
            bundle.putSerializable("data_return" ,
                    adapter.getInfo(list.getCheckedItemPosition()- list.getHeaderViewsCount()));
            intent.putExtras(bundle);
            setResult(RESULT_OK, intent);
            finish();
        }
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        boolean b = true;
        // Enter starts a fresh type "2" search and returns true without calling super. Other keys
        // go to super, and an exception from super is printed and reported as unhandled.
        if(keyCode == KeyEvent.KEYCODE_ENTER){
            String keyword =  searchEdit.getText().toString();
            loadPositions("2" ,"",keyword,true);
        }else {
            try {
                b = super.onKeyUp(keyCode, event);
            }catch (Exception e){
                e.printStackTrace();
                b = false;
            }
        }
        return b;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registerEventBus call in onCreate.
        unregisterEventBus();
    }

    /**
     * Fired when a position is created in NewCompanyOrPositionActivity. This screen then finishes
     * without setting a result.
     */
    @Subscribe
    public void onEvent(NewPositionEvent event){
        super.onEvent(event);
        finish();
    }
}
