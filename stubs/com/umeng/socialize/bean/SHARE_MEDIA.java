// Stand-in for Umeng's SHARE_MEDIA: the share platforms named here.
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
    WEIXIN, WEIXIN_CIRCLE, QQ
}
