package com.cybezo.model.transfer;

/**
 * The state of a transfer: started (running), finished, failed or cancelled.
 */
public enum BaseState {
    start, success, fault, cancel
}
