/*
 * Reports SDK usage events for analytics. Each public method asks UTDataFactory for a builder and
 * sets an event id, a readable event name and up to three key and value pairs in the k0/v0 to
 * k2/v2 slots. It then wraps that one item in a new UTRequest and uploads it. Methods that take a
 * device id build through createDeviceBuilder and also attach the id to the request; the others
 * use createBuilder. No method returns a value or reports whether the upload worked.
 */
package com.qualerix.mobile.sdk.ut;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.qualerix.mobile.lib.xbase.ut.bean.UTRequest;
import com.qualerix.mobile.lib.xbase.ut.bean.UTRequestData;

/**
 * SDK 埋点控制中心
 */

public class SDKUTCenter {

    /**
     * Private so the class cannot be instantiated; it only offers static methods.
     */
    private SDKUTCenter() {

    }

    /**
     * Sends the SDK version as k0/v0; this literal matches the appVersion literal in
     * UTDataFactory.createBuilder, so both have to be changed together.
     */
    public static void sdkInit() {
        UTRequestData data = UTDataFactory.createBuilder()
                .eventId("mobile.sdk.init")
                .eventName("SDK 启动，初始化")
                .k0("sdkVersion")
                .v0("1.10.1")
                .build();
        // Each event gets its own request holding one data item, and upload is the last call in
        // the chain.
        UTRequest.newBuilder()
                .addUTData(data)
                .upload();
    }

    /**
     * userId goes in k0/v0 as passed, separately from masterId, which createBuilder reads from
     * RKAccountCenter at the moment of the call.
     */
    public static void accountLogin(@NonNull String userId) {
        UTRequestData data = UTDataFactory.createBuilder()
                .eventId("mobile.sdk.account.login")
                .eventName("SDK 用户名密码登录")
                .k0("userId")
                .v0(userId)
                .build();
        UTRequest.newBuilder()
                .addUTData(data)
                .upload();
    }

    /**
     * Same payload as accountLogin; only the event id and name tell password and token logins
     * apart.
     */
    public static void accountTokenLogin(@NonNull String userId) {
        UTRequestData data = UTDataFactory.createBuilder()
                .eventId("mobile.sdk.account.tokenLogin")
                .eventName("SDK Token登录")
                .k0("userId")
                .v0(userId)
                .build();
        UTRequest.newBuilder()
                .addUTData(data)
                .upload();
    }

    /**
     * masterId reflects whatever RKAccountCenter holds when this runs, while k0/v0 keeps the
     * userId given by the caller, so the two can differ if the account is cleared first.
     */
    public static void accountLogout(@NonNull String userId) {
        UTRequestData data = UTDataFactory.createBuilder()
                .eventId("mobile.sdk.account.logout")
                .eventName("SDK 用户登出")
                .k0("userId")
                .v0(userId)
                .build();
        UTRequest.newBuilder()
                .addUTData(data)
                .upload();
    }

    /**
     * type is sent as given under key type; no set of allowed values is checked here.
     */
    public static void binderBleScan(@NonNull String type) {
        UTRequestData data = UTDataFactory.createBuilder()
                .eventId("mobile.sdk.binder.ble.scan")
                .eventName("蓝牙扫描")
                .k0("type")
                .v0(type)
                .build();
        UTRequest.newBuilder()
                .addUTData(data)
                .upload();
    }

    /**
     * name is sent as given under key name.
     */
    public static void binderBleConnect(@NonNull String name) {
        UTRequestData data = UTDataFactory.createBuilder()
                .eventId("mobile.sdk.binder.ble.connect")
                .eventName("蓝牙连接")
                .k0("name")
                .v0(name)
                .build();
        UTRequest.newBuilder()
                .addUTData(data)
                .upload();
    }

    /**
     * A null or empty bssid becomes an empty string in v2, while ssid is sent as given; for
     * example ssid home, pwd abc and bssid null yield home, ****** and an empty string.
     */
    public static void binderBleSendData(@NonNull String ssid, String pwd, String bssid) {
        // the Wi-Fi password itself is never uploaded, only whether one was given
        UTRequestData data = UTDataFactory.createBuilder()
                .eventId("mobile.sdk.binder.ble.sendData")
                .eventName("发送数据")
                .k0("ssid")
                .v0(ssid)
                .k1("pwd")
                .v1(TextUtils.isEmpty(pwd) ? "" : "******")
                .k2("bssid")
                .v2(TextUtils.isEmpty(bssid) ? "" : bssid)
                .build();
        UTRequest.newBuilder()
                .addUTData(data)
                .upload();
    }

