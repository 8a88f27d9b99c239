/*
 * Stand-in for the ads SDK's AdView, which no package registry here serves. It holds only the
 * members that BaseActivity calls, under the names it calls them by, and never shows an ad:
 * loadAd always answers that no ad can be had.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class AdView extends FrameLayout {

    private AdListener adListener;

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    /** No ad can be had: the listener hears b(), the no-ad answer, at once. */
    public void loadAd(AdRequest adRequest) {
        if (adListener != null) {
            adListener.b();
        }
    }

    /** Releases the view's ad; this stand-in holds none. */
    public void c() {
    }
}
