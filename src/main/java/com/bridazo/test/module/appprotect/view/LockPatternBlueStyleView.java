/*
 * Draws a 3×3 pattern-lock grid as a custom view, turns finger drags into an ordered list of
 * picked cells, and reports the result as a string with one byte per cell. Touch events pass from
 * onTouchEvent to detectCell, which hit-tests the centred part of each cell, adds any skipped
 * middle cell and records each pick. handleMove runs the same hit test for every sampled point of
 * a drag and repaints only the area around the trailing line. onDraw reads the same state plus
 * drawCode to choose the line colour and cell images, and can overlay a dashed guide pattern with
 * direction arrows. A single shared runnable does all clearing: it runs at once, or is posted 500
 * ms later on the view's Handler, and a new touch-down cancels anything still pending.
 */
package com.bridazo.test.module.appprotect.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Vibrator;
import android.support.graphics.drawable.VectorDrawableCompat;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.bridazo.test.util.DisplayUtils;
import com.ralrilin.privacy.EventLogger;
import com.ralrilin.privacy.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Selection state lives in three fields that are kept in step: selectedCells holds the order,
 * cellSelected holds membership and patternInProgress says whether a drag is live. clearRunnable
 * resets all three together, and every clear path goes through it.
 */
public class LockPatternBlueStyleView extends View {

    /**
     * Paints every cell image and every guide arrow, with anti-aliasing and dithering set in
     * initView.
     */
    private final Paint bitmapPaint = new Paint();
    /**
     * Stroke paint for the user's own line. Its colour is set again at the start of each draw, and
     * its alpha is changed only for the trailing segment.
     */
    private final Paint linePaint = new Paint();
    /**
     * Thin dashed paint for the guide pattern in displayPattern.
     */
    private final Paint displayLinePaint = new Paint();
    private float cellHeight;
    private float cellWidth;
    private boolean hasDisplayPattern;
    /**
     * cellSelected[row][column] is true exactly when that cell is in selectedCells, because
     * addSelectedCell sets both and clearRunnable clears both. detectCell reads it to refuse a
     * cell twice.
     */
    private final boolean[][] cellSelected;
    private boolean inputEnabled;
    private boolean pathHidden;
    private boolean tactileFeedbackEnabled;
    private boolean patternInProgress;
    private CellState[][] cells;
    /**
     * Picks colours and images in onDraw: 3 and 6 choose the wrong colour and wrong image, 2, 4
     * and 5 choose the selected image, and any other value, including the reset value 1, chooses
     * the normal image.
     */
    private int drawCode;
    /**
     * Fraction of a cell's width and height, centred in the cell, that counts as a hit. At 0.6,
     * the outer 20% on each side of a cell does not select it.
     */
    private float hitScale;
    /**
     * Last pointer position, used for the trailing line and for the movement test in handleMove.
     * It starts at -1 and is set to Float.MIN_VALUE by a clear.
     */
    private float lastTouchX;
    private float lastTouchY;
    private final List<Cell> selectedCells;
    /**
     * Area invalidated on the previous move. It is unioned into the next invalidation so the old
     * trailing line gets erased.
     */
    private final Rect invalidRect;
    /**
     * Area touched by the current move event, built up sample by sample in handleMove.
     */
    private final Rect dirtyRect;
    private final Path path;
    /**
     * Guide cells, drawn as dashed segments only while hasDisplayPattern is true.
     */
    private List<Cell> displayPattern;
    private GestureFinishListener gestureFinishListener;
    /**
     * Created in the constructor, so it posts to the looper of the thread that builds the view.
     * Delayed clears are queued here.
     */
    private Handler handler;
    private Vibrator vibrator;
    /**
     * Resets every part of the selection. It is shared by clearPattern, clearPatternDelayed,
     * showDrawCode and the touch handler.
     */
    private Runnable clearRunnable;

    /**
     * EXACTLY returns the spec size, AT_MOST returns the larger of the spec size and desired, and
     * UNSPECIFIED returns desired. For example, AT_MOST 1080 with desired 0 gives 1080.
     */
    private static int resolveMeasuredSize(int measureSpec, int desired) {
        int specSize = MeasureSpec.getSize(measureSpec);
        switch (MeasureSpec.getMode(measureSpec)) {
            case MeasureSpec.EXACTLY:
                return specSize;
            case MeasureSpec.AT_MOST:
                return Math.max(specSize, desired);
            default:
                return desired;
        }
    }

    /**
     * Used when the view is built in code. All three constructors set the same defaults: 3×3 grid,
     * input and tactile feedback on, draw code 1, and a 0.6 hit fraction.
     */
    public LockPatternBlueStyleView(Context context) {
        super(context);
        this.selectedCells = new ArrayList(9);
        this.cellSelected = new boolean[3][3];
        this.lastTouchX = -1.0F;
        this.lastTouchY = -1.0F;
        this.inputEnabled = true;
        this.pathHidden = false;
        this.tactileFeedbackEnabled = true;
        this.patternInProgress = false;
        this.drawCode = 1;
        this.hitScale = 0.6F;
        this.displayPattern = new ArrayList(9);
        this.path = new Path();
        this.invalidRect = new Rect();
        this.dirtyRect = new Rect();
        this.handler = new Handler();
        // Runs on the handler thread or directly. It leaves the view with no cells picked, no live
        // drag and draw code 1.
        this.clearRunnable = new Runnable() {
            @Override
            public final void run() {
                // Float.MIN_VALUE is the smallest positive float, not a negative one. The trailing
                // line never reads it here, because patternInProgress is cleared on the next line.
                LockPatternBlueStyleView.this.lastTouchX = Float.MIN_VALUE;
                LockPatternBlueStyleView.this.lastTouchY = Float.MIN_VALUE;
                LockPatternBlueStyleView.this.setPatternInProgress(false);
                LockPatternBlueStyleView.this.selectedCells.clear();
                for (int i = 0; i < 3; ++i) {
                    for (int j = 0; j < 3; ++j) {
                        LockPatternBlueStyleView.this.cellSelected[i][j] = false;
                    }
                }
                LockPatternBlueStyleView.this.drawCode = 1;
                // postInvalidate is used instead of invalidate, so the reset can be requested from
                // the thread this runnable runs on.
                LockPatternBlueStyleView.this.postInvalidate();
            }
        };
        // Must run after the fields above exist. It reads resources and fills the cells grid that
        // onDraw indexes.
        this.initView();
    }

