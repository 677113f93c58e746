/*
 * Drives the scan, edit and corner-adjust screens end to end under Robolectric. Host builds the
 * flow through DocumentScan.start and swaps fragments into the content container as the screens
 * ask. DeviceCamera replaces Camera, so each test can feed NV21 preview frames and get back a
 * fixed JPEG. Tests start through startScan, push a frame made by frame(), then poll with await,
 * which sleeps so worker threads can run and moves the main looper's clock. Every expected number
 * comes from CORNERS: a quarter of each corner on the 160x120 page grid, and twice each corner in
 * the 1280x960 picture.
 */
package com.cybezo.opencv.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.hardware.Camera;
import android.os.Bundle;
import android.os.Looper;
import android.os.Vibrator;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.cybezo.opencv.DocumentScan;
import com.cybezo.opencv.OpenCvTestRunner;
import com.cybezo.opencv.ResReplacement;
import com.cybezo.opencv.ScanDataInterface;
import com.cybezo.opencv.ScanDataManager;
import com.cybezo.opencv.model.PointD;
import com.cybezo.opencv.model.PointInfo;
import com.cybezo.opencv.model.ScanInfo;
import com.cybezo.opencv.work.ImageLoadWorker;
import com.cybezo.scan.R;

import org.apache.pdfbox.Loader;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.opencv.core.Core;
import org.opencv.core.CvType;
import org.opencv.core.Mat;
import org.opencv.core.MatOfByte;
import org.opencv.core.MatOfPoint;
import org.opencv.core.Point;
import org.opencv.core.Rect;
import org.opencv.core.Scalar;
import org.opencv.core.Size;
import org.opencv.imgcodecs.Imgcodecs;
import org.opencv.imgproc.Imgproc;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowCamera;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * The scan screens in a host page like the app's scanning page, with the camera a device that the
 * test feeds: preview frames and the picture of a light document on a dark table.
 */
@RunWith(OpenCvTestRunner.class)
@Config(shadows = ScanScreensTest.DeviceCamera.class)
public class ScanScreensTest {

    /** The document's corners on the 640x480 preview; the 1280x960 picture shows it twice as big. */
    static final Point[] CORNERS = {new Point(160, 100), new Point(500, 130), new Point(470, 400), new Point(130, 380)};

    /** The camera device: it takes the test's picture, and may fail to open. */
    @Implements(Camera.class)
    public static class DeviceCamera extends ShadowCamera {
        /**
         * Set on every successful open, so a test reaches the camera the fragment opened; setUp
         * does not clear it, so tests read it only after startScan.
         */
        public static Camera last;
        /**
         * The JPEG bytes handed to every jpeg callback; setUp refills it from picture() before
         * each test.
         */
        public static byte[] picture;
        /**
         * When non-null, open() throws it instead of opening; setUp clears it, and only the
         * open-failure test sets it.
         */
        public static RuntimeException openError;
        @RealObject
        Camera camera;

        /**
         * Replaces the static Camera.open() and rethrows the very instance stored in openError,
         * which lets the test compare host.cameraError with assertSame.
         */
        @Implementation
        protected static Camera open() {
            if (openError != null) {
                throw openError;
            }
            return last = ShadowCamera.open();
        }

        /**
         * Answers at once on the caller's thread, and only through the jpeg callback; shutter and
         * raw are never called, so a captured page's file holds exactly these bytes.
         */
        @Implementation
        protected void takePicture(Camera.ShutterCallback shutter, Camera.PictureCallback raw, Camera.PictureCallback jpeg) {
            jpeg.onPictureTaken(picture, camera);
        }
    }

    /**
     * Plays the scanning page: its ScanDataInterface callbacks swap fragments into
     * android.R.id.content, and it records the loading calls, the PDF path and the camera error
     * for the assertions.
     */
    public static class Host extends FragmentActivity implements ScanDataInterface {
        /**
         * Static because Robolectric constructs the activity itself, so a test sets the limit
         * before buildActivity and onCreate reads it once.
         */
        static int maxCount;
        final ScanDataManager manager = new ScanDataManager();
        /**
         * Each showLoading call becomes one entry such as "true <text>"; a null message shows as
         * "false null".
         */
        final List<String> loading = new ArrayList<>();
        String pdfPath;
        Exception cameraError;

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // DocumentScan gets a pages directory under the cache dir, the page limit and the
            // texts before the scan screen is shown.
            DocumentScan.start(this, new File(getCacheDir(), "scan").getPath(), maxCount, new Texts());
            openScan();
        }

        @Override
        public void openScan() {
            show(new ScanFragment());
        }

