// Stand-in for Umeng's old (v4) share controller, UMSocialService: it only hands out the share config.
package com.umeng.socialize.controller;

import com.umeng.socialize.bean.SocializeConfig;

public class UMSocialService {
    public SocializeConfig getConfig() {
        return SocializeConfig.getSocializeConfig();
    }
}
