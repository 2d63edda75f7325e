/*
 * Shows the user's notices in a paged ListView with pull-to-refresh, load-more, tap-to-open and a
 * multi-select delete mode. The edit button's text holds the mode: the edit label enters multiple
 * choice, the cancel label leaves it, and any other label deletes the checked notices.
 * updateEditState sets that other label to the delete count. Taps in normal mode mark the notice
 * read and open its activity; in multiple-choice mode they rebuild selectedIds. A header holding
 * the empty-state view sits before the notices, so list positions are shifted by the header count.
 * After a delete or a successful mark-read, NoticeService is started.
 */
package com.bridazo.afterwork.module.user;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.bridazo.afterwork.R;
import com.bridazo.afterwork.library.async.LoadingDialogTask;
import com.bridazo.afterwork.library.base.BaseActivity;
import com.bridazo.afterwork.library.base.NoticeService;
import com.bridazo.afterwork.module.activity.ActiveDetailActivity;
import com.bridazo.afterwork.network.AfterWorkApi;
import com.bridazo.afterwork.network.model.ApiResponse.ObjectResponse;
import com.bridazo.afterwork.network.model.message.Notice;
import com.bridazo.afterwork.network.model.message.NoticeInfo;
import com.bridazo.afterwork.utils.NetworkErrorHandler;
import com.bridazo.afterwork.utils.task.PoolAsyncTask;

public class MyNoticeActivity extends BaseActivity implements AdapterView.OnItemClickListener {

    @Bind(R.id.list)
    ListView listView;
    @Bind(R.id.refresh)
    SwipeRefreshLayout mRefresh;
    @Bind(R.id.btn_edit)
    TextView edit;
    View emptyView;
    /**
     * Holds the comma-separated ids of the checked notices. Delete is reachable only through the
     * count label, which updateEditState sets in the same step that rebuilds this buffer, so it is
     * filled before delete reads it.
     */
    StringBuffer selectedIds;
    NoticeListAdapter adapter;

    @OnClick(R.id.btn_back)
    void onBack() {
        finish();
    }

    @OnClick(R.id.btn_edit)
    void onEdit() {
        if (edit.getText().toString().equals(getString(R.string.edit))) {
            // Clearing earlier checks makes each edit session start with nothing selected.
            listView.clearChoices();
            listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
            adapter.setSelectable(true);
            edit.setText(getString(R.string.cancel));
        } else if (edit.getText().toString().equals(getString(R.string.cancel))) {
            listView.setChoiceMode(ListView.CHOICE_MODE_NONE);
            adapter.setSelectable(false);
            edit.setText(getString(R.string.edit));
        } else {
            // Any text other than the two labels is the count label from updateEditState, so this
            // tap means delete.
            deleteSelectedNotices();
        }
    }

