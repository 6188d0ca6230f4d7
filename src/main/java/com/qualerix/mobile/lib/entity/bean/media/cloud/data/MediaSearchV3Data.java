/*
 * Holds the MediaItem entries of a search, with both a getter and a setter for the list.
 */
package com.qualerix.mobile.lib.entity.bean.media.cloud.data;

import com.qualerix.mobile.lib.entity.BaseBean;
import com.qualerix.mobile.lib.entity.bean.media.cloud.MediaItem;

import java.util.List;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class MediaSearchV3Data extends BaseBean {
    private List<MediaItem> items;
}