    /**
     * Used when the view is inflated from layout XML, and sets the same defaults as the other
     * constructors.
     */
    public LockPatternBlueStyleView(Context context, AttributeSet rawAttrs) {
        super(context, rawAttrs);
        this.selectedCells = new ArrayList(9);
        this.cellSelected = new boolean[3][3];
        this.lastTouchX = -1.0F;
        this.lastTouchY = -1.0F;
        this.inputEnabled = true;
        this.pathHidden = false;
        this.tactileFeedbackEnabled = true;
        this.patternInProgress = false;
        this.drawCode = 1;
        this.hitScale = 0.6F;
        this.displayPattern = new ArrayList(9);
        this.path = new Path();
        this.invalidRect = new Rect();
        this.dirtyRect = new Rect();
        this.handler = new Handler();
        this.clearRunnable = new Runnable() {
            @Override
            public final void run() {
                LockPatternBlueStyleView.this.lastTouchX = Float.MIN_VALUE;
                LockPatternBlueStyleView.this.lastTouchY = Float.MIN_VALUE;
                LockPatternBlueStyleView.this.setPatternInProgress(false);
                LockPatternBlueStyleView.this.selectedCells.clear();
                for (int i = 0; i < 3; ++i) {
                    for (int j = 0; j < 3; ++j) {
                        LockPatternBlueStyleView.this.cellSelected[i][j] = false;
                    }
                }
                LockPatternBlueStyleView.this.drawCode = 1;
                LockPatternBlueStyleView.this.postInvalidate();
            }
        };
        this.initView();
    }

    /**
     * Variant that also takes a default style attribute. Its field setup matches the other two
     * constructors.
     */
    public LockPatternBlueStyleView(Context context, AttributeSet rawAttrs, int defStyleAttr) {
        super(context, rawAttrs, defStyleAttr);
        this.selectedCells = new ArrayList(9);
        this.cellSelected = new boolean[3][3];
        this.lastTouchX = -1.0F;
        this.lastTouchY = -1.0F;
        this.inputEnabled = true;
        this.pathHidden = false;
        this.tactileFeedbackEnabled = true;
        this.patternInProgress = false;
        this.drawCode = 1;
        this.hitScale = 0.6F;
        this.displayPattern = new ArrayList(9);
        this.path = new Path();
        this.invalidRect = new Rect();
        this.dirtyRect = new Rect();
        this.handler = new Handler();
        this.clearRunnable = new Runnable() {
            @Override
            public final void run() {
                LockPatternBlueStyleView.this.lastTouchX = Float.MIN_VALUE;
                LockPatternBlueStyleView.this.lastTouchY = Float.MIN_VALUE;
                LockPatternBlueStyleView.this.setPatternInProgress(false);
                LockPatternBlueStyleView.this.selectedCells.clear();
                for (int i = 0; i < 3; ++i) {
                    for (int j = 0; j < 3; ++j) {
                        LockPatternBlueStyleView.this.cellSelected[i][j] = false;
                    }
                }
                LockPatternBlueStyleView.this.drawCode = 1;
                LockPatternBlueStyleView.this.postInvalidate();
            }
        };
        this.initView();
    }

    /**
     * Hit-tests one point, and if it lands on an unpicked cell, picks that cell along with any
     * cell it jumped over. It returns the newly hit cell, or null.
     */
    private Cell detectCell(float x, float y) {
        int direction = -1;
        int column = -1;
        int row = -1;
        // The hit area of each cell is a centered fraction of the cell size.
        float hitHeight = this.hitScale * this.cellHeight;
        for (int i = 0; i < 3; ++i) {
            float hitTop = this.getPaddingTop() + i * this.cellHeight + (this.cellHeight - hitHeight) / 2.0F;
            // The lower edge is excluded and the upper edge included, so a point exactly on hitTop
            // misses that row.
            if (y > hitTop && y <= hitTop + hitHeight) {
                row = i;
                break;
            }
        }

        float hitWidth = this.hitScale * this.cellWidth;
        for (int j = 0; j < 3; ++j) {
            float hitLeft = this.getPaddingLeft() + j * this.cellWidth + (this.cellWidth - hitWidth) / 2.0F;
            if (x > hitLeft && x <= hitLeft + hitWidth) {
                column = j;
                break;
            }
        }

        // Null when the point falls outside every row or column band, or when the cell is already
        // picked. Crossing an old cell again therefore adds nothing.
        Cell cell = column >= 0 && row >= 0 && !this.cellSelected[row][column] ? Cell.getCell(row, column) : null;
        if (cell != null) {
            // The vibrator comes from getSystemService in initView and is checked for null before
            // use.
            if (this.tactileFeedbackEnabled && this.vibrator != null) {
                this.vibrator.vibrate(25L);
            }
            // Also select the cell that lies between the last selected cell and this one.
            Cell cellUnderTouch = null;
            // Only when a cell is already picked is there a previous cell to jump from.
            if (!this.selectedCells.isEmpty()) {
                Cell lastSelected = this.selectedCells.get(this.selectedCells.size() - 1);
                int dRow = cell.row - lastSelected.row;
                int dColumn = cell.column - lastSelected.column;
                int fillInRow = lastSelected.row;
                int fillInColumn = lastSelected.column;
                // A two-row jump takes the middle row unless the column changes by exactly 1. From
                // (0,0) to (2,2), dRow is 2 and dColumn is 2, so fillInRow becomes 1.
                if (Math.abs(dRow) == 2 && Math.abs(dColumn) != 1) {
                    fillInRow = lastSelected.row + ((dRow > 0) ? 1 : -1);
                }

                // Same rule for columns. From (0,0) to (0,2), fillInColumn becomes 1, which gives
                // (0,1).
                if (Math.abs(dColumn) == 2 && Math.abs(dRow) != 1) {
                    fillInColumn = lastSelected.column + ((dColumn > 0) ? 1 : direction);
                }

                // If neither rule fires, for example from (0,0) to (2,1), the fill-in cell is the
                // last picked cell itself. The check below then rejects it.
                cellUnderTouch = Cell.getCell(fillInRow, fillInColumn);
            }

            // The middle cell is added only if it is not already picked. A jump over an old cell
            // therefore does not repeat it.
            if (cellUnderTouch != null && !this.cellSelected[cellUnderTouch.row][cellUnderTouch.column]) {
                this.addSelectedCell(cellUnderTouch);
            }

            // The middle cell goes in first, so selectedCells keeps the order in which the line
            // passes the cells.
            this.addSelectedCell(cell);
            if (this.tactileFeedbackEnabled) {
                // Haptic feedback runs whenever tactile feedback is on, even when no vibrator was
                // found.
                this.performHapticFeedback(1, 3);
            }
        }

        return cell;
    }

