/*
 * Shows one activity's detail page. The activity id comes from the launching intent, and a
 * background task loads the detail for it. The result fills the banner, tags, time and place,
 * fees, join count, lecturer, rating and two embedded web descriptions. The loaded detail in
 * activeInfo is the shared state that the like, share, join, theme and lecturer handlers read, and
 * those handlers check it for null before use. The join button's label also acts as state that
 * onJoin dispatches on. A RESULT_OK from any screen started for a result reloads everything
 * through the same path that swipe-to-refresh uses.
 */
package com.bridazo.afterwork.module.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bridazo.afterwork.R;
import com.bridazo.afterwork.app.UserPreferences;
import com.bridazo.afterwork.domain.ActivityDetail;
import com.bridazo.afterwork.domain.Appraise;
import com.bridazo.afterwork.library.async.LoadingDialogTask;
import com.bridazo.afterwork.library.async.ResultDialog;
import com.bridazo.afterwork.library.base.BaseActivity;
import com.bridazo.afterwork.module.enums.ActivePayStatus;
import com.bridazo.afterwork.module.login.UpdateInfoActivity;
import com.bridazo.afterwork.module.user.MyOrderDetailActivity;
import com.bridazo.afterwork.module.user.settings.WebViewActivity;
import com.bridazo.afterwork.network.AfterWorkApi;
import com.bridazo.afterwork.network.model.activity.JoinedInfo;
import com.bridazo.afterwork.network.model.ApiResponse.ObjectResponse;
import com.bridazo.afterwork.utils.AppUtils;
import com.bridazo.afterwork.utils.NetworkErrorHandler;
import com.bridazo.afterwork.utils.task.PoolAsyncTask;
import com.bridazo.afterwork.widget.CircleImageView;
import com.bridazo.afterwork.widget.CustomSwipeToRefresh;
import com.bridazo.afterwork.widget.DisableTouchRecyclerView;
import com.bridazo.afterwork.widget.FixRateImageView;
import com.bridazo.afterwork.widget.MyWebFragment;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.ShareContent;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.shareboard.ShareBoardConfig;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;
import com.zhy.view.flowlayout.TagFlowLayout;

import java.util.ArrayList;
import java.util.Arrays;

public class ActiveDetailActivity extends BaseActivity {
    /**
     * The view fields are package-visible rather than private because the binder in this package
     * assigns them directly and clears them on unbind.
     */
    @Bind(R.id.refresh)
    CustomSwipeToRefresh refresh;
    @Bind(R.id.iv_banner)
    FixRateImageView banner;
    @Bind(R.id.lecturer_bg)
    FixRateImageView lecturerBg;
    @Bind(R.id.iv_avatar)
    CircleImageView avatar;
    @Bind(R.id.ll_theme)
    LinearLayout theme;
    @Bind(R.id.theme_title)
    TextView themeTitle;
    @Bind(R.id.tv_title)
    TextView title;
    @Bind(R.id.iv_like)
    ImageView like;
    @Bind(R.id.tag_view)
    TagFlowLayout tag;
    @Bind(R.id.tag_view_area)
    TagFlowLayout tagArea;
    @Bind(R.id.tv_timestamp)
    TextView timestamp;
    @Bind(R.id.tv_address)
    TextView address;

    @Bind(R.id.tv_name)
    TextView lecturerName;
    @Bind(R.id.tv_position)
    TextView lecturerPosition;
    @Bind(R.id.tv_join)
    TextView join;
    @Bind(R.id.tv_price)
    TextView activePrice;
    @Bind(R.id.join_limit)
    TextView joinLimit;
    @Bind(R.id.has_joined_count)
    TextView hasJoinedCount;
    @Bind(R.id.join_users)
    DisableTouchRecyclerView joinUsers;
    @Bind(R.id.vip_price)
    LinearLayout vipPrice;
    @Bind(R.id.tv_vip_price)
    TextView tvVipPrice;
    @Bind(R.id.tv_vip_discount_rate)
    TextView tvVipDiscountRate;
    @Bind(R.id.support_enterprise_pay)
    TextView supportEnterprisePay;
    @Bind(R.id.support_1m_privilege)
    TextView support1mPrivilege;
    @Bind(R.id.price_and_joined)
    LinearLayout priceAndJoined;
    @Bind(R.id.lecturer)
    LinearLayout lecturer;
    @Bind(R.id.ll_appraise)
    LinearLayout appraises;
    @Bind(R.id.appraise)
    RecyclerView appraise;
    @Bind(R.id.tv_training)
    TextView training;

