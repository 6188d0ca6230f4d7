package com.qualerix.mobile.binder.lib.bluetooth;

import java.util.Arrays;

/**
 * Hands out the msgIds that tag a request's packets and its reply: 1 to 255, in turn, skipping
 * those still in use. 0 is the handshake's. -1 when all are in use.
 */
public class BTMsgIdFactory {

    private static final int MAX_MSG_ID = 0xff;

    private final boolean[] mUsed = new boolean[MAX_MSG_ID + 1];

    private int mLastMsgId;

    public synchronized int generateMsgId() {
        for (int i = 0; i < MAX_MSG_ID; i++) {
            int msgId = (mLastMsgId + i) % MAX_MSG_ID + 1;
            if (!mUsed[msgId]) {
                mUsed[msgId] = true;
                mLastMsgId = msgId;
                return msgId;
            }
        }
        return -1;
    }

    public synchronized void recyclingMsgId(int msgId) {
        if (msgId > 0 && msgId <= MAX_MSG_ID) {
            mUsed[msgId] = false;
        }
    }

    public synchronized void release() {
        Arrays.fill(mUsed, false);
    }
}
