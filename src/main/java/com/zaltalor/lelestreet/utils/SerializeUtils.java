/*
 * Converts objects to JSON and back by their fields, through one Gson instance that every call
 * shares.
 */
package com.zaltalor.lelestreet.utils;

import com.google.gson.Gson;

/**
 * 对象与JSON互转（按字段序列化）
 */
public class SerializeUtils {
    private static final Gson gson = new Gson();

    public static String object2Json(Object obj) {
        return gson.toJson(obj);
    }

    public static <T> T json2Object(String json, Class<T> clazz) {
        // A JSON text that does not fit clazz makes Gson throw.
        return gson.fromJson(json, clazz);
    }
}
