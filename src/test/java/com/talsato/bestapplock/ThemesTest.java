/*
 * Drives the theming flows end to end. A menu item on MainActivity turns its list into a grid of
 * themes, and tapping a theme opens a preview screen. The preview starts a themed PIN or pattern
 * screen for a result, which the tests hand back with receiveResult. The outcome shows in AppPrefs
 * and in which self-unlock screen TestSupport.launch opens. Every test begins with firstStart, and
 * WallpaperTest reuses the static helpers.
 */
package com.talsato.bestapplock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.talsato.bestapplock.module.main.MainActivity;
import com.talsato.bestapplock.module.pattern.ChangePatternActivity;
import com.talsato.bestapplock.module.pattern.PatternSelfUnlockActivity;
import com.talsato.bestapplock.module.pin.CreatePinActivity;
import com.talsato.bestapplock.module.pin.PinSelfUnlockActivity;
import com.talsato.bestapplock.util.AppPrefs;
import com.talsato.bestapplock.widget.DialpadView;
import com.talsato.bestapplock.widget.LockPatternView;
import com.talsato.bestapplock.widget.PasscodeView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/** Pattern and PIN themes, chosen from the main menu and set on the themed screen. */
@RunWith(RobolectricTestRunner.class)
public class ThemesTest {

    @Test
    public void pinThemeStoresThemeAndPinLockType() {
        MainActivity main = firstStart(0, 1, 2);
        Activity preview = tap(main, R.id.action_pin_themes, 1);
        assertEquals(5, gridSize(main));
        // peek leaves the request queued, so setPin can still take it on the next line. Tapped
        // item 1 is sent as position 2, the same value that is later saved as theme_pin.
        assertEquals(2, shadowOf(preview).peekNextStartedActivityForResult().intent.getIntExtra("theme_position", 0));
        setPin(preview, "1234");

        assertTrue(preview.isFinishing());
        assertEquals(2, AppPrefs.getInt("theme_pin", 0));
        // Launch now gives the PIN screen, not the pattern one, so saving a PIN theme also
        // switched the lock type.
        PinSelfUnlockActivity unlock = (PinSelfUnlockActivity) TestSupport.launch();
        TestSupport.enterPin(unlock.findViewById(R.id.dialpad_view), "1243");
        assertEquals(unlock.getString(R.string.lock_need_to_unlock_wrong), ShadowToast.getTextOfLatestToast());
        // Idling 250 ms runs whatever the wrong entry posted, and the screen must still be open
        // before the right PIN is tried.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
        assertFalse(unlock.isFinishing());
        TestSupport.enterPin(unlock.findViewById(R.id.dialpad_view), "1234");
        assertTrue(TestSupport.next(unlock) instanceof MainActivity);
    }

    @Test
    public void patternThemeReplacesPatternAndLockType() {
        MainActivity main = firstStart(0, 1, 2);
        // A PIN theme is set first, so the lock type is PIN and the pattern theme below has to
        // switch it back.
        setPin(tap(main, R.id.action_pin_themes, 0), "1234");
        Activity preview = tap(main, R.id.action_pattern_themes, 4);
        assertEquals(7, gridSize(main));
        // get, unlike peek, takes the request off the queue. Grid item 4 is sent as position 5.
        IntentForResult request = shadowOf(preview).getNextStartedActivityForResult();
        assertEquals(5, request.intent.getIntExtra("theme_position", 0));
        ChangePatternActivity change = TestSupport.open(request.intent);
        LockPatternView patternView = change.findViewById(R.id.lock_pattern_view);
        // Drawn twice: the first stroke enters the new pattern and the second confirms it.
        TestSupport.drawPattern(patternView, 2, 4, 6);
        TestSupport.drawPattern(patternView, 2, 4, 6);
        shadowOf(preview).receiveResult(request.intent, shadowOf(change).getResultCode(), shadowOf(change).getResultIntent());

        assertTrue(preview.isFinishing());
        assertEquals(5, AppPrefs.getInt("theme_pattern", 0));
        PatternSelfUnlockActivity unlock = (PatternSelfUnlockActivity) TestSupport.launch();
        patternView = unlock.findViewById(R.id.lock_pattern_view);
        // The pattern from firstStart no longer unlocks, which shows the themed one replaced it.
        TestSupport.drawPattern(patternView, 0, 1, 2);
        assertFalse(unlock.isFinishing());
        TestSupport.drawPattern(patternView, 2, 4, 6);
        assertTrue(unlock.isFinishing());
    }

