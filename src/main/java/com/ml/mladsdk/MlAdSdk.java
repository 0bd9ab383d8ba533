/*
 * Central singleton of an ad and account SDK: it loads server configuration, logs users in, binds
 * WeChat, submits withdrawals and codes, and places ads on the host activity's decor view. Every
 * network call takes one path: a public method builds a signed body with
 * RequestUtil.buildSignedBody, sendRequest or sendRequestWithExtra posts it on a new thread, and
 * the raw reply goes to messageHandler as a Message whose what is the request code. messageHandler
 * decrypts the reply, checks its signature and dispatches it by that code. A network exception
 * never reaches the handler; it is routed on the activity's UI thread by the same code instead.
 * Listeners are stored in fields before each request and read when the reply arrives, so a newer
 * call of the same kind replaces the listener of an older pending one. init has to finish first,
 * because sdkConfig, the public key and the ad platform ids all come from its reply.
 */
package com.ml.mladsdk;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.ml.mladsdk.callback.CloseCallback;
import com.ml.mladsdk.callback.ConfirmCallback;
import com.ml.mladsdk.callback.DataCallback;
import com.ml.mladsdk.callback.DoneCallback;
import com.ml.mladsdk.callback.ErrorCallback;
import com.ml.mladsdk.callback.ReadyCallback;
import com.ml.mladsdk.callback.ResultCallback;
import com.ml.mladsdk.callback.TokenCallback;
import com.ml.mladsdk.dialog.TipDialog;
import com.ml.mladsdk.model.AdListResponse;
import com.ml.mladsdk.model.AdPlatformInfo;
import com.ml.mladsdk.model.AdSlotInfo;
import com.ml.mladsdk.model.AdUnit;
import com.ml.mladsdk.model.ApiConstants;
import com.ml.mladsdk.model.FloatingAdData;
import com.ml.mladsdk.model.RewardVideoLoader;
import com.ml.net.ConfigStore;
import com.ml.net.DeviceUtil;
import com.ml.net.FileUtil;
import com.ml.net.PropertiesLoader;
import com.ml.net.RequestUtil;
import com.ml.net.RsaUtil;
import com.ml.net.ByteCodec;
import com.ml.template.WeChatLauncher;
import com.ml.template.WeChatShareHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Callers share one instance through getInstance, so every field below is state shared by all of
 * them.
 */
public class MlAdSdk {

    /**
     * Created lazily by getInstance and never reset in this class.
     */
    private static MlAdSdk instance;
    /**
     * Host activity, stored by init; dialogs, toasts, decor-view ad placement and the failure path
     * of both request senders all use it.
     */
    private Activity activity;
    private String pendingValue = null;
    /**
     * Assigned only while handling a configuration reply whose result is 200; login and
     * loginWithCallback refuse to run while it is null, and the ad branch checks it before showing
     * anything.
     */
    private SdkConfig sdkConfig;
    /**
     * Ad platform name to app id, filled from the configuration reply under the keys ByteDance and
     * GDT. It is recreated at the start of every configuration reply, even a failing one, and the
     * ad branch treats null as no configuration reply yet.
     */
    private Map<String, String> appIds;
    /**
     * Position name to listener, filled by registerAdView; an ad reply looks its listener up by
     * the spaceName it carries.
     */
    private Map<String, AdSdkListener> adListeners;
    /**
     * Replaced on each successful login or refresh reply; withdraw, share and openUserInfo depend
     * on it, while isLoggedIn reads only the stored token.
     */
    private UserSession userSession;
    /**
     * Login overlay added by showLoginOverlay; the receiver's channel-login callback removes it
     * after a successful WeChat login.
     */
    private FullScreenAdView fullScreenAd;
    /**
     * Told the bind outcome both by the bind reply branch and by a network failure of the bind
     * request.
     */
    private CloseCallback bindListener;

    /**
     * When non-null, takes refresh outcomes in place of guestLoginListener and loginListener;
     * loginWithCallback clears it.
     */
    private DataCallback loginCallback;
    /**
     * Listener for one of three reply branches that toast failures and pass the decrypted body to
     * onSuccess on result 200.
     */
    private TokenCallback rewardListener;
    private TokenCallback cashListener;
    private TokenCallback couponListener;
    /**
     * Decides what a WeChat auth code does in the receiver: 0 logs in by channel, 1 binds the
     * account (only while waitingLogin is true).
     */
    private int loginMode = 0;
    /**
     * 0 reports withdrawal errors in a message dialog; any other value reports them through
     * cashOutListener.
     */
    private int cashOutMode = 0;
    /**
     * Armed when a bind is started through WeChat auth; in bind mode the receiver ignores auth
     * codes while it is false.
     */
    private boolean waitingLogin = false;
    private InitCallback initListener;
    /**
     * Set by loginAsGuest and loginByChannel; a login reply calls it and then loginListener, so
     * both can fire for one reply.
     */
    private AdLoadCallback guestLoginListener;
    /**
     * Set by the overlay, the login page and the token refresh path; called after
     * guestLoginListener on a successful login or refresh.
     */
    private AdLoadCallback loginListener;
    /**
     * Told the feedback reply result, and the feedback failure on a network error.
     */
    private ReadyCallback feedbackListener;
    /**
     * Told withdrawal results when cashOutMode is not 0, and on result 200 in any mode.
     */
    private ErrorCallback cashOutListener;
    /**
     * Told results of code submissions and of their redirect follow-ups.
     */
    private ResultCallback submitListener;
    /**
     * Told WeChat share success or failure by the receiver from registerLoginReceiver.
     */
    private ConfirmCallback shareListener;
    /**
     * Holds the receiver from the latest registerLoginReceiver call, which unregisterLoginReceiver
     * removes.
     */
    private BroadcastReceiver loginReceiver;
    /**
     * Position name to the host's floating-ad data; an interstitial reply is shown only for
     * positions present here.
     */
    private Map<String, FloatingAdData> adViews;
    /**
     * At most one floating ad stays attached, because showFloatingAd removes the previous one
     * before adding a new one.
     */
    private FloatingAdView floatingAdView;
    /**
     * Developer properties, loaded once by init and read by the AppKey, AppId, PackageName and
     * Packid getters.
     */
    private DeveloperConfig developerConfig;

    /**
     * messageHandler reads the field when each withdrawal reply arrives, so the mode in force at
     * reply time decides where errors go.
     */
    public void setCashOutMode(int mode) {
        this.cashOutMode = mode;
    }

    /**
     * openLoginPage resets this to 0 and the bind paths set it to 1, so a value set here lasts
     * only until one of those runs.
     */
    public void setLoginMode(int mode) {
        this.loginMode = mode;
    }

    public int getLoginMode() {
        return loginMode;
    }

    /**
     * Creating the instance also creates messageHandler, which binds to the looper of the thread
     * making this first call, so that thread decides where every reply is handled.
     */
    public static MlAdSdk getInstance() {
        if (instance == null) {
            instance = new MlAdSdk();
        }
        return instance;
    }

    public Activity getActivity() {
        return activity;
    }

    /**
     * Initializes the SDK with required permissions.
     */
    public void init(Activity activity, InitCallback initCallback) {
        PermissionHelper.attach(activity);
        // Developer properties are loaded only once per instance; a second init keeps the first
        // ones.
        initDeveloperConfig(activity);
        // Stored before any request starts, since the configuration branch calls initListener and
        // the failure path runs on this activity.
        this.activity = activity;
        this.initListener = initCallback;
        // With phone-state access already granted the configuration is requested at once;
        // otherwise the three permissions are requested first.
        if (PermissionHelper.isGranted("android.permission.READ_PHONE_STATE")) {
            String payload = RequestUtil.buildSignedBody(new HashMap<String, String>(), ApiConstants.INIT_PATH);
            sendRequest(ApiConstants.BASE_URL, payload, ApiConstants.CODE_INIT);
        } else {
            PermissionHelper.request(activity,
                    new String[]{
                            "android.permission.READ_PHONE_STATE",
                            "android.permission.WRITE_EXTERNAL_STORAGE",
                            "android.permission.READ_EXTERNAL_STORAGE"
                    },
                    new ActionListener() {
                        // The same request is sent whether permission is granted or denied, so a
                        // denial does not stop initialization.
                        @Override
                        public void onSuccess() {
                            String payload = RequestUtil.buildSignedBody(new HashMap<String, String>(), ApiConstants.INIT_PATH);
                            sendRequest(ApiConstants.BASE_URL, payload, ApiConstants.CODE_INIT);
                        }

                        @Override
                        public void onFailure() {
                            String payload = RequestUtil.buildSignedBody(new HashMap<String, String>(), ApiConstants.INIT_PATH);
                            sendRequest(ApiConstants.BASE_URL, payload, ApiConstants.CODE_INIT);
                        }
                    });
        }
    }

