/*
 * Lets the user set a cap on how many people may join, where 0 stands for no limit, and returns it
 * as RESULT_COUNT. Preset buttons jump to 0, 10, 20, 30, 40 or 50, and plus and minus step by one.
 * updateCount is the single place where mCount and its label change.
 */
package com.bridazo.afterwork.module.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.bridazo.afterwork.R;
import com.bridazo.afterwork.library.base.BaseActivity;

public class PeopleLimitSetupActivity extends BaseActivity implements
		View.OnClickListener {
	public static final String PARAM_COUNT = "param_count";

	public static final String RESULT_COUNT = "result_count";

	private int mCount;

	private TextView mCountText;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_people_limit_setup);

		findViewById(R.id.index_0).setOnClickListener(this);
		findViewById(R.id.index_1).setOnClickListener(this);
		findViewById(R.id.index_2).setOnClickListener(this);
		findViewById(R.id.index_3).setOnClickListener(this);
		findViewById(R.id.index_4).setOnClickListener(this);
		findViewById(R.id.index_5).setOnClickListener(this);

		findViewById(R.id.btn_minus).setOnClickListener(this);
		findViewById(R.id.btn_plus).setOnClickListener(this);
		findViewById(R.id.btn_back).setOnClickListener(this);
		findViewById(R.id.btn_sure).setOnClickListener(this);

		mCountText = (TextView) findViewById(R.id.text_people_count);

		// An absent extra means 0, which is shown as no limit.
		int count = getIntent().getIntExtra(PARAM_COUNT, 0);
		updateCount(count);
	}

	private void updateCount(int count) {
		// Negative counts are ignored, so minus at 0 leaves 0 and the no-limit label in place.
		if (count >= 0) {
			if (count == 0) {
				mCountText.setText(R.string.no_limit);
			} else {
				mCountText.setText(String.valueOf(count));
			}
			mCount = count;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.btn_back:
				finish();
				break;
			case R.id.btn_sure:
				Intent intent = new Intent();
				// If nothing was tapped, this sends the value the screen was opened with, provided
				// that value was 0 or more.
				intent.putExtra(RESULT_COUNT, mCount);
				setResult(Activity.RESULT_OK, intent);
				finish();
				break;
			case R.id.index_0:
				updateCount(0);
				break;
			case R.id.btn_minus:
				// From 1 this steps to 0, which shows the no-limit label.
				updateCount(mCount - 1);
				break;
			case R.id.btn_plus:
				updateCount(mCount + 1);
				break;
			case R.id.index_1:
				updateCount(10);
				break;
			case R.id.index_2:
				updateCount(20);
				break;
			case R.id.index_3:
				updateCount(30);
				break;
			case R.id.index_4:
				updateCount(40);
				break;
			case R.id.index_5:
				updateCount(50);
				break;
		}
	}
}
