/*
 * Carries a reason string, given to the constructor when created.
 */
package com.qualerix.mobile.lib.entity.event.device;

import com.qualerix.mobile.lib.entity.BaseBean;

import lombok.AllArgsConstructor;

@AllArgsConstructor
public class EventDeviceListChange extends BaseBean {
    private String reason;
}
