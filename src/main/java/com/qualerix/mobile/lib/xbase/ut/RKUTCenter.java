/*
 * Records user-interaction and diagnostic events through two separate channels. The first group of
 * static methods fills a UTRequestData from UTRequestDataFactory. Each sets an event id, a display
 * name and up to five key/value slots (k0..k4 with v0..v4), then passes the record to
 * UTRequest.newBuilder().addUTData(...).upload(). That channel never reads the stored delegate.
 * The second group, together with the four lifecycle hooks, puts string attributes in a HashMap
 * and forwards them to the static UTUmenDelegate, using the context from BaseLibrary. Until
 * initialize stores a non-null delegate, those calls only write a debug log line.
 */
package com.qualerix.mobile.lib.xbase.ut;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.qualerix.mobile.lib.BaseLibrary;
import com.qualerix.mobile.lib.base.http.callback.HttpCallback;
import com.qualerix.mobile.lib.base.util.Logger;
import com.qualerix.mobile.lib.base.util.UUIDUtils;
import com.qualerix.mobile.lib.xbase.account.RKAccountCenter;
import com.qualerix.mobile.lib.xbase.ut.bean.UTRequest;
import com.qualerix.mobile.lib.xbase.ut.bean.UTRequestData;

import java.util.HashMap;
import java.util.Map;

/**
 * UT related
 */
public class RKUTCenter {

    /**
     * Static delegate read by every map-based event and by onResume, onPause, onPageStart and
     * onPageEnd. Each of those readers checks it for null first, so before initialize, or after
     * initialize(null), they only log. The record-based methods never touch this field, so they
     * behave the same with or without a delegate.
     */
    private static UTUmenDelegate mDelegate;

    /**
     * 场景中心卡片点击 mobile.scene.center.component
     * @param sceneName 卡片名字
     */
    public static void sceneCenterComponentClick(String sceneName) {
        // The chain puts the key "sceneName" in slot 0 and the name in v0, with null and "" both
        // mapped to "". Example: sceneCenterComponentClick(null) produces eventId
        // mobile.scene.center.component, k0 sceneName and v0 "", never a null value.
        UTRequestData data = UTRequestDataFactory.createBaseBuilder()
                .eventId("mobile.scene.center.component")
                .eventName("点击场景中心卡片")
                .k0("sceneName")
                .v0(TextUtils.isEmpty(sceneName) ? "" : sceneName)
                .build();
        // A new request holding only this record is built and uploaded with no callback attached.
        // This method therefore learns nothing about delivery and returns as soon as upload()
        // returns.
        UTRequest.newBuilder()
                .addUTData(data)
                .upload();
    }

    /**
     * 我的场景卡片点击 mobile.scene.mine.component
     * @param sceneName 卡片名字
     * @param sceneId 场景 ID
     */
    public static void sceneMineComponentClick(String sceneName, String sceneId) {
        // Name and id go into slots 0 and 1, and each is normalised on its own. Example:
        // ("Morning", null) gives v0 "Morning" and v1 "", so a missing id never moves the name out
        // of slot 0 or leaves a null behind.
        UTRequestData data = UTRequestDataFactory.createBaseBuilder()
                .eventId("mobile.scene.mine.component")
                .eventName("点击我的场景卡片")
                .k0("sceneName")
                .v0(TextUtils.isEmpty(sceneName) ? "" : sceneName)
                .k1("sceneId")
                .v1(TextUtils.isEmpty(sceneId) ? "" : sceneId)
                .build();
        // Same upload path as the other record-based events: one record per request and no
        // callback.
        UTRequest.newBuilder()
                .addUTData(data)
                .upload();
    }

    /**
     * 获取预定义场景点击
     * @param sceneName 场景名字
     */
    public static void presetSceneAdd(String sceneName){
        // The click, success and failure events for a preset scene all put the name in slot 0
        // under the same key. Records for one scene can therefore be joined on v0 and told apart
        // only by eventId.
        UTRequestData data = UTRequestDataFactory.createBaseBuilder()
                .eventId("mobile.scene.preset.add")
                .eventName("点击获取预定义场景")
                .k0("sceneName")
                .v0(TextUtils.isEmpty(sceneName) ? "" : sceneName)
                .build();
        // The outcome of obtaining the preset is not reported here; presetSceneAddSucceed and
        // presetSceneAddFailed send it as separate records.
        UTRequest.newBuilder()
                .addUTData(data)
                .upload();
    }

    /**
     * 获取预定义场景成功
     * @param sceneName 场景名字
     */
    public static void presetSceneAddSucceed(String sceneName){
        // Same single-slot layout as presetSceneAdd; only eventId and eventName differ, so the
        // three preset events stay comparable.
        UTRequestData data = UTRequestDataFactory.createBaseBuilder()
                .eventId("mobile.scene.preset.add.succeed")
                .eventName("获取预定义场景成功")
                .k0("sceneName")
                .v0(TextUtils.isEmpty(sceneName) ? "" : sceneName)
                .build();
        // Uploaded on its own request, independent of the earlier click record for the same scene.
        UTRequest.newBuilder()
                .addUTData(data)
                .upload();
    }

    /**
     * 获取预定义场景失败
     * @param sceneName 场景名字
     */
    public static void presetSceneAddFailed(String sceneName){
        // Mirrors the success event; the ".failed" suffix on the id is the only field that
        // separates it from the ".succeed" record.
        UTRequestData data = UTRequestDataFactory.createBaseBuilder()
                .eventId("mobile.scene.preset.add.failed")
                .eventName("获取预定义场景失败")
                .k0("sceneName")
                .v0(TextUtils.isEmpty(sceneName) ? "" : sceneName)
                .build();
        // No callback is passed, so reporting a failure does not itself report whether the upload
        // failed.
        UTRequest.newBuilder()
                .addUTData(data)
                .upload();
    }

    /**
     * 三方授权操作 mobile.thirdAuth.operate
     *
     * @param type    三方授权类型
     * @param operate 授权操作
     */
    public static void thirdPartyOperate(String type, String operate) {
        // The authorisation type goes in slot 0 under authType and the operation in slot 1 under
        // operateType, both with the "" fallback. Example: ("typeA", "") yields v0 "typeA" and v1
        // "".
        UTRequestData data = UTRequestDataFactory.createBaseBuilder()
                .eventId("mobile.thirdAuth.operate")
                .eventName("三方授权")
                .k0("authType")
                .v0(TextUtils.isEmpty(type) ? "" : type)
                .k1("operateType")
                .v1(TextUtils.isEmpty(operate) ? "" : operate)
                .build();
        // Like the scene events, this upload carries no callback.
        UTRequest.newBuilder()
                .addUTData(data)
                .upload();
    }

    /**
     * vui反馈 mobile.vui.skill.wrong
     *
     * @param appId   appId
     * @param tts     tts
     * @param asr     语音识别结果
     * @param content 反馈人输入描述
     */
    public static void vuiSkillWrong(@NonNull String deviceId, String appId, String tts, String asr, String content, String msgSTamp, HttpCallback callback) {
        // This is the only record that starts from createDeviceBuilder(deviceId) instead of the
        // base builder, which ties it to the given device. deviceId is marked @NonNull and is not
        // normalised. All five slots are filled, each with "" when its input is null or empty: asr
        // null and content "too loud" give v2 "" and v3 "too loud".
        UTRequestData utData = UTRequestDataFactory.createDeviceBuilder(deviceId)
                .eventId("mobile.vui.skill.wrong")
                .eventName("小助手做错了")
                .k0("appId")
                .v0(!TextUtils.isEmpty(appId) ? appId : "")
                .k1("tts")
                .v1(!TextUtils.isEmpty(tts) ? tts : "")
                .k2("asr")
                .v2(!TextUtils.isEmpty(asr) ? asr : "")
                .k3("content")
                .v3(!TextUtils.isEmpty(content) ? content : "")
                .k4("msgStamp")
                .v4(!TextUtils.isEmpty(msgSTamp) ? msgSTamp : "")
                .build();
        // This is the only record-based event that passes a caller-supplied HttpCallback, so the
        // caller can react to the upload outcome. The callback is handed to the builder with no
        // null check here.
        UTRequest.newBuilder()
                .addUTData(utData)
                .callback(callback)
                .upload();
    }

    /**
     * 首页搜索按钮点击
     */
    public static void discoveryHomeSearch() {
        // No slots are set, so eventId and eventName alone identify the search-button click.
        UTRequestData utData = UTRequestDataFactory.createBaseBuilder()
                .eventId("mobile.discovery.index.search")
                .eventName("点击发现搜索按钮")
                .build();
        // One record, one request, no callback.
        UTRequest.newBuilder()
                .addUTData(utData)
                .upload();
    }

    /**
     * 云端下发事件点击
     * @param eventId
     * @param eventName
     * @param map
     */
    public static void cloudEvent(String eventId, String eventName, Map<String, String> map) {
        // Logging comes first and uses plain concatenation, so a null id or name prints as "null"
        // and cannot throw at this point.
        Logger.d("UT,eventId: " + eventId + ";eventName:" + eventName);
        // The caller's id and name are used exactly as given, with no emptiness check, so
        // server-defined events keep their original identifiers.
        UTRequestData utData = UTRequestDataFactory.createBaseBuilder()
                .eventId(eventId)
                .eventName(eventName)
                .build();
        // A null or empty map skips the loop entirely, and the record is uploaded with only the id
        // and name set.
        if (map != null && map.size() > 0) {
            // Entries are applied after build() through the record's setters, so they change the
            // finished object. Map keys are unique, so each slot is written at most once and
            // HashMap iteration order cannot change the result. Example:
            // {"k0":"tab","v0":"home","x":"1"} sets k0 "tab" and v0 "home" and drops x.
            for (Map.Entry<String, String> item : map.entrySet()) {
                setData(utData, item);
            }
        }
        // 打点
        UTRequest.newBuilder()
                .addUTData(utData)
                .upload();
    }

    // 按 key（k0~k4、v0~v4）写入对应字段，其它 key 忽略
    private static void setData(UTRequestData utData, Map.Entry<String, String> item) {
        // A null entry or an empty key goes to the else branch, which only logs an error. Nothing
        // is thrown, and cloudEvent's loop carries on with the remaining entries.
        if (item != null && !TextUtils.isEmpty(item.getKey())) {
            // The value is normalised before the switch, so a recognised key with a null or empty
            // value still overwrites its slot, with "" rather than null.
            String value = TextUtils.isEmpty(item.getValue()) ? "" : item.getValue();
            // A String switch matches with equals, so matching is exact and case-sensitive. Keys
            // such as "K0", " k0" or "k5" match no case and are dropped without a log line.
            switch (item.getKey()) {
                case "k0":
                    utData.setK0(value);
                    break;
                case "k1":
                    utData.setK1(value);
                    break;
                case "k2":
                    utData.setK2(value);
                    break;
                case "k3":
                    utData.setK3(value);
                    break;
                case "k4":
                    utData.setK4(value);
                    break;
                case "v0":
                    utData.setV0(value);
                    break;
                case "v1":
                    utData.setV1(value);
                    break;
                case "v2":
                    utData.setV2(value);
                    break;
                case "v3":
                    utData.setV3(value);
                    break;
                case "v4":
                    utData.setV4(value);
                    break;
            }
        } else {
            // Reached only for a null entry or an empty key. Unrecognised but non-empty keys never
            // get here; they simply miss every case above.
            Logger.e("entry is empty do nothing");
        }
    }

    /**
     * Home页面Tab点击
     * mobile.tab
     *
     * @param pageName
     */
    public static void homeTabClickCount(String pageName) {
        // pageName is stored without the "" fallback the scene and media events use, so a null
        // page name reaches v0 as null.
        UTRequestData utData = UTRequestDataFactory.createBaseBuilder()
                .eventId("mobile.tab")
                .eventName("tapTab")
                .k0("pageName")
                .v0(pageName)
                .build();
        // Uploaded without a callback, like nearly every record in this group.
        UTRequest.newBuilder()
                .addUTData(utData)
                .upload();
    }

    /**
     * 账户和设备信息
     * mobile.account.device.info
     *
     * @param accountInfo 账户信息
     * @param deviceInfo  设备信息
     */
    public static void userLogin(String accountInfo, String deviceInfo) {
        // Both values pass through as given, with no fallback, so null account or device info
        // reaches the builder as null.
        UTRequestData utData = UTRequestDataFactory.createBaseBuilder()
                .eventId("mobile.account.device.info")
                .eventName("账户和设备信息")
                .k0("accountInfo")
                .v0(accountInfo)
                .k1("deviceInfo")
                .v1(deviceInfo)
                .build();
        // The login snapshot travels in a single one-record request.
        UTRequest.newBuilder()
                .addUTData(utData)
                .upload();
    }

    /**
     * 进入音乐收藏引导页
     * mobile.collectGuide.appear
     */
    public static void collectGuideAppear() {
        // Like discoveryHomeSearch, this event carries no slots; the id alone marks that the guide
        // page appeared.
        UTRequestData utData = UTRequestDataFactory.createBaseBuilder()
                .eventId("mobile.collectGuide.appear")
                .eventName("进入音乐收藏引导页")
                .build();
        // No callback; the appearance is reported once per call.
        UTRequest.newBuilder()
                .addUTData(utData)
                .upload();
    }

    /**
     * 点击收藏歌曲
     * mobile.collectGuide.click
     */
    public static void collectGuideClick(String mediaId, String mediaName) {
        // The song id goes in slot 0 and its name in slot 1, both unnormalised, so null inputs
        // stay null.
        UTRequestData utData = UTRequestDataFactory.createBaseBuilder()
                .eventId("mobile.collectGuide.click")
                .eventName("点击收藏歌曲")
                .k0("songId")
                .v0(mediaId)
                .k1("name")
                .v1(mediaName)
                .build();
        UTRequest.newBuilder()
                .addUTData(utData)
                .upload();
    }

    /**
     * 音乐收藏引导页-完成
     * mobile.collectGuide.skip
     */
    public static void collectGuideSkip(boolean isSkip) {
        // String.valueOf turns the flag into text, so v0 is always exactly "true" or "false".
        UTRequestData utData = UTRequestDataFactory.createBaseBuilder()
                .eventId("mobile.collectGuide.skip")
                .eventName("点击完成")
                .k0("isSkip")
                .v0(String.valueOf(isSkip))
                .build();
        UTRequest.newBuilder()
                .addUTData(utData)
                .upload();
    }

    /**
     * 点击通栏组件
     * mobile.media.component.bar
     * @param uri
     * @param appId
     * @param url
     */
    public static void cloudMediaBar(String uri, String appId, String url) {
        // Three slots in the fixed order uri, appId, url, each with the "" fallback. Example:
        // ("p1", null, "u1") gives v0 "p1", v1 "" and v2 "u1".
        UTRequestData utData = UTRequestDataFactory.createBaseBuilder()
                .eventId("mobile.media.component.bar")
                .eventName("点击通栏组件")
                .k0("uri")
                .v0(TextUtils.isEmpty(uri) ? "" : uri)
                .k1("appId")
                .v1(TextUtils.isEmpty(appId) ? "" : appId)
                .k2("url")
                .v2(TextUtils.isEmpty(url) ? "" : url)
                .build();
        // Each click is a separate upload; repeated clicks produce repeated records.
        UTRequest.newBuilder()
                .addUTData(utData)
                .upload();
    }

    /**
     * 点击Banner组件item
     * mobile.media.component.banner
     * @param uri
     * @param appId
     * @param url
     */
    public static void cloudMediaBanner(String uri, String appId, String url) {
        // Same slot layout as cloudMediaBar, so only eventId and eventName separate a banner click
        // from a bar click.
        UTRequestData utData = UTRequestDataFactory.createBaseBuilder()
                .eventId("mobile.media.component.banner")
                .eventName("点击Banner组件item")
                .k0("uri")
                .v0(TextUtils.isEmpty(uri) ? "" : uri)
                .k1("appId")
                .v1(TextUtils.isEmpty(appId) ? "" : appId)
                .k2("url")
                .v2(TextUtils.isEmpty(url) ? "" : url)
                .build();
        // Same upload pattern as the bar event.
        UTRequest.newBuilder()
                .addUTData(utData)
                .upload();
    }

    /**
     * 点击row组件item
     * mobile.media.component.row
     * @param uri
     * @param appId
     * @param title
     */
    public static void cloudMediaRow(String uri, String appId, String title) {
        // The first two slots match the bar and banner events, but slot 2 holds the key "title"
        // instead of "url".
        UTRequestData utData = UTRequestDataFactory.createBaseBuilder()
                .eventId("mobile.media.component.row")
                .eventName("点击row组件item")
                .k0("uri")
                .v0(TextUtils.isEmpty(uri) ? "" : uri)
                .k1("appId")
                .v1(TextUtils.isEmpty(appId) ? "" : appId)
                .k2("title")
                .v2(TextUtils.isEmpty(title) ? "" : title)
                .build();
        // One record per row click.
        UTRequest.newBuilder()
                .addUTData(utData)
                .upload();
    }

    /**
     * 点击多媒体页列表item
     * mobile.media.more.list.item
     * @param uri
     * @param appId
     * @param title
     */
    public static void cloudMediaMoreListItem(String uri, String appId, String title) {
        // Same uri/appId/title layout as cloudMediaRow, reported under its own event id.
        UTRequestData utData = UTRequestDataFactory.createBaseBuilder()
                .eventId("mobile.media.more.list.item")
                .eventName("点击多媒体页面列表item")
                .k0("uri")
                .v0(TextUtils.isEmpty(uri) ? "" : uri)
                .k1("appId")
                .v1(TextUtils.isEmpty(appId) ? "" : appId)
                .k2("title")
                .v2(TextUtils.isEmpty(title) ? "" : title)
                .build();
        // Uploaded without a callback.
        UTRequest.newBuilder()
                .addUTData(utData)
                .upload();
    }

    /**
     * 点击mediaList页面中的item
     * mobile.media.list.list.item
     * @param uri
     * @param appId
     * @param title
     */
    public static void cloudMediaListClick(String uri, String appId, String title) {
        // The uri/appId/title layout again; only the id and display name differ from the row and
        // more-list events.
        UTRequestData utData = UTRequestDataFactory.createBaseBuilder()
                .eventId("mobile.media.list.list.item")
                .eventName("点击meidiaList页面列表item")
                .k0("uri")
                .v0(TextUtils.isEmpty(uri) ? "" : uri)
                .k1("appId")
                .v1(TextUtils.isEmpty(appId) ? "" : appId)
                .k2("title")
                .v2(TextUtils.isEmpty(title) ? "" : title)
                .build();
        // Same upload pattern as the other media clicks.
        UTRequest.newBuilder()
                .addUTData(utData)
                .upload();
    }

    /**
     * 点击列表组件item
     * mobile.media.component.list
     * @param uri
     * @param appId
     * @param groupTitle
     * @param title
     */
    public static void cloudMediaComponentList(String uri, String appId, String groupTitle, String title) {
        // Four slots: uri, appId, groupTitle and title, each falling back to "" when null or
        // empty. Example: groupTitle null and title "Top" give v2 "" and v3 "Top".
        UTRequestData utData = UTRequestDataFactory.createBaseBuilder()
                .eventId("mobile.media.component.list")
                .eventName("点击list组件item")
                .k0("uri")
                .v0(TextUtils.isEmpty(uri) ? "" : uri)
                .k1("appId")
                .v1(TextUtils.isEmpty(appId) ? "" : appId)
                .k2("groupTitle")
                .v2(TextUtils.isEmpty(groupTitle) ? "" : groupTitle)
                .k3("title")
                .v3(TextUtils.isEmpty(title) ? "" : title)
                .build();
        // One request per list-item click.
        UTRequest.newBuilder()
                .addUTData(utData)
                .upload();
    }

