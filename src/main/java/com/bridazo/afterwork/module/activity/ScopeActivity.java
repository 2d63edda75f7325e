/*
 * Screen with three buttons: back closes it without setting a result, confirm closes it with
 * RESULT_OK and no data, and the scope button shows or hides the arrow view.
 */
package com.bridazo.afterwork.module.activity;

import android.os.Bundle;
import android.view.View;

import com.bridazo.afterwork.R;
import com.bridazo.afterwork.library.base.BaseActivity;

public class ScopeActivity extends BaseActivity implements View.OnClickListener {

    View mArrow;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scope);
        findViewById(R.id.btn_scope).setOnClickListener(this);
        findViewById(R.id.btn_back).setOnClickListener(this);
        findViewById(R.id.btn_sure).setOnClickListener(this);
        mArrow = findViewById(R.id.arrow);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.btn_back:{
                finish();
                break;
            }
            case R.id.btn_sure:{
                setResult(RESULT_OK);
                finish();
                break;
            }
            case R.id.btn_scope:{
                // Switches only between VISIBLE and INVISIBLE, so the arrow keeps its layout space
                // while hidden; an arrow that starts GONE turns VISIBLE on the first tap.
                if(mArrow.getVisibility() == View.VISIBLE)
                    mArrow.setVisibility(View.INVISIBLE);
                else
                    mArrow.setVisibility(View.VISIBLE);
                break;
            }
        }
    }

}
