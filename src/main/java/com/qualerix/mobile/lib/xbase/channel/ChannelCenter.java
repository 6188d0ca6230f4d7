/*
 * Process-wide singleton that sends device-addressed messages over MQTT and holds the connection
 * state that publishing depends on. publish checks the network, then on a worker thread checks the
 * account and the connection. If the link isn't ready, it queues the request in publishCacheList
 * and starts ChannelService. Otherwise it wraps the request in a ChannelMessageBean and publishes
 * it with QoS 1 on a per-user, per-device topic. Package-private setters supply the client and
 * status that publish reads, and startToPublishCache replays the queue. mReleaseLock keeps
 * release() and the clearMQTTClient task from overlapping.
 */
package com.qualerix.mobile.lib.xbase.channel;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.qualerix.mobile.lib.BaseLibrary;
import com.qualerix.mobile.lib.base.json.JSONHelper;
import com.qualerix.mobile.lib.base.thread.ThreadPoolHelper;
import com.qualerix.mobile.lib.base.util.Logger;
import com.qualerix.mobile.lib.base.util.NetworkUtils;
import com.qualerix.mobile.lib.base.util.SystemUtils;
import com.qualerix.mobile.lib.base.util.UUIDUtils;
import com.qualerix.mobile.lib.entity.bean.channel.ChannelDeviceBean;
import com.qualerix.mobile.lib.entity.bean.channel.ChannelMessageBean;
import com.qualerix.mobile.lib.entity.bean.channel.ChannelPublishBean;
import com.qualerix.mobile.lib.entity.bean.device.RKDevice;
import com.qualerix.mobile.lib.xbase.account.RKAccountCenter;
import com.qualerix.mobile.lib.xbase.device.RKDeviceCenter;
import com.qualerix.mobile.lib.xbase.log.LogCenter;
import com.qualerix.mobile.lib.xbase.log.LogTopic;

import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicReference;
import java.util.concurrent.locks.ReentrantLock;

import org.eclipse.paho.android.service.MqttAndroidClient;
import org.eclipse.paho.client.mqttv3.IMqttActionListener;
import org.eclipse.paho.client.mqttv3.IMqttToken;
import org.eclipse.paho.client.mqttv3.MqttException;
import org.eclipse.paho.client.mqttv3.MqttMessage;

public class ChannelCenter {
    /**
     * Positional arguments are account id, device type id and device id, so ("a1", "t9", "d3")
     * yields "u/a1/deviceType/t9/deviceId/d3/rc".
     */
    private static final String PUBLISH_TOPIC = "u/%1$s/deviceType/%2$s/deviceId/%3$s/rc";

    /**
     * volatile lets the double-checked locking in getInstance publish a fully constructed object
     * to other threads.
     */
    private static volatile ChannelCenter instance;
    /**
     * Static lock shared by release() and the clearMQTTClient task, so stopping the service and
     * tearing down the client never run at the same time.
     */
    private static final ReentrantLock mReleaseLock = new ReentrantLock();
    private ChannelRegisterResult channelRegisterResult;
    /**
     * Kept so release() stops the same service that startService() started; it stays null until
     * startService() runs.
     */
    private Intent mqttServiceIntent;
    /**
     * Starts as "idle"; publish treats only "complete" as ready, so any other value, null
     * included, sends requests to the cache.
     */
    private AtomicReference<String> mqttStatus = new AtomicReference<>("idle");
    /**
     * Copy-on-write so worker threads can append while startToPublishCache iterates and removes
     * without a ConcurrentModificationException.
     */
    private CopyOnWriteArrayList<ChannelPublishCacheBean> publishCacheList = new CopyOnWriteArrayList<>();

    private ChannelCenter() {
    }

    public static ChannelCenter getInstance() {
        if (instance == null) {
            synchronized (ChannelCenter.class) {
                if (instance == null) {
                    instance = new ChannelCenter();
                }
            }
        }
        return instance;

    }

    /**
     * Each call builds a fresh intent and overwrites mqttServiceIntent; starting an already
     * running Android service delivers another start command instead of creating a second
     * instance.
     */
    public void startService() {
        Logger.d( "Start to the MQTT Service.");
        Context context = BaseLibrary.getInstance().getContext();
        mqttServiceIntent = new Intent(context, ChannelService.class);
        context.startService(mqttServiceIntent);
    }


    /**
     * Stops the service but leaves mqttServiceIntent, mqttClient and mqttStatus as they are, so a
     * later call stops the same service again.
     */
    public void release() {
        mReleaseLock.lock();
        try {
            if (mqttServiceIntent == null) {

                Logger.w( "Release the MQTT but intent is null");
                return;
            }

            Logger.d( "Release the MQTT");
            Context context = BaseLibrary.getInstance().getContext();
            context.stopService(mqttServiceIntent);
        } finally {
            mReleaseLock.unlock();
        }
    }


