/*
 * Holds the single process-wide UBT_Observable, which createInstance builds once with the
 * observers to notify and the name of the current process; later calls to createInstance are
 * ignored. getInstance returns null until then. The tracked flag is true only when the process
 * name equals MAIN_PROCESS exactly. The base class uses that flag to decide whether notifications
 * go to local observers or are broadcast to the main process.
 */
package com.jalderio.android.ubt;

import android.content.Context;
import android.util.Log;

import com.jalderio.android.utils.jaldeRioUtils;

import java.util.ArrayList;

public class UBT_Instance extends UBT_Observable {
	private static final String TAG = jaldeRioUtils.getLogTag(UBT_Instance.class.getSimpleName());
	private static final boolean debugLogEnabled = UbtLogger.enabled;
	private static UBT_Instance instance = null;
    private boolean trackedProcess;
    public static final String MAIN_PROCESS = "com.jalderio.livehouse";

    static public void createInstance(Context ctx, String processName, ArrayList<UBT_Observer> observers) {
		if(null == instance) {
			instance = new UBT_Instance(ctx, processName, observers);
            // Sets the cutoff that UserBehaviorUtil.determineMemberByTime compares against. It
            // runs only on the first, creating call.
            UserBehaviorUtil.init();
		}
	}
	
	static public UBT_Instance getInstance() {
		return instance;
	}

	private UBT_Instance(Context ctx, String processName, ArrayList<UBT_Observer> observers) {
		super(ctx);
        initialize(ctx, processName, observers);
	}

    private void initialize(Context ctx, String processName, ArrayList<UBT_Observer> observers) {
        // Exact, case-sensitive comparison.
        trackedProcess = processName.equals(MAIN_PROCESS);
        if (debugLogEnabled) Log.v(TAG, "ubt mIsTrackedProcess:" + trackedProcess);
        // Add Observers
        for(UBT_Observer obv : observers) {
            registerObserver(obv);
        }
    }

    public boolean isTrackedProcess() {
        return trackedProcess;
    }
}
