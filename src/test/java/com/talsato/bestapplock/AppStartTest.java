/*
 * Drives the launcher entry through its two starts. With no saved pattern it opens
 * CreatePatternActivity. Once a pattern is saved, it opens PatternSelfUnlockActivity, and only the
 * right pattern leads on to the app list. The create screen needs the same pattern twice, rejects
 * a stroke that is too short or does not match, and starts over when reset is tapped.
 * createPattern is also used by the other test classes to get past the first start.
 */
package com.talsato.bestapplock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.talsato.bestapplock.module.main.MainActivity;
import com.talsato.bestapplock.module.pattern.CreatePatternActivity;
import com.talsato.bestapplock.module.pattern.PatternSelfUnlockActivity;
import com.talsato.bestapplock.service.LockService;
import com.talsato.bestapplock.util.AppPrefs;
import com.talsato.bestapplock.widget.LockPatternView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The app's start: a pattern is created on the first start and asked for on later ones. */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    public void freshInstallOpensCreatePattern() {
        Activity screen = TestSupport.launch();
        // Prints the opened screen's class and its visible texts, which helps when the assertion
        // below fails.
        System.out.println("Screen: " + screen.getClass().getName());
        printTexts(screen.getWindow().getDecorView());
        assertTrue(screen instanceof CreatePatternActivity);
    }

    @Test
    public void firstStartCreatesPatternAfterTooShortMismatchAndReset() {
        CreatePatternActivity create = (CreatePatternActivity) TestSupport.launch();
        LockPatternView patternView = create.findViewById(R.id.lock_pattern_view);
        TextView tip = create.findViewById(R.id.tv_lock_tip);
        View reset = create.findViewById(R.id.tv_reset);

        // Two cells are rejected as too short.
        TestSupport.drawPattern(patternView, 0, 1);
        assertEquals(create.getString(R.string.lock_recording_incorrect_too_short), tip.getText().toString());

        // Three cells are accepted as the first drawing. The screen then asks for confirmation and
        // shows reset.
        TestSupport.drawPattern(patternView, 0, 1, 2);
        assertEquals(create.getString(R.string.lock_need_to_confirm), tip.getText().toString());
        assertEquals(View.VISIBLE, reset.getVisibility());
        // Four cells do not match the three-cell first drawing, so the screen reports a mismatch.
        TestSupport.drawPattern(patternView, 0, 1, 2, 5);
        assertEquals(create.getString(R.string.lock_need_to_unlock_wrong), tip.getText().toString());

        // Reset starts over: the next pattern is a new first one.
        reset.performClick();
        assertEquals(create.getString(R.string.lock_recording_intro_header), tip.getText().toString());
        // After the reset, the first drawing records 2, 4, 6 and the second one confirms it.
        TestSupport.drawPattern(patternView, 2, 4, 6);
        TestSupport.drawPattern(patternView, 2, 4, 6);

        assertTrue(create.isFinishing());
        // A confirmed pattern turns locking on, starts LockService and opens MainActivity.
        assertTrue(AppPrefs.getBoolean("app_lock_state", false));
        Intent service = shadowOf(create).getNextStartedService();
        assertEquals(LockService.class.getName(), service.getComponent().getClassName());
        assertTrue(TestSupport.next(create) instanceof MainActivity);
    }

    @Test
    public void laterStartAsksForThePatternFirst() {
        // Saves the pattern first, so the launch below is a later start.
        createPattern(0, 3, 6, 7);

        PatternSelfUnlockActivity unlock = (PatternSelfUnlockActivity) TestSupport.launch();
        // The extra records where the unlock screen was opened from.
        assertEquals("lock_from_lock_main_activity", unlock.getIntent().getStringExtra("lock_from"));
        LockPatternView patternView = unlock.findViewById(R.id.lock_pattern_view);

        // A beginning of the saved pattern (0, 3, 6 out of 0, 3, 6, 7) is not accepted, and the
        // screen stays open.
        TestSupport.drawPattern(patternView, 0, 3, 6);
        assertFalse(unlock.isFinishing());
        TestSupport.drawPattern(patternView, 0, 3, 6, 7);
        assertTrue(unlock.isFinishing());
        assertNotNull(TestSupport.next(unlock).findViewById(R.id.rv_app_list));
    }

    /** Creates the lock pattern on the first start, as a user does. */
    static void createPattern(int... cells) {
        CreatePatternActivity create = (CreatePatternActivity) TestSupport.launch();
        LockPatternView patternView = create.findViewById(R.id.lock_pattern_view);
        TestSupport.drawPattern(patternView, cells);
        TestSupport.drawPattern(patternView, cells);
        assertTrue(create.isFinishing());
    }

    /**
     * Walks the view tree depth first and prints each shown TextView's text.
     */
    private static void printTexts(View view) {
        if (view instanceof TextView && view.isShown()) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
