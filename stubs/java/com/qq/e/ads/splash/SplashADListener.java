// Stand-in for the GDT ad SDK interface com.qq.e.ads.splash.SplashADListener.
package com.qq.e.ads.splash;

import com.qq.e.comm.util.AdError;

public interface SplashADListener {

    void onADDismissed();

    void onNoAD(AdError error);

    void onADPresent();

    void onADClicked();

    /** Milliseconds left before the splash ends. */
    void onADTick(long msLeft);

    void onADExposure();
}
