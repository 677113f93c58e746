package com;

/**
 * What a previewer asks of the page that hosts it while it opens a document.
 */
public interface PreviewCallback {

    /**
     * The password of a protected document; empty when there is none.
     */
    String getDecryptPassword();
}
