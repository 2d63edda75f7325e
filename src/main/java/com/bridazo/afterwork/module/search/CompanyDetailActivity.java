/*
 * Shows one company's details. The company comes in as a Serializable extra on the launching
 * Intent. The title, name and fan count are filled from that passed copy. Fresh company data is
 * then fetched. When the reply is usable it replaces the held copy, and after that the follow
 * label is set and the company panel is shown. mCompanyInfo is the shared state: the follow button
 * reads and flips its isFollowed flag, and the report action reads its companyId. The "more"
 * button opens a dialog fragment whose single item calls back into this activity to open the
 * report screen.
 */
package com.bridazo.afterwork.module.search;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.TextView;

import com.bridazo.afterwork.R;
import com.bridazo.afterwork.library.base.BaseActivity;
import com.bridazo.afterwork.library.base.BaseDialogFragment;
import com.bridazo.afterwork.library.dialog.LoadingTask;
import com.bridazo.afterwork.library.async.ResultDialog;
import com.bridazo.afterwork.module.common.ReportActivity;
import com.bridazo.afterwork.network.NetApi;
import com.bridazo.afterwork.network.model.ApiResponse;
import com.bridazo.afterwork.network.model.company.CompanyInfo;

public class CompanyDetailActivity extends BaseActivity implements View.OnClickListener {

    public static final String PARAM_COMPANY_INFO = "param_company_info";

    /**
     * The company on screen. It starts as the Intent's copy and may be swapped for the server's
     * version once loadCompanyInfo finishes; every later action reads companyId or isFollowed from
     * whichever object is held here.
     */
    private CompanyInfo mCompanyInfo;

    /**
     * Root of the company details. It is made visible only in the load task's onPostExecute, so it
     * appears once the request ends, whether the request succeeded or not.
     */
    private View mCompanyView;
    private TextView mFollowText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_company_detail);

        mCompanyInfo = (CompanyInfo) getIntent().getSerializableExtra(PARAM_COMPANY_INFO);
        if (mCompanyInfo == null) {
            // 公司信息为空，不计划整页显示
            finish();
        } else {
            mCompanyView = findViewById(R.id.root_company);

            TextView title = (TextView) findViewById(R.id.text_title);
            title.setText(mCompanyInfo.name);

            findViewById(R.id.btn_more).setOnClickListener(this);
            findViewById(R.id.btn_back).setOnClickListener(this);
            findViewById(R.id.btn_focus).setOnClickListener(this);

            TextView company = (TextView) findViewById(R.id.text_company);
            // The name and fan count are taken from the Intent copy and are not rewritten after
            // loading; only the follow label reflects the reloaded data.
            company.setText(String.format(getString(R.string.company_name), mCompanyInfo.name));
            TextView fans = (TextView) findViewById(R.id.text_fans_count);
            fans.setText(String.format(getString(R.string.company_fans), mCompanyInfo.followingCount));
            mFollowText = (TextView) findViewById(R.id.text_focus);

            // Called last because the task's onPostExecute uses mFollowText and mCompanyView,
            // which must already be bound.
            loadCompanyInfo();
        }
    }

    /**
     * The network request runs in doInBackground and its result is handed to onPostExecute, where
     * the views are updated.
     */
    private void loadCompanyInfo() {
        new LoadingTask<Void, Void, CompanyInfo.Response>(getSupportFragmentManager()) {
            @Override
            protected CompanyInfo.Response doInBackground(Void... params) {
                return NetApi.getCompanyInfo(mCompanyInfo.companyId);
            }

            @Override
            protected void onPostExecute(CompanyInfo.Response response) {
                super.onPostExecute(response);
                // Only a non-null, OK response that carries data replaces the held info. Otherwise
                // the Intent copy stays, and the follow label and panel are still shown from it.
                if (response != null && response.isOK() && response.data != null) {
                    mCompanyInfo = response.data;
                }
                setupFollow();
                mCompanyView.setVisibility(View.VISIBLE);
            }
        }.execute();
    }

    /**
     * Picks the label text from the held isFollowed flag. It is called after loading and after
     * each successful toggle.
     */
    private void setupFollow() {
        if (mCompanyInfo.isFollowed) {
            mFollowText.setText(R.string.followed);
        } else {
            mFollowText.setText(R.string.follow);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_back:
                finish();
                break;
            case R.id.btn_more:
                onMore();
                break;
            case R.id.btn_focus:
                onFocus();
                break;
        }
    }

    /**
     * Asks the server for the opposite of the current state. For example, with isFollowed false it
     * sends true, and on success the flag becomes true, the success dialog appears and the label
     * reads "followed". The local flag is flipped only after an OK reply, so a failed call leaves
     * both flag and label unchanged.
     */
    private void onFocus() {
        new LoadingTask<Void, Void, ApiResponse.ObjectResponse>(getSupportFragmentManager()) {
            @Override
            protected ApiResponse.ObjectResponse doInBackground(Void... params) {
                return NetApi.doFollowCompany(mCompanyInfo.companyId, !mCompanyInfo.isFollowed);
            }

            @Override
            protected void onPostExecute(ApiResponse.ObjectResponse response) {
                super.onPostExecute(response);
                if (response == null || !response.isOK()) {
                    ResultDialog.showResultDialog(CompanyDetailActivity.this, getString(R.string.follow_company_failed), false, false);
                } else {
                    if (response.isOK()) {
                        mCompanyInfo.isFollowed = !mCompanyInfo.isFollowed;
                        if (mCompanyInfo.isFollowed) {
                            ResultDialog.showResultDialog(CompanyDetailActivity.this,
                                    getString(R.string.follow_company_success), true, false);
                        } else {
                            ResultDialog.showResultDialog(CompanyDetailActivity.this,
                                    getString(R.string.unfollow_company_success), true, false);
                        }
                        setupFollow();
                    }
                }
            }
        }.execute();
    }

    private void onMore() {
        MoreDialogFragment fragment = new MoreDialogFragment();
        fragment.show(getSupportFragmentManager(), MoreDialogFragment.class.getName());
    }

    /**
     * Reached only through MoreDialogFragment's list item.
     */
    private void onReport() {
        /**
         * 跳转到举报页面
         */
        Intent intent = new Intent(this, ReportActivity.class);
        intent.putExtra(ReportActivity.EXTRA_TARGET_ID, mCompanyInfo.companyId);
        startActivity(intent);
    }

    /**
     * Public and static so the framework can recreate it. Its click handler casts getActivity() to
     * CompanyDetailActivity, so it must only be shown from that activity, or the cast throws.
     */
    public static class MoreDialogFragment extends BaseDialogFragment {
        @NonNull
        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            return new AlertDialog.Builder(getActivity())
                    .setItems(new String[]{getString(R.string.report)}, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int which) {
                            ((CompanyDetailActivity) getActivity()).onReport();
                        }
                    })
                    .create();
        }
    }
}
