/*
 * Shows a full-screen overlay that animates through a series of app icons, each with coloured
 * bubbles, and then hands a total back to the host activity. The constructor inflates the views,
 * starts a worker HandlerThread and prepares two sets of staggered alpha animators for the icon
 * views. loadIcon draws an icon into a bitmap on the worker, derives bubble positions and colours
 * with calculateBubbles, and shows the icon on the main thread; once it is shown it sets
 * isAnimating and calls drainPendingPaths. drainPendingPaths takes the next path queued by
 * enqueue, plays the bubble animation and calls loadIcon again, while a null path runs the fade
 * animators, whose last one starts the closing chain that calls host.showResult and dismiss. show
 * must run first, because every step returns early while showState is 0.
 */
package com.ralrilin.privacy;

import com.bridazo.test.util.StatusBarUtils;
import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.Toolbar;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bridazo.test.module.batterysaver.view.BatteryCleanView;
import com.bridazo.test.module.batterysaver.view.BubbleView;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public final class BatteryCleanWindow {
    /**
     * Main-thread handler for delayed steps; dismiss removes every callback posted to it.
     */
    Handler mainHandler;
    private WindowManager windowManager;
    /**
     * Number of icons expected, used as the denominator of the progress text and as the number
     * shown when the sequence ends.
     */
    private int totalTarget;
    /**
     * Icons shown so far, incremented each time loadIcon's main-thread step runs.
     */
    private int loadedCount;
    private View rootView;
    private View contentRoot;
    Toolbar toolbar;
    private RelativeLayout backgroundLayout;
    private BatteryCleanView batteryView;
    private LinearLayout infoLayout;
    private View cardView;
    private AppCompatImageView iconImage;
    /**
     * Eleven filters indexed 0 to 10, where index i has saturation i/10, so index 10 keeps full
     * colour and index 0 is greyscale.
     */
    private ColorMatrixColorFilter[] saturationFilters;
    private AppCompatTextView progressText;
    private View footerView;
    private TextView countText;
    private View hintView;
    /**
     * Sum of the counts passed to enqueue, handed to host.showResult at the end.
     */
    int totalCount;
    /**
     * One animator per icon view, restarted by drainPendingPaths for each non-null path.
     */
    private List<ValueAnimator> pulseAnimators;
    /**
     * Restarted instead of the pulse animators when a null path is drained; the end of the last
     * one starts the closing chain.
     */
    private List<ValueAnimator> fadeAnimators;
    private final List<BubbleView> bubbleViews;
    private final List<View> iconViews;
    /**
     * Paths queued by enqueue and taken from the front by drainPendingPaths; a null entry ends the
     * run.
     */
    private final List<String> pendingPaths;
    /**
     * Runs icon loading and bubble calculation off the main thread; dismiss quits it and sets it
     * to null, and show then creates a new one.
     */
    private HandlerThread workerThread;
    private Handler workerHandler;
    private static final int slideDistance = AppUtils.dpToPx(24);
    private static final int bubbleSize = AppUtils.dpToPx(20);
    /**
     * Gate for drainPendingPaths: cleared when a cycle starts and set again 300 ms after a loaded
     * icon finishes fading in, so paths enqueued in between only wait in the queue.
     */
    boolean isAnimating;
    /**
     * 1 while the overlay is attached, 0 otherwise; the delayed callbacks and animator listeners
     * check it so they stop after dismiss.
     */
    int showState;
    BatteryDetailActivity host;

    /**
     * The worker thread is started here, so show only recreates it after a dismiss has set it to
     * null.
     */
    public BatteryCleanWindow(BatteryDetailActivity host, int totalTarget) {
        this.mainHandler = new Handler();
        this.pulseAnimators = new ArrayList<>();
        this.fadeAnimators = new ArrayList<>();
        this.bubbleViews = new ArrayList<>();
        this.iconViews = new ArrayList<>();
        this.pendingPaths = new ArrayList<>();
        this.isAnimating = false;
        this.showState = 0;
        this.host = host;
        this.totalTarget = totalTarget;
        this.workerThread = new HandlerThread("BatterySaverWindowController");
        this.workerThread.start();
        this.workerHandler = new Handler(this.workerThread.getLooper());
        this.windowManager = (WindowManager) AppContext.getContext().getSystemService(Context.WINDOW_SERVICE);
        this.rootView = LayoutInflater.from(host).inflate(R.layout.db, null);
        this.contentRoot = this.rootView.findViewById(R.id.a1o);
        this.toolbar = (Toolbar)this.rootView.findViewById(R.id.and);
        this.toolbar.setTitleTextColor(ColorResolver.getColor(host, R.color.lw));
        this.toolbar.setTitle(host.getString(R.string.d7));
        this.backgroundLayout = (RelativeLayout)this.rootView.findViewById(R.id.fj);
        this.batteryView = (BatteryCleanView)this.rootView.findViewById(R.id.fk);
        this.infoLayout = (LinearLayout)this.rootView.findViewById(R.id.fi);
        this.cardView = this.rootView.findViewById(R.id.fh);
        this.iconViews.add(this.rootView.findViewById(R.id.fq));
        this.iconViews.add(this.rootView.findViewById(R.id.fp));
        this.iconViews.add(this.rootView.findViewById(R.id.fo));
        this.iconViews.add(this.rootView.findViewById(R.id.fn));
        this.iconViews.add(this.rootView.findViewById(R.id.fm));
        this.hintView = this.rootView.findViewById(R.id.f_);
        this.iconImage = (AppCompatImageView)this.rootView.findViewById(R.id.f9);
        this.progressText = (AppCompatTextView)this.rootView.findViewById(R.id.fa);
        this.footerView = this.rootView.findViewById(R.id.aca);
        this.countText = (TextView)this.rootView.findViewById(R.id.acb);
        this.progressText.setText(0 + "/" + totalTarget + " " + host.getResources().getQuantityString(R.plurals.c, 0));
        this.bubbleViews.add((BubbleView)this.rootView.findViewById(R.id.fb));
        this.bubbleViews.add((BubbleView)this.rootView.findViewById(R.id.fc));
        this.bubbleViews.add((BubbleView)this.rootView.findViewById(R.id.fd));
        this.bubbleViews.add((BubbleView)this.rootView.findViewById(R.id.fe));
        this.bubbleViews.add((BubbleView)this.rootView.findViewById(R.id.ff));
        this.bubbleViews.add((BubbleView)this.rootView.findViewById(R.id.fg));
        this.buildSaturationFilters();
        int i = 0;
        for (final View icon : this.iconViews) {
            // Each icon view pulses from 0.1 to 0.6 and back over 644 ms, with starts staggered by
            // 140 ms: (i * 200 + 360) * 0.7 gives 252, 392, 532, 672 and 812 ms for the five
            // views.
            final ValueAnimator pulseAnim = ValueAnimator.ofFloat(0.1f, 0.6f, 0.1f);
            pulseAnim.setDuration(644L);
            pulseAnim.setStartDelay((long)(((i++ * 200L) + 360L) * 0.7f));
            pulseAnim.addUpdateListener((ValueAnimator updated) -> {
                float alphaValue = (float)updated.getAnimatedValue();
                icon.setAlpha(alphaValue);
            });
            this.pulseAnimators.add(pulseAnim);
        }
        int j = 0;
        for (final View icon2 : this.iconViews) {
            // Same stagger as the pulse, but the alpha ends at 0.5 after 448 ms, so the icons stay
            // half visible; the last view's animator ends at 812 + 448 = 1260 ms.
            final ValueAnimator fadeAnim = ValueAnimator.ofFloat(0.1f, 0.6f, 0.5f);
            fadeAnim.setDuration(448L);
            fadeAnim.setStartDelay((long)(((j++ * 200L) + 360L) * 0.7f));
            fadeAnim.addUpdateListener((ValueAnimator updated) -> {
                float alphaValue = (float)updated.getAnimatedValue();
                icon2.setAlpha(alphaValue);
            });
            this.fadeAnimators.add(fadeAnim);
        }
        // Only the animator for the last icon view drives the closing chain: the hint, card and
        // info fade out, the footer slides in, the background colour blends, and then the result
        // is shown. Each stage rechecks showState, so a dismiss stops the chain.
        this.fadeAnimators.get(this.fadeAnimators.size() - 1).addListener(new AnimatorListenerAdapter() {
            public void onAnimationEnd(final Animator animation) {
                if (showState == 1) {
                    // The final count shows totalTarget, not totalCount.
                    countText.setText(String.valueOf(totalTarget));
                    final TextView unitText = (TextView)rootView.findViewById(R.id.acc);
                    unitText.setText(host.getResources().getQuantityText(R.plurals.c, totalTarget));
                    // Fades the battery shadow, info, card and hint from 1 to 0 over 280 ms after
                    // a 600 ms wait.
                    final ValueAnimator hintAlphaAnimator = ValueAnimator.ofFloat(1.0f, 0.0f);
                    hintAlphaAnimator.setDuration(280L);
                    hintAlphaAnimator.setStartDelay(600L);
                    hintAlphaAnimator.setInterpolator(new LinearInterpolator());
                    hintAlphaAnimator.addUpdateListener((ValueAnimator updated) -> {
                        float animatedValue = (float)updated.getAnimatedValue();
                        batteryView.setShadowAlphaRatio(animatedValue);
                        infoLayout.setAlpha(animatedValue);
                        cardView.setAlpha(animatedValue);
                        hintView.setAlpha(animatedValue);
                    });
                    hintAlphaAnimator.addListener(new AnimatorListenerAdapter() {
                        public void onAnimationStart(final Animator animation) {
                            if (showState == 0) {
                                return;
                            }
                            // Starts together with the hint fade. After 160 ms the footer's alpha
                            // goes from 0.5 to 1 while (1 - v) * 2 * slideDistance moves it from
                            // slideDistance to 0, the offset that show gives it.
                            final ValueAnimator iconAlphaAnimator = ValueAnimator.ofFloat(0.5f, 1.0f);
                            iconAlphaAnimator.setDuration(320L);
                            iconAlphaAnimator.setStartDelay(160L);
                            iconAlphaAnimator.setInterpolator(new DecelerateInterpolator());
                            iconAlphaAnimator.addUpdateListener((ValueAnimator updated) -> {
                                float animatedValue = (float)updated.getAnimatedValue();
                                footerView.setAlpha(animatedValue);
                                footerView.setTranslationY((1.0f - animatedValue) * 2.0f * slideDistance);
                            });
                            iconAlphaAnimator.addListener(new AnimatorListenerAdapter() {
                                public void onAnimationEnd(final Animator animation) {
                                    if (showState == 0) {
                                        return;
                                    }
                                    // Runs 800 ms after the footer settles; v falls from 1 to 0,
                                    // so the background layout fades out and the colour moves from
                                    // fromColor to toColor.
                                    final ValueAnimator bgAnimator = ValueAnimator.ofFloat(1.0f, 0.0f);
                                    bgAnimator.setDuration(320L);
                                    bgAnimator.setStartDelay(800L);
                                    bgAnimator.setInterpolator(new LinearInterpolator());
                                    final int fromColor = ColorResolver.getColor(host, R.color.bo);
                                    final int toColor = ColorResolver.getColor(host, R.color.hr);
                                    // Blends the background from fromColor to toColor channel by channel
                                    bgAnimator.addUpdateListener((ValueAnimator updated) -> {
                                        float animatedValue = (float)updated.getAnimatedValue();
                                        backgroundLayout.setAlpha(animatedValue);
                                        // Each channel is from * v + to * (1 - v), rounded; for
                                        // example, a channel of 200 in fromColor and 40 in toColor
                                        // gives 200 * 0.25 + 40 * 0.75 = 80 at v = 0.25.
                                        contentRoot.setBackgroundColor(Color.argb(Math.round(Color.alpha(fromColor) * animatedValue + Color.alpha(toColor) * (1.0f - animatedValue)), Math.round(Color.red(fromColor) * animatedValue + Color.red(toColor) * (1.0f - animatedValue)), Math.round(Color.green(fromColor) * animatedValue + Color.green(toColor) * (1.0f - animatedValue)), Math.round(Color.blue(fromColor) * animatedValue + Color.blue(toColor) * (1.0f - animatedValue))));
                                    });
                                    bgAnimator.addListener(new AnimatorListenerAdapter() {
                                        public void onAnimationEnd(final Animator anim) {
                                            if (showState == 0) {
                                                return;
                                            }
                                            host.showResult(totalCount);
                                            mainHandler.postDelayed(() -> dismiss(), 200L);
                                        }
                                    });
                                    bgAnimator.start();
                                }
                            });
                            iconAlphaAnimator.start();
                        }

                        public void onAnimationEnd(final Animator animation) {
                            if (showState == 0) {
                                return;
                            }
                            // Clears both backgrounds to transparent (colour 0) once the fade has
                            // finished.
                            backgroundLayout.setBackgroundColor(0);
                            batteryView.setBackgroundPaintColor(0);
                        }
                    });
                    hintAlphaAnimator.start();
                }
            }
        });
    }

    /**
     * Picks bubbleCount pixels of the bitmap, favouring the colour groups with the most weight,
     * and turns each into BubbleParams: a horizontal offset from the centre, a vertical position,
     * a starting alpha and the pixel's ARGB colour. Positions are scaled to screenWidth and
     * screenHeight, which loadIcon takes from the icon view's size. A bitmap with zero width or
     * height gives an empty list; otherwise, if the colour pass falls short or throws, random
     * visible pixels fill the list up to bubbleCount.
     */
    private static List<BubbleView.BubbleParams> calculateBubbles(final Bitmap sourceBmp, final int bubbleCount, final int screenWidth, final int screenHeight) {
        final long start = System.currentTimeMillis();
        final List<BubbleView.BubbleParams> positions = new ArrayList<BubbleView.BubbleParams>();
        final int bmpWidth = sourceBmp.getWidth();
        final int bmpHeight = sourceBmp.getHeight();
        if (bmpWidth == 0 || bmpHeight == 0) {
            return positions;
        }
        final float[] outHsls = new float[3];
        final int[] argbs = new int[bmpWidth * bmpHeight];
        sourceBmp.getPixels(argbs, 0, bmpWidth, 0, 0, bmpWidth, bmpHeight);
        try {
            final int NUM_COLOR_CATEGORIES = 14;
            final int[] colorCategoriesWeights = new int[NUM_COLOR_CATEGORIES];
            final int[] sortedWeightIndexMapping = new int[NUM_COLOR_CATEGORIES];
            final SparseArray<List<Integer>> colorCategoryPixelIndices = new SparseArray();
            for (int i = 0; i < NUM_COLOR_CATEGORIES; ++i) {
                colorCategoryPixelIndices.put(i, new ArrayList<Integer>());
            }
            int availableCount = 0;
            // The outer loop runs over rows (bmpHeight) and the inner loop over columns, so
            // pixelIndex is row * bmpWidth + column; an 80 by 80 icon gives 6400 entries.
            for (int pixelX = 0; pixelX < bmpHeight; ++pixelX) {
                for (int pixelY = 0; pixelY < bmpWidth; ++pixelY) {
                    final int pixelIndex = pixelX * bmpWidth + pixelY;
                    Color.colorToHSV(argbs[pixelIndex], outHsls);
                    // Categories 0-11 are hue ranges, 12 holds dark pixels, 13 unsaturated ones
                    int category = (int)(outHsls[0] - 15.0f) / 30;
                    if (outHsls[2] < 0.1f) {
                        category = 12;
                    }
                    else if (outHsls[1] < 0.05f) {
                        category = 13;
                    }
                    // The weight adds the full alpha of every pixel, so transparent pixels add
                    // nothing; only pixels with alpha of at least 25 become candidates and count
                    // toward availableCount.
                    colorCategoriesWeights[category] += Color.alpha(argbs[pixelIndex]);
                    if (Color.alpha(argbs[pixelIndex]) >= 25) {
                        colorCategoryPixelIndices.get(category).add(pixelIndex);
                        ++availableCount;
                    }
                }
            }
            final int[] colorCategoriesRanks = new int[NUM_COLOR_CATEGORIES];
            for (int pixelX = 0; pixelX < NUM_COLOR_CATEGORIES; ++pixelX) {
                sortedWeightIndexMapping[pixelX] = -1;
            }
            // Orders the categories by descending weight
            for (int pixelX = 0; pixelX < NUM_COLOR_CATEGORIES; ++pixelX) {
                colorCategoriesRanks[pixelX] = 0;
                for (int pixelY = 0; pixelY < NUM_COLOR_CATEGORIES; ++pixelY) {
                    if (pixelX != pixelY && colorCategoriesWeights[pixelY] > colorCategoriesWeights[pixelX]) {
                        ++colorCategoriesRanks[pixelX];
                    }
                }
                int rankPos;
                // A category's rank is the number of categories with strictly greater weight, so
                // tied categories share a rank and this loop moves each later one to the next free
                // slot. Example: weights 5, 5 and 3 get ranks 0, 0 and 2 and slots 0, 1 and 2.
                for (rankPos = colorCategoriesRanks[pixelX]; sortedWeightIndexMapping[rankPos] != -1; ++rankPos) {}
                sortedWeightIndexMapping[rankPos] = pixelX;
            }
            StringBuilder sb;
            for (int i = 0; i < NUM_COLOR_CATEGORIES; ++i) {
                (sb = new StringBuilder("index ")).append(i);
                sb.append("count = ");
                sb.append(colorCategoryPixelIndices.get(i).size());
                sb.append("; weight = ");
                sb.append(colorCategoriesWeights[i]);
            }
            // Up to 14 passes over the categories in weight order take one pixel from each
            // qualifying category per pass, so heavier categories give their bubbles first and a
            // category can give several. A category qualifies when it has more than availableCount
            // / 20 candidates, for example more than 50 when 1000 pixels are visible.
            final Random random = new Random(System.currentTimeMillis());
            for (int round = 0; round < NUM_COLOR_CATEGORIES; ++round) {
                for (int k = 0; k < NUM_COLOR_CATEGORIES; ++k) {
                    final int categoryIndex = sortedWeightIndexMapping[k];
                    if (colorCategoryPixelIndices.get(categoryIndex).size() > availableCount / 20) {
                        int maxRetry = 10;
                        int chosenIndex = 0;
                        while (--maxRetry >= 0) {
                            chosenIndex = colorCategoryPixelIndices.get(categoryIndex).get(random.nextInt(colorCategoryPixelIndices.get(categoryIndex).size()));
                            if (Color.alpha(argbs[chosenIndex]) >= 25) {
                                break;
                            }
                        }
                        if (Color.alpha(argbs[chosenIndex]) >= 25) {
                            // Later bubbles can start fainter: the first gets 0.8 minus up to
                            // 0.039, the sixth 0.8 minus up to 0.239.
                            final float initialAlpha = 0.8f - new Random().nextInt((positions.size() + 1) * 40) / 1000.0f;
                            // Column / bmpWidth and row / bmpHeight are fractions in [0, 1). x is
                            // shifted by 0.5 so the bitmap's centre maps to 0; for example, column
                            // 60 of 80 on a width of 200 gives (0.75 - 0.5) * 200 = 50.
                            final float centerPixelX = (float)(chosenIndex % bmpWidth) / bmpWidth;
                            final float centerPixelY = (float)(chosenIndex / bmpWidth) / bmpHeight;
                            positions.add(new BubbleView.BubbleParams((centerPixelX - 0.5f) * screenWidth, centerPixelY * screenHeight - BatteryCleanWindow.bubbleSize / 2, initialAlpha, argbs[chosenIndex]));
                            if (positions.size() >= bubbleCount) {
                                new StringBuilder("calcFloatBubblePositions spend: ").append(System.currentTimeMillis() - start);
                                // Drift rates are spread evenly around zero: 5 bubbles get -2, -1,
                                // 0, 1, 2 and 6 bubbles get -3, -2, -1, 1, 2, 3, with zero
                                // skipped. Each bubble takes the rate at its rank by transX, so
                                // the leftmost bubble gets the most negative rate; bubbles with
                                // equal transX share a rank.
                                final float[] transXRates = new float[bubbleCount];
                                if (bubbleCount % 2 == 1) {
                                    for (int index = 0; index < bubbleCount; ++index) {
                                        transXRates[index] = -(bubbleCount / 2) + index;
                                    }
                                }
                                else {
                                    for (int index = 0; index < bubbleCount / 2; ++index) {
                                        transXRates[index] = -(bubbleCount / 2) + index;
                                    }
                                    for (int index = bubbleCount / 2; index < bubbleCount; ++index) {
                                        transXRates[index] = -(bubbleCount / 2) + index + 1;
                                    }
                                }
                                for (final BubbleView.BubbleParams bubble : positions) {
                                    int rank = 0;
                                    for (final BubbleView.BubbleParams other : positions) {
                                        if (bubble != other && other.transX < bubble.transX) {
                                            ++rank;
                                        }
                                    }
                                    bubble.drift = transXRates[rank];
                                }
                                return positions;
                            }
                        }
                    }
                }
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        // Fills any shortfall: up to 1024 random tries for a pixel with alpha of at least 25,
        // keeping the last try if none qualifies, with a starting alpha from 0.7 to 0.999.
        final Random randGen = new Random(System.currentTimeMillis());
        int i = positions.size();
        while (i < bubbleCount) {
            int pixelX = 0;
            int trial = 1024;
            while (--trial >= 0) {
                pixelX = randGen.nextInt(bmpWidth * bmpHeight);
                if (Color.alpha(argbs[pixelX]) >= 25) {
                    break;
                }
            }
            final float centerPixelX = ((float)(pixelX % bmpWidth) / bmpWidth - 0.5f) * screenWidth;
            final float centerPixelY = (float)(pixelX / bmpWidth) / bmpHeight * screenHeight;
            positions.add(new BubbleView.BubbleParams(centerPixelX, centerPixelY - BatteryCleanWindow.bubbleSize / 2, new Random().nextInt(300) / 1000.0f + 0.7f, argbs[pixelX]));
            ++i;
        }
        // Same drift assignment as in the colour pass, applied to the filled list.
        final float[] transXRates2 = new float[bubbleCount];
        if (bubbleCount % 2 == 1) {
            for (int index = 0; index < bubbleCount; ++index) {
                transXRates2[index] = -(bubbleCount / 2) + index;
            }
        }
        else {
            for (int index = 0; index < bubbleCount / 2; ++index) {
                transXRates2[index] = -(bubbleCount / 2) + index;
            }
            for (int index = bubbleCount / 2; index < bubbleCount; ++index) {
                transXRates2[index] = -(bubbleCount / 2) + index + 1;
            }
        }
        for (final BubbleView.BubbleParams bubble : positions) {
            int rank = 0;
            for (final BubbleView.BubbleParams other : positions) {
                if (bubble != other && other.transX < bubble.transX) {
                    ++rank;
                }
            }
            bubble.drift = transXRates2[rank];
        }
        new StringBuilder("calcFloatBubblePositions spend: ").append(System.currentTimeMillis() - start);
        return positions;
    }

    private void buildSaturationFilters() {
        final ColorMatrix colorMatrix = new ColorMatrix();
        this.saturationFilters = new ColorMatrixColorFilter[11];
        for (int i = 0; i <= 10; ++i) {
            colorMatrix.setSaturation(i / 10.0f);
            this.saturationFilters[i] = new ColorMatrixColorFilter(colorMatrix);
        }
    }

    /**
     * Moves on only when the overlay is shown, the queue is non-empty and isAnimating is set;
     * clearing isAnimating at once keeps later calls from starting a second cycle. Until a first
     * loadIcon has finished, enqueue only queues paths.
     */
    private void drainPendingPaths() {
        if (this.showState == 0 || this.pendingPaths.isEmpty() || !this.isAnimating) {
            return;
        }
        this.isAnimating = false;
        final String path = this.pendingPaths.get(0);
        this.pendingPaths.remove(0);
        final int[] iconPos = new int[2];
        this.batteryView.getLocationInWindow(iconPos);
        final int[] bubblePos = new int[2];
        this.iconImage.getLocationInWindow(bubblePos);
        // radius and startY come from the battery view's height and the vertical gap between its
        // top and the icon view's top plus half a bubble, in window coordinates. Each bubble's
        // calculateY is queried, and the most negative result, capped at 0, becomes the shared
        // endY.
        final float radius = (this.batteryView.getHeight() - BatteryCleanView.strokeWidth) / 2;
        final int batteryTop = iconPos[1];
        final int batteryHeight = this.batteryView.getHeight();
        final float bubbleBottom = bubblePos[1] + BatteryCleanWindow.bubbleSize / 2;
        final float startY = (batteryHeight - BatteryCleanView.strokeWidth / 2) - (bubbleBottom - batteryTop);
        float farthest = 0.0f;
        for (final BubbleView bubbleView : this.bubbleViews) {
            final float bubbleEndY = bubbleView.calculateY(startY, radius);
            farthest = Math.max(farthest, -bubbleEndY);
        }
        final float endY = -farthest;
        // A one-element array lets the listener callbacks count down the bubbles still moving.
        final int[] remaining = { this.bubbleViews.size() };
        // Over 700 ms v falls from 1 to 0. The alpha stays at 1 until v drops to 0.2 (min(1, 5v)),
        // and the filter index (int)(10v) lowers saturation in steps; for example, v = 0.55 uses
        // index 5, and v = 0 is greyscale.
        final ValueAnimator iconFadeIn = ValueAnimator.ofFloat(1.0f, 0.0f);
        iconFadeIn.setDuration(700L);
        iconFadeIn.setInterpolator(new LinearInterpolator());
        iconFadeIn.addUpdateListener((ValueAnimator updated) -> {
            float alphaValue = (float)updated.getAnimatedValue();
            iconImage.setAlpha(Math.min(1.0f, alphaValue * 5.0f));
            iconImage.setColorFilter(this.saturationFilters[(int)(alphaValue * 10.0f)]);
        });
        iconFadeIn.start();
        for (final BubbleView bubbleView2 : this.bubbleViews) {
            bubbleView2.animateTo(startY, endY, radius, new BubbleView.AnimationEndListener() {
                public void onFinish() {
                    // For a null path the counter is never decremented, so no further icon loads.
                    if (showState == 0 || path == null) {
                        return;
                    }
                    // The next icon loads once every bubble has finished
                    if (--remaining[0] == 0) {
                        mainHandler.post(() -> {
                            if (showState == 0) {
                                return;
                            } else {
                                loadIcon(path, false);
                            }
                        });
                    }
                }
            });
        }
        // A queued path restarts the pulse on the icon views; a null path plays the fade
        // animators, whose last one starts the closing chain set up in the constructor.
        if (path != null) {
            for (final ValueAnimator valueAnimator : this.pulseAnimators) {
                valueAnimator.cancel();
                valueAnimator.start();
            }
        }
        else {
            for (final ValueAnimator valueAnimator : this.fadeAnimators) {
                valueAnimator.cancel();
                valueAnimator.start();
            }
        }
    }

    /**
     * Adds count to totalCount and queues the path, which may be null to mark the end; the path is
     * taken at once only if drainPendingPaths' conditions hold.
     */
    public final void enqueue(final String path, final int count) {
        this.totalCount += count;
        this.pendingPaths.add(path);
        this.drainPendingPaths();
    }

    /**
     * Reads the icon view's size on the calling thread, does the drawable lookup, drawing and
     * bubble calculation on the worker thread, and applies the result on the main thread.
     */
    final void loadIcon(final String path, final boolean fromQueue) {
        final int maxWidth = this.iconImage.getWidth();
        final int maxHeight = this.iconImage.getHeight();
        this.workerHandler.post(() -> {
            final Drawable drawable = AppIconLoader.getAppIcon(path);
            final long start = System.currentTimeMillis();
            Bitmap bitmap;
            // A missing drawable or one without an intrinsic size gives a 1 by 1 bitmap. Otherwise
            // the bitmap is capped at 80 by 80 pixels and setBounds scales the drawable to fit it.
            if (drawable == null) {
                bitmap = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
            }
            else {
                if (drawable.getIntrinsicWidth() > 0 && drawable.getIntrinsicHeight() > 0) {
                    bitmap = Bitmap.createBitmap(Math.min(drawable.getIntrinsicWidth(), 80), Math.min(drawable.getIntrinsicHeight(), 80), Bitmap.Config.ARGB_8888);
                }
                else {
                    bitmap = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
                }
                final Canvas canvas = new Canvas(bitmap);
                drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
                drawable.draw(canvas);
            }
            final List<BubbleView.BubbleParams> bubblePositions = calculateBubbles(bitmap, this.bubbleViews.size(), maxWidth, maxHeight);
            // The bitmap is needed only for the bubble calculation and is recycled right after it.
            bitmap.recycle();
            // Pads the work to at least 560 ms from when the drawable was returned; for example,
            // 200 ms of work gives a 360 ms delay, and 700 ms gives none.
            final long delay = Math.min(Math.max(0L, 560L - (System.currentTimeMillis() - start)), 560L);
            mainHandler.postDelayed(() -> {
            if (this.showState != 0) {
                // The bubbles get their new params before the icon appears, and the progress text
                // counts this icon.
                for (int i = 0; i < bubblePositions.size(); ++i) {
                    this.bubbleViews.get(i).setParams(bubblePositions.get(i));
                }
                ++loadedCount;
                progressText.setText(loadedCount + "/" + totalTarget + " " + host.getResources().getQuantityString(R.plurals.c, loadedCount));
                // The icon starts transparent, at 0.8 scale and full saturation; over 280 ms its
                // alpha goes from 0 to 1 and its scale, 0.8 + v / 5, reaches 1.0.
                iconImage.setAlpha(0.0f);
                iconImage.setScaleX(0.8f);
                iconImage.setScaleY(0.8f);
                iconImage.setColorFilter(this.saturationFilters[10]);
                iconImage.setImageDrawable(drawable);
                final ValueAnimator iconFadeIn = ValueAnimator.ofFloat(0.0f, 1.0f);
                iconFadeIn.setDuration(280L);
                iconFadeIn.setInterpolator(InterpolatorFactory.create(0.0f, 0.0f, 0.2f, 1.0f));
                iconFadeIn.addUpdateListener((ValueAnimator updated) -> {
                    float alphaValue = (float)updated.getAnimatedValue();
                    iconImage.setAlpha(alphaValue);
                    iconImage.setScaleX(0.8f + alphaValue / 5.0f);
                    iconImage.setScaleY(0.8f + alphaValue / 5.0f);
                });
                iconFadeIn.addListener(new AnimatorListenerAdapter() {
                    public void onAnimationEnd(final Animator animation) {
                        // The 300 ms pause after the fade-in reopens the gate for
                        // drainPendingPaths; onIconShown is called only when fromQueue is false.
                        mainHandler.postDelayed(() -> {
                            if (showState != 0) {
                                isAnimating = true;
                                if (!fromQueue) {
                                    PreferenceModule.PreferenceManager.getInstance().onIconShown();
                                }
                                drainPendingPaths();
                            }
                        }, 300L);
                    }
                });
                iconFadeIn.start();
            }
            }, delay);
        });
    }

    /**
     * Returns false if the overlay is already shown or if attaching fails, and true once the root
     * view is added to the window manager.
     */
    public final boolean show() {
        if (this.showState == 1) {
            return false;
        }
        if (this.workerThread == null) {
            this.workerThread = new HandlerThread("BatterySaverWindowController");
            this.workerThread.start();
            this.workerHandler = new Handler(this.workerThread.getLooper());
        }
        try {
            final boolean isAndroidO = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O;
            final WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
            // From Android O the overlay uses TYPE_APPLICATION_OVERLAY and before that TYPE_PHONE.
            // The flags keep the screen on, keep the window from taking focus, and let touches
            // outside it reach the windows behind.
            layoutParams.type = (isAndroidO ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY : WindowManager.LayoutParams.TYPE_PHONE);
            layoutParams.format = PixelFormat.RGBA_8888;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                layoutParams.flags |= WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED;
            }
            layoutParams.flags |= WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;
            layoutParams.flags |= WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                // On KitKat and later the status bar is translucent, so the content is padded by
                // the status bar's height and a dim black bar view (alpha 44) is added to the abr
                // container.
                layoutParams.flags |= WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
                this.contentRoot.setPadding(0, StatusBarUtils.getStatusBarHeight(this.host), 0, 0);
                ((ViewGroup)this.rootView.findViewById(R.id.abr)).addView(StatusBarUtils.createStatusBarView(this.host, Color.argb(44, 0, 0, 0)));
            }
            layoutParams.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
            final RelativeLayout.LayoutParams cardViewLP = (RelativeLayout.LayoutParams)this.cardView.getLayoutParams();
            // The card's top margin is 10.82% of the display width, for example 117 px on a
            // display 1080 px wide.
            cardViewLP.setMargins(cardViewLP.leftMargin, Math.round(this.windowManager.getDefaultDisplay().getWidth() * 0.1082f), cardViewLP.rightMargin, cardViewLP.bottomMargin);
            this.cardView.setLayoutParams(cardViewLP);
            // showState is set before addView. If addView throws, the catch resets showState
            // to 0.
            this.showState = 1;
            // Everything starts hidden: the content fades in while sliding up 100 px over 300 ms,
            // and the footer waits at slideDistance for the closing chain.
            this.iconImage.setAlpha(0.0f);
            this.contentRoot.setAlpha(0.0f);
            for (final BubbleView bubbleView : this.bubbleViews) {
                bubbleView.setAlpha(0.0f);
            }
            this.footerView.setAlpha(0.0f);
            this.footerView.setTranslationY((float)BatteryCleanWindow.slideDistance);
            this.contentRoot.setTranslationY(100.0f);
            this.contentRoot.animate().alpha(1.0f).translationY(0.0f).setInterpolator(new LinearInterpolator()).setDuration(300L).start();
            this.windowManager.addView(this.rootView, layoutParams);
            return true;
        }
        catch (Exception ex) {
            ex.toString();
            this.showState = 0;
            return false;
        }
    }

    /**
     * Cancels the icon-view animators, drops queued paths and every pending callback on both
     * handlers, then removes the view at once. If removal throws, it returns before showState is
     * reset and before the worker is quit. Animators started in drainPendingPaths, loadIcon and
     * the closing chain are not cancelled here; their follow-up steps check showState.
     */
    public final void dismiss() {
        if (this.showState == 0) {
            return;
        }
        for (final ValueAnimator valueAnimator : this.pulseAnimators) {
            valueAnimator.cancel();
        }
        for (final ValueAnimator valueAnimator : this.fadeAnimators) {
            valueAnimator.cancel();
        }
        this.pendingPaths.clear();
        this.toolbar.setNavigationOnClickListener(null);
        // Drops every posted load and delayed step, including the queued dismiss. The worker
        // thread is quit once the window is removed.
        this.mainHandler.removeCallbacksAndMessages(null);
        this.workerHandler.removeCallbacksAndMessages(null);
        try {
            this.windowManager.removeViewImmediate(this.rootView);
        }
        catch (Exception ex) {
            ex.printStackTrace();
            return;
        }
        this.showState = 0;
        // The field is set to null so that the next show starts a new worker thread.
        this.workerThread.quit();
        this.workerThread = null;
    }
}
