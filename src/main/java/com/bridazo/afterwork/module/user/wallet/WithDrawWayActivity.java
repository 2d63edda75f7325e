/*
 * Lets the user pick a withdrawal channel: it reads the balance in cents from its intent and
 * forwards it, with "ali" or "phone", to WithDrawActivity. It stays registered on the event bus
 * from onCreate to onDestroy. A WithdrawEvent posted after a successful withdrawal closes it too,
 * so the user returns past both screens.
 */
package com.bridazo.afterwork.module.user.wallet;

import android.content.Intent;
import android.os.Bundle;

import butterknife.OnClick;

import com.bridazo.afterwork.R;
import com.bridazo.afterwork.library.base.BaseActivity;
import com.bridazo.afterwork.library.event.WithdrawEvent;

import org.greenrobot.eventbus.Subscribe;

public class WithDrawWayActivity extends BaseActivity {

    /**
     * Balance in cents, 0 if the caller passed none; it is handed on unchanged to
     * WithDrawActivity.
     */
    float money;
    public static String moneyExtraKey = "param_money"; // =float（单位：分）
    public static String typeExtraKey = "param_type"; // string, default ali or phone

    @OnClick(R.id.btn_back)
    void toBack(){
        finish();
    }

    @OnClick(R.id.withdraw_ali)
    void drawAli() {
        Intent intent = new Intent(this, WithDrawActivity.class);
        intent.putExtra(moneyExtraKey, money);
        intent.putExtra(typeExtraKey, "ali");
        startActivity(intent);
    }

    @OnClick(R.id.withdraw_phone)
    void drawPhone() {
        Intent intent = new Intent(this, WithDrawActivity.class);
        intent.putExtra(moneyExtraKey, money);
        intent.putExtra(typeExtraKey, "phone");
        startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_withdraw_way);
        bindButterKnife(this);
        // Registration is paired with unregisterEventBus in onDestroy, so onEvent is only
        // delivered while this activity exists.
        registerEventBus();
        money = getIntent().getFloatExtra(moneyExtraKey, 0);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterEventBus();
    }

    @Subscribe
    public void onEvent(WithdrawEvent event) {
        super.onEvent(event);
        finish();
    }
}
