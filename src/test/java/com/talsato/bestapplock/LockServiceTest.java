/*
 * Checks LockService by feeding it foreground events through Robolectric's UsageStatsManager
 * shadow. After each event the main looper is advanced so the service can poll. Each test first
 * locks Notes through the app list, then starts the service with the intent the app queued, and
 * reads the activities it starts from the application's queue. The tests cover the pattern and PIN
 * lock screens, leaving an unlocked app, going back to the home screen, finish broadcasts sent
 * from another package, and locking turned off.
 */
package com.talsato.bestapplock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.usage.UsageEvents;
import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.talsato.bestapplock.database.PackageDatabase;
import com.talsato.bestapplock.module.main.MainActivity;
import com.talsato.bestapplock.module.pattern.PatternUnlockActivity;
import com.talsato.bestapplock.module.pin.PinUnlockActivity;
import com.talsato.bestapplock.service.LockService;
import com.talsato.bestapplock.util.AppPrefs;
import com.talsato.bestapplock.widget.LockPatternView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.time.Duration;

/** LockService: locked apps that come to the foreground are sent to the lock screen. */
@RunWith(RobolectricTestRunner.class)
public class LockServiceTest {

    private static final String NOTES = "org.example.notes";
    private static final String MAIL = "org.example.mail";

    /**
     * Static, so event times keep rising across calls and across tests within one run.
     */
    private static long lastEventTime;
    private MainActivity main;

    @Before
    public void lockNotes() {
        TestSupport.forgetDatabase();
        TestSupport.installApp(NOTES, "Notes");
        TestSupport.installApp(MAIL, "Mail");
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        main = ThemesTest.firstStart(0, 1, 2);
        // The list is sorted as "Mail", "Notes", so position 1 is Notes, as the assertion after it
        // confirms.
        ThemesTest.tapItem(main, 1);
        assertTrue(PackageDatabase.getInstance().isLocked(NOTES));
    }

    @Test
    public void lockedAppOpensPatternLockUntilTheRightPattern() {
        startService();
        foreground(MAIL);
        // An app that is not locked starts no lock screen.
        assertNull(started());
        foreground(NOTES);
        Intent intent = started();
        assertEquals(PatternUnlockActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(NOTES, intent.getStringExtra("lock_package_name"));
        assertEquals("lock_from_finish", intent.getStringExtra("lock_from"));
        // The lock screen is started from the service, outside any activity, so it carries
        // FLAG_ACTIVITY_NEW_TASK.
        assertTrue((intent.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);

        PatternUnlockActivity lock = TestSupport.open(intent);
        LockPatternView patternView = lock.findViewById(R.id.lock_pattern_view);
        // 0, 1, 5 differs from the saved 0, 1, 2. The screen stays open and Notes stays locked.
        TestSupport.drawPattern(patternView, 0, 1, 5);
        poll();
        assertFalse(lock.isFinishing());
        assertNull(started());
        assertTrue(PackageDatabase.getInstance().isLocked(NOTES));
        TestSupport.drawPattern(patternView, 0, 1, 2);
        assertTrue(lock.isFinishing());
        // After unlocking, the app's own package and then Notes come to the front, and no new lock
        // screen is started for them.
        foreground(main.getPackageName(), NOTES);
        assertNull(started());
    }

    @Test
    public void pinTypeOpensPinLockAndLeftAppIsLockedAgain() throws Exception {
        // Switches the lock type to PIN with code 1234 through ThemesTest's helpers, before the
        // service starts.
        ThemesTest.setPin(ThemesTest.tap(main, R.id.action_pin_themes, 0), "1234");
        startService();
        foreground(NOTES);
        PinUnlockActivity lock = TestSupport.open(started());
        // A wrong PIN leaves the lock screen open.
        TestSupport.enterPin(lock.findViewById(R.id.dialpad_view), "4321");
        // Sent from Mail's package, so it must not close the lock screen.
        sendPlainFinishBroadcast();
        assertFalse(lock.isFinishing());
        TestSupport.enterPin(lock.findViewById(R.id.dialpad_view), "1234");
        assertTrue(lock.isFinishing());
        assertFalse(PackageDatabase.getInstance().isLocked(NOTES));

        // Moving to another app locks Notes again and empties the stored last-package name, so
        // opening Notes next asks for the PIN again.
        foreground(MAIL);
        assertTrue(PackageDatabase.getInstance().isLocked(NOTES));
        assertEquals("", AppPrefs.getString("last_load_package_name", ""));
        foreground(NOTES);
        assertTrue(TestSupport.open(started()) instanceof PinUnlockActivity);
    }

    @Test
    public void backGoesHomeAndNextAppClosesTheLockScreen() throws Exception {
        startService();
        foreground(NOTES);
        Activity lock = TestSupport.open(started());
        // Back sends the user to the home screen instead of the locked app.
        lock.onBackPressed();
        assertTrue(started().hasCategory(Intent.CATEGORY_HOME));
        sendPlainFinishBroadcast();
        assertFalse(lock.isFinishing());
        // A different app coming to the front closes the lock screen that was left open.
        foreground(MAIL);
        assertTrue(lock.isFinishing());
    }

    @Test
    public void lockingOffOpensNothing() {
        RoboMenu menu = new RoboMenu(main);
        main.onCreateOptionsMenu(menu);
        // Selecting the item without marking it checked turns locking off, so a locked app then
        // opens nothing.
        main.onOptionsItemSelected(menu.findItem(R.id.action_lock_state));
        startService();
        foreground(NOTES);
        assertNull(started());
    }

    /** Starts the service as the app started it, with nothing else left in the start queue. */
    private void startService() {
        // Takes the start request the app queued for the service, so the service is built with the
        // app's own intent.
        Intent intent = shadowOf(main).getNextStartedService();
        assertEquals(LockService.class.getName(), intent.getComponent().getClassName());
        // Empties the queue of started activities, so later started() calls see only what the
        // service starts.
        while (started() != null) {
        }
        // Creates the service and delivers one start command with flags 0 and start id 1.
        Robolectric.buildService(LockService.class, intent).create().startCommand(0, 1);
    }

    /**
     * Brings the apps to the foreground, one after the other, and lets the service poll. The
     * events carry the wall-clock time that the app's code reads, each later than the one before.
     */
    private static void foreground(String... packages) {
        Context app = RuntimeEnvironment.getApplication();
        for (String pkg : packages) {
            long time;
            // Waits until the clock passes the last event time, so two events never share a
            // timestamp and order stays clear.
            while ((time = System.currentTimeMillis()) <= lastEventTime) {
            }
            lastEventTime = time;
            shadowOf((UsageStatsManager) app.getSystemService(Context.USAGE_STATS_SERVICE))
                    .addEvent(pkg, time, UsageEvents.Event.MOVE_TO_FOREGROUND);
            poll();
        }
    }

    /** The lock screens' action, sent by another installed app: it must close none. */
    private static void sendPlainFinishBroadcast() throws Exception {
        // A context for Mail's package makes Mail the sender instead of this app.
        RuntimeEnvironment.getApplication().createPackageContext(MAIL, 0)
                .sendBroadcast(new Intent("finish_unlock_this_app"));
        poll();
    }

    /** Lets the service poll once more. */
    private static void poll() {
        // Moves the main looper's clock ahead by 600 ms and runs whatever falls due within it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
    }

    private static Intent started() {
        // Takes the next intent from the application's queue, or null when nothing was started.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }
}
