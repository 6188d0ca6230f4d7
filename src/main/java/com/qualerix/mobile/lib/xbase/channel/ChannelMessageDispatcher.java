/*
 * Sorts incoming channel messages by topic and turns each one into typed EventBus events. dispatch
 * is the only entry point: it checks the bean, switches on the lower-cased topic, and hands the
 * bean to a per-topic helper that parses the JSON text through JSONHelper and posts a typed event.
 * Forward and event messages are switched a second time on fields inside the parsed JSON (domain,
 * type). For every topic it recognises, dispatch then uploads the raw bean to LogCenter and
 * reposts the raw bean; unknown topics are reposted without the upload. Battery messages also
 * update the battery stored in RKDeviceCenter's cached device list, and successful voice-account
 * messages are stored in RKAccountCenter before their event is posted.
 */
package com.qualerix.mobile.lib.xbase.channel;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.qualerix.mobile.lib.base.json.JSONHelper;
import com.qualerix.mobile.lib.base.util.CollectionUtils;
import com.qualerix.mobile.lib.base.util.Logger;
import com.qualerix.mobile.lib.entity.bean.channel.AlarmForward;
import com.qualerix.mobile.lib.entity.bean.channel.CardMsgBean;
import com.qualerix.mobile.lib.entity.bean.channel.ChannelMessageBean;
import com.qualerix.mobile.lib.entity.bean.channel.EventMsgBean;
import com.qualerix.mobile.lib.entity.bean.channel.ForwardMessage;
import com.qualerix.mobile.lib.entity.bean.channel.VolumeTemplate;
import com.qualerix.mobile.lib.entity.bean.device.BluetoothEventTemplate;
import com.qualerix.mobile.lib.entity.bean.device.DeviceBattery;
import com.qualerix.mobile.lib.entity.bean.device.RKDevice;
import com.qualerix.mobile.lib.entity.bean.device.StartSysUpgradeBean;
import com.qualerix.mobile.lib.entity.bean.device.VersionInfo;
import com.qualerix.mobile.lib.entity.bean.media.cloud.template.MediaEventTemplate;
import com.qualerix.mobile.lib.entity.bean.remotechannel.RCCustomVtWordBean;
import com.qualerix.mobile.lib.entity.bean.skill.alarm.AlarmContentBean;
import com.qualerix.mobile.lib.entity.bean.skill.alarm.AlarmResponseBean;
import com.qualerix.mobile.lib.entity.event.account.EventVoiceAccount;
import com.qualerix.mobile.lib.entity.event.channel.EventAdjustDevice;
import com.qualerix.mobile.lib.entity.event.channel.EventDevicePong;
import com.qualerix.mobile.lib.entity.event.channel.EventLogin;
import com.qualerix.mobile.lib.entity.event.device.BatteryEvent;
import com.qualerix.mobile.lib.entity.event.device.BluetoothEvent;
import com.qualerix.mobile.lib.entity.event.device.EventCustomConfigChange;
import com.qualerix.mobile.lib.entity.event.device.EventDeviceReset;
import com.qualerix.mobile.lib.entity.event.device.EventDeviceStartSysUpgrade;
import com.qualerix.mobile.lib.entity.event.device.EventDeviceSysUpdate;
import com.qualerix.mobile.lib.entity.event.device.EventVolumeChange;
import com.qualerix.mobile.lib.entity.event.ftp.FTPServerBean;
import com.qualerix.mobile.lib.entity.event.media.EventMediaV3;
import com.qualerix.mobile.lib.entity.event.skill.EventAlarmBean;
import com.qualerix.mobile.lib.entity.event.skill.EventRemindBean;
import com.qualerix.mobile.lib.xbase.account.RKAccountCenter;
import com.qualerix.mobile.lib.xbase.device.RKDeviceCenter;
import com.qualerix.mobile.lib.xbase.log.LogCenter;
import com.qualerix.mobile.lib.xbase.log.LogTopic;

import java.util.Date;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * @file ChannelMessageDispatcher
 * @brief 接收到的MQTT消息的分类分发
 * 分类好的消息类型, 再进行语义处理, 转换成Event(业务事件), 逐条返回给消费者
 */
class ChannelMessageDispatcher {

    /**
     * All members are static, so the class is never instantiated.
     */
    private ChannelMessageDispatcher() {
    }


