/*
 * Tests the document scanning page under an OpenCV-capable runner, with the shadow camera from
 * ScanScreensTest. setUp loads the native library, registers camera 0 with orientation 90, gives
 * the shadow camera a picture and clears any open error; scanOnePage then opens the page, feeds
 * one preview frame and takes one shot. The tests cover scanning from a folder page through to an
 * uploaded PDF, the route to folder picking when no folder is given along with leaving while pages
 * are held, and a camera that fails to open.
 */
package com.cybezo.upload;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.hardware.Camera;
import android.support.v4.app.DialogFragment;
import android.widget.TextView;

import com.cybezo.ServerRule;
import com.cybezo.folderlist.folderpage.FolderPageActivity;
import com.cybezo.model.transfer.BaseState;
import com.cybezo.model.transfer.UploadRecord;
import com.cybezo.network.helper.UploadItemHelper;
import com.cybezo.opencv.DocumentScan;
import com.cybezo.opencv.OpenCvTestRunner;
import com.cybezo.opencv.fragment.EditFragment;
import com.cybezo.opencv.fragment.ScanFragment;
import com.cybezo.opencv.fragment.ScanScreensTest;
import com.cybezo.opencv.view.CameraView;
import com.cybezo.upload.external.SelectAndUploadFragment;
import com.cybezo.zju.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.util.concurrent.Callable;

/** The scanning page: scan, make the PDF and upload it; leaving; a camera that fails. */
@RunWith(OpenCvTestRunner.class)
@Config(shadows = ScanScreensTest.DeviceCamera.class)
public class ScanUploadActivityTest {

    @Rule
    public ServerRule rule = new ServerRule();

    private ActivityController<ScanUploadActivity> controller;
    private ScanUploadActivity page;

    @Before
    public void setUp() throws Exception {
        DocumentScan.loadLibrary();
        Camera.CameraInfo info = new Camera.CameraInfo();
        info.orientation = 90;
        ShadowCamera.addCameraInfo(0, info);
        ScanScreensTest.DeviceCamera.picture = ScanScreensTest.picture();
        // The open error is static shadow state that aCameraErrorTellsAndLeaves sets, so it is
        // cleared before every test.
        ScanScreensTest.DeviceCamera.openError = null;
        rule.login(1);
    }

    @After
    public void tearDown() {
        // Every test sets controller, so it is closed here; the upload list is shared between
        // tests and is emptied too.
        controller.close();
        UploadItemHelper.getUploadItems().clear();
    }

    /** Opens the scanning page and takes one page with the lens. */
    private ScanFragment scanOnePage(Intent intent) throws Exception {
        controller = Robolectric.buildActivity(ScanUploadActivity.class, intent).setup();
        page = controller.get();
        // Idling runs the fragment work queued during setup so the scan fragment and the camera
        // view exist.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        ScanFragment scan = (ScanFragment) page.getSupportFragmentManager().findFragmentById(android.R.id.content);
        CameraView camera = (CameraView) page.findViewById(R.id.camera_view);
        // The surface callback is called by hand, since no surface is created here; the frame that
        // follows goes to the camera the shadow recorded last.
        camera.surfaceCreated(camera.getHolder());
        shadowOf(ScanScreensTest.DeviceCamera.last).invokePreviewCallback(ScanScreensTest.frame());
        page.findViewById(R.id.lens).performClick();
        // The shot is processed asynchronously; the page count text reaching 1 marks it done.
        ScanScreensTest.await(new Callable<Boolean>() {
            public Boolean call() {
                return ((TextView) page.findViewById(R.id.text_num)).getText().toString().equals("1");
            }
        });
        return scan;
    }

    @Test
    public void theFolderPagesScanUploadsThePdfIntoTheFolderThenCleansIt() throws Exception {
        Activity folder = ServerRule.open(FolderPageActivity.class,
                new Intent().putExtra("spaceLocation", UploadTest.projects()));
        folder.findViewById(R.id.folder_scan).performClick();
        // The scan button on the folder page starts the scanning page, and that started intent,
        // carrying the folder, is used to open it.
        ScanFragment scan = scanOnePage(shadowOf(folder).getNextStartedActivity());
        page.findViewById(R.id.thumbnail).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertTrue(page.getSupportFragmentManager().findFragmentById(android.R.id.content) instanceof EditFragment);
        page.findViewById(R.id.confirm).performClick();
        // Waits until the first upload record has left the start state, whether it succeeded or
        // failed, so the assertions can tell which.
        ServerRule.await(new Callable<Boolean>() {
            public Boolean call() {
                return !UploadItemHelper.getUploadItems().isEmpty()
                        && UploadItemHelper.getUploadItems().get(0).state != BaseState.start;
            }
        });
        UploadRecord record = UploadItemHelper.getUploadItems().get(0);
        assertEquals(BaseState.success, record.state);
        // The PDF goes into the Projects folder, id 1, that the folder page was opened on.
        assertEquals(1, record.parent_folder_id);
        assertTrue(record.fileItem.name.startsWith("Scan ") && record.fileItem.name.endsWith(".pdf"));
        assertTrue(page.isFinishing());
        // The local PDF is gone after its upload, and an analytics event is logged under the
        // AnalysisManager tag.
        assertFalse(new File(record.fileSavePath).exists());
        assertTrue(ShadowLog.getLogsForTag("AnalysisManager").toString().contains("Document_scan_upload_file_success"));
    }

    @Test
    public void withoutAFolderThePdfGoesToFolderPickingAndBackWithPagesAsksThenDeletesTheScan() throws Exception {
        scanOnePage(new Intent());
        // onPdfCreated is called directly with a path; with no folder in the intent the page moves
        // on to folder picking.
        page.onPdfCreated(new File(page.getCacheDir(), "a.pdf").getPath());
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertTrue(page.getSupportFragmentManager().findFragmentById(android.R.id.content) instanceof SelectAndUploadFragment);
        // Back from folder picking returns to the scanner; a second back, with a page taken, asks
        // before leaving.
        page.onBackPressed();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertTrue(page.getSupportFragmentManager().findFragmentById(android.R.id.content) instanceof ScanFragment);

        page.onBackPressed();
        // message() runs pending transactions itself; the idle afterwards lets the dialog show
        // before its button is tapped.
        assertEquals(page.getString(R.string.sure_exit_delete_pictures), UploadTest.message(page, "cancel_dialog"));
        shadowOf(android.os.Looper.getMainLooper()).idle();
        dialog(page, "cancel_dialog").getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertTrue(page.isFinishing());
        File scanFolder = new File(DocumentScan.outputPath);
        // The scan folder still exists while the page is only finishing and is removed once the
        // page is destroyed.
        assertTrue(scanFolder.exists());
        controller.pause().stop().destroy();
        assertFalse(scanFolder.exists());
    }

    @Test
    public void aCameraErrorTellsAndLeaves() {
        // The shadow camera throws this on open, which makes the page's camera fail from the
        // start.
        ScanScreensTest.DeviceCamera.openError = new RuntimeException("Fail to connect to camera service");
        controller = Robolectric.buildActivity(ScanUploadActivity.class).setup();
        page = controller.get();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(page.getString(R.string.msg_camera_framework_bug), UploadTest.message(page, "camera_framework_bug"));
        dialog(page, "camera_framework_bug").getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertTrue(page.isFinishing());
    }

    private static AlertDialog dialog(ScanUploadActivity page, String tag) {
        // Looks up the dialog fragment by tag without running pending transactions, so callers
        // idle or call message() first.
        return (AlertDialog) ((DialogFragment) page.getSupportFragmentManager().findFragmentByTag(tag)).getDialog();
    }
}
