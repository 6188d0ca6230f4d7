/*
 * Keeps two independent single-thread scheduled executors behind one shared instance: one for
 * reconnect tasks and one for general delayed tasks. Each schedule method creates its executor on
 * first use or after a shutdown. The matching shutdown method calls shutdownNow and clears the
 * field, so the next call starts a fresh thread. Shutting one executor down leaves the other
 * untouched.
 */
package com.qualerix.mobile.lib.xbase.channel;

import android.support.annotation.NonNull;

import com.qualerix.mobile.lib.base.thread.ThreadPoolHelper;
import com.qualerix.mobile.lib.base.util.Logger;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Description: 定时器
 */

public class ScheduledTaskRunner {

    /**
     * volatile is needed for the double-checked locking below, so that other threads never see a
     * partly constructed instance.
     */
    private static volatile ScheduledTaskRunner instance = null;

    public static ScheduledTaskRunner getInstance() {
        if (instance == null) {
            // ThreadPoolHelper's class object serves as the lock for the creation step.
            synchronized (ThreadPoolHelper.class) {
                if (instance == null) {
                    instance = new ScheduledTaskRunner();
                }
            }
        }

        return instance;
    }

    /**
     * Null until the first scheduleReconnect and again after shutdownReconnect.
     */
    private ScheduledExecutorService reconnectExecutor;


    private ScheduledTaskRunner() {
    }


    /**
     * Description: 执行定时器任务
     * @param command 执行任务
     * @param delay 多少时间执行
     * @param unit 时间单位
     */
    void scheduleReconnect(@NonNull Runnable command, 
                           long delay, 
                           TimeUnit unit) {
        Logger.d("Start to run ScheduleTask.");
        if (reconnectExecutor == null || reconnectExecutor.isShutdown()) {
            initReconnectExecutor();
        }
        // Runs the command once after the delay. Because the executor has one thread, tasks run
        // one at a time.
        reconnectExecutor.schedule(command, delay, unit);
    }


    /**
     * Description: 停止定时器
     */
    void shutdownReconnect() {
        if (reconnectExecutor != null && !reconnectExecutor.isShutdown()) {
            // shutdownNow interrupts a running task and discards pending ones. The field is then
            // cleared so a later call builds a new executor.
            reconnectExecutor.shutdownNow();
            reconnectExecutor = null;
        }
    }

    /**
     * The general executor has the same lazy lifecycle as the reconnect executor but is
     * independent of it.
     */
    private ScheduledExecutorService executor;



    private void initReconnectExecutor() {
        Logger.d("Start to init reconnect Scheduled Executor.");
        reconnectExecutor = Executors.newSingleThreadScheduledExecutor(new ThreadFactory() {
            private final AtomicInteger threadCounter = new AtomicInteger(1);

            @Override
            public Thread newThread(@NonNull Runnable r) {
                // Each factory has its own counter starting at 1, so threads are named Task:1,
                // Task:2 and so on. Both executors, and any executor rebuilt after a shutdown, can
                // produce the same names.
                return new Thread(r, "Task:" + threadCounter.getAndIncrement());
            }
        });
    }


    void schedule(@NonNull Runnable command, 
                  long delay, 
                  TimeUnit unit) {
        Logger.d("Start to run ScheduleTask.");
        if (executor == null || executor.isShutdown()) {
            initExecutor();
        }
        executor.schedule(command, delay, unit);
    }

    void shutdown() {
        if (executor != null && !executor.isShutdown()) {
            executor.shutdownNow();
            executor = null;
        }
    }



    private void initExecutor() {
        Logger.d("Start to init Scheduled Executor.");
        executor = Executors.newSingleThreadScheduledExecutor(new ThreadFactory() {
            private final AtomicInteger threadCounter = new AtomicInteger(1);

            @Override
            public Thread newThread(@NonNull Runnable r) {
                return new Thread(r, "Task:" + threadCounter.getAndIncrement());
            }
        });
    }
}
