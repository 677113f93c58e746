/*
 * Runs a document-scanning camera screen: a background detector reads quarter-scale preview
 * frames, draws the document corners it finds and records each result in pointInfos, and
 * checkStability on the handler thread compares recent results to schedule an automatic capture. A
 * capture can also come from the lens button. capture takes the picture, freezes the preview and
 * hands the bytes to an ImageSaveWorker, which reports back twice: once to fly a
 * perspective-corrected preview into the thumbnail corner, once to store the result and reload the
 * thumbnail. The capturing flag and lock are shared by the detector, the stability check and the
 * capture path; the animation's end clears the flag and wakes the waiting detector. onAttach must
 * run before view creation because dataManager is read there, and onResume/onPause start and stop
 * the detector and observer as a pair.
 */
package com.cybezo.opencv.fragment;

import android.annotation.SuppressLint;
import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.graphics.drawable.AnimatedVectorDrawableCompat;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.cybezo.opencv.DocumentScan;
import com.cybezo.opencv.ScanDataInterface;
import com.cybezo.opencv.ScanDataManager;
import com.cybezo.opencv.model.PointD;
import com.cybezo.opencv.model.PointInfo;
import com.cybezo.opencv.model.ScanInfo;
import com.cybezo.opencv.tools.CvUtils;
import com.cybezo.opencv.tools.Debug;
import com.cybezo.opencv.tools.SysUtils;
import com.cybezo.opencv.tools.Utils;
import com.cybezo.opencv.view.CameraView;
import com.cybezo.opencv.view.LoadingInfoHolder;
import com.cybezo.opencv.view.PreviewImageView;
import com.cybezo.opencv.view.ScanInfoView;
import com.cybezo.opencv.work.ImageLoadWorker;
import com.cybezo.opencv.work.ImageSaveWorker;
import com.cybezo.opencv.work.SquareFindWorker;
import com.cybezo.opencv.work.Worker;
import com.cybezo.scan.R;

import java.util.List;
import java.util.Observable;
import java.util.Observer;
import java.util.concurrent.CopyOnWriteArrayList;

import org.opencv.core.Mat;
import org.opencv.core.Size;
import org.opencv.imgproc.Imgproc;

/**
 * <pre>
 * 主拍摄视图，显示摄像头预览内容，实时识别文档边缘角点，识别结果稳定时自动捕捉图像，
 * 也可以点击镜头按钮手动捕捉图像。
 * </pre>
 */