    /**
     * 点击分栏组件item
     * mobile.media.component.category.item
     * @param uri
     * @param appId
     * @param groupTitle
     * @param title
     */
    public static void cloudMediaCategory(String uri, String appId, String groupTitle, String title) {
        // Same four-slot layout as cloudMediaComponentList, separated from it only by eventId.
        UTRequestData utData = UTRequestDataFactory.createBaseBuilder()
                .eventId("mobile.media.component.category.item")
                .eventName("点击分栏中的内容")
                .k0("uri")
                .v0(TextUtils.isEmpty(uri) ? "" : uri)
                .k1("appId")
                .v1(TextUtils.isEmpty(appId) ? "" : appId)
                .k2("groupTitle")
                .v2(TextUtils.isEmpty(groupTitle) ? "" : groupTitle)
                .k3("title")
                .v3(TextUtils.isEmpty(title) ? "" : title)
                .build();
        // Uploaded without a callback.
        UTRequest.newBuilder()
                .addUTData(utData)
                .upload();
    }

    /**
     * 点击分栏item的更多按钮
     * mobile.media.component.category.more
     * @param uri
     * @param appId
     * @param groupTitle
     */
    public static void cloudMediaCategoryMore(String uri, String appId, String groupTitle) {
        // Uses only the first three slots of the category layout; slot 3 is not set here.
        UTRequestData utData = UTRequestDataFactory.createBaseBuilder()
                .eventId("mobile.media.component.category.more")
                .eventName("点击分栏中更多按钮")
                .k0("uri")
                .v0(TextUtils.isEmpty(uri) ? "" : uri)
                .k1("appId")
                .v1(TextUtils.isEmpty(appId) ? "" : appId)
                .k2("groupTitle")
                .v2(TextUtils.isEmpty(groupTitle) ? "" : groupTitle)
                .build();
        // Same upload pattern.
        UTRequest.newBuilder()
                .addUTData(utData)
                .upload();
    }

    /**
     * 点击搜索组件
     * mobile.media.component.search
     * @param uri
     * @param appId
     * @param type
     * @param url
     */
    public static void cloudMediaSearch(String uri, String appId, String type, String url) {
        // Four slots, with key "type" in slot 2 and "url" in slot 3, so the keys differ from the
        // category events as well as the id.
        UTRequestData utData = UTRequestDataFactory.createBaseBuilder()
                .eventId("mobile.media.component.search")
                .eventName("点击搜索按钮")
                .k0("uri")
                .v0(TextUtils.isEmpty(uri) ? "" : uri)
                .k1("appId")
                .v1(TextUtils.isEmpty(appId) ? "" : appId)
                .k2("type")
                .v2(TextUtils.isEmpty(type) ? "" : type)
                .k3("url")
                .v3(TextUtils.isEmpty(url) ? "" : url)
                .build();
        // One record per search click.
        UTRequest.newBuilder()
                .addUTData(utData)
                .upload();
    }

    /**
     * 点击切换音源
     * mobile.media.switchSource
     * @param uri
     * @param appId
     * @param title
     */
    public static void cloudMediaSwitchSource(String uri, String appId, String title) {
        // The uri/appId/title layout, reported when the playback source is switched.
        UTRequestData utData = UTRequestDataFactory.createBaseBuilder()
                .eventId("mobile.media.switchSource")
                .eventName("点击切换播放源")
                .k0("uri")
                .v0(TextUtils.isEmpty(uri) ? "" : uri)
                .k1("appId")
                .v1(TextUtils.isEmpty(appId) ? "" : appId)
                .k2("title")
                .v2(TextUtils.isEmpty(title) ? "" : title)
                .build();
        // Uploaded without a callback.
        UTRequest.newBuilder()
                .addUTData(utData)
                .upload();
    }

    /**
     * 点击播放器
     * mobile.media.player
     * @param uri
     */
    public static void cloudMediaPlayerIcon(String uri) {
        // Only slot 0 is used, holding the uri; appId is not recorded for this event.
        UTRequestData utData = UTRequestDataFactory.createBaseBuilder()
                .eventId("mobile.media.player")
                .eventName("点击播放器")
                .k0("uri")
                .v0(TextUtils.isEmpty(uri) ? "" : uri)
                .build();
        // Same single-record upload.
        UTRequest.newBuilder()
                .addUTData(utData)
                .upload();
    }

    /**
     * 点击播放器播放
     * mobile.media.player.play
     * @param uri
     * @param appId
     */
    public static void cloudMediaPlayerPlay(String uri, String appId) {
        // This event and the player events after it share one two-slot layout, uri in slot 0 and
        // appId in slot 1. Only eventId and eventName separate them. Example: (null, "app1") gives
        // v0 "" and v1 "app1".
        UTRequestData utData = UTRequestDataFactory.createBaseBuilder()
                .eventId("mobile.media.player.play")
                .eventName("点击播放器继续播放")
                .k0("uri")
                .v0(TextUtils.isEmpty(uri) ? "" : uri)
                .k1("appId")
                .v1(TextUtils.isEmpty(appId)? "" : appId)
                .build();
        // One upload per play click.
        UTRequest.newBuilder()
                .addUTData(utData)
                .upload();
    }

    /**
     * 播放器暂停
     * mobile.media.player.pause
     * @param uri
     * @param appId
     */
    public static void cloudMediaPlayerPause(String uri, String appId) {
        // Pause counterpart of cloudMediaPlayerPlay, with identical slots.
        UTRequestData utData = UTRequestDataFactory.createBaseBuilder()
                .eventId("mobile.media.player.pause")
                .eventName("点击播放器暂停")
                .k0("uri")
                .v0(TextUtils.isEmpty(uri) ? "" : uri)
                .k1("appId")
                .v1(TextUtils.isEmpty(appId) ? "" : appId)
                .build();
        UTRequest.newBuilder()
                .addUTData(utData)
                .upload();
    }

    /**
     * 点击播放器取消收藏
     * mobile.media.player.cancelLike
     * @param uri
     * @param appId
     */
    public static void cloudMediaPlayerCancelLike(String uri, String appId) {
        // Cancel-like uses the same slots as the like event, so both can be joined on uri and
        // appId.
        UTRequestData utData = UTRequestDataFactory.createBaseBuilder()
                .eventId("mobile.media.player.cancelLike")
                .eventName("点击播放器取消收藏")
                .k0("uri")
                .v0(TextUtils.isEmpty(uri) ? "" : uri)
                .k1("appId")
                .v1(TextUtils.isEmpty(appId) ? "" : appId)
                .build();
        UTRequest.newBuilder()
                .addUTData(utData)
                .upload();
    }

    /**
     * 点击播放器收藏
     * mobile.media.player.like
     * @param uri
     * @param appId
     */
    public static void cloudMediaPlayerLike(String uri, String appId) {
        // Like counterpart of cloudMediaPlayerCancelLike.
        UTRequestData utData = UTRequestDataFactory.createBaseBuilder()
                .eventId("mobile.media.player.like")
                .eventName("点击播放器收藏")
                .k0("uri")
                .v0(TextUtils.isEmpty(uri) ? "" : uri)
                .k1("appId")
                .v1(TextUtils.isEmpty(appId) ? "" : appId)
                .build();
        UTRequest.newBuilder()
                .addUTData(utData)
                .upload();
    }

    /**
     * 点击播放器拉黑
     * mobile.media.player.dislike
     * @param uri
     * @param appId
     */
    public static void mediaPlayerDislike(String uri, String appId) {
        // Reported through the same record channel as the other player events, under the
        // ".dislike" id.
        UTRequestData utData = UTRequestDataFactory.createBaseBuilder()
                .eventId("mobile.media.player.dislike")
                .eventName("点击播放器拉黑")
                .k0("uri")
                .v0(TextUtils.isEmpty(uri) ? "" : uri)
                .k1("appId")
                .v1(TextUtils.isEmpty(appId) ? "" : appId)
                .build();
        UTRequest.newBuilder()
                .addUTData(utData)
                .upload();
    }

    /**
     * 点击播放器循环模式
     * mobile.media.player.repeat
     * @param uri
     * @param appId
     */
    public static void cloudMediaPlayerRepeat(String uri, String appId) {
        // Repeat and cancel-repeat share the slot layout and differ only in id and name.
        UTRequestData utData = UTRequestDataFactory.createBaseBuilder()
                .eventId("mobile.media.player.repeat")
                .eventName("点击播放器循环")
                .k0("uri")
                .v0(TextUtils.isEmpty(uri) ? "" : uri)
                .k1("appId")
                .v1(TextUtils.isEmpty(appId) ? "" : appId)
                .build();
        UTRequest.newBuilder()
                .addUTData(utData)
                .upload();
    }

    /**
     * 点击播放器取消循环模式
     * mobile.media.player.cancelRepeat
     * @param uri
     * @param appId
     */
    public static void cloudMediaPlayerCancelRepeat(String uri, String appId) {
        // Counterpart of cloudMediaPlayerRepeat.
        UTRequestData utData = UTRequestDataFactory.createBaseBuilder()
                .eventId("mobile.media.player.cancelRepeat")
                .eventName("点击取消播放器循环")
                .k0("uri")
                .v0(TextUtils.isEmpty(uri) ? "" : uri)
                .k1("appId")
                .v1(TextUtils.isEmpty(appId) ? "" : appId)
                .build();
        UTRequest.newBuilder()
                .addUTData(utData)
                .upload();
    }

    /**
     * 点击播放器音量控制
     * mobile.media.player.volume
     * @param uri
     * @param appId
     */
    public static void cloudMediaPlayerVolume(String uri, String appId) {
        // Volume taps record only the uri and appId; no volume level is captured.
        UTRequestData utData = UTRequestDataFactory.createBaseBuilder()
                .eventId("mobile.media.player.volume")
                .eventName("点击播放器音量控制")
                .k0("uri")
                .v0(TextUtils.isEmpty(uri) ? "" : uri)
                .k1("appId")
                .v1(TextUtils.isEmpty(appId) ? "" : appId)
                .build();
        UTRequest.newBuilder()
                .addUTData(utData)
                .upload();
    }

    /**
     * 点击播放器播放上一首
     * mobile.media.player.previous
     * @param uri
     * @param appId
     */
    public static void cloudMediaPlayerPrevious(String uri, String appId) {
        // Previous and next share the layout, so only eventId tells them apart.
        UTRequestData utData = UTRequestDataFactory.createBaseBuilder()
                .eventId("mobile.media.player.previous")
                .eventName("点击播放器播放上一首")
                .k0("uri")
                .v0(TextUtils.isEmpty(uri) ? "" : uri)
                .k1("appId")
                .v1(TextUtils.isEmpty(appId) ? "" : appId)
                .build();
        UTRequest.newBuilder()
                .addUTData(utData)
                .upload();
    }

    /**
     * 点击播放器下一首
     * mobile.media.player.next
     * @param uri
     * @param appId
     */
    public static void cloudMediaPlayerNext(String uri, String appId) {
        // Counterpart of cloudMediaPlayerPrevious with the same slots.
        UTRequestData utData = UTRequestDataFactory.createBaseBuilder()
                .eventId("mobile.media.player.next")
                .eventName("点击播放器单曲循环")
                .k0("uri")
                .v0(TextUtils.isEmpty(uri) ? "" : uri)
                .k1("appId")
                .v1(TextUtils.isEmpty(appId) ? "" : appId)
                .build();
        UTRequest.newBuilder()
                .addUTData(utData)
                .upload();
    }

    /**
     * 收到通知
     * mobile.push.arrived
     * @param title
     * @param url
     */
    public static void notificationArrived(String title, String url) {
        // Arrival puts the title in slot 0 and the url in slot 1. notificationClicked uses the
        // same layout, so an arrival and a later click can be matched on both values.
        UTRequestData utData = UTRequestDataFactory.createBaseBuilder()
                .eventId("mobile.push.arrived")
                .eventName("收到push")
                .k0("title")
                .v0(TextUtils.isEmpty(title) ? "" : title)
                .k1("url")
                .v1(TextUtils.isEmpty(url) ? "" : url)
                .build();
        // Uploaded without a callback.
        UTRequest.newBuilder()
                .addUTData(utData)
                .upload();
    }

    /**
     * 点击通知
     * mobile.push.clicked
     * @param title
     * @param url
     */
    public static void notificationClicked(String title, String url) {
        // Same layout as notificationArrived, under the ".clicked" id.
        UTRequestData utData = UTRequestDataFactory.createBaseBuilder()
                .eventId("mobile.push.clicked")
                .eventName("点击push")
                .k0("title")
                .v0(TextUtils.isEmpty(title) ? "" : title)
                .k1("url")
                .v1(TextUtils.isEmpty(url) ? "" : url)
                .build();
        UTRequest.newBuilder()
                .addUTData(utData)
                .upload();
    }

    /**
     * 设备切换
     * mobile.vui.switchdevice
     * @param uri
     */
    public static void switchDevice(String uri) {
        // Only the uri is recorded when the device-switch entry is tapped.
        UTRequestData utData = UTRequestDataFactory.createBaseBuilder()
                .eventId("mobile.vui.switchdevice")
                .eventName("点击设备切换")
                .k0("uri")
                .v0(TextUtils.isEmpty(uri) ? "" : uri)
                .build();
        UTRequest.newBuilder()
                .addUTData(utData)
                .upload();
    }

    /**
     * 点击选择某个设备
     * mobile.vui.switchdevice.itemClick
     * @param uri
     * @param deviceId
     * @param deviceName
     */
    public static void switchDeviceItemClicked(String uri, String deviceId, String deviceName) {
        // Records the uri and the chosen device's id and name in slots 0 to 2, each with the ""
        // fallback.
        UTRequestData utData = UTRequestDataFactory.createBaseBuilder()
                .eventId("mobile.vui.switchdevice.itemClick")
                .eventName("点击选择某个设备")
                .k0("uri")
                .v0(TextUtils.isEmpty(uri) ? "" : uri)
                .k1("deviceId")
                .v1(TextUtils.isEmpty(deviceId) ? "" : deviceId)
                .k2("deviceName")
                .v2(TextUtils.isEmpty(deviceName) ? "" : deviceName)
                .build();
        UTRequest.newBuilder()
                .addUTData(utData)
                .upload();
    }

    /**
     * 点击唤醒应答首页开关
     * mobile.wakeup.index.switchBtn
     * @param deviceType
     * @param action
     */
    public static void wakeupIndexSwithBtn(String deviceType, String action) {
        // deviceType goes in slot 0 and the switch action in slot 1, both normalised.
        UTRequestData utData = UTRequestDataFactory.createBaseBuilder()
                .eventId("mobile.wakeup.index.switchBtn")
                .eventName("点击唤醒应答首页开关")
                .k0("deviceType")
                .v0(TextUtils.isEmpty(deviceType) ? "" : deviceType)
                .k1("action")
                .v1(TextUtils.isEmpty(action) ? "" : action)
                .build();
        UTRequest.newBuilder()
                .addUTData(utData)
                .upload();
    }

    /**
     * 唤醒应答选择声音
     * mobile.wakeup.index.switchVoice
     * @param deviceType
     * @param type
     */
    public static void wakeupIndexSwitchVoice(String deviceType, String type) {
        // Same two-slot shape as the switch event, with key "type" in slot 1.
        UTRequestData utData = UTRequestDataFactory.createBaseBuilder()
                .eventId("mobile.wakeup.index.switchVoice")
                .eventName("选择唤醒应答选择声音")
                .k0("deviceType")
                .v0(TextUtils.isEmpty(deviceType) ? "" : deviceType)
                .k1("type")
                .v1(TextUtils.isEmpty(type) ? "" : type)
                .build();
        UTRequest.newBuilder()
                .addUTData(utData)
                .upload();
    }

    /**
     * 点击唤醒应答点扩展按钮
     * mobile.wakeup.index.add
     * @param deviceType
     */
    public static void wakeupIndexAdd(String deviceType) {
        // Many of the wake-up events that follow use this single-slot layout, deviceType in slot
        // 0.
        UTRequestData utData = UTRequestDataFactory.createBaseBuilder()
                .eventId("mobile.wakeup.index.add")
                .eventName("点击唤醒应答点扩展按钮")
                .k0("deviceType")
                .v0(TextUtils.isEmpty(deviceType) ? "" : deviceType)
                .build();
        UTRequest.newBuilder()
                .addUTData(utData)
                .upload();
    }

    /**
     * 点击唤醒应答点扩展按钮
     * mobile.wakeup.index.extend
     * @param deviceType
     */
    public static void wakeupIndexExtend(String deviceType) {
        // The eventName text is the same as wakeupIndexAdd's, so only eventId tells these two
        // records apart.
        UTRequestData utData = UTRequestDataFactory.createBaseBuilder()
                .eventId("mobile.wakeup.index.extend")
                .eventName("点击唤醒应答点扩展按钮")
                .k0("deviceType")
                .v0(TextUtils.isEmpty(deviceType) ? "" : deviceType)
                .build();
        UTRequest.newBuilder()
                .addUTData(utData)
                .upload();
    }

    /**
     * 点击唤醒应答点扩展按钮试听
     * mobile.wakeup.index.extend.play
     * @param deviceType
     */
    public static void wakeupIndexExtendPlay(String deviceType) {
        // The preview-play action on the extension, deviceType only.
        UTRequestData utData = UTRequestDataFactory.createBaseBuilder()
                .eventId("mobile.wakeup.index.extend.play")
                .eventName("点击唤醒应答点扩展按钮试听")
                .k0("deviceType")
                .v0(TextUtils.isEmpty(deviceType) ? "" : deviceType)
                .build();
        UTRequest.newBuilder()
                .addUTData(utData)
                .upload();
    }

    /**
     * 点击唤醒应答点扩展按钮 重新录制
     * mobile.wakeup.index.extend.rerecord
     * @param deviceType
     */
    public static void wakeupIndexExtendRerecord(String deviceType) {
        // The re-record action on the extension, deviceType only.
        UTRequestData utData = UTRequestDataFactory.createBaseBuilder()
                .eventId("mobile.wakeup.index.extend.rerecord")
                .eventName("点击唤醒应答点扩展按钮重新录制")
                .k0("deviceType")
                .v0(TextUtils.isEmpty(deviceType) ? "" : deviceType)
                .build();
        UTRequest.newBuilder()
                .addUTData(utData)
                .upload();
    }

    /**
     * 点击唤醒应答点扩展按钮 删除
     * mobile.wakeup.index.extend.delete
     * @param deviceType
     */
    public static void wakeupIndexExtendDelete(String deviceType) {
        // The delete action on the extension, deviceType only.
        UTRequestData utData = UTRequestDataFactory.createBaseBuilder()
                .eventId("mobile.wakeup.index.extend.delete")
                .eventName("点击唤醒应答点扩展按钮删除")
                .k0("deviceType")
                .v0(TextUtils.isEmpty(deviceType) ? "" : deviceType)
                .build();
        UTRequest.newBuilder()
                .addUTData(utData)
                .upload();
    }

