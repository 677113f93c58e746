package com.cybezo.network.restful;

import com.cybezo.model.DataTypes;
import com.cybezo.model.process.CollectionProcess;
import com.cybezo.model.process.ShareProcess;

/**
 * Requests of the processes: file collections, shares and reviews.
 */
public class ProcessApi {

    public static RestRequest<DataTypes.CollectionProcessResponse> getCollection(long collectionId) {
        return RestRequest.get("api/process/collection", DataTypes.CollectionProcessResponse.class).param("process_id", collectionId);
    }

    /** The items the user put into the collection. */
    public static RestRequest<DataTypes.ActorWithItems> getCollectionItems(long collectionId) {
        return RestRequest.get("api/process/collection/items", DataTypes.ActorWithItems.class).param("process_id", collectionId);
    }

    /** The collection's actors, and those still to upload: for its originator. */
    public static RestRequest<DataTypes.CollectionActorsResponse> getCollectionActors(long collectionId) {
        return RestRequest.get("api/process/collection/actors", DataTypes.CollectionActorsResponse.class).param("process_id", collectionId);
    }

    /** These actors of the collection with the items each put there: for its originator. */
    public static RestRequest<DataTypes.ActorItemsResponse> getActorItems(long collectionId, long[] actorIds) {
        return RestRequest.post("api/process/collection/actor_items", DataTypes.ActorItemsResponse.class)
                .param("process_id", collectionId).param("actor_ids", actorIds);
    }

    /** Puts the user's drive files into the collection; copy keeps them in the drive too. */
    public static RestRequest<DataTypes.CollectionUploadResponse> collectItems(long collectionId, long[] itemIds, boolean copy) {
        return RestRequest.post("api/process/collection/collect", DataTypes.CollectionUploadResponse.class)
                .param("process_id", collectionId).param("item_ids", itemIds).param("copy", copy);
    }

    /** Uploads a device's file into the collection: the file's bytes are the body (NetCall.upload). */
    public static RestRequest<DataTypes.CollectionUploadResponse> uploadCollectionItem(long collectionId, String name) {
        return RestRequest.post("api/process/collection/upload", DataTypes.CollectionUploadResponse.class)
                .param("process_id", collectionId).param("name", name);
    }

    public static RestRequest<DataTypes.SimpleResponse> removeCollectionActors(long collectionId, long[] actorIds) {
        return RestRequest.post("api/process/collection/actors/remove", DataTypes.SimpleResponse.class)
                .param("process_id", collectionId).param("actor_ids", actorIds);
    }

    public static RestRequest<DataTypes.SimpleResponse> closeCollection(CollectionProcess collection) {
        return RestRequest.post("api/process/collection/close", DataTypes.SimpleResponse.class).param("process_id", collection.id);
    }

    /** Starts a collection of this name, asking these actors, with these files given as examples. */
    public static RestRequest<DataTypes.InitiateCollectionResponse> initiateCollection(CollectionProcess collection, long[] actorIds, long[] fileIds) {
        return RestRequest.post("api/process/collection", DataTypes.InitiateCollectionResponse.class)
                .param("name", collection.name).param("is_anonymous", collection.is_anonymous)
                .param("actor_ids", actorIds).param("file_ids", fileIds);
    }

    public static RestRequest<DataTypes.EditCollectionResponse> editCollection(CollectionProcess collection, long[] addActors, long[] deleteActors, long[] modifyActors) {
        return RestRequest.put("api/process/collection", DataTypes.EditCollectionResponse.class)
                .param("process_id", collection.id).param("add_actors", addActors)
                .param("delete_actors", deleteActors).param("modify_actors", modifyActors);
    }

    /** Closes a share. */
    public static RestRequest<DataTypes.SimpleResponse> closeProcess(ShareProcess process) {
        return RestRequest.post("api/process/share/close", DataTypes.SimpleResponse.class).param("process_id", process.id);
    }

    /** The current versions of the files of a review. */
    public static RestRequest<DataTypes.FileVersionsResponse> getFileVersions(long[] fileIds) {
        return RestRequest.post("api/process/review/file_versions", DataTypes.FileVersionsResponse.class).param("file_ids", fileIds);
    }
}
