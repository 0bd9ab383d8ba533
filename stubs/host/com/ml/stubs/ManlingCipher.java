// Stands in for the transform of the native library MLAdFunc (getManlingEncrypt / getManlingDecrypt).
// Both the SDK side (through ShadowMLAdFunc) and the stand-in server use it.
package com.ml.stubs;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

public final class ManlingCipher {

    private static final byte[] KEY = "ml-stand-in:manling".getBytes(StandardCharsets.UTF_8);

    private ManlingCipher() {
    }

    /** UTF-8 bytes XOR a repeating key, then standard Base64. */
    public static String encrypt(String plain) {
        if (plain == null) {
            return "";
        }
        return Base64.getEncoder().encodeToString(xor(plain.getBytes(StandardCharsets.UTF_8)));
    }

    /** Inverts encrypt; throws IllegalArgumentException on text that is not Base64. */
    public static String decrypt(String enc) {
        if (enc == null) {
            return "";
        }
        byte[] raw = Base64.getMimeDecoder().decode(enc.trim());
        return new String(xor(raw), StandardCharsets.UTF_8);
    }

    private static byte[] xor(byte[] in) {
        byte[] out = new byte[in.length];
        for (int i = 0; i < in.length; i++) {
            out[i] = (byte) (in[i] ^ KEY[i % KEY.length]);
        }
        return out;
    }
}
