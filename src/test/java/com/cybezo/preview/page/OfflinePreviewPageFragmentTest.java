/*
 * Exercises the preview page hosted by FilePreviewActivity, both for files kept offline and for
 * files fetched from the test server. It checks which child previewer the page picks, the page
 * count, progress and title, and the error text and button shown for each kind of failure. Offline
 * copies are made two ways: keptOffline runs a real offline download and waits for its record,
 * while offline writes an encrypted copy and an OfflineItem directly. shown() is the common wait:
 * it blocks until the page reports success with a previewable child, then drains pending
 * decryptions, so the assertions after it see a settled page.
 */
package com.cybezo.preview.page;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.cybezo.ServerRule;
import com.cybezo.common.swipedelegate.SwipeViewHolder;
import com.cybezo.conceal.ConcealUtils;
import com.cybezo.coredata.OfflineItemService;
import com.cybezo.coredata.OfflineRecordService;
import com.cybezo.decoder.imageContainer.ImageDecoderFragment;
import com.cybezo.decoder.mediaContainer.AudioPreviewFragment;
import com.cybezo.decoder.mediaContainer.VideoPreviewFragment;
import com.cybezo.decoder.pdfcontainer.PdfDecoderFragment;
import com.cybezo.folderlist.folderpage.FolderPageActivity;
import com.cybezo.folderselect.SpaceLocation;
import com.cybezo.json.JSON;
import com.cybezo.model.DataTypes;
import com.cybezo.model.item.BaseItem;
import com.cybezo.model.item.FileItem;
import com.cybezo.model.transfer.BaseState;
import com.cybezo.model.transfer.OfflineItem;
import com.cybezo.model.user.UserInfo;
import com.cybezo.network.NetworkException;
import com.cybezo.network.NetworkManager;
import com.cybezo.network.helper.OfflineHelper;
import com.cybezo.preview.FilePreviewActivity;
import com.cybezo.preview.exportfile.FileDownloadActivity;
import com.cybezo.zju.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class OfflinePreviewPageFragmentTest {

    @Rule
    public ServerRule rule = new ServerRule();
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Before
    public void logIn() throws Exception {
        String session = rule.server.newSession(rule.server.find("users", 1));
        // Saves seed user 1's session, so the preview and download requests are made as a
        // logged-in user.
        NetworkManager.getInstance(RuntimeEnvironment.getApplication()).saveLoginInfo(session, "refresh", new UserInfo());
    }

    @After
    public void clearOffline() {
        // Offline items are held by OfflineHelper beyond any one activity, so they are cleared
        // after each test and do not leak into the next.
        OfflineHelper.getOfflineItems().clear();
    }

    @Test
    public void anOfflinePdfIsDecryptedWithProgressAndShownInThePdfReader() throws Exception {
        FileItem guide = keptOffline(14);
        // Reads the stored offline copy of file 14 through its record.
        byte[] stored = Files.readAllBytes(new File(OfflineRecordService.getInstance().find(14).fileSaveIn).toPath());
        // Its first four bytes are not the PDF header, so the copy on disk is kept encrypted and
        // must be decrypted before it can be shown.
        assertFalse(new String(stored, 0, 4, StandardCharsets.ISO_8859_1).equals("%PDF"));

        FilePreviewActivity host = open(guide);
        BasePreviewFragment page = shown(host);
        assertTrue(page.findPreviewable() instanceof PdfDecoderFragment);
        // The seed PDF is expected to have three pages.
        assertEquals(3, page.getPageCount());
        ProgressBar progress = (ProgressBar) page.getView().findViewById(R.id.loading_progress);
        // The bar keeps the last value it was set to, 90, but it is hidden once the preview is
        // shown.
        assertEquals(90, progress.getProgress());
        assertFalse(progress.isShown());
        assertEquals("Style guide.pdf", host.getTitle().toString());
    }

    @Test
    public void theChildFollowsTheFileKindAndAMissingCopyFailsWithReload() throws Exception {
        // offline() stores only the file's name as its bytes, so these lines check the child
        // fragment chosen by extension, not that the media plays.
        assertTrue(shown(open(offline(21, "Clip.mp4"))).findPreviewable() instanceof VideoPreviewFragment);
        assertTrue(shown(open(offline(22, "Song.mp3"))).findPreviewable() instanceof AudioPreviewFragment);
        assertTrue(shown(open(offline(23, "Photo.png"))).findPreviewable() instanceof ImageDecoderFragment);

        FileItem gone = offline(24, "Gone.png");
        // Deleting the saved copy after the item is stored leaves a success item that points at no
        // file.
        new File(OfflineItemService.getInstance().find(24).fileSaveIn).delete();
        // shown() is not used here, because this page never reaches success; the test only idles
        // and then reads the error.
        BasePreviewFragment page = (BasePreviewFragment) open(gone).getSupportFragmentManager().findFragmentById(R.id.preview_page);
        idle();
        assertEquals("The preview failed", errorText(page));
        assertEquals("Reload", button(page).getText().toString());
    }

    @Test
    public void aFailureShowsItsMessageWithDownloadOrReloadAndAGoneFileClosesThePage() throws Exception {
        FilePreviewActivity host = open(keptOffline(14));
        final BasePreviewFragment page = shown(host);

        // A too_large network error shows the exception's own message and offers the original file
        // instead of a reload.
        page.onLoadFailed(page.getCurrentRequest(), null, new NetworkException(NetworkException.NetExcep.too_large, "Too big to show"));
        idle();
        assertEquals("Too big to show", errorText(page));
        assertEquals("Download the original file", button(page).getText().toString());
        button(page).performClick();
        // The button starts FileDownloadActivity with the page's FileItem under ItemInfo.
        Intent download = shadowOf(host).getNextStartedActivity();
        assertEquals(FileDownloadActivity.class.getName(), download.getComponent().getClassName());
        assertEquals(14, ((FileItem) download.getSerializableExtra("ItemInfo")).id);

        // With only the preview permission, and a representation that failed as
        // preview_not_supported, the page shows the unsupported-type text and hides the button.
        page.getFileItem().permissions = Collections.singletonList("preview");
        DataTypes.Representation representation = new DataTypes.Representation();
        representation.representation_fail_reason = "preview_not_supported";
        page.onLoadFailed(page.getCurrentRequest(), representation, null);
        idle();
        assertEquals("This file type cannot be previewed.", errorText(page));
        assertEquals(View.GONE, button(page).getVisibility());

        // Any other exception, here an IOException, gives the general failure text with Reload.
        // Tapping Reload shows the progress bar again, and the load runs anew until shown() sees
        // success and the error text is hidden.
        page.onLoadFailed(page.getCurrentRequest(), null, new IOException("broken"));
        idle();
        assertEquals("The preview failed", errorText(page));
        button(page).performClick();
        assertTrue(page.getView().findViewById(R.id.loading_progress).isShown());
        shown(host);
        assertFalse(page.getView().findViewById(R.id.preview_errorText).isShown());

        // resource_not_found closes the host activity and reports it in a toast instead of on the
        // page.
        page.onLoadFailed(page.getCurrentRequest(), null, new NetworkException(NetworkException.NetExcep.resource_not_found));
        idle();
        assertTrue(host.isFinishing());
        assertEquals("This file is no longer available.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aTextFileAndAPdfFromTheFolderPageShowTheirPagesOnlineAndOffline() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FolderPageActivity.class);
        // The folder page gets seed folder 2 wrapped as a SpaceLocation.
        intent.putExtra("spaceLocation", new SpaceLocation(JSON.parseObject(rule.server.find("folders", 2).toString(), BaseItem.class)));
        FolderPageActivity designs = ServerRule.open(FolderPageActivity.class, intent);
        // Row 1 is a text file, which is expected to show through the PDF reader as one page; row
        // 0 is the three-page PDF.
        BasePreviewFragment plan = shown(fromFolderPage(designs, 1));
        assertTrue(plan.findPreviewable() instanceof PdfDecoderFragment);
        assertEquals(1, plan.getPageCount());
        assertEquals("Team plan.txt", plan.getFileItem().name);
        assertEquals(3, shown(fromFolderPage(designs, 0)).getPageCount());

        // After seed file 15 is kept offline, the same row opens OfflinePreviewPageFragment, still
        // with one page.
        keptOffline(15);
        BasePreviewFragment offline = shown(fromFolderPage(designs, 1));
        assertTrue(offline instanceof OfflinePreviewPageFragment && offline.findPreviewable() instanceof PdfDecoderFragment);
        assertEquals(1, offline.getPageCount());
    }

    @Test
    public void anUnsupportedKindOffersTheOriginalAndADeletedFileIsUnavailable() throws Exception {
        FilePreviewActivity host = open(seedFile(12));
        final BasePreviewFragment page = (BasePreviewFragment) host.getSupportFragmentManager().findFragmentById(R.id.preview_page);
        // Waits on the error text, not on success, since an unsupported file never loads.
        ServerRule.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return page.getView().findViewById(R.id.preview_errorText).isShown();
            }
        });
        assertEquals("This file type cannot be previewed.", errorText(page));
        button(page).performClick();
        Intent download = shadowOf(host).getNextStartedActivity();
        assertEquals(FileDownloadActivity.class.getName(), download.getComponent().getClassName());
        assertEquals(12, ((FileItem) download.getSerializableExtra("ItemInfo")).id);

        // Parsed before its server entry is removed, so the page still gets a FileItem for a file
        // the server no longer has.
        FileItem welcome = seedFile(13);
        rule.server.array("files").remove(rule.server.find("files", 13));
        final FilePreviewActivity gone = open(welcome);
        ServerRule.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The host finishes once the server reports the file missing.
                return gone.isFinishing();
            }
        });
        assertEquals("This file is no longer available.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void anEncryptedCacheFileDecryptsIntoTheTempCacheWithItsProgress() throws Exception {
        File file = folder.newFile("Notes.txt");
        // encryptFile rewrites the 40,000 bytes of x in place, so the file's bytes must differ
        // afterwards.
        byte[] text = new byte[40000];
        Arrays.fill(text, (byte) 'x');
        Files.write(file.toPath(), text);
        ConcealUtils.encryptFile(file.getPath(), "v7");
        assertFalse(Arrays.equals(text, Files.readAllBytes(file.toPath())));

        Decryption decryption = decrypt(file, "v7");
        // The decrypted copy goes to conceal/ under the app's cache directory and keeps the source
        // name.
        assertEquals(new File(RuntimeEnvironment.getApplication().getCacheDir(), "conceal/Notes.txt").getPath(), decryption.path);
        assertTrue(Arrays.equals(text, Files.readAllBytes(new File(decryption.path).toPath())));
        // Progress entries are whole per cent: decrypted * 100 / total truncates, so for instance
        // 16,384 of 40,000 bytes reports 40.
        assertEquals(Arrays.asList(40L, 81L, 100L), decryption.progress);
    }

    /** Hears a decryption: its progress in per cent and the decrypted copy. */
    static class Decryption implements ConcealUtils.OnDecryptingStateUpdateListener {
        final List<Long> progress = new ArrayList<>();
        /**
         * volatile, so a path written by whichever thread delivers the callback is seen by the
         * polling check in decrypt().
         */
        volatile String path;

        @Override
        public void onDecryptProgress(long total, long decrypted) {
            // Multiplying before dividing keeps unit per cent; dividing first would give 0 for
            // every chunk short of the total.
            progress.add(decrypted * 100 / total);
        }

        @Override
        public void onDecryptFinished(String decryptedPath) {
            path = decryptedPath;
        }
    }

    private static Decryption decrypt(File file, String key) throws Exception {
        final Decryption decryption = new Decryption();
        // The callback may arrive after this returns, so the result is only read once path has
        // been set.
        ConcealUtils.decryptFileToTmpCache(file.getPath(), key, decryption);
        ServerRule.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return decryption.path != null;
            }
        });
        return decryption;
    }

    private FileItem seedFile(long id) throws Exception {
        return JSON.parseObject(rule.server.find("files", id).toString(), FileItem.class);
    }

    /** The seed file once its offline download has ended in a record. */
    private FileItem keptOffline(final long id) throws Exception {
        FileItem file = seedFile(id);
        // Starts a real offline download through OfflineHelper; the record in OfflineRecordService
        // only appears once that download has ended.
        OfflineHelper.getInstance().startOffline(file);
        ServerRule.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return OfflineRecordService.getInstance().find(id) != null;
            }
        });
        return file;
    }

    /** A file saved offline: its bytes encrypted under its version key, as an offline download keeps them. */
    private FileItem offline(long id, String name) throws Exception {
        FileItem file = new FileItem();
        file.id = id;
        file.name = name;
        // The version key built from the id is also the key the copy is encrypted with below.
        file.file_version_key = "v1-" + id;
        OfflineItem item = new OfflineItem(file);
        item.file_version_key = file.file_version_key;
        item.fileSaveIn = folder.newFile(name).getPath();
        // Marked success, so the item counts as a finished offline copy without any download.
        item.state = BaseState.success;
        // The plain bytes are only the name; they are encrypted in place under the version key
        // before the item is saved.
        Files.write(new File(item.fileSaveIn).toPath(), name.getBytes(StandardCharsets.UTF_8));
        ConcealUtils.encryptFile(item.fileSaveIn, item.file_version_key);
        OfflineItemService.getInstance().save(item);
        return file;
    }

    private static FilePreviewActivity open(FileItem file) {
        // The FileItem goes under FilePreviewActivity.EXTRA_FILE; setup() runs the activity
        // through to visible, so the page fragment exists on return.
        return open(new Intent(RuntimeEnvironment.getApplication(), FilePreviewActivity.class).putExtra(FilePreviewActivity.EXTRA_FILE, file));
    }

    private static FilePreviewActivity open(Intent intent) {
        return Robolectric.buildActivity(FilePreviewActivity.class, intent).setup().get();
    }

    /** The preview page that a tap on the row of the folder page opens, once the row shows. */
    public static FilePreviewActivity fromFolderPage(FolderPageActivity folderPage, final int row) throws Exception {
        final RecyclerView list = (RecyclerView) folderPage.findViewById(R.id.folder_list);
        ServerRule.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The row's holder exists only once the list has bound it, so the tap waits for
                // it.
                return list.findViewHolderForAdapterPosition(row) != null;
            }
        });
        ((SwipeViewHolder) list.findViewHolderForAdapterPosition(row)).contentHolder.itemView.performClick();
        // Under Robolectric the tap only records the started intent; the preview activity is built
        // from that intent here.
        return open(shadowOf(folderPage).getNextStartedActivity());
    }

    /** The page once its preview is shown and no decryption is left to run (the page starts two). */
    private BasePreviewFragment shown(FilePreviewActivity host) throws Exception {
        final BasePreviewFragment page = (BasePreviewFragment) host.getSupportFragmentManager().findFragmentById(R.id.preview_page);
        ServerRule.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Both must hold: the page's state is success, and a child previewer is attached.
                return page.loadState == LoadState.success && page.findPreviewable() != null;
            }
        });
        // An empty temporary file encrypted and decrypted under its own key. Only the end of that
        // decryption is awaited, and the idle afterwards runs what the callbacks posted to the
        // main looper.
        File last = folder.newFile();
        ConcealUtils.encryptFile(last.getPath(), "last");
        decrypt(last, "last");
        idle();
        return page;
    }

    private static void idle() {
        // Runs everything due on the main looper without moving the clock forward.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String errorText(BasePreviewFragment page) {
        return ((TextView) page.getView().findViewById(R.id.preview_errorText)).getText().toString();
    }

    private static TextView button(BasePreviewFragment page) {
        return (TextView) page.getView().findViewById(R.id.error_button);
    }
}
