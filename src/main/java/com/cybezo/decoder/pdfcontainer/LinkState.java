package com.cybezo.decoder.pdfcontainer;

/**
 * Whether the reader's pages highlight their links.
 */
public enum LinkState {
    DEFAULT, HIGHLIGHT
}
