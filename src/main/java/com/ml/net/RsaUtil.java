/*
 * RSA helpers that take a public key as encoded text, decode it with ByteCodec into an X.509 key,
 * and then either check a SHA256withRSA signature or encrypt with PKCS#1 padding. Both methods
 * catch every exception: verifySignature then returns false and encryptRsa returns its initial
 * empty result. A failure therefore shows only as that result plus a printed stack trace.
 */
package com.ml.net;

import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

public class RsaUtil {
    private static int KEY_SIZE = 1024;

    public static boolean verifySignature(String data,String sign,String pubkey,String charset)
    {
        boolean flag = false;
        try {
            KeyFactory keyFactory = KeyFactory.getInstance("RSA");
            byte[] encodedKey = ByteCodec.decode(pubkey);
            PublicKey publicKey = keyFactory.generatePublic(new X509EncodedKeySpec(encodedKey));
            Signature signature = Signature.getInstance("SHA256withRSA");
            signature.initVerify(publicKey);
            // The signature covers the data bytes in the given charset. CustomerFeedbackActivity
            // passes the still-encrypted enc text with utf-8.
            signature.update(data.getBytes(charset));

            byte[] src = ByteCodec.decode(sign);
            flag = signature.verify(src);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return flag;
    }

    public static String encryptRsa(String data,String pubkey,String charset)
    {
        String encryptedData = "";
        try {
            KeyFactory keyFactory = KeyFactory.getInstance("RSA");
            byte[] encodedKey = ByteCodec.decode(pubkey);
            PublicKey publicKey = keyFactory.generatePublic(new X509EncodedKeySpec(encodedKey));
            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(Cipher.ENCRYPT_MODE, publicKey);
            // With a 1024-bit key and PKCS#1 padding, one block holds at most 128 - 11 = 117
            // bytes. Longer input throws, and the method returns its initial result.
            byte[] encrypted = cipher.doFinal(data.getBytes(charset));
            encryptedData = ByteCodec.encode(encrypted);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return encryptedData;
    }


}