    /**
     * Rejects a call early when there is no network or the deviceId is empty, reporting failure on
     * the caller's thread, then turns msgObj into JSON text for the bean overload.
     */
    public void publish(@NonNull String deviceId, @NonNull String msgTopic, @NonNull Object msgObj, IChannelPublishCallback callback) {
        if (!NetworkUtils.isConnect()) {
            Logger.w("The net work is not connect.");
            if (callback != null) {
                callback.onFailed();
            }
            return;
        }

        if (TextUtils.isEmpty(deviceId)) {
            Logger.e("The deviceId is invalid.");
            if (callback != null) {
                callback.onFailed();
            }
            return;
        }

        // The device type is left unset here and filled in from RKDeviceCenter at send time.
        ChannelPublishBean publishBean = ChannelPublishBean.builder()
                .deviceId(deviceId)
                .msgText(JSONHelper.toJson(msgObj))
                .msgTopic(msgTopic)
                .build();

        publish(publishBean, callback);
    }

    /**
     * Only the network check runs on the calling thread. onFailed may arrive on the caller, the
     * worker or the MQTT listener thread, while onSucceed is always posted to the UI thread.
     */
    public void publish(ChannelPublishBean mqttPublishBean, IChannelPublishCallback callback) {
        if (!NetworkUtils.isConnect()) {
            Logger.w("The net work is not connect.");
            if (callback != null) {
                callback.onFailed();
            }
            return;
        }

        ThreadPoolHelper.getInstance().threadExecute(new Runnable() {
            @Override
            public void run() {
                if (mqttPublishBean == null || mqttPublishBean.isInvalid()) {
                    Logger.e("The MQTT publish data is invalid.");
                    if (callback != null) {
                        callback.onFailed();
                    }
                    return;
                }

                // The account id becomes the first topic segment and the account of both device
                // beans, so an empty id cannot be sent.
                final String accountId = RKAccountCenter.getInstance().getUserId();

                if (TextUtils.isEmpty(accountId)) {
                    Logger.w( "The accountId is invalid.");
                    if (callback != null) {
                        callback.onFailed();
                    }
                    return;
                }

                // Local copy so that clearMQTTClient nulling the field after this check cannot
                // leave client null inside this run.
                final MqttAndroidClient client = mqttClient;
                // No callback fires when the request is cached; the callback travels with the
                // request and is only invoked when a replay finally sends or fails it.
                if (!"complete".equals(getMQTTStatus()) || client == null || !client.isConnected()){
                    Logger.w( "The MQTT is not connected. so add message to the message queue.");
                    if (publishCacheList == null) {
                        publishCacheList = new CopyOnWriteArrayList<>();
                    }
                    publishCacheList.add(ChannelPublishCacheBean.builder().
                            publishBean(mqttPublishBean).
                            callback(callback).
                            build());
                    //如果已经登录并且网络正常
                    if(RKAccountCenter.getInstance().isUserValid() && NetworkUtils.isConnect()){
                        // Asks for the service so a connection is attempted; every request cached
                        // while logged in and online calls this again.
                        startService();
                    }
                    return;
                }

                // The outgoing request is logged before the device type is resolved, so the logged
                // JSON may lack deviceTypeId.
                LogCenter.Companion.getInstance().upload(LogTopic.CHANNEL_MESSAGE, "send", JSONHelper.toJson(mqttPublishBean));


                Logger.d( "Start to publish MQTT message.");

                // When the device is unknown the type stays null or empty, so the topic segment
                // becomes "null" or is left blank.
                if (TextUtils.isEmpty(mqttPublishBean.getDeviceTypeId())) {
                    RKDevice device = RKDeviceCenter.getInstance().getDevice(mqttPublishBean.getDeviceId());
                    if (device != null) {
                        // Writes back into the caller's bean, so a reused or replayed bean keeps
                        // the resolved type.
                        mqttPublishBean.setDeviceTypeId(device.getDevice_type_id());
                    }
                }

                String topic = String.format(PUBLISH_TOPIC, accountId, mqttPublishBean.getDeviceTypeId(), mqttPublishBean.getDeviceId());
                Logger.d( "The publish topic: " + topic);
                // messageId and reqId are two separate fresh UUIDs, and the body carries the
                // app-level msgTopic, not the MQTT routing topic built above.
                ChannelMessageBean messageBean = ChannelMessageBean.builder()
                        .messageId(UUIDUtils.generateUUID())
                        .reqId(UUIDUtils.generateUUID())
                        .text(mqttPublishBean.getMsgText())
                        .topic(mqttPublishBean.getMsgTopic())
                        .sourceDevice(ChannelDeviceBean.builder()
                                .accountId(accountId)
                                .build())
                        .reviceDevice(ChannelDeviceBean.builder()
                                .accountId(accountId)
                                .deviceId(mqttPublishBean.getDeviceId())
                                .deviceTypeId(mqttPublishBean.getDeviceTypeId())
                                .build())
                        .build();

                String mqttStr = JSONHelper.toJson(messageBean);

                Logger.d( "The data is ready to publish. mqttStr: " + mqttStr);
                MqttMessage mqttMsg = new MqttMessage();
                // QoS 1 gives at-least-once delivery, so the receiver may see the same message
                // more than once.
                mqttMsg.setId(SystemUtils.randomInt());
                mqttMsg.setQos(1);
                // getBytes() uses the platform default charset, which on Android is UTF-8.
                mqttMsg.setPayload(mqttStr.getBytes());
                try {
                    // Returns at once; the outcome arrives later through the listener, on a thread
                    // other than this worker.
                    client.publish(topic, mqttMsg, null, new IMqttActionListener() {
                        @Override
                        public void onSuccess(IMqttToken asyncActionToken) {
                            Logger.d( "The MQTT publish is success.");
                            if (callback == null) {
                                return;
                            }
                            ThreadPoolHelper.getInstance().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    callback.onSucceed();
                                }
                            });
                        }

                        @Override
                        public void onFailure(IMqttToken asyncActionToken, Throwable exception) {
                            Logger.d( "The MQTT publish is failure.");
                            if (callback == null) {
                                return;
                            }
                            // Unlike onSucceed, failure is reported directly on the listener
                            // thread, not posted to the UI thread.
                            callback.onFailed();
                        }
                    });
                } catch (MqttException e) {
                    e.printStackTrace();
                    // A synchronous publish error reports failure on the worker thread.
                    if (callback != null) {
                        callback.onFailed();
                    }
                }
            }
        });
    }

    /**
     * Each entry is removed before it is replayed, and publish queues it again if the link is
     * still down. The loop walks a snapshot, so entries re-added in this pass are not visited
     * again, and the loop always ends.
     */
    void startToPublishCache() {
        if (publishCacheList == null || publishCacheList.size() < 1) {
            return;
        }

        for (ChannelPublishCacheBean publishCacheBean : publishCacheList) {
            publishCacheList.remove(publishCacheBean);
            if (publishCacheBean != null && publishCacheBean.getPublishBean() != null) {
                publish(publishCacheBean.getPublishBean(), publishCacheBean.getCallback());
            }
        }
    }

    /**
     * Returns null if updateStatus(null) was called, and publish then treats that as not
     * connected.
     */
    @Nullable
    String getMQTTStatus() {
        if (mqttStatus == null) {
            Logger.d( "The mqtt status is null, so create it.");
            mqttStatus = new AtomicReference<>("idle");
        }
        String status = mqttStatus.get();
        Logger.d( "Get the MQTT status: " + status);
        return status;
    }

    /**
     * Any string is accepted with no check on the transition; getAndSet returns the old value only
     * so it can be logged.
     */
    void updateStatus(@Nullable String newStatus) {
        if (mqttStatus == null) {
            Logger.d( "The mqtt status is null, so create it.");
            mqttStatus = new AtomicReference<>("idle");
        }
        String preStatus = mqttStatus.getAndSet(newStatus);
        Logger.d( "Update the MQTT status: " + preStatus + " to " + newStatus);
    }


    /**
     * Read by publish and set through setMqttClient. clearMQTTClient sets it back to null.
     */
    private MqttAndroidClient mqttClient;

    MqttAndroidClient getMqttClient() {
        return mqttClient;
    }


    void setChannelRegisterResult(ChannelRegisterResult channelRegisterResult) {
        this.channelRegisterResult = channelRegisterResult;
    }

    public ChannelRegisterResult getChannelRegisterResult() {
        return channelRegisterResult;
    }

    void setMqttClient(MqttAndroidClient mqttClient) {
        this.mqttClient = mqttClient;
    }

    /**
     * Runs on a worker thread, so the client may still be set when this returns. mqttStatus is
     * left unchanged, but publish still caches because it also checks for a null client.
     */
    void clearMQTTClient() {
        Logger.d( "Start to clear the MQTT Client.");
        ThreadPoolHelper.getInstance().threadExecute(new Runnable() {
            @Override
            public void run() {
                mReleaseLock.lock();
                try {
                    Logger.d( "Start to release the MQTT.");
                    if (mqttClient == null) {
                        Logger.w( "The mqtt client is empty.");
                        return;
                    }

                    try {
                        // The callback is detached first so the client reports nothing to it while
                        // it is torn down.
                        mqttClient.setCallback(null);
                        if (mqttClient.isConnected()) {
                            Logger.d( "The MQTT is connected. so to disconnect.");
                            // MqttAndroidClient.disconnect() is asynchronous, and the field is
                            // nulled right after without waiting for it to finish.
                            mqttClient.disconnect();
                        }
                    } catch (MqttException e) {
                        e.printStackTrace();
                    } finally {
                        // The field is nulled in finally, so even a failed disconnect leaves no
                        // client for publish to use.
                        mqttClient = null;
                    }
                } finally {
                    mReleaseLock.unlock();
                }
            }
        });
    }
}
