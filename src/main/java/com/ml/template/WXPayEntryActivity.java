/*
 * Passes its launch intent, and any later intent arriving through onNewIntent, to a c built by f.a
 * from the configured WeChat app id, with itself as the d listener. The response handler only logs
 * the a field when a() returns 5. It finishes the activity for every response.
 */
package com.ml.template;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;

import com.d.a.a.f.c;
import com.d.a.a.f.d;
import com.d.a.a.f.f;
import com.ml.mladsdk.R;
import com.ml.mladsdk.MlAdSdk;

public class WXPayEntryActivity extends AppCompatActivity implements d {
    private c payApi;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wxpay_entry);
        initApi();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent keeps getIntent() on the newest intent. payApi is already set here, because
        // onNewIntent only reaches an instance whose onCreate has run.
        setIntent(intent);
        payApi.a(intent, this);
    }

    @Override
    public void a(com.d.a.a.b.a baseReq) {
    }

    @Override
    public void a(com.d.a.a.b.b baseResp) {
        // 5: 微信支付结果
        if (baseResp.a() == 5) {
            if (baseResp.a == -2) {
                //取消支付
                Log.e("WXPayEntry", "errCode=" + baseResp.a);
            } else {
                //其他结果
                Log.e("WXPayEntry", "errCode=" + baseResp.a);
            }
        }
        finish();
    }

    private void initApi() {
        payApi = f.a(this, MlAdSdk.getInstance().getAdConfig().getData().getChannels().getWeChat().getAppId(), true);
        payApi.a(getIntent(), this);
    }
}