    /**
     * Read from the intent extra "param_id"; it is 0 when the extra is missing. It is used for
     * every server call and URL that concerns this activity.
     */
    long activeId;
    /**
     * Stays null until the first successful load, and each later successful refresh replaces it.
     * onLike mutates its isPraised flag in place.
     */
    ActivityDetail activeInfo;

    @OnClick(R.id.btn_back) void onBack() {
        finish();
    }
    /**
     * Opens the lecturer page only when a detail has loaded and that detail names a lecturer;
     * otherwise the tap is ignored.
     */
    @OnClick(R.id.see_more) void onLecturer() {
        if (activeInfo != null && activeInfo.lecturer != null) {
            startActivity(new Intent(this, LecturerDetailActivity.class)
                    .putExtra("param_id", activeInfo.lecturer.id));
        }
    }
    /**
     * Opens the theme page only when the loaded detail has a theme. The row is also hidden when
     * the theme is absent.
     */
    @OnClick(R.id.ll_theme)
    void onTheme() {
        if (activeInfo != null && activeInfo.theme != null) {
            startActivity(new Intent(this, ThemeDetailActivity.class)
                    .putExtra("param_id", activeInfo.theme.themeId));
        }
    }
    /**
     * setContentView must run before bindButterKnife, because the binder requires every view to
     * exist. The refresh listener is attached before the first onRefresh call so that later swipes
     * use the same fetch path.
     */
    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_activity_detail);
        bindButterKnife(this);
        activeId = getIntent().getLongExtra("param_id", 0);
        if (activeId == 0) finish();
        refresh.setOnRefreshListener(refreshListener);
        refresh.setColorSchemeResources(R.color.navigation_bar_background, R.color.guide_background, R.color.status_bar_color);
        onRefresh();
    }

    /**
     * Shows the spinner and starts a load. setRefreshing(true) only draws the indicator and does
     * not fire the listener, so the listener is invoked directly to do the actual fetch.
     */
    private void onRefresh() {
        // Posting the call queues it behind the work currently in progress on the view, so the
        // spinner is switched on after the layout attached in onCreate has been processed.
        refresh.post(new Runnable() {
            @Override
            public void run() {
                refresh.setRefreshing(true);
            }
        });
        refreshListener.onRefresh();
    }

    /**
     * The API call runs on a background task, and onPostExecute handles the result on the main
     * thread. A new task is started for each refresh, with no check for a task that is already
     * running.
     */
    private void fetchActiveDetail() {
        new PoolAsyncTask<Void, Void, ActivityDetail.ActivityDetailResponse> () {
            @Override protected ActivityDetail.ActivityDetailResponse doInBackground(Void... params) {
                return AfterWorkApi.getActivityInfo(activeId);
            }

            @Override protected void onPostExecute(ActivityDetail.ActivityDetailResponse result) {
                super.onPostExecute(result);
                // The spinner is hidden 600 ms after every response, whether it failed or
                // succeeded, so even a fast reply shows the indicator briefly.
                refresh.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        refresh.setRefreshing(false);
                    }
                }, 600);
                // The detail is stored and bound only when showErrorIfFailed returns false.
                // Otherwise the previous activeInfo and the views on screen stay as they were.
                if (!NetworkErrorHandler.showErrorIfFailed(ActiveDetailActivity.this, result)) {
                    activeInfo = result.data;
                    bindActiveDetail();
                }
            }
        }.execute();
    }

    /**
     * Fills every section of the page from activeInfo, which must be non-null when this runs. The
     * isFinishing checks skip image loads and fragment transactions while the activity is on its
     * way out, because the async callback can arrive after finish().
     */
    private void bindActiveDetail() {
        if (!isFinishing()) {
            // activeInfo.banner is appended to a fixed host string, so it is expected to be a path
            // rather than a full URL.
            Glide.with(this).load("http://www.events.example" + activeInfo.banner).into(banner);
        }
        if (activeInfo.theme != null) {
            theme.setVisibility(View.VISIBLE);
            themeTitle.setText(activeInfo.theme.title);
        } else {
            theme.setVisibility(View.GONE);
        }
        this.title.setText(activeInfo.title);
        like.setImageResource(activeInfo.isPraised ? R.drawable.ic_like_a : R.drawable.ic_like);

        // Tags are a comma-separated string. For example, "a,b,c" gives three chips. String.split
        // drops trailing empty pieces, so "a,b," gives two chips, while "a,,b" gives an empty
        // middle chip. An empty or null string hides the row.
        if (!TextUtils.isEmpty(activeInfo.tags)) {
            tag.setVisibility(View.VISIBLE);
            tag.setAdapter(new TagAdapter<String>(Arrays.asList(activeInfo.tags.split(","))) {
                @Override public View getView(FlowLayout parent, int position, String s) {
                    TextView tv = (TextView) LayoutInflater.from(ActiveDetailActivity.this)
                            .inflate(R.layout.list_item_tv_content, parent, false);
                    tv.setText(s);
                    return tv;
                }
            });
        } else {
            tag.setVisibility(View.GONE);
        }

        // The time, address and price block appears when serviceMode is empty or contains the
        // public-mode string. Any other mode hides the whole block.
        if (TextUtils.isEmpty(activeInfo.serviceMode) ||
                (!TextUtils.isEmpty(activeInfo.serviceMode)
                        && activeInfo.serviceMode.contains(getString(R.string.public_mode)))) {
            timestamp.setVisibility(View.VISIBLE);
            address.setVisibility(View.VISIBLE);
            // The nested ternary groups as "not sure" when startAt is empty; otherwise it gives
            // the formatted start plus "-" and the end time when endAt is present. An endAt
            // without a startAt is therefore never shown.
            timestamp.setText(String.format(getString(R.string.time_s), TextUtils.isEmpty(activeInfo.startAt)
                    ? getString(R.string.time_not_sure) : AppUtils.formatDateTime(activeInfo.startAt)
                    + (TextUtils.isEmpty(activeInfo.endAt) ? "" : "-" + AppUtils.formatTime(activeInfo.endAt))
            ));
            // A non-empty place is put on a second line under the location name.
            address.setText(activeInfo.locationName.concat(TextUtils.isEmpty(activeInfo.place) ? "" : "\n" + activeInfo.place));
            // The fee label is chosen from feeType: 3 shows activeFee divided by 100, so 1500
            // becomes 15.0 in the yuan format; 2 shows the AA label; any other value shows the
            // free label.
            priceAndJoined.setVisibility(View.VISIBLE);
            // 初始化报名费用
            activePrice.setText(activeInfo.feeType == 3
                    ? String.format(getString(R.string.f_yuan), activeInfo.activeFee/100.0f) : activeInfo.feeType == 2 ? "AA制" : "免费");
            // 初始化折扣
            if (activeInfo.vipPrice != 0f) {
                // The VIP row appears only for a non-zero vipPrice. The price is divided by 100
                // like the regular fee, and the discount rate is shown in the zhe format.
                vipPrice.setVisibility(View.VISIBLE);
                tvVipPrice.setText(String.format(getString(R.string.f_yuan), activeInfo.vipPrice/100));
                tvVipDiscountRate.setText(String.format(getString(R.string.s_zhe), activeInfo.discountRate));
            } else {
                vipPrice.setVisibility(View.GONE);
            }

            support1mPrivilege.setVisibility(activeInfo.is1mActive ? View.VISIBLE : View.GONE);
            supportEnterprisePay.setVisibility(activeInfo.enterprisePay ? View.VISIBLE : View.GONE);

            // A joinCountLimit of 0 shows the no-limit label instead of a person count.
            joinLimit.setText(activeInfo.joinCountLimit == 0 ? "不限" :
                    String.format(getString(R.string.d_ren), activeInfo.joinCountLimit));
            hasJoinedCount.setText(String.format(getString(R.string.d_ren), activeInfo.joinCount));
            // Joined users' avatars are laid out in a horizontal row. The adapter and layout
            // manager are replaced on every refresh.
            AvatarAdapter adapter = new AvatarAdapter(activeInfo.joinUsers);
            LinearLayoutManager manager = new LinearLayoutManager(this);
            manager.setOrientation(LinearLayoutManager.HORIZONTAL);
            joinUsers.setLayoutManager(manager);
            joinUsers.setAdapter(adapter);
        } else {
            priceAndJoined.setVisibility(View.GONE);
        }

        // When the detail has no lecturer, the whole lecturer block is hidden, and no avatar, tags
        // or lecturer description page is loaded.
        if (activeInfo.lecturer != null) {
            lecturer.setVisibility(View.VISIBLE);
            if (!isFinishing()) {
                Glide.with(this).load("http://www.events.example" + activeInfo.lecturer.avatar)
                        .dontAnimate().placeholder(R.drawable.default_portrait).error(R.drawable.default_portrait).into(avatar);
                Glide.with(this).load(R.drawable.ic_lecturer_bg).diskCacheStrategy(DiskCacheStrategy.ALL).into(lecturerBg);
            }
            lecturerName.setText(activeInfo.lecturer.name);
            lecturerPosition.setText(activeInfo.lecturer.position);
            // lecturer.area is split on commas like the activity tags. Unlike tags, it is not
            // checked for emptiness; only an absent area gives no tags.
            tagArea.setAdapter(new TagAdapter<String>(Arrays.asList(activeInfo.lecturer.area == null ? new String[0] : activeInfo.lecturer.area.split(","))) {
                @Override public View getView(FlowLayout parent, int position, String s) {
                    TextView tv = (TextView) LayoutInflater.from(ActiveDetailActivity.this)
                            .inflate(R.layout.list_item_tv_content, parent, false);
                    tv.setText(s);
                    return tv;
                }
            });
            // State loss is allowed because this runs from an async callback that may arrive after
            // onSaveInstanceState. A normal commit() would throw there. A finishing activity, whose
            // fragment manager may already be destroyed, gets no fragment.
            if (!isFinishing()) getSupportFragmentManager().beginTransaction()
                    .replace(R.id.tv_desc, MyWebFragment.newInstance("http://www.events.example/lecturers/"
                            + activeInfo.lecturer.id + "/info")).commitAllowingStateLoss();
        } else {
            lecturer.setVisibility(View.GONE);
        }

        // The detail carries at most one appraise. It is wrapped in a one-element list for the
        // shared adapter, and vertical scrolling is turned off so the list does not scroll inside
        // the page.
        if (activeInfo.appraise != null) {
            appraises.setVisibility(View.VISIBLE);
            appraise.setLayoutManager(new LinearLayoutManager(this) {
                @Override public boolean canScrollVertically() {return false;}
            });
            ArrayList<Appraise> appraises = new ArrayList<>();
            appraises.add(activeInfo.appraise);
            appraise.setAdapter(new LecturerAppraiseAdapter(appraises));
        } else {
            appraises.setVisibility(View.GONE);
        }

        // The activity description page is always loaded by id, whether or not the other sections
        // exist, unless the activity is finishing.
        if (!isFinishing()) getSupportFragmentManager().beginTransaction()
                .replace(R.id.tv_tail, MyWebFragment.newInstance("http://www.events.example/actives/"
                        + activeId + "/info")).commitAllowingStateLoss();

        // The training button appears only when serviceMode contains the private-mode string. A
        // mode string that contains both the private and public strings shows both the training
        // button and the join button.
        training.setVisibility(!TextUtils.isEmpty(activeInfo.serviceMode)
                && activeInfo.serviceMode.contains(getString(R.string.private_mode)) ? View.VISIBLE : View.GONE);
        // The join button uses the same visibility test as the public block above. Its label is
        // then set from the joined flag, the payment status, the start time and the rating flag.
        join.setVisibility(TextUtils.isEmpty(activeInfo.serviceMode) ||
                (!TextUtils.isEmpty(activeInfo.serviceMode)
                        && activeInfo.serviceMode.contains(getString(R.string.public_mode))) ? View.VISIBLE : View.GONE);
        // Button label follows the join, payment, start time and rating state
        join.setText(activeInfo.isJoined ?
                (activeInfo.isPaid == ActivePayStatus.ActivePayState.ActivePaidStatusNot.getCode()) ? getString(R.string.waiting_pay) :
                        (AppUtils.isTimeReached(activeInfo.startAt) ? (activeInfo.isRated ? getString(R.string.course_over) : getString(R.string.rate))
                                : getString(R.string.cancel_join))
                : getString(R.string.join));
    }

    /**
     * Uses only the stored user id and not activeInfo, so this works before the detail has loaded.
     */
    @OnClick(R.id.ll_price) void showVip() {
        startActivity(new Intent(this, WebViewActivity.class)
                .putExtra("param_url", "http://www.events.example/users/" + UserPreferences.getUserId() + "/vip"));
    }

    /**
     * Opens the joined-user list only when the loaded detail reports at least one participant.
     */
    @OnClick(R.id.ll_join_users) void showJoinedUsers() {
        if (activeInfo != null && activeInfo.joinCount > 0) {
            startActivity(new Intent(this, JoinedUserActivity.class)
                    .putExtra("param_id", activeId));
        }
    }

    /**
     * Uses only activeId, so it opens even before the detail has loaded.
     */
    @OnClick(R.id.iv_qr)
    void showQr() {
        startActivity(new Intent(this, ActiveQrActivity.class).putExtra("param_id", activeId));
    }

    /**
     * Sends the opposite of the current praise state and updates the icon only after the server
     * accepts the change. A loading dialog covers the request while it runs.
     */
    @OnClick(R.id.iv_like) void onLike() {
        if (activeInfo != null) {
            new LoadingDialogTask<Void, Void, ObjectResponse>(this) {
                @Override protected ObjectResponse doInBackground(Void... params) {
                    return AfterWorkApi.praiseActivity(activeId, !activeInfo.isPraised);
                }

                @Override protected void onPostExecute(ObjectResponse result) {
                    super.onPostExecute(result);
                    if (!NetworkErrorHandler.showErrorIfFailed(ActiveDetailActivity.this, result)) {
                        // The message is chosen before isPraised is flipped. A detail that was
                        // already praised therefore shows the down-success text, and one that was
                        // not praised shows the up-success text.
                        ResultDialog.showResultDialog(ActiveDetailActivity.this,
                                activeInfo.isPraised ? getString(R.string.down_activity_success)
                                        : getString(R.string.up_activity_success),
                                true, false);
                        activeInfo.isPraised = !activeInfo.isPraised;
                        like.setImageResource(activeInfo.isPraised ? R.drawable.ic_like_a : R.drawable.ic_like);
                    }
                }
            }.execute();
        }
    }

    /**
     * Builds two share payloads that point to the same signed link, built from activeId and the
     * current time, and use the banner image. The WeChat payload carries a fixed invitation title
     * with the activity title as its text. The Moments payload uses the activity title as its
     * title.
     */
    @OnClick(R.id.btn_share) void onMore() {
        if (activeInfo != null) {
            ShareContent contentWeiXin = new ShareContent();
            ShareContent contentWeiXinCircle = new ShareContent();

            contentWeiXin.mTitle = "分享一个活动给您";
            contentWeiXin.mText = contentWeiXinCircle.mTitle = activeInfo.title;
            contentWeiXinCircle.mTargetUrl = contentWeiXin.mTargetUrl =
                    AppUtils.signParams("http://www.events.example/actives/s?", String.valueOf(activeId), String.valueOf(System.currentTimeMillis()));

            UMImage umImage = new UMImage(this, "http://www.events.example" + activeInfo.banner);
            contentWeiXinCircle.mMedia = contentWeiXin.mMedia = umImage;

            ShareAction shareAction = new ShareAction(this);
            shareAction.setDisplayList(SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE, SHARE_MEDIA.QQ);
            // Content is matched to the display list by position: WEIXIN gets the chat payload,
            // WEIXIN_CIRCLE gets the Moments payload, and QQ reuses the chat payload.
            shareAction.setContentList(contentWeiXin, contentWeiXinCircle, contentWeiXin);
            // The share board is centred, with circular item backgrounds, no cancel button, and a
            // white background and indicators.
            ShareBoardConfig config = new ShareBoardConfig();
            config.setShareboardPostion(ShareBoardConfig.SHAREBOARD_POSITION_CENTER);
            config.setMenuItemBackgroundShape(ShareBoardConfig.BG_SHAPE_CIRCULAR);
            config.setCancelButtonVisibility(false);
            config.setShareboardBackgroundColor(Color.WHITE);
            config.setIndicatorColor(Color.WHITE, Color.WHITE);
            shareAction.open(config);
        }
    }

    /**
     * Does nothing until a detail has loaded. A user without a saved company or position name is
     * sent to fill them in first, and the join action does not proceed.
     */
    @OnClick(R.id.tv_join) void onJoin() {
        if (activeInfo != null) {
            if (TextUtils.isEmpty(UserPreferences.getLastCompanyName()) || TextUtils.isEmpty(UserPreferences.getLastPositionName())) {
                startActivity(new Intent(this, UpdateInfoActivity.class));
                return;
            }

            // The label set by bindActiveDetail selects the action. Not joined gives join. Joined
            // but unpaid gives waiting_pay, which opens the order. Joined, with the start time
            // reached, gives rate or course_over depending on isRated. Joined before the start
            // gives cancel_join. course_over, or any other label, matches none of the branches, so
            // the tap does nothing.
            if (join.getText().toString().equals(getString(R.string.waiting_pay))) {
                startActivityForResult(new Intent(this, MyOrderDetailActivity.class)
                        .putExtra("param_id", activeInfo.orderId), 1);
            } else if (join.getText().toString().equals(getString(R.string.cancel_join))) {
                // Cancelling reuses the join endpoint with the cancel string and zero or null
                // values for the other arguments.
                new LoadingDialogTask<Void, Void, JoinedInfo.JoinedResponse>(this) {
                    @Override protected JoinedInfo.JoinedResponse doInBackground(Void... params) {
                        return AfterWorkApi.doJoinActivity(null, activeId,
                                0, getString(R.string.cancel_join), null, 0, 0);
                    }

                    @Override protected void onPostExecute(JoinedInfo.JoinedResponse result) {
                        super.onPostExecute(result);
                        if (!NetworkErrorHandler.showErrorIfFailed(ActiveDetailActivity.this, result)) {
                            // Only the label flips back to join, and only when the response
                            // carries data. activeInfo.isJoined keeps its loaded value until the
                            // next refresh.
                            if (result.data != null) join.setText(getString(R.string.join));
                        }
                    }
                }.execute();
            } else if (join.getText().toString().equals(getString(R.string.rate))) {
                // A lecturer id of 0 is sent when the detail has no lecturer.
                startActivityForResult(new Intent(this, ActiveRateActivity.class)
                        .putExtra("param_id", activeId)
                        .putExtra("param_lecturer_id", activeInfo.lecturer != null ? activeInfo.lecturer.id : 0), 2);
            } else if (join.getText().toString().equals(getString(R.string.join))) {
                // The join screen receives the fee type, payment amount, wallet, enterprise-pay
                // flag and extra info from the loaded detail, so it can offer payment without
                // fetching them again.
                startActivityForResult(new Intent(this, JoinActivity.class)
                        .putExtra("param_id", activeId)
                        .putExtra("param_fee_type", activeInfo.feeType)
                        .putExtra("param_pay", activeInfo.fee)
                        .putExtra("param_pay_wallet", activeInfo.wallet)
                        .putExtra("param_support_enterprise", activeInfo.enterprisePay)
                        .putExtra("param_ext_info", activeInfo.extInfo)
                        , REQUEST_JOIN_ACTIVE);
            }
        }
    }


    /**
     * This is a field initializer, so it is set before onCreate runs even though it is declared
     * below the methods that use it. It serves both the pull gesture and onRefresh().
     */
    SwipeRefreshLayout.OnRefreshListener refreshListener = new SwipeRefreshLayout.OnRefreshListener() {
        @Override
        public void onRefresh() {
            fetchActiveDetail();
        }
    };

    /**
     * Acts only when the button currently shows the booking label; with any other label the tap is
     * ignored.
     */
    @OnClick(R.id.tv_training) void onTraining() {
        if (training.getText().toString().equals(getString(R.string.booking))) {
            startActivityForResult(new Intent(this, TrainingOrderApplyActivity.class)
                    .putExtra("param_id", activeId), REQUEST_BOOK_TRAINING);
        }
    }

    /**
     * RESULT_OK reloads the detail for every request code (1 for the order, 2 for rating, 3 for
     * joining and 4 for booking), so the label and counts reflect what the child screen changed.
     * Other result codes leave the page as it is.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) onRefresh();
    }

    /**
     * These are the request codes for the join and training-booking screens. The order and rating
     * screens use the literal codes 1 and 2, so all four codes stay distinct.
     */
    private static final int REQUEST_JOIN_ACTIVE = 0x03;
    private static final int REQUEST_BOOK_TRAINING = 0x04;


}
