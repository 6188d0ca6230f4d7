/*
 * Holds the three string values of the metadata reply (DSN, PID, Code). The fields are public and
 * are also exposed through plain getters and setters, so both ways read and write the same value.
 */
package com.qualerix.mobile.binder.lib.bean;

import com.qualerix.mobile.lib.entity.BaseBean;

public class AlexaMetaResponseData extends BaseBean {
    public String DSN;
    public String PID;
    public String Code;

    public void setCode(String code) {
        Code = code;
    }

    public void setDSN(String DSN) {
        this.DSN = DSN;
    }

    public void setPID(String PID) {
        this.PID = PID;
    }

    public String getPID() {
        return PID;
    }

    public String getDSN() {
        return DSN;
    }

    public String getCode() {
        return Code;
    }
}
