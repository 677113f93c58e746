/*
 * Holds a scan's pages in a copy-on-write list, so screens can walk it while another thread adds a
 * page, and tells observers, with no argument, after each add or remove. The text getters read the
 * ResReplacement that DocumentScan.start stores, so start must run first.
 */
package com.cybezo.opencv;

import com.cybezo.opencv.model.ScanInfo;

import java.util.List;
import java.util.Observable;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The pages of one scan, in the order they were taken, and the texts of the scan screens. Its
 * observers hear of each added or removed page.
 */
public class ScanDataManager extends Observable {
    private final List<ScanInfo> scanInfoList = new CopyOnWriteArrayList<>();

    public ScanInfo getScanInfo(int index) {
        return scanInfoList.get(index);
    }

    public int getCount() {
        return scanInfoList.size();
    }

    /**
     * The live list is returned; changing it directly tells no observer.
     */
    public List<ScanInfo> getScanInfoList() {
        return scanInfoList;
    }

    public void addScanInfo(ScanInfo info) {
        scanInfoList.add(info);
        setChanged();
        notifyObservers();
    }

    public void removeScanInfo(ScanInfo info) {
        scanInfoList.remove(info);
        // Without setChanged, notifyObservers does nothing; it is set even when no such page was
        // found.
        setChanged();
        notifyObservers();
    }

    public ResReplacement getResReplacement() {
        return DocumentScan.resReplacement;
    }

    public int getCancelText() {
        return DocumentScan.resReplacement.cancelRes();
    }

    public int getCompleteText() {
        return DocumentScan.resReplacement.doneRes();
    }

    public int getFoundText() {
        return DocumentScan.resReplacement.identifyingRes();
    }

    public int getScanningText() {
        return DocumentScan.resReplacement.scanningRes();
    }

    public int getLimitText() {
        return DocumentScan.resReplacement.maxPageTipRes();
    }
}
