/*
 * Hashes text to a lower-case hex MD5 string.
 */
package com.ml.net;

import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class DigestUtil {

    /**
     * Lower-case hex MD5 of the text's UTF-8 bytes.
     */
    public static String digest(String text) {
        try {
            byte[] hash = MessageDigest.getInstance("MD5").digest(text.getBytes(Charset.forName("UTF-8")));
            StringBuilder sb = new StringBuilder();
            for (byte b : hash) {
                // b & 0xff turns the signed byte into 0 to 255, so -1 prints as "ff"; %02x pads to
                // two digits, giving 32 characters for the 16-byte hash.
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            // Java platforms are required to provide MD5, so this branch is not expected to run.
            throw new IllegalStateException(e);
        }
    }
}
