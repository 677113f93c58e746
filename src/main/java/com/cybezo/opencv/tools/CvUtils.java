/*
 * Geometry and image helpers for a document-scan pipeline built on OpenCV: conversion between
 * PointD and OpenCV Point lists, point rotation, choosing a bitmap sample size, and picking the
 * largest recent contour. correctPerspective runs two stages. cropAndStretch scales the scanned
 * corners from the scan's reference size to the source Mat and warps that region; enhance then
 * optionally adjusts contrast and converts the result to grayscale. Each stage releases the Mat it
 * replaces, so src may already be released after correctPerspective returns.
 */
package com.cybezo.opencv.tools;

import com.cybezo.opencv.model.PointD;
import com.cybezo.opencv.model.PointInfo;
import com.cybezo.opencv.model.ScanInfo;

import java.util.ArrayList;
import java.util.List;

import org.opencv.core.CvType;
import org.opencv.core.Mat;
import org.opencv.core.Point;
import org.opencv.core.Size;
import org.opencv.imgproc.Imgproc;
import org.opencv.utils.Converters;

public class CvUtils {

    /**
     * Doubles the sample size while both half-dimensions divided by it still meet the requirement.
     * Note that requireHeight comes before requireWidth. Example: 4000x3000 with width 1000 and
     * height 750 has halves 2000x1500; 1 passes, 2 passes (1000, 750), 4 fails, so the result is
     * 4.
     */
    public static int calculateSampleSize(int photoWidth, int photoHeight, int requireHeight, int requireWidth) {
        int inSampleSize = 1;
        if (photoWidth > requireWidth || photoHeight > requireHeight) {
            int halfWidth = photoWidth / 2;
            int halfHeight = photoHeight / 2;
            while ((halfWidth / inSampleSize) >= requireWidth && (halfHeight / inSampleSize) >= requireHeight) {
                inSampleSize *= 2;
            }
        }
        return inSampleSize;
    }

    /**
     * Maps a point into the frame of the image after it is rotated clockwise by degree in a w by h
     * image. For example, degree 90 with h 50 maps (10, 20) to (30, 10). Any degree other than 0,
     * 90, 180 or 270 gives (0, 0).
     */
    public static PointD rotatePoint(PointD point, double w, double h, int degree) {
        PointD rotated = new PointD();
        if (degree == 90) {
            rotated = new PointD(h - point.coordY, point.coordX);
        } else if (degree == 180) {
            rotated = new PointD(w - point.coordX, h - point.coordY);
        } else if (degree == 270) {
            rotated = new PointD(point.coordY, w - point.coordX);
        } else if (degree == 0) {
            rotated = new PointD(point.coordX, point.coordY);
        }
        return rotated;
    }

    public static PointD pointToPointD(Point point) {
        return new PointD(point.x, point.y);
    }

    public static List<PointD> rotatePoints(List<PointD> points, double w, double h, int degree) {
        List<PointD> result = new ArrayList<>();
        for (PointD point : points) {
            result.add(rotatePoint(point, w, h, degree));
        }
        return result;
    }

    public static Mat pointsToMat(List<PointD> points) {
        return Converters.vector_Point2f_to_Mat(pointsToPointList(points));
    }

    /**
     * 根据扫描结果透视变换原图
     *
     * @param src      原图
     * @param scanInfo 扫描结果
     * @return 经过透视变换过的图
     */
    public static Mat correctPerspective(Mat src, ScanInfo scanInfo) {
        return correctPerspective(src, scanInfo, null);
    }

    /**
     * 根据扫描结果透视变换原图
     *
     * @param src      原图
     * @param scanInfo 扫描结果
     * @param debug    调试
     * @return 经过透视变换过的图
     */
    public static Mat correctPerspective(Mat src, ScanInfo scanInfo, Debug debug) {
        // A null debug skips all timing.
        if (debug != null) {
            debug.startTimer("透视变换，截取拉伸");
        }
        Mat transform = cropAndStretch(src, scanInfo);
        if (debug != null) {
            debug.logElapsed("透视变换，截取拉伸");
            debug.startTimer("优化");
        }

        Mat result = enhance(transform, scanInfo);
        if (debug != null) {
            debug.logElapsed("优化");
        }

        return result;
    }

