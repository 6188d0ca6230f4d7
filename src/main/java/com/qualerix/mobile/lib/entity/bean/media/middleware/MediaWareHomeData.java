/*
 * Pairs a success flag with a MediaHomeV3Data payload, both readable and writable.
 */
package com.qualerix.mobile.lib.entity.bean.media.middleware;

import com.qualerix.mobile.lib.entity.BaseBean;
import com.qualerix.mobile.lib.entity.bean.media.cloud.data.MediaHomeV3Data;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class MediaWareHomeData extends BaseBean {
    private boolean success;
    private MediaHomeV3Data data;
}
