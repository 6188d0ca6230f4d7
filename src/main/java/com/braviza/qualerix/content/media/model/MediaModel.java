/*
 * Model layer for the media screens. Its methods are either queries (available skills, a skill's
 * home page, album lists, album detail, current play info) or playback commands (play, resume,
 * pause, previous, next), and each hands the SDK's answer to a MediaModeCallBack typed to match.
 * The enum holds no fields, so requests are independent of one another and their answers come back
 * in whatever order the SDK delivers them.
 */
package com.braviza.qualerix.content.media.model;

import android.util.Log;

import com.qualerix.mobile.lib.entity.bean.media.cloud.data.MediaDetailV3Data;
import com.qualerix.mobile.lib.entity.bean.media.cloud.data.MediaHomeV3Data;
import com.qualerix.mobile.lib.entity.bean.media.cloud.data.MediaListV3Data;
import com.qualerix.mobile.lib.entity.bean.media.cloud.template.MediaEventTemplate;
import com.qualerix.mobile.lib.entity.bean.media.middleware.MediaWareControlData;
import com.qualerix.mobile.lib.entity.bean.media.middleware.SkillBean;
import com.qualerix.mobile.lib.xbase.media.callback.IGetMediaHomeDataCallBack;
import com.qualerix.mobile.lib.xbase.media.callback.IGetMediaListDataCallBack;
import com.qualerix.mobile.lib.xbase.media.callback.IGetMediaWareDetailDataCallBack;
import com.qualerix.mobile.lib.xbase.media.callback.IMediaPlayInfoCallback;
import com.qualerix.mobile.lib.xbase.media.callback.IMediaWareControlCallback;
import com.qualerix.mobile.lib.xbase.media.callback.IMediaWareSkillListCallback;
import com.qualerix.mobile.sdk.QualerixMobileSDK;

import java.util.List;

/**
 * Single-instance wrapper over QualerixMobileSDK.media. Each method logs the outcome and forwards it
 * to the caller's callback. Nothing here changes threads, so the callbacks run wherever the SDK
 * calls them.
 */
public enum MediaModel {

    /**
     * The only constant: callers go through MediaModel.INSTANCE, which the JVM creates once, on
     * first use of the enum.
     */
    INSTANCE;

    /**
     * 获取可用的媒体类技能列表
     */
    public void getSkillList(final MediaModeCallBack<List<SkillBean>> callBack){
        // callBack must not be null; it is invoked only when the SDK answers, so a null surfaces
        // then as a NullPointerException rather than at this call.
        QualerixMobileSDK.media.requestSkillListIntent(new IMediaWareSkillListCallback() {
            @Override
            public void onSucceed(List<SkillBean> skillList) {
                // Every entry uses the tag "M层-" at info level, failures included, so filtering on
                // that tag shows each request's outcome; success lines print the result's
                // toString.
                Log.i("M层-","获取媒体技能列表成功:<"+skillList+">");
                callBack.onSucceed(skillList);
            }

            @Override
            public void onFailed(String errorCode, String errorMsg) {
                // The error code and message are passed on unchanged, so callers see the SDK's own
                // strings.
                Log.i("M层-","获取媒体技能列表失败:<错误码:"+errorCode+"><错误信息:"+errorMsg+">");
                callBack.onFailed(errorCode,errorMsg);
            }
        });
    }

    /**
     * 获取技能首页数据
     */
    public void getSkillHome(String skillId, final MediaModeCallBack<MediaHomeV3Data> callBack){
        // skillId goes to the SDK unchecked, and the home data object is forwarded as received.
        QualerixMobileSDK.media.requestHomeIntent(skillId, new IGetMediaHomeDataCallBack() {
            @Override
            public void onSucceed(MediaHomeV3Data mediaHomeV3Data) {
                Log.i("M层-","获取技能首页数据成功:<"+mediaHomeV3Data+">");
                callBack.onSucceed(mediaHomeV3Data);
            }

            @Override
            public void onFailed(String errorCode, String errorMsg) {
                Log.i("M层-","获取技能首页数据失败:<错误码:"+errorCode+"><错误信息:"+errorMsg+">");
                callBack.onFailed(errorCode,errorMsg);
            }
        });
    }

    /**
     * 获取技能内专辑列表数据
     */
    public void getAlbumList(String skillId, String groupId, String linkUrl, int start, int end, String order,final MediaModeCallBack<MediaListV3Data> callBack){
        // start, end and order are passed straight through; nothing here checks start against end,
        // and whether the range is inclusive is left to the SDK.
        QualerixMobileSDK.media.requestListIntent(skillId, groupId, linkUrl, start, end, order, new IGetMediaListDataCallBack() {
            @Override
            public void onSucceed(MediaListV3Data mediaListV3Data) {
                Log.i("M层-","获取专辑列表数据成功:<"+mediaListV3Data+">");
                callBack.onSucceed(mediaListV3Data);
            }

            @Override
            public void onFailed(String errorCode, String errorMsg) {
                Log.i("M层-","获取专辑列表数据失败:<错误码:"+errorCode+"><错误信息:"+errorMsg+">");
                callBack.onFailed(errorCode,errorMsg);
            }
        });
    }

