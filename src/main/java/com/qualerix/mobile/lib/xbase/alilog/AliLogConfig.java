package com.qualerix.mobile.lib.xbase.alilog;

/**
 * Settings of an AliLogClient: timeouts in milliseconds, how many requests run at once, how many
 * times a failed request is sent again, and whether logs that can't be sent are kept for later.
 */
public class AliLogConfig {

    public enum SendPolicy {
        WWAN_OR_WIFI
    }

    private int connectTimeout = 15000;
    private int sendTimeout = 15000;
    private int parallelCount = 5;
    private int retryTimes = 2;
    private boolean persistent;
    private SendPolicy sendPolicy = SendPolicy.WWAN_OR_WIFI;

    public int getConnectTimeout() {
        return connectTimeout;
    }

    public void setConnectTimeout(int connectTimeout) {
        this.connectTimeout = connectTimeout;
    }

    public int getSendTimeout() {
        return sendTimeout;
    }

    public void setSendTimeout(int sendTimeout) {
        this.sendTimeout = sendTimeout;
    }

    public int getParallelCount() {
        return parallelCount;
    }

    public void setParallelCount(int parallelCount) {
        this.parallelCount = parallelCount;
    }

    public int getRetryTimes() {
        return retryTimes;
    }

    public void setRetryTimes(int retryTimes) {
        this.retryTimes = retryTimes;
    }

    public boolean isPersistent() {
        return persistent;
    }

    public void setPersistent(boolean persistent) {
        this.persistent = persistent;
    }

    public SendPolicy getSendPolicy() {
        return sendPolicy;
    }

    public void setSendPolicy(SendPolicy sendPolicy) {
        this.sendPolicy = sendPolicy;
    }
}