    /**
     * Description: 根据消息类型, 进行事件分发
     * @param receiveBean 接收到的消息体
     */
    static void dispatch(ChannelMessageBean receiveBean) {
        // Guarantees every helper below a non-empty topic and text and a non-null source device,
        // which is why the helpers call getSourceDevice().getDeviceId() and read the text without
        // checking again.
        if (receiveBean == null || TextUtils.isEmpty(receiveBean.getTopic()) || TextUtils.isEmpty(receiveBean
                .getText()) || receiveBean.getSourceDevice() == null) {
            Logger.w("The MQTT message is empty. so do noting.");
            return;
        }

        String topic = receiveBean.getTopic();
        Logger.d("HandleMessage topic: " + topic + " ;From: " + receiveBean.getSourceDevice().getDeviceId() + " ;To: "
                + receiveBean.getReviceDevice().getAccountId() + " ;Text: " + receiveBean.getText());

        // Topic matching ignores case, so "Forward" and "FORWARD" both take the "forward" branch;
        // the domain and type switches further down match case-sensitively.
        switch (topic.toLowerCase()) {
            case "version":
                postDevicePong(receiveBean);
                break;

            case "login":
                postLogin(receiveBean);
                break;

            // For forward, card, event, custom_config and get_battery, the topic helper runs first
            // and postDeviceAdjust second. The adjust event is posted even when the helper logged
            // and returned early, because the helpers return nothing to the caller.
            case "forward":
                dispatchForward(receiveBean);
                postDeviceAdjust(receiveBean);
                break;

            case "card":
                postCardMessage(receiveBean);
                postDeviceAdjust(receiveBean);
                break;

            case "event":
                dispatchEvent(receiveBean);
                postDeviceAdjust(receiveBean);
                break;

            //自定义配置
            case "custom_config":
                dispatchCustomConfig(receiveBean);
                postDeviceAdjust(receiveBean);
                break;

            case "get_battery":
                dispatchBattery(receiveBean);
                postDeviceAdjust(receiveBean);
                break;

            // 恢复出厂设置
            case "reset_settings":
                postSysReset(receiveBean);
                break;

            case "sys_update_available":
                postSysUpdate(receiveBean);
                break;

            case "sys_update":
                postSysStartUpdate(receiveBean);
                break;

            //创建声纹帐号
            case "create_voice_account":
                dispatchVoiceAccount(receiveBean);
                break;

            case "ftp_server":
                dispatchFtpServer(receiveBean);
                break;

            // Unknown topics still reach subscribers as the raw bean, but they return before the
            // LogCenter upload, so only recognised topics are logged.
            default:
                EventBus.getDefault().post(receiveBean);
                return; // no log
        }

        // Reached only through a break from a recognised topic. The whole bean is serialized to
        // JSON and uploaded under CHANNEL_MESSAGE with the action "receive".
        LogCenter.Companion.getInstance().upload(LogTopic.CHANNEL_MESSAGE, "receive",
                JSONHelper.toJson(receiveBean));
        // The raw bean is posted after any typed events, so a ChannelMessageBean subscriber
        // receives every valid message, whether or not its topic is recognised.
        EventBus.getDefault().post(receiveBean);
    }


    /**
     * Description: 发送设备心跳消息
     */
    private static void postDevicePong(ChannelMessageBean receiveBean) {
        // Handles the "version" topic. The text is copied into the pong event unparsed, together
        // with the source device id and the receiving account id.
        String from = receiveBean.getSourceDevice().getDeviceId();
        String to = receiveBean.getReviceDevice().getAccountId();
        String msgTxt = receiveBean.getText();

        EventDevicePong event = EventDevicePong.builder().from(from).to(to).text(msgTxt).build();

        Logger.d("Post the device pong Event from: " + from + " to" + to + "  msgTxt: " + msgTxt);
        EventBus.getDefault().post(event);
    }


    /**
     * Description: 更新设备状态
     */
    private static void postDeviceAdjust(ChannelMessageBean receiveBean) {
        // Only the source device id is carried, which marks that device as having just sent a
        // message.
        EventAdjustDevice event = EventAdjustDevice.builder().deviceId(receiveBean.getSourceDevice().getDeviceId())
                .build();

        Logger.d("Post the device adjust Event deviceId: " + event.getDeviceId());
        EventBus.getDefault().post(event);
    }


