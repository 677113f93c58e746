package com.cybezo.model;

import java.io.Serializable;

/**
 * A tag put on a file or folder.
 */
public class Tag implements Serializable {

    public long id;
    public String name;
}
