/*
 * Edits a career experience card received under "data". showCardInfo copies its ids, dates and
 * text into fields and views. Company, position and date pickers, started for a result, replace
 * companyId, positionId, startTime and endTime. toSave sends those values with the current
 * description text to AfterWorkApi.updateCardInfo, posts UpdateCareerExpEvent on success, then
 * finishes. Dates are held as epoch milliseconds, with endTime 0 meaning "up to now", and are
 * formatted as yyyy-MM-dd only for display and sending. NewCompanyEvent and NewPositionEvent can
 * also replace the company or position.
 */
package com.bridazo.afterwork.module.user.career;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.bridazo.afterwork.R;
import com.bridazo.afterwork.library.async.LoadingDialogTask;
import com.bridazo.afterwork.library.base.BaseActivity;
import com.bridazo.afterwork.library.event.NewCompanyEvent;
import com.bridazo.afterwork.library.event.NewPositionEvent;
import com.bridazo.afterwork.library.event.UpdateCareerExpEvent;
import com.bridazo.afterwork.network.AfterWorkApi;
import com.bridazo.afterwork.network.model.ApiResponse;
import com.bridazo.afterwork.network.model.cards.CardInfo;
import com.bridazo.afterwork.network.model.cards.bean.CompanyInfos;
import com.bridazo.afterwork.network.model.cards.bean.PositionInfos;
import com.bridazo.afterwork.utils.AppUtils;
import com.bridazo.afterwork.utils.NetworkErrorHandler;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import org.greenrobot.eventbus.Subscribe;

public class CareerExpEditActivity extends BaseActivity {

    @Bind(R.id.btn_title)
    TextView tv_title;
    @Bind(R.id.company_info)
    TextView company_info;
    @Bind(R.id.position_info)
    TextView position_info;
    @Bind(R.id.start_time_info)
    TextView start_time_info;
    @Bind(R.id.time_info)
    TextView time_info;
    @Bind(R.id.exp_desc)
    EditText exp_desc;

    private CardInfo cardInfo;
    /**
     * Both ids start from the card through an int cast. Each pick or event then overwrites them,
     * and the last one applied is what gets saved.
     */
    int companyId;
    int positionId;
    /**
     * Epoch milliseconds. endTime 0 stands for an open-ended "up to now" experience.
     */
    long startTime, endTime;

    CompanyInfos selectedCompany;
    PositionInfos selectedPosition;

    @OnClick(R.id.btn_back)
    void toBack() {
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_exp);
        registerEventBus();
        bindButterKnife(this);
        showCardInfo();
    }

    private void showCardInfo() {
        if(null != (cardInfo = (CardInfo) getIntent().getSerializableExtra("data"))) {
            companyId = (int)cardInfo.companyId;
            positionId = (int)cardInfo.positionId;
            // An empty fromDate defaults the start to the current time. An empty toDate leaves
            // endTime at 0.
            startTime = !TextUtils.isEmpty(cardInfo.fromDate) ? AppUtils.parseDateTimeMillis(cardInfo.fromDate) : System.currentTimeMillis();
            endTime = !TextUtils.isEmpty(cardInfo.toDate) ? AppUtils.parseDateTimeMillis(cardInfo.toDate) : 0;
            tv_title.setText(getString(R.string.edit_career_exp_));
            company_info.setText(cardInfo.companyName);
            position_info.setText(cardInfo.positionName);
            // The start text shows fromDate exactly as received, even if empty. It is only
            // reformatted after a date pick runs showTimeTexts.
            start_time_info.setText(cardInfo.fromDate);
            time_info.setText(!TextUtils.isEmpty(cardInfo.toDate) ? cardInfo.toDate : getString(R.string.up_to_now));
            exp_desc.setText(cardInfo.reason);
        }
    }

    @OnClick(R.id.btn_save)
    void toSave() {
        new LoadingDialogTask<Void, Void, ApiResponse.ObjectResponse>(this) {

            @Override
            protected ApiResponse.ObjectResponse doInBackground(Void... params) {
                // formatDate turns each time into yyyy-MM-dd. An endTime of 0 is sent as an empty
                // string, the same form the detail screen treats as "up to now".
                return AfterWorkApi.updateCardInfo(cardInfo.cardId, companyId, positionId, formatDate(startTime), endTime != 0 ? formatDate(endTime) : "", exp_desc.getText().toString());
            }

            @Override
            protected void onPostExecute(ApiResponse.ObjectResponse objectResponse) {
                super.onPostExecute(objectResponse);
                if (!NetworkErrorHandler.showErrorIfFailed(CareerExpEditActivity.this, objectResponse)) {
                    // Posting before finish lets CareerExpDetailActivity, which subscribes to this
                    // event, close as well.
                    postEvent(new UpdateCareerExpEvent());
                    finish();
                }
            }
        }.execute();
    }

    @OnClick(R.id.btn_edit_company)
    void chooseCompany() {
        // Request codes 1, 2 and 3 (company, position, dates) are the values onActivityResult
        // matches.
        startActivityForResult(new Intent(this, CompanySelectActivity.class), 1);
    }

    @OnClick(R.id.btn_edit_position)
    void choosePosition() {
        startActivityForResult(new Intent(this, PositionSelectActivity.class), 2);
    }

    @OnClick(R.id.btn_edit_duration)
    void chooseDate() {
        Intent intent = new Intent(this, DateSelectActivity.class);
        intent.putExtra("time_s", startTime);
        intent.putExtra("time_e", endTime);
        startActivityForResult(intent, 3);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK is handled. A cancelled picker leaves the current ids, times and texts
        // unchanged.
        if(requestCode == 1 && resultCode == Activity.RESULT_OK) {
            // Pickers return their choice as a serializable extra under "data_return".
            selectedCompany = (CompanyInfos)data.getExtras().getSerializable("data_return");
            company_info.setText(selectedCompany.name);
            companyId = selectedCompany.company_id;
        }
        else if(requestCode == 2 && resultCode == Activity.RESULT_OK) {
            selectedPosition = (PositionInfos)data.getExtras().getSerializable("data_return");
            position_info.setText(selectedPosition.name);
            positionId = selectedPosition.position_id;
        }
        else if(requestCode == 3 && resultCode == Activity.RESULT_OK) {
            applyDateResult(data);
        }
    }

    private void applyDateResult(Intent data) {
        // Each time falls back to the current moment if its extra is absent.
        startTime = data.getLongExtra("time_s", System.currentTimeMillis());
        endTime = data.getLongExtra("time_e", System.currentTimeMillis());
        showTimeTexts();
    }

    private void showTimeTexts() {
        // A new formatter is built per call, using the device's default locale.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(startTime);
        start_time_info.setText(sdf.format(calendar.getTime()));
        // An endTime of 0 shows up_to_now, matching what showCardInfo displays for an empty
        // toDate.
        if (endTime == 0) {
            time_info.setText(getString(R.string.up_to_now));
        }else {
            calendar.setTimeInMillis(endTime);
            time_info.setText(sdf.format(calendar.getTime()));
        }
    }

    private String formatDate(long time) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(time);
        return sdf.format(calendar.getTime());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterEventBus();
    }

    /**
     * Events update the label and id the same way a picker result does, so whichever arrives last
     * decides what is saved.
     */
    @Subscribe
    public void onEvent(NewCompanyEvent event) {
        super.onEvent(event);
        company_info.setText(event.getCompanyName());
        companyId = event.getCompanyId();
    }

    @Subscribe
    public void onEvent(NewPositionEvent event) {
        super.onEvent(event);
        position_info.setText(event.getPositionName());
        positionId = event.getPositionId();
    }
}
