package com.bridazo.afterwork.module.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.bridazo.afterwork.R;
import com.bridazo.afterwork.library.base.BaseActivity;
import com.bridazo.afterwork.library.dialog.LoadingTask;
import com.bridazo.afterwork.network.NetApi;
import com.bridazo.afterwork.network.model.ApiResponse;
import com.bridazo.afterwork.network.model.activity.ActivityInfo;
import com.bridazo.afterwork.utils.NetworkErrorHandler;
import com.bridazo.afterwork.utils.AppUtils;

import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Second step of the publish flow: time, place, people limit, fee and description, all sent as an
 * update to the activity created in the first step.
 */
public class ActivitySetupActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Request codes only need to be distinct within this activity.
     */
    private static final int REQ_PEOPLE_LIMIT = 2000;
    private static final int REQ_TIME_SETUP = 1000;

    private static final int REQ_FEE = 3000;
    private static final int REQ_IMAGE = 4000;
    private static final int REQ_POI = 5000;

    /**
     * Start time in epoch milliseconds; 0 means not set and blocks onNext.
     */
    private long mTime;
    TextView mLimitText;
    TextView mFeeText;
    TextView mLocMain;
    TextView mLocSub;
    EditText mDescription;
    /**
     * 0 means no people limit.
     */
    private int mLimit;
    /**
     * Fee type 0 means unchosen, 1 free, 2 AA; any other value shows mFee as a price.
     */
    private int mFeeType = 0;
    /**
     * Fee in hundredths of the currency unit; for example 1250 is shown as 12.50.
     */
    private int mFee = 0;
    private String mName;
    private String mAddress;
    private double mLatitude;
    private double mLongitude;
    long mActiveId;
    int mTypeIndex;
    public static final String PARAM_EDIT = "param_edit";
    ActivityInfo mActivityInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setup_activity);
        // Without an id, 0 is passed to updateActiveInfo.
        mActiveId = getIntent().getLongExtra("active_id", 0);
        mTypeIndex = getIntent().getIntExtra("active_type_id", 0);
        findViewById(R.id.btn_edit_activity_time).setOnClickListener(this);
        findViewById(R.id.btn_people_count_limit).setOnClickListener(this);
        findViewById(R.id.btn_activity_fee).setOnClickListener(this);
        findViewById(R.id.btn_back).setOnClickListener(this);
        findViewById(R.id.btn_next).setOnClickListener(this);
        findViewById(R.id.btn_edit_activity_loc).setOnClickListener(this);

        mLimitText = (TextView) findViewById(R.id.text_people_count_limit);
        mFeeText = (TextView) findViewById(R.id.text_activity_fee);
        mLocMain = (TextView) findViewById(R.id.text_loc_main);
        mLocSub = (TextView) findViewById(R.id.text_loc_sub);
        mDescription = (EditText) findViewById(R.id.edit_description);
        // Runs before setup so the limit label shows "no limit" even outside edit mode.
        setupLimit();

        mActivityInfo = (ActivityInfo) getIntent().getSerializableExtra(PARAM_EDIT);
        if (mActivityInfo != null) {
            setup();
        }
        LocalBroadcastManager.getInstance(this).registerReceiver(mPublishFinishReceiver, new IntentFilter("activity_publish_end"));
    }

    BroadcastReceiver mPublishFinishReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            finish();
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mPublishFinishReceiver);
    }

    private void setup() {
        // Server start time is converted to milliseconds by AppUtils.parseDateTimeMillis before display.
        mTime = AppUtils.parseDateTimeMillis(mActivityInfo.startAt);
        setupTimeText();
        mName = mActivityInfo.locationName;
        mAddress = mActivityInfo.place;
        // Coordinates are parsed only when both are present; otherwise they stay 0.0.
        if (!TextUtils.isEmpty(mActivityInfo.lat) && !TextUtils.isEmpty(mActivityInfo.lon)) {
            mLatitude = Double.parseDouble(mActivityInfo.lat);
            mLongitude = Double.parseDouble(mActivityInfo.lon);
        }
        mLocMain.setText(mName);
        mLocSub.setText(mAddress);
        mLimit = mActivityInfo.peopleCountLimit;
        mFeeType = mActivityInfo.activeFeeTypeId;
        // The fee is truncated to int cents, so any fractional part is dropped.
        mFee = (int) mActivityInfo.activeFee;
        setupLimit();
        setupFee();
        mDescription.setText(mActivityInfo.desc);
    }

    private void setupTimeText() {
        TextView timeText = (TextView) findViewById(R.id.text_activity_time);
        if (mTime == 0) {
            timeText.setText(R.string.please_input_activity_time);
        } else {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault());
            Calendar cal = Calendar.getInstance();
            cal.setTimeInMillis(mTime);
            timeText.setText(sdf.format(cal.getTime()));
        }
    }

    private void setupLimit() {
        if (mLimit == 0) {
            mLimitText.setText(R.string.people_no_limit);
        } else {
            mLimitText.setText(String.format(getString(R.string.x_person), mLimit));
        }
    }

    private void setupFee() {
        if (mFeeType == 0) {
            mFeeText.setText(R.string.choose_fee_type);
        } else if (mFeeType == 2) {
            mFeeText.setText(R.string.aa);
        } else if (mFeeType == 1) {
            mFeeText.setText(R.string.free);
        } else {
            // Divides by 100f to turn cents into units, e.g. 999 becomes 9.99.
            mFeeText.setText(String.format(getString(R.string.price_format), mFee / 100f));
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_back:
                finish();
                break;
            case R.id.btn_next:
                onNext();
                break;
            case R.id.btn_edit_activity_time:
                onEditTime();
                break;
            case R.id.btn_edit_activity_loc:
                onLoc();
                break;
            case R.id.btn_people_count_limit:
                onEditLimit();
                break;
            case R.id.btn_activity_fee:
                onEditFee();
                break;
        }
    }

    private void onLoc() {
        Intent intent = new Intent(this, PoiSearchActivity.class);
        startActivityForResult(intent, REQ_POI);
    }

    private void onNext() {
        if (mTime == 0) {
            Toast.makeText(this, R.string.time_empty, Toast.LENGTH_SHORT).show();
        } else if (TextUtils.isEmpty(mAddress)) {
            Toast.makeText(this, R.string.place_empty, Toast.LENGTH_SHORT).show();
        } else if (mFeeType == 0) {
            Toast.makeText(this, R.string.fee_empty, Toast.LENGTH_SHORT).show();
        } else {
            // Every field goes through one updateActiveInfo call; string values are URL-encoded,
            // numbers are not.
            new LoadingTask<Void, Void, ApiResponse.ObjectResponse>(getSupportFragmentManager()) {
                @Override
                protected ApiResponse.ObjectResponse doInBackground(Void... voids) {
                    HashMap<String, String> map = new HashMap<>();
                    map.put("people_count_limit", String.valueOf(mLimit));
                    map.put("location_name", URLEncoder.encode(String.valueOf(mName)));
                    map.put("place", URLEncoder.encode(mAddress));
                    map.put("lon", String.valueOf(mLongitude));
                    map.put("lat", String.valueOf(mLatitude));
                    map.put("active_fee_type_id", String.valueOf(mFeeType));
                    map.put("fee", String.valueOf(mFee));
                    // The offset is fixed at +08:00, so the time is written in that zone.
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.000'+'08:00");
                    sdf.setTimeZone(TimeZone.getTimeZone("GMT+08:00"));
                    map.put("start_at", URLEncoder.encode(sdf.format(new Date(mTime))));
                    // Type id from the first step is sent again with this update.
                    map.put("active_type_id", String.valueOf(mTypeIndex));
                    map.put("desc", URLEncoder.encode(mDescription.getText().toString()));
                    return NetApi.updateActiveInfo(mActiveId, map);
                }

                @Override
                protected void onPostExecute(ApiResponse.ObjectResponse response) {
                    super.onPostExecute(response);
                    // showErrorIfFailed returns true when it reported an error; only on false does
                    // the flow move on to images.
                    if (!NetworkErrorHandler.showErrorIfFailed(getApplicationContext(), response)) {
                        Intent intent = new Intent(ActivitySetupActivity.this, ActivityImageEditActivity.class);
                        intent.putExtra(ActivityImageEditActivity.PARAM_ACTIVE_ID, mActiveId);
                        if (mActivityInfo != null) {
                            intent.putExtra(ActivityImageEditActivity.PARAM_EDIT, mActivityInfo);
                        }
                        // REQ_IMAGE has no case in onActivityResult, so its result is ignored.
                        startActivityForResult(intent, REQ_IMAGE);
                    }
                }

            }.execute();
        }
    }

    private void onEditFee() {
        Intent intent = new Intent(this, FeeActivity.class);
        intent.putExtra(FeeActivity.PARAM_FEE, mFee);
        intent.putExtra(FeeActivity.PARAM_FEE_TYPE, mFeeType);
        startActivityForResult(intent, REQ_FEE);
    }

    private void onEditLimit() {
        Intent intent = new Intent(this, PeopleLimitSetupActivity.class);
        startActivityForResult(intent, REQ_PEOPLE_LIMIT);
    }

    private void onEditTime() {
        Intent intent = new Intent(this, TimeSetupActivity.class);
        startActivityForResult(intent, REQ_TIME_SETUP);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case REQ_TIME_SETUP:
                    onTimeSetup(data);
                    break;
                case REQ_PEOPLE_LIMIT:
                    onPeopleLimitSetup(data);
                    break;
                case REQ_FEE:
                    onFeeSetup(data);
                    break;
                case REQ_POI:
                    onPoiSetup(data);
                    break;
            }
        }
    }

    private void onPoiSetup(Intent data) {
        String name = data.getStringExtra("name");
        String address = data.getStringExtra("address");
        double latitude = data.getDoubleExtra("latitude", 0);
        double longitude = data.getDoubleExtra("longitude", 0);
        mLocMain.setText(name);
        mLocSub.setText(address);
        mName = name;
        mAddress = address;
        mLatitude = latitude;
        mLongitude = longitude;
    }

    private void onFeeSetup(Intent data) {
        // A missing fee type falls back to 1, which is shown as free.
        mFeeType = data.getIntExtra(FeeActivity.RESULT_FEE_TYPE, 1);
        mFee = data.getIntExtra(FeeActivity.RESULT_FEE, 0);
        setupFee();
    }

    private void onPeopleLimitSetup(Intent data) {
        mLimit = data.getIntExtra(PeopleLimitSetupActivity.RESULT_COUNT, 0);
        setupLimit();
    }

    private void onTimeSetup(Intent data) {
        // A missing time falls back to the current time, never 0.
        mTime = data.getLongExtra(TimeSetupActivity.PARAM_RESULT_TIME, System.currentTimeMillis());
        setupTimeText();
    }
}