    /**
     * Starts the login flow.
     */
    public void login(int loginType, AdLoadCallback callback) {
        // Without a configuration the call only shows a toast asking to initialize first.
        if (sdkConfig == null) {
            Toast.makeText(activity, "请先初始化", Toast.LENGTH_LONG).show();
            return;
        }
        // Type 0 logs in as guest and 1 starts WeChat authorization; any other value does nothing.
        if (loginType == 0) {
            loginAsGuest(callback);
        } else if (loginType == 1) {
            openLoginPage(callback);
        }
    }

    /**
     * Returns whether the user is logged in.
     */
    public boolean isLoggedIn() {
        // Only the persisted token is checked, so this can be true from an earlier run while
        // userSession is still null in this one.
        return !ConfigStore.getString("userToken", "").equals("");
    }

    /**
     * Runs the login flow.
     */
    public void requestLogin(DataCallback callback) {
        // The refresh sends an empty signed body; the reply branch that sees a non-null
        // loginCallback reports only to it, and it stays set for later refresh replies until
        // loginWithCallback clears it.
        this.loginCallback = callback;
        String payload = RequestUtil.buildSignedBody(new HashMap<String, String>(), ApiConstants.REFRESH_PATH);
        sendRequest(ApiConstants.BASE_URL, payload, ApiConstants.CODE_REFRESH);
    }

    /**
     * Logs in with the stored token, or as guest or through the login overlay depending on the server flag.
     */
    public void loginWithCallback(AdLoadCallback callback) {
        if (sdkConfig == null) {
            Toast.makeText(activity, "请先初始化", Toast.LENGTH_LONG).show();
            return;
        }
        if (ConfigStore.getString("userToken", "").equals("")) {
            // Bit 8 of the server flag selects guest login: a flag of 12 (binary 1100) gives 12 &
            // 8 = 8 and logs in as guest, while a flag of 4 gives 0 and shows the login overlay.
            int flagSum = sdkConfig.getData().getFlag();
            if ((flagSum & 8) == 8) {
                loginAsGuest(callback);
            } else {
                showLoginOverlay(callback);
            }
        } else {
            // A stored token means the user logged in before, so a refresh is requested instead of
            // a new login.
            this.loginListener = callback;
            // The reply goes to this listener, not to a callback left from an earlier requestLogin.
            this.loginCallback = null;
            String payload = RequestUtil.buildSignedBody(new HashMap<String, String>(), ApiConstants.REFRESH_PATH);
            sendRequest(ApiConstants.BASE_URL, payload, ApiConstants.CODE_REFRESH);
        }
    }

    /**
     * Logs the user in as a guest.
     */
    public void loginAsGuest(AdLoadCallback callback) {
        // Stored before the request so the login reply can reach it.
        this.guestLoginListener = callback;
        Map<String, String> params = new HashMap<String, String>();
        String channel = "Local";
        // The password is the text guest@ followed by the device id, passed through
        // ByteCodec.encode and then RSA-encrypted with the key from getPublicKey.
        String encodedUser = ByteCodec.encode("guest" + "@" + getDeviceId(activity));
        params.put("channel", channel);
        params.put("ch_username", "guest");
        params.put("ch_password", RsaUtil.encryptRsa(encodedUser, getPublicKey(), "utf-8"));
        String payload = RequestUtil.buildSignedBody(params, ApiConstants.LOGIN_PATH);
        sendRequest(ApiConstants.BASE_URL, payload, ApiConstants.CODE_LOGIN);
    }

    /**
     * Runs the login flow.
     */
    public void loginByChannel(String channel, String code, AdLoadCallback callback) {
        // Shares guestLoginListener with loginAsGuest, so a channel login replaces any pending
        // guest-login listener.
        this.guestLoginListener = callback;
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("channel", channel);
        params.put("ch_code", code);
        String payload = RequestUtil.buildSignedBody(params, ApiConstants.LOGIN_PATH);
        sendRequest(ApiConstants.BASE_URL, payload, ApiConstants.CODE_LOGIN);
    }

    /**
     * Opens login page.
     */
    public void openLoginPage(AdLoadCallback callback) {
        this.loginListener = callback;
        // Mode 0 makes the receiver turn the returned auth code into a channel login; the code
        // reaches this class only through the receiver set up by registerLoginReceiver.
        loginMode = 0;
        WeChatLauncher.openWeChatAuth(activity);
    }

    /**
     * Binds the channel account to the current user.
     */
    public void bindChannel(String channel, String code, CloseCallback callback) {
        // On success the reply branch writes channelUserId into the session's WeChat binding and
        // then calls this listener's onClose.
        this.bindListener = callback;
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("channel", channel);
        params.put("ch_code", code);
        String payload = RequestUtil.buildSignedBody(params, ApiConstants.BIND_PATH);
        sendRequest(ApiConstants.BASE_URL, payload, ApiConstants.CODE_BIND);
    }

    /**
     * Withdraws cash, asking the user to bind WeChat first if no account is bound.
     */
    public void withdraw(final Activity activity, String money, String cashId, String gateway, final String order, ErrorCallback callback) {
        // Only WeChat and AliPay pass this check, and AliPay is refused further down, so WeChat is
        // the only gateway that reaches submitCash.
        if (gateway.equals("WeChat") || gateway.equals("AliPay")) {
            // Bind info comes from the last login or refresh reply; without a session the call
            // fails with a message that the withdrawal base data was not loaded.
            if (userSession != null && userSession.getSessionData().getBindInfo() != null) {
                if (gateway.equals("WeChat")) {
                    // An empty WeChat binding shows a dialog instead of submitting; nothing in
                    // this method resumes the withdrawal after a bind.
                    if (TextUtils.isEmpty(userSession.getSessionData().getBindInfo().getWeChat())) {
                        TipDialog dialog = new TipDialog(activity);
                        dialog.setTitleVisible(false);
                        dialog.setDescText("请先绑定账号后再尝试提现");
                        dialog.setListener(new TipDialog.Callback() {
                            @Override
                            public void onSubmit() {
                                // Bind mode plus waitingLogin make the receiver pass the auth code
                                // to bindChannel, which uses whatever bindListener currently
                                // holds.
                                loginMode = 1;
                                waitingLogin = true;
                                WeChatLauncher.openWeChatAuth(activity);
                            }

                            @Override
                            public void onCancel() {
                            }
                        });
                        dialog.setCancelText("取消");
                        dialog.setSubmitText("前往");
                        dialog.show();
                    } else {
                        submitCash(money, cashId, gateway, order, callback);
                    }
                } else {
                    if (callback != null) {
                        // AliPay passes the gateway check but is reported as not yet supported.
                        callback.onFailure("暂不支持支付宝提现");
                    }
                }
            } else {
                if (callback != null) {
                    callback.onFailure("初始化获取提现基础信息失败");
                }
            }
        } else {
            if (callback != null) {
                // Any other gateway name is echoed back in the failure message.
                callback.onFailure("暂不支持" + gateway + "提现");
            }
        }
    }

    /**
     * Skips the gateway and binding checks of withdraw; callers that need them go through withdraw
     * or submitCashFromMap.
     */
    public void submitCash(String money, String cashId, String gateway, String order, ErrorCallback callback) {
        this.cashOutListener = callback;
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("money", money);
        params.put("cashId", cashId);
        // The caller's order string is sent under the name extData.
        params.put("extData", order);
        params.put("gateway", gateway);
        String payload = RequestUtil.buildSignedBody(params, ApiConstants.CASH_PATH);
        sendRequest(ApiConstants.BASE_URL, payload, ApiConstants.CODE_CASH);
    }

