/*
 * JSON bean of an openid, access token and expiry; expires_in is kept as text.
 */
package com.qualerix.mobile.lib.entity.bean.auth;

import com.qualerix.mobile.lib.entity.BaseBean;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class UploadInfoBean extends BaseBean {
    private String openid;
    private String access_token;
    private String expires_in;
}
