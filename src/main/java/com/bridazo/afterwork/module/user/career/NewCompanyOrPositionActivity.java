/*
 * Creates a new company or position on the server from a typed name. The "from" extra picks the
 * mode: "company", or anything else for a position. The "key" extra pre-fills the name. Saving
 * runs the matching create call in a LoadingDialogTask. On success it posts a NewCompanyEvent or
 * NewPositionEvent carrying the new id and the name, then finishes, so subscribed selection
 * screens can react.
 */
package com.bridazo.afterwork.module.user.career;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.bridazo.afterwork.R;
import com.bridazo.afterwork.library.async.LoadingDialogTask;
import com.bridazo.afterwork.library.base.BaseActivity;
import com.bridazo.afterwork.library.event.NewCompanyEvent;
import com.bridazo.afterwork.library.event.NewPositionEvent;
import com.bridazo.afterwork.network.AfterWorkApi;
import com.bridazo.afterwork.network.model.cards.bean.NewCompanyInfo;
import com.bridazo.afterwork.network.model.cards.bean.NewPosInfo;
import com.bridazo.afterwork.utils.NetworkErrorHandler;

public class NewCompanyOrPositionActivity extends BaseActivity {

    @Bind(R.id.btn_title) TextView tv_title;
    @Bind(R.id.tv_sub_title) TextView tv_sub_title;
    @Bind(R.id.btn_edit_name) EditText btn_edit_name;
    @Bind(R.id.tv_tips) TextView tv_tips;

    @OnClick(R.id.btn_back) void toBack(){
        finish();
    }
    /**
     * Read once in initViews. Both initViews and saveEntry call equals on it, so the "from" extra
     * must be present.
     */
    String sourceType;

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_company_position);
        bindButterKnife(this);
        initViews();
    }

    private void initViews() {
        sourceType = getIntent().getStringExtra("from");
        String keyword = getIntent().getStringExtra("key");
        btn_edit_name.setText(keyword);
        // Puts the cursor after the pre-filled text. The key's length is read here, so the "key"
        // extra must not be null.
        btn_edit_name.setSelection(keyword.length());
        // Only company mode shows the tips text; position mode hides it.
        if(sourceType.equals("company")){
            tv_title.setText("创建公司");
            tv_sub_title.setText("请输入创建公司名称");
            tv_tips.setVisibility(View.VISIBLE);
        }else{
            tv_title.setText("创建职位");
            tv_sub_title.setText("请输入创建职位名称");
            tv_tips.setVisibility(View.GONE);
        }
    }

    @OnClick(R.id.btn_save) void toSave(){
        saveEntry();
    }

    private void saveEntry() {
        // The name is read once on the UI thread before the task starts. The same value goes to
        // the request and to the event, with no trimming or empty check here.
        String name = btn_edit_name.getText().toString();
        if(sourceType.equals("company")){
            new LoadingDialogTask<Void, Void, NewCompanyInfo.NewCompanyInfoType>(this) {
                @Override protected NewCompanyInfo.NewCompanyInfoType doInBackground(Void... params) {
                    return AfterWorkApi.createCompany(name);
                }

                @Override protected void onPostExecute(NewCompanyInfo.NewCompanyInfoType newCompanyInfoType) {
                    super.onPostExecute(newCompanyInfoType);
                    // The event and finish happen only when showErrorIfFailed returns false.
                    // Otherwise the screen stays open with the entered name still in place.
                    if (!NetworkErrorHandler.showErrorIfFailed(NewCompanyOrPositionActivity.this, newCompanyInfoType)) {
                        postEvent(new NewCompanyEvent(newCompanyInfoType.data.companyId, name));
                        finish();
                    }
                }
            }.execute();
        }else {
            // The position branch mirrors the company branch, with createPosition, positionId and
            // NewPositionEvent.
            new LoadingDialogTask<Void, Void, NewPosInfo.NewPosInfoType>(this) {
                @Override protected NewPosInfo.NewPosInfoType doInBackground(Void... params) {
                    return AfterWorkApi.createPosition(name);
                }

                @Override protected void onPostExecute(NewPosInfo.NewPosInfoType newPosInfoType) {
                    super.onPostExecute(newPosInfoType);
                    if (!NetworkErrorHandler.showErrorIfFailed(NewCompanyOrPositionActivity.this, newPosInfoType)) {
                        postEvent(new NewPositionEvent(newPosInfoType.data.positionId, name));
                        finish();
                    }
                }
            }.execute();
        }
    }
}
