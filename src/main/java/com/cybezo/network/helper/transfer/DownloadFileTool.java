package com.cybezo.network.helper.transfer;

import com.cybezo.network.NetUtils;
import com.cybezo.network.NetworkManager;
import com.cybezo.network.scene.NetCall;
import com.network.fransfer.download.DownloadTool;

import java.net.HttpURLConnection;

/**
 * Sends a file download with the session's headers, as the service's other requests go; a failed
 * answer is the error of the type the server names.
 */
public class DownloadFileTool implements DownloadTool {

    @Override
    public void prepare(HttpURLConnection connection) {
        if (NetworkManager.getAuthToken() != null) {
            connection.setRequestProperty("Auth-Token", NetworkManager.getAuthToken());
        }
        if (NetUtils.clientInfo != null) {
            connection.setRequestProperty("cybezo-client-info", NetUtils.clientInfo);
        }
    }

    @Override
    public Exception getError(String answer) {
        return NetCall.error(answer);
    }
}
