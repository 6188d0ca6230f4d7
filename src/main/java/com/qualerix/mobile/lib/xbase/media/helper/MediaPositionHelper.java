/*
 * Runs two jobs for media progress: a ticker that fires once per second and a first-in, first-out
 * queue of 15-second seek steps. startTask schedules a single-thread executor whose only work is
 * to send a message to a main-looper handler, so the supplied runnable always runs on the main
 * thread. stopTask shuts down the executor, drops pending tick messages and clears the runnable.
 * Seek requests are handled one at a time: each reads the offset and duration from
 * MediaEventHelper and calls the control's seekTo. Its success or failure callback then takes the
 * next request, and an empty queue fires the finish callback.
 */
package com.qualerix.mobile.lib.xbase.media.helper;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.qualerix.mobile.lib.base.util.Logger;
import com.qualerix.mobile.lib.entity.bean.media.cloud.data.MediaSeekToData;
import com.qualerix.mobile.lib.xbase.media.RKMediaManager;
import com.qualerix.mobile.lib.xbase.media.callback.ISeekToCallback;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.LinkedList;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class MediaPositionHelper {

    // 表示正在执行SeekTo
    private boolean isRunning;
    /**
     * Pending seek types in the order they arrived; deQueue takes them from the head.
     */
    private LinkedList<String> seekToTaskQueue = new LinkedList<>();
    /**
     * Null whenever no ticker is running.
     */
    private ScheduledExecutorService mExecuteTaskService;
    private TaskQueueFinishCallback mQueueFinishCallback;

    public void setQueueFinishCallback(TaskQueueFinishCallback callback) {
        this.mQueueFinishCallback = callback;
    }

    private void callbackQueueFinish() {
        if (mQueueFinishCallback != null) {
            mQueueFinishCallback.queueFinish();
        }
    }

    /**
     * 任务队列空闲时回调该方法.
     */
    public interface TaskQueueFinishCallback {
        void queueFinish();
    }

    @Retention(RetentionPolicy.SOURCE)
    public @interface SeekToType {
        /**
         * executeSeekTo matches these exact strings; any other non-empty string produces no target
         * and is skipped.
         */
        String RW_15 = "fw_15";
        String FF_15 = "ff_15";
    }

    /**
     * 开启timeTask, 每隔一秒调用一次.
     */
    public void startTask(Runnable runnable) {
        Logger.d("startTask is called ");
        if (runnable == null) {
            Logger.e("runnable is null !!!!!");
            return;
        }
        // The old executor is shut down first so there is at most one ticker. Tick messages it
        // already sent stay queued and will run the new runnable set below.
        if (mExecuteTaskService != null) {
            mExecuteTaskService.shutdownNow();
            mExecuteTaskService = null;
        }
        mExecuteTaskService = Executors.newSingleThreadScheduledExecutor();
        this.targetTask = runnable;
        // The first tick comes one second after the start, then one every second.
        mExecuteTaskService.scheduleAtFixedRate(new Runnable() {
            @Override
            public void run() {
                handler.sendEmptyMessage(EMPTY_MSG_FLAG);
            }
        }, 1000, 1000, TimeUnit.MILLISECONDS);
    }

    /**
     * 结束timeTask.
     */
    public void stopTask() {
        if (mExecuteTaskService == null) {
            Logger.e("mExecuteTaskService is null do nothing");
            return;
        }
        // removeMessages drops ticks that were sent but not yet handled. Clearing targetTask makes
        // any tick that slips through do nothing.
        mExecuteTaskService.shutdownNow();
        mExecuteTaskService = null;
        handler.removeMessages(EMPTY_MSG_FLAG);
        targetTask = null;
    }

    /**
     * 处理seekTo 任务.
     *
     * @param seekToType ff_15 or fw_15
     */
    public void handlerSeekToTask(String seekToType) {
        if (TextUtils.isEmpty(seekToType)) {
            Logger.e("handlerSeekToTask seekToType is empty");
            return;
        }
        seekToTaskQueue.offer(seekToType);
        // While a seek is in flight, a new one just waits in the queue. Its target is worked out
        // only when it is taken from the queue, so it builds on whatever offset the previous step
        // left.
        if (!isRunning) {
            deQueue();
        }
    }

    /**
     * 取出任务队列头,并执行.
     */
    private void deQueue() {
        // The finish callback also fires when the last step was rejected or failed, so ticking can
        // resume in every case.
        if (isQueueEmpty()) {
            isRunning = false;
            Logger.d("dequeue but queue is empty finish all seekTo task");
            callbackQueueFinish();
        } else {
            isRunning = true;
            String seekToTask = seekToTaskQueue.poll();
            // An empty entry is skipped by recursing to the next one.
            if (TextUtils.isEmpty(seekToTask)) {
                Logger.e("dequeue is called  seekToTask is empty so continue");
                deQueue();
            } else {
                Logger.d("dequeue task is =" + seekToTask);
                executeSeekTo(seekToTask);
            }
        }
    }

    /**
     * 执行Seek具体的操作.
     */
    private void executeSeekTo(String seekToTask) {
        // For example, offset 20 with RW gives 5 and is sent, while offset 10 gives -5 and is
        // rejected. Offset 170 with FF and a duration of 180 gives 185, which is over the duration
        // and rejected. A rejected step just moves on to the next one in the queue.
        int currentOffset = MediaEventHelper.getInstance().getCurrentOffset();
        int currentDuration = MediaEventHelper.getInstance().getCurrentDuration();
        int targetOffset = -1;

        switch (seekToTask) {
            case SeekToType.FF_15:
                targetOffset = currentOffset + 15;
                break;
            case SeekToType.RW_15:
                targetOffset = currentOffset - 15;
                break;
            default:
                break;
        }

        if (targetOffset <= -1 || currentDuration <= -1 || targetOffset > currentDuration) {
            Logger.e("executeSeekTo target offset or duration illegal");
            deQueue();
            return;
        }

        Logger.d("executeSeekTo targetOffset="
                + targetOffset + " ;duration=" + currentDuration);

        // The queue moves on only from mSeekToCallback; isRunning stays true until it calls
        // deQueue.
        RKMediaManager.control().seekTo(targetOffset, currentDuration, mSeekToCallback);
    }

    /**
     * emptyMsg标识.
     */
    public static final int EMPTY_MSG_FLAG = 1;

    private volatile Runnable targetTask;

    /**
     * Bound to the main looper, so tick runnables run on the main thread whichever thread sent the
     * message.
     */
    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case EMPTY_MSG_FLAG:
                    // Read once: stopTask may clear it from another thread.
                    Runnable task = targetTask;
                    if (task != null) {
                        task.run();
                    }
                    break;
                default:
                    break;
            }
        }
    };


    private ISeekToCallback mSeekToCallback = new ISeekToCallback() {
        @Override
        public void onSucceed(MediaSeekToData data) {
            Logger.d("executeSeekTo success data =" + data.toString());
            // The device's offset is applied before the next step is taken, so two FF steps from
            // 30 ask for 45 and then 60 when the device confirms 45.
            MediaEventHelper.getInstance().updateCurrentItemOffset(data.getOffset());
            deQueue();
        }

        @Override
        public void onFailed(String errorCode, String errorMsg) {
            Logger.e("errorCode=" + errorCode + " ;errorMsg=" + errorMsg);
            // A failed step leaves the offset unchanged and goes on to the next one.
            deQueue();
        }
    };

    private boolean isQueueEmpty() {
        // An empty or null queue counts as empty, which ends the run in deQueue.
        return seekToTaskQueue == null || seekToTaskQueue.isEmpty();
    }
}
