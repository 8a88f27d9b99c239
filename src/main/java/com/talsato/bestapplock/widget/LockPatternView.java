package com.talsato.bestapplock.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewParent;

import com.talsato.bestapplock.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * A 3x3 grid of dots that the user joins with one finger stroke. The content area (inside the
 * padding) is split into 3x3 equal squares, one per dot, and everything is drawn with Canvas.
 */
public class LockPatternView extends View {

    /**
     * One dot of the grid. Two cells with the same row and column are equal.
     */
    public static class Cell {
        private final int row;
        private final int column;

        /**
         * @param row    0..2, top to bottom
         * @param column 0..2, left to right
         */
        public Cell(int row, int column) {
            this.row = row;
            this.column = column;
        }

        public int getRow() {
            return row;
        }

        public int getColumn() {
            return column;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (!(o instanceof Cell)) return false;
            Cell other = (Cell) o;
            return row == other.row && column == other.column;
        }

        @Override
        public int hashCode() {
            return row * 3 + column;
        }
    }

    /**
     * How the current pattern is coloured: in the theme colour, or in red after a wrong try.
     */
    public enum DisplayMode {
        Correct, Wrong
    }

    public interface OnPatternListener {
        /** The first cell of a new pattern was hit. */
        void onPatternStart();

        /** The pattern was cleared through clearPattern(). */
        void onPatternCleared();

        /** A cell was added; the list is a copy of the pattern so far. */
        void onPatternCellAdded(List<Cell> pattern);

        /** The finger was lifted with at least one cell chosen; the list is a copy. */
        void onPatternDetected(List<Cell> pattern);
    }

    /** Size used when the layout gives no exact size (wrap_content). */
    private static final int DEFAULT_SIZE_DP = 280;

    private final List<Cell> pattern = new ArrayList<>();
    private final boolean[][] chosen = new boolean[3][3];
    private final Paint dotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private OnPatternListener listener;
    private DisplayMode displayMode = DisplayMode.Correct;
    private boolean inProgress;
    private int themeColor;
    private final int wrongColor;
    /** Last finger position, used to draw the line from the last cell to the finger. */
    private float fingerX;
    private float fingerY;

    public LockPatternView(Context context) {
        this(context, null);
    }

    public LockPatternView(Context context, AttributeSet attrs) {
        super(context, attrs);
        wrongColor = ContextCompat.getColor(context, R.color.pattern_wrong);
        themeColor = ContextCompat.getColor(context, R.color.pattern_theme_1);
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setStrokeCap(Paint.Cap.ROUND);
        linePaint.setStrokeJoin(Paint.Join.ROUND);
        dotPaint.setStyle(Paint.Style.FILL);
    }

    public void setOnPatternListener(OnPatternListener listener) {
        this.listener = listener;
    }

    /**
     * Picks the dot and line colour of pattern theme 1..7. Any other number uses theme 1.
     */
    public void setTheme(int theme) {
        int color;
        switch (theme) {
            case 2: color = R.color.pattern_theme_2; break;
            case 3: color = R.color.pattern_theme_3; break;
            case 4: color = R.color.pattern_theme_4; break;
            case 5: color = R.color.pattern_theme_5; break;
            case 6: color = R.color.pattern_theme_6; break;
            case 7: color = R.color.pattern_theme_7; break;
            default: color = R.color.pattern_theme_1; break;
        }
        themeColor = ContextCompat.getColor(getContext(), color);
        invalidate();
    }

    public void setDisplayMode(DisplayMode mode) {
        displayMode = mode;
        invalidate();
    }

    /**
     * True from ACTION_DOWN until the finger is lifted (or the gesture is cancelled).
     */
    public boolean isPatternInProgress() {
        return inProgress;
    }

    /**
     * Empties the pattern, goes back to DisplayMode.Correct and tells the listener.
     */
    public void clearPattern() {
        resetPattern();
        invalidate();
        if (listener != null) {
            listener.onPatternCleared();
        }
    }

    private void resetPattern() {
        pattern.clear();
        for (boolean[] row : chosen) {
            Arrays.fill(row, false);
        }
        displayMode = DisplayMode.Correct;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int size = Math.round(DEFAULT_SIZE_DP * getResources().getDisplayMetrics().density);
        setMeasuredDimension(resolveSize(size, widthMeasureSpec), resolveSize(size, heightMeasureSpec));
    }

