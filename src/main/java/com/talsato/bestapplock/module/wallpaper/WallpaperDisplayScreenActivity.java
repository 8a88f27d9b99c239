package com.talsato.bestapplock.module.wallpaper;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.talsato.bestapplock.R;
import com.talsato.bestapplock.base.BaseActivity;
import com.talsato.bestapplock.base.WallpaperLists;
import com.talsato.bestapplock.module.pattern.CreatePatternActivity;

/**
 * Shows the wallpaper at "position" full screen; its button makes it the lock screens' background.
 */
public class WallpaperDisplayScreenActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wallpaper_display);

        final int wallpaper = WallpaperLists.wallpapers.get(getIntent().getIntExtra("position", 0));
        ((ImageView) findViewById(R.id.iv_wallpaper)).setImageResource(wallpaper);
        findViewById(R.id.btn_set_wallpaper).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The lock screens read "wallpaper" from MY_PREFS before any device picture.
                getSharedPreferences(CreatePatternActivity.prefsName, MODE_PRIVATE).edit()
                        .putInt("wallpaper", wallpaper)
                        .apply();
                finish();
            }
        });
    }
}
