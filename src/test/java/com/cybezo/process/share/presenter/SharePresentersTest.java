/*
 * Tests the share presenters through the share manager page under Robolectric. open logs in as
 * user 1, lets ShareRedirectorPresenter start the page from a folder page, rebuilds that page from
 * the captured intent and stores it in page. until and pick both act on that stored page, so they
 * only work after open. The tests cover creating a share, editing its readers, closing it, and the
 * text returned by the share input page.
 */
package com.cybezo.process.share.presenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;

import com.cybezo.ServerRule;
import com.cybezo.contacts.addcontact.AllColleagueSelectActivityV2;
import com.cybezo.folderlist.folderpage.FolderPageActivity;
import com.cybezo.folderlist.folderpage.FolderPageActivityTest;
import com.cybezo.model.item.FileItem;
import com.cybezo.model.process.ShareProcess;
import com.cybezo.model.user.Contact;
import com.cybezo.process.share.ShareInputActivity;
import com.cybezo.process.share.ShareManagerActivity;
import com.cybezo.zju.R;
import com.google.gson.JsonObject;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class SharePresentersTest {

    @Rule
    public ServerRule rule = new ServerRule();

    /**
     * Set by open and read by until and pick.
     */
    private ShareManagerActivity page;

    /** Opens, as Alice, the share page of her file as the folder page opens it, until it shows the text. */
    private void open(long fileId, String text) throws Exception {
        // Logging in comes first, because the folder page and the share page both talk to the
        // server as this user.
        rule.login(1);
        FolderPageActivity folder = ServerRule.open(FolderPageActivity.class, FolderPageActivityTest.personalSpace());
        FileItem file = new FileItem();
        file.id = fileId;
        new ShareRedirectorPresenter().startShareManager(folder, file);
        // The presenter starts the page for a result from the folder page, so the intent is taken
        // from the folder's shadow rather than from the application.
        ShadowActivity.IntentForResult started = shadowOf(folder).getNextStartedActivityForResult();
        assertEquals(39, started.requestCode);
        // Building from the captured intent gives the page exactly the extras the presenter put
        // in.
        page = Robolectric.buildActivity(ShareManagerActivity.class, started.intent).setup().get();
        until(text);
    }

    /** Idles the main looper until the page, or a toast, shows the text. */
    private void until(final String text) throws Exception {
        ServerRule.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                ArrayList<View> views = new ArrayList<>();
                page.getWindow().getDecorView().findViewsWithText(views, text, View.FIND_VIEWS_WITH_TEXT);
                // && binds tighter than ||, so either the latest toast equals the text or the
                // first view whose text contains it is shown.
                return text.equals(ShadowToast.getTextOfLatestToast()) || !views.isEmpty() && views.get(0).isShown();
            }
        });
    }

    /** Answers the colleague picker that the page opened with the colleague of this id. */
    private void pick(long id) {
        // Each call takes the next intent started for a result, so it must follow the click that
        // opened the picker.
        Intent picker = shadowOf(page).getNextStartedActivityForResult().intent;
        assertEquals(AllColleagueSelectActivityV2.class.getName(), picker.getComponent().getClassName());
        Contact contact = new Contact();
        contact.id = id;
        // receiveResult hands the result to the page with the picker's request code; the contact
        // carries only its id.
        shadowOf(page).receiveResult(picker, Activity.RESULT_OK, new Intent().putExtra("selected_list", new ArrayList<>(Arrays.asList(contact))));
    }

    @Test
    public void aShareIsCreatedWithAReaderAndSentByCopyingItsLink() throws Exception {
        // File 13 has no share yet, so the page starts in its empty state.
        open(13, "Not shared yet");
        ((CheckBox) page.findViewById(R.id.share_watermark)).setChecked(true);
        page.findViewById(R.id.share_create).performClick();
        pick(2);
        until("Readers: Bob Li");
        // The new share is record 2 on the server; the watermark box checked above must reach it
        // as is_forward_watermark.
        JsonObject share = rule.server.find("share_processes", 2);
        assertTrue(share.get("is_forward_watermark").getAsBoolean());
        page.findViewById(R.id.share_send).performClick();
        // Without running the pending transactions, the dialog fragment is not yet findable by its
        // tag.
        page.getSupportFragmentManager().executePendingTransactions();
        DialogFragment menu = (DialogFragment) page.getSupportFragmentManager().findFragmentByTag("sendShareLink");
        ((ViewGroup) menu.getDialog().findViewById(R.id.sliding_menu)).getChildAt(5).performClick();
        ClipboardManager clipboard = (ClipboardManager) page.getSystemService(Context.CLIPBOARD_SERVICE);
        // The copied link is the server URL, then "s/", then the share's code.
        assertEquals(rule.server.getUrl() + "s/" + share.get("code").getAsString(), clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals(Activity.RESULT_OK, shadowOf(page).getResultCode());
    }

    @Test
    public void readersAreEditedAndAnUnknownOneIsRefused() throws Exception {
        open(11, "Readers: Bob Li");
        page.findViewById(R.id.share_readers).performClick();
        pick(3);
        until("Readers: Carol Wu");
        // The server's reader list is replaced by the new pick rather than added to.
        assertEquals("[3]", rule.server.find("share_processes", 1).get("reader_ids").toString());
        page.findViewById(R.id.share_readers).performClick();
        // An id the server does not know ends in the server's error text shown as a toast.
        pick(99);
        until("The resource does not exist.");
    }

    @Test
    public void theShareClosesAfterTheConfirm() throws Exception {
        open(11, "Readers: Bob Li");
        page.findViewById(R.id.share_close).performClick();
        // Idling lets the confirm dialog fragment be committed before it is looked up.
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment dialog = (DialogFragment) page.getSupportFragmentManager().findFragmentByTag("closeShareProcess");
        ((AlertDialog) dialog.getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        until("Not shared yet");
        assertTrue(rule.server.find("share_processes", 1).get("is_closed").getAsBoolean());
    }

    @Test
    public void shareInputOpensAndReturnsTheText() {
        ShareInputActivity host = Robolectric.setupActivity(ShareInputActivity.class);
        // The limit of 5 passed here is why only "a lon" comes back from the longer text entered
        // below.
        new ShareRedirectorPresenter().startShareInput(host, new ShareProcess(), 5, "Title", "hint");
        ShadowActivity.IntentForResult started = shadowOf(host).getNextStartedActivityForResult();
        // The review page test delivers its description under this same request code 43.
        assertEquals(43, started.requestCode);
        assertEquals("Title", started.intent.getStringExtra("action"));

        ShareInputActivity input = Robolectric.buildActivity(ShareInputActivity.class, started.intent).setup().get();
        ((EditText) input.findViewById(R.id.et_input)).setText("a longer text");
        input.findViewById(R.id.tv_confirm).performClick();
        Intent result = shadowOf(input).getResultIntent();
        assertEquals("a lon", result.getStringExtra("string"));
    }
}
