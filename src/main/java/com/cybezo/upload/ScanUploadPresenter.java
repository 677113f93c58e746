package com.cybezo.upload;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

import com.cybezo.analysis.AnalysisManager;
import com.cybezo.analysis.EventType;
import com.cybezo.framework.singleton.SingletonPresenter;
import com.cybezo.model.transfer.UploadRecord;
import com.cybezo.network.helper.UploadItemHelper;
import com.cybezo.network.helper.listener.OnTransferStateChangeListener;
import com.cybezo.opencv.DocumentScan;
import com.cybezo.opencv.tools.Utils;
import com.cybezo.utils.SystemHelper;

/**
 * 扫描上传统计
 */
public class ScanUploadPresenter extends SingletonPresenter implements OnTransferStateChangeListener<UploadRecord> {
    public ScanUploadPresenter(Context context) {
        super(context);
    }

    @Override
    public void onApplicationCreate(Application application) {
        super.onApplicationCreate(application);
        UploadItemHelper.getUploadListenerManager().register(this);
    }

    @Override
    public void onTransferStateChanged(UploadRecord transfer, Object extra, Object sender) {
        // Does nothing while no scan output path has been set.
        if (TextUtils.isEmpty(DocumentScan.outputPath)) {
            return;
        }
        try {
            // Acts only on successful uploads whose path lies inside the scan PDF directory. The
            // local copy is deleted afterwards.
            if (transfer.state.equals(UploadRecord.State.success) &&
                    transfer.fileSavePath.startsWith(Utils.getScanPath(getContext(), new String[]{"pdf"}))) {
                SystemHelper.deleteFile(transfer.fileSavePath);
                // A target_file_id other than -1 is tracked as a new-version upload.
                if (transfer.target_file_id != -1) {
                    AnalysisManager.onEvent(getContext(), EventType.Document_scan_upload_new_version_success);
                } else {
                    AnalysisManager.onEvent(getContext(), EventType.Document_scan_upload_file_success);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
