/*
 * Form for creating a career entry: the user picks a company, a position and a date range, adds an
 * optional description and saves. Company, position and dates come back from separate picker
 * screens started with request codes 1, 2 and 3. Company and position can also arrive through
 * NewCompanyEvent and NewPositionEvent. onActivityResult writes each result into its text view and
 * into the ids or timestamps that toSave later sends. toSave validates the displayed texts, calls
 * createCard under a loading dialog and, on success, posts NewCareerExpEvent so the list screen
 * reloads, then closes.
 */
package com.bridazo.afterwork.module.user.career;

import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.bridazo.afterwork.R;
import com.bridazo.afterwork.library.async.LoadingDialogTask;
import com.bridazo.afterwork.library.base.BaseActivity;
import com.bridazo.afterwork.library.event.NewCareerExpEvent;
import com.bridazo.afterwork.library.event.NewCompanyEvent;
import com.bridazo.afterwork.library.event.NewPositionEvent;
import com.bridazo.afterwork.network.AfterWorkApi;
import com.bridazo.afterwork.network.model.ApiResponse;
import com.bridazo.afterwork.network.model.cards.bean.CompanyInfos;
import com.bridazo.afterwork.network.model.cards.bean.PositionInfos;
import com.bridazo.afterwork.utils.AppUtils;
import com.bridazo.afterwork.utils.NetworkErrorHandler;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import org.greenrobot.eventbus.Subscribe;

/**
 * 新增经历
 */

public class CareerExpAddActivity extends BaseActivity {
    @Bind(R.id.exp_desc)
    EditText exp_desc;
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

    /**
     * Ids sent to createCard; they stay 0 until a company or position is chosen.
     */
    int positionId;
    int companyId;

    /**
     * Millisecond timestamps handed to the date picker as defaults; an endTime of 0 means "up to
     * now".
     */
    long startTime = System.currentTimeMillis();
    long endTime = System.currentTimeMillis();
    PositionInfos position;
    CompanyInfos company;

    @OnClick(R.id.btn_back)
    void toBack() {
        finish();
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_exp);
        registerEventBus();
        // Binding must come after setContentView and before initViews, which uses tv_title.
        bindButterKnife(CareerExpAddActivity.this);
        initViews();
    }

    private void initViews() {
        tv_title.setText(getString(R.string.add_career_exp));
    }

    @OnClick(R.id.btn_save)
    void toSave() {
        // Validation reads the shown texts rather than the ids, in the order company, position and
        // dates; the first empty one shows a toast and nothing is sent.
        if (company_info.getText().toString().equals("")) {
            AppUtils.showToast(CareerExpAddActivity.this, "请选择公司！");
        } else if (position_info.getText().toString().equals("")) {
            AppUtils.showToast(CareerExpAddActivity.this, getString(R.string.please_choose_position_));
        } else if (start_time_info.getText().toString().equals("") || time_info.getText().toString().equals("")) {
            AppUtils.showToast(CareerExpAddActivity.this, "请选择入职时间！");
        } else {
            new LoadingDialogTask<Void, Void, ApiResponse.ObjectResponse>(this) {
                @Override
                protected ApiResponse.ObjectResponse doInBackground(final Void... params) {
                    // An endTime of 0 is sent as an empty string, and any other value as a
                    // yyyy-MM-dd date.
                    return AfterWorkApi.createCard(companyId, positionId, formatDate(startTime), endTime != 0 ? formatDate(endTime) : "", exp_desc.getText().toString());
                }

                @Override
                protected void onPostExecute(final ApiResponse.ObjectResponse response) {
                    super.onPostExecute(response);
                    // On failure the error is shown and the form stays open with its input.
                    if (!NetworkErrorHandler.showErrorIfFailed(CareerExpAddActivity.this, response)) {
                        postEvent(new NewCareerExpEvent());
                        finish();
                    }
                }
            }.execute();

        }
    }

    @OnClick(R.id.btn_edit_company)
    void chooseCompany() {
        Intent intent = new Intent(CareerExpAddActivity.this, CompanySelectActivity.class);
        // The "add" value under "from" tells the picker which screen started it.
        intent.putExtra("from", "add");
        startActivityForResult(intent, 1);
    }

    @OnClick(R.id.btn_edit_position)
    void choosePosition() {
        Intent intent = new Intent(CareerExpAddActivity.this, PositionSelectActivity.class);
        intent.putExtra("from", "add");
        startActivityForResult(intent, 2);
    }

    @OnClick(R.id.btn_edit_duration)
    void chooseDate() {
        Intent intent = new Intent(CareerExpAddActivity.this, DateSelectActivity.class);
        intent.putExtra("from", "add");
        // The picker gets the current range under the same keys it returns, time_s and time_e.
        intent.putExtra("time_s", startTime);
        intent.putExtra("time_e", endTime);
        startActivityForResult(intent, 3);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A result counts only with RESULT_OK, so a cancelled picker leaves the earlier choice.
        // The chosen object comes back as a Serializable under "data_return".
        if (requestCode == 1 && resultCode == RESULT_OK) {
            company = (CompanyInfos) data.getExtras().getSerializable("data_return");
            company_info.setText(company.name);
            companyId = company.company_id;
        } else if (requestCode == 2 && resultCode == RESULT_OK) {
            position = (PositionInfos) data.getExtras().getSerializable("data_return");
            position_info.setText(position.name);
            positionId = position.position_id;
        } else if (requestCode == 3 && resultCode == RESULT_OK) {
            readDateResult(data);
        }
    }

    private void readDateResult(Intent data) {
        // If a key is missing, the current time is used in its place.
        startTime = data.getLongExtra("time_s", System.currentTimeMillis());
        endTime = data.getLongExtra("time_e", System.currentTimeMillis());
        showTimeTexts();
    }

    private void showTimeTexts() {
        // yyyy-MM-dd in the device's default locale and time zone; for example, a timestamp taken
        // on 5 March 2020 shows as 2020-03-05.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(startTime);
        start_time_info.setText(simpleDateFormat.format(calendar.getTime()));
        if (endTime == 0) {
            time_info.setText(getString(R.string.up_to_now));
        } else {
            calendar.setTimeInMillis(endTime);
            time_info.setText(simpleDateFormat.format(calendar.getTime()));
        }
    }

    /**
     * Used for both the start and end values; the caller checks endTime against 0 first, so the
     * "up to now" marker is never formatted as a date.
     */
    private String formatDate(final long startDate) {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(startDate);
        return simpleDateFormat.format(calendar.getTime());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterEventBus();
    }

    @Subscribe
    public void onEvent(final NewCompanyEvent event) {
        // An event sets only the shown name and the id; the company field keeps whatever the
        // picker last returned.
        super.onEvent(event);
        company_info.setText(event.getCompanyName());
        companyId = event.getCompanyId();
    }

    @Subscribe
    public void onEvent(final NewPositionEvent event) {
        super.onEvent(event);
        position_info.setText(event.getPositionName());
        positionId = event.getPositionId();
    }
}