    /**
     * 点击唤醒应答点扩展按钮 删除弹窗
     * mobile.wakeup.index.popwindow
     * @param deviceType
     * @param action
     */
    public static void wakeupIndexPopwindow(String deviceType, String action) {
        // Adds the chosen action in slot 1, so the delete confirmation records what the user
        // picked.
        UTRequestData utData = UTRequestDataFactory.createBaseBuilder()
                .eventId("mobile.wakeup.index.popwindow")
                .eventName("点击唤醒应答点扩展按钮删除弹窗")
                .k0("deviceType")
                .v0(TextUtils.isEmpty(deviceType) ? "" : deviceType)
                .k1("action")
                .v1(TextUtils.isEmpty(action) ? "" : action)
                .build();
        UTRequest.newBuilder()
                .addUTData(utData)
                .upload();
    }

    /**
     * 点击开始录音 长按开始录音按钮
     * mobile.wakeup.edit.record
     * @param deviceType
     */
    public static void wakeupEditRecord(String deviceType) {
        // The record-start action, deviceType only.
        UTRequestData utData = UTRequestDataFactory.createBaseBuilder()
                .eventId("mobile.wakeup.edit.record")
                .eventName("点击开始录音长按开始录音按钮")
                .k0("deviceType")
                .v0(TextUtils.isEmpty(deviceType) ? "" : deviceType)
                .build();
        UTRequest.newBuilder()
                .addUTData(utData)
                .upload();
    }

    /**
     * 点击录制完成保存按钮
     * mobile.wakeup.done.save
     * @param deviceType
     */
    public static void wakeupDoneSave(String deviceType) {
        // Save after recording, single slot.
        UTRequestData utData = UTRequestDataFactory.createBaseBuilder()
                .eventId("mobile.wakeup.done.save")
                .eventName("点击录制完成保存按钮")
                .k0("deviceType")
                .v0(TextUtils.isEmpty(deviceType) ? "" : deviceType)
                .build();
        UTRequest.newBuilder()
                .addUTData(utData)
                .upload();
    }

    /**
     * 点击录制完成重新录制按钮
     * mobile.wakeup.done.rerecord
     * @param deviceType
     */
    public static void wakeupDoneRerecord(String deviceType) {
        // Re-record after finishing, single slot; only eventId separates it from the index-page
        // re-record event.
        UTRequestData utData = UTRequestDataFactory.createBaseBuilder()
                .eventId("mobile.wakeup.done.rerecord")
                .eventName("点击录制完成重新录制按钮")
                .k0("deviceType")
                .v0(TextUtils.isEmpty(deviceType) ? "" : deviceType)
                .build();
        UTRequest.newBuilder()
                .addUTData(utData)
                .upload();
    }

    ////////////////////////////   联盟相关 UT     ///////////////////////////////////

    /**
     * 点击tab
     * mobile.alliance.tab.click
     *
     * @param pageType 页面类型
     */
    public static void allianceTabClickCount(String pageType) {
        // pageType is stored without the "" fallback, so a null value reaches v0 as null.
        UTRequestData utData = UTRequestDataFactory.createBaseBuilder()
                .eventId("mobile.alliance.tab.click")
                .eventName("点击tab")
                .k0("pageType")
                .v0(pageType)
                .build();
        UTRequest.newBuilder()
                .addUTData(utData)
                .upload();
    }

    /**
     * 设备列表为空
     * mobile.alliance.deviceListEmpty
     */
    public static void deviceListEmpty() {
        // No slots; the id alone marks that the device list was empty.
        UTRequestData utData = UTRequestDataFactory.createBaseBuilder()
                .eventId("mobile.alliance.deviceListEmpty")
                .eventName("设备列表为空")
                .build();
        UTRequest.newBuilder()
                .addUTData(utData)
                .upload();
    }

    /**
     * 蓝牙连接失败
     * mobile.alliance.bleConnectFail
     */
    public static void bleConnectFail() {
        // No slots are filled, unlike deviceBleConnectFailed, which reports a similar failure
        // through the map channel with page and type.
        UTRequestData utData = UTRequestDataFactory.createBaseBuilder()
                .eventId("mobile.alliance.bleConnectFail")
                .eventName("蓝牙连接失败")
                .build();
        UTRequest.newBuilder()
                .addUTData(utData)
                .upload();
    }

    /**
     * 配网失败
     * mobile.alliance.bleBindFail
     */
    public static void bleBindFail() {
        // No slots, so no details of the binding failure are recorded here.
        UTRequestData utData = UTRequestDataFactory.createBaseBuilder()
                .eventId("mobile.alliance.bleBindFail")
                .eventName("设备配网失败")
                .build();
        UTRequest.newBuilder()
                .addUTData(utData)
                .upload();
    }

    /**
     * 登录
     * mobile.alliance.login
     *
     * @param phone     手机号
     * @param accountId accountID
     */
    public static void login(String phone, String accountId) {
        // Phone and account id go in slots 0 and 1 unnormalised, so nulls pass through.
        UTRequestData utData = UTRequestDataFactory.createBaseBuilder()
                .eventId("mobile.alliance.login")
                .eventName("登录")
                .k0("phone")
                .v0(phone)
                .k1("accountId")
                .v1(accountId)
                .build();
        UTRequest.newBuilder()
                .addUTData(utData)
                .upload();
    }

    /**
     * 注册
     * mobile.alliance.register
     *
     * @param phone  手机号
     * @param source 来源
     */
    public static void register(String phone, String source) {
        // Phone and source go in slots 0 and 1, also unnormalised.
        UTRequestData utData = UTRequestDataFactory.createBaseBuilder()
                .eventId("mobile.alliance.register")
                .eventName("注册")
                .k0("phone")
                .v0(phone)
                .k1("source")
                .v1(source)
                .build();
        UTRequest.newBuilder()
                .addUTData(utData)
                .upload();
    }


    ///////////////////////////////////////////////////////////////////////
    ////////////////////       UT 基础框架方法            //////////////////
    ///////////////////////////////////////////////////////////////////////

    public static void initialize(UTUmenDelegate delegate) {
        // Logged before the assignment, so the message appears even when null is passed.
        Logger.d("Start to initialize the UT.");
        // The field is assigned before the null check, so initialize(null) clears any earlier
        // delegate and returns map-based events to log-only behaviour.
        mDelegate = delegate;
        if (mDelegate != null) {
            // The delegate's own initialize runs on each call that has a non-null delegate, so
            // calling this twice initialises the delegate twice.
            mDelegate.initialize();
        }
    }

    /**
     * Forwards an activity resume to the delegate with the caller's Context. The log line calls
     * context.getClass() before the delegate check, so a null context throws NullPointerException
     * even when no delegate is set.
     */
    public static void onResume(@NonNull Context context) {
        Logger.d("UT :" + context.getClass().getName());
        if (mDelegate != null) {
            mDelegate.onResume(context);
        }
    }

    /**
     * Pause counterpart of onResume, with the same null behaviour. The delegate gets the Context
     * the caller passed, not the library context used by the events below.
     */
    public static void onPause(@NonNull Context context) {
        Logger.d("UT :" + context.getClass().getName());
        if (mDelegate != null) {
            mDelegate.onPause(context);
        }
    }

    /**
     * Page-name variant of the lifecycle hooks. The name is concatenated into the log, so null
     * prints "null" and is then handed to the delegate unchanged.
     */
    public static void onPageStart(@NonNull String name) {
        Logger.d("UT :" + name);
        if (mDelegate != null) {
            mDelegate.onPageStart(name);
        }
    }

    /**
     * Forwards the name exactly as given; nothing here checks that it matches an earlier
     * onPageStart.
     */
    public static void onPageEnd(@NonNull String name) {
        Logger.d("UT :" + name);
        if (mDelegate != null) {
            mDelegate.onPageEnd(name);
        }
    }

    /**
     * 开屏广告展示
     * @param name
     * @param url
     * @param linkUrl
     */
    public static void launchAdShow(String name, String url, String linkUrl) {
        // The three arguments go under the fixed keys name, imageUrl and linkUrl. HashMap accepts
        // null values, so a missing argument reaches the delegate as a null entry rather than
        // being left out.
        Logger.d("UT: launchAdShow");
        Map<String, String> map = new HashMap<>();
        map.put("name", name);
        map.put("imageUrl", url);
        map.put("linkUrl", linkUrl);
        if (mDelegate != null) {
            // The context comes from the BaseLibrary singleton, so callers need no Context of
            // their own; the delegate receives the event key "launchAdShow".
            mDelegate.onEvent(BaseLibrary.getInstance().getContext(), "launchAdShow", map);
        }
    }

    /**
     * 开屏广告点击
     * @param name
     * @param url
     * @param linkUrl
     */
    public static void launchAdClick(String name, String url, String linkUrl) {
        // Uses the same three keys as launchAdShow, so show and click records can be matched on
        // name, imageUrl and linkUrl.
        Logger.d("UT: launchAdClick");
        Map<String, String> map = new HashMap<>();
        map.put("name", name);
        map.put("imageUrl", url);
        map.put("linkUrl", linkUrl);
        if (mDelegate != null) {
            // Only the event key differs from launchAdShow.
            mDelegate.onEvent(BaseLibrary.getInstance().getContext(), "launchAdClick", map);
        }
    }

    /**
     * 点击登录直接登录
     * @param uri
     */
    public static void accountLoginClick(@NonNull String uri) {
        // The event key appears twice, once in the log arguments and once in the onEvent call, as
        // separate literals. Renaming one does not rename the other. %2$s prints "null" for a null
        // uri, because @NonNull is not checked at runtime.
        Logger.d(String.format("UT: %1$s ;Uri: %2$s", "accountLogin", uri));
        // Every page-only event builds a one-entry map keyed "page" holding the caller's uri.
        Map<String, String> map = new HashMap<>();
        map.put("page", uri);
        if (mDelegate != null) {
            // With no delegate, the map is built and dropped, and only the log line remains.
            mDelegate.onEvent(BaseLibrary.getInstance().getContext(), "accountLogin", map);
        }
    }

    /**
     * 登录的时候点击注册按钮
     * @param uri
     */
    public static void accountRegisterClick(@NonNull String uri) {
        // Register-button click, using the same page-only shape as accountLoginClick.
        Logger.d(String.format("UT: %1$s ;Uri: %2$s", "accountRegister", uri));
        Map<String, String> map = new HashMap<>();
        map.put("page", uri);
        if (mDelegate != null) {
            mDelegate.onEvent(BaseLibrary.getInstance().getContext(), "accountRegister", map);
        }
    }

    /**
     * 登录时点击忘记密码
     * @param uri
     */
    public static void accountLoginForgetPasswordClick(@NonNull String uri) {
        // The method name says Forget, but the delegate receives the key "accountForgotPassword".
        Logger.d(String.format("UT: %1$s ;Uri: %2$s", "accountForgotPassword", uri));
        Map<String, String> map = new HashMap<>();
        map.put("page", uri);
        if (mDelegate != null) {
            mDelegate.onEvent(BaseLibrary.getInstance().getContext(), "accountForgotPassword", map);
        }
    }

    /**
     * 添加设备页面中点击外接设备
     * @param uri
     */
    public static void deviceAddAlienClick(@NonNull String uri) {
        // The device-add clicks that follow all use the page-only map and differ only in event
        // key.
        Logger.d(String.format("UT: %1$s ;Uri: %2$s", "deviceAddAlien", uri));
        Map<String, String> map = new HashMap<>();
        map.put("page", uri);
        if (mDelegate != null) {
            mDelegate.onEvent(BaseLibrary.getInstance().getContext(), "deviceAddAlien", map);
        }
    }

    /**
     * 添加设备页面中点击Pebble
     * @param uri
     */
    public static void deviceAddPebbleClick(@NonNull String uri) {
        Logger.d(String.format("UT: %1$s ;Uri: %2$s", "deviceAddPebble", uri));
        Map<String, String> map = new HashMap<>();
        map.put("page", uri);
        if (mDelegate != null) {
            mDelegate.onEvent(BaseLibrary.getInstance().getContext(), "deviceAddPebble", map);
        }
    }

    /**
     * 添加 Mini 设备
     * @param uri
     */
    public static void deviceMiniClick(@NonNull String uri) {
        Logger.d(String.format("UT: %1$s ;Uri: %2$s", "deviceAddMini", uri));
        Map<String, String> map = new HashMap<>();
        map.put("page", uri);
        if (mDelegate != null) {
            mDelegate.onEvent(BaseLibrary.getInstance().getContext(), "deviceAddMini", map);
        }
    }

    /**
     * 添加开发板设备
     * @param uri
     */
    public static void deviceDevkitClick(@NonNull String uri) {
        Logger.d(String.format("UT: %1$s ;Uri: %2$s", "deviceAddDevKit", uri));
        Map<String, String> map = new HashMap<>();
        map.put("page", uri);
        if (mDelegate != null) {
            mDelegate.onEvent(BaseLibrary.getInstance().getContext(), "deviceAddDevKit", map);
        }
    }

    /**
     * 购买设备
     * @param uri
     */
    public static void deviceBuyQualerixClick(@NonNull String uri) {
        // Page-only click reported under the key "deviceBuyQualerix".
        Logger.d(String.format("UT: %1$s ;Uri: %2$s", "deviceBuyQualerix", uri));
        Map<String, String> map = new HashMap<>();
        map.put("page", uri);
        if (mDelegate != null) {
            mDelegate.onEvent(BaseLibrary.getInstance().getContext(), "deviceBuyQualerix", map);
        }
    }

    /**
     * 配网页面点击"帮助"
     * @param uri
     */
    public static void deviceHelpClick(@NonNull String uri, boolean isReconnect) {
        // getReconnect runs twice, once for the log and once for the map. For the same flag both
        // calls give the same "yes" or "no".
        Logger.d(String.format("UT: %1$s ;Uri: %2$s;reconnect: %3$s", "deviceHelp", uri, getReconnect(isReconnect)));
        Map<String, String> map = new HashMap<>();
        map.put("page", uri);
        // The reconnect flag is stored as "yes" or "no", never as "true" or "false".
        map.put("reconnect", getReconnect(isReconnect));
        if (mDelegate != null) {
            mDelegate.onEvent(BaseLibrary.getInstance().getContext(), "deviceHelp", map);
        }
    }

    /**
     * 刷新BT列表
     * @param uri
     */
    public static void deviceBThRefreshClick(@NonNull String uri, boolean isReconnect) {
        // Same two-key shape as deviceHelpClick: page plus reconnect.
        Logger.d(String.format("UT: %1$s ;Uri: %2$s;reconnect: %3$s", "deviceBTRefresh", uri, getReconnect(isReconnect)));
        Map<String, String> map = new HashMap<>();
        map.put("page", uri);
        map.put("reconnect", getReconnect(isReconnect));
        if (mDelegate != null) {
            mDelegate.onEvent(BaseLibrary.getInstance().getContext(), "deviceBTRefresh", map);
        }
    }

    /**
     * Alien设备开机
     * @param uri
     */
    public static void alienStartedUpClick(@NonNull String uri) {
        // Power-on step of a pairing flow; page only, with no reconnect flag.
        Logger.d(String.format("UT: %1$s ;Uri: %2$s", "alienStartup", uri));
        Map<String, String> map = new HashMap<>();
        map.put("page", uri);
        if (mDelegate != null) {
            mDelegate.onEvent(BaseLibrary.getInstance().getContext(), "alienStartup", map);
        }
    }

    /**
     * Pebble 配对开机
     * @param uri
     */
    public static void pebbleStartedUpClick(@NonNull String uri) {
        Logger.d(String.format("UT: %1$s ;Uri: %2$s", "pebbleStartup", uri));
        Map<String, String> map = new HashMap<>();
        map.put("page", uri);
        if (mDelegate != null) {
            mDelegate.onEvent(BaseLibrary.getInstance().getContext(), "pebbleStartup", map);
        }
    }

    /**
     * Pebble 配对页面点亮灯
     * @param uri
     */
    public static void pebbleLightClick(@NonNull String uri, boolean isReconnect) {
        // Adds the reconnect flag to the page, like the help and refresh events.
        Logger.d(String.format("UT: %1$s ;Uri: %2$s;reconnect: %3$s", "pebbleLight", uri, getReconnect(isReconnect)));
        Map<String, String> map = new HashMap<>();
        map.put("page", uri);
        map.put("reconnect", getReconnect(isReconnect));
        if (mDelegate != null) {
            mDelegate.onEvent(BaseLibrary.getInstance().getContext(), "pebbleLight", map);
        }
    }

    /**
     * Mini 配对开机
     * @param uri
     */
    public static void miniStartedUpClick(@NonNull String uri) {
        Logger.d(String.format("UT: %1$s ;Uri: %2$s", "miniStartup", uri));
        Map<String, String> map = new HashMap<>();
        map.put("page", uri);
        if (mDelegate != null) {
            mDelegate.onEvent(BaseLibrary.getInstance().getContext(), "miniStartup", map);
        }
    }

    /**
     * Mini 配对页面已经点亮了蓝灯
     * @param uri
     */
    public static void miniBlueLightClick(@NonNull String uri) {
        // Page only; miniOrangeLightClick adds reconnect, this one does not.
        Logger.d(String.format("UT: %1$s ;Uri: %2$s", "miniBlueLightShine", uri));
        Map<String, String> map = new HashMap<>();
        map.put("page", uri);
        if (mDelegate != null) {
            mDelegate.onEvent(BaseLibrary.getInstance().getContext(), "miniBlueLightShine", map);
        }
    }

    /**
     * Mini 配对页面已经点亮了橙灯 点击
     * @param uri
     */
    public static void miniOrangeLightClick(@NonNull String uri, boolean isReconnect) {
        // The format string is split over two lines but still has three positional arguments,
        // matching %1$s to %3$s.
        Logger.d(String.format("UT: %1$s ;Uri: %2$s;reconnect: %3$s", "miniOrangeLightRotate", uri,
                getReconnect(isReconnect)));
        Map<String, String> map = new HashMap<>();
        map.put("page", uri);
        map.put("reconnect", getReconnect(isReconnect));
        if (mDelegate != null) {
            mDelegate.onEvent(BaseLibrary.getInstance().getContext(), "miniOrangeLightRotate", map);
        }
    }

    /**
     * 点击连接WiFi
     * @param uri
     */
    public static void deviceWifiConnectClick(@NonNull String uri, String deviceType, boolean isReconnect) {
        // deviceType goes in unnormalised, so a null type is a null map value, while the log
        // prints "null".
        Logger.d(String.format("UT: %1$s ;Uri: %2$s;deviceType: %3$s;reconnect: %4$s", "deviceWiFiConnect", uri, deviceType, getReconnect(isReconnect)));
        Map<String, String> map = new HashMap<>();
        map.put("page", uri);
        map.put("deviceType", deviceType);
        map.put("reconnect", getReconnect(isReconnect));
        if (mDelegate != null) {
            mDelegate.onEvent(BaseLibrary.getInstance().getContext(), "deviceWiFiConnect", map);
        }
    }

