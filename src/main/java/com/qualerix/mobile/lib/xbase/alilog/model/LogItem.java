package com.qualerix.mobile.lib.xbase.alilog.model;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * One log entry: its time in seconds and its key-value contents, in the order they were added.
 */
public class LogItem {

    private final long time = System.currentTimeMillis() / 1000;
    private final Map<String, String> contents = new LinkedHashMap<>();

    public void addContent(String key, String value) {
        contents.put(key, value);
    }

    public long getTime() {
        return time;
    }

    public Map<String, String> getContents() {
        return contents;
    }
}
