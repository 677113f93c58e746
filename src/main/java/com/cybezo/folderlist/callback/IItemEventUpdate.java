package com.cybezo.folderlist.callback;

/**
 * A page whose items an event processor changes.
 */
public interface IItemEventUpdate {
}
