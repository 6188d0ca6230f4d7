package com.qualerix.mobile.lib.xbase.alilog.core;

/**
 * A request to the log service, addressed to one project and log store.
 */
public class AliLogRequest {

    private final String project;
    private final String logStore;

    public AliLogRequest(String project, String logStore) {
        this.project = project;
        this.logStore = logStore;
    }

    public String getProject() {
        return project;
    }

    public String getLogStore() {
        return logStore;
    }
}
