/*
 * Global switch for debug logging, off by default.
 */
package com.jalderio.android.ubt;

public class UbtLogger {
    static boolean enabled = false;
    public static void enableDebugLog(boolean enable) {
        enabled = enable;
    }
}