    /**
     * No device is involved, so the plain builder is used and no qualerixId is set.
     */
    public static void deviceList() {
        UTRequestData data = UTDataFactory.createBuilder()
                .eventId("mobile.sdk.device.list")
                .eventName("获取设备列表")
                .build();
        UTRequest.newBuilder()
                .addUTData(data)
                .upload();
    }

    /**
     * Device events carry the device id in three places: as qualerixId on the data item, as k0/v0,
     * and as qualerixId on the request. Keep all three in step when adding similar events.
     */
    public static void deviceBaseInfo(@NonNull String deviceId) {
        // createDeviceBuilder also looks the id up in RKDeviceCenter to add its device type id; an
        // id unknown there still produces an event, only without the type id, and an empty id
        // leaves the data item without a device id.
        UTRequestData data = UTDataFactory.createDeviceBuilder(deviceId)
                .eventId("mobile.sdk.device.baseInfo")
                .eventName("设备基本信息")
                .k0("deviceId")
                .v0(deviceId)
                .build();
        UTRequest.newBuilder()
                .qualerixId(deviceId)
                .addUTData(data)
                .upload();
    }

    /**
     * Same shape as deviceBaseInfo; only the event id and name differ.
     */
    public static void deviceLocation(@NonNull String deviceId) {
        UTRequestData data = UTDataFactory.createDeviceBuilder(deviceId)
                .eventId("mobile.sdk.device.location")
                .eventName("设备地理信息")
                .k0("deviceId")
                .v0(deviceId)
                .build();
        UTRequest.newBuilder()
                .qualerixId(deviceId)
                .addUTData(data)
                .upload();
    }

    /**
     * Only the device id is recorded; the new nickname itself is not part of the event.
     */
    public static void deviceUpdateNick(@NonNull String deviceId) {
        UTRequestData data = UTDataFactory.createDeviceBuilder(deviceId)
                .eventId("mobile.sdk.device.updateNick")
                .eventName("更新昵称")
                .k0("deviceId")
                .v0(deviceId)
                .build();
        UTRequest.newBuilder()
                .qualerixId(deviceId)
                .addUTData(data)
                .upload();
    }

    /**
     * Like the other device events, this takes only the id, so no version value is uploaded.
     */
    public static void deviceVersion(@NonNull String deviceId) {
        UTRequestData data = UTDataFactory.createDeviceBuilder(deviceId)
                .eventId("mobile.sdk.device.version")
                .eventName("系统版本")
                .k0("deviceId")
                .v0(deviceId)
                .build();
        UTRequest.newBuilder()
                .qualerixId(deviceId)
                .addUTData(data)
                .upload();
    }

    /**
     * Records the upgrade event with the device id alone; no progress or result values are sent.
     */
    public static void deviceUpdate(@NonNull String deviceId) {
        UTRequestData data = UTDataFactory.createDeviceBuilder(deviceId)
                .eventId("mobile.sdk.device.update")
                .eventName("系统升级")
                .k0("deviceId")
                .v0(deviceId)
                .build();
        UTRequest.newBuilder()
                .qualerixId(deviceId)
                .addUTData(data)
                .upload();
    }

    /**
     * The event name literal ends with a tab character, and the tab is uploaded as part of the
     * name.
     */
    public static void deviceReset(@NonNull String deviceId) {
        UTRequestData data = UTDataFactory.createDeviceBuilder(deviceId)
                .eventId("mobile.sdk.device.reset")
                .eventName("恢复出厂设置\t")
                .k0("deviceId")
                .v0(deviceId)
                .build();
        UTRequest.newBuilder()
                .qualerixId(deviceId)
                .addUTData(data)
                .upload();
    }

    /**
     * Uses createDeviceBuilder, so the device type id is added only while RKDeviceCenter still
     * knows the device; calling this after the device is dropped there leaves that value out.
     */
    public static void deviceUnbind(@NonNull String deviceId) {
        UTRequestData data = UTDataFactory.createDeviceBuilder(deviceId)
                .eventId("mobile.sdk.device.unbind")
                .eventName("解绑设备")
                .k0("deviceId")
                .v0(deviceId)
                .build();
        UTRequest.newBuilder()
                .qualerixId(deviceId)
                .addUTData(data)
                .upload();
    }

    /**
     * Records the alarm list fetch with the device id only.
     */
    public static void skillAlarmList(@NonNull String deviceId) {
        UTRequestData data = UTDataFactory.createDeviceBuilder(deviceId)
                .eventId("mobile.sdk.skill.alarm.list")
                .eventName("获取闹钟列表")
                .k0("deviceId")
                .v0(deviceId)
                .build();
        UTRequest.newBuilder()
                .qualerixId(deviceId)
                .addUTData(data)
                .upload();
    }