    /**
     * 获取技能内专辑详细数据
     */
    public void getAlbumDetailed(String skillId,String groupId,int start,int end,String order,final MediaModeCallBack<MediaDetailV3Data> callBack){
        // Same paging arguments as getAlbumList but no linkUrl; the SDK's sixth argument is fixed
        // here rather than taken from the caller.
        QualerixMobileSDK.media.requestDetailIntent(skillId,groupId,start,end,order,"",new IGetMediaWareDetailDataCallBack() {
            @Override
            public void onSucceed(MediaDetailV3Data mediaDetailV3Data) {
                Log.i("M层-","获取专辑详情数据成功:<"+mediaDetailV3Data+">");
                callBack.onSucceed(mediaDetailV3Data);
            }

            @Override
            public void onFailed(String errorCode, String errorMsg) {
                Log.i("M层-","获取专辑详情数据失败:<错误码:"+errorCode+"><错误信息:"+errorMsg+">");
                callBack.onFailed(errorCode,errorMsg);
            }
        });
    }

    /**
     * 获取当前播放信息详情
     */
    public void getPlayerInfo(String skillId,final MediaModeCallBack<MediaEventTemplate> callBack){
        // Asks for the current playback state of the given skill; the answer is a
        // MediaEventTemplate, not the control data the commands return.
        QualerixMobileSDK.media.requestPlayInfoIntent(skillId,new IMediaPlayInfoCallback() {
            @Override
            public void onSucceed(MediaEventTemplate mediaEventTemplate) {
                Log.i("M层-","获取播放信息成功:<"+mediaEventTemplate+">");
                callBack.onSucceed(mediaEventTemplate);
            }

            @Override
            public void onFailed(String errorCode, String errorMsg) {
                Log.i("M层-","获取播放信息失败:<错误码:"+errorCode+"><错误信息:"+errorMsg+">");
                callBack.onFailed(errorCode,errorMsg);
            }
        });
    }

    /**
     * 指定音频开始播放
     */
    public void mediaPlay(String skillId,String programId,final MediaModeCallBack<MediaWareControlData> callBack){
        // Starts programId within skillId; this and the other four commands all report success
        // with a MediaWareControlData.
        QualerixMobileSDK.media.requestPlayIntent(skillId,programId, new IMediaWareControlCallback() {
            @Override
            public void onSucceed(MediaWareControlData mediaWareControlData) {
                Log.i("M层-","播放成功:<"+mediaWareControlData+">");
                callBack.onSucceed(mediaWareControlData);
            }

            @Override
            public void onFailed(String errorCode, String errorMsg) {
                Log.i("M层-","播放失败:<错误码:"+errorCode+"><错误信息:"+errorMsg+">");
                callBack.onFailed(errorCode,errorMsg);
            }
        });
    }

    /**
     * 音频播放恢复
     */
    public void mediaResume(String skillId,final MediaModeCallBack<MediaWareControlData> callBack){
        // Takes no programId, unlike mediaPlay, so what resumes for that skill is decided by the
        // SDK.
        QualerixMobileSDK.media.requestResumeIntent(skillId, new IMediaWareControlCallback() {
            @Override
            public void onSucceed(MediaWareControlData mediaWareControlData) {
                Log.i("M层-","恢复成功:<"+mediaWareControlData+">");
                callBack.onSucceed(mediaWareControlData);
            }

            @Override
            public void onFailed(String errorCode, String errorMsg) {
                Log.i("M层-","恢复失败:<错误码:"+errorCode+"><错误信息:"+errorMsg+">");
                callBack.onFailed(errorCode,errorMsg);
            }
        });
    }

    /**
     * 指定音频暂停
     */
    public void mediaPause(String skillId,final MediaModeCallBack<MediaWareControlData> callBack){
        // Also skill-level only; pause and resume share the IMediaWareControlCallback shape, so
        // callers can reuse one handler type.
        QualerixMobileSDK.media.requestPauseIntent(skillId, new IMediaWareControlCallback() {
            @Override
            public void onSucceed(MediaWareControlData mediaWareControlData) {
                Log.i("M层-","暂停成功:<"+mediaWareControlData+">");
                callBack.onSucceed(mediaWareControlData);
            }

            @Override
            public void onFailed(String errorCode, String errorMsg) {
                Log.i("M层-","暂停失败:<错误码:"+errorCode+"><错误信息:"+errorMsg+">");
                callBack.onFailed(errorCode,errorMsg);
            }
        });
    }

    /**
     * 音箱上一首
     */
    public void mediaPrevious(String skillId,final MediaModeCallBack<MediaWareControlData> callBack){
        // Previous and next differ only in the SDK request they send; their results are forwarded
        // the same way.
        QualerixMobileSDK.media.requestPreviousIntent(skillId, new IMediaWareControlCallback() {
            @Override
            public void onSucceed(MediaWareControlData mediaWareControlData) {
                Log.i("M层-","上一首成功:<"+mediaWareControlData+">");
                callBack.onSucceed(mediaWareControlData);
            }

            @Override
            public void onFailed(String errorCode, String errorMsg) {
                Log.i("M层-","上一首失败:<错误码:"+errorCode+"><错误信息:"+errorMsg+">");
                callBack.onFailed(errorCode,errorMsg);
            }
        });
    }

    /**
     * 音箱下一首
     */
    public void mediaNext(String skillId,final MediaModeCallBack<MediaWareControlData> callBack){
        // Asks the SDK to skip forward on the given skill.
        QualerixMobileSDK.media.requestNextIntent(skillId, new IMediaWareControlCallback() {
            @Override
            public void onSucceed(MediaWareControlData mediaWareControlData) {
                Log.i("M层-","下一首成功:<"+mediaWareControlData+">");
                callBack.onSucceed(mediaWareControlData);
            }

            @Override
            public void onFailed(String errorCode, String errorMsg) {
                // This failure line uses a dash-separated layout instead of the angle brackets
                // used by the other methods, so a log search for "<错误码:" misses it.
                Log.i("M层-","-下一首失败-错误码："+errorCode+"-错误信息："+errorMsg);
                callBack.onFailed(errorCode,errorMsg);
            }
        });

    }
}
