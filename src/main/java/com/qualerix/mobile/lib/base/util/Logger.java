package com.qualerix.mobile.lib.base.util;

import android.util.Log;

import com.qualerix.mobile.lib.xbase.app.AppCenter;

import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * 日志工具类
 * <p>
 * Writes to logcat under one tag, only while AppCenter's info has openLog on. Each line starts
 * with the calling class, method and line; classes added with addIgnoreClazz are not logged.
 */
public class Logger {

    private static volatile String sTag = "Logger";
    private static final Set<String> sIgnoreClazz = new CopyOnWriteArraySet<>();

    public static void initialize(String tag) {
        sTag = tag;
    }

    public static void addIgnoreClazz(String clazzName) {
        sIgnoreClazz.add(clazzName);
    }

    public static void d(String... msgs) {
        log(Log.DEBUG, msgs);
    }

    public static void i(String... msgs) {
        log(Log.INFO, msgs);
    }

    public static void w(String... msgs) {
        log(Log.WARN, msgs);
    }

    public static void e(String... msgs) {
        log(Log.ERROR, msgs);
    }

    private static void log(int priority, String... msgs) {
        if (!AppCenter.Companion.getInfo().getOpenLog()) {
            return;
        }
        // [0] log, [1] d/i/w/e, [2] the caller, on Android (whose thread stack begins with VM
        // frames) as on the JVM; its inner classes count as it
        StackTraceElement caller = new Throwable().getStackTrace()[2];
        String clazz = caller.getClassName().split("\\$", 2)[0];
        if (sIgnoreClazz.contains(clazz)) {
            return;
        }
        StringBuilder sb = new StringBuilder();
        sb.append('[').append(clazz).append('.').append(caller.getMethodName())
                .append(':').append(caller.getLineNumber()).append("] ");
        for (String msg : msgs) {
            sb.append(msg);
        }
        Log.println(priority, sTag, sb.toString());
    }
}
