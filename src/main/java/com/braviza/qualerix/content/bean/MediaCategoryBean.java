package com.braviza.qualerix.content.bean;

import com.qualerix.mobile.lib.entity.bean.media.cloud.MediaItem;

import java.util.List;

/**
 * A media home page's "category" component: a titled group of items with a button (title and
 * link) that opens the whole list.
 */
public class MediaCategoryBean {

    private String title;
    private String tip;
    private MediaItem button;
    private List<ItemsBean> items;

    public String getTitle() {
        return title;
    }

    public String getTip() {
        return tip;
    }

    public MediaItem getButton() {
        return button;
    }

    public List<ItemsBean> getItems() {
        return items;
    }

    public static class ItemsBean extends MediaItem {
    }
}
