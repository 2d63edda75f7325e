/*
 * Searches courses or lecturers by keyword, and shows saved search tags while no search result is
 * shown. The spinner picks the kind: the item "课程" means courses, and any other item means
 * lecturers. One RecyclerView shows one of three adapters at a time. These are the tag adapter,
 * the course adapter and the lecturer adapter. loadData swaps in a result adapter after a good
 * response, and clearing the text swaps the tags back. EventBus events from elsewhere start a
 * search or delete a tag, so the bus is registered in onCreate and unregistered in onDestroy. A
 * single page counter, currentPage, is shared by both result kinds.
 */
package com.bridazo.afterwork.module.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.AppCompatSpinner;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.bridazo.afterwork.R;
import com.bridazo.afterwork.domain.ActivityItem;
import com.bridazo.afterwork.domain.ActivityListResponse;
import com.bridazo.afterwork.domain.LecturerDetail;
import com.bridazo.afterwork.domain.LecturerListResponse;
import com.bridazo.afterwork.domain.SearchEntity;
import com.bridazo.afterwork.domain.SearchGroup;
import com.bridazo.afterwork.domain.SearchItem;
import com.bridazo.afterwork.library.base.BaseActivity;
import com.bridazo.afterwork.library.event.ActiveSearchDelEvent;
import com.bridazo.afterwork.library.event.ActiveSearchEvent;
import com.bridazo.afterwork.network.AfterWorkApi;
import com.bridazo.afterwork.network.model.ApiResponse;
import com.bridazo.afterwork.utils.NetworkErrorHandler;
import com.bridazo.afterwork.utils.task.PoolAsyncTask;

import org.greenrobot.eventbus.Subscribe;

import java.util.ArrayList;

public class ActiveSearchActivity extends BaseActivity implements TextWatcher, AdapterView.OnItemSelectedListener{

    @OnClick(R.id.btn_back)
    void onBack(){finish();}

