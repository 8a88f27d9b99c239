package com.talsato.bestapplock.util;

import android.widget.Toast;

import com.talsato.bestapplock.LockApplication;

public class MessageUtil {

    /** Shows the message in a short Toast. */
    public static void showMessage(String message) {
        Toast.makeText(LockApplication.getInstance(), message, Toast.LENGTH_SHORT).show();
    }
}
