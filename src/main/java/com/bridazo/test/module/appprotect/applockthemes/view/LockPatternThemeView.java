/*
 * Draws a 3x3 lock pattern grid and records the cells a finger passes over. Touch events go from
 * onTouchEvent into detectCell, which maps a point to a cell, fills in a skipped middle cell, and
 * appends both to the shared pattern list and selected grid. onDraw then strokes lines between the
 * recorded cells in order and draws a dot bitmap for each cell, chosen from the theme by draw
 * mode. A down event first resets all state through clearRunnable, so each gesture starts from an
 * empty pattern. Cell sizes come from onSizeChanged, so touches map to cells only after layout.
 */
package com.bridazo.test.module.appprotect.applockthemes.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.os.Build;
import android.os.Handler;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.ralrilin.privacy.R;
import com.ralrilin.privacy.LockThemeResources;

import java.util.ArrayList;
import java.util.List;

public class LockPatternThemeView extends View {
    private final Paint bitmapPaint;
    private final Paint linePaint;
    /**
     * Cells in the order they were entered. The capacity is 9 because detectCell refuses a cell
     * that is already selected, so each cell can appear only once.
     */
    private final List<Cell> pattern;
    /**
     * Mirror of pattern indexed [row][column]. detectCell reads it to refuse repeats, and addCell
     * keeps it in step with pattern.
     */
    private final boolean[][] selected;
    private final Path path;
    /**
     * Area invalidated for the previous move. It is merged with the new area so the old trailing
     * line gets erased as well.
     */
    private final Rect dirtyRect;
    private final Rect tempRect;
    /**
     * Latest finger position. It is the free end of the line drawn from the last cell while a
     * pattern is in progress.
     */
    private float lastX;
    private float lastY;
    private float cellWidth;
    private float cellHeight;
    private GestureFinishListener gestureFinishListener;
    // 1 = normal, 2 = correct, 3 = wrong
    private int drawMode;
    private LockThemeResources theme;
    /**
     * Per-cell drawing overrides: a line end point and a bitmap. onDraw skips all dots while this
     * is null.
     */
    private CellDrawState[][] cellStates;
    private boolean inputEnabled;
    private boolean pathHidden;
    // line colors used when no theme is set
    private int colorCorrect;
    private int colorWrong;
    private int colorDefault;
    // fraction of a cell that reacts to touches
    private float hitScale;
    private Handler handler;
    private boolean tactileFeedbackEnabled;
    private Vibrator vibrator;
    private VibrationEffect vibrationEffect;
    /**
     * Set once a touch lands on a cell and cleared on lift or reset. It decides whether the
     * trailing line is drawn and whether selected dots use the connecting image.
     */
    private boolean patternInProgress;
    /**
     * Resets the gesture: it empties pattern and selected, ends progress, returns to mode 1 and
     * redraws through postInvalidate.
     */
    private Runnable clearRunnable;

    /**
     * All three constructors set the same defaults and reset runnable before init, so a new field
     * must be added to each of them.
     */
    public LockPatternThemeView(Context context) {
        super(context);
        bitmapPaint = new Paint();
        linePaint = new Paint();
        pattern = new ArrayList<>(9);
        selected = new boolean[3]
                [3];
        lastX = -1.0f;
        lastY = -1.0f;
        inputEnabled = true;
        pathHidden = false;
        tactileFeedbackEnabled = true;
        patternInProgress = false;
        drawMode = 1;
        // With 0.6 and a 100-pixel cell, only the central 60 pixels react. That leaves 20-pixel
        // dead bands at each edge, so a diagonal swipe can pass between two cells without touching
        // them.
        hitScale = 0.6f;
        path = new Path();
        dirtyRect = new Rect();
        tempRect = new Rect();
        handler = new Handler();
        clearRunnable = new Runnable() {
            @Override
            public final void run() {
                LockPatternThemeView.this.lastX = Float.MIN_VALUE;
                LockPatternThemeView.this.lastY = Float.MIN_VALUE;
                LockPatternThemeView.this.setPatternInProgress(false);
                LockPatternThemeView.this.pattern.clear();
                for (int i = 0; i < 3; i++) {
                    for (int j = 0; j < 3; j++) {
                        LockPatternThemeView.this.selected[i][j] = false;
                    }
                }
                LockPatternThemeView.this.drawMode = 1;
                LockPatternThemeView.this.postInvalidate();
            }
        };
        init(context);
    }

