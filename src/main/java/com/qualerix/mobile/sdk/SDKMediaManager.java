package com.qualerix.mobile.sdk;

import com.qualerix.mobile.lib.xbase.media.RKMediaManager;
import com.qualerix.mobile.lib.xbase.media.callback.IGetMediaHomeDataCallBack;
import com.qualerix.mobile.lib.xbase.media.callback.IGetMediaListDataCallBack;
import com.qualerix.mobile.lib.xbase.media.callback.IGetMediaWareDetailDataCallBack;
import com.qualerix.mobile.lib.xbase.media.callback.IMediaPlayInfoCallback;
import com.qualerix.mobile.lib.xbase.media.callback.IMediaWareControlCallback;
import com.qualerix.mobile.lib.xbase.media.callback.IMediaWareSkillListCallback;
import com.qualerix.mobile.lib.xbase.media.helper.MediaEventHelper;

/**
 * Facade over RKMediaManager. Playback control goes through middlewareControl(), and browsing data
 * goes through middlewareDisplay(). Results come only through the passed callbacks.
 */
public class SDKMediaManager {
    private SDKThirdAuthHelper thirdAuth = new SDKThirdAuthHelper();

    /**
     * Package-private, so instances can only be created inside this package.
     */
    SDKMediaManager() {
        // Subscribes the media state to channel and device events before they arrive.
        MediaEventHelper.init();
    }

    /**
     * 获取和多媒体第三方授权方法相关的实现方法对象
     *
     * @return 和多媒体第三方授权方法相关的实现方法对象
     */
    public SDKThirdAuthHelper thirdAuth() {
        // Recreated on demand so thirdAuth() never returns null.
        if (thirdAuth == null) {
            thirdAuth = new SDKThirdAuthHelper();
        }
        return thirdAuth;
    }

    /**
     * 播放
     * @param skillId 技能ID
     * @param id      播放对象的唯一ID
     * @param callback 播放状态的回调接口
     */
    public void requestPlayIntent(String skillId, String id, IMediaWareControlCallback callback) {
        RKMediaManager.middlewareControl().requestPlayIntent(skillId, id, callback);
    }

    /**
     * 暂停
     * @param skillId 技能ID
     * @param callback 播放状态的回调接口
     */
    public void requestPauseIntent(String skillId, IMediaWareControlCallback callback) {
        RKMediaManager.middlewareControl().requestPauseIntent(skillId, callback);
    }

    /**
     * 恢复播放
     * @param skillId 技能ID
     * @param callback 播放状态的回调接口
     */
    public void requestResumeIntent(String skillId, IMediaWareControlCallback callback) {
        RKMediaManager.middlewareControl().requestResumeIntent(skillId, callback);
    }

    /**
     * 播放上一首
     * @param skillId 播放技能ID
     * @param callback 播放状态的回调接口
     */
    public void requestPreviousIntent(String skillId, IMediaWareControlCallback callback) {
        RKMediaManager.middlewareControl().requestPlayPreviousIntent(skillId, callback);
    }

    /**
     * 播放下一首
     * @param skillId 技能ID
     * @param callback 播放状态的回调接口
     */
    public void requestNextIntent(String skillId, IMediaWareControlCallback callback) {
        RKMediaManager.middlewareControl().requestPlayNextIntent(skillId, callback);
    }

    /**
     * 获取当前播放信息
     * @param skillId 技能ID
     * @param callback 获取播放信息的接口回调
     */
    public void requestPlayInfoIntent(String skillId, IMediaPlayInfoCallback callback) {
        RKMediaManager.middlewareControl().requestPlayInfoIntent(skillId, callback);
    }

    /**
     * 获取技能列表
     * @param callback 获取技能列表信息的回调
     */
    public void requestSkillListIntent(IMediaWareSkillListCallback callback) {
        RKMediaManager.middlewareDisplay().requestSkillListIntent(callback);
    }

    /**
     * 获取首页
     * @param skillId 技能ID
     * @param callback 获取首页信息的回调
     */
    public void requestHomeIntent(String skillId, IGetMediaHomeDataCallBack callback) {
        RKMediaManager.middlewareDisplay().requestHomeIntent(skillId, callback);
    }

    /**
     * 获取列表页
     * @param skillId 技能ID
     * @param groupId 组ID
     * @param linkUrl 链接地址
     * @param startIndex 起始索引位置
     * @param endIndex 结束索引位置
     * @param extend 拓展字符串
     * @param callback 获取列表页信息的回调
     */
    public void requestListIntent(String skillId, String groupId, String linkUrl, int startIndex, int endIndex, String extend, IGetMediaListDataCallBack callback) {
        // Delegates to the link-URL variant of the list request. startIndex and endIndex are
        // passed through unchecked.
        RKMediaManager.middlewareDisplay().requestListIntentByLinkUrl(skillId, groupId, linkUrl, startIndex, endIndex, extend, callback);
    }

    /**
     * 获取详细信息
     * @param groupId 组ID
     * @param startIndex 起始索引位置
     * @param endIndex 结束索引位置
     * @param skillId 技能ID
     * @param order 排序方式
     * @param extend 拓展字符串
     * @param callback 获取媒体资源详细信息的回调
     */
    public void requestDetailIntent(String skillId, String groupId, int startIndex, int endIndex, String order,
                                    String extend, IGetMediaWareDetailDataCallBack callback) {
        // Arguments are forwarded in the order skillId, groupId, startIndex, endIndex, order,
        // extend, which differs from the order of the @param list above.
        RKMediaManager.middlewareDisplay().requestDetailIntent(skillId, groupId, startIndex, endIndex, order, extend, callback);
    }

}
