// Stand-in for the GDT ad SDK class com.qq.e.ads.splash.SplashAD: a splash ad.
package com.qq.e.ads.splash;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.qq.e.comm.util.AdError;

/**
 * Fetches without any network: it fails with onNoAD when the app id or pos id is empty.
 * Otherwise it adds its ad view to the container, reports present and exposure, ticks the ms
 * left (5000, 4000, ... 1000) once a second and dismisses after {@link #SHOW_MS}. Tapping the
 * given skip view dismisses early; tapping the ad view reports a click. Everything runs on the
 * main looper's clock.
 */
public class SplashAD {

    static final long SHOW_MS = 5000;
    static final long TICK_MS = 1000;
    static final int ERROR_NO_APP_ID = 4001;
    static final int ERROR_NO_POS_ID = 4002;

    private final Activity activity;
    private final View skipView;
    private final String appId;
    private final String posId;
    private final SplashADListener listener;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private long msLeft;
    private boolean fetched;
    private boolean dismissed;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            if (msLeft <= 0) {
                dismiss();
                return;
            }
            if (listener != null) {
                listener.onADTick(msLeft);
            }
            msLeft -= TICK_MS;
            handler.postDelayed(this, TICK_MS);
        }
    };

    /** The fetch takes no time here, so fetchDelay is not needed. */
    public SplashAD(Activity activity, View skipView, String appId, String posId,
            SplashADListener listener, int fetchDelay) {
        this.activity = activity;
        this.skipView = skipView;
        this.appId = appId;
        this.posId = posId;
        this.listener = listener;
    }

    /** Fetches once; later calls are ignored. */
    public void fetchAndShowIn(final ViewGroup container) {
        if (fetched) {
            return;
        }
        fetched = true;
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (appId == null || appId.isEmpty()) {
                    noAd(ERROR_NO_APP_ID, "app id is empty");
                } else if (posId == null || posId.isEmpty()) {
                    noAd(ERROR_NO_POS_ID, "pos id is empty");
                } else {
                    show(container);
                }
            }
        });
    }

    private void noAd(int code, String message) {
        if (listener != null) {
            listener.onNoAD(new AdError(code, message));
        }
    }

    private void show(ViewGroup container) {
        TextView adView = new TextView(container != null ? container.getContext() : activity);
        adView.setText("ad " + posId + " (app " + appId + ")");
        adView.setGravity(Gravity.CENTER);
        adView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null && !dismissed) {
                    listener.onADClicked();
                }
            }
        });
        if (container != null) {
            container.addView(adView, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        if (skipView != null) {
            skipView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });
        }
        if (listener != null) {
            listener.onADPresent();
            listener.onADExposure();
        }
        msLeft = SHOW_MS;
        tick.run();
    }

    private void dismiss() {
        if (dismissed) {
            return;
        }
        dismissed = true;
        handler.removeCallbacks(tick);
        if (listener != null) {
            listener.onADDismissed();
        }
    }
}
