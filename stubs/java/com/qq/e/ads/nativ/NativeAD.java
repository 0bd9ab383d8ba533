// Stand-in for the GDT ad SDK class com.qq.e.ads.nativ.NativeAD: loads native ads.
package com.qq.e.ads.nativ;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.qq.e.comm.util.AdError;

import java.util.ArrayList;
import java.util.List;

/**
 * Loads native ads without any network. A load succeeds with count ads when the app id and pos
 * id are non-empty and count is positive; otherwise it reports no ad. The outcome is posted to
 * the main looper.
 */
public class NativeAD {

    static final int ERROR_NO_APP_ID = 4001;
    static final int ERROR_NO_POS_ID = 4002;
    static final int ERROR_NO_COUNT = 4003;

    private final String appId;
    private final String posId;
    private final NativeAdListener listener;
    private final Handler handler = new Handler(Looper.getMainLooper());

    public NativeAD(Context context, String appId, String posId, NativeAdListener listener) {
        this.appId = appId;
        this.posId = posId;
        this.listener = listener;
    }

    public interface NativeAdListener {
        void onADLoaded(List<NativeADDataRef> ads);

        void onNoAD(AdError error);

        void onADStatusChanged(NativeADDataRef ad);

        void onADError(NativeADDataRef ad, AdError error);
    }

    public void loadAD(final int count) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener == null) {
                    return;
                }
                if (appId == null || appId.isEmpty()) {
                    listener.onNoAD(new AdError(ERROR_NO_APP_ID, "app id is empty"));
                } else if (posId == null || posId.isEmpty()) {
                    listener.onNoAD(new AdError(ERROR_NO_POS_ID, "pos id is empty"));
                } else if (count <= 0) {
                    listener.onNoAD(new AdError(ERROR_NO_COUNT, "no ad requested"));
                } else {
                    List<NativeADDataRef> ads = new ArrayList<>();
                    for (int i = 0; i < count; i++) {
                        ads.add(new NativeADDataRef(appId, posId));
                    }
                    listener.onADLoaded(ads);
                }
            }
        });
    }
}
