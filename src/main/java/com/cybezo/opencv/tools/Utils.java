package com.cybezo.opencv.tools;

import android.content.Context;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.text.TextUtils;
import android.view.WindowManager;

import com.cybezo.opencv.DocumentScan;

import org.opencv.core.Mat;
import org.opencv.core.MatOfPoint2f;
import org.opencv.core.Point;
import org.opencv.core.Size;
import org.opencv.imgproc.Imgproc;

import java.io.File;
import java.util.List;

/**
 * Helpers of the scan module.
 */
public class Utils {

    /**
     * The clockwise degrees by which the back camera's pictures are turned to stand as the screen
     * shows them.
     */
    public static int getRotation(Context context) {
        Camera.CameraInfo info = new Camera.CameraInfo();
        Camera.getCameraInfo(0, info);
        int display = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getRotation();
        return (info.orientation - display * 90 + 360) % 360;
    }

    public static void recycle(Bitmap bitmap) {
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
    }

    /**
     * The folder of the scan: DocumentScan's output path, or the scan folder in the app's cache
     * when none is set.
     */
    public static String getScanRootPath(Context context) {
        return TextUtils.isEmpty(DocumentScan.outputPath) ? new File(context.getCacheDir(), "scan").getPath() : DocumentScan.outputPath;
    }

    /**
     * The folder with the given names under the scan folder, made if it is missing.
     */
    public static String getScanPath(Context context, String... names) {
        File folder = new File(getScanRootPath(context));
        for (String name : names) {
            folder = new File(folder, name);
        }
        folder.mkdirs();
        return folder.getPath();
    }

    /**
     * Deletes the file, or the folder with all it holds.
     */
    public static void delete(String path) {
        delete(new File(path));
    }

    private static void delete(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child);
            }
        }
        file.delete();
    }

    public static int dp2px(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * Cuts the quadrilateral with the four given corners, in any order, out of src and stretches it
     * to a rectangle as wide and as high as its longer opposite edges. src is left as it is.
     */
    public static Mat perspectiveTransform(Mat src, List<Point> points) {
        if (points == null || points.size() != 4) {
            throw new IllegalArgumentException("four corners are needed");
        }
        // top-left has the smallest x + y and bottom-right the largest; top-right has the smallest
        // y - x and bottom-left the largest
        Point tl = points.get(0), tr = tl, br = tl, bl = tl;
        for (Point p : points) {
            if (p.x + p.y < tl.x + tl.y) tl = p;
            if (p.x + p.y > br.x + br.y) br = p;
            if (p.y - p.x < tr.y - tr.x) tr = p;
            if (p.y - p.x > bl.y - bl.x) bl = p;
        }
        double width = Math.round(Math.max(distance(tl, tr), distance(bl, br)));
        double height = Math.round(Math.max(distance(tl, bl), distance(tr, br)));
        MatOfPoint2f from = new MatOfPoint2f(tl, tr, br, bl);
        MatOfPoint2f to = new MatOfPoint2f(new Point(0, 0), new Point(width, 0),
                new Point(width, height), new Point(0, height));
        Mat matrix = Imgproc.getPerspectiveTransform(from, to);
        Mat dst = new Mat();
        Imgproc.warpPerspective(src, dst, matrix, new Size(width, height));
        from.release();
        to.release();
        matrix.release();
        return dst;
    }

    private static double distance(Point a, Point b) {
        return Math.hypot(a.x - b.x, a.y - b.y);
    }
}
