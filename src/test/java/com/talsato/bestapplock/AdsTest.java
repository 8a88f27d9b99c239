/*
 * Checks how BaseActivity handles the ad view by building MainActivity and reading the visibility
 * of R.id.ad_view. One case uses the expiry date as it stands and the other uses a date set far
 * ahead. Both cases clear the database first, and the shared static expiry date is put back after
 * each test.
 */
package com.talsato.bestapplock;

import static org.junit.Assert.assertEquals;

import android.view.View;

import com.talsato.bestapplock.base.BaseActivity;
import com.talsato.bestapplock.module.main.MainActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** BaseActivity sets the ad view up only past its expiry date; the ads stand-in has no ad. */
@RunWith(RobolectricTestRunner.class)
public class AdsTest {

    private final String expiryDate = BaseActivity.expiryDate;

    @After
    public void restoreExpiryDate() {
        // Static fields carry over from one test to the next, so without this the far-ahead date
        // would leak into later tests.
        BaseActivity.expiryDate = expiryDate;
    }

    private View adView() {
        TestSupport.forgetDatabase();
        // setup runs create, start, resume and the other lifecycle steps, so the view holds
        // whatever state BaseActivity gave it.
        return Robolectric.buildActivity(MainActivity.class).setup().get().findViewById(R.id.ad_view);
    }

    @Test
    public void pastExpiryAdViewIsSetUpAndHiddenWithoutAd() {
        // Relies on the expiry date as it stands lying in the past. Once the ad view is set up and
        // no ad arrives, it ends up GONE.
        assertEquals(View.GONE, adView().getVisibility());
    }

    @Test
    public void beforeExpiryAdViewIsLeftAlone() {
        // A date this far ahead keeps BaseActivity from setting up the ad view, so it keeps its
        // VISIBLE state from the layout.
        BaseActivity.expiryDate = "2999-01-01T00:00:00Z";
        assertEquals(View.VISIBLE, adView().getVisibility());
    }
}
