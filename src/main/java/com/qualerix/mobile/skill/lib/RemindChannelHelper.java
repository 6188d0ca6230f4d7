/*
 * Sends remind requests to a device over the message channel rather than over HTTP. Each public
 * method checks its inputs and wraps a payload in a ForwardMessage from the signed-in user's id to
 * the device's qualerixId. It then publishes the message on the "forward" topic for that same id
 * through ChannelCenter, passing the caller's callback along. Invalid input calls
 * callback.onFailed, when a callback is given, and sends nothing.
 */
package com.qualerix.mobile.skill.lib;

import android.text.TextUtils;

import com.qualerix.mobile.lib.base.json.JSONHelper;
import com.qualerix.mobile.lib.base.util.Logger;
import com.qualerix.mobile.lib.entity.bean.channel.ForwardMessage;
import com.qualerix.mobile.lib.entity.bean.channel.NlpMsgBean;
import com.qualerix.mobile.lib.entity.bean.channel.ServiceRequestBean;
import com.qualerix.mobile.lib.entity.bean.skill.alarm.AlarmContentBean;
import com.qualerix.mobile.lib.entity.bean.skill.alarm.AlarmDateTime;
import com.qualerix.mobile.lib.entity.bean.skill.alarm.RemindDeleteSlots;
import com.qualerix.mobile.lib.xbase.account.RKAccountCenter;
import com.qualerix.mobile.lib.xbase.channel.ChannelCenter;
import com.qualerix.mobile.lib.xbase.channel.IChannelPublishCallback;

/**
 * 音箱远程控制提醒
 */
public class RemindChannelHelper {

    //获取音箱中提醒列表的服务类
    private static final String GET_REMINDS_SERVICE = "com.qualerix.alarm1.service.IGetRemindsService";
    /**
     * Sent as the transaction value of the service request.
     */
    private static final String VERSION = "1";

    private volatile static RemindChannelHelper instance;

    /**
     * Package-private, so code outside this package reaches the helper through
     * RKSkillManager.remindNative.
     */
    static RemindChannelHelper getInstance() {
        if (instance == null) {
            synchronized (RemindChannelHelper.class) {
                if (instance == null) {
                    instance = new RemindChannelHelper();
                }
            }
        }
        return instance;
    }

    private RemindChannelHelper() {
    }

    /**
     * Asks the device over the channel for its remind list. An empty qualerixId fails the callback at
     * once. Otherwise qualerixId is both the publish target and the message recipient.
     */
    public void requestRemindList(String qualerixId, IChannelPublishCallback callback) {
        Logger.i("requestRemindList is called ");
        if (TextUtils.isEmpty(qualerixId)) {
            Logger.e("requestRemindList qualerixId is null !");
            if (callback != null) {
                callback.onFailed();
            }
            return;
        }
        String accountId = RKAccountCenter.getInstance().getUserId();

        // The remote service is named by GET_REMINDS_SERVICE within the remind service domain. The
        // same domain string is repeated on the ForwardMessage and in getInfos, so a change to it
        // must be made in all three places.
        ServiceRequestBean requestBean = ServiceRequestBean.builder()
                .descriptor(GET_REMINDS_SERVICE)
                .transaction(VERSION)
                .domain("com.qualerix.alarm1.remind.service")
                .build();

        ForwardMessage<ServiceRequestBean> forwardMessage = ForwardMessage.
                <ServiceRequestBean>builder()
                .from(accountId)
                .to(qualerixId)
                .domain("com.qualerix.alarm1.remind.service")
                .content(requestBean)
                .getInfos("com.qualerix.alarm1.remind.service")
                .build();

        // The outcome reaches the caller only through callback, which is handed to ChannelCenter
        // as is; this method returns nothing.
        ChannelCenter.getInstance().publish(qualerixId,"forward",
                forwardMessage, callback);
    }

    //删除提醒
    public void deleteRemind(String qualerixId,  AlarmContentBean alarmContentBean, IChannelPublishCallback callback) {

        // The account id is read before the checks but used only once both checks pass.
        String accountId = RKAccountCenter.getInstance().getUserId();
        if (TextUtils.isEmpty(qualerixId)) {
            Logger.e("deleteRemind qualerixId is null !");
            if (callback!=null){
                callback.onFailed();
            }
            return;
        }

        // Checked after qualerixId, so a call that fails both checks fires onFailed only once.
        if (alarmContentBean == null) {
            Logger.e("deleteRemind AlarmContentBean is null");
            if (callback!=null){
                callback.onFailed();
            }
            return;
        }

        // Builds a cancel-remind NLP intent for domain com.qualerix.alarm1. Its slots carry the
        // remind's id, date-time and content.
        NlpMsgBean.MessageBean.NlpBean<RemindDeleteSlots, Object> remindDeleteNlp = new NlpMsgBean
                .MessageBean.NlpBean<>();
        remindDeleteNlp.setDomain("com.qualerix.alarm1");
        remindDeleteNlp.setIntent("_cancel_remind");
        remindDeleteNlp.setVersion("1.0");

        // The id slot is sent as text; a remind id of 42 becomes "42".
        RemindDeleteSlots slotsBean = new RemindDeleteSlots();
        //提醒id
        slotsBean.setId(String.valueOf(alarmContentBean.getId()));

        // The date-time slot copies the absolute year, month, day, hour, minute and repeat type
        // from the bean. It is then serialized to a JSON string, so it sits inside the slots as
        // text, not as a nested object.
        AlarmDateTime alarmDateTime = new AlarmDateTime();
        alarmDateTime.setAbsYear(alarmContentBean.getYear());
        alarmDateTime.setAbsMonth(alarmContentBean.getMonth());
        alarmDateTime.setAbsDay(alarmContentBean.getDay());
        alarmDateTime.setAbsHour(alarmContentBean.getHour());
        alarmDateTime.setAbsMinute(alarmContentBean.getMinute());
        alarmDateTime.setRepeatType(alarmContentBean.getRepeat());

        final String dateTime = JSONHelper.toJson(alarmDateTime);
        slotsBean.setDateTime(dateTime);
        //提醒内容
        slotsBean.setContent(alarmContentBean.getContent());

        remindDeleteNlp.setSlots(slotsBean);

        // The whole NLP intent is serialized and sent as String content, whereas requestRemindList
        // sends its request bean as an object.
        String msgTex = JSONHelper.toJson(remindDeleteNlp);
        // The domain here is com.qualerix.alarm1, not the remind service domain used for listing.
        ForwardMessage<String> forwardMessage =
                ForwardMessage.<String>builder()
                .from(accountId)
                .to(qualerixId)
                .domain("com.qualerix.alarm1")
                .content(msgTex)
                .build();
        ChannelCenter.getInstance().publish(qualerixId,"forward",
                forwardMessage,callback);

    }
}
