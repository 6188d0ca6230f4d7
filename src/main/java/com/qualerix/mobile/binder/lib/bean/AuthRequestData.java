/*
 * Carries the values of an auth request and the reply to it. sendAuth fills only ACode, ClientID
 * and RedirectURI before the bean is serialized as the request data, and the same class is the
 * type token used for the reply. Every field is a private String with a matching getter and
 * setter.
 */
package com.qualerix.mobile.binder.lib.bean;

import com.qualerix.mobile.lib.entity.BaseBean;

public class AuthRequestData extends BaseBean {

    private String ACode;
    private String ClientID;
    private String RedirectURI;
    /**
     * sendAuth never sets sCode, sMsg, topic or vendor here, so they stay null in the outgoing
     * request and hold values only when a setter or the reply parsing fills them.
     */
    private String sCode;
    private String sMsg;
    private String topic;
    private String vendor;


    public void setACode(String ACode) {
        this.ACode = ACode;
    }

    public void setClientID(String ClientID) {
        this.ClientID = ClientID;
    }

    public void setRedirectURI(String RedirectURI) {
        this.RedirectURI = RedirectURI;
    }

    public void setSCode(String sCode) {
        this.sCode = sCode;
    }


    public void setSMsg(String sMsg) {
        this.sMsg = sMsg;
    }

    public void setTopic(String topic) {
        this.topic = topic;
    }

    public void setVendor(String vendor) {
        this.vendor = vendor;
    }

    public String getVendor() {
        return vendor;
    }

    public String getTopic() {
        return topic;
    }

    public String getSCode() {
        return sCode;
    }

    public String getSMsg() {
        return sMsg;
    }

    public String getACode() {
        return ACode;
    }

    public String getClientID() {
        return ClientID;
    }

    public String getRedirectURI() {
        return RedirectURI;
    }
}