    /**
     * Handles ACTION_MOVE by running detectCell on every sampled point, both the batched history
     * and the current point. It builds the screen area that changed and invalidates it together
     * with the area from the previous move.
     */
    private void handleMove(MotionEvent event) {
        float radius = this.getGestureLineWidth();
        int historySize = event.getHistorySize();
        this.dirtyRect.setEmpty();
        boolean moved = false;

        // One pass per historical sample plus one more pass for the current coordinates, at index
        // historySize.
        for (int i = 0; i < historySize + 1; ++i) {
            float x = i < historySize ? event.getHistoricalX(i) : event.getX();
            float y = i < historySize ? event.getHistoricalY(i) : event.getY();
            Cell cell = this.detectCell(x, y);
            // Read after detectCell, so it already counts any cells this sample just added.
            int size = this.selectedCells.size();
            // A size of 1 right after a hit means this sample picked the first cell, which starts
            // the drag.
            if (cell != null && size == 1) {
                this.setPatternInProgress(true);
            }

            // lastTouchX holds the previous event's position, because it is only updated after the
            // loop. Every sample in this event is compared against that same point.
            float dLastX = Math.abs(x - this.lastTouchX);
            float dLastY = Math.abs(y - this.lastTouchY);
            if (dLastX > 0.0F || dLastY > 0.0F) {
                moved = true;
            }

            if (this.patternInProgress && size > 0) {
                Cell lastCell = this.selectedCells.get(size - 1);
                float lastCellCenterX = this.getCellX(lastCell.column);
                float lastCellCenterY = this.getCellY(lastCell.row);
                // Box around the segment from the last picked cell's centre to the touch point,
                // padded by the line width so the stroke's round caps are repainted.
                float left = Math.min(lastCellCenterX, x) - radius;
                float right = Math.max(lastCellCenterX, x) + radius;
                float top = Math.min(lastCellCenterY, y) - radius;
                float bottom = Math.max(lastCellCenterY, y) + radius;
                // A newly hit cell changes its image, so the box grows to cover the whole cell.
                if (cell != null) {
                    float centerX = this.getCellX(cell.column);
                    float offsetX = this.cellWidth * 0.5F;
                    float centerY = this.getCellY(cell.row);
                    float offsetY = this.cellHeight * 0.5F;
                    left = Math.min(centerX - offsetX, left);
                    right = Math.max(centerX + offsetX, right);
                    top = Math.min(centerY - offsetY, top);
                    bottom = Math.max(centerY + offsetY, bottom);
                }

                // Each sample's box is merged in, so one invalidation covers the whole batched
                // movement.
                this.dirtyRect.union(Math.round(left), Math.round(top), Math.round(right), Math.round(bottom));
            }
        }

        this.lastTouchX = event.getX();
        this.lastTouchY = event.getY();
        if (moved) {
            // Repainting the previous area as well erases the trailing line where it was last
            // drawn.
            this.invalidRect.union(this.dirtyRect);
            this.invalidate(this.invalidRect);
            // Keeps this event's area to be repainted on the next move.
            this.invalidRect.set(this.dirtyRect);
        }
    }

    /**
     * The wrong colour is used only while the path is shown and drawCode is 3 or 6. Every other
     * case gets the connecting colour.
     */
    private int getLineColor() {
        int color;
        if (this.pathHidden) {
            color = this.getGestureLineConnectingColor();
        } else {
            switch (this.drawCode) {
                case 3:
                case 6:
                    color = this.getGestureLineWrongColor();
                    break;
                default:
                    color = this.getGestureLineConnectingColor();
            }
        }
        return color;
    }

    /**
     * Loads a guide pattern from the string format that getCellsString produces, with one byte per
     * cell equal to row * 3 + column. The view is not invalidated here, so the guide appears on
     * the next redraw.
     */
    public final void setPatternFromString(String patternStr) {
        this.hasDisplayPattern = true;
        this.displayPattern.clear();
        List pattern = this.displayPattern;
        List tempList = new ArrayList();
        // Each byte is read as a raw cell index. Any value outside 0 to 8 makes Cell.getCell throw
        // IllegalArgumentException, and in that case the previous guide has already been cleared.
        byte[] digits = patternStr.getBytes();

        for (int i = 0; i < digits.length; ++i) {
            byte digit = digits[i];
            // Byte 7 gives row 7 / 3 = 2 and column 7 % 3 = 1, which is cell (2,1).
            tempList.add(Cell.getCell(digit / 3, digit % 3));
        }

        // The cells are collected in a separate list first and added in one call at the end.
        pattern.addAll(tempList);
    }

    /**
     * Hides the guide. No redraw is requested here.
     */
    public final void clearDisplayPattern() {
        this.hasDisplayPattern = false;
        this.displayPattern.clear();
    }

    /** Shows the given pattern as the dashed guide to draw again. */
    public final void setTargetPattern(String patternStr) {
        setPatternFromString(patternStr);
    }

    /**
     * Same effect as setTargetPattern: the string becomes the guide pattern.
     */
    public final void setConfirmPattern(String patternStr) {
        setPatternFromString(patternStr);
    }

    /**
     * Removes the guide pattern. The user's own selection stays as it is.
     */
    public final void resetPattern() {
        clearDisplayPattern();
    }

    /** Wipes the drawn pattern at once. */
    public final void clearPattern() {
        // Drops every pending callback on the handler first, including delayed clears from
        // showDrawCode and clearPatternDelayed, so none of them fire later.
        this.handler.removeCallbacksAndMessages(null);
        this.clearRunnable.run();
    }

    /** Draws the current pattern with the given code until it is cleared. */
    public final void setState(int drawCode) {
        // Unlike showState, nothing is posted to the handler, so this look stays until some other
        // call clears it.
        setDrawCode(drawCode);
        invalidate();
    }

    /** Draws the pattern with the given code for a moment, then clears it. */
    public final void showState(int drawCode) {
        // The clear happens 500 ms later through showDrawCode.
        showDrawCode(drawCode);
    }

    /**
     * The only place where cells are picked. It updates the flag grid and the ordered list
     * together.
     */
    private void addSelectedCell(Cell cell) {
        this.cellSelected[cell.row][cell.column] = true;
        this.selectedCells.add(cell);
    }

    /**
     * Centre of a column. With cellWidth 300, column 2 is at 2 * 300 + 150 = 750. Padding is not
     * added here.
     */
    private float getCellX(int column) {
        return (float) column * this.cellWidth + this.cellWidth / 2.0F;
    }

    /**
     * Centre of a row, worked out the same way from cellHeight.
     */
    private float getCellY(int row) {
        return (float) row * this.cellHeight + this.cellHeight / 2.0F;
    }

    /**
     * Sets up the paints, looks up the vibrator and builds the nine per-cell states. It is called
     * once from each constructor.
     */
    private void initView() {
        // Marking the view clickable makes it receive the full touch stream.
        this.setClickable(true);
        this.linePaint.setAntiAlias(true);
        this.linePaint.setDither(true);
        this.linePaint.setStyle(Paint.Style.STROKE);
        this.linePaint.setStrokeJoin(Paint.Join.ROUND);
        this.linePaint.setStrokeCap(Paint.Cap.ROUND);
        this.bitmapPaint.setAntiAlias(true);
        this.bitmapPaint.setDither(true);
        this.vibrator = (Vibrator) this.getContext().getSystemService(Context.VIBRATOR_SERVICE);
        // The line width is 2 dp converted to pixels, the same value handleMove uses to pad its
        // repaint box.
        this.linePaint.setStrokeWidth((float) this.getGestureLineWidth());
        this.linePaint.setColor(this.getGestureLineConnectingColor());
        this.displayLinePaint.setAntiAlias(true);
        // The guide stroke is 5 px, with the dash set to 5 px on and 5 px off.
        this.displayLinePaint.setStrokeWidth(5.0F);
        this.displayLinePaint.setColor(this.getResources().getColor(R.color.ef));
        this.displayLinePaint.setPathEffect(new DashPathEffect(new float[]{5.0F, 5.0F}, 0.0F));
        this.cells = new CellState[3][3];

        for (int row = 0; row < 3; ++row) {
            for (int column = 0; column < 3; ++column) {
                this.cells[row][column] = new CellState();
                this.cells[row][column].row = row;
                this.cells[row][column].column = column;
                // Each cell gets its own unselected bitmap, built once here and reused on every
                // draw.
                this.cells[row][column].bitmap = this.getNormalGestureBitmap();
            }
        }

    }

