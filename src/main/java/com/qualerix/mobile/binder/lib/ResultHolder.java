/*
 * Single-assignment result slot: the first setResult stores the value and opens the latch, and
 * later calls are ignored; getResult waits up to timeOut milliseconds, returning defaultV on
 * timeout or interrupt.
 */
package com.qualerix.mobile.binder.lib;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

public class ResultHolder<E> {

    private final Object lock = new Object();
    private final CountDownLatch latch = new CountDownLatch(1);
    private E result;

    public void setResult(E result) {
        synchronized (lock) {
            // Count above zero means no result is stored yet.
            if (latch.getCount() > 0) {
                this.result = result;
                latch.countDown();
            }
        }
    }

    public E getResult(E defaultV, long timeOut) {
        try {
            if (latch.await(timeOut, TimeUnit.MILLISECONDS)) {
                return result;
            }
        } catch (InterruptedException e) {
            // ignore
        }
        return defaultV;
    }
}
