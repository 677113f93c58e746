package com.cybezo.process.collection;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cybezo.ServerRule;
import com.cybezo.filepicker.FilePickerActivity;
import com.cybezo.model.item.FileItem;
import com.cybezo.model.message.Message;
import com.cybezo.model.process.CollectionItem;
import com.cybezo.model.transfer.BaseState;
import com.cybezo.model.transfer.CollectionUploadRecord;
import com.cybezo.network.NetworkManager;
import com.cybezo.network.helper.UploadCollectionItemHelper;
import com.cybezo.zju.R;
import com.google.gson.JsonObject;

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
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class ParticipantCollectionInfoActivityTest {

    @Rule
    public ServerRule rule = new ServerRule();

    private ActivityController<ParticipantCollectionInfoActivity> controller;
    private ParticipantCollectionInfoActivity page;

    /** Destroys the page, which lets go of the uploads' observer. */
    @After
    public void close() {
        if (controller != null) {
            controller.destroy();
        }
    }

    /** Logs the user in and opens the page for the collection's message; waits for its first load. */
    private void open(long userId, long collectionId, final boolean waitForItems) throws Exception {
        close();
        UploadCollectionItemHelper.getInstance().clearRecords(collectionId);
        NetworkManager.getInstance(RuntimeEnvironment.getApplication()).saveLoginInfo(
                rule.server.newSession(rule.server.find("users", userId)), "refresh", null);
        Message message = new Message();
        message.content = "{\"process_id\": " + collectionId + "}";
        controller = Robolectric.buildActivity(ParticipantCollectionInfoActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ParticipantCollectionInfoActivity.class).putExtra("message", message));
        page = controller.setup().get();
        ServerRule.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !waitForItems || page.findViewById(R.id.loading).getVisibility() != 0;
            }
        });
    }

    private List<Serializable> rows() {
        return page.adapter.getItems();
    }

    private CollectionUploadRecord uploadFile(String name) throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        try (FileWriter writer = new FileWriter(file)) {
            writer.write("figures");
        }
        ArrayList<String> paths = new ArrayList<>();
        paths.add(file.getPath());
        page.onActivityResult(41001, -1, new Intent().putStringArrayListExtra("ItemSelectedFile", paths));
        final CollectionUploadRecord record = UploadCollectionItemHelper.getRecords(page.processId).get(0);
        ServerRule.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return record.state != BaseState.start;
            }
        });
        return record;
    }

    private AlertDialog dialog(String tag) {
        DialogFragment fragment = (DialogFragment) page.getSupportFragmentManager().findFragmentByTag(tag);
        return fragment == null ? null : (AlertDialog) fragment.getDialog();
    }

    @Test
    public void showsTheCollectionUploadsAndRefreshes() throws Exception {
        open(2, 1, true);
        assertEquals("Quarterly reports", page.adapter.getProcess().name);
        assertEquals("report-bob.txt", ((CollectionItem) rows().get(rows().size() - 1)).item.name);
        page.findViewById(R.id.fl_upload).performClick();
        page.getSupportFragmentManager().executePendingTransactions();
        DialogFragment menu = (DialogFragment) page.getSupportFragmentManager().findFragmentByTag("createUploadCollectionItemMenuDialog");
        ViewGroup entries = (ViewGroup) menu.getDialog().findViewById(R.id.sliding_items);
        assertEquals(4, entries.getChildCount());
        entries.getChildAt(2).performClick();
        assertEquals(FilePickerActivity.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());

        CollectionUploadRecord record = uploadFile("q3.txt");
        assertEquals(BaseState.success, record.state);
        assertTrue(rows().contains(record));
        // drive files are collected, then the page reloads
        rule.server.find("files", 12).addProperty("owner_id", 2);
        ArrayList<FileItem> picked = new ArrayList<>();
        picked.add(new FileItem());
        picked.get(0).id = 12;
        Intent data = new Intent().putExtra("selectedFiles", picked);
        page.onActivityResult(41003, -1, data);
        ServerRule.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ((CollectionItem) rows().get(rows().size() - 1)).item.name.equals("Budget.csv");
            }
        });
        rule.server.find("collections", 1).addProperty("name", "Q4 reports");
        ReflectionHelpers.<SwipeRefreshLayout.OnRefreshListener>getField(page.findViewById(R.id.refresh_layout), "mListener").onRefresh();
        ServerRule.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return page.adapter.getProcess().name.equals("Q4 reports");
            }
        });
    }

    @Test
    public void closedAndInvalidCollectionsTakeNoUpload() throws Exception {
        open(2, 2, true);
        page.findViewById(R.id.fl_upload).performClick();
        assertEquals(page.getString(R.string.collection_has_been_closed_and_could_not_upload), ShadowToast.getTextOfLatestToast());

        open(1, 1, true);
        assertTrue(page.findViewById(R.id.fl_upload).isClickable());
        rule.server.find("collections", 1).addProperty("is_valid", false);
        page.presenter.loadProcess(1);
        ServerRule.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !page.adapter.getProcess().is_valid;
            }
        });
        assertFalse(page.findViewById(R.id.fl_upload).isClickable());
        assertFalse(rows().get(rows().size() - 1) instanceof CollectionItem);
    }

    @Test
    public void aFailedUploadIsRetriedByATap() throws Exception {
        open(2, 1, true);
        rule.server.find("collections", 1).addProperty("is_closed", true);
        CollectionUploadRecord record = uploadFile("late.txt");
        assertEquals(BaseState.fault, record.state);
        assertNull(dialog("refresh_simple_dialog"));

        rule.server.find("collections", 1).addProperty("is_closed", false);
        RecyclerView list = (RecyclerView) page.findViewById(R.id.recycler_view);
        list.measure(0, 0);
        list.layout(0, 0, 480, 4000);
        list.findViewHolderForAdapterPosition(rows().indexOf(record)).itemView.performClick();
        ServerRule.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return UploadCollectionItemHelper.getRecords(1).get(0).isSucceed();
            }
        });
    }

    @Test
    public void uploadFaultsShowTheInvalidDialog() throws Exception {
        open(2, 1, true);
        rule.server.array("collections").remove(rule.server.find("collections", 1));
        uploadFile("gone.txt");
        assertNotNull(dialog("refresh_simple_dialog"));
        assertTrue(UploadCollectionItemHelper.getRecords(1).isEmpty());
        assertFalse(page.accessDenied);

        open(2, 3, false);
        // an access-denied fault, then a reload refused again, closes the page
        page.accessDenied = true;
        page.presenter.loadProcess(3);
        ServerRule.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return page.isFinishing();
            }
        });
    }

    @Test
    public void processErrorsShowTheirDialogs() throws Exception {
        open(2, 3, false);
        ServerRule.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return dialog("collection_error") != null;
            }
        });
        dialog("collection_error").getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        assertTrue(page.isFinishing());

        open(2, 2, true);
        rule.server.find("files", 12).addProperty("owner_id", 2);
        ArrayList<FileItem> picked = new ArrayList<>();
        picked.add(new FileItem());
        picked.get(0).id = 12;
        page.onActivityResult(41003, -1, new Intent().putExtra("selectedFiles", picked));
        ServerRule.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return dialog("refresh_simple_dialog") != null;
            }
        });
        assertEquals("The collection has been closed.",
                ((TextView) dialog("refresh_simple_dialog").findViewById(android.R.id.message)).getText().toString());
        dialog("refresh_simple_dialog").getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertNull(page.dialog);
    }
}
