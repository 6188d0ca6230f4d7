/*
 * Plain data holder filled through setters after the no-argument constructor, with header strings,
 * two boolean flags, list-level strings and a list of nested ItemBean records. ItemBean, unlike
 * the outer class, is built in one step through its eight-argument constructor and can be changed
 * later through setters. No value is validated; each is stored and returned as given.
 */
package com.braviza.qualerix.content.bean;

import java.util.List;

public class DetailsBean {
    private String detailsImgUrl;
    private String detailsTitle;
    private String detailsResource;
    /**
     * A boolean named isSub yields the accessors isSub() and setSub(), so bean-style tools see
     * this property as "sub", not "isSub".
     */
    private boolean isSub;
    private String subTitle;
    /**
     * Held as a String, not a number, so any ordering or arithmetic on it needs parsing first.
     */
    private String itemOrder;
    private boolean itemIsEnd;
    /**
     * Separate from ItemBean's own itemTitle field; setting one leaves the other unchanged.
     */
    private String itemTitle;
    /**
     * Null until setItemList is called; the getter and setter pass the same list reference, so
     * edits made through either side are shared.
     */
    private List<ItemBean> itemList;

    /**
     * Leaves every string and the list null and both flags false.
     */
    public DetailsBean() {
    }

    public String getDetailsImgUrl() {
        return detailsImgUrl;
    }

    public void setDetailsImgUrl(String detailsImgUrl) {
        this.detailsImgUrl = detailsImgUrl;
    }

    public String getDetailsTitle() {
        return detailsTitle;
    }

    public void setDetailsTitle(String detailsTitle) {
        this.detailsTitle = detailsTitle;
    }

    public String getDetailsResource() {
        return detailsResource;
    }

    public void setDetailsResource(String detailsResource) {
        this.detailsResource = detailsResource;
    }

    public boolean isSub() {
        return isSub;
    }

    public void setSub(boolean sub) {
        isSub = sub;
    }

    public String getSubTitle() {
        return subTitle;
    }

    public void setSubTitle(String subTitle) {
        this.subTitle = subTitle;
    }

    public String getItemOrder() {
        return itemOrder;
    }

    public void setItemOrder(String itemOrder) {
        this.itemOrder = itemOrder;
    }

    public boolean isItemIsEnd() {
        return itemIsEnd;
    }

    public void setItemIsEnd(boolean itemIsEnd) {
        this.itemIsEnd = itemIsEnd;
    }

    public String getItemTitle() {
        return itemTitle;
    }

    public void setItemTitle(String itemTitle) {
        this.itemTitle = itemTitle;
    }

    public List<ItemBean> getItemList() {
        return itemList;
    }

    public void setItemList(List<ItemBean> itemList) {
        this.itemList = itemList;
    }

    public static class ItemBean {
        private String itemId;
        private int itemCount;
        private String itemPos;
        private String itemTitle;
        private boolean itemEnable;
        /**
         * Play count, date and duration are kept as Strings, while itemCount is an int, so numeric
         * or date handling of these three must parse them first.
         */
        private String itemPlayCount;
        private String itemDate;
        private String itemDuration;

        /**
         * Every field must be supplied at once; with no no-argument constructor, an ItemBean
         * cannot be created empty and filled in later.
         */
        public ItemBean(String itemId, int itemCount, String itemPos, String itemTitle, boolean itemEnable, String itemPlayCount, String itemDate, String itemDuration) {
            this.itemId = itemId;
            this.itemCount = itemCount;
            this.itemPos = itemPos;
            this.itemTitle = itemTitle;
            this.itemEnable = itemEnable;
            this.itemPlayCount = itemPlayCount;
            this.itemDate = itemDate;
            this.itemDuration = itemDuration;
        }

        public String getItemId() {
            return itemId;
        }

        public void setItemId(String itemId) {
            this.itemId = itemId;
        }

        public int getItemCount() {
            return itemCount;
        }

        public void setItemCount(int itemCount) {
            this.itemCount = itemCount;
        }

        public String getItemPos() {
            return itemPos;
        }

        public void setItemPos(String itemPos) {
            this.itemPos = itemPos;
        }

        public String getItemTitle() {
            return itemTitle;
        }

        public void setItemTitle(String itemTitle) {
            this.itemTitle = itemTitle;
        }

        public boolean isItemEnable() {
            return itemEnable;
        }

        public void setItemEnable(boolean itemEnable) {
            this.itemEnable = itemEnable;
        }

        public String getItemPlayCount() {
            return itemPlayCount;
        }

        public void setItemPlayCount(String itemPlayCount) {
            this.itemPlayCount = itemPlayCount;
        }

        public String getItemDate() {
            return itemDate;
        }

        public void setItemDate(String itemDate) {
            this.itemDate = itemDate;
        }

        public String getItemDuration() {
            return itemDuration;
        }

        public void setItemDuration(String itemDuration) {
            this.itemDuration = itemDuration;
        }
    }
}
