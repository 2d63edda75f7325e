/*
 * Shows one activity's details and comments on a two-page ViewPager that stays in step with a
 * RadioGroup, and offers a "more" menu whose actions depend on whether the current user owns the
 * activity and has joined it. The ActivityInfo comes either as a serialized "data" extra or from a
 * background fetch by id, and initDetail runs only once it exists, so views are wired after the
 * data is there. Checking a radio button moves the pager, and selecting a page checks the matching
 * radio button. The menu actions all work on the shared activityInfo field: cancelling a join
 * clears isJoined and posts a JoinStatusEvent, deleting finishes the screen on success, and edit
 * and report open other screens.
 */
package com.bridazo.afterwork.module.activity;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.bridazo.afterwork.R;
import com.bridazo.afterwork.library.base.BaseActivity;
import com.bridazo.afterwork.library.base.BaseDialogFragment;
import com.bridazo.afterwork.library.base.BaseFragment;
import com.bridazo.afterwork.library.dialog.LoadingTask;
import com.bridazo.afterwork.library.async.ResultDialog;
import com.bridazo.afterwork.library.volley_lib.event.JoinStatusEvent;
import com.bridazo.afterwork.module.common.ReportActivity;
import com.bridazo.afterwork.network.NetApi;
import com.bridazo.afterwork.network.model.ApiResponse;
import com.bridazo.afterwork.network.model.activity.ActivityInfo;
import com.bridazo.afterwork.network.model.activity.JoinedInfo;
import com.bridazo.afterwork.network.model.users.UserDetail;
import com.bridazo.afterwork.utils.L;
import com.bridazo.afterwork.utils.ShareUtils;
import com.umeng.socialize.bean.SocializeConfig;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.sso.UMSsoHandler;

public class ActivityDetailActivity extends BaseActivity implements RadioGroup.OnCheckedChangeListener, View.OnClickListener {
    /**
     * Intent extra key read as a long only when no serialized "data" extra is given; a missing
     * extra yields the default 0, which counts as invalid.
     */
    public static final String PARAM_ACTIVE_ID = "param_active_id";
    /**
     * Base share URL handed to ShareUtils.share together with the activity id as a string.
     */
    private static final String HOST = "http://www.sharehost.example/actives/s?";
    private static final String TITLE = "分享一个活动给你";
    /**
     * Radio button ids indexed by pager position: 0 is the detail page and 1 the comments page;
     * onPageSelected and onCheckedChanged both rely on this order matching the adapter's getItem.
     */
    static final int[] RADIO_IDS = new int[]{R.id.radio_detail, R.id.radio_comments};

    long mActiveId;
    /**
     * Shared by the menu handlers and passed to both pages; stays null until the extra is read or
     * the fetch succeeds.
     */
    ActivityInfo activityInfo;

    RadioGroup mRadioGroup;
    View mMore;

    ViewPager mViewPager;

