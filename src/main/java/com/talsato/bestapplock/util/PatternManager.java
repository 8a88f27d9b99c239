package com.talsato.bestapplock.util;

import android.content.Context;

import com.talsato.bestapplock.widget.LockPatternView;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.List;

/**
 * Saves and checks the lock pattern. Only a SHA-256 digest of the cells, in the order drawn, is
 * kept in AppPrefs, never the pattern itself.
 */
public class PatternManager {

    private static final String KEY_PATTERN = "lock_pattern_digest";
    private static PatternManager instance;

    public static PatternManager getInstance(Context context) {
        if (instance == null) {
            instance = new PatternManager();
        }
        return instance;
    }

    public void savePattern(List<LockPatternView.Cell> pattern) {
        AppPrefs.putString(KEY_PATTERN, digest(toKey(pattern)));
    }

    public boolean checkPattern(List<LockPatternView.Cell> pattern) {
        return digest(toKey(pattern)).equals(AppPrefs.getString(KEY_PATTERN, null));
    }

    public boolean isPatternSaved() {
        return AppPrefs.getString(KEY_PATTERN, null) != null;
    }

    /** Each cell as its index 0..8, row by row. */
    private static String toKey(List<LockPatternView.Cell> pattern) {
        StringBuilder key = new StringBuilder();
        for (LockPatternView.Cell cell : pattern) {
            key.append(cell.getRow() * 3 + cell.getColumn());
        }
        return key.toString();
    }

    /** The SHA-256 digest of the text, in hex. */
    static String digest(String text) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("SHA-256").digest(text.getBytes("UTF-8"))) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException | UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }
}
