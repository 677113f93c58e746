/*
 * Robolectric tests drive FileCommentActivity against the server held by ServerRule, logged in as
 * user 1 before each test. The open helper builds the page from an intent carrying file_id and
 * comment_id. For a non-negative row count, it then polls until the list view, the page's comments
 * list and the loading dialog all agree that loading is done. The dialog helper waits for a dialog
 * fragment with a given tag to appear, and message reads that dialog's text through its
 * Robolectric shadow. Tests click views or call the page's presenters directly, then check the
 * rows, dialogs, started intents and the server's stored data.
 */
package com.cybezo.comments.file;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.cybezo.ServerRule;
import com.cybezo.contacts.addcontact.CommentAtSelectActivity;
import com.cybezo.dialog.LoadingBuilder;
import com.cybezo.folderlist.folderpage.FolderPageActivity;
import com.cybezo.folderselect.SpaceLocation;
import com.cybezo.model.user.Contact;
import com.cybezo.network.NetworkException;
import com.cybezo.zju.R;
import com.google.gson.JsonPrimitive;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class FileCommentActivityTest {

    @Rule
    public ServerRule rule = new ServerRule();

    @Before
    public void login() throws Exception {
        // Every page in these tests loads with user 1's session, so the rows that offer delete are
        // judged against that user.
        rule.login(1);
    }

    /**
     * Passing a negative rows skips the wait. The failing-load test uses -1 because its list never
     * fills, and the file-13 page uses -1 because it polls its own click instead.
     */
    private FileCommentActivity open(long fileId, long commentId, final int rows) throws Exception {
        final FileCommentActivity page = Robolectric.buildActivity(FileCommentActivity.class, new Intent()
                .putExtra("file_id", fileId).putExtra("comment_id", commentId)).setup().get();
        if (rows >= 0) {
            awaitRows(page, rows);
        }
        return page;
    }

    private static void awaitRows(final FileCommentActivity page, final int rows) throws Exception {
        ServerRule.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // All three conditions are needed. The comments list can reach the count before
                // the ListView has built its rows, and the rows can show while the loading dialog
                // is still up. For example, after sending "Agreed", this waits for 4 child views,
                // 4 comments and no dialog.
                return list(page).getChildCount() == rows && page.comments.size() == rows && !LoadingBuilder.isShown(page.getSupportFragmentManager());
            }
        });
    }

    private static ListView list(FileCommentActivity page) {
        ListView list = (ListView) page.findViewById(R.id.comment_list);
        // A ListView only creates child views during layout, so each call lays it out again;
        // otherwise getChildCount stays 0. The tall height gives room for the rows to fit.
        list.layout(0, 0, 480, 2000);
        return list;
    }

    private static AlertDialog dialog(final Activity page, final String tag) throws Exception {
        // The cast means only FileCommentActivity pages can be passed, despite the Activity
        // parameter.
        final android.support.v4.app.FragmentManager fm = ((FileCommentActivity) page).getSupportFragmentManager();
        ServerRule.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // A DialogFragment's show() commits a pending transaction, and the tag can't be
                // found until that transaction runs.
                fm.executePendingTransactions();
                return fm.findFragmentByTag(tag) != null;
            }
        });
        // The cast assumes the tagged fragment is a DialogFragment whose dialog is an AlertDialog.
        return (AlertDialog) ((DialogFragment) fm.findFragmentByTag(tag)).getDialog();
    }

    private static String message(AlertDialog dialog) {
        return shadowOf(dialog).getMessage().toString();
    }

    @Test
    public void loadShowsTheFileAndItsCommentsWithDeleteOnOnesOwn() throws Exception {
        FileCommentActivity page = open(11, 0, 3);
        assertEquals("Roadmap.txt", ((TextView) page.findViewById(R.id.comment_file_name)).getText().toString());
        View first = list(page).getChildAt(0);
        assertEquals("Bob Li", ((TextView) first.findViewById(R.id.comment_creator)).getText().toString());
        // The first row, by Bob Li, hides delete while the second row shows it. The third row is a
        // voice comment with its play icon visible.
        assertEquals(View.GONE, first.findViewById(R.id.comment_delete).getVisibility());
        assertEquals(View.VISIBLE, list(page).getChildAt(1).findViewById(R.id.comment_delete).getVisibility());
        assertEquals(View.VISIBLE, list(page).getChildAt(2).findViewById(R.id.comment_voice_play).getVisibility());
    }

    @Test
    public void failedLoadMarksTheCommentReadAndEachErrorDialogGoesBack() throws Exception {
        // File 999 makes the load fail with a not-found error, and comment_id 1 is still sent
        // along.
        FileCommentActivity page = open(999, 1, -1);
        AlertDialog notFound = dialog(page, "error_confirm");
        assertEquals(page.getString(R.string.invalid_item_info), message(notFound));
        // The page still marks comment 1 as read on the server even though the file failed to
        // load. The test polls until user 1 appears in the comment's read_by array.
        ServerRule.await(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                return rule.server.find("comments", 1).getAsJsonArray("read_by").contains(new JsonPrimitive(1));
            }
        });
        notFound.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertTrue(page.isFinishing());

        // The two arrays pair by index: resource_access_denied expects
        // no_access_to_file_of_comment, and action_permission_denied expects
        // no_permission_view_comment.
        int[] messages = {R.string.no_access_to_file_of_comment, R.string.no_permission_view_comment};
        NetworkException.NetExcep[] types = {NetworkException.NetExcep.resource_access_denied, NetworkException.NetExcep.action_permission_denied};
        for (int i = 0; i < 2; i++) {
            FileCommentActivity other = open(11, 0, 3);
            // The error is injected through the presenter on a page that loaded normally, so no
            // server failure is needed.
            other.presenter.handleNetworkError(new NetworkException(types[i]));
            AlertDialog error = dialog(other, "error_confirm");
            assertEquals(other.getString(messages[i]), message(error));
            // The dialog can't be cancelled, so its positive button is the only way out, and that
            // button finishes the page.
            assertFalse(shadowOf(error).isCancelable());
            error.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            assertTrue(other.isFinishing());
        }
    }

    @Test
    public void anEmptyTextSendsNothingWhileTextAndVoiceArePosted() throws Exception {
        FileCommentActivity page = open(11, 0, 3);
        page.findViewById(R.id.comment_send).performClick();
        // With an empty input, no loading dialog appears, which means no request was started.
        assertFalse(LoadingBuilder.isShown(page.getSupportFragmentManager()));

        ((EditText) page.findViewById(R.id.comment_input)).setText("Agreed");
        page.findViewById(R.id.comment_send).performClick();
        assertTrue(LoadingBuilder.isShown(page.getSupportFragmentManager()));
        awaitRows(page, 4);
        // The new comment is appended after the three loaded ones, at index 3.
        assertEquals("Agreed", page.comments.get(3).content);

        // Three bytes are enough for a file to upload. The third argument, 3, comes back as the
        // new comment's voice_length.
        File voice = File.createTempFile("voice", ".wav");
        Files.write(voice.toPath(), new byte[]{1, 2, 3});
        page.presenter.sendVoiceComment(page.file, voice.getPath(), 3);
        awaitRows(page, 5);
        assertEquals(3, page.comments.get(4).voice_length);
    }

    @Test
    public void deleteAsksThenRemovesTheCommentAndARefusalShowsItsDialog() throws Exception {
        FileCommentActivity page = open(11, 0, 3);
        list(page).getChildAt(1).findViewById(R.id.comment_delete).performClick();
        AlertDialog ask = dialog(page, "comment_delete_dialog");
        assertEquals(page.getString(R.string.sure_delete_the_comment), message(ask));
        ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        awaitRows(page, 2);
        // The server's own comments array also drops to 2, so the delete reached the server and
        // did not only change the list.
        assertEquals(2, rule.server.array("comments").size());

        // The presenter is called directly for the other user's comment, whose delete button is
        // hidden. The server refuses, and the refusal shows no_permission_view_comment.
        page.presenter.confirmDeleteComment(page.comments.get(0));
        dialog(page, "comment_delete_dialog").getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertEquals(page.getString(R.string.no_permission_view_comment), message(dialog(page, "error_confirm")));
    }

    @Test
    public void tappingAVoiceCommentPlaysItAndTappingAgainStops() throws Exception {
        final FileCommentActivity page = open(11, 0, 3);
        final View row = list(page).getChildAt(2);
        final ImageView voice = (ImageView) row.findViewById(R.id.comment_voice_play);
        row.performClick();
        ServerRule.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return voice.getDrawable() instanceof AnimationDrawable;
            }
        });
        // Playback first downloads the voice into the cache directory under voice/3, and the file
        // must hold data.
        assertTrue(new File(page.getCacheDir(), "voice/3").length() > 44);
        // a recycled row showing another comment loses the animation
        page.voicePresenter.updatePlayingView(page.comments.get(0), voice);
        assertFalse(voice.getDrawable() instanceof AnimationDrawable);
        // Rebinding the same view to the playing comment restores its animation.
        page.voicePresenter.updatePlayingView(page.comments.get(2), voice);
        assertTrue(voice.getDrawable() instanceof AnimationDrawable);

        row.performClick();
        // A second tap stops playback. After that, even rebinding to the same comment leaves the
        // icon still.
        assertFalse(voice.getDrawable() instanceof AnimationDrawable);
        page.voicePresenter.updatePlayingView(page.comments.get(2), voice);
        assertFalse(voice.getDrawable() instanceof AnimationDrawable);
    }

    @Test
    public void locationOpensTheParentFolderOrSpaceAndMembersComeBackToTheText() throws Exception {
        final FileCommentActivity page = open(11, 0, 3);
        // Tapping the file name opens FolderPageActivity with a SpaceLocation. For file 11, the
        // folder id is 1.
        page.findViewById(R.id.comment_file_name).performClick();
        ServerRule.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return shadowOf(page).peekNextStartedActivity() != null;
            }
        });
        Intent folder = shadowOf(page).getNextStartedActivity();
        assertEquals(FolderPageActivity.class.getName(), folder.getComponent().getClassName());
        assertEquals(1, ((SpaceLocation) folder.getSerializableExtra("spaceLocation")).getFolderId());

        final FileCommentActivity welcome = open(13, 0, -1);
        ServerRule.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The click is repeated inside the poll because the file-13 page was opened
                // without waiting for its load. For this file, the location's folder id is 0.
                welcome.findViewById(R.id.comment_file_name).performClick();
                return shadowOf(welcome).peekNextStartedActivity() != null;
            }
        });
        assertEquals(0, ((SpaceLocation) shadowOf(welcome).getNextStartedActivity().getSerializableExtra("spaceLocation")).getFolderId());

        // The @ button starts CommentAtSelectActivity for a result. A result holding one Contact
        // inserts "@Bob Li " into the input, with a trailing space.
        page.findViewById(R.id.comment_at).performClick();
        Intent picker = shadowOf(page).getNextStartedActivityForResult().intent;
        assertEquals(CommentAtSelectActivity.class.getName(), picker.getComponent().getClassName());
        Contact bob = new Contact();
        bob.name = "Bob Li";
        ArrayList<Contact> picked = new ArrayList<>();
        picked.add(bob);
        shadowOf(page).receiveResult(picker, Activity.RESULT_OK, new Intent().putExtra("selected_list", picked));
        assertEquals("@Bob Li ", ((EditText) page.findViewById(R.id.comment_input)).getText().toString());

        // Tapping a row's creator starts an activity whose member extra carries that creator as a
        // Contact.
        list(page).getChildAt(0).findViewById(R.id.comment_creator).performClick();
        assertEquals(bob.name, ((Contact) shadowOf(page).getNextStartedActivity().getSerializableExtra("member")).getName());
    }
}