    /**
     * Description: 发送设备登入消息
     */
    private static void postLogin(ChannelMessageBean receiveBean) {
        // The login event carries the source device and the raw text; no receiving account is set.
        String from = receiveBean.getSourceDevice().getDeviceId();
        String msgTxt = receiveBean.getText();

        EventLogin event = EventLogin.builder().form(from).text(msgTxt).build();

        Logger.d("Post the login Event from: " + from + " ;msgTxt: " + msgTxt);
        EventBus.getDefault().post(event);
    }


    /**
     * Description: 发送系统更新消息
     */
    private static void postSysUpdate(ChannelMessageBean receiveBean) {
        String msgTxt = receiveBean.getText();
        String from = receiveBean.getSourceDevice().getDeviceId();
        String to = receiveBean.getReviceDevice().getAccountId();

        // The event is posted even when parsing yields null, so subscribers must handle a null
        // versionInfo.
        VersionInfo versionInfo = null;
        if (!TextUtils.isEmpty(msgTxt)) {
            versionInfo = JSONHelper.fromJson(msgTxt, VersionInfo.class);
        }

        EventDeviceSysUpdate event = EventDeviceSysUpdate.builder().from(from).to(to).versionInfo(versionInfo)
                .build();

        Logger.i("Post the sys update Event from: " + from + " to" + to + "  msgTxt: " + msgTxt);
        EventBus.getDefault().post(event);
    }


    /**
     * Description: 发送开始进行系统升级消息
     */
    private static void postSysStartUpdate(ChannelMessageBean receiveBean) {
        String msgTxt = receiveBean.getText();
        String from = receiveBean.getSourceDevice().getDeviceId();
        String to = receiveBean.getReviceDevice().getAccountId();

        // Follows the same pattern as postSysUpdate: a null parse result still produces an event,
        // with a null startSysUpgradeBean.
        StartSysUpgradeBean startSysUpgradeBean = null;
        if (!TextUtils.isEmpty(msgTxt)) {
            startSysUpgradeBean = JSONHelper.fromJson(msgTxt, StartSysUpgradeBean.class);
        }

        EventDeviceStartSysUpgrade event = EventDeviceStartSysUpgrade.builder().from(from).to(to)
                .startSysUpgradeBean(startSysUpgradeBean).build();

        Logger.i("Post the sys start to update Event from: " + from + " to" + to + "  msgTxt: " + msgTxt);
        EventBus.getDefault().post(event);
    }


    /**
     * Description: 系统重置消息
     */
    private static void postSysReset(ChannelMessageBean receiveBean) {
        String msgTxt = receiveBean.getText();
        String from = receiveBean.getSourceDevice().getDeviceId();
        String to = receiveBean.getReviceDevice().getAccountId();
        // The raw text is passed on unparsed as the reset status.
        EventDeviceReset eventDeviceReset = EventDeviceReset.builder().from(from).to(to).status(msgTxt).build();
        Logger.i("Post the sys reset Event from: " + from + " to" + to + "  msgTxt: " + msgTxt);
        EventBus.getDefault().post(eventDeviceReset);
    }


    /**
     * Description: 卡片消息
     */
    private static void postCardMessage(ChannelMessageBean receiveBean) {
        String msgTxt = receiveBean.getText();
        String from = receiveBean.getSourceDevice().getDeviceId();
        String to = receiveBean.getReviceDevice().getAccountId();
        String topic = receiveBean.getTopic();
        Logger.i("Post the card message from: " + from + "  topic: " + topic + "  content: " + msgTxt);
        // msgStamp is the time of receipt on this side (new Date()), not a time taken from the
        // message. The text stays as raw JSON for the consumer.
        CardMsgBean cardMsgBean = CardMsgBean.builder().msgTxt(msgTxt).topic(topic).msgStamp(new Date()).from(from).to(to).build();
        EventBus.getDefault().post(cardMsgBean);
    }


