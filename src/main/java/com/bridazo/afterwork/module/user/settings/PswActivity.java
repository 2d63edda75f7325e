/*
 * Offers two ways to change the password: one button opens PasswordFindActivity and the other
 * opens PasswordChangeActivity, while back closes the screen. The screen listens on the event bus
 * from onCreate until onDestroy and closes itself when a WithdrawEvent is posted.
 */
package com.bridazo.afterwork.module.user.settings;

import android.content.Intent;
import android.os.Bundle;

import butterknife.OnClick;

import com.bridazo.afterwork.R;
import com.bridazo.afterwork.library.base.BaseActivity;
import com.bridazo.afterwork.library.event.WithdrawEvent;
import com.bridazo.afterwork.module.login.PasswordFindActivity;

import org.greenrobot.eventbus.Subscribe;

public class PswActivity extends BaseActivity {

    @OnClick(R.id.btn_back)
    void toBack() {
        finish();
    }

    @OnClick(R.id.verify_change)
    void verifyChange() {
        startActivity(new Intent(this, PasswordFindActivity.class));
    }

    @OnClick(R.id.old_change)
    void oldChange() {
        startActivity(new Intent(this, PasswordChangeActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_psw);
        bindButterKnife(this);
        // Registration must stay paired with the unregister in onDestroy, or the bus keeps a
        // reference to a destroyed activity.
        registerEventBus();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterEventBus();
    }

    @Subscribe
    @Override
    public void onEvent(WithdrawEvent event) {
        super.onEvent(event);
        finish();
    }
}
