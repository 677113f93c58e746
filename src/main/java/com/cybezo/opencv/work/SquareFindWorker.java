package com.cybezo.opencv.work;

import com.cybezo.opencv.model.PointD;

import org.opencv.core.Mat;
import org.opencv.core.MatOfPoint;
import org.opencv.core.MatOfPoint2f;
import org.opencv.core.Point;
import org.opencv.core.Size;
import org.opencv.imgproc.Imgproc;

import java.util.ArrayList;
import java.util.List;

/**
 * Looks for a document's four corners in the camera's frames, one frame every INTERVAL ms while it
 * can work, until it is cancelled. While it cannot work it waits on the lock until notified.
 */
public abstract class SquareFindWorker extends Worker {
    static final long INTERVAL = 100;
    private final Object lock;

    public SquareFindWorker(Object lock) {
        this.lock = lock;
    }

    /**
     * The latest frame, an RGB mat that the worker releases, or null while there is none.
     */
    public abstract Mat getFrame();

    /**
     * Called with each frame's size and the corners found in it, or null when none were found.
     */
    public abstract void onFound(Size size, List<PointD> points);

    public abstract boolean canWork();

    @Override
    public void work() {
        while (true) {
            synchronized (lock) {
                try {
                    checkStopped();
                    lock.wait(INTERVAL);
                    while (!canWork()) {
                        checkStopped();
                        lock.wait();
                    }
                } catch (InterruptedException e) {
                    cancel();
                }
            }
            checkStopped();
            Mat frame = getFrame();
            if (frame != null) {
                List<PointD> points = findSquare(frame);
                Size size = frame.size();
                frame.release();
                onFound(size, points);
            }
        }
    }

    @Override
    public void cancel() {
        super.cancel();
        synchronized (lock) {
            lock.notifyAll();
        }
    }

    /**
     * The corners of the largest convex quadrilateral outline in the frame that covers at least a
     * tenth of it, or null.
     */
    static List<PointD> findSquare(Mat frame) {
        Mat edges = new Mat();
        Imgproc.cvtColor(frame, edges, Imgproc.COLOR_RGB2GRAY);
        Imgproc.GaussianBlur(edges, edges, new Size(5, 5), 0);
        Imgproc.Canny(edges, edges, 50, 150);
        Imgproc.dilate(edges, edges, new Mat());
        List<MatOfPoint> contours = new ArrayList<>();
        Mat hierarchy = new Mat();
        Imgproc.findContours(edges, contours, hierarchy, Imgproc.RETR_LIST, Imgproc.CHAIN_APPROX_SIMPLE);
        edges.release();
        hierarchy.release();

        List<PointD> best = null;
        double bestArea = frame.total() / 10.0;
        for (MatOfPoint contour : contours) {
            MatOfPoint2f curve = new MatOfPoint2f(contour.toArray());
            MatOfPoint2f approx = new MatOfPoint2f();
            Imgproc.approxPolyDP(curve, approx, 0.02 * Imgproc.arcLength(curve, true), true);
            double area = Imgproc.contourArea(approx);
            if (approx.total() == 4 && area > bestArea && Imgproc.isContourConvex(new MatOfPoint(approx.toArray()))) {
                bestArea = area;
                best = new ArrayList<>();
                for (Point point : approx.toArray()) {
                    best.add(new PointD(point.x, point.y));
                }
            }
            curve.release();
            approx.release();
            contour.release();
        }
        return best;
    }
}
