package com.cybezo.upload.listener;

import com.cybezo.framework.BasePageInterface;

/**
 * A FileUploadHandleInterface of a page that takes none of the calls until it overrides them.
 */
public class SimpleFileUploadHandleInterface implements FileUploadHandleInterface {

    protected final BasePageInterface page;

    public SimpleFileUploadHandleInterface(BasePageInterface page) {
        this.page = page;
    }
}
