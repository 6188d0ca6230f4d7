/*
 * Sends each alarm operation either to the cloud helper or to the native channel helper, choosing
 * per device id through AlarmUtil.isSupportCloudAlarm. Apart from getAlarmList, which takes an id
 * argument, each method targets the current device from RKDeviceCenter and only logs and returns
 * when that id is empty. Every call passes a null callback, so callers of this class get no result
 * back.
 */
package com.qualerix.mobile.skill.lib;

import android.text.TextUtils;

import com.qualerix.mobile.lib.base.util.Logger;
import com.qualerix.mobile.lib.entity.bean.skill.alarm.AlarmContentBean;
import com.qualerix.mobile.lib.xbase.device.RKDeviceCenter;
import com.qualerix.mobile.skill.lib.util.AlarmUtil;

/**
 * AlarmCloudHelper 和 AlarmNativeHelper 的聚合类
 */
public class RKAlarmCompatHelper {

    /**
     * volatile so the double-checked locking in getInstance hands out a fully built instance.
     */
    private static volatile RKAlarmCompatHelper instance = null;

    private RKAlarmCompatHelper() {

    }

    public static RKAlarmCompatHelper getInstance() {
        if (instance == null) {
            synchronized (RKAlarmCompatHelper.class) {
                if (instance == null) {
                    instance = new RKAlarmCompatHelper();
                }
            }
        }
        return instance;
    }

    /**
     * The id is passed on without an emptiness check. On the native path, an empty id makes
     * requestList log and return without sending.
     */
    public void getAlarmList(String qualerixId) {
        if (AlarmUtil.isSupportCloudAlarm(qualerixId)) {
            AlarmCloudHelper.getInstance().getAlarmList(qualerixId, null);
        } else {
            AlarmNativeHelper.getInstance().requestList(qualerixId, null);
        }
    }

    /**
     * @param createAlarmBean
     * @param dayType         原生的接口需要
     */
    public void addAlarm(AlarmContentBean createAlarmBean, String dayType) {
        String qualerixId = RKDeviceCenter.getInstance().getCurrentDeviceId();
        if (TextUtils.isEmpty(qualerixId)) {
            Logger.d("current deviceId is empty");
            return;
        }
        if (AlarmUtil.isSupportCloudAlarm(qualerixId)) {
            AlarmCloudHelper.getInstance().add(qualerixId, createAlarmBean, null);
        } else {
            // The native path sends only hour and minute from the bean, plus a repeat type derived
            // from dayType. The cloud path sends the whole bean.
            AlarmNativeHelper.getInstance().add(qualerixId, createAlarmBean.getHour(), createAlarmBean.getMinute(), AlarmUtil.getRepeatType(dayType),
                    null);
        }
    }

    /**
     * @param deletedAlarmBean 被删除的闹钟
     */
    public void deleteAlarm(AlarmContentBean deletedAlarmBean) {
        if (deletedAlarmBean == null) {
            Logger.d("alarmContentBean is null");
            return;
        }
        String qualerixId = RKDeviceCenter.getInstance().getCurrentDeviceId();
        if (TextUtils.isEmpty(qualerixId)) {
            Logger.d("current deviceId is empty");
            return;
        }

        if (AlarmUtil.isSupportCloudAlarm(qualerixId)) {
            // Cloud delete needs only the alarm id. Native delete needs the whole bean, because it
            // copies the alarm's time fields into the message.
            AlarmCloudHelper.getInstance().deleteAlarm(qualerixId, deletedAlarmBean.getAlarmId(), null);
        } else {
            AlarmNativeHelper.getInstance().delete(qualerixId, deletedAlarmBean, null);
        }
    }

    /**
     * @param modifyAlarmBean 被修改的闹钟
     * @param newHour         修改后的小时
     * @param newMinute       修改后的分钟
     * @param newDayType      修改后的循环类型
     */
    public void updateAlarm(AlarmContentBean modifyAlarmBean, int newHour, int newMinute, String newDayType) {
        String qualerixId = RKDeviceCenter.getInstance().getCurrentDeviceId();
        if (TextUtils.isEmpty(qualerixId)) {
            Logger.d("current deviceId is empty");
            return;
        }
        if (AlarmUtil.isSupportCloudAlarm(qualerixId)) {
            // The cloud path edits the passed bean in place, so afterwards the caller's object
            // holds the new hour, minute and repeat.
            modifyAlarmBean.setHour(newHour);
            modifyAlarmBean.setMinute(newMinute);
            modifyAlarmBean.setRepeat(newDayType);
            AlarmCloudHelper.getInstance().updateAlarm(qualerixId, modifyAlarmBean, null);
        } else {
            // The native update needs both the old and the new values. The new values therefore go
            // on a clone, and the original stays unchanged as the alarm being replaced. repeatType
            // is also set from newDayType, because the native update reads getRepeatType for the
            // new time.
            AlarmContentBean updateAlarm = (AlarmContentBean) modifyAlarmBean.clone();
            updateAlarm.setHour(newHour);
            updateAlarm.setMinute(newMinute);
            updateAlarm.setRepeat(newDayType);
            updateAlarm.setRepeatType(AlarmUtil.getRepeatType(newDayType));
            AlarmNativeHelper.getInstance().update(qualerixId, modifyAlarmBean, updateAlarm, null);
        }
    }

    /**
     * @param theme 闹钟专题
     */
    public void selectAlarmTopic(int theme) {
        String qualerixId = RKDeviceCenter.getInstance().getCurrentDeviceId();
        if (TextUtils.isEmpty(qualerixId)) {
            Logger.d("current deviceId is empty");
            return;
        }
        if (AlarmUtil.isSupportCloudAlarm(qualerixId)) {
            // The cloud call takes only the theme. The native selectTheme looks up the current
            // device again by itself.
            AlarmCloudHelper.getInstance().selectAlarmTheme(theme);
        } else {
            AlarmNativeHelper.getInstance().selectTheme(theme, null);
        }
    }
}
