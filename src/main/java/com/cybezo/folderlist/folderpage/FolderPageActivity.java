/*
 * Shows a folder as a RecyclerView of upload rows and item rows. loadItems fetches the children
 * into items, and showItems rebuilds the adapter rows from items plus UploadItemHelper's uploads.
 * showItems runs on load, on resume and on every upload state change. MultiSelectPresenter owns
 * selection: its callbacks redraw the action bar, and its bottom menu and the swipe menus both go
 * through setFrequentlyUsed, which flips marks one request per item. The upload listener is added
 * in onCreate and must be removed in onDestroy.
 */
package com.cybezo.folderlist.folderpage;

import adapterdelegates.ItemClickListener;
import adapterdelegates.ListDividerItemDecoration;
import adapterdelegates.adapter.ListDelegationAdapter;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.cybezo.CybezoRedirector;
import com.cybezo.actionbar.ActionLayoutManager;
import com.cybezo.comments.file.FileCommentActivity;
import com.cybezo.common.MenuItemBean;
import com.cybezo.common.swipedelegate.OnSwipeMenuClickListener;
import com.cybezo.coredata.FileFolderService;
import com.cybezo.folderlist.adapters.delegates.FileItemDelegate;
import com.cybezo.folderlist.adapters.delegates.FileListUploadDelegate;
import com.cybezo.folderlist.folderpage.folderdetail.FolderDetailActivity;
import com.cybezo.folderlist.folderpage.select.IMultiSelectMenuView;
import com.cybezo.folderlist.folderpage.select.IMultiSelectView;
import com.cybezo.folderlist.folderpage.select.MultiSelectPresenter;
import com.cybezo.folderselect.SpaceLocation;
import com.cybezo.framework.BaseActionBarActivity;
import com.cybezo.model.DataTypes;
import com.cybezo.model.item.BaseItem;
import com.cybezo.model.item.FileBasicItem;
import com.cybezo.model.item.FolderItem;
import com.cybezo.model.item.FileItem;
import com.cybezo.model.transfer.UploadRecord;
import com.cybezo.network.NetworkException;
import com.cybezo.network.helper.UploadItemHelper;
import com.cybezo.network.helper.listener.OnTransferStateChangeListener;
import com.cybezo.network.restful.FileFolderApi;
import com.cybezo.network.scene.NetCallBack;
import com.cybezo.network.scene.NetEngine;
import com.cybezo.upload.FileUploadPresenter;
import com.cybezo.upload.ScanUploadActivity;
import com.cybezo.preview.FilePreviewActivity;
import com.cybezo.process.share.presenter.ShareRedirectorPresenter;
import com.cybezo.zju.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * A folder's page (extra "spaceLocation"): the uploads into the folder, then its sub-folders and
 * files from the server. A folder opens its own page, a file its preview page (its more button: its
 * comments page). A long press starts selecting, with a bottom menu that sets or clears the
 * common-use mark of the selection, as the rows' swipe menus do for one item. The actions row above
 * the list uploads here (after asking for the storage permission), in a folder, opens its
 * collaborators, and opens the search page within the folder; a folder removed from FileFolderService leaves the list.
 */
public class FolderPageActivity extends BaseActionBarActivity implements IMultiSelectView<BaseItem>, IMultiSelectMenuView<BaseItem> {

    private SpaceLocation location;
    /**
     * Rows are mixed: UploadRecord objects and BaseItems. Each delegate takes only its own kind.
     */
    private final ListDelegationAdapter<Object> adapter = new ListDelegationAdapter<>();
    /**
     * Only the server's folders and files go here. Upload rows are added on top in showItems and
     * are never stored here.
     */
    private final List<BaseItem> items = new ArrayList<>();
    private MultiSelectPresenter<BaseItem> presenter;

