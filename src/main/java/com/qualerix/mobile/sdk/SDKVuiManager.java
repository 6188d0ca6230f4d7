package com.qualerix.mobile.sdk;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.qualerix.mobile.home.lib.RKHomeManager;
import com.qualerix.mobile.home.lib.callback.IGetAsrErrorCallback;
import com.qualerix.mobile.home.lib.callback.IGetAsrErrorListCallback;
import com.qualerix.mobile.home.lib.callback.IGetAsrErrorManageCallback;
import com.qualerix.mobile.home.lib.callback.IGetCardsCallback;
import com.qualerix.mobile.lib.base.util.Logger;
import com.qualerix.mobile.lib.base.util.StringUtils;
import com.qualerix.mobile.lib.xbase.channel.IChannelPublishCallback;
import com.qualerix.mobile.sdk.ut.SDKUTCenter;

/**
 * VUI相关的处理，包括VUI 卡片相关、ASR 文本的发送。
 */

public class SDKVuiManager {

    /**
     * SDKVuiManager 的构造函数
     */
    SDKVuiManager() {
    }

    /**
     * 获取卡片列表
     * <p>
     *
     * @param maxId    分页获取时的起始 id
     * @param pageNum  单页请求的条数
     * @param callback     回调
     */
    public void getCardList(int maxId, int pageNum, @NonNull IGetCardsCallback callback) {
        // The request goes out first and the usage record is taken right after, whatever the
        // server later returns. The result reaches only the callback.
        RKHomeManager.getInstance().getCardListFromServer(maxId, pageNum, callback);
        SDKUTCenter.vuiCardList();
    }

    /**
     * 发送TTS 文本到设备
     * <p>
     *
     * @param deviceId 被控的设备ID
     * @param ttsText  文本
     * @param callback 回调
     */
    public void sendTts(@NonNull String deviceId, @NonNull String ttsText, IChannelPublishCallback callback) {
        // TTS text is told apart from ASR text only by its leading "tts". Text without it gets it
        // added, e.g. "hello" becomes "ttshello", before StringUtils.lowerTts is applied.
        if (!StringUtils.isStartsWithTts(ttsText)) {
            ttsText = "tts" + ttsText;
        }
        ttsText = StringUtils.lowerTts(ttsText);
        // A null or empty device id sends nothing and records nothing. onFailed is called only
        // when a callback was given, since the callback may be null.
        if (TextUtils.isEmpty(deviceId)) {
            Logger.e("The device id is empty.");
            if (null != callback) {
                callback.onFailed();
            }
            return;
        }
        SDKUTCenter.vuiTTS(deviceId, ttsText);
        // TTS goes through the same RKHomeManager.sendAsr call as plain ASR text. Only the prefix
        // added above makes it different.
        RKHomeManager.getInstance().sendAsr(deviceId, ttsText, callback);
    }

    /**
     * 发送ASR 文本到设备
     * <p>
     *
     * @param deviceId 被控的设备ID
     * @param asrText  ASR 文本内容
     * @param callback 回调
     */
    public void sendAsr(@NonNull String deviceId, @NonNull String asrText, IChannelPublishCallback callback) {
        // Same device id rule as sendTts: an empty id fails before any tracking or sending.
        if (TextUtils.isEmpty(deviceId)) {
            Logger.e("The device id is empty.");
            if (null != callback) {
                callback.onFailed();
            }
            return;
        }
        SDKUTCenter.vuiASR(deviceId, asrText);
        RKHomeManager.getInstance().sendAsr(deviceId, asrText, callback);
    }

    /**
     * 纠错词语添加
     *
     * @param failedText XX说 (asr-后台)
     * @param successText YY说 (doNlp-端上)
     */
    public void asrCorrectCreate(@NonNull String failedText, @NonNull String successText, IGetAsrErrorCallback callback) {
        RKHomeManager.getInstance().createAsrError(failedText, successText, callback);
        SDKUTCenter.asrCorrectCreate(failedText, successText);
    }

    /**
     * 纠错词语查询
     *
     * @param asrText 想要查询的 XX说 (asr-后台)
     */
    public void asrCorrectFind(@NonNull String asrText, IGetAsrErrorCallback callback) {
        RKHomeManager.getInstance().findAsrError(asrText, callback);
        SDKUTCenter.asrCorrectFind(asrText);
    }

    /**
     * 纠错词语修改
     *
     * @param id  asrId
     * @param asrText XX说 (asr-后台)
     * @param nlpText YY说 (doNlp-端上)
     */
    public void asrCorrectUpdate(long id, @NonNull String asrText, @NonNull String nlpText, IGetAsrErrorManageCallback callback) {
        RKHomeManager.getInstance().updateAsrError(id, asrText, nlpText, callback);
        SDKUTCenter.asrCorrectUpdate(id, asrText, nlpText);
    }

    /**
     * 纠错词语删除
     *
     * @param id  asrId
     */
    public void asrCorrectDelete(long id, IGetAsrErrorManageCallback callback) {
        RKHomeManager.getInstance().deleteAsrError(id, callback);
        SDKUTCenter.asrCorrectDelete(id);
    }

    /**
     * 纠错历史查询
     *
     * @param pageNum  页码
     * @param pageSize 单页请求的条数
     */
    public void asrCorrectHistory(int pageNum, int pageSize, IGetAsrErrorListCallback callback) {
        RKHomeManager.getInstance().getAsrErrorList(pageNum, pageSize, callback);
        SDKUTCenter.asrCorrectHistory(pageNum, pageSize);
    }

    /**
     * 发送消息到设备
     *
     * @param deviceId 被控的设备ID
     * @param topic    消息 topic
     * @param text     消息内容
     * @param callback 回调
     */
    public void sendMessage(@NonNull String deviceId, @NonNull String topic, @NonNull String text, IChannelPublishCallback callback) {
        // Unlike sendAsr and sendTts, the device id is not checked here and is passed on as given.
        RKHomeManager.getInstance().sendMessage(deviceId, topic, text, callback);
        SDKUTCenter.sendMessage(deviceId, topic, text);
    }
}
