/*
 * Draws a horizontal row of four equal slots, each holding one dot, and shows PIN entry progress
 * by filling the first selectedCount dots and drawing the rest as rings. Callers change the state
 * through setSelectedCount and setTheme, and both of these call invalidate so that onDraw repaints
 * with the new count or colour. The fill and ring paints always share one colour, so a filled dot
 * and a ring in the same row never differ in hue.
 */
package com.talsato.bestapplock.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.View;

import com.talsato.bestapplock.R;

/**
 * A row of 4 dots showing how many PIN digits were typed: the first selectedCount dots are
 * filled, the rest are drawn as rings.
 */
public class PasscodeView extends View {
    /**
     * Sets both how many dots are drawn and the upper limit for setSelectedCount, so changing it
     * changes both.
     */
    private static final int DOT_COUNT = 4;
    /** Room given to each dot when the layout gives no exact size (wrap_content). */
    private static final int DEFAULT_SLOT_DP = 32;

    /**
     * Both paints are anti-aliased so that the small circles have smooth edges.
     */
    private final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Dots at indexes below this value are filled and the rest are rings. It stays within
     * 0..DOT_COUNT because setSelectedCount clamps it.
     */
    private int selectedCount;

    public PasscodeView(Context context) {
        this(context, null);
    }

    public PasscodeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        fillPaint.setStyle(Paint.Style.FILL);
        ringPaint.setStyle(Paint.Style.STROKE);
        // The ring is 2 dp thick. For example, at density 3 it is 6 px.
        ringPaint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
        setDotColor(ContextCompat.getColor(context, R.color.pin_theme_1));
    }

    /**
     * Fills the first n dots. n is kept within 0..4.
     */
    public void setSelectedCount(int n) {
        // Clamps the value: -1 gives 0 and 9 gives 4, so onDraw never reads a count outside the
        // row.
        selectedCount = Math.max(0, Math.min(DOT_COUNT, n));
        invalidate();
    }

    public int getSelectedCount() {
        return selectedCount;
    }

    /**
     * Picks the dot colour of PIN theme 1..5. Any other number uses theme 1.
     */
    public void setTheme(int theme) {
        int color;
        switch (theme) {
            case 2: color = R.color.pin_theme_2; break;
            case 3: color = R.color.pin_theme_3; break;
            case 4: color = R.color.pin_theme_4; break;
            case 5: color = R.color.pin_theme_5; break;
            default: color = R.color.pin_theme_1; break;
        }
        setDotColor(ContextCompat.getColor(getContext(), color));
        invalidate();
    }

    /**
     * Colours both paints together so that filled dots and rings match.
     */
    private void setDotColor(int color) {
        fillPaint.setColor(color);
        ringPaint.setColor(color);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Converts DEFAULT_SLOT_DP to pixels. At density 2 a slot is 64 px, so the wanted size is
        // 256 px wide and 64 px high, plus padding.
        int slot = Math.round(DEFAULT_SLOT_DP * getResources().getDisplayMetrics().density);
        // resolveSize keeps the wanted size under wrap_content, uses the parent's size when it is
        // exact, and takes the smaller of the two under at_most.
        setMeasuredDimension(resolveSize(slot * DOT_COUNT + getPaddingLeft() + getPaddingRight(), widthMeasureSpec),
                resolveSize(slot + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Works inside the padding. Each of the four slots gets a quarter of the remaining width.
        float width = getWidth() - getPaddingLeft() - getPaddingRight();
        float height = getHeight() - getPaddingTop() - getPaddingBottom();
        float slot = width / DOT_COUNT;
        // The radius is a quarter of the smaller of slot width and height, so each dot fills half
        // its slot. For example, with a 200 px width and 40 px height the slot is 50 px and the
        // radius is 10 px.
        float radius = Math.min(slot, height) / 4f;
        // Returns early when padding leaves no room, instead of drawing zero-size or negative
        // circles.
        if (radius <= 0) return;
        float cy = getPaddingTop() + height / 2f;
        for (int i = 0; i < DOT_COUNT; i++) {
            // Centres dot i in its slot. With a 50 px slot and no padding the centres are at 25,
            // 75, 125 and 175.
            float cx = getPaddingLeft() + slot * (i + 0.5f);
            if (i < selectedCount) {
                canvas.drawCircle(cx, cy, radius, fillPaint);
            } else {
                // Shrinks the ring by half its stroke width, because a stroke straddles the
                // circle's path. This keeps the ring's outer edge level with a filled dot's edge.
                canvas.drawCircle(cx, cy, radius - ringPaint.getStrokeWidth() / 2f, ringPaint);
            }
        }
    }
}
