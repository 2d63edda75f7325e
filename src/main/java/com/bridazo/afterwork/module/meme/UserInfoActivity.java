/*
 * Profile screen for one user. onCreate resolves the target user id from the intent and starts an
 * asynchronous profile fetch. When the fetch succeeds, the result is stored in userInfo and the
 * relation fields. showUserInfo then fills the header and lists, and updateRelationButtons picks
 * the floating button's action. Follow and unfollow requests overwrite those same relation fields
 * and call updateRelationButtons again. Most click handlers do nothing until userInfo is set. The
 * app bar's collapse state swaps toolbar icons, the title, the status bar color and the floating
 * button's visibility.
 */
package com.bridazo.afterwork.module.meme;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.bridazo.afterwork.R;
import com.bridazo.afterwork.app.UserPreferences;
import com.bridazo.afterwork.domain.ActivityItem;
import com.bridazo.afterwork.domain.UserProfile;
import com.bridazo.afterwork.library.async.LoadingDialogTask;
import com.bridazo.afterwork.library.async.ResultDialog;
import com.bridazo.afterwork.module.activity.ActiveAdapter;
import com.bridazo.afterwork.module.activity.ActiveDetailActivity;
import com.bridazo.afterwork.module.common.ReportActivity;
import com.bridazo.afterwork.module.enums.RelationTypes;
import com.bridazo.afterwork.module.message.contacts.UserFollowActivity;
import com.bridazo.afterwork.module.user.settings.WebViewActivity;
import com.bridazo.afterwork.network.AfterWorkApi;
import com.bridazo.afterwork.network.model.ApiResponse;
import com.bridazo.afterwork.network.model.users.Follow;
import com.bridazo.afterwork.network.model.users.User;
import com.bridazo.afterwork.utils.AppUtils;
import com.bridazo.afterwork.utils.NetworkErrorHandler;
import com.bridazo.afterwork.utils.task.PoolAsyncTask;
import com.bridazo.afterwork.widget.AppBarStateChangeListener;
import com.bridazo.afterwork.widget.CircleImageView;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.ShareContent;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.shareboard.ShareBoardConfig;

import io.rong.imkit.RongIM;
import io.rong.imlib.model.UserInfo;

public class UserInfoActivity extends AppCompatActivity {
    @Bind(R.id.appbar)
    AppBarLayout appbar;
    @Bind(R.id.toolbar)
    Toolbar toolbar;
    @Bind(R.id.btn_back)
    ImageView btnBack;
    @Bind(R.id.btn_title)
    TextView btnTitle;
    @Bind(R.id.btn_more)
    ImageView btnMore;
    @Bind(R.id.image_portrait)
    CircleImageView portrait;
    @Bind(R.id.text_real_and_nick_name)
    TextView realAndNickName;
    @Bind(R.id.iv_sex)
    ImageView ivSex;
    @Bind(R.id.iv_vip)
    ImageView ivVip;
    @Bind(R.id.iv_enterprise)
    ImageView ivEnterprise;
    @Bind(R.id.text_company_and_position)
    TextView companyAndPosition;
    /**
     * Null until loadUserInfo succeeds. The click handlers and the collapsed-title logic check it
     * so that taps made before loading are ignored.
     */
    UserProfile userInfo;
    @Bind(R.id.text_following_count)
    TextView mFollowCount;
    @Bind(R.id.text_fans_count)
    TextView mFansCount;
    @Bind(R.id.list_card)
    RecyclerView card;
    @Bind(R.id.list_active)
    RecyclerView active;
    @Bind(R.id.floating_action)
    FloatingActionButton floatingActionButton;
    /**
     * Bit flags of the relation to the viewed user. Copied from the profile and replaced by each
     * follow or unfollow response; updateRelationButtons tests them.
     */
    int userRelation;
    /**
     * Shown as the fans count. Set from the profile and then from follow and unfollow responses.
     */
    long followingCount;
    /**
     * Chooses which more-menu variant is shown: only the followed variant offers unfollow.
     */
    boolean isFollowed;
    /**
     * Resolved in onCreate before any request. Every API call, chat, share and report uses it.
     */
    long userId;

