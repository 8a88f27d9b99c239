/*
 * Shows the PIN screen for a locked package, with that package's icon, and unlocks it when
 * PinManager accepts the four digits collected from the DialpadView callbacks. On success for any
 * lockFrom other than "lock_from_lock_main_activity", it records the unlock time and package name
 * in AppPrefs and clears the package's lock flag in PackageDatabase; otherwise it opens
 * MainActivity. Back navigation is routed by lockFrom. A "finish_unlock_this_app" broadcast,
 * accepted only from senders holding FINISH_UNLOCK, closes the screen; the receiver lives from
 * onCreate to onDestroy.
 */
package com.talsato.bestapplock.module.pin;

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
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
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
import com.talsato.bestapplock.util.MessageUtil;
import com.talsato.bestapplock.util.PinManager;
import com.talsato.bestapplock.database.PackageDatabase;
import com.talsato.bestapplock.module.main.MainActivity;
import com.talsato.bestapplock.widget.DialpadView;
import com.talsato.bestapplock.widget.PasscodeView;

import java.io.File;

public class PinUnlockActivity extends BaseActivity implements DialpadView.DialpadListener {
    @BindView(R.id.btn_back)
    ImageButton btnBack;
    @BindView(R.id.iv_app_icon)
    ImageView ivAppIcon;
    @BindView(R.id.passcode_view)
    PasscodeView passcodeView;
    @BindView(R.id.dialpad_view)
    DialpadView dialpadView;
    @BindView(R.id.content_view)
    FrameLayout contentView;
    private StringBuilder pinBuffer = new StringBuilder("");
    private String lockPackageName;
    private String lockFrom;

    private SharedPreferences prefs;
    public static String prefsName = "MY_PREFS";
    int prefsMode = MODE_PRIVATE;
    int wallpaperRes;
    private String backgroundPath;
    private Bitmap backgroundBitmap = null;

