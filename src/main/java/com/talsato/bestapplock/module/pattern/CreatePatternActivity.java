/*
 * Records a new unlock pattern by asking the user to draw it twice. onCreate applies a pattern
 * theme and a background, either a chosen wallpaper resource, a device image path from
 * preferences, or the wallpaper_9 drawable, and then registers itself as the LockPatternView
 * listener. onPatternDetected runs a two-step state machine kept in the pattern field: null means
 * it is waiting for the first drawing, and non-null means it is waiting for the confirmation. A
 * matching second drawing saves the pattern and calls onPatternConfirmed, which subclasses
 * override to change only what happens after the save.
 */
package com.talsato.bestapplock.module.pattern;

import android.annotation.TargetApi;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.talsato.bestapplock.R;
import com.talsato.bestapplock.base.BaseActivity;
import com.talsato.bestapplock.util.AppPrefs;
import com.talsato.bestapplock.util.BitmapLoader;
import com.talsato.bestapplock.util.PatternManager;
import com.talsato.bestapplock.module.main.MainActivity;
import com.talsato.bestapplock.service.LockService;
import com.talsato.bestapplock.widget.LockPatternView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Create a pattern lock
 */
public class CreatePatternActivity extends BaseActivity implements LockPatternView.OnPatternListener {
    @BindView(R.id.btn_back)
    ImageButton btnBack;
    @BindView(R.id.lock_pattern_view)
    LockPatternView lockPatternView;
    @BindView(R.id.tv_reset)
    TextView tvReset;
    @BindView(R.id.tv_lock_tip)
    TextView tvLockTip;


    private SharedPreferences prefs;
    /**
     * The same preferences file name is used by the unlock screens, which read the wallpaper and
     * device image path from it in the same way.
     */
    public static String prefsName = "MY_PREFS";
    private String deviceImagePath;
    int prefsMode = MODE_PRIVATE;

    @BindView(R.id.content_view)
    FrameLayout contentView;
    SharedPreferences.Editor editor;
    int wallpaper;
    private Bitmap backgroundBitmap = null;
    /**
     * Holds the first accepted drawing between the two steps. It is null before a valid first
     * drawing and again after reset.
     */
    protected List<LockPatternView.Cell> pattern;

