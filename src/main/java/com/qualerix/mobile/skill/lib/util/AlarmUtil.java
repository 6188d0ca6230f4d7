/*
 * Converts alarm repeat codes into repeat type keys and display names, formats an hour and minute
 * as 12-hour text, and reports whether a device supports cloud alarms. The three public arrays are
 * parallel: the static initializer pairs the entries at each index into two maps keyed by the
 * codes in indexArray, and getRepeatType and getRepeatName read those maps.
 */
package com.qualerix.mobile.skill.lib.util;

import android.content.Context;
import android.text.TextUtils;
import android.text.format.DateFormat;

import com.qualerix.mobile.lib.entity.bean.device.RKDevice;
import com.qualerix.mobile.lib.xbase.device.RKDeviceCenter;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

public class AlarmUtil {
    // 上下午文字
    private static final String SKILL_ALARM_AM = "上午";
    private static final String SKILL_ALARM_PM = "下午";

    // 重复周期定义
    public static final String[] indexArray = {
            "-1", "8", "7", "9", "0", "1", "2", "3", "4", "5", "6"
    };
    public static final String[] repeatNameArray = {
            "仅此一次", "每天", "工作日", "每周末",
            "每周一", "每周二", "每周三", "每周四", "每周五", "每周六", "每周日"
    };
    public static final String[] repeatTypeArray = {
            "", "DAY", "WEEKDAY", "WEEKEND",
            "D1", "D2", "D3", "D4", "D5", "D6", "D7"
    };

    // 周期key/value映射
    private static HashMap<String, String> repeatTypeMap;
    private static HashMap<String, String> repeatNameMap;

    static {
        initRepeatMap();
    }

    /**
     * 构造key/value --> indexArray/PeriodArray映射
     */
    private static void initRepeatMap() {
        repeatTypeMap = new HashMap<>();
        repeatNameMap = new HashMap<>();
        // Loops over the length of indexArray, so the other two arrays must be at least as long.
        for (int i = 0; i < indexArray.length; i++) {
            repeatTypeMap.put(indexArray[i], repeatTypeArray[i]);
            repeatNameMap.put(indexArray[i], repeatNameArray[i]);
        }
    }

    /**
     * 通过repeat获取对应周期类型字符串
     */
    public static String getRepeatType(String repeat) {
        // A null or empty repeat returns null before the map lookup; an unknown code also returns
        // null, from the map.
        if (TextUtils.isEmpty(repeat)) {
            return null;
        }

        return repeatTypeMap.get(repeat);
    }

    /**
     * 通过repeat获取对应周期名称字符串
     */
    public static String getRepeatName(String repeat) {
        if (TextUtils.isEmpty(repeat)) {
            return null;
        }

        return repeatNameMap.get(repeat);
    }

    /**
     * 格式化输出为上下午
     *
     * @return 上午/下午 12 : 27
     */
    public static String formatAmPmDate(int hour, int minute) {
        StringBuffer resultDate = new StringBuffer();
        // Starts from the current date and time in the default time zone and replaces only the
        // hour and minute.
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, hour);
        calendar.set(Calendar.MINUTE, minute);
        // AM_PM is 0 for the morning half. For example, hour 13 and minute 5 give "下午 01 : 05",
        // and hour 0 gives "上午 12 : 00".
        int isAMorPM = calendar.get(Calendar.AM_PM);
        resultDate.append(isAMorPM == 0 ? SKILL_ALARM_AM : SKILL_ALARM_PM);
        resultDate.append(" ");
        Date date = calendar.getTime();
        SimpleDateFormat df = new SimpleDateFormat("hh : mm");
        String formatDate = df.format(date);
        resultDate.append(formatDate);
        return resultDate.toString();
    }

    /**
     * 格式化输出为12小时制
     */
    public static String formatRemindDate(int hour, int minute) {
        Calendar calendar = Calendar.getInstance();
        // Calendar.HOUR is the 12-hour field, so the AM/PM half is kept from the current time and
        // is not printed; hour 3 and minute 7 give "03 : 07".
        calendar.set(Calendar.HOUR, hour);
        calendar.set(Calendar.MINUTE, minute);
        Date date = calendar.getTime();
        SimpleDateFormat df = new SimpleDateFormat("hh : mm");
        return df.format(date);
    }

    /**
     * 检查是否是24小时模式
     */
    public static boolean get24HourMode(Context context) {
        return DateFormat.is24HourFormat(context);
    }

    public static boolean isSupportCloudAlarm(String deviceId) {
        if (TextUtils.isEmpty(deviceId)) {
            return false;
        }

        // A device id that RKDeviceCenter does not know returns false.
        RKDevice device = RKDeviceCenter.getInstance().getDevice(deviceId);
        if (device == null) {
            return false;
        }

        return device.getCompat().isCloudAlarm();
    }
}
