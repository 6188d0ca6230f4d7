/*
 * Holds the slot values of an add-alarm request as strings plus an isPhone flag, with plain
 * getters and setters and no validation.
 */
package com.qualerix.mobile.lib.entity.bean.skill.alarm;

import com.google.gson.annotations.SerializedName;
import com.qualerix.mobile.lib.entity.BaseBean;

/**
 * <Pre>
 *     desc   : 添加 闹钟的 slots  实体
 * </Pre>
 */
public class AlarmAddSlots extends BaseBean {

    /**
     * Field names keep the capitalized spelling of their slot keys. Under Gson's default naming a
     * field binds to the JSON key of the same name, so renaming one would stop it being filled;
     * remindContent instead takes its key from its annotation.
     */
    private String PleaseHelpMe;
    private String SetUp;
    private String DateTime;
    private String Alarm;
    private boolean isPhone;
    /**
     * 提醒内容
     */
    @SerializedName(value = "RemindContent")
    private String remindContent;

    public String getPleaseHelpMe() {
        return PleaseHelpMe;
    }

    public void setPleaseHelpMe(String PleaseHelpMe) {
        this.PleaseHelpMe = PleaseHelpMe;
    }

    public String getSetUp() {
        return SetUp;
    }

    public void setSetUp(String SetUp) {
        this.SetUp = SetUp;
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

    public boolean isIsPhone() {
        return isPhone;
    }

    public void setIsPhone(boolean isPhone) {
        this.isPhone = isPhone;
    }

    public String getRemindContent() {
        return remindContent;
    }

    public void setRemindContent(String remindContent) {
        this.remindContent = remindContent;
    }
}
