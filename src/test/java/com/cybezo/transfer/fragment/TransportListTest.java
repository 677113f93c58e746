/*
 * Exercises the transfer list page, with its upload and offline tabs, against a fake server. Each
 * test opens the page through open() or offlineTab(), feeds it state through the lists behind
 * OfflineHelper.getOfflineItems() and UploadItemHelper.getUploadItems() and through stored offline
 * records, then reads rows back by laying out the RecyclerView and looking inside item views.
 * Background work such as offline downloads and record loading is awaited by polling conditions,
 * while main-thread messages are run by idling the main looper. A valid session is set before each
 * test and both lists are emptied after it.
 */
package com.cybezo.transfer.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.FragmentTabHost;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cybezo.ServerRule;
import com.cybezo.conceal.ConcealUtils;
import com.cybezo.coredata.OfflineRecordService;
import com.cybezo.json.JSON;
import com.cybezo.model.item.FileItem;
import com.cybezo.model.transfer.BaseState;
import com.cybezo.model.transfer.OfflineItem;
import com.cybezo.model.transfer.OfflineRecord;
import com.cybezo.model.transfer.UploadRecord;
import com.cybezo.model.user.UserInfo;
import com.cybezo.network.NetworkManager;
import com.cybezo.network.helper.OfflineHelper;
import com.cybezo.network.helper.UploadItemHelper;
import com.cybezo.preview.FilePreviewActivity;
import com.cybezo.transfer.TransportListActivity;
import com.cybezo.zju.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowTabHost;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class TransportListTest {

    @Rule
    public ServerRule rule = new ServerRule();

    /**
     * Set by open(); close() tears the page down only when a test created one.
     */
    private ActivityController<TransportListActivity> controller;
    private String session;

    @Before
    public void logIn() throws Exception {
        // A valid session for user 1 is kept here so tests that break the session can put it back.
        session = rule.server.newSession(rule.server.find("users", 1));
        setSession(session);
    }

    @After
    public void close() {
        if (controller != null) {
            // Runs the page through the rest of its lifecycle so it does not stay alive into the
            // next test.
            controller.pause().stop().destroy();
        }
        // Both lists are reached statically and filled directly by the tests, so they are emptied
        // here to keep one test's items out of the next.
        OfflineHelper.getOfflineItems().clear();
        UploadItemHelper.getUploadItems().clear();
    }

    @Test
    public void twoTabsWhoseTitleFollowsTheTab() {
        TransportListActivity activity = open();
        FragmentTabHost tabs = (FragmentTabHost) activity.findViewById(android.R.id.tabhost);
        // Robolectric's TabHost keeps the tabs' specs (their indicators are a device's)
        ShadowTabHost shadowTabs = Shadow.extract(tabs);
        assertEquals("Offline", ((ShadowTabHost.ShadowTabSpec) Shadow.extract(shadowTabs.getSpecByTag("tag2"))).getIndicatorLabel());
        assertEquals("Upload", title(activity));
        assertTrue(activity.getSupportFragmentManager().findFragmentByTag("tag1") instanceof UploadFragment);

        // The tab change queues fragment work, which the idle below runs before the title and
        // visibility are read.
        tabs.setCurrentTabByTag("tag2");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Offline", title(activity));
        assertTrue(activity.getSupportFragmentManager().findFragmentByTag("tag2").isVisible());
    }

    @Test
    public void offlineTabShowsLiveItemsThenRecordsNewestFirstAndReloadsOnPull() throws Exception {
        final OfflineFragment page = offlineTab();
        // Even an empty first load must finish, hiding the loading view, before the empty page is
        // judged.
        awaitRows(page, 0);
        assertEquals(View.VISIBLE, page.emptyPage.getVisibility());
        assertEquals(View.GONE, page.loadingView.getVisibility());
        assertEquals("Nothing here yet", ((TextView) page.emptyPage.findViewById(R.id.content)).getText().toString());

        // A failed live item for file 13 stands for a transfer the helper still holds, beside two
        // finished records stored with update times 1000 and 2000.
        OfflineItem live = new OfflineItem(file(13));
        live.state = BaseState.fault;
        OfflineHelper.getOfflineItems().add(live);
        OfflineRecord older = record(11, 1000);
        OfflineRecord newer = record(12, 2000);
        OfflineRecordService.getInstance().save(newer);
        OfflineRecordService.getInstance().save(older);
        // There is no swipe gesture to drive, so the refresh listener is read from
        // SwipeRefreshLayout's private mListener field and called as a pull would call it.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(page.refreshLayout)).onRefresh();
        awaitRows(page, 3);
        // The live item comes before the stored records, and the record with time 2000 before the
        // one with time 1000.
        assertEquals(Arrays.asList(13L, 12L, 11L), Arrays.asList(page.adapter.getItems().get(0).file_id,
                page.adapter.getItems().get(1).file_id, page.adapter.getItems().get(2).file_id));
        assertEquals(View.GONE, page.emptyPage.getVisibility());
        // Row 1 is the record for file 12, whose server name is Budget.csv.
        assertEquals("Budget.csv", text(row(page, 1), R.id.transport_name));
    }

    @Test
    public void aFinishedRowOffersDeleteWhichRemovesItsRecord() throws Exception {
        final OfflineFragment page = offlineTab();
        // A real offline copy of file 11 is fetched; once its record is stored the page is told to
        // reload.
        OfflineHelper.getInstance().startOffline(file(11));
        awaitRecords(1);
        page.loadRecords();
        awaitRows(page, 1);
        assertEquals("Finished", text(row(page, 0), R.id.transport_status));
        String path = OfflineRecordService.getInstance().queryAll().get(0).fileSaveIn;
        // The saved file must exist now so that its absence after Delete shows the file itself was
        // removed.
        assertTrue(new File(path).exists());

        // The first button of a finished row's swipe menu is expected to read Delete.
        TextView delete = (TextView) menu(row(page, 0)).getChildAt(0);
        assertEquals("Delete", delete.getText().toString());
        delete.performClick();
        awaitRows(page, 0);
        assertTrue(OfflineRecordService.getInstance().queryAll().isEmpty());
        assertFalse(new File(path).exists());
    }

    @Test
    public void aFailedRowOffersNoDeleteAndATapRetriesIt() throws Exception {
        final OfflineFragment page = offlineTab();
        // An unknown token makes the download fail, leaving a faulted item in the live list.
        setSession("no-such-session");
        OfflineHelper.getInstance().startOffline(file(11));
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return OfflineHelper.getOfflineItems().get(0).isFault();
            }
        });
        page.loadRecords();
        awaitRows(page, 1);
        assertEquals("Failed", text(row(page, 0), R.id.transport_status));
        assertEquals(0, menu(row(page, 0)).getChildCount());

        // The valid session comes back before the tap so the retry can succeed.
        setSession(session);
        row(page, 0).itemView.performClick();
        // The tap replaces row 0 at once with a new OfflineRecord already in the start state,
        // before the download finishes.
        OfflineRecord replaced = (OfflineRecord) page.adapter.getItems().get(0);
        assertEquals(BaseState.start, replaced.state);
        awaitRecords(1);
        // The stored copy is encrypted, so read() decrypts it before its text is compared.
        assertTrue(read(OfflineRecordService.getInstance().find(11)).startsWith("%PDF"));
        // On success the item leaves the live list and the row's state turns to success.
        assertTrue(OfflineHelper.getOfflineItems().isEmpty());
        assertEquals(BaseState.success, page.adapter.getItems().get(0).state);
    }

    @Test
    public void aTapOnAFinishedRowOpensItsPreview() throws Exception {
        final OfflineFragment page = offlineTab();
        OfflineHelper.getInstance().startOffline(file(13));
        awaitRecords(1);
        page.loadRecords();
        awaitRows(page, 1);
        row(page, 0).itemView.performClick();

        // A finished row for file 13 opens the preview page with the file passed as a serializable
        // extra.
        Intent intent = shadowOf(page.getActivity()).getNextStartedActivity();
        assertEquals(FilePreviewActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("Welcome.txt", ((FileItem) intent.getSerializableExtra(FilePreviewActivity.EXTRA_FILE)).name);
    }

    @Test
    public void stateChangesReplaceTheirRowAndACancelReloads() throws Exception {
        final OfflineFragment page = offlineTab();
        OfflineItem item = new OfflineItem(file(11));
        item.state = BaseState.fault;
        OfflineHelper.getOfflineItems().add(item);
        page.loadRecords();
        awaitRows(page, 1);

        item.state = BaseState.start;
        item.current_size = 10;
        item.total_size = 40;
        // notifyStateChanged is called directly with the live list; the idle lets any main-thread
        // work it queued run before the row is read.
        OfflineHelper.getInstance().getTransferHelper().notifyStateChanged(item, OfflineHelper.getOfflineItems());
        shadowOf(Looper.getMainLooper()).idle();
        // assertSame shows the row holds the very item that changed, not a reloaded copy; 10 of 40
        // bytes reads as 10 B / 40 B.
        assertSame(item, page.adapter.getItems().get(0));
        assertEquals("10 B / 40 B", text(row(page, 0), R.id.transport_status));

        // Cancel on a running row reloads the list, which is empty once the item is cancelled and
        // dropped from the live list.
        row(page, 0).itemView.findViewById(R.id.transport_cancel).performClick();
        awaitRows(page, 0);
        assertEquals(BaseState.cancel, item.state);
        assertTrue(OfflineHelper.getOfflineItems().isEmpty());
    }

    @Test
    public void uploadRowsShowProgressAndCancelWhileRunningAndDeleteOnceFinished() throws Exception {
        // Records are put in the upload list before open(), so the upload tab lists them when it
        // is created.
        UploadRecord running = upload("/sdcard/report.pdf", BaseState.start);
        running.current_size = 512;
        running.total_size = 2048;
        UploadRecord done = upload("/sdcard/photo.jpg", BaseState.success);
        UploadFragment page = (UploadFragment) open().getSupportFragmentManager().findFragmentByTag("tag1");
        assertEquals(2, page.adapter.getItemCount());
        RecyclerView.ViewHolder first = holder(page.recyclerView, 0);
        assertEquals("report.pdf", text(first, R.id.transport_name));
        // 2048 bytes shows as 2.0 KB, that is 2048 / 1024, while 512 stays in bytes.
        assertEquals("512 B / 2.0 KB", text(first, R.id.transport_status));
        assertEquals(View.VISIBLE, first.itemView.findViewById(R.id.transport_progress).getVisibility());
        // A running upload has no swipe buttons, and a finished one shows no cancel button.
        assertEquals(0, menu(first).getChildCount());
        RecyclerView.ViewHolder second = holder(page.recyclerView, 1);
        assertEquals(View.GONE, second.itemView.findViewById(R.id.transport_cancel).getVisibility());

        first.itemView.findViewById(R.id.transport_cancel).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Checked only after the idle, so any work the cancel click queued on the main looper has
        // run.
        assertEquals(Arrays.asList(done), page.adapter.getItems());
        // The finished row's first swipe button deletes it at once, and with no rows left the
        // empty page shows.
        menu(holder(page.recyclerView, 0)).getChildAt(0).performClick();
        assertEquals(0, page.adapter.getItemCount());
        assertEquals(View.VISIBLE, page.emptyPage.getVisibility());
    }

    private TransportListActivity open() {
        // setup() runs create, start, post-create, resume and visible; the idle then runs what
        // those steps queued, such as the tab host's fragment commit.
        controller = Robolectric.buildActivity(TransportListActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idle();
        return controller.get();
    }

    private OfflineFragment offlineTab() {
        TransportListActivity activity = open();
        ((FragmentTabHost) activity.findViewById(android.R.id.tabhost)).setCurrentTabByTag("tag2");
        shadowOf(Looper.getMainLooper()).idle();
        // tag2 is the offline tab; its fragment can be found only after the idle has run the tab
        // switch.
        return (OfflineFragment) activity.getSupportFragmentManager().findFragmentByTag("tag2");
    }

    private void setSession(String token) {
        // Replaces the stored login with the given token, refresh as the refresh token and an
        // empty user.
        NetworkManager.getInstance(RuntimeEnvironment.getApplication()).saveLoginInfo(token, "refresh", new UserInfo());
    }

    private FileItem file(long id) throws Exception {
        // Turns the fake server's JSON for the file with this id into the app's FileItem, so rows
        // show the server's names.
        return JSON.parseObject(rule.server.find("files", id).toString(), FileItem.class);
    }

    /**
     * Builds a finished record for a file as if its offline copy had completed, with the given
     * update time.
     */
    private OfflineRecord record(long id, long time) throws Exception {
        OfflineItem item = new OfflineItem(file(id));
        item.state = BaseState.success;
        OfflineRecord record = new OfflineRecord(item);
        record.update_time = time;
        return record;
    }

    /**
     * Adds a bare record holding only a path and a state to the upload list, which the upload tab
     * shows on open.
     */
    private static UploadRecord upload(String path, BaseState state) {
        UploadRecord record = new UploadRecord();
        record.fileSavePath = path;
        record.state = state;
        UploadItemHelper.getUploadItems().add(record);
        return record;
    }

    /**
     * Waits until the stored record count is exactly count; used after startOffline, whose copy is
     * saved in the background.
     */
    private static void awaitRecords(final int count) throws Exception {
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return OfflineRecordService.getInstance().queryAll().size() == count;
            }
        });
    }

    private static void awaitRows(final OfflineFragment page, final int count) throws Exception {
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The loading view must be hidden as well, or a load still in progress that
                // happens to have the old row count would pass.
                return page.loadingView.getVisibility() == View.GONE && page.adapter.getItemCount() == count;
            }
        });
    }

    private static void await(Callable<Boolean> condition) throws Exception {
        ServerRule.await(condition);
    }

    private static RecyclerView.ViewHolder row(OfflineFragment page, int position) {
        return holder(page.recyclerView, position);
    }

    private static RecyclerView.ViewHolder holder(RecyclerView list, int position) {
        // RecyclerView binds view holders only during layout, so the list is measured and laid out
        // at 480 by 800 each time; without it findViewHolderForAdapterPosition returns null.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        return list.findViewHolderForAdapterPosition(position);
    }

    /** The swipe menu of a row: the buttons behind it. */
    private static ViewGroup menu(RecyclerView.ViewHolder row) {
        return (ViewGroup) ((ViewGroup) row.itemView).getChildAt(0);
    }

    private static String text(RecyclerView.ViewHolder row, int id) {
        return ((TextView) row.itemView.findViewById(id)).getText().toString();
    }

    private static String title(Activity activity) {
        return ((TextView) activity.findViewById(R.id.action_title)).getText().toString();
    }

    /** The offline copy's text, decrypted as its preview decrypts it. */
    private static String read(OfflineRecord record) throws Exception {
        // A one-slot array lets the anonymous listener hand the decrypted path back; the wait
        // below ends once it is set.
        final String[] path = new String[1];
        ConcealUtils.decryptFileToTmpCache(record.fileSaveIn, record.file_version_key, new ConcealUtils.OnDecryptingStateUpdateListener() {
            @Override
            public void onDecryptProgress(long total, long decrypted) {
            }

            @Override
            public void onDecryptFinished(String decryptedPath) {
                path[0] = decryptedPath;
            }
        });
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return path[0] != null;
            }
        });
        return new String(Files.readAllBytes(new File(path[0]).toPath()), "UTF-8");
    }
}