    /**
     * alarmJson is uploaded verbatim as v1 under key alarm; the caller serializes the alarm, and
     * nothing here parses or checks it.
     */
    public static void skillAlarmAdd(@NonNull String deviceId, @NonNull String alarmJson) {
        UTRequestData data = UTDataFactory.createDeviceBuilder(deviceId)
                .eventId("mobile.sdk.skill.alarm.add")
                .eventName("添加闹钟")
                .k0("deviceId")
                .v0(deviceId)
                .k1("alarm")
                .v1(alarmJson)
                .build();
        UTRequest.newBuilder()
                .qualerixId(deviceId)
                .addUTData(data)
                .upload();
    }

    /**
     * Same layout as skillAlarmAdd, so add and delete events differ only by event id and name.
     */
    public static void skillAlarmDelete(@NonNull String deviceId, @NonNull String alarmJson) {
        UTRequestData data = UTDataFactory.createDeviceBuilder(deviceId)
                .eventId("mobile.sdk.skill.alarm.delete")
                .eventName("删除闹钟")
                .k0("deviceId")
                .v0(deviceId)
                .k1("alarm")
                .v1(alarmJson)
                .build();
        UTRequest.newBuilder()
                .qualerixId(deviceId)
                .addUTData(data)
                .upload();
    }

    /**
     * Uses all three key slots: the device id, then the alarm before the change as oldAlarm and
     * after it as newAlarm.
     */
    public static void skillAlarmUpdate(@NonNull String deviceId, @NonNull String oldAlarmJson, @NonNull String newAlarmJson) {
        UTRequestData data = UTDataFactory.createDeviceBuilder(deviceId)
                .eventId("mobile.sdk.skill.alarm.update")
                .eventName("更新闹钟")
                .k0("deviceId")
                .v0(deviceId)
                .k1("oldAlarm")
                .v1(oldAlarmJson)
                .k2("newAlarm")
                .v2(newAlarmJson)
                .build();
        UTRequest.newBuilder()
                .qualerixId(deviceId)
                .addUTData(data)
                .upload();
    }

    /**
     * Follows the device-event pattern with the device id as the only payload value.
     */
    public static void skillRemindList(@NonNull String deviceId) {
        UTRequestData data = UTDataFactory.createDeviceBuilder(deviceId)
                .eventId("mobile.sdk.skill.remind.list")
                .eventName("获取提醒列表")
                .k0("deviceId")
                .v0(deviceId)
                .build();
        UTRequest.newBuilder()
                .qualerixId(deviceId)
                .addUTData(data)
                .upload();
    }

    /**
     * remindJson is sent unchanged under key remind, in the same slot that the alarm events use
     * for alarm.
     */
    public static void skillRemindDelete(@NonNull String deviceId, @NonNull String remindJson) {
        UTRequestData data = UTDataFactory.createDeviceBuilder(deviceId)
                .eventId("mobile.sdk.skill.remind.delete")
                .eventName("删除提醒")
                .k0("deviceId")
                .v0(deviceId)
                .k1("remind")
                .v1(remindJson)
                .build();
        UTRequest.newBuilder()
                .qualerixId(deviceId)
                .addUTData(data)
                .upload();
    }

    /**
     * This event has no device, so no qualerixId is set on either the data or the request.
     */
    public static void vuiCardList() {
        UTRequestData data = UTDataFactory.createBuilder()
                .eventId("mobile.sdk.vui.card.list")
                .eventName("获取Card列表")
                .build();
        UTRequest.newBuilder()
                .addUTData(data)
                .upload();
    }

    /**
     * asr is uploaded unchanged under key asr in the second slot.
     */
    public static void vuiASR(@NonNull String deviceId, @NonNull String asr) {
        UTRequestData data = UTDataFactory.createDeviceBuilder(deviceId)
                .eventId("mobile.sdk.vui.asr")
                .eventName("发送 ASR")
                .k0("deviceId")
                .v0(deviceId)
                .k1("asr")
                .v1(asr)
                .build();
        UTRequest.newBuilder()
                .qualerixId(deviceId)
                .addUTData(data)
                .upload();
    }

    /**
     * Mirrors vuiASR with the text under key tts instead.
     */
    public static void vuiTTS(@NonNull String deviceId, @NonNull String tts) {
        UTRequestData data = UTDataFactory.createDeviceBuilder(deviceId)
                .eventId("mobile.sdk.vui.tts")
                .eventName("发送 TTS")
                .k0("deviceId")
                .v0(deviceId)
                .k1("tts")
                .v1(tts)
                .build();
        UTRequest.newBuilder()
                .qualerixId(deviceId)
                .addUTData(data)
                .upload();
    }

