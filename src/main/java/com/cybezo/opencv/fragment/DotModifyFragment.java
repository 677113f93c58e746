/*
 * Lets the user adjust the detected points of one scan over a preview of its image, then returns
 * to editing. onCreate finds the ScanInfo by the index argument through the hosting activity's
 * data manager. onCreateView builds the views once and attaches a zoom view to the window's decor
 * view. The first onResume starts a background worker that waits for layout, decodes a downsampled
 * bitmap, and hands the bitmap and the ScanInfo to the preview, dot and zoom views. Complete saves
 * the edited points before returning to edit, while back press returns without saving them.
 */
package com.cybezo.opencv.fragment;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cybezo.opencv.ScanDataInterface;
import com.cybezo.opencv.ScanDataManager;
import com.cybezo.opencv.model.PointD;
import com.cybezo.opencv.model.PointInfo;
import com.cybezo.opencv.model.ScanInfo;
import com.cybezo.opencv.tools.CvUtils;
import com.cybezo.opencv.tools.SysUtils;
import com.cybezo.opencv.tools.SystemConfig;
import com.cybezo.opencv.view.DotModifyView;
import com.cybezo.opencv.view.DotZoomView;
import com.cybezo.opencv.view.PreviewImageView;
import com.cybezo.opencv.work.Worker;
import com.cybezo.scan.R;

import org.opencv.core.Size;

import java.util.List;

public class DotModifyFragment extends BaseScanFragment {

    private ScanDataManager dataManager;
    private View rootView;
    DotModifyView dotModifyView;
    DotZoomView dotZoomView;
    PreviewImageView previewImage;
    ScanDataInterface scanDataInterface;
    ScanInfo scanInfo;
    private Worker worker;
    /**
     * True until the first onResume finishes, so the image loads only once even though onResume
     * runs again each time the fragment comes back to the foreground.
     */
    private boolean firstResume = true;

    /**
     * Stores the scan index in the arguments, which survive fragment recreation; onCreate reads it
     * back under the same "INDEX" key.
     */
    public static Fragment newInstance(int index) {
        DotModifyFragment dotModifyFragment = new DotModifyFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("INDEX", index);
        dotModifyFragment.setArguments(bundle);
        return dotModifyFragment;
    }

