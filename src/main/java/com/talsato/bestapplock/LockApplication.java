/*
 * Keeps process-wide state. onCreate stores the running Application in a static field, initialises
 * AppPrefs with it and creates the activity registry. Activities join and leave the registry
 * through addActivity and removeActivity, and finishActivities closes every tracked screen except
 * the pattern and PIN unlock screens.
 */
package com.talsato.bestapplock;

import android.app.Application;

import com.talsato.bestapplock.base.BaseActivity;
import com.talsato.bestapplock.util.AppPrefs;
import com.talsato.bestapplock.module.pattern.PatternUnlockActivity;
import com.talsato.bestapplock.module.pin.PinUnlockActivity;

import java.util.ArrayList;
import java.util.List;

public class LockApplication extends Application {

    private static LockApplication instance;
    private static List<BaseActivity> activities;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        AppPrefs.init(instance);
        // getInstance and the activity methods depend on these fields, so they work only after
        // onCreate has run.
        activities = new ArrayList<>();
    }

    public static LockApplication getInstance() {
        return instance;
    }

    public void addActivity(BaseActivity activity) {
        activities.add(activity);
    }

    public void removeActivity(BaseActivity activity) {
        activities.remove(activity);
    }

    public void finishActivities() {
        try {
            for (BaseActivity activity : activities) {
                if (activity != null && !isLockScreen(activity)) {
                    activity.finish();
                }
            }
            // The registry is emptied in full, so the unlock screens that were skipped also stop
            // being tracked.
            activities.clear();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private boolean isLockScreen(BaseActivity activity) {
        return activity instanceof PatternUnlockActivity || activity instanceof PinUnlockActivity;
    }
}
