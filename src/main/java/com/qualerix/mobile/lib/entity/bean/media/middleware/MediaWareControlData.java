/*
 * Pairs a success flag with the MediaItem a control action returned, both readable and writable.
 */
package com.qualerix.mobile.lib.entity.bean.media.middleware;

import com.qualerix.mobile.lib.entity.BaseBean;
import com.qualerix.mobile.lib.entity.bean.media.cloud.MediaItem;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class MediaWareControlData extends BaseBean {
    private boolean success;
    private MediaItem item;
}