public class ScanFragment extends BaseScanFragment implements
        CameraView.CameraCallback, Observer {

    /**
     * Cached so a recreated fragment view reuses the same inflated hierarchy, and the listeners
     * are attached only once.
     */
    private View rootView;
    CameraView cameraView;
    ScanInfoView scanInfoView;
    PreviewImageView thumbnailView;
    PreviewImageView thumbnailPreviewView;
    private ImageView flashView;
    private TextView countText;
    private View arrowView;
    LoadingInfoHolder loadingInfoHolder;

    /**
     * Replaced on each startSquareFind and set to null when cancelled, so at most one detector
     * thread is referenced at a time.
     */
    private SquareFindWorker squareFindWorker;         // 检测角点工作线程
    /**
     * Holds the latest thumbnail load so a newer load can cancel it first.
     */
    Worker thumbnailWorker;                            // 加载略缩图工作线程

    ScanDataInterface dataInterface;
    ScanDataManager dataManager;

    /**
     * Written by the detector thread and read, searched and cleared from other threads, so a
     * copy-on-write list avoids concurrent modification while iterating.
     */
    final List<PointInfo> pointInfos = new CopyOnWriteArrayList<>();  // 记录每次识别的角点结果
    Debug debug = new Debug(ScanFragment.class.getSimpleName());   // Debug Log 输出工具类

    AnimatedVectorDrawableCompat successAnim;          // 识别到边界后的动画
    AnimatedVectorDrawableCompat loadingAnim;          // 识别过程中的动画

    final Object lock = new Object();                  // 线程同步锁，保护 capturing 状态，并用于唤醒角点检测线程
    /**
     * Set at the start of capture and cleared 100 ms after the thumbnail animation ends; while
     * true, detection stops recording and checkStability makes no UI change.
     */
    boolean capturing = false;                         // 是否正在捕捉图像

    private static final int MSG_CAPTURE = 1001;        // 自动捕捉图片消息
    private static final int MSG_NOTIFY_UPDATE_UI = 1002;// 达到数量上限，显示提示消息

    /**
     * A plain Handler binds to the looper of the thread constructing the fragment; MSG_CAPTURE
     * arrives delayed from checkStability and is removed on pause or when results turn unstable.
     */
    @SuppressLint("HandlerLeak")
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_CAPTURE:
                    capture();
                    break;
                case MSG_NOTIFY_UPDATE_UI:
                    loadingInfoHolder.showIcon(R.drawable.ic_tips, getString(dataManager.getLimitText()));
                    break;
            }
        }
    };

    /**
     * 纯的显示效果，与业务无关
     * */
    private void updateCount(int count) {
        // A count of 0 or less hides both the number and the arrow.
        countText.setVisibility(count <= 0 ? View.GONE : View.VISIBLE);
        arrowView.setVisibility(count > 0 ? View.VISIBLE : View.GONE);
        countText.setText(String.valueOf(count));
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host activity must implement ScanDataInterface or this cast throws; dataManager is
        // needed by every later lifecycle step.
        dataInterface = (ScanDataInterface) getActivity();
        dataManager = dataInterface.getScanDataManager();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both animations are built once per fragment and restarted as the scan state changes.
        successAnim = AnimatedVectorDrawableCompat.create(getContext(), R.drawable.anim_loading_success);
        loadingAnim = AnimatedVectorDrawableCompat.create(getContext(), R.drawable.anim_file_loading);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflation and listener setup happen only on the first call; later calls return the
        // cached view.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_scan, null);

            cameraView = rootView.findViewById(R.id.camera_view);
            cameraView.setCameraCallback(this);
            scanInfoView = rootView.findViewById(R.id.scan_info);
            thumbnailView = rootView.findViewById(R.id.thumbnail);
            thumbnailView.setScaleType(PreviewImageView.ScaleType.CENTER_CROP);
            thumbnailPreviewView = rootView.findViewById(R.id.thumbnail_preview);
            flashView = rootView.findViewById(R.id.flash);
            countText = rootView.findViewById(R.id.text_num);
            arrowView = rootView.findViewById(R.id.view_arrow);
            loadingInfoHolder = new LoadingInfoHolder(rootView.findViewById(R.id.area_info));

            // 取消按钮，退出到上一层
            TextView cancelView = rootView.findViewById(R.id.cancel);
            cancelView.setText(dataManager.getCancelText());
            cancelView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    getActivity().onBackPressed();
                }
            });

            // 捕捉镜头按钮
            rootView.findViewById(R.id.lens).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // At the limit the button only vibrates and highlights the limit message,
                    // because capture itself does not check the count.
                    if (dataManager.getCount() >= DocumentScan.MAX_COUNT) {
                        SysUtils.vibrate(getContext());
                        loadingInfoHolder.highlight();
                    } else {
                        capture();
                    }
                }
            });

            thumbnailView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dataInterface.openEdit(null);
                }
            });
            flashView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    cameraView.toggleFlash();
                    // Called after toggling so the icon reflects the camera's new flash state.
                    updateFlashIcon();
                }
            });
        }
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Released in onDestroy rather than onDestroyView because the camera view lives in the
        // cached rootView and is reused across view recreation.
        if (cameraView != null) cameraView.release();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Drops the bitmap references held by both preview views when the view is torn down.
        if (thumbnailView != null) thumbnailView.setBitmap(null);
        if (thumbnailPreviewView != null) thumbnailPreviewView.setBitmap(null);
    }

    @Override
    public void onPause() {
        super.onPause();
        // The detector and a pending auto capture are cancelled and the observer removed here;
        // onResume creates the detector and the observer again, and a stable result schedules
        // the capture again.
        if (cameraView != null) cameraView.pause();
        cancelSquareFind();
        handler.removeMessages(MSG_CAPTURE);
        updateFlashIcon();
        dataManager.deleteObserver(this);
    }

    @Override
    public void onResume() {
        super.onResume();

        SysUtils.enterFullScreen(getActivity());
        SysUtils.setImmersiveMode(getActivity());
        if (cameraView != null) {
            cameraView.resume();
        }
        // At the limit the limit message is shown through the handler; otherwise any earlier
        // message is hidden.
        if (dataManager.getCount() >= DocumentScan.MAX_COUNT) {
            handler.sendEmptyMessage(MSG_NOTIFY_UPDATE_UI);
        } else {
            loadingInfoHolder.hide();
        }
        // The thumbnail refresh is posted, the detector starts, and the observer is registered
        // last so count changes reach update while resumed.
        updateThumbnail();
        startSquareFind();
        updateFlashIcon();
        dataManager.addObserver(this);
    }

    /**
     * 更新闪光灯按钮的图标
     * */
    void updateFlashIcon() {
        flashView.setImageResource(cameraView.isFlashOn() ? R.drawable.ic_flash_on : R.drawable.ic_flash_off);
    }

    /**
     * 缩略图预览动画，刚捕捉的图片从当前界面飞到缩略图位置
     * */
    final void showThumbnail(final Bitmap imgBitmap, final ScanInfo.Angle rotate) {
        // Posted so all view work runs on the handler thread; the caller is the save worker's
        // onPrepared callback.
        handler.post(new Runnable() {
            @Override
            public void run() {
                // If the fragment is gone by the time this runs, nothing is animated.
                if (isDetached() || !isAdded() || getActivity() == null || getActivity().isFinishing()) {
                    return;
                }
                debug.startTimer("动画设置");
                thumbnailPreviewView.setBitmap(imgBitmap);
                thumbnailPreviewView.setRotateAngle(rotate.getValue());
                thumbnailPreviewView.postInvalidate();

                // 取得当前屏幕大小和闪现图片的大小
                DisplayMetrics dm = getResources().getDisplayMetrics();
                int thumbnailSize = getResources().getDimensionPixelOffset(R.dimen.thumbnail_size);
                int screenMargin = getResources().getDimensionPixelOffset(R.dimen.thumbnail_margin);
                // Usable area excludes a margin on each side, e.g. a 1080x1920 screen with a 16 px
                // margin gives 1048x1888.
                int screenWidth = dm.widthPixels - screenMargin * 2, screenHeight = dm.heightPixels - screenMargin * 2;

                // 预览图片的起始位置
                thumbnailPreviewView.setX(0);
                thumbnailPreviewView.setY(0);
                thumbnailPreviewView.setAlpha(0.6f);
                thumbnailPreviewView.setScaleX(1f);
                thumbnailPreviewView.setScaleY(1f);

                AnimatorSet animSet = new AnimatorSet();

                ObjectAnimator aniAlpha = ObjectAnimator.ofFloat(thumbnailPreviewView, "alpha", 0.6f, 1.0f, 1f).setDuration(500);
                // The target offset leaves one and a half thumbnail sizes from the far edge, e.g.
                // 1048 - 100*1.5 = 898 px with a 100 px thumbnail.
                ObjectAnimator aniX = ObjectAnimator.ofFloat(thumbnailPreviewView, "translationX", 0f, screenWidth - 0f - thumbnailSize * 1.5f).setDuration(300);
                ObjectAnimator aniY = ObjectAnimator.ofFloat(thumbnailPreviewView, "translationY", 0f, screenHeight - 0f - thumbnailSize * 1.5f).setDuration(300);
                // Scale ends at thumbnail size over screen size, e.g. 100/1048 ≈ 0.095 for X and
                // 100/1888 ≈ 0.053 for Y; the division by 1f forces floating-point results.
                ObjectAnimator aniScaleX = ObjectAnimator.ofFloat(thumbnailPreviewView, "scaleX", 1f, thumbnailSize / (screenWidth / 1f)).setDuration(250);
                ObjectAnimator aniScaleY = ObjectAnimator.ofFloat(thumbnailPreviewView, "scaleY", 1f, thumbnailSize / (screenHeight / 1f)).setDuration(250);
                // Alpha runs alone for 500 ms first, then movement (300 ms) and scaling (250 ms)
                // run together.
                animSet.play(aniAlpha).before(aniX);
                animSet.play(aniX).with(aniY).with(aniScaleX).with(aniScaleY);

                animSet.addListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                        debug.log("动画开始");
                        debug.startTimer("开始动画");
                        thumbnailPreviewView.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        // The bitmap is detached from the view before it is recycled, so the view
                        // never draws a recycled bitmap.
                        thumbnailPreviewView.setVisibility(View.GONE);
                        thumbnailPreviewView.setBitmap(null);
                        Utils.recycle(imgBitmap);
                        debug.logElapsed("开始动画");
                        // After a 100 ms pause the preview restarts, capturing is cleared under
                        // the lock, and notify wakes a thread waiting on the lock, such as the
                        // detector that shares it.
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                cameraView.startPreview();
                                synchronized (lock) {
                                    capturing = false;
                                    lock.notify();
                                }
                            }
                        }, 100);
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {
                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {

                    }
                });
                animSet.start();
                debug.logElapsed("动画设置");
            }
        });
    }

    /**
     * 检测点的稳定性，5次以上识别的点面积偏差小于一定阈值，就延时自动捕捉图像
     * 每次捕捉图像都会把 pointInfos 的点清空
     * */
    private void checkStability(PointInfo data) {
        // Needs more than two recorded results; each entry older than 500 ms (or with a timestamp
        // ahead of now), other than data itself, is compared by contour area, newest first.
        int unstable = 0, stable = 0;
        if (data != null) {
            int historyCount = pointInfos.size();
            if (historyCount > 2) {
                long current = System.currentTimeMillis();
                Mat mat1 = CvUtils.pointsToMat(data.getPoints());
                double area1 = Imgproc.contourArea(mat1);   // 识别到的点的总面积
                mat1.release();
                for (int i = historyCount - 1; i >= 0; i--) {
                    PointInfo info = pointInfos.get(i);
                    if ((current - info.getTimestamp() < 0 || current - info.getTimestamp() > 500) && data != info) {
                        Mat mat2 = CvUtils.pointsToMat(info.getPoints());
                        double area2 = Imgproc.contourArea(mat2);
                        mat2.release();

                        // Relative area difference, e.g. area1 10000 and area2 10120 give 1.2%
                        // (stable) while 10200 gives 2% (unstable); if area1 is 0 the ratio is
                        // infinite or NaN and never passes the threshold.
                        double pct = Math.abs((area2 - area1) / area1);
                        // 与历史识别结果比较面积偏差，偏差较大的累计2次以上就停止比较
                        if (pct < 0.015) {
                            ++stable;
                        } else if (++unstable >= 2) break;
                    }
                }
            }
        }
        // 五次是否稳定的判定
        synchronized (lock) {
            // A capture in progress freezes the prompt and scheduling state.
            if (capturing) return;
        }
        if (isDetached() || !isAdded()) return;
        // Five or more matching entries schedule a capture one second later; the hasMessages check
        // keeps the delay and success animation from restarting on every frame.
        if (stable >= 5) {
            if (!handler.hasMessages(MSG_CAPTURE)) {
                successAnim.stop();
                loadingInfoHolder.showAnimation(successAnim, getString(dataManager.getFoundText()));
                successAnim.start();
                handler.sendEmptyMessageDelayed(MSG_CAPTURE, 1000);
            }
        } else if (stable <= 0) {
            handler.removeMessages(MSG_CAPTURE);
            loadingInfoHolder.showAnimation(loadingAnim, getString(dataManager.getScanningText()));
            loadingAnim.start();
        } else if (!handler.hasMessages(MSG_CAPTURE)) {
            loadingInfoHolder.showAnimation(loadingAnim, getString(dataManager.getScanningText()));
            loadingAnim.start();
        }
    }

    final void capture() {
        // Removing the pending message stops a queued auto capture from following a manual one;
        // the flag check drops a second call while one is running.
        handler.removeMessages(MSG_CAPTURE);
        synchronized (lock) {
            if (capturing) return;
            capturing = true;
        }
        // 选出最佳的识别结果
        final PointInfo info = CvUtils.selectBestPointInfo(pointInfos);
        if (info != null) {
            Size size = cameraView.getPreviewSize();
            // Points were detected on quarter-scale frames, so the preview size times 0.25 gives
            // the frame size used to rotate them, and 0.25 over the view's scale ratio maps them
            // to screen coordinates.
            List<PointD> points = CvUtils.rotatePoints(info.getPoints(), size.width * 0.25, size.height * 0.25, Utils.getRotation(getContext()));
            scanInfoView.setPoints(points, 0.25f / cameraView.getScaleRatio());
        } else {
            scanInfoView.clear();
        }

        cameraView.takePicture(new Camera.PictureCallback() {
            @Override
            public void onPictureTaken(byte[] data, Camera camera) {
                // 隐藏提示信息
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        loadingInfoHolder.hide();
                    }
                });
                // Freezes the preview until the thumbnail animation ends and restarts it.
                cameraView.stopPreview();

                ImageSaveWorker imageSaveWorker = new ImageSaveWorker(getContext(), data, camera, info, 0.25f) {
                    @Override
                    public void onPrepared(ScanInfo info) {
                        debug.startTimer("生成预览缩略图");
                        // The full-scale preview frame is warped with the saved corners to make
                        // the image that flies into the thumbnail.
                        Mat mat = CvUtils.correctPerspective(cameraView.getPreviewFrame(1.0f), info);
                        Bitmap bitmap = Bitmap.createBitmap(mat.cols(), mat.rows(), Bitmap.Config.RGB_565);
                        org.opencv.android.Utils.matToBitmap(mat, bitmap);
                        mat.release();
                        debug.logElapsed("生成预览缩略图");

                        scanInfoView.clear();
                        showThumbnail(bitmap, info.getAngle());
                        debug.startTimer("保存图片");
                    }

                    @Override
                    public void onSaved(ScanInfo info) {
                        // Stores the saved result; updateThumbnail then refreshes the count and
                        // loads the newest image.
                        dataManager.addScanInfo(info);

                        debug.logElapsed("保存图片");
                        updateThumbnail();
                    }
                };

                // Cleared once the picture arrives so the next stability check starts from fresh
                // results.
                pointInfos.clear();
                new Thread(imageSaveWorker).start();
            }
        });
    }

    final void updateThumbnail() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                // With no stored results the counter is hidden and no thumbnail is loaded.
                int count = dataManager.getCount();
                updateCount(count);
                if (count <= 0) return;

                // The thumbnail always shows the most recently added result.
                ScanInfo info = dataManager.getScanInfo(count - 1);
                if (thumbnailWorker != null) thumbnailWorker.cancel();

                if (isDetached() || !isAdded() || getActivity() == null) return;
                Resources res = getActivity().getResources();
                final int thumbnailSize = res.getDimensionPixelOffset(R.dimen.thumbnail_size);
                thumbnailWorker = new ImageLoadWorker(info, thumbnailSize, thumbnailSize) {
                    @Override
                    public void onLoaded(Bitmap bitmap, ScanInfo info) {
                        checkStopped();
                        thumbnailView.setBitmap(bitmap);
                        thumbnailView.setRotateAngle(info.getAngle().getValue());
                        thumbnailView.postInvalidate();
                    }
                };
                new Thread(thumbnailWorker).start();
            }
        });
    }

    private void cancelSquareFind() {
        if (squareFindWorker != null) {
            squareFindWorker.cancel();
            squareFindWorker = null;
        }
    }

    /**
     * 开启识别角点的线程
     * */
    private void startSquareFind() {
        // Cancels any earlier detector so two threads never feed pointInfos.
        cancelSquareFind();
        squareFindWorker = new SquareFindWorker(lock) {
            @Override
            public Mat getFrame() {
                // Detection works on quarter-scale frames; capture relies on this 0.25 factor when
                // mapping points.
                return cameraView.getPreviewFrame(0.25f);
            }

            @Override
            public void onFound(Size size, List<PointD> points) {
                PointInfo info = null;
                // 未达到数量上限且不在捕捉中时，绘制四角点并记录识别结果
                if (canWork() && size != null && points != null && !points.isEmpty()) {
                    scanInfoView.setPoints(CvUtils.rotatePoints(points, size.width, size.height, Utils.getRotation(getContext())),
                            0.25f / cameraView.getScaleRatio());
                    pointInfos.add(info = new PointInfo(points));
                } else {
                    scanInfoView.clear();
                }

                checkStopped();

                // Stays null when nothing was recorded, which makes checkStability cancel a
                // pending capture.
                final PointInfo data = info;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        checkStability(data);
                    }
                });
            }

            @Override
            public boolean canWork() {
                // Detection pauses at the scan limit and during a capture.
                return dataManager.getCount() < DocumentScan.MAX_COUNT && !capturing;
            }
        };
        new Thread(squareFindWorker).start();
    }

    @Override
    public void onCameraError(Exception e) {
        // Detection stops at once; the error is passed to the host on the handler thread.
        cancelSquareFind();
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (dataInterface != null) {
                    dataInterface.onCameraError(e);
                }
            }
        });
    }

    @Override
    public void update(Observable o, Object arg) {
        // Reaching the limit shows the limit message; otherwise notify wakes a thread waiting on
        // the lock so detection can resume.
        if (dataManager.getCount() >= DocumentScan.MAX_COUNT) {
            handler.sendEmptyMessage(MSG_NOTIFY_UPDATE_UI);
        } else {
            synchronized (lock) {
                lock.notify();
            }
        }
    }

}
