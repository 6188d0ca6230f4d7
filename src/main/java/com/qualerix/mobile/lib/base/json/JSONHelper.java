package com.qualerix.mobile.lib.base.json;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.google.gson.TypeAdapter;
import com.google.gson.internal.bind.TypeAdapters;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;
import com.google.gson.internal.$Gson$Types;
import com.qualerix.mobile.lib.base.util.Logger;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.Date;
import java.util.List;

/**
 * JSON 工具类 (Gson)
 * <p>
 * Parsing never throws: text that isn't JSON of the asked type gives null, and is logged.
 */
public class JSONHelper {

    /**
     * A String is read from a JSON string as usual, and from an object or array as its JSON text
     * (a String result such as HttpCallback&lt;String&gt; may hold an object the caller parses).
     */
    private static final TypeAdapter<String> STRING_OR_JSON = new TypeAdapter<String>() {
        @Override
        public void write(JsonWriter out, String value) throws IOException {
            TypeAdapters.STRING.write(out, value);
        }

        @Override
        public String read(JsonReader in) throws IOException {
            JsonToken token = in.peek();
            return token == JsonToken.BEGIN_OBJECT || token == JsonToken.BEGIN_ARRAY
                    ? JsonParser.parseReader(in).toString() : TypeAdapters.STRING.read(in);
        }
    };

    private static final Gson GSON = builder().create();

    // Dates as sent by the server: milliseconds since the epoch.
    private static final Gson GSON_WITH_DATE = builder()
            .registerTypeAdapter(Date.class, (JsonDeserializer<Date>) (json, typeOfT, context) -> new Date(json.getAsLong()))
            .create();

    private static GsonBuilder builder() {
        return new GsonBuilder().registerTypeAdapter(String.class, STRING_OR_JSON);
    }

    public static String toJson(Object obj) {
        return GSON.toJson(obj);
    }

    public static String toJson(Object obj, Type typeOfObj) {
        return GSON.toJson(obj, typeOfObj);
    }

    public static <T> String toJsonList(List<T> list, Class<T> clazz) {
        return GSON.toJson(list, listOf(clazz));
    }

    /**
     * The object as an org.json JSONObject; null when it doesn't serialize to a JSON object.
     */
    public static JSONObject toJsonObject(Object obj) {
        return getJSONObject(toJson(obj));
    }

    public static <T> T fromJson(String json, Class<T> clazz) {
        return fromJson(GSON, json, clazz);
    }

    public static <T> T fromJson(String json, Type typeOfT) {
        return fromJson(GSON, json, typeOfT);
    }

    /**
     * Parses a generic type: fromJson(json, Response.class, Item.class) reads a Response&lt;Item&gt;.
     */
    public static <T> T fromJson(String json, Class<?> rawClass, Type typeArgument) {
        return fromJson(GSON, json, $Gson$Types.newParameterizedTypeWithOwner(null, rawClass, typeArgument));
    }

    /**
     * Parses with fields marked @Since/@Until taken or left out for this version.
     */
    public static <T> T fromJson(double version, String json, Class<T> clazz) {
        return fromJson(builder().setVersion(version).create(), json, clazz);
    }

    public static <T> T fromJson(double version, String json, Class<?> rawClass, Type typeArgument) {
        return fromJson(builder().setVersion(version).create(), json,
                $Gson$Types.newParameterizedTypeWithOwner(null, rawClass, typeArgument));
    }

    public static <T> List<T> fromJsonList(String json, Class<T> clazz) {
        return fromJson(GSON, json, listOf(clazz));
    }

    public static <T> List<T> fromJsonListWithDate(String json, Class<T> clazz) {
        return fromJson(GSON_WITH_DATE, json, listOf(clazz));
    }

    /**
     * The value under key in a JSON object text, as a string (nested objects as their JSON);
     * "" when the text isn't an object or has no such key.
     */
    public static String getString(String json, String key) {
        JSONObject object = getJSONObject(json);
        return object == null ? "" : object.optString(key);
    }

    public static boolean getBoolean(String json, String key) {
        JSONObject object = getJSONObject(json);
        return object != null && object.optBoolean(key);
    }

    public static JSONObject getJSONObject(String json) {
        if (json == null) {
            return null;
        }
        try {
            return new JSONObject(json);
        } catch (JSONException e) {
            Logger.w("Not a JSON object: " + json);
            return null;
        }
    }

    /**
     * Whether there is a value under key that is not an array or null (an object, string or number).
     */
    public static boolean isJsonObject(String json, String key) {
        JSONObject object = getJSONObject(json);
        // any value that is there and is not a list: an object, or a string that the caller parses itself
        return object != null && !object.isNull(key) && object.optJSONArray(key) == null;
    }

    public static Builder buildJSON() {
        return new Builder();
    }

    /**
     * Builds a JSON object text: buildJSON().put("status", 0).build() gives {"status":0}.
     */
    public static class Builder {
        private final JSONObject object = new JSONObject();

        public Builder put(String key, Object value) {
            try {
                object.put(key, value);
            } catch (JSONException e) {
                Logger.e("Can't put " + key + ": " + e);
            }
            return this;
        }

        public String build() {
            return object.toString();
        }
    }

    private static Type listOf(Class<?> clazz) {
        return $Gson$Types.newParameterizedTypeWithOwner(null, List.class, clazz);
    }

    private static <T> T fromJson(Gson gson, String json, Type typeOfT) {
        try {
            return gson.fromJson(json, typeOfT);
        } catch (JsonParseException | NumberFormatException e) {
            Logger.e("Parse json failed: " + e.getMessage());
            return null;
        }
    }
}