    private float squareWidth() {
        return (getWidth() - getPaddingLeft() - getPaddingRight()) / 3f;
    }

    private float squareHeight() {
        return (getHeight() - getPaddingTop() - getPaddingBottom()) / 3f;
    }

    private float centerX(int column) {
        return getPaddingLeft() + squareWidth() * (column + 0.5f);
    }

    private float centerY(int row) {
        return getPaddingTop() + squareHeight() * (row + 0.5f);
    }

    /**
     * The cell whose square holds (x, y), if the point is within a third of the square size of
     * the square's centre; otherwise null.
     */
    Cell cellAt(float x, float y) {
        float w = squareWidth();
        float h = squareHeight();
        if (w <= 0 || h <= 0) return null;
        float fx = (x - getPaddingLeft()) / w;
        float fy = (y - getPaddingTop()) / h;
        if (fx < 0 || fy < 0) return null;
        int column = (int) fx;
        int row = (int) fy;
        if (column > 2 || row > 2) return null;
        float dx = x - centerX(column);
        float dy = y - centerY(row);
        float radius = Math.min(w, h) / 3f;
        if (dx * dx + dy * dy > radius * radius) return null;
        return new Cell(row, column);
    }

    /** Adds the cell under (x, y) if there is one not yet chosen. */
    private void tryAddCell(float x, float y) {
        Cell cell = cellAt(x, y);
        if (cell == null || chosen[cell.row][cell.column]) return;
        boolean first = pattern.isEmpty();
        chosen[cell.row][cell.column] = true;
        pattern.add(cell);
        if (listener != null) {
            if (first) listener.onPatternStart();
            listener.onPatternCellAdded(new ArrayList<>(pattern));
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) return false;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // A new stroke replaces whatever pattern was still shown.
                resetPattern();
                inProgress = true;
                ViewParent parent = getParent();
                if (parent != null) parent.requestDisallowInterceptTouchEvent(true);
                tryAddCell(event.getX(), event.getY());
                break;
            case MotionEvent.ACTION_MOVE:
                if (!inProgress) return false;
                for (int i = 0; i < event.getHistorySize(); i++) {
                    tryAddCell(event.getHistoricalX(i), event.getHistoricalY(i));
                }
                tryAddCell(event.getX(), event.getY());
                break;
            case MotionEvent.ACTION_UP:
                if (!inProgress) return false;
                tryAddCell(event.getX(), event.getY());
                // Cleared before the listener runs, which may check it or clear the pattern.
                inProgress = false;
                if (!pattern.isEmpty() && listener != null) {
                    listener.onPatternDetected(new ArrayList<>(pattern));
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                if (inProgress) {
                    inProgress = false;
                    clearPattern();
                }
                break;
            default:
                return false;
        }
        fingerX = event.getX();
        fingerY = event.getY();
        invalidate();
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float size = Math.min(squareWidth(), squareHeight());
        if (size <= 0) return;
        int patternColor = displayMode == DisplayMode.Wrong ? wrongColor : themeColor;

        // The line through the chosen cells, then on to the finger while drawing.
        if (!pattern.isEmpty()) {
            linePaint.setColor(patternColor);
            linePaint.setAlpha(0xB0);
            linePaint.setStrokeWidth(size / 16f);
            Cell prev = pattern.get(0);
            for (int i = 1; i < pattern.size(); i++) {
                Cell next = pattern.get(i);
                canvas.drawLine(centerX(prev.column), centerY(prev.row),
                        centerX(next.column), centerY(next.row), linePaint);
                prev = next;
            }
            if (inProgress) {
                canvas.drawLine(centerX(prev.column), centerY(prev.row), fingerX, fingerY, linePaint);
            }
        }

        // Every dot, chosen ones bigger with a soft halo.
        for (int row = 0; row < 3; row++) {
            for (int column = 0; column < 3; column++) {
                float cx = centerX(column);
                float cy = centerY(row);
                if (chosen[row][column]) {
                    dotPaint.setColor(patternColor);
                    dotPaint.setAlpha(0x40);
                    canvas.drawCircle(cx, cy, size / 3.5f, dotPaint);
                    dotPaint.setAlpha(0xFF);
                    canvas.drawCircle(cx, cy, size / 8f, dotPaint);
                } else {
                    dotPaint.setColor(themeColor);
                    dotPaint.setAlpha(0xCC);
                    canvas.drawCircle(cx, cy, size / 12f, dotPaint);
                }
            }
        }
    }
}
