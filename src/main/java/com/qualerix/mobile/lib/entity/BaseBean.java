package com.qualerix.mobile.lib.entity;

import com.google.gson.GsonBuilder;
import com.qualerix.mobile.lib.base.json.JSONHelper;

/**
 * 所有实体类的基类: toJson() gives the bean as JSON (subclasses may send other JSON), and
 * toString() is that JSON, for logs.
 */
public class BaseBean {

    public String toJson() {
        return JSONHelper.toJson(this);
    }

    /**
     * The bean as JSON with the fields marked @Since/@Until taken or left out for this version.
     */
    public String toJson(double version) {
        return new GsonBuilder().setVersion(version).create().toJson(this);
    }

    @Override
    public String toString() {
        return toJson();
    }
}
