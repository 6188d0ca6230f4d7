/*
 * Holds the string slot values of a delete-alarm request with plain getters and setters; each
 * value is null until set.
 */
package com.qualerix.mobile.lib.entity.bean.skill.alarm;

import com.qualerix.mobile.lib.entity.BaseBean;

/**
 * <Pre>
 *     desc   : 删除 闹钟的 slots 实体
 * </Pre>
 */
public class AlarmDeleteSlots extends BaseBean {

    /**
     * Names keep the capitalized spelling of the slot keys; leave them unchanged if values are
     * bound by field name.
     */
    private String DateTime;
    private String Cancel;
    private String Alarm;

    public String getDateTime() {
        return DateTime;
    }

    public void setDateTime(String DateTime) {
        this.DateTime = DateTime;
    }

    public String getCancel() {
        return Cancel;
    }

    public void setCancel(String Cancel) {
        this.Cancel = Cancel;
    }

    public String getAlarm() {
        return Alarm;
    }

    public void setAlarm(String Alarm) {
        this.Alarm = Alarm;
    }
}
