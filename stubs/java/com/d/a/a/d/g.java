// Stand-in for the WeChat OpenSDK (obfuscated names kept): image media object.
package com.d.a.a.d;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;

public class g implements h.a {
    // Image bytes (PNG), null if no bitmap was given.
    public byte[] a;

    public g(Bitmap bitmap) {
        if (bitmap != null) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            a = out.toByteArray();
        }
    }
}