    /**
     * 刷新WiFi列表
     * @param uri
     */
    public static void deviceWifiRefreshClick(@NonNull String uri, boolean isReconnect) {
        // Page plus the reconnect flag, like the other refresh events.
        Logger.d(String.format("UT: %1$s ;Uri: %2$s;reconnect:%3$s;", "deviceWiFiRefresh", uri, getReconnect(isReconnect)));
        Map<String, String> map = new HashMap<>();
        map.put("page", uri);
        map.put("reconnect", getReconnect(isReconnect));
        if (mDelegate != null) {
            mDelegate.onEvent(BaseLibrary.getInstance().getContext(), "deviceWiFiRefresh", map);
        }
    }

    /**
     * 发送WiFi信息失败
     * @param uri
     */
    public static void deviceSendWifiFail(@NonNull String uri) {
        // Failure to send the network details is recorded with the page only.
        Logger.d(String.format("UT: %1$s ;Uri: %2$s", "deviceSendWifiFail", uri));
        Map<String, String> map = new HashMap<>();
        map.put("page", uri);
        if (mDelegate != null) {
            mDelegate.onEvent(BaseLibrary.getInstance().getContext(), "deviceSendWifiFail", map);
        }
    }

    /**
     * 配网引导完成页面点击完成时调用
     * @param uri
     */
    public static void deviceGuideFinishClick(@NonNull String uri) {
        // Finish click at the end of the guide, page only.
        Logger.d(String.format("UT: %1$s ;Uri: %2$s", "deviceGuideFinish", uri));
        Map<String, String> map = new HashMap<>();
        map.put("page", uri);
        if (mDelegate != null) {
            mDelegate.onEvent(BaseLibrary.getInstance().getContext(), "deviceGuideFinish", map);
        }
    }

    /**
     * 配网引导页面点击跳过时调用
     * @param uri
     * @param index
     */
    public static void deviceGuideSkipClick(@NonNull String uri, @NonNull String index) {
        // Only the page is printed in the log; index is recorded only in the map.
        Logger.d(String.format("UT: %1$s ;Uri: %2$s", "deviceGuideSkip", uri));
        Map<String, String> map = new HashMap<>();
        map.put("page", uri);
        map.put("index", index);
        if (mDelegate != null) {
            mDelegate.onEvent(BaseLibrary.getInstance().getContext(), "deviceGuideSkip", map);
        }
    }

    /**
     * Pebble 配网页面添加设备超时
     * @param uri
     */
    public static void deviceAddPebbleTimeout(@NonNull String uri) {
        // Timeout on one pairing page, page only.
        Logger.d(String.format("UT: %1$s ;Uri: %2$s;", "deviceAddPebbleTimeout", uri));
        Map<String, String> map = new HashMap<>();
        map.put("page", uri);
        if (mDelegate != null) {
            mDelegate.onEvent(BaseLibrary.getInstance().getContext(), "deviceAddPebbleTimeout", map);
        }
    }

    /**
     * 设备配网超时统计
     * @param uri
     */
    public static void addDeviceTimeoutDialog(@NonNull String uri, boolean hasDone, String deviceType, boolean emptyList, boolean isReconnect) {
        // The two booleans are written differently: hasDone as "completed" or "readd", emptyList
        // as "true" or "false". Example: hasDone false, emptyList true, isReconnect true gives
        // action "readd", emptyList "true" and reconnect "yes".
        Logger.d(String.format("UT: %1$s ;Uri: %2$s; hasDone:%3$s;;deviceType: %4$s; emptyList: %5$s;reconnect: %6$s",
                "deviceTimeoutDialog", uri, hasDone ? "completed" : "readd", deviceType, emptyList, getReconnect(isReconnect)));
        Map<String, String> map = new HashMap<>();
        map.put("page", uri);
        // The same ternary as in the log, so the log and the map always show the same action word.
        map.put("action", hasDone ? "completed" : "readd");
        map.put("deviceType", deviceType);
        // Written out as a ternary; the strings equal what String.valueOf(emptyList) would give.
        map.put("emptyList", emptyList ? "true" : "false");
        map.put("reconnect", getReconnect(isReconnect));
        if (mDelegate != null) {
            mDelegate.onEvent(BaseLibrary.getInstance().getContext(), "deviceTimeoutDialog", map);
        }
    }

    /**
     * 设备绑定成功立刻进入主页
     * @param uri
     */
    public static void deviceBindSuccessGoHome(String uri, boolean isReconnect) {
        // uri is not annotated here and is not checked, so a null uri becomes a null "page" value.
        Logger.d(String.format("UT: %1$s; Uri: %2$s;reconnect: %3$s", "bindSuccessGoHome", uri, getReconnect(isReconnect)));
        Map<String, String> map = new HashMap<>();
        map.put("page", uri);
        map.put("reconnect", getReconnect(isReconnect));
        if (mDelegate != null) {
            mDelegate.onEvent(BaseLibrary.getInstance().getContext(), "bindSuccessGoHome", map);
        }
    }

    /**
     * 蓝牙连接失败
     * @param uri
     */
    public static void deviceBleConnectFailed(String uri, String deviceType) {
        // The failed and timeout events share the keys page and deviceType, so they can be
        // compared field by field.
        Logger.d(String.format("UT: %1$s; Uri: %2$s; deviceType: %3$s;", "bleConnectFailed", uri, deviceType));
        Map<String, String> map = new HashMap<>();
        map.put("page", uri);
        map.put("deviceType", deviceType);
        if (mDelegate != null) {
            mDelegate.onEvent(BaseLibrary.getInstance().getContext(), "bleConnectFailed", map);
        }
    }

    /**
     * 蓝牙连接超时
     * @param uri
     */
    public static void deviceBleConnectTimeout(String uri, String deviceType) {
        // Same keys as deviceBleConnectFailed, under the "bleConnectTimeout" key.
        Logger.d(String.format("UT: %1$s; Uri: %2$s; deviceType: %3$s;", "bleConnectTimeout", uri, deviceType));
        Map<String, String> map = new HashMap<>();
        map.put("page", uri);
        map.put("deviceType", deviceType);
        if (mDelegate != null) {
            mDelegate.onEvent(BaseLibrary.getInstance().getContext(), "bleConnectTimeout", map);
        }
    }

    /**
     * 配网页面点击蓝牙列表项
     * @param uri
     */
    public static void deviceBleCellClick(String uri, boolean isReconnect) {
        // Page plus the reconnect flag for a tap on a list entry.
        Logger.d(String.format("UT: %1$s; Uri: %2$s;reconnect: %3$s", "bleCellClick", uri, getReconnect(isReconnect)));
        Map<String, String> map = new HashMap<>();
        map.put("page", uri);
        map.put("reconnect", getReconnect(isReconnect));
        if (mDelegate != null) {
            mDelegate.onEvent(BaseLibrary.getInstance().getContext(), "bleCellClick", map);
        }
    }

    /**
     * 配网页面蓝牙列表消失
     * @param uri
     */
    public static void deviceBTDismiss(String uri, boolean isReconnect) {
        // Page plus the reconnect flag when the list goes away.
        Logger.d(String.format("UT: %1$s; Uri: %2$s;reconnect: %3$s;", "btDismiss", uri, getReconnect(isReconnect)));
        Map<String, String> map = new HashMap<>();
        map.put("page", uri);
        map.put("reconnect", getReconnect(isReconnect));
        if (mDelegate != null) {
            mDelegate.onEvent(BaseLibrary.getInstance().getContext(), "btDismiss", map);
        }
    }

    /**
     * 发现-详情列表
     * @param uri
     */
    public static void cardItemListClick(@NonNull String uri, String cardTitle, String cardIndex, String templateType,
                                         String itemTitle, String itemIndex, String url) {
        // Seven attributes. The card and item indexes are Strings from the caller and pass through
        // unchanged, so whether they start at 0 or 1 is up to the caller.
        Logger.d(String.format("UT: %1$s; Uri: %2$s; cardTitle: %3$s; cardIndex: %4$s; templateType: %5$s; itemTitle: %6$s; itemIndex: %7$s; url: %8$s;",
                "cardItemList", uri, cardTitle, cardIndex, templateType, itemTitle, itemIndex, url));
        // Only "page" is annotated @NonNull; the other six values may be null in the map.
        Map<String, String> map = new HashMap<>();
        map.put("page", uri);
        map.put("cardTitle", cardTitle);
        map.put("cardIndex", cardIndex);
        map.put("templateType", templateType);
        map.put("itemTitle", itemTitle);
        map.put("itemIndex", itemIndex);
        map.put("url", url);
        if (mDelegate != null) {
            mDelegate.onEvent(BaseLibrary.getInstance().getContext(), "cardItemList", map);
        }
    }

    /**
     * 发现-详情列表的按钮列表
     * @param uri
     */
    public static void cardButtonListClick(@NonNull String uri, String cardTitle, String cardIndex, String buttonTitle, String buttonIndex, String url) {
        // Button-list variant of cardItemListClick, with button title and index instead of
        // template and item fields.
        Logger.d(String.format("UT: %1$s; Uri: %2$s; cardTitle: %3$s; cardIndex: %4$s; buttonTitle: %5$s;buttonIndex: %6$s; url: %7$s",
                "cardButtonList", uri, cardTitle, cardIndex, buttonTitle, buttonIndex, url));
        Map<String, String> map = new HashMap<>();
        map.put("page", uri);
        map.put("cardTitle", cardTitle);
        map.put("cardIndex", cardIndex);
        map.put("buttonTitle", buttonTitle);
        map.put("buttonIndex", buttonIndex);
        map.put("url", url);
        if (mDelegate != null) {
            mDelegate.onEvent(BaseLibrary.getInstance().getContext(), "cardButtonList", map);
        }
    }

    /**
     * 发现-Banner列表
     * @param uri
     */
    public static void cardBannerList(@NonNull String uri, @NonNull String index, @NonNull String url) {
        // All three parameters are @NonNull, though nothing here checks them.
        Logger.d(String.format("UT: %1$s; Uri: %2$s; index: %3$s; url: %4$s", "cardBannerList", uri, index, url));
        Map<String, String> map = new HashMap<>();
        map.put("page", uri);
        map.put("index", index);
        map.put("url", url);
        if (mDelegate != null) {
            mDelegate.onEvent(BaseLibrary.getInstance().getContext(), "cardBannerList", map);
        }
    }

    /**
     * 开始语音识别
     * @param uri
     */
    public static void openASR(@NonNull String uri) {
        // Marks the start of recognition; only sendASR carries the recognised text.
        Logger.d(String.format("UT: %1$s; Uri: %2$s;", "openASR", uri));
        Map<String, String> map = new HashMap<>();
        map.put("page", uri);
        if (mDelegate != null) {
            mDelegate.onEvent(BaseLibrary.getInstance().getContext(), "openASR", map);
        }
    }

    /**
     * 语音指令识别的结果
     * @param uri
     */
    public static void sendASR(@NonNull String uri, String text) {
        // text is stored as given and may be null.
        Logger.d(String.format("UT: %1$s; Uri: %2$s;text: %3$s;", "sendASR", uri, text));
        Map<String, String> map = new HashMap<>();
        map.put("page", uri);
        map.put("text", text);
        if (mDelegate != null) {
            mDelegate.onEvent(BaseLibrary.getInstance().getContext(), "sendASR", map);
        }
    }

    /**
     * 开始语音mock命令
     * @param uri
     */
    public static void openTTS(@NonNull String uri) {
        // Same page-only shape as openASR, under the "openTTS" key.
        Logger.d(String.format("UT: %1$s; Uri: %2$s;", "openTTS", uri));
        Map<String, String> map = new HashMap<>();
        map.put("page", uri);
        if (mDelegate != null) {
            mDelegate.onEvent(BaseLibrary.getInstance().getContext(), "openTTS", map);
        }
    }

    /**
     * 发送语音命令
     * @param uri
     */
    public static void sendTTS(@NonNull String uri, String text) {
        // Mirrors sendASR: page plus the raw text.
        Logger.d(String.format("UT: %1$s; Uri: %2$s; text: %3$s; ", "sendTTS", uri, text));
        Map<String, String> map = new HashMap<>();
        map.put("page", uri);
        map.put("text", text);
        if (mDelegate != null) {
            mDelegate.onEvent(BaseLibrary.getInstance().getContext(), "sendTTS", map);
        }
    }

    /**
     * 点击首页捷径
     * @param uri
     */
    public static void shortcutCmd(@NonNull String uri) {
        // Page-only click reported under the key "homeShortcutCmd".
        Logger.d(String.format("UT: %1$s; Uri: %2$s;", "homeShortcutCmd", uri));
        Map<String, String> map = new HashMap<>();
        map.put("page", uri);
        if (mDelegate != null) {
            mDelegate.onEvent(BaseLibrary.getInstance().getContext(), "homeShortcutCmd", map);
        }
    }

    /**
     * home页面底部文字框
     * @param uri
     */
    public static void homeEditTextClick(@NonNull String uri) {
        // Page-only record of a tap on the bottom text field.
        Logger.d(String.format("UT: %1$s; Uri: %2$s;", "homeEditTextClick", uri));
        Map<String, String> map = new HashMap<>();
        map.put("page", uri);
        if (mDelegate != null) {
            mDelegate.onEvent(BaseLibrary.getInstance().getContext(), "homeEditTextClick", map);
        }
    }

    /**
     * 首页切换按钮点击
     * @param uri
     */
    public static void changeButtonClick(@NonNull String uri) {
        // Reported under "homeChangeBtnClick", which differs from the method name.
        Logger.d(String.format("UT: %1$s; Uri: %2$s;", "homeChangeBtnClick", uri));
        Map<String, String> map = new HashMap<>();
        map.put("page", uri);
        if (mDelegate != null) {
            mDelegate.onEvent(BaseLibrary.getInstance().getContext(), "homeChangeBtnClick", map);
        }
    }

    /**
     * 发现首页-大部件
     * @param uri
     * @param index
     * @param title
     * @param url
     */
    public static void mediaList(@NonNull String uri, String index, String title, String url) {
        // Four attributes passed through raw; index is a caller-formatted String.
        Logger.d(String.format("UT - %1$s ; uri: %2$s; index: %3$s; title: %4$s; url: %5$s", "mediaList", uri, index, title, url));
        Map<String, String> map = new HashMap<>();
        map.put("page", uri);
        map.put("index", index);
        map.put("title", title);
        map.put("url", url);
        if (mDelegate != null) {
            mDelegate.onEvent(BaseLibrary.getInstance().getContext(), "mediaList", map);
        }
    }

    /**
     * 多媒体搜索点击
     * @param appId
     * @param dataType
     * @param type
     * @param url
     */
    public static void mediaV3Search(String appId, String dataType, String type, String url) {
        // The log prints the raw inputs while the map holds normalised appId and dataType. A null
        // appId therefore shows "null" in the log but "" in the map.
        Logger.d(String.format("UT - %1$s ; appId: %2$s; dataType: %3$s; type: %4$s; url: %5$s", "mediaV3Search", appId, dataType, type, url));
        Map<String, String> map = new HashMap<>();
        // getDefaultStr is applied only to appId and dataType; type and url stay raw. Example:
        // appId null and type null give appId "" and a null type value.
        map.put("appId", getDefaultStr(appId));
        map.put("dataType", getDefaultStr(dataType));
        map.put("type", type);
        map.put("url", url);
        if (mDelegate != null) {
            mDelegate.onEvent(BaseLibrary.getInstance().getContext(), "mediaV3Search", map);
        }
    }

    /**
     * 发现首页- banner
     * @param appId
     * @param dataType
     * @param index
     * @param url
     * @param uri
     */
    public static void mediaV3Banner(String appId, String dataType, int index, String url, String uri) {
        // index is an int here, so %4$s prints it as a plain decimal number.
        Logger.d(String.format("UT - %1$s ; appId: %2$s; dataType: %3$s; index: %4$s; url: %5$s;url: %6$s", "mediaV3Banner", appId, dataType, index, url, uri));
        Map<String, String> map = new HashMap<>();
        map.put("appId", getDefaultStr(appId));
        map.put("dataType", getDefaultStr(dataType));
        // String.valueOf on an int never yields null: index 3 becomes "3".
        map.put("index", String.valueOf(index));
        map.put("url", url);
        // The uri argument is stored under "page", the same key the page-aware events use.
        map.put("page", uri);
        if (mDelegate != null) {
            mDelegate.onEvent(BaseLibrary.getInstance().getContext(), "mediaV3Banner", map);
        }
    }

    /**
     * 发现首页- row
     * @param appId
     * @param dataType
     * @param index
     * @param title
     * @param uri
     */
    public static void mediaV3Row(String appId, String dataType, int index, String title, String uri) {
        // The log leaves out uri, but the map still records it under "page".
        Logger.d(String.format("UT - %1$s ; appId: %2$s; dataType: %3$s; index: %4$s; title: %5$s", "mediaV3Row", appId, dataType, index, title));
        Map<String, String> map = new HashMap<>();
        map.put("appId", getDefaultStr(appId));
        map.put("dataType", getDefaultStr(dataType));
        map.put("index", String.valueOf(index));
        map.put("title", title);
        map.put("page", uri);
        if (mDelegate != null) {
            mDelegate.onEvent(BaseLibrary.getInstance().getContext(), "mediaV3Row", map);
        }
    }

    /**
     * 多媒体二级页面分类项
     * @param appId
     * @param dataType
     * @param index
     * @param title
     * @param groupTitle
     */
    public static void mediaV3Category(String appId, String dataType, String index, String title, String groupTitle) {
        Logger.d(String.format("UT - %1$s ; appId: %2$s; dataType: %3$s; index: %4$s; title: %5$s; groupTitle: %6$s", "mediaV3Category", appId, dataType, index, title, groupTitle));
        Map<String, String> map = new HashMap<>();
        map.put("appId", getDefaultStr(appId));
        map.put("dataType", getDefaultStr(dataType));
        // index is already a String, and String.valueOf on a null object returns the text "null".
        // This map therefore holds "null" for a missing index, whereas mediaV3SearchResult stores
        // a missing index as a real null.
        map.put("index", String.valueOf(index));
        map.put("title", title);
        map.put("groupTitle", groupTitle);
        if (mDelegate != null) {
            mDelegate.onEvent(BaseLibrary.getInstance().getContext(), "mediaV3Category", map);
        }
    }

    /**
     * 发现首页-分类标题更多
     * @param appId
     * @param dataType
     * @param groupTitle
     */
    public static void mediaV3CategoryMore(String appId, String dataType, String groupTitle) {
        Logger.d(String.format("UT - %1$s ; appId: %2$s; dataType: %3$s; groupTitle: %4$s", "mediaV3CategoryMore", appId, dataType, groupTitle));
        Map<String, String> map = new HashMap<>();
        map.put("appId", getDefaultStr(appId));
        map.put("dataType", getDefaultStr(dataType));
        // Only appId and dataType get the "" fallback; groupTitle is stored raw.
        map.put("groupTitle", groupTitle);
        if (mDelegate != null) {
            mDelegate.onEvent(BaseLibrary.getInstance().getContext(), "mediaV3CategoryMore", map);
        }
    }

    /**
     * 多媒体二级页面 - 标题栏搜索
     * @param uri
     */
    public static void mediaAllInSearch(String uri) {
        // Page only, under the "mediaAllInSearch" key.
        Logger.d(String.format("UT - %1$s ; Uri: %2$s;", "mediaAllInSearch", uri));
        Map<String, String> map = new HashMap<>();
        map.put("page", uri);
        if (mDelegate != null) {
            mDelegate.onEvent(BaseLibrary.getInstance().getContext(), "mediaAllInSearch", map);
        }
    }

