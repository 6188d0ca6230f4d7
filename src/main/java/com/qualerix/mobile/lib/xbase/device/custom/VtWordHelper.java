/*
 * Handles a device's custom wake word. checkActiveWord asks the app service over HTTP whether a
 * word can be used and returns its result bean. setVtWords and deleteVtWord do not call HTTP: each
 * publishes a "custom_config" message for the device through ChannelCenter, whose text is a
 * one-element vt_words JSON array built from vtWordsTemplate. Both publish methods need a
 * logged-in user id and a non-empty device id, and they fail without sending if either is missing.
 */
package com.qualerix.mobile.lib.xbase.device.custom;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.qualerix.mobile.lib.base.http.HttpRequest;
import com.qualerix.mobile.lib.base.http.callback.HttpCallback;
import com.qualerix.mobile.lib.base.util.CollectionUtils;
import com.qualerix.mobile.lib.base.util.Logger;
import com.qualerix.mobile.lib.entity.bean.channel.ChannelPublishBean;
import com.qualerix.mobile.lib.entity.bean.device.ActiveWordBean;
import com.qualerix.mobile.lib.xbase.account.RKAccountCenter;
import com.qualerix.mobile.lib.xbase.channel.ChannelCenter;
import com.qualerix.mobile.lib.xbase.channel.IChannelPublishCallback;
import com.qualerix.mobile.lib.xbase.device.callback.IVtWordCallback;
import com.qualerix.mobile.lib.xbase.device.callback.IVtWordSpellCallback;
import com.qualerix.mobile.lib.xbase.env.RKEnvManager;

public class VtWordHelper {

    /**
     * String.format fills the positional slots in this order: action, txt, py and oldTxt. For
     * example, format(template, "delete", "w", "p", "") gives { "vt_words": [{ "action": "delete",
     * "txt": "w", "py": "p", "oldTxt": ""}] }.
     */
    private static final String vtWordsTemplate = "{ \"vt_words\": [{ \"action\": \"%1$s\", \"txt\": \"%2$s\", \"py\": \"%3$s\", \"oldTxt\": \"%4$s\"}] }";


    /**
     * 设备自定义唤醒词, 检查唤醒词可用性
     *
     * @param word     自定义唤醒词
     * @param callback 回调
     */
    void checkActiveWord(@NonNull String word, @NonNull final IVtWordSpellCallback callback) {
        Logger.d("Start to check the word: " + word);

        // This is a GET request with the word passed as the activeWord query parameter, and its
        // callbacks run on the UI thread.
        HttpRequest.get()
                .url(RKEnvManager.app().getAPPServiceUrl() + "/v2.1/device/check_active_word")
                .param("activeWord", word)
                .callbackOnUiThread()
                .build()
                .enqueue(ActiveWordBean.class, new HttpCallback<ActiveWordBean>() {
                    @Override
                    public void onSucceed(ActiveWordBean bean) {
                        // A null body counts as a failure with code "-1" and the generic
                        // save-failed message.
                        if(bean == null) {
                            Logger.d("The result bean is empty.");
                            callback.onFailed("-1", "保存失败，请稍候重试");
                            return;
                        }
                        // A result with no pinyin entries also counts as a failure, but its
                        // message is empty, so the caller gets no text to show.
                        if(CollectionUtils.isEmpty(bean.getPy())) {
                            Logger.d("The result pinyin list is empty.");
                            callback.onFailed("-1", "");
                            return;
                        }
                        callback.onSucceed(bean);
                    }

                    @Override
                    public void onFailed(String errorCode, String errorMsg) {
                        Logger.d("The request is failed, ErrorCode: " + errorCode + " ;ErrorMsg: " + errorMsg);
                        // Server and network errors are passed through with their own code and
                        // message.
                        callback.onFailed(errorCode, errorMsg);
                    }
                });
    }



    /**
     * 设置唤醒词
     * @param deviceId 设备id
     * @param word 唤醒词
     * @param oldWord 老唤醒词
     * @param spelling 唤醒词拼音
     * @param callback 设置结果回调
     */
    void setVtWords(@NonNull String deviceId, final String word,
                    String oldWord, String spelling, final IVtWordCallback callback) {
        // Each guard reports "-1" with the same message, so the caller cannot tell which value was
        // missing.
        String userId = RKAccountCenter.getInstance().getUserId();
        if(TextUtils.isEmpty(userId)) {
            Logger.e("The parameter is empty, so do nothing.");
            callback.onFailed("-1", "The parameter is empty, so do nothing.");
            return;
        }
        if(TextUtils.isEmpty(deviceId)) {
            Logger.e("The parameter is empty, so do nothing.");
            callback.onFailed("-1", "The parameter is empty, so do nothing.");
            return;
        }

        Logger.d("Start to set the vtWords for RC.");

        ChannelPublishBean.ChannelPublishBeanBuilder builder = ChannelPublishBean.builder()
                .deviceId(deviceId)
                .msgTopic("custom_config");

        // A null or empty oldWord sends "add" with a blank oldTxt. Otherwise the code sends
        // "update" and carries the old word. For example, oldWord "A" with word "B" produces
        // action "update", txt "B", oldTxt "A".
        if (TextUtils.isEmpty(oldWord)) {
            builder.msgText(String.format(vtWordsTemplate, "add", word, spelling, ""));
        } else {
            builder.msgText(String.format(vtWordsTemplate, "update", word, spelling, oldWord));
        }

        ChannelPublishBean publishBean = builder.build();

        // The publish callback carries no detail. Success hands back the new word, and failure is
        // mapped to "-1" with the generic message.
        ChannelCenter.getInstance().publish(publishBean, new IChannelPublishCallback() {
            @Override
            public void onSucceed() {
                Logger.d("Send the vt words is succeed.");
                callback.onSucceed(word);
            }

            @Override
            public void onFailed() {
                Logger.w("Send the vt words is failed.");
                callback.onFailed("-1", "保存失败，请稍候重试");
            }
        });
    }

    /**
     * 删除唤醒词
     *
     * @param deviceId
     * @param word
     * @param py
     * @param callback
     */
    void deleteVtWord(@NonNull String deviceId, @NonNull String word, @NonNull String py,
                      IChannelPublishCallback callback) {
        String userId = RKAccountCenter.getInstance().getUserId();
        // The callback may be null here, so the failure path checks it before calling.
        if(TextUtils.isEmpty(userId) || TextUtils.isEmpty(deviceId)) {
            Logger.e("The parameter is empty, so do nothing.");
            if(callback != null) {
                callback.onFailed();
            }
            return;
        }

        Logger.d("Start to cancel the vt word.");

        ChannelPublishBean publishBean = ChannelPublishBean.builder()
                .deviceId(deviceId)
                .msgTopic("custom_config")
                .msgText(String.format(vtWordsTemplate, "delete", word, py, ""))
                .build();

        // The caller's callback is passed straight to ChannelCenter, so success and failure come
        // from the publish itself, without logging here.
        ChannelCenter.getInstance().publish(publishBean, callback);
    }

}
