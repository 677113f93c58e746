/*
 * Shows one scan's image, passed in as a Parcelable ScanInfo argument, in a PreviewImageView.
 * Loading runs on a new thread through an ImageLoadWorker: obtainTargetSize waits until the view
 * has a size and passes it on, and onLoaded hands the decoded bitmap to the synchronized
 * showBitmap. Loading starts on the first resume and again on setScanInfo, or on updateScanInfo if
 * no bitmap is shown yet. Each start cancels the previous worker, and onDestroy cancels the last
 * one.
 */
package com.cybezo.opencv.fragment;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cybezo.opencv.model.ScanInfo;
import com.cybezo.opencv.model.ScanInfo.Angle;
import com.cybezo.opencv.tools.Debug;
import com.cybezo.opencv.view.PreviewImageView;
import com.cybezo.opencv.work.ImageLoadWorker;
import com.cybezo.opencv.work.Worker;
import com.cybezo.scan.R;

public class ImagePreviewFragment extends BaseScanFragment {
    private View rootView;
    PreviewImageView previewImage;
    private ScanInfo scanInfo;

    private Worker worker;

    private boolean firstResume = true;

    Debug debug = new Debug(ImagePreviewFragment.class.getSimpleName());
    /**
     * Set once a bitmap reaches the view and never cleared. It lets updateScanInfo reapply only
     * the rotation instead of decoding again.
     */
    private boolean bitmapShown = false;

    public static Fragment newInstance(ScanInfo scanInfo) {
        ImagePreviewFragment imagePreviewFragment = new ImagePreviewFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable("SCAN_INFO", scanInfo);
        imagePreviewFragment.setArguments(bundle);
        return imagePreviewFragment;
    }

    /**
     * Synchronized so that two workers finishing close together set the bitmap and rotation one
     * after the other, not interleaved.
     */
    final synchronized void showBitmap(Bitmap bitmap, Angle angle) {
        bitmapShown = true;
        previewImage.setBitmap(bitmap);
        previewImage.setRotateAngle(scanInfo.getAngle().getValue());
        previewImage.postInvalidate();
    }

    private void startLoading() {
        // Only the latest worker should show its result: the earlier one is cancelled here, and
        // onLoaded checks for that before drawing.
        if (worker != null) {
            worker.cancel();
        }
        worker = new ImageLoadWorker(scanInfo) {
            @Override
            public void onLoaded(Bitmap bitmap, ScanInfo scanInfo) {
                // Checks for cancellation once more right before drawing, so a load replaced by
                // startLoading or ended by onDestroy does not show its bitmap.
                checkStopped();
                showBitmap(bitmap, scanInfo.getAngle());
            }

            @Override
            protected void obtainTargetSize() {
                debug.startTimer("等待imageView绘制");
                // Polls every 20 ms until the view is laid out, checking for a cancel between
                // sleeps. The size found becomes the target the loader decodes for.
                if (previewImage.getHeight() <= 0 || previewImage.getWidth() <= 0) {
                    while (previewImage.getWidth() <= 0 || previewImage.getHeight() <= 0) {
                        checkStopped();
                        try {
                            Thread.sleep(20);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                }
                setTargetSize(previewImage.getWidth(), previewImage.getHeight());
                debug.logElapsed("等待imageView绘制");
            }
        };
        new Thread(worker).start();
    }

    public ScanInfo getScanInfo() {
        return scanInfo;
    }

    /**
     * Replaces the scan and always starts a new load, cancelling any running one.
     */
    public void setScanInfo(ScanInfo scanInfo) {
        this.scanInfo = scanInfo;
        startLoading();
    }

    public void updateScanInfo(ScanInfo scanInfo) {
        this.scanInfo = scanInfo;
        // Once a bitmap is on screen, only the new rotation angle is applied, without decoding the
        // image again. Before that, loading restarts with the new info.
        if (bitmapShown) {
            previewImage.setRotateAngle(scanInfo.getAngle().getValue());
            previewImage.postInvalidate();
        } else {
            startLoading();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        scanInfo = (ScanInfo) getArguments().getParcelable("SCAN_INFO");
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_image_preview, null);
            previewImage = rootView.findViewById(R.id.image);
        }
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // A load still waiting for the layout or decoding ends here.
        if (worker != null) {
            worker.cancel();
        }
        // Releases the view's hold on the bitmap.
        if (previewImage != null) {
            previewImage.setBitmap(null);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Loading starts only on the first resume; later resumes keep the bitmap already shown.
        if (firstResume) {
            startLoading();
        }
        firstResume = false;
    }
}