    /**
     * 多媒体二级页面 - 播放器悬浮按钮
     * @param uri
     */
    public static void mediaPlayIcon(String uri) {
        // Page only; the record-based cloudMediaPlayerIcon covers a similar click in the other
        // channel.
        Logger.d(String.format("UT - %1$s ; uri: %2$s;", "mediaPlayIcon", uri));
        Map<String, String> map = new HashMap<>();
        map.put("page", uri);
        if (mDelegate != null) {
            mDelegate.onEvent(BaseLibrary.getInstance().getContext(), "mediaPlayIcon", map);
        }
    }

    /**
     * 多媒体二级页面 - 分类模板
     * @param index
     * @param title
     * @param groupTitle
     */
    public static void mediaAllInCategory(String index, String title, String groupTitle) {
        Logger.d(String.format("UT - %1$s ; index: %2$s; title: %3$s; groupTitle: %4$s", "mediaAllInCategory", index, title, groupTitle));
        Map<String, String> map = new HashMap<>();
        // Same String.valueOf behaviour as mediaV3Category: a null index becomes the text "null".
        map.put("index", String.valueOf(index));
        map.put("title", title);
        map.put("groupTitle", groupTitle);
        if (mDelegate != null) {
            mDelegate.onEvent(BaseLibrary.getInstance().getContext(), "mediaAllInCategory", map);
        }
    }

    /**
     * 多媒体二级页面 - 分类模板更多
     * @param groupTitle
     */
    public static void mediaAllInCategoryMore(String groupTitle) {
        Logger.d(String.format("UT - %1$s ; groupTitle: %2$s; ", "mediaAllInCategoryMore", groupTitle));
        Map<String, String> map = new HashMap<>();
        map.put("groupTitle", groupTitle);
        if (mDelegate != null) {
            mDelegate.onEvent(BaseLibrary.getInstance().getContext(), "mediaAllInCategoryMore", map);
        }
    }

    /**
     * 多媒体二级页面 - 通栏模板
     * @param url
     */
    public static void mediaAllInBar(String url) {
        Logger.d(String.format("UT - %1$s ; url: %2$s; ", "mediaAllInBar", url));
        Map<String, String> map = new HashMap<>();
        // Only the url is recorded; there is no page or index.
        map.put("url", url);
        if (mDelegate != null) {
            mDelegate.onEvent(BaseLibrary.getInstance().getContext(), "mediaAllInBar", map);
        }
    }

    /**
     * 多媒体二级页面 - 列表单独页面-行点击
     * @param index
     * @param title
     * @param groupTitle
     */
    public static void mediaListClick(String index, String title, String groupTitle) {
        Logger.d(String.format("UT - %1$s ; index: %2$s; title: %3$s; groupTitle: %4$s", "mediaListClick", index, title, groupTitle));
        Map<String, String> map = new HashMap<>();
        // A null index again becomes "null" through String.valueOf.
        map.put("index", String.valueOf(index));
        map.put("title", title);
        map.put("groupTitle", groupTitle);
        if (mDelegate != null) {
            mDelegate.onEvent(BaseLibrary.getInstance().getContext(), "mediaListClick", map);
        }
    }

    /**
     * 多媒体二级页面 - 列表单独页面-行更多
     * @param groupTitle
     */
    public static void mediaListMore(String groupTitle) {
        Logger.d(String.format("UT - %1$s ; groupTitle: %2$s;", "mediaListMore", groupTitle));
        Map<String, String> map = new HashMap<>();
        // groupTitle is the only attribute.
        map.put("groupTitle", groupTitle);
        if (mDelegate != null) {
            mDelegate.onEvent(BaseLibrary.getInstance().getContext(), "mediaListMore", map);
        }
    }

    /**
     * 多媒体全局搜索-搜索历史
     * @param appId
     * @param keyword 点击的关键词
     */
    public static void mediaAllSearchHistory(String appId, String keyword) {
        Logger.d(String.format("UT - %1$s ; appId: %2$s; keyword: %3$s; ", "mediaAllSearchHistory", appId, keyword));
        Map<String, String> map = new HashMap<>();
        // appId is normalised; keyword is stored as given.
        map.put("appId", getDefaultStr(appId));
        map.put("keyword", keyword);
        if (mDelegate != null) {
            mDelegate.onEvent(BaseLibrary.getInstance().getContext(), "mediaAllSearchHistory", map);
        }
    }

    /**
     * 多媒体全局搜索-搜索热词
     * @param appId
     * @param keyword 点击的热词
     */
    public static void mediaAllSearchHot(String appId, String keyword) {
        Logger.d(String.format("UT - %1$s ; appId: %2$s; keyword: %3$s; ", "mediaAllSearchHot", appId, keyword));
        Map<String, String> map = new HashMap<>();
        // Same two keys as mediaAllSearchHistory, under a different event key, so history and
        // hot-word taps are told apart only by the key.
        map.put("appId", getDefaultStr(appId));
        map.put("keyword", keyword);
        if (mDelegate != null) {
            mDelegate.onEvent(BaseLibrary.getInstance().getContext(), "mediaAllSearchHot", map);
        }
    }

    /**
     * 多媒体全局搜索-搜索按钮点击
     * @param appId
     * @param keyword 搜索关键字
     */
    public static void mediaAllSearch(String appId, String keyword) {
        Logger.d(String.format("UT - %1$s ; appId: %2$s; keyword: %3$s; ", "mediaAllSearch", appId, keyword));
        Map<String, String> map = new HashMap<>();
        // Search-button variant with the same appId and keyword shape.
        map.put("appId", getDefaultStr(appId));
        map.put("keyword", keyword);
        if (mDelegate != null) {
            mDelegate.onEvent(BaseLibrary.getInstance().getContext(), "mediaAllSearch", map);
        }
    }

    /**
     * 多媒体全局搜索-搜索结果点击
     * @param appId
     * @param keyword 搜索关键字
     * @param index 结果序列号
     */
    public static void mediaAllSearchResult(String appId, String keyword, String index) {
        Logger.d(String.format("UT - %1$s ; appId: %2$s; keyword: %3$s;index: %4$s;", "mediaAllSearchResult", appId, keyword, index));
        Map<String, String> map = new HashMap<>();
        // Adds the result index, passed through raw, so a null index stays null here.
        map.put("appId", getDefaultStr(appId));
        map.put("keyword", keyword);
        map.put("index", index);
        if (mDelegate != null) {
            mDelegate.onEvent(BaseLibrary.getInstance().getContext(), "mediaAllSearchResult", map);
        }
    }

    /**
     * 多媒体单源搜索-搜索历史
     * @param appId
     * @param dataType
     * @param keyword 点击的关键词
     */
    public static void mediaV3SearchHistory(String appId, String dataType, String keyword) {
        Logger.d(String.format("UT - %1$s ; appId: %2$s; dataType: %3$s; keyword: %4$s;", "mediaV3SearchHistory", appId, dataType, keyword));
        Map<String, String> map = new HashMap<>();
        // Single-source variant: dataType joins appId with the "" fallback, and keyword stays raw.
        map.put("appId", getDefaultStr(appId));
        map.put("dataType", getDefaultStr(dataType));
        map.put("keyword", keyword);
        if (mDelegate != null) {
            mDelegate.onEvent(BaseLibrary.getInstance().getContext(), "mediaV3SearchHistory", map);
        }
    }

    /**
     * 多媒体单源搜索-取消搜索
     * @param appId
     * @param dataType
     */
    public static void mediaV3SearchCancel(String appId, String dataType) {
        Logger.d(String.format("UT - %1$s ; appId: %2$s; dataType: %3$s;", "mediaV3SearchCancel", appId, dataType));
        // Cancel records only the normalised appId and dataType.
        Map<String, String> map = new HashMap<>();
        map.put("appId", getDefaultStr(appId));
        map.put("dataType", getDefaultStr(dataType));
        if (mDelegate != null) {
            mDelegate.onEvent(BaseLibrary.getInstance().getContext(), "mediaV3SearchCancel", map);
        }
    }

    /**
     * 多媒体单源搜索-搜索结果点击
     * @param appId
     * @param dataType
     * @param index
     * @param title
     * @param groupTitle
     */
    public static void mediaV3SearchResult(String appId, String dataType, String index, String title, String groupTitle) {
        Logger.d(String.format("UT - %1$s ; appId: %2$s; dataType: %3$s; index: %4$s; title:  %5$s; groupTitle: %6$s", "mediaV3SearchResult", appId, dataType, index, title, groupTitle));
        Map<String, String> map = new HashMap<>();
        map.put("appId", getDefaultStr(appId));
        map.put("dataType", getDefaultStr(dataType));
        // index is stored raw, unlike mediaV3Category's String.valueOf conversion.
        map.put("index", index);
        map.put("title", title);
        map.put("groupTitle", groupTitle);
        if (mDelegate != null) {
            mDelegate.onEvent(BaseLibrary.getInstance().getContext(), "mediaV3SearchResult", map);
        }
    }

    /**
     * 多媒体单源首页-收藏点击
     * @param appId
     * @param dataType
     * @param index
     * @param title
     * @param groupTitle
     */
    public static void mediaV3FavoriteClick(String appId, String dataType, String index, String title, String groupTitle) {
        Logger.d(String.format("UT - %1$s ; appId: %2$s; dataType: %3$s; index: %4$s; title:  %5$s; groupTitle: %6$s", "mediaV3FavoriteClick", appId, dataType, index, title, groupTitle));
        Map<String, String> map = new HashMap<>();
        map.put("appId", getDefaultStr(appId));
        map.put("dataType", getDefaultStr(dataType));
        // Same five-key shape as mediaV3SearchResult, under the "mediaV3FavoriteClick" key.
        map.put("index", index);
        map.put("title", title);
        map.put("groupTitle", groupTitle);
        if (mDelegate != null) {
            mDelegate.onEvent(BaseLibrary.getInstance().getContext(), "mediaV3FavoriteClick", map);
        }
    }

    /**
     * 多媒体单源首页-收藏列表更多
     * @param appId
     * @param dataType
     * @param index
     * @param title
     * @param intent
     * @param itemTitle
     */
    public static void mediaV3FavoriteMore(String appId, String dataType, String index, String title, String intent, String itemTitle) {
        Logger.d(String.format("UT - %1$s ; appId: %2$s; dataType: %3$s; index: %4$s; title:  %5$s; intent: %6$s; ItemTitle: %7$s", "mediaV3FavoriteMore", appId, dataType, index, title, intent, itemTitle));
        Map<String, String> map = new HashMap<>();
        map.put("appId", getDefaultStr(appId));
        map.put("dataType", getDefaultStr(dataType));
        map.put("index", index);
        map.put("title", title);
        // Adds intent and itemTitle to the click fields; both are stored raw.
        map.put("intent", intent);
        map.put("itemTitle", itemTitle);
        if (mDelegate != null) {
            mDelegate.onEvent(BaseLibrary.getInstance().getContext(), "mediaV3FavoriteMore", map);
        }
    }

    /**
     * 多媒体单源首页-历史点击
     * @param appId
     * @param dataType
     * @param index
     * @param title
     */
    public static void mediaV3HistoryClick(String appId, String dataType, String index, String title) {
        Logger.d(String.format("UT - %1$s ; appId: %2$s; dataType: %3$s; index: %4$s; title:  %5$s", "mediaV3HistoryClick", appId, dataType, index, title));
        Map<String, String> map = new HashMap<>();
        map.put("appId", getDefaultStr(appId));
        map.put("dataType", getDefaultStr(dataType));
        // History clicks have no groupTitle, so the map holds four entries.
        map.put("index", index);
        map.put("title", title);
        if (mDelegate != null) {
            mDelegate.onEvent(BaseLibrary.getInstance().getContext(), "mediaV3HistoryClick", map);
        }
    }

    /**
     * 多媒体单源首页-详情点击
     * @param appId
     * @param dataType
     * @param index
     * @param title
     * @param groupTitle
     */
    public static void mediaV3DetailClick(String appId, String dataType, String index, String title, String groupTitle) {
        Logger.d(String.format("UT - %1$s ; appId: %2$s; dataType: %3$s; index: %4$s; title:  %5$s; groupTitle: %6$s", "mediaV3DetailClick", appId, dataType, index, title, groupTitle));
        Map<String, String> map = new HashMap<>();
        map.put("appId", getDefaultStr(appId));
        map.put("dataType", getDefaultStr(dataType));
        // Same five-key shape as the favourite and search-result events.
        map.put("index", index);
        map.put("title", title);
        map.put("groupTitle", groupTitle);
        if (mDelegate != null) {
            mDelegate.onEvent(BaseLibrary.getInstance().getContext(), "mediaV3DetailClick", map);
        }
    }

    /**
     * 多媒体单源首页-详情更多
     * @param appId
     * @param dataType
     * @param index
     * @param title
     * @param intent
     * @param itemTitle
     */
    public static void mediaV3DetailMore(String appId, String dataType, String index, String title, String intent, String itemTitle) {
        Logger.d(String.format("UT - %1$s ; appId: %2$s; dataType: %3$s; index: %4$s; title: %5$s; intent: %6$s; itemTitle: %7$s", "mediaV3DetailMore", appId, dataType, index, title, intent, itemTitle));
        Map<String, String> map = new HashMap<>();
        map.put("appId", getDefaultStr(appId));
        map.put("dataType", getDefaultStr(dataType));
        map.put("index", index);
        map.put("title", title);
        // Same six-key shape as mediaV3FavoriteMore, under the detail key.
        map.put("intent", intent);
        map.put("itemTitle", itemTitle);
        if (mDelegate != null) {
            mDelegate.onEvent(BaseLibrary.getInstance().getContext(), "mediaV3DetailMore", map);
        }
    }

    /**
     * 多媒体单源首页-详情控制点击
     * @param appId
     * @param dataType
     * @param index
     * @param title
     * @param intent
     */
    public static void mediaV3DetailControlClick(String appId, String dataType, String index, String title, String intent) {
        Logger.d(String.format("UT - %1$s ; appId: %2$s; dataType: %3$s; index: %4$s; title: %5$s; intent: %6$s;", "mediaV3DetailControlClick", appId, dataType, index, title, intent));
        Map<String, String> map = new HashMap<>();
        map.put("appId", getDefaultStr(appId));
        map.put("dataType", getDefaultStr(dataType));
        map.put("index", index);
        map.put("title", title);
        // Control clicks record intent but no groupTitle or itemTitle.
        map.put("intent", intent);
        if (mDelegate != null) {
            mDelegate.onEvent(BaseLibrary.getInstance().getContext(), "mediaV3DetailControlClick", map);
        }
    }

    /**
     * 多媒体单源首页-列表点击
     * @param appId
     * @param dataType
     * @param index
     * @param title
     * @param groupTitle
     */
    public static void mediaV3ListClick(String appId, String dataType, String index, String title, String groupTitle) {
        Logger.d(String.format("UT - %1$s ; appId: %2$s; dataType: %3$s; index: %4$s; title:  %5$s; groupTitle: %6$s;", "mediaV3ListClick", appId, dataType, index, title, groupTitle));
        Map<String, String> map = new HashMap<>();
        map.put("appId", getDefaultStr(appId));
        map.put("dataType", getDefaultStr(dataType));
        // Five-key shape again; only the event key marks this as a list click.
        map.put("index", index);
        map.put("title", title);
        map.put("groupTitle", groupTitle);
        if (mDelegate != null) {
            mDelegate.onEvent(BaseLibrary.getInstance().getContext(), "mediaV3ListClick", map);
        }
    }

    /**
     * 点击搜索结果
     * @param uri
     */
    public static void mediaSearchResult(@NonNull String uri, String appId, String type, String index) {
        Logger.d(String.format("UT: %1$s; Uri: %2$s; appId: %3$s; type: %4$s; index: %5$s", "mediaSearchResult", uri, appId, type, index));
        Map<String, String> map = new HashMap<>();
        map.put("page", uri);
        // appId is stored raw here, without the getDefaultStr fallback the mediaV3 events use.
        map.put("appId", appId);
        map.put("type", type);
        map.put("index", index);
        if (mDelegate != null) {
            mDelegate.onEvent(BaseLibrary.getInstance().getContext(), "mediaSearchResult", map);
        }
    }

    /**
     * 播放
     * @param uri
     */
    public static void mediaPlayerPlay(@NonNull String uri, @NonNull String appId) {
        Logger.d(String.format("UT: %1$s; Uri: %2$s; appId: %3$s;", "mediaPlayerPlay", uri, appId));
        Map<String, String> map = new HashMap<>();
        // This event and the player events after it share the page/appId map; only the event key
        // differs.
        map.put("page", uri);
        map.put("appId", appId);
        if (mDelegate != null) {
            mDelegate.onEvent(BaseLibrary.getInstance().getContext(), "mediaPlayerPlay", map);
        }
    }

    /**
     * 暂停
     * @param uri
     */
    public static void mediaPlayerPause(@NonNull String uri, @NonNull String appId) {
        Logger.d(String.format("UT: %1$s; Uri: %2$s; appId: %3$s;", "mediaPlayerPause", uri, appId));
        Map<String, String> map = new HashMap<>();
        map.put("page", uri);
        // Pause counterpart of mediaPlayerPlay.
        map.put("appId", appId);
        if (mDelegate != null) {
            mDelegate.onEvent(BaseLibrary.getInstance().getContext(), "mediaPlayerPause", map);
        }
    }

    /**
     * 切换音源
     * @param sourceName
     * @param appId
     */
    public static void mediaSwitchSource(@NonNull String sourceName, @NonNull String appId) {
        Logger.d(String.format("UT: %1$s; Uri: %2$s; appId: %3$s;", "mediaSwitchSource", sourceName, appId));
        Map<String, String> map = new HashMap<>();
        // The source name is stored under "name"; there is no page entry for this event.
        map.put("name", sourceName);
        map.put("appId", appId);
        if (mDelegate != null) {
            mDelegate.onEvent(BaseLibrary.getInstance().getContext(), "mediaSwitchSource", map);
        }
    }

    /**
     * 喜欢
     * @param uri
     */
    public static void mediaPlayerLike(@NonNull String uri, @NonNull String appId) {
        Logger.d(String.format("UT: %1$s; Uri: %2$s; appId: %3$s;", "mediaPlayerLike", uri, appId));
        Map<String, String> map = new HashMap<>();
        // Like and unlike share keys, so they can be paired on page and appId.
        map.put("page", uri);
        map.put("appId", appId);
        if (mDelegate != null) {
            mDelegate.onEvent(BaseLibrary.getInstance().getContext(), "mediaPlayerLike", map);
        }
    }

    /**
     * 取消喜欢
     * @param uri
     */
    public static void mediaPlayerUnlike(@NonNull String uri, @NonNull String appId) {
        Logger.d(String.format("UT: %1$s; Uri: %2$s; appId: %3$s;", "mediaPlayerUnlike", uri, appId));
        Map<String, String> map = new HashMap<>();
        map.put("page", uri);
        map.put("appId", appId);
        if (mDelegate != null) {
            mDelegate.onEvent(BaseLibrary.getInstance().getContext(), "mediaPlayerUnlike", map);
        }
    }

