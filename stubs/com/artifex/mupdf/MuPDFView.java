package com.artifex.mupdf;

/**
 * Stand-in for MuPDF's page view interface (the MuPDF library is not served): what the reader
 * asks of a page as it settles on it or leaves it.
 */
public interface MuPDFView {

    void deselectAnnotation();

    /**
     * Draws the visible part at the current zoom.
     */
    void updateHq(boolean update);

    void removeHq();
}
