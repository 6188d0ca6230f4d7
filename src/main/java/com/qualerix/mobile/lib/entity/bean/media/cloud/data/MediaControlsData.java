/*
 * Extends RCBaseBean, so it carries the inherited from and to strings plus an app id, an event, an
 * offset and a list of ButtonsBean controls.
 */
package com.qualerix.mobile.lib.entity.bean.media.cloud.data;

import com.qualerix.mobile.lib.entity.bean.media.cloud.ButtonsBean;
import com.qualerix.mobile.lib.entity.bean.remotechannel.RCBaseBean;
import java.util.List;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class MediaControlsData extends RCBaseBean {
    private String appId;
    private String event;
    private String offset;
    private List<ButtonsBean> controls;
}