    /**
     * 拉黑
     * @param uri
     */
    public static void mediaPlayerBlack(@NonNull String uri, @NonNull String appId) {
        Logger.d(String.format("UT: %1$s; Uri: %2$s; appId: %3$s;", "mediaPlayerBlack", uri, appId));
        Map<String, String> map = new HashMap<>();
        // Same page/appId shape, reported under "mediaPlayerBlack".
        map.put("page", uri);
        map.put("appId", appId);
        if (mDelegate != null) {
            mDelegate.onEvent(BaseLibrary.getInstance().getContext(), "mediaPlayerBlack", map);
        }
    }

    /**
     * 下一首
     * @param uri
     */
    public static void mediaPlayerNext(@NonNull String uri, @NonNull String appId) {
        Logger.d(String.format("UT: %1$s; Uri: %2$s; appId: %3$s;", "mediaPlayerNext", uri, appId));
        Map<String, String> map = new HashMap<>();
        // Next and previous differ only in event key.
        map.put("page", uri);
        map.put("appId", appId);
        if (mDelegate != null) {
            mDelegate.onEvent(BaseLibrary.getInstance().getContext(), "mediaPlayerNext", map);
        }
    }

    /**
     * 上一首
     * @param uri
     */
    public static void mediaPlayerPrevious(@NonNull String uri, @NonNull String appId) {
        Logger.d(String.format("UT: %1$s; Uri: %2$s; appId: %3$s;", "mediaPlayerPrevious", uri, appId));
        Map<String, String> map = new HashMap<>();
        map.put("page", uri);
        map.put("appId", appId);
        if (mDelegate != null) {
            mDelegate.onEvent(BaseLibrary.getInstance().getContext(), "mediaPlayerPrevious", map);
        }
    }

    /**
     * 点击歌手位置
     * @param uri
     */
    public static void mediaPlayerArtistInfo(@NonNull String uri, @NonNull String appId) {
        Logger.d(String.format("UT: %1$s; Uri: %2$s; appId: %3$s;", "mediaPlayerArtistInfo", uri, appId));
        Map<String, String> map = new HashMap<>();
        map.put("page", uri);
        // Artist taps use the same two keys as the player controls.
        map.put("appId", appId);
        if (mDelegate != null) {
            mDelegate.onEvent(BaseLibrary.getInstance().getContext(), "mediaPlayerArtistInfo", map);
        }
    }

    /**
     * 点击播放器消失按钮
     * @param uri
     */
    public static void mediaBasicPlayerDismiss(@NonNull String uri, @NonNull String appId) {
        Logger.d(String.format("UT: %1$s; Uri: %2$s; appId: %3$s;", "mediaBasicPlayerDismiss", uri, appId));
        Map<String, String> map = new HashMap<>();
        map.put("page", uri);
        // Dismiss of the basic player, page and appId only.
        map.put("appId", appId);
        if (mDelegate != null) {
            mDelegate.onEvent(BaseLibrary.getInstance().getContext(), "mediaBasicPlayerDismiss", map);
        }
    }

    /**
     *	点击homebase添加设备
     * @param uri
     */
    public static void homebaseAddDevice(@NonNull String uri) {
        Logger.d(String.format("UT: %1$s; Uri: %2$s;", "homebaseAddDevice", uri));
        Map<String, String> map = new HashMap<>();
        // Page-only click reported under "homebaseAddDevice".
        map.put("page", uri);
        if (mDelegate != null) {
            mDelegate.onEvent(BaseLibrary.getInstance().getContext(), "homebaseAddDevice", map);
        }
    }

    /**
     *	点击homebase了解更多
     * @param uri
     */
    public static void homebaseKnowMore(@NonNull String uri) {
        Logger.d(String.format("UT: %1$s; Uri: %2$s;", "homebaseKnowMore", uri));
        Map<String, String> map = new HashMap<>();
        map.put("page", uri);
        if (mDelegate != null) {
            mDelegate.onEvent(BaseLibrary.getInstance().getContext(), "homebaseKnowMore", map);
        }
    }

    /**
     *	通用事件
     * @param uri
     * @param trace 事件名
     */
    public static void commonTrace(@NonNull String uri, @NonNull String trace) {
        // trace serves as both the log label and the delegate's event key, so any caller-supplied
        // name becomes an event. Nothing here checks that it is non-empty.
        Logger.d(String.format("UT: %1$s; Uri: %2$s;", trace, uri));
        Map<String, String> map = new HashMap<>();
        map.put("page", uri);
        if (mDelegate != null) {
            // The map holds only the page, so generic traces cannot carry further attributes;
            // commonClick accepts a caller-built map.
            mDelegate.onEvent(BaseLibrary.getInstance().getContext(), trace, map);
        }
    }

    /**
     *	设备列表页面
     * @param uri
     * @param index
     * @param name
     */
    public static void homebaseDeviceList(@NonNull String uri, @NonNull String index, String name) {
        Logger.d(String.format("UT: %1$s; Uri: %2$s; index: %3$s; name: %4$s;", "homebaseDeviceList", uri, index, name));
        Map<String, String> map = new HashMap<>();
        map.put("page", uri);
        // index is @NonNull and stored as given; name may be null.
        map.put("index", index);
        map.put("name", name);
        if (mDelegate != null) {
            mDelegate.onEvent(BaseLibrary.getInstance().getContext(), "homebaseDeviceList", map);
        }
    }

    /**
     *	设备列表页面的设置按钮
     * @param uri
     */
    public static void homebaseDriverSettings(@NonNull String uri) {
        Logger.d(String.format("UT: %1$s; Uri: %2$s;", "homebaseDriverSettings", uri));
        Map<String, String> map = new HashMap<>();
        // Page-only click on the list's settings button.
        map.put("page", uri);
        if (mDelegate != null) {
            mDelegate.onEvent(BaseLibrary.getInstance().getContext(), "homebaseDriverSettings", map);
        }
    }

    /**
     * 点击设备列表页面的设备项
     * @param uri
     * @param index
     * @param name
     */
    public static void homebaseDriverList(@NonNull String uri, @NonNull String index, String name) {
        Logger.d(String.format("UT: %1$s; Uri: %2$s; index: %3$s; name: %4$s;", "homebaseDriverList", uri, index, name));
        Map<String, String> map = new HashMap<>();
        map.put("page", uri);
        // Same page/index/name shape as homebaseDeviceList under a separate key.
        map.put("index", index);
        map.put("name", name);
        if (mDelegate != null) {
            mDelegate.onEvent(BaseLibrary.getInstance().getContext(), "homebaseDriverList", map);
        }
    }

    /**
     *	点击房间切换按钮
     * @param uri
     */
    public static void homebaseRoomSwitch(@NonNull String uri) {
        Logger.d(String.format("UT: %1$s; Uri: %2$s;", "homebaseRoomSwitch", uri));
        Map<String, String> map = new HashMap<>();
        // Page-only click on the room switch.
        map.put("page", uri);
        if (mDelegate != null) {
            mDelegate.onEvent(BaseLibrary.getInstance().getContext(), "homebaseRoomSwitch", map);
        }
    }

    /**
     *	点击房间切换列表的某一项
     * @param uri
     * @param index
     */
    public static void homebaseSwitchRoomList(@NonNull String uri, @NonNull String index) {
        Logger.d(String.format("UT: %1$s; Uri: %2$s; index: %3$s", "homebaseSwitchRoomList", uri, index));
        Map<String, String> map = new HashMap<>();
        map.put("page", uri);
        // Adds the tapped row's index to the page.
        map.put("index", index);
        if (mDelegate != null) {
            mDelegate.onEvent(BaseLibrary.getInstance().getContext(), "homebaseSwitchRoomList", map);
        }
    }

    /**
     *	点击房间设置列表
     * @param uri
     */
    public static void homebaseRoomSettings(@NonNull String uri) {
        Logger.d(String.format("UT: %1$s; Uri: %2$s;", "homebaseRoomSettings", uri));
        Map<String, String> map = new HashMap<>();
        map.put("page", uri);
        if (mDelegate != null) {
            mDelegate.onEvent(BaseLibrary.getInstance().getContext(), "homebaseRoomSettings", map);
        }
    }

    /**
     *	房间设置-添加房间
     * @param uri
     */
    public static void homebaseAddRoom(@NonNull String uri) {
        Logger.d(String.format("UT: %1$s; Uri: %2$s;", "homebaseAddRoom", uri));
        Map<String, String> map = new HashMap<>();
        // Add and delete room both record the page only.
        map.put("page", uri);
        if (mDelegate != null) {
            mDelegate.onEvent(BaseLibrary.getInstance().getContext(), "homebaseAddRoom", map);
        }
    }

    /**
     *	房间设置-删除房间
     * @param uri
     */
    public static void homebaseDeleteRoom(@NonNull String uri) {
        Logger.d(String.format("UT: %1$s; Uri: %2$s;", "homebaseDeleteRoom", uri));
        Map<String, String> map = new HashMap<>();
        map.put("page", uri);
        if (mDelegate != null) {
            mDelegate.onEvent(BaseLibrary.getInstance().getContext(), "homebaseDeleteRoom", map);
        }
    }

    /**
     *	点击房间列表的某一项
     * @param uri
     * @param index
     */
    public static void homebaseRoomList(@NonNull String uri, @NonNull String index) {
        Logger.d(String.format("UT: %1$s; Uri: %2$s; index: %3$s", "homebaseRoomList", uri, index));
        Map<String, String> map = new HashMap<>();
        map.put("page", uri);
        // Page plus index for a room-list tap.
        map.put("index", index);
        if (mDelegate != null) {
            mDelegate.onEvent(BaseLibrary.getInstance().getContext(), "homebaseRoomList", map);
        }
    }
    /**
     *	合作商页面-添加设备
     * @param uri
     * @param partnerName
     */
    public static void homebasePartnerAddDriver(@NonNull String uri, @NonNull String partnerName) {
        Logger.d(String.format("UT: %1$s; Uri: %2$s; name: %3$s", "homebasePartnerAddDriver", uri, partnerName));
        Map<String, String> map = new HashMap<>();
        map.put("page", uri);
        // The partner name is stored under the plain key "name".
        map.put("name", partnerName);
        if (mDelegate != null) {
            mDelegate.onEvent(BaseLibrary.getInstance().getContext(), "homebasePartnerAddDriver", map);
        }
    }

    /**
     *	合作商页面-更多设备
     * @param uri
     */
    public static void homebasePartnerMore(@NonNull String uri) {
        // Reported under "homebasePartnerMoreDriver", which is longer than the method name.
        Logger.d(String.format("UT: %1$s; Uri: %2$s;", "homebasePartnerMoreDriver", uri));
        Map<String, String> map = new HashMap<>();
        map.put("page", uri);
        if (mDelegate != null) {
            mDelegate.onEvent(BaseLibrary.getInstance().getContext(), "homebasePartnerMoreDriver", map);
        }
    }

    /**
     *	合作商页面-隐藏卡片
     * @param uri
     */
    public static void homebasePartnerHide(@NonNull String uri) {
        Logger.d(String.format("UT: %1$s; Uri: %2$s;", "homebasePartnerHide", uri));
        Map<String, String> map = new HashMap<>();
        // Page-only record when the partner card is hidden.
        map.put("page", uri);
        if (mDelegate != null) {
            mDelegate.onEvent(BaseLibrary.getInstance().getContext(), "homebasePartnerHide", map);
        }
    }

    /**
     *	点击场景页面的了解更多
     * @param uri
     */
    public static void sceneKnowMore(@NonNull String uri) {
        Logger.d(String.format("UT: %1$s; Uri: %2$s;", "sceneKnowMore", uri));
        Map<String, String> map = new HashMap<>();
        // Page-only click on the scene page.
        map.put("page", uri);
        if (mDelegate != null) {
            mDelegate.onEvent(BaseLibrary.getInstance().getContext(), "sceneKnowMore", map);
        }
    }

    /**
     *	点击场景页面的添加场景按钮
     * @param uri
     */
    public static void sceneAddScene(@NonNull String uri) {
        Logger.d(String.format("UT: %1$s; Uri: %2$s;", "sceneAddScene", uri));
        Map<String, String> map = new HashMap<>();
        // Add and delete scene share the page-only shape.
        map.put("page", uri);
        if (mDelegate != null) {
            mDelegate.onEvent(BaseLibrary.getInstance().getContext(), "sceneAddScene", map);
        }
    }

    /**
     *	点击场景页面的删除场景按钮
     * @param uri
     */
    public static void sceneDeleteScene(@NonNull String uri) {
        Logger.d(String.format("UT: %1$s; Uri: %2$s;", "sceneDeleteScene", uri));
        Map<String, String> map = new HashMap<>();
        map.put("page", uri);
        if (mDelegate != null) {
            mDelegate.onEvent(BaseLibrary.getInstance().getContext(), "sceneDeleteScene", map);
        }
    }

    /**
     *	点击场景页面的某一项
     * @param uri
     * @param index
     * @param name
     */
    public static void sceneList(@NonNull String uri, @NonNull String index, String name) {
        Logger.d(String.format("UT: %1$s; Uri: %2$s; index: %3$s; name: %4$s;", "sceneList", uri, index, name));
        Map<String, String> map = new HashMap<>();
        map.put("page", uri);
        // Page, index and name, with name allowed to be null.
        map.put("index", index);
        map.put("name", name);
        if (mDelegate != null) {
            mDelegate.onEvent(BaseLibrary.getInstance().getContext(), "sceneList", map);
        }
    }

    /**
     *	场景页面的某一项的触发器列表
     * @param uri
     * @param index
     */
    public static void sceneTriggerList(@NonNull String uri, @NonNull String index) {
        Logger.d(String.format("UT: %1$s; Uri: %2$s; index: %3$s;", "sceneTriggerList", uri, index));
        Map<String, String> map = new HashMap<>();
        map.put("page", uri);
        // Page plus index for a trigger-list tap.
        map.put("index", index);
        if (mDelegate != null) {
            mDelegate.onEvent(BaseLibrary.getInstance().getContext(), "sceneTriggerList", map);
        }
    }

    /**
     * 点击添加触发器按钮
     * @param uri
     */
    public static void sceneAddTrigger(@NonNull String uri) {
        Logger.d(String.format("UT: %1$s; Uri: %2$s;", "sceneAddTrigger", uri));
        Map<String, String> map = new HashMap<>();
        // Trigger add and delete record the page only.
        map.put("page", uri);
        if (mDelegate != null) {
            mDelegate.onEvent(BaseLibrary.getInstance().getContext(), "sceneAddTrigger", map);
        }
    }

    /**
     * 点击删除触发器按钮
     * @param uri
     */
    public static void sceneDeleteTrigger(@NonNull String uri) {
        Logger.d(String.format("UT: %1$s; Uri: %2$s;", "sceneDeleteTrigger", uri));
        Map<String, String> map = new HashMap<>();
        map.put("page", uri);
        if (mDelegate != null) {
            mDelegate.onEvent(BaseLibrary.getInstance().getContext(), "sceneDeleteTrigger", map);
        }
    }

    /**
     *	点击场景动作列表的某一项
     * @param uri
     * @param index
     */
    public static void sceneCmdList(@NonNull String uri, @NonNull String index) {
        Logger.d(String.format("UT: %1$s; Uri: %2$s; index: %3$s;", "sceneCmdList", uri, index));
        Map<String, String> map = new HashMap<>();
        map.put("page", uri);
        // Page plus index for a tap on an action-list row.
        map.put("index", index);
        if (mDelegate != null) {
            mDelegate.onEvent(BaseLibrary.getInstance().getContext(), "sceneCmdList", map);
        }
    }

    /**
     *	点击添加关联动作按钮
     * @param uri
     */
    public static void sceneAddCmd(@NonNull String uri) {
        Logger.d(String.format("UT: %1$s; Uri: %2$s;", "sceneAddCmd", uri));
        Map<String, String> map = new HashMap<>();
        // Action add and delete record the page only.
        map.put("page", uri);
        if (mDelegate != null) {
            mDelegate.onEvent(BaseLibrary.getInstance().getContext(), "sceneAddCmd", map);
        }
    }

    /**
     *	点击删除关联动作按钮
     * @param uri
     */
    public static void sceneDeleteCmd(@NonNull String uri) {
        Logger.d(String.format("UT: %1$s; Uri: %2$s;", "sceneDeleteCmd", uri));
        Map<String, String> map = new HashMap<>();
        map.put("page", uri);
        if (mDelegate != null) {
            mDelegate.onEvent(BaseLibrary.getInstance().getContext(), "sceneDeleteCmd", map);
        }
    }

    /**
     *	点击场景动作分类
     * @param uri
     * @param index
     * @param name
     */
    public static void sceneCmdCategory(@NonNull String uri, @NonNull String index, String name) {
        // The log prints page and index only; name is recorded only in the map.
        Logger.d(String.format("UT: %1$s; Uri: %2$s; index: %3$s;", "sceneCmdCategory", uri, index));
        Map<String, String> map = new HashMap<>();
        map.put("page", uri);
        map.put("index", index);
        map.put("name", name);
        if (mDelegate != null) {
            mDelegate.onEvent(BaseLibrary.getInstance().getContext(), "sceneCmdCategory", map);
        }
    }

    /**
     *	点击应用列表
     * @param uri
     * @param index
     * @param title
     * @param url
     */
    public static void appList(@NonNull String uri, @NonNull String index, String title, String url) {
        Logger.d(String.format("UT: %1$s; Uri: %2$s; index: %3$s; title: %4$s; url: %5$s", "appList", uri, index, title, url));
        Map<String, String> map = new HashMap<>();
        map.put("page", uri);
        // Four attributes; title and url may be null.
        map.put("index", index);
        map.put("title", title);
        map.put("url", url);
        if (mDelegate != null) {
            mDelegate.onEvent(BaseLibrary.getInstance().getContext(), "appList", map);
        }
    }

    /**
     *	点击应用闹钟
     * @param uri
     * @param index
     */
    public static void appAlarmList(@NonNull String uri, @NonNull String index) {
        Logger.d(String.format("UT: %1$s; Uri: %2$s; index: %3$s;", "appAlarmList", uri, index));
        Map<String, String> map = new HashMap<>();
        map.put("page", uri);
        // Page plus index for an alarm-list tap.
        map.put("index", index);
        if (mDelegate != null) {
            mDelegate.onEvent(BaseLibrary.getInstance().getContext(), "appAlarmList", map);
        }
    }

    /**
     *	点击新建闹钟
     * @param uri
     */
    public static void appAddAlarm(@NonNull String uri) {
        Logger.d(String.format("UT: %1$s; Uri: %2$s", "appAddAlarm", uri));
        Map<String, String> map = new HashMap<>();
        // Page-only records for alarm creation and deletion.
        map.put("page", uri);
        if (mDelegate != null) {
            mDelegate.onEvent(BaseLibrary.getInstance().getContext(), "appAddAlarm", map);
        }
    }

    /**
     *	删除闹铃
     * @param uri
     */
    public static void appDeleteAlarm(@NonNull String uri) {
        Logger.d(String.format("UT: %1$s; Uri: %2$s", "appDeleteAlarm", uri));
        Map<String, String> map = new HashMap<>();
        map.put("page", uri);
        if (mDelegate != null) {
            mDelegate.onEvent(BaseLibrary.getInstance().getContext(), "appDeleteAlarm", map);
        }
    }

