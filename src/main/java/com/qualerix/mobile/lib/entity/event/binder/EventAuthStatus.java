/*
 * Carries a topic, an sCode, an sMsg and a vendor, set through a Lombok builder and read through
 * getters.
 */
package com.qualerix.mobile.lib.entity.event.binder;

import com.qualerix.mobile.lib.entity.BaseBean;

import lombok.Builder;
import lombok.Getter;

@Builder
@Getter
public class EventAuthStatus extends BaseBean {
    private String topic;
    private String sCode;
    private String sMsg;
    private String vendor;
}
