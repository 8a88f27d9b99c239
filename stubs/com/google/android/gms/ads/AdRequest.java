/*
 * Stand-in for the ads SDK's AdRequest, which no package registry here serves. Nothing is ever
 * requested, so the builder keeps nothing.
 */
package com.google.android.gms.ads;

public class AdRequest {

    /** The answer when no ad can be had. */
    public static final int ERROR_CODE_NO_FILL = 3;

    public static class Builder {

        /** Adds a test device id; no ad is ever requested, so it is not kept. */
        public Builder addTestDevice(String deviceId) {
            return this;
        }

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
