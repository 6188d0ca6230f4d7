/*
 * Carries one device id, set through a builder and read through a getter.
 */
package com.qualerix.mobile.lib.entity.event.channel;

import com.qualerix.mobile.lib.entity.BaseBean;

import lombok.Builder;
import lombok.Getter;

@Builder
@Getter
public class EventAdjustDevice extends BaseBean {
    private String deviceId;
}
