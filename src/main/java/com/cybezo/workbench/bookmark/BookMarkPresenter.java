/*
 * Turns a tapped menu entry into a server request that sets or clears the common-use mark of a
 * Department or another item. handleMenuClick matches the entry's text against the two common-use
 * strings and ignores any other text. On success the callback updates the bean's
 * is_frequently_used flag, then tells the IBookMarkView. On failure the page interface handles the
 * exception.
 */
package com.cybezo.workbench.bookmark;

import com.cybezo.framework.BasePageInterface;
import com.cybezo.framework.eventprocesser.BaseEventPresenter;
import com.cybezo.model.bookmark.IBookMarkBean;
import com.cybezo.model.department.Department;
import com.cybezo.model.item.BaseItem;
import com.cybezo.network.NetworkException;
import com.cybezo.network.restful.DepartmentApi;
import com.cybezo.network.restful.FileFolderApi;
import com.cybezo.network.restful.RestRequest;
import com.cybezo.network.scene.NetCallBack;
import com.cybezo.network.scene.NetEngine;
import com.cybezo.workbench.bookmark.view.IBookMarkView;
import com.cybezo.zju.R;

/**
 * The user's common-use files, folders and departments: the common-use menu entries set or clear
 * the mark on the server, and the view hears of the new state (on the request's thread).
 */
public class BookMarkPresenter extends BaseEventPresenter {

    private final IBookMarkView view;

    public BookMarkPresenter(BasePageInterface pageInterface, IBookMarkView view) {
        super(pageInterface);
        this.view = view;
    }

    /** @return true when the entry was a common-use one */
    public boolean handleMenuClick(final IBookMarkBean bean, String text) {
        // used is true only for the set entry; any text that matches neither string returns false
        // and sends no request.
        final boolean used = text.equals(getString(R.string.set_as_common_use));
        if (!used && !text.equals(getString(R.string.delete_common_use))) {
            return false;
        }
        // Precondition: a bean that is not a Department must be a BaseItem, since every other bean
        // is cast to it.
        RestRequest<Object> request = bean instanceof Department ? DepartmentApi.setFrequentlyUsed((Department) bean, used)
                : FileFolderApi.setFrequentlyUsed((BaseItem) bean, used);
        NetEngine.getInstance().newCall(request).enqueue(new NetCallBack<Object>() {
            @Override
            public void onSuccess(Object result) {
                // The flag is written before the view is called, so the bean already holds the new
                // state when the view hears of it.
                if (bean instanceof Department) {
                    ((Department) bean).is_frequently_used = used;
                } else {
                    ((BaseItem) bean).is_frequently_used = used;
                }
                view.onBookmarkStateChanged(bean, used);
            }

            @Override
            public void onFailure(NetworkException exception) {
                getPageInterface().handleException(exception);
            }
        });
        // Returned as soon as the request is queued, before any answer arrives.
        return true;
    }
}
