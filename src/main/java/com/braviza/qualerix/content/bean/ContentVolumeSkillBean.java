/*
 * Describes one row of a skill list whose kind is given by itemType. The two-argument constructor
 * makes a row holding only skillTitle, while the six-argument one fills name, image path, tip,
 * volume and description and leaves skillTitle null. Being Serializable, it can be put into an
 * Intent extra or a Bundle.
 */
package com.braviza.qualerix.content.bean;

import java.io.Serializable;

public class ContentVolumeSkillBean implements Serializable {
    private int itemType; //item类型
    private String skillName; //技能名称
    private String skillTitle; //技能首字母
    private String skillTip; //音箱注意事项
    private String skillImgPath; //技能图片
    private String skillVolume; //音箱音量
    private String skillDescription; //技能描述

    /**
     * Every field other than itemType and skillTitle stays null.
     */
    public ContentVolumeSkillBean(int itemType, String skillTitle) {
        this.itemType = itemType;
        this.skillTitle = skillTitle;
    }

    /**
     * The arguments are positional Strings in a different order from the fields (image path comes
     * before tip), so a swapped pair still compiles and lands in the wrong field.
     */
    public ContentVolumeSkillBean(int itemType, String skillName, String skillImgPath, String skillTip, String skillVolume, String skillDescription) {
        this.itemType = itemType;
        this.skillName = skillName;
        this.skillImgPath = skillImgPath;
        this.skillTip = skillTip;
        this.skillVolume = skillVolume;
        this.skillDescription = skillDescription;
    }

    public int getItemType() {
        return itemType;
    }

    public void setItemType(int itemType) {
        this.itemType = itemType;
    }

    public String getSkillTitle() {
        return skillTitle;
    }

    public void setSkillTitle(String skillTitle) {
        this.skillTitle = skillTitle;
    }

    public String getSkillName() {
        return skillName;
    }

    public void setSkillName(String skillName) {
        this.skillName = skillName;
    }

    public String getSkillTip() {
        return skillTip;
    }

    public void setSkillTip(String skillTip) {
        this.skillTip = skillTip;
    }

    public String getSkillImgPath() {
        return skillImgPath;
    }

    public void setSkillImgPath(String skillImgPath) {
        this.skillImgPath = skillImgPath;
    }

    public String getSkillVolume() {
        return skillVolume;
    }

    public void setSkillVolume(String skillVolume) {
        this.skillVolume = skillVolume;
    }

    public String getSkillDescription() {
        return skillDescription;
    }

    public void setSkillDescription(String skillDescription) {
        this.skillDescription = skillDescription;
    }
}
