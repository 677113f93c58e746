/*
 * Callbacks for changes made to a collection: an actor removed, the collection closed or
 * initiated, a failed initiation with its NetworkException, and an edit with the actors added, the
 * actors removed and the updated process.
 */
package com.cybezo.process.collection.view;

import com.cybezo.model.process.CollectionProcess;
import com.cybezo.model.process.ProcessActor;
import com.cybezo.network.NetworkException;

import java.util.List;

/**
 * A page told of what CollectionOperatePresenter did to a collection.
 */
public interface ICollectionOperateView {

    void onActorRemoved(ProcessActor actor);

    void onCollectionClosed(CollectionProcess process);

    void onCollectionInitiated(CollectionProcess process);

    void onInitiateCollectionFailed(NetworkException exception);

    void onCollectionEdited(List<ProcessActor> addActors, List<ProcessActor> deleteActors, CollectionProcess process);
}
