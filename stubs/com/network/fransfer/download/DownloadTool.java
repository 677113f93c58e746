package com.network.fransfer.download;

import java.net.HttpURLConnection;

/**
 * Stand-in for the fransfer library's download tool (not served): the app's part of a download,
 * which prepares its connection (headers of the session) before it is sent.
 */
public interface DownloadTool {

    void prepare(HttpURLConnection connection);
}
