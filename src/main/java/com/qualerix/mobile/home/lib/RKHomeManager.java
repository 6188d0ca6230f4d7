/*
 * Singleton gateway for home-screen work: it fetches paged card messages from the app server,
 * publishes ASR text and other messages to devices over ChannelCenter, forwards ASR error-rule
 * operations to AsrErrorApi and queries account binding status. The card fetch clamps the page
 * size and parses the "obj" array of the reply. It reverses the list and reports it with a hasMore
 * flag, and for the first page, maxDbId 0, it replaces the locally stored cards. Failures reach
 * callers through their callback's failure method with a code and message, except where sendAsr
 * returns early.
 */
package com.qualerix.mobile.home.lib;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.qualerix.mobile.home.lib.callback.IGetAccountBindStatusCallback;
import com.qualerix.mobile.home.lib.callback.IGetAsrErrorCallback;
import com.qualerix.mobile.home.lib.callback.IGetAsrErrorListCallback;
import com.qualerix.mobile.home.lib.callback.IGetAsrErrorManageCallback;
import com.qualerix.mobile.home.lib.callback.IGetCardsCallback;
import com.qualerix.mobile.lib.base.http.HttpRequest;
import com.qualerix.mobile.lib.base.http.callback.HttpCallback;
import com.qualerix.mobile.lib.base.json.JSONHelper;
import com.qualerix.mobile.lib.base.thread.ThreadPoolHelper;
import com.qualerix.mobile.lib.base.util.CollectionUtils;
import com.qualerix.mobile.lib.base.util.Logger;
import com.qualerix.mobile.lib.entity.bean.channel.CardMsgBean;
import com.qualerix.mobile.lib.entity.bean.channel.ChannelPublishBean;
import com.qualerix.mobile.lib.entity.bean.home.AccountBindStatusData;
import com.qualerix.mobile.lib.xbase.account.RKAccountCenter;
import com.qualerix.mobile.lib.xbase.appserver.KVMapParamsUtils;
import com.qualerix.mobile.lib.xbase.appserver.bean.InternalAppBean;
import com.qualerix.mobile.lib.xbase.channel.ChannelCenter;
import com.qualerix.mobile.lib.xbase.channel.IChannelPublishCallback;
import com.qualerix.mobile.lib.xbase.cloudservices.CloudRequestHelper;
import com.qualerix.mobile.lib.xbase.env.RKEnvManager;
import com.qualerix.mobile.lib.xbase.storage.RKStorageCenter;

import java.util.Collections;
import java.util.List;

import org.json.JSONObject;

public class RKHomeManager {

    /**
     * Accepted page sizes run from 1 to 50 inclusive; any other value falls back to 25.
     */
    public static final int MIN_PAGE_SIZE = 1;
    public static final int MAX_PAGE_SIZE = 50;
    public static final int DEFAULT_PAGE_SIZE = 25;

    /**
     * volatile makes the instance written inside the lock visible to threads that read it in the
     * unsynchronized first check.
     */
    private static volatile RKHomeManager mInstance;

    private RKHomeManager() {
    }

    /**
     * Double-checked locking: the outer null check avoids the lock once the instance exists, and
     * the inner one stops two threads that both saw null from each creating an instance.
     */
    public static RKHomeManager getInstance() {

        if (mInstance == null) {
            synchronized (RKHomeManager.class) {
                if (mInstance == null) {
                    mInstance = new RKHomeManager();
                }
            }
        }
        return mInstance;
    }

    /**
     * Uses DEFAULT_PAGE_SIZE, 25 cards per page.
     */
    public void getCardListFromServer(final int maxDbId, @NonNull IGetCardsCallback callback) {
        getCardListFromServer(maxDbId, DEFAULT_PAGE_SIZE, callback);
    }

