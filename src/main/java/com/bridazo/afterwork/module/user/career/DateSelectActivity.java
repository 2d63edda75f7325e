/*
 * Lets the user pick a start date and an optional end date for a career period, and returns both
 * as epoch milliseconds. The dates come in through the extras "time_s" and "time_e" and are shown
 * as yyyy-MM-dd. Two DialogFragment pickers edit them, writing straight into the activity's
 * startTime and endTime and then calling showTimeTexts. An endTime of 0 stands for an open period
 * and shows the up-to-now text. toSave checks the dates against each other and against the current
 * time, then returns RESULT_OK with the same two extras.
 */
package com.bridazo.afterwork.module.user.career;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.widget.DatePicker;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.bridazo.afterwork.R;
import com.bridazo.afterwork.library.base.BaseActivity;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public class DateSelectActivity extends BaseActivity {

    @Bind(R.id.btn_title) TextView tv_title;
    @Bind(R.id.text_start_time) TextView text_start_time;
    @Bind(R.id.text_end_time) TextView text_end_time;

    @OnClick(R.id.btn_back) void toBack(){
        finish();
    }

    /**
     * Epoch milliseconds shared with the nested picker fragments, which assign them directly. Only
     * endTime uses 0 to mean "no end date".
     */
    long startTime;
    long endTime;

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_date_select);
        bindButterKnife(this);
        readIntentTimes();
        showTimeTexts();
    }

    private void readIntentTimes() {
        // A missing extra falls back to the current time, so an absent time_e shows today's date
        // rather than the open label. Only an explicit 0 keeps the period open.
        startTime = getIntent().getLongExtra("time_s", System.currentTimeMillis());
        endTime = getIntent().getLongExtra("time_e", System.currentTimeMillis());
        tv_title.setText(getString(R.string.choose_career_date));
    }

    private void showTimeTexts() {
        // The format follows the device's default locale. One Calendar is reused: it is set to
        // startTime first and reset to endTime before the second format.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(startTime);
        text_start_time.setText(format.format(calendar.getTime()));
        if(endTime == 0){
            text_end_time.setText(getString(R.string.up_to_now));
        }else {
            calendar.setTimeInMillis(endTime);
            text_end_time.setText(format.format(calendar.getTime()));
        }
    }

    /**
     * The start picker opens on the current startTime. Its onDateSet writes the new value back.
     */
    @OnClick(R.id.btn_edit_start_time) void editStart() {
        DatePickerFragment fragment = new DatePickerFragment();
        Bundle args = new Bundle();
        args.putLong("time", startTime);
        fragment.setArguments(args);
        fragment.show(getSupportFragmentManager(), "timePicker");
    }

    @OnClick(R.id.btn_edit_end_time) void editEnd() {
        EndDatePickerFragment fragment = new EndDatePickerFragment();
        Bundle args = new Bundle();
        // The picker needs a real date to start from, so an open end starts it at now; endTime
        // itself stays 0 until a date is chosen, so a dismissed picker leaves the period open.
        long time = endTime;
        if (time == 0) {
            time = System.currentTimeMillis();
        }
        args.putLong("time", time);
        fragment.setArguments(args);
        fragment.show(getSupportFragmentManager(), "timePicker");
    }

    /**
     * The checks run in order, and the first one that fails shows its alert and returns without a
     * result. They test a start in the future, then an end before the start, then an end in the
     * future; the last two are skipped for an open end. For example, a start yesterday with
     * endTime 0 passes all three. A start two days ago with an end three days ago hits the second
     * alert.
     */
    @OnClick(R.id.btn_save) void toSave() {
        if(startTime > System.currentTimeMillis() ){
            new AlertDialog.Builder(this)
                    .setTitle(getResources().getString(R.string.hint))
                    .setMessage(getResources().getString(R.string.date_todays))
                    .setPositiveButton(R.string.sure, null)
                    .create().show();
        }
        else if(endTime != 0 && startTime > endTime ){
            new AlertDialog.Builder(this)
                    .setTitle(getResources().getString(R.string.hint))
                    .setMessage(getResources().getString(R.string.date_hint))
                    .setPositiveButton(R.string.sure, null)
                    .create().show();
        }else if(endTime != 0 && endTime > System.currentTimeMillis()){
            new AlertDialog.Builder(this)
                    .setTitle(getResources().getString(R.string.hint))
                    .setMessage(getResources().getString(R.string.date_today))
                    .setPositiveButton(R.string.sure, null)
                    .create().show();
        }
        else {
            // The result uses the same extra keys the activity reads, so a caller can pass the
            // returned values back in unchanged.
            Intent i = new Intent();
            i.putExtra("time_s", startTime);
            i.putExtra("time_e", endTime);
            setResult(RESULT_OK, i);
            finish();
        }
    }


    /**
     * End-date picker. Its negative button is replaced so that it clears the end date instead of
     * only cancelling.
     */
    public static class EndDatePickerFragment extends DialogFragment implements DatePickerDialog.OnDateSetListener {

        long selectedTime;

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // The arguments must be set before show, as editEnd does; a missing "time" falls back
            // to now.
            selectedTime = getArguments().getLong("time", System.currentTimeMillis());
        }

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            Calendar c = Calendar.getInstance();
            c.setTimeInMillis(selectedTime);
            int year = c.get(Calendar.YEAR);
            int month = c.get(Calendar.MONTH);
            int day = c.get(Calendar.DAY_OF_MONTH);
            DatePickerDialog dialog = new DatePickerDialog(getActivity(), this, year, month, day);
            // The replaced negative button sets endTime to 0, refreshes the texts and then cancels
            // the dialog, so pressing it never reaches onDateSet.
            dialog.setButton(DialogInterface.BUTTON_NEGATIVE, getString(R.string.up_to_now), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    ((DateSelectActivity) getActivity()).endTime = 0;
                    ((DateSelectActivity) getActivity()).showTimeTexts();
                    dialog.cancel();
                }
            });
            return dialog;
        }

        @Override
        public void onDateSet(DatePicker view, int year, int month, int day) {
            // Starts from selectedTime, so the hour, minute, second and millisecond of the old
            // value are kept and only the date changes. For example, picking day 15 on a value at
            // 09:30 gives day 15 at 09:30. DatePicker's month is zero-based, matching
            // Calendar.MONTH.
            Calendar c = Calendar.getInstance();
            c.setTimeInMillis(selectedTime);
            c.set(Calendar.YEAR, year);
            c.set(Calendar.MONTH, month);
            c.set(Calendar.DAY_OF_MONTH, day);
            ((DateSelectActivity) getActivity()).endTime = c.getTimeInMillis();
            ((DateSelectActivity) getActivity()).showTimeTexts();
        }
    }

    /**
     * Start-date picker. It writes startTime and offers no open option.
     */
    public static class DatePickerFragment extends DialogFragment implements DatePickerDialog.OnDateSetListener {

        long selectedTime;

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            selectedTime = getArguments().getLong("time", System.currentTimeMillis());
        }

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            Calendar c = Calendar.getInstance();
            c.setTimeInMillis(selectedTime);
            int year = c.get(Calendar.YEAR);
            int month = c.get(Calendar.MONTH);
            int day = c.get(Calendar.DAY_OF_MONTH);
            // A plain DatePickerDialog, whose default negative button just cancels and leaves
            // startTime unchanged.
            return new DatePickerDialog(getActivity(), this, year, month, day);
        }

        @Override
        public void onDateSet(DatePicker view, int year, int month, int day) {
            Calendar c = Calendar.getInstance();
            // Keeps the old time of day as the end picker does. The getActivity casts require
            // DateSelectActivity to be the host.
            c.setTimeInMillis(selectedTime);
            c.set(Calendar.YEAR, year);
            c.set(Calendar.MONTH, month);
            c.set(Calendar.DAY_OF_MONTH, day);
            ((DateSelectActivity) getActivity()).startTime = c.getTimeInMillis();
            ((DateSelectActivity) getActivity()).showTimeTexts();
        }
    }
}
