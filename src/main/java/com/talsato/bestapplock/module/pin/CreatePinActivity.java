/*
 * Runs the two-step PIN creation screen. Four digits from the DialpadView callbacks collect in
 * pinBuffer and are kept as firstPasscode. A second four-digit entry must equal it before
 * PinManager saves it and the activity finishes with RESULT_OK. onCreate styles the dots, dial pad
 * and back button by theme number and picks a background from the "MY_PREFS" preferences, then
 * registers itself as the dial pad listener. pinBuffer and firstPasscode are the shared state, and
 * onReset returns both to the first step.
 */
package com.talsato.bestapplock.module.pin;

import android.annotation.SuppressLint;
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
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.talsato.bestapplock.R;
import com.talsato.bestapplock.base.BaseActivity;
import com.talsato.bestapplock.util.AppPrefs;
import com.talsato.bestapplock.util.BitmapLoader;
import com.talsato.bestapplock.util.PinManager;
import com.talsato.bestapplock.widget.DialpadView;
import com.talsato.bestapplock.widget.PasscodeView;

import java.io.File;

public class CreatePinActivity extends BaseActivity implements DialpadView.DialpadListener {
    @BindView(R.id.btn_back)
    ImageButton btnBack;
    @BindView(R.id.tv_lock_tip)
    TextView tvLockTip;
    @BindView(R.id.passcode_view)
    PasscodeView passcodeView;
    @BindView(R.id.dialpad_view)
    DialpadView dialpadView;
    @BindView(R.id.content_view)
    FrameLayout contentView;
    /**
     * Digits typed so far, never more than four; when entry restarts it is replaced with a new
     * builder rather than emptied in place.
     */
    private StringBuilder pinBuffer = new StringBuilder("");
    /**
     * Null while the first entry is typed; holds that entry while the confirmation is typed.
     */
    private String firstPasscode;
    private SharedPreferences prefs;
    /**
     * The two unlock activities in this package use the same preferences name, so all three read
     * the same wallpaper and background settings.
     */
    public static String prefsName = "MY_PREFS";
    int prefsMode = MODE_PRIVATE;
    /**
     * Drawable resource id from the "wallpaper" key; zero means none was chosen, which sends
     * onCreate to the image file path instead.
     */
    int wallpaperRes;
    private String backgroundPath;
    private Bitmap backgroundBitmap = null;

    private Handler handler = new Handler();
    /**
     * Posted 200 ms after a mismatch so the fourth dot stays visible briefly; while it waits,
     * pinBuffer still holds four digits, so onDigitEntered ignores new ones.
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
        setContentView(R.layout.activity_create_pin);

        prefs = getSharedPreferences(prefsName, prefsMode);
        {
            wallpaperRes = prefs.getInt("wallpaper", 0);
            backgroundPath = prefs.getString("deviceimagebackground", "");
        }
        try {
            // A "theme_position" intent extra takes precedence over the stored "theme_pin" choice,
            // which defaults to 1.
            final int themePosition = getIntent().getIntExtra("theme_position", AppPrefs.getInt("theme_pin", 1));
            passcodeView.setTheme(themePosition);
            dialpadView.setTheme(themePosition);
            // Themes 1 and 3 only tint the back arrow white; theme 2 turns the tip and the dial
            // pad labels white; any other number keeps the view defaults.
            switch (themePosition) {
                case 1:
                case 3:
                    btnBack.setColorFilter(Color.WHITE);
                    break;
                case 2:
                    tvLockTip.setTextColor(Color.WHITE);
                    dialpadView.setBackSpaceTextColor(Color.WHITE);
                    dialpadView.setResetTextColor(Color.WHITE);
                    break;
            }
            // Background priority: a chosen wallpaper resource, then the saved image file scaled
            // to the screen size, then the "wallpaper_9" drawable looked up by name.
            if (wallpaperRes != 0)
                contentView.setBackgroundResource(wallpaperRes);
            else if (! backgroundPath.equals("")) {
                final DisplayMetrics displayMetrics = new DisplayMetrics();
                getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
                final int DEVICE_HEIGHT = displayMetrics.heightPixels;
                final int DEVICE_WIDTH = displayMetrics.widthPixels;
                // A failed load is swallowed here; the bitmap then stays null and "wallpaper_9" is set below.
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
            // Any exception from theming or background setup ends up here and is only logged; the
            // dial pad listener below is still attached.
            e.printStackTrace();
        }
        dialpadView.setOnButtonClickListener(this);
    }

    @OnClick(R.id.btn_back)
    void onBtnBackClick() {
        onBackPressed();
    }

    @Override
    public void onDigitEntered(int digit) {
        // Example: typing 1, 2, 3, 4 stores "1234" as firstPasscode and empties the buffer. Typing
        // 1, 2, 3, 4 again saves it, while 1, 2, 4, 3 shows the wrong-PIN tip and keeps "1234" for
        // the next try.
        if (pinBuffer.length() < 4) {
            pinBuffer.append(digit);
            passcodeView.setSelectedCount(pinBuffer.length());
            if (pinBuffer.length() == 4) {
                // The first entry is kept; the second one must match it before the PIN is saved.
                if (firstPasscode == null) {
                    // Showing reset here lets the user abandon the first entry; onReset hides it
                    // again.
                    tvLockTip.setText(R.string.passcode_need_to_confirm);
                    dialpadView.setResetVisible(true);
                    passcodeView.setSelectedCount(0);
                    firstPasscode = pinBuffer.toString();
                    pinBuffer = new StringBuilder();
                } else {
                    if (firstPasscode.equals(pinBuffer.toString())) {
                        PinManager.getInstance(this).savePin(pinBuffer.toString());
                        // RESULT_OK is set only after both entries matched and the PIN was handed
                        // to PinManager.
                        setResult(RESULT_OK);
                        finish();
                    } else {
                        tvLockTip.setText(R.string.lock_need_to_unlock_wrong);
                        // firstPasscode is kept, so the next four digits are compared with the
                        // same first entry.
                        handler.postDelayed(clearRunnable, 200);
                    }
                }
            }
        }
        dialpadView.setBackspaceEnabled(pinBuffer.length() > 0);
    }

    @Override
    public void onBackspace() {
        // Backspace on an empty buffer only refreshes the enabled state; it never steps back from
        // the confirmation to the first entry.
        if (pinBuffer.length() > 0) {
            pinBuffer.deleteCharAt(pinBuffer.length() - 1);
            passcodeView.setSelectedCount(pinBuffer.length());
        }
        dialpadView.setBackspaceEnabled(pinBuffer.length() > 0);
    }

    @Override
    public void onReset() {
        // This is the only way back to the first step once firstPasscode is set, and it also
        // discards any partly typed digits.
        pinBuffer = new StringBuilder();
        firstPasscode = null;
        tvLockTip.setText(R.string.lock_recording_intro_header);
        dialpadView.setResetVisible(false);
        dialpadView.setBackspaceEnabled(false);
        passcodeView.setSelectedCount(0);
    }
}