    /**
     * Requests cards as a URL-encoded key/value "msg" parameter addressed to the current user. A
     * maxDbId of 0 also makes the result replace the stored cards.
     */
    public void getCardListFromServer(final int maxDbId, @NonNull int pageSize, @NonNull final IGetCardsCallback callback) {
        Logger.d("Start to get the cardList from Server");
        // For example, pageSize 0 or 60 becomes 25, while 10 stays 10.
        int queryPageSize = (pageSize >= MIN_PAGE_SIZE && pageSize <= MAX_PAGE_SIZE) ? pageSize : DEFAULT_PAGE_SIZE;
        String msg = KVMapParamsUtils.buildKvMap()
                .addStringParams("to", RKAccountCenter.getInstance().getUserId())
                .addIntParams("pageSize", queryPageSize)
                .addStringParams("msgTopic", "card")
                .addIntParams("maxDbId", maxDbId)
                .build();
        // hasMore is judged against this clamped size, not the raw pageSize argument.
        final int requestPageSize = queryPageSize;
        HttpRequest.get()
                .url(RKEnvManager.app().getAPPServiceUrl() + "/v2/rc/card")
                .param("msg", msg)
                .callbackOnUiThread()
                .build()
                .enqueue(String.class, new HttpCallback() {
                    @Override
                    public void onSucceed(Object o) {
                        parseCardList((String) o);
                    }

                    private void parseCardList(String data) {
                        Logger.i("get remote card list success data = " + data);
                        // An empty or null body fails with code "-1" before any JSON parsing is
                        // tried.
                        if (TextUtils.isEmpty(data)) {
                            Logger.i("get remote card list failed: response is null");
                            callback.onGetCardsFailed("-1", "GETCARDLIST_RESPONSE_NULL");
                            return;
                        }

                        JSONObject jsonObject = JSONHelper.getJSONObject(data);
                        if (jsonObject == null) {
                            Logger.i("get remote card list failed: result is null or not a jsonObject String");
                            callback.onGetCardsFailed("-1", "jsonObject is null");
                            return;
                        }

                        // optString returns an empty string when "obj" is missing, so a missing
                        // key and an empty value both end in the same failure.
                        if (TextUtils.isEmpty(jsonObject.optString("obj"))) {
                            Logger.i("get remote card list failed: result json String do not contain obj property");
                            callback.onGetCardsFailed("-1", "jsonObject is null");
                            return;
                        }

                        final List<CardMsgBean> cardInfoList = JSONHelper.fromJsonListWithDate(jsonObject.optString("obj"),
                                CardMsgBean.class);
                        // A full page suggests more remain: with requestPageSize 25, 25 cards give
                        // true and 24 give false, and an empty or null list gives false.
                        final boolean hasMore = (CollectionUtils.isNotEmpty(cardInfoList)
                                && cardInfoList.size() >= requestPageSize);

                        if (CollectionUtils.isNotEmpty(cardInfoList)) {
                            // Reverses the server order in place, so both the callback and the
                            // local store receive the reversed list.
                            Collections.reverse(cardInfoList);
                        }

                        // The success callback is posted to the UI thread, and saving continues on
                        // the current thread after the post.
                        ThreadPoolHelper.getInstance().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                callback.onGetCardsSucceed(cardInfoList, hasMore);
                            }
                        });
                        // Only the first page, maxDbId 0, replaces the stored cards; later pages
                        // are returned but not saved.
                        if (maxDbId == 0) {
                            saveCardList(cardInfoList);
                        }
                    }

