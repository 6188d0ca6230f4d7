/*
 * Mutable holder pairing two strings, sdkMsg and userMsg, with plain getters and setters; both
 * stay null until set.
 */
package com.braviza.qualerix.revival.bean;

public class TemplateChat {

    private String sdkMsg;

    private String userMsg;

    public String getSdkMsg() {
        return sdkMsg;
    }

    public void setSdkMsg(String sdkMsg) {
        this.sdkMsg = sdkMsg;
    }

    public String getUserMsg() {
        return userMsg;
    }

    public void setUserMsg(String userMsg) {
        this.userMsg = userMsg;
    }
}
