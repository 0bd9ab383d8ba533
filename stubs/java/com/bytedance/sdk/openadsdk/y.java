// Stand-in for the ByteDance ad SDK (obfuscated name kept): a reward video ad.
package com.bytedance.sdk.openadsdk;

import android.app.Activity;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * A reward video played on the main looper's clock. Showing puts a full-screen view into the
 * activity's decor view and reports show; after {@link #PLAY_MS} it reports the reward and
 * completion, and {@link #CLOSE_AFTER_MS} later it closes by itself. Tapping the close view
 * closes early (reported as skipped, then closed); tapping the video reports a click.
 */
public class y {

    static final long PLAY_MS = 15000;
    static final long CLOSE_AFTER_MS = 1000;

    private final String codeId;
    private final String appId;
    private final String rewardName;
    private final int rewardAmount;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private a listener;
    private View overlay;
    private boolean shown;
    private boolean completed;
    private boolean closed;

    private final Runnable complete = new Runnable() {
        @Override
        public void run() {
            completed = true;
            if (listener != null) {
                listener.a(true, rewardAmount, rewardName);
                listener.d();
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

    y(a_2 slot, String appId) {
        this.codeId = slot.codeId;
        this.appId = appId;
        this.rewardName = slot.rewardName;
        this.rewardAmount = slot.rewardAmount;
    }

    /** Reward video callbacks. */
    public interface a {
        /** Shown. */
        void a();

        /** Clicked. */
        void b();

        /** Closed. */
        void c();

        /** Video complete. */
        void d();

        /** Playback error. */
        void e();

        /** Skipped. */
        void f();

        /** Reward verified. */
        void a(boolean rewardVerify, int rewardAmount, String rewardName);
    }

    public void a(a listener) {
        this.listener = listener;
    }

    /** The stand-in's ads are not apps, so the download listener is never called. */
    public void a(p listener) {
    }

    /** Shows the video once; a second show or a missing activity reports a playback error. */
    public void a(final Activity activity) {
        final boolean canShow = !shown && activity != null && !activity.isFinishing();
        shown = true;
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (!canShow) {
                    if (listener != null) {
                        listener.e();
                    }
                    return;
                }
                overlay = addOverlay(activity);
                if (listener != null) {
                    listener.a();
                }
                handler.postDelayed(complete, PLAY_MS);
            }
        });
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
            if (!completed) {
                listener.f();
            }
            listener.c();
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
        video.setText("ad " + codeId + " (app " + appId + ")");
        video.setTextColor(Color.WHITE);
        video.setGravity(Gravity.CENTER);
        video.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null && !closed) {
                    listener.b();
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
