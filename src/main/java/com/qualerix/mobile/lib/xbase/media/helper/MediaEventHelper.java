/*
 * Keeps one cached snapshot of the current device's media playback (item, control info and play
 * state), built from EventBus media events, and re-posts it on the EventBus for UI subscribers.
 * onMediaEvent sends PLAYING, PAUSED and STOPPED events to handlers that replace or patch the
 * cache and start or stop a one-second offset ticker in MediaPositionHelper. Like, loop and speed
 * events patch fields of the cache in place. Device, channel and login events either clear the
 * cache or call requestPlayInfo, which sends at most one getPlayInfoOld at a time behind an atomic
 * flag that a reply or a five-second timeout releases. Seeks go through the position helper's
 * queue, and when that queue drains the ticker restarts if the cached state is still PLAYING.
 */
package com.qualerix.mobile.lib.xbase.media.helper;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.qualerix.mobile.lib.base.util.Logger;
import com.qualerix.mobile.lib.entity.bean.device.RKDevice;
import com.qualerix.mobile.lib.entity.bean.media.cloud.MediaItem;
import com.qualerix.mobile.lib.entity.bean.media.cloud.MediaPlayControlInfo;
import com.qualerix.mobile.lib.entity.bean.media.cloud.template.MediaEventTemplate;
import com.qualerix.mobile.lib.entity.event.EventUserLoginInvalid;
import com.qualerix.mobile.lib.entity.event.EventUserLogout;
import com.qualerix.mobile.lib.entity.event.channel.EventChannelConnect;
import com.qualerix.mobile.lib.entity.event.channel.EventChannelDisconnect;
import com.qualerix.mobile.lib.entity.event.device.EventCurrentDeviceChange;
import com.qualerix.mobile.lib.entity.event.device.EventCurrentDeviceStatus;
import com.qualerix.mobile.lib.entity.event.media.EventMediaV3;
import com.qualerix.mobile.lib.xbase.device.RKDeviceCenter;
import com.qualerix.mobile.lib.xbase.media.RKMediaManager;
import com.qualerix.mobile.lib.xbase.media.RKMediaUtil;
import com.qualerix.mobile.lib.xbase.util.ChannelMsgUtil;

