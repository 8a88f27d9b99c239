package com.talsato.bestapplock.service;

import android.app.Service;
import android.app.usage.UsageEvents;
import android.app.usage.UsageStatsManager;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.text.TextUtils;

import com.talsato.bestapplock.Manifest;
import com.talsato.bestapplock.database.PackageDatabase;
import com.talsato.bestapplock.module.pattern.PatternUnlockActivity;
import com.talsato.bestapplock.module.pin.PinUnlockActivity;
import com.talsato.bestapplock.util.AppPrefs;

/**
 * Watches which app is in the foreground and opens the lock screen for a locked one. An app let
 * through by the lock screen stays unlocked until another app comes to the foreground.
 */
public class LockService extends Service {

    private static final long POLL_INTERVAL = 500;
    /** How far back the usage events are read to find the foreground app. */
    private static final long EVENT_WINDOW = 60 * 1000;

    private final Handler handler = new Handler();
    private String foregroundPackage;

    private final Runnable pollRunnable = new Runnable() {
        @Override
        public void run() {
            checkForegroundApp();
            handler.postDelayed(this, POLL_INTERVAL);
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        handler.post(pollRunnable);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        handler.removeCallbacks(pollRunnable);
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /** The app of the latest MOVE_TO_FOREGROUND event, or null when there is none. */
    private String findForegroundApp() {
        UsageStatsManager usageStatsManager = (UsageStatsManager) getSystemService(USAGE_STATS_SERVICE);
        long now = System.currentTimeMillis();
        UsageEvents events = usageStatsManager.queryEvents(now - EVENT_WINDOW, now + 1);
        UsageEvents.Event event = new UsageEvents.Event();
        String packageName = null;
        while (events != null && events.hasNextEvent()) {
            events.getNextEvent(event);
            if (event.getEventType() == UsageEvents.Event.MOVE_TO_FOREGROUND) {
                packageName = event.getPackageName();
            }
        }
        return packageName;
    }

    private void checkForegroundApp() {
        String packageName = findForegroundApp();
        if (packageName == null || packageName.equals(foregroundPackage) || packageName.equals(getPackageName())) {
            return;
        }
        foregroundPackage = packageName;

        // Closes a lock screen left open, e.g. after the user went home from it.
        sendBroadcast(new Intent("finish_unlock_this_app"), Manifest.permission.FINISH_UNLOCK);

        // The app that the lock screen let through is locked again once the user has left it.
        String lastLoaded = AppPrefs.getString("last_load_package_name", "");
        if (!TextUtils.isEmpty(lastLoaded) && !lastLoaded.equals(packageName)) {
            PackageDatabase.getInstance().updateLockState(lastLoaded, true);
            AppPrefs.putString("last_load_package_name", "");
        }

        if (AppPrefs.getBoolean("app_lock_state", true) && PackageDatabase.getInstance().isLocked(packageName)) {
            Intent intent = new Intent(this, AppPrefs.getBoolean("lock_type_pin", false)
                    ? PinUnlockActivity.class : PatternUnlockActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("lock_package_name", packageName);
            intent.putExtra("lock_from", "lock_from_finish");
            startActivity(intent);
        }
    }
}
