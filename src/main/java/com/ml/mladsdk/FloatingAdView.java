package com.ml.mladsdk;

import android.app.Activity;

import com.ml.mladsdk.model.AdUnit;
import com.ml.mladsdk.model.FloatingAdData;

import java.util.List;

/**
 * The floating ("插屏") ad: a banner ad, with its fall-through and logs, placed where the host's
 * FloatingAdData says. The place is padding and the view takes the window's width, so the ad
 * starts at (x, y) and ends at the window's right edge, its close control inside the window.
 */
public class FloatingAdView extends BannerAdView {

    private final boolean placed;

    public FloatingAdView(Activity activity, String posId, SdkConfig.Data.AdPlatforms adPlatforms, List<AdUnit> items, FloatingAdData data) {
        super(activity, posId, adPlatforms, items);
        placed = data != null;
        if (placed) {
            setPadding(data.getX(), data.getY(), 0, 0);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (placed) {
            widthMeasureSpec = MeasureSpec.makeMeasureSpec(MeasureSpec.getSize(widthMeasureSpec), MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * Detaches the listeners, so that a late ad reaches no one.
     */
    public void release() {
        setAdSdkListener(null);
        setRemoveClickListener(null);
    }
}
