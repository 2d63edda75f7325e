/*
 * Shows the signed-in user's profile header and a set of entry buttons. onLazyLoad inflates the
 * layout, wires the clicks, the pull-to-refresh listener and the app-bar listener, then starts a
 * refresh and registers for events. A refresh runs getUserInfo on a background task, stores the
 * result in UserPreferences and rebinds the header from those preferences. The preferences are
 * therefore the shared state between fetching and display. Profile editing and QR scanning return
 * through onActivityResult, which either refreshes again or routes the scanned text.
 */
package com.bridazo.afterwork.module.user;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bridazo.afterwork.R;
import com.bridazo.afterwork.app.UserPreferences;
import com.bridazo.afterwork.library.base.LazyFragment;
import com.bridazo.afterwork.library.event.ActiveNoticeEvent;
import com.bridazo.afterwork.module.activity.ActiveDetailActivity;
import com.bridazo.afterwork.module.common.ImagePreviewActivity;
import com.bridazo.afterwork.module.enums.UserTypes;
import com.bridazo.afterwork.module.meme.UserInfoActivity;
import com.bridazo.afterwork.module.message.contacts.ContactsActivity;
import com.bridazo.afterwork.module.user.profile.ProfileEditActivity;
import com.bridazo.afterwork.module.user.settings.SettingsActivity;
import com.bridazo.afterwork.module.user.settings.WebViewActivity;
import com.bridazo.afterwork.module.user.wallet.MyWalletActivity;
import com.bridazo.afterwork.module.zxing.CaptureActivity;
import com.bridazo.afterwork.network.AfterWorkApi;
import com.bridazo.afterwork.network.model.feeds.Picture;
import com.bridazo.afterwork.network.model.users.UserDetail;
import com.bridazo.afterwork.network.model.users.UserDetail.UserDetailType;
import com.bridazo.afterwork.utils.AppUtils;
import com.bridazo.afterwork.utils.NetworkErrorHandler;
import com.bridazo.afterwork.utils.task.PoolAsyncTask;
import com.bridazo.afterwork.widget.AppBarStateChangeListener;
import com.bridazo.afterwork.widget.AvatarTransform;

import java.util.ArrayList;

import org.greenrobot.eventbus.Subscribe;

/**
 * 用户Fragment
 */
public class UserFragment extends LazyFragment implements View.OnClickListener {

    /**
     * Each id here gets this fragment as its click listener in onLazyLoad. An id only does
     * something if onClick has a matching case.
     */
    private static final int[] BUTTON_IDS = {
            R.id.btn_settings,
            R.id.btn_my_notice,
            R.id.btn_my_vip,
            R.id.btn_my_profile,
            R.id.btn_my_connections,
            R.id.btn_my_activity,
            R.id.btn_my_order,
            R.id.btn_my_wallet,
            R.id.btn_scan
    };

    /**
     * The lazy-load flag is kept in the arguments bundle, which the framework restores when it
     * recreates the fragment.
     */
    public static UserFragment newInstance(boolean lazyLoad) {
        UserFragment fragment = new UserFragment();
        Bundle args = new Bundle();
        args.putBoolean("intent_boolean_lazyLoad", lazyLoad);
        fragment.setArguments(args);
        return fragment;
    }

    private ImageView portraitView;
    private TextView nameText;
    ImageView sexIcon, vipIcon, enterpriseIcon;
    private TextView positionText;
    private SwipeRefreshLayout refreshLayout;
    private ImageView redPointView;
    private TextView activeNoticeText;

    @Override
    protected void onLazyLoad(Bundle savedInstance) {
        super.onLazyLoad(savedInstance);
        // Views exist only after setContentLayout, so every findView below must come after it.
        setContentLayout(R.layout.fragment_user);
        for (int id : BUTTON_IDS) {
            findView(id).setOnClickListener(this);
        }

        AppBarLayout appbarLayout = (AppBarLayout) findView(R.id.appbar);
        final ImageView scanButton = (ImageView) findView(R.id.btn_scan);
        final TextView titleView = (TextView) findView(R.id.btn_title);
        final ImageView settingsButton = (ImageView) findView(R.id.btn_settings);
        portraitView = (ImageView) findView(R.id.image_portrait);
        // The portrait is wired separately because it is not in BUTTON_IDS; a tap opens the
        // full-size preview.
        portraitView.setOnClickListener(this);
        nameText = (TextView) findView(R.id.text_name);
        redPointView = (ImageView) findView(R.id.red_point);
        sexIcon = (ImageView) findView(R.id.iv_sex);
        vipIcon = (ImageView) findView(R.id.iv_vip);
        enterpriseIcon = (ImageView) findView(R.id.iv_enterprise);
        positionText = (TextView) findView(R.id.text_company_position);
        activeNoticeText = (TextView) findView(R.id.active_notice);
        refreshLayout = (SwipeRefreshLayout) findView(R.id.refresh);
        refreshLayout.setOnRefreshListener(refreshListener);
        refreshLayout.setColorSchemeResources(R.color.navigation_bar_background,
                R.color.guide_background, R.color.status_bar_color);
        // The collapsed state shows the title and the plain top-bar icons. Any other state clears
        // the title and switches to the alternate icons.
        appbarLayout.addOnOffsetChangedListener(new AppBarStateChangeListener() {
            @Override
            public void onStateChanged(AppBarLayout appBarLayout, State state) {
                if (state == State.COLLAPSED) {
                    scanButton.setImageResource(R.drawable.topbar_scan);
                    titleView.setText(getString(R.string.me));
                    settingsButton.setImageResource(R.drawable.topbar_set);
                } else {
                    scanButton.setImageResource(R.drawable.topbar_scan_a);
                    titleView.setText(null);
                    settingsButton.setImageResource(R.drawable.topbar_set_a);

                }
            }
        });

        // The sticky ActiveNoticeEvent can arrive as soon as registration happens, which needs
        // redPointView to be found already above.
        refreshData();
        registerEventBus();
    }

