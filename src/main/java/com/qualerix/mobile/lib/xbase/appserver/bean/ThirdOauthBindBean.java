/*
 * Binding values with getters only, set through the all-args constructor in field order.
 */
package com.qualerix.mobile.lib.xbase.appserver.bean;

import com.qualerix.mobile.lib.entity.BaseBean;

import lombok.AllArgsConstructor;
import lombok.Getter;

@Getter
@AllArgsConstructor
public class ThirdOauthBindBean extends BaseBean {
    private String deviceTypeId;
    private String deviceId;
    private String type;
    private String tokenJson;
}