    /**
     *	添加闹钟topic列表
     * @param uri
     */
    public static void appAlarmTopic(@NonNull String uri) {
        Logger.d(String.format("UT: %1$s; Uri: %2$s", "appAlarmTopic", uri));
        Map<String, String> map = new HashMap<>();
        // Page-only record for opening the topic list.
        map.put("page", uri);
        if (mDelegate != null) {
            mDelegate.onEvent(BaseLibrary.getInstance().getContext(), "appAlarmTopic", map);
        }
    }

    /**
     *	点击选择添加闹钟topic某一项
     * @param uri
     * @param index
     * @param name
     */
    public static void appAlarmTopicList(@NonNull String uri, @NonNull String index, String name) {
        Logger.d(String.format("UT: %1$s; Uri: %2$s; index: %3$s; name: %4$s;", "appAlarmTopicList", uri, index, name));
        Map<String, String> map = new HashMap<>();
        map.put("page", uri);
        // Same page/index/name shape as the other list taps.
        map.put("index", index);
        map.put("name", name);
        if (mDelegate != null) {
            mDelegate.onEvent(BaseLibrary.getInstance().getContext(), "appAlarmTopicList", map);
        }
    }

    /**
     *	点击重复模式列表的某一项
     * @param uri
     * @param index
     * @param name
     */
    public static void appAlarmRepeatModeList(@NonNull String uri, @NonNull String index, String name) {
        Logger.d(String.format("UT: %1$s; Uri: %2$s; index: %3$s; name: %4$s;", "appAlarmRepeatModeList", uri, index, name));
        Map<String, String> map = new HashMap<>();
        map.put("page", uri);
        // Repeat-mode choice recorded as index plus name.
        map.put("index", index);
        map.put("name", name);
        if (mDelegate != null) {
            mDelegate.onEvent(BaseLibrary.getInstance().getContext(), "appAlarmRepeatModeList", map);
        }
    }

    /**
     * 删除提醒
     * @param uri
     */
    public static void appDeleteReminder(@NonNull String uri) {
        Logger.d(String.format("UT: %1$s; Uri: %2$s;", "appDeleteReminder", uri));
        Map<String, String> map = new HashMap<>();
        // Page-only record of a reminder deletion.
        map.put("page", uri);
        if (mDelegate != null) {
            mDelegate.onEvent(BaseLibrary.getInstance().getContext(), "appDeleteReminder", map);
        }
    }

    /**
     *	点击设置中的设备列表
     * @param uri
     * @param index
     * @param type
     */
    public static void settingsDeviceList(@NonNull String uri, @NonNull String index, String type) {
        Logger.d(String.format("UT: %1$s; Uri: %2$s; index: %3$s; type: %4$s", "settingsDeviceList", uri, index, type));
        Map<String, String> map = new HashMap<>();
        map.put("page", uri);
        // Page, index and device type, with type allowed to be null.
        map.put("index", index);
        map.put("type", type);
        if (mDelegate != null) {
            mDelegate.onEvent(BaseLibrary.getInstance().getContext(), "settingsDeviceList", map);
        }
    }

    /**
     * 点击设置页面的添加设备按钮
     * @param uri
     */
    public static void settingsAddDevice(@NonNull String uri) {
        Logger.d(String.format("UT: %1$s; Uri: %2$s;", "settingsAddDevice", uri));
        Map<String, String> map = new HashMap<>();
        // Page-only click on the settings add-device button.
        map.put("page", uri);
        if (mDelegate != null) {
            mDelegate.onEvent(BaseLibrary.getInstance().getContext(), "settingsAddDevice", map);
        }
    }

    /**
     * 点击设置页面的“更多设备”
     * @param uri
     */
    public static void settingsMoreDevice(@NonNull String uri) {
        // Reported under "settingDeviceMore", which differs from the method name.
        Logger.d(String.format("UT: %1$s; Uri: %2$s;", "settingDeviceMore", uri));
        Map<String, String> map = new HashMap<>();
        map.put("page", uri);
        if (mDelegate != null) {
            mDelegate.onEvent(BaseLibrary.getInstance().getContext(), "settingDeviceMore", map);
        }
    }

    /**
     * 点击我的设备页面某一项
     * @param uri
     * @param title
     * @param deviceType
     */
    public static void clickDeviceItem(@NonNull String uri, String title, String deviceType) {
        // Reported under "deviceSettingAction"; title and deviceType are stored raw.
        Logger.d(String.format("UT: %1$s; Uri: %2$s; title: %3$s; deviceType: %4$s", "deviceSettingAction", uri, title, deviceType));
        Map<String, String> map = new HashMap<>();
        map.put("page", uri);
        map.put("title", title);
        map.put("deviceType", deviceType);
        if (mDelegate != null) {
            mDelegate.onEvent(BaseLibrary.getInstance().getContext(), "deviceSettingAction", map);
        }
    }

    /**
     * 点击设备唤醒词设置
     * @param uri
     * @param vtWord 唤醒词
     */
    public static void settingsDeviceVtWord(@NonNull String uri, String vtWord) {
        Logger.d(String.format("UT: %1$s; Uri: %2$s; VtWord: %3$s", "settingsDeviceVtWord", uri, vtWord));
        Map<String, String> map = new HashMap<>();
        map.put("page", uri);
        // The key is "VtWord", with a capital V; it is case-sensitive and differs from the
        // parameter's spelling.
        map.put("VtWord", vtWord);
        if (mDelegate != null) {
            mDelegate.onEvent(BaseLibrary.getInstance().getContext(), "settingsDeviceVtWord", map);
        }
    }

    /**
     * 设置中点击homebase房间设置
     * @param uri
     */
    public static void settingsHomebaseRoomSettings(@NonNull String uri) {
        Logger.d(String.format("UT: %1$s; Uri: %2$s;", "settingsHomebaseRoomSettings", uri));
        Map<String, String> map = new HashMap<>();
        // Page-only record under the settings room key.
        map.put("page", uri);
        if (mDelegate != null) {
            mDelegate.onEvent(BaseLibrary.getInstance().getContext(), "settingsHomebaseRoomSettings", map);
        }
    }

    /**
     * 设置中点击homebase设备设置
     * @param uri
     */
    public static void settingsHomebaseDriverSettings(@NonNull String uri) {
        Logger.d(String.format("UT: %1$s; Uri: %2$s;", "settingsHomebaseDriverSettings", uri));
        Map<String, String> map = new HashMap<>();
        // Page-only record under the settings driver key.
        map.put("page", uri);
        if (mDelegate != null) {
            mDelegate.onEvent(BaseLibrary.getInstance().getContext(), "settingsHomebaseDriverSettings", map);
        }
    }

    /**
     * 设置-点击配置网络
     * @param uri
     */
    public static void settingsNetwork(@NonNull String uri) {
        // Reported under "distributionNetwork", which differs from the method name.
        Logger.d(String.format("UT: %1$s; Uri: %2$s;", "distributionNetwork", uri));
        Map<String, String> map = new HashMap<>();
        map.put("page", uri);
        if (mDelegate != null) {
            mDelegate.onEvent(BaseLibrary.getInstance().getContext(), "distributionNetwork", map);
        }
    }

    /**
     * 点击收藏列表
     * @param uri
     */
    public static void settingsFavorite(@NonNull String uri) {
        Logger.d(String.format("UT: %1$s; Uri: %2$s;", "settingsFavorite", uri));
        Map<String, String> map = new HashMap<>();
        // Page-only click on the favourites list.
        map.put("page", uri);
        if (mDelegate != null) {
            mDelegate.onEvent(BaseLibrary.getInstance().getContext(), "settingsFavorite", map);
        }
    }

    /**
     * 退出登录
     * @param uri
     */
    public static void logout(@NonNull String uri) {
        Logger.d(String.format("UT: %1$s; Uri: %2$s;", "logout", uri));
        Map<String, String> map = new HashMap<>();
        // Page-only logout record; this class does not look at account state for it.
        map.put("page", uri);
        if (mDelegate != null) {
            mDelegate.onEvent(BaseLibrary.getInstance().getContext(), "logout", map);
        }
    }

    /**
     * 设备切换
     * @param uri
     */
    public static void deviceSwitch(@NonNull String uri) {
        Logger.d(String.format("UT: %1$s; Uri: %2$s;", "deviceSwitch", uri));
        Map<String, String> map = new HashMap<>();
        // Page-only record for the device-switch entry in the map channel.
        map.put("page", uri);
        if (mDelegate != null) {
            mDelegate.onEvent(BaseLibrary.getInstance().getContext(), "deviceSwitch", map);
        }
    }

    /**
     * 点击设备切换列表的某一项
     * @param uri
     * @param index
     * @param type
     */
    public static void switchDeviceList(@NonNull String uri, @NonNull String index, String type) {
        Logger.d(String.format("UT: %1$s; Uri: %2$s; index: %3$s; type: %4$s;", "switchDeviceList", uri, index, type));
        Map<String, String> map = new HashMap<>();
        map.put("page", uri);
        // Page, index and type for a tap on a device-switch row.
        map.put("index", index);
        map.put("type", type);
        if (mDelegate != null) {
            mDelegate.onEvent(BaseLibrary.getInstance().getContext(), "switchDeviceList", map);
        }
    }

    /**
     * 收到推送
     * @param title
     * @param url
     */
    public static void notification(@NonNull String title, @NonNull String url) {
        // The log line has no parameters; title and url appear only in the map.
        Logger.d("UT: notification");
        Map<String, String> map = new HashMap<>();
        map.put("title", title);
        map.put("url", url);
        if (mDelegate != null) {
            mDelegate.onEvent(BaseLibrary.getInstance().getContext(), "notification", map);
        }
    }

    /**
     * 打开推送
     * @param title
     * @param url
     */
    public static void notificationOpened(@NonNull String title, @NonNull String url) {
        Logger.d("UT: notificationOpened");
        Map<String, String> map = new HashMap<>();
        // Same keys as notification, so received and opened pushes can be paired on title and url.
        map.put("title", title);
        map.put("url", url);
        if (mDelegate != null) {
            mDelegate.onEvent(BaseLibrary.getInstance().getContext(), "notificationOpened", map);
        }
    }

    /**
     * push 被禁用
     */
    public static void pushDisabled() {
        Logger.d("UT: pushIsDisabled");
        if (mDelegate != null) {
            // Passes null instead of a map, so the delegate receives no attribute map at all for
            // this event key.
            mDelegate.onEvent(BaseLibrary.getInstance().getContext(), "pushIsDisabled", null);
        }
    }

    /**
     * 网络请求失败
     * @param request
     * @param requestHeader
     * @param response
     * @param responseHeader
     * @param responseBody
     */
    public static void networkFailed(String request, String requestHeader, String response, String responseHeader, String responseBody) {
        Logger.d("UT: networkFailed");
        // One UUID is generated per call and placed before all five values, so the fields of one
        // failure can be grouped. A null field becomes "<uuid> - null", because string
        // concatenation prints null as "null".
        String uuid = UUIDUtils.generateUUID() + " - ";
        Map<String, String> map = new HashMap<>();
        map.put("requestHeader", uuid + requestHeader);
        map.put("request", uuid + request);
        map.put("responseHeader", uuid + responseHeader);
        map.put("response", uuid + response);
        map.put("responseBody", uuid + responseBody);
        if (mDelegate != null) {
            mDelegate.onEvent(BaseLibrary.getInstance().getContext(), "networkFailed", map);
        }
    }

    /**
     * 网络请求超时
     * @param request
     * @param requestHeader
     */
    public static void networkTimeout(String request, String requestHeader) {
        Logger.d("UT: networkTimeout");
        // Same UUID prefix scheme as networkFailed, applied to two fields.
        String uuid = UUIDUtils.generateUUID() + " - ";
        Map<String, String> map = new HashMap<>();
        map.put("requestHeader", uuid + requestHeader);
        map.put("request", uuid + request);
        if (mDelegate != null) {
            mDelegate.onEvent(BaseLibrary.getInstance().getContext(), "networkTimeout", map);
        }
    }

    /**
     * 设备掉线
     * @param sn
     */
    public static void deviceOffline(@NonNull String sn) {
        Logger.d("UT: deviceOffline");
        Map<String, String> map = new HashMap<>();
        // The serial is stored raw under "sn", with no prefix.
        map.put("sn", sn);
        if (mDelegate != null) {
            mDelegate.onEvent(BaseLibrary.getInstance().getContext(), "deviceOffline", map);
        }
    }

    /**
     * 登陆失败
     * @param message
     */
    public static void accountLoginFailed(@NonNull String message) {
        Logger.d("UT: accountLoginFailed");
        // The message gets the same per-call UUID prefix as the network events.
        String uuid = UUIDUtils.generateUUID() + " - ";
        Map<String, String> map = new HashMap<>();
        map.put("message", uuid + message);
        if (mDelegate != null) {
            mDelegate.onEvent(BaseLibrary.getInstance().getContext(), "accountLoginFailed", map);
        }
    }

    /**
     * 统计菜单点击
     * @param uri
     * @param index
     * @param title
     */
    public static void leftMenu(String uri, String index, String title) {
        Logger.d(String.format("UT: %1$s; Uri: %2$s; index: %3$s; title: %4$s;", "leftMenu", uri, index, title));
        Map<String, String> map = new HashMap<>();
        // Page, index and title for a menu tap.
        map.put("page", uri);
        map.put("index", index);
        map.put("title", title);
        if (mDelegate != null) {
            mDelegate.onEvent(BaseLibrary.getInstance().getContext(), "leftMenu", map);
        }
    }

    /**
     * 统计推送弹框情况
     * @param isEnter
     */
    public static void pushDialog(boolean isEnter) {
        // The flag is written as "enter" or "dismiss" in both the log and the map.
        Logger.d(String.format("UT: %1$s; action: %2$s;", "pushDialog", isEnter ? "enter" : "dismiss"));
        Map<String, String> map = new HashMap<>();
        map.put("action", isEnter ? "enter" : "dismiss");
        if (mDelegate != null) {
            mDelegate.onEvent(BaseLibrary.getInstance().getContext(), "pushDialog", map);
        }
    }

    /**
     * 统计更新提示弹框情况
     * @param isEnter
     */
    public static void updateDialog(boolean isEnter) {
        // Same "enter"/"dismiss" mapping as pushDialog, under the "updateDialog" key.
        Logger.d(String.format("UT: %1$s; action: %2$s;", "updateDialog", isEnter ? "enter" : "dismiss"));
        Map<String, String> map = new HashMap<>();
        map.put("action", isEnter ? "enter" : "dismiss");
        if (mDelegate != null) {
            mDelegate.onEvent(BaseLibrary.getInstance().getContext(), "updateDialog", map);
        }
    }

    /**
     * 统计5g wifi alert 提示弹框情况
     * @param action
     */
    public static void click5GWifi(String action) {
        Logger.d(String.format("UT: %1$s; action: %2$s", "wifi5GAlertAction", action));
        Map<String, String> map = new HashMap<>();
        // The action string is stored as given under "action".
        map.put("action", action);
        if (mDelegate != null) {
            mDelegate.onEvent(BaseLibrary.getInstance().getContext(), "wifi5GAlertAction", map);
        }
    }

    /**
     * 统计外接设备配网跳转
     * @param linkUrl
     */
    public static void clickBinderConfig(String linkUrl, boolean isReconnect) {
        // Stores the link instead of a page, plus the reconnect flag.
        Logger.d(String.format("UT: %1$s; linkUrl: %2$s;reconnect: %3$s", "binderConfig", linkUrl, getReconnect(isReconnect)));
        Map<String, String> map = new HashMap<>();
        map.put("linkUrl", linkUrl);
        map.put("reconnect", getReconnect(isReconnect));
        if (mDelegate != null) {
            mDelegate.onEvent(BaseLibrary.getInstance().getContext(), "binderConfig", map);
        }
    }

    /**
     * 首页 ASR 纠错入口
     * @param originText 用户搜索内容
     * @param deviceType 用户搜索的设备类型
     */
    public static void appHomeAsrCorEntry(String originText, String deviceType) {
        Logger.d(String.format("UT: %1$s; OriginText: %2$s; DeviceType: %3$s", "appHomeAsrCorEntry", originText, deviceType));
        Map<String, String> map = new HashMap<>();
        // Original text and device type are stored raw.
        map.put("originText", originText);
        map.put("deviceType",deviceType);
        if (mDelegate != null) {
            mDelegate.onEvent(BaseLibrary.getInstance().getContext(), "appHomeAsrCorEntry", map);
        }
    }


    /**
     * 重新连接设备
     * @param deviceType
     */
    public static void clickReconnectDevice(String deviceType) {
        Logger.d(String.format("UT: %1$s; action: %2$s", "settingDeviceReconnect", deviceType));
        Map<String, String> map = new HashMap<>();
        // Only the device type is stored, under the "settingDeviceReconnect" key.
        map.put("deviceType", deviceType);
        if (mDelegate != null) {
            mDelegate.onEvent(BaseLibrary.getInstance().getContext(), "settingDeviceReconnect", map);
        }
    }



    /**
     * 首页 ASR 纠错，用户点击搜索结果
     * @param targetText 点击的搜索结果内容
     * @param buttonName 按钮名称
     */
    public static void appHomeAsrCorTouch(String targetText, String buttonName) {
        Logger.d(String.format("UT: %1$s; TargetText: %2$s; ButtonName: %3$s", "appHomeAsrCorTouch", targetText, buttonName));
        Map<String, String> map = new HashMap<>();

        // The tapped text and button name are stored raw.
        map.put("targetText", targetText);
        map.put("buttonName",buttonName);
        if (mDelegate != null) {
            mDelegate.onEvent(BaseLibrary.getInstance().getContext(), "appHomeAsrCorTouch", map);
        }
    }

    /**
     * 首页 ASR 纠错，用户点击引导弹窗的“不再提示”按钮
     * @param buttonName
     */
    public static void appHomeAsrCorNoMoreTip(String buttonName) {
        Logger.d(String.format("UT: %1$s; ButtonName: %2$s", "appHomeAsrCorNoMoreTip", buttonName));
        Map<String, String> map = new HashMap<>();
        // Only the button name is stored.
        map.put("buttonName",buttonName);
        if (mDelegate != null) {
            mDelegate.onEvent(BaseLibrary.getInstance().getContext(), "appHomeAsrCorNoMoreTip", map);
        }
    }

    /**
     * 首页 ASR 搜索历史
     * @param uri
     */
    public static void appHomeAsrHistory(@NonNull String uri) {
        // The log shows only the event key; the page is recorded only in the map.
        Logger.d(String.format("UT: %1$s", "appHomeAsrHistory"));
        Map<String, String> map = new HashMap<>();
        map.put("page",uri);
        if (mDelegate != null) {
            mDelegate.onEvent(BaseLibrary.getInstance().getContext(), "appHomeAsrHistory", map);
        }
    }

    /**
     * 设备快捷操作列表
     * @param uri
     * @param title
     * @param deviceType
     */
    public static void clickDeviceShortcut(String uri, String title, String deviceType) {
        Logger.d(String.format("UT: %1$s; Uri: %2$s;title: %3$s; deviceType: %4$s;", "settingDeviceShortcut", uri, title, deviceType));
        Map<String, String> map = new HashMap<>();
        // Reported under "settingDeviceShortcut" with page, title and type.
        map.put("page", uri);
        map.put("title", title);
        map.put("deviceType", deviceType);
        if (mDelegate != null) {
            mDelegate.onEvent(BaseLibrary.getInstance().getContext(), "settingDeviceShortcut", map);
        }
    }

