/*
 * Extends RCBaseBean, so it carries the inherited from and to strings along with an app id, an
 * event and an offset.
 */
package com.qualerix.mobile.lib.entity.bean.media.cloud.data;

import com.qualerix.mobile.lib.entity.bean.remotechannel.RCBaseBean;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class MediaSeekToData extends RCBaseBean {
    private String appId;
    private String event;
    private String offset;
}
