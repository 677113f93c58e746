/*
 * Each search builds its request from an API class and runs it at once through NetEngine on the
 * calling thread. Errors reach the caller as a thrown NetworkException rather than through a
 * callback.
 */
package com.cybezo.network;

import com.cybezo.model.DataTypes;
import com.cybezo.network.restful.DepartmentApi;
import com.cybezo.network.restful.FileFolderApi;
import com.cybezo.network.scene.NetEngine;

/**
 * The searches of the service, run on the calling thread.
 */
public class SearchRequestManager {

    public static DataTypes.SearchResultBundle searchFile(String keyword, int page, long folderId, String uuid) throws NetworkException {
        return NetEngine.getInstance().request(FileFolderApi.searchFile(keyword, page, folderId, uuid)).execute();
    }

    public static DataTypes.DepartmentSearchBundle searchDepartment(String keyword) throws NetworkException {
        return NetEngine.getInstance().request(DepartmentApi.searchDepartment(keyword)).execute();
    }
}
