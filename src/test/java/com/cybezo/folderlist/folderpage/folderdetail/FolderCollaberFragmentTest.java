/*
 * Robolectric tests for the collaborator tab of the folder detail page, run against the local
 * server that ServerRule provides. They open the tab from the folder page and check its title
 * count, its rows, and the reload after a result. They also check which entry
 * CollaberListResponse.findSelf picks, and the dialogs shown when the folder is gone or an
 * operation is denied. Loading is asynchronous, so the helpers poll through ServerRule.await until
 * the rows or a tagged dialog appear. Each test logs in first, and the server's answers depend on
 * that user id.
 */
package com.cybezo.folderlist.folderpage.folderdetail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.cybezo.ServerRule;
import com.cybezo.coredata.FileFolderService;
import com.cybezo.folderlist.folderpage.FolderPageActivity;
import com.cybezo.folderlist.holder.CollaberItemHolder;
import com.cybezo.folderselect.SpaceLocation;
import com.cybezo.model.department.Department;
import com.cybezo.model.item.FolderItem;
import com.cybezo.model.user.Collaber;
import com.cybezo.model.user.CollaberListResponse;
import com.cybezo.model.user.Group;
import com.cybezo.model.user.User;
import com.cybezo.zju.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class FolderCollaberFragmentTest {

    /**
     * Supplies the test server, its JSON fixtures such as the "collabs" array, and the logged-in
     * session for each test.
     */
    @Rule
    public ServerRule rule = new ServerRule();

    @Test
    public void theFolderPageOpensTheTabWhichListsTitlesAndReloadsAfterAResult() throws Exception {
        // User 1 is the one the server marks as "(me)" in the rows checked below, so the id
        // matters and not just being logged in.
        login(1);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FolderPageActivity.class)
                .putExtra("spaceLocation", new SpaceLocation(folder(2, "Designs")));
        FolderPageActivity folderPage = ServerRule.open(FolderPageActivity.class, intent);
        folderPage.findViewById(R.id.folder_collabers).performClick();
        // Robolectric records the started intent but does not launch it, so the detail page is
        // built from this intent by hand; its "ItemInfo" extra must carry folder 2.
        Intent next = shadowOf(folderPage).getNextStartedActivity();
        assertEquals(2, ((FolderItem) next.getSerializableExtra("ItemInfo")).id);

        FolderDetailActivity page = Robolectric.buildActivity(FolderDetailActivity.class, next).setup().get();
        FolderCollaberFragment tab = awaitRows(page, 5);
        assertEquals("Designs", ((TextView) page.findViewById(R.id.action_title)).getText().toString());
        // The tab strip is reached by walking two parents up from the fragment view; child 0 holds
        // the title, and child 1 is expected to be hidden.
        ViewGroup tabLayout = (ViewGroup) tab.getView().getParent().getParent();
        TextView title = (TextView) ((ViewGroup) tabLayout.getChildAt(0)).getChildAt(0);
        assertEquals("Collaborators 5", title.getText().toString());
        assertEquals(View.GONE, tabLayout.getChildAt(1).getVisibility());

        // Dropping the fifth collaborator on the server and then delivering RESULT_OK makes the
        // tab reload, so both the row count and the title fall from 5 to 4.
        rule.server.array("collabs").remove(4);
        tab.onActivityResult(1, Activity.RESULT_OK, null);
        awaitRows(page, 4);
        assertEquals("Collaborators 4", title.getText().toString());
    }

    @Test
    public void rowsShowUsersGroupsAndDepartmentsWithRoleAndSubtitle() throws Exception {
        login(1);
        // The server's "manager" role on the fifth entry is shown as "Editor" in row 4 below.
        rule.server.array("collabs").get(4).getAsJsonObject().addProperty("role", "manager");
        FolderCollaberFragment tab = awaitRows(open(folder(2, "Designs")), 5);

        // Each check covers title, subtitle, role, role source and avatar; group and department
        // titles end with a space, and only the group row shows "Inherited".
        assertRow(tab, 0, "Alice Chen", "(me)", "Owner", "", R.drawable.vector_circle_user);
        assertRow(tab, 1, "Bob Li", "", "Uploader", "", R.drawable.vector_circle_user);
        assertRow(tab, 2, "Design team ", "2 members(includes me)", "Viewer", "Inherited", R.drawable.vector_circle_group);
        assertRow(tab, 3, "Sales ", "2 members(not accepted)", "Previewer", "", R.drawable.vector_circle_department);
        // A collaber that is not activated is listed by email, with a grey title (0xFF808080)
        // instead of black and no arrow.
        CollaberItemHolder inactive = assertRow(tab, 4, "dan@example.com", "(not activated)", "Editor", "", R.drawable.vector_circle_user);
        assertEquals(0xFF808080, ((TextView) inactive.itemView.findViewById(R.id.contact_title)).getCurrentTextColor());
        assertEquals(0xFF000000, ((TextView) row(tab, 0).itemView.findViewById(R.id.contact_title)).getCurrentTextColor());
        assertEquals(View.GONE, inactive.itemView.findViewById(R.id.contact_arrow).getVisibility());
    }

    @Test
    public void findSelfTakesTheUsersOwnAcceptedEntry() {
        login(1);
        Collaber group = group(true);
        Collaber self = user(1);
        // The user's own accepted entry wins even though a group containing the user comes before
        // it in the list.
        assertSame(self, response(Arrays.asList(group, self, user(2)), Collections.singletonList(user(1))).findSelf());
    }

    @Test
    public void findSelfFallsBackToUnacceptedThenToTheLastGroupOrDepartmentWithTheUser() {
        login(1);
        Collaber unaccepted = user(1);
        // With no accepted entry for user 1, the match comes from the unaccepted list.
        assertSame(unaccepted, response(Arrays.asList(group(false), user(2)), Collections.singletonList(unaccepted)).findSelf());

        Collaber department = department();
        // Traced: group(true) and the department both contain the user and the last group(false)
        // does not, so the department, as the last flagged entry, is returned.
        assertSame(department, response(Arrays.asList(group(true), department, group(false)), Collections.singletonList(user(1))).findSelf());
        // A null unaccepted list with no match gives null rather than an exception.
        assertNull(response(Collections.singletonList(user(2)), null).findSelf());
    }

    @Test
    public void aMissingFolderShowsTheNoPermissionDialogWhoseButtonGoesBack() throws Exception {
        login(1);
        // Folder 99 is unknown to the server, which leads to the access-failed dialog.
        FolderDetailActivity page = open(folder(99, "Gone"));
        AlertDialog dialog = awaitDialog(page, "access_failed_dialog");
        assertEquals("You have no permission, or it has been deleted", message(dialog));
        // The dialog can't be cancelled, so the button is the only way out.
        assertFalse(((DialogFragment) page.getSupportFragmentManager().findFragmentByTag("access_failed_dialog")).isCancelable());

        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the work the click posted to the main looper before checking that the page
        // finishes.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(page.isFinishing());
    }

    @Test
    public void aDeniedOperationDropsTheFolderAndItsDialogGoesBackOnDismiss() throws Exception {
        // User 2 is denied on folder 2 by the server fixture.
        login(2);
        // Puts the folder in the local cache first, so the test can show that the denial removes
        // it.
        FileFolderService.getInstance().putItems(Collections.singletonList(folder(2, "Designs")));
        FolderDetailActivity page = open(folder(2, "Designs"));
        AlertDialog dialog = awaitDialog(page, "confirm");
        assertFalse(FileFolderService.getInstance().hasItem(2));
        assertEquals("You have no permission for this action", message(dialog));
        assertFalse(page.isFinishing());

        dialog.dismiss();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(page.isFinishing());
    }

    /**
     * Wraps the checked exception so tests without a throws clause can log in.
     */
    private void login(long id) {
        try {
            rule.login(id);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Builds a folder with only id and name set, which is all the page and the server lookup use
     * here.
     */
    private static FolderItem folder(long id, String name) {
        FolderItem folder = new FolderItem();
        folder.id = id;
        folder.name = name;
        return folder;
    }

    private static FolderDetailActivity open(FolderItem folder) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FolderDetailActivity.class).putExtra("ItemInfo", folder);
        return Robolectric.buildActivity(FolderDetailActivity.class, intent).setup().get();
    }

    /**
     * Assumes the collaborator tab is the activity's first fragment. Each poll measures and lays
     * out the list at 480x1600, because RecyclerView only binds view holders during layout; the
     * wait ends once the adapter has count rows and the last one has a holder, so all rows must
     * fit in 1600 pixels.
     */
    private static FolderCollaberFragment awaitRows(FolderDetailActivity page, final int count) throws Exception {
        final FolderCollaberFragment tab = (FolderCollaberFragment) page.getSupportFragmentManager().getFragments().get(0);
        ServerRule.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                RecyclerView list = list(tab);
                list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
                list.layout(0, 0, 480, 1600);
                return list.getAdapter().getItemCount() == count && list.findViewHolderForAdapterPosition(count - 1) != null;
            }
        });
        return tab;
    }

    /**
     * Waits until a fragment with the tag exists, then returns its dialog; the cast expects the
     * tagged fragment to be a DialogFragment that builds an AlertDialog.
     */
    private static AlertDialog awaitDialog(final FolderDetailActivity page, final String tag) throws Exception {
        ServerRule.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return page.getSupportFragmentManager().findFragmentByTag(tag) != null;
            }
        });
        return (AlertDialog) ((DialogFragment) page.getSupportFragmentManager().findFragmentByTag(tag)).getDialog();
    }

    private static String message(AlertDialog dialog) {
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    private static RecyclerView list(FolderCollaberFragment tab) {
        return (RecyclerView) tab.getView().findViewById(R.id.recyclerview);
    }

    private static CollaberItemHolder row(FolderCollaberFragment tab, int position) {
        return (CollaberItemHolder) list(tab).findViewHolderForAdapterPosition(position);
    }

    /**
     * The role-source view must be GONE when the expected source is empty and VISIBLE otherwise.
     * The avatar is checked through the resource id its drawable was created from.
     */
    private static CollaberItemHolder assertRow(FolderCollaberFragment tab, int position, String title, String subtitle,
                                                String role, String source, int avatar) {
        CollaberItemHolder holder = row(tab, position);
        View row = holder.itemView;
        assertEquals(title, ((TextView) row.findViewById(R.id.contact_title)).getText().toString());
        assertEquals(subtitle, ((TextView) row.findViewById(R.id.contact_subtitle)).getText().toString());
        assertEquals(role, ((TextView) row.findViewById(R.id.contact_role)).getText().toString());
        TextView roleSource = (TextView) row.findViewById(R.id.contact_role_source);
        assertEquals(source, roleSource.getText().toString());
        assertEquals(source.isEmpty() ? View.GONE : View.VISIBLE, roleSource.getVisibility());
        assertEquals(avatar, shadowOf(((ImageView) row.findViewById(R.id.contact_avatar)).getDrawable()).getCreatedFromResId());
        return holder;
    }

    /**
     * The unaccepted list may be null, as the findSelf test shows.
     */
    private static CollaberListResponse response(List<Collaber> accepted, List<Collaber> unaccepted) {
        CollaberListResponse response = new CollaberListResponse();
        response.setAccepted_collabs(accepted);
        response.setUnaccepted_collabs(unaccepted);
        return response;
    }

    private static Collaber user(long id) {
        Collaber collaber = new Collaber();
        collaber.user = new User();
        collaber.user.id = id;
        return collaber;
    }

    /**
     * current_user marks whether the logged-in user belongs to the group; findSelf relies on that
     * flag.
     */
    private static Collaber group(boolean withUser) {
        Collaber collaber = new Collaber();
        collaber.is_group = true;
        collaber.group = new Group();
        collaber.current_user = withUser;
        return collaber;
    }

    /**
     * Also flagged is_group, but it carries a department instead of a group, and it always
     * contains the current user.
     */
    private static Collaber department() {
        Collaber collaber = new Collaber();
        collaber.is_group = true;
        collaber.department = new Department();
        collaber.current_user = true;
        return collaber;
    }
}
