/*
 * Exercises the storage rules directly, without screens. PackageDatabase sorts the app rows it
 * returns by name. PatternManager and PinManager only accept the exact saved value, in order, and
 * the PIN is not kept as plain text in the "app_prefs" preferences.
 */
package com.talsato.bestapplock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.talsato.bestapplock.bean.CommLockInfo;
import com.talsato.bestapplock.database.PackageDatabase;
import com.talsato.bestapplock.util.PatternManager;
import com.talsato.bestapplock.util.PinManager;
import com.talsato.bestapplock.widget.LockPatternView.Cell;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;

/** The rules the screens rest on: the app rows, the saved pattern and PIN. */
@RunWith(RobolectricTestRunner.class)
public class RulesTest {

    @Test
    public void eachInsertedAppIsStoredOnce() {
        TestSupport.forgetDatabase();
        PackageDatabase database = PackageDatabase.getInstance();
        // Uses both the bulk insert and the single insert.
        database.insertLockInfos(Arrays.asList(info("org.example.b", "Beta"), info("org.example.c", "alpha")));
        database.insertLockInfo(info("org.example.a", "Gamma"));

        List<CommLockInfo> infos = database.getAllLockInfos();
        assertEquals(3, infos.size());
        // "alpha" comes before "Beta" and "Gamma" even though it was inserted in the middle, and
        // plain String order would put upper case first. So the rows are sorted by name with case
        // ignored.
        assertEquals("alpha", infos.get(0).getAppName());
    }

    private static CommLockInfo info(String packageName, String appName) {
        CommLockInfo info = new CommLockInfo(packageName);
        info.setAppName(appName);
        return info;
    }

    @Test
    public void patternAndPinAreCheckedInOrderAndKeptAsDigests() {
        Context context = TestSupport.app();
        // The three cells of the diagonal from one corner of the 3x3 grid to the other.
        List<Cell> pattern = Arrays.asList(new Cell(0, 0), new Cell(1, 1), new Cell(2, 2));
        // Before anything is saved, the check fails.
        assertFalse(PatternManager.getInstance(context).checkPattern(pattern));
        PatternManager.getInstance(context).savePattern(pattern);
        assertTrue(PatternManager.getInstance(context).checkPattern(pattern));
        // The same cells in reverse order fail, so order counts.
        assertFalse(PatternManager.getInstance(context).checkPattern(Arrays.asList(new Cell(2, 2), new Cell(1, 1), new Cell(0, 0))));

        PinManager.getInstance(context).savePin("4711");
        assertTrue(PinManager.getInstance(context).checkPin("4711"));
        assertFalse(PinManager.getInstance(context).checkPin("4712"));
        String stored = context.getSharedPreferences("app_prefs", Context.MODE_PRIVATE).getAll().toString();
        // The preference dump is used as the failure message and must not contain the plain PIN
        // anywhere.
        assertFalse(stored, stored.contains("4711"));
    }
}