    /**
     * Protected, unlike the other colour getters, so a subclass can change the connecting colour.
     * That colour is used both as the starting line colour and by getLineColor.
     */
    protected int getGestureLineConnectingColor() {
        return this.getResources().getColor(R.color.h6);
    }

    private int getGestureLineWrongColor() {
        return this.getResources().getColor(R.color.applock_h7);
    }

    /**
     * Converts 2 dp to pixels. The result is used as the stroke width and as the padding in
     * handleMove.
     */
    private int getGestureLineWidth() {
        return DisplayUtils.dpToPx(2);
    }

    /**
     * Builds a new 66 dp bitmap from a vector drawable on every call. onDraw calls it for each
     * picked cell it draws.
     */
    private Bitmap getSelectedGestureBitmap() {
        VectorDrawableCompat vectorDrawableCompat = VectorDrawableCompat.create(this.getResources(), R.drawable.h5, null);
        return DisplayUtils.drawableToBitmap(vectorDrawableCompat, DisplayUtils.dpToPx(66), DisplayUtils.dpToPx(66));
    }

    /**
     * The unselected image is 53 dp, smaller than the 66 dp selected and wrong images. Cells
     * therefore look larger once they are picked.
     */
    private Bitmap getNormalGestureBitmap() {
        VectorDrawableCompat vectorDrawableCompat = VectorDrawableCompat.create(this.getResources(), R.drawable.h8, null);
        return DisplayUtils.drawableToBitmap(vectorDrawableCompat, DisplayUtils.dpToPx(53), DisplayUtils.dpToPx(53));
    }

    /**
     * A fresh 66 dp bitmap is built on every call, sized to match the selected image.
     */
    private Bitmap getWrongGestureBitmap() {
        VectorDrawableCompat vectorDrawableCompat = VectorDrawableCompat.create(this.getResources(), R.drawable.h6, null);
        return DisplayUtils.drawableToBitmap(vectorDrawableCompat, DisplayUtils.dpToPx(66), DisplayUtils.dpToPx(66));
    }

    private void setPatternInProgress(boolean patternInProgress) {
        this.patternInProgress = patternInProgress;
    }

    /**
     * Queues a clear 500 ms from now. A touch-down or clearPattern before then removes it.
     */
    public final void clearPatternDelayed() {
        this.handler.postDelayed(new Runnable() {
            @Override
            public final void run() {
                LockPatternBlueStyleView.this.clearRunnable.run();
            }
        }, 500L);
    }

