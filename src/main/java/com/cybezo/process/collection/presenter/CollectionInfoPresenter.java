/*
 * Fetches parts of a collection from ProcessApi through NetEngine and hands each result to an
 * ICollectionInfoView. Each load method enqueues one request, and its result is posted with
 * runOnUiThread so the view is touched only on the UI thread. Failures from every request go
 * through failed, which also moves to the UI thread before calling handleException of the base
 * presenter. The four loads are independent: none waits for another, and the view gets results in
 * whatever order the responses arrive.
 */
package com.cybezo.process.collection.presenter;

import com.cybezo.framework.BasePageInterface;
import com.cybezo.framework.eventprocesser.BaseEventPresenter;
import com.cybezo.model.DataTypes;
import com.cybezo.network.NetworkException;
import com.cybezo.network.restful.ProcessApi;
import com.cybezo.network.scene.NetCallBack;
import com.cybezo.network.scene.NetEngine;
import com.cybezo.process.collection.view.ICollectionInfoView;

/**
 * Loads a collection and the user's items in it for a page, and for its originator the actors and
 * their items; errors go to the page.
 */
public class CollectionInfoPresenter extends BaseEventPresenter {

    private final ICollectionInfoView view;

    public CollectionInfoPresenter(BasePageInterface pageInterface, ICollectionInfoView view) {
        super(pageInterface);
        this.view = view;
    }

    public void loadProcess(long processId) {
        // Only the response's process is passed on, not the whole response.
        NetEngine.getInstance().request(ProcessApi.getCollection(processId)).enqueue(new NetCallBack<DataTypes.CollectionProcessResponse>() {
            @Override
            public void onSuccess(final DataTypes.CollectionProcessResponse response) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        view.onProcessLoaded(response.process);
                    }
                });
            }

            @Override
            public void onFailure(NetworkException exception) {
                failed(exception);
            }
        });
    }

    public void loadItems(long processId) {
        NetEngine.getInstance().request(ProcessApi.getCollectionItems(processId)).enqueue(new NetCallBack<DataTypes.ActorWithItems>() {
            @Override
            public void onSuccess(final DataTypes.ActorWithItems response) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The response is itself the ActorWithItems the view takes, so it is
                        // passed on without unwrapping.
                        view.onItemsLoaded(response);
                    }
                });
            }

            @Override
            public void onFailure(NetworkException exception) {
                failed(exception);
            }
        });
    }

    /** The collection's actors, and those of them still to upload. */
    public void loadParticipants(long processId) {
        NetEngine.getInstance().request(ProcessApi.getCollectionActors(processId)).enqueue(new NetCallBack<DataTypes.CollectionActorsResponse>() {
            @Override
            public void onSuccess(final DataTypes.CollectionActorsResponse response) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Both lists go together, all actors first and then the pending ones,
                        // matching the view's all and dispatchable parameters.
                        view.onParticipantsLoaded(response.actors, response.pending_actors);
                    }
                });
            }

            @Override
            public void onFailure(NetworkException exception) {
                failed(exception);
            }
        });
    }

    /** These actors with their items: the given page of the finished actors. */
    public void loadActorItems(long processId, final int page, long[] actorIds) {
        // page is final so the callback can return it unchanged as the view's first argument,
        // letting the view tell which page a late response belongs to; only actorIds go into the
        // request.
        NetEngine.getInstance().request(ProcessApi.getActorItems(processId, actorIds)).enqueue(new NetCallBack<DataTypes.ActorItemsResponse>() {
            @Override
            public void onSuccess(final DataTypes.ActorItemsResponse response) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        view.onActorItemsLoaded(page, response.actor_items);
                    }
                });
            }

            @Override
            public void onFailure(NetworkException exception) {
                failed(exception);
            }
        });
    }

    /**
     * Shared by all four loads, so every network failure is handled the same way on the UI thread.
     */
    private void failed(final NetworkException exception) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                handleException(exception);
            }
        });
    }
}
