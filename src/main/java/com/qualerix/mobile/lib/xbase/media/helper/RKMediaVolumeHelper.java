/*
 * Keeps one EventBus-registered record of the current device's volume as a (current, total) pair
 * and turns volume-key presses into device volume changes one step at a time. submitVolumeTask
 * queues a direction and calls deQueue when idle; deQueue pops one entry and handleVolumeTask
 * sends a clamped target to the device. The next entry is taken only when an EventVolumeChange
 * from the current device stores the new level and calls deQueue again, so each step starts from
 * the reported volume.
 */
package com.qualerix.mobile.lib.xbase.media.helper;

import android.util.Pair;

import com.qualerix.mobile.lib.base.util.CollectionUtils;
import com.qualerix.mobile.lib.base.util.Logger;
import com.qualerix.mobile.lib.entity.bean.channel.VolumeTemplate;
import com.qualerix.mobile.lib.entity.bean.device.RKDevice;
import com.qualerix.mobile.lib.entity.event.channel.EventChannelConnect;
import com.qualerix.mobile.lib.entity.event.device.EventCurrentDeviceChange;
import com.qualerix.mobile.lib.entity.event.device.EventCurrentDeviceStatus;
import com.qualerix.mobile.lib.entity.event.device.EventVolumeChange;
import com.qualerix.mobile.lib.xbase.device.RKDeviceCenter;
import com.qualerix.mobile.lib.xbase.util.ChannelMsgUtil;

