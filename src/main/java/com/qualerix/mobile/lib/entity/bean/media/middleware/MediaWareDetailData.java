/*
 * Pairs a success flag with a MediaDetailV3Data payload, so callers check the flag before reading
 * the detail.
 */
package com.qualerix.mobile.lib.entity.bean.media.middleware;

import com.qualerix.mobile.lib.entity.BaseBean;
import com.qualerix.mobile.lib.entity.bean.media.cloud.data.MediaDetailV3Data;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class MediaWareDetailData extends BaseBean {
    private boolean success;
    private MediaDetailV3Data data;
}
