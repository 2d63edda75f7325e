package com.bridazo.afterwork.module.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.bridazo.afterwork.R;
import com.bridazo.afterwork.library.base.BaseActivity;
import com.bridazo.afterwork.library.dialog.LoadingTask;
import com.bridazo.afterwork.module.user.profile.TextEditorActivity;
import com.bridazo.afterwork.network.NetApi;
import com.bridazo.afterwork.network.model.ApiResponse;
import com.bridazo.afterwork.network.model.activity.ActivityInfo;
import com.bridazo.afterwork.network.model.activity.response.NewActivityResult;
import com.bridazo.afterwork.utils.L;
import com.bridazo.afterwork.widget.TagView;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * First step of the publish flow: collects name, type and tags, then creates or updates the
 * activity before opening ActivitySetupActivity.
 */
public class ActivityPublishActivity extends BaseActivity implements View.OnClickListener {

    private static final int REQ_ACTIVITY_NAME = 1000;
    private static final int REQ_ACTIVITY_TYPE = 2000;
    private static final int REQ_ACTIVITY_TAG = 3000;

    private TextView mActivityNameText;
    private TextView mTextActivityTagHint;
    private TextView mActivityTypeText;
    private TagView mTagView;
    private int mActivityType;
    private String mActivityName;
    private ArrayList<String> mTags;

    /**
     * Zero means no activity exists on the server yet; onNext creates one and stores the returned
     * id here.
     */
    private long mActiveId;
    public static final String PARAM_EDIT = "param_edit";

