package com.jalderio.android.httptask;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import okhttp3.internal.Util;

public class jaldeRioHttpUtils {

    /**
     * Lower-case hex digest of data, e.g. algorithm "SHA-1" gives 40 characters. An algorithm the
     * platform doesn't know gives null.
     */
    public static String generateChecksum(String algorithm, byte[] data) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance(algorithm).digest(data)) {
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            return null;
        }
    }

    /**
     * SHA-1 of "session:userId", the checksum a request body sends beside both values.
     */
    public static String genGenericChecksum(String session, int userId) {
        return generateChecksum("SHA-1", (session + ":" + userId).getBytes(Util.UTF_8));
    }
}
