// Stand-in for the WeChat OpenSDK (obfuscated names kept): API object.
package com.d.a.a.f;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.provider.Settings;
import android.util.Log;

import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.UUID;

/**
 * The stand-in acts as an installed WeChat that answers at once. sendReq starts the app's
 * activity whose class name ends with ".WXEntryActivity" with these extras, and handleIntent
 * reads them back:
 * "wechat_stub_type" (int, required): 1 auth, 2 share, 5 pay;
 * "wechat_stub_err" (int, required): the error code (0 ok, -2 cancel, -3 failed, -4 denied);
 * "wechat_stub_code" (String): the auth code, only for type 1;
 * "wechat_stub_state" (String): the request's state, only for type 1.
 * An intent without both int extras is not handled (false, no callback). A test can build a pay
 * result for WXPayEntryActivity with
 * new Intent().putExtra("wechat_stub_type", 5).putExtra("wechat_stub_err", -2).
 * The auth code is "<openid>.<nonce>": openid is "wx" plus the first 16 hex digits of the
 * SHA-256 of Settings.Secure.ANDROID_ID (the empty string when it is null), nonce is 32 random
 * hex digits, new on every call.
 */
public class c {
    private static final String EXTRA_TYPE = "wechat_stub_type";
    private static final String EXTRA_ERR = "wechat_stub_err";
    private static final String EXTRA_CODE = "wechat_stub_code";
    private static final String EXTRA_STATE = "wechat_stub_state";

    private static final String TAG = "WeChatStub";

    private final Context context;

    c(Context context) {
        this.context = context;
    }

    // Registers the app id: the stand-in takes any.
    public boolean a(String appId) {
        return true;
    }

    // Whether WeChat is installed: the stand-in is the installed app.
    public boolean a() {
        return true;
    }

    // Sends a request; the response is delivered to the app's WXEntryActivity.
    public boolean a(com.d.a.a.b.a req) {
        Intent intent = new Intent();
        if (req instanceof com.d.a.a.d.c.a) {
            intent.putExtra(EXTRA_TYPE, 1);
            intent.putExtra(EXTRA_ERR, 0);
            intent.putExtra(EXTRA_CODE, openId(deviceId(context)) + "." + nonce());
            intent.putExtra(EXTRA_STATE, ((com.d.a.a.d.c.a) req).d);
        } else if (req instanceof com.d.a.a.d.d.a) {
            com.d.a.a.d.h msg = ((com.d.a.a.d.d.a) req).c;
            intent.putExtra(EXTRA_TYPE, 2);
            intent.putExtra(EXTRA_ERR, msg == null || msg.e == null ? -3 : 0);
        } else {
            Log.w(TAG, "unsupported request: " + req);
            return false;
        }
        String entry = findEntryActivity();
        if (entry == null) {
            Log.w(TAG, "no .WXEntryActivity in " + context.getPackageName());
            return false;
        }
        intent.setComponent(new ComponentName(context.getPackageName(), entry));
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
        return true;
    }

    // Turns a response intent back into a response and hands it to the handler.
    public boolean a(Intent intent, d handler) {
        if (intent == null || handler == null
                || !intent.hasExtra(EXTRA_TYPE) || !intent.hasExtra(EXTRA_ERR)) {
            return false;
        }
        int type = intent.getIntExtra(EXTRA_TYPE, 0);
        com.d.a.a.b.b resp;
        if (type == 1) {
            com.d.a.a.d.c.b auth = new com.d.a.a.d.c.b();
            auth.e = intent.getStringExtra(EXTRA_CODE);
            auth.f = intent.getStringExtra(EXTRA_STATE);
            resp = auth;
        } else {
            resp = new com.d.a.a.b.b(type);
        }
        resp.a = intent.getIntExtra(EXTRA_ERR, 0);
        handler.a(resp);
        return true;
    }

    private String findEntryActivity() {
        try {
            PackageInfo info = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), PackageManager.GET_ACTIVITIES);
            if (info.activities != null) {
                for (ActivityInfo activity : info.activities) {
                    if (activity.name != null && activity.name.endsWith(".WXEntryActivity")) {
                        return activity.name;
                    }
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            Log.w(TAG, "package not found", e);
        }
        return null;
    }

    private static String deviceId(Context context) {
        try {
            return Settings.Secure.getString(context.getContentResolver(),
                    Settings.Secure.ANDROID_ID);
        } catch (RuntimeException e) {
            return null;
        }
    }

    static String openId(String deviceId) {
        String id = deviceId == null ? "" : deviceId;
        try {
            byte[] hash = MessageDigest.getInstance("SHA-256")
                    .digest(id.getBytes(Charset.forName("UTF-8")));
            StringBuilder sb = new StringBuilder("wx");
            for (int i = 0; i < 8; i++) {
                sb.append(String.format("%02x", hash[i] & 0xff));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String nonce() {
        return UUID.randomUUID().toString().replace("-", "");
    }
}
