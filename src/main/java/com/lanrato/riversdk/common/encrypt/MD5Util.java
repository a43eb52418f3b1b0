package com.lanrato.riversdk.common.encrypt;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5 digests as 32 lower-case hex digits, as the SDK signs its requests with them.
 */
public class MD5Util {

    /**
     * The MD5 of the text's UTF-8 bytes. A null text is hashed as the empty text.
     */
    public static String getMd5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5")
                    .digest((text == null ? "" : text).getBytes(StandardCharsets.UTF_8));
            return String.format("%032x", new BigInteger(1, digest));
        } catch (NoSuchAlgorithmException e) {
            // Every Java platform has MD5, so this is not reached.
            throw new IllegalStateException(e);
        }
    }
}
