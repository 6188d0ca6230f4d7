/*
 * An offered app version: version string, numeric code, change log and url, with Lombok accessors.
 */
package com.qualerix.mobile.lib.xbase.appserver.bean;

import com.qualerix.mobile.lib.entity.BaseBean;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class AppVersionBean extends BaseBean {
    private String version;
    private int versionCode;
    private String changelog;
    private String url;
}