    /**
     * Same initialization as the one-argument constructor.
     */
    public LockPatternThemeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        bitmapPaint = new Paint();
        linePaint = new Paint();
        pattern = new ArrayList<>(9);
        selected = new boolean[3]
                [3];
        lastX = -1.0f;
        lastY = -1.0f;
        inputEnabled = true;
        pathHidden = false;
        tactileFeedbackEnabled = true;
        patternInProgress = false;
        drawMode = 1;
        hitScale = 0.6f;
        path = new Path();
        dirtyRect = new Rect();
        tempRect = new Rect();
        handler = new Handler();
        clearRunnable = new Runnable() {
            @Override
            public final void run() {
                LockPatternThemeView.this.lastX = Float.MIN_VALUE;
                LockPatternThemeView.this.lastY = Float.MIN_VALUE;
                LockPatternThemeView.this.setPatternInProgress(false);
                LockPatternThemeView.this.pattern.clear();
                for (int i = 0; i < 3; i++) {
                    for (int j = 0; j < 3; j++) {
                        LockPatternThemeView.this.selected[i][j] = false;
                    }
                }
                LockPatternThemeView.this.drawMode = 1;
                LockPatternThemeView.this.postInvalidate();
            }
        };
        init(context);
    }

    /**
     * Same initialization as the one-argument constructor.
     */
    public LockPatternThemeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        bitmapPaint = new Paint();
        linePaint = new Paint();
        pattern = new ArrayList<>(9);
        selected = new boolean[3]
                [3];
        lastX = -1.0f;
        lastY = -1.0f;
        inputEnabled = true;
        pathHidden = false;
        tactileFeedbackEnabled = true;
        patternInProgress = false;
        drawMode = 1;
        hitScale = 0.6f;
        path = new Path();
        dirtyRect = new Rect();
        tempRect = new Rect();
        handler = new Handler();
        clearRunnable = new Runnable() {
            @Override
            public final void run() {
                LockPatternThemeView.this.lastX = Float.MIN_VALUE;
                LockPatternThemeView.this.lastY = Float.MIN_VALUE;
                LockPatternThemeView.this.setPatternInProgress(false);
                LockPatternThemeView.this.pattern.clear();
                for (int i = 0; i < 3; i++) {
                    for (int j = 0; j < 3; j++) {
                        LockPatternThemeView.this.selected[i][j] = false;
                    }
                }
                LockPatternThemeView.this.drawMode = 1;
                LockPatternThemeView.this.postInvalidate();
            }
        };
        init(context);
    }

    /**
     * Center of a column: column 1 with cellWidth 100 gives 150 plus the left padding, matching
     * detectCell.
     */
    private float getCellX(int columnIndex) {
        return getPaddingLeft() + (((float) columnIndex) * cellWidth) + (cellWidth / 2.0f);
    }

    /**
     * Chooses a side length from a measure spec. EXACTLY returns the given size, UNSPECIFIED
     * returns the default, and AT_MOST returns the larger of the two; for example, AT_MOST 300
     * with default 0 gives 300.
     */
    private static int measureDimension(int measureSpec, int defaultSize) {
        int mode = MeasureSpec.getMode(measureSpec);
        int size = MeasureSpec.getSize(measureSpec);
        switch (mode) {
            case MeasureSpec.AT_MOST /*-2147483648*/:
                return Math.max(size, defaultSize);
            case MeasureSpec.EXACTLY /*1073741824*/:
                return size;
            default:
                return defaultSize;
        }
    }

    /**
     * Maps a touch point to an unselected cell and records it. The row is found first, inside a
     * band hitScale tall centered in each row, and a miss in either the row band or the column
     * band returns null. A cell that is already selected also returns null, so a finger resting on
     * a cell adds it once. On a hit the device vibrates if enabled, and any jumped-over cell is
     * added before the hit cell.
     */
    @SuppressLint("NewApi")
    private Cell detectCell(float touchX, float touchY) {
        int realRow = -1;
        int realColumn = -1;
        Cell realCell = null;
        float hitHeight = this.hitScale * this.cellHeight;
        float paddingTop = (float) this.getPaddingTop();
        // Top of the row 0 hit band. With cellHeight 100, hitHeight 60 and no padding, the bands
        // are (20,80], (120,180] and (220,280].
        float startRow = ((this.cellHeight - hitHeight) / 2.0f) + paddingTop;
        for (int row = 0; row < 3; ++row) {
            float rowStart = startRow + this.cellHeight * row;
            if (touchY > rowStart && touchY <= rowStart + hitHeight) {
                realRow = row;
                break;
            }
        }
        if (realRow >= 0) {
            float hitWidth = this.cellWidth * this.hitScale;
            float left = this.getPaddingLeft() + (this.cellWidth - hitWidth) / 2.0f;
            for (int column = 0; column < 3; ++column) {
                float startRowColumn = left + this.cellWidth * column;
                if (touchX > startRowColumn && touchX <= startRowColumn + hitWidth) {
                    realColumn = column;
                    break;
                }
            }
            if (realColumn < 0) {
                realCell = null;
            } else if (!this.selected[realRow][realColumn]) {
                realCell = Cell.of(realRow, realColumn);
            }
        } else {
            realCell = null;
        }
        if (realCell != null) {
            // vibrator
            if (tactileFeedbackEnabled && vibrator != null) {
                // A vibration failure is only printed, so touch handling continues.
                try {
                    // Without a prepared effect, which is the case on platforms older than O, the
                    // plain 25 ms call is used.
                    if (vibrationEffect == null) {
                        vibrator.vibrate(25);
                    } else {
                        vibrator.vibrate(vibrationEffect);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            Cell fillExtension = null;
            if (!this.pattern.isEmpty()) {
                Cell beforeLast = this.pattern.get(this.pattern.size() - 1);
                int deltaColumn = realCell.column - beforeLast.column;
                int deltaRow = realCell.row - beforeLast.row;
                // A middle cell gets an offset only when the move spans two rows or two columns
                // and the other delta is not 1. From (0,0) to (2,2) this gives (1,1), and from
                // (0,0) to (0,2) it gives (0,1). From (0,0) to (2,1) both offsets are 0, so the
                // fill is (0,0) itself.
                fillExtension = Cell.of(beforeLast.row + ((Math.abs(deltaRow) != 2 || Math.abs(deltaColumn) == 1) ? 0 : ((deltaRow > 0) ? 1 : -1)),
                        beforeLast.column + ((Math.abs(deltaColumn) != 2 || Math.abs(deltaRow) == 1) ? 0 : ((deltaColumn > 0) ? 1 : -1)));
            }
            // The selected check drops a fill that resolves to the last cell, as with adjacent
            // moves, and also drops a middle cell that was already entered.
            if (fillExtension != null && !this.selected[fillExtension.row][fillExtension.column]) {
                this.addCell(fillExtension);
            }
            this.addCell(realCell);
            return realCell;
        }
        return null;
    }

    /**
     * Sets up the line and bitmap paints, loads the built-in line colors and looks up the
     * vibrator. It runs at the end of every constructor.
     */
    private void init(Context context) {
        setClickable(true);
        linePaint.setAntiAlias(true);
        linePaint.setDither(true);
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setStrokeJoin(Paint.Join.ROUND);
        linePaint.setStrokeCap(Paint.Cap.ROUND);
        bitmapPaint.setAntiAlias(true);
        bitmapPaint.setDither(true);
        colorDefault = getResources().getColor(R.color.b2);
        colorWrong = getResources().getColor(R.color.b1);
        colorCorrect = getResources().getColor(R.color.b0);
        vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // A one-shot 25 ms pulse; -1 is the platform default amplitude.
            vibrationEffect = VibrationEffect.createOneShot(25, -1);
        }
    }

    /**
     * Feeds each batched historical point, then the current point, to detectCell, so fast swipes
     * still register cells crossed between frames. It builds the area to redraw: the box from the
     * last cell center to the finger, grown by the line width, plus the half-cell box around a
     * newly hit cell. Without a theme it returns at once, so moves add no cells.
     */
    private void handleMoveEvent(MotionEvent movingEvent) {
        float thickness = 0;
        boolean needDraw = false;
        if (this.theme == null) {
            return;
        }
        thickness = theme.getLineWidth();

        final int historyCount = movingEvent.getHistorySize();
        tempRect.setEmpty();
        for (int i = 0; i < historyCount + 1; i++) {
            float x = (i < historyCount) ? movingEvent.getHistoricalX(i) : movingEvent.getX();
            float y = (i < historyCount) ? movingEvent.getHistoricalY(i) : movingEvent.getY();
            Cell realCell = this.detectCell(x, y);
            int patternSize = this.pattern.size();
            // Reaching exactly one cell during a move starts the gesture. This covers a down event
            // that landed between cells.
            if (realCell != null && patternSize == 1) {
                this.setPatternInProgress(true);
            }
            float diffX = Math.abs(x - this.lastX);
            float diffY = Math.abs(y - this.lastY);
            if (diffX > 0.0f || diffY > 0.0f) {
                needDraw = true;
            }
            // Before the gesture starts, a point only marks the view for redraw and adds no area.
            if (!this.patternInProgress || patternSize <= 0) {
                continue;
            }
            Cell selectedCell = this.pattern.get(patternSize - 1);
            float  selectedCellX = getCellX(selectedCell.column);
            float selectedCellY = getCellY(selectedCell.row);
            float left = Math.min(selectedCellX, x) - thickness;
            float right = Math.max(selectedCellX, x) + thickness;
            float top = Math.min(selectedCellY, y) - thickness;
            float bottom = Math.max(selectedCellY, y) + thickness;
            if (realCell != null) {
                float widthOfRealCell = 0.5f * this.cellWidth;
                float heightOfRealCell = 0.5f * this.cellHeight;
                float realCellX = getCellX(realCell.column);
                float realCellY = getCellY(realCell.row);
                left = Math.min(realCellX - widthOfRealCell, left);
                right = Math.max(realCellX + widthOfRealCell, right);
                top = Math.min(realCellY - heightOfRealCell, top);
                bottom = Math.max(realCellY + heightOfRealCell, bottom);
            }
            tempRect.union(Math.round(left), Math.round(top), Math.round(right), Math.round(bottom));
        }
        this.lastX = movingEvent.getX();
        this.lastY = movingEvent.getY();
        // The old and new areas are invalidated together, then only the new area is kept as the
        // one to erase next time.
        if (needDraw) {
            this.dirtyRect.union(tempRect);
            invalidate(dirtyRect);
            dirtyRect.set(tempRect);
        }
    }

    private void addCell(Cell cell) {
        this.selected[cell.row][cell.column] = true;
        this.pattern.add(cell);
    }

    /**
     * Center of a row, the vertical counterpart of getCellX: row 2 with cellHeight 100 gives 250
     * plus the top padding.
     */
    private float getCellY(int rowIndex) {
        return getPaddingTop() + (((float) rowIndex) * cellHeight) + (cellHeight / 2.0f);
    }

    /**
     * Picks the line color from draw mode. With no theme it uses the built-in colors, and mode 1,
     * any unknown mode or a hidden path fall back to the default. With a theme, a hidden path or
     * an unknown mode gets the connecting color.
     */
    private int getLineColor() {
        if (this.theme == null) {
            if (!this.pathHidden) {
                switch (this.drawMode) {
                    case 2:
                        return this.colorCorrect;
                    case 3:
                        return this.colorWrong;
                }
            }
            return this.colorDefault;
        } else if (this.pathHidden) {
            return this.theme.getConnectingLineColor();
        } else {
            switch (this.drawMode) {
                case 1:
                    return this.theme.getConnectingLineColor();
                case 2:
                    return this.theme.getConfirmLineColor();
                case 3:
                    return this.theme.getWrongLineColor();
                default:
                    return this.theme.getConnectingLineColor();
            }
        }
    }

    private void setPatternInProgress(boolean progressFlag) {
        patternInProgress = progressFlag;
    }

    /**
     * Draws the lines first and the dots over them. Each segment is stroked as its own path from
     * the previous cell center to the next cell, or to that cell's override point in cellStates
     * when one is set. The loop stops at the first cell not marked selected, and during a gesture
     * a final segment runs from the last cell to the finger.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        float startX = 0;
        float startY = 0;
        if (!this.pathHidden) {
            this.linePaint.setColor(this.getLineColor());
            this.path.rewind();
            boolean anySelected = false;
            int i = 0;
            while (true) {
                if (i >= this.pattern.size()) {
                    break;
                }
                Cell cell = this.pattern.get(i);
                if (!this.selected[cell.row][cell.column]) {
                    break;
                }
                anySelected = true;
                float cellX = this.getCellX(cell.column);
                float cellY = getCellY(cell.row);
                if (i == 0) {
                    startX = cellX;
                    startY = cellY;
                } else {
                    CellDrawState cellDrawState = this.cellStates[cell.row][cell.column];
                    this.path.rewind();
                    this.path.moveTo(startX, startY);
                    if (cellDrawState.x != Float.MIN_VALUE && cellDrawState.y != Float.MIN_VALUE) {
                        this.path.lineTo(cellDrawState.x, cellDrawState.y);
                    } else {
                        this.path.lineTo(cellX, cellY);
                    }
                    canvas.drawPath(this.path, this.linePaint);
                    startX = cellX;
                    startY = cellY;
                }
                ++i;
            }
            if (this.patternInProgress && anySelected) {
                this.path.rewind();
                this.path.moveTo(startX, startY);
                this.path.lineTo(this.lastX, this.lastY);
                // The trailing line fades in with distance d: alpha = 255 * clamp(4 * (d /
                // cellWidth - 0.3)). With cellWidth 100 it is invisible up to 30 px, half opaque
                // at 42.5 px and fully opaque from 55 px. setColor on the next draw restores full
                // alpha.
                this.linePaint.setAlpha((int) (255.0f * Math.min(1.0f, Math.max(0.0f, 4.0f * (((float) Math.sqrt(Math.pow(this.lastX - startX, 2.0d) + Math.pow(this.lastY - startY, 2.0d))) / this.cellWidth - 0.3f)))));
                canvas.drawPath(path, linePaint);
            }
        }

        // draw dots
        if (this.cellStates != null) {
            for (int i = 0; i < 3; i++) {
                float centerY = this.getCellY(i);
                for (int j = 0; j < 3; j++) {
                    CellDrawState cellDrawState = this.cellStates[i][j];
                    // Each dot image is centered on the cell center, truncated to whole pixels.
                    float left = (float) ((int) this.getCellX(j));
                    float top = (float) ((int) centerY);

                    boolean isSelected = this.selected[i][j];
                    Rect destRect = new Rect();

                    // Theme images are indexed row*3+column, so cell (1,2) uses image 5.
                    int index = cellDrawState.row * 3 + cellDrawState.column;
                    Bitmap themeStateImage = null;
                    // A selected cell takes the connecting image during a gesture, otherwise the
                    // confirm or wrong image for modes 2 and 3. Mode 1, hidden paths and
                    // unselected cells fall through to the cell's own bitmap and then to the
                    // theme's normal image.
                    if (isSelected && !this.pathHidden) {
                        if (this.patternInProgress) {
                            themeStateImage = this.theme.getGestureDotConnecting(index);
                        } else {
                            switch (drawMode) {
                                case 1:
                                    break;
                                case 2:
                                    themeStateImage = this.theme.getGestureDot(index);
                                    break;
                                case 3:
                                    themeStateImage = this.theme.getGestureDotWrong(index);
                                    break;
                            }
                        }
                    }

                    Bitmap selectorImage = themeStateImage;
                    if (selectorImage == null) {
                        selectorImage = cellDrawState.bitmap;
                        if (selectorImage == null) {
                            selectorImage = this.theme.getGestureDotNormal(index);
                        }
                    }
                    int imgW = selectorImage.getWidth();
                    int imgH = selectorImage.getHeight();
                    // The destination keeps the bitmap's own size around the center using integer
                    // half sizes, so an odd width of 41 spans 40 pixels.
                    destRect.set((int) (left - (float) (imgW / 2)), (int) (top - (float) (imgH / 2)), (int) (left + (float) (imgW / 2)), (int) (top + (float) (imgH / 2)));
                    canvas.drawBitmap(selectorImage, null, destRect, bitmapPaint);
                }
            }
        }
    }

    /**
     * Forces a square view whose side is the smaller of the measured width and height, so the
     * cells come out square.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int minimumWidth = this.getSuggestedMinimumWidth();
        int minimumHeight = this.getSuggestedMinimumHeight();
        int viewWidth = measureDimension(widthMeasureSpec, minimumWidth);
        int viewHeight = measureDimension(heightMeasureSpec, minimumHeight);
        int min = Math.min(viewWidth, viewHeight);
        this.setMeasuredDimension(min, min);
    }

    /**
     * Each cell is a third of the view; a 300-pixel view gives 100-pixel cells.
     */
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        this.cellWidth = w / 3.0f;
        this.cellHeight = h / 3.0f;
    }

    /**
     * Handles one gesture: down resets and may start a pattern, move extends it, up ends progress
     * and cancel clears an active gesture. It returns false when input or the view is disabled, so
     * the event is not consumed.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!this.inputEnabled || !this.isEnabled()) {
            return false;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Removes everything queued on this view's handler, then resets synchronously so
                // the new gesture starts empty.
                handler.removeCallbacksAndMessages(null);
                this.clearRunnable.run();
                final float x = event.getX();
                final float y = event.getY();
                Cell cell = this.detectCell(x, y);
                if (cell != null) {
                    this.setPatternInProgress(true);
                } else if (this.patternInProgress) {
                    this.setPatternInProgress(false);
                }
                if (cell != null) {
                    float cellX = this.getCellX(cell.column);
                    float cellY = this.getCellY(cell.row);
                    float widthOfCell = this.cellWidth / 2.0f;
                    float heightOfCell = this.cellHeight / 2.0f;
                    // Redraws only the half-cell box around the touched cell.
                    this.invalidate((int) (cellX - widthOfCell), (int) (cellY - heightOfCell), (int) (cellX + widthOfCell), (int) (cellY + heightOfCell));
                }
                this.lastX = x;
                this.lastY = y;
                return true;
            case MotionEvent.ACTION_UP:
                // touch_up
                if (!this.pattern.isEmpty()) {
                    Object pattern = null;

                    // if there is a callback
                    if (this.gestureFinishListener != null && this.pattern.size() > 0) {
                        if ((this.pattern != null)) {
                            // Each cell becomes one byte, row*3+column, so cells (0,0), (1,1) and
                            // (2,2) give 0, 4 and 8, and the string is built from these bytes.
                            byte[] hash = new byte[this.pattern.size()];
                            for (int i = 0, patternSize = this.pattern.size(); i < patternSize; i++) {
                                Cell cellResult = this.pattern.get(i);
                                hash[i] = (byte) (cellResult.row * 3 + cellResult.column);
                            }
                            pattern = new String(hash);
                        }
                    }
                    // Ending progress keeps the cells selected and switches their dots from the
                    // connecting image to the draw-mode images.
                    this.patternInProgress = false;
                    this.invalidate();
                }
                return true;
            case MotionEvent.ACTION_CANCEL:
                // reset whole view
                if (this.patternInProgress) {
                    // Only an active gesture is cleared, so a finished pattern stays on screen.
                    this.clearRunnable.run();
                }
                return true;
            case MotionEvent.ACTION_MOVE:
                // move
                this.handleMoveEvent(event);
                return true;
            default:
                return false;
        }
    }

    /**
     * Sets mode 1, 2 or 3 for line colors and dot images. No redraw is requested, so the change
     * shows on the next invalidate.
     */
    public void setDrawCode(int code) {
        this.drawMode = code;
    }

    public void setGestureFinishListener(GestureFinishListener listener) {
        this.gestureFinishListener = listener;
    }

    public void setInputEnabled(boolean enabled) {
        this.inputEnabled = enabled;
    }

    /**
     * While hidden, no lines are drawn and every dot is drawn as if unselected.
     */
    public void setPathHide(boolean state) {
        this.pathHidden = state;
    }

    public void setTactileFeedbackEnabled(boolean state) {
        this.tactileFeedbackEnabled = state;
    }

    public interface GestureFinishListener {
    }

    /**
     * Immutable grid position. The 3x3 table is filled once, so of() returns the same object for
     * the same row and column.
     */
    public static final class Cell {
        private static final Cell[][] cells;
        final int row;
        final int column;

        static {
            cells = new Cell[3]
                    [3];
            for (int i = 0; i < 3; i++) {
                for (int j = 0; j < 3; j++) {
                    cells[i][j] = new Cell(i, j);
                }
            }
        }

        private Cell(int row, int column) {
            checkRange(row, column);
            this.row = row;
            this.column = column;
        }

        /**
         * Throws IllegalArgumentException for a row or column outside 0 to 2.
         */
        public static Cell of(int row, int column) {
            checkRange(row, column);
            return cells[row][column];
        }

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
    }

    /**
     * Per-cell draw override. onDraw ends the line at (x, y) unless either is Float.MIN_VALUE, and
     * bitmap, if set, replaces the theme's normal dot image.
     */
    public static final class CellDrawState {
        int row;
        int column;
        public float x, y;
        Bitmap bitmap;
    }
}
