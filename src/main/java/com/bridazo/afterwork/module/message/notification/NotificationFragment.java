/*
 * Shows the user's notices in a pull-to-refresh list with paging. Pulling down, and the first load
 * after the activity is created, fetches page 1 and replaces the list. Pulling up fetches the page
 * after mPage, appends it, and takes the new page number from the server's reply. Each task splits
 * its work into updateBackground, run off the main thread, and updateUI, run afterward on the main
 * thread, and they pass the reply between them through their own mResponse field. Tapping a row
 * opens the screen for its notice type: a feed, a career card fetched from the server first, an
 * activity or a user profile.
 */
package com.bridazo.afterwork.module.message.notification;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.bridazo.afterwork.R;
import com.bridazo.afterwork.library.base.BaseFragment;
import com.bridazo.afterwork.module.activity.ActivityDetailActivity;
import com.bridazo.afterwork.module.feed.FeedDetailActivity;
import com.bridazo.afterwork.module.feed.UserInfoActivity;
import com.bridazo.afterwork.module.user.career.CareerExpDetailActivity;
import com.bridazo.afterwork.network.NetApi;
import com.bridazo.afterwork.network.model.cards.CardInfo;
import com.bridazo.afterwork.network.model.message.NoticeInfo;
import com.bridazo.afterwork.utils.task.PoolAsyncTask;
import com.bridazo.afterwork.widget.pulltorefresh.RefreshableListView;
import com.bridazo.afterwork.widget.pulltorefresh.extend.PullToRefreshListView;

import java.util.Arrays;