import java.util.concurrent.atomic.AtomicBoolean;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MediaEventHelper {

    /**
     * Delay in milliseconds after which timeOutTask frees mLock if no media event has arrived in
     * reply.
     */
    private static final int TIME_OUT = 5000;
    private static volatile MediaEventHelper instance;
    /**
     * True while a play-info request is outstanding: requestPlayInfo sets it with getAndSet, and
     * any EventMediaV3 or the timeout clears it.
     */
    private static AtomicBoolean mLock = new AtomicBoolean(false);
    /**
     * The cached playback template; null means nothing is known. It is volatile because background
     * EventBus threads write it and main-thread code reads it.
     */
    private volatile MediaEventTemplate currentStateEvent;
    /**
     * Main-looper handler, used here only to schedule and cancel timeOutTask.
     */
    private Handler handler = new Handler(Looper.getMainLooper());
    private OffsetChangeListener mOffsetChangeListener;

    /**
     * Registering with EventBus here means that creating the singleton (see init) is what starts
     * event handling. seekTo stops the ticker, and the queue-finish callback is what brings it
     * back once all seeks are done.
     */
    private MediaEventHelper() {
        Logger.d("MediaEventHelper constructor is called ");
        EventBus.getDefault().register(this);
        mediaPositionHelper = new MediaPositionHelper();
        mediaPositionHelper.setQueueFinishCallback(new MediaPositionHelper.TaskQueueFinishCallback() {
            @Override
            public void queueFinish() {
                resumePositionTask();
            }
        });
    }


    public void registerOffsetChangeListener(OffsetChangeListener listener) {
        this.mOffsetChangeListener = listener;
    }

    public void unregisterOffsetChangeListener() {
        this.mOffsetChangeListener = null;
    }

    /**
     * Does nothing when no listener is registered.
     */
    private void callbackOffsetChange(float offset, int durarion) {
        if (mOffsetChangeListener != null) {
            mOffsetChangeListener.offsetChange(offset, durarion);
        }
    }

    /**
     * Double-checked locking: the volatile instance field makes other threads see a fully
     * constructed object, and the lock is taken only on first use.
     */
    public static MediaEventHelper getInstance() {
        if (instance == null) {
            synchronized (MediaEventHelper.class) {
                if (instance == null) {
                    instance = new MediaEventHelper();
                }
            }
        }
        return instance;
    }

    public static void init() {
        getInstance();
    }

    /**
     * With a cached snapshot, it only re-posts that snapshot and does not contact the device.
     * Without one, it asks only when the current device is online, and only the first caller sends
     * a request. Later callers return silently until a reply or the timeout clears the flag.
     */
    public void requestPlayInfo() {
        if (currentStateEvent == null) {
            RKDevice currentDevice = RKDeviceCenter.getInstance().getCurrentDevice();
            if (currentDevice == null || !currentDevice.isOnline()) {
                Logger.w("MediaEventHelper requestPlayInfo but currentDevice offline do nothing");
                return;
            }

            // getAndSet returns the previous value, so only the call that flips the flag from
            // false to true goes on.
            if (!mLock.getAndSet(true)) {
                Logger.d("MediaEventHelper requestPlayInfo for http or rc is called ");
                // The timeout is posted before the request so that the removeCallbacks in
                // onMediaEvent can always cancel it, even if the reply comes back at once.
                handler.postDelayed(timeOutTask, TIME_OUT);
                RKMediaManager.control().getPlayInfoOld();
            }
        } else {
            pushEvent();
        }
    }

    /**
     * 处理MediaEvent
     */
    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onMediaEvent(EventMediaV3 mediaEventV3) {
        Logger.i("mediaEventV3 = " + mediaEventV3);
        // The lock is released before any filtering, so any media event ends the wait, even one
        // from another device or one that fails validation.
        handler.removeCallbacks(timeOutTask);
        mLock.set(false);

        if (!ChannelMsgUtil.isCurrentDeviceMsg(mediaEventV3.getFrom())) {
            Logger.w("MediaEventHelper received  onMediaEvent is not currentDevice ignore");
            return;
        }

        if (!RKMediaUtil.checkMediaEvent(mediaEventV3)) {
            return;
        }

        // The state and display checks are independent rather than else-if, so one event can go
        // through both handlers.
        String event = mediaEventV3.getEvent();
        //------------------ Bind Status -----------------
        if (RKMediaUtil.isStateEvent(event)) {
            handleStateEvent(mediaEventV3);
        }
        //--------- Control / Bind Status --------
        if (RKMediaUtil.isDisPlayEvent(event)) {
            handleDisplayEvent(mediaEventV3);
        }
    }


    /**
     * 状态事件(PLAYING, PAUSED, STOPPED).
     */
    private void handleStateEvent(EventMediaV3 mediaEventV3) {
        RKMediaUtil.autoCompleteControl(mediaEventV3);

        String playState = mediaEventV3.getTemplateBean().getControlInfo().getState();
        Logger.i("MediaEventHelper received " + playState + " Bind_Status from=" + mediaEventV3.getAppid());
        // An unknown state is logged and leaves the cache and the ticker unchanged.
        switch (playState) {
            case "PLAYING":
                doPlayingState(mediaEventV3);
                break;
            case "PAUSED":
                doPauseState(mediaEventV3);
                break;
            case "STOPPED":
                doStopState(mediaEventV3);
                break;
            default:
                Logger.e("MediaEventHelper handleStateEvent playState no such ");
                break;
        }
    }

    /**
     * 处理展示类事件(like / loop / speed), 更新cache并推送给UI层.
     */
    private void handleDisplayEvent(EventMediaV3 mediaEventV3) {
        // Like, loop and speed only patch an existing cache. When there is no cache and the item
        // passes checkMediaItemParam, the whole template becomes the cache. The cache is then
        // posted if there is one.
        RKMediaUtil.autoCompleteControl(mediaEventV3);
        Logger.i("MediaEventHelper received " + mediaEventV3.getEvent() + " from=" + mediaEventV3.getAppid());

        // The patches change the cached object in place, so a subscriber that kept a reference
        // from an earlier post sees the new values as well.
        if (currentStateEvent != null && checkLike(mediaEventV3)) {
            Logger.d("MediaEventHelper received event=" + mediaEventV3.getEvent() + " update Like");
            currentStateEvent.getControlInfo().setLike(mediaEventV3.getTemplateBean().getControlInfo().isLike());
        }

        if (currentStateEvent != null && checkLoop(mediaEventV3)) {
            Logger.d("MediaEventHelper received event=" + mediaEventV3.getEvent() + " update loop");
            currentStateEvent.getControlInfo().setLoop(mediaEventV3.getTemplateBean().getControlInfo().isLoop());
        }

        if (currentStateEvent != null && checkSpeed(mediaEventV3)) {
            Logger.d("MediaEventHelper received event=" + mediaEventV3.getEvent() + " update speed");
            currentStateEvent.getItem().setSpeed(mediaEventV3.getTemplateBean().getItem().getSpeed());
            // The tick adds speed to the offset each second, so a speed change restarts ticking
            // with the new rate while playing.
            if ("PLAYING".equals(getCurrentPlayState())) {
                startPositionTask();
            }
        }

        // This runs after the three patch blocks, so on an event that first fills the cache, no
        // patching has taken place.
        if (currentStateEvent == null && RKMediaUtil.checkMediaItemParam(mediaEventV3.getTemplateBean().getItem())) {
            Logger.d("MediaEventHelper cache event is null media version is 2.0 cache Event");
            currentStateEvent = mediaEventV3.getTemplateBean();
        }

        if (currentStateEvent != null) {
            // Posts directly rather than through pushEvent, so nothing is logged when the cache is
            // still null.
            EventBus.getDefault().post(currentStateEvent);
        }
    }


    /**
     * 校验是否为切换循环播放模式.
     */
    private boolean checkLoop(EventMediaV3 mediaEventV3) {
        // Only events from the app id now recorded as playing can change the loop flag; events
        // from other apps return false.
        if (!RKMediaUtil.checkMediaEvent(mediaEventV3)) {
            return false;
        }

        if (!mediaEventV3.getAppid().equals(RKMediaManager.getInstance().getCurrentPlayAppId())) {
            Logger.i("MediaEventHelper checkLoop AppId is different ");
            return false;
        }

        String event = mediaEventV3.getEvent();
        String ON_LOOP = "ON_LOOP";
        String ON_LOOP_CANCELED = "ON_LOOP_CANCELED";
        return ON_LOOP.equals(event) || ON_LOOP_CANCELED.equals(event);
    }

    /**
     * 校验是否为切换like.
     */
    private boolean checkLike(EventMediaV3 mediaEventV3) {
        if (!RKMediaUtil.checkMediaEvent(mediaEventV3)) {
            return false;
        }

        if (!mediaEventV3.getAppid().equals(RKMediaManager.getInstance().getCurrentPlayAppId())) {
            Logger.i("MediaEventHelper checkLike AppId is different ");
            return false;
        }

        // Unlike loop, like also needs the event's item id to match the cached item's id, so a
        // like for another track is dropped.
        MediaItem mediaItem = mediaEventV3.getTemplateBean().getItem();
        MediaItem currentItem = getCurrentItem();
        if (mediaItem == null || currentItem == null) {
            Logger.i("MediaEventHelper checkLike mediaItem or currentItem is null");
            return false;
        }
        if (!currentItem.getId().equals(mediaItem.getId())) {
            Logger.i("MediaEventHelper checkLike mediaItem is not same");
            return false;
        }

        String event = mediaEventV3.getEvent();
        String ON_LIKED = "ON_LIKED";
        String ON_DISLIKED = "ON_DISLIKED";
        String ON_LIKE_CANCELED = "ON_LIKE_CANCELED";
        return ON_LIKED.equals(event) || ON_DISLIKED.equals(event) || ON_LIKE_CANCELED.equals(event);
    }

    /**
     * 校验是否为速度变化.
     */
    private boolean checkSpeed(EventMediaV3 mediaEventV3) {
        if (!RKMediaUtil.checkMediaEvent(mediaEventV3)) {
            return false;
        }

        if (!mediaEventV3.getAppid().equals(RKMediaManager.getInstance().getCurrentPlayAppId())) {
            Logger.i("MediaEventHelper checkSpeed AppId is different ");
            return false;
        }

        String event = mediaEventV3.getEvent();
        // Speed needs both this exact event name and an item that passes checkMediaItemParam,
        // because the new speed is read from the event's item.
        if ("ON_SPEED_MODIFIED".equals(event)) {
            return RKMediaUtil.checkMediaItemParam(mediaEventV3.getTemplateBean().getItem());
        } else {
            return false;
        }
    }

    /**
     * 处理播放态事件.
     */
    private void doPlayingState(EventMediaV3 mediaEventV3) {
        // A PLAYING event with an invalid item is dropped completely, and the cache and app id
        // stay as they were. Otherwise the app id is recorded and the whole template replaces the
        // cache.
        if (!RKMediaUtil.checkMediaItemParam(mediaEventV3.getTemplateBean().getItem())) {
            Logger.e("MediaEventHelper handleStateEvent not Conform to the playing event ignore event");
            return;
        }
        updateAppId(mediaEventV3.getAppid());
        currentStateEvent = mediaEventV3.getTemplateBean();
        // Must come after the cache assignment: startPositionTask reads getCurrentItem and keeps
        // ticking on the exact item object it captures.
        startPositionTask();
        pushEvent();
    }


    /**
     * 处理暂停态事件.
     */
    private void doPauseState(EventMediaV3 mediaEventV3) {
        // A pause from another app is ignored only while the cache says PLAYING. For example, if
        // the cache holds PLAYING from app A, a PAUSED from app B is dropped; if the cache holds
        // PAUSED from app A, B's template replaces the cache when its item is valid.
        String currentPlayState = getCurrentPlayState();
        if (!TextUtils.isEmpty(currentPlayState)
                && "PLAYING".equals(currentPlayState)
                && !mediaEventV3.getAppid().equals(RKMediaManager.getInstance().getCurrentPlayAppId())) {
            Logger.w("MediaEventHelper received PAUSED but  currentPlayState is "
                    + currentPlayState + " so ignore");
            return;
        }

        MediaItem mediaItem = mediaEventV3.getTemplateBean().getItem();

        // For the same app, only the state and the offset are patched and the other cached fields
        // are kept. An empty offset leaves the cached offset unchanged.
        if (mediaEventV3.getAppid().equals(RKMediaManager.getInstance().getCurrentPlayAppId())) {
            MediaEventTemplate cachedEvent = currentStateEvent;
            if (cachedEvent != null) {
                String state = mediaEventV3.getTemplateBean().getControlInfo().getState();
                cachedEvent.getControlInfo().setState(state);
                String offset = "";
                if (mediaItem != null) {
                    offset = mediaItem.getOffset();
                }

                if (cachedEvent.getItem() != null && !TextUtils.isEmpty(offset)) {
                    Logger.d("MediaEventHelper doPauseState replace mediaItem offset=" + offset);
                    cachedEvent.getItem().setOffset(offset);
                }
            }
        } else {
            if (RKMediaUtil.checkMediaItemParam(mediaItem)) {
                Logger.d("MediaEventHelper doPauseState different appId replace all info");
                currentStateEvent = mediaEventV3.getTemplateBean();
            }
        }
        // The app id is updated only after the comparisons above; moving it earlier would make
        // every event look as if it came from the current app.
        updateAppId(mediaEventV3.getAppid());

        // Covers the case of the same app with no cache yet, where the branch above had nothing to
        // patch.
        if (currentStateEvent == null && RKMediaUtil.checkMediaItemParam(mediaItem)) {
            currentStateEvent = mediaEventV3.getTemplateBean();
        }
        // stop offset 轮询.
        mediaPositionHelper.stopTask();
        pushEvent();
    }


    /**
     * 处理停止态事件.
     */
    private void doStopState(EventMediaV3 mediaEventV3) {
        // A stop from another app is ignored while the cache is PLAYING or PAUSED. In every other
        // case the recorded app id is cleared and the stop template replaces the cache without any
        // item check, so its item may be incomplete.
        String currentPlayState = getCurrentPlayState();
        if (!TextUtils.isEmpty(currentPlayState)
                && !mediaEventV3.getAppid().equals(RKMediaManager.getInstance().getCurrentPlayAppId())) {
            if ("PLAYING".equals(currentPlayState)
                    || "PAUSED".equals(currentPlayState)) {
                Logger.w("MediaEventHelper received STOPPED but currentPlayState is " + currentPlayState + " so ignore");
                return;
            }
        }
        Logger.d("MediaEventHelper received STOPPED clean appId");
        // After this, only an event whose app id is empty matches, so like, loop and speed checks
        // fail until updateAppId records a new non-empty id.
        RKMediaManager.getInstance().setCurrentPlayerAppId("");
        // stop offset 轮询.
        mediaPositionHelper.stopTask();
        currentStateEvent = mediaEventV3.getTemplateBean();
        pushEvent();
    }

    /**
     * A null or empty app id leaves the stored id as it is.
     */
    private void updateAppId(String appId) {
        if (!TextUtils.isEmpty(appId)) {
            RKMediaManager.getInstance().setCurrentPlayerAppId(appId);
        }
    }

    /**
     * Returns "" both when there is no cache and when there is no control info. Callers test for
     * this with TextUtils.isEmpty or equals.
     */
    private String getCurrentPlayState() {
        if (currentStateEvent == null) {
            return "";
        }

        MediaPlayControlInfo controlInfo = currentStateEvent.getControlInfo();
        if (controlInfo == null) {
            return "";
        }
        return controlInfo.getState();
    }

    /**
     * 清空缓存,并停止任务(设备下线/断开连接/注销登录).
     */
    private void clearCacheEvent() {
        // Nothing is posted here, so subscribers keep the last snapshot they received until a new
        // event comes.
        Logger.i("MediaEventHelper clearCacheEvent is called ");
        currentStateEvent = null;
        mediaPositionHelper.stopTask();
    }

    private void pushEvent() {
        if (currentStateEvent != null) {
            Logger.d("MediaEventHelper post Event=" + currentStateEvent.toString());
            EventBus.getDefault().post(currentStateEvent);
        } else {
            Logger.e("MediaEventHelper pushEvent but event is null push failed ");
        }
    }

    // ------------------------ offset 相关处理 ------------------------------------
    private MediaPositionHelper mediaPositionHelper;


    /**
     * 处理媒体进度position.
     */
    private void startPositionTask() {
        // The item reference is captured once, and each tick updates that object. This is why
        // every place that replaces the cache during play also calls this method again.
        Logger.i("MediaEventHelper startPositionTask is called ");
        final MediaItem currentMediaItem = getCurrentItem();
        if (currentMediaItem == null) {
            Logger.e("MediaEventHelper mediaItem is null do nothing ");
            return;
        }
        // startTask shuts down any earlier executor, so only one ticker runs at a time.
        mediaPositionHelper.startTask(new Runnable() {
            @Override
            public void run() {
                String offset = currentMediaItem.getOffset();
                if (TextUtils.isEmpty(offset)) {
                    // An empty offset is written back as "0" before it is parsed.
                    offset = String.valueOf(0);
                    currentMediaItem.setOffset(offset);
                }
                float offTime = 0;
                int duration = 0;

                // If either parse fails, the value stays 0, and because the finally block still
                // runs, the tick still advances. For example, an offset of "abc" becomes just the
                // speed. If the offset fails to parse, the duration is never parsed and 0 is
                // reported.
                try {
                    offTime = Float.valueOf(offset);
                    duration = Integer.valueOf(currentMediaItem.getDuration());
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                } finally {
                    // The speed is added once per one-second tick. With an offset of "10" and a
                    // speed of 1.5, the stored offset becomes "11.5" and the listener gets 11.5.
                    offTime += (currentMediaItem.getSpeed() * 1.0f);
                    currentMediaItem.setOffset(String.valueOf(offTime));
                    callbackOffsetChange(offTime, duration);
                }
            }
        });
    }


    /**
     * Used by the seek success callback to apply the offset the device reports. It does nothing
     * when there is no cache.
     */
    public void updateCurrentItemOffset(String offset) {
        MediaItem currentMediaItem = getCurrentItem();
        if (currentMediaItem != null) {
            currentMediaItem.setOffset(offset);
            Logger.d("updateCurrentItemOffset=" + offset);
        }
    }

    /**
     * The ticker is stopped so ticks do not move the offset while seeks are pending. The
     * queue-finish callback later restarts it through resumePositionTask.
     */
    public void seekTo(String seekToType) {
        if (mediaPositionHelper == null) {
            Logger.e("seekTo is called  but MediaEventHelper mediaPositionHelper is null");
            return;
        }
        mediaPositionHelper.stopTask();
        mediaPositionHelper.handlerSeekToTask(seekToType);
    }

    /**
     * Restarts ticking only when the cached state is PLAYING. After seeks made while paused, the
     * ticker stays stopped.
     */
    private void resumePositionTask() {
        if (currentStateEvent == null) {
            Logger.e("resumePositionTask bug currentStateEvent is null");
            return;
        }
        if ("PLAYING".equals(currentStateEvent.getControlInfo().getState())) {
            Logger.d("resumePositionTask is called ");
            startPositionTask();
        }
    }

    /**
     * 获取当前播放的Item.
     */
    public MediaItem getCurrentItem() {
        if (currentStateEvent == null) {
            return null;
        }
        return currentStateEvent.getItem();
    }

    /**
     * 获取当前的Offset.
     */
    public int getCurrentOffset() {
        // The fraction is truncated toward zero, so "42.9" gives 42. An unparseable offset gives
        // 0.
        MediaItem item = getCurrentItem();
        if (item == null || TextUtils.isEmpty(item.getOffset())) {
            return 0;
        }

        float offTime = 0;
        try {
            offTime = Float.valueOf(item.getOffset());
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        return (int) offTime;
    }

    /**
     * 获取当前的Duration.
     */
    public int getCurrentDuration() {
        // The duration must be an integer string: "180.5" or null fails to parse and gives 0,
        // which makes executeSeekTo reject forward seeks.
        MediaItem item = getCurrentItem();
        if (item == null) {
            return 0;
        }

        int duration = 0;
        try {
            duration = Integer.valueOf(item.getDuration());
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        return duration;
    }

    //------------------------------生命周期处理------------------------------------


    /**
     * 处理currentDevice状态变化   onLine/offLine.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void currentDeviceStatusChange(EventCurrentDeviceStatus event) {
        // Runs on the main thread. Going offline clears the cache; coming online requests play
        // info, which re-posts the cache if there is one.
        Logger.i("MediaEventHelper received currentDeviceStatusChange to="
                + event.getDeviceId() + " online=" + event.isOnline());

        if (!event.isOnline()) {
            clearCacheEvent();
        } else {
            requestPlayInfo();
        }
    }

    /**
     * 设备切换.
     */
    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onDeviceChange(EventCurrentDeviceChange event) {
        // The cache and app id are cleared before the request, so requestPlayInfo asks the new
        // device instead of re-posting the old device's snapshot.
        Logger.d("MediaEventHelper received cuurentDeviceChange event ");
        clearCacheEvent();
        RKMediaManager.getInstance().setCurrentPlayerAppId("");
        requestPlayInfo();
    }

    /**
     * channel 建立连接.
     */
    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onChannelConnect(EventChannelConnect connect) {
        Logger.d("MediaEventHelper Received the connect event.");
        requestPlayInfo();
    }


    /**
     * channel 断开连接.
     */
    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onChannelDisconnect(EventChannelDisconnect disconnect) {
        Logger.w("MediaEventHelper Received the ChannelDisconnect event.");
        // A disconnect, like logout and an invalid session below, only clears the cache. Nothing
        // is requested again until a connect or device event arrives.
        clearCacheEvent();
    }

    /**
     * 用户注销登录.
     */
    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onLogOut(EventUserLogout event) {
        Logger.d("MediaEventHelper received EventUserLogout ");
        clearCacheEvent();
    }

    /**
     * 登录session失效.
     */
    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onUserLoginInvalid(EventUserLoginInvalid event) {
        Logger.d("MediaEventHelper received EventSessionInvalid ");
        clearCacheEvent();
    }

    //------------------------------辅助类------------------------------------

    /**
     * 请求超时后释放锁.
     */
    private Runnable timeOutTask = new Runnable() {
        // Only frees the lock so that a later requestPlayInfo can try again. Nothing is posted, so
        // a request that gets no reply ends silently.
        @Override
        public void run() {
            mLock.set(false);
        }
    };

    /**
     * Called on the main looper once per tick, with the new offset and the parsed duration (0 if
     * it can't be parsed).
     */
    public interface OffsetChangeListener {
        void offsetChange(float offset, int duration);
    }
}
