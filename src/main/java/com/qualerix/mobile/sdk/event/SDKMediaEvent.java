/*
 * An immutable media event built with Lombok's builder: an app id, the event name, a version and
 * the event's template.
 */
package com.qualerix.mobile.sdk.event;

import com.qualerix.mobile.lib.entity.BaseBean;
import com.qualerix.mobile.lib.entity.bean.media.cloud.template.MediaEventTemplate;

import lombok.Builder;
import lombok.Getter;

@Builder
@Getter
public class SDKMediaEvent extends BaseBean {
    private String appId;
    private String event;
    private String version;
    private MediaEventTemplate template;
}
