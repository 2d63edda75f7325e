/*
 * Lets the user choose a future date and time, kept as epoch milliseconds in mTime. mTime starts
 * from PARAM_TIME or the current time and is shown as year-month-day hour:minute. The edit button
 * opens a date dialog, and picking a date opens a time dialog seeded with that date. Only setting
 * the time writes the combined value back to the activity and refreshes the text. Confirm refuses
 * any time not after now with a toast; otherwise it returns mTime under PARAM_RESULT_TIME with
 * RESULT_OK.
 */
package com.bridazo.afterwork.module.activity;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.format.DateFormat;
import android.view.View;
import android.widget.DatePicker;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.bridazo.afterwork.R;
import com.bridazo.afterwork.library.base.BaseActivity;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public class TimeSetupActivity extends BaseActivity implements View.OnClickListener {

    public static final String PARAM_TIME = "param_time";

    public static final String PARAM_RESULT_TIME = "param_result_time";
    /**
     * 活动时间
     */
    private TextView mTimeText;

    /**
     * Written only in onCreate and by TimePickerFragment.onTimeSet, so cancelling either dialog
     * leaves it as it was.
     */
    private long mTime;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_time_setup);
        findViewById(R.id.btn_edit_activity_time).setOnClickListener(this);
        findViewById(R.id.btn_back).setOnClickListener(this);
        findViewById(R.id.btn_sure).setOnClickListener(this);
        // With no extra, this is the moment the screen opened, which onSure will refuse unless a
        // later time is picked.
        mTime = getIntent().getLongExtra(PARAM_TIME, System.currentTimeMillis());
        mTimeText = (TextView) findViewById(R.id.text_activity_time);
        updateText();
    }

    private void updateText() {
        // Formats in the default locale and time zone, down to minutes only, so the seconds in
        // mTime are not shown.
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault());
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(mTime);
        mTimeText.setText(formatter.format(calendar.getTime()));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.btn_back:{
                finish();
                break;
            }
            case R.id.btn_sure:{
                onSure();
                break;
            }
            case R.id.btn_edit_activity_time:{
                onEditTime();
                break;
            }
        }
    }

    private void onSure() {
        // A time equal to now counts as too early. The check uses the clock at tap time, so a time
        // that was ahead when picked can fail by then.
        if(mTime <= System.currentTimeMillis()){
            Toast.makeText(this, R.string.time_before, Toast.LENGTH_SHORT).show();
        } else {
            Intent intent = new Intent();
            intent.putExtra(PARAM_RESULT_TIME, mTime);
            setResult(Activity.RESULT_OK, intent);
            finish();
        }
    }

    private void onEditTime() {
        DatePickerFragment fragment = new DatePickerFragment();
        Bundle args = new Bundle();
        // The date dialog opens on the current choice, not on today.
        args.putLong("time", mTime);
        fragment.setArguments(args);
        fragment.show(getSupportFragmentManager(), "timePicker");
    }

    public static class TimePickerFragment extends DialogFragment
            implements TimePickerDialog.OnTimeSetListener {

        long mTime;

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            mTime = getArguments().getLong("time", System.currentTimeMillis());
        }

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            Calendar c = Calendar.getInstance();
            c.setTimeInMillis(mTime);
            int hour = c.get(Calendar.HOUR_OF_DAY);
            int minute = c.get(Calendar.MINUTE);

            return new TimePickerDialog(getActivity(), this, hour, minute,
                    DateFormat.is24HourFormat(getActivity()));
        }

        @Override
        public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
            // Only the hour and minute change. The date comes from the argument set by the date
            // step, and the seconds and milliseconds carry over from the original mTime; then the
            // activity's mTime and text are updated.
            Calendar c = Calendar.getInstance();
            c.setTimeInMillis(mTime);
            c.set(Calendar.HOUR_OF_DAY, hourOfDay);
            c.set(Calendar.MINUTE, minute);
            ((TimeSetupActivity) getActivity()).mTime = c.getTimeInMillis();
            ((TimeSetupActivity) getActivity()).updateText();
        }
    }

    public static class DatePickerFragment extends DialogFragment
            implements DatePickerDialog.OnDateSetListener {

        long mTime;

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            mTime = getArguments().getLong("time", System.currentTimeMillis());
        }

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            Calendar c = Calendar.getInstance();
            c.setTimeInMillis(mTime);
            int year = c.get(Calendar.YEAR);
            // Calendar months count from zero, as DatePickerDialog's do, so the month passes
            // through unchanged here and in onDateSet.
            int month = c.get(Calendar.MONTH);
            int day = c.get(Calendar.DAY_OF_MONTH);

            return new DatePickerDialog(getActivity(), this, year, month, day);
        }

        @Override
        public void onDateSet(DatePicker view, int year, int month, int day) {

            Calendar c = Calendar.getInstance();
            c.setTimeInMillis(mTime);
            c.set(Calendar.YEAR, year);
            c.set(Calendar.MONTH, month);
            c.set(Calendar.DAY_OF_MONTH, day);
            // This value is not stored in the activity yet; it only travels as the time dialog's
            // argument.
            long time = c.getTimeInMillis();

            // After the date is picked, continue with the time of day
            DialogFragment newFragment = new TimePickerFragment();
            Bundle args = new Bundle();
            args.putLong("time", time);
            newFragment.setArguments(args);
            newFragment.show(getFragmentManager(), "timePicker");
        }
    }
}
