/*
 * Carries from and to strings with the VersionInfo that applies, set through a Lombok builder and
 * read with getters.
 */
package com.qualerix.mobile.lib.entity.event.device;

import com.qualerix.mobile.lib.entity.BaseBean;
import com.qualerix.mobile.lib.entity.bean.device.VersionInfo;

import lombok.Builder;
import lombok.Getter;

@Builder
@Getter
public class EventDeviceSysUpdate extends BaseBean {
    private String from;
    private String to;
    private VersionInfo versionInfo;
}
