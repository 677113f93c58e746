package com.cybezo.network.restful;

import java.lang.reflect.Type;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A request to the service: method, path under the base URL, parameters (the query of a GET or
 * DELETE, the JSON body of a POST or PUT) and the type its answer is read into.
 */
public class RestRequest<T> {

    public final String method;
    public final String path;
    public final Type responseType;
    public final Map<String, Object> params = new LinkedHashMap<>();

    RestRequest(String method, String path, Type responseType) {
        this.method = method;
        this.path = path;
        this.responseType = responseType;
    }

    static <T> RestRequest<T> get(String path, Class<T> responseType) {
        return new RestRequest<>("GET", path, responseType);
    }

    static <T> RestRequest<T> post(String path, Class<T> responseType) {
        return new RestRequest<>("POST", path, responseType);
    }

    static <T> RestRequest<T> put(String path, Class<T> responseType) {
        return new RestRequest<>("PUT", path, responseType);
    }

    static <T> RestRequest<T> delete(String path, Class<T> responseType) {
        return new RestRequest<>("DELETE", path, responseType);
    }

    RestRequest<T> param(String name, Object value) {
        params.put(name, value);
        return this;
    }
}
