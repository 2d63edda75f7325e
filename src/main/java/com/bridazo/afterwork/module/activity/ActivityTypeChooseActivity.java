/*
 * Lets the user pick one of four activity types and returns the pick to the caller. The incoming
 * type id is mapped to a position among the four option views. Tapping an option moves a marker,
 * which is each option's second child, from the old position to the new one. On confirm, the
 * position is mapped back to a type id and returned together with that option's label text, while
 * back just closes. mCurrentIndex is the shared state, and -1 means nothing is selected.
 */
package com.bridazo.afterwork.module.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bridazo.afterwork.R;
import com.bridazo.afterwork.library.base.BaseActivity;
import com.bridazo.afterwork.utils.L;

public class ActivityTypeChooseActivity extends BaseActivity implements
		View.OnClickListener {
	public static final String PARAM_CHOOSE_INDEX = "param_choose_index";

	public static final String RESULT_TYPE = "result_type";

	public static final String RESULT_TYPE_NAME = "result_type_name";

	/**
	 * Order matters here, because these positions are what getIndexById and getId translate to and
	 * from type ids.
	 */
	static final int[] INDEX_VIEW_IDS = new int[] { R.id.btn_type0,
			R.id.btn_type1, R.id.btn_type2, R.id.btn_type3 };

	View[] mIndexViews;

	private int mCurrentIndex = 0;

	View.OnClickListener mOnIndexClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			int id = v.getId();
			int index = getIndex(id);
			// A tap on an id missing from INDEX_VIEW_IDS yields -1, which setImageVisible ignores;
			// the selection is then left empty.
			setImageVisible(mCurrentIndex, false);
			setImageVisible(index, true);
			mCurrentIndex = index;
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_choose_activity_type);

		// Subtracting one turns the 1-based result into a 0-based position: type 2 maps to 4 and
		// so to position 3, while an unknown type gives -1 and nothing is marked.
		mCurrentIndex = getIndexById(getIntent().getIntExtra(PARAM_CHOOSE_INDEX, 0)) - 1;
		L.d("onEditActivityType type id:" + getIntent().getIntExtra(PARAM_CHOOSE_INDEX, 0));

		mIndexViews = new View[INDEX_VIEW_IDS.length];
		for (int i = 0; i < INDEX_VIEW_IDS.length; i++) {
			mIndexViews[i] = findViewById(INDEX_VIEW_IDS[i]);
			mIndexViews[i].setOnClickListener(mOnIndexClickListener);
		}

		// This must run after mIndexViews is filled, since setImageVisible indexes into it.
		setImageVisible(mCurrentIndex, true);

		findViewById(R.id.btn_back).setOnClickListener(this);
		findViewById(R.id.btn_sure).setOnClickListener(this);
	}

	// activity type id -> 1-based position in INDEX_VIEW_IDS, 0 if unknown
	private int getIndexById(int id) {
		switch (id) {
			case 1:
				return 2;
			case 2:
				return 4;
			case 3:
				return 1;
			case 4:
				return 3;
			default:
				return 0;
		}
	}

	final static int getIndex(int id) {
		for (int i = 0; i < INDEX_VIEW_IDS.length; i++) {
			if (INDEX_VIEW_IDS[i] == id) {
				return i;
			}
		}
		return -1;
	}

	private void setImageVisible(int index, boolean isVisible) {
		if (index != -1) {
			ViewGroup viewGroup = (ViewGroup) mIndexViews[index];
			viewGroup.getChildAt(1).setVisibility(
					isVisible ? View.VISIBLE : View.INVISIBLE);
		}
	}

	private String getIndexType(int index) {
		ViewGroup viewGroup = (ViewGroup) mIndexViews[index];
		TextView textView = (TextView) viewGroup.getChildAt(0);
		return textView.getText().toString();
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
		}
	}

	// position in INDEX_VIEW_IDS -> activity type id
	private int getId() {
		// This inverts getIndexById, so a type survives the round trip: type 3 opens at position
		// 0, and confirming position 0 returns 3.
		switch (mCurrentIndex) {
			case 0:
				return 3;
			case 1:
				return 1;
			case 2:
				return 4;
			case 3:
				return 2;
			default:
				return 0;
		}
	}

	private void onSure() {
		// With no selection the button does nothing and the screen stays open.
		if (mCurrentIndex >= 0) {
			Intent data = new Intent();
			data.putExtra(RESULT_TYPE, getId());
			data.putExtra(RESULT_TYPE_NAME, getIndexType(mCurrentIndex));
			setResult(Activity.RESULT_OK, data);
			finish();
		}
	}
}
