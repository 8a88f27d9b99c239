/*
 * Shows a four-digit PIN check that grants access once PinManager accepts the digits collected
 * from the DialpadView callbacks. onCreate reads the "lock_package_name" and "lock_from" extras,
 * styles views by the stored "theme_pin" number and picks a background from "MY_PREFS".
 * onDigitEntered then checks the PIN and, depending on lockFrom, clears the named package's lock
 * flag in PackageDatabase or opens MainActivity before finishing. A wrong PIN shows a message and
 * empties the dots after 200 ms.
 */
package com.talsato.bestapplock.module.pin;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.widget.FrameLayout;
import android.widget.ImageButton;

import butterknife.BindView;
import butterknife.OnClick;

import com.talsato.bestapplock.R;
import com.talsato.bestapplock.base.BaseActivity;
import com.talsato.bestapplock.util.AppPrefs;
import com.talsato.bestapplock.util.BitmapLoader;
import com.talsato.bestapplock.util.MessageUtil;
import com.talsato.bestapplock.util.PinManager;
import com.talsato.bestapplock.database.PackageDatabase;
import com.talsato.bestapplock.module.main.MainActivity;
import com.talsato.bestapplock.widget.DialpadView;
import com.talsato.bestapplock.widget.PasscodeView;

import java.io.File;

public class PinSelfUnlockActivity extends BaseActivity implements DialpadView.DialpadListener {
    @BindView(R.id.btn_back)
    ImageButton btnBack;
    @BindView(R.id.passcode_view)
    PasscodeView passcodeView;
    @BindView(R.id.dialpad_view)
    DialpadView dialpadView;
    @BindView(R.id.content_view)
    FrameLayout contentView;
    private StringBuilder pinBuffer = new StringBuilder("");
    /**
     * Package whose lock state is cleared when lockFrom is "lock_from_finish".
     */
    private String lockPackageName;
    /**
     * Selects the success action; it must be non-null by the time the fourth digit is checked,
     * because a switch on a null String throws NullPointerException.
     */
    private String lockFrom;

    private SharedPreferences prefs;
    public static String prefsName = "MY_PREFS";
    int prefsMode = MODE_PRIVATE;
    int wallpaperRes;
    private String backgroundPath;
    private Bitmap backgroundBitmap = null;

    private Handler handler = new Handler();
    /**
     * While this is pending, pinBuffer still holds four digits, so further digits are ignored
     * until the dots empty.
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
            // No intent extra can override the stored theme here; it defaults to 1.
            final int themePosition = AppPrefs.getInt("theme_pin", 1);
            dialpadView.setTheme(themePosition);
            passcodeView.setTheme(themePosition);
            // Themes 1 and 3 tint the back arrow white; theme 2 gives the backspace and reset
            // labels a fixed ARGB color.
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
            // Wallpaper resource first, then the saved image file scaled to the display size, then
            // the "wallpaper_9" drawable; a failed file load also ends on "wallpaper_9".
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
            // Setup errors are only logged; the listener below is attached regardless.
            e.printStackTrace();
        }
        dialpadView.setOnButtonClickListener(this);
    }

    /**
     * No-op, because entry here has a single step and there is nothing to rewind.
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
                    // Example: with "lock_from_finish" and a correct PIN the package is marked
                    // unlocked; with "lock_from_lock_main_activity" MainActivity opens; any other
                    // value skips both and the activity just finishes.
                    switch (lockFrom) {
                        case "lock_from_finish":
                            PackageDatabase.getInstance().updateLockState(lockPackageName, false);
                            break;
                        case "lock_from_lock_main_activity":
                            Intent intent = new Intent(this, MainActivity.class);
                            startActivity(intent);
                            break;
                    }
                    finish();
                } else {
                    // The buffer is not cleared until clearRunnable runs, so the four dots stay
                    // filled for 200 ms.
                    MessageUtil.showMessage(getString(R.string.lock_need_to_unlock_wrong));
                    handler.postDelayed(clearRunnable, 200);
                }
            }
        }
        // Runs after every digit, including ignored ones, so backspace is enabled only while
        // digits remain.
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
}
