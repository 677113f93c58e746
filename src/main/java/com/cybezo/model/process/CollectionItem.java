package com.cybezo.model.process;

import com.cybezo.model.item.FileItem;

import java.io.Serializable;

/**
 * A file in a collection, with the actor who put it there.
 */
public class CollectionItem implements Serializable {

    public long id;
    public long actor_id;
    public FileItem item;
}
