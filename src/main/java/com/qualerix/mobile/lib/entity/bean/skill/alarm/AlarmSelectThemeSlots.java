/*
 * Holds the string slot values given when a theme is chosen for an alarm, with plain getters and
 * setters and no checks; each value is null until set.
 */
package com.qualerix.mobile.lib.entity.bean.skill.alarm;

import com.qualerix.mobile.lib.entity.BaseBean;

/**
 * <Pre>
 *     desc   : 选择主题 才有的slots
 * </Pre>
 */
public class AlarmSelectThemeSlots extends BaseBean {
    /**
     * Field names mix lower-case and capitalized spelling as they stand, such as theme beside
     * Topic. These are separate fields, and renaming either one changes the key that a name-based
     * binder would read.
     */
    private String iwant;
    private String select;
    private String theme;
    private String Topic;
    private String Alarm;

    public String getIwant() {
        return iwant;
    }

    public void setIwant(String iwant) {
        this.iwant = iwant;
    }

    public String getSelect() {
        return select;
    }

    public void setSelect(String select) {
        this.select = select;
    }

    public String getTheme() {
        return theme;
    }

    public void setTheme(String theme) {
        this.theme = theme;
    }

    public String getTopic() {
        return Topic;
    }

    public void setTopic(String Topic) {
        this.Topic = Topic;
    }

    public String getAlarm() {
        return Alarm;
    }

    public void setAlarm(String Alarm) {
        this.Alarm = Alarm;
    }
}
