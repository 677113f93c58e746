package com.cybezo.decoder.common;

import android.net.Uri;

/**
 * The local source of a preview: the file, its name, its thumbnail and the key that decrypts it.
 * Once decrypted, the preview opens the decrypted copy.
 */
public class PreviewParams {
    private Uri sourceUri;
    private Uri decryptedUri;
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
     * The file path to open: the decrypted copy once there is one, else the source.
     */
    public String getPath() {
        return (decryptedUri != null ? decryptedUri : sourceUri).getPath();
    }

    public Uri getSourceUri() {
        return sourceUri;
    }

    public boolean isDecrypted() {
        return decryptedUri != null;
    }

    public void setDecryptedUri(Uri decryptedUri) {
        this.decryptedUri = decryptedUri;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Uri getThumbUri() {
        return thumbUri;
    }

    public void setThumbUri(Uri thumbUri) {
        this.thumbUri = thumbUri;
    }

    public String getDecryptKey() {
        return decryptKey;
    }
}
