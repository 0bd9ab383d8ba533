// Stand-in for the ByteDance ad SDK (obfuscated name kept): a splash ad.
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * A splash ad whose view holds an ad area and a "跳过" skip view. Once the view is in a parent
 * (attached to a window, or found in a parent when the listener is set) it reports show, then
 * after {@link #SHOW_MS} time over. Tapping the skip view ends it early as skipped; tapping the ad
 * area reports a click.
 */
public class aa {

    static final long SHOW_MS = 5000;
    static final int INTERACTION_BROWSER = 2;

    private final Context context;
    private final String codeId;
    private final String appId;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private View view;
    private a listener;
    private boolean started;
    private boolean finished;

    private final Runnable timeOver = new Runnable() {
        @Override
        public void run() {
            finish(false);
        }
    };

    aa(Context context, a_2 slot, String appId) {
        this.context = context;
        this.codeId = slot.codeId;
        this.appId = appId;
    }

    /** Splash interaction callbacks. */
    public interface a {
        /** Ad area tapped. */
        void a(View view, int type);

        /** Shown. */
        void b(View view, int type);

        /** Skipped. */
        void a();

        /** Time over. */
        void b();
    }

    public View a() {
        if (view == null) {
            view = build();
        }
        return view;
    }

    public void a(a listener) {
        this.listener = listener;
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (view != null && view.getParent() != null) {
                    start();
                }
            }
        });
    }

    private void start() {
        if (started) {
            return;
        }
        started = true;
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null && !finished) {
                    listener.b(view, INTERACTION_BROWSER);
                }
            }
        });
        handler.postDelayed(timeOver, SHOW_MS);
    }

    private void finish(boolean skipped) {
        if (finished) {
            return;
        }
        finished = true;
        handler.removeCallbacks(timeOver);
        if (listener == null) {
            return;
        }
        if (skipped) {
            listener.a();
        } else {
            listener.b();
        }
    }

    private View build() {
        FrameLayout root = new FrameLayout(context);

        TextView adArea = new TextView(context);
        adArea.setText("ad " + codeId + " (app " + appId + ")");
        adArea.setGravity(Gravity.CENTER);
        adArea.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null && !finished) {
                    listener.a(v, INTERACTION_BROWSER);
                }
            }
        });
        root.addView(adArea, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        TextView skip = new TextView(context);
        skip.setText("跳过");
        skip.setTextColor(Color.WHITE);
        skip.setBackgroundColor(0x80000000);
        skip.setPadding(24, 12, 24, 12);
        skip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish(true);
            }
        });
        root.addView(skip, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));

        root.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                start();
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
            }
        });
        return root;
    }
}
