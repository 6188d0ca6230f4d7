/*
 * Keeps an MQTT push channel open for the logged-in user as an Android service, with the shared
 * connection status held in ChannelCenter as the strings idle, connecting, wait and complete.
 * connect() takes a static lock, checks the account and that status, then sets connecting and
 * registers over HTTP in requestToken(). The register result supplies the username and token that
 * connectMqtt() uses to build and connect the client. The MQTT callback subscribes to two per-user
 * topics once connected, and subscribe success sets complete. Every failure path goes through
 * reconnect(), which retries after 5 seconds, while setStatus() keeps a 30-second timeout armed
 * during connecting.
 */
package com.qualerix.mobile.lib.xbase.channel;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.qualerix.mobile.lib.BaseLibrary;
import com.qualerix.mobile.lib.base.http.HttpRequest;
import com.qualerix.mobile.lib.base.http.callback.HttpCallback;
import com.qualerix.mobile.lib.base.json.JSONHelper;
import com.qualerix.mobile.lib.base.thread.ThreadPoolHelper;
import com.qualerix.mobile.lib.base.util.Logger;
import com.qualerix.mobile.lib.base.util.NetworkUtils;
import com.qualerix.mobile.lib.base.util.SystemUtils;
import com.qualerix.mobile.lib.entity.bean.channel.ChannelMessageBean;
import com.qualerix.mobile.lib.entity.event.EventUserLoginInvalid;
import com.qualerix.mobile.lib.entity.event.channel.EventChannelConnect;
import com.qualerix.mobile.lib.entity.event.channel.EventChannelDisconnect;
import com.qualerix.mobile.lib.xbase.account.RKAccountCenter;
import com.qualerix.mobile.lib.xbase.account.callback.IRefreshTokenCallback;
import com.qualerix.mobile.lib.xbase.app.AppCenter;
import com.qualerix.mobile.lib.xbase.env.RKEnvManager;
import com.qualerix.mobile.lib.xbase.log.LogCenter;
import com.qualerix.mobile.lib.xbase.log.LogTopic;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.ReentrantLock;

import org.eclipse.paho.android.service.MqttAndroidClient;
import org.eclipse.paho.client.mqttv3.IMqttActionListener;
import org.eclipse.paho.client.mqttv3.IMqttDeliveryToken;
import org.eclipse.paho.client.mqttv3.IMqttToken;
import org.eclipse.paho.client.mqttv3.MqttCallback;
import org.eclipse.paho.client.mqttv3.MqttCallbackExtended;
import org.eclipse.paho.client.mqttv3.MqttConnectOptions;
import org.eclipse.paho.client.mqttv3.MqttException;
import org.eclipse.paho.client.mqttv3.MqttMessage;
import org.greenrobot.eventbus.EventBus;

public class ChannelService extends Service {

    /**
     * Filled with the account id, so an account id of 42 gives "u/42/rc"; everything not on the
     * error topic arrives here.
     */
    private static final String TOPIC_RC_FORMAT = "u/%s/rc";
    /**
     * Positional arguments: the account id first, then the MQTT username from the register result,
     * e.g. 42 and user1 give "u/42/user1/error".
     */
    private static final String TOPIC_ERROR_FORMAT = "u/%1$s/%2$s/error";
    /**
     * Compared with the errorCode string passed to the register onFailed; a match triggers a token
     * refresh instead of a plain reconnect.
     */
    private static final String FORBIDDEN_CODE = "403";

    /**
     * Static so every instance shares it. It stops the start thread and the reconnect timer from
     * both passing the status check in connect() and opening two clients.
     */
    private static final ReentrantLock connectLock = new ReentrantLock();

    /**
     * Recently seen message ids in arrival order, read and trimmed only inside the synchronized
     * isDuplicateMessage.
     */
    private ArrayList<String> messageIds = new ArrayList<>();

    /**
     * Both topics are assigned in connectMqtt before client.connect, so they are set by the time
     * connectComplete subscribes; until the first successful register they are empty.
     */
    private String rcTopic = "";
    private String errorTopic = "";

    /**
     * Set in onDestroy so a register result or a retry that arrives later does not open a client.
     */
    private volatile boolean destroyed = false;

