/*
 * Request bean for binding and logging in with a third-party account. The Builder fills accessKey,
 * companyUserId and token on a single instance. sign() then stamps the current time and computes a
 * signature from the client id and that time using the secret. The timestamp and sign have no
 * setters, so a bean that never calls sign() keeps a zero timestamp and a null sign.
 */
package com.qualerix.mobile.lib.entity.bean.account;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.qualerix.mobile.lib.base.util.MD5Utils;
import com.qualerix.mobile.lib.entity.BaseBean;

import java.util.HashMap;
import java.util.Map;

/**
 * 第三方帐号绑定并登陆bean
 */
public class ThirdLoginBean extends BaseBean {

    /**
     * 平台获取的AccessToken
     */
    private String accessKey;
    /**
     * 公司用户Id
     */
    private String companyUserId;
    /**
     * 公司用户token信息
     */
    private String token;

    /**
     * 时间戳
     */
    private long timestamp;

    private String sign;

    public String getAccessKey() {
        return accessKey;
    }

    public void setAccessKey(String accessKey) {
        this.accessKey = accessKey;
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

    public long getTimestamp() {
        return timestamp;
    }

    public String getSign() {
        return sign;
    }

    /**
     * Only companyUserId is checked, and TextUtils.isEmpty treats null and "" the same way.
     */
    public boolean isValid() {
        return !TextUtils.isEmpty(companyUserId);
    }

    /**
     * The signed map holds only client_id and the millisecond time, not the access key or token.
     * It can therefore run before or after the other fields are set. Calling it again replaces
     * both the timestamp and the sign.
     */
    public void sign(@NonNull String clientId, @NonNull String secret) {
        timestamp = System.currentTimeMillis();
        Map<String, String> params = new HashMap<>();
        params.put("client_id", clientId);
        params.put("time", String.valueOf(timestamp));
        sign = MD5Utils.sign(params, secret);
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    /**
     * Each setter writes into the one bean created in the constructor, and build() returns that
     * same object. Builder calls made after build() still change the bean that was returned.
     */
    public static class Builder {

        private ThirdLoginBean mLoginBean;

        public Builder() {
            mLoginBean = new ThirdLoginBean();
        }

        public Builder accessKey(String accessKey) {
            mLoginBean.accessKey = accessKey;
            return this;
        }

        public Builder companyUserId(String companyUserId) {
            mLoginBean.companyUserId = companyUserId;
            return this;
        }

        public Builder token(String token) {
            mLoginBean.token = token;
            return this;
        }

        /**
         * 生成签名
         */
        public Builder sign(@NonNull String clientId, @NonNull String secret) {
            mLoginBean.sign(clientId, secret);
            return this;
        }

        public ThirdLoginBean build() {
            return mLoginBean;
        }
    }
}
