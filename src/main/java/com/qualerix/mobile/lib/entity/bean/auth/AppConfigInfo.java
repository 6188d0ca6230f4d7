/*
 * JSON bean with an app's client id, display name and logo URL.
 */
package com.qualerix.mobile.lib.entity.bean.auth;

import com.qualerix.mobile.lib.entity.BaseBean;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class AppConfigInfo extends BaseBean {
    private String clientId;
    private String name;
    private String logoUrl;
}
