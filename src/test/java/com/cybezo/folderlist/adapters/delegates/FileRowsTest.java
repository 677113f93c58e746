/*
 * Binds row delegates one at a time into a single-item ListDelegationAdapter and checks the rows
 * they produce: file name, tag label, offline mark, swipe-menu labels, whether the more button is
 * enabled, and where clicks go. A click reaches either an ItemClickListener that records items or
 * a MultiSelectPresenter. Swipe menus are read as the TextView children of the first child of the
 * SwipeViewHolder's root. The Page activity provides the context for delegates and presenters.
 * OfflineHelper's list is static, so it is cleared after each test. Two further tests cover
 * BaseItemHolder.setGroupEnabled and how a presenter drops the selection of an item removed from
 * its adapter.
 */
package com.cybezo.folderlist.adapters.delegates;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import adapterdelegates.ItemClickListener;
import adapterdelegates.ListAdapterDelegate;
import adapterdelegates.adapter.ListDelegationAdapter;

import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.cybezo.common.swipedelegate.SwipeViewHolder;
import com.cybezo.folderlist.folderpage.select.MultiSelectPresenter;
import com.cybezo.folderlist.holder.BaseItemHolder;
import com.cybezo.folderlist.holder.FileInfoHolder;
import com.cybezo.folderlist.holder.RecentInfoHolder;
import com.cybezo.framework.BaseActivity;
import com.cybezo.model.Tag;
import com.cybezo.model.item.BaseItem;
import com.cybezo.model.item.FileItem;
import com.cybezo.model.item.RecentItem;
import com.cybezo.model.transfer.BaseState;
import com.cybezo.model.transfer.OfflineItem;
import com.cybezo.model.transfer.UploadRecord;
import com.cybezo.network.helper.OfflineHelper;
import com.cybezo.zju.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class FileRowsTest {

    /** A page to host a MultiSelectPresenter. */
    public static class Page extends BaseActivity {
        @Override
        protected boolean shouldCheckLogin() {
            return false;
        }
    }

    /**
     * A new activity is set up for each test instance, so presenters and rows never share a host
     * between tests.
     */
    private final Page page = Robolectric.setupActivity(Page.class);
    /**
     * Holds every item passed to the listener, in click order, so a test can check both how many
     * clicks were reported and what each one reported.
     */
    private final List<Object> clicked = new ArrayList<>();
    private final ItemClickListener listener = new ItemClickListener() {
        @Override
        public void onItemClick(View view, Object item, int position) {
            clicked.add(item);
        }
    };

    /**
     * getOfflineItems is reached statically, so an offline entry added in one test would otherwise
     * still mark rows in later tests.
     */
    @After
    public void clearOffline() {
        OfflineHelper.getOfflineItems().clear();
    }

    @Test
    public void fileRowShowsTheItemAndReportsTapsToTheListenerSet() {
        FileItem file = file(11, "preview", "download", "share");
        file.tags = Arrays.asList(new Tag());
        file.tags.get(0).name = "plan";
        // Registering an offline entry for the file is what makes the row's download tag visible.
        OfflineHelper.getOfflineItems().add(new OfflineItem(file));
        FileItemDelegate delegate = new FileItemDelegate(page);
        delegate.setItemClickListener(listener);
        SwipeViewHolder holder = bind(delegate, file);
        FileInfoHolder row = (FileInfoHolder) holder.contentHolder;

        assertEquals("Roadmap.txt", row.album_name.getText().toString());
        assertEquals(View.VISIBLE, row.itemView.findViewById(R.id.label).getVisibility());
        assertEquals(View.VISIBLE, row.itemView.findViewById(R.id.iv_download_tag).getVisibility());
        // With "share" in the permissions, Share is added after the common-use entry. That entry
        // reads "Set as" because is_frequently_used is unset.
        assertEquals(Arrays.asList("Set as common use", "Share"), menu(holder));
        row.itemView.performClick();
        row.itemView.findViewById(R.id.item_more).performClick();
        // Both the row and its more button report the same FileItem, one click each.
        assertEquals(Arrays.asList(file, file), clicked);
    }

    @Test
    public void shareIsHiddenWithoutPermissionAndGreyedWhenDisabled() {
        FileItemDelegate delegate = new FileItemDelegate(page);
        // Without the "share" permission, the menu has only the common-use entry.
        assertEquals(Arrays.asList("Set as common use"), menu(bind(delegate, file(1, "preview", "edit"))));
        FileItem disabled = file(2, "share");
        // The file still has the "share" permission, so Share stays in the menu but is drawn with
        // the disabled text colour. is_frequently_used switches the first label to "Remove from
        // common use".
        disabled.is_share_disabled = true;
        disabled.is_frequently_used = true;
        SwipeViewHolder holder = bind(delegate, disabled);
        assertEquals(Arrays.asList("Remove from common use", "Share"), menu(holder));
        // Share is the second child of the menu container.
        TextView share = (TextView) ((ViewGroup) ((ViewGroup) holder.itemView).getChildAt(0)).getChildAt(1);
        assertEquals(ContextCompat.getColor(page, R.color.swipe_button_text_disable), share.getCurrentTextColor());
    }

    @Test
    public void readOnlyItemsDisableTheMoreButton() {
        FileItemDelegate delegate = new FileItemDelegate(page);
        // With preview and download but no edit permission, the more button is disabled; adding
        // "edit" on the next line enables it.
        View more = ((FileInfoHolder) bind(delegate, file(1, "preview", "download")).contentHolder).itemView.findViewById(R.id.item_more);
        assertFalse(more.isEnabled());
        more = ((FileInfoHolder) bind(delegate, file(2, "preview", "edit")).contentHolder).itemView.findViewById(R.id.item_more);
        assertTrue(more.isEnabled());
    }

    @Test
    public void uploadRowShowsProgressWithCancelThenTheFinishedFile() {
        UploadRecord record = new UploadRecord();
        record.fileSavePath = "/sdcard/Notes.txt";
        FileListUploadDelegate delegate = new FileListUploadDelegate(page);
        delegate.setItemClickListener(listener);
        // A record with only a save path set binds to the progress view.
        SwipeViewHolder holder = bind(delegate, record);
        View content = ((RecyclerView.ViewHolder) holder.contentHolder).itemView;
        assertEquals(0, ((ViewSwitcher) content).getDisplayedChild());
        // The shown name is the last segment of the save path.
        assertEquals("Notes.txt", ((TextView) content.findViewById(R.id.transport_name)).getText().toString());
        assertEquals(View.VISIBLE, content.findViewById(R.id.transport_progress).getVisibility());
        // No swipe-menu entries are offered while the transfer is shown.
        assertEquals(0, menu(holder).size());
        content.findViewById(R.id.transport_cancel).performClick();
        // The cancel button sets the record's state to cancel and reports nothing to the listener,
        // as the final check of this test shows.
        assertEquals(BaseState.cancel, record.getState());

        // A successful record with a FileItem is bound again from scratch, and the row then
        // switches to its second child, the normal file row.
        record.state = BaseState.success;
        record.fileItem = file(11, "share");
        holder = bind(delegate, record);
        content = ((RecyclerView.ViewHolder) holder.contentHolder).itemView;
        assertEquals(1, ((ViewSwitcher) content).getDisplayedChild());
        assertEquals("Roadmap.txt", ((TextView) content.findViewById(R.id.album_name)).getText().toString());
        assertEquals(Arrays.asList("Set as common use", "Share"), menu(holder));
        content.findViewById(R.id.item_more).performClick();
        // The more button reports the uploaded FileItem, not the UploadRecord.
        assertEquals(Arrays.asList((Object) record.fileItem), clicked);
    }

    @Test
    public void offlineRowsSelectAndRecentRowsShowTheirPath() {
        OfflineItem offline = new OfflineItem(file(11, "preview"));
        MultiSelectPresenter<OfflineItem> presenter = new MultiSelectPresenter<>(page, OfflineItem.class);
        OfflineItemDelegate delegate = new OfflineItemDelegate(page);
        delegate.setMultiSelectPresenter(presenter);
        SwipeViewHolder holder = bind(delegate, offline);
        FileInfoHolder row = (FileInfoHolder) holder.contentHolder;
        // Offline rows offer "Cancel offline" and "Update" in place of the common-use and share
        // entries.
        assertEquals(Arrays.asList("Cancel offline", "Update"), menu(holder));
        assertEquals(View.VISIBLE, row.itemView.findViewById(R.id.iv_download_tag).getVisibility());
        // A long click enters select mode and selects the pressed item in the same step.
        row.itemView.performLongClick();
        assertTrue(presenter.isSelectMode() && presenter.isSelected(offline));
        // Rebinding reads the selection back from the presenter, so the new row shows as checked.
        row = (FileInfoHolder) bind(delegate, offline).contentHolder;
        assertTrue(row.isChecked());
        // In select mode a plain click toggles the selection, so this click removes the item.
        row.itemView.performClick();
        assertFalse(presenter.isSelected(offline));

        RecentItem recent = new RecentItem();
        recent.file = file(12, "share");
        recent.file.path = "/Projects";
        holder = bind(new RecentUseDelegate(page), recent);
        RecentInfoHolder recentRow = (RecentInfoHolder) holder.contentHolder;
        assertEquals("Roadmap.txt", recentRow.album_name.getText().toString());
        assertEquals("/Projects", recentRow.album_path.getText().toString());
        // No offline entry exists for this file, so the recent row hides the download tag.
        assertEquals(View.GONE, recentRow.itemView.findViewById(R.id.iv_download_tag).getVisibility());
        assertEquals(Arrays.asList("Set as common use", "Share"), menu(holder));
    }

    @Test
    public void baseHolderEnablesItsViewsAndReadsItsCheckBox() {
        FileInfoHolder row = (FileInfoHolder) bind(new FileItemDelegate(page), file(1, "edit")).contentHolder;
        LinearLayout group = new LinearLayout(page);
        TextView text = new TextView(page);
        ImageView image = new ImageView(page);
        group.addView(text);
        group.addView(image);
        // Disabling the group disables each child and makes the group unclickable. The ImageView
        // is dimmed to alpha 0.2, while the TextView keeps full alpha.
        BaseItemHolder.setGroupEnabled(false, group);
        assertFalse(text.isEnabled() || image.isEnabled() || group.isClickable());
        assertEquals(1f, text.getAlpha(), 0);
        assertEquals(0.2f, image.getAlpha(), 0);
        assertSame(row.itemView, row.rootView);
        // A null listener is accepted; the check state still changes.
        row.setCheckedWithListener(true, null);
        assertTrue(row.isChecked());
    }

    @Test
    public void aSelectedItemLeavingTheListLeavesTheSelection() {
        FileItem kept = file(1);
        FileItem removed = file(2);
        ListDelegationAdapter<Object> adapter = new ListDelegationAdapter<>();
        // The list mixes BaseItems with a String, so the presenter must cope with entries that are
        // not of its item class.
        adapter.setItems(Arrays.asList(kept, removed, "not an item"));
        MultiSelectPresenter<BaseItem> presenter = new MultiSelectPresenter<>(page, BaseItem.class);
        presenter.attachAdapter(adapter);
        presenter.setItemSelected(kept, true);
        presenter.setItemSelected(removed, true);
        // The list is changed and then notifyItemRemoved is called; the presenter, listening
        // through the attached adapter, drops the removed item and keeps the other.
        adapter.getItems().remove(1);
        adapter.notifyItemRemoved(1);
        assertEquals(Arrays.asList((BaseItem) kept), presenter.getSelectedItems());
    }

    /**
     * Every test file is named Roadmap.txt, so only the id tells two files apart; the permissions
     * become a list in the given order.
     */
    private static FileItem file(long id, String... permissions) {
        FileItem file = new FileItem();
        file.id = id;
        file.name = "Roadmap.txt";
        file.permissions = Arrays.asList(permissions);
        return file;
    }

    /**
     * Each call builds a fresh adapter holding only this delegate and this item. It creates a
     * holder for position 0's view type under a throwaway FrameLayout and binds it. Every delegate
     * tested here wraps its row in a SwipeViewHolder, which the cast relies on.
     */
    private SwipeViewHolder bind(ListAdapterDelegate delegate, Object item) {
        ListDelegationAdapter<Object> adapter = new ListDelegationAdapter<>();
        adapter.addDelegate(delegate);
        adapter.setItems(Arrays.asList(item));
        RecyclerView.ViewHolder holder = adapter.createViewHolder(new FrameLayout(page), adapter.getItemViewType(0));
        adapter.bindViewHolder(holder, 0);
        return (SwipeViewHolder) holder;
    }

    /** The labels of the row's swipe menu. */
    private static List<String> menu(SwipeViewHolder holder) {
        // The menu is the first child of the holder's root, and each of its children is a TextView
        // label.
        ViewGroup menu = (ViewGroup) ((ViewGroup) holder.itemView).getChildAt(0);
        List<String> labels = new ArrayList<>();
        for (int i = 0; i < menu.getChildCount(); i++) {
            labels.add(((TextView) menu.getChildAt(i)).getText().toString());
        }
        return labels;
    }
}
