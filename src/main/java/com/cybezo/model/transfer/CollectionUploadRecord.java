package com.cybezo.model.transfer;

/**
 * An upload into a collection.
 */
public class CollectionUploadRecord extends UploadRecord {
}
