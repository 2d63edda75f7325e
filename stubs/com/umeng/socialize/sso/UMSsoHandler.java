// Stand-in for Umeng's old (v4) UMSsoHandler: a platform sign-in handler taking its activity result.
package com.umeng.socialize.sso;

import android.content.Intent;

public interface UMSsoHandler {
    void authorizeCallBack(int requestCode, int resultCode, Intent data);
}