    @Test
    public void cancelledThemeChangesNothing() {
        MainActivity main = firstStart(0, 1, 2);
        Activity preview = tap(main, R.id.action_pin_themes, 2);
        IntentForResult request = shadowOf(preview).getNextStartedActivityForResult();
        CreatePinActivity create = TestSupport.open(request.intent);
        TestSupport.enterPin(create.findViewById(R.id.dialpad_view), "1234");
        // Backing out after the first entry, before confirming, hands the preview a result that
        // saves nothing.
        create.onBackPressed();
        shadowOf(preview).receiveResult(request.intent, shadowOf(create).getResultCode(), shadowOf(create).getResultIntent());

        assertTrue(preview.isFinishing());
        // The default 0 is read back, and the lock stays the pattern that firstStart left.
        assertEquals(0, AppPrefs.getInt("theme_pin", 0));
        assertTrue(TestSupport.launch() instanceof PatternSelfUnlockActivity);
    }

    @Test
    public void createPinConfirmsCorrectsAndResets() {
        Activity preview = tap(firstStart(0, 1, 2), R.id.action_pin_themes, 0);
        CreatePinActivity create = TestSupport.open(shadowOf(preview).getNextStartedActivity());
        DialpadView dialpad = create.findViewById(R.id.dialpad_view);
        PasscodeView dots = create.findViewById(R.id.passcode_view);
        TextView tip = create.findViewById(R.id.tv_lock_tip);

        TestSupport.enterPin(dialpad, "12");
        // Backspace removes the last digit, so one of the two dots stays lit.
        dialpad.findViewWithTag("backspace").performClick();
        assertEquals(1, dots.getSelectedCount());
        // With the remaining 1, this makes four digits, 1234, and the screen asks for
        // confirmation.
        TestSupport.enterPin(dialpad, "234");
        assertEquals(create.getString(R.string.passcode_need_to_confirm), tip.getText().toString());
        TestSupport.enterPin(dialpad, "1243");
        assertEquals(create.getString(R.string.lock_need_to_unlock_wrong), tip.getText().toString());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
        // After 250 ms the mismatched entry is cleared and no dots remain.
        assertEquals(0, dots.getSelectedCount());

        // After reset, 5678 entered twice is accepted as a new PIN and the screen's result is
        // RESULT_OK.
        dialpad.findViewWithTag("reset").performClick();
        TestSupport.enterPin(dialpad, "5678");
        TestSupport.enterPin(dialpad, "5678");
        assertEquals(Activity.RESULT_OK, shadowOf(create).getResultCode());
    }

    /** The first start: creates the pattern and returns the app list that opens after it. */
    static MainActivity firstStart(int... pattern) {
        AppStartTest.createPattern(pattern);
        // Once the pattern exists, the application has started the app list, which
        // TestSupport.open builds from that intent.
        return TestSupport.open(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    /** Opens a grid from the main menu, taps its item and returns the screen that the tap opens. */
    static <T extends Activity> T tap(MainActivity main, int menuId, int position) {
        main.onOptionsItemSelected(new RoboMenuItem(menuId));
        tapItem(main, position);
        return TestSupport.next(main);
    }

    /** Taps the item of the main screen's list or grid. */
    static void tapItem(MainActivity main, int position) {
        // Idling first lets the grid's new items reach the adapter before the list is measured.
        TestSupport.idle();
        RecyclerView list = main.findViewById(R.id.rv_app_list);
        // Robolectric lays nothing out on its own, and a RecyclerView has view holders only for
        // laid-out rows. The 480 by 2000 pixel box makes room for the tapped position, whose
        // holder would otherwise be null.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 2000);
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
    }

    static int gridSize(MainActivity main) {
        // Reads the same list that tapItem taps, so it gives the size of whichever grid the last
        // menu item opened.
        return ((RecyclerView) main.findViewById(R.id.rv_app_list)).getAdapter().getItemCount();
    }

    /** Sets the PIN on the themed screen that the theme preview opens, and hands its result back. */
    static void setPin(Activity preview, String pin) {
        // The request must still be queued, so callers that inspect it first use peek.
        IntentForResult request = shadowOf(preview).getNextStartedActivityForResult();
        CreatePinActivity create = TestSupport.open(request.intent);
        // Entered twice: once to create the PIN and once to confirm it.
        TestSupport.enterPin(create.findViewById(R.id.dialpad_view), pin);
        TestSupport.enterPin(create.findViewById(R.id.dialpad_view), pin);
        // Delivering the themed screen's result to the preview is what makes the preview save the
        // theme and finish.
        shadowOf(preview).receiveResult(request.intent, shadowOf(create).getResultCode(), shadowOf(create).getResultIntent());
    }
}
