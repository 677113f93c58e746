package com.cybezo.opencv.view;

import android.content.Context;
import android.hardware.Camera;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.cybezo.opencv.tools.Utils;

import org.opencv.core.CvType;
import org.opencv.core.Mat;
import org.opencv.core.Size;
import org.opencv.imgproc.Imgproc;

import java.util.List;

/**
 * The back camera's preview (android.hardware.Camera). The camera is open from resume to pause;
 * the preview runs while it is open and the surface exists. The latest preview frame is kept for
 * getPreviewFrame. A camera that cannot be opened is reported to the callback on the main thread.
 */
public class CameraView extends SurfaceView implements SurfaceHolder.Callback, Camera.PreviewCallback {

    public interface CameraCallback {
        void onCameraError(Exception e);
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private CameraCallback cameraCallback;
    private Camera camera;
    private boolean surfaceReady;
    private boolean flashOn;
    private Size previewSize;
    private byte[] frame;

    public CameraView(Context context, AttributeSet attrs) {
        super(context, attrs);
        getHolder().addCallback(this);
    }

    public void setCameraCallback(CameraCallback cameraCallback) {
        this.cameraCallback = cameraCallback;
    }

    /**
     * Opens the camera and, when the surface exists, starts the preview.
     */
    public void resume() {
        if (camera != null) {
            return;
        }
        try {
            camera = Camera.open();
            Camera.Size size = camera.getParameters().getPreviewSize();
            synchronized (this) {
                previewSize = new Size(size.width, size.height);
            }
            camera.setDisplayOrientation(Utils.getRotation(getContext()));
            camera.setPreviewCallback(this);
            startPreview();
        } catch (final RuntimeException e) {
            release();
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (cameraCallback != null) {
                        cameraCallback.onCameraError(e);
                    }
                }
            });
        }
    }

    /**
     * Closes the camera, which turns the flash off.
     */
    public void pause() {
        if (camera != null) {
            camera.setPreviewCallback(null);
            camera.stopPreview();
            camera.release();
            camera = null;
        }
        flashOn = false;
    }

    /**
     * Closes the camera and drops the last frame.
     */
    public void release() {
        pause();
        synchronized (this) {
            frame = null;
        }
    }

    public void startPreview() {
        if (camera == null || !surfaceReady) {
            return;
        }
        try {
            camera.setPreviewDisplay(getHolder());
            camera.startPreview();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void stopPreview() {
        if (camera != null) {
            camera.stopPreview();
        }
    }

    public void toggleFlash() {
        if (camera == null) {
            return;
        }
        Camera.Parameters parameters = camera.getParameters();
        List<String> modes = parameters.getSupportedFlashModes();
        if (modes == null) {
            return;
        }
        flashOn = !flashOn;
        String on = modes.contains(Camera.Parameters.FLASH_MODE_TORCH) ? Camera.Parameters.FLASH_MODE_TORCH : Camera.Parameters.FLASH_MODE_ON;
        parameters.setFlashMode(flashOn ? on : Camera.Parameters.FLASH_MODE_OFF);
        camera.setParameters(parameters);
    }

    public boolean isFlashOn() {
        return flashOn;
    }

    public void takePicture(Camera.PictureCallback callback) {
        if (camera != null) {
            camera.takePicture(null, null, callback);
        }
    }

    public synchronized Size getPreviewSize() {
        return previewSize;
    }

    /**
     * The view's pixels per preview pixel across the width, with the preview turned as the screen
     * shows it.
     */
    public float getScaleRatio() {
        Size size = getPreviewSize();
        if (size == null || getWidth() <= 0) {
            return 1f;
        }
        double width = Utils.getRotation(getContext()) % 180 == 0 ? size.width : size.height;
        return (float) (getWidth() / width);
    }

    /**
     * The latest preview frame as an RGB mat scaled by the given factor, or null while there is
     * none. The caller releases it.
     */
    public Mat getPreviewFrame(float scale) {
        byte[] data;
        Size size;
        synchronized (this) {
            data = frame;
            size = previewSize;
        }
        if (data == null) {
            return null;
        }
        int width = (int) size.width, height = (int) size.height;
        Mat yuv = new Mat(height + height / 2, width, CvType.CV_8UC1);
        yuv.put(0, 0, data);
        Mat rgb = new Mat();
        Imgproc.cvtColor(yuv, rgb, Imgproc.COLOR_YUV2RGB_NV21);
        yuv.release();
        if (scale != 1f) {
            Imgproc.resize(rgb, rgb, new Size(Math.round(width * scale), Math.round(height * scale)), 0, 0, Imgproc.INTER_AREA);
        }
        return rgb;
    }

    @Override
    public synchronized void onPreviewFrame(byte[] data, Camera camera) {
        frame = data;
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        surfaceReady = true;
        startPreview();
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        surfaceReady = false;
        stopPreview();
    }
}
