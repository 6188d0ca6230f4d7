/*
 * Holds one fixed set of STS credentials, an access key id with its secret and a security token,
 * which are set in the constructor and then only read.
 */
package com.qualerix.mobile.lib.xbase.alilog.core.auth;

/**
 * Short-lived STS credentials the client signs its requests with.
 */
public class StsCredentialProvider {

    private final String accessKeyId;
    private final String accessKeySecret;
    private final String securityToken;

    /**
     * No argument is checked, so null or empty values are kept exactly as given.
     */
    public StsCredentialProvider(String accessKeyId, String accessKeySecret, String securityToken) {
        this.accessKeyId = accessKeyId;
        this.accessKeySecret = accessKeySecret;
        this.securityToken = securityToken;
    }

    public String getAccessKeyId() {
        return accessKeyId;
    }

    public String getAccessKeySecret() {
        return accessKeySecret;
    }

    public String getSecurityToken() {
        return securityToken;
    }
}
