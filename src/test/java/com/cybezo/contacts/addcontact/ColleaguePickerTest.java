/*
 * Robolectric tests for the colleague picker activities and SelectedMemberListActivity, run
 * against ServerRule's server. open saves a login for user 1 with department_visible set per test,
 * builds the activity from the given extras, and idles the main looper. tabs and list wait until
 * the tab fragment's pager has an adapter and a chosen tab's RecyclerView has laid out a given
 * number of rows. tap clicks a row and idles, and search types a query and lays out the first
 * RecyclerView under tab_container. The names helpers turn adapters and result lists into display
 * names, so assertions compare plain strings.
 */
package com.cybezo.contacts.addcontact;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import adapterdelegates.adapter.ListDelegationAdapter;

import com.cybezo.ServerRule;
import com.cybezo.contacts.addcontact.common.SelectedMemberSearch;
import com.cybezo.framework.fragmentstack.FragmentIntent;
import com.cybezo.framework.tab.BaseTabLayoutFragment;
import com.cybezo.json.JSON;
import com.cybezo.model.department.Department;
import com.cybezo.model.item.FileItem;
import com.cybezo.model.user.Contact;
import com.cybezo.model.user.Group;
import com.cybezo.model.user.User;
import com.cybezo.model.user.UserInfo;
import com.cybezo.network.NetworkManager;
import com.cybezo.search.common.SearchBaseFragment;
import com.cybezo.search.contact.ContactSearchTabFragment;
import com.cybezo.zju.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class ColleaguePickerTest {

    @Rule
    public ServerRule rule = new ServerRule();

    @Test
    public void ticksColleagueDepartmentAndGroupThenDoneReturnsThem() throws Exception {
        // Tab 0 holds the search row plus Bob Li, tab 1 has 3 rows and tab 2 has 2. One tick in
        // each tab gives one contact, one department and one group.
        AllColleagueSelectActivityV2 picker = open(AllColleagueSelectActivityV2.class, new Intent().putExtra("filterMe", true), true);
        assertEquals(3, tabs(picker).getTabPageIndicator().getTabCount());
        assertEquals("Add members", text(picker, R.id.action_title));
        assertEquals(Arrays.asList("Search members", "Bob Li"), names(list(picker, 0, 2)));
        tap(list(picker, 0, 2), 1);
        assertEquals("Selected 1 Contacts", text(picker, R.id.tv_selected_count));
        tap(list(picker, 1, 3), 0);
        tap(list(picker, 2, 2), 0);
        // Counts per kind are joined with "、" and listed as contacts, departments, then groups.
        // Done(3) counts all kinds together.
        assertEquals("Selected 1 Contacts、1 departments、1 groups", text(picker, R.id.tv_selected_count));
        assertEquals("Done(3)", text(picker, R.id.done));
        picker.findViewById(R.id.done).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        // The result list keeps the same kind order as the count text.
        List<User> selected = (List<User>) shadowOf(picker).getResultIntent().getSerializableExtra("selected_list");
        assertEquals(Arrays.asList("Bob Li", "Engineering", "Mobile team"), names(selected));
    }

    @Test
    public void colleagueOnlyShowsTheContactsTabAndCountsNoDepartment() throws Exception {
        // With colleague_only set, only the contacts tab shows and its indicator is hidden. The
        // count text ignores the initial department, yet Done(2) still includes it.
        Intent extras = new Intent().putExtra("colleague_only", true)
                .putExtra("initial_selected", members(contact(2, "Bob Li"), department(1, "Engineering")));
        AllColleagueSelectActivityV2 picker = open(AllColleagueSelectActivityV2.class, extras, true);
        // This call only waits for the contacts tab to finish loading.
        list(picker, 0, 2);
        assertEquals(1, tabs(picker).getTabPageIndicator().getTabCount());
        assertEquals(View.GONE, tabs(picker).getTabPageIndicator().getVisibility());
        assertEquals("Selected 1 Contacts", text(picker, R.id.tv_selected_count));
        assertEquals("Done(2)", text(picker, R.id.done));
    }

    @Test
    public void theUpperLimitAddsANoteAndRefusesMore() throws Exception {
        // upperLimit 1 with one member already selected means the limit is reached on open.
        Intent extras = new Intent().putExtra("upperLimit", 1).putExtra("initial_selected", members(contact(2, "Bob Li")));
        AllColleagueSelectActivityV2 picker = open(AllColleagueSelectActivityV2.class, extras, true);
        TextView count = (TextView) picker.findViewById(R.id.tv_selected_count);
        assertEquals("Selected 1 Contacts(limit reached)", count.getText().toString());
        // Only the "(limit reached)" suffix is coloured color_4, by a ForegroundColorSpan. The
        // rest of the text keeps the enabled colour.
        ForegroundColorSpan span = ((Spanned) count.getText()).getSpans(0, count.length(), ForegroundColorSpan.class)[0];
        assertEquals(picker.getResources().getColor(R.color.color_4), span.getForegroundColor());
        assertEquals("(limit reached)", count.getText().subSequence(((Spanned) count.getText()).getSpanStart(span), count.length()).toString());
        assertEquals(picker.getResources().getColor(R.color.contact_bottom_select_textinfo_color_enable), count.getCurrentTextColor());
        // Tab 1, row 0 is a department. Tapping it at the limit leaves the selection at one
        // member.
        tap(list(picker, 1, 3), 0);
        assertEquals(1, picker.getSelectManager().getSelected(false).size());
    }

    @Test
    public void doneWithNothingSelectedCancels() throws Exception {
        AllColleagueSelectActivityV2 picker = open(AllColleagueSelectActivityV2.class, new Intent().putExtra("filterMe", true), false);
        TextView count = (TextView) picker.findViewById(R.id.tv_selected_count);
        assertEquals("Please select members", count.getText().toString());
        // With nothing selected, the count shows a prompt in the disabled colour and Done is
        // disabled. That is why onDoneClicked is called directly, and the call cancels and
        // finishes.
        assertEquals(picker.getResources().getColor(R.color.contact_bottom_select_textinfo_color_disable), count.getCurrentTextColor());
        assertFalse(picker.findViewById(R.id.done).isEnabled());
        picker.onDoneClicked();
        assertEquals(Activity.RESULT_CANCELED, shadowOf(picker).getResultCode());
        assertTrue(picker.isFinishing());
    }

    @Test
    public void singleSelectFinishesOnTheFirstPickAndBackPopsThePageStackFirst() throws Exception {
        AllColleagueSelectActivityV2 picker = open(AllColleagueSelectActivityV2.class, new Intent().putExtra("allowMultiple", false), false);
        // Single-select mode hides the bottom bar with the count and Done.
        assertEquals(View.GONE, picker.findViewById(R.id.bottom_layout).getVisibility());
        // Pushing a page onto the fragment stack makes the next back press pop that page instead
        // of finishing the picker.
        picker.getFragmentStackManager().startFragment(new FragmentIntent(SelectedMemberSearch.class)
                .bundle(SelectedMemberSearch.newInstance(new ArrayList<User>(), "", false, false).getArguments()));
        picker.onBackPressed();
        assertFalse(picker.isFinishing());
        // In single-select mode, the first tap on Bob Li finishes at once with RESULT_OK.
        tap(list(picker, 0, 2), 1);
        assertTrue(picker.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
    }

    @Test
    public void itemPickerShowsTheItemsCollaboratorTabs() throws Exception {
        FileItem file = new FileItem();
        file.id = 11;
        // An item with id 11 switches the picker to that item's collaborators. Tab 0 lists Alice
        // Chen and Bob Li after the search row, and the texts say collaborators instead of
        // contacts.
        CommentAtSelectActivity picker = open(CommentAtSelectActivity.class, new Intent().putExtra("item", file), true);
        assertEquals(Arrays.asList("Search members", "Alice Chen", "Bob Li"), names(list(picker, 0, 3)));
        assertEquals(3, tabs(picker).getTabPageIndicator().getTabCount());
        assertEquals("Select Collaborators", text(picker, R.id.action_title));
        assertEquals("Please select collaborators", text(picker, R.id.tv_selected_count));
        tap(list(picker, 0, 3), 2);
        assertEquals("Selected 1 Collaborators", text(picker, R.id.tv_selected_count));
    }

    @Test
    public void selectedListDeletesMembersAndThePickerDropsThem() throws Exception {
        // Members are passed in the order contact, group, department. The list page regroups them
        // as departments, groups, then contacts after its search row.
        Intent extras = new Intent().putExtra("initial_selected", members(contact(2, "Bob Li"), group(1, "Mobile team"), department(1, "Engineering")));
        AllColleagueSelectActivityV2 picker = open(AllColleagueSelectActivityV2.class, extras, false);
        picker.findViewById(R.id.tv_selected_count).performClick();
        // Tapping the count starts SelectedMemberListActivity for a result, and the test builds
        // that activity from the same intent.
        Intent open = shadowOf(picker).getNextStartedActivityForResult().intent;
        SelectedMemberListActivity list = Robolectric.buildActivity(SelectedMemberListActivity.class, open).setup().get();
        RecyclerView rows = (RecyclerView) list.findViewById(R.id.selectedList);
        assertEquals(Arrays.asList("Search members", "Engineering", "Mobile team", "Bob Li"), names(list.getSearchAdapter()));
        // Position 3 is Bob Li; deleting him leaves two rows, and the title becomes "Selected
        // (2)".
        rows.findViewHolderForAdapterPosition(3).itemView.findViewById(R.id.member_delete).performClick();
        idle();
        assertEquals(Arrays.asList("Search members", "Engineering", "Mobile team"), names(list.getSearchAdapter()));
        assertEquals("Selected (2)", text(list, R.id.action_title));
        list.onBackPressed();
        Intent result = shadowOf(list).getResultIntent();
        // The back result lists the removed members, here Bob Li. Feeding it back to the picker
        // drops him from the count.
        assertEquals(Arrays.asList("Bob Li"), names((List<User>) result.getSerializableExtra("selected_list")));
        shadowOf(picker).receiveResult(open, Activity.RESULT_OK, result);
        assertEquals("Selected 1 departments、1 groups", text(picker, R.id.tv_selected_count));
    }

    @Test
    public void aListWithoutTheSelectedListExtraShowsItsEmptyPage() throws Exception {
        // This page is built without open, so the login is saved here.
        login(false);
        SelectedMemberListActivity list = Robolectric.buildActivity(SelectedMemberListActivity.class, new Intent()).setup().get();
        // With no selected_list extra, the empty page containing content is visible, and back
        // returns an empty list.
        assertEquals(View.VISIBLE, ((View) list.findViewById(R.id.content).getParent()).getVisibility());
        assertEquals("No member selected", text(list, R.id.content));
        list.onBackPressed();
        assertTrue(((List<?>) shadowOf(list).getResultIntent().getSerializableExtra("selected_list")).isEmpty());
    }

    @Test
    public void searchingSelectedMembersMatchesPinyinAndRemovesOrTogglesThem() throws Exception {
        login(false);
        Intent open = new Intent().putExtra("selected_list", members(contact(5, "李明"), contact(2, "Bob Li"), department(1, "Engineering")));
        SelectedMemberListActivity list = Robolectric.buildActivity(SelectedMemberListActivity.class, open).setup().get();
        // Row 0 is the search row, and tapping it opens the search page. An empty query lists
        // every member in the given order, and "liming" matches the Chinese name 李明.
        tap((RecyclerView) list.findViewById(R.id.selectedList), 0);
        assertEquals(Arrays.asList("李明", "Bob Li", "Engineering"), names(search(list, "")));
        assertEquals(Arrays.asList("李明"), names(search(list, "liming")));
        // Cancelling the search pops it off the back stack without finishing the list page.
        list.findViewById(R.id.search_cancel).performClick();
        idle();
        assertEquals(0, list.getSupportFragmentManager().getBackStackEntryCount());
        assertFalse(list.isFinishing());

        tap((RecyclerView) list.findViewById(R.id.selectedList), 0);
        // Deleting a search result unselects that member and also closes the search.
        search(list, "liming").findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.member_delete).performClick();
        idle();
        assertFalse(list.getSelectManager().isSelected(contact(5, "李明")));
        assertEquals(0, list.getSupportFragmentManager().getBackStackEntryCount());

        // This search page is added by hand with its last flag set to true. Here, tapping a result
        // unselects it and pops the page.
        list.getSupportFragmentManager().beginTransaction().add(android.R.id.content,
                SelectedMemberSearch.newInstance(list.getSelectManager().getSelected(true), "", false, true)).addToBackStack(null).commit();
        idle();
        RecyclerView found = search(list, "Bob");
        assertEquals(Arrays.asList("Bob Li"), names(found));
        tap(found, 0);
        assertFalse(list.getSelectManager().isSelected(contact(2, "Bob Li")));
        assertEquals(0, list.getSupportFragmentManager().getBackStackEntryCount());
    }

    @Test
    public void theSearchRowOpensAColleagueSearchWhoseResultsSelect() throws Exception {
        AllColleagueSelectActivityV2 picker = open(AllColleagueSelectActivityV2.class, new Intent().putExtra("filterMe", true), false);
        // Row 0 of tab 0 is the search row. It opens a ContactSearchTabFragment tagged
        // colleague_search.
        tap(list(picker, 0, 2), 0);
        idle();
        Fragment search = picker.getSupportFragmentManager().findFragmentByTag("colleague_search");
        assertTrue(search instanceof ContactSearchTabFragment);
        final RecyclerView results = search(picker, "li");
        // Results arrive from the server asynchronously, so the test polls until exactly one row
        // is present.
        ServerRule.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return results.getAdapter().getItemCount() == 1;
            }
        });
        assertEquals(Arrays.asList("Bob Li"), names(results));
        // The results are laid out so the tapped row has a view holder, and picking it adds Bob Li
        // to the picker's selection.
        results.layout(0, 0, 480, 800);
        tap(results, 0);
        assertEquals("Selected 1 Contacts", text(picker, R.id.tv_selected_count));
    }

    // helpers

    private void login(boolean departmentVisible) throws Exception {
        // User 1 is read from the server and parsed into UserInfo. department_visible is then
        // overridden and saved with a new server session, so later requests run as user 1.
        UserInfo info = JSON.parseObject(rule.server.find("users", 1).toString(), UserInfo.class);
        info.department_visible = departmentVisible;
        NetworkManager.getInstance(RuntimeEnvironment.getApplication()).saveLoginInfo(rule.server.newSession(rule.server.find("users", 1)), "r", info);
    }

    private <T extends Activity> T open(Class<T> page, Intent extras, boolean departmentVisible) throws Exception {
        login(departmentVisible);
        // Callers pass intents holding only extras, so the target class is set here.
        extras.setClass(RuntimeEnvironment.getApplication(), page);
        T activity = Robolectric.buildActivity(page, extras).setup().get();
        // Idling lets the work posted during creation run before the test looks at the page.
        idle();
        return activity;
    }

    private static BaseTabLayoutFragment tabs(Activity picker) throws Exception {
        // This assumes the top fragment on the picker's stack is the tab fragment. Its pager gets
        // an adapter only after loading, hence the wait.
        final BaseTabLayoutFragment tabs = (BaseTabLayoutFragment) ((BaseColleagueSelectActivityV2) picker).getFragmentStackManager().getTopFragment();
        ServerRule.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return tabs.getViewPager().getAdapter() != null;
            }
        });
        return tabs;
    }

    /** The list of the tab, once it shows its rows. */
    private static RecyclerView list(Activity picker, final int tab, final int rows) throws Exception {
        final BaseTabLayoutFragment tabs = tabs(picker);
        tabs.getViewPager().setCurrentItem(tab);
        final RecyclerView[] list = new RecyclerView[1];
        ServerRule.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // instantiateItem returns the pager's fragment for that position, and the
                // fragment's root view is the RecyclerView.
                Fragment page = (Fragment) tabs.getViewPager().getAdapter().instantiateItem(tabs.getViewPager(), tab);
                list[0] = (RecyclerView) page.getView();
                // Checking both the adapter count and the child count makes sure the rows are also
                // laid out, so tap can find their view holders.
                return list[0] != null && list[0].getAdapter().getItemCount() == rows && list[0].getChildCount() == rows;
            }
        });
        return list[0];
    }

    private static void tap(RecyclerView list, int position) {
        // findViewHolderForAdapterPosition returns only rows that are laid out, which is why
        // callers wait through list or search first.
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
        idle();
    }

    private static RecyclerView search(Activity page, String text) {
        ((EditText) page.findViewById(R.id.search_input)).setText(text);
        idle();
        RecyclerView found = recycler(page.findViewById(R.id.tab_container));
        // The results list is measured and laid out by hand so its rows get view holders before
        // they are read or tapped.
        found.measure(0, 0);
        found.layout(0, 0, 480, 800);
        return found;
    }

    /** The first list in the view's tree. */
    private static RecyclerView recycler(View view) {
        // This is a depth-first search in child order that stops descending once it finds a
        // RecyclerView. It returns null when the tree holds none. A view that is itself a
        // RecyclerView skips the loop and is returned as is.
        for (int i = 0; !(view instanceof RecyclerView) && view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            RecyclerView found = recycler(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return view instanceof RecyclerView ? (RecyclerView) view : null;
    }

    /** The names of the list's rows; a search page's list has its load-more adapter around the page's. */
    private static List<String> names(RecyclerView list) {
        RecyclerView.Adapter adapter = list.getAdapter();
        // The fallback assumes the list's context is a FragmentActivity whose android.R.id.content
        // fragment is a SearchBaseFragment.
        return names(adapter instanceof ListDelegationAdapter ? (ListDelegationAdapter) adapter : ((SearchBaseFragment) ((FragmentActivity) list.getContext())
                .getSupportFragmentManager().findFragmentById(android.R.id.content)).getSearchAdapter());
    }

    private static List<String> names(ListDelegationAdapter adapter) {
        idle();
        List<String> names = new ArrayList<>();
        for (Object row : adapter.getItems()) {
            // Each row is either a User or a SearchElement whose hint is used, such as "Search
            // members".
            names.add(row instanceof User ? ((User) row).getName() : ((com.cybezo.folderlist.adapters.element.SearchElement) row).hint);
        }
        return names;
    }

    private static List<String> names(List<User> users) {
        List<String> names = new ArrayList<>();
        for (User user : users) {
            names.add(user.getName());
        }
        return names;
    }

    private static String text(Activity page, int id) {
        return ((TextView) page.findViewById(id)).getText().toString();
    }

    private static void idle() {
        // idleFor advances the main looper's clock by 250 ms, so tasks delayed up to that time
        // also run.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(250));
    }

    private static ArrayList<User> members(User... users) {
        return new ArrayList<>(Arrays.asList(users));
    }

    /**
     * The generic type lets one helper fill id and name for contacts, departments and groups
     * alike.
     */
    private static <T extends User> T member(T member, long id, String name) {
        member.id = id;
        member.name = name;
        return member;
    }

    private static Contact contact(long id, String name) {
        return member(new Contact(), id, name);
    }

    private static Department department(long id, String name) {
        return member(new Department(), id, name);
    }

    private static Group group(long id, String name) {
        return member(new Group(), id, name);
    }
}
