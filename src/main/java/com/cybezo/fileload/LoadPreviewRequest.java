/*
 * Wraps a file item so preview requests can be compared and kept in hashed collections; equality
 * combines the item's own equals with its version key.
 */
package com.cybezo.fileload;

import com.cybezo.model.item.FileItem;

import java.io.Serializable;

/**
 * A request to preview a file item; requests for the same file version are equal.
 */
public class LoadPreviewRequest implements Serializable {

    public FileItem fileItem;

    public static LoadPreviewRequest getPreviewInstance(FileItem fileItem) {
        LoadPreviewRequest request = new LoadPreviewRequest();
        request.fileItem = fileItem;
        return request;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof LoadPreviewRequest)) {
            return false;
        }
        FileItem other = ((LoadPreviewRequest) o).fileItem;
        // String.valueOf turns a null version key into "null", so two items that both lack a key
        // count as the same version.
        return fileItem.equals(other) && String.valueOf(fileItem.getFile_version_key()).equals(String.valueOf(other.getFile_version_key()));
    }

    @Override
    public int hashCode() {
        // Uses only the item's hash; equal requests have equal items, so their hashes match.
        return fileItem.hashCode();
    }
}
