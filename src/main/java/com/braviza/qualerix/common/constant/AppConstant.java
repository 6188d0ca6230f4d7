package com.braviza.qualerix.common.constant;

/**
 * Credentials passed to QualerixMobileSDK.init. The request codes must stay distinct so activity
 * results can be told apart.
 */
public class AppConstant {
    /** 若琪SDK **/
    public static final String SdkAppKey = "YOUR_APP_KEY";
    public static final String SdkAppSecret = "YOUR_APP_SECRET";
    public static final String SdkAccessKey = "YOUR_ACCESS_KEY";

    /** Activity回调请求码 **/
    public static final int MINE_RESULT_CODE_NICK = 10001;

    public static final int MINE_RESULT_CODE_LOCATION = 10002;

    public static final int MINE_RESULT_CODE_UPDATE = 10003;

    public static final int MINE_RESULT_CODE_UNBIND = 10004;

    public static final int MINE_RESULT_CODE_RESET = 10005;

}
