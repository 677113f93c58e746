package com.cybezo.analysis;

import android.content.Context;

import com.cybezo.model.UploadFileBeen;
import com.cybezo.utils.AppDebug;

import java.util.List;

/**
 * The app's usage events. The analytics service they are meant for is not part of this build, so
 * they go to the log.
 */
public class AnalysisManager {

    public static void trackUploadFiles(Context context, List<UploadFileBeen> items) {
        AppDebug.debug("AnalysisManager", "upload_files " + items.size());
    }
}
