/*
 * Runs file searches, optionally limited to one folder, and shows file and folder hits together
 * with department hits in a single list. The search core's doSearch fetches one page of file
 * results. When no folder scope is set, it also fetches department results and merges both into
 * one result. The core's callbacks switch the empty view and the load-failed view. Two adapter
 * delegates render SearchItem rows and Department rows. Their listeners open locations or files
 * and pass menu actions first to the bookmark presenter, then to the item-event presenter. They
 * also send a click log tied to the current search uuid. onCreate must run before any listener or
 * callback fires, because it builds the presenters and reads the folder scope.
 */
package com.cybezo.search.file;

import adapterdelegates.DelegateViewBindFilter;
import adapterdelegates.ItemClickListener;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import com.cybezo.CybezoRedirector;
import com.cybezo.analysis.AnalysisManager;
import com.cybezo.analysis.EventType;
import com.cybezo.baseutils.SpannableHelper;
import com.cybezo.common.MenuItemBean;
import com.cybezo.common.swipedelegate.OnSwipeMenuClickListener;
import com.cybezo.common.swipedelegate.SwipeViewHolder;
import com.cybezo.copymove.ItemCopyMoveEventProcessor;
import com.cybezo.department.delegate.DepartmentSpaceItemDelegate;
import com.cybezo.department.holder.DepartmentItemHolderV2;
import com.cybezo.dialog.bottomsliding.listener.MenuItemClickListener;
import com.cybezo.folderlist.callback.IItemEventUpdate;
import com.cybezo.folderlist.offline.IOfflineEventView;
import com.cybezo.folderlist.offline.OfflineEventPresenter;
import com.cybezo.folderselect.SpaceLocation;
import com.cybezo.listfilter.FilterList;
import com.cybezo.listfilter.IObjectFilter;
import com.cybezo.model.DataTypes;
import com.cybezo.model.bookmark.IBookMarkBean;
import com.cybezo.model.department.Department;
import com.cybezo.model.department.DepartmentSearch;
import com.cybezo.model.item.BaseItem;
import com.cybezo.model.item.FileItem;
import com.cybezo.model.item.FolderItem;
import com.cybezo.model.item.SearchItem;
import com.cybezo.model.searchItem.ISearchResult;
import com.cybezo.model.searchItem.SimpleSearchResult;
import com.cybezo.model.transfer.OfflineItem;
import com.cybezo.network.NetworkException;
import com.cybezo.network.SearchRequestManager;
import com.cybezo.network.restful.LogApi;
import com.cybezo.network.scene.NetEngine;
import com.cybezo.network.scene.target.SimpleNetCallBack;
import com.cybezo.search.BaseSearchableAdapter;
import com.cybezo.search.ISearchPageInterface;
import com.cybezo.search.common.BaseSearchCore;
import com.cybezo.search.common.SearchBaseFragment;
import com.cybezo.utils.CollectionUtils;
import com.cybezo.workbench.bookmark.BookMarkPresenter;
import com.cybezo.workbench.bookmark.view.IBookMarkView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FileSearchFragment extends SearchBaseFragment implements IItemEventUpdate, IOfflineEventView, ISearchPageInterface, IBookMarkView {
    /**
     * Folder scope read from the "spaceLocation" argument in onCreate. A null location, or one
     * with a folder id of 0 or less, searches everywhere and also brings in department results.
     */
    private SpaceLocation spaceLocation;

    /**
     * Opens files, shows the more menu, performs menu actions and receives activity results. It
     * also carries the copy/move and offline processors added in onCreate.
     */
    RedirectorItemEventPresenter itemEventPresenter;
    /**
     * Gets the first chance at every menu action. When it reports the action as handled, the
     * item-event presenter is not called for that action.
     */
    BookMarkPresenter bookMarkPresenter;

    /**
     * Kept in its own field so onDestroy can release the same instance that was added as a
     * processor.
     */
    private OfflineEventPresenter offlineEventPresenter;

    /**
     * Server-issued id of the current search session. It is sent with later pages of the same
     * keyword and with every click log, and it is cleared when a new keyword or page 1 starts.
     */
    String searchUuid;
    /**
     * Keyword that searchUuid belongs to; doSearch compares against it to decide whether a page
     * request continues the session.
     */
    String searchKeywords;

    /**
     * Logs a click only while a session uuid exists. The position is sent 1-based, so the row at
     * index 2 is logged as 3.
     */
    private void sendSearchClickLog(String itemFrom, int position, String itemId) {
        if (!TextUtils.isEmpty(searchUuid)) {
            Map<String, Object> itemInfo = new HashMap<>();
            itemInfo.put("item_from", itemFrom);
            itemInfo.put("item_position", position + 1);
            NetEngine.getInstance().request(LogApi.searchLog(searchUuid, "search_click", itemId, itemInfo))
                    .execute(new SimpleNetCallBack());
        }
    }

    /**
     * Scans the adapter rows in order for the SearchItem whose wrapped item equals the given one,
     * and returns its index or -1. Department rows are skipped, so only file and folder hits can
     * match.
     */
    public int indexOfItem(BaseItem item) {
        List<Object> items = getSearchAdapter().getItems();
        for (int i = 0; i < items.size(); i++) {
            Object entry = items.get(i);
            if (entry instanceof SearchItem) {
                if (((SearchItem) entry).getItem().equals(item)) {
                    return i;
                }
            }
        }
        return -1;
    }

    @Override
    public void onOfflineItemUpdated(OfflineItem item) {
        int index = indexOfItem(item.getFileItem());
        // Files that are not in the current results have no row, so the offline event changes
        // nothing on screen.
        if (index >= 0) {
            getSearchAdapter().notifyItemChanged(index);
        }
    }

    @Override
    public void onOfflineItemProgress(OfflineItem item, boolean isPreProgress) {
        int index = indexOfItem(item.getFileItem());
        if (index >= 0) {
            getSearchAdapter().notifyItemChanged(index);
        }
    }

    /**
     * Registers one delegate for SearchItem rows and one for Department rows, and wires their
     * clicks, swipe menus and highlight binding to this fragment's presenters.
     */
    @Override
    protected void setupAdapterDelegates(BaseSearchableAdapter adapter) {

        final Context context = getContext();

//        1.setup file item recycler holder
        FileSearchItemDelegate fileSearchItemDelegate = new FileSearchItemDelegate(context);
        // The button text identifies the action. Bookmark actions are tried first, and any text
        // the bookmark presenter declines goes to the item-event presenter.
        fileSearchItemDelegate.setSwipeMenuClickListener(new OnSwipeMenuClickListener<SearchItem>() {
            @Override
            public void onMenuClick(View v, String text, SearchItem data, int position) {
                BaseItem item = data.getItem();
                if (bookMarkPresenter.handleMenuClick(item, text)) {
                    return;
                }
                itemEventPresenter.handleMenuClick(item, text);
            }
        });
        fileSearchItemDelegate.setOnItemClickListener(new ItemClickListener<SearchItem>() {

            @Override
            public void onItemClick(View v, SearchItem data, int position) {
                // Folders open as a space location and files open through the presenter. Any other
                // BaseItem subtype only produces the click log.
                BaseItem item = data.getItem();
                if (item instanceof FolderItem) {
                    SpaceLocation spaceLocation = new SpaceLocation((FolderItem) item);
                    CybezoRedirector.openSpaceLocation(getHostActivity(), spaceLocation, "");

                } else if (item instanceof FileItem) {
                    itemEventPresenter.openFile((FileItem) item, null, false, null);
                }
                // The click is logged as coming from "tag" when the hit carried highlighted tags,
                // and as "search" otherwise.
                sendSearchClickLog(CollectionUtils.isEmpty(data.highlighted_tags) ? "search" : "tag", position, item.getItemTypedId());
            }
        });
        // The delegate calls this listener from the row's more button. It opens the item's more
        // menu, and the chosen entry is routed the same way as a swipe-menu tap.
        fileSearchItemDelegate.setItemClickListener(new ItemClickListener<SearchItem>() {
            @Override
            public void onItemClick(View v, SearchItem data, int position) {
                final BaseItem item = data.getItem();
                itemEventPresenter.showMoreMenu(item, new MenuItemClickListener() {
                    @Override
                    public void onMenuItemClick(MenuItemBean itemBean, View view, int index) {
                        String text = itemBean.text;
                        if (bookMarkPresenter.handleMenuClick(item, text)) {
                            return;
                        }
                        itemEventPresenter.handleMenuClick(item, text);
                    }
                });

            }
        });
        adapter.addDelegate(fileSearchItemDelegate);

//        2.setup department search item
        final DepartmentSpaceItemDelegate departmentSpaceItemDelegate = new DepartmentSpaceItemDelegate(context);
        // Runs after a department row binds. For a DepartmentSearch result with a non-empty
        // highlighted name, shown in a DepartmentItemHolderV2 inside a swipe holder, it replaces
        // the name with the parsed highlight; every other row keeps its plain name.
        departmentSpaceItemDelegate.setViewBindFilter(new DelegateViewBindFilter<Department>() {
            @Override
            public void onBind(Department data, int position, RecyclerView.ViewHolder holder) {
                if (data instanceof DepartmentSearch && holder instanceof SwipeViewHolder
                        && ((SwipeViewHolder) holder).contentHolder instanceof DepartmentItemHolderV2) {
                    if (!TextUtils.isEmpty(((DepartmentSearch) data).hightlight_name)) {
                        ((DepartmentItemHolderV2) ((SwipeViewHolder) holder).contentHolder).setHighlightName(SpannableHelper.parseHighlight(((DepartmentSearch) data).hightlight_name));
                    }
                }
            }
        });
        departmentSpaceItemDelegate.setOnItemClickListener(new ItemClickListener<Department>() {
            @Override
            public void onItemClick(View view, Department department, int position) {
                CybezoRedirector.openSpaceLocation(getHostActivity(), new SpaceLocation(department), "");
                // The department id is logged with a "department_" prefix, so id 42 is sent as
                // department_42.
                sendSearchClickLog("department", position, "department_" + department.getId());
            }
        });
        departmentSpaceItemDelegate.setSwipeMenuClickListener(new OnSwipeMenuClickListener<Department>() {
            @Override
            public void onMenuClick(View v, String text, Department item, int position) {
                // Department swipe actions go only to the bookmark presenter, so text it does not
                // handle has no effect.
                if (bookMarkPresenter.handleMenuClick(item, text)) {
                    return;
                }
            }
        });
        adapter.addDelegate(departmentSpaceItemDelegate);
    }

    @Override
    public void search(String query) {
        // Hands the query to the search core, which performs the requests through doSearch below.
        getSearchCore().startSearch(query);
    }

    @Override
    public void updateItems(final BaseItem... baseItems) {
        final BaseSearchableAdapter adapter = getSearchAdapter();
        List<Object> list = adapter.getItems();
        for (final BaseItem item : baseItems) {
            final SearchItem data = (SearchItem) FilterList.findFirst(list, new IObjectFilter() {
                @Override
                public boolean accept(Object object) {
                    return object instanceof SearchItem && ((SearchItem) object).getItem().equals(item);
                }
            });
            if (data != null) {
                // The item is swapped on the calling thread; only the adapter update is posted to
                // the UI thread.
                data.setItem(item);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        adapter.updateItem(data);
                    }
                });
            }
        }
    }

    @Override
    public void onOfflineItemChanged(OfflineItem item) {
        int index = indexOfItem(item.getFileItem());
        if (index >= 0) {
            getSearchAdapter().notifyItemChanged(index);
        }
    }

    @Override
    public void refreshItems(BaseItem... baseItems) {
        final BaseSearchableAdapter adapter = getSearchAdapter();
        for (final BaseItem item : baseItems) {

            final SearchItem data = (SearchItem) FilterList.findFirst(adapter.getItems(), new IObjectFilter() {
                @Override
                public boolean accept(Object object) {
                    return object instanceof SearchItem && ((SearchItem) object).getItem().equals(item);
                }
            });
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    adapter.refreshItem(data);
                }
            });
        }
    }

    @Override
    public void onItemsDeleted(BaseItem... baseItems) {

    }


    @Override
    protected boolean isSearchEnabled() {
        return true;
    }

    @Override
    protected BaseSearchCore createSearchCore() {
        // The anonymous core ties paging and session state to this fragment's fields and sends its
        // outcomes back to the fragment's views.
        return new BaseSearchCore() {
            @Override
            protected ISearchResult doSearch(String keyword, int pageNum) throws NetworkException {
                ISearchResult result;
                // A later page of the same keyword keeps the stored uuid so the server continues
                // the same session. Page 1, or a changed keyword, clears the uuid and records the
                // new keyword. Example: page 1 of "report" sends a null uuid, then page 2 of
                // "report" sends the uuid returned by page 1.
                if (pageNum > 1 && TextUtils.equals(searchKeywords, keyword)) {

                } else {
                    searchUuid = null;
                    searchKeywords = keyword;
                }
                AnalysisManager.onEvent(getContext(), EventType.Send_FILE_Search);
                DataTypes.SearchResultBundle resultBundle = SearchRequestManager.searchFile(keyword, pageNum
                        , getFolderId(), searchUuid);
                resultBundle.keywords = keyword;
                // Each response's uuid replaces the stored one, so later pages and click logs use
                // the latest session id.
                searchUuid = resultBundle.uuid;

                // Without a folder scope, department hits are requested on every page call because
                // searchDepartment takes no page number. The merged result copies its page count
                // and page number from the file bundle so paging follows the file results.
                if (!hasFolderId()) {
                    DataTypes.DepartmentSearchBundle departmentResult = SearchRequestManager.searchDepartment(keyword);
                    final SimpleSearchResult<Object> simpleSearchResult = new SimpleSearchResult<>(keyword
                            , departmentResult.departments, resultBundle.items);
                    result = simpleSearchResult;
                    simpleSearchResult.setPageCount(resultBundle.pageCount());
                    simpleSearchResult.setPageNumber(resultBundle.pageNumber());
                } else {
                    result = resultBundle;
                }
                return result;
            }

            @Override
            protected void onSearchSuccess(final String searchKeyword, int pageNum, int totalCount) {
                if (getSearchData().getCount() == 0) {
                    FileSearchFragment.this.showEmptyView(true);
                } else {
                    FileSearchFragment.this.showEmptyView(false);
                }

            }

            @Override
            protected void onSearchFailed(String searchKeyword, int pageNum, NetworkException e) {
                FileSearchFragment.this.handleException(e);
            }

            @Override
            protected void onSearchFinished(boolean succeed, boolean isSearch) {
                // The load-failed view appears only when the attempt failed and isSearch is false.
                // Every failure still goes through handleException in onSearchFailed.
                if (!succeed && !isSearch) {
                    FileSearchFragment.this.showLoadFailed(true);
                }
            }

        };
    }

    protected long getFolderId() {
        // -1 stands for no scope. hasFolderId below also treats ids of 0 or less as no scope,
        // which turns department search on.
        return spaceLocation != null ? spaceLocation.getFolderId() : -1L;
    }

    protected boolean hasFolderId() {
        return spaceLocation != null && spaceLocation.getFolderId() > 0;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every activity result reaches the item-event presenter after the base class has handled
        // it.
        itemEventPresenter.onActivityResult(requestCode, resultCode, data);
    }


    @Override
    public void onBookmarkStateChanged(final IBookMarkBean item, boolean value) {
        // File and folder bookmarks redraw their row through updateItems. A department is found by
        // indexOf on the adapter list and redrawn on the UI thread, and only if it is present.
        if (item instanceof BaseItem) {
            updateItems((BaseItem) item);
        } else if (item instanceof Department) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    BaseSearchableAdapter adapter = getSearchAdapter();
                    int index = adapter.getItems().indexOf(item);
                    if (index >= 0) {
                        adapter.notifyItemChanged(index);
                    }
                }
            });
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            // A missing argument bundle or key leaves spaceLocation null, which means an unscoped
            // search.
            spaceLocation = (SpaceLocation) bundle.getSerializable("spaceLocation");
        }
        itemEventPresenter = new RedirectorItemEventPresenter(this, this);
        itemEventPresenter.addProcessor(new ItemCopyMoveEventProcessor(this));
        // The offline presenter is stored in its field and registered as a processor in the same
        // step, so onDestroy releases the instance that is actually in use.
        itemEventPresenter.addProcessor(offlineEventPresenter = new OfflineEventPresenter(this, this));
        bookMarkPresenter = new BookMarkPresenter(this, this);

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the offline presenter created in onCreate; this assumes onCreate ran first.
        offlineEventPresenter.onDestroy();

    }


}
