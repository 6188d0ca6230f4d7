/*
 * Holds a list of MediaComponentItem entries, exposed through a getter only.
 */
package com.qualerix.mobile.lib.entity.bean.media.cloud.data;

import com.qualerix.mobile.lib.entity.BaseBean;
import com.qualerix.mobile.lib.entity.bean.media.cloud.MediaComponentItem;
import java.util.List;

import lombok.Getter;

@Getter
public class MediaHomeV3Data extends BaseBean {
    private List<MediaComponentItem> components;
}
