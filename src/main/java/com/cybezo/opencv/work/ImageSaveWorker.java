package com.cybezo.opencv.work;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.hardware.Camera;

import com.cybezo.opencv.model.PointInfo;
import com.cybezo.opencv.model.ScanInfo;
import com.cybezo.opencv.tools.Utils;

import org.opencv.core.Size;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Makes a page of a picture the camera took: its ScanInfo, with the corners found on frames of the
 * given scale of the preview, and then its picture file in the scan's image folder.
 */
public abstract class ImageSaveWorker extends Worker {
    private final Context context;
    private final byte[] jpeg;
    private final Camera camera;
    private final PointInfo pointInfo;
    private final float scale;

    public ImageSaveWorker(Context context, byte[] jpeg, Camera camera, PointInfo pointInfo, float scale) {
        this.context = context;
        this.jpeg = jpeg;
        this.camera = camera;
        this.pointInfo = pointInfo;
        this.scale = scale;
    }

    /**
     * The page is known; its picture is not written yet.
     */
    public abstract void onPrepared(ScanInfo info);

    /**
     * The page's picture is written.
     */
    public abstract void onSaved(ScanInfo info);

    @Override
    public void work() {
        Camera.Size preview = camera.getParameters().getPreviewSize();
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length, bounds);
        try {
            File file = File.createTempFile("page", ".jpg", new File(Utils.getScanPath(context, "images")));
            ScanInfo info = new ScanInfo(file.getPath(), new Size(bounds.outWidth, bounds.outHeight),
                    new Size(preview.width * scale, preview.height * scale), pointInfo,
                    ScanInfo.Angle.of(Utils.getRotation(context)));
            onPrepared(info);
            FileOutputStream out = new FileOutputStream(file);
            try {
                out.write(jpeg);
            } finally {
                out.close();
            }
            onSaved(info);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