    public static Point pointDToPoint(PointD pointD) {
        return new Point(pointD.coordX, pointD.coordY);
    }

    public static List<Point> pointsToPointList(List<PointD> points) {
        List<Point> pointList;
        if (points == null) {
            pointList = null;
        } else {
            pointList = new ArrayList<>();
            for (PointD point : points) {
                pointList.add(pointDToPoint(point));
            }
        }
        return pointList;
    }

    /**
     * 获取矩形区域
     * 并根据矩形顶点及指定的大小，将矩形拉伸
     *
     * @param src      原图
     * @param scanInfo 扫描结果
     * @return 拉伸之后的图片
     */
    private static Mat cropAndStretch(Mat src, ScanInfo scanInfo) {
        // The corners are stored in the coordinate space of scanInfo.getSize(), so each is scaled
        // by the ratio of the source to that size. For example, 2000 columns against a reference
        // width of 500 gives rateW 4, so x 100 becomes 400. If cropping is skipped or the
        // transform throws, src is returned unchanged.
        Size targetSize = scanInfo.getSize();
        if (!scanInfo.isCropSkipped()) {
            double rateW = src.cols() / targetSize.width;
            double rateH = src.rows() / targetSize.height;
            List<PointD> points = scanInfo.getPointInfo().getPoints();
            List<Point> pointList = new ArrayList<>();
            for (PointD point : points) {
                Point pointS = new Point(point.coordX * rateW, point.coordY * rateH);
                pointList.add(pointS);
            }
            try {
                Mat dstTrans = Utils.perspectiveTransform(src, pointList);
                // Releasing only after the transform succeeds keeps src available as the fallback
                // result.
                src.release();
                src = dstTrans;
            } catch (Exception e) {
            }
        }
        return src;
    }

    public static List<PointD> pointListToPointDList(List<Point> pointList) {
        List<PointD> result;
        if (pointList == null) {
            result = null;
        } else {
            result = new ArrayList<>();
            for (Point point : pointList) {
                result.add(pointToPointD(point));
            }
        }
        return result;
    }

    /**
     * 对拉伸之后的图片做优化
     * 先调整对比度和亮度，再转换图像
     *
     * @param src      拉伸之后的图片
     * @param scanInfo 扫描结果
     * @return 优化之后的图片
     */
    private static Mat enhance(Mat src, ScanInfo scanInfo) {
        if (scanInfo.isEnhanceEnabled()) {
            Mat sharpenImg = new Mat();
            // Computes 1.1 times each pixel plus 5, saturated to 8 bits; for example, 200 becomes
            // 225 and 240 clips to 255.
            src.convertTo(sharpenImg, CvType.CV_8U, 1.1, 5.0);
            Mat matOfResult = new Mat();

            // COLOR_BGR2GRAY expects three- or four-channel input. Both the intermediate Mat and
            // the input are released because only the grayscale Mat is returned.
            Imgproc.cvtColor(sharpenImg, matOfResult, Imgproc.COLOR_BGR2GRAY);
            sharpenImg.release();
            src.release();
            return matOfResult;
        } else {
            return src;
        }
    }

    //在500毫秒内的结果中选择轮廓较大的
    public static PointInfo selectBestPointInfo(List<PointInfo> pointInfoList){
        // Only entries stamped from 500 ms ago up to now, inclusive, are eligible, so future
        // stamps are skipped. Because of >=, a later entry wins a tie on area. The result is null
        // for a null or empty list, or when no entry is recent.
        PointInfo best = null;
        if (pointInfoList != null && !pointInfoList.isEmpty()){
            long currentTime = System.currentTimeMillis();
            final long duration = 500;
            for (PointInfo info : pointInfoList){
                long dis = currentTime - info.getTimestamp();
                if (dis >= 0 && dis <= duration && (best == null
                        || Imgproc.contourArea(pointsToMat(info.getPoints())) >= Imgproc.contourArea(pointsToMat(best.getPoints())))){
                    best = info;
                }

            }
        }
        return best;
    }

}
