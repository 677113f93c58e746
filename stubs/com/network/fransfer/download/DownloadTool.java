package com.network.fransfer.download;

import java.net.HttpURLConnection;

/**
 * Stand-in for the fransfer library's download tool (not served): the app's part of a download,
 * which prepares its connection (headers of the session) before it is sent and reads a failed
 * answer.
 */
public interface DownloadTool {

    void prepare(HttpURLConnection connection);

    /** The error that a failed answer's body (HTTP 400 and above) stands for; the listener hears it. */
    Exception getError(String answer);
}
