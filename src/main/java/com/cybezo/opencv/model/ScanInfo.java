package com.cybezo.opencv.model;

import org.opencv.core.Size;

/**
 * One scanned page: the size its corner points are measured in, the corners, and whether the
 * page is left uncropped and whether it is enhanced.
 */
public class ScanInfo {
    private final Size size;
    private final PointInfo pointInfo;
    private final boolean cropSkipped;
    private final boolean enhanceEnabled;

    public ScanInfo(Size size, PointInfo pointInfo, boolean cropSkipped, boolean enhanceEnabled) {
        this.size = size;
        this.pointInfo = pointInfo;
        this.cropSkipped = cropSkipped;
        this.enhanceEnabled = enhanceEnabled;
    }

    public Size getSize() {
        return size;
    }

    public PointInfo getPointInfo() {
        return pointInfo;
    }

    public boolean isCropSkipped() {
        return cropSkipped;
    }

    public boolean isEnhanceEnabled() {
        return enhanceEnabled;
    }
}
