/*
 * Turns a RestRequest into one HTTP exchange: it builds the URL from ServiceConfig's base URL and
 * the path, adds the session headers, writes the params as JSON, a file's bytes or nothing, and
 * reads the answer into the request's response type. A failed status goes through error, which
 * DownloadFileTool also uses, so both paths report the same error types. upload sets the file and
 * listener that execute picks its body mode from.
 */
package com.cybezo.network.scene;

import com.cybezo.json.JSON;
import com.cybezo.network.NetUtils;
import com.cybezo.network.NetworkException;
import com.cybezo.network.NetworkManager;
import com.cybezo.network.restful.RestRequest;
import com.serverconfig.ServiceConfig;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * One request over HTTP to the service: {@link #execute()} on the calling thread, or
 * {@link #enqueue} on a worker thread. Errors come back as {@link NetworkException}s of the type
 * the server names.
 */
public class NetCall<T> {

    /**
     * A cached pool makes a thread when none is idle and reuses idle ones, so enqueued requests
     * run at once rather than in a queue.
     */
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();

    private final RestRequest<T> request;
    private File file;
    private ProgressListener listener;

    /** Hears how far an upload has gone. */
    public interface ProgressListener {
        /**
         * @return false to stop the upload
         */
        boolean onProgress(long sentBytes, long totalBytes);
    }

    NetCall(RestRequest<T> request) {
        this.request = request;
    }

    public T execute() throws NetworkException {
        try {
            // With a file set, even a POST sends its params in the query, so hasBody covers only a
            // POST or PUT without a file.
            boolean hasBody = file == null && ("POST".equals(request.method) || "PUT".equals(request.method));
            String url = ServiceConfig.getBaseUrl() + request.path;
            if (!hasBody && !request.params.isEmpty()) {
                url += "?" + query(request.params);
            }
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setRequestMethod(request.method);
            if (NetworkManager.getAuthToken() != null) {
                connection.setRequestProperty("Auth-Token", NetworkManager.getAuthToken());
            }
            if (NetUtils.clientInfo != null) {
                connection.setRequestProperty("cybezo-client-info", NetUtils.clientInfo);
            }
            if (hasBody) {
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(JSON.toJSONString(request.params).getBytes("UTF-8"));
                }
            } else if (file != null) {
                sendFile(connection);
            }
            int code = connection.getResponseCode();
            // Statuses of 400 and above carry their text on the error stream; read treats a null
            // stream as an empty body.
            String body = read(code < 400 ? connection.getInputStream() : connection.getErrorStream());
            if (code >= 400) {
                throw error(body);
            }
            // A body that cannot become the response type is reported as exception_parse_json.
            try {
                return JSON.parseObject(body, request.responseType);
            } catch (RuntimeException e) {
                throw new NetworkException(NetworkException.NetExcep.exception_parse_json);
            }
        } catch (IOException e) {
            // Connection failures, and an upload stopped by its listener, come out as
            // network_error with the IOException's message.
            throw new NetworkException(NetworkException.NetExcep.network_error, e.getMessage());
        }
    }

    /**
     * Sends the file as the request's body, with the params in the query, on the calling thread;
     * the listener hears the bytes sent.
     */
    public T upload(File file, ProgressListener listener) throws NetworkException {
        // Example: uploadFile(5, "a b.pdf") then streams the file to
        // api/file/upload?folder_id=5&name=a+b.pdf.
        this.file = file;
        this.listener = listener;
        return execute();
    }

    private void sendFile(HttpURLConnection connection) throws IOException {
        connection.setDoOutput(true);
        connection.setRequestProperty("Content-Type", "application/octet-stream");
        // A fixed length lets the connection stream the bytes as they are written instead of
        // holding the whole file, and sends the file's size as the length.
        connection.setFixedLengthStreamingMode(file.length());
        try (InputStream in = new FileInputStream(file); OutputStream out = connection.getOutputStream()) {
            byte[] buffer = new byte[8192];
            long sent = 0;
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
                sent += n;
                // The listener is asked after each chunk of up to 8192 bytes; returning false
                // throws, so execute ends with network_error.
                if (!listener.onProgress(sent, file.length())) {
                    throw new IOException("The upload was stopped.");
                }
            }
        }
    }

    public void enqueue(final NetCallBack<? super T> callBack) {
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                T result;
                try {
                    result = execute();
                } catch (NetworkException e) {
                    callBack.onFailure(e);
                    return;
                }
                // onSuccess runs outside the try, so an exception it throws is not turned into an
                // onFailure call.
                callBack.onSuccess(result);
            }
        });
    }

    /**
     * This form does not block; it is the same as enqueue.
     */
    public void execute(NetCallBack<? super T> callBack) {
        enqueue(callBack);
    }

    /** The error that a failed answer's body names: {"error": type, "message": text}. */
    public static NetworkException error(String body) {
        NetworkException.NetExcep type = NetworkException.NetExcep.unknown;
        String message = body;
        try {
            // Example: {"error":"network_error","message":"x"} gives that type with message x; an
            // unknown or missing error name keeps the parsed message with type unknown; a body
            // that fails to parse keeps the whole body as message.
            Map<?, ?> answer = JSON.parseObject(body, Map.class);
            message = (String) answer.get("message");
            type = NetworkException.NetExcep.valueOf((String) answer.get("error"));
        } catch (RuntimeException e) {
            // an answer without a known error name stays unknown
        }
        return new NetworkException(type, message);
    }

    /**
     * Keys and values are URL-encoded as UTF-8 in insertion order; e.g. keyword "a&b", page 1 give
     * keyword=a%26b&page=1.
     */
    private static String query(Map<String, Object> params) throws IOException {
        StringBuilder query = new StringBuilder();
        for (Map.Entry<String, Object> param : params.entrySet()) {
            if (query.length() > 0) {
                query.append('&');
            }
            query.append(URLEncoder.encode(param.getKey(), "UTF-8")).append('=')
                    .append(URLEncoder.encode(String.valueOf(param.getValue()), "UTF-8"));
        }
        return query.toString();
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        if (in != null) {
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            in.close();
        }
        return out.toString("UTF-8");
    }
}
