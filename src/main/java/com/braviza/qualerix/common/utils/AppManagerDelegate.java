package com.braviza.qualerix.common.utils;

import android.app.Activity;
import android.os.Process;

import java.util.ArrayList;
import java.util.List;

/**
 * The app's activity stack: ProjectBaseActivity adds each screen when it is created and drops it
 * when it is destroyed, so finishAllActivity closes every open screen.
 */
public class AppManagerDelegate {

    private static final AppManagerDelegate INSTANCE = new AppManagerDelegate();

    private final List<Activity> activityStack = new ArrayList<>();

    private AppManagerDelegate() {
    }

    public static AppManagerDelegate getInstance() {
        return INSTANCE;
    }

    /**
     * An activity already on the stack is not added twice.
     */
    public void addActivity(Activity activity) {
        if (!activityStack.contains(activity)) {
            activityStack.add(activity);
        }
    }

    public void removeActivity(Activity activity) {
        activityStack.remove(activity);
    }

    /**
     * The most recently added activity, or null when none is open.
     */
    public Activity currentActivity() {
        return activityStack.isEmpty() ? null : activityStack.get(activityStack.size() - 1);
    }

    /**
     * Finishes the most recently added activity.
     */
    public void finishActivity() {
        if (!activityStack.isEmpty()) {
            activityStack.remove(activityStack.size() - 1).finish();
        }
    }

    public void finishAllActivity() {
        List<Activity> open = new ArrayList<>(activityStack);
        activityStack.clear();
        for (Activity activity : open) {
            activity.finish();
        }
    }

    /**
     * Closes every screen and ends the app's process.
     */
    public void exitApp() {
        finishAllActivity();
        Process.killProcess(Process.myPid());
    }
}
