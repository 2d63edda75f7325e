// Stand-in for Umeng's old (v4) SocializeConfig: no listeners and no sign-in handlers are registered.
package com.umeng.socialize.bean;

import com.umeng.socialize.sso.UMSsoHandler;

public class SocializeConfig {
    private static final SocializeConfig INSTANCE = new SocializeConfig();

    public static SocializeConfig getSocializeConfig() {
        return INSTANCE;
    }

    public UMSsoHandler getSsoHandler(int requestCode) {
        return null;
    }

    public void cleanListeners() {
    }
}