    /**
     * Shows the current selection with the given code for 500 ms, then clears it. The clear is
     * cancelled if the user touches down first.
     */
    public final void showDrawCode(int drawCode) {
        this.setDrawCode(drawCode);
        this.invalidate();
        this.handler.postDelayed(this.clearRunnable, 500L);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Clears any path data left from the previous frame before anything is drawn.
        this.path.rewind();
        // With the path hidden, both the guide and the user's line are skipped. Cells are still
        // drawn, using their unselected image.
        if (!this.pathHidden) {
            if (this.hasDisplayPattern && !this.displayPattern.isEmpty()) {
                // Arrows are drawn only when the row spacing equals the column spacing within 10%.
                // Their dp offsets are fixed. onMeasure normally makes the view square, so this
                // holds.
                if (Math.abs((this.getCellY(1) - this.getCellY(0)) / (this.getCellX(1) - this.getCellX(0)) - 1.0F) > 0.1F) {
                    EventLogger.logEvent("Applock_Line_Pattern_Invisible");
                } else {
                    EventLogger.logEvent("Applock_Line_Pattern_Visible");

                    // Draw each segment and an arrow at its end pointing along the segment direction.
                    for (int i = 0; i < this.displayPattern.size() - 1; ++i) {
                        canvas.drawLine(this.getCellX(this.displayPattern.get(i).column), this.getCellY(this.displayPattern.get(i).row), this.getCellX(this.displayPattern.get(i + 1).column), this.getCellY(this.displayPattern.get(i + 1).row), this.displayLinePaint);
                        // Same column, moving down the screen. The arrow is rotated 90 degrees, so
                        // the unrotated arrow image points right.
                        if ((Math.abs(this.getCellX(this.displayPattern.get(i).column) - this.getCellX(this.displayPattern.get(i + 1).column)) < 0.001F) && (this.getCellY(this.displayPattern.get(i).row) - this.getCellY(this.displayPattern.get(i + 1).row)) < 0.0F) {
                            canvas.save();
                            canvas.rotate(90F, this.getCellX(this.displayPattern.get(i + 1).column), this.getCellY(this.displayPattern.get(i + 1).row) - DisplayUtils.dpToPx(37));
                            canvas.drawBitmap(DisplayUtils.drawableToBitmap(VectorDrawableCompat.create(this.getResources(), R.drawable.h7, null), DisplayUtils.dpToPx(10), DisplayUtils.dpToPx(10)), this.getCellX(this.displayPattern.get(i + 1).column) - DisplayUtils.dpToPx(5), this.getCellY(this.displayPattern.get(i + 1).row) - DisplayUtils.dpToPx(42), this.bitmapPaint);
                            canvas.restore();
                        } else if ((Math.abs(this.getCellX(this.displayPattern.get(i).column) - this.getCellX(this.displayPattern.get(i + 1).column)) < 0.001F) && (this.getCellY(this.displayPattern.get(i).row) - this.getCellY(this.displayPattern.get(i + 1).row)) > 0.0F) {
                            canvas.save();
                            canvas.rotate(-90F, this.getCellX(this.displayPattern.get(i + 1).column), this.getCellY(this.displayPattern.get(i + 1).row) + DisplayUtils.dpToPx(37));
                            canvas.drawBitmap(DisplayUtils.drawableToBitmap(VectorDrawableCompat.create(this.getResources(), R.drawable.h7, null), DisplayUtils.dpToPx(10), DisplayUtils.dpToPx(10)), this.getCellX(this.displayPattern.get(i + 1).column) - DisplayUtils.dpToPx(5), this.getCellY(this.displayPattern.get(i + 1).row) + DisplayUtils.dpToPx(32), this.bitmapPaint);
                            canvas.restore();
                        } else if ((Math.abs(this.getCellY(this.displayPattern.get(i).row) - this.getCellY(this.displayPattern.get(i + 1).row)) < 0.001F) && this.getCellX(this.displayPattern.get(i).column) - this.getCellX(this.displayPattern.get(i + 1).column) < 0.0F) {
                            canvas.drawBitmap(DisplayUtils.drawableToBitmap(VectorDrawableCompat.create(this.getResources(), R.drawable.h7, null), DisplayUtils.dpToPx(10), DisplayUtils.dpToPx(10)), this.getCellX(this.displayPattern.get(i + 1).column) - DisplayUtils.dpToPx(42), this.getCellY(this.displayPattern.get(i + 1).row) - DisplayUtils.dpToPx(5), this.bitmapPaint);
                        } else if ((Math.abs(this.getCellY(this.displayPattern.get(i).row) - this.getCellY(this.displayPattern.get(i + 1).row)) < 0.001F) && this.getCellX(this.displayPattern.get(i).column) - this.getCellX(this.displayPattern.get(i + 1).column) > 0.0F) {
                            canvas.save();
                            canvas.rotate(180F, this.getCellX(this.displayPattern.get(i + 1).column) + DisplayUtils.dpToPx(42), this.getCellY(this.displayPattern.get(i + 1).row));
                            canvas.drawBitmap(DisplayUtils.drawableToBitmap(VectorDrawableCompat.create(this.getResources(), R.drawable.h7, null), DisplayUtils.dpToPx(10), DisplayUtils.dpToPx(10)), this.getCellX(this.displayPattern.get(i + 1).column) + DisplayUtils.dpToPx(42), this.getCellY(this.displayPattern.get(i + 1).row) - DisplayUtils.dpToPx(5), this.bitmapPaint);
                            canvas.restore();
                        } else if ((Math.abs(Math.abs((this.getCellX(this.displayPattern.get(i).column) - this.getCellX(this.displayPattern.get(i + 1).column)) / (this.getCellY(this.displayPattern.get(i).row) - this.getCellY(this.displayPattern.get(i + 1).row))) - 1.0F) < 0.1F) && this.getCellX(this.displayPattern.get(i).column) - this.getCellX(this.displayPattern.get(i + 1).column) < 0.0F && this.getCellY(this.displayPattern.get(i).row) - this.getCellY(this.displayPattern.get(i + 1).row) < 0.0F) {
                            canvas.save();
                            canvas.rotate(45F, this.getCellX(this.displayPattern.get(i + 1).column) - DisplayUtils.dpToPx(27), this.getCellY(this.displayPattern.get(i + 1).row) - DisplayUtils.dpToPx(34));
                            canvas.drawBitmap(DisplayUtils.drawableToBitmap(VectorDrawableCompat.create(this.getResources(), R.drawable.h7, null), DisplayUtils.dpToPx(10), DisplayUtils.dpToPx(10)), this.getCellX(this.displayPattern.get(i + 1).column) - DisplayUtils.dpToPx(27), this.getCellY(this.displayPattern.get(i + 1).row) - DisplayUtils.dpToPx(34), this.bitmapPaint);
                            canvas.restore();
                        } else if ((Math.abs(Math.abs((this.getCellX(this.displayPattern.get(i).column) - this.getCellX(this.displayPattern.get(i + 1).column)) / (this.getCellY(this.displayPattern.get(i).row) - this.getCellY(this.displayPattern.get(i + 1).row))) - 1.0F) < 0.1F) && this.getCellX(this.displayPattern.get(i).column) - this.getCellX(this.displayPattern.get(i + 1).column) > 0.0F && this.getCellY(this.displayPattern.get(i).row) - this.getCellY(this.displayPattern.get(i + 1).row) > 0.0F) {
                            canvas.save();
                            canvas.rotate(-135F, this.getCellX(this.displayPattern.get(i + 1).column) + DisplayUtils.dpToPx(27), this.getCellY(this.displayPattern.get(i + 1).row) + DisplayUtils.dpToPx(34));
                            canvas.drawBitmap(DisplayUtils.drawableToBitmap(VectorDrawableCompat.create(this.getResources(), R.drawable.h7, null), DisplayUtils.dpToPx(10), DisplayUtils.dpToPx(10)), this.getCellX(this.displayPattern.get(i + 1).column) + DisplayUtils.dpToPx(27), this.getCellY(this.displayPattern.get(i + 1).row) + DisplayUtils.dpToPx(34), this.bitmapPaint);
                            canvas.restore();
                        } else if ((Math.abs(Math.abs((this.getCellX(this.displayPattern.get(i).column) - this.getCellX(this.displayPattern.get(i + 1).column)) / (this.getCellY(this.displayPattern.get(i).row) - this.getCellY(this.displayPattern.get(i + 1).row))) - 1.0F) < 0.1F) && this.getCellX(this.displayPattern.get(i).column) - this.getCellX(this.displayPattern.get(i + 1).column) < 0.0F && this.getCellY(this.displayPattern.get(i).row) - this.getCellY(this.displayPattern.get(i + 1).row) > 0.0F) {
                            canvas.save();
                            canvas.rotate(-45F, this.getCellX(this.displayPattern.get(i + 1).column) - DisplayUtils.dpToPx(35), this.getCellY(this.displayPattern.get(i + 1).row) + DisplayUtils.dpToPx(28));
                            canvas.drawBitmap(DisplayUtils.drawableToBitmap(VectorDrawableCompat.create(this.getResources(), R.drawable.h7, null), DisplayUtils.dpToPx(10), DisplayUtils.dpToPx(10)), this.getCellX(this.displayPattern.get(i + 1).column) - DisplayUtils.dpToPx(35), this.getCellY(this.displayPattern.get(i + 1).row) + DisplayUtils.dpToPx(28), this.bitmapPaint);
                            canvas.restore();
                        } else if ((Math.abs(Math.abs((this.getCellX(this.displayPattern.get(i).column) - this.getCellX(this.displayPattern.get(i + 1).column)) / (this.getCellY(this.displayPattern.get(i).row) - this.getCellY(this.displayPattern.get(i + 1).row))) - 1.0F) < 0.1F) && this.getCellX(this.displayPattern.get(i).column) - this.getCellX(this.displayPattern.get(i + 1).column) > 0.0F && this.getCellY(this.displayPattern.get(i).row) - this.getCellY(this.displayPattern.get(i + 1).row) < 0.0F) {
                            canvas.save();
                            canvas.rotate(135F, this.getCellX(this.displayPattern.get(i + 1).column) + DisplayUtils.dpToPx(34), this.getCellY(this.displayPattern.get(i + 1).row) - DisplayUtils.dpToPx(27));
                            canvas.drawBitmap(DisplayUtils.drawableToBitmap(VectorDrawableCompat.create(this.getResources(), R.drawable.h7, null), DisplayUtils.dpToPx(10), DisplayUtils.dpToPx(10)), this.getCellX(this.displayPattern.get(i + 1).column) + DisplayUtils.dpToPx(34), this.getCellY(this.displayPattern.get(i + 1).row) - DisplayUtils.dpToPx(27), this.bitmapPaint);
                            canvas.restore();
                        } else if ((Math.abs(Math.abs((this.getCellX(this.displayPattern.get(i).column) - this.getCellX(this.displayPattern.get(i + 1).column)) / (this.getCellY(this.displayPattern.get(i).row) - this.getCellY(this.displayPattern.get(i + 1).row))) - 2.0F) < 0.1F) && this.getCellX(this.displayPattern.get(i).column) - this.getCellX(this.displayPattern.get(i + 1).column) < 0.0F && this.getCellY(this.displayPattern.get(i).row) - this.getCellY(this.displayPattern.get(i + 1).row) < 0.0F) {
                            canvas.save();
                            canvas.rotate(26.6F, this.getCellX(this.displayPattern.get(i + 1).column) - DisplayUtils.dpToPx(35), this.getCellY(this.displayPattern.get(i + 1).row) - DisplayUtils.dpToPx(23));
                            canvas.drawBitmap(DisplayUtils.drawableToBitmap(VectorDrawableCompat.create(this.getResources(), R.drawable.h7, null), DisplayUtils.dpToPx(10), DisplayUtils.dpToPx(10)), this.getCellX(this.displayPattern.get(i + 1).column) - DisplayUtils.dpToPx(35), this.getCellY(this.displayPattern.get(i + 1).row) - DisplayUtils.dpToPx(23), this.bitmapPaint);
                            canvas.restore();
                        } else if ((Math.abs(Math.abs((this.getCellX(this.displayPattern.get(i).column) - this.getCellX(this.displayPattern.get(i + 1).column)) / (this.getCellY(this.displayPattern.get(i).row) - this.getCellY(this.displayPattern.get(i + 1).row))) - 0.5) < 0.05000000074505806) && this.getCellX(this.displayPattern.get(i).column) - this.getCellX(this.displayPattern.get(i + 1).column) < 0.0F && this.getCellY(this.displayPattern.get(i).row) - this.getCellY(this.displayPattern.get(i + 1).row) < 0.0F) {
                            canvas.save();
                            canvas.rotate(63.4F, this.getCellX(this.displayPattern.get(i + 1).column) - DisplayUtils.dpToPx(15), this.getCellY(this.displayPattern.get(i + 1).row) - DisplayUtils.dpToPx(41));
                            canvas.drawBitmap(DisplayUtils.drawableToBitmap(VectorDrawableCompat.create(this.getResources(), R.drawable.h7, null), DisplayUtils.dpToPx(10), DisplayUtils.dpToPx(10)), this.getCellX(this.displayPattern.get(i + 1).column) - DisplayUtils.dpToPx(15), this.getCellY(this.displayPattern.get(i + 1).row) - DisplayUtils.dpToPx(41), this.bitmapPaint);
                            canvas.restore();
                        } else if ((Math.abs(Math.abs((this.getCellX(this.displayPattern.get(i).column) - this.getCellX(this.displayPattern.get(i + 1).column)) / (this.getCellY(this.displayPattern.get(i).row) - this.getCellY(this.displayPattern.get(i + 1).row))) - 0.5) < 0.05000000074505806) && this.getCellX(this.displayPattern.get(i).column) - this.getCellX(this.displayPattern.get(i + 1).column) > 0.0F && this.getCellY(this.displayPattern.get(i).row) - this.getCellY(this.displayPattern.get(i + 1).row) > 0.0F) {
                            canvas.save();
                            canvas.rotate(-116.6F, this.getCellX(this.displayPattern.get(i + 1).column) + DisplayUtils.dpToPx(16), this.getCellY(this.displayPattern.get(i + 1).row) + DisplayUtils.dpToPx(42));
                            canvas.drawBitmap(DisplayUtils.drawableToBitmap(VectorDrawableCompat.create(this.getResources(), R.drawable.h7, null), DisplayUtils.dpToPx(10), DisplayUtils.dpToPx(10)), this.getCellX(this.displayPattern.get(i + 1).column) + DisplayUtils.dpToPx(16), this.getCellY(this.displayPattern.get(i + 1).row) + DisplayUtils.dpToPx(42), this.bitmapPaint);
                            canvas.restore();
                        } else if ((Math.abs(Math.abs((this.getCellX(this.displayPattern.get(i).column) - this.getCellX(this.displayPattern.get(i + 1).column)) / (this.getCellY(this.displayPattern.get(i).row) - this.getCellY(this.displayPattern.get(i + 1).row))) - 2.0F) < 0.1F) && this.getCellX(this.displayPattern.get(i).column) - this.getCellX(this.displayPattern.get(i + 1).column) > 0.0F && this.getCellY(this.displayPattern.get(i).row) - this.getCellY(this.displayPattern.get(i + 1).row) > 0.0F) {
                            canvas.save();
                            canvas.rotate(-153.4F, this.getCellX(this.displayPattern.get(i + 1).column) + DisplayUtils.dpToPx(36), this.getCellY(this.displayPattern.get(i + 1).row) + DisplayUtils.dpToPx(24));
                            canvas.drawBitmap(DisplayUtils.drawableToBitmap(VectorDrawableCompat.create(this.getResources(), R.drawable.h7, null), DisplayUtils.dpToPx(10), DisplayUtils.dpToPx(10)), this.getCellX(this.displayPattern.get(i + 1).column) + DisplayUtils.dpToPx(36), this.getCellY(this.displayPattern.get(i + 1).row) + DisplayUtils.dpToPx(24), this.bitmapPaint);
                            canvas.restore();
                        } else if ((Math.abs(Math.abs((this.getCellX(this.displayPattern.get(i).column) - this.getCellX(this.displayPattern.get(i + 1).column)) / (this.getCellY(this.displayPattern.get(i).row) - this.getCellY(this.displayPattern.get(i + 1).row))) - 0.5) < 0.05000000074505806) && this.getCellX(this.displayPattern.get(i).column) - this.getCellX(this.displayPattern.get(i + 1).column) < 0.0F && this.getCellY(this.displayPattern.get(i).row) - this.getCellY(this.displayPattern.get(i + 1).row) > 0.0F) {
                            canvas.save();
                            canvas.rotate(-63.4F, this.getCellX(this.displayPattern.get(i + 1).column) - DisplayUtils.dpToPx(24), this.getCellY(this.displayPattern.get(i + 1).row) + DisplayUtils.dpToPx(36));
                            canvas.drawBitmap(DisplayUtils.drawableToBitmap(VectorDrawableCompat.create(this.getResources(), R.drawable.h7, null), DisplayUtils.dpToPx(10), DisplayUtils.dpToPx(10)), this.getCellX(this.displayPattern.get(i + 1).column) - DisplayUtils.dpToPx(24), this.getCellY(this.displayPattern.get(i + 1).row) + DisplayUtils.dpToPx(36), this.bitmapPaint);
                            canvas.restore();
                        } else if ((Math.abs(Math.abs((this.getCellX(this.displayPattern.get(i).column) - this.getCellX(this.displayPattern.get(i + 1).column)) / (this.getCellY(this.displayPattern.get(i).row) - this.getCellY(this.displayPattern.get(i + 1).row))) - 2.0F) < 0.1F) && this.getCellX(this.displayPattern.get(i).column) - this.getCellX(this.displayPattern.get(i + 1).column) < 0.0F && this.getCellY(this.displayPattern.get(i).row) - this.getCellY(this.displayPattern.get(i + 1).row) > 0.0F) {
                            canvas.save();
                            canvas.rotate(-26.6F, this.getCellX(this.displayPattern.get(i + 1).column) - DisplayUtils.dpToPx(44), this.getCellY(this.displayPattern.get(i + 1).row) + DisplayUtils.dpToPx(16));
                            canvas.drawBitmap(DisplayUtils.drawableToBitmap(VectorDrawableCompat.create(this.getResources(), R.drawable.h7, null), DisplayUtils.dpToPx(10), DisplayUtils.dpToPx(10)), this.getCellX(this.displayPattern.get(i + 1).column) - DisplayUtils.dpToPx(44), this.getCellY(this.displayPattern.get(i + 1).row) + DisplayUtils.dpToPx(16), this.bitmapPaint);
                            canvas.restore();
                        } else if ((Math.abs(Math.abs((this.getCellX(this.displayPattern.get(i).column) - this.getCellX(this.displayPattern.get(i + 1).column)) / (this.getCellY(this.displayPattern.get(i).row) - this.getCellY(this.displayPattern.get(i + 1).row))) - 0.5) < 0.05000000074505806) && this.getCellX(this.displayPattern.get(i).column) - this.getCellX(this.displayPattern.get(i + 1).column) > 0.0F && this.getCellY(this.displayPattern.get(i).row) - this.getCellY(this.displayPattern.get(i + 1).row) < 0.0F) {
                            canvas.save();
                            canvas.rotate(116.6F, this.getCellX(this.displayPattern.get(i + 1).column) + DisplayUtils.dpToPx(24), this.getCellY(this.displayPattern.get(i + 1).row) - DisplayUtils.dpToPx(37));
                            canvas.drawBitmap(DisplayUtils.drawableToBitmap(VectorDrawableCompat.create(this.getResources(), R.drawable.h7, null), DisplayUtils.dpToPx(10), DisplayUtils.dpToPx(10)), this.getCellX(this.displayPattern.get(i + 1).column) + DisplayUtils.dpToPx(24), this.getCellY(this.displayPattern.get(i + 1).row) - DisplayUtils.dpToPx(37), this.bitmapPaint);
                            canvas.restore();
                        } else if ((Math.abs(Math.abs((this.getCellX(this.displayPattern.get(i).column) - this.getCellX(this.displayPattern.get(i + 1).column)) / (this.getCellY(this.displayPattern.get(i).row) - this.getCellY(this.displayPattern.get(i + 1).row))) - 2.0F) < 0.1F) && this.getCellX(this.displayPattern.get(i).column) - this.getCellX(this.displayPattern.get(i + 1).column) > 0.0F && this.getCellY(this.displayPattern.get(i).row) - this.getCellY(this.displayPattern.get(i + 1).row) < 0.0F) {
                            canvas.save();
                            canvas.rotate(153.4F, this.getCellX(this.displayPattern.get(i + 1).column) + DisplayUtils.dpToPx(43), this.getCellY(this.displayPattern.get(i + 1).row) - DisplayUtils.dpToPx(16));
                            canvas.drawBitmap(DisplayUtils.drawableToBitmap(VectorDrawableCompat.create(this.getResources(), R.drawable.h7, null), DisplayUtils.dpToPx(10), DisplayUtils.dpToPx(10)), this.getCellX(this.displayPattern.get(i + 1).column) + DisplayUtils.dpToPx(43), this.getCellY(this.displayPattern.get(i + 1).row) - DisplayUtils.dpToPx(16), this.bitmapPaint);
                            canvas.restore();
                        }
                    }
                }
            }

            // setColor also resets the alpha. This undoes the fade applied to the trailing segment
            // on the previous frame.
            this.linePaint.setColor(this.getLineColor());
            float prevX = 0.0F;
            float prevY = 0.0F;
            boolean pattrenDrawLastSelectedCell = false;

            // Draws the user's line from the centre of one picked cell to the next. The first cell
            // only sets the starting point.
            for (int i = 0; i < this.selectedCells.size(); ++i) {
                Cell cell = this.selectedCells.get(i);
                // Stops at the first cell whose flag is off. As long as the flags and the list
                // stay in step, this never fires.
                if (!this.cellSelected[cell.row][cell.column]) {
                    break;
                }

                float cellX = this.getCellX(cell.column);
                float cellY = this.getCellY(cell.row);
                if (i != 0) {
                    CellState state = this.cells[cell.row][cell.column];
                    this.path.rewind();
                    this.path.moveTo(prevX, prevY);
                    // A cell's lineEndX and lineEndY replace its centre only when both differ from
                    // Float.MIN_VALUE, their initial value.
                    if (state.lineEndX != Float.MIN_VALUE && state.lineEndY != Float.MIN_VALUE) {
                        this.path.lineTo(state.lineEndX, state.lineEndY);
                    } else {
                        this.path.lineTo(cellX, cellY);
                    }

                    canvas.drawPath(this.path, this.linePaint);
                }

                prevX = cellX;
                prevY = cellY;
                // Records that at least one cell was drawn, so there is a point to start the
                // trailing segment from.
                pattrenDrawLastSelectedCell = true;
            }

            // The segment from the last picked cell to the finger is drawn only during a live
            // drag.
            if (this.patternInProgress && pattrenDrawLastSelectedCell) {
                this.path.rewind();
                this.path.moveTo(prevX, prevY);
                this.path.lineTo(this.lastTouchX, this.lastTouchY);
                // Fade in the trailing line as the finger moves away from the last cell.
                this.linePaint.setAlpha((int) (255.0F * Math.min(1.0F, Math.max(0.0F, 4.0F * ((float) Math.sqrt((this.lastTouchX - prevX) * (this.lastTouchX - prevX) + (this.lastTouchY - prevY) * (this.lastTouchY - prevY)) / this.cellWidth - 0.3F)))));
                canvas.drawPath(this.path, this.linePaint);
            }
        }

        // Cell images are drawn after the lines, so they sit on top of the line ends.
        for (int i = 0; i < 3; ++i) {
            float centerY = this.getCellY(i);

            for (int j = 0; j < 3; ++j) {
                CellState state = this.cells[i][j];
                float centerX = this.getCellX(j);
                Bitmap image = null;
                int widthOffset = (int) centerX;
                int heightOffset = (int) centerY;
                boolean isSelected = this.cellSelected[i][j];
                Rect drawingRect = new Rect();
                // Unpicked cells, and every cell while the path is hidden, use the bitmap stored
                // in their CellState.
                if (!isSelected || this.pathHidden) {
                    image = state.bitmap;
                } else {
                    // During a live drag, every picked cell shows the selected image whatever
                    // drawCode is.
                    if (patternInProgress) {
                        image = getSelectedGestureBitmap();
                    } else {
                        // After the drag, drawCode decides the image. The codes match those in
                        // getLineColor.
                        switch (this.drawCode) {
                            case 2:
                            case 4:
                            case 5:
                                image = getSelectedGestureBitmap();
                                break;
                            case 3:
                            case 6:
                                image = getWrongGestureBitmap();
                                break;
                            default:
                                image = getNormalGestureBitmap();
                        }
                    }
                }

                if (image == null) {
                    image = state.bitmap;
                }

                int h = image.getHeight();
                int w = image.getWidth();

                // The image is centred on the cell centre at its own pixel size, not scaled to the
                // cell. The cell size only places it.
                drawingRect.set(widthOffset - w / 2, heightOffset - h / 2, widthOffset + w / 2, heightOffset + h / 2);

                // A null source rectangle draws the whole bitmap into drawingRect.
                canvas.drawBitmap(image, null, drawingRect, bitmapPaint);
            }
        }

    }

