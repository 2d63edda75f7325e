/*
 * Shows a fixed text page about applying to publish activities. It fills the shared text-page
 * layout's title and body from string resources, and its back button closes the screen.
 */
package com.bridazo.afterwork.module.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.bridazo.afterwork.R;
import com.bridazo.afterwork.library.base.BaseActivity;

/**
 * Opened from the publish dialog's apply button: says that publishing needs a permission to be
 * opened.
 */
public class ActivityApplyActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // activity_text_page is the same layout the about and career pages use; only its title and
        // text views are filled here.
        setContentView(R.layout.activity_text_page);
        findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ((TextView) findViewById(R.id.btn_title)).setText(R.string.activity_publish_apply);
        ((TextView) findViewById(R.id.text)).setText(R.string.activity_publish_tip);
    }
}
