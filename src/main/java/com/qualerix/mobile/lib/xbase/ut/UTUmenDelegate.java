/*
 * Analytics hooks the host app implements: setup, activity resume and pause, page start and end,
 * and events with or without string parameters.
 */
package com.qualerix.mobile.lib.xbase.ut;

import android.content.Context;

import java.util.Map;

/**
 * Module function：友盟统计代理，由宿主App实现并通过 BaseLibrary.initUT 传入
 */
public interface UTUmenDelegate {

    void initialize();

    void onResume(Context context);

    void onPause(Context context);

    void onPageStart(String pageName);

    void onPageEnd(String pageName);

    void onEvent(Context context, String eventId);

    void onEvent(Context context, String eventId, Map<String, String> params);
}
