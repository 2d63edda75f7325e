/*
 * Shows one event's details from an ActivityInfo passed in the fragment arguments, draws the first
 * values in onCreateView, then fetches the full record in the background and redraws every view
 * through updateActivityInfo. mActivityInfo is the shared state: onCreate sets it, each successful
 * load replaces it and hands it to the host ActivityDetailActivity, and the click handlers read it
 * to build intents and requests. Reloads come from onActivityCreated, pull-to-refresh, a local
 * "activity_publish_end" broadcast, and an OK result from the join screen. The description HTML is
 * loaded into mWebView and measured there, and mWebContent is shown with the same HTML once a
 * height is recorded.
 */
package com.bridazo.afterwork.module.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;
import android.widget.Toast;

import com.bridazo.afterwork.R;
import com.bridazo.afterwork.library.base.BaseFragment;
import com.bridazo.afterwork.library.dialog.LoadingTask;
import com.bridazo.afterwork.library.async.ResultDialog;
import com.bridazo.afterwork.library.imageloader.widget.BasicLazyLoadImageView;
import com.bridazo.afterwork.library.volley_lib.event.JoinStatusEvent;
import com.bridazo.afterwork.module.common.ImagePreviewActivity;
import com.bridazo.afterwork.module.feed.UserInfoActivity;
import com.bridazo.afterwork.network.NetApi;
import com.bridazo.afterwork.network.model.ApiResponse;
import com.bridazo.afterwork.network.model.activity.ActivityInfo;
import com.bridazo.afterwork.network.model.feeds.Picture;
import com.bridazo.afterwork.utils.L;
import com.bridazo.afterwork.utils.NetworkErrorHandler;
import com.bridazo.afterwork.utils.AppUtils;
import com.bridazo.afterwork.widget.PortraitContainer;
import com.bridazo.afterwork.widget.TagView;
import com.bridazo.afterwork.widget.WebViewContainer;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;