    /**
     * The MQTT callback.
     */
    private MqttCallback mqttCallback = new MqttCallbackExtended() {

        @Override
        public void connectComplete(boolean reconnect, String serverURI) {
            Logger.d("The MQTT connection completed.");

            // The shared client may have been cleared or replaced by a reconnect between the
            // connect finishing and this callback, so subscription only goes ahead on a live
            // client.
            if (ChannelCenter.getInstance().getMqttClient() == null || !ChannelCenter.getInstance().getMqttClient().isConnected()) {
                reconnect();
                return;

            }

            Logger.d("\uD83C\uDF62 Step 3/3 --- Start to subscribe the MQTT channel.");
            try {
                // Subscribed together with QoS 1 each; the int array pairs with the topics by
                // index.
                String[] topics = new String[]{rcTopic, errorTopic};
                Logger.d("Start to subscribe the mqtt channel, topics: " + Arrays.toString(topics));

                MqttAndroidClient client = ChannelCenter.getInstance().getMqttClient();
                if (client == null || !client.isConnected()) {
                    // subscribe 前检查 mqtt，防止 mqtt 断开抛空指针。
                    Logger.e("The mqttClient is null or mqtt is not connected.");
                    reconnect();
                    return;
                }
                // Subscription is asynchronous; its outcome arrives in subscribeListener, which is
                // what finally sets the status to complete.
                client.subscribe(topics, new int[]{1,1}, null, subscribeListener);

            } catch (MqttException e) {
                e.printStackTrace();
                reconnect();
            }
        }

        @Override
        public void connectionLost(Throwable cause) {
            String errorMessage = "The MQTT connection is lost, cause: " + (cause == null ? "" : cause.toString());
            Logger.e(errorMessage);

            // Try to connect the mqtt again.
            reconnect();

            // Posted after reconnect() has already set wait, so listeners see the disconnect while
            // a retry is pending.
            EventBus.getDefault().post(new EventChannelDisconnect());
            LogCenter.Companion.getInstance().upload(LogTopic.MQTT, "connectFailed", errorMessage);
        }

        @Override
        public void messageArrived(String topic, MqttMessage message) throws Exception {
            Logger.d("The MQTT message topic: " + topic);

            if (message == null || TextUtils.isEmpty(message.toString())) {
                Logger.w("The MQTT message is empty.");
                return;
            }

            final String messageStr = message.toString();
            Logger.d("Message: " + messageStr);

            // Error-topic messages are handled on the callback thread; all others are parsed and
            // dispatched on a pool thread so they do not hold up the MQTT callback.
            if (topic.equals(errorTopic)) {
                handleAccountReplaced(messageStr);
            } else {
                ThreadPoolHelper.getInstance().threadExecute(new Runnable() {
                    @Override
                    public void run() {
                        handleArrivedMessage(messageStr);
                    }
                });
            }
        }

        /**
         * 处理账号被替换
         */
        private void handleAccountReplaced(String messageStr) {
            ChannelAccountError accountError = JSONHelper.fromJson(messageStr, ChannelAccountError.class);
            // Only code 10002 counts as the account being replaced; any other error payload, or
            // one that fails to parse, is ignored.
            if (accountError != null && accountError.getCode() == 10002) {
                Logger.d("The account is replace");
                EventBus.getDefault().post(new EventUserLoginInvalid());
                BaseLibrary.release();
            }
        }

        /**
         * 处理接收的 MQTT 消息
         */
        private void handleArrivedMessage(String messageStr) {
            ChannelMessageBean receiveBean = JSONHelper.fromJson(messageStr, ChannelMessageBean.class);
            if (receiveBean == null) {
                Logger.w("The MQTT message is empty.");
                return;
            }

            // 如果是重复的消息就不要去处理了
            if (!isDuplicateMessage(receiveBean.getMessageId())) {
                ChannelMessageDispatcher.dispatch(receiveBean);
            }

            // Check the mqtt status.
            checkMqttStatus();
        }

        /**
         * The message will check if duplicate.
         *
         * @param newMessageId The new message Id.
         * @return True, duplicate message; False, not duplicate message.
         */
        private synchronized boolean isDuplicateMessage(String newMessageId) {
            if (messageIds == null) {
                Logger.d("The message id list is null, so create it.");
                messageIds = new ArrayList<>();
            }

            if (TextUtils.isEmpty(newMessageId)) {
                Logger.d("The message is empty.");
                return false;
            }

            if (messageIds.contains(newMessageId)) {
                Logger.d("The message is repeat!");
                return true;
            }

            // Remove the oldest message ids when the list grows too large.
            if (messageIds.size() > 400) {
                Iterator<String> iterator = messageIds.iterator();

                int i = 0;
                while (iterator.hasNext() && i <= 200) {
                    iterator.next();
                    iterator.remove();
                    i++;
                }
            }

            // Add the messageId.
            messageIds.add(newMessageId);
            return false;
        }

        // Any status other than complete, or a missing or disconnected client, restarts the
        // connection through reconnect().
        private void checkMqttStatus() {
            if ("complete".equals(ChannelCenter.getInstance().getMQTTStatus()) && ChannelCenter.getInstance().getMqttClient() != null && ChannelCenter.getInstance().getMqttClient().isConnected()) {
                Logger.d("The mqttStatus is correct, so do nothing.");
                return;
            }

            reconnect();
        }

        @Override
        public void deliveryComplete(IMqttDeliveryToken token) {
            Logger.d("The MQTT is delivery completed");
        }
    };

