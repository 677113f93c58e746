package com.cybezo.opencv.work;

import android.graphics.Bitmap;

import com.cybezo.opencv.model.ScanInfo;
import com.cybezo.opencv.tools.CvUtils;

import org.opencv.core.Mat;
import org.opencv.core.Size;
import org.opencv.imgcodecs.Imgcodecs;
import org.opencv.imgproc.Imgproc;

/**
 * Loads a page as it stands: its picture cropped to its corners and enhanced when that is on,
 * scaled down to fit the target size once turned by the page's angle.
 */
public abstract class ImageLoadWorker extends Worker {
    private final ScanInfo scanInfo;
    private int targetWidth;
    private int targetHeight;

    public ImageLoadWorker(ScanInfo scanInfo) {
        this.scanInfo = scanInfo;
    }

    public ImageLoadWorker(ScanInfo scanInfo, int targetWidth, int targetHeight) {
        this(scanInfo);
        setTargetSize(targetWidth, targetHeight);
    }

    public abstract void onLoaded(Bitmap bitmap, ScanInfo info);

    /**
     * Sets the target size when the constructor did not; called on the worker's thread first.
     */
    protected void obtainTargetSize() {
    }

    public void setTargetSize(int width, int height) {
        targetWidth = width;
        targetHeight = height;
    }

    @Override
    public void work() {
        obtainTargetSize();
        checkStopped();
        Mat page = loadPage(scanInfo);
        boolean turned = scanInfo.getAngle().getValue() % 180 != 0;
        double scale = Math.min(1, Math.min((double) (turned ? targetHeight : targetWidth) / page.cols(),
                (double) (turned ? targetWidth : targetHeight) / page.rows()));
        if (scale < 1) {
            Imgproc.resize(page, page, new Size(Math.max(1, Math.round(page.cols() * scale)), Math.max(1, Math.round(page.rows() * scale))),
                    0, 0, Imgproc.INTER_AREA);
        }
        Bitmap bitmap = Bitmap.createBitmap(page.cols(), page.rows(), Bitmap.Config.RGB_565);
        org.opencv.android.Utils.matToBitmap(page, bitmap);
        page.release();
        checkStopped();
        onLoaded(bitmap, scanInfo);
    }

    /**
     * The page's picture, RGB or grey, cropped to its corners and enhanced when that is on.
     */
    public static Mat loadPage(ScanInfo scanInfo) {
        Mat picture = Imgcodecs.imread(scanInfo.getImagePath());
        Imgproc.cvtColor(picture, picture, Imgproc.COLOR_BGR2RGB);
        return CvUtils.correctPerspective(picture, scanInfo);
    }
}
