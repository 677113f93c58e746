/*
 * Hands out NetCalls: all five accessors return one shared engine, and the three request methods
 * each build a new NetCall, so a call's upload file and listener belong to it alone.
 */
package com.cybezo.network.scene;

import com.cybezo.network.restful.RestRequest;

/**
 * Runs the requests that the restful *Api classes make.
 */
public class NetEngine {

    private static final NetEngine ENGINE = new NetEngine();

    public static NetEngine getInstance() {
        return ENGINE;
    }

    public static NetEngine defaultEngine() {
        return ENGINE;
    }

    public static NetEngine dataEngine() {
        return ENGINE;
    }

    public static NetEngine primary() {
        return ENGINE;
    }

    public static NetEngine secondary() {
        return ENGINE;
    }

    /**
     * Nothing is sent here; the caller runs the call with execute, upload or enqueue.
     */
    public <T> NetCall<T> request(RestRequest<T> request) {
        return new NetCall<>(request);
    }

    public <T> NetCall<T> newCall(RestRequest<T> request) {
        return request(request);
    }

    public <T> NetCall<T> newTask(RestRequest<T> request) {
        return request(request);
    }
}
