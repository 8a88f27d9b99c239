package com.talsato.bestapplock.module.theme;

import android.content.Intent;
import android.os.Bundle;

import com.talsato.bestapplock.base.BaseActivity;
import com.talsato.bestapplock.module.pattern.ChangePatternActivity;
import com.talsato.bestapplock.module.pin.CreatePinActivity;
import com.talsato.bestapplock.util.AppPrefs;

/**
 * Previews a theme on the screen that uses it: a new pattern or PIN is set there in that theme.
 * Once it is saved, the theme and its lock type are stored; cancelled, nothing changes.
 */
public class ThemePreviewActivity extends BaseActivity {

    private static final int REQUEST_THEME = 1;

    private int themePosition;
    private boolean fromPin;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        themePosition = getIntent().getIntExtra("theme_position", 1);
        fromPin = getIntent().getBooleanExtra("from_pin_fragment", false);
        if (savedInstanceState == null) {
            Intent intent = new Intent(this, fromPin ? CreatePinActivity.class : ChangePatternActivity.class);
            intent.putExtra("theme_position", themePosition);
            startActivityForResult(intent, REQUEST_THEME);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_THEME && resultCode == RESULT_OK) {
            AppPrefs.putInt(fromPin ? "theme_pin" : "theme_pattern", themePosition);
            // Read by MainActivity and LockService to pick the PIN or the pattern screens.
            AppPrefs.putBoolean("lock_type_pin", fromPin);
        }
        finish();
    }
}