    /**
     * Always measures the view as a square, using the smaller of the two resolved sizes. The three
     * rows and three columns then get equal spacing.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int minimumWidth = this.getSuggestedMinimumWidth();
        int minimumHeight = this.getSuggestedMinimumHeight();
        int viewWidth = resolveMeasuredSize(widthMeasureSpec, minimumWidth);
        int viewHeight = resolveMeasuredSize(heightMeasureSpec, minimumHeight);
        // With a width of 1080 and a height of 1500, both dimensions become 1080.
        viewWidth = Math.min(viewWidth, viewHeight);
        viewHeight = viewWidth;
        this.setMeasuredDimension(viewWidth, viewHeight);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // Each cell takes a third of the view. For a 900 px view, cellWidth is 300 and centres
        // fall at 150, 450 and 750.
        this.cellWidth = (float) w / 3.0F;
        this.cellHeight = (float) h / 3.0F;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean handled = false;
        if (this.inputEnabled && this.isEnabled()) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // A new gesture cancels any delayed clear and wipes the old selection before
                    // hit-testing, so picks from the last gesture never carry over.
                    this.handler.removeCallbacksAndMessages(null);
                    this.clearRunnable.run();
                    float downX = event.getX();
                    float downY = event.getY();
                    Cell hitCell = this.detectCell(downX, downY);
                    // A drag starts only if the touch-down hits a cell. Otherwise handleMove
                    // starts it when the first cell is hit.
                    if (hitCell != null) {
                        this.setPatternInProgress(true);
                    } else if (this.patternInProgress) {
                        this.setPatternInProgress(false);
                    }

                    if (hitCell != null) {
                        float centerX = this.getCellX(hitCell.column);
                        float centerY = this.getCellY(hitCell.row);
                        float widthDelta = this.cellWidth / 2.0F;
                        float heightDelta = this.cellHeight / 2.0F;
                        // Repaints only the bounds of the hit cell, so its image can change.
                        this.invalidate((int) (centerX - widthDelta), (int) (centerY - heightDelta), (int) (centerX + widthDelta), (int) (centerY + heightDelta));
                    }

                    // Stored so that the first move event has a point to measure movement from.
                    this.lastTouchX = downX;
                    this.lastTouchY = downY;
                    handled = true;
                    break;
                case MotionEvent.ACTION_UP:
                    // Lifting with nothing picked does not notify the listener.
                    if (!this.selectedCells.isEmpty()) {
                        if (this.gestureFinishListener != null) {
                            // Both callbacks get the same count and encoded string. They are
                            // called in this order, and each call builds its own string.
                            this.gestureFinishListener.onPatternCompleted(this.selectedCells.size(), this.getCellsString());
                            this.gestureFinishListener.onGestureFinished(this.selectedCells.size(), this.getCellsString());
                        }

                        // The selection stays on screen after the finger lifts. It is cleared
                        // later by clearPattern, showDrawCode, clearPatternDelayed or the next
                        // touch-down.
                        this.setPatternInProgress(false);
                        this.invalidate();
                    }

                    handled = true;
                    break;
                case MotionEvent.ACTION_MOVE:
                    this.handleMove(event);
                    handled = true;
                    break;
                case MotionEvent.ACTION_CANCEL:
                    // A cancelled gesture is wiped at once, but only if a drag was live.
                    if (this.patternInProgress) {
                        this.clearRunnable.run();
                    }

                    handled = true;
                    break;
                default:
            }
        }

        return handled;
    }

    // Encodes each selected cell as one byte: row * 3 + column.
    private String getCellsString() {
        if (this.selectedCells == null) {
            return "";
        } else {
            int len = this.selectedCells.size();
            byte[] data = new byte[len];

            for (int i = 0; i < len; ++i) {
                Cell cell = this.selectedCells.get(i);
                data[i] = (byte) (cell.row * 3 + cell.column);
            }

            // Converts the bytes with the platform default charset. The bytes are always between 0
            // and 8.
            return new String(data);
        }
    }

    /**
     * Stores the code without redrawing. setState and showDrawCode call invalidate after this.
     */
    public void setDrawCode(int drawCode) {
        this.drawCode = drawCode;
    }

