/*
 * Fetches a folder's info through NetEngine and gives the parsed FileItem to a SuccessAction on
 * the main thread. The Context it is built with matters only on failure: the error is passed to
 * handleException only when that context is a BasePageInterface, and the SuccessAction isn't
 * called in either case.
 */
package com.cybezo.folderlist.common;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.cybezo.framework.BasePageInterface;
import com.cybezo.model.item.FileItem;
import com.cybezo.network.NetworkException;
import com.cybezo.network.restful.FileFolderApi;
import com.cybezo.network.scene.NetCallBack;
import com.cybezo.network.scene.NetEngine;

/**
 * Loads items for a page; the page's errors go to the page when it is one.
 */
public class ItemOperatorHelper {

    /** Hears the loaded item, on the main thread. */
    public interface SuccessAction<T> {
        void onSuccess(T result);
    }

    private final Context context;

    private ItemOperatorHelper(Context context) {
        this.context = context;
    }

    public static ItemOperatorHelper getInstance(Context context) {
        // Each call builds a new helper, so nothing is shared between callers.
        return new ItemOperatorHelper(context);
    }

    public void loadFolderInfo(long folderId, final SuccessAction<FileItem> action) {
        NetEngine.defaultEngine().request(FileFolderApi.getFolderInfo(folderId)).enqueue(new NetCallBack<FileItem>() {
            @Override
            public void onSuccess(final FileItem result) {
                // The result is posted to the main looper so that action can touch views,
                // whichever thread the network callback ran on.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        action.onSuccess(result);
                    }
                });
            }

            @Override
            public void onFailure(NetworkException exception) {
                // When the context isn't a BasePageInterface, a failure calls nothing at all.
                if (context instanceof BasePageInterface) {
                    ((BasePageInterface) context).handleException(exception);
                }
            }
        });
    }
}
