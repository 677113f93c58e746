package com.cybezo.analysis;

import android.content.Context;
import android.util.Log;

/**
 * Usage tracking: each event goes to the log.
 */
public class AnalysisManager {
    private static final String TAG = "AnalysisManager";

    public static void onEvent(Context context, EventType eventType) {
        Log.i(TAG, eventType.name());
    }
}