    /**
     * Pull-to-refresh and refreshData both end up here, so each refresh issues one getUserInfo
     * request.
     */
    SwipeRefreshLayout.OnRefreshListener refreshListener = new SwipeRefreshLayout.OnRefreshListener() {
        @Override
        public void onRefresh() {
            fetchUserInfo();
        }
    };

    private void refreshData() {
        // setRefreshing is posted so it applies after layout. The listener is then called
        // directly, because setting the spinner from code does not invoke onRefresh.
        refreshLayout.post(new Runnable() {
            @Override
            public void run() {
                refreshLayout.setRefreshing(true);
            }
        });
        refreshListener.onRefresh();
    }

    private void bindUserInfo() {
        // The portrait loads only while the host activity exists and is not finishing, and a
        // normal-size avatar path is stored. Otherwise the view keeps its current image.
        if (getActivity() != null && !getActivity().isFinishing() && !TextUtils.isEmpty(UserPreferences.getNormalUrl())) {
            Glide.with(getActivity())
                    .load("http://www.appserver.example" + UserPreferences.getNormalUrl())
                    .centerCrop()
                    .transform(new AvatarTransform(getActivity()))
                    .placeholder(R.drawable.default_portrait)
                    .error(R.drawable.default_portrait)
                    .into(portraitView);
        }
        nameText.setText(UserPreferences.getRealName());
        positionText.setText(UserPreferences.getLastCompanyName() + " " + UserPreferences.getLastPositionName());
        // The super user type gets a red name; every other type gets white.
        nameText.setTextColor(UserPreferences.getUserType() == UserTypes.UserType.UserTypeSuper.getCode() ? Color.RED : Color.WHITE);
        // Sex values 1 and 0 both show the male icon; any other value, for example 2, shows the
        // female icon.
        sexIcon.setImageResource(UserPreferences.getSex() == 1 || UserPreferences.getSex() == 0 ? R.drawable.icon_male : R.drawable.icon_female);
        vipIcon.setVisibility(UserPreferences.isVip() ? View.VISIBLE : View.GONE);
        enterpriseIcon.setVisibility(UserPreferences.isEnterpriseUser() ? View.VISIBLE : View.GONE);
    }

