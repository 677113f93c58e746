package com.cybezo.model.item;

/**
 * What was done to an item.
 */
public class ActionStatus {

    /** The action of a user on an item, by the names the server sends. */
    public enum ActionType {
        created,
        modified
    }
}
