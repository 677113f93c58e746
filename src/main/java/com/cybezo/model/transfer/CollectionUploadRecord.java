package com.cybezo.model.transfer;

/**
 * An upload into a collection.
 */
public class CollectionUploadRecord extends UploadRecord {

    /** The collection the file goes into. */
    public long process_id;
}