    /**
     * The MQTT connect listener.
     */
    private IMqttActionListener connectListener = new IMqttActionListener() {

        @Override
        public void onSuccess(IMqttToken asyncActionToken) {
            Logger.d("The MQTT connection is success");
        }

        @Override
        public void onFailure(IMqttToken asyncActionToken, Throwable exception) {
            String errorMessage = "The MQTT connection is failure. exception: " + (exception == null ? "" : exception.toString());
            Logger.e(errorMessage);
            // A failed connect goes through the same retry path; the wait status keeps this from
            // stacking with a connectionLost for the same drop.
            reconnect();
            LogCenter.Companion.getInstance().upload(LogTopic.MQTT, "connectFailed", errorMessage);
        }
    };

    private IMqttActionListener subscribeListener = new IMqttActionListener() {
        @Override
        public void onSuccess(IMqttToken asyncActionToken) {
            Logger.d("\uD83C\uDF89 Step Completed! --- The MQTT connection step is completed.");

            // Setting complete also stops the 30-second connect timeout, because setStatus cancels
            // it for every status except connecting.
            setStatus("complete");
            ScheduledTaskRunner.getInstance().shutdownReconnect();

            // Cached publishing starts and the connect event is posted only after the subscription
            // is in place.
            ChannelCenter.getInstance().startToPublishCache();
            EventBus.getDefault().post(new EventChannelConnect());
        }

        @Override
        public void onFailure(IMqttToken asyncActionToken, Throwable exception) {
            String errorMessage = "The MQTT subscribe is failure. exception: " + (exception == null ? "" : exception.toString());
            Logger.e(errorMessage);

            reconnect();
            LogCenter.Companion.getInstance().upload(LogTopic.MQTT, "connectFailed", errorMessage);
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Logger.d("The MQTTService is start.");
        // connect() blocks on a static lock and does the status checks, so it runs off the main
        // thread.
        ThreadPoolHelper.getInstance().threadExecute(new Runnable() {
            @Override
            public void run() {
                // All connect attempts, from a start or from a retry, go through connect(), whose
                // status checks make repeated starts harmless while an attempt is in progress.
                connect();
            }
        });
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onDestroy() {
        Logger.d("The MQTTService is destroy.");
        // Set before anything else so pending register callbacks and retries see it and stop.
        destroyed = true;
        // Setting idle stops the connect guard. It also lets a later start pass the status check
        // in connect().
        setStatus("idle");

        // 释放当前的 mqtt client。
        ChannelCenter.getInstance().clearMQTTClient();

        ScheduledTaskRunner.getInstance().shutdownReconnect();
        EventBus.getDefault().post(new EventChannelDisconnect());
        super.onDestroy();
    }

    /**
     * The lock covers only the checks and the start of the HTTP request; enqueue is asynchronous,
     * so the register result and everything after it run without the lock.
     */
    private void connect() {
        connectLock.lock();
        try {
            Logger.d("Start to Connect the MQTT.");

            if (destroyed) {
                Logger.w("The MQTTService is destroyed, so do not connect.");
                return;
            }

            if (!RKAccountCenter.getInstance().isUserValid()) {
                Logger.w("The account is invalid.");
                // updateStatus is called directly here, not setStatus, so the timeout scheduler is
                // left untouched.
                ChannelCenter.getInstance().updateStatus("idle");
                return;
            }

            // Without this, a stale complete with no client would make the status check below
            // return forever and the channel would never reconnect.
            if ("complete".equals(ChannelCenter.getInstance().getMQTTStatus()) && ChannelCenter.getInstance().getMqttClient() == null) {
                // 如果状态显示 complete 但是 MQTTClient 却是空的，将状态更改为 idle
                Logger.d("The MQTT status to complete but the client is null.");
                ChannelCenter.getInstance().updateStatus("idle");
            }

            // Do nothing, if the MQTT connection is start.
            String status = ChannelCenter.getInstance().getMQTTStatus();
            // wait means reconnect() already has a retry scheduled, and connecting means an
            // attempt is in flight, so starting another would open a second client.
            if ("complete".equals(status) || "connecting".equals(status) || "wait".equals(status)) {
                Logger.w("The MQTT is complete, connecting or waiting. so don't have to connect again.");
                return;
            }

            // Clear MqttClient.
            ChannelCenter.getInstance().clearMQTTClient();

            // Set status to connecting.
            setStatus("connecting");

            // Request token.
            requestToken();
        } finally {
            connectLock.unlock();
        }
    }

    /**
     * mobileId and mobileTypeId are sent empty in the body; the device IMEI, platform and app
     * version travel inside the extra JSON string instead.
     */
    private void requestToken() {
        Logger.d("\uD83C\uDF62 Step 1/3 --- Start to get the MQTT token.");

        String extra = JSONHelper.buildJSON()
                .put("mobileId", SystemUtils.getIMEI())
                .put("mobileType", "Android")
                .put("appVersion", AppCenter.Companion.getInfo().getVersion())
                .build();

        Logger.d("The mqtt extra: " + extra);

        HttpRequest.post()
                .url(RKEnvManager.app().getChannelRegisterUrl())
                .body("mobileId", "")
                .body("mobileTypeId", "")
                .body("accountId", RKAccountCenter.getInstance().getUserId())
                .body("token", RKAccountCenter.getInstance().getUserToken())
                .body("extra", extra)
                .ContentType("json")
                .build()
                .enqueue(ChannelRegisterResult.class, new HttpCallback<ChannelRegisterResult>() {

                    @Override
                    public void onSucceed(ChannelRegisterResult result) {
                        // The service may have been destroyed while the request was in flight;
                        // connecting now would create a client nothing releases.
                        if (destroyed) {
                            Logger.w("The MQTTService is destroyed, so do not connect.");
                            return;
                        }
                        if (result == null || result.isInvalid()) {
                            Logger.e("The mqtt register result is empty, so the register is failed.");
                            reconnect();
                            return;
                        }

                        Logger.d("The mqtt register is succeed, result: " + result.toString());
                        ChannelCenter.getInstance().setChannelRegisterResult(result);
                        connectMqtt(result);
                    }

                    @Override
                    public void onFailed(String errorCode, String errorMsg) {
                        Logger.e("The mqtt register is failed. ErrorCode: " + errorCode + " ;errorMsg: " + errorMsg);

                        String content = "{\"errorCode\":\"" + errorCode + "\",\"errorMsg\":\"" + errorMsg + "\"}";
                        LogCenter.Companion.getInstance().upload(LogTopic.MQTT, "connectFailed", content);

                        // 403 请求出错，刷新 token 后重连。
                        if (FORBIDDEN_CODE.equals(errorCode)) {
                            Logger.d("Start to refresh token.");
                            RKAccountCenter.getInstance().refreshToken(new IRefreshTokenCallback() {
                                @Override
                                public void onRefreshTokenSucceed() {
                                    Logger.d("The refresh token succeed.");
                                    reconnect();
                                }

                                @Override
                                public void onRefreshTokenFailed(String errorCode, String errorMsg) {
                                    Logger.e("The refresh token Failed. ", "errorCode: ", errorCode, " ;errorMsg: " + errorMsg);
                                    EventBus.getDefault().post(new EventUserLoginInvalid());
                                }
                            });
                        } else {
                            // 如果发送错误，则去重连 MQTT 服务。
                            reconnect();
                        }
                    }
                });
    }

    /**
     * Connect the MQTT service.
     *
     * @param result The registerResult with MQTT information.
     */
    private void connectMqtt(ChannelRegisterResult result) {
        Logger.d("\uD83C\uDF62 Step 2/3 --- Create the MQTTClient and connect the MQTT service.");

        try {
            // Create the connect options.
            MqttConnectOptions options = new MqttConnectOptions();
            // With a clean session the broker keeps no subscriptions, which is why connectComplete
            // subscribes again after every connect.
            options.setCleanSession(true);
            options.setMqttVersion(MqttConnectOptions.MQTT_VERSION_3_1_1);

            // 单位是秒
            options.setConnectionTimeout(10);
            // 探测间隔、心跳间隔
            options.setKeepAliveInterval(20);

            options.setUserName(result.getUsername());
            options.setPassword(result.getToken().toCharArray());

            // 设置mqtt client
            MqttAndroidClient client = new MqttAndroidClient(BaseLibrary.getInstance().getContext(), RKEnvManager.app().getChannelConnectUrl(), result.getUsername());
            ChannelCenter.getInstance().setMqttClient(client);
            client.setCallback(mqttCallback);

            // Set the topic.
            String accountID = RKAccountCenter.getInstance().getUserId();
            String mqttUserName = result.getUsername();
            rcTopic = String.format(TOPIC_RC_FORMAT, accountID);
            errorTopic = String.format(TOPIC_ERROR_FORMAT, accountID, mqttUserName);

            // Start to connect the mqtt service.
            client.connect(options, null, connectListener);
        } catch (MqttException e) {
            e.printStackTrace();
            reconnect();
        }
    }

    /**
     * The wait status works as a debounce: failures that arrive together, such as connectionLost
     * and a listener failure, collapse into one retry. A failure at 0 s sets wait, and at 5 s the
     * task sets idle and calls connect, which then passes its status check. With no network the
     * status drops to idle and no retry is scheduled.
     */
    private void reconnect() {
        Logger.d("Call the reconnect MQTT.");

        if (destroyed) {
            Logger.w("The MQTTService is destroyed, so do not reconnect.");
            return;
        }

        if ("wait".equals(ChannelCenter.getInstance().getMQTTStatus())) {
            Logger.d("Currently in a wait state. so do nothing.");
            return;
        }

        Logger.d("Start to reconnect MQTT");

        // Only if the wait time is over, can the reconnect method be executed for the second time.
        setStatus("wait");

        // Clear the client, and start the next connection.
        ChannelCenter.getInstance().clearMQTTClient();

        // Check now network
        if (!NetworkUtils.isConnect()) {
            Logger.w("The network is not connect. so do noting.");
            setStatus("idle");
            return;
        }

        // Check success, and set the reconnect task.
        ScheduledTaskRunner.getInstance().scheduleReconnect(new Runnable() {
            @Override
            public void run() {
                ScheduledTaskRunner.getInstance().shutdownReconnect();
                // Idle must be set before connect(), which returns early while the status is still
                // wait.
                setStatus("idle");
                connect();
            }
        }, 5, TimeUnit.SECONDS);
    }

    /**
     * Set the connect status, and start or stop the connect timeout guard.
     *
     * @param status idle, connecting, complete or wait
     */
    void setStatus(@Nullable String status) {
        ChannelCenter.getInstance().updateStatus(status);

        if ("connecting".equals(status)) {
            Logger.d("\uD83D\uDC7C Start the channel connect guardian angel.");
            // Any guard still pending from an earlier attempt is cancelled first, so at most one
            // timeout runs at a time.
            ScheduledTaskRunner.getInstance().shutdown();
            ScheduledTaskRunner.getInstance().schedule(new Runnable() {
                @Override
                public void run() {
                    Logger.d("\uD83D\uDC7C The channel connect is timeout, so reconnect it.");
                    LogCenter.Companion.getInstance().upload(LogTopic.MQTT, "connectFailed", "The channel connect is timeout.");
                    ScheduledTaskRunner.getInstance().shutdown();
                    reconnect();
                }
            }, 30, TimeUnit.SECONDS);
        } else {
            Logger.d("\uD83D\uDC7C Stop the channel connect guardian angel.");
            ScheduledTaskRunner.getInstance().shutdown();
        }
    }
}
