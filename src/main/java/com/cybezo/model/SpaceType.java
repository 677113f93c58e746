package com.cybezo.model;

import java.io.Serializable;

/**
 * The kind of space an item is in.
 */
public class SpaceType implements Serializable {

    public enum Type {
        personal_space
    }

    public Type type;

    public SpaceType(Type type) {
        this.type = type;
    }

    public boolean isType(Type type) {
        return this.type == type;
    }
}