                    @Override
                    public void onFailed(String errorCode, String errorMsg) {
                        Logger.e("The remote card list failed, ErrorCode: " + errorCode
                                + " ;ErrorMsg: " + errorMsg);
                        callback.onGetCardsFailed(errorCode, errorMsg);
                    }
                });
    }

    /**
     * Send asr text to the device.
     *
     * @param deviceId of the current connected
     * @param text     of the send asr command.
     */
    public void sendAsr(String deviceId, String text, IChannelPublishCallback callback) {
        // Both guards return without calling the callback, so a caller waiting on it gets no
        // failure notice.
        if (TextUtils.isEmpty(text)) {
            Logger.e("sendASR text is empty do nothing");
            return;
        }

        if (TextUtils.isEmpty(deviceId)) {
            Logger.e("sendASR currentDeviceId is empty");
            return;
        }
        ChannelPublishBean publishBean = ChannelPublishBean.builder()
                .deviceId(deviceId)
                .msgTopic("asr")
                .msgText(text)
                .build();
        ChannelCenter.getInstance().publish(publishBean, callback);
    }

    /**
     * An empty or null list returns before deleteALlCard, so a first page with no cards leaves the
     * existing stored cards in place.
     */
    private void saveCardList(List<CardMsgBean> cardList) {
        if (CollectionUtils.isEmpty(cardList)) {
            return;
        }
        RKStorageCenter.getInstance().deleteALlCard();

        // Skips null entries and cards with empty text. The timestamp is saved as its getTime()
        // value, or as null when the card has no timestamp.
        for (CardMsgBean cardMsgBean : cardList) {
            if (cardMsgBean == null) {
                Logger.w("save card msg to db but entity is null ");
                continue;
            }
            if (TextUtils.isEmpty(cardMsgBean.getMsgTxt())) {
                Logger.w("save card msg to db but card msg txt is null ");
                continue;
            }

            RKStorageCenter.getInstance().saveCard(cardMsgBean.getMsgTxt(),
                    (cardMsgBean.getMsgStamp() == null ? null : cardMsgBean.getMsgStamp().getTime()));
        }
    }

    /**
     * create asrError
     */
    public void createAsrError(String originText, String targetText, IGetAsrErrorCallback callback) {
        // This and the four ASR rule methods below pass their arguments unchanged to the matching
        // static AsrErrorApi method and add no checks of their own.
        AsrErrorApi.createAsrError(originText, targetText, callback);
    }

    /**
     * get asrError by originText
     */
    public void findAsrError(String originText, IGetAsrErrorCallback callback) {
        AsrErrorApi.findAsrError(originText, callback);
    }

    /**
     * get all asrError rules by page
     */
    public void getAsrErrorList(int page, int size, IGetAsrErrorListCallback callback) {
        AsrErrorApi.getAsrErrorList(page, size, callback);
    }

    /**
     * modify an asrError rule
     */
    public void updateAsrError(long ruleId, String ruleOrigin, String ruleTarget, IGetAsrErrorManageCallback callback) {
        AsrErrorApi.updateAsrError(ruleId, ruleOrigin, ruleTarget, callback);
    }

    /**
     * delete by ruleId
     */
    public void deleteAsrError(long ruleId, IGetAsrErrorManageCallback callback) {
        AsrErrorApi.deleteAsrError(ruleId, callback);
    }

    /**
     * 通过 channel 发布消息
     *
     * @param deviceId  required, 目标设备 id
     * @param topic     required, 消息的类型
     * @param text      消息内容，为空时发送空字符串
     * @param callback optional, 消息发布回调接口
     */
    public void sendMessage(@NonNull String deviceId, @NonNull String topic,
                            @NonNull String text, IChannelPublishCallback callback) {
        // Unlike sendAsr, this reports empty arguments through callback.onFailed, and a null
        // callback is allowed and simply skipped.
        if (TextUtils.isEmpty(deviceId) || TextUtils.isEmpty(topic)) {
            Logger.e("sendMessage deviceId、topic、text is empty");
            if (callback != null) {
                callback.onFailed();
            }
            return;
        }

        // A null or empty text is sent as an empty string rather than being rejected.
        String newText = TextUtils.isEmpty(text) ? "" : text;

        ChannelPublishBean publishBean = ChannelPublishBean.builder()
                .deviceId(deviceId)
                .msgTopic(topic)
                .msgText(newText)
                .build();

        ChannelCenter.getInstance().publish(publishBean, callback);
    }

    /**
     * Without a callback nothing is sent. An empty request URL or domain fails with code "-1", and
     * otherwise the signed request is POSTed and the reply is parsed into AccountBindStatusData.
     */
    public void getAccountBindStatus(InternalAppBean appBean, IGetAccountBindStatusCallback callBack) {
        if (callBack == null) {
            Logger.e("RKHomeManager getMediaSearchData callBack is empty");
            return;
        }

        String requestUrl = appBean.getRequestUrl();
        if (TextUtils.isEmpty(requestUrl)) {
            Logger.e("RKHomeManager getAccountBindStatus requestUrl is empty");
            callBack.onGetAccountBindStatusFailed("-1", "requestUrl is empty");
            return;
        }

        String requestDomain = appBean.getRequestDomain();
        if (TextUtils.isEmpty(requestDomain)) {
            Logger.e("RKHomeManager getAccountBindStatus requestDomain is empty");
            callBack.onGetAccountBindStatusFailed("-1", "requestDomain is empty");
            return;
        }

        // The request body uses intent "bind_status" with the app's domain and common params, and
        // sign() runs on the built request before toJsonStr, so the serialized string is taken
        // after signing.
        String jsonStr = new CloudRequestHelper.Builder()
                .setIntent("bind_status")
                .setDomain(requestDomain)
                .addCommonParams()
                .build()
                .sign().toJsonStr();

        HttpRequest.post()
                .url(requestUrl)
                .jsonStr(jsonStr)
                .callbackOnUiThread()
                .build()
                .enqueue(AccountBindStatusData.class, new HttpCallback() {
                    @Override
                    public void onSucceed(Object o) {
                        parseBindStatus((AccountBindStatusData) o);
                    }

                    private void parseBindStatus(AccountBindStatusData data) {
                        Logger.d("RKHomeManager getAccountBindStatus  onSuccess " + data.toString());
                        callBack.onGetAccountBindStatusSucceed(data);
                    }

                    @Override
                    public void onFailed(String errorCode, String errorMsg) {
                        Logger.e("RKHomeManager getAccountBindStatus errorCode=" + errorCode + " errorMsg=" + errorMsg);
                        callBack.onGetAccountBindStatusFailed(errorCode, errorMsg);
                    }
                });
    }
}