    /**
     * Description: 转发消息分类
     */
    private static void dispatchForward(ChannelMessageBean receiveBean) {
        // The content type argument is String, so content is kept as a string, which handleAlarm
        // later parses a second time.
        ForwardMessage<String> forwardBean = JSONHelper.fromJson(receiveBean.getText(), ForwardMessage.class,
                String.class);
        String from = receiveBean.getSourceDevice().getDeviceId();
        String to = receiveBean.getReviceDevice().getAccountId();
        // Each early return here only drops the forward content. dispatch still posts the adjust
        // event and the raw bean afterwards.
        if (forwardBean == null || TextUtils.isEmpty(forwardBean.getDomain())) {
            Logger.e("dispatcheForward forwardBean is null or domain is null do nothing.");
            return;
        }
        String domain = forwardBean.getDomain();
        if (TextUtils.isEmpty(domain)) {
            Logger.e("domain is empty !");
            return;
        }
        String content = forwardBean.getContent();

        if (TextUtils.isEmpty(content)) {
            Logger.e("content is empty ignore ");
            return;
        }
        Logger.i("dispatcheForward domain: " + domain + " ;from: " + from + " ;to: " + to + " ;content:" + content);
        // Only the exact domain "com.qualerix.alarm1" is handled. Any other domain is logged and
        // dropped.
        switch (domain) {
            //闹钟
            case "com.qualerix.alarm1":
                AlarmForward alarmForward = AlarmForward.builder().content(content).from(from).to(to).domain(domain).build();
                handleAlarm(alarmForward);
                break;

            default:
                // noop
                break;
        }

    }


    /**
     * Description: 自定义消息分类
     */
    private static void dispatchEvent(ChannelMessageBean receiveBean) {
        String msgTxt = receiveBean.getText();
        String from = receiveBean.getSourceDevice().getDeviceId();
        String to = receiveBean.getReviceDevice().getAccountId();
        // The text was already checked in dispatch. What this method actually requires is a parsed
        // EventMsgBean with a non-empty event and type; the template may be empty and is passed on
        // as a JSON string.
        if (TextUtils.isEmpty(msgTxt)) {
            Logger.e("dispatcheEvent msgTxt is empty");
            return;
        }

        EventMsgBean eventMsgBean = JSONHelper.fromJson(msgTxt, EventMsgBean.class);

        if (eventMsgBean == null) {
            Logger.e("dispatcheEvent eventMsgBean is null ");
            return;
        }
        String event = eventMsgBean.getEvent();
        if (TextUtils.isEmpty(event)) {
            Logger.e("dispatcheEvent event is null ignore");
            return;
        }
        String type = eventMsgBean.getType();
        if (TextUtils.isEmpty(type)) {
            Logger.e(" dispatcheEvent eventMsgBean type is null");
            return;
        }
        String template = eventMsgBean.getTemplate();
        Logger.i("template = " + template);
        // 判断event类型
        switch (type) {
            case "Media":
                String appId = eventMsgBean.getAppid();
                if (TextUtils.isEmpty(appId)) {
                    Logger.e("dispatcheEvent appId is empty media event msg ignore");
                    return;
                }
                // The template string is passed as the content parameter, and the version comes
                // from the outer EventMsgBean.
                postMediaEvent(from, to, appId, template, event, eventMsgBean.getVersion());
                break;

            // 设备音量变化类型
            case "Volume":
                postVolumeEvent(from, to, template, event);
                break;

            //蓝牙消息
            case "Bluetooth":
                postBluetoothEvent(from, to, template, event);
                break;

        }

    }


    /**
     * Description: 闹钟消息分类
     * @param forwardMessage 闹钟转发消息
     */
    private static void handleAlarm(@NonNull AlarmForward forwardMessage) {
        // The forward content is itself JSON for an AlarmResponseBean. The inner domain chooses
        // between the alarm and remind events, and its info field holds a JSON list of
        // AlarmContentBean.
        Logger.d("HandleAlarmMsg is called; " + forwardMessage.toString());

        AlarmResponseBean alarmResponseBean = JSONHelper.fromJson(forwardMessage.getContent(), AlarmResponseBean
                .class);
        if (alarmResponseBean == null) {
            Logger.e("The alarmResponseBean is null.");
            return;
        }
        if (TextUtils.isEmpty(alarmResponseBean.getDomain())) {
            Logger.e("The domain is empty.");
            return;
        }
        String info = alarmResponseBean.getInfo();
        if (TextUtils.isEmpty(info)) {
            // A null info becomes "", so fromJsonList is never handed null.
            info = "";
        }
        // The list is parsed before the domain is checked, and the same AlarmContentBean list type
        // is used for both alarms and reminders.
        List<AlarmContentBean> alarmList = JSONHelper.fromJsonList(info, AlarmContentBean.class);
        // Only these two service domains post anything. The alarm event also carries topic and
        // topicName, while the remind event carries only the sender and the list.
        switch (alarmResponseBean.getDomain()) {
            case "com.qualerix.alarm1.service":
                // 闹钟
                Logger.d("Post the alarm list.");
                EventAlarmBean event = EventAlarmBean.builder().from(forwardMessage.getFrom()).topic
                        (alarmResponseBean.getTopic()).topicName(alarmResponseBean.getTopicName()).alarmList
                        (alarmList).build();

                EventBus.getDefault().post(event);
                break;

            case "com.qualerix.alarm1.remind.service":
                // 备忘录
                Logger.d("Post the remind list.");
                EventRemindBean eventRemind = EventRemindBean.builder().from(forwardMessage.getFrom())
                        .remindList(alarmList).build();

                EventBus.getDefault().post(eventRemind);
                break;
        }
    }


