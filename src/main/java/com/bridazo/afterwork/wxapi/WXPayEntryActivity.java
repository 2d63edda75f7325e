/*
 * Receives WeChat's payment answer: onCreate hands the launching intent to a WeChat API object
 * with this activity as the handler, and onResp posts a bus event and then finishes.
 */
package com.bridazo.afterwork.wxapi;

import android.os.Bundle;

import com.bridazo.afterwork.library.base.BaseActivity;
import com.bridazo.afterwork.library.event.PayFailEvent;
import com.bridazo.afterwork.library.event.PaySuccessEvent;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

/**
 * Where WeChat answers a payment: tells the paying screen through the bus, then closes.
 */
public class WXPayEntryActivity extends BaseActivity implements IWXAPIEventHandler {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WXAPIFactory.createWXAPI(this, null).handleIntent(getIntent(), this);
    }

    @Override
    public void onResp(BaseResp resp) {
        // An errCode of 0 posts PaySuccessEvent; every other code posts PayFailEvent.
        postEvent(resp.errCode == 0 ? new PaySuccessEvent() : new PayFailEvent());
        finish();
    }
}
