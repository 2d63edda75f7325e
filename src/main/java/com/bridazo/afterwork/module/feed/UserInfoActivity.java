/*
 * Shows another user's profile: a list whose header carries the avatar, name, company, position,
 * gender and follow counts, with that user's feeds, career cards and activities as rows, plus a
 * bottom bar to follow or start a chat. The User passed under PARAM_USER drives the header and
 * every request. loadUserInfo fetches the extra info and the detail, and only when both succeed
 * stores them and calls updateData to fill the rest of the screen. The more menu, the chat button
 * and the row clicks all read the loaded mUserDetail or mUserExtraInfo. A follow sets the local
 * relation and redraws, while an unfollow reloads everything.
 */
package com.bridazo.afterwork.module.feed;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.bridazo.afterwork.R;
import com.bridazo.afterwork.library.base.BaseActivity;
import com.bridazo.afterwork.library.dialog.LoadingTask;
import com.bridazo.afterwork.library.async.ResultDialog;
import com.bridazo.afterwork.library.imageloader.widget.BaseLazyLoadImageView;
import com.bridazo.afterwork.library.imageloader.widget.BasicLazyLoadImageView;
import com.bridazo.afterwork.module.activity.ActivityDetailActivity;
import com.bridazo.afterwork.module.common.ImagePreviewActivity;
import com.bridazo.afterwork.module.common.ReportActivity;
import com.bridazo.afterwork.module.user.CompanyFollowingActivity;
import com.bridazo.afterwork.module.user.UserFollowActivity;
import com.bridazo.afterwork.module.user.career.CareerExpDetailActivity;
import com.bridazo.afterwork.network.NetApi;
import com.bridazo.afterwork.network.model.ApiResponse;
import com.bridazo.afterwork.network.model.feeds.Picture;
import com.bridazo.afterwork.network.model.feeds.UserExtraInfo;
import com.bridazo.afterwork.network.model.users.UserDetail;
import com.bridazo.afterwork.network.model.users.User;
import com.bridazo.afterwork.utils.CircleBitmapMaker;
import com.bridazo.afterwork.utils.FastBlur;
import com.bridazo.afterwork.utils.ShareUtils;
import com.bridazo.afterwork.utils.AppUtils;
import com.bridazo.afterwork.widget.pulltorefresh.extend.PullToRefreshListView;
import com.umeng.socialize.bean.SocializeConfig;
import com.umeng.socialize.sso.UMSsoHandler;

import io.rong.imkit.RongIM;

import java.util.ArrayList;

/**
 * 用户详情页面
 */
