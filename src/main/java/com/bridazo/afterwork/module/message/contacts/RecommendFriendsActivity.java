/*
 * Shows the users returned by getRecommendList in a pull-to-refresh list, ten per page. onCreate
 * builds the list and starts an initial refresh. Both the swipe gesture and a settled scroll to
 * the bottom call loadData. Its background step resets or advances currentPage and fetches that
 * page, and its UI step replaces or appends the adapter's data. A tapped row opens that user's
 * profile.
 */
package com.bridazo.afterwork.module.message.contacts;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.bridazo.afterwork.R;
import com.bridazo.afterwork.library.base.BaseActivity;
import com.bridazo.afterwork.module.meme.UserInfoActivity;
import com.bridazo.afterwork.module.user.UserInfoAdapter;
import com.bridazo.afterwork.network.AfterWorkApi;
import com.bridazo.afterwork.network.model.users.UserRef;
import com.bridazo.afterwork.network.model.users.response.UserListResponse;
import com.bridazo.afterwork.utils.NetworkErrorHandler;
import com.bridazo.afterwork.utils.task.PoolAsyncTask;

import java.util.ArrayList;

public class RecommendFriendsActivity extends BaseActivity implements BaseQuickAdapter.OnRecyclerViewItemClickListener {

  SwipeRefreshLayout refreshLayout;
  RecyclerView recyclerView;
  UserInfoAdapter userAdapter;
  /**
   * Last page requested. Refresh resets it to 1, load-more steps it up, success copies the
   * server's curPage, and a failed load-more steps it back.
   */
  private int currentPage = 1;

  SwipeRefreshLayout.OnRefreshListener refreshListener = new SwipeRefreshLayout.OnRefreshListener() {
    @Override
    public void onRefresh() {
      loadData(true);
    }
  };

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_friends_recommend);
    findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        finish();
      }
    });
    refreshLayout = (SwipeRefreshLayout) findViewById(R.id.refresh);
    refreshLayout.setOnRefreshListener(refreshListener);
    refreshLayout.setColorSchemeResources(R.color.navigation_bar_background, R.color.guide_background, R.color.status_bar_color);
    recyclerView = (RecyclerView) findViewById(R.id.list);
    final LinearLayoutManager layoutManager = new LinearLayoutManager(this);
    recyclerView.setLayoutManager(layoutManager);
    userAdapter = new UserInfoAdapter(new ArrayList<UserRef>());
    // The empty view is inflated with the RecyclerView's parent for layout params but is not
    // attached to it.
    userAdapter.setEmptyView(LayoutInflater.from(this).inflate(R.layout.header_no_data_visible, (ViewGroup) recyclerView.getParent(), false));
    recyclerView.setAdapter(userAdapter);
    userAdapter.setOnRecyclerViewItemClickListener(this);
    recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
      @Override
      public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        if (newState == RecyclerView.SCROLL_STATE_IDLE) {
          int cnt = userAdapter.getData().size();
          boolean isSlideToBottom = layoutManager.findLastVisibleItemPosition() >= cnt - 1;
          // More rows are fetched only when the list has stopped at its bottom, no load is running
          // and the row count is a non-zero multiple of 10. For example, 30 rows lead to page 4,
          // while 28 rows mean the end was reached.
          if (!refreshLayout.isRefreshing() && isSlideToBottom && cnt > 0 && cnt % 10 == 0) {
            loadData(false);
          }
        }
      }
    });

    autoRefresh();
  }

  private void autoRefresh() {
    // Turning on the spinner is posted to the view's queue, while the refresh itself starts right
    // away.
    refreshLayout.post(new Runnable() {
      @Override
      public void run() {
        refreshLayout.setRefreshing(true);
      }
    });
    refreshListener.onRefresh();
  }

  private void loadData(final boolean refresh) {
    if (!refresh) {
      // Load-more shows the spinner here, and the scroll trigger checks it to avoid starting
      // overlapping loads.
      refreshLayout.setRefreshing(true);
    }

    new PoolAsyncTask<Void, Void, UserListResponse.UserListType>() {

      @Override
      protected UserListResponse.UserListType doInBackground(Void... params) {
        // The page counter changes before the request; a failed load-more steps it back in
        // onPostExecute, so the retry asks for the same page.
        if (refresh) {
          currentPage = 1;
        } else {
          currentPage++;
        }
        return AfterWorkApi.getRecommendList(currentPage, 10);
      }

      @Override
      protected void onPostExecute(UserListResponse.UserListType result) {
        super.onPostExecute(result);
        // The spinner is cleared 600 ms after any result.
        refreshLayout.postDelayed(new Runnable() {
          @Override
          public void run() {
            refreshLayout.setRefreshing(false);
          }
        }, 600);
        if (!NetworkErrorHandler.showErrorIfFailed(RecommendFriendsActivity.this, result)) {
          if (result.data != null) {
            if (refresh) {
              // When the server reports no pages, the list is replaced with an empty one and the
              // empty view shows.
              if (result.data.pageInfo.totalPage == 0) {
                userAdapter.setNewData(new ArrayList<UserRef>());
              } else {
                userAdapter.setNewData(result.data.userInfos);
              }
            } else {
              // The server's curPage, sent as a string, becomes the new page counter.
              currentPage = Integer.parseInt(result.data.pageInfo.curPage);
              if (result.data.userInfos != null) {
                userAdapter.addData(result.data.userInfos);
              }
            }
          }
        } else if (!refresh) {
          currentPage--;
        }
      }
    }.execute();
  }


  @Override
  public void onItemClick(View view, int position) {
    // Opens the tapped user's profile, passing UserRef.user as PARAM_USER.
    startActivity(new Intent(RecommendFriendsActivity.this, UserInfoActivity.class).putExtra("PARAM_USER", ((UserRef) userAdapter.getItem(position)).user));
  }
}