    /**
     * Description: 发送多媒体消息
     */
    private static void postMediaEvent(String from, String to, String appid, String content, String event, String
            version) {
        // The template is parsed into MediaEventTemplate. If that yields null, no media event is
        // posted.
        MediaEventTemplate templateV3 = JSONHelper.fromJson(content, MediaEventTemplate.class);
        Logger.i("templateV3 after json = " + templateV3);
        if (templateV3 == null) {
            Logger.i("templateV3 is null");
            return;
        }

        EventMediaV3 eventMediaV3 = new EventMediaV3.Builder()
                .from(from)
                .to(to)
                .appid(appid)
                .event(event)
                .version(version)
                .template(templateV3)
                .build();

        Logger.d("Start to post the message: " + eventMediaV3.toString());
        EventBus.getDefault().post(eventMediaV3);
    }


    /**
     * Description: 发送音量变化消息
     */
    private static void postVolumeEvent(String from, String to, String template, String event) {
        Logger.i("handleVolumeEvent from=" + from + " to=" + to + " template=" + template);
        // As with media events, a template that parses to null drops the event.
        VolumeTemplate volumeTemplate = JSONHelper.fromJson(template, VolumeTemplate.class);

        if (volumeTemplate == null) {
            Logger.e("handleVolumeEvent  volumeTemplate is null ");
            return;
        }
        EventVolumeChange eventVolumeChange = EventVolumeChange.builder().from(from).to(to)
                .volumeTemplate(volumeTemplate).event(event).build();
        Logger.d("Start to post the message: " + eventVolumeChange.toString());
        EventBus.getDefault().post(eventVolumeChange);
    }


    /**
     * Description: 发送自定义配置消息
     */
    private static void dispatchCustomConfig(ChannelMessageBean receiveBean) {
        String msgTxt = receiveBean.getText();
        if (TextUtils.isEmpty(msgTxt)) {
            Logger.w("The message is empty.");
            return;
        }
        // Only the vt_words field is read, and the string it yields is parsed as a list of
        // RCCustomVtWordBean. The event carries no sender or receiver.
        String vtWord = JSONHelper.getString(msgTxt, "vt_words");
        if (TextUtils.isEmpty(vtWord)) {
            Logger.w("CustomConfig not contain vt_words string.");
            return;
        }

        EventCustomConfigChange rcCustomConfig = new EventCustomConfigChange();
        rcCustomConfig.setVt_words(JSONHelper.fromJsonList(vtWord, RCCustomVtWordBean.class));
        Logger.d("post CustomConfig event:", rcCustomConfig.toString());
        EventBus.getDefault().post(rcCustomConfig);
    }


    /**
     * Description: 发送蓝牙消息
     */
    private static void postBluetoothEvent(String from, String to, String templateStr, String event) {
        // Unlike the volume and media events, this one is posted even when the template parses to
        // null. event is non-empty here because dispatchEvent checked it.
        BluetoothEventTemplate template = JSONHelper.fromJson(templateStr, BluetoothEventTemplate.class);
        Logger.d("receive bluetooth event, event:", event.toString());
        BluetoothEvent bluetoothEvent = new BluetoothEvent();
        bluetoothEvent.setFrom(from);
        bluetoothEvent.setTo(to);
        bluetoothEvent.setEvent(event);
        bluetoothEvent.setTemplate(template);
        EventBus.getDefault().post(bluetoothEvent);
    }