public class UserInfoActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

    /**
     * List that holds the inflated profile header above the UserInfoAdapter rows.
     */
    PullToRefreshListView mListView;

    /**
     * Profile passed in by the caller; it supplies the id for every request and the nickname,
     * avatar and company shown before anything loads.
     */
    User mUser;
    /**
     * Server detail for mUser; null until the first loadUserInfo succeeds, which is why onMore and
     * MoreDialogFragment test it first.
     */
    UserDetail mUserDetail;

    /**
     * 从Me进入
     */
    public static final int SOURCE_ME = 1;
    public static final int SOURCE_DEFAULT = 0;

    /**
     * @see #SOURCE_ME
     * @see #SOURCE_DEFAULT
     */
    int mSource;

    /**
     * Intent key for one of the SOURCE_ constants; onCreate reads it with SOURCE_DEFAULT as the
     * fallback.
     */
    public static final String PARAM_SOURCE = "PARAM_SOURCE";

    /**
     * 关注以及分享的还是用User
     */
    public static final String PARAM_USER = "PARAM_USER";

    /**
     * Header labels for the three counts, plus mEmpty, which updateData shows when the extra info
     * has none of its three arrays.
     */
    TextView mFollowCount, mFansCount, mCompanyCount, mEmpty;

    private ImageView mGenderImage;

    private TextView mPositionText;

    /**
     * Loaded lists of feeds, cards and activities; any array may be null, and onItemClick indexes
     * into them.
     */
    UserExtraInfo mUserExtraInfo;

    /**
     * Bottom bar with the follow and say-hello buttons, restyled by updateData.
     */
    View mRootAction;

    private UserInfoAdapter mUserInfoAdapter;

    /**
     * Text colour of whichever bar button is active; COLOR_FOLLOWED marks the inactive one.
     */
    static final int COLOR_FOLLOWING = 0xFFFFFFFF;
    static final int COLOR_FOLLOWED = 0xFFC8CDD0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_info);
        mListView = (PullToRefreshListView) findViewById(R.id.list);
        // Every later step reads mUser, so without it setup stops after the toast and no header,
        // adapter or request is created.
        mUser = (User) getIntent().getSerializableExtra(PARAM_USER);
        if(mUser == null) {
            Toast.makeText(UserInfoActivity.this, R.string.user_invalid,
                    Toast.LENGTH_SHORT).show();
            return;
        }
        mSource = getIntent().getIntExtra(PARAM_SOURCE, SOURCE_DEFAULT);
        // The header goes in before the adapter is attached, and it needs mUser for the name,
        // company and avatar.
        addHeaders();
        mUserInfoAdapter = new UserInfoAdapter();
        mListView.setAdapter(mUserInfoAdapter);
        loadUserInfo();
        mRootAction = findViewById(R.id.root_action);
        // The bar is hidden when the shown user's id equals the id from UserDetail.get().
        if (mUser.userId == UserDetail.get().userId) {
            mRootAction.setVisibility(View.GONE);
        }
        findViewById(R.id.btn_back).setOnClickListener(this);
        findViewById(R.id.btn_more).setOnClickListener(this);
    }

    private void addHeaders() {
        // Inflated against the list for its layout params but not attached, because addHeaderView
        // below adds it.
        View view = LayoutInflater.from(this).inflate(
                R.layout.header_user_info, mListView, false);
        BasicLazyLoadImageView portrait = (BasicLazyLoadImageView) view.findViewById(R.id.image_portrait);
        portrait.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the avatar opens the preview with a one-item picture list built from the
                // original-size avatar path, declared as 300 by 300.
                Intent intent = new Intent(UserInfoActivity.this,
                        ImagePreviewActivity.class);
                Picture pic = new Picture();
                pic.picKey = "http://www.sharehost.example" + mUser.avatar.originalUrl;
                pic.width = 300;
                pic.height = 300;
                ArrayList<Picture> pics = new ArrayList<Picture>();
                pics.add(pic);
                intent.putExtra("param_image_urls", pics);
                intent.putExtra("param_back_title",
                        getString(R.string.user_info));
                startActivity(intent);
            }
        });
        final ImageView bgImageView = (ImageView) view.findViewById(R.id.image_background);
        // A circular crop of a bundled default image sits behind the portrait as a placeholder
        // until the real avatar arrives.
        Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.default_company_180);
        Bitmap circleBitmap = CircleBitmapMaker.getCircleBitmap(bitmap);
        portrait.setBackgroundDrawable(new BitmapDrawable(circleBitmap));
        // Once the avatar bitmap loads, a blurred copy becomes the header background and a
        // circular crop replaces the portrait image.
        portrait.setImageLoadCompleteCallback(new BaseLazyLoadImageView.ImageLoadCompleteCallback() {
            @Override
            public boolean loadComplete(BaseLazyLoadImageView view, Bitmap bitmap) {
                // The blur radius is 20 dp converted to pixels for this device.
                Bitmap blurredBitmap = FastBlur.doBlur(bitmap, AppUtils.dpToPx(getApplicationContext(), 20), false);
                bgImageView.setImageBitmap(blurredBitmap);
                view.setImageBitmap(CircleBitmapMaker.getCircleBitmap(bitmap));
                return true;
            }
        });
        // Requests the normal-size avatar with a query flag appended; the callback above handles
        // the result.
        portrait.requestDisplayURL("http://www.sharehost.example" + mUser.avatar.normalUrl + "?gauss=true");
        // Added as a non-selectable header, so the list does not treat it as a clickable row.
        mListView.addHeaderView(view, null, false);
        TextView name = (TextView) view.findViewById(R.id.text_name);
        name.setText(mUser.nickName);
        mGenderImage = (ImageView) view
                .findViewById(R.id.image_gender);
        mPositionText = (TextView) view.findViewById(R.id.text_position);
        TextView company = (TextView) view.findViewById(R.id.text_company);
        company.setText(mUser.lastCompanyName);

        mFollowCount = (TextView) view.findViewById(R.id.text_following_count);
        mFansCount = (TextView) view.findViewById(R.id.text_fans_count);
        mCompanyCount = (TextView) view.findViewById(R.id.text_following_company_count);
        // These listeners open the following, fans and followed-company lists; they need only
        // mUser, so they work before the load finishes.
        mFollowCount.setOnClickListener(this);
        mFansCount.setOnClickListener(this);
        mCompanyCount.setOnClickListener(this);
        mEmpty = (TextView) view.findViewById(R.id.empty);
    }

    /**
     * Only called once mUserDetail and mUserExtraInfo have been loaded; every field below is read
     * without a null check.
     */
    private void updateData() {
        // With no position name the placeholder text is shown and the verified badge is never
        // added.
        if(TextUtils.isEmpty(mUserDetail.lastPositionName)) {
            mPositionText.setText(R.string.career_empty);
        } else {
            mPositionText.setText(mUserDetail.lastPositionName);
            if(mUserDetail.isVerified != 0) {
                mPositionText.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.icon_career, 0);
            }
        }

        // A sex value of 1 shows the male icon; any other value shows the female icon.
        if (mUserDetail.sex == 1) {
            mGenderImage
                    .setImageResource(R.mipmap.icon_male);
        } else {
            mGenderImage
                    .setImageResource(R.mipmap.icon_female);
        }
        mGenderImage.setVisibility(View.VISIBLE);

        // The adapter receives the extra info here, so its rows appear only after a successful
        // load.
        mUserInfoAdapter.setUserExtraInfo(mUserExtraInfo);
        TextView btnFollow = (TextView) mRootAction.findViewById(R.id.btn_follow);
        TextView btnSayHello = (TextView) mRootAction.findViewById(R.id.btn_say_hello);
        // Exactly one bar button is active: not followed enables follow, followed disables it and
        // enables say-hello, and the colours mark the active one.
        if (mUserDetail.relation.isFollowed) {
            btnFollow.setText(R.string.followed);
            btnFollow.setTextColor(COLOR_FOLLOWED);
            btnSayHello.setTextColor(COLOR_FOLLOWING);
            btnFollow.setOnClickListener(null);
            btnSayHello.setOnClickListener(this);
        } else {
            btnFollow.setText(R.string.follow);
            btnFollow.setTextColor(COLOR_FOLLOWING);
            btnSayHello.setTextColor(COLOR_FOLLOWED);
            btnFollow.setOnClickListener(this);
            btnSayHello.setOnClickListener(null);
        }

        // userRelation 0 or 2 labels the button say-hello and 3 labels it chat; any other value
        // leaves the current text as it is.
        if (mUserDetail.userRelation == 0) {
            btnSayHello.setText(R.string.say_hello);
        } else if(mUserDetail.userRelation == 2) {
            btnSayHello.setText(R.string.say_hello);
        } else if(mUserDetail.userRelation == 3) {
            btnSayHello.setText(R.string.chat);
        }
        // The fans label shows relation.followingCount, while the following label shows
        // relation.followCount.
        mFollowCount.setText(String.format("关注: %d", mUserDetail.relation.followCount));
        mFansCount.setText(String.format("粉丝：%d", mUserDetail.relation.followingCount));
        mCompanyCount.setText(String.format("关注公司：%d", mUserDetail.relation.followCompanyCount));

        mFollowCount.setOnClickListener(this);
        mFansCount.setOnClickListener(this);
        mCompanyCount.setOnClickListener(this);

        // Row clicks are enabled only now, so onItemClick never runs before mUserExtraInfo is set.
        mListView.setOnItemClickListener(this);
        // The empty hint shows only when all three arrays are null; an empty but non-null array
        // still hides it.
        if(mUserExtraInfo.activeInfos == null &&
                mUserExtraInfo.cardInfos == null &&
                mUserExtraInfo.feedInfos == null) {
            mEmpty.setVisibility(View.VISIBLE);
        } else {
            mEmpty.setVisibility(View.GONE);
        }
    }

    private void loadUserInfo() {
        new LoadingTask<Void, Void, Void>(getSupportFragmentManager()) {

            // The task keeps both responses in fields so that onPostExecute can check them
            // together.
            UserDetail.UserDetailType userInfoResponse;

            UserExtraInfo.Response userExtraInfoResponse;

            @Override
            protected Void doInBackground(Void... voids) {
                // The two requests run one after the other in doInBackground, extra info first and
                // then the detail.
                userExtraInfoResponse = NetApi.getUserExtraInfo(mUser.userId);
                userInfoResponse = NetApi.getUserInfo(mUser.userId);
                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);
                // Both requests must succeed before the view is updated. If either fails,
                // mUserDetail and mUserExtraInfo keep their previous values, and on the first load
                // they stay null.
                if(userExtraInfoResponse != null && userExtraInfoResponse.isOK() &&
                        userInfoResponse != null &&  userInfoResponse.isOK()) {
                    mUserDetail = userInfoResponse.data;
                    mUserExtraInfo = userExtraInfoResponse.data;
                    updateData();
                }
            }
        }.execute();
    }

    @Override
    public void onClick(View v) {
        // One handler serves the back, more, count, follow and say-hello views, dispatching on the
        // view id.
        if(v.getId() == R.id.btn_back) {
            finish();
        } else if (v.getId() == R.id.btn_more) {
            onMore();
        } else if (v.getId() == R.id.text_following_count) {
            onUserFollowing();
        } else if (v.getId() == R.id.text_fans_count) {
            onUserFollowed();
        } else if (v.getId() == R.id.text_following_company_count) {
            Intent intent = new Intent(this, CompanyFollowingActivity.class);
            // The followed-company list is opened for the shown user's id rather than for the
            // viewer.
            intent.putExtra(CompanyFollowingActivity.PARAM_TARGET_USER_ID, mUser.userId);
            startActivity(intent);
        } else if (v.getId() == R.id.btn_follow) {
            doFollow();
        } else if (v.getId() == R.id.btn_say_hello) {
            // The chat is keyed by the user id as a string and titled with the loaded nickname, so
            // this requires mUserDetail.
            RongIM.getInstance().startPrivateChat(this, String.valueOf(mUser.userId), mUserDetail.nickName);
        }
    }

    /**
     * Base link passed to the share call together with the user id as a string.
     */
    private static final String HOST = "http://www.sharehost.example/users/s?";

    private static final String TITLE = "分享一张名片给你";

    private void onShare() {
        // Shares a card made of the fixed title, the nickname, the normal-size avatar address, the
        // link base and the user id.
        ShareUtils.share(this, ShareUtils.getInstance(), TITLE, mUser.nickName,
                "http://www.sharehost.example" + mUser.avatar.normalUrl, HOST, String.valueOf(mUser.userId));
    }

    private void onMore() {
        // the menu depends on the loaded relation info
        if (mUserDetail == null) {
            return;
        }
        // The fragment is tagged with its class name and reads the relation from this activity
        // when it builds its dialog.
        new MoreDialogFragment().show(
                getSupportFragmentManager(), MoreDialogFragment.class.getName());
    }

    private void doReport() {
        Intent intent = new Intent(this, ReportActivity.class);
        // Only the user id goes to the report screen.
        intent.putExtra(ReportActivity.EXTRA_TARGET_ID, mUser.userId);
        startActivity(intent);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Taps arrive with header rows counted, so they are shifted to adapter positions; with one
        // header, list position 3 becomes adapter position 2.
        position -= ((ListView) parent).getHeaderViewsCount();
        int type = mUserInfoAdapter.getItemViewType(position);
        switch (type) {
            case UserInfoAdapter.TYPE_FEED: {
                Intent intent = new Intent(this, FeedDetailActivity.class);
                // Feeds come first, so the adapter position indexes feedInfos directly.
                intent.putExtra(FeedDetailActivity.PARAM_FEED_ID, mUserExtraInfo.feedInfos[position].feedInfo.feedId);
                startActivity(intent);
            }
                break;
            case UserInfoAdapter.TYPE_CARD: {
                Intent intent = new Intent(this, CareerExpDetailActivity.class);
                // Cards follow the feeds, so the feed count is subtracted; with 2 feeds, adapter
                // position 4 of card type picks cardInfos[2].
                intent.putExtra("data", mUserExtraInfo.cardInfos[position -
                        (mUserExtraInfo.feedInfos != null? mUserExtraInfo.feedInfos.length : 0)].cardInfo);
                startActivity(intent);
            }
               break;
            case UserInfoAdapter.TYPE_ACTIVITY: {
                Intent intent = new Intent(this, ActivityDetailActivity.class);
                // Activities follow the cards; with 2 feeds and 3 cards, adapter position 6 of
                // activity type picks activeInfos[1].
                intent.putExtra("data", mUserExtraInfo.activeInfos[position -
                        (mUserExtraInfo.cardInfos != null? mUserExtraInfo.cardInfos.length : 0) -
                        (mUserExtraInfo.feedInfos != null? mUserExtraInfo.feedInfos.length : 0)].activityInfo);
                startActivity(intent);
            }
                break;
        }
    }

    /**
     * More menu whose items depend on whether the viewer already follows the user; each item calls
     * back into the hosting UserInfoActivity.
     */
    public static class MoreDialogFragment extends DialogFragment {

        @NonNull
        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            // The menu reads the activity's loaded relation. onMore only shows this fragment after
            // mUserDetail is set; one restored in a recreated activity before it has loaded again
            // is dismissed instead.
            UserDetail user = ((UserInfoActivity) getActivity()).mUserDetail;
            if (user == null) {
                dismiss();
                return super.onCreateDialog(savedInstanceState);
            }
            AlertDialog dialog;
            // A followed user gets four items with unfollow second; otherwise unfollow is left out
            // and the later items move up by one index.
            if (user.relation.isFollowed) {
                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                builder.setItems(new String[] {
                        getString(R.string.report),
                        getString(R.string.unfollow_user),
                        getString(R.string.shield_user),
                        getString(R.string.share_card)
                }, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int which) {
                        // Indexes follow the array above: 0 report, 1 unfollow, 2 shield, 3 share.
                        if (which == 0) {
                            ((UserInfoActivity) getActivity()).doReport();
                        } else if (which == 1) {
                            ((UserInfoActivity) getActivity()).doUnfollow();
                        } else if (which == 2) {
                            ((UserInfoActivity) getActivity()).doShield();
                        } else if (which == 3) {
                            ((UserInfoActivity) getActivity()).onShare();
                        }
                    }
                });
                dialog =  builder.create();
            } else {
                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                builder.setItems(new String[] {
                        getString(R.string.report),
                        getString(R.string.shield_user),
                        getString(R.string.share_card)
                }, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int which) {
                        // Indexes in the shorter menu: 0 report, 1 shield, 2 share.
                        if (which == 0) {
                            ((UserInfoActivity) getActivity()).doReport();
                        } else if (which == 1) {
                            ((UserInfoActivity) getActivity()).doShield();
                        } else if (which == 2) {
                            ((UserInfoActivity) getActivity()).onShare();
                        }
                    }
                });
                dialog =  builder.create();
            }
            return dialog;
        }
    }

    private void doShield() {
        // Sends the shield request for mUser in the background, then reports the outcome.
        new LoadingTask<Void, Void, ApiResponse.ObjectResponse>(getSupportFragmentManager()) {
            @Override
            protected ApiResponse.ObjectResponse doInBackground(Void... voids) {
                return NetApi.doShield(mUser.userId);
            }

            @Override
            protected void onPostExecute(ApiResponse.ObjectResponse basicHttpResponse) {
                super.onPostExecute(basicHttpResponse);
                // The result dialog appears only on success; a null or failed response shows
                // nothing.
                if (basicHttpResponse != null &&  basicHttpResponse.isOK()) {
                    ResultDialog.showResultDialog(UserInfoActivity.this,
                            getString(R.string.op_success), true, false);
                }
            }
        }.execute();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The share config comes from a shared instance, so its listeners are cleared when this
        // screen is destroyed.
        ShareUtils.getInstance().getConfig().cleanListeners();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Activity results are handed to the share library's SSO handler for that request code, if
        // one is registered, so that a login started by a share can finish.
        UMSsoHandler ssoHandler = SocializeConfig.getSocializeConfig().getSsoHandler(requestCode) ;
        if(ssoHandler != null){
            ssoHandler.authorizeCallBack(requestCode, resultCode, data);
        }
    }

    private void doUnfollow() {
        new LoadingTask<Void, Void, ApiResponse.ObjectResponse>(getSupportFragmentManager()) {

            @Override
            protected ApiResponse.ObjectResponse doInBackground(Void... voids) {
                // Same call as doFollow but with 2 as the second argument.
                return NetApi.doFollow(mUser.userId, 2);
            }

            @Override
            protected void onPostExecute(ApiResponse.ObjectResponse response) {
                super.onPostExecute(response);
                if(response != null && response.isOK()) {
                    Toast.makeText(UserInfoActivity.this, R.string.unfollow_success_hint,
                            Toast.LENGTH_SHORT).show();
                    // After an unfollow the whole profile is fetched again, refreshing the
                    // relation, the counts and the menu.
                    loadUserInfo();
                }
            }
        }.execute();
    }

    private void doFollow() {
        new LoadingTask<Void, Void, ApiResponse.ObjectResponse>(getSupportFragmentManager()) {

            @Override
            protected ApiResponse.ObjectResponse doInBackground(Void... voids) {
                // Passes 1 as the second argument; doUnfollow passes 2 to the same call.
                return NetApi.doFollow(mUser.userId, 1);
            }

            @Override
            protected void onPostExecute(ApiResponse.ObjectResponse response) {
                super.onPostExecute(response);
                if(response != null && response.isOK()) {
                    Toast.makeText(UserInfoActivity.this, R.string.follow_success_hint,
                            Toast.LENGTH_SHORT).show();
                    // Instead of reloading, only the local flag is set and the screen redrawn, so
                    // the counts keep their loaded values.
                    mUserDetail.relation.isFollowed = true;
                    updateData();
                }
            }
        }.execute();
    }

    private void onUserFollowed() {
        Intent intent = new Intent(this, UserFollowActivity.class);
        // The fans label opens the follow list with type 2 for the shown user.
        intent.putExtra(UserFollowActivity.PARAM_USER_TYPE, 2);
        intent.putExtra(UserFollowActivity.PARAM_TARGET_USER_ID, mUser.userId);
        startActivity(intent);
    }

    private void onUserFollowing() {
        Intent intent = new Intent(this, UserFollowActivity.class);
        // The following label opens the same list with type 1.
        intent.putExtra(UserFollowActivity.PARAM_USER_TYPE, 1);
        intent.putExtra(UserFollowActivity.PARAM_TARGET_USER_ID, mUser.userId);
        startActivity(intent);
    }
}
