/*
 * Collects a star rating and a written review for one activity and submits them. initViews reads
 * the activity id and an optional lecturer id from the intent, takes the bar's starting rating,
 * and listens to bar and text changes. onRatingChanged keeps rating current, and afterTextChanged
 * updates the character-count hint. onSubmit rejects a review shorter than 20 trimmed characters;
 * otherwise a loading-dialog task scores the activity, and also the lecturer when one is given. On
 * success the screen returns RESULT_OK and closes.
 */
package com.bridazo.afterwork.module.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.iarcuschin.simpleratingbar.SimpleRatingBar;
import com.bridazo.afterwork.R;
import com.bridazo.afterwork.app.UserPreferences;
import com.bridazo.afterwork.library.async.LoadingDialogTask;
import com.bridazo.afterwork.library.base.BaseActivity;
import com.bridazo.afterwork.network.AfterWorkApi;
import com.bridazo.afterwork.network.model.ApiResponse;
import com.bridazo.afterwork.utils.AppUtils;
import com.bridazo.afterwork.utils.NetworkErrorHandler;

public class ActiveRateActivity extends BaseActivity implements TextWatcher, SimpleRatingBar.OnRatingBarChangeListener {
    @Bind(R.id.rating_bar) SimpleRatingBar ratingBar;
    @Bind(R.id.rating_edit) EditText ratingEdit;
    @Bind(R.id.rating_edit_hint) TextView ratingEditHint;

    /**
     * Both default to 0 when the extra is absent; a lecturerId of 0 selects the activity-only
     * request.
     */
    long activityId;
    long lecturerId;
    /**
     * Seeded from the bar in initViews, so a user who never touches the stars still submits the
     * bar's starting value.
     */
    float rating;

    @OnClick(R.id.btn_back)
    void onBack() {
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rate_active);
        bindButterKnife(this);
        initViews();
    }

    private void initViews() {
        activityId = getIntent().getLongExtra("param_id", 0);
        lecturerId = getIntent().getLongExtra("param_lecturer_id", 0);
        rating = ratingBar.getRating();
        ratingBar.setOnRatingBarChangeListener(this);
        ratingEdit.addTextChangedListener(this);
    }

    // A review needs at least 20 characters; with a lecturer id the lecturer is rated too.
    @OnClick(R.id.rating_submit)
    void onSubmit() {
        if (ratingEdit.getText().toString().trim().length() < 20) {
            AppUtils.showToast(this, getString(R.string.rate_detail_hint));
        } else if (lecturerId != 0) {
            new LoadingDialogTask<Void, Void, ApiResponse.ObjectResponse>(this) {

                @Override
                protected ApiResponse.ObjectResponse doInBackground(Void... params) {
                    // Runs off the UI thread but reads the edit field; the text is trimmed the
                    // same way as in the length check. The active is scored first, then its lecturer.
                    ApiResponse.ObjectResponse scored = AfterWorkApi.scoreActivity(activityId, rating, ratingEdit.getText().toString().trim());
                    // A null or failed activity score is returned as is, and the lecturer is not
                    // appraised. Otherwise the lecturer's response decides the outcome: if the
                    // score succeeds and the appraisal fails, the error is shown and the screen
                    // stays open even though the activity was already scored.
                    return scored == null || !scored.isOK() ? scored
                            : AfterWorkApi.appraiseLecturer(lecturerId, UserPreferences.getUserId(), rating, ratingEdit.getText().toString().trim());
                }

                @Override
                protected void onPostExecute(ApiResponse.ObjectResponse response) {
                    super.onPostExecute(response);
                    if (!NetworkErrorHandler.showErrorIfFailed(ActiveRateActivity.this, response)) {
                        // RESULT_OK with an empty Intent tells the caller the rating went through;
                        // no data is returned.
                        setResult(RESULT_OK, new Intent());
                        finish();
                    }
                }
            }.execute();
        } else {
            new LoadingDialogTask<Void, Void, ApiResponse.ObjectResponse>(this) {

                @Override
                protected ApiResponse.ObjectResponse doInBackground(Void... params) {
                    // Same text rule as the lecturer path: the review is trimmed and scored along
                    // with the current rating.
                    return AfterWorkApi.scoreActivity(activityId, rating, ratingEdit.getText().toString().trim());
                }

                @Override
                protected void onPostExecute(ApiResponse.ObjectResponse response) {
                    super.onPostExecute(response);
                    if (!NetworkErrorHandler.showErrorIfFailed(ActiveRateActivity.this, response)) {
                        setResult(RESULT_OK, new Intent());
                        finish();
                    }
                }
            }.execute();
        }
    }

    @Override
    public void onRatingChanged(SimpleRatingBar simpleRatingBar, float rating, boolean fromUser) {
        // Stores every change, whether or not it came from the user.
        this.rating = rating;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // Uses the raw length, spaces included. For example, 12 characters show the not-full hint
        // with 20 - 12 = 8, and 25 characters show the full hint with 25.
        ratingEditHint.setText(s.length() >= 20 ? String.format(getString(R.string.rate_detail_hint_full),
                s.length()) : String.format(getString(R.string.rate_detail_hint_not_full),
                20 - s.length()));
    }
}
