/*
 * Runs FolderPageActivity against the ServerRule server after logging in as user 1, and checks the
 * list it builds. Pending uploads for the folder come first and drive items follow. Folder rows
 * open the next page and file rows open the preview. Select mode drives the bottom menu, a
 * finished upload's swipe menu acts on the uploaded file, and an upload whose file is already
 * listed appears only once. The open helper starts a page and waits until the last list entry is a
 * BaseItem and the first row is bound. idle drains the main looper and lays the list out at 480 x
 * 800, so rows exist before they are read. UploadItemHelper's static list is cleared after each
 * test.
 */
package com.cybezo.folderlist.folderpage;

import adapterdelegates.adapter.ListDelegationAdapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cybezo.MainActivity;
import com.cybezo.ServerRule;
import com.cybezo.common.swipedelegate.SwipeViewHolder;
import com.cybezo.folderlist.holder.FileInfoHolder;
import com.cybezo.folderselect.SpaceLocation;
import com.cybezo.model.SpaceType;
import com.cybezo.model.UploadFileBeen;
import com.cybezo.model.item.BaseItem;
import com.cybezo.model.item.FileItem;
import com.cybezo.model.transfer.BaseState;
import com.cybezo.model.transfer.UploadRecord;
import com.cybezo.network.helper.UploadItemHelper;
import com.cybezo.preview.FilePreviewActivity;
import com.cybezo.process.share.ShareManagerActivity;
import com.cybezo.zju.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class FolderPageActivityTest {

    @Rule
    public ServerRule rule = new ServerRule();

    @Before
    public void login() throws Exception {
        rule.login(1);
    }

    @After
    public void clearUploads() {
        UploadItemHelper.getUploadItems().clear();
    }

    @Test
    public void theHomePageOpensThePersonalSpaceWhoseFolderOpensItsPage() throws Exception {
        // This record has no parent folder id set and shows at the root. The other record has
        // parent_folder_id 1 and shows only inside Projects, the folder whose id the test later
        // reads as 1.
        UploadRecord upload = new UploadRecord();
        upload.fileSavePath = "/sdcard/Notes.txt";
        UploadRecord elsewhere = new UploadRecord();
        elsewhere.fileSavePath = "/sdcard/Other.txt";
        elsewhere.parent_folder_id = 1;
        UploadItemHelper.getUploadItems().add(upload);
        UploadItemHelper.getUploadItems().add(elsewhere);
        MainActivity home = ServerRule.open(MainActivity.class, null);
        // The home page's right action starts the personal space page; the started intent is then
        // opened for real.
        home.findViewById(R.id.action_right).performClick();
        FolderPageActivity root = open(shadowOf(home).getNextStartedActivity());

        assertEquals("Personal space", title(root));
        RecyclerView list = list(root);
        // Three entries: the root upload, then the Projects folder and Welcome.txt from the
        // server.
        assertEquals(3, list.getAdapter().getItemCount());
        assertEquals(upload, ((ListDelegationAdapter) list.getAdapter()).getItems().get(0));
        FileInfoHolder projects = row(root, 1);
        assertEquals("Projects", projects.album_name.getText().toString());
        // The folder's first tag label reads "team".
        assertEquals("team", ((TextView) ((ViewGroup) projects.itemView.findViewById(R.id.label)).getChildAt(0)).getText().toString());
        assertEquals("Welcome.txt", row(root, 2).album_name.getText().toString());

        row(root, 2).itemView.performClick();
        // Clicking a file row starts FilePreviewActivity with the FileItem as a serializable
        // extra.
        Intent preview = shadowOf(root).getNextStartedActivity();
        assertEquals(FilePreviewActivity.class.getName(), preview.getComponent().getClassName());
        assertEquals("Welcome.txt", ((FileItem) preview.getSerializableExtra(FilePreviewActivity.EXTRA_FILE)).name);
        projects.itemView.performClick();
        Intent next = shadowOf(root).getNextStartedActivity();
        assertEquals(1, ((SpaceLocation) next.getSerializableExtra("spaceLocation")).getFolderId());
        FolderPageActivity folder = open(next);
        assertEquals("Projects", title(folder));
        // Four entries: the upload aimed at folder 1, then three drive items, of which Designs is
        // the first.
        assertEquals(4, list(folder).getAdapter().getItemCount());
        assertEquals(elsewhere, ((ListDelegationAdapter) list(folder).getAdapter()).getItems().get(0));
        assertEquals("Designs", row(folder, 1).album_name.getText().toString());
    }

    @Test
    public void selectModeSelectsRowsAndRunsTheBottomMenuOnThem() throws Exception {
        final FolderPageActivity page = open(personalSpace());
        // A long press enters select mode with row 0 selected; idle then rebinds the rows so their
        // check state can be read.
        row(page, 0).itemView.performLongClick();
        idle(page);
        assertEquals("Select items", title(page));
        assertTrue(row(page, 0).isChecked());
        assertFalse(row(page, 1).isChecked());
        // The bottom menu's first label follows the selection: with only row 0 selected it reads
        // "Remove from common use", and adding row 1 turns it to "Set as common use".
        assertEquals("Remove from common use", menuLabel(page).getText().toString());

        row(page, 1).itemView.performClick();
        assertTrue(row(page, 1).isChecked());
        assertEquals("Set as common use", menuLabel(page).getText().toString());
        TextView option = (TextView) page.findViewById(R.id.action_right);
        assertEquals("Deselect all", option.getText().toString());
        // The right action toggles between "Deselect all" and "Select all", and the label shows
        // which one the next click will do.
        option.performClick();
        idle(page);
        assertFalse(row(page, 0).isChecked());
        assertFalse(row(page, 1).isChecked());
        assertEquals("Select all", option.getText().toString());
        menuLabel(page).performClick();
        // With nothing selected, the menu action only shows a toast.
        assertEquals("Please select at least one file", ShadowToast.getTextOfLatestToast());
        option.performClick();
        idle(page);
        assertTrue(row(page, 0).isChecked() && row(page, 1).isChecked());

        // After this click only row 1, file 13, is selected, so the menu action marks just that
        // file on the server.
        row(page, 0).itemView.performClick();
        menuLabel(page).performClick();
        // Running the action closes the bottom menu and leaves select mode, so the title returns
        // to the space name.
        assertNull(page.getWindow().getDecorView().findViewWithTag("multi_select_dialog"));
        assertEquals("Personal space", title(page));
        ServerRule.await(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                // Polls the server record of file 13 and also waits for row 1 to be shown again.
                return rule.server.find("files", 13).get("is_frequently_used").getAsBoolean() && row(page, 1).itemView.isShown();
            }
        });
        assertFalse(row(page, 1).itemView.findViewById(R.id.radioSelected).isShown());
        // Outside select mode, back finishes the page.
        page.onBackPressed();
        assertTrue(page.isFinishing());
    }

    @Test
    public void aFinishedUploadRowsSwipeMenuMarksCommonUseAndShares() throws Exception {
        final FolderPageActivity page = open(personalSpace());
        FileItem roadmap = new FileItem();
        roadmap.id = 11;
        // The upload runs in the background; fileItem is set once it finishes, which the wait
        // below polls for.
        final UploadRecord upload = UploadItemHelper.getInstance().upload(0, new UploadFileBeen(roadmap));
        ServerRule.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return upload.fileItem != null;
            }
        });
        // The first swipe entry marks the uploaded file as common use on the server.
        swipeMenu(page).getChildAt(0).performClick();
        ServerRule.await(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                return rule.server.find("files", upload.fileItem.id).get("is_frequently_used").getAsBoolean();
            }
        });
        // The second swipe entry starts ShareManagerActivity with the uploaded FileItem as the
        // "item" extra.
        swipeMenu(page).getChildAt(1).performClick();
        Intent share = shadowOf(page).getNextStartedActivity();
        assertEquals(ShareManagerActivity.class.getName(), share.getComponent().getClassName());
        assertEquals(upload.fileItem, share.getSerializableExtra("item"));
    }

    @Test
    public void aFinishedUploadAmongTheItemsShowsOnce() throws Exception {
        UploadRecord upload = new UploadRecord();
        upload.state = BaseState.success;
        upload.fileItem = new FileItem();
        upload.fileItem.id = 13;
        upload.fileItem.name = "Welcome.txt";
        UploadItemHelper.getUploadItems().add(upload);
        FolderPageActivity page = open(personalSpace());
        // File 13 is already a drive item at the root, so the successful upload adds no extra row:
        // two entries, not three.
        assertEquals(2, list(page).getAdapter().getItemCount());
        assertEquals("Welcome.txt", row(page, 1).album_name.getText().toString());
    }

    /** The folder page of the personal space's root, as the main page opens it. */
    public static Intent personalSpace() {
        return new Intent(RuntimeEnvironment.getApplication(), FolderPageActivity.class)
                .putExtra("spaceLocation", new SpaceLocation(new SpaceType(SpaceType.Type.personal_space)));
    }

    /** The first row's swipe menu. */
    private static ViewGroup swipeMenu(FolderPageActivity page) {
        idle(page);
        // Calls idle first so the row at position 0 is laid out; its root's first child is the
        // swipe menu.
        return (ViewGroup) ((ViewGroup) list(page).findViewHolderForAdapterPosition(0).itemView).getChildAt(0);
    }

    private FolderPageActivity open(Intent intent) throws Exception {
        final FolderPageActivity page = ServerRule.open(FolderPageActivity.class, intent);
        ServerRule.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // loaded once a drive item stands after the uploads, which show at once
                List<?> rows = ((ListDelegationAdapter) list(page).getAdapter()).getItems();
                // A BaseItem at the end means the server data has arrived; a bound row 0 means
                // row() can be read without a null holder.
                return !rows.isEmpty() && rows.get(rows.size() - 1) instanceof BaseItem
                        && list(page).findViewHolderForAdapterPosition(0) != null;
            }
        });
        return page;
    }

    private static void idle(FolderPageActivity page) {
        // Runs the tasks posted to the main looper before the list is laid out, so the rows
        // reflect the latest changes.
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView list = list(page);
        // A fixed exact 480 x 800 measure and layout makes the RecyclerView create holders for its
        // visible positions.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
    }

    private static String title(FolderPageActivity page) {
        return ((TextView) page.findViewById(R.id.action_title)).getText().toString();
    }

    private static TextView menuLabel(FolderPageActivity page) {
        // The lookup returns null while the bottom menu is not shown, which the select-mode test
        // asserts after running an action.
        View menu = page.getWindow().getDecorView().findViewWithTag("multi_select_dialog");
        // The label is the first child of the menu's first child.
        return (TextView) ((ViewGroup) ((ViewGroup) menu).getChildAt(0)).getChildAt(0);
    }

    private static FileInfoHolder row(FolderPageActivity page, int position) {
        // The cast to FileInfoHolder holds only for drive-item rows; the tests never call this on
        // an upload row.
        return (FileInfoHolder) ((SwipeViewHolder) list(page).findViewHolderForAdapterPosition(position)).contentHolder;
    }

    private static RecyclerView list(FolderPageActivity page) {
        return (RecyclerView) page.findViewById(R.id.folder_list);
    }
}
