/*
 * Serializes token refreshes so that only one runs at a time. Callers enqueue a refresh node; if
 * none is in flight, the head of the queue becomes the current node and is posted on EventBus,
 * where onStartToRefresh runs the refresh through RKAccountCenter on a background thread and posts
 * a success or failure event. On success, queued nodes that are reached are told of success on the
 * main thread without another refresh and the queue is cleared; on failure, the next queued node
 * becomes current and is posted so its own token is tried. The static queue and current-node
 * reference are shared state, changed under refreshLock in enqueueRefresh and the two result
 * handlers.
 */
package com.qualerix.mobile.lib.xbase.account;

import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;

import com.qualerix.mobile.lib.base.util.Logger;
import com.qualerix.mobile.lib.xbase.account.callback.IRefreshTokenCallback;
import com.qualerix.mobile.lib.xbase.account.event.EventRefreshFailed;
import com.qualerix.mobile.lib.xbase.account.event.EventRefreshNode;
import com.qualerix.mobile.lib.xbase.account.event.EventRefreshSucceed;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.atomic.AtomicReference;
import java.util.concurrent.locks.ReentrantLock;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The single instance registers itself on the default EventBus when constructed, which is what
 * routes the posted events into the subscriber methods below.
 */
public class TokenRefreshManager {
    private static volatile TokenRefreshManager instance = null;
    /**
     * The queue is bounded at 100 nodes; an offer beyond that fails and the caller is told
     * "REFRESH_FAILED" at once.
     */
    private static final LinkedBlockingQueue<EventRefreshNode> refreshQueue = new LinkedBlockingQueue<>(100);
    private final ReentrantLock refreshLock;
    /**
     * A non-null value means a refresh is in flight, and later callers wait in the queue instead
     * of starting their own.
     */
    private static final AtomicReference<EventRefreshNode> currentRefreshNode = new AtomicReference<>();
    /**
     * A Handler on the main looper, used to deliver success callbacks to waiting nodes.
     */
    private Handler mainHandler;