public class ActivityDetailFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Request code for JoinActivity; onActivityResult reloads only when this code comes back with
     * RESULT_OK.
     */
    private static final int REQ_JOIN = 1000;

    /**
     * The one record that every view and handler reads. Each successful load replaces the whole
     * object, so handlers always act on the record loaded most recently.
     */
    ActivityInfo mActivityInfo;

    TextView mActiveTag;
    TextView mDisplayName;
    TextView mTime;
    TagView mTagView;
    TextView mAddress;
    TextView mAddressSub;
    TextView mJoinCount;
    TextView mFee;
    TextView mLimit;
    TextView mArea;
    TextView mPhone;
    BasicLazyLoadImageView mContentImage;

    TextView mName;
    TextView mPosition;
    BasicLazyLoadImageView mPortrait;

    TextView mBtnLike;
    TextView mBtnJoin;

    PortraitContainer mPortraitContainer;
    WebView mWebView;
    WebView mWebContent;
    SwipeRefreshLayout mRefreshLayout;
    /**
     * Text colour for every joined or waiting-to-pay state of the join button; the not-joined
     * state uses white instead.
     */
    static final int COLOR_JOINED = 0xFFC8CDD0;
    WebViewContainer mContainer;
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Paired with unregisterEventBus in onDestroy, so onEvent can receive JoinStatusEvent for
        // the whole life of the fragment.
        registerEventBus();
        // The arguments must carry a serialized ActivityInfo under "data". getArguments returns
        // null when none were set, and this line would then throw.
        mActivityInfo = (ActivityInfo)getArguments().getSerializable("data");
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_activity_detail, container, false);

        mContentImage = (BasicLazyLoadImageView)view.findViewById(R.id.image_content);
        mContentImage.setOnClickListener(this);
        // The banner path is appended to a fixed host prefix, so banner must be non-null even
        // before the full record loads.
        mContentImage.requestDisplayURL("http://www.eventhub.example" + mActivityInfo.banner.normalUrl);
        mDisplayName = (TextView)view.findViewById(R.id.text_display_name);
        mDisplayName.setText(mActivityInfo.title);
        mTime = (TextView)view.findViewById(R.id.text_time);
        mActiveTag = (TextView)view.findViewById(R.id.active_tag);
        // startAt is parsed to epoch milliseconds, then formatted in the device's default time
        // zone to minute precision.
        long time = AppUtils.parseDateTimeMillis(mActivityInfo.startAt);
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        mTime.setText(sdf.format(new Date(time)));
        mTagView = (TagView)view.findViewById(R.id.tag_view);
        // tags is a comma-separated list; "a,,b" splits into "a", "", "b", so an empty middle
        // piece becomes an empty tag, while trailing empty pieces are dropped by String.split.
        if(mActivityInfo.tags != null && !TextUtils.isEmpty(mActivityInfo.tags)) {
            mTagView.setTexts(Arrays.asList(mActivityInfo.tags.split(",")));
        }
        mAddress = (TextView)view.findViewById(R.id.text_address);
        mAddressSub = (TextView)view.findViewById(R.id.text_address_sub);
        mJoinCount = (TextView)view.findViewById(R.id.text_join_count);
        mFee = (TextView)view.findViewById(R.id.text_fee);
        mLimit = (TextView)view.findViewById(R.id.text_count_limit);
        mArea = (TextView)view.findViewById(R.id.text_area);
        mPhone = (TextView)view.findViewById(R.id.text_phone_number);
        mName = (TextView)view.findViewById(R.id.text_name);
        mPosition = (TextView)view.findViewById(R.id.text_position);
        mPortrait = (BasicLazyLoadImageView)view.findViewById(R.id.image_portrait);
        mPortrait.setOnClickListener(this);
        mJoinCount.setText(String.format(getString(R.string.join_count_value), mActivityInfo.joinCount));
        mPortraitContainer = (PortraitContainer)view.findViewById(R.id.portrait_container);

        view.findViewById(R.id.btn_address).setOnClickListener(this);
        view.findViewById(R.id.btn_qr).setOnClickListener(this);
        view.findViewById(R.id.btn_phone).setOnClickListener(this);
        view.findViewById(R.id.btn_join_people).setOnClickListener(this);
        mBtnLike = (TextView)view.findViewById(R.id.btn_like);
        mBtnLike.setOnClickListener(this);
        mBtnJoin = (TextView)view.findViewById(R.id.btn_join);
        mBtnJoin.setOnClickListener(this);

        if(mActivityInfo.tipFlag != 0) {
        }

        mRefreshLayout = (SwipeRefreshLayout)view.findViewById(R.id.refresh);
        mRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Passing false skips the loading dialog. The swipe spinner shows progress
                // instead, and onPostExecute turns it off.
                loadActivityInfo(false);
            }
        });
        mWebView = (WebView)view.findViewById(R.id.webview);
        mWebContent = (WebView)view.findViewById(R.id.web_content);
        mContainer = (WebViewContainer)view.findViewById(R.id.web_container);
        // The client must be attached before updateActivityInfo first loads the description;
        // loadActivityInfo only starts in onActivityCreated, which runs after this method.
        setupWebView();
        return view;
    }

    private String getTypeName() {
        int[] types = new int[]{R.string.active_type_1, R.string.active_type_2, R.string.active_type_3, R.string.active_type_4};
        // Maps activeTypeId 1 to 4 onto the four string resources by index minus one, so 3 reads
        // types[2]. An id of 0 or less gives empty text.
        return mActivityInfo.activeTypeId > 0 ? getString(types[mActivityInfo.activeTypeId - 1]) : "";
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The first load shows the dialog. The receiver registered here is removed in onDestroy.
        loadActivityInfo(true);
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(mPublishFinishReceiver, new IntentFilter("activity_publish_end"));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(mPublishFinishReceiver);
        unregisterEventBus();
    }

    BroadcastReceiver mPublishFinishReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The broadcast does not come from a swipe, so the spinner is switched on by hand;
            // loadActivityInfo clears it when the result arrives.
            mRefreshLayout.setRefreshing(true);
            loadActivityInfo(false);
        }
    };

    private void setupWebView() {
        // Measures the description page and sizes the container to it once the height settles
        mWebView.setWebViewClient(new WebViewClient(){
            // These fields belong to this client instance and start at 0 and null. Because
            // desc.equals(null) is false, the first finish with a non-zero height always passes
            // the check below.
            int mLastHeight;
            String mLastDesc;
            public void onPageFinished(final WebView view, String url) {
                super.onPageFinished(view, url);
                // A null or empty description becomes a fixed placeholder text. Newlines become
                // <br> because the text is rendered as HTML, so "a\nb" turns into "a<br>b". As a
                // result desc is never empty, and the isEmpty test below always passes.
                final String desc = mActivityInfo.desc != null && !mActivityInfo.desc.equals("") ?
                        mActivityInfo.desc.replaceAll("\n","<br>") : "暂无描述";
                // A finish that reports height 0 has nothing to measure yet. The HTML is loaded
                // again at once, with no delay, and no height is recorded.
                if(view.getContentHeight() == 0 && !TextUtils.isEmpty(desc)) {
                    mWebView.loadDataWithBaseURL(null, desc, "text/html", "utf-8", null);
                } else {
                    // Each finish records its content height and text; a finish at the height and
                    // text last recorded returns here, before any reload is scheduled, so the
                    // container is resized and the second view reloaded only while the measured
                    // height keeps changing or a refresh brings a new description.
                    if(mLastHeight == view.getContentHeight() && desc.equals(mLastDesc)) return;
                    mLastHeight = view.getContentHeight();
                    mLastDesc = desc;

                    // A finish at a new height or text schedules one more reload after 1000 ms. That
                    // reload fires onPageFinished again, which feeds the check above; loading and
                    // measuring repeat until two finishes report the same height.
                    mWebView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            mWebView.loadDataWithBaseURL(null, desc, "text/html", "utf-8", null);
                        }
                    }, 1000);

                    // getContentHeight is converted with dpToPx before it sizes the container,
                    // which holds the displayed view.
                    mContainer.setWebViewHeight(AppUtils.dpToPx(view.getContext(), view.getContentHeight()));
                    mWebContent.setVisibility(View.VISIBLE);
                    // mWebContent gets the same HTML each time a new height or text is recorded,
                    // so it repeats the reloads of the measuring cycle.
                    mWebContent.loadDataWithBaseURL(null, desc, "text/html", "utf-8", null);

                }
            }
        });
    }

    private void updateActivityInfo() {
        // Fee type 1 shows the free label and type 2 the AA label. Any other type shows activeFee
        // formatted as a price.
        if(mActivityInfo.activeFeeTypeId == 1) {
            mFee.setText(R.string.free);
        } else if(mActivityInfo.activeFeeTypeId == 2){
            mFee.setText(R.string.aa);
        } else {
            mFee.setText(AppUtils.formatPrice(mActivityInfo.activeFee));
        }
        mDisplayName.setText(mActivityInfo.title);
        // Same format and time zone as in onCreateView, so a refresh does not change how the time
        // looks.
        mTime.setText(new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(AppUtils.parseDateTimeMillis(mActivityInfo.startAt))));
        mJoinCount.setText(String.format(getString(R.string.join_count_value), mActivityInfo.joinCount));
        mAddress.setText(mActivityInfo.locationName);
        mAddressSub.setText(mActivityInfo.place);
        mContentImage.requestDisplayURL("http://www.eventhub.example" + mActivityInfo.banner.normalUrl);
        mActiveTag.setText(getTypeName());
        mActiveTag.setVisibility(View.VISIBLE);
        L.d(mActivityInfo.desc);
        // Uses the same placeholder and newline handling as onPageFinished. This load fires the
        // client's onPageFinished, which starts the measure-and-resize cycle.
        mWebView.loadDataWithBaseURL(null,
                mActivityInfo.desc != null && !mActivityInfo.desc.equals("") ?
                        mActivityInfo.desc.replaceAll("\n","<br>") : "暂无描述",
                "text/html", "utf-8", null);

        ArrayList<String> portraits = new ArrayList<>();
        // joinUsers must be non-null; an empty array leaves the portrait container with an empty
        // list.
        for(int i = 0; i < mActivityInfo.joinUsers.length; i ++) {
            portraits.add("http://www.eventhub.example" + mActivityInfo.joinUsers[i].avatarThumbUrl);
        }

        mPortraitContainer.setImages(portraits);
        // A limit of 0 means there is no limit; any other value fills the limit_count format.
        if(mActivityInfo.peopleCountLimit == 0) {
            mLimit.setText(R.string.no_limit);
        } else {
            mLimit.setText(String.format(getString(R.string.limit_count), mActivityInfo.peopleCountLimit));
        }
        mArea.setText(mActivityInfo.activeScopeName);
        mPhone.setText(mActivityInfo.contactPhone);

        mName.setText(mActivityInfo.user.realName);
        mPosition.setText(mActivityInfo.user.lastPositionName);
        mPortrait.requestDisplayURL("http://www.eventhub.example" + mActivityInfo.user.avatar.normalUrl);

        // Unlike onCreateView, empty tags here clear the TagView with null, so tags removed on the
        // server disappear after a refresh.
        if(!TextUtils.isEmpty(mActivityInfo.tags)) {
            mTagView.setTexts(Arrays.asList(mActivityInfo.tags.split(",")));
        } else {
            mTagView.setTexts(null);
        }

        if(mActivityInfo.isPraised) {
            mBtnLike.setText(R.string.dislike_me);
        } else {
            mBtnLike.setText(R.string.like_me);
        }

        // Joined with fee type 3 shows joined when isPaid is exactly the string "true", and
        // wait_pay for any other value. Joined with any other fee type shows joined. Every joined
        // state is greyed and has no click listener. Not joined shows wanna_join in white and is
        // clickable.
        if(mActivityInfo.isJoined) {
            if(mActivityInfo.activeFeeTypeId == 3) {
                if(mActivityInfo.isPaid.equals("true")) {
                    mBtnJoin.setText(R.string.joined);
                    mBtnJoin.setTextColor(COLOR_JOINED);
                    mBtnJoin.setOnClickListener(null);
                } else {
                    mBtnJoin.setText(R.string.wait_pay);
                    mBtnJoin.setTextColor(COLOR_JOINED);
                    mBtnJoin.setOnClickListener(null);
                }
            } else {
                mBtnJoin.setText(R.string.joined);
                mBtnJoin.setTextColor(COLOR_JOINED);
                mBtnJoin.setOnClickListener(null);
            }
        } else {
            mBtnJoin.setText(R.string.wanna_join);
            mBtnJoin.setTextColor(Color.WHITE);
            mBtnJoin.setOnClickListener(this);
        }
    }

    private void loadActivityInfo(final boolean showDialog) {
        // The superclass's onPreExecute and onPostExecute are called only when showDialog is true,
        // so silent refreshes skip the LoadingTask behaviour there.
        new LoadingTask<Void, Void, ActivityInfo.Response>(getFragmentManager()) {
            @Override
            protected void onPreExecute() {
                if (showDialog)
                    super.onPreExecute();
            }

            @Override
            protected ActivityInfo.Response doInBackground(Void... params) {
                // The request uses the id of the current record, so every reload fetches the same
                // activity.
                return NetApi.getActivityInfo(mActivityInfo.activeId);
            }

            @Override
            protected void onPostExecute(ActivityInfo.Response response) {
                if (showDialog)
                    super.onPostExecute(response);
                // A result that arrives after the fragment has detached touches no views.
                if (getActivity() != null) {
                    // The spinner is cleared before the result is checked, so a failed refresh
                    // still stops spinning.
                    if(mRefreshLayout.isRefreshing()) mRefreshLayout.setRefreshing(false);
                    // On failure the old record and views stay as they are, and nothing is shown
                    // to the user.
                    if (response == null || !response.isOK()) {
                        return;

                    } else {
                        L.d("update activity info");
                        mActivityInfo = response.data;
                        ((ActivityDetailActivity) getActivity()).activityInfo = mActivityInfo;
                        updateActivityInfo();
                    }
                }
            }
        }.execute();
    }

    @Override
    public void onClick(View v) {
        // Dispatches on the view id. An id with no case does nothing.
        switch (v.getId()) {
            case R.id.image_content:
                onImage();
                break;

            case R.id.image_portrait:
                Intent intent = new Intent(getActivity(), UserInfoActivity.class);
                intent.putExtra(UserInfoActivity.PARAM_USER, mActivityInfo.user);
                startActivity(intent);
                break;

            case R.id.btn_like:
                onLike();
                break;

            case R.id.btn_join:
                onJoin();
                break;

            case R.id.btn_address:
                onAddress();
                break;

            case R.id.btn_join_people:
                onJoinedPeople();
                break;

            case R.id.btn_phone:
                onPhone();
                break;

            case R.id.btn_qr:
                onQr();
                break;
        }
    }

    private void onJoinedPeople() {
        Intent intent = new Intent(getActivity(), JoinedPeopleListActivity.class);
        intent.putExtra(JoinedPeopleListActivity.PARAM_ACTIVE_ID, mActivityInfo.activeId);
        startActivity(intent);
    }

    private void onImage() {
        Intent intent = new Intent(getActivity(), ImagePreviewActivity.class);
        Picture picture = new Picture();
        picture.width = 1000;
        picture.height = 486;
        picture.picKey = "http://www.eventhub.example" + mActivityInfo.banner.normalUrl;
        ArrayList<Picture> pictures = new ArrayList<>();
        pictures.add(picture);
        intent.putExtra("param_image_urls", pictures);
        startActivity(intent);
    }

    private void onLike() {
        new LoadingTask<Void, Void, ApiResponse.ObjectResponse>(getFragmentManager()) {
            @Override
            protected ApiResponse.ObjectResponse doInBackground(Void... params) {
                // Asks the server for the opposite of the current praise state: liking when not
                // praised, unliking when praised.
                return NetApi.doLikeActivity(mActivityInfo.activeId, !mActivityInfo.isPraised);
            }

            @Override
            protected void onPostExecute(ApiResponse.ObjectResponse response) {
                super.onPostExecute(response);
                // showErrorIfFailed returns true when it has reported a failure; the label and flag
                // change only on success.
                if(!NetworkErrorHandler.showErrorIfFailed(getActivity(), response)) {
                    // The success dialog appears only when liking, not when unliking.
                    if(mActivityInfo.isPraised)
                        mBtnLike.setText(R.string.like_me);
                    else {
                        ResultDialog.showResultDialog(getActivity(), getString(R.string.up_activity_success), true, false);
                        mBtnLike.setText(R.string.dislike_me);
                    }
                    // The flag is flipped after the label is set, so the branch above still reads
                    // the state from before the request.
                    mActivityInfo.isPraised = !mActivityInfo.isPraised;
                }
            }
        }.execute();
    }

    /**
     * Every JoinStatusEvent resets the button to not-joined, whatever the event holds, and sets
     * the click listener again so the user can rejoin.
     */
    public void onEvent(JoinStatusEvent event) {
        super.onEvent(event);
        mActivityInfo.isJoined = false;
        mBtnJoin.setText(R.string.wanna_join);
        mBtnJoin.setTextColor(Color.WHITE);
        mBtnJoin.setOnClickListener(this);
    }

    private void onJoin() {
        // When joining is denied, the server's reason is shown as a toast and the join screen is
        // not opened.
        if (mActivityInfo.joinDeny) {
            Toast.makeText(getActivity(), mActivityInfo.joinDenyReason, Toast.LENGTH_SHORT).show();
        } else {
            Intent intent = new Intent(getActivity(), JoinActivity.class);
            intent.putExtra("param_id", mActivityInfo.activeId);
            intent.putExtra("param_fee_type", mActivityInfo.activeFeeTypeId);
            // The cast drops any fraction, so a fee of 19.9 is sent as 19.
            intent.putExtra("param_pay", (int) mActivityInfo.activeFee);
            startActivityForResult(intent, REQ_JOIN);
        }
    }

    private void onPhone() {
        // ACTION_DIAL opens the dialer with the number filled in but does not place the call.
        Uri number = Uri.parse("tel:" + mActivityInfo.contactPhone);
        Intent callIntent = new Intent(Intent.ACTION_DIAL, number);
        startActivity(callIntent);
    }

    private void onQr() {
        Intent intent = new Intent(getActivity(), ActiveQrActivity.class);
        intent.putExtra("param_id", mActivityInfo.activeId);
        startActivity(intent);
    }

    private void onAddress() {
        Intent intent = new Intent(getActivity(), MapActivity.class);
        intent.putExtra(MapActivity.PARAM_TITLE, mActivityInfo.locationName);
        // lat and lon are strings; Double.parseDouble needs them to hold decimal numbers, and
        // throws on null or non-numeric text.
        intent.putExtra(MapActivity.PARAM_LAT, Double.parseDouble(mActivityInfo.lat));
        intent.putExtra(MapActivity.PARAM_LON, Double.parseDouble(mActivityInfo.lon));
        intent.putExtra(MapActivity.PARAM_ADDRESS, mActivityInfo.place);
        startActivity(intent);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result for REQ_JOIN reloads, with the dialog, so the join button reflects the
        // new joined or paid state.
        if(resultCode == Activity.RESULT_OK && requestCode == REQ_JOIN) {
            loadActivityInfo(true);
        }
    }
}
