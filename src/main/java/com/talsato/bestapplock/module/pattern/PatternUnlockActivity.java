/*
 * Guards another installed app: it shows that app's icon over the themed pattern grid and lets the
 * app through only after the saved pattern is drawn. A correct drawing records the time and
 * package name in AppPrefs and clears the package's lock flag in PackageDatabase. If the screen
 * was opened from the lock main activity, a correct drawing opens MainActivity instead. Back
 * handling also depends on lock_from. While the screen is alive, a finish_unlock_this_app
 * broadcast closes it; the receiver is registered in onCreate and unregistered in onDestroy.
 */
package com.talsato.bestapplock.module.pattern;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.util.DisplayMetrics;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.OnClick;

import com.talsato.bestapplock.Manifest;
import com.talsato.bestapplock.R;
import com.talsato.bestapplock.base.BaseActivity;
import com.talsato.bestapplock.util.AppPrefs;
import com.talsato.bestapplock.util.BitmapLoader;
import com.talsato.bestapplock.util.LockFinishHelper;
import com.talsato.bestapplock.util.PatternManager;
import com.talsato.bestapplock.database.PackageDatabase;
import com.talsato.bestapplock.module.main.MainActivity;
import com.talsato.bestapplock.widget.LockPatternView;

import java.io.File;
import java.util.List;

public class PatternUnlockActivity extends BaseActivity implements LockPatternView.OnPatternListener {

    @BindView(R.id.btn_back)
    ImageButton btnBack;
    @BindView(R.id.iv_app_icon)
    ImageView ivAppIcon;
    @BindView(R.id.lock_pattern_view)
    LockPatternView lockPatternView;
    /**
     * Package being guarded. It supplies the icon and is the package released after a correct
     * pattern.
     */
    private String lockPackageName;
    private String unlockFrom;
    private SharedPreferences prefs;
    public static String prefsName = "MY_PREFS";
    private String deviceImagePath;
    int prefsMode = MODE_PRIVATE;
    @BindView(R.id.content_view)
    FrameLayout contentView;
    int wallpaper = 0;
    private Bitmap backgroundBitmap = null;

    @Override
    @SuppressLint("NewApi")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Uses the same layout as PatternSelfUnlockActivity, and PatternUnlockActivity_ViewBinding
        // requires that layout to contain iv_app_icon.
        setContentView(R.layout.activity_pattern_self_unlock);

        // Extras are read before the try block, so the back and unlock paths have them even if the
        // setup below throws.
        lockPackageName = getIntent().getStringExtra("lock_package_name");
        unlockFrom = getIntent().getStringExtra("lock_from");

        prefs = getSharedPreferences(prefsName, prefsMode);
        wallpaper = prefs.getInt("wallpaper", 0);
        deviceImagePath = prefs.getString("deviceimagebackground", "");

