/*
 * Offers two options and returns the chosen one as a sex code, which is the option index plus one.
 * The caller's code preselects an option. Tapping an option moves the check mark, which is shown
 * by making the second child of each option group visible. Confirming returns the code with
 * RESULT_OK; back closes the screen without a result.
 */
package com.bridazo.afterwork.module.user.profile;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.bridazo.afterwork.R;
import com.bridazo.afterwork.library.base.BaseActivity;

public class SexChooseActivity extends BaseActivity implements View.OnClickListener {

    public final static String PARAM_DEFAULT_SEX = "param_default_sex";
    public final static String RESULT_TYPE = "result_type";


    /**
     * The order of the ids sets the index, so btn_type0 is index 0 (code 1) and btn_type1 is index
     * 1 (code 2).
     */
    static final int[] buttonIds = new int[]{R.id.btn_type0, R.id.btn_type1};

    View[] optionViews;

    /**
     * An index into optionViews, or -1 when no option is checked.
     */
    private int selectedIndex = 0;

    View.OnClickListener optionClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {

            // The old mark is cleared before the new one is set. A tap on the option already
            // checked clears it and then sets it again.
            int newIndex = indexOfButton(v.getId());
            setOptionChecked(selectedIndex, false);
            setOptionChecked(newIndex, true);
            selectedIndex = newIndex;

        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_sex_choose);

        // the sex value is one more than the option index
        selectedIndex = getIntent().getIntExtra(PARAM_DEFAULT_SEX, 1) - 1;

        // The views must be looked up before setOptionChecked, which indexes into this array.
        optionViews = new View[buttonIds.length];
        for (int i = 0; i < buttonIds.length; i++) {
            optionViews[i] = findViewById(buttonIds[i]);
            optionViews[i].setOnClickListener(optionClickListener);
        }
        setOptionChecked(selectedIndex, true);

        findViewById(R.id.btn_back).setOnClickListener(this);
        findViewById(R.id.btn_sure).setOnClickListener(this);
    }

    /**
     * Returns the button's index in buttonIds, or -1 for an id that is not listed.
     */
    static final int indexOfButton(int id) {
        for (int i = 0; i < buttonIds.length; i++) {
            if (buttonIds[i] == id) {
                return i;
            }
        }
        return -1;
    }

    private void setOptionChecked(int index, boolean check) {
        // -1 is ignored, so clearing "no selection" does nothing.
        if (index != -1) {
            ViewGroup group = (ViewGroup) optionViews[index];
            // INVISIBLE keeps the mark's space in the layout, so the rows do not shift when the
            // selection moves.
            group.getChildAt(1).setVisibility(check ? View.VISIBLE : View.INVISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_back:
                finish();
                break;
            case R.id.btn_cancel:
                finish();
                break;
            case R.id.btn_sure:
                submitSelection();
                break;
            default:
                break;
        }
    }

    /**
     * For example, the second option (index 1) returns 2, which ProfileEditActivity shows as
     * female.
     */
    private void submitSelection() {
        Intent data = new Intent();
        data.putExtra(RESULT_TYPE, selectedIndex + 1);
        setResult(RESULT_OK, data);
        finish();
    }
}
