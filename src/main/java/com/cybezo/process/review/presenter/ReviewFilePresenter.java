/*
 * Given a list of ReviewFileItem, sends their source item ids to ProcessApi.getFileVersions and
 * passes the returned files to IReviewFileView.updateFileVersions on the UI thread; failures go to
 * handleException.
 */
package com.cybezo.process.review.presenter;

import com.cybezo.framework.BasePageInterface;
import com.cybezo.framework.eventprocesser.BaseEventPresenter;
import com.cybezo.model.DataTypes;
import com.cybezo.model.process.review.ReviewFileItem;
import com.cybezo.network.NetworkException;
import com.cybezo.network.restful.ProcessApi;
import com.cybezo.network.scene.NetCallBack;
import com.cybezo.network.scene.NetEngine;
import com.cybezo.process.review.view.IReviewFileView;

import java.util.List;

/**
 * The files of a review: given files, it asks the service for their current versions and tells
 * the view.
 */
public class ReviewFilePresenter extends BaseEventPresenter {

    private final IReviewFileView view;

    public ReviewFilePresenter(IReviewFileView view, BasePageInterface pageInterface) {
        super(pageInterface);
        this.view = view;
    }

    public void setFileItems(List<ReviewFileItem> fileItems) {
        // Ids keep the list's order; an empty list still sends a request, with no ids.
        long[] ids = new long[fileItems.size()];
        for (int i = 0; i < ids.length; i++) {
            ids[i] = fileItems.get(i).source_item_id;
        }
        NetEngine.getInstance().request(ProcessApi.getFileVersions(ids)).enqueue(new NetCallBack<DataTypes.FileVersionsResponse>() {
            @Override
            public void onSuccess(final DataTypes.FileVersionsResponse response) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        view.updateFileVersions(response.files);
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
