/*
 * A process-wide debug flag that is off by default and can be set through enableDebugLog or
 * written directly.
 */
package com.jalderio.android.manager;

public class ManagerLogger {
    public static boolean DEBUG = false;

    public static void enableDebugLog(boolean on) {
        DEBUG = on;
    }
}
