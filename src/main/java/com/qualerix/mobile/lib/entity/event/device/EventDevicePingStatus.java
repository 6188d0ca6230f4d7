/*
 * Carries the id of a device, set through the constructor and read through a getter.
 */
package com.qualerix.mobile.lib.entity.event.device;

import com.qualerix.mobile.lib.entity.BaseBean;

import lombok.AllArgsConstructor;
import lombok.Getter;

@Getter
@AllArgsConstructor
public class EventDevicePingStatus extends BaseBean {
    private String deviceId;
}
