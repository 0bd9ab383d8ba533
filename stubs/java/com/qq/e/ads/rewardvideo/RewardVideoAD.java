// Stand-in for the GDT ad SDK class com.qq.e.ads.rewardvideo.RewardVideoAD: a reward video ad.
package com.qq.e.ads.rewardvideo;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.qq.e.comm.util.AdError;

/**
 * Loads without any network: onError when the app id or pos id is empty, otherwise onADLoad then
 * onVideoCached; the ad expires {@link #VALID_MS} after loading (elapsedRealtime clock). showAD
 * plays it once: show and expose, after {@link #PLAY_MS} reward and video complete, then close
 * {@link #CLOSE_AFTER_MS} later. When the context is an activity, a full-screen view with a close
 * view goes into its decor view while playing; tapping close ends early, tapping the video
 * reports a click. Showing an ad that is not loaded, expired or already shown reports onError.
 */
public class RewardVideoAD {

    static final long VALID_MS = 30 * 60 * 1000L;
    static final long PLAY_MS = 15000;
    static final long CLOSE_AFTER_MS = 1000;
    static final int ERROR_NO_APP_ID = 4001;
    static final int ERROR_NO_POS_ID = 4002;
    static final int ERROR_NOT_LOADED = 4014;
    static final int ERROR_SHOWN = 4015;
    static final int ERROR_EXPIRED = 4016;

    private final Context context;
    private final String appId;
    private final String posId;
    private final RewardVideoADListener listener;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean loaded;
    private long expireTimestamp;
    private boolean shown;
    private boolean closed;
    private View overlay;

    private final Runnable complete = new Runnable() {
        @Override
        public void run() {
            if (listener != null) {
                listener.onReward();
                listener.onVideoComplete();
            }
            handler.postDelayed(close, CLOSE_AFTER_MS);
        }
    };

    private final Runnable close = new Runnable() {
        @Override
        public void run() {
            close();
        }
    };

    public RewardVideoAD(Context context, String appId, String posId, RewardVideoADListener listener) {
        this.context = context;
        this.appId = appId;
        this.posId = posId;
        this.listener = listener;
    }

    /**
     * The GDT SDK requests the ad over the network, so its load can fail for reasons other than
     * the ids. Here the only failures are the empty app id and empty pos id checks, and any other
     * ids always load.
     */
    public void loadAD() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (appId == null || appId.isEmpty()) {
                    error(ERROR_NO_APP_ID, "app id is empty");
                    return;
                }
                if (posId == null || posId.isEmpty()) {
                    error(ERROR_NO_POS_ID, "pos id is empty");
                    return;
                }
                loaded = true;
                shown = false;
                closed = false;
                expireTimestamp = SystemClock.elapsedRealtime() + VALID_MS;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (listener != null) {
                            listener.onVideoCached();
                        }
                    }
                });
                if (listener != null) {
                    listener.onADLoad();
                }
            }
        });
    }

    public void showAD() {
        final int refusal;
        if (!loaded) {
            refusal = ERROR_NOT_LOADED;
        } else if (shown) {
            refusal = ERROR_SHOWN;
        } else if (SystemClock.elapsedRealtime() >= expireTimestamp) {
            refusal = ERROR_EXPIRED;
        } else {
            refusal = 0;
        }
        if (refusal == 0) {
            shown = true;
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (refusal == ERROR_NOT_LOADED) {
                    error(refusal, "ad not loaded");
                } else if (refusal == ERROR_SHOWN) {
                    error(refusal, "ad already shown");
                } else if (refusal == ERROR_EXPIRED) {
                    error(refusal, "ad expired");
                } else {
                    play();
                }
            }
        });
    }

    public boolean hasShown() {
        return shown;
    }

    /** Expiry time on the elapsedRealtime clock; 0 before a load. */
    public long getExpireTimestamp() {
        return expireTimestamp;
    }

    private void error(int code, String message) {
        if (listener != null) {
            listener.onError(new AdError(code, message));
        }
    }

    private void play() {
        if (context instanceof Activity) {
            overlay = addOverlay((Activity) context);
        }
        if (listener != null) {
            listener.onADShow();
            listener.onADExpose();
        }
        handler.postDelayed(complete, PLAY_MS);
    }

    private void close() {
        if (closed) {
            return;
        }
        closed = true;
        handler.removeCallbacks(complete);
        handler.removeCallbacks(close);
        if (overlay != null && overlay.getParent() instanceof ViewGroup) {
            ((ViewGroup) overlay.getParent()).removeView(overlay);
        }
        overlay = null;
        if (listener != null) {
            listener.onADClose();
        }
    }

    private View addOverlay(Activity activity) {
        View decor = activity.getWindow() == null ? null : activity.getWindow().getDecorView();
        if (!(decor instanceof ViewGroup)) {
            return null;
        }
        FrameLayout layer = new FrameLayout(activity);
        layer.setBackgroundColor(Color.BLACK);
        layer.setClickable(true);

        TextView video = new TextView(activity);
        video.setText("ad " + posId + " (app " + appId + ")");
        video.setTextColor(Color.WHITE);
        video.setGravity(Gravity.CENTER);
        video.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null && !closed) {
                    listener.onADClick();
                }
            }
        });
        layer.addView(video, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        TextView closeView = new TextView(activity);
        closeView.setText("关闭");
        closeView.setTextColor(Color.WHITE);
        closeView.setPadding(32, 32, 32, 32);
        closeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                close();
            }
        });
        layer.addView(closeView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));

        ((ViewGroup) decor).addView(layer, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return layer;
    }
}