    /**
     * 点击设置中的某项
     * @param uri
     * @param title
     */
    public static void clickSettingsItem(@NonNull String uri, String title) {
        Logger.d(String.format("UT: %1$s; Uri: %2$s; title: %3$s;", "settingAction", uri, title));
        Map<String, String> map = new HashMap<>();
        // Page plus title, under the "settingAction" key.
        map.put("page", uri);
        map.put("title", title);
        if (mDelegate != null) {
            mDelegate.onEvent(BaseLibrary.getInstance().getContext(), "settingAction", map);
        }
    }


    /**
     * 统计ASR引导弹窗的按钮点击事件
     * @param buttonName 按钮名称
     */
    public static void appHomeAsrPopAlert(String buttonName) {
        Logger.d(String.format("UT: %1$s; ButtonName: %2$s", "appHomeAsrPopAlert", buttonName));
        Map<String, String> map = new HashMap<>();
        // Button name only, under the "appHomeAsrPopAlert" key.
        map.put("buttonName",buttonName);
        if (mDelegate != null) {
            mDelegate.onEvent(BaseLibrary.getInstance().getContext(), "appHomeAsrPopAlert", map);
        }
    }

    /**
     * 查看帐号
     * @param uri
     */
    public static void clickAccount(@NonNull String uri) {
        Logger.d(String.format("UT: %1$s; Uri: %2$s;", "settingAccount", uri));
        Map<String, String> map = new HashMap<>();
        // Page-only record under "settingAccount".
        map.put("page", uri);
        if (mDelegate != null) {
            mDelegate.onEvent(BaseLibrary.getInstance().getContext(), "settingAccount", map);
        }
    }

    /**
     * 点击账户页面中的某项
     * @param uri
     * @param title
     */
    public static void clickAccountItem(@NonNull String uri, String title) {
        Logger.d(String.format("UT: %1$s; Uri: %2$s; title: %3$s;", "accountSettingAction", uri, title));
        Map<String, String> map = new HashMap<>();
        // Page plus title, under the "accountSettingAction" key.
        map.put("page", uri);
        map.put("title", title);
        if (mDelegate != null) {
            mDelegate.onEvent(BaseLibrary.getInstance().getContext(), "accountSettingAction", map);
        }
    }

    /**
     * 通用统计调用
     * @param eventName
     * @param map
     */
    public static void commonClick(String eventName, Map<String,String> map) {
        // The caller's map is forwarded unchanged: it is not copied or normalised here, and it may
        // be null.
        Logger.d("UT: " + eventName);
        if (mDelegate != null) {
            mDelegate.onEvent(BaseLibrary.getInstance().getContext(), eventName, map);
        }
    }

    /**
     * Turns the reconnect flag into the words used by every reconnect-aware event: true gives
     * "yes", false gives "no".
     */
    private static String getReconnect(boolean reconnect) {
        return reconnect ? "yes" : "no";
    }

   /**
    * 添加新设备
    * @param deviceType
    */
    public static void bindAddDevice(String deviceType) {
        Logger.d(String.format("UT: %1$s; deviceType: %2$s;", "bindAddDevice", deviceType));
        Map<String, String> map = new HashMap<>();
        // Only the device type is stored, under the "bindAddDevice" key.
        map.put("deviceType", deviceType);
        if (mDelegate != null) {
            mDelegate.onEvent(BaseLibrary.getInstance().getContext(), "bindAddDevice", map);
        }
    }

    /**
     * 手动连接添加的设备
     */
    public static void bindConnectDevice(String deviceType,String page) {
        Logger.d(String.format("UT: %1$s; deviceType: %2$s; page: %3$s;", "bindConnectDevice", deviceType,page));
        Map<String, String> map = new HashMap<>();
        // Device type plus page, both raw.
        map.put("deviceType", deviceType);
        map.put("page",page);
        if (mDelegate != null) {
            mDelegate.onEvent(BaseLibrary.getInstance().getContext(), "bindConnectDevice", map);
        }
    }

    /**
     * 检测到可连接设备
     * @param page
     */
    public static void bindDetectConnectableDevice(String page) {
        Logger.d(String.format("UT: %1$s; uri: %2$s;", "bindDetectConnectableDevice", page));
        Map<String, String> map = new HashMap<>();

        // Page only for the detection event.
        map.put("page", page);
        if (mDelegate != null) {
            mDelegate.onEvent(BaseLibrary.getInstance().getContext(), "bindDetectConnectableDevice", map);
        }
    }

    /**
     * 配网成功，听到提示音
     *
     * @param deviceType
     * @param page
     */
    public static void bindHeardPromptTone(String deviceType,String page) {
        Logger.d(String.format("UT: %1$s; deviceType: %2$s; uri: %3$s;", "bindHeardPromptTone", deviceType,page));
        Map<String, String> map = new HashMap<>();

        // Heard and unheard prompt-tone events share the same two keys and differ only in event
        // key.
        map.put("deviceType", deviceType);
        map.put("page", page);
        if (mDelegate != null) {
            mDelegate.onEvent(BaseLibrary.getInstance().getContext(), "bindHeardPromptTone", map);
        }
    }
    /**
     * 未听到提示音
     *
     * @param deviceType
     * @param page
     */
    public static void bindUnHeardPromptTone(String deviceType,String page) {
        Logger.d(String.format("UT: %1$s; deviceType: %2$s; uri: %3$s;", "bindUnHeardPromptTone", deviceType,page));
        Map<String, String> map = new HashMap<>();

        // Counterpart of bindHeardPromptTone.
        map.put("deviceType", deviceType);
        map.put("page", page);
        if (mDelegate != null) {
            mDelegate.onEvent(BaseLibrary.getInstance().getContext(), "bindUnHeardPromptTone", map);
        }
    }

    /**
     * 选择 WiFi 时点击账户
     * @param deviceType
     */
    public static void bindChooseWiFiAccount(String deviceType) {
        Logger.d(String.format("UT: %1$s; deviceType: %2$s;", "bindChooseWiFiAccount", deviceType));
        Map<String, String> map = new HashMap<>();

        // Device type only for the account tap.
        map.put("deviceType", deviceType);
        if (mDelegate != null) {
            mDelegate.onEvent(BaseLibrary.getInstance().getContext(), "bindChooseWiFiAccount", map);
        }
    }

    /**
     * 选择 WiFi 时点击可连接 WiFi 列表
     * @param deviceType
     */
    public static void bindChooseWiFiList(String deviceType) {
        Logger.d(String.format("UT: %1$s; deviceType: %2$s;", "bindChooseWiFiList", deviceType));
        Map<String, String> map = new HashMap<>();

        // Device type only for a tap on the network list.
        map.put("deviceType", deviceType);
        if (mDelegate != null) {
            mDelegate.onEvent(BaseLibrary.getInstance().getContext(), "bindChooseWiFiList", map);
        }
    }

    /**
     * WiFi 密码明文密文切换
     * @param pwdState 密码状态
     */
    public static void bindWiFiPasswordVisible(String pwdState) {
        Logger.d(String.format("UT: %1$s; pwdState: %2$s;", "bindWiFiPasswordVisible", pwdState));
        Map<String, String> map = new HashMap<>();

        // The state string is stored as given; its values are decided by the caller.
        map.put("pwdState", pwdState);
        if (mDelegate != null) {
            mDelegate.onEvent(BaseLibrary.getInstance().getContext(), "bindWiFiPasswordVisible", map);
        }
    }

    /**
     * 不支持 5G WiFi 的统计
     * @param deviceType
     */
    public static void bindUnsupport5G(String deviceType) {
        Logger.d(String.format("UT: %1$s; deviceType: %2$s;", "bindUnsupport5G", deviceType));
        Map<String, String> map = new HashMap<>();

        // Device type only for the 5G notice.
        map.put("deviceType", deviceType);
        if (mDelegate != null) {
            mDelegate.onEvent(BaseLibrary.getInstance().getContext(), "bindUnsupport5G", map);
        }
    }

    /**
     * 发送 WiFi 按钮点击
     * @param deviceType
     */
    public static void bindSendWiFi(String deviceType) {
        Logger.d(String.format("UT: %1$s; deviceType: %2$s;", "bindSendWiFi", deviceType));
        Map<String, String> map = new HashMap<>();

        // Device type only for the send click.
        map.put("deviceType", deviceType);
        if (mDelegate != null) {
            mDelegate.onEvent(BaseLibrary.getInstance().getContext(), "bindSendWiFi", map);
        }
    }

    /**
     * 配网超时
     * @param deviceType
     * @param timeOut
     */
    public static void bindTimeout(String deviceType,String timeOut) {
        Logger.d(String.format("UT: %1$s; deviceType: %2$s; timeOut: %3$s;", "bindTimeout", deviceType,timeOut));
        Map<String, String> map = new HashMap<>();

        map.put("deviceType", deviceType);
        // The map key is the lower-case "timeout", while the parameter is spelled timeOut; the
        // value is passed through as a string.
        map.put("timeout",timeOut);
        if (mDelegate != null) {
            mDelegate.onEvent(BaseLibrary.getInstance().getContext(), "bindTimeout", map);
        }
    }

    /**
     * 配网成功，点击进入应用
     * @param deviceType
     */
    public static void bindSuccessEnterApp(String deviceType) {
        Logger.d(String.format("UT: %1$s; deviceType: %2$s;", "bindSuccessEnterApp", deviceType));
        Map<String, String> map = new HashMap<>();

        // Device type only for the enter-app click.
        map.put("deviceType", deviceType);
        if (mDelegate != null) {
            mDelegate.onEvent(BaseLibrary.getInstance().getContext(), "bindSuccessEnterApp", map);
        }
    }

    /**
     * 选择 QQ 音乐服务
     * @param deviceType
     */
    public static void bindQQMusicService(String deviceType) {
        Logger.d(String.format("UT: %1$s; deviceType: %2$s;", "bindQQMusicService", deviceType));
        Map<String, String> map = new HashMap<>();
        // Device type only for the service choice.
        map.put("deviceType", deviceType);
        if (mDelegate != null) {
            mDelegate.onEvent(BaseLibrary.getInstance().getContext(), "bindQQMusicService", map);
        }
    }

    /**
     * 配网失败时点击选择提示音
     * @param deviceType
     * @param tts
     */
    public static void bindFailureChoosePromptTone(String deviceType,String tts) {
        Logger.d(String.format("UT: %1$s; deviceType: %2$s; tts: %3$s;", "bindFailureChoosePromptTone", deviceType,tts));
        Map<String, String> map = new HashMap<>();

        map.put("deviceType", deviceType);
        // Adds the chosen tts string next to the device type.
        map.put("tts",tts);
        if (mDelegate != null) {
            mDelegate.onEvent(BaseLibrary.getInstance().getContext(), "bindFailureChoosePromptTone", map);
        }
    }

    /**
     * 配网失败时点击下一步
     * @param deviceType
     */
    public static void bindFailureNextStep(String deviceType) {
        Logger.d(String.format("UT: %1$s; deviceType: %2$s;", "bindFailureNextStep", deviceType));
        Map<String, String> map = new HashMap<>();

        // Device type only for the next-step click.
        map.put("deviceType", deviceType);
        if (mDelegate != null) {
            mDelegate.onEvent(BaseLibrary.getInstance().getContext(), "bindFailureNextStep", map);
        }
    }

    /**
     * 异常统计 不支持 5G WiFi
     * @param deviceType
     * @param operate
     */
    public static void bindExceptionUnsupport5G(String deviceType, String operate) {
        Logger.d(String.format("UT: %1$s; deviceType: %2$s; operate: %3$s;", "bindExceptionUnsupport5G", deviceType,operate));
        Map<String, String> map = new HashMap<>();

        // The exception events add an "operate" string next to the device type.
        map.put("deviceType", deviceType);
        map.put("operate",operate);
        if (mDelegate != null) {
            mDelegate.onEvent(BaseLibrary.getInstance().getContext(), "bindExceptionUnsupport5G", map);
        }
    }

    /**
     * 异常统计 WiFi 密码为空
     * @param deviceType
     * @param operate
     */
    public static void bindExceptionPasswordEmpty(String deviceType, String operate) {
        Logger.d(String.format("UT: %1$s; deviceType: %2$s; operate: %3$s;", "bindExceptionPasswordEmpty", deviceType,operate));
        Map<String, String> map = new HashMap<>();

        // Same deviceType/operate shape as bindExceptionUnsupport5G.
        map.put("deviceType", deviceType);
        map.put("operate",operate);
        if (mDelegate != null) {
            mDelegate.onEvent(BaseLibrary.getInstance().getContext(), "bindExceptionPasswordEmpty", map);
        }
    }

    /**
     * 异常统计 WiFi 发送失败
     * @param deviceType
     */
    public static void bindExceptionWiFiSendFail(String deviceType) {
        Logger.d(String.format("UT: %1$s; deviceType: %2$s;", "bindExceptionWiFiSendFail", deviceType));
        Map<String, String> map = new HashMap<>();

        // Device type only; no operate value is recorded for a send failure.
        map.put("deviceType", deviceType);
        if (mDelegate != null) {
            mDelegate.onEvent(BaseLibrary.getInstance().getContext(), "bindExceptionWiFiSendFail", map);
        }
    }

    /**
     * 异常统计 手机网络
     * @param deviceType
     * @param operate
     */
    public static void bindExceptionPhoneNetwork(String deviceType, String operate) {
        Logger.d(String.format("UT: %1$s; deviceType: %2$s; operate: %3$s;", "bindExceptionPhoneNetwork", deviceType,operate));
        Map<String, String> map = new HashMap<>();

        // Same deviceType/operate shape as the other exception events.
        map.put("deviceType", deviceType);
        map.put("operate",operate);
        if (mDelegate != null) {
            mDelegate.onEvent(BaseLibrary.getInstance().getContext(), "bindExceptionPhoneNetwork", map);
        }
    }


    /**
     * 联系人 banner
     *@param page
     */
    public static void deviceContactPhoneBanner(String page) {
        Logger.d(String.format("UT: %1$s; uri: %2$s;", "deviceContactPhoneBanner", page));
        Map<String, String> map = new HashMap<>();
        // Page-only record for the banner.
        map.put("page", page);
        if (mDelegate != null) {
            mDelegate.onEvent(BaseLibrary.getInstance().getContext(), "deviceContactPhoneBanner", map);
        }
    }

    /**
     * 添加联系人
     * @param operate
     */
    public static void deviceContactAddContacts(String operate) {
        Logger.d(String.format("UT: %1$s; operate: %2$s;", "deviceContactAddContacts", operate));
        Map<String, String> map = new HashMap<>();
        // Only the operate string is recorded.
        map.put("operate",operate);
        if (mDelegate != null) {
            mDelegate.onEvent(BaseLibrary.getInstance().getContext(), "deviceContactAddContacts", map);
        }
    }

    /**
     * 点击管理联系人
     * @param page
     */
    public static void deviceContactExpendManage(String page) {
        Logger.d(String.format("UT: %1$s; uri: %2$s;", "deviceContactExpendManage", page));
        Map<String, String> map = new HashMap<>();
        // Page-only record for the manage tap.
        map.put("page", page);
        if (mDelegate != null) {
            mDelegate.onEvent(BaseLibrary.getInstance().getContext(), "deviceContactExpendManage", map);
        }
    }

    /**
     * 点击进入某个联系人详情页
     * @param page
     */
    public static void deviceContactModifyContacts(String page) {
        Logger.d(String.format("UT: %1$s; uri: %2$s;", "deviceContactModifyContacts", page));
        Map<String, String> map = new HashMap<>();
        // Page-only record for opening a contact's details.
        map.put("page", page);
        if (mDelegate != null) {
            mDelegate.onEvent(BaseLibrary.getInstance().getContext(), "deviceContactModifyContacts", map);
        }
    }

    /**
     * 联系人列表编辑，删除联系人
     * @param page
     */
    public static void deviceContactDeleteContacts(String page) {
        Logger.d(String.format("UT: %1$s; uri: %2$s;", "deviceContactDeleteContacts", page));
        Map<String, String> map = new HashMap<>();
        // Page-only record for a contact deletion.
        map.put("page", page);
        if (mDelegate != null) {
            mDelegate.onEvent(BaseLibrary.getInstance().getContext(), "deviceContactDeleteContacts", map);
        }
    }

    /**
     * 保存联系人
     * @param name
     */
    public static void deviceContactSaveContacts(String name) {
        Logger.d(String.format("UT: %1$s; uri: %2$s;", "deviceContactSaveContacts", name));
        Map<String, String> map = new HashMap<>();
        map.put("page", name);
        if (mDelegate != null) {
            mDelegate.onEvent(BaseLibrary.getInstance().getContext(), "deviceContactSaveContacts", map);
        }
    }

    /**
     * Normalises text used by the mediaV3 and search events: getDefaultStr(null) and
     * getDefaultStr("") both return "", and "abc" is returned unchanged.
     */
    private static String getDefaultStr(String str) {
        return TextUtils.isEmpty(str) ? "" : str;
    }

    /**
     * 统计新手引导页出现
     */
    public static void noviceGuideShow() {

        Logger.d("UT noviceGuideShow is called ");
        Map<String, String> map = new HashMap<>();
        // The user name is read from RKAccountCenter at call time, so it reflects whoever is
        // signed in when the guide is shown.
        map.put("phoneNum", RKAccountCenter.getInstance().getUserName());
        if (mDelegate != null) {
            mDelegate.onEvent(BaseLibrary.getInstance().getContext(), "noviceGuideShow", map);
        }

    }

    /**
     * 统计第一次点击
     */

    public static void noviceGuideOne() {

        Logger.d("UT noviceGuideOne is called ");
        if (mDelegate != null) {
            // Uses the two-argument onEvent with no attribute map, unlike pushDisabled, which
            // passes an explicit null.
            mDelegate.onEvent(BaseLibrary.getInstance().getContext(), "noviceGuideOne");
        }

    }

    /**
     * 统计第二次点击
     */

    public static void noviceGuideTwo() {

        Logger.d("UT noviceGuideTwo is called ");
        if (mDelegate != null) {
            // Same no-attribute form as noviceGuideOne; only the event key marks the step.
            mDelegate.onEvent(BaseLibrary.getInstance().getContext(), "noviceGuideTwo");
        }

    }

    /**
     * 统计第三次点击
     */

    public static void noviceGuideThird() {

        Logger.d("UT noviceGuideThird is called ");
        if (mDelegate != null) {
            // Third guide step, no attributes.
            mDelegate.onEvent(BaseLibrary.getInstance().getContext(), "noviceGuideThird");
        }

    }

    /**
     * 统计第四次点击
     */

    public static void noviceGuideFour() {

        Logger.d("UT noviceGuideFour is called ");
        if (mDelegate != null) {
            // Fourth guide step, no attributes.
            mDelegate.onEvent(BaseLibrary.getInstance().getContext(), "noviceGuideFour");
        }

    }

    /**
     * 统计首页出现
     */

    public static void homeIndexShow() {

        Logger.d("UT homeIndexShow is called ");
        if (mDelegate != null) {
            // Home-page appearance recorded with no attributes and no page, so repeated showings
            // add identical events.
            mDelegate.onEvent(BaseLibrary.getInstance().getContext(), "homeIndexShow");
        }

    }



}
