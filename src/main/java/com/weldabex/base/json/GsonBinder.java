/*
 * Wraps one shared Gson instance: fromJson returns null for a null string or for JSON that Gson
 * cannot parse instead of throwing, and toJson serializes any object.
 */
package com.weldabex.base.json;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;

/**
 * Gson 解析工具类: bad or empty JSON gives null
 */
public class GsonBinder {

    private static final Gson gson = new Gson();

    public static <T> T fromJson(String json, Class<T> clazz) {
        return fromJson(json, (Type) clazz);
    }

    public static <T> T fromJson(String json, Type type) {
        // A null string, such as a missing preference, yields null without calling Gson.
        if (json == null) {
            return null;
        }
        try {
            return gson.fromJson(json, type);
        } catch (JsonParseException e) {
            return null;
        }
    }

    public static String toJson(Object object) {
        return gson.toJson(object);
    }
}
