/*
 * Request bean for refreshing a third-party token, filled through setters or through a Builder
 * that writes into a single instance. isvalid() checks that the bean is complete.
 */
package com.qualerix.mobile.lib.entity.bean.account;

import android.text.TextUtils;

import com.qualerix.mobile.lib.entity.BaseBean;

/**
 * 刷新第三方Token bean
 */
public class ThirdRefreshTokenBean extends BaseBean {

    private String clientId;

    private String companyUserId;

    /**
     * 登陆token
     */
    private String token;

    public String getClientId() {
        return clientId;
    }

    public void setClientId(String clientId) {
        this.clientId = clientId;
    }

    public String getCompanyUserId() {
        return companyUserId;
    }

    public void setCompanyUserId(String companyUserId) {
        this.companyUserId = companyUserId;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    /**
     * All three fields must be non-null and non-empty. For example, clientId "a", companyUserId
     * "b" and token "" gives false.
     */
    public boolean isvalid() {
        return !TextUtils.isEmpty(companyUserId) && !TextUtils.isEmpty(clientId) && !TextUtils.isEmpty(token);
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    /**
     * build() returns the same instance the builder methods wrote into, so builder calls made
     * after build() still change that bean.
     */
    public static class Builder {

        private ThirdRefreshTokenBean mThirdRefreshToken;

        public Builder() {
            mThirdRefreshToken = new ThirdRefreshTokenBean();
        }

        public Builder clientId(String clientId) {
            mThirdRefreshToken.clientId = clientId;
            return this;
        }

        public Builder companyUserId(String companyUserId) {
            mThirdRefreshToken.companyUserId = companyUserId;
            return this;
        }

        public Builder token(String token) {
            mThirdRefreshToken.token = token;
            return this;
        }

        public ThirdRefreshTokenBean build() {
            return mThirdRefreshToken;
        }

    }
}
