/*
 * Stand-in for the ads SDK's AdView, which no package registry here serves. It holds only the
 * members that BaseActivity calls and never shows an ad: loadAd always answers that no ad can be
 * had.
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

    /** No ad can be had: the listener hears the no-fill answer at once. */
    public void loadAd(AdRequest adRequest) {
        // Fails synchronously inside loadAd, unlike the SDK's AdView, whose listener hears later.
        if (adListener != null) {
            adListener.onAdFailedToLoad(AdRequest.ERROR_CODE_NO_FILL);
        }
    }

    /** Releases the view's ad; this stand-in holds none. */
    public void destroy() {
    }
}
