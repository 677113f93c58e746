package com.cybezo.search.contact;

import java.io.Serializable;

/**
 * What a {@link ContactSearchTabFragment} searches and how it shows it.
 */
public class ContactSearchParams implements Serializable {

    ContactType type;
    boolean selectable;
    /** Above 0: only the collaborators of this file are searched. */
    long fileId;
    String searchHintText;

    public static ContactSearchParams buildByType(ContactType type) {
        ContactSearchParams params = new ContactSearchParams();
        params.type = type;
        return params;
    }

    /** Whether a tap on a result selects it. */
    public ContactSearchParams setSelectable(boolean selectable) {
        this.selectable = selectable;
        return this;
    }

    public ContactSearchParams setFileId(long fileId) {
        this.fileId = fileId;
        return this;
    }

    public ContactSearchParams setSearchHintText(String searchHintText) {
        this.searchHintText = searchHintText;
        return this;
    }
}
