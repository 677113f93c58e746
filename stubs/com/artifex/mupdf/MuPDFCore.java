package com.artifex.mupdf;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PointF;

import org.apache.pdfbox.Loader;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.apache.pdfbox.pdmodel.encryption.InvalidPasswordException;
import org.apache.pdfbox.rendering.PDFRenderer;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;

/**
 * Stand-in for MuPDF's native document core (the MuPDF library is not served): the document is
 * read and its pages drawn by PDFBox. Calls are serialised, since the reader and the thumbnails
 * draw from worker threads.
 */
public class MuPDFCore {
    private final File file;
    private final String fileName;
    private PDDocument document;
    private PDFRenderer renderer;
    private boolean needsPassword;

    /**
     * @throws Exception when the file cannot be read as a PDF
     */
    public MuPDFCore(Context context, String path, String fileName) throws Exception {
        this.file = new File(path);
        this.fileName = fileName;
        try {
            open(Loader.loadPDF(file));
        } catch (InvalidPasswordException e) {
            needsPassword = true;
        }
    }

    private void open(PDDocument document) {
        this.document = document;
        this.renderer = new PDFRenderer(document);
    }

    public String getFileName() {
        return fileName;
    }

    public synchronized boolean needsPassword() {
        return needsPassword;
    }

    /**
     * Opens a protected document; false for a wrong password.
     */
    public synchronized boolean authenticatePassword(String password) {
        try {
            open(Loader.loadPDF(file, password));
            needsPassword = false;
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * 0 until the document is open.
     */
    public synchronized int countPages() {
        return document != null ? document.getNumberOfPages() : 0;
    }

    /**
     * The page's size in points.
     */
    public synchronized PointF getPageSize(int page) {
        PDRectangle box = document.getPage(page).getCropBox();
        return new PointF(box.getWidth(), box.getHeight());
    }

    /**
     * The page drawn at the given scale (pixels per point); null once the document is closed.
     */
    public synchronized Bitmap drawPage(int page, float scale) {
        if (document == null || page < 0 || page >= document.getNumberOfPages()) {
            return null;
        }
        try {
            BufferedImage image = renderer.renderImage(page, scale);
            int width = image.getWidth();
            int height = image.getHeight();
            int[] pixels = image.getRGB(0, 0, width, height, null, 0, width);
            return Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888);
        } catch (IOException e) {
            return null;
        }
    }

    /**
     * Nothing here edits the document.
     */
    public boolean hasChanges() {
        return false;
    }

    /**
     * There is no alert thread to stop here.
     */
    public void stopAlerts() {
    }

    /**
     * Nothing here edits the document, so there is nothing to write back.
     */
    public void save() {
    }

    public synchronized void onDestroy() {
        if (document != null) {
            try {
                document.close();
            } catch (IOException ignored) {
            }
            document = null;
            renderer = null;
        }
    }
}
