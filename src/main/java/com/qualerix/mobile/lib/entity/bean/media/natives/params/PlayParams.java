package com.qualerix.mobile.lib.entity.bean.media.natives.params;

import com.qualerix.mobile.lib.entity.BaseBean;
import com.qualerix.mobile.lib.entity.bean.media.cloud.MediaItem;

import java.util.List;

import lombok.Setter;

/**
 * Params of a "play_by_remote" nlp: the list to play and the index to start at.
 */
@Setter
public class PlayParams extends BaseBean {
    private int index;
    private List<MediaItem> mediaItems;
    private String version;

    public PlayParams(int index, List<MediaItem> mediaItems) {
        this.index = index;
        this.mediaItems = mediaItems;
    }
}