    @Bind(R.id.btn_search)
    EditText mEdit;
    @Bind(R.id.spinner)
    AppCompatSpinner mSpinner;
    @Bind(R.id.refresh)
    SwipeRefreshLayout refresh;
    @Bind(R.id.list)
    RecyclerView list;
    ActiveAdapter activeAdapter;
    SearchTagAdapter searchContentAdapter;
    /**
     * Holds the last page number the server reported. A refresh asks for page 1, and a paging load
     * asks for currentPage + 1.
     */
    private int currentPage = 1;
    /**
     * Pull-to-refresh reloads page 1 of the kind the spinner shows now, with the current text.
     */
    SwipeRefreshLayout.OnRefreshListener refreshListener = new SwipeRefreshLayout.OnRefreshListener() {
        @Override
        public void onRefresh() {
            loadData(mSpinner.getSelectedItem().toString().equals("课程"), true);
        }
    };
    LecturerListAdapter lecturerAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_active_search);
        bindButterKnife(this);
        // Registration must come before any ActiveSearchEvent or ActiveSearchDelEvent can reach
        // the onEvent methods below.
        registerEventBus();
        initViews();
        // Type 1 is the same value onItemSelected sends for spinner position 0.
        loadHotSearches(1);
    }

    /**
     * Runs the request on a pool thread and handles the reply on the main thread. A failed reply
     * shows an error, and a reply with null data leaves the current tags in place. The type comes
     * from the spinner (position + 1) or from removeSearchHistory (1 for courses, 2 for
     * lecturers).
     */
    private void loadHotSearches(final int type) {
        new PoolAsyncTask<Void, Void, SearchEntity.SearchEntityResponse>() {
            @Override
            protected SearchEntity.SearchEntityResponse doInBackground(Void... params) {
                return AfterWorkApi.getHotSearch(type);
            }

            @Override
            protected void onPostExecute(SearchEntity.SearchEntityResponse response) {
                super.onPostExecute(response);
                // When showErrorIfFailed returns true, nothing else happens for this reply.
                if (!NetworkErrorHandler.showErrorIfFailed(ActiveSearchActivity.this, response)) {
                    if (response.data != null){
                        bindSearchGroups(response.data.searches);
                    }

                }

            }

        }.execute();

    }

    /**
     * 每个分组添加一个标题项和一个内容项
     */
    private void bindSearchGroups(ArrayList<SearchGroup> searches) {
        // For example, groups A and B become four rows: header A, content A, header B, content B.
        // setNewData replaces the whole tag list, and searches must not be null.
        ArrayList<SearchItem> itemList = new ArrayList<>();
        for(SearchGroup group : searches){
            itemList.add(new SearchItem(true, group.label));
            // The content row wraps a new SearchGroup made from the group's label and list.
            itemList.add(new SearchItem(new SearchGroup(group.label, group.list)));
        }
        searchContentAdapter.setNewData(itemList);
    }

    /**
     * Sets up the refresh colours, the keyboard search action, the text and spinner listeners, the
     * three adapters and the paging scroll listener. It must run before loadHotSearches, because
     * that call's result writes into searchContentAdapter.
     */
    private void initViews(){

        refresh.setOnRefreshListener(refreshListener);
        refresh.setColorSchemeResources(R.color.navigation_bar_background, R.color.guide_background, R.color.status_bar_color);
        mEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean handled = false;
                // Checks both the view and the search action. Any other action returns false, so
                // the editor's own handling still runs.
                if (v == mEdit && actionId == EditorInfo.IME_ACTION_SEARCH){
                    hideKeyboard();
                    // A keyboard search always starts again from page 1, using the trimmed text.
                    loadData(mSpinner.getSelectedItem().toString().equals("课程"), true);
                    handled = true;
                }
                return handled;
            }
        });
        // Only afterTextChanged does work. It brings the tags back when the text becomes blank.
        mEdit.addTextChangedListener(this);
        // A spinner change reloads the tags for the new kind. It does not change which adapter the
        // list shows.
        mSpinner.setOnItemSelectedListener(this);

        final LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        list.setLayoutManager(layoutManager);
        searchContentAdapter = new SearchTagAdapter(R.layout.list_item_search_content, R.layout.list_item_header, new ArrayList<SearchItem>());
        activeAdapter = new ActiveAdapter(new ArrayList<ActivityItem>());
        lecturerAdapter = new LecturerListAdapter(new ArrayList<LecturerDetail>());

        // Each adapter inflates its own empty view, because one Android view can have only one
        // parent.
        searchContentAdapter.setEmptyView(LayoutInflater.from(this).inflate(R.layout.header_no_data_visible,(ViewGroup) list.getParent(), false));
        activeAdapter.setEmptyView(LayoutInflater.from(this).inflate(R.layout.header_no_data_visible,(ViewGroup) list.getParent(), false));
        lecturerAdapter.setEmptyView(LayoutInflater.from(this).inflate(R.layout.header_no_data_visible,(ViewGroup) list.getParent(), false));
        // The tags are shown first, until a search succeeds.
        list.setAdapter(searchContentAdapter);
        list.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // load the next page once scrolling stops at the end of a full page
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    // The count is that of the result list shown (the hot searches have no pages).
                    // With pages of 10, a count that is a multiple of 10 is read as "maybe more":
                    // 20 loads the next page, 17 does not.
                    int itemCount = list.getAdapter() == searchContentAdapter ? 0 : ((BaseQuickAdapter) list.getAdapter()).getData().size();
                    // The list is at its end when the last visible position reaches the last item.
                    // For example, with 20 items, position 19 passes the check and position 15
                    // does not.
                    boolean lastItem = layoutManager.findLastVisibleItemPosition() >= itemCount - 1;
                    // The isRefreshing check stops a second page request while one is still
                    // loading. The next page is of the results shown, whatever the spinner shows.
                    if (!refresh.isRefreshing() && lastItem && itemCount > 0 && itemCount % 10 == 0) {
                        loadData(list.getAdapter() == activeAdapter, false);
                    }
                }
            }
        });
        // position indexes the adapter's data directly, and the activity id goes to the detail
        // screen as "param_id".
        activeAdapter.setOnRecyclerViewItemClickListener(new BaseQuickAdapter.OnRecyclerViewItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                startActivity(new Intent(ActiveSearchActivity.this, ActiveDetailActivity.class)
                .putExtra("param_id", activeAdapter.getData().get(position).activeId));
            }
        });

        // Same as the course click, but this one sends the lecturer's id to the lecturer detail
        // screen.
        lecturerAdapter.setOnRecyclerViewItemClickListener(new BaseQuickAdapter.OnRecyclerViewItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                startActivity(new Intent(ActiveSearchActivity.this, LecturerDetailActivity.class)
                .putExtra("param_id", lecturerAdapter.getData().get(position).lecturerId));
            }
        });

    }

    /**
     * Fills the field with the tapped keyword and puts the cursor at its end, then runs a fresh
     * search. A blank key makes afterTextChanged show the tags, but a search request is still
     * sent.
     */
    @Subscribe
    public void onEvent(ActiveSearchEvent event) {
        super.onEvent(event);
        mEdit.setText(event.key);
        mEdit.setSelection(mEdit.getText().length());
        loadData(mSpinner.getSelectedItem().toString().equals("课程"), true);
    }

    /**
     * Deletes the keyword for the kind the spinner shows now. After that, removeSearchHistory
     * reloads that kind's tags.
     */
    @Subscribe
    public void onEvent(ActiveSearchDelEvent event) {
        super.onEvent(event);
        removeSearchHistory(mSpinner.getSelectedItem().toString().equals("课程"), event.key);
    }

    private void removeSearchHistory(final boolean isCourse, final String keyword) {
        new PoolAsyncTask<Void, Void, ApiResponse.ObjectResponse>() {
            @Override
            protected ApiResponse.ObjectResponse doInBackground(Void... params) {
                // Courses map to 1 and lecturers to 2, the same types loadHotSearches uses.
                return AfterWorkApi.deleteHotSearch(isCourse ? 1 : 2, keyword);
            }

            @Override
            protected void onPostExecute(ApiResponse.ObjectResponse response) {
                super.onPostExecute(response);
                if (!NetworkErrorHandler.showErrorIfFailed(ActiveSearchActivity.this, response)) {
                    // Only a successful delete reloads the tags. After a failure the deleted
                    // keyword stays on screen.
                    loadHotSearches(isCourse ? 1 : 2);
                }

            }

        }.execute();
    }

    /**
     * The spinner turns on before the request. Because of this, the scroll listener's isRefreshing
     * check blocks another page load until it is hidden again. For example, with currentPage 2, a
     * paging call asks for page 3 and a refresh asks for page 1. Each page holds 10 items.
     */
    private void loadData(final boolean isCourse, final boolean isRefresh) {
        refresh.setRefreshing(true);
        // course is 2 lecturer is 1
        if (isCourse){
            new PoolAsyncTask<Void, Void, ActivityListResponse>() {
                @Override
                protected ActivityListResponse doInBackground(Void... params) {
                    return AfterWorkApi.getActivityListByKey(isRefresh ? 1 : currentPage + 1, 10, 2, mEdit.getText().toString().trim());
                }

                @Override
                protected void onPostExecute(ActivityListResponse response) {
                    super.onPostExecute(response);
                    // The spinner is hidden 600 ms after any reply, failed or not, so a quick
                    // reply does not just flash it.
                    refresh.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            refresh.setRefreshing(false);
                        }
                    }, 600);

                    if (!NetworkErrorHandler.showErrorIfFailed(ActiveSearchActivity.this, response)) {
                        if (response.data != null){
                            // A refresh replaces the course list, and a paging load appends to it.
                            if (isRefresh){
                                activeAdapter.setNewData(response.data.actives);

                            }else{
                                activeAdapter.addData(response.data.actives);

                            }
                            // The page number is taken from the server's reply, not counted up
                            // here.
                            currentPage = response.data.page.curPage;
                            // Setting the adapter here makes a good reply replace the tags with
                            // course results.
                            list.setAdapter(activeAdapter);
                        }

                    }

                }

            }.execute();
        }else{
            new PoolAsyncTask<Void, Void, LecturerListResponse>() {
                @Override
                protected LecturerListResponse doInBackground(Void... params) {
                    // Same paging as the course request, but with type 1 and the lecturer
                    // endpoint.
                    return AfterWorkApi.getLecturerList(isRefresh ? 1 : currentPage + 1, 10, 1, mEdit.getText().toString().trim());
                }

                @Override
                protected void onPostExecute(LecturerListResponse response) {
                    super.onPostExecute(response);
                    refresh.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            refresh.setRefreshing(false);
                        }
                    }, 600);

                    if (!NetworkErrorHandler.showErrorIfFailed(ActiveSearchActivity.this, response)) {
                        if (response.data != null){
                            // A refresh replaces the lecturer list, and a paging load appends to
                            // it.
                            if (isRefresh){
                                lecturerAdapter.setNewData(response.data.lecturers);

                            }else{
                                lecturerAdapter.addData(response.data.lecturers);

                            }
                            currentPage = response.data.page.curPage;
                            // After a good reply, the lecturer results replace whatever the list
                            // showed.
                            list.setAdapter(lecturerAdapter);
                        }

                    }

                }

            }.execute();

        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Matches the registration in onCreate, so events stop reaching this activity once it is
        // gone.
        unregisterEventBus();
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // Text that is only whitespace counts as empty. The result adapters keep their data, so
        // the next good search shows them again.
        if (TextUtils.isEmpty(s.toString().trim())){
            list.setAdapter(searchContentAdapter);
        }
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // Position 0 gives type 1 and position 1 gives type 2.
        loadHotSearches(position + 1);
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }
}
