/*
 * Builds a LockPatternView with no screen and lays it out by hand as a 300-pixel square. It then
 * checks hit-testing with cellAt. It also sends real touch events and checks the pattern the
 * listener receives when the stroke ends.
 */
package com.talsato.bestapplock.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.os.SystemClock;
import android.view.MotionEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Which cell a touch hits, and that a stroke adds each cell once. */
@RunWith(RobolectricTestRunner.class)
public class LockPatternViewTest {

    private final LockPatternView view = new LockPatternView(RuntimeEnvironment.getApplication());

    @Test
    public void touchHitsOnlyNearADot() {
        view.layout(0, 0, 300, 300);
        // A touch at x 250, y 150 gives Cell(1, 2), so the first number follows y and the second
        // follows x.
        assertEquals(new LockPatternView.Cell(1, 2), view.cellAt(250, 150));
        assertEquals(new LockPatternView.Cell(0, 0), view.cellAt(80, 60));
        assertNull(view.cellAt(99, 99));
        assertNull(view.cellAt(310, 50));
    }

    @Test
    public void strokeAddsEachCellOnce() {
        view.layout(0, 0, 300, 300);
        final List<List<LockPatternView.Cell>> detected = new ArrayList<>();
        view.setOnPatternListener(new LockPatternView.OnPatternListener() {
            public void onPatternStart() {
            }

            public void onPatternCleared() {
            }

            public void onPatternCellAdded(List<LockPatternView.Cell> pattern) {
            }

            public void onPatternDetected(List<LockPatternView.Cell> pattern) {
                detected.add(pattern);
            }
        });
        long time = SystemClock.uptimeMillis();
        // The stroke returns to (0, 0) and lingers on (1, 1). Neither is added again, so ACTION_UP
        // reports one pattern of three cells in touch order.
        float[][] points = {{50, 50}, {150, 50}, {50, 50}, {150, 150}, {150, 150}};
        view.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, 50, 50, 0));
        for (float[] point : points) {
            view.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_MOVE, point[0], point[1], 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_UP, 150, 150, 0));
        assertEquals(Arrays.asList(Arrays.asList(new LockPatternView.Cell(0, 0), new LockPatternView.Cell(0, 1),
                new LockPatternView.Cell(1, 1))), detected);
    }
}
