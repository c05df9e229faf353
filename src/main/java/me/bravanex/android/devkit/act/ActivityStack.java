/*
 * Tracks the activities that are alive through one static instance: each activity is added when
 * created and removed when destroyed, so the list stays in creation order. Every access to the
 * list holds the instance lock, and the other lifecycle callbacks do nothing.
 */
package me.bravanex.android.devkit.act;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

/**
 * 打开中的 Activity 栈, 由 Application 注册为生命周期回调.
 */
public class ActivityStack implements Application.ActivityLifecycleCallbacks {

    private static final ActivityStack INSTANCE = new ActivityStack();

    private final List<Activity> activities = new ArrayList<>();

    public static ActivityStack getInstance() {
        return INSTANCE;
    }

    /**
     * 当前打开的 Activity (副本, 由早到晚).
     */
    public synchronized List<Activity> getActivities() {
        // Returns a copy, so callers can iterate over it or finish activities without holding the
        // lock and without the list changing underneath them.
        return new ArrayList<>(activities);
    }

    @Override
    public synchronized void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        activities.add(activity);
    }

    @Override
    public synchronized void onActivityDestroyed(Activity activity) {
        activities.remove(activity);
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }
}
