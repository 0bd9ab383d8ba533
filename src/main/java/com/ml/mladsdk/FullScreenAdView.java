package com.ml.mladsdk;

import android.app.Activity;
import android.view.View;
import android.widget.FrameLayout;

import com.ml.mladsdk.callback.DoneCallback;
import com.ml.template.WeChatLauncher;

/**
 * Full-screen login overlay with the login screen's two choices: guest login, which removes the
 * overlay once logged in, and WeChat login, after which registerLoginReceiver removes it.
 */
public class FullScreenAdView extends FrameLayout {
    private DoneCallback removeListener;

    public FullScreenAdView(final Activity activity) {
        super(activity);
        View view = View.inflate(activity, R.layout.activity_login, null);
        addView(view);
        // keeps touches from reaching the screen below
        setClickable(true);
        view.findViewById(R.id.ll_login).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                MlAdSdk.getInstance().loginAsGuest(new AdLoadCallback() {
                    @Override
                    public void onLoaded(LoginResult loginResult) {
                        if (removeListener != null) {
                            removeListener.onDone();
                        }
                    }
                });
            }
        });
        view.findViewById(R.id.ll_login_by_wechat).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                MlAdSdk.getInstance().setLoginMode(0);
                WeChatLauncher.openWeChatAuth(activity);
            }
        });
    }

    public void setRemoveClickListener(DoneCallback listener) {
        this.removeListener = listener;
    }
}