    private TokenRefreshManager() {
        this.refreshLock = new ReentrantLock();
        mainHandler = new Handler(Looper.getMainLooper());

        // The isRegistered check prevents registering this subscriber twice, which EventBus
        // rejects.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    /**
     * Double-checked locking on the volatile field creates the instance once even when several
     * threads call at the same time.
     */
    public static TokenRefreshManager getInstance() {
        if (instance == null) {
            synchronized (TokenRefreshManager.class) {
                if (instance == null) {
                    instance = new TokenRefreshManager();
                }
            }
        }
        return instance;
    }

    /**
     * The new node is always offered to the queue first; when nothing is in flight, the queue head
     * is polled and started. Example: with an empty queue, A is offered, polled, made current and
     * posted; B then arrives, finds A current and stays queued.
     */
    void enqueueRefresh(@NonNull String refreshToken, @NonNull IRefreshTokenCallback refreshCallback) {
        refreshLock.lock();
        if (!refreshQueue.offer(new EventRefreshNode(refreshToken, refreshCallback))) {
            // This early return lies outside the try/finally, so the lock is released here by hand
            // before the caller is told of the failure.
            refreshLock.unlock();
            Logger.w("The refresh queue is full, so can't add it.");
            refreshCallback.onRefreshTokenFailed("-1", "REFRESH_FAILED");
            return;
        }

        Logger.d("The CurrentRefreshNode: " + currentRefreshNode.get());

        try {
            if (currentRefreshNode.get() != null) {
                Logger.d("Now is the refresh token, so to wait.");
            } else {
                Logger.d("The Current refreshNode is empty ,Send the refresh message.");
                EventRefreshNode node = refreshQueue.poll();
                if (node != null) {
                    currentRefreshNode.getAndSet(node);
                    // Posting the node delivers it to onStartToRefresh on a background thread,
                    // where the actual refresh call is made.
                    EventBus.getDefault().post(node);
                }
                Logger.d("The RefreshQueue size: " + refreshQueue.size());
            }
        } finally {
            refreshLock.unlock();
        }

    }

    /**
     * The refresh uses the posted node's token, but the result goes to whatever node is current
     * when the refresh completes; if no node is current, a failure event is posted so the failure
     * handler can move on to the queue.
     */
    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onStartToRefresh(EventRefreshNode refreshNode) {
        if (refreshNode == null) {
            Logger.w("The event refresh is empty ,so poll the node from the queue and refresh.");
            return;
        }
        if (currentRefreshNode.get() == null) {
            Logger.w("The Current RefreshNode is empty ,Send the refresh failed event.");
            EventBus.getDefault().post(new EventRefreshFailed());
            return;
        }
        Logger.d("Start to refreshToken.");
        RKAccountCenter.getInstance().refreshToken(refreshNode.getRefreshToken(), new IRefreshTokenCallback() {
            @Override
            public void onRefreshTokenSucceed() {
                Logger.d("The refresh succeed. so send succeed messages.");
                if (currentRefreshNode.get() != null) {
                    Logger.d("Call the is success callback.");
                    // The current node's own callback is called directly here, not through
                    // mainHandler; the waiting nodes are handled afterwards by the success
                    // handler.
                    currentRefreshNode.get().getCallback().onRefreshTokenSucceed();
                }
                Logger.d("Send the refresh succeed event.");
                EventBus.getDefault().post(new EventRefreshSucceed());
            }

            @Override
            public void onRefreshTokenFailed(String errorStatus, String errorMsg) {
                Logger.w("The refresh failed.");
                if (currentRefreshNode.get() != null) {
                    Logger.w("Call the is fail callback.");
                    currentRefreshNode.get().getCallback().onRefreshTokenFailed(errorStatus, errorMsg);
                }
                Logger.w("Send the refresh failed event.");
                EventBus.getDefault().post(new EventRefreshFailed());
            }
        });
    }

    /**
     * Runs on its own async thread, takes the lock, and either clears the current node when
     * nothing is queued or works through the queue, then clears both.
     */
    @Subscribe(threadMode = ThreadMode.ASYNC)
    public void onRefreshSucceed(EventRefreshSucceed refreshSucceed) {
        if (refreshSucceed == null) {
            Logger.w("The event message is empty, so do nothing.");
            return;
        }
        refreshLock.lock();
        try {
            if (refreshQueue.size() < 1) {
                Logger.d("The refresh queue is empty. so do nothing.");
                currentRefreshNode.getAndSet(null);
                return;
            }
            Logger.d("The refresh succeed message is received.");
            if (currentRefreshNode.get() == null) {
                Logger.d("The current refresh node is empty. so get refresh for the queue.");
                currentRefreshNode.getAndSet(refreshQueue.poll());
            }

            // Each pass polls the next queued node into currentRefreshNode and stops once the poll
            // returns null. Example: current A with queue [B, C] makes B current and posts its
            // success, then C, then null ends the loop; A was already told in onStartToRefresh.
            while (currentRefreshNode.get() != null) {
                currentRefreshNode.getAndSet(refreshQueue.poll());
                // The node is copied into a final local because currentRefreshNode changes on the
                // next pass, and the posted Runnable must keep its own node.
                final EventRefreshNode waitingNode = currentRefreshNode.get();
                if (waitingNode != null) {
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            Logger.d("Call the is success callback.");
                            waitingNode.getCallback().onRefreshTokenSucceed();
                        }
                    });
                }
            }

            // When the refresh queue can not get the refresh node.
            currentRefreshNode.getAndSet(null);
            // After the loop, the queue is cleared and current set to null, so the next
            // enqueueRefresh starts a new refresh.
            refreshQueue.clear();
        } finally {
            refreshLock.unlock();
        }
    }


    /**
     * A failure is not passed on to waiting nodes; instead the next queued node becomes current
     * and gets its own refresh attempt with its own token.
     */
    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onRefreshFailed(EventRefreshFailed refreshFailed) {
        if (refreshFailed == null) {
            Logger.w("The event message is empty, so do nothing.");
            return;
        }
        refreshLock.lock();
        try {
            if (refreshQueue.size() < 1) {
                Logger.d("The refresh queue is empty. so do nothing.");
                currentRefreshNode.getAndSet(null);
                return;
            }
            Logger.d("The refresh failure message is received.");
            // Example: A fails with queue [B]; B is polled and made current, then posted below so
            // onStartToRefresh refreshes B's token.
            currentRefreshNode.getAndSet(refreshQueue.poll());
        } finally {
            refreshLock.unlock();
        }
        // The lock has already been released here, so the node is re-posted outside the lock.
        Logger.d("The CurrentLoginNode: " + currentRefreshNode.get());

        if (currentRefreshNode.get() != null) {
            Logger.d("The refresh failed and the RefreshQueue have some refreshNode, " +
                    "so send the refresh message.");
            EventBus.getDefault().post(currentRefreshNode.get());
            Logger.d("The RefreshQueue size: " + refreshQueue.size());
        }
    }

}
