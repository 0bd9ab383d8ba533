/*
 * Shows the signed-in user's profile, coin and balance, loads one ad, and handles invite-code
 * binding. Network calls run on a new thread through sendRequest or sendRequestWithExtra, and each
 * reply returns to the handler as a message whose what code picks a branch: case 1 reads an ad
 * configuration and starts a ByteDance or GDT ad load, case 8 acts on a result code by following a
 * redirect or reporting success, and case 5 merges a redirect reply with saved extra data and
 * posts it to g1/callback. A local broadcast receiver, registered in onCreate and removed in
 * onDestroy, closes the screen or refreshes the coin and balance figures.
 */
package com.ml.mladsdk;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.b.a.e_2;
import com.bytedance.sdk.openadsdk.a_2;
import com.bytedance.sdk.openadsdk.n;
import com.bytedance.sdk.openadsdk.v;
import com.bytedance.sdk.openadsdk.w;
import com.ml.mladsdk.model.AdSdkInitializer;
import com.ml.mladsdk.model.ApiConstants;
import com.ml.net.RequestUtil;
import com.ml.net.RsaUtil;
import com.qq.e.ads.nativ.NativeAD;
import com.qq.e.ads.nativ.NativeADDataRef;
import com.qq.e.comm.util.AdError;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class UserInfoActivity extends AppCompatActivity {
    private CircleImageView headImage;
    private TextView nameView, codeView, copyView, coinView, moneyView, coinNameView, moneyNameView;
    private ImageView withdrawalView, settingView;
    /**
     * Created anew by each showInviteDialog call, and dismissed by the handler when a case 8 reply
     * reports result 200.
     */
    private Dialog dialog;
    private BroadcastReceiver receiver;

    /**
     * Account snapshot from the launching Intent's "data" extra, handed on to WithdrawalActivity;
     * null when the extra is absent.
     */
    private AccountInfo userInfo;


    /**
     * The no-argument Handler constructor binds to the Looper of the creating thread, which for an
     * activity field is the main thread, so handleMessage may update views and show toasts.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Response text exactly as the worker thread received it, before any signature check.
            String raw = (String) msg.obj;
            // This stays empty unless the response has an "enc" field whose "sign" verifies.
            // Building a JSONObject from an empty string throws JSONException, so any other
            // response ends in the catch blocks of cases 8 and 1.
            String string = "";
            JSONObject jsonObject = null;
            try {
                jsonObject = new JSONObject(raw);
                if (jsonObject.has("enc")) {
                    String enc = jsonObject.getString("enc");
                    // If "sign" is missing, JSONException skips decryption, and string stays empty.
                    String sign = jsonObject.getString("sign");
                    if (RsaUtil.verifySignature(enc, sign, MlAdSdk.getInstance().getPublicKey(), "utf-8")) {
                        string = RequestUtil.decryptPayload(enc);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // Cases 8 and 1 parse the verified, decrypted string, while case 5 parses raw, so case
            // 5 also works on replies that carry no "enc" field.
            switch (msg.what) {
                case 8: {
                    try {

                        JSONObject resultJson = new JSONObject(string);
                        int result = resultJson.getInt("result");
                        // 3001 asks for a follow-up call: data.url is requested with
                        // data.postData, and data.extData rides along in the message Bundle under
                        // "extra", which case 5 reads.
                        if (result == 3001) {
                            String extData = resultJson.getJSONObject("data").getString("extData");
                            sendRequestWithExtra(resultJson.getJSONObject("data").getString("url"),
                                    resultJson.getJSONObject("data").getString("postData"), extData, ApiConstants.CODE_INVITATION_REDIRECT);
                        } else if (result == 200) {
                            // On success the invite dialog closes and bind_success is broadcast on
                            // SEND_ACTION; this activity's own receiver also gets it but reacts
                            // only to "exit".
                            dialog.dismiss();
                            Intent intent = new Intent();
                            intent.setAction(ApiConstants.SEND_ACTION);
                            intent.putExtra("type", "bind_success");
                            LocalBroadcastManager.getInstance(UserInfoActivity.this).sendBroadcast(intent);
                            String msg1 = resultJson.getString("msg");
                            Toast.makeText(UserInfoActivity.this, msg1, Toast.LENGTH_SHORT).show();
                        } else {
                            String msg1 = resultJson.getString("msg");
                            Toast.makeText(UserInfoActivity.this, msg1, Toast.LENGTH_SHORT).show();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                break;

                case 5: {
                    Bundle bundle = msg.getData();
                    String string1 = bundle.getString("extra");
                    try {
                        // 使用未解密的原始响应
                        JSONObject jsonObject2 = new JSONObject(raw);
                        HashMap<String, String> map = new HashMap<>();
                        Iterator<?> keys = jsonObject2.keys();
                        while (keys.hasNext()) {
                            String key = keys.next().toString();
                            // Each value is stored as text; a nested object or array becomes its
                            // JSON string.
                            String value = jsonObject2.get(key).toString();
                            map.put(key, value);
                        }
                        jsonObject2 = new JSONObject(string1);
                        keys = jsonObject2.keys();
                        while (keys.hasNext()) {
                            String key = keys.next().toString();
                            String value = jsonObject2.get(key).toString();
                            map.put(key, value);
                        }
                        // The merged map is signed for the g1/callback path and sent to BASE_URL;
                        // its reply returns under CODE_INVITATION_CODE.
                        String body = RequestUtil.buildSignedBody(map, "g1/callback");
                        sendRequest(ApiConstants.BASE_URL, body, ApiConstants.CODE_INVITATION_CODE);
                    } catch (JSONException e) {
                        // Reached when either the raw reply or the extra text is not a JSON
                        // object; nothing is sent then.
                        Toast.makeText(UserInfoActivity.this, "提交失败", Toast.LENGTH_SHORT).show();
                        e.printStackTrace();
                    }
                }
                break;
                case 1: {
                    try {
                        JSONObject jsonObject2 = new JSONObject(string);
                        int result = jsonObject2.getInt("result");
                        if (result == 200) {
                            // These results are discarded, but getString throws when a key is
                            // missing, so a reply without adType, spaceId or spaceName loads no
                            // ad.
                            jsonObject2.getJSONObject("data").getString("adType");
                            String jsonRes = jsonObject2.getJSONObject("data").getString("channel");
                            jsonObject2.getJSONObject("data").getString("spaceId");
                            jsonObject2.getJSONObject("data").getString("spaceName");
                            String adConfig = jsonObject2.getJSONObject("data").getJSONObject("adConfig").getString("CodeId");
                            // The app id comes from MlAdSdk for the channel name and the code id
                            // from data.adConfig.CodeId; any channel other than these two loads
                            // nothing.
                            if (jsonRes.equals("ByteDance")) {
                                loadBannerAd(MlAdSdk.getInstance().getChannelAppId(jsonRes), adConfig);
                            } else if (jsonRes.equals("GDT")) {
                                loadNativeAd(MlAdSdk.getInstance().getChannelAppId(jsonRes), adConfig);
                            }
                        }
                    } catch (JSONException e) {
                        // 响应不完整时不加载广告
                    }
                }
                break;
            }
        }
    };
    private View bannerView;
    private ImageView coverView;
    private TextView appNameView;
    private TextView appTitleView;
    private NativeAD nativeAd;
    n adLoader;
    private View inviteView;

    /**
     * Binds the views and click handlers, fills the figures from the "data" extra, asks for the ad
     * space, and registers the receiver.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_info);
        headImage = findViewById(R.id.iv_head);
        nameView = (TextView) findViewById(R.id.tv_name);
        codeView = (TextView) findViewById(R.id.tv_code);
        copyView = (TextView) findViewById(R.id.tv_copy);
        coinView = (TextView) findViewById(R.id.tv_coin);
        moneyView = (TextView) findViewById(R.id.tv_money);
        coinNameView = (TextView) findViewById(R.id.tv_coin_name);
        moneyNameView = (TextView) findViewById(R.id.tv_money_name);
        withdrawalView = (ImageView) findViewById(R.id.iv_withdrawal);
        settingView = (ImageView) findViewById(R.id.iv_setting);
        bannerView = findViewById(R.id.banner_view);
        appNameView = (TextView) findViewById(R.id.tv_app_name);
        coverView = findViewById(R.id.iv_cover);
        appTitleView = (TextView) findViewById(R.id.tv_app_title);
        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        inviteView = findViewById(R.id.tv_invite);
        inviteView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showInviteDialog();

            }
        });

        withdrawalView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(UserInfoActivity.this, WithdrawalActivity.class);
                intent.putExtra("data", userInfo);
                startActivity(intent);

            }
        });
        settingView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(UserInfoActivity.this, SettingActivity.class);
                startActivity(intent);
            }
        });
        // Copies the user code from the current session to the clipboard as plain text.
        copyView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //获取剪贴板管理器：
                ClipboardManager cm = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                // 创建普通字符型ClipData
                ClipData mClipData = ClipData.newPlainText("Label", MlAdSdk.getInstance().getUserSession().getSessionData().getUserCode());
                // 将ClipData内容放到系统剪贴板里。
                cm.setPrimaryClip(mClipData);
                Toast.makeText(UserInfoActivity.this, "已复制到粘贴板", Toast.LENGTH_SHORT).show();
            }
        });
        // Without this extra the coin and balance views keep their layout text and no ad space
        // request goes out, so no ad loads.
        userInfo = (AccountInfo) getIntent().getSerializableExtra("data");
        if (userInfo != null) {
            coinView.setText(userInfo.getCoin().getAmount());
            moneyView.setText(userInfo.getBalance().getAmount());
            coinNameView.setText(userInfo.getCoin().getName());
            moneyNameView.setText(userInfo.getBalance().getName());
            submitSpaceName(userInfo.getSpaceName());
        }
        // Pairs with the unregisterReceiver call in onDestroy; both use the same receiver field.
        registerBroadcastReceiver();
        // The invite entry is hidden after its listener is attached; while hidden it takes no
        // taps, so the dialog opens only if the view is shown again.
        inviteView.setVisibility(View.GONE);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LocalBroadcastManager.getInstance(this).unregisterReceiver(receiver);
    }

    private void registerBroadcastReceiver() {
        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // SEND_ACTION with type "exit" closes the screen; RECEIVE_ACTION carries new "num"
                // and "balance" strings shown in the coin and money views.
                if (intent.getAction().equals(ApiConstants.SEND_ACTION)) {
                    String type = intent.getStringExtra("type");
                    if (type.equals("exit")) {
                        finish();
                    }
                } else if (intent.getAction().equals(ApiConstants.RECEIVE_ACTION)) {
                    String num = intent.getStringExtra("num");
                    String balance = intent.getStringExtra("balance");
                    intent.getStringExtra("name");
                    intent.getStringExtra("reason");
                    coinView.setText(num);
                    moneyView.setText(balance);
                }
            }
        };
        IntentFilter intent = new IntentFilter();
        intent.addAction(ApiConstants.SEND_ACTION);
        intent.addAction(ApiConstants.RECEIVE_ACTION);
        LocalBroadcastManager.getInstance(this).registerReceiver(receiver, intent);
    }

    /**
     * Sends a signed request naming the ad space to BASE_URL; its reply returns to the handler
     * under CODE_AD_REQUEST.
     */
    public void submitSpaceName(String spaceName) {
        HashMap<String, String> map = new HashMap<>();
        map.put("spaceName", spaceName);
        String body = RequestUtil.buildSignedBody(map, ApiConstants.AD_REQUEST_PATH);
        sendRequest(ApiConstants.BASE_URL, body, ApiConstants.CODE_AD_REQUEST);
    }

    /**
     * Sends the entered invite code in a signed body for the invitation-code path; the reply
     * returns under CODE_INVITATION_CODE.
     */
    public void submitInviteCode(String code) {
        HashMap<String, String> map = new HashMap<>();
        map.put("code", code);
        map.put("source", "");
        String body = RequestUtil.buildSignedBody(map,ApiConstants.SET_INVITATION_CODE_PATH);
        sendRequest(ApiConstants.BASE_URL, body, ApiConstants.CODE_INVITATION_CODE);
    }

    /**
     * Runs the HTTP call off the main thread and passes the response text to the handler under the
     * given what code. On any exception no message is sent; only what 8 shows a retry toast,
     * posted through runOnUiThread because a toast must be shown from the main thread.
     */
    private void sendRequest(final String url, final String data, final int what) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    String string = RequestUtil.httpRequest(url, data);
                    Message message = new Message();
                    message.what = what;
                    message.obj = string;
                    handler.sendMessage(message);
                } catch (Exception e) {
                    if (what == 8) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(UserInfoActivity.this, "提交失败,请重试", Toast.LENGTH_SHORT).show();
                            }
                        });
                    }
                    e.printStackTrace();
                }
            }
        }).start();
    }

    /**
     * Like sendRequest, but also stores extra in the message Bundle under "extra" for case 5; on
     * failure only what 5 shows the retry toast.
     */
    private void sendRequestWithExtra(final String url, final String data, final String extra, final int what) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    String string = RequestUtil.httpRequest(url, data);
                    Message message = new Message();
                    message.what = what;
                    message.obj = string;
                    Bundle bundle = new Bundle();
                    bundle.putString("extra", extra);
                    message.setData(bundle);
                    handler.sendMessage(message);
                } catch (Exception e) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (what == 5) {
                                Toast.makeText(UserInfoActivity.this, "提交失败,请重试", Toast.LENGTH_SHORT).show();
                            }
                        }
                    });
                    e.printStackTrace();
                }
            }
        }).start();
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            //5.0以上修改状态栏
            getWindow().setStatusBarColor(getResources().getColor(R.color.theme_color));
        }
        // Runs on every start, so the header reflects the current session each time the screen
        // returns; with no session the header keeps its previous contents.
        if (MlAdSdk.getInstance().getUserSession() != null) {
            // The avatar is applied only when its string is non-empty; the nickname is preferred
            // and the user name shown when the nickname is empty.
            if (!MlAdSdk.getInstance().getUserSession().getSessionData().getAvatar().equals(""))
                e_2.a(this).a(MlAdSdk.getInstance().getUserSession().getSessionData().getAvatar()).a(headImage);
            if (!MlAdSdk.getInstance().getUserSession().getSessionData().getNickName().equals("")) {
                nameView.setText(MlAdSdk.getInstance().getUserSession().getSessionData().getNickName());
            } else {
                nameView.setText(MlAdSdk.getInstance().getUserSession().getSessionData().getUserName());
            }
            codeView.setText("邀请码:" + MlAdSdk.getInstance().getUserSession().getSessionData().getUserCode());
        }

    }

    /**
     * 展示弹窗
     */
    private void showInviteDialog() {
        // Each call builds a fresh dialog and replaces the field, so the handler dismisses the
        // most recent one.
        dialog = new Dialog(this, R.style.ChooseImageDialogTheme);
        View view = View.inflate(this, R.layout.dialog_code, null);
        EditText editText = (EditText) view.findViewById(R.id.et_code);
        view.findViewById(R.id.btn_submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The code is trimmed before both the check and the submit: "   " prompts for
                // input, while " AB12 " submits "AB12".
                if (editText.getText().toString().trim().equals("")) {
                    Toast.makeText(UserInfoActivity.this, "请输入邀请码", Toast.LENGTH_SHORT).show();
                } else {
                    submitInviteCode(editText.getText().toString().trim());
                }
            }
        });
        dialog.setContentView(view);
        dialog.show();

    }

    /**
     * The n result is kept in adLoader, the a_2 value is built from codeId and fixed arguments
     * including 600 and 257, and the first list item from the success callback goes to bindFeedAd;
     * the failure callback does nothing.
     */
    private void loadBannerAd(String appId, String codeId) {
        adLoader = AdSdkInitializer.getAdManager(this, appId).a(this);
        AdSdkInitializer.getAdManager(this, appId).b(this);
        a_2 adSlot = new a_2.a()
                .a(codeId)
                .a(true)
                .a(600, 257)
                .d(1)
                .a(1)
                .a();
        adLoader.a(adSlot, new n.b() {
            //请求广告失败
            @Override
            public void a(int code, String message) {
            }

            //请求广告成功
            @Override
            public void a(List<w> ads) {
                // A null first item stops here, leaving the banner views unchanged.
                if (ads.get(0) == null) {
                    return;
                }
                //绑定广告数据和view
                bindFeedAd(ads.get(0));
            }
        });


    }

    /**
     * Fills the banner from a w item: d_() goes to the title, c_() to the name, and the first g_()
     * entry to the cover when it is non-null and its b() is true.
     */
    private void bindFeedAd(w feedAd) {
        //应用标题
        appTitleView.setText(feedAd.d_());
        //应用名称
        appNameView.setText(feedAd.c_());
        //广告图图片
        if (feedAd.g_() != null && !feedAd.g_().isEmpty()) {
            v image = feedAd.g_().get(0);
            if (image != null && image.b()) {
                e_2.a(this).a(image.a()).a(coverView);
            }
        }
        //可点击的广告view
        List<View> clickViews = new ArrayList<>();
        // bannerView is the only view in the click list, and the creative list passed on is empty.
        clickViews.add(bannerView);
        //将广告数据绑定到自定义View，第三个参数传空列表
        ArrayList<View> creativeViews = new ArrayList<>();
        feedAd.a((ViewGroup) bannerView, clickViews, creativeViews, new w.a() {
            @Override
            public void a(View view, w ad) {

            }

            @Override
            public void a(w ad) {

            }

            @Override
            public void b(View view, w ad) {

            }


        });
    }

    /**
     * Requests native ads with the channel app id and code id and shows the first one in the same
     * banner views used by bindFeedAd; no-ad and error callbacks leave the banner unchanged.
     */
    private void loadNativeAd(String appId, String codeId) {
        nativeAd = new NativeAD(this, appId, codeId,
                new NativeAD.NativeAdListener() {
                    @Override
                    public void onADLoaded(List<NativeADDataRef> adList) {
                        if (adList.size() > 0) {
                            // 1.绑定数据
                            // 2.展示一条广告一次
                            final NativeADDataRef adItem = adList.get(0);
                            e_2.a(UserInfoActivity.this).a(adItem.getImgUrl()).a(coverView);
                            // The action button is looked up inside bannerView, so the banner
                            // layout must contain btn_create.
                            Button downloadButton = bannerView.findViewById(R.id.btn_create);
                            appTitleView.setText(adItem.getDesc());
                            appNameView.setText(adItem.getTitle());
                            downloadButton.setText(getActionText(adItem));
                            // Exposure is reported once, when the ad is bound, and a tap on the
                            // button is forwarded to the ad through onClicked.
                            adItem.onExposured(bannerView);
                            downloadButton.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    // 处理广告点击事件
                                    adItem.onClicked(view);
                                }
                            });
                        }

                    }

                    @Override
                    public void onNoAD(AdError error) {

                    }

                    @Override
                    public void onADStatusChanged(NativeADDataRef ad) {

                    }

                    @Override
                    public void onADError(NativeADDataRef ad, AdError error) {

                    }

                });
        // Asks for a single ad; onADLoaded uses only the first item of the list it receives.
        nativeAd.loadAD(1);

    }

    /**
     * Chooses the button label: null gives an ellipsis, a non-app ad gives the details label, and
     * an app ad is labelled by its status code, with unknown codes falling back to the details
     * label.
     */
    private String getActionText(NativeADDataRef adItem) {
        if (adItem == null) {
            return "……";
        }
        if (!adItem.isAPP()) {
            return "查看详情";
        }
        int status = adItem.getAPPStatus();
        switch (status) {
            case 0:
                return "点击下载";
            case 1:
                return "点击启动";
            case 2:
                return "点击更新";
            case 4:
                // Status 4 shows the percentage only when it is above 0: progress 37 gives 下载中37%,
                // and progress 0 gives 下载中.
                if (adItem.getProgress() > 0) {
                    return "下载中" + adItem.getProgress() + "%";
                } else {
                    return "下载中";
                }
            case 8:
                return "下载完成";
            case 16:
                return "下载失败,点击重试";
            default:
                return "查看详情";
        }
    }
}