    public void setGestureFinishListener(GestureFinishListener gestureFinishListener) {
        this.gestureFinishListener = gestureFinishListener;
    }

    /**
     * While false, onTouchEvent ignores every event and returns false.
     */
    public void setInputEnabled(boolean inputEnabled) {
        this.inputEnabled = inputEnabled;
    }

    /**
     * Takes effect on the next draw, since no redraw is requested here.
     */
    public void setPathHide(boolean hide) {
        this.pathHidden = hide;
    }

    /**
     * Controls both the vibrator pulse and the haptic feedback call in detectCell.
     */
    public void setTactileFeedbackEnabled(boolean tactileFeedbackEnabled) {
        this.tactileFeedbackEnabled = tactileFeedbackEnabled;
    }

    /**
     * Both methods default to no-ops, so an implementer overrides only the one it needs. Each
     * receives the number of picked cells and the encoded string.
     */
    public interface GestureFinishListener {
        default void onPatternCompleted(int cellCount, String pattern) {
        }

        default void onGestureFinished(int cellCount, String pattern) {
        }
    }

    /**
     * Per-cell drawing data, with one instance per grid position created in initView.
     */
    public static final class CellState {
        int row;
        int column;
        Bitmap bitmap;
        /**
         * Float.MIN_VALUE marks the line end as unset. onDraw then draws the segment to the cell
         * centre instead.
         */
        public float lineEndX = Float.MIN_VALUE;
        public float lineEndY = Float.MIN_VALUE;
    }