    @Override
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_pattern);

        prefs = getSharedPreferences(prefsName, prefsMode);
        editor = prefs.edit();
        // A non-zero value is used directly as a drawable resource id; 0 means no wallpaper
        // resource was chosen.
        wallpaper = prefs.getInt("wallpaper", 0);
        deviceImagePath = prefs.getString("deviceimagebackground", "");

        try {
            // A theme_position intent extra overrides the saved theme_pattern value, and
            // theme_pattern falls back to 3 when unset.
            int theme = getIntent().getIntExtra("theme_position", AppPrefs.getInt("theme_pattern", 3));
            lockPatternView.setTheme(theme);
            // Each theme either tints the back button or whitens the tip and reset texts. Any
            // theme without a case, such as 5, keeps the layout's colors.
            switch (theme) {
                case 1:
                case 2:
                case 3:
                    btnBack.setColorFilter(Color.WHITE);
                    break;
                case 4:
                    btnBack.setColorFilter(ContextCompat.getColor(this, R.color.colorAccent));
                    break;
                case 6:
                    tvLockTip.setTextColor(Color.WHITE);
                    tvReset.setTextColor(Color.WHITE);
                    break;
            }

            // Background priority: a wallpaper resource first, then the device image file, then
            // the bundled wallpaper_9 drawable.
            if (wallpaper != 0) {
                contentView.setBackgroundResource(wallpaper);
            } else if (!deviceImagePath.equals("")) {
                DisplayMetrics displaymetrics = new DisplayMetrics();
                getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
                int screenHeight = displaymetrics.heightPixels;
                int screenWidth = displaymetrics.widthPixels;
                try {
                    // Decodes the file scaled to the screen size. Any failure is swallowed and
                    // leaves backgroundBitmap null.
                    backgroundBitmap = BitmapLoader.loadBitmap(this, Uri.fromFile(new File(deviceImagePath)), screenWidth, screenHeight);
                } catch (Exception e) {
                }
                BitmapDrawable background = new BitmapDrawable(this.getResources(), backgroundBitmap);
                contentView.setBackground(background);
                // If the load failed, the drawable just set has no bitmap, so it is replaced with
                // the bundled wallpaper_9 drawable.
                if (backgroundBitmap == null)
                    contentView.setBackgroundResource(getResources().getIdentifier("wallpaper_9", "drawable", getPackageName()));
            } else {
                contentView.setBackgroundResource(getResources().getIdentifier("wallpaper_9", "drawable", getPackageName()));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        lockPatternView.setOnPatternListener(this);
    }

    @OnClick(R.id.btn_back)
    void onBtnBackClick() {
        onBackPressed();
    }

    @OnClick(R.id.tv_reset)
    void onBtnResetClick() {
        // Clearing pattern makes the next drawing count as a new first attempt.
        pattern = null;
        lockPatternView.clearPattern();
        tvLockTip.setText(R.string.lock_recording_intro_header);
        // Reset is hidden again because no first drawing is stored to discard.
        tvReset.setVisibility(View.INVISIBLE);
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
     * Clears the red error display after the delay, but leaves the grid alone if the user has
     * already started a new stroke.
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
    public void onPatternDetected(List<LockPatternView.Cell> list) {
        // A drawing of fewer than 3 cells is rejected in either step, and only the tip differs.
        // For example, a 2-cell drawing after a stored 4-cell pattern shows
        // lock_need_to_unlock_wrong and keeps the stored pattern.
        if (list.size() < 3) { // 密码过短
            lockPatternView.setDisplayMode(LockPatternView.DisplayMode.Wrong);
            // The error display stays for 500 ms before resetPatternRunnable clears it.
            lockPatternView.postDelayed(resetPatternRunnable, 500);
            if (pattern == null) {
                tvLockTip.setText(R.string.lock_recording_incorrect_too_short);
            } else {
                tvLockTip.setText(R.string.lock_need_to_unlock_wrong);
            }
        } else { // 密码长度正常
            if (pattern == null) { // 第一次绘制密码, 展示提示信息, 提醒再次确认
                // The cells are copied into a new list, so the stored first attempt is not the
                // same list object the view passed in.
                pattern = new ArrayList<>();
                pattern.addAll(list);
                lockPatternView.clearPattern();
                tvLockTip.setText(R.string.lock_need_to_confirm);
                // Reset becomes visible only once there is a first drawing it can discard.
                tvReset.setVisibility(View.VISIBLE);
            } else { // 第二次绘制密码
                // List.equals compares size and each Cell in order, so the same cells drawn in a
                // different order do not match.
                if (pattern.equals(list)) { // 两次密码绘制一致，保存密码
                    // 创建手势密码
                    PatternManager.getInstance(this).savePattern(pattern);
                    lockPatternView.clearPattern();
                    // Runs after the save and clear, so subclasses replace only what follows them.
                    onPatternConfirmed();
                } else { // 密码不一致，提示错误信息
                    lockPatternView.setDisplayMode(LockPatternView.DisplayMode.Wrong);
                    lockPatternView.postDelayed(resetPatternRunnable, 500);
                    // The first drawing stays stored, so the user can retry the confirmation or
                    // press reset to start over.
                    tvLockTip.setText(R.string.lock_need_to_unlock_wrong);
                }
            }
        }
    }

    /**
     * Default completion for first-time setup. It sets app_lock_state to true, starts LockService,
     * sets is_lock to false, opens MainActivity and finishes this screen.
     */
    protected void onPatternConfirmed() {
        AppPrefs.putBoolean("app_lock_state", true);
        startService(new Intent(this, LockService.class));
        AppPrefs.putBoolean("is_lock", false);
        startActivity(new Intent(this, MainActivity.class));
        finish();
    }
}
