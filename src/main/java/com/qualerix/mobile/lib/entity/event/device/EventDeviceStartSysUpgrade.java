/*
 * Carries from and to strings plus the StartSysUpgradeBean it describes, set through a Lombok
 * builder and read through getters.
 */
package com.qualerix.mobile.lib.entity.event.device;

import com.qualerix.mobile.lib.entity.BaseBean;
import com.qualerix.mobile.lib.entity.bean.device.StartSysUpgradeBean;

import lombok.Builder;
import lombok.Getter;

@Builder
@Getter
public class EventDeviceStartSysUpgrade extends BaseBean {
    private String from;
    private String to;
    private StartSysUpgradeBean startSysUpgradeBean;
}
