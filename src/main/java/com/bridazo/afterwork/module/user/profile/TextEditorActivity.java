/*
 * A general single-field text editor configured through intent extras: title, starting text,
 * character limit and hint. It shows how many characters remain, updates that count on every
 * change and caps input with a length filter. A limit of 0 means no cap. Confirming returns the
 * text as RESULT_TEXT with RESULT_OK, but only when it is non-empty.
 */
package com.bridazo.afterwork.module.user.profile;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.bridazo.afterwork.R;
import com.bridazo.afterwork.library.base.BaseActivity;
import com.bridazo.afterwork.utils.AppUtils;

public class TextEditorActivity extends BaseActivity implements View.OnClickListener {

    /**
     * PARAM_TITLE and PARAM_TEXT_COUNT are required. PARAM_TEXT_EXIST and PARAM_TEXT_HINT_TEXT are
     * optional.
     */
    public static final String PARAM_TITLE = "param_title";
    public static final String PARAM_TEXT_EXIST = "param_text_exist";
    public static final String PARAM_TEXT_COUNT = "param_text_count";
    public static final String PARAM_TEXT_HINT_TEXT = "param_text_hint_text";

    public static final String RESULT_TEXT = "result_text";

    private int maxCount;
    private EditText editor;
    private TextView leavingCountText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_text_editor);

        findViewById(R.id.btn_back).setOnClickListener(this);
        findViewById(R.id.btn_sure).setOnClickListener(this);

        String title = getIntent().getStringExtra(PARAM_TITLE);
        // -1 marks a missing count, so -1 cannot be used as a limit.
        int count = getIntent().getIntExtra(PARAM_TEXT_COUNT, -1);
        String hintText = getIntent().getStringExtra(PARAM_TEXT_HINT_TEXT);

        maxCount = count;

        // When the title or count is missing, a toast is shown and the screen closes without
        // setting a result, so the caller receives RESULT_CANCELED. editor stays null in that
        // case.
        if (TextUtils.isEmpty(title) || count == -1) {

            AppUtils.showToast(this, "title & text_count error!");
            finish();

        } else {

            String oldText = getIntent().getStringExtra(PARAM_TEXT_EXIST);
            // Missing starting text becomes "" so the remaining-count sum below works.
            if (oldText == null) oldText = "";

            ((TextView) findViewById(R.id.text_title)).setText(title);
            editor = (EditText) findViewById(R.id.edit_editor);
            editor.setText(oldText);
            if (hintText != null) {
                editor.setHint(hintText);
            }

            leavingCountText = (TextView) findViewById(R.id.text_leaving_count);

            // A limit of 0 hides the counter and adds no filter, so input length is uncapped.
            if (maxCount == 0) {
                leavingCountText.setVisibility(View.INVISIBLE);
            } else {
                // remaining = limit minus current length; for example, a limit of 20 with "abc"
                // shows 17.
                leavingCountText.setText(String.format(getString(R.string.leaving_count), maxCount - oldText.length()));
                // The filter is added after setText, so starting text longer than the limit is
                // kept and the counter goes negative.
                editor.setFilters(new InputFilter[] {new InputFilter.LengthFilter(count)});
            }

            editor.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                    // The counter is recomputed from the full text on every change, with the same
                    // subtraction as the initial value.
                    leavingCountText.setText(String.format(getString(R.string.leaving_count), maxCount - s.length()));
                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            });
        }



    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_back:
                finish();
                break;
            case R.id.btn_sure:
                submitText();
                break;
            default:
                break;
        }
    }

    private void submitText() {
        String editContent = editor.getText().toString();
        // isEmpty only rejects zero-length text, so whitespace-only text is returned. Empty text
        // shows a toast and the screen stays open.
        if (TextUtils.isEmpty(editContent)) {
            AppUtils.showToast(this, getString(R.string.text_can_not_be_null));
        } else {
            Intent intent = new Intent();
            intent.putExtra(RESULT_TEXT, editContent);
            setResult(RESULT_OK, intent);
            finish();
        }


    }
}