    ActivityInfo mActivityInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_publish_activity);
        findViewById(R.id.btn_edit_activity_name).setOnClickListener(this);
        findViewById(R.id.btn_edit_activity_type).setOnClickListener(this);
        findViewById(R.id.btn_edit_activity_tag).setOnClickListener(this);
        findViewById(R.id.btn_next).setOnClickListener(this);
        findViewById(R.id.btn_cancel).setOnClickListener(this);

        mActivityNameText = (TextView) findViewById(R.id.text_activity_name);
        mActivityTypeText = (TextView) findViewById(R.id.text_activity_type);
        mTextActivityTagHint = (TextView) findViewById(R.id.text_activity_tag);
        mTagView = (TagView) findViewById(R.id.tag_view);
        // A non-null extra puts the screen in edit mode and prefills every field from it.
        mActivityInfo = (ActivityInfo) getIntent().getSerializableExtra(PARAM_EDIT);
        if (mActivityInfo != null) {
            setup();
        }
        // Both steps listen for "activity_publish_end", so one broadcast closes the whole flow at
        // once.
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
        // Unregistering here keeps a finished screen from being held by LocalBroadcastManager.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mPublishFinishReceiver);
    }

    private void setup() {
        mActiveId = mActivityInfo.activeId;
        // setup activity name.
        mActivityName = mActivityInfo.title;
        mActivityNameText.setText(mActivityName);
        mActivityType = mActivityInfo.activeTypeId;
        mActivityTypeText.setText(getTypeString(mActivityType));
        L.d("type id:" + mActivityType);
        // Tags arrive as one comma-joined string; for example " a, ,b" gives ["a", "b"] once
        // blanks are trimmed out.
        String[] tags = mActivityInfo.tags.split(",");
        mTags = new ArrayList<>();
        for (String str : tags) {
            if (!TextUtils.isEmpty(str.trim())) {
                mTags.add(str.trim());
            }
        }
        mTagView.setTexts(mTags);
        // With no tags the hint text shows in place of an empty TagView.
        if (mTags.size() == 0) {
            mTagView.setVisibility(View.GONE);
            mTextActivityTagHint.setVisibility(View.VISIBLE);
        } else {
            mTagView.setVisibility(View.VISIBLE);
            mTextActivityTagHint.setVisibility(View.GONE);
        }
    }

    /**
     * Maps type ids 1 to 4 to labels; any other id, including 0, yields an empty string.
     */
    private String getTypeString(int index) {
        String typeString = "";
        switch (index) {
            case 1:
                typeString = getResources().getString(R.string.active_type_1);
                break;
            case 2:
                typeString = getResources().getString(R.string.active_type_2);
                break;
            case 3:
                typeString = getResources().getString(R.string.active_type_3);
                break;
            case 4:
                typeString = getResources().getString(R.string.active_type_4);
                break;
        }
        return typeString;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_next:
                onNext();
                break;
            case R.id.btn_cancel:
                finish();
                break;
            case R.id.btn_edit_activity_name:
                onEditActivityName();
                break;
            case R.id.btn_edit_activity_type:
                onEditActivityType();
                break;
            case R.id.btn_edit_activity_tag:
                onEditActivityTag();
                break;
        }
    }

    private void onNext() {
        // Name is checked before type, so only the first missing field is reported.
        if (TextUtils.isEmpty(mActivityName)) {
            Toast.makeText(this, R.string.active_name_not_null, Toast.LENGTH_SHORT).show();
        } else if (mActivityType == 0) {
            Toast.makeText(this, R.string.active_type_not_null, Toast.LENGTH_SHORT).show();
        } else {
            new LoadingTask<Void, Void, ApiResponse>(getSupportFragmentManager()) {

                @Override
                protected ApiResponse doInBackground(Void... voids) {
                    // Joins tags with commas and no spaces, the same format that setup splits.
                    StringBuilder tagStr = new StringBuilder();
                    if (mTags != null) {
                        for (String tag : mTags) {
                            if (tagStr.length() != 0) {
                                tagStr.append(',');
                            }
                            tagStr.append(tag);
                        }
                    }
                    ApiResponse response;
                    // The first press creates the activity; later presses, or edit mode, update it
                    // by id.
                    if (mActiveId == 0) {
                        response = NetApi.newActive(mActivityName, tagStr.toString(), mActivityType);
                    } else {
                        HashMap<String, String> keyValues = new HashMap<>();
                        // The update path URL-encodes title and tags here, while the create path
                        // passes them raw to NetApi.newActive.
                        keyValues.put("title", URLEncoder.encode(mActivityName));
                        keyValues.put("tags", URLEncoder.encode(tagStr.toString()));
                        L.d("tags:" + tagStr.toString());
                        keyValues.put("active_type_id", String.valueOf(mActivityType));
                        response = NetApi.updateActiveInfo(mActiveId, keyValues);
                    }
                    return response;
                }

                @Override
                protected void onPostExecute(ApiResponse httpResponse) {
                    super.onPostExecute(httpResponse);
                    if (httpResponse == null || !httpResponse.isOK()) {
                        Toast.makeText(ActivityPublishActivity.this, R.string.network_failed, Toast.LENGTH_SHORT).show();
                    } else {
                        if (httpResponse instanceof NewActivityResult.Response) {
                            // A create response carries the new id; keeping it means that
                            // returning and pressing next again updates rather than duplicates.
                            mActiveId = ((NewActivityResult.Response) httpResponse).data.activeId;
                        }
                        Intent intent = new Intent(ActivityPublishActivity.this, ActivitySetupActivity.class);
                        if (mActivityInfo != null) {
                            intent.putExtra(ActivitySetupActivity.PARAM_EDIT, mActivityInfo);
                        }
                        // The setup step receives the id and type id it needs for its own update
                        // call.
                        intent.putExtra("active_id", mActiveId);
                        intent.putExtra("active_type_id", mActivityType);
                        startActivity(intent);
                    }
                }
            }.execute();
        }
    }

    private void onEditActivityTag() {
        Intent intent = new Intent(this, TagEditActivity.class);
        if (mTags != null) {
            intent.putExtra(TagEditActivity.PARAM_TAGS, mTags);
        }
        startActivityForResult(intent, REQ_ACTIVITY_TAG);
    }

    private void onEditActivityType() {
        Intent intent = new Intent(this, ActivityTypeChooseActivity.class);
        intent.putExtra(ActivityTypeChooseActivity.PARAM_CHOOSE_INDEX, mActivityType);
        L.d("onEditActivityType type id:" + mActivityType);
        startActivityForResult(intent, REQ_ACTIVITY_TYPE);
    }

    private void onEditActivityName() {
        Intent intent = new Intent(this, TextEditorActivity.class);
        intent.putExtra(TextEditorActivity.PARAM_TITLE, getString(R.string.activity_name));
        // Value 0 passed as the text count extra.
        intent.putExtra(TextEditorActivity.PARAM_TEXT_COUNT, 0);
        intent.putExtra(TextEditorActivity.PARAM_TEXT_HINT_TEXT, getString(R.string.please_input_activity_name));
        if (!TextUtils.isEmpty(mActivityName)) {
            intent.putExtra(TextEditorActivity.PARAM_TEXT_EXIST, mActivityName);
        }
        startActivityForResult(intent, REQ_ACTIVITY_NAME);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case REQ_ACTIVITY_NAME:
                    // Extras are read only when resultCode is RESULT_OK, so data is expected to be
                    // present then.
                    mActivityName = data.getStringExtra(TextEditorActivity.RESULT_TEXT);
                    mActivityNameText.setText(mActivityName);
                    break;
                case REQ_ACTIVITY_TYPE:
                    mActivityType = data.getIntExtra(ActivityTypeChooseActivity.RESULT_TYPE, 0);
                    String activityTypeName = data.getStringExtra(ActivityTypeChooseActivity.RESULT_TYPE_NAME);
                    mActivityTypeText.setText(activityTypeName);
                    break;
                case REQ_ACTIVITY_TAG:
                    // Replaces the whole tag list with the editor's result; the visibility toggle
                    // below mirrors setup.
                    mTags = (ArrayList<String>) data.getSerializableExtra("tags");
                    L.d(mTags.size());
                    mTagView.setTexts(mTags);
                    if (mTags.size() == 0) {
                        mTagView.setVisibility(View.GONE);
                        mTextActivityTagHint.setVisibility(View.VISIBLE);
                    } else {
                        mTagView.setVisibility(View.VISIBLE);
                        mTextActivityTagHint.setVisibility(View.GONE);
                    }
                    break;
            }
        }
    }
}
