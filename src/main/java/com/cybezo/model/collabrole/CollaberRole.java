package com.cybezo.model.collabrole;

/**
 * The roles a collaborator may have on a folder, by the names the server gives them.
 */
public enum CollaberRole {
    viewer, previewer, uploader, previewer_uploader, coowner, viewer_uploader, owner, editor;

    /** The role of this name; editor for a name that is no role. */
    public static CollaberRole create(String role) {
        for (CollaberRole value : values()) {
            if (value.name().equals(role)) {
                return value;
            }
        }
        return editor;
    }
}
