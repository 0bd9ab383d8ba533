package com.ml.mladsdk;

import android.app.Activity;

import com.ml.mladsdk.model.AdUnit;
import com.ml.mladsdk.model.FloatingAdData;

import java.util.List;

/**
 * The floating ("插屏") ad: a banner ad, with its fall-through and logs, placed where the host's
 * FloatingAdData says.
 */
public class FloatingAdView extends BannerAdView {

    public FloatingAdView(Activity activity, String posId, AdItem.AdInfo.Placement placement, List<AdUnit> items, FloatingAdData data) {
        super(activity, posId, placement, items);
        if (data != null) {
            setTranslationX(data.getX());
            setTranslationY(data.getY());
        }
    }

    /**
     * Detaches the listeners, so that a late ad reaches no one.
     */
    public void release() {
        setAdSdkListener(null);
        setRemoveClickListener(null);
    }
}
