package com.qualerix.mobile.lib.xbase.alilog.request;

import com.qualerix.mobile.lib.xbase.alilog.core.AliLogRequest;
import com.qualerix.mobile.lib.xbase.alilog.model.LogGroup;

/**
 * Writes one log group to a project's log store. The body is kept as JSON, so a group stored
 * while offline can be sent again unchanged.
 */
public class PutLogsRequest extends AliLogRequest {

    private final String logGroupJson;

    public PutLogsRequest(String project, String logStore, LogGroup logGroup) {
        this(project, logStore, logGroup.toJsonString());
    }

    public PutLogsRequest(String project, String logStore, String logGroupJson) {
        super(project, logStore);
        this.logGroupJson = logGroupJson;
    }

    public String getLogGroupJson() {
        return logGroupJson;
    }
}
