package com.ml.mladsdk.model;

/**
 * Fields are public static but not final, so any code can reassign them at run time.
 */
public class ApiConstants {

    //微信
    public static String WECHAT_AUTH_ACTION = "wechat_auth_action";
    public static String WECHAT_SHARE_SUCCESS_ACTION = "wechat_share_success_action";
    public static String WECHAT_SHARE_FAIL_ACTION = "wechat_share_fail_action";

    /**
     * Action strings come in send and receive pairs.
     */
    public static String SEND_ACTION = "send_action";
    public static String RECEIVE_ACTION = "receive_action";

    //绑定其他方式登陆
    public static String BIND_OTHER_SUCCESS_ACTION = "bing_other_success";
    public static String BIND_OTHER_FAIL_ACTION = "bing_other_fail";

    //基础接口返回值
    public static int CODE_INIT = 0;
    /**
     * Message codes: a request's reply reaches the handler under the code it was sent with. The
     * REDIRECT codes carry the reply of the 3001 step's post, which goes on to g1/callback.
     */
    public static int CODE_AD_REQUEST = 1;
    public static int CODE_LOGIN = 2;
    public static int CODE_BIND = 3;
    public static int CODE_4 = 4;
    public static int CODE_INVITATION_REDIRECT = 5;
    public static int CODE_CASH = 6;
    public static int CODE_INVITATION_CODE = 8;
    public static int CODE_CASH_REDIRECT = 7;
    public static int CODE_REFRESH = 9;
    public static int CODE_FEEDBACK = 101;
    public static int CODE_10 = 10;
    public static int CODE_11 = 11;
    public static int CODE_12 = 12;

    /**
     * Name of the file in external storage that keeps the device id.
     */
    public static String DEVICE_ID_FILE = "system_ad_log";

    public static String BASE_URL = "https://g1.adserver.example/g1";
    public static String GU_BASE_URL = "https://gu.adserver.example/gu/";

    public static String INIT_PATH = "app/init";//初始化接口
    public static String LOGIN_PATH = "user/login";
    public static String REALNAME_PATH = "user/realname";
    /**
     * Relative paths, used under a base URL.
     */
    public static String AD_REQUEST_PATH = "ad/request";//请求广告列表
    public static String BIND_PATH = "user/bind";
    public static String BIND_PHONE_PATH = "user/bindPhone";
    public static String CASH_PATH = "pay/cash";
    public static String SET_INVITATION_CODE_PATH = "user/setInvitationCode";
    public static String REFRESH_PATH = "user/refresh";
    public static String AD_LOG_PATH = "ad/log";//提交广告事件日志
    public static String SEND_VERIFY_CODE_PATH = "g1/sendVerifyCode";
    public static String FEEDBACK_PATH = "user/feedback";

    public static String TEST_CALLBACK_PATH = "test/callback";
}
