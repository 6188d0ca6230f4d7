/*
 * Carries from, to and status strings, built with a builder and read through getters.
 */
package com.qualerix.mobile.lib.entity.event.device;

import com.qualerix.mobile.lib.entity.BaseBean;

import lombok.Builder;
import lombok.Getter;

@Builder
@Getter
public class EventDeviceReset extends BaseBean {
    private String from;
    private String to;
    private String status;
}
