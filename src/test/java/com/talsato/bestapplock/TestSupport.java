/*
 * Provides static helpers that the test classes share to drive the app through Robolectric. open
 * builds an activity from an intent and follows screens that finish at once. next reads the last
 * activity a screen started and opens it in turn. drawPattern and enterPin turn cell numbers and
 * digits into touches and clicks. installApp and forgetDatabase set up what each test starts from.
 */
package com.talsato.bestapplock;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.talsato.bestapplock.database.PackageDatabase;
import com.talsato.bestapplock.widget.DialpadView;
import com.talsato.bestapplock.widget.LockPatternView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

/**
 * Drives the app as a user would: starts it from the manifest's launcher entry, follows the
 * screens it opens, draws patterns and types PINs.
 */
public final class TestSupport {

    private TestSupport() {
    }

    /**
     * Robolectric keeps static fields from one test to the next: drops the database helper, which
     * would still hold the last test's app and rows.
     */
    public static void forgetDatabase() {
        // Sets the private static field named "instance" on PackageDatabase through reflection.
        ReflectionHelpers.setStaticField(PackageDatabase.class, "instance", null);
    }

    public static Context app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Starts the manifest's launcher entry and returns the screen that it opens. */
    public static Activity launch() {
        // Resolves the manifest's launcher entry for this app, as the device's home screen would.
        Intent launcher = app().getPackageManager().getLaunchIntentForPackage(app().getPackageName());
        return open(launcher);
    }

    /** Creates the activity that the intent names, and follows it to the screen it opens if it finishes at once. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T open(Intent intent) {
        try {
            // A missing class is turned into an AssertionError, so the test fails instead of
            // needing a checked exception.
            Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            Activity activity = Robolectric.buildActivity(type, intent).setup().get();
            // Follows activities that finish during setup, possibly through several screens, until
            // one stays open.
            return (T) (activity.isFinishing() ? next(activity) : activity);
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** The screen that this activity started last. */
    public static <T extends Activity> T next(Activity from) {
        // Taking the intent removes it from the queue, so calling this twice returns two different
        // starts.
        Intent intent = shadowOf(from).getNextStartedActivity();
        if (intent == null) {
            throw new AssertionError(from.getClass().getSimpleName() + " opened no screen");
        }
        return open(intent);
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Draws the cells, numbered 0..8 row by row, with one finger stroke. */
    public static void drawPattern(LockPatternView view, int... cells) {
        // Every event in the stroke shares one timestamp.
        long time = SystemClock.uptimeMillis();
        for (int i = 0; i < cells.length; i++) {
            // The first cell presses down and later cells are reached by moving. Without the UP
            // below, the stroke is never finished.
            int action = i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE;
            view.dispatchTouchEvent(touch(view, time, action, cells[i]));
        }
        view.dispatchTouchEvent(touch(view, time, MotionEvent.ACTION_UP, cells[cells.length - 1]));
    }

    private static MotionEvent touch(LockPatternView view, long time, int action, int cell) {
        // Cell centres sit at 1/6, 3/6 and 5/6 of the size. For cell 5 the column is 5 % 3 = 2,
        // giving x at 5/6 of the width, and the row is 5 / 3 = 1, giving y at half the height. A
        // view with zero size gives only 0.
        float x = view.getWidth() * (cell % 3 * 2 + 1) / 6f;
        float y = view.getHeight() * (cell / 3 * 2 + 1) / 6f;
        return MotionEvent.obtain(time, time, action, x, y, 0);
    }

    /** Clicks the dialpad's digit buttons. */
    public static void enterPin(DialpadView dialpad, String pin) {
        for (char digit : pin.toCharArray()) {
            // Each digit button is found by a tag equal to its digit as a string, so a character
            // without a matching tag finds no view.
            dialpad.findViewWithTag(String.valueOf(digit)).performClick();
        }
    }

    /** Installs an app with a launcher entry, as a user's device holds it. */
    public static void installApp(String packageName, String label) {
        PackageInfo packageInfo = new PackageInfo();
        packageInfo.packageName = packageName;
        packageInfo.applicationInfo = new android.content.pm.ApplicationInfo();
        packageInfo.applicationInfo.packageName = packageName;
        packageInfo.applicationInfo.nonLocalizedLabel = label;
        // Registers the package, so package lookups such as getting its label succeed.
        shadowOf(app().getPackageManager()).installPackage(packageInfo);

        ResolveInfo resolveInfo = new ResolveInfo();
        resolveInfo.nonLocalizedLabel = label;
        resolveInfo.activityInfo = new ActivityInfo();
        resolveInfo.activityInfo.packageName = packageName;
        resolveInfo.activityInfo.name = packageName + ".Main";
        resolveInfo.activityInfo.applicationInfo = packageInfo.applicationInfo;
        // Registers a launcher entry, so queries for launcher activities include this app.
        shadowOf(app().getPackageManager()).addResolveInfoForIntent(launcherIntent(), resolveInfo);
    }

    public static Intent launcherIntent() {
        return new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
    }
}
