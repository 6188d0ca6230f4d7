/*
 * An internal app's ids, category, order, group and data type, and its request url, domain and
 * version.
 */
package com.qualerix.mobile.lib.xbase.appserver.bean;

import com.qualerix.mobile.lib.entity.BaseBean;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class InternalAppBean extends BaseBean {
    private String appId;
    private String nativeAppId;
    private String cloudAppId;
    private String category;
    /**
     * A plain int that reads 0 until set, just as defaultSource reads false.
     */
    private int sequence;
    private String groupId;
    private String dataType;
    private String requestUrl;
    private String requestDomain;
    private String requestVersion;
    private String rcDomain;
    private String descriptor;
    private boolean defaultSource;
}
