/*
 * Validates media V3 events, sorts event names into playback-state events and display events,
 * updates an event's control info from its name, and builds an event back from a template's state.
 * checkMediaEvent accepts exactly the ten names made up of isStateEvent's four and
 * isDisPlayEvent's six. autoCompleteControl depends on that check before it switches on the name.
 * mappingPlayInfoData2Event reverses only the state part: PLAYING, PAUSED and STOPPED become
 * ON_PLAYING, ON_PAUSED and ON_STOPPED.
 */
package com.qualerix.mobile.lib.xbase.media;

import android.text.TextUtils;

import com.qualerix.mobile.lib.base.util.Logger;
import com.qualerix.mobile.lib.entity.bean.media.cloud.MediaItem;
import com.qualerix.mobile.lib.entity.bean.media.cloud.MediaPlayControlInfo;
import com.qualerix.mobile.lib.entity.bean.media.cloud.template.MediaEventTemplate;
import com.qualerix.mobile.lib.entity.event.media.EventMediaV3;

public class RKMediaUtil {


    /**
     * Returns false for a null event, an empty appid, an empty event name or any unlisted name.
     * Only the first three cases are logged.
     */
    public static boolean checkMediaEvent(EventMediaV3 event) {
        if (event == null) {
            Logger.e("RKMediaUtil checkMediaEvent is null");
            return false;
        }
        if (TextUtils.isEmpty(event.getAppid())) {
            Logger.e("RKMediaUtil checkMediaEvent appId is null");
            return false;
        }
        String msg = event.getEvent();
        if (TextUtils.isEmpty(msg)) {
            Logger.e(" RKMediaUtil checkMediaEvent event is null");
            return false;
        }
        // A String switch compares with equals, so names are case-sensitive and "on_playing" is
        // rejected.
        switch (msg) {
            case "ON_PLAYING":
            case "ON_PAUSED":
            case "ON_STOPPED":
            case "ON_RESUMED":
            case "ON_LIKED":
            case "ON_DISLIKED":
            case "ON_LIKE_CANCELED":
            case "ON_LOOP":
            case "ON_LOOP_CANCELED":
            case "ON_SPEED_MODIFIED":
                return true;
            default:
                return false;
        }
    }

    /**
     * True only for the four playback-state names. Display events and unknown names give false.
     */
    public static boolean isStateEvent(String evetnMsg) {
        if (TextUtils.isEmpty(evetnMsg)) {
            return false;
        }
        switch (evetnMsg) {
            case "ON_PLAYING":
            case "ON_PAUSED":
            case "ON_STOPPED":
            case "ON_RESUMED": {
                return true;
            }
            default:
                break;
        }
        return false;
    }

    /**
     * True only for the six like, loop and speed names.
     */
    public static boolean isDisPlayEvent(String evetnMsg) {
        if (TextUtils.isEmpty(evetnMsg)) {
            return false;
        }
        switch (evetnMsg) {
            case "ON_LIKED":
            case "ON_DISLIKED":
            case "ON_LIKE_CANCELED":
            case "ON_LOOP":
            case "ON_LOOP_CANCELED":
            case "ON_SPEED_MODIFIED":
                return true;
            default:
                break;
        }
        return false;
    }


    /**
     * 根据 event 补全 controlInfo 的状态、isLike、isLoop
     *
     * @param event 自带 event 和 appid
     */
    public static void autoCompleteControl(EventMediaV3 event) {
        // Passing this check also guarantees event.getEvent() is non-empty, which the switch below
        // needs, since a switch on a null String throws.
        if (!checkMediaEvent(event)) {
            return;
        }

        MediaEventTemplate mediaEventTemplate = event.getTemplateBean();

        // Missing template and control objects are created and attached to the event itself, so a
        // valid event always leaves here with a non-null control info, changed in place.
        if (mediaEventTemplate == null) {
            Logger.w("RKMediaUtil templateBean is null auto new");
            mediaEventTemplate = new MediaEventTemplate();
            event.setTemplateBean(mediaEventTemplate);
        }

        MediaPlayControlInfo playControlInfo = mediaEventTemplate.getControlInfo();
        if (playControlInfo == null) {
            Logger.w("RKMediaUtil controlInfo is null auto new");
            playControlInfo = new MediaPlayControlInfo();
            mediaEventTemplate.setControlInfo(playControlInfo);
        }

        switch (event.getEvent()) {
            case "ON_PLAYING":
                playControlInfo.setState("PLAYING");
                break;
            case "ON_PAUSED":
                playControlInfo.setState("PAUSED");
                break;
            case "ON_STOPPED":
                playControlInfo.setState("STOPPED");
                break;
            // A resume is stored as PLAYING, because there is no separate resumed state.
            case "ON_RESUMED":
                playControlInfo.setState("PLAYING");
                break;
            case "ON_LIKED":
                playControlInfo.setLike(true);
                break;
            case "ON_DISLIKED":
            // Dislike and cancel-like both store false, so the stored flag cannot tell them apart.
            case "ON_LIKE_CANCELED":
                playControlInfo.setLike(false);
                break;
            case "ON_LOOP":
                playControlInfo.setLoop(true);
                break;
            case "ON_LOOP_CANCELED":
                playControlInfo.setLoop(false);
                break;
            // ON_SPEED_MODIFIED reaches here: it passes validation but changes no field.
            default:
                break;
        }
    }

    /**
     * mediaItem 基本校验
     *
     * @param mediaItem
     * @return
     */
    public static boolean checkMediaItemParam(MediaItem mediaItem) {
        if (mediaItem == null) {
            Logger.e("RKMediaUtil checkMediaItemParam mediaItem is null ");
            return false;
        }
        // All three of id, title and duration must be non-empty. One empty field fails the whole
        // item.
        if (TextUtils.isEmpty(mediaItem.getId())
                || TextUtils.isEmpty(mediaItem.getTitle())
                || TextUtils.isEmpty(mediaItem.getDuration())) {
            Logger.e("RKMediaUtil checkMediaItemParam duration or title or id is empty");
            return false;
        }
        return true;
    }


    /**
     * 转换 mediaEventTemplate 到event事件 - state className
     *
     * @param mediaEventTemplate
     * @return
     */
    public static EventMediaV3 mappingPlayInfoData2Event(MediaEventTemplate mediaEventTemplate, String appid) {

        // Returns null when the template, its control info, its state or appid is missing.
        if (mediaEventTemplate == null) {
            return null;
        }
        MediaPlayControlInfo controlInfo = mediaEventTemplate.getControlInfo();
        if (controlInfo == null) {
            return null;
        }
        String state = controlInfo.getState();
        if (TextUtils.isEmpty(state)) {
            return null;
        }
        if (TextUtils.isEmpty(appid)) {
            return null;
        }
        EventMediaV3.Builder builder = new EventMediaV3.Builder();
        builder.appid(appid);
        // The template is attached as the same object, not a copy.
        builder.template(mediaEventTemplate);
        builder.version("3.0.0");
        builder.from(mediaEventTemplate.getFrom());
        builder.to(mediaEventTemplate.getTo());

        // Only three states map to an event name. For any other state, this method sets no event
        // name but still builds the event. A template that autoCompleteControl filled from
        // ON_RESUMED holds PLAYING, so it maps back to ON_PLAYING.
        switch (state) {
            case "PLAYING":
                builder.event("ON_PLAYING");
                break;
            case "PAUSED":
                builder.event("ON_PAUSED");
                break;
            case "STOPPED":
                builder.event("ON_STOPPED");
                break;
            default:
                break;
        }

        return builder.build();
    }


}
