/*
 * Holds a media login flag and an access token in a plain bean, with getters, setters and a
 * toString that prints both values.
 */
package com.qualerix.mobile.lib.entity.bean.media.cloud.data;

import com.qualerix.mobile.lib.entity.BaseBean;

/**
 * <Pre>
 *     desc   : Media 授权相关 数据
 * </Pre>
 */
public class MediaAuthData extends BaseBean {

    /**
     * Stays false until setLogin is called; nothing here links it to whether accesssToken is set.
     */
    private boolean isLogin;

    private String accesssToken;

    public boolean isLogin() {
        return isLogin;
    }

    public void setLogin(boolean login) {
        isLogin = login;
    }

    public String getAccesssToken() {
        return accesssToken;
    }

    public void setAccesssToken(String accesssToken) {
        this.accesssToken = accesssToken;
    }

    @Override
    public String toString() {
        return "MediaAuthData{" +
                "isLogin=" + isLogin +
                ", accesssToken='" + accesssToken + '\'' +
                '}';
    }
}
