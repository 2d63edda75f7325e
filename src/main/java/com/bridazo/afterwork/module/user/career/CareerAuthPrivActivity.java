/*
 * Shows a fixed text page explaining career verification by colleagues. It fills the shared
 * text-page layout's title and body from string resources, and its back button closes the screen.
 */
package com.bridazo.afterwork.module.user.career;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.bridazo.afterwork.R;
import com.bridazo.afterwork.library.base.BaseActivity;

/**
 * Explains what verifying a career experience by colleagues gives, opened from the career list's header.
 */
public class CareerAuthPrivActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Same layout as the about and publish-apply pages; only the title and text views are set.
        setContentView(R.layout.activity_text_page);
        findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ((TextView) findViewById(R.id.btn_title)).setText(R.string.career_auth_title);
        ((TextView) findViewById(R.id.text)).setText(R.string.career_auth_text);
    }
}