    /**
     * Handles back by returning to the edit screen with scanInfo as it stands. Unlike the complete
     * button, it does not write the points moved in dotModifyView into scanInfo, and returning
     * true marks the press as consumed.
     */
    @Override
    public boolean consumeBackPress() {
        scanDataInterface.openEdit(scanInfo);
        return true;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int index = getArguments().getInt("INDEX");
        // The hosting activity must implement ScanDataInterface, or this cast throws
        // ClassCastException.
        scanDataInterface = (ScanDataInterface) getActivity();
        dataManager = scanDataInterface.getScanDataManager();
        scanInfo = dataManager.getScanInfo(index);
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        // Views are built only once per fragment instance; later calls return the cached rootView.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_dot_modify, null);
            dotModifyView = rootView.findViewById(R.id.dot_modify);
            previewImage = rootView.findViewById(R.id.image_preview);
            dotZoomView = new DotZoomView(inflater.getContext());
            ((ViewGroup) getActivity().getWindow().getDecorView()).addView(dotZoomView);
            SystemConfig systemConfig = new SystemConfig(getActivity());
            // The top inset is the status bar height on API 16 and up. The bottom inset is the
            // navigation bar height only on API 21 and up, and only when getNavigationBarSide
            // returns 1 (bottom).
            int paddingTop = Build.VERSION.SDK_INT >= 16 ? systemConfig.getStatusBarHeight() : 0;
            int paddingBottom = Build.VERSION.SDK_INT < 21 || systemConfig.getNavigationBarSide() != 1 ? 0 : systemConfig.getNavigationBarHeight();

            // Top padding grows by the status bar height plus the action bar height, so zoomed
            // content starts below both. Bottom padding grows by the navigation bar height when
            // that applies.
            dotZoomView.setPadding(dotZoomView.getPaddingLeft(), dotZoomView.getPaddingTop() + paddingTop +
                            inflater.getContext().getResources().getDimensionPixelOffset(R.dimen.action_bar_height),
                    dotZoomView.getPaddingRight(), dotZoomView.getPaddingBottom() + paddingBottom);

            TextView cancel = rootView.findViewById(R.id.cancel);
            cancel.setText(dataManager.getCancelText());
            cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    getActivity().onBackPressed();
                }
            });

            TextView complete = rootView.findViewById(R.id.complete);
            complete.setText(dataManager.getCompleteText());
            complete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Confirming copies the edited points into scanInfo as a new PointInfo before
                    // going back to edit, so the edit screen receives the changes.
                    List<PointD> modifiedPoints = dotModifyView.getModifiedPoints();
                    scanInfo.setPointInfo(new PointInfo(modifiedPoints));
                    scanDataInterface.openEdit(scanInfo);
                }
            });

            // Each time a dot changes, the moved point and the points it affects go to the zoom
            // view.
            dotModifyView.setOnDotChangeListener(new DotModifyView.OnDotChangeListener() {
                @Override
                public void onDotChange(PointD point, List<PointD> affectedPoints) {
                    dotZoomView.showDot(point, affectedPoints);
                }
            });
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
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The zoom view was added to the decor view, not to rootView, so it must be removed
        // explicitly or it would stay on screen after this fragment's view is gone. Its scan info
        // and bitmap references are dropped first.
        if (dotZoomView != null) {
            dotZoomView.setScanInfo(null, null);
            ((ViewGroup) getActivity().getWindow().getDecorView()).removeView(dotZoomView);
        }

        if (previewImage != null) {
            // Drops the preview's reference to the decoded bitmap.
            previewImage.setBitmap(null);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Full screen and immersive mode are reapplied on every resume, not only the first.
        SysUtils.enterFullScreen(getActivity());
        SysUtils.setImmersiveMode(getActivity());
        if (firstResume) {
            // On the first resume only, the image is decoded off the UI thread by a Worker run on
            // a new Thread, and onDestroy cancels it.
            worker = new Worker() {
                @Override
                public void work() {

                    try {
                        // wait until the view has been laid out
                        while (dotModifyView.getWidth() <= 0 || dotModifyView.getHeight() <= 0) {
                            // Checking between 10 ms sleeps is where a cancel from onDestroy can
                            // end the wait; without it, a view that never gets laid out would keep
                            // this loop running.
                            checkStopped();
                            try {
                                Thread.sleep(10);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        }
                        checkStopped();
                        // The image is sized to fit a square whose side is the view's longer
                        // dimension, for example 1920 for a 1080 by 1920 view.
                        int max = Math.max(dotModifyView.getWidth(), dotModifyView.getHeight());
                        BitmapFactory.Options opts = new BitmapFactory.Options();
                        // RGB_565 stores two bytes per pixel instead of the four of ARGB_8888,
                        // halving the bitmap's memory.
                        opts.inPreferredConfig = Bitmap.Config.RGB_565;
                        Size originSize = scanInfo.getOriginSize();
                        int sampleSize = CvUtils.calculateSampleSize((int) originSize.width, (int) originSize.height, max,
                                max);
                        // The sample size is never below 2, so the file is decoded at half width
                        // and half height or smaller, even when calculateSampleSize returns 1.
                        opts.inSampleSize = Math.max(2, sampleSize);
                        Bitmap bitmap = BitmapFactory.decodeFile(scanInfo.getImagePath(), opts);
                        // The same bitmap object goes to the preview and, below, to the zoom view.
                        // postInvalidate is used because this code runs on the worker thread.
                        previewImage.setBitmap(bitmap);
                        previewImage.setRotateAngle(scanInfo.getAngle().getValue());
                        previewImage.postInvalidate();
                        dotModifyView.setScanInfo(scanInfo);
                        dotZoomView.setScanInfo(scanInfo, bitmap);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            };
            new Thread(worker).start();
        }

        firstResume = false;
    }
}
