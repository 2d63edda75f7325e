/*
 * Lets the user choose how an activity is paid for (free, AA or a custom charge) and returns the
 * type with an amount. The fee type set by the three index buttons drives updateFeeText, which
 * shows a fixed label for free and AA or an input field for a charge. On confirm, a charge is
 * parsed into whole hundredths of the typed amount, while the other types return the fee they were
 * opened with unchanged. A text watcher trims the input to two decimals as it is typed.
 */
package com.bridazo.afterwork.module.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.bridazo.afterwork.R;
import com.bridazo.afterwork.library.base.BaseActivity;

public class FeeActivity extends BaseActivity implements
		View.OnClickListener, TextWatcher {

	public static final String RESULT_FEE_TYPE = "result_fee_type";

	public static final String RESULT_FEE = "result_fee";

	public static final String PARAM_FEE = "param_fee";

	public static final String PARAM_FEE_TYPE = "param_fee_type";

	/**
	 * These codes are sent back in RESULT_FEE_TYPE; TYPE_DEFAULT (0) is read as free on entry and
	 * when displayed.
	 */
	static final int TYPE_FREE = 1;

	static final int TYPE_AA = 2;

	static final int TYPE_CHARGE = 3;

	static final int TYPE_DEFAULT = 0;

	private TextView mTextFee;

	private EditText mEditFee;

	/**
	 * Amount in hundredths, as produced by onSure for a charge.
	 */
	private int mFee;

	private int mFeeType;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_fee);

		mTextFee = (TextView) findViewById(R.id.text_fee);
		mEditFee = (EditText) findViewById(R.id.edit_fee);
		mEditFee.addTextChangedListener(this);

		findViewById(R.id.btn_sure).setOnClickListener(this);
		findViewById(R.id.btn_back).setOnClickListener(this);

		findViewById(R.id.index_0).setOnClickListener(this);
		findViewById(R.id.index_1).setOnClickListener(this);
		findViewById(R.id.index_2).setOnClickListener(this);

		mFee = getIntent().getIntExtra(PARAM_FEE, 0);
		mFeeType = getIntent().getIntExtra(PARAM_FEE_TYPE, TYPE_FREE);
		if (mFeeType == TYPE_DEFAULT) {
			mFeeType = TYPE_FREE;
		}

		updateFeeText();
	}

	private void updateFeeText() {
		if (mFeeType == TYPE_FREE || mFeeType == TYPE_DEFAULT) {
			mTextFee.setText(R.string.free);
			mTextFee.setVisibility(View.VISIBLE);
			mEditFee.setVisibility(View.GONE);
		} else if (mFeeType == TYPE_AA) {
			mTextFee.setText(R.string.aa);
			mTextFee.setVisibility(View.VISIBLE);
			mEditFee.setVisibility(View.GONE);
		} else if (mFeeType == TYPE_CHARGE) {
			mTextFee.setVisibility(View.GONE);
			mEditFee.setVisibility(View.VISIBLE);
			// Focus and the soft keyboard are requested 100 ms later through the field's message
			// queue, rather than in the same pass that makes the field visible.
			mEditFee.postDelayed(new Runnable() {
				@Override
				public void run() {
					mEditFee.requestFocus();
					InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
					imm.showSoftInput(mEditFee, InputMethodManager.SHOW_IMPLICIT);
				}
			}, 100);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.btn_back:
				finish();
				break;
			case R.id.btn_sure:
				onSure();
				break;
			case R.id.index_0:
				mFeeType = TYPE_FREE;
				updateFeeText();
				break;
			case R.id.index_1:
				mFeeType = TYPE_AA;
				updateFeeText();
				break;
			case R.id.index_2:
				mFeeType = TYPE_CHARGE;
				updateFeeText();
				break;
		}
	}

	private void onSure() {
		if (mFeeType == TYPE_CHARGE) { // custom price
			String feeText = mEditFee.getText().toString();
			// A lone "." is no amount and is treated like an empty field.
			if (TextUtils.isEmpty(feeText) || ".".equals(feeText)) {
				Toast.makeText(this, R.string.please_input_fee,
						Toast.LENGTH_SHORT).show();
				return;
			}

			// Multiplying then rounding gives whole hundredths, so 2.10, held as a float a little
			// below it, gives 210, and 0.001 becomes 0 and is rejected below like an empty field.
			float fee = Float.parseFloat(feeText);
			mFee = Math.round(fee * 100);
			if (mFee == 0) {
				Toast.makeText(this, R.string.please_input_fee,
						Toast.LENGTH_SHORT).show();
				return;
			}
		}

		Intent data = new Intent();
		// For free and AA, mFee is still the PARAM_FEE value from the intent, not zero.
		data.putExtra(RESULT_FEE, mFee);
		data.putExtra(RESULT_FEE_TYPE, mFeeType);

		setResult(Activity.RESULT_OK, data);
		finish();
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {

	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		String money = s.toString();

		// A trailing dot is skipped because its fraction is still empty; otherwise the part after
		// the dot is measured.
		if (money.contains(".") && !money.endsWith(".")) {
			String[] list = money.split("\\.");
			int decimalLen = list[1].length();
			if (decimalLen > 2) {
				Toast.makeText(this, R.string.decimal_not_valid,
						Toast.LENGTH_SHORT).show();
				// Cuts the extra digits off the end: 1.234 has three decimals, so one character
				// goes, giving 1.23. setText fires this watcher again, but with two decimals
				// nothing more is cut.
				mEditFee.setText(money.substring(0, money.length()
						- (decimalLen - 2)));
				// Puts the cursor back at the end, since setText replaced the whole text.
				mEditFee.setSelection(mEditFee.getText().length());
			}
		}
	}

	@Override
	public void afterTextChanged(Editable s) {

	}
}