    /**
     * Requests the ad configuration for a position.
     */
    public void loadAdConfig(final String posId) {
        // The position name is sent as spaceName; the ad reply's spaceName is then used to find
        // the listener and floating view registered under the same key.
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("spaceName", posId);
        String payload = RequestUtil.buildSignedBody(params, ApiConstants.AD_REQUEST_PATH);
        sendRequest(ApiConstants.BASE_URL, payload, ApiConstants.CODE_AD_REQUEST);
    }

    /**
     * Reports an ad event log.
     */
    public void reportAdLog(final String requestId, final String configId, final String logType) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("adRequestId", requestId);
        params.put("configId", configId);
        params.put("logType", logType);
        String payload = RequestUtil.buildSignedBody(params, ApiConstants.AD_LOG_PATH);
        // Code 100 has no case in messageHandler or in the failure switch of sendRequest, so
        // neither the reply nor a network error leads to any action.
        sendRequest(ApiConstants.BASE_URL, payload, 100);
    }

    /**
     * Runs the blocking HTTP call on a new thread and posts the raw reply string to messageHandler
     * with what set to messageCode; the caller's thread is never blocked.
     */
    private void sendRequest(final String baseUrl, final String requestBody, final int messageCode) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    String result = RequestUtil.httpRequest(baseUrl, requestBody);
                    Message call = new Message();
                    call.what = messageCode;
                    call.obj = result;
                    messageHandler.sendMessage(call);
                } catch (Exception e) {
                    // The exception path bypasses messageHandler and reacts on the activity's UI
                    // thread instead; codes without a case below only print the stack trace.
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Codes 0, 2 and 9 offer a retry dialog (init, guest login, refresh),
                            // though 9 first prefers loginCallback; codes 8, 3 and 101 are
                            // reported to their listeners when set.
                            switch (messageCode) {
                                case 0:
                                    showErrorDialog(0, "初始化失败,请重试");
                                    break;
                                case 8:
                                    if (submitListener != null) {
                                        submitListener.onFailure("提交失败,请重试");
                                    }
                                    break;
                                case 9:
                                    if (loginCallback != null) {
                                        loginCallback.onMessage("登录失败,请重试");
                                    } else {
                                        showErrorDialog(3, "登录失败,请重试");
                                    }
                                    break;
                                case 3:
                                    if (bindListener != null) {
                                        bindListener.onNotify("绑定失败,请重试");
                                    }
                                    break;
                                case 2:
                                    showErrorDialog(2, "登录失败,请重试");
                                    break;
                                case 101:
                                    if (feedbackListener != null) {
                                        feedbackListener.onInfo("反馈失败");
                                    }
                                    break;
                            }
                        }
                    });
                    e.printStackTrace();
                }
            }
        }).start();
    }

    /**
     * Works like sendRequest but attaches extra to the message Bundle under the key extra, where
     * the redirect branches read it back to merge into the follow-up request.
     */
    private void sendRequestWithExtra(final String baseUrl, final String requestBody, final String extra, final int messageCode) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    String result = RequestUtil.httpRequest(baseUrl, requestBody);
                    Message call = new Message();
                    call.what = messageCode;
                    call.obj = result;
                    Bundle bundle = new Bundle();
                    bundle.putString("extra", extra);
                    call.setData(bundle);
                    messageHandler.sendMessage(call);
                } catch (Exception e) {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            switch (messageCode) {
                                // Code 7 follows cashOutMode like the withdrawal branch does; code
                                // 5 reports to submitListener.
                                case 7:
                                    if (cashOutMode == 0) {
                                        showMessageDialog(6, "网络异常,请重试");
                                    } else if (cashOutListener != null) {
                                        cashOutListener.onFailure("网络异常,请重试");
                                    }
                                    break;
                                case 5:
                                    if (submitListener != null) {
                                        submitListener.onFailure("网络异常,请重试");
                                    }
                                    break;
                            }
                        }
                    });
                    e.printStackTrace();
                }
            }
        }).start();
    }

    /**
     * Runs on the looper captured when the singleton was built, so listener calls, dialogs and
     * toasts below happen there rather than on the network thread.
     */
    @SuppressLint("HandlerLeak")
    private Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message call) {
            super.handleMessage(call);
            // The reply is expected to be JSON with an enc field holding the encrypted body and a
            // sign field over that encrypted text.
            String payload = (String) call.obj;
            String data = "";
            String sign = "";
            // Decrypted body; stays empty when the response carries no "enc" field
            String decrypted = "";
            try {
                // Parse errors are swallowed here, leaving data, sign and decrypted empty; each
                // branch then fails its own signature check or JSON parse and takes its error
                // path.
                JSONObject responseJson = new JSONObject(payload);
                if (responseJson.has("enc")) {
                    data = responseJson.getString("enc");
                    sign = responseJson.getString("sign");
                    decrypted = RequestUtil.decryptPayload(data);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // Branches by the request code attached by the sender; most branches verify sign over
            // the encrypted field with the public key before reading the decrypted body.
            switch (call.what) {
                case 0:
                    try {
                        // Configuration branch: it is not signature-checked, because this reply is
                        // where the public key comes from; appIds is recreated before parsing, so
                        // a failed reply leaves it empty but non-null.
                        appIds = new HashMap<>();
                        JSONObject responseJson = new JSONObject(decrypted);
                        int statusCode = responseJson.getInt("result");
                        if (statusCode == 200) {
                            sdkConfig = new SdkConfig();
                            // The key is kept in sdkConfig and also persisted, so getPublicKey can
                            // verify replies in a later run before this reply arrives.
                            String publicKey = responseJson.getJSONObject("data").getString("publicKey");
                            String gdtAppId;
                            String appId;

                            SdkConfig.Data.AdPlatforms adPlatforms = new SdkConfig.Data.AdPlatforms();
                            SdkConfig.Data.Channels channels = new SdkConfig.Data.Channels();

                            // Each ad platform and the WeChat channel are optional, but the Ad and
                            // Channels objects themselves are required; a missing one throws and
                            // ends in the init retry dialog.
                            if (responseJson.getJSONObject("data").getJSONObject("Ad").has("ByteDance")) {
                                appId = responseJson.getJSONObject("data").getJSONObject("Ad").getJSONObject("ByteDance").getString("AppId");
                                SdkConfig.Data.AdPlatforms.ByteDance byteDance = new SdkConfig.Data.AdPlatforms.ByteDance();
                                byteDance.setAppId(appId);
                                adPlatforms.setByteDance(byteDance);
                                appIds.put("ByteDance", appId);
                            }

                            if (responseJson.getJSONObject("data").getJSONObject("Ad").has("GDT")) {
                                gdtAppId = responseJson.getJSONObject("data").getJSONObject("Ad").getJSONObject("GDT").getString("AppId");
                                SdkConfig.Data.AdPlatforms.Gdt gdt = new SdkConfig.Data.AdPlatforms.Gdt();
                                gdt.setAppId(gdtAppId);
                                adPlatforms.setGdt(gdt);
                                appIds.put("GDT", gdtAppId);
                            }

                            if (responseJson.getJSONObject("data").getJSONObject("Channels").has("WeChat")) {
                                appId = responseJson.getJSONObject("data").getJSONObject("Channels").getJSONObject("WeChat").getString("AppId");
                                SdkConfig.Data.Channels.WeChat weChat = new SdkConfig.Data.Channels.WeChat();
                                weChat.setAppId(appId);
                                channels.setWeChat(weChat);
                            }
                            sdkConfig.setResult(statusCode);
                            SdkConfig.Data configData = new SdkConfig.Data();
                            ConfigStore.saveString("ad_publicKey", publicKey);
                            configData.setPublicKey(publicKey);
                            // flag is the bit set that loginWithCallback tests with mask 8.
                            configData.setFlag(responseJson.getJSONObject("data").getInt("flag"));
                            configData.setChannels(channels);
                            configData.setAdPlatforms(adPlatforms);
                            sdkConfig.setData(configData);
                            // Called after sdkConfig is filled in, so the callback can start login
                            // or ads at once.
                            initListener.onClose();
                        } else {
                            showErrorDialog(0, "初始化失败,请重试");
                        }
                    } catch (JSONException e) {
                        showErrorDialog(0, "初始化失败,请重试");
                    }
                    break;
                case 1:
                    // Ad configuration branch: a reply with a bad signature, bad JSON or a result
                    // other than 200 is dropped without telling the listener.
                    if (!RsaUtil.verifySignature(data, sign, getPublicKey(), "utf-8")) {
                        return;
                    }
                    AdResponse adResponse = new AdResponse();
                    try {
                        JSONObject jsonObject = new JSONObject(decrypted);
                        adResponse.setResult(jsonObject.getInt("result"));
                        adResponse.setMsg(jsonObject.getString("msg"));
                        adResponse.setRequestId(jsonObject.getString("requestId"));
                        adResponse.setTime(jsonObject.getLong("time"));
                        AdListResponse adListResponse = new AdListResponse();
                        adListResponse.setAdType(jsonObject.getJSONObject("data").getString("adType"));
                        adListResponse.setSpaceId(jsonObject.getJSONObject("data").getString("spaceId"));
                        adListResponse.setSpaceName(jsonObject.getJSONObject("data").getString("spaceName"));
                        adListResponse.setAdRequestId(jsonObject.getJSONObject("data").getString("adRequestId"));
                        List<AdUnit> adUnits = new ArrayList<AdUnit>();
                        JSONArray jsonArray = jsonObject.getJSONObject("data").getJSONArray("adConfigList");
                        // Each adConfigList entry becomes one AdUnit built from its configId,
                        // channel details and config unit id and orientation; list order is kept
                        // for the ad views.
                        for (int i = 0; i < jsonArray.length(); i++) {
                            AdUnit adUnit = new AdUnit();
                            JSONObject mountsObject = (JSONObject) jsonArray.get(i);
                            adUnit.setSlotKey(mountsObject.getString("configId"));
                            AdPlatformInfo platformInfo = new AdPlatformInfo();
                            platformInfo.setId(mountsObject.getJSONObject("channel").getString("Id"));
                            platformInfo.setAppId(mountsObject.getJSONObject("channel").getString("AppId"));
                            platformInfo.setChannelName(mountsObject.getJSONObject("channel").getString("Name"));
                            platformInfo.setCName(mountsObject.getJSONObject("channel").getString("CName"));
                            platformInfo.setPlatformName(mountsObject.getJSONObject("channel").getString("ChannelClass"));
                            platformInfo.setChannelConfig(mountsObject.getJSONObject("channel").getString("ChannelConfig"));
                            platformInfo.setDescription(mountsObject.getJSONObject("channel").getString("Description"));
                            adUnit.setPlatformInfo(platformInfo);
                            AdSlotInfo slotInfo = new AdSlotInfo();
                            slotInfo.setUnitId(mountsObject.getJSONObject("config").getString("CodeId"));
                            slotInfo.setOrientation(mountsObject.getJSONObject("config").getString("Orientation"));
                            adUnit.setSlotInfo(slotInfo);
                            adUnits.add(adUnit);
                        }
                        adListResponse.setAdUnits(adUnits);
                        adResponse.setData(adListResponse);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        return;
                    }
                    if (adResponse.getResult() != 200) {
                        return;
                    }
                    // appIds is null only before any configuration reply has been processed; then
                    // the reply is only logged.
                    if (appIds != null) {
                        // The reply's spaceName is looked up in the maps registerAdView filled by
                        // posId; a name not found there gives a null listener.
                        String type = adResponse.getData().getSpaceName();
                        AdSdkListener listener = null;
                        if (adListeners.containsKey(type)) {
                            listener = adListeners.get(type);
                        }

                        // The ad type names are Chinese: feed, full-screen video and Draw feed are
                        // accepted but show nothing, while banner, reward video, splash and
                        // interstitial each have a display path.
                        switch (adResponse.getData().getAdType()) {
                            case "Banner":
                                if (sdkConfig != null)
                                    showBannerAd(adResponse.getData().getAdRequestId(), sdkConfig.getData().getAdPlatforms(), adResponse.getData().getAdUnits(), listener);
                                break;
                            case "信息流":
                                break;
                            case "激励视频":
                                if (sdkConfig != null)
                                    loadRewardVideoAd(adResponse.getData().getAdRequestId(), sdkConfig.getData().getAdPlatforms(), adResponse.getData().getAdUnits(), listener);
                                break;
                            case "开屏广告":
                                if (sdkConfig != null)
                                    showSplashAd(listener, adResponse.getData().getAdRequestId(), sdkConfig.getData().getAdPlatforms(), adResponse.getData().getAdUnits());
                                break;
                            case "全屏视频":
                                break;
                            case "Draw信息流":
                                break;
                            case "插屏":
                                // The interstitial is shown only for a position registered with a
                                // floating view in adViews.
                                if (adViews.containsKey(type)) {
                                    if (sdkConfig != null) {
                                        showFloatingAd(adResponse.getData().getAdRequestId(), sdkConfig.getData().getAdPlatforms(), adResponse.getData().getAdUnits(), adViews.get(type), listener);
                                    }
                                }
                                break;
                        }
                    } else {
                        Log.e("TAG_AD", "adTypeMap==null");
                    }
                    break;
                case 101:
                    try {
                        JSONObject jsonObject = new JSONObject(decrypted);
                        // Feedback branch, read without a signature check; a non-200 result passes
                        // the code and server msg to onInfo, e.g. result 500 with msg busy gives
                        // 错误码：500busy.
                        int statusCode = jsonObject.getInt("result");
                        if (statusCode == 200) {
                            if (feedbackListener != null) {
                                feedbackListener.onReady();
                            }
                        } else {
                            if (feedbackListener != null) {
                                feedbackListener.onInfo("错误码：" + statusCode + jsonObject.getString("msg"));
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    break;
                case 2:
                    // Login branch: a bad signature, bad JSON or non-200 result all show a dialog
                    // whose button retries as a guest.
                    if (RsaUtil.verifySignature(data, sign, getPublicKey(), "utf-8")) {
                        try {
                            JSONObject jsonObject = new JSONObject(decrypted);
                            int statusCode = jsonObject.getInt("result");
                            if (statusCode == 200) {
                                userSession = new UserSession();
                                UserSession.SessionData sessionData = new UserSession.SessionData();
                                String userResult = jsonObject.getJSONObject("data").getString("userResult");
                                String resultSign = jsonObject.getJSONObject("data").getString("resultSign");
                                // Token, avatar, user name and nick name are persisted so they
                                // survive a restart; user id, source id and user code live only in
                                // the new userSession.
                                ConfigStore.saveString("userToken", jsonObject.getJSONObject("data").getString("userToken"));
                                sessionData.setUserToken(jsonObject.getJSONObject("data").getString("userToken"));
                                sessionData.setUserId(jsonObject.getJSONObject("data").getString("userId"));
                                sessionData.setUserResult(userResult);
                                sessionData.setResultSign(resultSign);
                                sessionData.setSourceId(jsonObject.getJSONObject("data").getString("sourceId"));
                                ConfigStore.saveString("avatar", jsonObject.getJSONObject("data").getString("avatar"));
                                sessionData.setAvatar(jsonObject.getJSONObject("data").getString("avatar"));
                                ConfigStore.saveString("userName", jsonObject.getJSONObject("data").getString("userName"));
                                sessionData.setUserName(jsonObject.getJSONObject("data").getString("userName"));
                                ConfigStore.saveString("nickName", jsonObject.getJSONObject("data").getString("nickName"));
                                sessionData.setNickName(jsonObject.getJSONObject("data").getString("nickName"));
                                sessionData.setUserCode(jsonObject.getJSONObject("data").getString("userCode"));
                                UserSession.SessionData.BindInfo bindInfo = new UserSession.SessionData.BindInfo();
                                // bindInfo must be present, but its WeChat entry is optional; an
                                // empty BindInfo makes withdraw ask the user to bind first.
                                if (jsonObject.getJSONObject("data").getJSONObject("bindInfo").has("WeChat")) {
                                    bindInfo.setWeChat(jsonObject.getJSONObject("data").getJSONObject("bindInfo").getString("WeChat"));
                                }
                                sessionData.setBindInfo(bindInfo);
                                userSession.setSessionData(sessionData);
                                userSession.setResult(statusCode);
                                LoginResult loginResult = new LoginResult();
                                loginResult.setResultSign(resultSign);
                                loginResult.setUserResult(userResult);
                                // Both listeners are called when set, so a WeChat login started
                                // from the overlay reaches the overlay's callback as well as the
                                // receiver's inline one.
                                if (guestLoginListener != null) {
                                    guestLoginListener.onLoaded(loginResult);
                                }
                                if (loginListener != null) {
                                    loginListener.onLoaded(loginResult);
                                }
                            } else {
                                showErrorDialog(2, "登录失败,请重试");
                            }
                        } catch (JSONException e) {
                            showErrorDialog(2, "登录失败,请重试");
                            e.printStackTrace();
                        }
                    } else {
                        showErrorDialog(2, "登录失败,请重试");
                    }
                    break;
                case 3:
                    // Bind branch: a failed signature is reported as a bind failure right away.
                    if (!RsaUtil.verifySignature(data, sign, getPublicKey(), "utf-8")) {
                        if (bindListener != null) {
                            bindListener.onNotify("绑定失败,请重试");
                        }
                        break;
                    }
                    try {
                        JSONObject jsonObject = new JSONObject(decrypted);
                        if (jsonObject.getInt("result") == 200) {
                            // The WeChat id is written into the session only when a session with
                            // bind info already exists; otherwise the listener is still told of
                            // success.
                            if (jsonObject.getJSONObject("data").has("channelUserId")) {
                                String openId = jsonObject.getJSONObject("data").getString("channelUserId");
                                if (userSession != null) {
                                    if (userSession.getSessionData().getBindInfo() != null) {
                                        userSession.getSessionData().getBindInfo().setWeChat(openId);
                                    }
                                }
                            }
                            if (bindListener != null) {
                                bindListener.onClose();
                            }
                        } else {
                            // Server errors are both toasted and passed to the listener with the
                            // msg prefixed.
                            Toast.makeText(activity, jsonObject.getString("msg"), Toast.LENGTH_SHORT).show();
                            if (bindListener != null) {
                                bindListener.onNotify("错误信息：" + jsonObject.getString("msg"));
                            }
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                        if (bindListener != null) {
                            bindListener.onNotify("绑定失败=======");
                        }
                    }
                    break;
                case 4:
                    if (!RsaUtil.verifySignature(data, sign, getPublicKey(), "utf-8")) {
                        break;
                    }
                    try {
                        JSONObject jsonObject = new JSONObject(decrypted);
                        int statusCode = jsonObject.getInt("result");
                        // Status 3001 asks for a follow-up: data.url and data.postData are posted
                        // as they are, without extra data, and the answer comes back under
                        // CODE_INVITATION_REDIRECT.
                        if (statusCode == 3001) {
                            sendRequest(jsonObject.getJSONObject("data").getString("url"), jsonObject.getJSONObject("data").getString("postData"), ApiConstants.CODE_INVITATION_REDIRECT);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    break;
                case 5:
                    // Redirect branch for code submission: extra is the extData carried in the
                    // Bundle by sendRequestWithExtra.
                    String extra = call.getData().getString("extra");
                    try {
                        HashMap<String, String> params = new HashMap<>();
                        // Merges the raw reply, not the decrypted body, with extData into one flat
                        // map; extData is added second so its keys overwrite duplicates, e.g.
                        // reply {a:1,b:2} with extra {b:9} sends a=1 and b=9.
                        JSONObject jsonObject = new JSONObject(payload);
                        {
                            Iterator it = jsonObject.keys();
                            while (it.hasNext()) {
                                String key = it.next().toString();
                                String value = jsonObject.get(key).toString();
                                params.put(key, value);
                            }
                        }
                        JSONObject jsonObjectExtra = new JSONObject(extra);
                        {
                            Iterator it = jsonObjectExtra.keys();
                            while (it.hasNext()) {
                                String key = it.next().toString();
                                String value = jsonObjectExtra.get(key).toString();
                                params.put(key, value);
                            }
                        }
                        // Signed for the g1/callback path and sent under CODE_INVITATION_CODE, so
                        // its answer is handled like a code submission.
                        String pay = RequestUtil.buildSignedBody(params, "g1/callback");
                        sendRequest(ApiConstants.BASE_URL, pay, ApiConstants.CODE_INVITATION_CODE);
                    } catch (JSONException e) {
                        if (submitListener != null) {
                            submitListener.onFailure("提交失败");
                        }
                        e.printStackTrace();
                    }
                    break;
                case 6:
                    // Withdrawal branch: 3001 starts the redirect step carrying data.extData, 200
                    // hands the decrypted body to cashOutListener, and other results report msg by
                    // dialog or listener according to cashOutMode.
                    if (!RsaUtil.verifySignature(data, sign, getPublicKey(), "utf-8")) {
                        if (cashOutMode == 0) {
                            showMessageDialog(6, "提现失败");
                        } else if (cashOutListener != null) {
                            cashOutListener.onFailure("提现失败");
                        }
                        break;
                    }
                    try {
                        JSONObject jsonObject = new JSONObject(decrypted);
                        int statusCode = jsonObject.getInt("result");
                        if (statusCode == 3001) {
                            String extData = jsonObject.getJSONObject("data").getString("extData");
                            sendRequestWithExtra(jsonObject.getJSONObject("data").getString("url"), jsonObject.getJSONObject("data").getString("postData"), extData, ApiConstants.CODE_CASH_REDIRECT);
                        } else if (statusCode == 200) {
                            if (cashOutListener != null) {
                                cashOutListener.onSuccess(decrypted);
                            }
                        } else {
                            // The server message is shown only when cashOutListener is set, even
                            // in dialog mode.
                            if (cashOutListener != null) {
                                if (cashOutMode == 0) {
                                    showMessageDialog(6, jsonObject.getString("msg"));
                                } else {
                                    cashOutListener.onFailure(jsonObject.getString("msg"));
                                }
                            }
                        }
                    } catch (JSONException e) {
                        if (cashOutMode == 0) {
                            showMessageDialog(6, "提现失败");
                        } else {
                            cashOutListener.onFailure("提现失败");
                        }
                        e.printStackTrace();
                    }
                    break;
                case 7:
                    // Same merge as the code-submission redirect, but the signed callback goes out
                    // under CODE_CASH, so its answer returns through the withdrawal branch and can
                    // chain another 3001 step.
                    String extraOrder = call.getData().getString("extra");
                    try {
                        HashMap<String, String> params = new HashMap<>();
                        JSONObject jsonObject = new JSONObject(payload);
                        {
                            Iterator it = jsonObject.keys();
                            while (it.hasNext()) {
                                String key = it.next().toString();
                                String value = jsonObject.get(key).toString();
                                params.put(key, value);
                            }
                        }
                        JSONObject jsonObjectExtra = new JSONObject(extraOrder);
                        {
                            Iterator it = jsonObjectExtra.keys();
                            while (it.hasNext()) {
                                String key = it.next().toString();
                                String value = jsonObjectExtra.get(key).toString();
                                params.put(key, value);
                            }
                        }
                        String pay = RequestUtil.buildSignedBody(params, "g1/callback");
                        sendRequest(ApiConstants.BASE_URL, pay, ApiConstants.CODE_CASH);
                    } catch (JSONException e) {
                        if (cashOutMode == 0) {
                            showMessageDialog(6, "提现失败");
                        } else {
                            cashOutListener.onFailure("提现失败");
                        }
                        e.printStackTrace();
                    }
                    break;
                case 8:
                    // Submission branch with the same 3001, 200 and other split as withdrawals;
                    // its redirect is sent with the extData under CODE_INVITATION_REDIRECT.
                    if (!RsaUtil.verifySignature(data, sign, getPublicKey(), "utf-8")) {
                        if (submitListener != null) {
                            submitListener.onFailure("提交失败,请重试");
                        }
                        break;
                    }
                    try {
                        JSONObject jsonObject = new JSONObject(decrypted);
                        int statusCode = jsonObject.getInt("result");
                        if (statusCode == 3001) {
                            String extData = jsonObject.getJSONObject("data").getString("extData");
                            sendRequestWithExtra(jsonObject.getJSONObject("data").getString("url"), jsonObject.getJSONObject("data").getString("postData"), extData, ApiConstants.CODE_INVITATION_REDIRECT);
                        } else if (statusCode == 200) {
                            submitListener.onSuccess(decrypted);
                        } else {
                            String message = jsonObject.getString("msg");
                            submitListener.onFailure(message);
                        }
                    } catch (JSONException e) {
                        submitListener.onFailure("提交失败,请重试");
                        e.printStackTrace();
                    }
                    break;
                // Refresh branch: rebuilds the session exactly as a login reply does, but persists
                // only the token.
                case 9:
                    try {
                        if (RsaUtil.verifySignature(data, sign, getPublicKey(), "utf-8")) {
                            JSONObject jsonObject = new JSONObject(decrypted);
                            int statusCode = jsonObject.getInt("result");
                            if (statusCode == 200) {
                                userSession = new UserSession();
                                UserSession.SessionData sessionData = new UserSession.SessionData();
                                String userResult = jsonObject.getJSONObject("data").getString("userResult");
                                String resultSign = jsonObject.getJSONObject("data").getString("resultSign");
                                ConfigStore.saveString("userToken", jsonObject.getJSONObject("data").getString("userToken"));
                                sessionData.setUserToken(jsonObject.getJSONObject("data").getString("userToken"));
                                sessionData.setUserId(jsonObject.getJSONObject("data").getString("userId"));
                                sessionData.setUserResult(userResult);
                                sessionData.setResultSign(resultSign);
                                sessionData.setSourceId(jsonObject.getJSONObject("data").getString("sourceId"));
                                sessionData.setAvatar(jsonObject.getJSONObject("data").getString("avatar"));
                                sessionData.setUserName(jsonObject.getJSONObject("data").getString("userName"));
                                sessionData.setUserCode(jsonObject.getJSONObject("data").getString("userCode"));
                                sessionData.setNickName(jsonObject.getJSONObject("data").getString("nickName"));
                                UserSession.SessionData.BindInfo bindInfo = new UserSession.SessionData.BindInfo();
                                if (jsonObject.getJSONObject("data").getJSONObject("bindInfo").has("WeChat")) {
                                    bindInfo.setWeChat(jsonObject.getJSONObject("data").getJSONObject("bindInfo").getString("WeChat"));
                                }
                                sessionData.setBindInfo(bindInfo);
                                userSession.setSessionData(sessionData);
                                userSession.setResult(statusCode);
                                LoginResult loginResult = new LoginResult();
                                loginResult.setResultSign(resultSign);
                                loginResult.setUserResult(userResult);
                                // A non-null loginCallback gets the result alone; otherwise both
                                // login listeners are called, and failures show a dialog whose
                                // button retries the refresh.
                                if (loginCallback != null) {
                                    loginCallback.onResult(loginResult);
                                } else {
                                    if (guestLoginListener != null) {
                                        guestLoginListener.onLoaded(loginResult);
                                    }
                                    if (loginListener != null) {
                                        loginListener.onLoaded(loginResult);
                                    }
                                }
                            } else {
                                if (loginCallback != null) {
                                    loginCallback.onMessage(jsonObject.getString("msg"));
                                } else {
                                    showErrorDialog(3, "登录失败");
                                }
                            }
                        } else if (loginCallback != null) {
                            loginCallback.onMessage("登录失败");
                        } else {
                            showErrorDialog(3, "登录失败");
                        }
                    } catch (JSONException e) {
                        if (loginCallback != null) {
                            loginCallback.onMessage("登录失败");
                        } else {
                            showErrorDialog(3, "登录失败");
                        }
                        e.printStackTrace();
                    }
                    break;
                case 10:
                    // Reply branch for rewardListener: a bad signature toasts and fails at once,
                    // and result 200 passes the whole decrypted body to onSuccess.
                    if (!RsaUtil.verifySignature(data, sign, getPublicKey(), "utf-8")) {
                        Toast.makeText(activity, "提交失败", Toast.LENGTH_SHORT).show();
                        rewardListener.onFailure("提交失败");
                        return;
                    }
                    try {
                        JSONObject jsonObject = new JSONObject(decrypted);
                        if (jsonObject.getInt("result") == 200) {
                            rewardListener.onSuccess(decrypted);
                        } else {
                            if (rewardListener != null) {
                                Toast.makeText(activity, jsonObject.getString("msg"), Toast.LENGTH_SHORT).show();
                                rewardListener.onFailure(jsonObject.getString("msg"));
                            }
                        }
                    } catch (JSONException e) {
                        if (rewardListener != null) {
                            Toast.makeText(activity, "提交失败", Toast.LENGTH_SHORT).show();
                            rewardListener.onFailure("提交失败");
                        }
                        e.printStackTrace();
                    }
                    break;
                case 11:
                    // Same handling as the branch above, for cashListener.
                    if (!RsaUtil.verifySignature(data, sign, getPublicKey(), "utf-8")) {
                        Toast.makeText(activity, "提交失败", Toast.LENGTH_SHORT).show();
                        cashListener.onFailure("提交失败");
                        return;
                    }
                    try {
                        JSONObject jsonObject = new JSONObject(decrypted);
                        if (jsonObject.getInt("result") == 200) {
                            cashListener.onSuccess(decrypted);
                        } else {
                            if (cashListener != null) {
                                Toast.makeText(activity, jsonObject.getString("msg"), Toast.LENGTH_SHORT).show();
                                cashListener.onFailure(jsonObject.getString("msg"));
                            }
                        }
                    } catch (JSONException e) {
                        if (cashListener != null) {
                            Toast.makeText(activity, "提交失败", Toast.LENGTH_SHORT).show();
                            cashListener.onFailure("提交失败");
                        }
                        e.printStackTrace();
                    }
                    break;
                case 12:
                    // Same handling again, for couponListener.
                    if (!RsaUtil.verifySignature(data, sign, getPublicKey(), "utf-8")) {
                        Toast.makeText(activity, "提交失败", Toast.LENGTH_SHORT).show();
                        couponListener.onFailure("提交失败");
                        return;
                    }
                    try {
                        JSONObject jsonObject = new JSONObject(decrypted);
                        if (jsonObject.getInt("result") == 200) {
                            couponListener.onSuccess(decrypted);
                        } else {
                            if (couponListener != null) {
                                Toast.makeText(activity, jsonObject.getString("msg"), Toast.LENGTH_SHORT).show();
                                couponListener.onFailure(jsonObject.getString("msg"));
                            }
                        }
                    } catch (JSONException e) {
                        if (couponListener != null) {
                            Toast.makeText(activity, "提交失败", Toast.LENGTH_SHORT).show();
                            couponListener.onFailure("提交失败");
                        }
                        e.printStackTrace();
                    }
                    break;
            }
        }
    };


    /**
     * Single-button dialog whose confirm action repeats a request by code: 0 re-sends the
     * configuration request, 2 rebuilds the guest login, 3 re-sends the refresh; other codes only
     * show the text.
     */
    private void showErrorDialog(final int messageCode, String message) {
        final TipDialog dialog = new TipDialog(activity);
        dialog.setCancelVisible(false);
        dialog.setTitleVisible(false);
        dialog.setDescText(message);
        dialog.setListener(new TipDialog.Callback() {
            @Override
            public void onCancel() {
                dialog.dismiss();
            }

            @Override
            public void onSubmit() {
                if (messageCode == 0) {
                    String payload = RequestUtil.buildSignedBody(new HashMap<String, String>(), ApiConstants.INIT_PATH);
                    sendRequest(ApiConstants.BASE_URL, payload, ApiConstants.CODE_INIT);
                } else if (messageCode == 2) {
                    // Rebuilt here rather than through loginAsGuest, so the guestLoginListener of
                    // the first attempt still receives the retried reply.
                    Map<String, String> params = new HashMap<String, String>();
                    String channel = "Local";
                    String encodedUser = ByteCodec.encode("guest" + "@" + getDeviceId(activity));
                    params.put("channel", channel);
                    params.put("ch_username", "guest");
                    params.put("ch_password", RsaUtil.encryptRsa(encodedUser, getPublicKey(), "utf-8"));
                    String payload = RequestUtil.buildSignedBody(params, ApiConstants.LOGIN_PATH);
                    sendRequest(ApiConstants.BASE_URL, payload, ApiConstants.CODE_LOGIN);
                } else if (messageCode == 3) {
                    String payload = RequestUtil.buildSignedBody(new HashMap<String, String>(), ApiConstants.REFRESH_PATH);
                    sendRequest(ApiConstants.BASE_URL, payload, ApiConstants.CODE_REFRESH);
                }
            }
        });
        dialog.show();
    }

    /**
     * Informational dialog: messageCode plays no part in it, the confirm action does nothing and
     * the user can cancel it.
     */
    private void showMessageDialog(final int messageCode, final String message) {
        final TipDialog dialog = new TipDialog(activity);
        dialog.setCancelVisible(false);
        dialog.setTitleVisible(false);
        dialog.setDescText(message);
        dialog.setBottomVisible(true);
        dialog.setCancelable(true);
        dialog.setListener(new TipDialog.Callback() {
            @Override
            public void onCancel() {
                dialog.dismiss();
            }

            @Override
            public void onSubmit() {
            }
        });
        dialog.show();
    }

    /******************************************      ads     **********************************************/

    public void registerAdView(final String posId, FloatingAdData appAdView, AdSdkListener listener) {

        // The first listener registered for a posId is kept on later calls, while the view is
        // replaced, or removed when null is passed; registering home twice keeps the first
        // listener and the second view.
        if (adListeners == null) {
            adListeners = new HashMap<>();
        }
        if (!adListeners.containsKey(posId)) {
            adListeners.put(posId, listener);
        }
        if (adViews == null) {
            adViews = new HashMap<String, FloatingAdData>();
        }
        if (!adViews.containsKey(posId)) {
            if (appAdView != null) {
                adViews.put(posId, appAdView);
            }
        } else {
            if (appAdView == null) {
                adViews.remove(posId);
            } else {
                adViews.remove(posId);
                adViews.put(posId, appAdView);
            }
        }
        // Each registration requests a fresh ad configuration, so the ad shows once its reply
        // arrives.
        loadAdConfig(posId);
    }

    public void showBannerAd(String adRequestId, SdkConfig.Data.AdPlatforms adPlatforms, List<AdUnit> adUnits, AdSdkListener listener) {
        // The decor view is cast to FrameLayout so the banner can sit full width at the bottom
        // end; each call adds another banner, removed only through its own remove callback.
        FrameLayout decorView = (FrameLayout) activity.getWindow().getDecorView();
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.END | Gravity.BOTTOM;
        final BannerAdView bannerAdView = new BannerAdView(activity, adRequestId, adPlatforms, adUnits);
        bannerAdView.setAdSdkListener(listener);
        bannerAdView.setRemoveClickListener(new DoneCallback() {
            @Override
            public void onDone() {
                decorView.removeView(bannerAdView);
            }
        });
        decorView.addView(bannerAdView, layoutParams);
    }

    public void showSplashAd(AdSdkListener listener, String adRequestId, SdkConfig.Data.AdPlatforms adPlatforms, List<AdUnit> adUnits) {
        ViewGroup decorView = (ViewGroup) activity.getWindow().getDecorView();
        // Added with default layout params over the window content; the splash view is removed
        // through its remove callback.
        final SplashAdView splashAdView = new SplashAdView(activity, adRequestId, adPlatforms, adUnits);
        splashAdView.setAdSdkListener(listener);
        splashAdView.setRemoveClickListener(new DoneCallback() {
            @Override
            public void onDone() {
                decorView.removeView(splashAdView);
            }
        });
        decorView.addView(splashAdView);
    }

    public void loadRewardVideoAd(String adRequestId, SdkConfig.Data.AdPlatforms adPlatforms, List<AdUnit> adUnits, AdSdkListener listener) {
        // No reference to the loader is kept after this call.
        RewardVideoLoader loader = new RewardVideoLoader(activity, adRequestId, adPlatforms, adUnits);
        loader.setAdSdkListener(listener);
    }

    private void showFloatingAd(String adRequestId, SdkConfig.Data.AdPlatforms adPlatforms, List<AdUnit> adUnits, FloatingAdData appAdView, AdSdkListener listener) {
        FrameLayout decorView = (FrameLayout) activity.getWindow().getDecorView();
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        // With no host data the ad is centred; otherwise the gravity stays at the FrameLayout
        // default.
        if (appAdView == null) {
            layoutParams.gravity = Gravity.CENTER;
        }
        // Removing the previous view first keeps a single floating ad on screen.
        if (floatingAdView != null) {
            decorView.removeView(floatingAdView);
        }
        floatingAdView = new FloatingAdView(activity, adRequestId, adPlatforms, adUnits, appAdView);
        floatingAdView.setAdSdkListener(listener);
        floatingAdView.setRemoveClickListener(new DoneCallback() {
            @Override
            public void onDone() {
                // Reads the field when clicked, so it removes whatever floating view is current at
                // that moment.
                decorView.removeView(floatingAdView);
            }
        });
        decorView.addView(floatingAdView, layoutParams);
    }

    public void removeFloatingAd(FloatingAdData appAdView) {
        FrameLayout decorView = (FrameLayout) activity.getWindow().getDecorView();
        if (floatingAdView != null) {
            // Releases the view before detaching it from the decor view.
            floatingAdView.release();
            decorView.removeView(floatingAdView);
        }
        if (appAdView != null && adViews != null) {
            // Removes the first entry holding this data, so a later ad reply for that position no
            // longer shows an interstitial.
            adViews.values().remove(appAdView);
        }
    }

    /**
     * Looks the id up in three places: the stored x-app-imei value, then a file on external
     * storage, then DeviceUtil.getImei, writing the result back to the file and the store.
     */
    public String getDeviceId(Activity activity) {
        String imei = "";
        if (ConfigStore.getString("x-app-imei", "").equals("")) {
            File file = new File(Environment.getExternalStorageDirectory().getPath(), ApiConstants.DEVICE_ID_FILE);
            if (file.exists() && file.length() > 0) {
                imei = FileUtil.readFile(file.getPath());
                // A file that reads back empty is treated like a missing one and rewritten from
                // the device lookup.
                if (imei.equals("")) {
                    imei = DeviceUtil.getImei(activity);
                    FileUtil.writeFile(imei, file.getPath(), false);
                }
            } else {
                imei = DeviceUtil.getImei(activity);
                FileUtil.writeFile(imei, file.getPath(), false);
            }
            // An empty id is stored as empty, so the next call does the whole lookup again.
            ConfigStore.saveString("x-app-imei", imei);
            return imei;
        } else {
            return ConfigStore.getString("x-app-imei", "");
        }
    }

    public String getUserToken() {
        return ConfigStore.getString("userToken", "");
    }

    /**
     * Returns the public key from the loaded config, or the stored one.
     */
    public String getPublicKey() {
        // Prefers the key from the current configuration, then the one persisted by an earlier
        // configuration reply, then an empty string.
        if (this.sdkConfig != null && this.sdkConfig.getData() != null) {
            return this.sdkConfig.getData().getPublicKey();
        }
        if (!ConfigStore.getString("ad_publicKey", "").equals("")) {
            return ConfigStore.getString("ad_publicKey", "");
        }
        return "";
    }

    public UserSession getUserSession() {
        return userSession;
    }

    public SdkConfig getAdConfig() {
        return sdkConfig;
    }

    public String getChannelAppId(String key) {
        // Known keys are ByteDance and GDT; an unknown key on a filled map gives null, not an
        // empty string.
        if (appIds != null && !appIds.isEmpty()) {
            return appIds.get(key);
        } else {
            return "";
        }
    }

    public long getAdTimestamp() {
        // Returns 0 before configuration or when the stored timestamp is 0.
        if (this.sdkConfig != null && this.sdkConfig.getTimestamp() != 0) {
            return this.sdkConfig.getTimestamp();
        }
        return 0;
    }

    public String getSdkVersion() {
        return "";
    }

    public String getAppKey() {
        // Read from the developer properties loaded by init; before init, or when the key is
        // absent, the default is returned.
        if (this.developerConfig != null && this.developerConfig.hasKey("AppKey")) {
            return this.developerConfig.getString("AppKey");
        }
        return "";
    }

    public int getAppIdNumber() {
        // This number forms part of the share links built in share.
        if (this.developerConfig != null && this.developerConfig.hasKey("AppId")) {
            return this.developerConfig.getInt("AppId");
        }
        return 0;
    }

    public String getPackageName() {
        if (this.developerConfig != null && this.developerConfig.hasKey("PackageName")) {
            return this.developerConfig.getString("PackageName");
        }
        return "";
    }

    public String getPackId() {
        if (this.developerConfig != null && this.developerConfig.hasKey("Packid")) {
            return this.developerConfig.getString("Packid");
        }
        return "";
    }

    public DeveloperConfig loadDeveloperConfig(Context context) {
        // Reads the file on every call; initDeveloperConfig caches the result so it is loaded
        // once.
        Map<String, String> properties = PropertiesLoader.load(context, "mlad_developer_config.properties");
        return new DeveloperConfig(properties);
    }

    public void initDeveloperConfig(Context context) {
        if (this.developerConfig == null) {
            this.developerConfig = this.loadDeveloperConfig(context);
        }
    }

    public void openUserInfo(AccountInfo info) {
        // Needs a session from a login or refresh in this run; a stored token alone is not enough.
        if (getUserSession() == null) {
            Toast.makeText(activity, "请登录后进入", Toast.LENGTH_LONG).show();
            return;
        }
        Intent intent = new Intent(activity, UserInfoActivity.class);
        // The info travels under the extra key data.
        intent.putExtra("data", info);
        activity.startActivity(intent);
    }

    public void submitCashFromMap(Map<String, String> params, ErrorCallback callback) {
        // Maps the keys money, cashId, gateway and extData onto withdraw, with extData taking the
        // order position.
        withdraw(activity, params.get("money"), params.get("cashId"), params.get("gateway"), params.get("extData"), callback);
    }

    /**
     * Shares a link or an image to WeChat, depending on the channel.
     */
    public void share(int channel, ShareContent shareContent, ConfirmCallback callback) {
        // Replaced before the channel check, so an unknown channel still drops the previous
        // listener; results arrive through the local broadcasts handled in registerLoginReceiver.
        this.shareListener = callback;
        // Channels 1 and 2 share a link to chat or timeline and need a session; 3 and 4 share an
        // image and do not.
        switch (channel) {
            case 1:
                if (getUserSession() == null) {
                    Toast.makeText(activity, "请登录后分享", Toast.LENGTH_LONG).show();
                    return;
                }
                // The link is GU_BASE_URL followed by the developer AppId and the user code: AppId
                // 12 and user code abc give GU_BASE_URL + 12/abc.
                WeChatShareHelper.shareLinkToSession(activity, shareContent.getTitle(), ApiConstants.GU_BASE_URL + getAppIdNumber() + "/" + getUserSession().getSessionData().getUserCode(), shareContent.getDescription(), shareContent.getThumbnail());
                break;
            case 2:
                if (getUserSession() == null) {
                    Toast.makeText(activity, "请登录后分享", Toast.LENGTH_LONG).show();
                    return;
                }
                WeChatShareHelper.shareLinkToTimeline(activity, shareContent.getTitle(), ApiConstants.GU_BASE_URL + getAppIdNumber() + "/" + getUserSession().getSessionData().getUserCode(), shareContent.getDescription(), shareContent.getThumbnail());
                break;
            case 3:
                WeChatShareHelper.shareImageToSession(activity, shareContent.getImage());
                break;
            case 4:
                WeChatShareHelper.shareImageToTimeline(activity, shareContent.getImage());
                break;
        }


    }

    public void submitReward(Map<String, String> params, ResultCallback callback) {
        // Stored before the request, because the submission branch and its failure path read
        // submitListener.
        this.submitListener = callback;
        submitVerification(params);
    }

    /**
     * Sends the code and source from the given map.
     */
    public void submitVerification(Map<String, String> params) {
        // Only code and source are copied from the map; other entries are ignored and a missing
        // key is sent as null.
        HashMap<String, String> params_ = new HashMap<String, String>();
        params_.put("code", params.get("code"));
        params_.put("source", params.get("source"));
        String payload = RequestUtil.buildSignedBody(params_, ApiConstants.SET_INVITATION_CODE_PATH);
        sendRequest(ApiConstants.BASE_URL, payload, ApiConstants.CODE_INVITATION_CODE);
    }

    public void setWaitingLogin(boolean waitingLogin) {
        // The receiver binds with an auth code only while this is true; nothing in this class
        // clears it after a bind.
        this.waitingLogin = waitingLogin;
    }

    public boolean isWaitingLogin() {
        return waitingLogin;
    }

    /**
     * Opens WeChat authorization to bind the account to the current user.
     */
    public void startBindLogin(CloseCallback callback) {
        // Stores the bind listener and arms bind mode, so the next WeChat auth code goes to
        // bindChannel instead of login.
        this.bindListener = callback;
        this.waitingLogin = true;
        loginMode = 1;
        WeChatLauncher.openWeChatAuth(activity);
    }

    /**
     * Shows the full screen login overlay.
     */
    public void showLoginOverlay(AdLoadCallback callback) {
        // Covers the whole window; loginListener receives the login result, and the receiver
        // removes the overlay after a successful channel login.
        this.loginListener = callback;
        FrameLayout decorView = (FrameLayout) activity.getWindow().getDecorView();
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        // Each call creates a new overlay and overwrites the field, so the receiver can remove
        // only the latest one.
        fullScreenAd = new FullScreenAdView(activity);
        fullScreenAd.setRemoveClickListener(new DoneCallback() {
            @Override
            public void onDone() {
                decorView.removeView(fullScreenAd);
            }
        });
        decorView.addView(fullScreenAd, layoutParams);
    }

    /**
     * Listens on the local broadcast manager for three WeChat results: share success, share
     * failure and an auth code in the WeChatCode extra.
     */
    public void registerLoginReceiver() {
        loginReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String action = intent.getAction();
                if (action.equals(ApiConstants.WECHAT_SHARE_SUCCESS_ACTION)) {
                    if (shareListener != null) {
                        shareListener.onConfirm();
                    }
                } else if (action.equals(ApiConstants.WECHAT_SHARE_FAIL_ACTION)) {
                    if (shareListener != null) {
                        shareListener.onDismiss();
                    }
                } else if (action.equals(ApiConstants.WECHAT_AUTH_ACTION)) {
                    String code = intent.getStringExtra("WeChatCode");
                    // In login mode a new inline listener replaces guestLoginListener; it toasts
                    // and removes the overlay, while the login branch still calls loginListener
                    // too.
                    if (loginMode == 0) {
                        loginByChannel("WeChat", code, new AdLoadCallback() {
                            @Override
                            public void onLoaded(LoginResult loginResult) {
                                Toast.makeText(activity, "第三方登录成功", Toast.LENGTH_LONG).show();
                                if (fullScreenAd != null) {
                                    ((FrameLayout) activity.getWindow().getDecorView()).removeView(fullScreenAd);
                                }
                            }
                        });
                    } else if (loginMode == 1) {
                        // In bind mode the code is used only while waitingLogin is set, and the
                        // result goes to the bindListener stored by startBindLogin or an earlier
                        // bind.
                        if (waitingLogin) {
                            bindChannel("WeChat", code, bindListener);
                        }
                    }
                }
            }
        };
        IntentFilter filter = new IntentFilter();
        filter.addAction(ApiConstants.WECHAT_SHARE_SUCCESS_ACTION);
        filter.addAction(ApiConstants.WECHAT_SHARE_FAIL_ACTION);
        filter.addAction(ApiConstants.WECHAT_AUTH_ACTION);
        // Each call creates a new receiver and overwrites loginReceiver, so
        // unregisterLoginReceiver removes only the latest one.
        LocalBroadcastManager.getInstance(activity).registerReceiver(loginReceiver, filter);
    }

    public void unregisterLoginReceiver() {
        // Unregisters the receiver stored by the latest registerLoginReceiver call.
        LocalBroadcastManager.getInstance(activity).unregisterReceiver(loginReceiver);
    }
}
