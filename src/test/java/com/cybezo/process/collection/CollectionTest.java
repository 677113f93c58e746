/*
 * Tests the collection pages: a participant uploads or collects files, and the originator manages
 * actors. Both run against the test server, and each test edits the server's seed data directly to
 * make collections closed, invalid, missing or renamed. The fields controller, page and owner hold
 * the one live activity; open and openOwner always call close first, so the previous activity is
 * destroyed and its upload records dropped. until() is the common wait and polls a named condition
 * through ServerRule.await. upload and collectFile hand results to the page as if a picker had
 * returned. Two tests use OriginatorCollectionInfoAdapter alone, with no activity.
 */
package com.cybezo.process.collection;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cybezo.ServerRule;
import com.cybezo.contacts.addcontact.AllColleagueSelectActivityV2;
import com.cybezo.filepicker.FilePickerActivity;
import com.cybezo.model.DataTypes;
import com.cybezo.model.item.FileItem;
import com.cybezo.model.message.Message;
import com.cybezo.model.process.CollectionItem;
import com.cybezo.model.process.CollectionProcess;
import com.cybezo.model.process.ProcessActor;
import com.cybezo.model.transfer.CollectionUploadRecord;
import com.cybezo.model.user.Contact;
import com.cybezo.model.user.User;
import com.cybezo.network.NetworkManager;
import com.cybezo.network.helper.UploadCollectionItemHelper;
import com.cybezo.network.restful.ProcessApi;
import com.cybezo.network.scene.NetEngine;
import com.cybezo.process.collection.adapter.OriginatorCollectionInfoAdapter;
import com.cybezo.zju.R;
import com.google.gson.JsonPrimitive;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileWriter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class CollectionTest {

    @Rule
    public ServerRule rule = new ServerRule();

    private ActivityController<?> controller;
    private ParticipantCollectionInfoActivity page;
    private OriginatorCollectionInfoActivity owner;

    /** Destroys the page, which lets go of the uploads' observer, and drops its uploads. */
    @After
    public void close() {
        // Null when a test never opened a page, such as the adapter-only tests.
        if (controller != null) {
            controller.destroy();
        }
        if (page != null) {
            // Upload records are kept by process id in UploadCollectionItemHelper, so they outlive
            // the activity unless cleared here.
            UploadCollectionItemHelper.getInstance().clearRecords(page.processId);
        }
    }

    /** Opens, as the user, the page of the collection's message; waits for its items when asked. */
    private void open(long userId, long collectionId, boolean waitForItems) throws Exception {
        close();
        // Also clears the records of the collection about to open, since they are held apart from
        // any page.
        UploadCollectionItemHelper.getInstance().clearRecords(collectionId);
        NetworkManager.getInstance(RuntimeEnvironment.getApplication()).saveLoginInfo(
                rule.server.newSession(rule.server.find("users", userId)), "refresh", null);
        Message message = new Message();
        message.content = "{\"process_id\": " + collectionId + "}";
        page = (ParticipantCollectionInfoActivity) (controller = Robolectric.buildActivity(ParticipantCollectionInfoActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ParticipantCollectionInfoActivity.class).putExtra("message", message))).setup().get();
        if (waitForItems) {
            // Callers pass false when they will wait on a dialog or on the page finishing instead
            // of on the items.
            until("loaded");
        }
    }

    /** Opens, as Alice, the originator's page of collection 1 and waits for its lists. */
    private void openOwner() throws Exception {
        close();
        rule.login(1);
        // Fetches collection 1 synchronously through the app's own API, so the page starts from
        // the server's current copy.
        CollectionProcess collection = NetEngine.getInstance().request(ProcessApi.getCollection(1)).execute().process;
        owner = (OriginatorCollectionInfoActivity) (controller = Robolectric.buildActivity(OriginatorCollectionInfoActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), OriginatorCollectionInfoActivity.class).putExtra("collection", collection))).setup().get();
        until("loaded");
    }

    /** The names of the actors and items on the originator's page. */
    private List<String> names() {
        List<String> names = new ArrayList<>();
        // Rows that are neither actors nor items are skipped.
        for (Object row : owner.adapter.getItems()) {
            if (row instanceof ProcessActor) {
                names.add(((ProcessActor) row).actor.name);
            } else if (row instanceof CollectionItem) {
                names.add(((CollectionItem) row).item.name);
            }
        }
        return names;
    }

    /**
     * Idles the main looper until: "loaded" (the loading view is gone), "dialog:TAG", "finished",
     * "ended" (the latest upload), "last:NAME" (the last row's file), "name:NAME" (the
     * collection's), "invalid", "toast:TEXT"; on the originator's page "row:NAME", "gone:NAME"
     * (an actor or item), "closed" (no close button).
     */
    private void until(final String what) throws Exception {
        ServerRule.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Text after the first colon. For keys without a colon, indexOf gives -1 and value
                // is the whole key, which those branches ignore.
                String value = what.substring(what.indexOf(':') + 1);
                if (what.startsWith("dialog:")) {
                    return dialog(value) != null;
                } else if (what.startsWith("row:") || what.startsWith("gone:")) {
                    // One comparison serves both cases: row: waits until the name is present, and
                    // gone: waits until it is absent.
                    return names().contains(value) == what.startsWith("row:");
                } else if (what.equals("closed")) {
                    return owner.findViewById(R.id.tv_close).getVisibility() == View.GONE;
                } else if (what.startsWith("toast:")) {
                    return value.equals(ShadowToast.getTextOfLatestToast());
                } else if (what.equals("finished")) {
                    return controller.get().isFinishing();
                } else if (what.equals("ended")) {
                    List<CollectionUploadRecord> records = UploadCollectionItemHelper.getRecords(page.processId);
                    // Index 0 is taken as the latest upload. It has ended once its state leaves
                    // start, or when the list is empty because the records were dropped.
                    return records.isEmpty() || !records.get(0).getState().equals(CollectionUploadRecord.State.start);
                } else if (what.startsWith("last:")) {
                    Object last = rows().get(rows().size() - 1);
                    return last instanceof CollectionItem && ((CollectionItem) last).item.name.equals(value);
                } else if (what.startsWith("name:")) {
                    // owner is set only by openOwner, and JUnit makes a new test instance for each
                    // test, so a participant test reads its own page.
                    return (owner != null ? owner.adapter.getProcess() : page.adapter.getProcess()).name.equals(value);
                } else if (what.equals("invalid")) {
                    return !page.adapter.getProcess().is_valid;
                }
                // Any other key, in practice loaded, waits until the loading view is no longer
                // visible.
                return controller.get().findViewById(R.id.loading).getVisibility() != View.VISIBLE;
            }
        });
    }

    /** The view of the page's row at this position, laid out. */
    private View row(int position) {
        RecyclerView list = (RecyclerView) controller.get().findViewById(R.id.recycler_view);
        // Measuring and laying out the list by hand makes the RecyclerView bind holders, which it
        // does not do for a list that has not been laid out; 4000 pixels leaves room for the rows
        // these tests reach.
        list.measure(0, 0);
        list.layout(0, 0, 480, 4000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private List<?> rows() {
        return page.adapter.getItems();
    }

    private AlertDialog dialog(String tag) {
        DialogFragment fragment = (DialogFragment) ((FragmentActivity) controller.get()).getSupportFragmentManager().findFragmentByTag(tag);
        // Null until a fragment with this tag has been added, which until("dialog:...") polls for.
        return fragment == null ? null : (AlertDialog) fragment.getDialog();
    }

    private CollectionUploadRecord upload(String name) throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        try (FileWriter writer = new FileWriter(file)) {
            // Any content will do; the upload only needs an existing file.
            writer.write("figures");
        }
        // -1 is Activity.RESULT_OK; the picked path goes in a list under ItemSelectedFile.
        page.onActivityResult(41001, -1, new Intent().putStringArrayListExtra("ItemSelectedFile", new ArrayList<>(Arrays.asList(file.getPath()))));
        // Read at once, before the upload ends, so the same record object can be checked
        // afterwards.
        CollectionUploadRecord record = UploadCollectionItemHelper.getRecords(page.processId).get(0);
        until("ended");
        return record;
    }

    /** Picks Bob's copy of file 12 in the drive selector. */
    private void collectFile() throws Exception {
        // Sets the owner of the server's copy of file 12 to user 2, the participant these tests
        // log in as.
        rule.server.find("files", 12).addProperty("owner_id", 2);
        FileItem file = new FileItem();
        // Only the id is filled in.
        file.id = 12;
        page.onActivityResult(41003, -1, new Intent().putExtra("selectedFiles", new ArrayList<>(Arrays.asList(file))));
    }

    @Test
    public void participantUploadsCollectsAndRefreshes() throws Exception {
        // User 2, a participant, opens collection 1 and waits for its items.
        open(2, 1, true);
        assertEquals("Quarterly reports", page.adapter.getProcess().name);
        until("last:report-bob.txt");
        page.findViewById(R.id.fl_upload).performClick();
        page.getSupportFragmentManager().executePendingTransactions();
        DialogFragment menu = (DialogFragment) page.getSupportFragmentManager().findFragmentByTag("createUploadCollectionItemMenuDialog");
        ViewGroup entries = (ViewGroup) menu.getDialog().findViewById(R.id.sliding_menu);
        // The upload menu is expected to offer four entries; the third starts FilePickerActivity.
        assertEquals(4, entries.getChildCount());
        entries.getChildAt(2).performClick();
        assertEquals(FilePickerActivity.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());

        CollectionUploadRecord record = upload("q3.txt");
        // A successful upload's record becomes a row of the list itself.
        assertTrue(record.isSucceed() && rows().contains(record));
        assertTrue(rows().contains(upload("q4.txt")));
        // A second upload must not add the first record to the list again.
        assertEquals(1, Collections.frequency(rows(), record));
        collectFile();
        until("last:Budget.csv");
        rule.server.find("collections", 1).addProperty("name", "Q4 reports");
        // SwipeRefreshLayout has no getter for its listener, so the private mListener is read by
        // reflection to trigger a pull-to-refresh.
        ReflectionHelpers.<SwipeRefreshLayout.OnRefreshListener>getField(page.findViewById(R.id.refresh_layout), "mListener").onRefresh();
        until("name:Q4 reports");
    }

    @Test
    public void closedAndInvalidCollectionsTakeNoUpload() throws Exception {
        // Collection 2 is expected to be closed, so tapping upload shows a toast instead of a
        // menu.
        open(2, 2, true);
        page.findViewById(R.id.fl_upload).performClick();
        assertEquals(page.getString(R.string.collection_has_been_closed_and_could_not_upload), ShadowToast.getTextOfLatestToast());

        open(1, 1, true);
        // For user 1, collection 1 has a clickable upload button until the server marks it invalid
        // and the process is loaded again.
        assertTrue(page.findViewById(R.id.fl_upload).isClickable());
        rule.server.find("collections", 1).addProperty("is_valid", false);
        page.presenter.loadProcess(1);
        until("invalid");
        assertFalse(page.findViewById(R.id.fl_upload).isClickable());
        // Once the collection is invalid, the list no longer ends with an item row.
        assertFalse(rows().get(rows().size() - 1) instanceof CollectionItem);
    }

    @Test
    public void aFailedUploadIsRetriedByATap() throws Exception {
        open(2, 1, true);
        // Closing the collection on the server after the page has loaded makes the upload fail;
        // the record faults, and the refresh dialog is not shown.
        rule.server.find("collections", 1).addProperty("is_closed", true);
        CollectionUploadRecord record = upload("late.txt");
        assertTrue(record.isFault());
        assertNull(dialog("refresh_simple_dialog"));

        rule.server.find("collections", 1).addProperty("is_closed", false);
        // Tapping the failed row retries the same record, which succeeds now that the collection
        // is open again.
        row(rows().indexOf(record)).performClick();
        until("ended");
        assertTrue(record.isSucceed());
    }

    @Test
    public void errorsShowTheirDialogs() throws Exception {
        // a collection that is gone: the uploads are dropped
        open(2, 1, true);
        // With collection 1 removed from the server, the next upload fails; the page shows the
        // refresh dialog and drops the collection's records.
        rule.server.array("collections").remove(rule.server.find("collections", 1));
        upload("gone.txt");
        assertTrue(dialog("refresh_simple_dialog") != null && UploadCollectionItemHelper.getRecords(1).isEmpty());
        // no access: a dialog that closes the page
        open(2, 3, false);
        until("dialog:collection_error");
        dialog("collection_error").getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        assertTrue(page.isFinishing());
        // no access again after an access-denied upload: the page closes at once
        open(2, 3, false);
        // accessDenied is set by hand to take the path that follows an access-denied upload
        // without making one.
        page.accessDenied = true;
        page.presenter.loadProcess(3);
        until("finished");
        // a stopped process: its message, then a reload
        open(2, 2, true);
        // Collecting into collection 2 brings up the refresh dialog with the closed message; its
        // positive button clears the page's dialog field.
        collectFile();
        until("dialog:refresh_simple_dialog");
        assertEquals("The collection has been closed.",
                ((TextView) dialog("refresh_simple_dialog").findViewById(android.R.id.message)).getText().toString());
        dialog("refresh_simple_dialog").getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertNull(page.dialog);
    }

    private static ProcessActor actor(long id) {
        ProcessActor actor = new ProcessActor();
        // Only the id is set; the adapter tests page and match actors by id alone.
        actor.id = id;
        return actor;
    }

    @Test
    public void originatorListPagesFiveActors() {
        OriginatorCollectionInfoAdapter adapter = new OriginatorCollectionInfoAdapter(RuntimeEnvironment.getApplication());
        // An empty process gives the adapter a process before any actors are set.
        adapter.updateProcess(new CollectionProcess());
        adapter.setFinishedActors(new ArrayList<>(Arrays.asList(actor(1), actor(2), actor(3), actor(4), actor(5), actor(6))));
        // Six finished actors at five a page make two pages; page 2 holds only id 6, and page 3
        // has no ids, so pages count from 1.
        assertEquals(2, adapter.getPageCount());
        assertArrayEquals(new long[]{6}, adapter.getPageIds(2));
        assertNull(adapter.getPageIds(3));
    }

    @Test
    public void aReloadOfActorItemsWithoutATabKeepsTheProcessRow() {
        OriginatorCollectionInfoAdapter adapter = new OriginatorCollectionInfoAdapter(RuntimeEnvironment.getApplication());
        adapter.updateProcess(new CollectionProcess());
        adapter.setFinishedActors(new ArrayList<>(Arrays.asList(actor(2))));
        DataTypes.ActorWithItems bob = new DataTypes.ActorWithItems();
        bob.actor = actor(2);
        bob.process_items = new ArrayList<>();
        final List<Integer> removedFrom = new ArrayList<>();
        // Records where each removed range starts, to see which rows a reload takes away.
        adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onItemRangeRemoved(int start, int count) {
                removedFrom.add(start);
            }
        });
        adapter.replaceActorItems(Arrays.asList(bob));
        adapter.replaceActorItems(Arrays.asList(bob));
        // Across two identical reloads exactly one removal is reported, and it starts at position
        // 1, so row 0 is never removed.
        assertEquals(Arrays.asList(1), removedFrom);
    }

    private void confirm(String tag, String until) throws Exception {
        until("dialog:" + tag);
        // Presses the positive button of the tagged confirmation dialog, then waits on the given
        // condition.
        dialog(tag).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        until(until);
    }

    @Test
    public void originatorListsRemovesAndAddsActors() throws Exception {
        openOwner();
        // At first the list shows one actor followed by that actor's uploaded file.
        assertEquals(Arrays.asList("Bob Li", "report-bob.txt"), names());
        ((ViewGroup) row(1)).getChildAt(1).performClick();
        // The tap on row 1's second child is expected to leave only the actor who has not
        // uploaded.
        assertEquals(Arrays.asList("Carol Wu"), names());
        ((ViewGroup) row(2)).getChildAt(1).performClick();
        // Deleting that actor asks first; after confirming, the row goes and id 3 leaves the
        // server's actor_ids.
        confirm("deleteCollectionActor", "gone:Carol Wu");
        assertFalse(rule.server.find("collections", 1).getAsJsonArray("actor_ids").contains(new JsonPrimitive(3)));
        // The not-uploaded count on the tab label drops to 0.
        assertEquals("Not uploaded (0)", ((TextView) ((ViewGroup) row(1)).getChildAt(1)).getText().toString());

        owner.findViewById(R.id.tv_edit_actors).performClick();
        Intent picker = shadowOf(owner).getNextStartedActivity();
        assertEquals(AllColleagueSelectActivityV2.class.getName(), picker.getComponent().getClassName());
        // The picker gets the current actors as initial_selected; the test adds contact 3 to that
        // list and returns it as the result.
        ArrayList<User> actors = (ArrayList<User>) picker.getSerializableExtra("initial_selected");
        Contact carol = new Contact();
        carol.id = 3;
        actors.add(carol);
        shadowOf(owner).receiveResult(picker, Activity.RESULT_OK, new Intent().putExtra("selected_list", actors));
        // The re-added actor's row comes back.
        until("row:Carol Wu");
    }

    @Test
    public void originatorClosesSendsTheLinkAndStartsCollections() throws Exception {
        openOwner();
        owner.findViewById(R.id.tv_close).performClick();
        // Closing asks first; after confirming, the close button is hidden and the server's
        // collection is closed.
        confirm("closeProcess", "closed");
        assertTrue(rule.server.find("collections", 1).get("is_closed").getAsBoolean());
        owner.findViewById(R.id.tv_send_link).performClick();
        owner.getSupportFragmentManager().executePendingTransactions();
        DialogFragment menu = (DialogFragment) owner.getSupportFragmentManager().findFragmentByTag("createSendCollectionChannelMenuDialog");
        ((ViewGroup) menu.getDialog().findViewById(R.id.sliding_menu)).getChildAt(5).performClick();
        // The sixth entry of the send-link menu copies a link to the clipboard, made of the
        // server's URL and the collection's path.
        ClipboardManager clipboard = (ClipboardManager) owner.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(rule.server.getUrl() + "c/q4reports", clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        CollectionProcess started = new CollectionProcess();
        started.name = "Receipts 2";
        // Starting a new collection with actor 2 makes the page show it, as the name condition
        // confirms.
        owner.operatePresenter.initiateCollection(started, new long[]{2}, null);
        until("name:Receipts 2");
        // gone from the server: the error, and the page still offers to close it
        rule.server.array("collections").remove(rule.server.find("collections", owner.adapter.getProcess().id));
        // With the new collection gone from the server, closing it fails with the not-found toast,
        // and the close button stays visible.
        owner.findViewById(R.id.tv_close).performClick();
        confirm("closeProcess", "toast:The resource does not exist.");
        assertEquals(View.VISIBLE, owner.findViewById(R.id.tv_close).getVisibility());
    }
}
