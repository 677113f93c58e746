package com.cybezo.network.restful;

import com.cybezo.model.DataTypes;

/**
 * Requests about the user's colleagues and departments.
 */
public class ContactApi {

    /** The colleagues (users of the same enterprise) and the enterprise's departments. */
    public static RestRequest<DataTypes.ContactsItemBundle> getColleagues() {
        return RestRequest.get("api/contacts", DataTypes.ContactsItemBundle.class);
    }

    /** The collaborators of an item ("file_12", "folder_3"): users, departments and groups. */
    public static RestRequest<DataTypes.ContactsItemBundle> getItemContacts(String itemTypedId) {
        return RestRequest.get("api/item/contacts", DataTypes.ContactsItemBundle.class).param("item", itemTypedId);
    }

    /** The colleagues whose name or e-mail has the keyword; with a file id above 0, the file's collaborators only. */
    public static RestRequest<DataTypes.ContactsItemBundle> searchContacts(String keyword, long fileId) {
        return RestRequest.get("api/contacts/search", DataTypes.ContactsItemBundle.class).param("keyword", keyword).param("file_id", fileId);
    }
}
