/*
 * Holds an absolute alarm time with every part from year to minute kept as a string, plus a
 * repeat-type string and an ext map. No parsing happens here, so a value such as "07" stays
 * exactly as given. AlarmDateTime holds the same parts as ints.
 */
package com.qualerix.mobile.lib.entity.bean.skill.alarm;

import com.qualerix.mobile.lib.entity.BaseBean;

import java.util.Map;

/**
 * <Pre>
 *     desc   : AlarmSpecificTime
 * </Pre>
 */
public class AlarmSpecificTime extends BaseBean {

    /**
     * Each Abs field is null rather than 0 when unset, unlike the int fields of AlarmDateTime.
     */
    private String AbsHour;
    private String AbsMinute;
    private String RepeatType;
    private String AbsYear;
    private String AbsMonth;
    private String AbsDay;

    /**
     * Stored and returned by reference; null unless set.
     */
    private Map<String, String> ext;

    public void setAbsDay(String AbsDay) {
        this.AbsDay = AbsDay;
    }

    public void setAbsHour(String AbsHour) {
        this.AbsHour = AbsHour;
    }

    public void setAbsMinute(String AbsMinute) {
        this.AbsMinute = AbsMinute;
    }

    public void setAbsMonth(String AbsMonth) {
        this.AbsMonth = AbsMonth;
    }

    public void setAbsYear(String AbsYear) {
        this.AbsYear = AbsYear;
    }

    public void setExt(Map<String, String> ext) {
        this.ext = ext;
    }

    public void setRepeatType(String RepeatType) {
        this.RepeatType = RepeatType;
    }

    public String getAbsYear() {
        return AbsYear;
    }

    public String getAbsMonth() {
        return AbsMonth;
    }

    public String getAbsDay() {
        return AbsDay;
    }

    public String getAbsHour() {
        return AbsHour;
    }

    public String getAbsMinute() {
        return AbsMinute;
    }

    public String getRepeatType() {
        return RepeatType;
    }

    public Map<String, String> getExt() {
        return ext;
    }
}
