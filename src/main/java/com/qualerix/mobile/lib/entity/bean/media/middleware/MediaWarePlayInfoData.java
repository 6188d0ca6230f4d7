/*
 * Pairs a success flag with a MediaEventTemplate payload, so callers check the flag before reading
 * data.
 */
package com.qualerix.mobile.lib.entity.bean.media.middleware;

import com.qualerix.mobile.lib.entity.BaseBean;
import com.qualerix.mobile.lib.entity.bean.media.cloud.template.MediaEventTemplate;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class MediaWarePlayInfoData extends BaseBean {
    private boolean success;
    private MediaEventTemplate data;
}
