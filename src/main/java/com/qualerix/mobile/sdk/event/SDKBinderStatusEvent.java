/*
 * An immutable event, built with Lombok's builder, that carries a device id with a status code and
 * message.
 */
package com.qualerix.mobile.sdk.event;

import com.qualerix.mobile.lib.entity.BaseBean;

import lombok.Builder;
import lombok.Getter;

@Builder
@Getter
public class SDKBinderStatusEvent extends BaseBean {
    private String deviceId;
    private String sCode;
    private String sMsg;
}
