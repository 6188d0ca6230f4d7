/*
 * Mutable holder of seven string fields describing one templated image entry, read and written
 * only through plain accessors, plus a toString that prints every field.
 */
package com.braviza.qualerix.revival.bean;

public class TemplateImage {

    private String type;
    private String title;
    private String icon;
    /**
     * The items-prefixed fields are single strings, not lists, so each instance carries exactly
     * one title, link, subtitle and image URL.
     */
    private String itemsTitle;
    private String itemsLinkUrl;
    private String itemsSubTitle;
    private String itemsImageUrl;

    @Override
    public String toString() {
        // Each value is wrapped in single quotes; a null field prints as 'null' because string
        // concatenation renders null as that text, so an unset field and one set to the string
        // "null" print alike.
        return "TemplateImage{" +
                "type='" + type + '\'' +
                ", title='" + title + '\'' +
                ", icon='" + icon + '\'' +
                ", itemsTitle='" + itemsTitle + '\'' +
                ", itemsLinkUrl='" + itemsLinkUrl + '\'' +
                ", itemsSubTitle='" + itemsSubTitle + '\'' +
                ", itemsImageUrl='" + itemsImageUrl + '\'' +
                '}';
    }

    public String getType() {
        return type;
    }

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

    public String getItemsLinkUrl() {
        return itemsLinkUrl;
    }

    public void setItemsLinkUrl(String itemsLinkUrl) {
        this.itemsLinkUrl = itemsLinkUrl;
    }

    public String getItemsSubTitle() {
        return itemsSubTitle;
    }

    public void setItemsSubTitle(String itemsSubTitle) {
        this.itemsSubTitle = itemsSubTitle;
    }

    public String getItemsImageUrl() {
        return itemsImageUrl;
    }

    public void setItemsImageUrl(String itemsImageUrl) {
        this.itemsImageUrl = itemsImageUrl;
    }
}
