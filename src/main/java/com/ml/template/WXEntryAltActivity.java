/*
 * Handles responses exactly as WXEntryActivity does, under a second activity class. onCreate
 * passes the configured WeChat app id to f.a and hands the launch intent to the returned c with
 * this activity as listener. A code of -4 or -2 broadcasts a share failure. Code 0 broadcasts
 * either the auth code, guarded by WeChatLauncher.takeAuthState, or a share success. Any other
 * code just finishes.
 */
package com.ml.template;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AppCompatActivity;

import com.d.a.a.f.c;
import com.d.a.a.f.d;
import com.d.a.a.f.f;
import com.ml.mladsdk.R;
import com.ml.mladsdk.MlAdSdk;
import com.ml.mladsdk.model.ApiConstants;

public class WXEntryAltActivity extends AppCompatActivity  implements d{
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wxentry);
        initApi();
    }

    @Override
    public void a(com.d.a.a.b.a baseReq) {

    }

    @Override
    public void a(com.d.a.a.b.b baseResp) {
        // Error code of the response; any code not listed here only closes the activity.
        switch (baseResp.a) {
            case -4: // 拒绝授权
            case -2: // 用户取消
                //发送取消
                Intent intent = new Intent();
                intent.setAction(ApiConstants.WECHAT_SHARE_FAIL_ACTION);
                // Broadcasts stay inside this app's process; finish() follows on every branch.
                LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
                finish();
                break;
            case 0: // 成功
                // The auth path runs only for a com.d.a.a.d.c.b response: e is taken as the code
                // and f as the state. Any other type is treated as a share success.
                if (baseResp instanceof com.d.a.a.d.c.b) {
                    String code = ((com.d.a.a.d.c.b) baseResp).e;
                    //发送成功
                    Intent mIntentSucess = new Intent();
                    mIntentSucess.setAction(ApiConstants.WECHAT_AUTH_ACTION);
                    // Receivers of WECHAT_AUTH_ACTION get the code under the key "WeChatCode".
                    mIntentSucess.putExtra("WeChatCode",code);
                    // Only the answer to this app's last auth request, with its state, is passed on.
                    if (WeChatLauncher.takeAuthState(((com.d.a.a.d.c.b) baseResp).f)) {
                        LocalBroadcastManager.getInstance(this).sendBroadcast(mIntentSucess);
                    }
                    // takeAuthState clears the stored state on a match, so a second answer
                    // carrying the same state is dropped without a broadcast.
                    finish();
                } else {
                    //发送成功
                    intent = new Intent();
                    intent.setAction(ApiConstants.WECHAT_SHARE_SUCCESS_ACTION);
                    LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
                    finish();
                }
                break;
            default:
                finish();
                break;
        }

    }

    private void initApi() {
        // A null anywhere in this getter chain throws a NullPointerException in onCreate.
        c api = f.a(this, MlAdSdk.getInstance().getAdConfig().getData().getChannels().getWeChat().getAppId(), true);
        api.a(getIntent(),this);
    }
}
