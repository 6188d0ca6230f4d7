package com.braviza.qualerix.content.bean;

import com.qualerix.mobile.lib.entity.bean.media.cloud.MediaItem;

/**
 * One entry of a media home page's "banner" component.
 */
public class MediaBannerBean extends MediaItem {
}
