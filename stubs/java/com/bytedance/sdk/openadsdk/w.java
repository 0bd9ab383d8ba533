// Stand-in for the ByteDance ad SDK (obfuscated name kept): a feed ad.
package com.bytedance.sdk.openadsdk;

import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * A feed ad built from the request's ids. Registering views reports the ad as shown (once, posted
 * to the main looper); taps on the registered click and creative views report clicks. The close
 * view belongs to the caller and is left untouched.
 */
public class w {

    private final String title;
    private final String description;
    private final String source;
    private final List<v> images;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean shown;

    w(String codeId, String appId, List<v> images) {
        this.title = "ad " + codeId;
        this.description = "sponsored ad from app " + appId;
        this.source = "app " + appId;
        this.images = images;
    }

    /** Ad interaction callbacks. */
    public interface a {
        /** Click view tapped. */
        void a(View view, w ad);

        /** Creative view tapped. */
        void b(View view, w ad);

        /** Ad shown. */
        void a(w ad);
    }

    public String d_() {
        return title;
    }

    public String e_() {
        return description;
    }

    public String c_() {
        return source;
    }

    public List<v> g_() {
        return images;
    }

    public void a(ViewGroup container, List<View> clickViews, List<View> creativeViews, View closeView,
            final a listener) {
        register(clickViews, listener, false);
        register(creativeViews, listener, true);
        if (shown) {
            return;
        }
        shown = true;
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.a(w.this);
                }
            }
        });
    }

    public void a(ViewGroup container, List<View> clickViews, List<View> creativeViews, a listener) {
        a(container, clickViews, creativeViews, null, listener);
    }

    private void register(List<View> views, final a listener, final boolean creative) {
        if (views == null) {
            return;
        }
        for (View view : views) {
            if (view == null) {
                continue;
            }
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View clicked) {
                    if (listener == null) {
                        return;
                    }
                    if (creative) {
                        listener.b(clicked, w.this);
                    } else {
                        listener.a(clicked, w.this);
                    }
                }
            });
        }
    }
}