    /**
     * Upload callbacks may come off the main thread, so the rebuild is moved to the UI thread.
     */
    private final OnTransferStateChangeListener uploadListener = new OnTransferStateChangeListener() {
        @Override
        public void onItemStateChanged(FileBasicItem item) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    showItems();
                }
            });
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        location = (SpaceLocation) getIntent().getSerializableExtra("spaceLocation");
        // The presenter needs this activity as its view and its menu view before a delegate or the
        // adapter is attached to it.
        presenter = new MultiSelectPresenter<>(this, BaseItem.class);
        presenter.addView(this);
        presenter.setMenuView(this);
        ItemClickListener<BaseItem> openListener = new ItemClickListener<BaseItem>() {
            @Override
            public void onItemClick(View view, BaseItem item, int position) {
                if (item.isFolder()) {
                    CybezoRedirector.gotoFolder(FolderPageActivity.this, item);
                } else if (item instanceof FileItem && view.getId() == R.id.item_more) {
                    FileCommentActivity.open(FolderPageActivity.this, (FileItem) item);
                } else if (item instanceof FileItem) {
                    FilePreviewActivity.open(FolderPageActivity.this, (FileItem) item);
                }
            }
        };
        FileItemDelegate itemDelegate = new FileItemDelegate(this);
        itemDelegate.setItemClickListener(openListener);
        itemDelegate.setMultiSelectPresenter(presenter);
        OnSwipeMenuClickListener<BaseItem> menuListener = new OnSwipeMenuClickListener<BaseItem>() {
            @Override
            public void onMenuClick(View v, String label, BaseItem item, int position) {
                if (label.equals(getString(R.string.set_as_common_use)) || label.equals(getString(R.string.delete_common_use))) {
                    // Either label flips the item's current mark: a marked item gets false and an
                    // unmarked one gets true.
                    setFrequentlyUsed(Collections.singletonList(item), !item.is_frequently_used);
                } else if (label.equals(getString(R.string.share))) {
                    new ShareRedirectorPresenter().startShareManager(FolderPageActivity.this, item);
                }
            }
        };
        itemDelegate.setSwipeMenuClickListener(menuListener);
        FileListUploadDelegate uploadDelegate = new FileListUploadDelegate(this);
        uploadDelegate.setItemClickListener(openListener);
        uploadDelegate.setSwipeMenuClickListener(menuListener);
        adapter.addDelegate(uploadDelegate);
        // Upload rows and item rows share the click and swipe listeners, so a tap behaves the same
        // on both.
        adapter.addDelegate(itemDelegate);
        setContentView(R.layout.folder_page);
        RecyclerView list = findViewById(R.id.folder_list);
        list.setLayoutManager(new LinearLayoutManager(this));
        list.addItemDecoration(new ListDividerItemDecoration(this));
        list.setAdapter(adapter);
        findViewById(R.id.folder_upload).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FileUploadPresenter.requestPermissionForUpload(FolderPageActivity.this, location);
            }
        });
        findViewById(R.id.folder_scan).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(FolderPageActivity.this, ScanUploadActivity.class).putExtra("spaceLocation", location));
            }
        });
        View collabers = findViewById(R.id.folder_collabers);
        // Locations with a folder id of 0 or less hide the collaborators button.
        collabers.setVisibility(location.getFolderId() > 0 ? View.VISIBLE : View.GONE);
        collabers.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only id and name are filled in from the location. That is all the detail page
                // receives under "ItemInfo".
                FolderItem folder = new FolderItem();
                folder.id = location.getFolderId();
                folder.name = location.getName();
                startActivity(new Intent(FolderPageActivity.this, FolderDetailActivity.class).putExtra("ItemInfo", folder));
            }
        });
        findViewById(R.id.folder_search).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CybezoRedirector.gotoSearch(FolderPageActivity.this, location);
            }
        });
        // The adapter is attached only after it has both delegates, and it is detached again in
        // onDestroy.
        presenter.attachAdapter(adapter);
        // This listener is held by a shared helper, so leaving out the removal in onDestroy would
        // keep this activity reachable after it is destroyed.
        UploadItemHelper.getInstance().addListener(uploadListener);
        loadItems();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Rebuilding on resume brings in changes made elsewhere, such as a folder dropped from
        // FileFolderService or an upload that finished while this page was hidden.
        showItems();
    }

    @Override
    protected void onDestroy() {
        UploadItemHelper.getInstance().removeListener(uploadListener);
        presenter.detachAdapter(adapter);
        super.onDestroy();
    }

    private void loadItems() {
        NetEngine.getInstance().newCall(FileFolderApi.getFolderChildren(location.getFolderId())).enqueue(new NetCallBack<DataTypes.FolderChildrenResponse>() {
            @Override
            public void onSuccess(final DataTypes.FolderChildrenResponse result) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        items.clear();
                        // The new folders are registered in the service before showItems runs,
                        // because showItems drops any folder the service doesn't have.
                        FileFolderService.getInstance().putItems(result.folders);
                        items.addAll(result.folders);
                        items.addAll(result.files);
                        showItems();
                    }
                });
            }

            @Override
            public void onFailure(NetworkException exception) {
                handleException(exception);
            }
        });
    }

    /** The uploads into this folder above its items; a finished upload among the items shows once, as an item. */
    private void showItems() {
        List<Object> rows = new ArrayList<>();
        for (FileBasicItem upload : UploadItemHelper.getUploadItems()) {
            // An upload shows only when its parent folder is this one and its fileItem isn't
            // already among the loaded items, so a finished upload is never listed twice.
            if (upload instanceof UploadRecord && ((UploadRecord) upload).parent_folder_id == location.getFolderId()
                    && !items.contains(((UploadRecord) upload).fileItem)) {
                rows.add(upload);
            }
        }
        for (BaseItem item : items) {
            // Files always show. Folders show only while FileFolderService still has their id,
            // which is how a removed folder leaves the list.
            if (!item.isFolder() || FileFolderService.getInstance().hasItem(item.id)) {
                rows.add(item);
            }
        }
        adapter.setItems(rows);
    }

    private void setFrequentlyUsed(List<BaseItem> targets, final boolean used) {
        for (final BaseItem item : targets) {
            // Each item gets its own request, so in a selection of three, one failure leaves the
            // other two changed.
            NetEngine.getInstance().newCall(FileFolderApi.setFrequentlyUsed(item, used)).enqueue(new NetCallBack<Object>() {
                @Override
                public void onSuccess(Object result) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // The mark changes only after the server accepts it, and then the
                            // whole list redraws.
                            item.is_frequently_used = used;
                            adapter.notifyDataSetChanged();
                        }
                    });
                }

                @Override
                public void onFailure(NetworkException exception) {
                    handleException(exception);
                }
            });
        }
    }

    /** The folder's name in the bar; while selecting, the presenter's select bar. */
    @Override
    public boolean setupActionBar() {
        if (presenter.isSelectMode()) {
            // The flag is true while fewer items are selected than are loaded. With 3 of 5
            // selected it is true, and with 5 of 5 it is false. Upload rows aren't counted.
            presenter.bindActionLayout(getActionLayoutManager(), presenter.getSelectedItems().size() < items.size());
        } else {
            // Without a location name, the bar falls back to the personal space title.
            String title = location.getName() != null ? location.getName() : getString(R.string.personal_space);
            getActionLayoutManager().setParams(ActionLayoutManager.Params.builder().title(title).build());
        }
        return true;
    }

    @Override
    public void onSelectionChanged() {
        refreshActionBar();
    }

    @Override
    public void onSelectModeChanged(boolean selectMode) {
        refreshActionBar();
    }

    /** One entry: clears the common-use mark when every selected item has it, else sets it. */
    @Override
    public MenuItemBean[] getMenuItems(List<BaseItem> selectedItems) {
        // Starting from false on an empty selection keeps the loop's AND from reporting true. With
        // two items where only one is marked, allUsed ends false and the entry offers to set the
        // mark.
        boolean allUsed = !selectedItems.isEmpty();
        for (BaseItem item : selectedItems) {
            allUsed &= item.is_frequently_used;
        }
        MenuItemBean bean = new MenuItemBean(getString(allUsed ? R.string.delete_common_use : R.string.set_as_common_use));
        // With nothing selected the entry still shows, but disabled.
        bean.enable = !selectedItems.isEmpty();
        return new MenuItemBean[]{bean};
    }

    @Override
    public void onMenuItemSelected(MenuItemBean bean, List<BaseItem> selectedItems) {
        // The text picks the direction: the set label means true and the delete label means false.
        // The selection is copied before select mode is left on the next line.
        setFrequentlyUsed(new ArrayList<>(selectedItems), bean.text.equals(getString(R.string.set_as_common_use)));
        presenter.exitSelectModeIfActive();
    }

    @Override
    public void onBackPressed() {
        // Back leaves select mode first, and only when select mode wasn't active does it leave the
        // page.
        if (!presenter.exitSelectModeIfActive()) {
            super.onBackPressed();
        }
    }
}
