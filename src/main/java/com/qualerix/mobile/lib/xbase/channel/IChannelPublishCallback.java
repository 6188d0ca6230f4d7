/*
 * Signals only whether a channel publish succeeded or failed, with no details.
 */
package com.qualerix.mobile.lib.xbase.channel;

public interface IChannelPublishCallback {
    void onSucceed();

    void onFailed();
}
