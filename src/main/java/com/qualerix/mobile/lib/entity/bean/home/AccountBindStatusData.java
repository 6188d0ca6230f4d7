/*
 * Carries an account binding status code with a day count and a jump URL, and turns the code into
 * a status key string. getBindStatusKey reads bindStatus and matches it against the Bind_Status
 * codes. lastDays and skipUrl play no part in that mapping.
 */
package com.qualerix.mobile.lib.entity.bean.home;

import com.qualerix.mobile.lib.base.util.Logger;
import com.qualerix.mobile.lib.entity.bean.remotechannel.RCBaseBean;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * 账号绑定状态
 */
public class AccountBindStatusData extends RCBaseBean {

    private String bindStatus;
    private int lastDays;
    private String skipUrl;

    public void setBindStatus(String bindStatus) {
        this.bindStatus = bindStatus;
    }

    public void setLastDays(int lastDays) {
        this.lastDays = lastDays;
    }

    public void setSkipUrl(String skipUrl) {
        this.skipUrl = skipUrl;
    }

    public String getBindStatus() {
        return bindStatus;
    }

    public int getLastDays() {
        return lastDays;
    }

    public String getSkipUrl() {
        return skipUrl;
    }

    private static final String KEY_DEFAULT = "default";
    private static final String KEY_UNAUTH = "qq_music_unbinder";
    private static final String KEY_NEVER_AUTH = "qq_music_never_binder";
    private static final String KEY_TOKEN_INVALID = "qq_music_token_invalid";
    private static final String KEY_TOKEN_WILL_INVALID = "qq_music_token_will_invalid";
    private static final String KEY_UNKNOWN = "unknown";

    /**
     * Maps the numeric status string to a key: "0" gives KEY_DEFAULT, "1" KEY_NEVER_AUTH, "2"
     * KEY_UNAUTH, "3" KEY_TOKEN_INVALID and "4" KEY_TOKEN_WILL_INVALID. Null or any other text,
     * such as "5" or " 3", logs a message and returns KEY_UNKNOWN.
     */
    public String getBindStatusKey() {
        String statusKey = KEY_UNKNOWN;

        if (bindStatus == null) {
            Logger.d("no such bind status");
            return statusKey;
        }

        switch (bindStatus) {
            case Bind_Status.NORMAL:
                statusKey = KEY_DEFAULT;
                break;
            case Bind_Status.UNAUTH:
                statusKey = KEY_UNAUTH;
                break;
            case Bind_Status.NEVER_AUTH:
                statusKey = KEY_NEVER_AUTH;
                break;
            case Bind_Status.TOKEN_INVALID:
                statusKey = KEY_TOKEN_INVALID;
                break;
            case Bind_Status.TOKEN_WILL_INVALID:
                statusKey = KEY_TOKEN_WILL_INVALID;
                break;
            default:
                Logger.d("no such bind status");
                break;
        }

        return statusKey;
    }

    /**
     * SOURCE retention keeps the annotation out of class files. Its String fields are compile-time
     * constants, which is what lets them serve as switch case labels.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface Bind_Status {
        String NORMAL = "0";
        String UNAUTH = "2";
        String NEVER_AUTH = "1";
        String TOKEN_INVALID = "3";
        String TOKEN_WILL_INVALID = "4";
    }
}