    private void deleteSelectedNotices() {
        if (TextUtils.isEmpty(selectedIds.toString())) {
            return;
        }
        new LoadingDialogTask<Void, Void, ObjectResponse>(this) {
            @Override
            protected ObjectResponse doInBackground(Void... voids) {
                return AfterWorkApi.deleteNotice(
                        selectedIds.toString()
                );
            }

            @Override
            protected void onPostExecute(ObjectResponse response) {
                super.onPostExecute(response);
                if (NetworkErrorHandler.showErrorIfFailed(MyNoticeActivity.this, response))
                    return;
                // After a successful delete the screen leaves edit mode exactly as a cancel tap
                // would, then reloads from page 1.
                listView.clearChoices();
                listView.setChoiceMode(ListView.CHOICE_MODE_NONE);
                adapter.setSelectable(false);
                edit.setText(getString(R.string.edit));
                startService(new Intent(MyNoticeActivity.this, NoticeService.class));
                refreshNotices();
            }
        }.execute();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_notification);
        bindButterKnife(this);
        addEmptyHeader();
        mRefresh.setOnRefreshListener(refreshListener);
        mRefresh.setColorSchemeResources(R.color.navigation_bar_background, R.color.guide_background, R.color.status_bar_color);
        adapter = new NoticeListAdapter(this);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int scrollState) {
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                    int totalItemCount = adapter.getCount();
                    boolean isLastItem = (listView.getLastVisiblePosition() >= totalItemCount - 1);
                    if (!mRefresh.isRefreshing() && isLastItem && totalItemCount > 0
                            && totalItemCount % 10 == 0) {
                        loadNotices(false);
                    }
                }
            }

            @Override
            public void onScroll(AbsListView absListView, int i, int i1, int i2) {

            }
        });
        refreshNotices();
    }

    private void refreshNotices() {
        mRefresh.post(new Runnable() {
            @Override
            public void run() {
                mRefresh.setRefreshing(true);
            }
        });

        refreshListener.onRefresh();
    }

    private void addEmptyHeader() {
        View header = LayoutInflater.from(this).inflate(R.layout.header_no_data, listView, false);
        // The header is not selectable, but it still takes a list position, which onItemClick
        // subtracts.
        listView.addHeaderView(header, null, false);
        emptyView = header.findViewById(R.id.empty);
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // In multiple-choice mode, ListView has already toggled the tapped row's check state
        // before this runs, so the edit label is recounted instead of opening anything.
        if (listView.getChoiceMode() == ListView.CHOICE_MODE_NONE) {
            // With one header, tapping the first notice gives position 1, which becomes index 0 in
            // the adapter.
            position -= ((ListView) adapterView).getHeaderViewsCount();
            final Notice notice = adapter.getNotice(position);
            markRead(notice);
            //start detail
            if (notice.activeId != 0) {
                // Reached only for notices linked to an activity, that is, those with a nonzero
                // activeId.
                startActivity(new Intent(this, ActiveDetailActivity.class).putExtra("param_id", notice.activeId));
            }
        } else {
            updateEditState();
        }
    }

    private void markRead(final Notice notice) {
        // A readFlag of 1 marks a notice as already read, so no request is sent.
        if (notice.readFlag == 1) {
            return;
        }
        new PoolAsyncTask<Void, Void, ObjectResponse>() {
            @Override
            protected ObjectResponse doInBackground(Void... voids) {
                return AfterWorkApi.markNoticeRead(notice.noticeId);
            }

            @Override
            protected void onPostExecute(ObjectResponse objectResponse) {
                super.onPostExecute(objectResponse);
                // A failed request is dropped without a message, and the notice stays unread
                // locally.
                if (objectResponse == null || !objectResponse.isOK())
                    return;
                notice.readFlag = 1;
                adapter.notifyDataSetChanged();
                startService(new Intent(MyNoticeActivity.this, NoticeService.class));
            }
        }.execute();
    }

    private void updateEditState() {
        // With nothing checked the button shows cancel again, so the next tap leaves edit mode
        // instead of deleting.
        if (listView.getCheckedItemCount() == 0) {
            edit.setText(getString(R.string.cancel));
        } else {
            edit.setText(String.format(getString(R.string.delete_format), listView.getCheckedItemCount()));
            selectedIds = new StringBuffer();
            // Each checked item id is cast to int and used as an index for getNotice, so the
            // adapter's item ids must equal its notice indices. Notices with ids 12 and 57 give
            // the string 12,57.
            for (long index : listView.getCheckedItemIds()) {
                if (TextUtils.isEmpty(selectedIds.toString())) {
                    selectedIds.append(String.format("%s", adapter.getNotice(((int) index)).noticeId));//delete
                } else {
                    selectedIds.append(String.format(",%s", adapter.getNotice(((int) index)).noticeId));//delete
                }
            }
        }
    }

    SwipeRefreshLayout.OnRefreshListener refreshListener = new SwipeRefreshLayout.OnRefreshListener() {
        @Override
        public void onRefresh() {
            loadNotices(true);
        }
    };
    private int page = 1;

    private void loadNotices(final boolean refresh) {
        // A refresh has its spinner turned on by the pull gesture or by refreshNotices; a
        // load-more turns it on here.
        if (!refresh) {
            mRefresh.setRefreshing(true);
        }
        new PoolAsyncTask<Void, Void, NoticeInfo.NoticeInfoType>() {
            @Override
            protected NoticeInfo.NoticeInfoType doInBackground(Void... voids) {
                // page changes on the worker thread before the request. A refresh resets it to 1;
                // a load-more moves it, for example, from 2 to 3 and requests page 3.
                if (refresh) {
                    page = 1;
                } else {
                    page = page + 1;
                }
                return AfterWorkApi.getNoticeList(
                        page
                        , 10
                );
            }

            @Override
            protected void onPostExecute(NoticeInfo.NoticeInfoType noticeInfoType) {
                super.onPostExecute(noticeInfoType);
                mRefresh.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mRefresh.setRefreshing(false);
                    }
                }, 600);
                // A load-more steps page back, so one that fails or brings no notices is retried
                // from the same page; a loaded page sets it from curPage below.
                if (!refresh) {
                    page = page - 1;
                }
                if (NetworkErrorHandler.showErrorIfFailed(MyNoticeActivity.this, noticeInfoType))
                    return;
                if (noticeInfoType.data == null)
                    return;
                if (refresh) {
                    // A refresh with a total page count of zero shows the empty view and clears
                    // the list. Otherwise the empty view is hidden and the new notices are passed
                    // with true. page stays at 1 after a refresh.
                    if (noticeInfoType.data.pageInfo.totalPage == 0) {
                        //No data
                        emptyView.setVisibility(View.VISIBLE);
                        adapter.clearNotices();
                    } else {
                        emptyView.setVisibility(View.GONE);
                        adapter.addNotices(noticeInfoType.data.notices, true);
                    }
                } else {
                    // A load-more with no notices keeps the stepped-back page. Otherwise page
                    // takes the server's curPage, which must parse as an integer or parseInt
                    // throws NumberFormatException.
                    if (noticeInfoType.data.notices != null) {
                        adapter.addNotices(noticeInfoType.data.notices, false);
                        page = Integer.parseInt(noticeInfoType.data.pageInfo.curPage);
                    }
                }
            }
        }.execute();
    }
}
