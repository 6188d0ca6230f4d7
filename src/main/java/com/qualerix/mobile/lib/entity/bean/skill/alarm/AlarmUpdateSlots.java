/*
 * Holds the string slot values of an update-alarm request with plain getters and setters; each
 * value is null until set and nothing is validated.
 */
package com.qualerix.mobile.lib.entity.bean.skill.alarm;

import com.qualerix.mobile.lib.entity.BaseBean;

public class AlarmUpdateSlots extends BaseBean {

    private String DateTime;
    private String Change;
    /**
     * This is a plain string, not an AlarmSpecificTime object; this class performs no conversion
     * between the two.
     */
    private String SpecificTime;
    private String PleaseHelpMe;
    private String Alarm;

    public String getPleaseHelpMe() {
        return PleaseHelpMe;
    }

    public void setPleaseHelpMe(String PleaseHelpMe) {
        this.PleaseHelpMe = PleaseHelpMe;
    }

    public String getSpecificTime() {
        return SpecificTime;
    }

    public void setSpecificTime(String SpecificTime) {
        this.SpecificTime = SpecificTime;
    }

    public String getChange() {
        return Change;
    }

    public void setChange(String Change) {
        this.Change = Change;
    }

    public String getDateTime() {
        return DateTime;
    }

    public void setDateTime(String DateTime) {
        this.DateTime = DateTime;
    }

    public String getAlarm() {
        return Alarm;
    }

    public void setAlarm(String Alarm) {
        this.Alarm = Alarm;
    }
}
