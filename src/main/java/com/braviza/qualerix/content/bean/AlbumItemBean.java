package com.braviza.qualerix.content.bean;

import com.qualerix.mobile.lib.entity.bean.media.cloud.MediaItem;

/**
 * One album of an album list: the media item's id, image, title and link.
 */
public class AlbumItemBean extends MediaItem {

    public AlbumItemBean(String id, String imageUrl, String title, String linkUrl) {
        setId(id);
        setImageUrl(imageUrl);
        setTitle(title);
        setLinkUrl(linkUrl);
    }
}