    /**
     * Because the subscription is sticky, the latest count is delivered on registration even if it
     * was posted earlier. A count of 0 or less hides the red point but keeps its space.
     */
    @Subscribe(sticky = true)
    public void onEvent(ActiveNoticeEvent event) {
        super.onEvent(event);
        redPointView.setVisibility(event.getCount() > 0 ? View.VISIBLE : View.INVISIBLE);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.image_portrait:
                openPortraitPreview();
                break;
            case R.id.btn_scan:
                // Request code 2000 marks the scan, so onActivityResult can route the scanned
                // text.
                startActivityForResult(new Intent(getActivity(), CaptureActivity.class), 2000);
                break;
            case R.id.btn_settings:
                openActivity(SettingsActivity.class);
                break;
            case R.id.btn_my_notice:
                openActivity(MyNoticeActivity.class);
                break;
            case R.id.btn_my_vip:
                // The VIP page opens in the web view, at a path built from the stored user id.
                startActivity(new Intent(getActivity(), WebViewActivity.class)
                        .putExtra("param_url", "http://www.appserver.example/users/" + UserPreferences.getUserId() + "/vip"));
                break;
            case R.id.btn_my_profile:
                // Request code 1000 marks profile editing; an OK result triggers a fresh fetch.
                startActivityForResult(new Intent(getActivity(), ProfileEditActivity.class), 1000);
                break;
            case R.id.btn_my_connections:
                openActivity(ContactsActivity.class);
                break;
            case R.id.btn_my_activity:
                openActivity(MyActiveActivity.class);
                break;
            case R.id.btn_my_order:
                openActivity(MyOrdersActivity.class);
                break;
            case R.id.btn_my_wallet:
                openActivity(MyWalletActivity.class);
                break;
        }
    }

    private void openPortraitPreview() {
        Intent intent = new Intent(getActivity(), ImagePreviewActivity.class);
        Picture picture = new Picture();
        // Nothing opens when no original avatar path is stored. Otherwise the preview receives a
        // one-element list with a fixed 300 by 300 size.
        if (TextUtils.isEmpty(UserPreferences.getOriginalUrl())) return;
        picture.picKey = "http://www.appserver.example" + UserPreferences.getOriginalUrl();
        picture.width = 300;
        picture.height = 300;
        ArrayList<Picture> urls = new ArrayList<>();
        urls.add(picture);
        intent.putExtra("param_image_urls", urls);
        startActivity(intent);
    }

    private void openActivity(Class<?> targetActivity) {
        startActivity(new Intent(getActivity(), targetActivity));
    }

    private void fetchUserInfo() {
        new PoolAsyncTask<Void, Void, UserDetailType>() {
            @Override
            protected UserDetailType doInBackground(Void... params) {
                return AfterWorkApi.getUserInfo(UserPreferences.getUserId());
            }

            @Override
            protected void onPostExecute(UserDetailType userDetailType) {
                super.onPostExecute(userDetailType);
                // The spinner stop is scheduled before the error checks, so it is hidden 600 ms
                // later on both success and failure.
                refreshLayout.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        refreshLayout.setRefreshing(false);
                    }
                }, 600);
                // On a failed request the helper shows the error and the stored profile stays
                // unchanged. A response with null data is ignored as well.
                if (NetworkErrorHandler.showErrorIfFailed(getActivity(), userDetailType)) return;
                if (null == userDetailType.data) return;
                // Saving must come before binding, since bindUserInfo reads only from
                // UserPreferences.
                saveUserInfo(userDetailType.data);
                bindUserInfo();
            }
        }.execute();
    }

    private void saveUserInfo(UserDetail detail) {
        UserPreferences.setUserId(detail.userId);
        UserPreferences.setVip(detail.isVip);
        UserPreferences.setRealName(detail.realName);
        UserPreferences.saveAvatarUrls(detail.avatar);
        UserPreferences.setEmail(detail.email);
        UserPreferences.setSex(detail.sex);
        UserPreferences.setLastCompanyId(detail.lastCompanyId);
        UserPreferences.setLastCompanyName(detail.lastCompanyName);
        UserPreferences.setLastPositionId(detail.lastPositionId);
        UserPreferences.setLastPositionName(detail.lastPositionName);
        UserPreferences.setUserType(detail.userType);
        UserPreferences.setMobileVerified(detail.mobileVerified);
        UserPreferences.saveUserRelation(detail.relation);
        UserPreferences.setVerified(detail.isVerified);
        UserPreferences.setVerifyCount(detail.verifyCount);
        UserPreferences.setEnterpriseUser(detail.isEnterpriseUser);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results other than RESULT_OK are ignored. For a scan, the returned intent must carry a
        // result string in its extras.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 1000) {
                refreshData();
            } else if (requestCode == 2000) {
                String content = data.getExtras().getString("result");
                handleScanResult(content);
            }
        }
    }

    private void handleScanResult(String url) {
        // Either detail screen needs a numeric id query parameter. actives/s is checked first, so
        // text containing both markers opens the activity. For example, .../actives/s?id=42 opens
        // ActiveDetailActivity with 42L and .../users/s?id=7 opens UserInfoActivity with 7L.
        // Anything else, including a non-numeric id, opens in the web view.
        Uri uri = Uri.parse(url);
        String idstr = uri.getQueryParameter("id");
        if (AppUtils.isNumeric(idstr) && url.contains("actives/s")) {
            Intent intent = new Intent(getActivity(), ActiveDetailActivity.class);
            intent.putExtra("param_id", Long.valueOf(idstr));
            startActivity(intent);
        } else if (AppUtils.isNumeric(idstr) && url.contains("users/s")) {
            Intent intent = new Intent(getActivity(), UserInfoActivity.class);
            intent.putExtra("PARAM_USER_ID", Long.valueOf(idstr));
            startActivity(intent);
        } else {
            Intent intent = new Intent(getActivity(), WebViewActivity.class);
            intent.putExtra("param_url", url);
            startActivity(intent);
        }
    }

    @Override
    protected void onLazyDestroyView() {
        super.onLazyDestroyView();
        // Pairs with the registration at the end of onLazyLoad.
        unregisterEventBus();
    }
}
