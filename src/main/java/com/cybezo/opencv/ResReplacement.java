package com.cybezo.opencv;

/**
 * The string resources that the scanning page hands to the scan screens for their texts.
 */
public interface ResReplacement {
    int cancelRes();

    int identifyingRes();

    int scanningRes();

    int maxPageTipRes();

    int cropRes();

    int optimizeRes();

    int restoreRes();

    int rotateRes();

    int deleteRes();

    int doneRes();

    int confirmRes();

    int generatingRes();

    int pdfNameRes();
}
