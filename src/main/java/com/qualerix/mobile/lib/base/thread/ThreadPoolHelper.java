/*
 * Provides one shared instance that runs work on the main thread through a Handler, on a general
 * thread pool, or on a scheduled executor. Each pool is built on first use and set to null when it
 * is shut down, so the next submit or schedule call builds a fresh one. The pool fields are read
 * and replaced only inside synchronized methods, while the main-thread Handler is created by the
 * first post. The scheduled side stores only the future of the most recent schedule call, and that
 * is the task the no-argument shutdown cancels.
 */
package com.qualerix.mobile.lib.base.thread;

import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;

import com.qualerix.mobile.lib.base.util.Logger;

import java.util.concurrent.Callable;
import java.util.concurrent.Future;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class ThreadPoolHelper {

    private static final int DEFAULT_POOL_SIZE = 5;

    /**
     * Volatile so that the double-checked lock in getInstance publishes a fully constructed
     * instance to other threads.
     */
    private static volatile ThreadPoolHelper mInstance;

    private Handler mHandler;

    private ThreadPoolExecutor threadPool;

    private ScheduledExecutorService scheduledExecutorService;
    /**
     * Overwritten by every startScheduleTask call, so it refers only to the task scheduled last.
     */
    private ScheduledFuture<?> future;


    /**
     * The read outside the lock skips locking once the instance exists; the second check inside
     * the lock stops two threads that both saw null from each building an instance.
     */
    public static ThreadPoolHelper getInstance() {
        if (mInstance == null) {
            synchronized (ThreadPoolHelper.class) {
                if (mInstance == null) {
                    mInstance = new ThreadPoolHelper();
                }
            }
        }
        return mInstance;
    }

    //UI线程执行
    public void runOnUiThread(Runnable run) {
        // Bound to the main looper, so the posted runnable runs on the UI thread whatever thread
        // calls this.
        if (mHandler == null) {
            mHandler = new Handler(Looper.getMainLooper());
        }
        mHandler.post(run);
    }

    //UI线程延时执行
    public void runOnUiThread(Runnable run, long delayMillis) {
        if (mHandler == null) {
            mHandler = new Handler(Looper.getMainLooper());
        }
        mHandler.postDelayed(run, delayMillis);
    }

    //子线程执行
    public synchronized void threadExecute(Runnable task) {
        // Builds the pool on first use, and again after shutDownTask has set it to null.
        if (threadPool == null) {
            initThreadPool();
        }
        threadPool.execute(task);
    }

    public synchronized Future<?> threadSubmit(Runnable task) {
        if (threadPool == null) {
            initThreadPool();
        }
        return threadPool.submit(task);
    }

    public synchronized <T> Future<T> threadSubmit(Callable<T> task) {
        if (threadPool == null) {
            initThreadPool();
        }
        return threadPool.submit(task);
    }

    public synchronized <T> Future<T> threadSubmit(Runnable task, T result) {
        if (threadPool == null) {
            initThreadPool();
        }
        return threadPool.submit(task, result);
    }

    private void initThreadPool() {
        initThreadPool(DEFAULT_POOL_SIZE);
    }

    private void initThreadPool(int size) {
        // With a core size of 0 and a queue bounded to size, one thread runs while tasks wait in
        // the queue, more threads start (up to size) only once the queue is full, and idle threads
        // end after 60 seconds. With size 5, up to 5 running and 5 queued tasks fit; an eleventh
        // task arriving at that moment is rejected with RejectedExecutionException by the
        // executor's default handler.
        threadPool = new ThreadPoolExecutor(0, size, 60L,
                TimeUnit.SECONDS,
                new LinkedBlockingQueue<Runnable>(size),
                new ThreadFactory() {
                    @Override
                    public Thread newThread(@NonNull Runnable r) {
                        return new Thread(r, "ThreadPool");
                    }
                });
    }

    //关闭线程池
    public synchronized void shutDownTask() {
        if (threadPool != null) {
            Logger.d("Start to shut down now.");
            // shutdownNow interrupts running tasks and drops queued ones; clearing the field lets
            // the next execute or submit build a new pool.
            threadPool.shutdownNow();
            threadPool = null;
        }
    }

    public synchronized void startScheduleTask(@NonNull final Runnable run, final long corePeriod, final long period) {
        Logger.d("Start to run ScheduleTask.");
        // Rebuilds the executor when it is absent or has already been shut down.
        if (scheduledExecutorService == null || scheduledExecutorService.isShutdown()) {
            initScheduledExecutor();
        }
        // corePeriod is the delay before the first run, and after that the task runs every period
        // milliseconds; the new future replaces the stored one.
        future = scheduledExecutorService.scheduleAtFixedRate(run, corePeriod, period, TimeUnit.MILLISECONDS);
    }

    public synchronized void startScheduleTask(@NonNull final Runnable run, final long corePeriod, final long period, TimeUnit timeUnit) {
        Logger.d("Start to run ScheduleTask.");
        if (scheduledExecutorService == null || scheduledExecutorService.isShutdown()) {
            initScheduledExecutor();
        }
        future = scheduledExecutorService.scheduleAtFixedRate(run, corePeriod, period, timeUnit);
    }

    /**
     * Not synchronized itself, but it delegates to the synchronized overload, which does the
     * locking.
     */
    public void startScheduleTask(@NonNull final Runnable run, final long delay) {
        startScheduleTask(run, delay, TimeUnit.MILLISECONDS);
    }

    public synchronized Future<?> startScheduleTask(@NonNull final Runnable run, final long delay, TimeUnit timeUnit) {
        Logger.d("Start to run ScheduleTask.");
        if (scheduledExecutorService == null || scheduledExecutorService.isShutdown()) {
            initScheduledExecutor();
        }
        future = scheduledExecutorService.schedule(run, delay, timeUnit);
        return future;
    }


    /**
     * Cancels the last stored future with interruption, then shutdownNow stops every other
     * scheduled task; clearing the field lets the next schedule call rebuild the executor.
     */
    public synchronized void shutDownScheduledTask() {
        if (scheduledExecutorService != null && !scheduledExecutorService.isShutdown()) {
            Logger.d("Start to shut down now.");
            if (future != null) {
                future.cancel(true);
            }
            scheduledExecutorService.shutdownNow();
            scheduledExecutorService = null;
        }
    }


    // Cancels only this task; the executor and the other tasks keep running.
    public void shutDownScheduledTask(Future<?> task) {
        if (task != null) {
            Logger.d("Cancel the scheduled task.");
            task.cancel(true);
        }
    }

    private void initScheduledExecutor() {
        Logger.d("Start to init Scheduled Executor.");
        initScheduledExecutor(DEFAULT_POOL_SIZE);
    }

    private void initScheduledExecutor(int size) {
        // The core pool holds size threads, and every thread is named "ScheduleThreadPool".
        scheduledExecutorService = new ScheduledThreadPoolExecutor(size,
                new ThreadFactory() {
                    @Override
                    public Thread newThread(@NonNull Runnable r) {
                        return new Thread(r, "ScheduleThreadPool");
                    }
                });
    }
}
