/*
 * Lists the contacts returned by getContactList in a pull-to-refresh RecyclerView, ten per page,
 * using the same refresh, load-more and page-counter flow as the other contact screens. When a
 * successful refresh carries a needUpload flag, it asks whether to upload the phone's address
 * book. On confirmation, uploadContacts reads the local contacts, turns them into JSON with Gson
 * and posts them from a background task. Tapping a contact opens the linked user's profile when
 * the contact has one, and shows a toast otherwise.
 */
package com.bridazo.afterwork.module.message.contacts;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;
import com.bridazo.afterwork.R;
import com.bridazo.afterwork.library.async.LoadingDialogTask;
import com.bridazo.afterwork.library.async.ResultDialog;
import com.bridazo.afterwork.library.base.BaseActivity;
import com.bridazo.afterwork.module.meme.UserInfoActivity;
import com.bridazo.afterwork.network.AfterWorkApi;
import com.bridazo.afterwork.network.model.ApiResponse;
import com.bridazo.afterwork.network.model.message.ChatUserInfo;
import com.bridazo.afterwork.network.model.users.Contact;
import com.bridazo.afterwork.network.model.users.response.ContactInfoList;
import com.bridazo.afterwork.utils.AppUtils;
import com.bridazo.afterwork.utils.NetworkErrorHandler;
import com.bridazo.afterwork.utils.task.PoolAsyncTask;

import java.util.ArrayList;
import java.util.HashMap;

public class PhoneContactActivity extends BaseActivity  implements BaseQuickAdapter.OnRecyclerViewItemClickListener {

  SwipeRefreshLayout refreshLayout;
  RecyclerView recyclerView;
  ContactAdapter contactAdapter;
  /**
   * Last page requested. It is reset to 1 on refresh, stepped up before a load-more, replaced by
   * the server's curPage on success and stepped back on failure.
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
    setContentView(R.layout.activity_phone_contact);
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
    // The adapter starts empty, and the empty view inflated next shows until the first page
    // arrives.
    contactAdapter = new ContactAdapter(new ArrayList<Contact>());
    contactAdapter.setEmptyView(LayoutInflater.from(this).inflate(R.layout.header_no_data_visible, (ViewGroup) recyclerView.getParent(), false));
    recyclerView.setAdapter(contactAdapter);
    contactAdapter.setOnRecyclerViewItemClickListener(this);
    recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {

      @Override
      public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        if (newState == RecyclerView.SCROLL_STATE_IDLE) {
          int cnt = contactAdapter.getData().size();
          boolean isSlideToBottom = layoutManager.findLastVisibleItemPosition() >= cnt - 1;
          // Load-more needs a settled scroll at the bottom, no load running and a non-zero
          // multiple of 10 rows. A short last page such as 17 rows therefore stops further paging.
          if (!refreshLayout.isRefreshing() && isSlideToBottom && cnt > 0 && cnt % 10 == 0) {
            loadData(false);
          }
        }
      }
    });

    autoRefresh();
  }


  private void autoRefresh() {
    // Showing the spinner is posted to the view's queue, while the first load starts immediately.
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
      // Load-more turns the spinner on itself, which also blocks the scroll trigger until this
      // load's spinner is cleared.
      refreshLayout.setRefreshing(true);
    }

    new PoolAsyncTask<Void, Void, ContactInfoList.ContactInfoListType>() {

      @Override
      protected ContactInfoList.ContactInfoListType doInBackground(Void... params) {
        // The page counter changes before the request; a failed load-more steps it back in
        // onPostExecute, so the retry asks for the same page.
        if (refresh) {
          currentPage = 1;
        } else {
          currentPage++;
        }
        return AfterWorkApi.getContactList(currentPage, 10);
      }

      @Override
      protected void onPostExecute(ContactInfoList.ContactInfoListType result) {
        super.onPostExecute(result);
        // The spinner clears 600 ms after the result arrives, whether the load worked or not.
        refreshLayout.postDelayed(new Runnable() {
          @Override
          public void run() {
            refreshLayout.setRefreshing(false);
          }
        }, 600);
        if (!NetworkErrorHandler.showErrorIfFailed(PhoneContactActivity.this, result)) {
          if (result.data != null) {
            if (refresh) {
              // An empty result set (totalPage 0) clears the list so the empty view appears.
              if (result.data.pageInfo.totalPage == 0) {
                contactAdapter.setNewData(new ArrayList<Contact>());
              } else {
                contactAdapter.setNewData(result.data.userInfos);
              }
            } else {
              // The page counter follows the server's curPage after each appended page.
              currentPage = Integer.parseInt(result.data.pageInfo.curPage);
              if (result.data.userInfos != null) {
                contactAdapter.addData(result.data.userInfos);
              }
            }
            // The upload prompt is tied to refresh only, so paging further down never raises it
            // again.
            if(refresh && result.data.isUploadInfo.needUpload){
              askToUploadContacts();
            }
          }
        } else if (!refresh) {
          // A failed load-more undoes its increment, so the retry requests the same page.
          currentPage--;
        }
      }
    }.execute();
  }

  /*
   * 询问是否上传手机通讯录
   */
  private void askToUploadContacts() {
    // The negative button has no listener, so Cancel only dismisses the dialog and nothing is
    // uploaded.
    new AlertDialog.Builder(this)
            .setTitle(R.string.hint)
            .setMessage(R.string.upload_contact_hint)
            .setNegativeButton(R.string.cancel, null)
            .setPositiveButton(R.string.sure, new DialogInterface.OnClickListener() {
              @Override
              public void onClick(DialogInterface dialog, int which) {
                uploadContacts();
              }
            }).create().show();
  }

  private void uploadContacts(){
    // A null or empty list from ContactListLoader sends no request and shows a toast instead.
    final ArrayList<ChatUserInfo> contacts = new ContactListLoader(this).loadContacts();
    if (contacts != null && contacts.size() > 0) {
      // The body is one JSON object with a fixed platform value and the contacts array. Gson
      // builds it from this map inside the background step.
      final HashMap<String, Object> params = new HashMap<>();
      params.put("platform", "Android");
      params.put("contacts", contacts);
      new LoadingDialogTask<Void, Void, ApiResponse.ObjectResponse>(PhoneContactActivity.this) {
        @Override
        protected ApiResponse.ObjectResponse doInBackground(Void... voids) {
          return AfterWorkApi.uploadContacts(new Gson().toJson(params));
        }

        @Override
        protected void onPostExecute(ApiResponse.ObjectResponse result) {
          super.onPostExecute(result);
          // A success result dialog shows only when showErrorIfFailed reports no failure. Failures
          // are left to that helper.
          if (!NetworkErrorHandler.showErrorIfFailed(PhoneContactActivity.this, result)) {
            ResultDialog.showResultDialog(PhoneContactActivity.this, "通讯录上传成功！", true, false);
          }
        }
      }.execute();
    } else {
      AppUtils.showToast(PhoneContactActivity.this, "通讯录数据异常！");
    }

  }

  @Override
  public void onItemClick(View view, int position) {
    Contact contactInfo = (Contact) contactAdapter.getItem(position);
    // Only contacts carrying a contactUser can open a profile. Any other contact gets the
    // request_content_ toast.
    if(contactInfo.contactUser != null) {
      startActivity(new Intent(PhoneContactActivity.this, UserInfoActivity.class).putExtra("PARAM_USER", contactInfo.contactUser));
    } else {
      AppUtils.showToast(PhoneContactActivity.this, getString(R.string.request_content_));
    }
  }
}
