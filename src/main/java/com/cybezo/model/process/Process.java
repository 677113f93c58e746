package com.cybezo.model.process;

import java.io.Serializable;

/**
 * A process of the drive: a file collection or a review.
 */
public class Process implements Serializable {

    public long id;
    public String name;
}
