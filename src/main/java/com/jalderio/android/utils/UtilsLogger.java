package com.jalderio.android.utils;

/**
 * Holds the debug-log switch of the utils classes. To enable their logs, call enableDebugLog
 * once on your application code before using the other apis of utils.
 */
public class UtilsLogger {

	/**
	 * decide to show or hide the log messages
	 */
	static boolean debugEnabled = false;
	
	/**
	 * Other utils classes copy this flag when they load, so later calls don't reach them.
	 */
	public static void enableDebugLog(boolean isDebug){
		debugEnabled = isDebug;
	}
}
