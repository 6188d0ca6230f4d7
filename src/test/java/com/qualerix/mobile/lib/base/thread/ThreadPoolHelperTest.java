/*
 * Checks that ThreadPoolHelper.shutDownScheduledTask cancels only the Future it is given and
 * leaves other scheduled tasks running.
 */
package com.qualerix.mobile.lib.base.thread;

import org.junit.Test;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class ThreadPoolHelperTest {

    @Test
    public void aScheduledTaskRunsAndACancelledOneDoesNot() throws Exception {
        ThreadPoolHelper helper = ThreadPoolHelper.getInstance();
        AtomicBoolean cancelledRan = new AtomicBoolean();
        CountDownLatch kept = new CountDownLatch(1);

        Future<?> cancelled = helper.startScheduleTask(() -> cancelledRan.set(true), 200, TimeUnit.MILLISECONDS);
        helper.startScheduleTask(kept::countDown, 300, TimeUnit.MILLISECONDS);
        // Cancelled at once, well inside its 200 ms delay.
        helper.shutDownScheduledTask(cancelled);

        // the other task still runs: cancelling one leaves the executor going
        assertTrue(kept.await(5, TimeUnit.SECONDS));
        assertTrue(cancelled.isCancelled());
        // The kept task fires at 300 ms, after the cancelled task's 200 ms, so by now the
        // cancelled task would have run had the cancel not held.
        assertFalse(cancelledRan.get());
    }
}
