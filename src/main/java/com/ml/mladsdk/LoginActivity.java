/*
 * Login screen that offers a guest login and a WeChat login. Guest login calls
 * MlAdSdk.loginAsGuest directly. WeChat login opens the WeChat authorisation flow, and the auth
 * code comes back as a local broadcast with action WECHAT_AUTH_ACTION and extra WeChatCode. The
 * receiver registered in onCreate passes that code to loginByChannel. Both paths close the screen
 * from their onLoaded callback, and the receiver is unregistered in onDestroy, so it listens only
 * while this activity exists.
 */
package com.ml.mladsdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.ml.mladsdk.model.ApiConstants;
import com.ml.template.WeChatLauncher;

public class LoginActivity extends AppCompatActivity {

    private LinearLayout llLogin;
    private LinearLayout llLoginByWechat;
    private BroadcastReceiver receiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        llLogin = findViewById(R.id.ll_login);
        llLoginByWechat = findViewById(R.id.ll_login_by_wechat);

        llLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Apart from the back button, the activity closes itself only from onLoaded.
                MlAdSdk.getInstance().loginAsGuest(new AdLoadCallback() {
                    @Override
                    public void onLoaded(LoginResult result) {
                        Toast.makeText(LoginActivity.this,
                                "一键登录成功",
                                Toast.LENGTH_LONG).show();
                        finish();
                    }
                });
            }
        });

        llLoginByWechat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This only starts the external flow. The login itself happens later in the
                // receiver, when the auth code broadcast arrives.
                WeChatLauncher.openWeChatAuth(LoginActivity.this);
            }
        });

        registerBroadcastReceiver();
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            // On API 21 and later, content is laid out under a transparent status bar. API 19 and
            // 20 fall back to the translucent-status flag, and older versions keep the default
            // bar.
            int option = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
            window.getDecorView().setSystemUiVisibility(option);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.TRANSPARENT);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration made in onCreate. LocalBroadcastManager keeps the receiver,
        // which refers to this activity, until it is removed here.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(receiver);
    }

    private void registerBroadcastReceiver() {
        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // The filter admits only this action, so this check matches it.
                if (intent.getAction().equals(ApiConstants.WECHAT_AUTH_ACTION)) {
                    String code = intent.getStringExtra("WeChatCode");
                    MlAdSdk.getInstance().loginByChannel("WeChat", code, new AdLoadCallback() {
                        @Override
                        public void onLoaded(LoginResult result) {
                            Toast.makeText(LoginActivity.this,
                                    "第三方登录成功",
                                    Toast.LENGTH_LONG).show();
                            finish();
                        }
                    });
                }
            }
        };
        IntentFilter filter = new IntentFilter();
        filter.addAction(ApiConstants.WECHAT_AUTH_ACTION);
        LocalBroadcastManager.getInstance(this).registerReceiver(receiver, filter);
    }
}
