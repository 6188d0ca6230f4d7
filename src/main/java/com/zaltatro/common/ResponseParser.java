/*
 * Turns the music service's raw response text into JSONObject results. parseResponse never throws:
 * it returns the parsed object, or a status 0 wrapper that holds the raw text. Every other parser
 * goes through parseData, which keeps the object only when status is 1 and data is present and not
 * null. parseLogin also requires userid and token inside data. All the named parsers share this
 * one rule, so a caller checks for null to tell success from failure.
 */
package com.zaltatro.common;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads the music service's answers: {"status": 1 on success, "error_code", "data": {...}}.
 * {@link #parseResponse} reads any answer; the others return the answer only when it is a
 * success carrying data (the login ones also need its user id and token), else null.
 */
public final class ResponseParser {

    /**
     * A private constructor, because the class holds only static methods.
     */
    private ResponseParser() {
    }

    /**
     * Any answer as JSON; text that isn't JSON becomes {"status": 0, "error": text}.
     */
    public static JSONObject parseResponse(String response) {
        // A null response throws NullPointerException here. It is caught together with
        // JSONException, so null input also ends in the error object.
        try {
            return new JSONObject(response);
        } catch (JSONException | NullPointerException e) {
            JSONObject error = new JSONObject();
            try {
                error.put("status", 0);
                // String.valueOf turns a null response into the text "null" instead of throwing.
                error.put("error", String.valueOf(response));
            } catch (JSONException ignored) {
                // Plain keys and values: put does not fail.
            }
            return error;
        }
    }

    public static JSONObject parseLogin(String response) {
        JSONObject json = parseData(response);
        if (json == null) {
            return null;
        }
        // Example: {"status":1,"data":{"userid":5,"token":"t"}} returns the whole answer. The same
        // answer with no token in data returns null.
        JSONObject data = json.optJSONObject("data");
        return data != null && data.has("userid") && data.has("token") ? json : null;
    }

    /**
     * Runs exactly the same check as parseLogin.
     */
    public static JSONObject parseLoginInfo(String response) {
        return parseLogin(response);
    }

    /**
     * This parser and every one below it add nothing to parseData; each only names the call whose
     * answer it reads.
     */
    public static JSONObject parseCloudList(String response) {
        return parseData(response);
    }

    public static JSONObject parseCloudListDetail(String response) {
        return parseData(response);
    }

    public static JSONObject parseSongSearch(String response) {
        return parseData(response);
    }

    public static JSONObject parseSongInfo(String response) {
        return parseData(response);
    }

    public static JSONObject parseAlbumSearch(String response) {
        return parseData(response);
    }

    public static JSONObject parseAlbumSongs(String response) {
        return parseData(response);
    }

    public static JSONObject parseAlbumInfo(String response) {
        return parseData(response);
    }

    public static JSONObject parseHotSpecial(String response) {
        return parseData(response);
    }

    public static JSONObject parseSpecialSearch(String response) {
        return parseData(response);
    }

    public static JSONObject parseSpecialSongs(String response) {
        return parseData(response);
    }

    public static JSONObject parseLyricSearch(String response) {
        return parseData(response);
    }

    public static JSONObject parseLyric(String response) {
        return parseData(response);
    }

    public static JSONObject parseCloudListAddSong(String response) {
        return parseData(response);
    }

    public static JSONObject parseCloudListDelSong(String response) {
        return parseData(response);
    }

    public static JSONObject parseRecommendRadio(String response) {
        return parseData(response);
    }

    public static JSONObject parseEverydaySongs(String response) {
        return parseData(response);
    }

    public static JSONObject parseRankList(String response) {
        return parseData(response);
    }

    public static JSONObject parseRankSongs(String response) {
        return parseData(response);
    }

    /**
     * Returns the whole answer, not its data field, so callers read data themselves.
     */
    private static JSONObject parseData(String response) {
        JSONObject json = parseResponse(response);
        // optInt treats a missing status as 0, so an answer without status fails. isNull rejects a
        // data value that is JSON null. For example, {"status":1,"data":{}} passes with empty
        // data, while {"status":2,"data":{}} returns null.
        return json.optInt("status", 0) == 1 && json.has("data") && !json.isNull("data") ? json : null;
    }
}
