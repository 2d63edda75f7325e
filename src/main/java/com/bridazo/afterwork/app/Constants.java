/*
 * Holds app-wide constants: a network trace switch, placeholder keys and IDs for the WeChat, QQ
 * and RongCloud SDKs, and the shared-preferences file name plus the key for the guide-display
 * flag.
 */
package com.bridazo.afterwork.app;

public class Constants {

    public static final boolean NETWORK_TRACE = true;

    // wx api
    public static final String WX_API_KEY = "YOUR_WX_API_KEY";
    public static final String WX_APP_ID = "YOUR_WX_APP_ID";

    public static final String QQ_APP_ID = "YOUR_QQ_APP_ID";

    public static final String QQ_API_KEY = "YOUR_QQ_API_KEY";

    //rongyun
    public static final String RONGYUN_APP_KEY = "YOUR_RONGYUN_APP_KEY";
    public static final String RONGYUN_APP_SECRET = "YOUR_RONGYUN_APP_SECRET";
    public static final String RONGYUN_CUSTOMER_SERVICE_ID = "YOUR_RONGYUN_CUSTOMER_SERVICE_ID";

    // SP
    public static final String SHARED_PREF = "talenkr_pref";
    public static final String GUIDE_SHOULD_SHOW = "guide_v0_should_show";

}
