package com.rendara.utils;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

/**
 * Null-safe reads of Gson trees: a missing key, a null object or a value of another type gives
 * the default (null, 0 or false unless one is passed).
 */
public final class JsonHelper {

    private static JsonElement parse(String json) {
        try {
            return json == null ? null : JsonParser.parseString(json);
        } catch (Exception e) {
            return null;
        }
    }

    private static JsonElement get(JsonObject obj, String key) {
        JsonElement e = obj == null ? null : obj.get(key);
        return e == null || e.isJsonNull() ? null : e;
    }

    public static JsonObject getAsObject(String json) {
        JsonElement e = parse(json);
        return e != null && e.isJsonObject() ? e.getAsJsonObject() : null;
    }

    public static JsonArray getAsArray(String json) {
        JsonElement e = parse(json);
        return e != null && e.isJsonArray() ? e.getAsJsonArray() : null;
    }

    public static JsonObject getAsObject(JsonObject obj, String key) {
        JsonElement e = get(obj, key);
        return e != null && e.isJsonObject() ? e.getAsJsonObject() : null;
    }

    public static JsonArray getAsArray(JsonObject obj, String key) {
        JsonElement e = get(obj, key);
        return e != null && e.isJsonArray() ? e.getAsJsonArray() : null;
    }

    public static String getAsString(JsonObject obj, String key) {
        return getAsString(obj, key, null);
    }

    public static String getAsString(JsonObject obj, String key, String def) {
        JsonElement e = get(obj, key);
        return e != null && e.isJsonPrimitive() ? e.getAsString() : def;
    }

    public static int getAsInt(JsonObject obj, String key) {
        return getAsInt(obj, key, 0);
    }

    public static int getAsInt(JsonObject obj, String key, int def) {
        try {
            JsonElement e = get(obj, key);
            return e == null ? def : e.getAsInt();
        } catch (Exception e) {
            return def;
        }
    }

    public static long getAsLong(JsonObject obj, String key) {
        try {
            JsonElement e = get(obj, key);
            return e == null ? 0 : e.getAsLong();
        } catch (Exception e) {
            return 0;
        }
    }

    public static boolean getAsBoolean(JsonObject obj, String key) {
        try {
            JsonElement e = get(obj, key);
            return e != null && e.getAsBoolean();
        } catch (Exception e) {
            return false;
        }
    }
}
