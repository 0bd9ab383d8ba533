// Stand-in for the GDT ad SDK interface com.qq.e.comm.pi.CustomLandingPageListener.
package com.qq.e.comm.pi;

import android.content.Context;

/** Lets the app open an ad's landing page itself; returns true when it did. */
public interface CustomLandingPageListener {

    boolean jumpToCustomLandingPage(Context context, String url, String originalUrl);
}
