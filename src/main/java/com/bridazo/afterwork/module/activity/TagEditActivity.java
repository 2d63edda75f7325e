/*
 * Lets the user build a tag list from preset tags and typed ones, then returns it. The preset list
 * comes from a string-array resource; tags passed in under PARAM_TAGS start in the result view and
 * are dropped from the preset view. Tapping a preset tag adds it to the result, tapping a result
 * tag puts it back among the presets only if it is a preset, and typed text goes straight to the
 * result. Confirm returns the result view's tags under "tags" with RESULT_OK.
 */
package com.bridazo.afterwork.module.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.bridazo.afterwork.R;
import com.bridazo.afterwork.library.base.BaseActivity;
import com.bridazo.afterwork.widget.TagView;

import java.util.ArrayList;
import java.util.Arrays;

public class TagEditActivity extends BaseActivity implements View.OnClickListener {

    public static final String PARAM_TAGS = "param_tags";

    private TagView mSourceTagView;

    private TagView mResultTagView;

    /**
     * Full preset list from resources. initSourceText fills it before the rest of onCreate reads
     * it, and it is used later to tell preset tags from typed ones.
     */
    private ArrayList<String> mSourceTags;

    private EditText mEditTag;

    TagView.OnTagClickListener mOnSourceClickListener = new TagView.OnTagClickListener() {
        @Override
        public void onTagClick(int position, String text) {
            mResultTagView.addText(text);
        }
    };

    TagView.OnTagClickListener mOnResultClickListener = new TagView.OnTagClickListener() {
        @Override
        public void onTagClick(int position, String text) {
            // Typed tags are not in mSourceTags, so tapping one in the result never adds it to the
            // preset view.
            if(mSourceTags.contains(text)) {
                mSourceTagView.addText(text);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tag_edit);
        mSourceTagView = (TagView) findViewById(R.id.tag_view_source);
        mResultTagView = (TagView) findViewById(R.id.tag_view_result);

        initSourceText();
        findViewById(R.id.btn_tag).setOnClickListener(this);
        findViewById(R.id.btn_back).setOnClickListener(this);
        findViewById(R.id.btn_sure).setOnClickListener(this);
        mEditTag = (EditText) findViewById(R.id.edit_tag);

        ArrayList<String> tags = (ArrayList<String>) getIntent().getSerializableExtra(PARAM_TAGS);
        ArrayList<String> sourceTags = new ArrayList<>();
        sourceTags.addAll(mSourceTags);
        // Example: with presets a, b, c and tags [b] passed in, a and c stay on offer and b shows
        // in the result.
        if(tags != null && tags.size() != 0) {
            sourceTags.removeAll(tags);
        }
        mSourceTagView.setTexts(sourceTags);
        mSourceTagView.setOnTagClickListener(mOnSourceClickListener);

        if(tags != null && tags.size() > 0) {
            mResultTagView.setTexts(tags);
        }
        mResultTagView.setOnTagClickListener(mOnResultClickListener);
    }

    private void initSourceText() {
        String[] sourceTags = getResources().getStringArray(R.array.tags);
        mSourceTags = new ArrayList<>();
        mSourceTags.addAll(Arrays.asList(sourceTags));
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
            case R.id.btn_tag:{
                onTag();
                break;
            }
        }
    }

    private void onSure() {
        Intent intent = new Intent();
        intent.putExtra("tags", mResultTagView.getCurrentTags());
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    private void onTag() {
        String tag = mEditTag.getText().toString();
        if(!TextUtils.isEmpty(tag)) {
            mResultTagView.addText(tag);
            mEditTag.setText("");
        }
    }
}