    ActivityDetailAdapter mActivityDetailAdapter;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_activity_detail);

        // A serialized "data" extra takes priority; when present, no network request is made and
        // mActiveId stays at its field default.
        activityInfo = (ActivityInfo) getIntent().getSerializableExtra("data");
        if (activityInfo == null) {
            mActiveId = getIntent().getLongExtra(PARAM_ACTIVE_ID, 0);
            L.d("active_id:" + mActiveId);

            if (mActiveId == 0) {
                Toast.makeText(this, R.string.invalid_active_id, Toast.LENGTH_SHORT).show();
                finish();
            } else {
                // Fetches the info by id in doInBackground; onPostExecute then handles the result
                // on the UI side.
                new LoadingTask<Void, Void, ActivityInfo.Response>(getSupportFragmentManager()) {

                    @Override
                    protected ActivityInfo.Response doInBackground(Void... params) {
                        return NetApi.getActivityInfo(mActiveId);
                    }

                    @Override
                    protected void onPostExecute(ActivityInfo.Response response) {
                        super.onPostExecute(response);
                        // A null or non-OK response gets the same toast as a zero id and finishes,
                        // so initDetail never runs and no listeners are attached.
                        if (response == null || !response.isOK()) {
                            Toast.makeText(ActivityDetailActivity.this, R.string.invalid_active_id, Toast.LENGTH_SHORT).show();
                            finish();
                        } else {
                            activityInfo = response.data;
                            initDetail();
                        }
                    }
                }.execute();
            }
        }else {
            initDetail();
        }
    }

    private void initDetail() {
        // All click, check and page listeners are attached only here, so the back and more buttons
        // do nothing before the data is available.
        findViewById(R.id.btn_back).setOnClickListener(this);

        mRadioGroup = (RadioGroup) findViewById(R.id.radio_group_detail);
        mRadioGroup.setOnCheckedChangeListener(this);

        mMore = findViewById(R.id.btn_more);
        mMore.setOnClickListener(this);

        mViewPager = (ViewPager) findViewById(R.id.view_pager);
        // Pages get activityInfo when the adapter creates them, which is why the adapter is built
        // only after activityInfo is set.
        mActivityDetailAdapter = new ActivityDetailAdapter(getSupportFragmentManager());
        mViewPager.setAdapter(mActivityDetailAdapter);

        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Keeps the radio group in step with swipes; checking a button fires
                // onCheckedChanged, which asks the pager for the page it is already on.
                mRadioGroup.check(RADIO_IDS[position]);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        int index;
        // Any id other than the first maps to page 1. For example, swiping to page 1 checks
        // radio_comments, which hides mMore and keeps index 1.
        if (checkedId == RADIO_IDS[0]) {
            index = 0;
            // The more menu is offered only on the detail page.
            mMore.setVisibility(View.VISIBLE);
        } else {
            index = 1;
            mMore.setVisibility(View.GONE);
        }
        mViewPager.setCurrentItem(index, true);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_more) {
            // Compares the owner's user id with the current user's id to pick one of four menus;
            // in each listener the which indices must match the order of strings in the chosen
            // array resource.
            if (activityInfo.user.userId == UserDetail.get().userId) {
                if (activityInfo.isJoined) {
                    // Owner who has joined: indices 0 to 3 map to share, cancel join, edit and
                    // delete.
                    MoreDialog.newMoreDialog(getResources().getStringArray(R.array.active_edit_joined), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            if (which == 0) {
                                onShare();
                            } else if (which == 1) {
                                onCancelJoined();
                            } else if (which == 2) {
                                onEdit();
                            } else if (which == 3) {
                                onDelete();
                            }
                        }
                    }).show(getSupportFragmentManager(), MoreDialog.class.getName());
                } else {
                    // Owner who has not joined: indices 0 to 2 map to share, edit and delete.
                    MoreDialog.newMoreDialog(getResources().getStringArray(R.array.active_edit), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            if (which == 0) {
                                onShare();
                            } else if (which == 1) {
                                onEdit();
                            } else if (which == 2) {
                                onDelete();
                            }
                        }
                    }).show(getSupportFragmentManager(), MoreDialog.class.getName());
                }
            } else {
                if (activityInfo.isJoined) {
                    // Other user who has joined: indices 0 to 2 map to share, cancel join and
                    // report.
                    MoreDialog.newMoreDialog(getResources().getStringArray(R.array.report_joined), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            if (which == 0) {
                                onShare();
                            } else if (which == 1) {
                                onCancelJoined();
                            } else if (which == 2) {
                                onReport();
                            }
                        }
                    }).show(getSupportFragmentManager(), MoreDialog.class.getName());
                } else {
                    MoreDialog.newMoreDialog(getResources().getStringArray(R.array.report), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Any index other than 0 reports; for example, which 1 calls onReport.
                            if (which == 0) {
                                onShare();
                            } else {
                                onReport();
                            }
                        }
                    }).show(getSupportFragmentManager(), MoreDialog.class.getName());
                }
            }

        } else if (v.getId() == R.id.btn_back) {
            finish();
        }
    }

    /**
     * Sends the cancel-join request in the background and updates local state only when the server
     * answers OK.
     */
    private void onCancelJoined() {
        new LoadingTask<Void, Void, JoinedInfo.JoinedResponse>(getSupportFragmentManager()) {

            @Override
            protected JoinedInfo.JoinedResponse doInBackground(Void... params) {
                return NetApi.doActiveJoin("", activityInfo.activeId, 0, "取消报名");
            }

            @Override
            protected void onPostExecute(JoinedInfo.JoinedResponse response) {
                super.onPostExecute(response);
                if (response != null && response.isOK()) {
                    // Clearing the flag makes the next tap on more show a not-joined menu; the
                    // event lets other listeners of JoinStatusEvent react.
                    activityInfo.isJoined = false;
                    postEvent(new JoinStatusEvent());
                } else if (response == null) {
                    Toast.makeText(ActivityDetailActivity.this, R.string.network_failed, Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(ActivityDetailActivity.this, response.status.msg, Toast.LENGTH_SHORT).show();
                }
            }
        }.execute();
    }

    private void onDelete() {
        // Asks for confirmation first; the negative button has no listener, so it only closes the
        // dialog.
        AlertDialog.Builder builder = new AlertDialog.Builder(this)
                .setTitle(R.string.sure_to_delete)
                .setNegativeButton(R.string.cancel, null)
                .setPositiveButton(R.string.sure, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        new LoadingTask<Void, Void, ApiResponse.ObjectResponse>(getSupportFragmentManager()) {

                            @Override
                            protected ApiResponse.ObjectResponse doInBackground(Void... params) {
                                return NetApi.delActive(activityInfo.activeId);
                            }

                            @Override
                            protected void onPostExecute(ApiResponse.ObjectResponse basicHttpResponse) {
                                super.onPostExecute(basicHttpResponse);
                                // On failure a result dialog is shown and the screen stays open;
                                // on success the screen finishes.
                                if (basicHttpResponse == null || !basicHttpResponse.isOK()) {
                                    ResultDialog.showResultDialog(ActivityDetailActivity.this, getString(R.string.delete_failed), false, false);
                                } else {
                                    finish();
                                }
                            }
                        }.execute();
                    }
                });
        builder.create().show();
    }

    private void onEdit() {
        Intent intent = new Intent(this, ActivityPublishActivity.class);
        // The whole ActivityInfo is passed as the PARAM_EDIT extra for the publish screen.
        intent.putExtra(ActivityPublishActivity.PARAM_EDIT, activityInfo);
        startActivity(intent);

    }

    private void onShare() {
        UMSocialService mController = ShareUtils.getInstance();
        // The image URL is the host prefix joined with banner.normalUrl, so banner must be
        // non-null when sharing.
        ShareUtils.share(this, mController, TITLE, activityInfo.title, "http://www.sharehost.example" + activityInfo.banner.normalUrl, HOST, String.valueOf(activityInfo.activeId));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes the listeners on the config of the controller returned by
        // ShareUtils.getInstance() when this screen is destroyed.
        ShareUtils.getInstance().getConfig().cleanListeners();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results from a social sign-in started during sharing come back here; the handler is
        // looked up by request code, and a null handler means the result is not for sign-in and is
        // ignored.
        UMSsoHandler ssoHandler = SocializeConfig.getSocializeConfig().getSsoHandler(
                requestCode);
        if (ssoHandler != null) {
            ssoHandler.authorizeCallBack(requestCode, resultCode, data);
        }
    }

    private void onReport() {
        Intent intent = new Intent(this, ReportActivity.class);
        // The activity id is passed as the report target, together with report type 0.
        intent.putExtra(ReportActivity.EXTRA_TARGET_ID, activityInfo.activeId);
        intent.putExtra(ReportActivity.EXTRA_REPORT_TYPE, 0);
        startActivity(intent);
    }


    /**
     * Builds the two pages on demand; each page receives the current activityInfo at creation
     * time.
     */
    private class ActivityDetailAdapter extends FragmentPagerAdapter {

        public ActivityDetailAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            BaseFragment fragment;
            // Both branches pass the same "data" argument; only the fragment class differs.
            if (position == 0) {
                fragment = new ActivityDetailFragment();
                Bundle args = new Bundle();
                args.putSerializable("data", activityInfo);
                fragment.setArguments(args);
            } else {
                fragment = new ActivityCommentFragment();
                Bundle args = new Bundle();
                args.putSerializable("data", activityInfo);
                fragment.setArguments(args);
            }
            return fragment;
        }

        @Override
        public int getCount() {
            // Must match the length of RADIO_IDS, because onPageSelected indexes that array by
            // position.
            return 2;
        }
    }

    /**
     * Simple item list dialog whose item taps go to the listener given to the factory, with which
     * equal to the tapped item's index.
     */
    public static class MoreDialog extends BaseDialogFragment {
        private DialogInterface.OnClickListener mOnClickListener;

        /**
         * Items travel in the arguments bundle under "items", while the click listener is set
         * directly on the instance.
         */
        public static MoreDialog newMoreDialog(String[] items, DialogInterface.OnClickListener listener) {
            MoreDialog dialog = new MoreDialog();
            Bundle args = new Bundle();
            args.putStringArray("items", items);
            dialog.setArguments(args);
            dialog.setClickListener(listener);
            return dialog;
        }

        @NonNull
        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            // Reads the items from the arguments and uses the stored listener for taps; a tap on
            // an item also closes the dialog.
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity())
                    .setItems(getArguments().getStringArray("items"), mOnClickListener);

            return builder.create();
        }

        public void setClickListener(DialogInterface.OnClickListener clickListener) {
            mOnClickListener = clickListener;
        }
    }


}
