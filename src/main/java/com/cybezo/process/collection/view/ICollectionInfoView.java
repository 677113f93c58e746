/*
 * Receives the four results of CollectionInfoPresenter, each on the UI thread: the process, the
 * user's items, all and pending actors, and a page of actors with their items.
 */
package com.cybezo.process.collection.view;

import com.cybezo.model.DataTypes;
import com.cybezo.model.process.CollectionProcess;
import com.cybezo.model.process.ProcessActor;

import java.util.List;

/**
 * A page that shows a collection as CollectionInfoPresenter loads it.
 */
public interface ICollectionInfoView {

    void onActorItemsLoaded(int offset, List<DataTypes.ActorWithItems> actorItemsList);

    void onItemsLoaded(DataTypes.ActorWithItems actorWithItems);

    void onProcessLoaded(CollectionProcess process);

    void onParticipantsLoaded(List<ProcessActor> all, List<ProcessActor> dispatchable);
}
