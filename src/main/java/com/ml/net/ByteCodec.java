/*
 * Base64 encoding and decoding with Android's Base64; string input is turned into UTF-8 bytes
 * first.
 */
package com.ml.net;

import android.util.Base64;

import java.nio.charset.Charset;

/**
 * Base64 codec for keys, signatures and encoded user names.
 */
public class ByteCodec {

    public static String encode(byte[] data) {
        // NO_WRAP keeps the output on one line with no trailing newline.
        return Base64.encodeToString(data, Base64.NO_WRAP);
    }

    public static String encode(String text) {
        return encode(text.getBytes(Charset.forName("UTF-8")));
    }

    public static byte[] decode(String text) {
        // DEFAULT decoding also accepts input that contains line breaks.
        return Base64.decode(text, Base64.DEFAULT);
    }
}