import java.util.LinkedList;
import java.util.concurrent.atomic.AtomicReference;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class RKMediaVolumeHelper {

    private static volatile RKMediaVolumeHelper instance;

    private static final int MAX_TASK_COUNT = 30;

    private static final int DOWN_UP = 5;

    private LinkedList<Boolean> volumeQueue;
    /**
     * True while a step is in flight, so a new submit only queues instead of starting another
     * step.
     */
    private boolean isRunning;

    /**
     * Last known (current, total) volume, starting as 0 of 15 until the device reports.
     */
    private AtomicReference<Pair<Integer, Integer>> qualerixVolume
            = new AtomicReference<>(Pair.create(0, 15));

    private RKMediaVolumeHelper() {
        EventBus.getDefault().register(this);
        volumeQueue = new LinkedList();
    }

    /**
     * Double-checked lazy creation. The constructor registers with EventBus, so creating the
     * instance also delivers any sticky status and channel events.
     */
    public static RKMediaVolumeHelper getInstance() {
        if (instance == null) {
            synchronized (RKMediaVolumeHelper.class) {
                if (instance == null)
                    instance = new RKMediaVolumeHelper();
            }
        }
        return instance;
    }

    /**
     * 返回当前设备的音量
     *
     * @return - the pair containing currentVolume、totalVolume
     */
    public Pair<Integer, Integer> getQualerixVolume() {
        Pair<Integer, Integer> qualerixVoulumeReal = qualerixVolume.get();
        if (qualerixVolume != null && qualerixVoulumeReal != null) {
            return qualerixVoulumeReal;
        }
        // If no pair is stored, asks the device for its volume and returns null without waiting
        // for the answer.
        RKDeviceCenter.deviceInfo().getVolume();
        return null;
    }

    public void updateQualerixVolume(final int currentVolume, final int totalVolume) {
        Logger.d("updateQualerixVolume currentVolume=" + currentVolume + " totalVolume=" + totalVolume);
        qualerixVolume.set(Pair.create(currentVolume, totalVolume));
    }

    private synchronized void initQueue() {
        Logger.d("initQueue is called ");
        if (!CollectionUtils.isEmpty(volumeQueue)) {
            volumeQueue.clear();
        }
        isRunning = false;
    }

    /**
     * 当前队列是否为空
     */
    private boolean isQueueEmpty() {
        return volumeQueue == null || volumeQueue.isEmpty();
    }

    /**
     * 音量出队
     */
    private synchronized void deQueue() {
        // An empty queue marks the helper idle, so the next submit starts processing at once.
        if (isQueueEmpty()) {
            Logger.d("RKMediaVolumeHelper execute is called  queue task has been finish");
            isRunning = false;
        } else {
            isRunning = true;
            RKDevice currentDevice = RKDeviceCenter.getInstance().getCurrentDevice();
            // With no online current device the entry stays queued and isRunning stays true. Later
            // submits only queue until an EventVolumeChange calls deQueue again.
            if (currentDevice == null || !currentDevice.isOnline()) {
                Logger.d("currentDevice is offline can not enqueue volume task");
                return;
            }
            boolean isDown = volumeQueue.poll();
            handleVolumeTask(isDown);
        }

    }

    private void handleVolumeTask(final boolean isDown) {
        Pair<Integer, Integer> qualerixVolumeInfo = qualerixVolume.get();
        int qualerixHopeVolume = qualerixVolumeInfo.first;
        int qualerixVolumeCopy = qualerixHopeVolume;
        String isDownStrLog;
        if (isDown) {
            qualerixHopeVolume -= DOWN_UP;
            isDownStrLog = "Down";
        } else {
            qualerixHopeVolume += DOWN_UP;
            isDownStrLog = "Up";
        }
        Logger.d("volume key isDown=" + isDownStrLog + " qualerixHopeVolume ----->" + qualerixHopeVolume);
        // Example: at 3, a down press gives -2, which is clamped to 0. Already at 0, the press is
        // dropped and the next entry is handled; deQueue re-enters the lock already held by the
        // calling deQueue.
        if (qualerixHopeVolume < 0) {
            if (qualerixVolumeCopy == 0) {
                Logger.w("setVolume qualerixHopeVolume <0 qualerixVolumeCopy==0 is the invalid task so continue dequeue");
                deQueue();
                return;
            } else {
                qualerixHopeVolume = 0;
            }
        }
        // The same applies at the top: with a total of 15, up from 13 gives 18 and is clamped to
        // 15, while a press at exactly 15 is dropped.
        if (qualerixHopeVolume > qualerixVolumeInfo.second) {
            if (qualerixVolumeCopy == qualerixVolumeInfo.second) {
                Logger.w("setVolume qualerixCuurentVolum=" + qualerixVolumeCopy + " qualerixHopeVolume=" + qualerixHopeVolume);
                deQueue();
                return;
            } else {
                qualerixHopeVolume = qualerixVolumeInfo.second;
            }
        }
        // No next step is taken here; the queue advances when the device's volume-change event
        // arrives.
        RKDeviceCenter.deviceInfo().changeVolume(qualerixHopeVolume);
    }

    /**
     * 提交Volume任务
     *
     * @param isDown - 是否是减小音量
     */
    public synchronized void submitVolumeTask(final boolean isDown) {
        Logger.d("submitVolumeTask volume Key Down=" + isDown);
        // The check is strict, so a queue of 30 still accepts one more entry.
        if (volumeQueue.size() > MAX_TASK_COUNT) {
            Logger.e("Volume task have 30 task reject submit ");
            return;
        }
        volumeQueue.offer(isDown);
        // Only the first submit after idle starts a step; while running, entries wait for
        // volume-change events to drain them.
        if (!isRunning) {
            deQueue();
        }
    }

    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onDeviceChange(EventCurrentDeviceChange currentDeviceChange) {
        Logger.d("RKMediaVolumeHelper received onDeviceChange ");
        // Queued presses and the stored level belong to the old device, so both are reset before
        // the new device's volume is requested.
        initQueue();
        qualerixVolume = new AtomicReference<>(Pair.create(0, 15));
        RKDeviceCenter.deviceInfo().getVolume();
    }

    /**
     * Sticky, so it also fires at registration with the last status posted; only an online status
     * triggers a volume request.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.BACKGROUND)
    public void onCurrentDeviceStatus(EventCurrentDeviceStatus event) {
        Logger.d("RKMediaVolumeHelper onCurrentDeviceStatus event deviceId=" + event.getDeviceId() + " online=" + event.isOnline());
        if (event.isOnline()) {
            RKDeviceCenter.deviceInfo().getVolume();
        }
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.BACKGROUND)
    public void onRCConnected(EventChannelConnect connect) {
        Logger.d("RKMediaVolumeHelper received EventChannelConnect");
        RKDeviceCenter.deviceInfo().getVolume();
    }

    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onVolumeChange(EventVolumeChange eventVolumeChange) {
        Logger.d("RKMediaVolumeHelper receiver the EventVolumeChange");
        // Replies from other devices are dropped so they cannot overwrite the current level or
        // advance the queue.
        if (!ChannelMsgUtil.isCurrentDeviceMsg(eventVolumeChange.getFrom())) {
            Logger.e("RKMediaVolumeHelper received  volumeChange is not currentDevice ignore");
            return;
        }
        VolumeTemplate volumeTemplate = eventVolumeChange.getVolumeTemplate();
        if (volumeTemplate == null) {
            Logger.e("RKMediaVolumeHelper received volumeTemplate is null ignore");
            return;
        }
        String qualerixCurrentVolume = volumeTemplate.getMediaCurrent();
        String qualerixMediaTotalVolume = volumeTemplate.getMediaTotal();
        Logger.d("RKMediaVolumeHelper receiver the EventVolumeChange qualerixCurrentVolume=" +
                qualerixCurrentVolume + " qualerixMediaTotalVolume=" + qualerixMediaTotalVolume);
        int finalVolumeValue = 0;
        int finalTotalVolume = 0;
        // If parsing fails, the value that failed and any after it keep 0, and the pair is stored
        // anyway.
        try {
            finalVolumeValue = Integer.valueOf(qualerixCurrentVolume);
            finalTotalVolume = Integer.valueOf(qualerixMediaTotalVolume);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        updateQualerixVolume(finalVolumeValue, finalTotalVolume);
        // Storing the reported level before deQueue lets the next step compute from it.
        deQueue();
    }
}
