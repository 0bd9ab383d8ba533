/*
 * Settings screen for binding a WeChat account, logging out, and opening the feedback and text
 * screens. Binding first sets the SDK login mode to 1 and clears its waiting-login flag, then
 * opens WeChat authorisation. When the auth code returns as a WECHAT_AUTH_ACTION local broadcast,
 * the receiver calls bindChannel only if both SDK values are still in that state. LoginActivity
 * registers for the same action without these checks. Logout clears the stored user token and
 * broadcasts SEND_ACTION with type exit before closing.
 */
package com.ml.mladsdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Toast;

import com.ml.mladsdk.callback.CloseCallback;
import com.ml.mladsdk.model.ApiConstants;
import com.ml.net.ConfigStore;
import com.ml.template.WeChatLauncher;

public class SettingActivity extends AppCompatActivity {

    private BroadcastReceiver receiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        // The receiver is registered before any click can start WeChat auth, so the returning code
        // is not missed. It is removed in onDestroy.
        registerBroadcastReceiver();

        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        findViewById(R.id.view_bind).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 微信绑定
                MlAdSdk.getInstance().setLoginMode(1);
                MlAdSdk.getInstance().setWaitingLogin(false);
                // The receiver binds only if the mode is still 1 and the waiting flag is still
                // false when the code arrives. The two setters above arrange that state, so they
                // must run before the auth flow starts.
                WeChatLauncher.openWeChatAuth(SettingActivity.this);
            }
        });

        findViewById(R.id.btn_exit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The stored token is cleared in the config_ad preferences first. Then SEND_ACTION
                // with type exit is broadcast locally for whichever receiver handles it, and the
                // screen closes.
                ConfigStore.saveString("userToken","");
                Intent intent = new Intent();
                intent.setAction(ApiConstants.SEND_ACTION);
                intent.putExtra("type", "exit");
                LocalBroadcastManager.getInstance(SettingActivity.this).sendBroadcast(intent);
                finish();
            }
        });

        findViewById(R.id.view_feedback).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(SettingActivity.this,
                        CustomerFeedbackActivity.class);
                startActivity(intent);
            }
        });

        findViewById(R.id.view_text1).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(SettingActivity.this, TextActivity.class);
                intent.putExtra("title", "");
                startActivity(intent);
            }
        });

        findViewById(R.id.view_text2).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(SettingActivity.this, TextActivity.class);
                intent.putExtra("title", "");
                startActivity(intent);
            }
        });
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setStatusBarColor(getResources().getColor(R.color.theme_color));
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with registerBroadcastReceiver in onCreate and releases this activity from
        // LocalBroadcastManager.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(receiver);
    }

    private void registerBroadcastReceiver() {
        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (intent.getAction().equals(ApiConstants.WECHAT_AUTH_ACTION)) {
                    String loginCode = intent.getStringExtra("WeChatCode");
                    // The checks are nested, so a code that arrives under a different login mode,
                    // or while waiting-login is set, is ignored by this screen.
                    if(MlAdSdk.getInstance().getLoginMode()==1){
                        if(!MlAdSdk.getInstance().isWaitingLogin())
                        {
                            MlAdSdk.getInstance().bindChannel("WeChat", loginCode, new CloseCallback() {
                                @Override
                                public void onNotify(String msg) {
                                    Toast.makeText(SettingActivity.this,
                                            msg,
                                            Toast.LENGTH_LONG).show();
                                }

                                @Override
                                public void onClose() {
                                    Toast.makeText(SettingActivity.this,
                                            "",
                                            Toast.LENGTH_LONG).show();
                                }
                            });
                        }
                    }
                }
            }
        };
        IntentFilter filter = new IntentFilter();
        filter.addAction(ApiConstants.WECHAT_AUTH_ACTION);
        LocalBroadcastManager.getInstance(this).registerReceiver(receiver, filter);
    }

}