    /**
     * Description: 发送设备电量消息
     */
    private static void dispatchBattery(ChannelMessageBean receiveBean) {
        String msgTxt = receiveBean.getText();
        String from = receiveBean.getSourceDevice().getDeviceId();
        String to = receiveBean.getReviceDevice().getAccountId();

        if (TextUtils.isEmpty(msgTxt)) {
            Logger.e("dispatchBattery msgTxt is empty");
            return;
        }

        // A null parse result drops the message. Otherwise postBattery decides whether a battery
        // event is needed.
        DeviceBattery battery = JSONHelper.fromJson(msgTxt, DeviceBattery.class);
        if (battery == null) {
            Logger.e("dispatchBattery battery is null ");
            return;
        }
        postBattery(from, to, battery);
    }


    /**
     * 分发 ftp_server 消息
     */
    private static void dispatchFtpServer(ChannelMessageBean receiveBean) {
        String msgTxt = receiveBean.getText();
        if (TextUtils.isEmpty(msgTxt)) {
            Logger.e("QualerixFtp: dispatchFtpServer msgTxt is empty");
            return;
        }

        // The parsed FTPServerBean itself is posted as the event, with no sender or receiver
        // attached.
        FTPServerBean ftpserverBean = JSONHelper.fromJson(msgTxt, FTPServerBean.class);
        if (ftpserverBean == null) {
            Logger.e("QualerixFtp: dispatchFtpServer json parse error ");
            return;
        }

        Logger.d("QualerixFtp: post event dispatchFtpServer " + ftpserverBean);
        EventBus.getDefault().post(ftpserverBean);
    }


    /**
     * 分发 create_voice_account 消息
     */
    private static void dispatchVoiceAccount(ChannelMessageBean receiveBean) {
        String msgTxt = receiveBean.getText();
        String from = receiveBean.getSourceDevice().getDeviceId();
        String to = receiveBean.getReviceDevice().getAccountId();

        if (TextUtils.isEmpty(msgTxt)) {
            Logger.e("dispatchVoiceAccount msgTxt is empty");
            return;
        }

        // The parsed bean is itself the event that gets posted.
        EventVoiceAccount eventVoiceAccount = JSONHelper.fromJson(msgTxt, EventVoiceAccount.class);
        if (eventVoiceAccount == null) {
            Logger.e("dispatchVoiceAccount json parse error ");
            return;
        }

        // The voice info is stored in the account center before posting, so subscribers that react
        // to the event already find it there. Failed results are posted without being stored.
        if (eventVoiceAccount.isSuccess()) {
            RKAccountCenter.voiceAccount().addVoiceInfo(eventVoiceAccount.getVoice());
        }

        // from and to are taken from the message envelope and overwrite whatever the parse set.
        eventVoiceAccount.setFrom(from);
        eventVoiceAccount.setTo(to);
        Logger.d("post event dispatchVoiceAccount " + eventVoiceAccount);
        EventBus.getDefault().post(eventVoiceAccount);
    }


    /**
     * Description: 更新缓存设备的电量, 电量变化时发送电量事件
     */
    private static void postBattery(String from, String to, DeviceBattery battery) {
        Logger.d("receive battery event,battery:", battery.toString());
        // With a null or empty cache, no device can be matched, so no battery event is posted.
        List<RKDevice> deviceList = RKDeviceCenter.getInstance().getCachedDeviceList();
        if (CollectionUtils.isEmpty(deviceList)) {
            Logger.d("cache device list is empty, do nothing");
            return;
        }

        // Only the first cached device whose id equals the sender is considered, because of the
        // break below. If no device matches, nothing is updated or posted.
        for (RKDevice device : deviceList) {
            if (!from.equals(device.getId())) {
                continue;
            }
            // The cache is updated and an event posted only when no battery was cached or the
            // percent differs. For example, cached 80 and incoming 80 leaves the cache untouched
            // with no event, while incoming 75 replaces the cached battery and posts an event;
            // other battery fields that change at the same percent are not written.
            if (device.getBattery() == null || device.getBattery().getPercent() != battery.getPercent()) {
                device.setBattery(battery);
                BatteryEvent batteryEvent = new BatteryEvent();
                batteryEvent.setFrom(from);
                batteryEvent.setTo(to);
                batteryEvent.setBattery(battery);
                EventBus.getDefault().post(batteryEvent);
                Logger.d("post event ", batteryEvent.toString());
            }
            break;
        }
    }

}
