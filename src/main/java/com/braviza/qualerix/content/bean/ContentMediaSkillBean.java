/*
 * Mutable pair of strings, a media skill's name and its ID, set by the constructor and replaceable
 * through setters; neither is checked for null or emptiness.
 */
package com.braviza.qualerix.content.bean;

public class ContentMediaSkillBean {
    private String mediaSkillName;
    private String mediaSkillID;

    public ContentMediaSkillBean(String mediaSkillName, String mediaSkillID) {
        this.mediaSkillName = mediaSkillName;
        this.mediaSkillID = mediaSkillID;
    }

    public String getMediaSkillName() {
        return mediaSkillName;
    }

    public void setMediaSkillName(String mediaSkillName) {
        this.mediaSkillName = mediaSkillName;
    }

    public String getMediaSkillID() {
        return mediaSkillID;
    }

    public void setMediaSkillID(String mediaSkillID) {
        this.mediaSkillID = mediaSkillID;
    }
}
