// Stand-in for the host app's JSON helpers (JsonParser, JsonHelper, JsonUtils): gson conversions.
package com.yy.mobile.util.json;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;

import java.util.ArrayList;
import java.util.List;

public class JsonParser {

    public static final Gson parser = new Gson();

    public static String toJson(Object o) {
        return parser.toJson(o);
    }

    public static <T> T fromJson(String json, Class<T> type) {
        return parser.fromJson(json, type);
    }

    public static <T> T parseObject(JsonElement json, Class<T> type) {
        return parser.fromJson(json, type);
    }

    /** The elements of a JSON array text as objects of type; an empty list for a null or empty text. */
    public static <T> List<T> parseJsonList(String json, Class<T> type) {
        if (json == null || json.trim().isEmpty()) {
            return new ArrayList<>();
        }
        JsonElement e = com.google.gson.JsonParser.parseString(json);
        if (!e.isJsonArray()) {
            throw new JsonParseException("not a JSON array");
        }
        return parseList(e.getAsJsonArray(), type);
    }

    public static <T> List<T> parseList(String json, Class<T> type) {
        return parseJsonList(json, type);
    }

    public static <T> List<T> parseList(JsonArray array, Class<T> type) {
        List<T> list = new ArrayList<>();
        if (array != null) {
            for (JsonElement e : array) {
                list.add(parser.fromJson(e, type));
            }
        }
        return list;
    }

    public static <T> List<T> parseList(JsonElement array, Class<T> type) {
        return array == null || array.isJsonNull() ? new ArrayList<T>() : parseList(array.getAsJsonArray(), type);
    }

}
