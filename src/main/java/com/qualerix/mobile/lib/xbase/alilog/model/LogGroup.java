/*
 * Collects log entries under one topic and source and turns them into the log service's JSON text.
 * Entries are appended with addLogItem and come out in the order they were added.
 */
package com.qualerix.mobile.lib.xbase.alilog.model;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The entries sent in one request, with their topic and source, in the log service's JSON form:
 * {"__topic__", "__source__", "__logs__": [{"__time__", key: value...}]}.
 */
public class LogGroup {

    private final String topic;
    private final String source;
    private final List<LogItem> logItems = new ArrayList<>();

    public LogGroup(String topic, String source) {
        this.topic = topic;
        this.source = source;
    }

    public void addLogItem(LogItem item) {
        logItems.add(item);
    }

    public String toJsonString() {
        JSONObject group = new JSONObject();
        try {
            group.put("__topic__", topic);
            group.put("__source__", source);
            JSONArray logs = new JSONArray();
            for (LogItem item : logItems) {
                JSONObject log = new JSONObject();
                log.put("__time__", item.getTime());
                for (Map.Entry<String, String> content : item.getContents().entrySet()) {
                    // A null value is written as JSON null so that the key stays in the entry,
                    // because org.json's put with a plain null removes the key instead.
                    log.put(content.getKey(), content.getValue() == null ? JSONObject.NULL : content.getValue());
                }
                logs.put(log);
            }
            group.put("__logs__", logs);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return group.toString();
    }
}
