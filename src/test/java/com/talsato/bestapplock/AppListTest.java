/*
 * Runs MainActivity's app list against three apps installed in Robolectric's package manager.
 * Before each test a pattern is saved and then drawn on the unlock screen, which leads to the
 * list. shownNames forces a measure and layout of the RecyclerView, so its children are bound
 * before the tests read names and lock icons. The main and list fields are shared between the
 * helpers and the tests, and list is only set once shownNames has run.
 */
package com.talsato.bestapplock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.text.Spanned;
import android.text.style.TextAppearanceSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.talsato.bestapplock.database.PackageDatabase;
import com.talsato.bestapplock.module.main.MainActivity;
import com.talsato.bestapplock.module.pattern.PatternSelfUnlockActivity;
import com.talsato.bestapplock.widget.LockPatternView;

import android.support.v7.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.ArrayList;
import java.util.List;

/** The app list: installed apps, locking and unlocking them, search and the lock switch. */
@RunWith(RobolectricTestRunner.class)
public class AppListTest {

    private MainActivity main;
    private RecyclerView list;

    @Before
    public void openList() {
        TestSupport.forgetDatabase();
        TestSupport.installApp("org.example.notes", "Notes");
        TestSupport.installApp("org.example.camera", "camera");
        TestSupport.installApp("org.example.mail", "Mail");
        // Runs AsyncTask work inline on the calling thread, so the app list finishes loading
        // without waiting for a background thread.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // With a saved pattern, launching opens the unlock screen rather than the create-pattern
        // screen, and openMain depends on that.
        AppStartTest.createPattern(0, 1, 2);
        main = openMain();
    }

    private static MainActivity openMain() {
        PatternSelfUnlockActivity unlock = (PatternSelfUnlockActivity) TestSupport.launch();
        // Draws the same cells as the saved pattern, which lets the unlock screen go on to
        // MainActivity.
        TestSupport.drawPattern((LockPatternView) unlock.findViewById(R.id.lock_pattern_view), 0, 1, 2);
        MainActivity main = TestSupport.next(unlock);
        // Runs work still posted to the main looper, such as the result of the list load.
        TestSupport.idle();
        return main;
    }

    private List<String> shownNames() {
        list = main.findViewById(R.id.rv_app_list);
        // A RecyclerView only creates and binds children during layout, so this 480 by 2000 px
        // pass is needed before the children can be read.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        // Removes the item animator, so that children which are disappearing are not still counted
        // among the list's children.
        list.setItemAnimator(null);
        list.layout(0, 0, 480, 2000);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            names.add(((TextView) list.getChildAt(i).findViewById(R.id.tv_app_name)).getText().toString());
        }
        return names;
    }

    private ImageView lockIcon(int position) {
        // Throws if no holder is bound at that position, so shownNames must have run first.
        return list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.iv_app_lock);
    }

    @Test
    public void listsInstalledAppsSortedAndDropsRemovedOnes() {
        // The order is not plain String order. Lower-case "camera" comes before "Mail", so the
        // sort ignores case.
        assertEquals(List.of("camera", "Mail", "Notes"), shownNames());
        assertEquals(R.drawable.cb_lock_normal, shadowOf(lockIcon(0).getDrawable()).getCreatedFromResId());
        // Every listed app has a row in the database.
        assertEquals(3, PackageDatabase.getInstance().getAllLockInfos().size());

        // Removes both the launcher entry and the package. A fresh openMain then reloads the list,
        // and Mail must be gone from it.
        shadowOf(main.getPackageManager()).removeResolveInfosForIntent(TestSupport.launcherIntent(), "org.example.mail");
        shadowOf(main.getPackageManager()).removePackage("org.example.mail");
        main = openMain();
        assertEquals(List.of("camera", "Notes"), shownNames());
    }

    @Test
    public void tapLocksAndSecondTapUnlocks() {
        shownNames();
        // Position 2 is Notes in the sorted list "camera", "Mail", "Notes".
        list.findViewHolderForAdapterPosition(2).itemView.performClick();
        assertTrue(PackageDatabase.getInstance().isLocked("org.example.notes"));
        // Lays out again so the bound row shows the new lock state.
        shownNames();
        assertEquals(R.drawable.cb_lock_checked, shadowOf(lockIcon(2).getDrawable()).getCreatedFromResId());

        // Tapping the icon itself toggles the lock back off.
        lockIcon(2).performClick();
        assertFalse(PackageDatabase.getInstance().isLocked("org.example.notes"));
    }

    @Test
    public void searchFiltersAndEmptiedFieldShowsAll() {
        EditText search = main.findViewById(R.id.et_search);
        // "ma" occurs in "Mail" only; "camera" holds "me" at that point and not "ma".
        search.setText("ma");
        assertEquals(List.of("Mail"), shownNames());
        Spanned name = (Spanned) ((TextView) list.getChildAt(0).findViewById(R.id.tv_app_name)).getText();
        // The highlight span in the shown name must start at index 0, where "Ma" begins.
        assertEquals(0, name.getSpanStart(name.getSpans(0, name.length(), TextAppearanceSpan.class)[0]));
        search.setText("");
        assertEquals(List.of("camera", "Mail", "Notes"), shownNames());
    }

    @Test
    public void lockSwitchOffShowsDisabledIcons() {
        shownNames();
        // Locks "camera" so that a locked row exists to show the disabled icon.
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        // The item comes in marked checked, and the stored lock state is expected to turn false.
        main.onOptionsItemSelected(new RoboMenuItem(R.id.action_lock_state).setChecked(true));
        shownNames();
        assertFalse(com.talsato.bestapplock.util.AppPrefs.getBoolean("app_lock_state", true));
        // A locked app shows the disabled icon while locking as a whole is off.
        assertEquals(R.drawable.cb_lock_checked_disabled, shadowOf(lockIcon(0).getDrawable()).getCreatedFromResId());
    }
}
