package com.cybezo.opencv;

import com.cybezo.opencv.model.ScanInfo;

/**
 * What the scan screens ask of the page that hosts them.
 */
public interface ScanDataInterface {
    void openScan();

    /**
     * Opens the pages for editing at the given page, or at the last one when it is null.
     */
    void openEdit(ScanInfo selectScan);

    void openDotModify(ScanInfo info);

    void onPdfCreated(String pdfFilePath);

    void showLoading(boolean show, String msg);

    void onCameraError(Exception e);

    ScanDataManager getScanDataManager();
}
