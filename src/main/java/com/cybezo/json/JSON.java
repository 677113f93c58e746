package com.cybezo.json;

import com.google.gson.Gson;

import java.lang.reflect.Type;

/**
 * JSON reading and writing, handed on to Gson. Field names are the JSON names.
 */
public class JSON {

    private static final Gson GSON = new Gson();

    public static <T> T parseObject(String json, Class<T> type) {
        return GSON.fromJson(json, type);
    }

    public static <T> T parseObject(String json, Type type) {
        return GSON.fromJson(json, type);
    }

    public static String toJSONString(Object object) {
        return GSON.toJson(object);
    }
}