    /**
     * Finishes this screen as soon as the broadcast arrives, whatever digits have been entered.
     */
    private BroadcastReceiver unlockReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            finish();
        }
    };

    private Handler handler = new Handler();
    /**
     * Delayed clear after a wrong PIN; until it runs, pinBuffer stays at four digits and
     * onDigitEntered ignores new ones.
     */
    private Runnable clearRunnable = new Runnable() {
        @Override
        public void run() {
            pinBuffer = new StringBuilder();
            passcodeView.setSelectedCount(0);
        }
    };

    @SuppressLint("NewApi")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pin_self_unlock);
        lockPackageName = getIntent().getStringExtra("lock_package_name");
        lockFrom = getIntent().getStringExtra("lock_from");

        prefs = getSharedPreferences(prefsName, prefsMode);
        {
            wallpaperRes = prefs.getInt("wallpaper", 0);
            backgroundPath = prefs.getString("deviceimagebackground", "");
        }

        try {
            final PackageManager pm = getPackageManager();
            // An unknown package throws PackageManager.NameNotFoundException here, which jumps to
            // the outer catch and skips the theme and background setup below.
            final ApplicationInfo ai = pm.getApplicationInfo(lockPackageName, PackageManager.GET_UNINSTALLED_PACKAGES);
            if (ai != null)
                ivAppIcon.setImageDrawable(pm.getApplicationIcon(ai));
            // Read only from stored preferences, defaulting to 1; themes 1 and 3 tint the back
            // arrow white, and theme 2 sets a fixed ARGB label color.
            final int themePosition = AppPrefs.getInt("theme_pin", 1);
            dialpadView.setTheme(themePosition);
            passcodeView.setTheme(themePosition);
            switch (themePosition) {
                case 1:
                case 3:
                    btnBack.setColorFilter(Color.WHITE);
                    break;
                case 2:
                    dialpadView.setBackSpaceTextColor(0xFF454756);
                    dialpadView.setResetTextColor(0xFF454756);
                    break;
            }
            // Background order: chosen wallpaper resource, then the saved image scaled to the
            // display, then "wallpaper_9" if there is no path or loading fails.
            if (wallpaperRes != 0)
                contentView.setBackgroundResource(wallpaperRes);
            else if (!backgroundPath.equals("")) {
                final DisplayMetrics displayMetrics = new DisplayMetrics();
                getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
                final int DEVICE_HEIGHT = displayMetrics.heightPixels;
                final int DEVICE_WIDTH = displayMetrics.widthPixels;
                try {
                    backgroundBitmap = BitmapLoader.loadScaledBitmap(this, Uri.fromFile(new File(backgroundPath)), DEVICE_WIDTH, DEVICE_HEIGHT);
                } catch (Exception ignored) {
                }
                final BitmapDrawable bitmapDrawable = new BitmapDrawable(getResources(), backgroundBitmap);
                contentView.setBackground(bitmapDrawable);
                if (backgroundBitmap == null)
                    contentView.setBackgroundResource(getResources().getIdentifier("wallpaper_9", "drawable", getPackageName()));
            } else
                contentView.setBackgroundResource(getResources().getIdentifier("wallpaper_9", "drawable", getPackageName()));
        } catch (Exception e) {
            e.printStackTrace();
        }
        dialpadView.setOnButtonClickListener(this);
        final IntentFilter intentFilter = new IntentFilter("finish_unlock_this_app");
        // Only broadcasts from holders of the FINISH_UNLOCK permission reach unlockReceiver; the
        // matching unregister in onDestroy must stay.
        registerReceiver(unlockReceiver, intentFilter, Manifest.permission.FINISH_UNLOCK, null);
    }

    /**
     * No-op, because entry here has only one step.
     */
    @Override
    public void onReset() {
    }

    @OnClick(R.id.btn_back)
    void onBtnBackClick() {
        onBackPressed();
    }

    @Override
    public void onDigitEntered(int digit) {
        if (pinBuffer.length() < 4) {
            pinBuffer.append(digit);
            passcodeView.setSelectedCount(pinBuffer.length());
            if (pinBuffer.length() == 4) {
                if (PinManager.getInstance(this).checkPin(pinBuffer.toString())) {
                    // Example: "lock_from_finish" with a correct PIN takes the else branch,
                    // storing the current time and lockPackageName before clearing that package's
                    // lock. Only "lock_from_lock_main_activity" opens MainActivity, and lockFrom
                    // must be non-null here.
                    if (lockFrom.equals("lock_from_lock_main_activity")) {
                        Intent intent = new Intent(this, MainActivity.class);
                        startActivity(intent);
                    } else {
                        // Written before the database update, recording when and for which package
                        // the last unlock happened.
                        AppPrefs.putLong("lock_curr_milliseconds", System.currentTimeMillis());
                        AppPrefs.putString("last_load_package_name", lockPackageName);
                        PackageDatabase.getInstance().updateLockState(lockPackageName, false);
                    }
                    finish();
                } else {
                    // On a wrong PIN a message is shown and the dots empty 200 ms later; the lock
                    // state is unchanged.
                    MessageUtil.showMessage(getString(R.string.lock_need_to_unlock_wrong));
                    handler.postDelayed(clearRunnable, 200);
                }
            }
        }
        dialpadView.setBackspaceEnabled(pinBuffer.length() > 0);
    }

    @Override
    public void onBackspace() {
        if (pinBuffer.length() > 0) {
            pinBuffer.deleteCharAt(pinBuffer.length() - 1);
            passcodeView.setSelectedCount(pinBuffer.length());
        }
        dialpadView.setBackspaceEnabled(pinBuffer.length() > 0);
    }

    @Override
    public void onBackPressed() {
        switch (lockFrom) {
            case "lock_from_lock_main_activity":
                finish();
                break;
            case "lock_from_finish":
                LockFinishHelper.exitToHome(this);
                break;
            default:
                Intent intent = new Intent(this, MainActivity.class);
                startActivity(intent);
                break;
        }
    }

    @Override
    protected void onDestroy() {
        // Pairs with the registerReceiver call in onCreate; without it the receiver would outlive
        // this activity.
        super.onDestroy();
        unregisterReceiver(unlockReceiver);
    }
}
