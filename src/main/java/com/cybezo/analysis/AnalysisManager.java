package com.cybezo.analysis;

import android.content.Context;
import android.util.Log;

import com.cybezo.model.UploadFileBeen;

import java.util.List;

/**
 * Usage tracking. The analytics service the events are meant for is not part of this build, so
 * each event goes to the log.
 */
public class AnalysisManager {
    private static final String TAG = "AnalysisManager";

    public static void onEvent(Context context, EventType eventType) {
        Log.i(TAG, eventType.name());
    }

    public static void trackUploadFiles(Context context, List<UploadFileBeen> items) {
        Log.i(TAG, "upload_files " + items.size());
    }
}
