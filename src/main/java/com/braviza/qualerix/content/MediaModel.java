/*
 * Forwards media requests to QualerixMobileSDK.media, passing each method's arguments through
 * unchanged along with an anonymous callback. The playback control methods (play, pause, previous,
 * next) write the outcome of each request to the log under one shared tag. The data requests
 * (skill list, skill home, album list, album detail, player info) receive typed result objects in
 * their callbacks. The class holds no fields, so calls share no state and can be made in any
 * order.
 */
package com.braviza.qualerix.content;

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
 * Each method issues one request through QualerixMobileSDK.media, and its result comes back only
 * through the callback given here, never as a return value.
 */
public class MediaModel {
    // 获取技能列表
    public void getSkillList() {
        // The result arrives as a list of SkillBean objects; a failure arrives as an error code
        // and message string pair instead.
        QualerixMobileSDK.media.requestSkillListIntent(new IMediaWareSkillListCallback() {

            @Override
            public void onSucceed(List<SkillBean> skillBeans) {

            }

            @Override
            public void onFailed(String errCode, String errMessage) {

            }
        });
    }

    // 获取技能首页
    public void getSkillHome(String skillId) {
        // skillId selects which skill's home data is requested, and the result arrives as a
        // MediaHomeV3Data object.
        QualerixMobileSDK.media.requestHomeIntent(skillId, new IGetMediaHomeDataCallBack() {

            @Override
            public void onSucceed(MediaHomeV3Data mediaHomeV3Data) {

            }

            @Override
            public void onFailed(String errCode, String errMessage) {

            }
        });
    }

    // 获取列表数据
    public void getAlbumList(String skillId, String groupId, String linkUrl, int startIndex, int endIndex, String order) {
        // The paging range and sort order are passed through without any checks here; the detail
        // screen's caller treats the bounds as inclusive and steps them by 10 pages, such as 0 to
        // 9 and then 10 to 19.
        QualerixMobileSDK.media.requestListIntent(skillId, groupId, linkUrl, startIndex, endIndex, order, new IGetMediaListDataCallBack() {

            @Override
            public void onSucceed(MediaListV3Data mediaListV3Data) {

            }

            @Override
            public void onFailed(String errCode, String errMessage) {

            }
        });
    }

    // 获取长页详情信息
    public void getAlbumDetailed(String skillId, String groupId, int startIndex, int endIndex, String order) {
        // Unlike getAlbumList, this request takes no linkUrl, and its sixth argument is fixed
        // rather than taken from the caller.
        QualerixMobileSDK.media.requestDetailIntent(skillId, groupId, startIndex, endIndex, order, "", new IGetMediaWareDetailDataCallBack() {

            @Override
            public void onSucceed(MediaDetailV3Data mediaDetailV3Data) {

            }

            @Override
            public void onFailed(String errCode, String errMessage) {

            }
        });
    }

    // 获取播放器信息
    public void getPlayerInfo(String skillId) {
        // The player state for the skill arrives as a MediaEventTemplate rather than as one of the
        // V3 data types used by the other requests.
        QualerixMobileSDK.media.requestPlayInfoIntent(skillId, new IMediaPlayInfoCallback() {

            @Override
            public void onSucceed(MediaEventTemplate result) {

            }

            @Override
            public void onFailed(String errCode, String errMessage) {

            }
        });
    }

    // 播放
    public void mediaPlay(String skillId, String itemID) {
        // itemID names the entry to play within the skill; the other control requests only need
        // skillId.
        QualerixMobileSDK.media.requestPlayIntent(skillId, itemID, new IMediaWareControlCallback() {

            @Override
            public void onSucceed(MediaWareControlData mediaWareControlData) {
                // String concatenation calls the data object's toString, and a null result is
                // logged as the text "null" without throwing.
                Log.i("播放控制", "播放成功:<" + mediaWareControlData + ">");
            }

            @Override
            public void onFailed(String errCode, String errMessage) {
                // The error code and message are each wrapped in angle brackets, so an empty value
                // still shows up as a visible pair of brackets in the log.
                Log.i("播放控制", "播放失败:<错误码:" + errCode + "><错误信息:" + errMessage + ">");
            }
        });
    }

    // 暂停
    public void mediaPause(String skillId) {
        // Pause targets the skill as a whole, so no item id is needed.
        QualerixMobileSDK.media.requestPauseIntent(skillId, new IMediaWareControlCallback() {
            @Override
            public void onSucceed(MediaWareControlData mediaWareControlData) {
                Log.i("播放控制", "暂停成功:<" + mediaWareControlData + ">");
            }

            @Override
            public void onFailed(String errCode, String errMessage) {
                Log.i("播放控制", "暂停失败:<错误码:" + errCode + "><错误信息:" + errMessage + ">");
            }
        });
    }

    // 上一首
    public void mediaPrevious(String skillId) {
        // The success and failure logs follow the same bracketed format as play and pause.
        QualerixMobileSDK.media.requestPreviousIntent(skillId, new IMediaWareControlCallback() {

            @Override
            public void onSucceed(MediaWareControlData mediaWareControlData) {
                Log.i("播放控制", "上一首成功:<" + mediaWareControlData + ">");
            }

            @Override
            public void onFailed(String errCode, String errMessage) {
                Log.i("播放控制", "上一首失败:<错误码:" + errCode + "><错误信息:" + errMessage + ">");
            }
        });
    }

    // 下一首
    private void mediaNext(String skillId) {
        // This method is private, unlike the other control methods, so only code inside this class
        // can call it.
        QualerixMobileSDK.media.requestNextIntent(skillId, new IMediaWareControlCallback() {
            @Override
            public void onSucceed(MediaWareControlData mediaWareControlData) {
                Log.i("播放控制", "下一首成功:<" + mediaWareControlData + ">");
            }

            @Override
            public void onFailed(String errCode, String errMessage) {
                // This failure message uses dash separators instead of the angle-bracket format
                // used by the other control logs, so a log search for that pattern will not match
                // it.
                Log.i("播放控制", "-下一首失败-错误码：" + errCode + "-错误信息：" + errMessage);
            }
        });
    }
}