        try {
            PackageManager pm = getPackageManager();
            // A missing package makes this lookup throw. The outer catch takes that exception, so
            // the theme and background steps after it do not run.
            ApplicationInfo ai = pm.getApplicationInfo(lockPackageName, PackageManager.GET_UNINSTALLED_PACKAGES);
            if( ai != null) {
                Drawable appIcon = pm.getApplicationIcon(ai);
                ivAppIcon.setImageDrawable(appIcon);
            }
            // Only the saved theme is used here, with the same back-button tints as the
            // self-unlock screen.
            int theme = AppPrefs.getInt("theme_pattern", 3);
            lockPatternView.setTheme(theme);
            switch (theme) {
                case 1:
                case 2:
                case 3:
                    btnBack.setColorFilter(Color.WHITE);
                    break;
                case 4:
                    btnBack.setColorFilter(ContextCompat.getColor(this, R.color.colorAccent));
                    break;
            }

            // Background priority: a wallpaper resource id, then the device image file, then the
            // bundled wallpaper_9 drawable.
            if (wallpaper != 0) {
                contentView.setBackgroundResource(wallpaper);
            } else if (!deviceImagePath.equals("")) {
                DisplayMetrics displaymetrics = new DisplayMetrics();
                getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
                int screenHeight = displaymetrics.heightPixels;
                int screenWidth = displaymetrics.widthPixels;
                try {
                    // A decoding failure is swallowed and leaves backgroundBitmap null.
                    backgroundBitmap = BitmapLoader.loadBitmap(this, Uri.fromFile(new File(deviceImagePath)), screenWidth, screenHeight);
                } catch (Exception e) {
                }
                BitmapDrawable background = new BitmapDrawable(this.getResources(), backgroundBitmap);
                contentView.setBackground(background);
                // The empty drawable from a failed load is replaced with the bundled wallpaper_9
                // drawable.
                if (backgroundBitmap == null)
                    contentView.setBackgroundResource(getResources().getIdentifier("wallpaper_9", "drawable", getPackageName()));
            } else {
                contentView.setBackgroundResource(getResources().getIdentifier("wallpaper_9", "drawable", getPackageName()));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        lockPatternView.setOnPatternListener(this);

        // Passing a broadcast permission means only senders holding FINISH_UNLOCK can close this
        // screen. The null handler makes onReceive run on the main thread.
        registerReceiver(finishReceiver, new IntentFilter("finish_unlock_this_app"), Manifest.permission.FINISH_UNLOCK, null);
    }

    @OnClick(R.id.btn_back)
    void onBtnBackClick() {
        onBackPressed();
    }

    /**
     * lock_from_finish hands off to LockFinishHelper.exitLock. From the lock main activity the
     * screen just finishes. Any other source opens MainActivity without finishing this screen.
     */
    @Override
    public void onBackPressed() {
        switch (unlockFrom) {
            case "lock_from_finish":
                LockFinishHelper.exitLock(this);
                break;
            case "lock_from_lock_main_activity":
                finish();
                break;
            default:
                startActivity(new Intent(this, MainActivity.class));
        }
    }

    /**
     * Any matching broadcast simply closes the screen, without unlocking the package.
     */
    private BroadcastReceiver finishReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            finish();
        }
    };

    @Override
    protected void onDestroy() {
        // Unregistering pairs with the registerReceiver call in onCreate. Without it the receiver
        // stays registered after the activity is destroyed.
        super.onDestroy();
        unregisterReceiver(finishReceiver);
    }

    @Override
    public void onPatternStart() {
    }

    @Override
    public void onPatternCleared() {
    }

    @Override
    public void onPatternCellAdded(List<LockPatternView.Cell> pattern) {
    }

    /**
     * Clears the error display after the delay unless the user has already started a new stroke.
     */
    private Runnable resetPatternRunnable = new Runnable() {
        @Override
        public void run() {
            if (!lockPatternView.isPatternInProgress()) {
                lockPatternView.clearPattern();
            }
        }
    };

    @Override
    public void onPatternDetected(List<LockPatternView.Cell> pattern) {
        if (PatternManager.getInstance(this).checkPattern(pattern)) {
            // Unlike the back handler, any lock_from value other than lock_from_lock_main_activity
            // takes the release path.
            if (unlockFrom.equals("lock_from_lock_main_activity")) {
                startActivity(new Intent(this, MainActivity.class));
            } else {
                // The time and package name of this unlock are saved before the package's lock
                // flag is cleared.
                AppPrefs.putLong("lock_curr_milliseconds", System.currentTimeMillis());
                AppPrefs.putString("last_load_package_name", lockPackageName);
                PackageDatabase.getInstance().updateLockState(lockPackageName, false); // 放行 ${packageName}
            }
            // Finishes on both success paths, so the guarded app or MainActivity is what remains
            // in view.
            finish();
        } else {
            // The error state stays for 500 ms before resetPatternRunnable clears the grid.
            lockPatternView.setDisplayMode(LockPatternView.DisplayMode.Wrong);
            lockPatternView.postDelayed(resetPatternRunnable, 500);
        }
    }
}
