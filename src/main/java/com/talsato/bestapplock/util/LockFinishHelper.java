package com.talsato.bestapplock.util;

import android.app.Activity;
import android.content.Intent;

import com.talsato.bestapplock.LockApplication;

/**
 * Ways out of a lock screen that do not let the user into the locked app.
 */
public class LockFinishHelper {

    /** Opens the home screen. */
    public static void exitToHome(Activity activity) {
        Intent home = new Intent(Intent.ACTION_MAIN);
        home.addCategory(Intent.CATEGORY_HOME);
        home.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        activity.startActivity(home);
    }

    /** Opens the home screen and finishes the app's other screens. */
    public static void exitLock(Activity activity) {
        exitToHome(activity);
        LockApplication.getInstance().finishActivities();
    }
}
