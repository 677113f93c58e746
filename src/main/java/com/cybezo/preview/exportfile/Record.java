package com.cybezo.preview.exportfile;

import java.io.Serializable;

/**
 * A file downloaded into the download folder: which file version, and under what name.
 */
class Record implements Serializable {
    private static final long serialVersionUID = 1L;

    long fileId;
    String versionKey;
    String name;
    String fileName;
    long lastModified;
}