    /**
     * Correction events have no device, so they use createBuilder and set no device id on the
     * request; both texts go up as given.
     */
    public static void asrCorrectCreate(@NonNull String originText, @NonNull String targetText) {
        UTRequestData data = UTDataFactory.createBuilder()
                .eventId("mobile.sdk.asrError.create")
                .eventName("创建Asr纠错")
                .k0("originText")
                .v0(originText)
                .k1("targetText")
                .v1(targetText)
                .build();
        UTRequest.newBuilder()
                .addUTData(data)
                .upload();
    }

    /**
     * Only the text being looked up is sent.
     */
    public static void asrCorrectFind(@NonNull String originText) {
        UTRequestData data = UTDataFactory.createBuilder()
                .eventId("mobile.sdk.asrError.find")
                .eventName("查询该Asr是否有纠错历史")
                .k0("originText")
                .v0(originText)
                .build();
        UTRequest.newBuilder()
                .addUTData(data)
                .upload();
    }

    /**
     * asrId is turned into text by concatenation with an empty string, so 42 becomes "42"; both
     * texts follow in slots one and two.
     */
    public static void asrCorrectUpdate(long asrId, @NonNull String originText, @NonNull String targetText) {
        UTRequestData data = UTDataFactory.createBuilder()
                .eventId("mobile.sdk.asrError.update")
                .eventName("更新Asr纠错")
                .k0("asrId")
                .v0("" + asrId)
                .k1("originText")
                .v1(originText)
                .k2("targetText")
                .v2(targetText)
                .build();
        UTRequest.newBuilder()
                .addUTData(data)
                .upload();
    }

    /**
     * Sends only the id, converted to decimal text as in asrCorrectUpdate.
     */
    public static void asrCorrectDelete(long asrId) {
        UTRequestData data = UTDataFactory.createBuilder()
                .eventId("mobile.sdk.asrError.delete")
                .eventName("删除Asr纠错")
                .k0("asrId")
                .v0("" + asrId)
                .build();
        UTRequest.newBuilder()
                .addUTData(data)
                .upload();
    }

    /**
     * Both numbers become decimal strings, so page 1 with size 20 is sent as pageNumber 1 and
     * pageSize 20; no range is checked.
     */
    public static void asrCorrectHistory(int pageNumber, int pageSize) {
        UTRequestData data = UTDataFactory.createBuilder()
                .eventId("mobile.sdk.asrError.history")
                .eventName("获取纠错历史列表")
                .k0("pageNumber")
                .v0("" + pageNumber)
                .k1("pageSize")
                .v1("" + pageSize)
                .build();
        UTRequest.newBuilder()
                .addUTData(data)
                .upload();
    }

    /**
     * The event id is mobile.sdk.vui.topic, and the message text goes under key txt, not text, in
     * the third slot.
     */
    public static void sendMessage(@NonNull String deviceId, @NonNull String topic, @NonNull String text) {
        UTRequestData data = UTDataFactory.createDeviceBuilder(deviceId)
                .eventId("mobile.sdk.vui.topic")
                .eventName("发送 TOPIC")
                .k0("deviceId")
                .v0(deviceId)
                .k1("topic")
                .v1(topic)
                .k2("txt")
                .v2(text)
                .build();
        UTRequest.newBuilder()
                .qualerixId(deviceId)
                .addUTData(data)
                .upload();
    }

    /**
     * 夜间模式
     */
    public static void getNightMode(@NonNull String deviceId) {
        // Only the device id is sent; the current night-mode times are not part of this event.
        UTRequestData data = UTDataFactory.createDeviceBuilder(deviceId)
                .eventId("mobile.sdk.device.getNightMode")
                .eventName("夜间模式")
                .k0("deviceId")
                .v0(deviceId)
                .build();
        UTRequest.newBuilder()
                .qualerixId(deviceId)
                .addUTData(data)
                .upload();
    }

    /**
     * startTime and endTime are not marked NonNull and go into v1 and v2 unchanged, so a null time
     * is handed to the builder as null, unlike the empty-string handling of bssid in
     * binderBleSendData.
     */
    public static void updateNightMode(@NonNull String deviceId, String startTime, String endTime) {
        UTRequestData data = UTDataFactory.createDeviceBuilder(deviceId)
                .eventId("mobile.sdk.device.updateNightMode")
                .eventName("更新夜间模式")
                .k0("deviceId")
                .v0(deviceId)
                .k1("startTime")
                .v1(startTime)
                .k2("endTime")
                .v2(endTime)
                .build();
        UTRequest.newBuilder()
                .qualerixId(deviceId)
                .addUTData(data)
                .upload();
    }
}
