// Stand-in for WeChat's BaseResp: WeChat's answer to a request; errCode 0 is done, -2 cancelled.
package com.tencent.mm.sdk.modelbase;

public class BaseResp {
    public int errCode;
}
