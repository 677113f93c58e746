package com.cybezo.model.item;

import java.io.Serializable;

/**
 * A file or folder of the drive.
 */
public class BaseItem implements Serializable {

    public long id;
    public String name;
}