    /**
     * Immutable grid position. All instances come from a fixed cache, so each position has exactly
     * one Cell object and identity comparison works.
     */
    public static final class Cell {
        final int row;
        final int column;
        /**
         * Filled once by the static initializer with all nine positions.
         */
        private static final Cell[][] cache = new Cell[3][3];

        private Cell(int row, int column) {
            checkRange(row, column);
            this.row = row;
            this.column = column;
        }

        /**
         * Returns the shared instance for the position, and throws IllegalArgumentException for a
         * row or column outside 0 to 2.
         */
        public static Cell getCell(int row, int column) {
            checkRange(row, column);
            return cache[row][column];
        }

        /**
         * The row is checked before the column, so a call with both values invalid reports the
         * row.
         */
        private static void checkRange(int row, int column) {
            if (row < 0 || row > 2) {
                throw new IllegalArgumentException("row must be in range 0~2");
            } else if (column < 0 || column > 2) {
                throw new IllegalArgumentException("column must be int range 0~2");
            }
        }

        @Override
        public final String toString() {
            return "(row = " + this.row + ",column = " + this.column + ")";
        }

        static {
            // Builds the nine cached cells when the class loads, before getCell can be called.
            for (int i = 0; i < 3; ++i) {
                for (int j = 0; j < 3; ++j) {
                    cache[i][j] = new Cell(i, j);
                }
            }
        }
    }
}
