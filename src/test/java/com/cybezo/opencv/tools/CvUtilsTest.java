/*
 * Checks CvUtils' image and geometry helpers on small synthetic inputs with known answers:
 * perspective correction, choosing the best recent corners, rotating points and picking a sample
 * size. OpenCV's native library is loaded once for the class, and every expected value is worked
 * out from the inputs.
 */
package com.cybezo.opencv.tools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import com.cybezo.opencv.DocumentScan;
import com.cybezo.opencv.OpenCvTestRunner;
import com.cybezo.opencv.model.PointD;
import com.cybezo.opencv.model.PointInfo;
import com.cybezo.opencv.model.ScanInfo;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.opencv.core.CvType;
import org.opencv.core.Mat;
import org.opencv.core.Point;
import org.opencv.core.Rect;
import org.opencv.core.Scalar;
import org.opencv.core.Size;
import org.opencv.imgproc.Imgproc;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

@RunWith(OpenCvTestRunner.class)
public class CvUtilsTest {

    @BeforeClass
    public static void loadOpenCv() {
        DocumentScan.loadLibrary();
    }

    /**
     * Corners clockwise from the origin, enclosing an area of side squared.
     */
    private static List<PointD> square(double side) {
        return Arrays.asList(new PointD(0, 0), new PointD(side, 0), new PointD(side, side), new PointD(0, side));
    }

    @Test
    public void correctPerspectiveCropsStretchesAndEnhances() {
        // a 400x300 grey photo with a lighter 200x100 page at (20, 20)
        Mat photo = new Mat(300, 400, CvType.CV_8UC3, new Scalar(100, 100, 100));
        Imgproc.rectangle(photo, new Rect(20, 20, 200, 100), new Scalar(200, 200, 200), -1);
        // corners measured on a 200x150 preview, in no particular order
        PointInfo corners = new PointInfo(Arrays.asList(
                new PointD(110, 60), new PointD(10, 60), new PointD(10, 10), new PointD(110, 10)));

        // The 200x150 preview is half the 400x300 photo, so the corners (10, 10) to (110, 60) map
        // to the lighter rectangle (20, 20) to (220, 120), giving a 200x100 page.
        Mat page = CvUtils.correctPerspective(photo, new ScanInfo(new Size(200, 150), corners, false, true));

        assertEquals(200, page.cols());
        assertEquals(100, page.rows());
        assertEquals(1, page.channels());
        // The pixel at row 50, column 100 lies on the page, so the expected value is 200 * 1.1 + 5
        // = 225, with 0.5 allowed.
        assertEquals(200 * 1.1 + 5, page.get(50, 100)[0], 0.5);
    }

    @Test
    public void correctPerspectiveKeepsThePhotoWhenCropIsSkippedOrFails() {
        Mat photo = new Mat(30, 40, CvType.CV_8UC3, new Scalar(1, 2, 3));
        PointInfo corners = new PointInfo(square(10));
        // With the flags set to (true, false), the very same Mat comes back.
        assertSame(photo, CvUtils.correctPerspective(photo, new ScanInfo(new Size(40, 30), corners, true, false)));

        PointInfo threeCorners = new PointInfo(square(10).subList(0, 3));
        // Three corners cannot frame a page, so the photo is returned unchanged, still 40 wide.
        Mat kept = CvUtils.correctPerspective(photo, new ScanInfo(new Size(40, 30), threeCorners, false, false));
        assertSame(photo, kept);
        assertEquals(40, kept.cols());
    }

    @Test
    public void selectBestPointInfoTakesTheLargestOfTheLast500Ms() {
        long now = System.currentTimeMillis();
        PointInfo small = new PointInfo(square(10), now - 100);
        PointInfo large = new PointInfo(square(20), now - 200);
        PointInfo old = new PointInfo(square(30), now - 1000);
        PointInfo future = new PointInfo(square(40), now + 10000);

        // Only small (100 ms ago, area 100) and large (200 ms ago, area 400) fall inside the
        // window; the one 1000 ms old and the one in the future are skipped, so large wins.
        assertSame(large, CvUtils.selectBestPointInfo(Arrays.asList(small, old, large, future)));
        assertNull(CvUtils.selectBestPointInfo(Arrays.asList(old, future)));
        assertNull(CvUtils.selectBestPointInfo(Collections.<PointInfo>emptyList()));
        assertEquals(400, Imgproc.contourArea(CvUtils.pointsToMat(square(20))), 0);
    }

    @Test
    public void rotatePointsTurnsWithinTheImage() {
        List<PointD> points = Collections.singletonList(new PointD(10, 20));
        // For (10, 20) in a 400x300 image: 90 gives (300 - 20, 10); 180 gives (400 - 10, 300 -
        // 20); 270 gives (20, 400 - 10); 0 leaves the point; and 45 gives (0, 0).
        assertPoint(280, 10, CvUtils.rotatePoints(points, 400, 300, 90).get(0));
        assertPoint(390, 280, CvUtils.rotatePoints(points, 400, 300, 180).get(0));
        assertPoint(20, 390, CvUtils.rotatePoints(points, 400, 300, 270).get(0));
        assertPoint(10, 20, CvUtils.rotatePoints(points, 400, 300, 0).get(0));
        assertPoint(0, 0, CvUtils.rotatePoints(points, 400, 300, 45).get(0));
    }

    @Test
    public void calculateSampleSizeHalvesWhileBothSidesStayLargeEnough() {
        // A factor of 4 turns 4000x3000 into 1000x750, exactly the requested sides, while 800x600
        // stays at 1.
        assertEquals(4, CvUtils.calculateSampleSize(4000, 3000, 750, 1000));
        assertEquals(1, CvUtils.calculateSampleSize(800, 600, 750, 1000));
    }

    private static void assertPoint(double x, double y, PointD point) {
        assertEquals(x, point.coordX, 0);
        assertEquals(y, point.coordY, 0);
    }
}
