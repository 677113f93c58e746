/*
 * Robolectric tests that drive the search screen end to end against the fake server held by
 * ServerRule. Each test logs in as user 1 and opens FileSearchActivity, either directly through a
 * folder() intent or from a folder page's search button. It then types a query with search() or
 * type(), waits until the expected rows exist, and reads or taps row views found through row(),
 * content() and swipeMenu(). Click logs and common-use, move and offline changes are checked both
 * on screen and in the server's JSON collections. The upload and offline lists are static, so
 * clearTransfers() empties them after every test.
 */
package com.cybezo.search.file;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import adapterdelegates.adapter.ListDelegationAdapter;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.RecyclerView;
import android.text.Spanned;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.cybezo.ServerRule;
import com.cybezo.common.swipedelegate.SwipeViewHolder;
import com.cybezo.coredata.OfflineRecordService;
import com.cybezo.folderlist.folderpage.FolderPageActivity;
import com.cybezo.folderlist.folderpage.FolderPageActivityTest;
import com.cybezo.folderselect.SpaceLocation;
import com.cybezo.model.UploadFileBeen;
import com.cybezo.model.item.FileItem;
import com.cybezo.model.item.FolderItem;
import com.cybezo.model.transfer.UploadRecord;
import com.cybezo.network.helper.OfflineHelper;
import com.cybezo.network.helper.UploadItemHelper;
import com.cybezo.preview.FilePreviewActivity;
import com.cybezo.preview.page.BasePreviewFragment;
import com.cybezo.preview.page.OfflinePreviewPageFragmentTest;
import com.cybezo.process.share.ShareManagerActivity;
import com.cybezo.zju.R;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class FileSearchFragmentTest {

    @Rule
    public ServerRule rule = new ServerRule();

    @Before
    public void login() throws Exception {
        // Logs in user 1 of the fake server before every test; the frequently_used_by check in the
        // swipe-menu test compares against this user's id.
        rule.login(1);
    }

    @After
    public void clearTransfers() {
        // OfflineHelper and UploadItemHelper keep static lists that outlive a test, so they are
        // emptied here. Otherwise a download or upload from one test would remain for the next,
        // and the cancel-offline test, which reads getOfflineItems().get(0), would see stale data.
        OfflineHelper.getOfflineItems().clear();
        UploadItemHelper.getUploadItems().clear();
    }

    @Test
    public void theFolderPageSearchesTheDriveShowingHitsAndDepartments() throws Exception {
        // Starts from a real folder page and presses its search button, then opens the activity
        // that the button started, so the page's own way of launching search is covered.
        FolderPageActivity folderPage = ServerRule.open(FolderPageActivity.class, FolderPageActivityTest.personalSpace());
        folderPage.findViewById(R.id.folder_search).performClick();
        FileSearchFragment page = open(shadowOf(folderPage).getNextStartedActivity());
        assertEquals("Search", ((TextView) page.getActivity().findViewById(R.id.action_title)).getText().toString());
        // The query is upper case but the highlights below cover "Plan" and "plan", so matching
        // ignores case while each highlight keeps the text's own case.
        search(page, "PLAN", 3);

        // Row 0 is a department row; its name sits in department_name on the row itself rather
        // than in a content holder.
        TextView department = (TextView) row(page, 0).itemView.findViewById(R.id.department_name);
        assertEquals("Planning", department.getText().toString());
        // Only the matched part of "Planning" carries a span, and assertHighlighted demands
        // exactly one span in the whole text.
        assertHighlighted(department, "Plan");
        View roadmap = content(page, 1);
        assertEquals("Roadmap.txt", text(roadmap, R.id.album_name));
        assertEquals("Description: Plans for the next quarter", text(roadmap, R.id.hit_desc));
        // Roadmap matched only through its description, so the content snippet and its hit-count
        // hint stay hidden.
        assertFalse(roadmap.findViewById(R.id.searchContent).isShown());
        assertFalse(roadmap.findViewById(R.id.hintContent).isShown());
        View teamPlan = content(page, 2);
        assertHighlighted((TextView) teamPlan.findViewById(R.id.album_name), "plan");
        // Team plan matched in its content, so the snippet and the hint with the hit count (2
        // here) are shown.
        assertEquals("Draft the plan, review the plan with the team, ship it.", text(teamPlan, R.id.searchContent));
        assertEquals("2 hits in the content", text(teamPlan, R.id.hintContent));
        // Matching tags are drawn as children of the label container, each with its own highlight.
        ViewGroup labels = (ViewGroup) teamPlan.findViewById(R.id.label);
        assertEquals(1, labels.getChildCount());
        assertHighlighted((TextView) labels.getChildAt(0), "plan");
        assertEquals("/Projects/Designs", text(teamPlan, R.id.album_path));
        // The name hint stays hidden because this hit did not come from a creator or modifier
        // name.
        assertFalse(teamPlan.findViewById(R.id.hintName).isShown());

        // A second query on the same page. search() clears the old rows first, so the wait for 1
        // row cannot be met by the previous 3; a match on the modifier's name fills hintName.
        search(page, "bob", 1);
        assertEquals("Modified by Bob Li", text(content(page, 0), R.id.hintName));
    }

    @Test
    public void aSearchWithinAFolderFindsItsItemsAtAnyDepthAndNoDepartments() throws Exception {
        // Searching inside folder 1 puts the folder's name into the title after "Search: ".
        FileSearchFragment page = open(folder(1, "Projects"));
        assertEquals("Search: Projects", ((TextView) page.getActivity().findViewById(R.id.action_title)).getText().toString());
        // Five hits with no department row, so row 0 is already the folder "Designs". Row 4 is
        // Team plan.txt, whose path /Projects/Designs lies one level below the searched folder.
        search(page, "alice", 5);
        assertEquals("Designs", text(content(page, 0), R.id.album_name));
        assertEquals("Created by Alice Chen", text(content(page, 0), R.id.hintName));
        assertEquals("Team plan.txt", text(content(page, 4), R.id.album_name));
    }

    @Test
    public void theListsEndLoadsTheNextPageUnderTheSameUuid() throws Exception {
        // Adds 21 copies of file 13 with ids 100 to 120 and names "Note 0.txt" to "Note 20.txt".
        // The first page then stops at 20 rows and the 21st row can only come from a second page.
        for (int i = 0; i < 21; i++) {
            JsonObject file = rule.server.find("files", 13).deepCopy();
            file.addProperty("id", 100 + i);
            file.addProperty("name", "Note " + i + ".txt");
            rule.server.array("files").add(file);
        }
        final FileSearchFragment page = open(folder(0, null));
        search(page, "note", 20);
        // The uuid of the first page is kept so the check below can prove that loading more did
        // not start a new search.
        String uuid = page.searchUuid;
        RecyclerView list = list(page);
        // Unlike row(), which uses 4000 pixels, a 400-pixel-high list leaves most rows off screen,
        // so scrolling far down reaches the list's end and triggers loading the next page.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 400);
        list.scrollBy(0, 100000);
        // The wait ends once the second page's single row brings the adapter to 21 items.
        ServerRule.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return page.getSearchAdapter().getItemCount() == 21;
            }
        });
        // The next page continues the same search, so click logs from either page share one uuid.
        assertEquals(uuid, page.searchUuid);
    }

    @Test
    public void noHitsShowTheEmptyView() throws Exception {
        final FileSearchFragment page = open(folder(0, null));
        // A first search with hits ensures the empty result has to replace rows that already
        // exist.
        search(page, "plan", 3);
        type(page, "nothing like it");
        // Both conditions must hold: the adapter is emptied and the "Nothing found" text, looked
        // up anywhere in the fragment's tree, is shown.
        ServerRule.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return page.getSearchAdapter().getItemCount() == 0 && blank(page, "Nothing found").isShown();
            }
        });
    }

    @Test
    public void aFailedSearchIsHandledAndShowsTheLoadFailedView() throws Exception {
        // Folder 99 does not exist on the fake server, so the search fails; the page shows its
        // load-failed text and toasts the server's message.
        final FileSearchFragment page = open(folder(99, "Gone"));
        type(page, "plan");
        ServerRule.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return blank(page, "Loading failed, please try again.").isShown();
            }
        });
        assertEquals("The resource does not exist.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aTapOpensTheResultAndLogsTheClickAndADepartmentsFilesAreUsable() throws Exception {
        // Folder id 0 with no name; like the folder-page search, its "plan" results begin with the
        // Planning department row.
        final FileSearchFragment page = open(folder(0, null));
        search(page, "plan", 3);
        String uuid = page.searchUuid;
        // Tapping the department row opens a folder page whose spaceLocation points at folder 3.
        row(page, 0).itemView.performClick();
        Intent space = shadowOf(page.getActivity()).getNextStartedActivity();
        assertEquals(FolderPageActivity.class.getName(), space.getComponent().getClassName());
        assertEquals(3, ((SpaceLocation) space.getSerializableExtra("spaceLocation")).getFolderId());
        // The started intent is opened as a real folder page to show that the department's files
        // work: the page lists Calendar.txt, previews it and accepts an upload into folder 3.
        final FolderPageActivity planning = ServerRule.open(FolderPageActivity.class, space);
        ServerRule.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                List<?> rows = ((ListDelegationAdapter<?>) ((RecyclerView) planning.findViewById(R.id.folder_list)).getAdapter()).getItems();
                return rows.size() == 1 && ((FileItem) rows.get(0)).name.equals("Calendar.txt");
            }
        });
        final BasePreviewFragment calendar = (BasePreviewFragment) OfflinePreviewPageFragmentTest.fromFolderPage(planning, 0)
                .getSupportFragmentManager().findFragmentById(R.id.preview_page);
        File minutes = new File(RuntimeEnvironment.getApplication().getCacheDir(), "Minutes.txt");
        Files.write(minutes.toPath(), "Agreed.".getBytes(StandardCharsets.UTF_8));
        // Uploads a 7-byte file written to the cache directory into folder 3; the wait below also
        // requires the preview to have loaded.
        final UploadRecord upload = UploadItemHelper.getInstance().upload(3, new UploadFileBeen(minutes.getPath()));
        ServerRule.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return calendar.findPreviewable() != null && calendar.getPageCount() == 1 && upload.isSucceed();
            }
        });
        // The server record of the uploaded file confirms that it landed in folder 3.
        assertEquals(3, rule.server.find("files", upload.fileItem.id).get("parent_folder_id").getAsLong());
        // Row 1 is Roadmap.txt (file 11); tapping it opens the preview with that file.
        row(page, 1).itemView.performClick();
        Intent preview = shadowOf(page.getActivity()).getNextStartedActivity();
        assertEquals(11, ((FileItem) preview.getSerializableExtra(FilePreviewActivity.EXTRA_FILE)).id);
        // Both taps are logged under the first search's uuid. item_position is one based: row 0 is
        // logged as 1 and row 1 as 2.
        JsonArray logs = awaitLogs(2);
        assertLog(logs, uuid, "department_4", "department", 1);
        assertLog(logs, uuid, "file_11", "tag", 2);

        // A new search gets a new uuid, so the third log is checked against page.searchUuid as
        // read after this search.
        search(page, "design", 2);
        row(page, 0).itemView.performClick();
        assertEquals(2, ((SpaceLocation) shadowOf(page.getActivity()).getNextStartedActivity().getSerializableExtra("spaceLocation")).getFolderId());
        // The server's log array keeps the earlier entries, so the wait is for 3 logs, not 1.
        assertLog(awaitLogs(3), page.searchUuid, "folder_2", "search", 1);
    }

    @Test
    public void aTapWithoutASearchUuidLogsNothing() throws Exception {
        FileSearchFragment page = open(folder(0, null));
        search(page, "plan", 3);
        String uuid = page.searchUuid;
        // With the uuid cleared, the tap on row 2 must not send a log; the uuid is restored before
        // the tap on row 1.
        page.searchUuid = null;
        row(page, 2).itemView.performClick();
        page.searchUuid = uuid;
        row(page, 1).itemView.performClick();
        JsonArray logs = awaitLogs(1);
        // The sleep gives a wrongly sent log from the first tap time to arrive, so the size check
        // can catch it.
        Thread.sleep(200);
        assertEquals(1, logs.size());
        assertLog(logs, uuid, "file_11", "tag", 2);
    }

    @Test
    public void swipeMenusMarkCommonUseAndRedrawTheRows() throws Exception {
        final FileSearchFragment page = open(folder(0, null));
        search(page, "plan", 3);
        // In a swipe menu, child 1 opens sharing and child 0 toggles common use; sharing row 1
        // passes file 11 to ShareManagerActivity.
        swipeMenu(page, 1).getChildAt(1).performClick();
        Intent share = shadowOf(page.getActivity()).getNextStartedActivity();
        assertEquals(ShareManagerActivity.class.getName(), share.getComponent().getClassName());
        assertEquals(11, ((FileItem) share.getSerializableExtra("item")).id);
        // Marks both file 11 (row 1) and the Planning department (row 0) as common use; each menu
        // label switches once its row is redrawn.
        swipeMenu(page, 1).getChildAt(0).performClick();
        swipeMenu(page, 0).getChildAt(0).performClick();
        ServerRule.await(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                return rule.server.find("files", 11).get("is_frequently_used").getAsBoolean()
                        && label(swipeMenu(page, 1).getChildAt(0)).equals("Remove from common use")
                        && label(swipeMenu(page, 0).getChildAt(0)).equals("Remove from common use");
            }
        });
        // Marking the department adds user 1's id to the department's frequently_used_by list on
        // the server.
        assertTrue(rule.server.find("departments", 4).getAsJsonArray("frequently_used_by").contains(rule.server.find("users", 1).get("id")));
    }

    @Test
    public void theMoreMenuMovesAndKeepsFilesOfflineThroughTheProcessors() throws Exception {
        final FileSearchFragment page = open(folder(0, null));
        search(page, "plan", 3);
        // Row 2 is Team plan.txt (file 15). A finished download leaves the pending offline list
        // and gets a stored record, and the row then shows its download tag.
        clickMoreEntry(page, 2, "Make available offline");
        ServerRule.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return OfflineHelper.getOfflineItems().isEmpty() && OfflineRecordService.getInstance().find(15) != null;
            }
        });
        assertTrue(content(page, 2).findViewById(R.id.iv_download_tag).isShown());

        clickMoreEntry(page, 2, "Move");
        // Move asks a folder picker for a result; the result is handed straight to the fragment
        // below with request code 4202 and folder 1.
        Intent picker = shadowOf(page.getActivity()).getNextStartedActivityForResult().intent;
        assertEquals("com.cybezo.folderselect.folder.FolderSelectActivity", picker.getComponent().getClassName());
        FolderItem projects = new FolderItem();
        projects.id = 1;
        page.onActivityResult(4202, Activity.RESULT_OK, new Intent().putExtra("spaceLocation", new SpaceLocation(projects)));
        ServerRule.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The row's path changes to /Projects once the move completes, and the server
                // record agrees.
                return "/Projects".equals(text(content(page, 2), R.id.album_path));
            }
        });
        assertEquals(1, rule.server.find("files", 15).get("parent_folder_id").getAsLong());
        assertEquals("Moved", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void cancelOfflineDropsAFailedDownloadOfAKindWithoutPreviewAndItsTag() throws Exception {
        final FileSearchFragment page = open(folder(0, null));
        search(page, "plan", 3);
        // The file is renamed on the server after the search, so the offline download below ends
        // in a fault, which the wait requires.
        rule.server.find("files", 15).addProperty("name", "Team plan.csv");
        clickMoreEntry(page, 2, "Make available offline");
        ServerRule.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return OfflineHelper.getOfflineItems().get(0).isFault();
            }
        });
        // A failed download still shows the tag; Cancel offline must remove both the tag and the
        // queued item.
        assertTrue(content(page, 2).findViewById(R.id.iv_download_tag).isShown());
        clickMoreEntry(page, 2, "Cancel offline");
        assertFalse(content(page, 2).findViewById(R.id.iv_download_tag).isShown());
        assertTrue(OfflineHelper.getOfflineItems().isEmpty());
    }

    /**
     * Builds the search intent for a folder: the id and name are wrapped in a SpaceLocation under
     * the "spaceLocation" extra.
     */
    private Intent folder(long id, String name) {
        FolderItem folder = new FolderItem();
        folder.id = id;
        folder.name = name;
        return new Intent(RuntimeEnvironment.getApplication(), FileSearchActivity.class).putExtra("spaceLocation", new SpaceLocation(folder));
    }

    private static FileSearchFragment open(Intent intent) {
        FileSearchActivity activity = ServerRule.open(FileSearchActivity.class, intent);
        // The search fragment is the one placed in the activity's R.id.container.
        return (FileSearchFragment) activity.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    /**
     * Sets the query and fires the search IME action, the same path as the keyboard's search key;
     * it does not wait for results.
     */
    private static void type(FileSearchFragment page, String query) {
        EditText box = (EditText) page.getView().findViewById(R.id.search_input);
        box.setText(query);
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
    }

    /** Types the query and waits for this many rows, all drawn. */
    private static void search(final FileSearchFragment page, String query, final int rows) throws Exception {
        // Clearing the rows first means a count equal to rows can only come from the new search.
        // The wait also requires the last row's holder to be bound, so callers can read any row at
        // once; rows == 0 skips that part because no holder exists.
        page.getSearchAdapter().setItems(null);
        type(page, query);
        ServerRule.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return page.getSearchAdapter().getItemCount() == rows && (rows == 0 || row(page, rows - 1) != null);
            }
        });
    }

    /**
     * Opens the row's more menu, idles the main looper so the dialog fragment tagged "item_more"
     * is shown, clicks every entry with exactly this label, and idles again so the click takes
     * effect. When no label matches, nothing is clicked.
     */
    private void clickMoreEntry(FileSearchFragment page, int position, String entry) {
        content(page, position).findViewById(R.id.item_more).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment menu = (DialogFragment) page.getActivity().getSupportFragmentManager().findFragmentByTag("item_more");
        ViewGroup entries = (ViewGroup) menu.getDialog().findViewById(R.id.sliding_menu);
        for (int i = 0; i < entries.getChildCount(); i++) {
            if (label(entries.getChildAt(i)).equals(entry)) {
                entries.getChildAt(i).performClick();
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Returns the whole search_logs array once it holds at least count entries, so it may contain
     * more entries than count.
     */
    private JsonArray awaitLogs(final int count) throws Exception {
        ServerRule.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return rule.server.array("search_logs").size() >= count;
            }
        });
        return rule.server.array("search_logs");
    }

    /**
     * Checks the first log whose item_id matches and throws AssertionError when none does, so a
     * missing log fails the test.
     */
    private static void assertLog(JsonArray logs, String uuid, String itemId, String from, int position) {
        for (int i = 0; i < logs.size(); i++) {
            JsonObject log = logs.get(i).getAsJsonObject();
            if (log.get("item_id").getAsString().equals(itemId)) {
                assertEquals(uuid, log.get("uuid").getAsString());
                assertEquals("search_click", log.get("action").getAsString());
                assertEquals(from, log.getAsJsonObject("item_info").get("item_from").getAsString());
                assertEquals(position, log.getAsJsonObject("item_info").get("item_position").getAsInt());
                return;
            }
        }
        throw new AssertionError("no log of " + itemId);
    }

    /**
     * Requires exactly one span of any type in the text, and that span must cover exactly the hit.
     */
    private static void assertHighlighted(TextView view, String hit) {
        Spanned text = (Spanned) view.getText();
        Object[] spans = text.getSpans(0, text.length(), Object.class);
        assertEquals(1, spans.length);
        assertEquals(hit, text.subSequence(text.getSpanStart(spans[0]), text.getSpanEnd(spans[0])).toString());
    }

    /**
     * The first RecyclerView in the fragment's view tree, searched depth first.
     */
    private static RecyclerView list(FileSearchFragment page) {
        return (RecyclerView) find(page.getView(), RecyclerView.class, null);
    }

    /** The row's holder, every row laid out on a tall screen. */
    private static SwipeViewHolder row(FileSearchFragment page, int position) {
        // findViewHolderForAdapterPosition returns null for rows that are not laid out, so the
        // list is laid out at 4000 pixels to bind every row these tests use.
        RecyclerView list = list(page);
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 4000);
        return (SwipeViewHolder) list.findViewHolderForAdapterPosition(position);
    }

    private static View content(FileSearchFragment page, int position) {
        // A SwipeViewHolder wraps a content holder; names, paths and hints live in that inner
        // view.
        return row(page, position).contentHolder.itemView;
    }

    private static ViewGroup swipeMenu(FileSearchFragment page, int position) {
        // The first child of a swipe row is the layer that holds the menu buttons.
        return (ViewGroup) ((ViewGroup) row(page, position).itemView).getChildAt(0);
    }

    /**
     * Finds the first TextView with exactly this text, used for the empty and load-failed
     * messages.
     */
    private static View blank(FileSearchFragment page, String text) {
        return find(page.getView(), TextView.class, text);
    }

    /** The first view of the class (with the text, when given) in the tree. */
    private static View find(View view, Class<?> type, String text) {
        // The text is compared only when given, and the cast to TextView relies on type being a
        // TextView class in that case.
        if (type.isInstance(view) && (text == null || text.equals(((TextView) view).getText().toString()))) {
            return view;
        }
        // Visits children in order and stops at the first match; the instanceof check makes leaf
        // views skip the loop.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), type, text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private static String label(View view) {
        return ((TextView) view).getText().toString();
    }
}