public class NotificationFragment extends BaseFragment implements AdapterView.OnItemClickListener {
    NotificationAdapter mNotificationAdapter;
    /**
     * Page size sent with every request.
     */
    private static final int PER_PAGE = 10;
    /**
     * Number of the last page loaded into the adapter; the pull-up task asks for the page after
     * it.
     */
    private int mPage = 1;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The adapter is created in onCreate rather than in onCreateView, so it and its loaded
        // notices outlive any recreation of the view while the fragment exists.
        mNotificationAdapter = new NotificationAdapter(this);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_notification_list, container, false);
        PullToRefreshListView listView = (PullToRefreshListView) rootView.findViewById(R.id.list);
        listView.setAdapter(mNotificationAdapter);
        listView.setupLastUpdateTime(NotificationFragment.class.getName());
        listView.setOnUpdateTask(mOnUpdateTask);
        listView.setOnPullUpUpdateTask(mOnPullUpUpdateTask);
        listView.setOnItemClickListener(this);
        return rootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs the refresh task's two steps directly, in the same background-then-UI order, so the
        // first page loads without a pull gesture.
        loadNotice();
    }

    private void loadNotice() {
        new PoolAsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... params) {
                mOnUpdateTask.updateBackground();
                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);
                mOnUpdateTask.updateUI();
            }
        }.execute();
    }


    RefreshableListView.OnUpdateTask mOnUpdateTask = new RefreshableListView.OnUpdateTask() {
        NoticeInfo.NoticeInfoData.Response mResponse;
        @Override
        public void onUpdateStart() {

        }

        @Override
        public void updateBackground() {
            // mPage is reset before the request, so a refresh always restarts paging at page 1,
            // even if the request fails.
            mPage = 1;
            mResponse = NetApi.getNoticeInfos(mPage, PER_PAGE);
        }

        @Override
        public void updateUI() {
            // A failed or null reply leaves the current list unchanged and shows no message.
            if (null != mResponse && mResponse.isOK()) {
                if (mResponse.data.noticeInfos != null) {
                    mNotificationAdapter.setNoticeInfos(Arrays.asList(mResponse.data.noticeInfos), true);
                }
            }
        }
    };

    RefreshableListView.OnPullUpUpdateTask mOnPullUpUpdateTask = new RefreshableListView.OnPullUpUpdateTask() {
        NoticeInfo.NoticeInfoData.Response mResponse;
        @Override
        public void onUpdateStart() {

        }

        @Override
        public void updateBackground() {
            // Reads mPage without changing it, so a failed request leaves the page number as it
            // was and the next pull-up retries the same page.
            mResponse = NetApi.getNoticeInfos(mPage + 1, PER_PAGE);
        }

        @Override
        public void updateUI() {
            if (null != mResponse && mResponse.isOK()) {
                if (mResponse.data.noticeInfos != null) {
                    mNotificationAdapter.setNoticeInfos(Arrays.asList(mResponse.data.noticeInfos), false);
                    // curPage is a string that must parse as an integer. Example: with mPage 1,
                    // the request asks for page 2; a reply with curPage "2" sets mPage to 2, and
                    // the next pull-up asks for page 3.
                    mPage = Integer.parseInt(mResponse.data.pageInfo.curPage);
                }
            }
        }
    };

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The list's position counts its header views, and subtracting them gives the adapter
        // index; with one header, for example, position 1 maps to notice 0.
        final int viewPosition  = position - ((ListView)parent).getHeaderViewsCount();
        final NoticeInfo noticeInfo = mNotificationAdapter.getItem(viewPosition);
        // Tapping a notice of any type other than 1, 3, 4 or 6 does nothing.
        switch ((int)noticeInfo.type) {
            case 1: // 回复话题
                onTypeCommentFeed(noticeInfo);
                break;
            case 3: // 回复职场
                onTypeCareer(noticeInfo.cardBody.cardId);
                break;
            case 4: // 回复活动
                onTypeCommentActivity(noticeInfo);
                break;
            case 6:
                onTypeUser(noticeInfo);
                break;
        }
    }

    /**
     * Unlike the other types, the career card is loaded from the server before its detail screen
     * opens, and the card data is passed under the "data" extra.
     */
    private void onTypeCareer(final Number cardId) {
        PoolAsyncTask<Void, Void, CardInfo.Response> task = new PoolAsyncTask<Void, Void, CardInfo.Response>() {
            @Override
            protected void onPreExecute() {
            }

            @Override
            protected CardInfo.Response doInBackground(Void... params) {
                return NetApi.getCardsInfo(String.valueOf(cardId));
            }

            @Override
            protected void onPostExecute(CardInfo.Response response) {
                // A successful reply opens the detail screen, a server error shows its status
                // message, and a null reply shows the network failure text.
                if (response != null && response.isOK()) {

                    Intent intent = new Intent(getActivity(), CareerExpDetailActivity.class);
                    intent.putExtra("data", response.data);
                    startActivity(intent);
                } else if (response != null) {
                    Toast.makeText(getActivity(), response.status.msg, Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(getActivity(), R.string.network_failed, Toast.LENGTH_SHORT).show();
                }

            }
        };
        task.execute();
    }


    private void onTypeCommentFeed(NoticeInfo noticeInfo) {
        Intent intent = new Intent(getActivity(), FeedDetailActivity.class);
        intent.putExtra(FeedDetailActivity.PARAM_FEED_ID, noticeInfo.feedBody.feedId);
        startActivity(intent);
    }

    private void onTypeCommentActivity(NoticeInfo noticeInfo) {
        Intent intent = new Intent(getActivity(), ActivityDetailActivity.class);
        // activeId is a string here and is parsed to a long; a non-numeric id throws
        // NumberFormatException.
        intent.putExtra(ActivityDetailActivity.PARAM_ACTIVE_ID, Long.parseLong(noticeInfo.activeBody.activeId));
        startActivity(intent);
    }

    private void onTypeUser(NoticeInfo noticeInfo) {
        Intent intent = new Intent(getActivity(), UserInfoActivity.class);
        intent.putExtra(UserInfoActivity.PARAM_USER, noticeInfo.user);
        startActivity(intent);
    }
}
