package com.cybezo.model.process.review;

import java.io.Serializable;

/**
 * A file's id and current version.
 */
public class TinyFileItem implements Serializable {

    public long id;
    public int current_version;

    /** The version number of a file version key ("v3-11": 3); 1 when it tells none. */
    static int versionOf(String versionKey) {
        if (versionKey != null && versionKey.startsWith("v") && versionKey.indexOf('-') > 1) {
            return Integer.parseInt(versionKey.substring(1, versionKey.indexOf('-')));
        }
        return 1;
    }
}
