/*
 * A mutable holder for a Simple card: the header's title and icon, and one item's title, content
 * and link. It differs from the Brief holder by carrying content where that one has a subtitle.
 */
package com.braviza.qualerix.revival.bean;

/**
 * A Summary card of the Simple kind. Like TemplateImage, the items fields hold one item's values,
 * not lists.
 */
public class TemplateSimple {

    private String type;
    private String title;
    private String icon;
    private String itemsTitle;
    /**
     * Written through its setter only, as type is; this class has no getter for it.
     */
    private String itemsLinkUrl;
    private String itemsContent;

    public void setType(String type) {
        this.type = type;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getItemsTitle() {
        return itemsTitle;
    }

    public void setItemsTitle(String itemsTitle) {
        this.itemsTitle = itemsTitle;
    }

    public void setItemsLinkUrl(String itemsLinkUrl) {
        this.itemsLinkUrl = itemsLinkUrl;
    }

    public String getItemsContent() {
        return itemsContent;
    }

    public void setItemsContent(String itemsContent) {
        this.itemsContent = itemsContent;
    }
}
