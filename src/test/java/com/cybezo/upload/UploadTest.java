/*
 * Covers the upload flows end to end against a fake server: the routing page
 * UploadBusinessActivity chooses a picker by upload type, the picker returns its choice, and the
 * records land in the upload list of UploadItemHelper, which the tests poll until they finish.
 * Pages are opened through ServerRule.open, results pass between pages through confirm() and
 * Robolectric's receiveResult, and MediaProvider answers MediaStore queries from a static list of
 * paths. Further tests cover the mobile data prompt, the storage permission, the image grid's
 * single and multiple picks, and versioning and permission rules on the server.
 */
package com.cybezo.upload;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;

import com.cybezo.ServerRule;
import com.cybezo.baseutils.SystemPermissionHelper;
import com.cybezo.baseutils.ThirdPartyRedirect;
import com.cybezo.filecache.CybezoFileCache;
import com.cybezo.filepicker.FilePickerActivity;
import com.cybezo.folderlist.folderpage.FolderPageActivity;
import com.cybezo.folderselect.SpaceLocation;
import com.cybezo.folderselect.file.FileSelectActivity;
import com.cybezo.folderselect.folder.FolderSelectActivity;
import com.cybezo.imagecache.ImageSize;
import com.cybezo.imagechoose.ImageSelectedActivity;
import com.cybezo.imagechoose.imageloader.ImagePageAdapter;
import com.cybezo.model.SpaceType;
import com.cybezo.model.UploadFileBeen;
import com.cybezo.model.item.BaseItem;
import com.cybezo.model.item.FileItem;
import com.cybezo.model.item.FolderItem;
import com.cybezo.model.transfer.BaseState;
import com.cybezo.model.transfer.UploadRecord;
import com.cybezo.network.NetworkException;
import com.cybezo.network.helper.UploadItemHelper;
import com.cybezo.preview.exportfile.FileDownloadActivity;
import com.cybezo.upload.external.SelectAndUploadActivity;
import com.cybezo.zju.R;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileWriter;
import java.io.RandomAccessFile;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class UploadTest {

    @Rule
    public ServerRule rule = new ServerRule();

    /** The device's pictures, as MediaStore answers them: _id and _data. */
    public static class MediaProvider extends ContentProvider {
        /**
         * Static so a test can fill it before the provider is queried; setUp clears it each time.
         */
        static final ArrayList<String> paths = new ArrayList<>();

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // A null projection gets both columns; with one column a row is only the path,
            // otherwise every row has _id 1 and the path, so ids are not unique.
            String[] columns = projection != null ? projection : new String[]{"_id", "_data"};
            MatrixCursor cursor = new MatrixCursor(columns);
            for (String path : paths) {
                cursor.addRow(columns.length == 1 ? new Object[]{path} : new Object[]{1, path});
            }
            return cursor;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // Nothing is stored; the returned URI has id 1 appended.
            return Uri.withAppendedPath(uri, "1");
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Before
    public void setUp() throws Exception {
        rule.login(1);
        MediaProvider.paths.clear();
        Robolectric.setupContentProvider(MediaProvider.class, "media");
    }

    @After
    public void clearUploads() {
        UploadItemHelper.getUploadItems().clear();
    }

    @Test
    public void theFolderPagesUploadAsksForStorageThenUploadsPickedFilesIntoTheFolder() throws Exception {
        String notes = file("Notes.txt", "hello");
        FolderPageActivity page = start(FolderPageActivity.class, new Intent().putExtra("spaceLocation", projects()));
        page.findViewById(R.id.folder_upload).performClick();
        // Clicking upload first shows an explanation dialog before the storage permission is
        // requested.
        assertEquals("Cybezo needs to read your pictures and files to upload them.", message(page, "message_dialog"));
        answerPermission(page, true);

        ShadowActivity.IntentForResult upload = shadowOf(page).getNextStartedActivityForResult();
        // The folder page starts the routing page for a result with code 41006; the routing page
        // then starts the file picker with 41001, allowing several picks.
        assertEquals(41006, upload.requestCode);
        UploadBusinessActivity business = start(UploadBusinessActivity.class, upload.intent);
        ShadowActivity.IntentForResult pick = shadowOf(business).getNextStartedActivityForResult();
        assertEquals(41001, pick.requestCode);
        assertTrue(pick.intent.getBooleanExtra(Intent.EXTRA_ALLOW_MULTIPLE, false));
        FilePickerActivity picker = start(FilePickerActivity.class, pick.intent);
        ListView list = content(picker);
        // The picker lists File objects, so the written file is found by equality and checked.
        list.setItemChecked(position(list, new File(notes)), true);
        confirm(business, pick, picker);

        UploadRecord record = awaitUploads(1).get(0);
        assertEquals(BaseState.success, record.state);
        assertEquals(1, record.parent_folder_id);
        assertEquals("hello", serverFile(1, "Notes.txt").get("content").getAsString());
        assertTrue(business.isFinishing());
        // Having handed the upload on, the routing page closes with RESULT_OK for the folder page.
        assertEquals(Activity.RESULT_OK, shadowOf(business).getResultCode());
    }

    @Test
    public void aDeniedStoragePermissionUploadsNothing() throws Exception {
        FolderPageActivity page = start(FolderPageActivity.class, new Intent().putExtra("spaceLocation", projects()));
        page.findViewById(R.id.folder_upload).performClick();
        answerPermission(page, false);
        // Robolectric records the permission request itself as an intent started for a result;
        // after a denial there is no other, so no picker is opened.
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", shadowOf(page).getNextStartedActivityForResult().intent.getAction());
        assertNull(shadowOf(page).getNextStartedActivityForResult());
    }

    @Test
    public void picksWithoutAFolderAreUploadedIntoTheFolderChosenNext() throws Exception {
        // Two pictures are written and listed by the fake provider, so the image grid shows them
        // at positions 0 and 1.
        MediaProvider.paths.addAll(Arrays.asList(file("a.png", "A"), file("b.png", "B")));
        UploadBusinessActivity business = start(UploadBusinessActivity.class, new Intent().putExtra("uploadType", UploadType.image));
        ShadowActivity.IntentForResult pick = shadowOf(business).getNextStartedActivityForResult();
        assertEquals(4100, pick.requestCode);
        assertTrue(pick.intent.getBooleanExtra(Intent.EXTRA_ALLOW_MULTIPLE, false));
        // Without a folder the image picker's confirm text is Next, since the folder is chosen
        // afterwards.
        assertEquals("Next", pick.intent.getStringExtra("confirmText"));
        ImageSelectedActivity images = start(ImageSelectedActivity.class, pick.intent);
        GridView grid = content(images);
        tap(grid, 0);
        tap(grid, 1);
        confirm(business, pick, images);

        ShadowActivity.IntentForResult select = shadowOf(business).getNextStartedActivityForResult();
        assertEquals(41005, select.requestCode);
        // The picks move on to the folder-choosing step as a serializable list of two, and the
        // routing page closes.
        assertEquals(2, ((ArrayList<?>) select.intent.getSerializableExtra("itemSelected")).size());
        assertTrue(business.isFinishing());
        SelectAndUploadActivity host = start(SelectAndUploadActivity.class, select.intent);
        ShadowActivity.IntentForResult choose = shadowOf(host).getNextStartedActivityForResult();
        // Only the low 16 bits are compared, since the support library keeps the request code of a
        // fragment's request there and uses the upper bits for the fragment.
        assertEquals(41004, choose.requestCode & 0xffff);
        final FolderSelectActivity chooser = start(FolderSelectActivity.class, choose.intent);
        final ListView list = content(chooser);
        // Folder lists load asynchronously; first() waits until row 0 has the expected name. The
        // chooser opens at the root, where Projects comes first, and inside Projects only Designs
        // is listed.
        ServerRule.await(first(list, "Projects"));
        list.performItemClick(null, 0, 0);
        ServerRule.await(first(list, "Designs"));
        assertEquals(1, list.getCount());
        // Confirming while inside Projects makes it the target, so both files are uploaded into
        // folder 1.
        confirm(host, choose, chooser);

        awaitUploads(2);
        assertEquals("A", serverFile(1, "a.png").get("content").getAsString());
        assertEquals("B", serverFile(1, "b.png").get("content").getAsString());
        assertTrue(host.isFinishing());
    }

    @Test
    public void chosenDriveFilesAreCopiedOneByOne() throws Exception {
        UploadBusinessActivity business = start(UploadBusinessActivity.class, new Intent()
                .putExtra("spaceLocation", root()).putExtra("uploadType", UploadType.allfiles));
        // The picker the routing page opens at start is taken off the queue and ignored, so the
        // next request read is the drive file selector.
        shadowOf(business).getNextStartedActivityForResult();
        FileItem budget = new FileItem();
        budget.id = 12;
        // File 12 is passed as already chosen; the selector lists it but disables its row.
        FileUploadPresenter.openFileSelector(business, null, new ArrayList<BaseItem>(Arrays.asList(budget)), true);
        ShadowActivity.IntentForResult select = shadowOf(business).getNextStartedActivityForResult();
        assertEquals(41003, select.requestCode);
        FileSelectActivity chooser = start(FileSelectActivity.class, select.intent);
        ListView list = content(chooser);
        ServerRule.await(first(list, "Projects"));
        list.performItemClick(null, 0, 0);
        ServerRule.await(first(list, "Designs"));
        assertEquals("Budget.csv", ((FileItem) list.getItemAtPosition(2)).name);
        assertFalse(list.getAdapter().isEnabled(2));
        // Row 1 inside Projects is checked; the later assertions show it is file 11, Roadmap.txt.
        list.setItemChecked(1, true);
        confirm(business, select, chooser);

        // The chosen drive file comes back to the routing page, which issues a request with code
        // 41006 and closes; opening that intent as a routing page copies the file into the
        // personal root, folder id 0, with file 11's content.
        ShadowActivity.IntentForResult single = shadowOf(business).getNextStartedActivityForResult();
        assertEquals(41006, single.requestCode);
        assertTrue(business.isFinishing());
        start(UploadBusinessActivity.class, single.intent);
        UploadRecord record = awaitUploads(1).get(0);
        assertEquals(BaseState.success, record.state);
        assertEquals(0, serverFile(0, "Roadmap.txt").get("parent_folder_id").getAsLong());
        assertEquals(rule.server.find("files", 11).get("content"), serverFile(0, "Roadmap.txt").get("content"));
    }

    @Test
    public void muchMobileDataIsConfirmedFirst() throws Exception {
        File big = new File(Environment.getExternalStorageDirectory(), "big.bin");
        try (RandomAccessFile out = new RandomAccessFile(big, "rw")) {
            // The file is one byte longer than 10 MiB, 10485760 + 1 bytes, a size this test
            // expects to need confirmation before mobile data is used.
            out.setLength(10 * 1024 * 1024 + 1);
        }
        UploadBusinessActivity business = start(UploadBusinessActivity.class, new Intent().putExtra("spaceLocation", root())
                .putExtra("uploadType", UploadType.allfiles).putExtra("itemSelected", new ArrayList<>(Arrays.asList(new UploadFileBeen(big.getPath())))));
        assertEquals(business.getString(R.string.tips_network_cost_mobile_traffic), message(business, "uploadFile"));
        // Nothing is uploaded and the page stays open until the dialog's confirm button is tapped.
        assertTrue(UploadItemHelper.getUploadItems().isEmpty());
        assertFalse(business.isFinishing());

        alert(business, "uploadFile").getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertEquals(BaseState.success, awaitUploads(1).get(0).state);
        assertTrue(business.isFinishing());
    }

    @Test
    public void aGrantedStoragePermissionTakesAPhotoThatIsUploaded() throws Exception {
        // Storage is granted up front, so requestStoragePermission below goes straight to the
        // camera.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(SystemPermissionHelper.STORAGE);
        byte[] jpeg = {(byte) 0xFF, (byte) 0xD8, 0, 'J'};
        String photo = file("photo.jpg", "");
        // The bytes are written over the empty file so the round trip through the server can be
        // compared byte for byte.
        Files.write(Paths.get(photo), jpeg);
        UploadBusinessActivity business = start(UploadBusinessActivity.class, new Intent()
                .putExtra("spaceLocation", projects()).putExtra("uploadType", UploadType.photo));
        // For photo uploads the page starts a single-pick picker; a missing extra would read as
        // true and fail.
        assertFalse(shadowOf(business).getNextStartedActivity().getBooleanExtra(Intent.EXTRA_ALLOW_MULTIPLE, true));

        FileUploadPresenter.requestStoragePermission(business);
        ShadowActivity.IntentForResult camera = shadowOf(business).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        assertEquals(41002, camera.requestCode);
        // no photo stored yet: nothing is uploaded
        shadowOf(business).receiveResult(camera.intent, Activity.RESULT_OK, null);
        assertTrue(UploadItemHelper.getUploadItems().isEmpty());
        // Once the provider lists the photo, the same camera result leads to its upload.
        MediaProvider.paths.add(photo);
        shadowOf(business).receiveResult(camera.intent, Activity.RESULT_OK, null);
        // The uploaded file is fetched again through the download page to check the stored bytes.
        final FileDownloadActivity download = start(FileDownloadActivity.class, new Intent().putExtra("ItemInfo", awaitUploads(1).get(0).fileItem));
        ServerRule.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The main looper is advanced 100 ms on every poll so the download page's
                // main-thread work can run and finish it.
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
                return download.isFinishing();
            }
        });
        assertArrayEquals(jpeg, Files.readAllBytes(Paths.get(CybezoFileCache.getDownloadDir(), "photo.jpg")));
    }

    @Test
    public void theRoutingPageNeedsATypeAndClosesWhenAPickerIsCancelled() {
        try {
            // A routing page without an upload type throws on creation with this message.
            start(UploadBusinessActivity.class, new Intent().putExtra("spaceLocation", root()));
            throw new AssertionError("no uploadType was accepted");
        } catch (NullPointerException e) {
            assertEquals("no uploadType set", e.getMessage());
        }
        UploadBusinessActivity business = start(UploadBusinessActivity.class, new Intent().putExtra("uploadType", UploadType.photo));
        ShadowActivity.IntentForResult pick = shadowOf(business).getNextStartedActivityForResult();
        // A cancelled pick closes the routing page.
        shadowOf(business).receiveResult(pick.intent, Activity.RESULT_CANCELED, null);
        assertTrue(business.isFinishing());
    }

    @Test
    public void theGridKeepsOnePickOrSeveral() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        for (boolean single : new boolean[]{true, false}) {
            // Runs once in single mode and once in multiple mode; ImageSize(50, 70) sets each cell
            // image's height to 70.
            ImagePageAdapter adapter = new ImagePageAdapter(activity, R.layout.image_grid_item, single, new ImageSize(50, 70));
            adapter.setItems(Arrays.asList("/a.png", "/b.png"));
            GridView grid = new GridView(activity);
            grid.setAdapter(adapter);
            View a = adapter.getView(0, null, grid);
            assertEquals(70, a.findViewById(R.id.id_item_image).getLayoutParams().height);
            a.findViewById(R.id.id_item_image).performClick();
            adapter.getView(1, null, grid).findViewById(R.id.id_item_image).performClick();
            // In single mode picking b drops a, and a's check icon returns to unchecked; in
            // multiple mode both stay picked.
            assertEquals(single ? Arrays.asList("/b.png") : Arrays.asList("/a.png", "/b.png"), adapter.getCheckedItems());
            int icon = shadowOf(((ImageView) a.findViewById(R.id.id_item_select)).getDrawable()).getCreatedFromResId();
            assertEquals(single ? R.drawable.vector_check_box_unchecked : R.drawable.vector_check_box_selected, icon);
            // Tapping b again unpicks it in both modes.
            adapter.getView(1, null, grid).findViewById(R.id.id_item_image).performClick();
            assertEquals(single ? Arrays.asList() : Arrays.asList("/a.png"), adapter.getCheckedItems());
        }
    }

    @Test
    public void aSecondUploadOfANameIsANewVersionAndAFolderWithoutUploadRefuses() throws Exception {
        File first = new File(file("Roadmap.txt", "Q3: more"));
        // Folder 1 already holds Roadmap.txt as file 11, so this upload targets that file as a new
        // version; folder 2 refuses it with a permission error.
        UploadRecord update = UploadItemHelper.getInstance().upload(1, new UploadFileBeen(first.getPath()));
        UploadRecord refused = UploadItemHelper.getInstance().upload(2, new UploadFileBeen(first.getPath()));
        awaitUploads(2);
        assertEquals(11, update.target_file_id);
        assertEquals(11, update.fileItem.id);
        // The new version gets key v2-11 and replaces file 11's content.
        assertEquals("v2-11", serverFile(1, "Roadmap.txt").get("file_version_key").getAsString());
        assertEquals("Q3: more", rule.server.find("files", 11).get("content").getAsString());
        assertEquals(BaseState.fault, refused.state);
        assertEquals(NetworkException.NetExcep.action_permission_denied, ((NetworkException) refused.exception).getExceptionType());
    }

    private static <T extends Activity> T start(Class<T> page, Intent intent) {
        return ServerRule.open(page, intent);
    }

    /**
     * Package-private so ScanUploadActivityTest can open a folder page on Projects, id 1.
     */
    static SpaceLocation projects() {
        FolderItem folder = new FolderItem();
        folder.id = 1;
        folder.name = "Projects";
        return new SpaceLocation(folder);
    }

    private static SpaceLocation root() {
        // The personal space root; uploads and copies there show folder id 0 on the server.
        return new SpaceLocation(new SpaceType(SpaceType.Type.personal_space));
    }

    private static String file(String name, String content) throws Exception {
        // Files go in external storage and overwrite any file of the same name; the path is
        // returned.
        File file = new File(Environment.getExternalStorageDirectory(), name);
        try (FileWriter out = new FileWriter(file)) {
            out.write(content);
        }
        return file.getPath();
    }

    /** The page's content under its action bar. */
    @SuppressWarnings("unchecked")
    private static <T extends View> T content(Activity page) {
        // Assumes the layout is the first child of the content frame, with the list as the first
        // child of its second child; a page laid out differently breaks these casts.
        ViewGroup root = (ViewGroup) ((ViewGroup) page.findViewById(android.R.id.content)).getChildAt(0);
        return (T) ((ViewGroup) root.getChildAt(1)).getChildAt(0);
    }

    private static int position(AdapterView<?> list, Object item) {
        for (int i = 0; i < list.getCount(); i++) {
            // Compares with equals, so a File item matches another File with the same path.
            if (list.getItemAtPosition(i).equals(item)) {
                return i;
            }
        }
        throw new AssertionError(item + " is not listed");
    }

    private static Callable<Boolean> first(final AdapterView<?> list, final String name) {
        return new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The count check keeps getItemAtPosition(0) from running on an empty list while
                // it loads.
                return list.getCount() > 0 && ((BaseItem) list.getItemAtPosition(0)).name.equals(name);
            }
        };
    }

    private static void tap(GridView grid, int position) {
        // A fresh view is built for the position and its image clicked; the click changes the
        // adapter's picks rather than a view on screen.
        grid.getAdapter().getView(position, null, grid).findViewById(R.id.id_item_image).performClick();
    }

    /** Taps the picker's confirm action and hands its result back to the page that opened it. */
    private static void confirm(Activity page, ShadowActivity.IntentForResult request, Activity picker) {
        picker.findViewById(R.id.action_right).performClick();
        assertTrue(picker.isFinishing());
        // The picker's recorded result code and intent are delivered as if the system returned
        // them to the page that opened it.
        shadowOf(page).receiveResult(request.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
    }

    private static void answerPermission(Activity page, boolean grant) {
        ShadowActivity.PermissionsRequest request = shadowOf(page).getLastRequestedPermission();
        assertEquals(SystemPermissionHelper.STORAGE, request.requestedPermissions[0]);
        if (grant) {
            // Granting on the application before the callback keeps later permission checks in
            // line with the granted result.
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(SystemPermissionHelper.STORAGE);
        }
        page.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{grant ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED});
    }

    private static AlertDialog alert(UploadBusinessActivity page, String tag) {
        // Runs any pending dialog commit so the fragment can be found by tag.
        page.getSupportFragmentManager().executePendingTransactions();
        return (AlertDialog) ((DialogFragment) page.getSupportFragmentManager().findFragmentByTag(tag)).getDialog();
    }

    /**
     * Package-private for ScanUploadActivityTest; the page must be a support FragmentActivity.
     */
    static String message(Activity page, String tag) {
        android.support.v4.app.FragmentManager manager = ((android.support.v4.app.FragmentActivity) page).getSupportFragmentManager();
        manager.executePendingTransactions();
        return shadowOf((AlertDialog) ((DialogFragment) manager.findFragmentByTag(tag)).getDialog()).getMessage().toString();
    }

    private static ArrayList<UploadRecord> awaitUploads(final int count) throws Exception {
        ServerRule.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                int done = 0;
                for (UploadRecord record : UploadItemHelper.getUploadItems()) {
                    // Counts records no longer in the start state, whether success or fault; the
                    // wait ends only when exactly count are done.
                    done += record.state == BaseState.start ? 0 : 1;
                }
                return done == count;
            }
        });
        return UploadItemHelper.getUploadItems();
    }

    private JsonObject serverFile(long folderId, String name) {
        // Returns the first server file in that folder with that name, or fails the test.
        for (JsonElement element : rule.server.array("files")) {
            JsonObject file = element.getAsJsonObject();
            if (file.get("parent_folder_id").getAsLong() == folderId && file.get("name").getAsString().equals(name)) {
                return file;
            }
        }
        throw new AssertionError(name + " is not on the server");
    }
}
