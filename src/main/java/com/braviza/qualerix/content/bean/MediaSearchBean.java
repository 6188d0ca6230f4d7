package com.braviza.qualerix.content.bean;

import com.qualerix.mobile.lib.entity.bean.media.cloud.MediaItem;

/**
 * A media home page's "search" component.
 */
public class MediaSearchBean extends MediaItem {
}
