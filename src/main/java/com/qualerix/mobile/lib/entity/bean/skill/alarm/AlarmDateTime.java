/*
 * Holds an absolute alarm time as parsed values: a day-zone string, a repeat-type string, integer
 * year, month, day, hour and minute, and an ext map. Two public constants give fixed morning and
 * afternoon strings. No code here compares DayZone with those constants or adjusts AbsHour.
 */
package com.qualerix.mobile.lib.entity.bean.skill.alarm;

import com.qualerix.mobile.lib.entity.BaseBean;

import java.util.Map;

/**
 * <Pre>
 *     desc   : AbsTime的实体
 * </Pre>
 */
public class AlarmDateTime extends BaseBean {

    /**
     * 上午
     */
    public static final String MORNING = "MORNING";

    /**
     * 下午
     */
    public static final String AFTERNOON = "AFTERNOON";

    private String DayZone;
    private String RepeatType;
    /**
     * The int fields stay 0 until set, so here a 0 cannot be told apart from a value that was
     * never set.
     */
    private int AbsHour;
    private int AbsMinute;
    private int AbsYear;
    private int AbsMonth;
    private int AbsDay;

    /**
     * Stored and returned by reference as given; null unless set.
     */
    private Map<String, String> ext;

    public String getDayZone() {
        return DayZone;
    }

    public void setDayZone(String dayZone) {
        DayZone = dayZone;
    }

    public String getRepeatType() {
        return RepeatType;
    }

    public void setRepeatType(String repeatType) {
        RepeatType = repeatType;
    }

    public int getAbsHour() {
        return AbsHour;
    }

    public void setAbsHour(int AbsHour) {
        this.AbsHour = AbsHour;
    }

    public int getAbsMinute() {
        return AbsMinute;
    }

    public void setAbsMinute(int AbsMinute) {
        this.AbsMinute = AbsMinute;
    }

    public int getAbsYear() {
        return AbsYear;
    }

    public void setAbsYear(int AbsYear) {
        this.AbsYear = AbsYear;
    }

    public int getAbsMonth() {
        return AbsMonth;
    }

    public void setAbsMonth(int AbsMonth) {
        this.AbsMonth = AbsMonth;
    }

    public int getAbsDay() {
        return AbsDay;
    }

    public void setAbsDay(int AbsDay) {
        this.AbsDay = AbsDay;
    }

    public Map<String, String> getExt() {
        return ext;
    }

    public void setExt(Map<String, String> ext) {
        this.ext = ext;
    }
}
