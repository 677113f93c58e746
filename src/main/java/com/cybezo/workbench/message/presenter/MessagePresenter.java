package com.cybezo.workbench.message.presenter;

import com.cybezo.framework.BasePageInterface;
import com.cybezo.network.NetworkException;
import com.cybezo.network.restful.FileFolderApi;
import com.cybezo.network.scene.NetCallBack;
import com.cybezo.network.scene.NetEngine;

/**
 * Marks the user's messages read on the server and tells the page which.
 */
public class MessagePresenter {

    /** Hears a message marked read, on a worker thread. */
    public interface MessageMarkFeature {
        void markRead(long id);
    }

    private final BasePageInterface page;
    private final MessageMarkFeature feature;

    public MessagePresenter(BasePageInterface page, MessageMarkFeature feature) {
        this.page = page;
        this.feature = feature;
    }

    /** A failed mark leaves the message unread and says nothing: the page shows its own error. */
    public void markCommentRead(final long commentId) {
        NetEngine.defaultEngine().request(FileFolderApi.markCommentRead(commentId)).enqueue(new NetCallBack<Object>() {
            @Override
            public void onSuccess(Object result) {
                feature.markRead(commentId);
            }

            @Override
            public void onFailure(NetworkException exception) {
            }
        });
    }
}
