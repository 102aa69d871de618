/*
 * Wraps one shared Gson for converting between JSON text and Java objects, including lists of a
 * given element class.
 */
package com.mibelio.basic_network.utils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;

import java.util.ArrayList;
import java.util.List;

/**
 * Gson 封装
 */
public class JsonUtil {

    private static volatile JsonUtil sInstance;

    private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();

    private JsonUtil() {
    }

    public static JsonUtil getInstance() {
        if (sInstance == null) {
            synchronized (JsonUtil.class) {
                if (sInstance == null) {
                    sInstance = new JsonUtil();
                }
            }
        }
        return sInstance;
    }

    /**
     * "null" gives null. Throws JsonSyntaxException when json does not fit clazz.
     */
    public <T> T parseJsonStrToObj(String json, Class<T> clazz) {
        // Class-based parsing fits only non-generic types; for lists, fromJsonArray is used.
        return gson.fromJson(json, clazz);
    }

    public String parseObjToJsonStr(Object obj) {
        return gson.toJson(obj);
    }

    /**
     * Parses a JSON array into a new, modifiable list. Throws when json is not an array.
     */
    public <T> List<T> fromJsonArray(String json, Class<T> clazz) {
        // The array is parsed as a tree first, because parsing straight to List with a Class would
        // give maps rather than objects of clazz.
        JsonArray array = gson.fromJson(json, JsonArray.class);
        List<T> list = new ArrayList<>();
        for (JsonElement element : array) {
            // Each element is converted on its own, so the first element that does not fit clazz
            // throws and no partial list is returned.
            list.add(gson.fromJson(element, clazz));
        }
        return list;
    }
}