    User user;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user);
        ButterKnife.bind(this);

        // A serialized User extra takes priority. Without one, the bare id extra is read, and its
        // default of 0 is treated as missing: the screen shows an invalid-user toast and closes
        // before any request is made.
        user = (User) getIntent().getSerializableExtra("PARAM_USER");
        if (null == user) {
            userId = getIntent().getLongExtra("PARAM_USER_ID", 0L);
            if (userId == 0) {
                AppUtils.showToast(this, getString(R.string.user_invalid));
                finish();
                return;
            }
        } else {
            userId = user.userId;
        }

        // The fetch starts here, but its result is delivered on the main thread after onCreate
        // returns. The views bound above are ready by then, as is the app bar listener below.
        loadUserInfo();

        setSupportActionBar(toolbar);
        appbar.addOnOffsetChangedListener(new AppBarStateChangeListener() {
            @Override
            public void onStateChanged(AppBarLayout appBarLayout, State state) {
                if (state == State.COLLAPSED) {
                    btnBack.setImageResource(R.drawable.btn_back);
                    // The app bar can collapse before the profile arrives. In that case userInfo
                    // is still null and a generic title string is shown instead of the name.
                    btnTitle.setText(userInfo != null && !TextUtils.isEmpty(userInfo.name)
                            ? userInfo.name : getString(R.string.meme));
                    btnMore.setImageResource(R.drawable.topbar_more);

                    com.custom.systembarlibrary.SystemBarHelper.setStatusBarColor(UserInfoActivity.this, "#f3f2f2");

                    // The floating button is only visible while the header is expanded, so the
                    // relation action is hidden whenever the toolbar is collapsed.
                    floatingActionButton.hide();
                } else {
                    btnBack.setImageResource(R.drawable.btn_back_a);
                    btnTitle.setText(null);
                    btnMore.setImageResource(R.drawable.btn_more);

                    com.custom.systembarlibrary.SystemBarHelper.setStatusBarColor(UserInfoActivity.this, "#5cc3b9");

                    floatingActionButton.show();
                }
            }
        });

        // Viewing one's own profile hides the more menu, so users cannot report, shield or
        // unfollow themselves. Sharing then stays reachable only through a floating button bound
        // to shareCard.
        if (userId == UserPreferences.getUserId()) {
            btnMore.setVisibility(View.GONE);
        }
    }

    /**
     * Requires userInfo to be set; it is only called from loadUserInfo after a non-null profile
     * arrives. The lists get adapters only when they have data.
     */
    private void showUserInfo() {
        // Glide ties the request to this activity's lifecycle, so the portrait request is skipped
        // if the activity is already finishing.
        if (!isFinishing()) {
            Glide.with(this)
                    .load("http://www.app-host.example" + userInfo.avatar)
                    .dontAnimate().error(R.drawable.default_portrait)
                    .into(portrait);
        }
        // Sex values 0 and 1 both show the male icon; any other value shows the female icon.
        ivSex.setImageResource(userInfo.sex == 1 || userInfo.sex == 0 ? R.drawable.icon_male : R.drawable.icon_female);
        ivVip.setVisibility(userInfo.isVip ? View.VISIBLE : View.GONE);
        ivEnterprise.setVisibility(userInfo.enterpriseUser ? View.VISIBLE : View.GONE);
        realAndNickName.setText(userInfo.name);
        // When both fields are empty, a single combined placeholder is shown. Otherwise the two
        // fields are joined by two spaces, each with its own fallback. For example, company "Acme"
        // with an empty position gives "Acme  " followed by the career-empty string.
        companyAndPosition.setText((TextUtils.isEmpty(userInfo.company) && TextUtils.isEmpty(userInfo.position)) ?
                getString(R.string.company_position_empty) :
                String.format("%s  %s", (!TextUtils
                        .isEmpty(userInfo.company) ? userInfo.company : getString(R.string.company_empty)), (TextUtils
                        .isEmpty(userInfo.position) ? getString(R.string.career_empty) : userInfo.position)));

        // Refreshes the chat SDK's cached name and avatar for this user id so conversations show
        // current profile data.
        RongIM.getInstance().refreshUserInfoCache(new UserInfo(String.valueOf(userId), userInfo.name, Uri
                .parse("http://www.app-host.example" + userInfo.avatar)));


        // Nested scrolling is turned off so each list scrolls with the outer layout instead of on
        // its own. A null or empty list leaves its RecyclerView without an adapter.
        if (userInfo.actives != null && userInfo.actives.size() > 0) {
            active.setLayoutManager(new LinearLayoutManager(this));
            active.setNestedScrollingEnabled(false);

            final ActiveAdapter adapter = new ActiveAdapter(userInfo.actives);
            adapter.addHeaderView(createHeaderView(getString(R.string.course_joined)));
            active.setAdapter(adapter);

            adapter.setOnRecyclerViewItemClickListener(new BaseQuickAdapter.OnRecyclerViewItemClickListener() {
                @Override
                public void onItemClick(View view, int position) {
                    // Opens the detail page for the tapped joined activity, passing its activeId.
                    startActivity(new Intent(UserInfoActivity.this, ActiveDetailActivity.class)
                            .putExtra("param_id", ((ActivityItem) adapter.getData().get(position)).activeId));
                }
            });

        }

        // Career cards use MemeCardAdapter with a header line above them, in the same way as the
        // activity list.
        if (userInfo.cards != null && userInfo.cards.size() > 0) {
            card.setLayoutManager(new LinearLayoutManager(this));
            card.setNestedScrollingEnabled(false);

            MemeCardAdapter memeCardAdapter = new MemeCardAdapter(userInfo.cards);
            memeCardAdapter.addHeaderView(createHeaderView(getString(R.string.career_exp)));
            card.setAdapter(memeCardAdapter);
        }
    }

    /**
     * Inflates the shared section-header layout with no parent and sets its text. Both lists use
     * it to label their sections.
     */
    private View createHeaderView(String text) {
        TextView header = (TextView) LayoutInflater.from(UserInfoActivity.this).inflate(R.layout.header_meme_type_tip, null);
        header.setText(text);

        return header;
    }

    @OnClick(R.id.btn_back)
    void onBack() {
        finish();
    }

    @OnClick(R.id.btn_more)
    void more() {
        if (userInfo != null) {
            showMoreMenu();
        }
    }

    /**
     * Type 1 asks UserFollowActivity for the people this user follows, and type 2 for their
     * followers. Both pass the viewed user's id.
     */
    @OnClick(R.id.text_following_count)
    void onFollowing() {
        if (userInfo != null) {
            startActivity(new Intent(UserInfoActivity.this, UserFollowActivity.class)
                    .putExtra("param_user_type", 1)
                    .putExtra("param_target_user_id", userId));
        }
    }

    @OnClick(R.id.text_fans_count)
    void onFollowed() {
        if (userInfo != null) {
            startActivity(new Intent(UserInfoActivity.this, UserFollowActivity.class)
                    .putExtra("param_user_type", 2)
                    .putExtra("param_target_user_id", userId));
        }
    }

    /**
     * The VIP page URL is built from the logged-in user's id read from UserPreferences, not from
     * userId.
     */
    @OnClick(R.id.text_real_and_nick_name)
    void onVip() {
        if (userInfo != null) {
            startActivity(new Intent(UserInfoActivity.this, WebViewActivity.class)
                    .putExtra("param_url", "http://www.app-host.example/users/"
                            + UserPreferences.getUserId() + "/vip"));
        }
    }

    /**
     * Checks the flags in a fixed priority: friend gives chat, followed gives say-hello, same
     * gives share card, and anything else gives follow. If both the friend and followed bits are
     * set, chat wins. It reads userInfo.relation, so it must run after the profile has loaded.
     */
    private void updateRelationButtons() {
        // The mask test holds only when every bit of the code is set in userRelation.
        if ((userRelation & RelationTypes.RelationType.UserRelationTypeFriend.getCode())
                == RelationTypes.RelationType.UserRelationTypeFriend.getCode()) {
            floatingActionButton.setImageResource(R.drawable.ic_chat);
            floatingActionButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The private chat is opened with the viewed user's id and profile name.
                    RongIM.getInstance().startPrivateChat(UserInfoActivity.this, String.valueOf(userId), userInfo.name);
                }
            });
        } else if ((userRelation & RelationTypes.RelationType.UserRelationTypeFollowed.getCode())
                == RelationTypes.RelationType.UserRelationTypeFollowed.getCode()) {
            floatingActionButton.setImageResource(R.drawable.ic_say_hello);
            floatingActionButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    startActivity(new Intent(UserInfoActivity.this, SayHelloActivity.class)
                            .putExtra(SayHelloActivity.EXTRA_TARGET_USER_ID, userId));
                }
            });
        } else if ((userRelation & RelationTypes.RelationType.UserRelationTypeSame.getCode())
                == RelationTypes.RelationType.UserRelationTypeSame.getCode()) {
            floatingActionButton.setImageResource(R.drawable.ic_share_card);
            floatingActionButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    shareCard();
                }
            });
        } else {//不是好友,显示关注按钮(关注)
            floatingActionButton.setImageResource(R.drawable.ic_following);
            floatingActionButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    followUser();
                }
            });
        }

        //粉丝数量变化
        mFollowCount.setText(Html.fromHtml(String.format(getString(R.string.focus_count_color), userInfo.relation.followCount)));
        // The follow count comes from the profile loaded at start, so follow and unfollow
        // responses change only the fans count shown here.
        mFansCount.setText(Html.fromHtml(String.format(getString(R.string.fans_count_color), followingCount)));

    }

    /**
     * Runs the profile request off the main thread. onPostExecute runs on the main thread, so it
     * can touch the views. If NetworkErrorHandler reports a failure, the handler returns early; a
     * response with null data changes nothing.
     */
    private void loadUserInfo() {
        new PoolAsyncTask<Void, Void, UserProfile>() {
            @Override
            protected UserProfile doInBackground(Void... params) {
                return AfterWorkApi.getUserInfoV2(userId);
            }

            @Override
            protected void onPostExecute(UserProfile response) {
                super.onPostExecute(response);
                if (NetworkErrorHandler.showErrorIfFailed(UserInfoActivity.this, response)) {
                    return;
                }

                if (response.data != null) {
                    // The relation fields are copied before showUserInfo and updateRelationButtons
                    // run, because updateRelationButtons reads them.
                    userInfo = response.data;

                    userRelation = userInfo.userRelation;
                    followingCount = userInfo.relation.followingCount;
                    isFollowed = userInfo.relation.isFollowed;
                    showUserInfo();
                    updateRelationButtons();
                }

            }
        }.execute();
    }

    /**
     * The first content object is used for WeChat and QQ, and the second, whose title includes the
     * name, for WeChat Moments. The content list is matched to the display list by position. The
     * target URL is signed from the user id and the current time in milliseconds, so each share
     * produces a fresh signed link.
     */
    private void shareCard() {
        if (userInfo != null) {
            ShareContent wechat = new ShareContent();
            ShareContent circle = new ShareContent();

            wechat.mTitle = "分享一张名片给您";
            wechat.mText = userInfo.name + "的名片";
            circle.mTitle = "分享一张名片给您：" + userInfo.name + "的名片";

            wechat.mTargetUrl =
                    circle.mTargetUrl =
                            AppUtils.signParams(
                                    "http://www.app-host.example/users/s?",
                                    String.valueOf(userId),
                                    String.valueOf(System.currentTimeMillis())
                            );
            wechat.mMedia =
                    circle.mMedia =
                            new UMImage(UserInfoActivity.this, "http://www.app-host.example" + userInfo
                                    .avatar);

            new ShareAction(UserInfoActivity.this)
                    .setDisplayList(SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE, SHARE_MEDIA.QQ)
                    .setContentList(wechat, circle, wechat)
                    .open(new ShareBoardConfig()
                            .setShareboardPostion(ShareBoardConfig.SHAREBOARD_POSITION_CENTER)
                            .setMenuItemBackgroundShape(ShareBoardConfig.BG_SHAPE_CIRCULAR)
                            .setCancelButtonVisibility(false)
                            .setShareboardBackgroundColor(Color.WHITE)
                            .setIndicatorColor(Color.WHITE, Color.WHITE));
        }
    }

    /**
     * The menu items depend on isFollowed, so the index mapping differs between the two variants.
     * Shield is index 2 when followed and 1 otherwise. Any change to an item array must be matched
     * in its which handler.
     */
    private void showMoreMenu() {
        if (userInfo != null) {
            if (isFollowed) {
                new android.support.v7.app.AlertDialog.Builder(this)
                        .setItems(new String[]{
                                getString(R.string.report),
                                getString(R.string.unfollow_user),
                                getString(R.string.shield_user),
                                getString(R.string.share_card)
                        }, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                if (which == 0) {
                                    reportUser();
                                } else if (which == 1) {
                                    unfollowUser();
                                } else if (which == 2) {
                                    shieldUser();
                                } else if (which == 3) {
                                    shareCard();
                                }
                            }
                        }).show();
            } else {
                new android.support.v7.app.AlertDialog.Builder(this)
                        .setItems(new String[]{
                                getString(R.string.report),
                                getString(R.string.shield_user),
                                getString(R.string.share_card)
                        }, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                if (which == 0) {
                                    reportUser();
                                } else if (which == 1) {
                                    shieldUser();
                                } else if (which == 2) {
                                    shareCard();
                                }
                            }
                        }).show();
            }
        }
    }

    /**
     * Opens the report form with the viewed user's id as its target.
     */
    private void reportUser() {
        Intent intent = new Intent(this, ReportActivity.class);
        intent.putExtra(ReportActivity.EXTRA_TARGET_ID, userId);
        startActivity(intent);
    }

    /**
     * Stops without a request when AppUtils.redirectIfGuest returns true. Otherwise it sends the
     * shield request and, if it succeeds, shows a success result dialog.
     */
    private void shieldUser() {
        if (AppUtils.redirectIfGuest(this)) {
            return;
        }

        new LoadingDialogTask<Void, Void, ApiResponse.ObjectResponse>(this) {
            @Override
            protected ApiResponse.ObjectResponse doInBackground(Void... params) {
                return AfterWorkApi.doShieldUser(userId);
            }

            @Override
            protected void onPostExecute(ApiResponse.ObjectResponse objectResponse) {
                super.onPostExecute(objectResponse);
                if (NetworkErrorHandler.showErrorIfFailed(UserInfoActivity.this, objectResponse)) {
                    return;
                }

                ResultDialog.showResultDialog(UserInfoActivity.this, getString(R.string.op_success), true, false);
            }
        }.execute();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Passes activity results to the share SDK so that it receives the outcome from the apps
        // it launched.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Sends the follow request with action 2 to unfollow. It stops on an error or when the
     * response data is null. Otherwise it shows a toast, replaces the relation fields with the
     * server's values and rebuilds the floating button.
     */
    private void unfollowUser() {
        new LoadingDialogTask<Void, Void, Follow.FollowType>(UserInfoActivity.this) {
            @Override
            protected Follow.FollowType doInBackground(Void... params) {
                return AfterWorkApi.followUser(userId, 2);
            }

            @Override
            protected void onPostExecute(Follow.FollowType follow) {
                super.onPostExecute(follow);
                if (NetworkErrorHandler.showErrorIfFailed(UserInfoActivity.this, follow) || follow.data == null) {
                    return;
                }

                AppUtils.showToast(UserInfoActivity.this, getString(R.string.unfollow_success_hint));
                userRelation = follow.data.userRelation;
                isFollowed = follow.data.isFollowed;
                followingCount = follow.data.followingCount;
                updateRelationButtons();
            }
        }.execute();
    }

    /**
     * Same flow as unfollowUser, but it sends action 1 to follow. This is the floating button's
     * action when no friend, followed or same bit is set.
     */
    private void followUser() {
        new LoadingDialogTask<Void, Void, Follow.FollowType>(UserInfoActivity.this) {
            @Override
            protected Follow.FollowType doInBackground(Void... params) {
                return AfterWorkApi.followUser(userId, 1);
            }

            @Override
            protected void onPostExecute(Follow.FollowType follow) {
                super.onPostExecute(follow);
                if (NetworkErrorHandler.showErrorIfFailed(UserInfoActivity.this, follow) || follow.data == null) {
                    return;
                }

                AppUtils.showToast(UserInfoActivity.this, getString(R.string.follow_success_hint));
                userRelation = follow.data.userRelation;
                isFollowed = follow.data.isFollowed;
                followingCount = follow.data.followingCount;
                updateRelationButtons();
            }
        }.execute();
    }
}
