/*
 * Holds a device binding record whose fields are filled by setters or by the nested Builder, which
 * maps userId, wifiSsid, wifiBssid and wifiPwd onto U, S, B and P. build stamps D with the current
 * time and returns the filled instance. TYPE and FILD keep "WIFI" and "SYS" unless a setter
 * changes them.
 */
package com.qualerix.mobile.lib.entity.bean.bluetooth;

import com.qualerix.mobile.lib.entity.BaseBean;

import java.util.Date;

public class DeviceBinderData extends BaseBean {

    private String B;
    private String D;
    private String P;
    private String S;
    private String U;
    private String TYPE = "WIFI";
    private String FILD = "SYS";

    public String getB() {
        return B;
    }

    public void setB(String b) {
        B = b;
    }

    public String getFILD() {
        return FILD;
    }

    public void setFILD(String FILD) {
        this.FILD = FILD;
    }

    public String getP() {
        return P;
    }

    public void setP(String p) {
        P = p;
    }

    public String getS() {
        return S;
    }

    public void setS(String s) {
        S = s;
    }

    public String getTYPE() {
        return TYPE;
    }

    public void setTYPE(String TYPE) {
        this.TYPE = TYPE;
    }

    public String getU() {
        return U;
    }

    public void setU(String u) {
        U = u;
    }

    public String getD() {
        return D;
    }

    public void setD(String d) {
        D = d;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public static class Builder {

        /**
         * This object is created once per Builder and handed out by build, so later calls on the
         * same Builder change the object already returned.
         */
        private DeviceBinderData data;

        public Builder() {
            data = new DeviceBinderData();
        }

        public Builder userId(String userId) {
            data.U = userId;
            return this;
        }

        public Builder wifiSsid(String wifiSsid) {
            data.S = wifiSsid;
            return this;
        }

        public Builder wifiBssid(String wifiBssid) {
            data.B = wifiBssid;
            return this;
        }

        public Builder wifiPwd(String wifiPwd) {
            data.P = wifiPwd;
            return this;
        }

        public DeviceBinderData build() {
            // D is set from Date.toString when build runs, not when the Builder was made, so each
            // build call overwrites it.
            data.D = new Date().toString();
            return data;
        }
    }
}
