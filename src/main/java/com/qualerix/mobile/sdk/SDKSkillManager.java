/*
 * Groups the four skill helpers: alarms and reminders on the speaker, and alarms and reminders in
 * the cloud. The constructor creates one of each. Every accessor then returns that same instance,
 * so all callers share one helper's state for as long as this manager lives.
 */
package com.qualerix.mobile.sdk;

/**
 * 技能模块管理: 音箱上的闹钟和提醒, 云端闹钟和提醒
 */
public final class SDKSkillManager {
    private SDKSkillAlarmHelper alarmHelper;
    private SDKSkillRemindHelper remindHelper;
    private SDKSkillCloudAlarmHelper cloudAlarmHelper;
    private SDKSkillCloudRemindHelper cloudRemindHelper;

    /**
     * Package-private, so only code in this package can create the manager and its helpers.
     */
    SDKSkillManager() {
        alarmHelper = new SDKSkillAlarmHelper();
        remindHelper = new SDKSkillRemindHelper();
        cloudAlarmHelper = new SDKSkillCloudAlarmHelper();
        cloudRemindHelper = new SDKSkillCloudRemindHelper();
    }

    /**
     * 音箱上的闹钟 {@link SDKSkillAlarmHelper}
     */
    public SDKSkillAlarmHelper alarm() {
        return alarmHelper;
    }

    /**
     * 音箱上的提醒 {@link SDKSkillRemindHelper}
     */
    public SDKSkillRemindHelper remind() {
        return remindHelper;
    }

    /**
     * 云端闹钟 {@link SDKSkillCloudAlarmHelper}
     */
    public SDKSkillCloudAlarmHelper cloudAlarm() {
        return cloudAlarmHelper;
    }

    /**
     * 云端提醒 {@link SDKSkillCloudRemindHelper}
     */
    public SDKSkillCloudRemindHelper cloudRemind() {
        return cloudRemindHelper;
    }
}