        @Override
        public void openEdit(ScanInfo selectScan) {
            // A null or unknown page gives -1 and falls back to the last page; with two pages
            // openEdit(null) opens index 1, so the edit test's rotate turns the second page.
            int position = manager.getScanInfoList().indexOf(selectScan);
            show(EditFragment.newInstance(position < 0 ? manager.getCount() - 1 : position));
        }

        @Override
        public void openDotModify(ScanInfo info) {
            // No fallback here: a page not in the list passes -1 on.
            show(DotModifyFragment.newInstance(manager.getScanInfoList().indexOf(info)));
        }

        @Override
        public void onPdfCreated(String pdfFilePath) {
            pdfPath = pdfFilePath;
        }

        @Override
        public void showLoading(boolean show, String msg) {
            loading.add(show + " " + msg);
        }

        @Override
        public void onCameraError(Exception e) {
            cameraError = e;
            // Finishing makes isFinishing true, which the camera-error test checks.
            finish();
        }

        @Override
        public ScanDataManager getScanDataManager() {
            return manager;
        }

        @Override
        public void onBackPressed() {
            Fragment fragment = current();
            // The current scan fragment gets the first say; the activity handles back only when
            // the fragment is not a BaseScanFragment or declines the press.
            if (!(fragment instanceof BaseScanFragment) || !((BaseScanFragment) fragment).consumeBackPress()) {
                super.onBackPressed();
            }
        }

        Fragment current() {
            return getSupportFragmentManager().findFragmentById(android.R.id.content);
        }

