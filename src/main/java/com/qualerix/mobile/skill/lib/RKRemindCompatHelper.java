/*
 * Sends reminder list and delete requests to the cloud helper when AlarmUtil reports cloud support
 * for the device id, and otherwise to the channel helper. No id checks are done here, and a null
 * callback is always passed.
 */
package com.qualerix.mobile.skill.lib;

import com.qualerix.mobile.lib.entity.bean.skill.alarm.AlarmContentBean;
import com.qualerix.mobile.skill.lib.util.AlarmUtil;

public class RKRemindCompatHelper {

    /**
     * volatile so the double-checked locking in getInstance works across threads.
     */
    private static volatile RKRemindCompatHelper instance = null;

    private RKRemindCompatHelper() {

    }


    public static RKRemindCompatHelper getInstance() {
        if (instance == null) {
            synchronized (RKRemindCompatHelper.class) {
                if (instance == null) {
                    instance = new RKRemindCompatHelper();
                }
            }
        }
        return instance;
    }

    /**
     * 查询提醒列表
     *
     * @param deviceId 设备id
     */
    public void queryRemindList(String deviceId) {
        if (AlarmUtil.isSupportCloudAlarm(deviceId)) {
            RemindCloudHelper.getInstance().getRemindList(deviceId, null);
        } else {
            RemindChannelHelper.getInstance().requestRemindList(deviceId, null);
        }
    }

    /**
     * 删除提醒
     *
     * @param deviceId              设备id
     * @param deletedNativeAlarmBean 原生接口，被删除的闹钟数据
     */
    public void deleteRemind(String deviceId, AlarmContentBean deletedNativeAlarmBean) {
        if (AlarmUtil.isSupportCloudAlarm(deviceId)) {
            // Cloud delete uses only the alarm id, while the channel path receives the whole bean.
            RemindCloudHelper.getInstance().deleteRemind(deviceId, deletedNativeAlarmBean.getAlarmId(), null);
        } else {
            RemindChannelHelper.getInstance().deleteRemind(deviceId, deletedNativeAlarmBean, null);
        }
    }
}
