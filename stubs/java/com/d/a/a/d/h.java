// Stand-in for the WeChat OpenSDK (obfuscated names kept): media message.
package com.d.a.a.d;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;

public class h {

    // Common type of the media objects (web page j, image g).
    public interface a {
    }

    // Title.
    public String b_3;
    // Description.
    public String c;
    // Thumbnail bytes.
    public byte[] d;
    // Media object.
    public a e;

    public h() {
    }

    public h(a media) {
        this.e = media;
    }

    // Sets the thumbnail bytes from the bitmap; a null bitmap leaves them unchanged.
    public void a(Bitmap bitmap) {
        if (bitmap == null) {
            return;
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 85, out);
        d = out.toByteArray();
    }
}
