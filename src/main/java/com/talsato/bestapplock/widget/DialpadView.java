package com.talsato.bestapplock.widget;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talsato.bestapplock.R;

/**
 * A PIN keypad built in code: rows 1 2 3 / 4 5 6 / 7 8 9 / Reset 0 Delete. Digit keys carry
 * their digit as text, tag and content description. Reset starts hidden and Delete starts
 * disabled.
 */
public class DialpadView extends LinearLayout {

    public interface DialpadListener {
        void onDigitEntered(int digit);

        void onBackspace();

        /** Called by the Reset key. */
        void onReset();
    }

    /** Tags of the two action keys; digit keys are tagged with their digit, e.g. "7". */
    private static final String TAG_RESET = "reset";
    private static final String TAG_BACKSPACE = "backspace";

    /** Key size; with an exact dialpad width the keys share the row equally instead. */
    private static final float KEY_WIDTH_DP = 72;
    private static final float KEY_HEIGHT_DP = 64;
    private static final float KEY_MARGIN_DP = 6;

    private final TextView[] digitKeys = new TextView[10];
    private final TextView resetKey;
    private final TextView backspaceKey;
    private DialpadListener listener;

    public DialpadView(Context context) {
        this(context, null);
    }

    public DialpadView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        for (int row = 0; row < 3; row++) {
            LinearLayout line = addRow();
            for (int col = 1; col <= 3; col++) {
                line.addView(digitKeys[row * 3 + col] = makeDigitKey(row * 3 + col));
            }
        }
        LinearLayout last = addRow();
        resetKey = makeKey("Reset", TAG_RESET);
        resetKey.setVisibility(INVISIBLE);
        last.addView(resetKey);
        last.addView(digitKeys[0] = makeDigitKey(0));
        backspaceKey = makeKey("Delete", TAG_BACKSPACE);
        last.addView(backspaceKey);
        setBackspaceEnabled(false);

        int actionColor = ContextCompat.getColor(context, R.color.dialpad_action_text);
        resetKey.setTextColor(actionColor);
        backspaceKey.setTextColor(actionColor);
        setTheme(1);
    }

    private LinearLayout addRow() {
        LinearLayout row = new LinearLayout(getContext());
        row.setOrientation(HORIZONTAL);
        addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        return row;
    }

    private TextView makeKey(String text, String tag) {
        float density = getResources().getDisplayMetrics().density;
        TextView key = new TextView(getContext());
        key.setText(text);
        key.setTag(tag);
        key.setContentDescription(text);
        key.setGravity(Gravity.CENTER);
        key.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        key.setMinWidth(Math.round(KEY_WIDTH_DP * density));
        key.setMinHeight(Math.round(KEY_HEIGHT_DP * density));
        key.setClickable(true);
        key.setOnClickListener(keyClickListener);
        LayoutParams lp = new LayoutParams(0, Math.round(KEY_HEIGHT_DP * density), 1f);
        int margin = Math.round(KEY_MARGIN_DP * density);
        lp.setMargins(margin, margin, margin, margin);
        key.setLayoutParams(lp);
        return key;
    }

    private TextView makeDigitKey(int digit) {
        String text = String.valueOf(digit);
        TextView key = makeKey(text, text);
        key.setTextSize(TypedValue.COMPLEX_UNIT_SP, 28);
        return key;
    }

    private final OnClickListener keyClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            if (listener == null) return;
            if (v == resetKey) {
                listener.onReset();
            } else if (v == backspaceKey) {
                listener.onBackspace();
            } else {
                listener.onDigitEntered(Integer.parseInt((String) v.getTag()));
            }
        }
    };

    public void setOnButtonClickListener(DialpadListener listener) {
        this.listener = listener;
    }

    /**
     * Picks digit text and key background colours of PIN theme 1..5. Any other number uses
     * theme 1. The Reset and Delete colours are left alone.
     */
    public void setTheme(int theme) {
        int text;
        int key;
        switch (theme) {
            case 2: text = R.color.pin_theme_2; key = R.color.pin_key_theme_2; break;
            case 3: text = R.color.pin_theme_3; key = R.color.pin_key_theme_3; break;
            case 4: text = R.color.pin_theme_4; key = R.color.pin_key_theme_4; break;
            case 5: text = R.color.pin_theme_5; key = R.color.pin_key_theme_5; break;
            default: text = R.color.pin_theme_1; key = R.color.pin_key_theme_1; break;
        }
        int textColor = ContextCompat.getColor(getContext(), text);
        int keyColor = ContextCompat.getColor(getContext(), key);
        float radius = 12 * getResources().getDisplayMetrics().density;
        for (TextView digitKey : digitKeys) {
            GradientDrawable background = new GradientDrawable();
            background.setColor(keyColor);
            background.setCornerRadius(radius);
            digitKey.setBackground(background);
            digitKey.setTextColor(textColor);
        }
    }

    public void setBackSpaceTextColor(int color) {
        backspaceKey.setTextColor(color);
    }

    public void setResetTextColor(int color) {
        resetKey.setTextColor(color);
    }

    /**
     * Shows or hides the Reset key. A hidden key keeps its place, so the row does not shift.
     */
    public void setResetVisible(boolean visible) {
        resetKey.setVisibility(visible ? VISIBLE : INVISIBLE);
    }

    /**
     * Enables the Delete key; a disabled one is drawn faded and ignores clicks.
     */
    public void setBackspaceEnabled(boolean enabled) {
        backspaceKey.setEnabled(enabled);
        backspaceKey.setAlpha(enabled ? 1f : 0.4f);
    }
}