        /**
         * commit is asynchronous and runs on a later main-looper pass, so callers idle() before
         * reading current().
         */
        private void show(Fragment fragment) {
            getSupportFragmentManager().beginTransaction().replace(android.R.id.content, fragment).commit();
        }
    }

    /**
     * Maps each text hook to an app string; tests compare the screens' texts with host.getString
     * of the same ids.
     */
    static class Texts implements ResReplacement {
        public int cancelRes() { return R.string.cancel; }
        public int identifyingRes() { return R.string.identifying; }
        public int scanningRes() { return R.string.scanning; }
        public int maxPageTipRes() { return R.string.max_page_tip; }
        public int cropRes() { return R.string.crop; }
        public int optimizeRes() { return R.string.optimize; }
        public int restoreRes() { return R.string.restore; }
        public int rotateRes() { return R.string.rotate; }
        public int deleteRes() { return R.string.delete; }
        public int doneRes() { return R.string.done; }
        public int confirmRes() { return R.string.next; }
        public int generatingRes() { return R.string.generating; }
        public int pdfNameRes() { return R.string.document_scan_pdf_name; }
    }

    private ActivityController<Host> controller;
    private Host host;

    @BeforeClass
    public static void loadOpenCv() {
        DocumentScan.loadLibrary();
    }

    @Before
    public void setUp() {
        Camera.CameraInfo info = new Camera.CameraInfo();
        info.orientation = 90;
        // Camera 0 reports orientation 90, and the first test expects a captured page to carry
        // ANGLE_90.
        ShadowCamera.addCameraInfo(0, info);
        DeviceCamera.picture = picture();
        DeviceCamera.openError = null;
        // The default limit is 25; the lens test lowers it to 1 before startScan.
        Host.maxCount = 25;
    }

    @After
    public void tearDown() {
        // Every test assigns controller, so this pauses the activity that test built.
        controller.pause();
    }

    private ScanFragment startScan() throws Exception {
        // setup runs create, start and resume and makes the activity visible; idle then executes
        // the pending fragment commit, so current() returns the ScanFragment.
        controller = Robolectric.buildActivity(Host.class).setup();
        host = controller.get();
        idle();
        ScanFragment scan = (ScanFragment) host.current();
        // The test calls surfaceCreated itself, with the view's own holder, before any frame is
        // fed.
        scan.cameraView.surfaceCreated(scan.cameraView.getHolder());
        return scan;
    }

    @Test
    public void findsTheCornersAndCapturesAStableDocumentCorrected() throws Exception {
        final ScanFragment scan = startScan();
        // Hands the NV21 bytes of one frame to the preview callback set on the last opened camera.
        shadowOf(DeviceCamera.last).invokePreviewCallback(frame());
        await(new Callable<Boolean>() {
            public Boolean call() {
                return !scan.pointInfos.isEmpty();
            }
        });
        // Found corners are in 160x120 page units, so each CORNERS point is scaled by 0.25 and
        // must lie within 3 units, e.g. (160, 100) becomes (40, 25).
        assertCorners(scan.pointInfos.get(0).getPoints(), 0.25, 3);
        Canvas canvas = new Canvas(Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888));
        scan.scanInfoView.draw(canvas);
        // Drawing the overlay onto a small canvas must record exactly two path paints.
        assertEquals(2, shadowOf(canvas).getPathPaintHistoryCount());

        // no button pressed: the steady document is taken by itself
        await(countIs(1));
        ScanInfo page = host.manager.getScanInfo(0);
        assertCorners(page.getPointInfo().getPoints(), 0.25, 3);
        // getSize is the 160x120 grid the corners are measured on, a quarter of the 640x480
        // preview; getOriginSize is the JPEG's own 1280x960.
        assertEquals(new Size(160, 120), page.getSize());
        assertEquals(new Size(1280, 960), page.getOriginSize());
        assertEquals(ScanInfo.Angle.ANGLE_90, page.getAngle());
        // The page file has the same length as the JPEG bytes.
        assertEquals(DeviceCamera.picture.length, new File(page.getImagePath()).length());
        Mat corrected = ImageLoadWorker.loadPage(page);
        // The document's top edge in the picture runs from (320, 200) to (1000, 260), about 683
        // px, and its left edge from (260, 760) to (320, 200), about 563 px; each size is allowed
        // 30 px either way.
        assertEquals(683, corrected.cols(), 30);
        assertEquals(561, corrected.rows(), 30);
        // A 480x360 window well inside the corrected page must average above 200, near the
        // document's 220 rather than the table's 30.
        assertTrue(Core.mean(corrected.submat(new Rect(100, 100, 480, 360))).val[0] > 200);
        // The capture must be over before the counter text and the thumbnail are read.
        await(new Callable<Boolean>() {
            public Boolean call() {
                return !scan.capturing;
            }
        });
        assertEquals("1", ((TextView) scan.getView().findViewById(R.id.text_num)).getText().toString());
        await(new Callable<Boolean>() {
            public Boolean call() {
                Canvas canvas = new Canvas(Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888));
                scan.thumbnailView.draw(canvas);
                return shadowOf(canvas).getDescription().contains("Bitmap");
            }
        });
        // The preview must be running again after the capture.
        assertTrue(shadowOf(DeviceCamera.last).isPreviewing());
    }

    @Test
    public void lensTakesAtOnceFlashTogglesAndTheLimitHolds() throws Exception {
        // Set before startScan, since Host reads it in onCreate.
        Host.maxCount = 1;
        ScanFragment scan = startScan();
        View root = scan.getView();
        root.findViewById(R.id.flash).performClick();
        // The first click turns the flash on and shows ic_flash_on; the second click turns it off
        // again.
        assertEquals(Camera.Parameters.FLASH_MODE_ON, DeviceCamera.last.getParameters().getFlashMode());
        assertEquals(R.drawable.ic_flash_on, shadowOf(((ImageView) root.findViewById(R.id.flash)).getDrawable()).getCreatedFromResId());
        root.findViewById(R.id.flash).performClick();
        assertEquals(Camera.Parameters.FLASH_MODE_OFF, DeviceCamera.last.getParameters().getFlashMode());

        shadowOf(DeviceCamera.last).invokePreviewCallback(frame());
        root.findViewById(R.id.lens).performClick();
        // One page meets the limit of 1, and the info text then shows the max-page tip.
        await(countIs(1));
        TextView info = (TextView) root.findViewById(R.id.info_text);
        assertEquals(host.getString(R.string.max_page_tip), info.getText().toString());

        // A second press at the limit adds nothing: the count stays 1, the device vibrates for 100
        // ms and the info text takes the highlight colour.
        root.findViewById(R.id.lens).performClick();
        idle();
        assertEquals(1, host.manager.getCount());
        assertEquals(100, shadowOf((Vibrator) host.getSystemService(Context.VIBRATOR_SERVICE)).getMilliseconds());
        assertEquals(ContextCompat.getColor(host, R.color.scan_info_highlight), info.getCurrentTextColor());

        root.findViewById(R.id.cancel).performClick();
        assertTrue(host.isFinishing());
    }

    @Test
    public void aCameraThatFailsToOpenGoesToTheHost() throws Exception {
        // Must be set before buildActivity so that the very first open() throws.
        DeviceCamera.openError = new RuntimeException("Fail to connect to camera service");
        controller = Robolectric.buildActivity(Host.class).setup();
        host = controller.get();
        idle();
        assertSame(DeviceCamera.openError, host.cameraError);
        assertTrue(host.isFinishing());
    }

    @Test
    public void leavingDropsThePendingCaptureAndALateCameraErrorStillGoesToTheHost() throws Exception {
        final ScanFragment scan = startScan();
        shadowOf(DeviceCamera.last).invokePreviewCallback(frame());
        // Waits until the fragment's handler holds a pending message with what 1001 after the
        // frame.
        await(new Callable<Boolean>() {
            public Boolean call() {
                return scan.handler.hasMessages(1001);
            }
        });
        // Pauses while that message is pending, then moves the clock 2 s; the test expects no
        // capture in progress afterwards.
        controller.pause();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertFalse(scan.capturing);
        // After resuming, a fresh frame must still lead to exactly one page.
        controller.resume();
        shadowOf(DeviceCamera.last).invokePreviewCallback(frame());
        await(countIs(1));

        controller.pause();
        RuntimeException error = new RuntimeException("camera lost");
        // The error arrives while the activity is paused, and after idle it must still reach the
        // host.
        scan.onCameraError(error);
        idle();
        assertSame(error, host.cameraError);
    }

    @Test
    public void editTurnsOptimizesDeletesCropsAndMakesThePdf() throws Exception {
        startScan();
        // Two pages made by addPage, each at ANGLE_0 with the same corners.
        ScanInfo first = addPage(), second = addPage();
        host.openEdit(null);
        idle();
        View root = host.current().getView();
        root.findViewById(R.id.rotate).performClick();
        assertEquals(ScanInfo.Angle.ANGLE_90, second.getAngle());
        root.findViewById(R.id.optimize).performClick();
        assertTrue(second.isEnhanceEnabled());
        // Optimize turns enhancement on, and the button's label becomes the restore text.
        assertEquals(host.getString(R.string.restore), ((TextView) root.findViewById(R.id.optimize)).getText().toString());

        root.findViewById(R.id.delete).performClick();
        idle();
        // Deleting the shown second page leaves only the first and removes the second page's file.
        assertEquals(Arrays.asList(first), host.manager.getScanInfoList());
        assertFalse(new File(second.getImagePath()).exists());

        root.findViewById(R.id.confirm).performClick();
        await(new Callable<Boolean>() {
            public Boolean call() {
                return host.pdfPath != null;
            }
        });
        // Exactly two loading calls, in order: shown with the generating text, then hidden with a
        // null message.
        assertEquals(Arrays.asList("true " + host.getString(R.string.generating), "false null"), host.loading);
        PDDocument pdf = Loader.loadPDF(new File(host.pdfPath));
        assertEquals(1, pdf.getNumberOfPages());
        // the page stands as the picture's document was cropped: wider than high
        assertTrue(pdf.getPage(0).getMediaBox().getWidth() > pdf.getPage(0).getMediaBox().getHeight());
        pdf.close();

        root.findViewById(R.id.crop).performClick();
        idle();
        // Crop opens corner adjustment.
        assertTrue(host.current() instanceof DotModifyFragment);
    }

    @Test
    public void completeKeepsTheMovedCorner() throws Exception {
        ScanInfo page = dragFirstCorner();
        host.current().getView().findViewById(R.id.complete).performClick();
        idle();
        assertTrue(host.current() instanceof EditFragment);
        // The first corner was dragged from (40, 25) by (10, 10); complete keeps (50, 35) within 1
        // unit.
        assertEquals(50, page.getPointInfo().getPoints().get(0).coordX, 1);
        assertEquals(35, page.getPointInfo().getPoints().get(0).coordY, 1);
    }

    @Test
    public void cancelLeavesTheCornersAsTheyWere() throws Exception {
        ScanInfo page = dragFirstCorner();
        host.current().getView().findViewById(R.id.cancel).performClick();
        idle();
        assertTrue(host.current() instanceof EditFragment);
        // Cancel keeps the corner at exactly (40, 25), which is CORNERS[0] divided by 4.
        assertEquals(40, page.getPointInfo().getPoints().get(0).coordX, 0);
        assertEquals(25, page.getPointInfo().getPoints().get(0).coordY, 0);
    }

    /** Opens corner adjustment of a page and drags its first corner by (10, 10) page units. */
    private ScanInfo dragFirstCorner() throws Exception {
        startScan();
        ScanInfo page = addPage();
        host.openDotModify(page);
        idle();
        final DotModifyFragment fragment = (DotModifyFragment) host.current();
        // Touches are sent only after the view holds its points.
        await(new Callable<Boolean>() {
            public Boolean call() {
                return !fragment.dotModifyView.getModifiedPoints().isEmpty();
            }
        });
        View view = fragment.dotModifyView;
        // The test maps page units to view pixels on the premise that the 160x120 page is fitted
        // and centred; e.g. for an 800x500 view the scale is min(5, 4.17) = 4.17 with left 66.7
        // and top 0, so the corner (40, 25) is at (233.4, 104.2).
        float scale = Math.min(view.getWidth() / 160f, view.getHeight() / 120f);
        float left = (view.getWidth() - 160 * scale) / 2, top = (view.getHeight() - 120 * scale) / 2;
        // Presses on the corner, moves and releases 10 page units further, at event times 0, 10
        // and 20 ms.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, left + 40 * scale, top + 25 * scale, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, left + 50 * scale, top + 35 * scale, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, left + 50 * scale, top + 35 * scale, 0));
        return page;
    }

    /** A page as a capture leaves it: the picture in a file, corners found on a quarter preview. */
    private ScanInfo addPage() throws Exception {
        // The page file lives in the cache dir and holds the same JPEG that the camera returns.
        File file = File.createTempFile("page", ".jpg", host.getCacheDir());
        FileOutputStream out = new FileOutputStream(file);
        out.write(picture());
        out.close();
        List<PointD> corners = new ArrayList<>();
        for (Point corner : CORNERS) {
            // Quarter scale, as on a 160x120 grid: (160, 100) becomes (40, 25).
            corners.add(new PointD(corner.x / 4, corner.y / 4));
        }
        // The same sizes the first test asserts on a captured page, but with ANGLE_0.
        ScanInfo page = new ScanInfo(file.getPath(), new Size(1280, 960), new Size(160, 120), new PointInfo(corners), ScanInfo.Angle.ANGLE_0);
        host.manager.addScanInfo(page);
        return page;
    }

    /**
     * Order-free check: exactly four points must be found, and each expected corner needs some
     * found point within tolerance; one found point may cover two expected corners.
     */
    private static void assertCorners(List<PointD> found, double scale, double tolerance) {
        assertEquals(4, found.size());
        for (Point corner : CORNERS) {
            double nearest = Double.MAX_VALUE;
            for (PointD point : found) {
                nearest = Math.min(nearest, Math.hypot(point.coordX - corner.x * scale, point.coordY - corner.y * scale));
            }
            assertTrue("corner " + corner + " not in " + found.size(), nearest <= tolerance);
        }
    }

    /** The preview frame (NV21) of the document. */
    public static byte[] frame() {
        // NV21 for 640x480: 480 luma rows, then 240 rows of interleaved chroma at 128, 720 * 640 =
        // 460800 bytes in all, i.e. 640 * 480 * 1.5.
        Mat yuv = new Mat(720, 640, CvType.CV_8UC1, new Scalar(128));
        Mat luma = yuv.submat(0, 480, 0, 640);
        // submat shares memory with yuv, so the 30 background and the 220 document polygon land in
        // the luma rows of yuv.
        luma.setTo(new Scalar(30));
        Imgproc.fillConvexPoly(luma, new MatOfPoint(CORNERS), new Scalar(220));
        byte[] data = new byte[720 * 640];
        yuv.get(0, 0, data);
        return data;
    }

    /** The camera's JPEG picture of the document. */
    public static byte[] picture() {
        // A three-channel photo of 960 rows by 1280 columns, dark at 30, with the document's
        // corners doubled.
        Mat photo = new Mat(960, 1280, CvType.CV_8UC3, new Scalar(30, 30, 30));
        Point[] corners = new Point[4];
        for (int i = 0; i < 4; i++) {
            corners[i] = new Point(CORNERS[i].x * 2, CORNERS[i].y * 2);
        }
        Imgproc.fillConvexPoly(photo, new MatOfPoint(corners), new Scalar(220, 220, 220));
        MatOfByte jpeg = new MatOfByte();
        Imgcodecs.imencode(".jpg", photo, jpeg);
        return jpeg.toArray();
    }

    /**
     * Reads host when called, so the callable works only after startScan has assigned it.
     */
    private Callable<Boolean> countIs(final int count) {
        return new Callable<Boolean>() {
            public Boolean call() {
                return host.manager.getCount() == count;
            }
        };
    }

    private static void idle() {
        // Runs the tasks due now on the main looper without moving its clock.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets the clock and the workers run until the condition holds. */
    public static void await(Callable<Boolean> condition) throws Exception {
        // Up to 400 rounds, i.e. 20 s: the real sleep gives worker threads time, and the 50 ms
        // clock step lets delayed main-thread posts fire; the final call fails with "timed out" if
        // the condition never holds.
        for (int i = 0; i < 400 && !condition.call(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        assertTrue("timed out", condition.call());
    }
}
