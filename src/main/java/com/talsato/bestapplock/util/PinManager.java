package com.talsato.bestapplock.util;

import android.content.Context;

/**
 * Saves and checks the 4-digit PIN, kept in AppPrefs as a SHA-256 digest, never as plain text.
 */
public class PinManager {

    private static final String KEY_PIN = "lock_pin_digest";
    private static PinManager instance;

    public static PinManager getInstance(Context context) {
        if (instance == null) {
            instance = new PinManager();
        }
        return instance;
    }

    public void savePin(String pin) {
        AppPrefs.putString(KEY_PIN, PatternManager.digest(pin));
    }

    public boolean checkPin(String pin) {
        return PatternManager.digest(pin).equals(AppPrefs.getString(KEY_PIN, null));
    }
}
