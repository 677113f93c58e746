package com.cybezo.decoder.common;

import android.net.Uri;

/**
 * The local source of a preview: the file, its name, its thumbnail and the key that decrypts it.
 */
public class PreviewParams {
    private Uri sourceUri;
    private String name;
    private Uri thumbUri;
    private String decryptKey;

    public static PreviewParams create(Uri sourceUri, String name, Uri thumbUri, String decryptKey) {
        PreviewParams params = new PreviewParams();
        params.sourceUri = sourceUri;
        params.name = name;
        params.thumbUri = thumbUri;
        params.decryptKey = decryptKey;
        return params;
    }

    /**
     * The file path of the source.
     */
    public String getPath() {
        return sourceUri.getPath();
    }
}
