package com.cybezo.analysis;

/**
 * The events the app tracks.
 */
public enum EventType {
    Send_FILE_Search
}
