// Stand-in for the ByteDance ad SDK (obfuscated name kept): the ad loader.
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

/**
 * Loads ads without any network: a request succeeds when the SDK was initialised with a
 * non-empty app id and the slot has a non-empty code id, and fails otherwise. Every outcome is
 * posted to the main looper, never delivered inside the load call.
 */
public class n {

    static final int ERROR_NO_APP_ID = 40001;
    static final int ERROR_NO_CODE_ID = 40002;
    static final int ERROR_NO_SLOT = 40003;

    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());

    n(Context context) {
        this.context = context;
    }

    /** Feed ad callbacks. */
    public interface b {
        void a(int code, String message);

        void a(List<w> ads);
    }

    /** Reward video callbacks. */
    public interface c {
        void a(int code, String message);

        void a(y ad);

        /** Video cached. */
        void a();
    }

    /** Splash ad callbacks. */
    public interface d {
        void a(int code, String message);

        /** Timeout. */
        void a();

        void a(aa ad);
    }

    /** Loads feed ads: as many as the slot asks for (at least one). */
    public void a(final a_2 slot, final b listener) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener == null) {
                    return;
                }
                int error = check(slot);
                if (error != 0) {
                    listener.a(error, message(error));
                    return;
                }
                String appId = o.appId();
                int count = Math.max(1, slot.adCount);
                List<w> ads = new ArrayList<>();
                for (int i = 0; i < count; i++) {
                    List<v> images = new ArrayList<>();
                    images.add(new v(""));
                    ads.add(new w(slot.codeId, appId, images));
                }
                listener.a(ads);
            }
        });
    }

    /** Loads one reward video; the cached callback follows the ad, before anything it posts. */
    public void a(final a_2 slot, final c listener) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener == null) {
                    return;
                }
                int error = check(slot);
                if (error != 0) {
                    listener.a(error, message(error));
                    return;
                }
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.a();
                    }
                });
                listener.a(new y(slot, o.appId()));
            }
        });
    }

    /**
     * Loads one splash ad. Loading takes no time here, so the timeout (in ms) can only run out
     * when it is not positive.
     */
    public void a(final a_2 slot, final d listener, final int timeout) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener == null) {
                    return;
                }
                int error = check(slot);
                if (error != 0) {
                    listener.a(error, message(error));
                } else if (timeout <= 0) {
                    listener.a();
                } else {
                    listener.a(new aa(context, slot, o.appId()));
                }
            }
        });
    }

    private static int check(a_2 slot) {
        String appId = o.appId();
        if (appId == null || appId.isEmpty()) {
            return ERROR_NO_APP_ID;
        }
        if (slot == null) {
            return ERROR_NO_SLOT;
        }
        if (slot.codeId == null || slot.codeId.isEmpty()) {
            return ERROR_NO_CODE_ID;
        }
        return 0;
    }

    private static String message(int error) {
        switch (error) {
            case ERROR_NO_APP_ID:
                return "app id is empty";
            case ERROR_NO_CODE_ID:
                return "code id is empty";
            default:
                return "no ad slot";
        }
    }
}
