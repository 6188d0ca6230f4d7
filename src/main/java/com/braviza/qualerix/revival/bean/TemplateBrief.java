/*
 * A mutable holder for a Brief card: the header's title and icon, and one item's title, subtitle
 * and link. Each of these has a getter and a setter; type is written through setType only.
 */
package com.braviza.qualerix.revival.bean;

/**
 * A Summary card of the Brief kind (alarms, reminders). Like TemplateImage, the items fields hold
 * one item's values, not lists.
 */
public class TemplateBrief {

    /**
     * The kind tag. This class gives no way to read it back.
     */
    private String type;
    private String title;
    private String icon;
    private String itemsTitle;
    private String itemsSubTitle;
    private String itemsLinkUrl;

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

    public String getItemsSubTitle() {
        return itemsSubTitle;
    }

    public void setItemsSubTitle(String itemsSubTitle) {
        this.itemsSubTitle = itemsSubTitle;
    }

    public String getItemsLinkUrl() {
        return itemsLinkUrl;
    }

    public void setItemsLinkUrl(String itemsLinkUrl) {
        this.itemsLinkUrl = itemsLinkUrl;
    }
}
