/*
 * Shows the about page on the shared text-page layout. The body holds the app name followed by the
 * version name read through AppUtils, and the back button closes the screen.
 */
package com.bridazo.afterwork.module.user.settings;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.bridazo.afterwork.R;
import com.bridazo.afterwork.library.base.BaseActivity;
import com.bridazo.afterwork.utils.AppUtils;

/**
 * The settings' about page: the app's name and version.
 */
public class AboutActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The body text joins app_name and the version name with a single space.
        setContentView(R.layout.activity_text_page);
        findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ((TextView) findViewById(R.id.btn_title)).setText(R.string.about);
        ((TextView) findViewById(R.id.text)).setText(getString(R.string.app_name) + " " + AppUtils.getAppVersionName(this));
    }
}
