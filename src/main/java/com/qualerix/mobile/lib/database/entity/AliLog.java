/*
 * One log record: its destination (project, store, endPoint), its body as JSON text and a
 * timestamp, with a getter and setter for each field.
 */
package com.qualerix.mobile.lib.database.entity;

/**
 * Entity mapped to table "ALI_LOG".
 */
public class AliLog {

    private Long id;
    private String project;
    private String store;
    private String endPoint;
    private String jsonString;
    /**
     * Boxed Long, so it is null until set; unboxing a null timestamp would throw.
     */
    private Long timestamp;

    public AliLog() {
    }

    /**
     * Sets only the id and leaves every other field null.
     */
    public AliLog(Long id) {
        this.id = id;
    }

    /**
     * Sets all six fields at once; the no-argument constructor leaves every field null.
     */
    public AliLog(Long id, String project, String store, String endPoint, String jsonString, Long timestamp) {
        this.id = id;
        this.project = project;
        this.store = store;
        this.endPoint = endPoint;
        this.jsonString = jsonString;
        this.timestamp = timestamp;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getProject() {
        return project;
    }

    public void setProject(String project) {
        this.project = project;
    }

    public String getStore() {
        return store;
    }

    public void setStore(String store) {
        this.store = store;
    }

    public String getEndPoint() {
        return endPoint;
    }

    public void setEndPoint(String endPoint) {
        this.endPoint = endPoint;
    }

    public String getJsonString() {
        return jsonString;
    }

    public void setJsonString(String jsonString) {
        this.jsonString = jsonString;
    }

    public Long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(Long timestamp) {
        this.timestamp = timestamp;
    }

}
