/*
 * Drives FileDownloadActivity against the test server from ServerRule. Each test logs in as seed
 * user 1, sets the active network through the shadow ConnectivityManager and opens the activity
 * with a FileItem parsed from the server's seed data. It then reads back dialogs, toasts and files
 * in the download directory. Dialogs are found by fragment tag through DialogBuilder.find. The
 * main looper is idled by hand, because Robolectric holds posted work until told to run it. Work
 * that leaves the main thread is awaited with ServerRule.await polling a condition.
 */
package com.cybezo.preview.exportfile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.widget.TextView;

import com.cybezo.ServerRule;
import com.cybezo.dialog.base.DialogBuilder;
import com.cybezo.filecache.CybezoFileCache;
import com.cybezo.json.JSON;
import com.cybezo.model.item.FileItem;
import com.cybezo.model.user.UserInfo;
import com.cybezo.network.NetworkManager;
import com.cybezo.utils.SettingProvider;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;

import server.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class FileDownloadActivityTest {

    @Rule
    public ServerRule rule = new ServerRule();

    private final Context context = RuntimeEnvironment.getApplication();
    private File dir;

    @Before
    public void logIn() throws Exception {
        // The session for seed user 1 is saved with a placeholder refresh token, so the activity's
        // requests carry a valid session.
        String session = rule.server.newSession(rule.server.find("users", 1));
        NetworkManager.getInstance(context).saveLoginInfo(session, "refresh", new UserInfo());
        dir = new File(CybezoFileCache.getDownloadDir());
        // Each test starts on Wi-Fi; tests that need mobile data or no network switch it
        // themselves.
        network(ConnectivityManager.TYPE_WIFI);
    }

    @Test
    public void aFileIsDownloadedUnderAUniqueNameWithProgressAndNotAgainOnceRecorded() throws Exception {
        // A file already under the plain name pushes the download onto the next free name, with
        // (1) before the extension.
        Files.write(new File(dir, "Style guide.pdf").toPath(), "an older file".getBytes(StandardCharsets.UTF_8));
        FileDownloadActivity activity = open(guide());
        // the last dialog shown: a quick download may have closed it already
        assertEquals(dir.getPath(), ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString());
        // Waits until the download ends and the activity finishes, then checks that the saved
        // bytes start with the PDF header.
        finished(activity);
        File saved = new File(dir, "Style guide(1).pdf");
        assertEquals("%PDF", new String(Files.readAllBytes(saved.toPath()), 0, 4, StandardCharsets.ISO_8859_1));
        assertEquals(saved.getPath(), ShadowToast.getTextOfLatestToast());

        // Opening the same file again is expected to find the recorded download: the activity
        // finishes at once and repeats the toast with the existing path, and no Style guide(2).pdf
        // is written.
        FileDownloadActivity again = open(guide());
        assertTrue(again.isFinishing());
        assertEquals(saved.getPath(), ShadowToast.getTextOfLatestToast());
        assertFalse(new File(dir, "Style guide(2).pdf").exists());
    }

    @Test
    public void noNetworkNoSpaceWifiOnlyAndMobileDataEachAsk() throws Exception {
        // -1 clears the active network, which is expected to raise the no-network dialog; it
        // shares its tag with the no-space dialog.
        network(-1);
        FileDownloadActivity activity = open(guide());
        assertEquals("No network is available. The file cannot be downloaded.", dialogText(activity, "no_enough_rom-tips"));
        click(activity, "no_enough_rom-tips", DialogInterface.BUTTON_POSITIVE);
        assertTrue(activity.isFinishing());

        network(ConnectivityManager.TYPE_MOBILE);
        FileItem huge = guide();
        // Long.MAX_VALUE bytes can never fit, so the free-space check fails whatever the device
        // reports.
        huge.size = Long.MAX_VALUE;
        assertEquals("There is not enough free space to download the file.", dialogText(open(huge), "no_enough_rom-tips"));

        FileItem large = guide();
        // 11 * 1024 * 1024 = 11,534,336 bytes; on mobile data this size is expected to ask before
        // going on, and the negative button cancels and finishes the activity.
        large.size = 11 * 1024 * 1024;
        activity = open(large);
        assertEquals("You are not on Wi-Fi. Downloading this file uses mobile data. Continue?", dialogText(activity, "offline_wifi-tips2"));
        click(activity, "offline_wifi-tips2", DialogInterface.BUTTON_NEGATIVE);
        assertTrue(activity.isFinishing());

        // With the Wi-Fi-only setting on and mobile data active, the unchanged seed file gets the
        // Wi-Fi-only question; confirming downloads it under its plain name.
        SettingProvider.setWifiDownloadOnly(context, true);
        activity = open(guide());
        assertEquals("Downloads are set to Wi-Fi only, and you are not on Wi-Fi. Download anyway?", dialogText(activity, "offline_wifi-tips1"));
        click(activity, "offline_wifi-tips1", DialogInterface.BUTTON_POSITIVE);
        finished(activity);
        assertTrue(new File(dir, "Style guide.pdf").exists());
    }

    @Test
    public void aFailedDownloadAndALostNetworkShowTheirMessages() throws Exception {
        FileItem missing = guide();
        // The server has no file 99, so the download request fails; the failure dialog appears
        // only after that response comes back, hence the wait.
        missing.id = 99;
        FileDownloadActivity activity = open(missing);
        ServerRule.await(dialogShown(activity, "downloadFailed-tips"));
        assertEquals("The download failed. Please try again.", dialogText(activity, "downloadFailed-tips"));

        final CountDownLatch release = new CountDownLatch(1);
        // Replaces the download route with one that blocks its server thread on the latch, so the
        // download stays in progress while the network is taken away.
        rule.server.route("GET", "api/file/download/{id}", new StandInServer.Route() {
            @Override
            public Object handle(StandInServer.Call call) {
                try {
                    release.await();
                } catch (InterruptedException ignored) {
                }
                return "late";
            }
        });
        activity = open(guide());
        assertTrue(FileDownloadManager.getInstance().isDownloading(guide()));
        network(-1);
        // The activity is expected to react to this broadcast now that the active network is null;
        // idling delivers it on the main looper.
        context.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("No network is available. The file cannot be downloaded.", dialogText(activity, "no_enough_rom-tips"));
        // Releasing the latch lets the held response finish; the activity still ends without
        // writing the file.
        release.countDown();
        finished(activity);
        assertFalse(new File(dir, "Style guide.pdf").exists());
    }

    @Test
    public void theUniqueNameNumbersTakenNamesAndReplacesSeparators() throws Exception {
        // mkdirs() because this test creates files directly instead of through a download.
        dir.mkdirs();
        new File(dir, "Report.pdf").createNewFile();
        new File(dir, "Report(1).pdf").createNewFile();
        new File(dir, "notes").createNewFile();
        // Report.pdf and Report(1).pdf are taken, so counting from 1 skips to (2); a name without
        // an extension gets the number at its end.
        assertEquals("Report(2).pdf", FileDownloadManager.getUniqueFileName("Report.pdf", 1));
        assertEquals("notes(1)", FileDownloadManager.getUniqueFileName("notes", 1));
        // Each slash or backslash becomes an underscore, and the name .. comes back as __.
        assertEquals("a_b_c.txt", FileDownloadManager.getUniqueFileName("a/b\\c.txt", 1));
        assertEquals("__", FileDownloadManager.getUniqueFileName("..", 1));
    }

    private FileItem guide() throws Exception {
        // A JSON round trip of seed file 14, so each call gives a new FileItem that a test can
        // change without touching the server's data.
        return JSON.parseObject(rule.server.find("files", 14).toString(), FileItem.class);
    }

    /** The activity once its check (100 ms) and any download it starts (200 ms more) have run. */
    private FileDownloadActivity open(FileItem file) {
        Intent intent = new Intent(context, FileDownloadActivity.class).putExtra("ItemInfo", file);
        FileDownloadActivity activity = Robolectric.buildActivity(FileDownloadActivity.class, intent).setup().get();
        // The second idle runs what the check posted during the first, such as a download it
        // starts after its own delay.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        return activity;
    }

    /** The active network: WIFI, MOBILE, or none for -1. */
    private void network(int type) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Null network info means no connection; otherwise the network is connected and of the
        // given type.
        shadowOf(manager).setActiveNetworkInfo(type < 0 ? null
                : ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, 0, true, NetworkInfo.State.CONNECTED));
    }

    private static void finished(final FileDownloadActivity activity) throws Exception {
        ServerRule.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Polled by ServerRule.await until it returns true.
                return activity.isFinishing();
            }
        });
    }

    private static Callable<Boolean> dialogShown(final FileDownloadActivity activity, final String tag) {
        return new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // A non-null fragment means a dialog with this tag has been added.
                return DialogBuilder.find(activity.getSupportFragmentManager(), tag) != null;
            }
        };
    }

    private static String dialogText(FileDownloadActivity activity, String tag) {
        // Idles first, so a dialog fragment committed by a posted task is attached before it is
        // looked up.
        shadowOf(Looper.getMainLooper()).idle();
        return ((TextView) DialogBuilder.find(activity.getSupportFragmentManager(), tag).getContentHolder().getContentView()).getText().toString();
    }

    private static void click(FileDownloadActivity activity, String tag, int which) {
        ((AlertDialog) DialogBuilder.find(activity.getSupportFragmentManager(), tag).getDialog()).getButton(which).performClick();
        // 200 ms of looper time lets the work the button posts run, such as finishing or starting
        // the download.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
    }
}
