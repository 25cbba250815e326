/*
 * Covers its area with a grey grid of 20 by 20 cells and uncovers the cells a finger passes near
 * while the view is scratchable. Touches mark cells in the scratched grid, and onDraw paints every
 * unmarked cell. When the finger lifts, the callback gets the marked share in percent.
 */
package com.prinevel.uikit.widget.scratch;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * A scratch-off cover: while scratchable, the finger wipes the cover away. After each stroke the
 * callback hears how much of it is gone, in percent.
 */
public class WScratchView extends View {

    static final int GRID = 20;

    /** Told after each stroke, and when the cover becomes scratchable or not. */
    public interface OnScratchCallback {
        void onScratch(float percent);

        void onScratchableChanged(boolean scratchable);
    }

    /**
     * Cells stay marked once wiped; nothing here unmarks them.
     */
    private final boolean[][] scratched = new boolean[GRID][GRID];
    private final Paint cover = new Paint();
    private final float brush;
    private boolean scratchable;
    private OnScratchCallback callback;

    public WScratchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        cover.setColor(Color.rgb(0xC0, 0xC0, 0xC0));
        // Brush radius of 20 dp in pixels, which is 40 px on a density-2 screen.
        brush = 20 * context.getResources().getDisplayMetrics().density;
    }

    public void setOnScratchCallback(OnScratchCallback callback) {
        this.callback = callback;
    }

    public void setScratchable(boolean scratchable) {
        this.scratchable = scratchable;
        if (callback != null) {
            callback.onScratchableChanged(scratchable);
        }
    }

    public boolean isScratchable() {
        return scratchable;
    }

    /** The share of the cover wiped away, 0 to 100. */
    public float getScratchedPercent() {
        int count = 0;
        for (boolean[] row : scratched) {
            for (boolean cell : row) {
                count += cell ? 1 : 0;
            }
        }
        // Out of 400 cells, 100 marked gives 25.
        return 100f * count / (GRID * GRID);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false when the view is not scratchable or not laid out leaves the gesture to
        // other views; a zero size would also make every cell zero wide.
        if (!scratchable || getWidth() == 0 || getHeight() == 0) {
            return false;
        }
        // Samples batched into a move event are wiped too, so a fast stroke leaves no gaps between
        // its reported points.
        for (int h = 0; h < event.getHistorySize(); h++) {
            wipe(event.getHistoricalX(h), event.getHistoricalY(h));
        }
        wipe(event.getX(), event.getY());
        invalidate();
        if (event.getAction() == MotionEvent.ACTION_UP && callback != null) {
            callback.onScratch(getScratchedPercent());
        }
        return true;
    }

    private void wipe(float x, float y) {
        float cellWidth = (float) getWidth() / GRID;
        float cellHeight = (float) getHeight() / GRID;
        for (int row = 0; row < GRID; row++) {
            for (int column = 0; column < GRID; column++) {
                float dx = (column + 0.5f) * cellWidth - x;
                float dy = (row + 0.5f) * cellHeight - y;
                // A cell is wiped when its centre lies within the brush radius of the touch; in a
                // view 200 px wide, cells are 10 px wide and column 3's centre is at x 35.
                if (dx * dx + dy * dy <= brush * brush) {
                    scratched[row][column] = true;
                }
            }
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cellWidth = (float) getWidth() / GRID;
        float cellHeight = (float) getHeight() / GRID;
        for (int row = 0; row < GRID; row++) {
            for (int column = 0; column < GRID; column++) {
                if (!scratched[row][column]) {
                    canvas.drawRect(column * cellWidth, row * cellHeight, (column + 1) * cellWidth,
                            (row + 1) * cellHeight, cover);
                }
            }
        }
    }
}
