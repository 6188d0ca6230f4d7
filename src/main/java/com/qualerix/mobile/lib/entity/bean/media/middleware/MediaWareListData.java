/*
 * Pairs a success flag with a MediaListV3Data payload, both readable and writable.
 */
package com.qualerix.mobile.lib.entity.bean.media.middleware;

import com.qualerix.mobile.lib.entity.BaseBean;
import com.qualerix.mobile.lib.entity.bean.media.cloud.data.MediaListV3Data;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class MediaWareListData extends BaseBean {
    private boolean success;
    private MediaListV3Data data;
}
