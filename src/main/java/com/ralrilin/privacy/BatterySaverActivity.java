/*
 * Runs an app-cleaning screen: it picks packages from the intent and the shared usage list, hands
 * them to MemoryCleaner, and turns each cleaner callback into one animation step. Each reported
 * package name is queued in pendingPackages, and processPendingTasks takes one at a time, gated by
 * readyForNext. A round floats the bubble views into the battery, then posts a BubbleLoadTask to a
 * worker thread; that task samples the icon's colours into bubble positions and, back on the UI
 * thread, reopens the gate. A null entry marks the end: the settle animators run, and the last one
 * starts a chain of listener classes that ends in finishWithResult.
 */
package com.ralrilin.privacy;

import com.bridazo.test.module.donepage.DonePageLauncher;
import com.bridazo.test.util.StatusBarUtils;
import android.animation.ValueAnimator;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.support.graphics.drawable.VectorDrawableCompat;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tormerio.device.clean.memory.HSAppMemory;
import com.tormerio.device.common.HSAppUsageInfo;
import com.bridazo.test.module.batterysaver.view.BatteryCleanView;
import com.bridazo.test.module.batterysaver.view.BubbleView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Random;

public class BatterySaverActivity extends DialogActivity {
    /**
     * Bubble size in pixels; half of it is subtracted from bubble Y offsets and from the icon's Y
     * in processPendingTasks.
     */
    private static final int bubbleRadius = AppUtils.dpToPx(20);
    /**
     * Base slide distance for the done icon; DoneIconUpdater moves the icon from this far below
     * its rest position up to rest.
     */
    static final int slideDistance = AppUtils.dpToPx(24);

    private View headerView;
    RelativeLayout contentLayout;
    BatteryCleanView batteryView;
    LinearLayout bottomLayout;
    View cardView;
    View footerView;
    AppCompatImageView appIconView;
    AppCompatTextView countText;
    View doneIcon;
    TextView resultCountText;
    /**
     * Created while the activity is built on the main thread, so anything posted to it runs on the
     * UI thread; used for posts back from the worker and for delayed steps.
     */
    Handler uiHandler = new Handler();


    /**
     * One alpha animator per pulse view, filled in onCreate and replayed for each real package.
     */
    private List<ValueAnimator> pulseAnimators = new ArrayList<>();
    /**
     * Animators for the same views that end at 0.5 alpha; replayed once when the end marker is
     * taken, and the last one starts the finish chain.
     */
    private List<ValueAnimator> settleAnimators = new ArrayList<>();
    /**
     * Six bubble views in layout order; BubbleLoadTask fills them by index from
     * calcBubblePositions.
     */
    final List<BubbleView> bubbleViews = new ArrayList<>();
    private final List<View> pulseViews = new ArrayList<>();
    /**
     * FIFO of package names waiting for their animation round; a null entry marks the end of
     * cleaning.
     */
    private final List<String> pendingPackages = new ArrayList<>();
    /**
     * Sum of the time values passed to onPackageCleaned; finishWithResult formats it.
     */
    private int savedMinutes;
    /**
     * Number of packages handed to the cleaner, set in startCleaning.
     */
    int totalCount;
    /**
     * Incremented by BubbleLoadTask each time an icon is shown; drives the "n/total" label.
     */
    int completedCount;
    /**
     * Gate for processPendingTasks: cleared when a package is taken and set again by
     * BubbleLoadTask 300 ms after the next icon fades in, so rounds never overlap.
     */
    boolean readyForNext;
    /**
     * Eleven filters with saturation 0.0 to 1.0 in steps of 0.1, indexed by tenths.
     */
    ColorMatrixColorFilter[] saturationFilters;
    /**
     * Runs BubbleLoadTask on a background HandlerThread; its looper is quit in onDestroy.
     */
    private Handler workerHandler;

    /**
     * Draws the drawable into a bitmap of at most 80x80 pixels.
     */
    static Bitmap drawableToBitmap(Drawable drawable) {
        Bitmap bitmap;
        // A null drawable yields a blank 1x1 bitmap with nothing drawn.
        if (drawable == null) {
            bitmap = Bitmap.createBitmap(1, 1, Bitmap.Config.RGB_565);
        } else {
            // A drawable with no positive intrinsic size gets a 1x1 bitmap; others are clamped per
            // side, so the pixel scan in calcBubblePositions covers at most 6,400 pixels.
            if (drawable.getIntrinsicWidth() > 0 && drawable.getIntrinsicHeight() > 0) {
                bitmap = Bitmap.createBitmap(Math.min(drawable.getIntrinsicWidth(), 80), Math.min(drawable.getIntrinsicHeight(), 80), Bitmap.Config.ARGB_8888);
            } else {
                bitmap = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
            }
            Canvas canvas = new Canvas(bitmap);
            // Bounds match the bitmap, so a larger icon is scaled down into it rather than
            // cropped, e.g. 192x192 drawn into 80x80.
            drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
            drawable.draw(canvas);
        }
        return bitmap;
    }

    private void loadBubbles(String packageName, boolean allDone) {
        // Sizes are read here on the UI thread before posting; the worker uses them as the area
        // the bubbles spread over.
        int iconWidth = appIconView.getWidth();
        int iconHeight = appIconView.getHeight();
        workerHandler.post(new BubbleLoadTask(this, packageName, iconWidth, iconHeight, allDone));
    }

    /**
     * Runs one round for the next queued entry, or returns when finishing, when the queue is empty
     * or when a round is still running. Called from onPackageCleaned and again by BubbleLoadTask
     * once the gate reopens, so queued entries drain one per round.
     */
    final void processPendingTasks() {
        if (isFinishing() || pendingPackages.isEmpty() || !readyForNext) {
            return;
        }
        // Closed before any work so another call from a cleaner callback can't start a parallel
        // round.
        readyForNext = false;
        final String currentPkg = pendingPackages.remove(0);
        int[] batteryLoc = new int[2];
        batteryView.getLocationInWindow(batteryLoc);
        int[] iconLoc = new int[2];
        appIconView.getLocationInWindow(iconLoc);
        // Half of the battery's inner height, passed to each bubble's calculateY and animateTo.
        float batteryTop = (batteryView.getHeight() - BatteryCleanView.strokeWidth) / 2;
        // Vertical distance in window coordinates from the icon, offset by half a bubble radius,
        // down to the battery's bottom minus half its stroke.
        float screenY = batteryLoc[1] + batteryView.getHeight() - BatteryCleanView.strokeWidth / 2 - (iconLoc[1] + bubbleRadius / 2);
        // Collects the most negative calculateY result, or 0 if none is negative, so all bubbles
        // share one float distance.
        float maxY = 0.0f;
        for (BubbleView bv : bubbleViews) {
            maxY = Math.max(maxY, -bv.calculateY(screenY, batteryTop));
        }
        final float floatDistance = -maxY;
        // A one-element array works as a counter the anonymous listeners can change; it holds the
        // number of bubbles still animating.
        final int[] completedAnimations = {bubbleViews.size()};
        ValueAnimator fadeAnim = ValueAnimator.ofFloat(1.0f, 0.0f);
        fadeAnim.setDuration(700);
        fadeAnim.setInterpolator(new LinearInterpolator());
        fadeAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public final void onAnimationUpdate(ValueAnimator animation) {
                float progress = (Float) animation.getAnimatedValue();
                // Progress runs from 1 to 0 over 700 ms; alpha stays 1 until progress drops below
                // 0.2, e.g. 0.1 gives 0.5.
                appIconView.setAlpha(Math.min(1.0f, progress * 5.0f));
                // Saturation steps from full (index 10 at progress 1.0) down to grey; progress
                // 0.55 picks index 5, and since progress stays within 0..1 the index stays within
                // 0..10.
                appIconView.setColorFilter(saturationFilters[(int) (progress * 10.0f)]);
            }
        });
        fadeAnim.start();

        for (final BubbleView bv : bubbleViews) {
            bv.animateTo(screenY, floatDistance, batteryTop, new BubbleView.AnimationEndListener() {
                @Override
                public final void onFinish() {
                    // The end marker needs no next icon, so its bubbles finish without loading
                    // one.
                    if (isFinishing() || currentPkg == null) {
                        return;
                    }
                    completedAnimations[0] = completedAnimations[0] - 1;
                    // Only the last bubble to finish loads the icon of the package just taken,
                    // posted so it runs after the current animation callback.
                    if (completedAnimations[0] == 0) {
                        uiHandler.post(new Runnable() {
                            @Override
                            public final void run() {
                                if (!isFinishing()) {
                                    loadBubbles(currentPkg, false);
                                }
                            }
                        });
                    }
                }
            });
        }

        // A real package replays the pulse; the null end marker replays the settle animators
        // instead, whose last one starts the finish sequence. cancel before start restarts each
        // from its beginning.
        if (currentPkg != null) {
            for (ValueAnimator animator : pulseAnimators) {
                animator.cancel();
                animator.start();
            }
        } else {
            for (ValueAnimator animator : settleAnimators) {
                animator.cancel();
                animator.start();
            }
        }
    }

    /**
     * Formats savedMinutes for the done page and closes the screen: 125 gives "2h 5m", 60 gives
     * "1h", and 45 gives " 45m" because result starts empty. With no saved time the "nothing
     * found" string is shown and no time text is stored.
     */
    final void finishWithResult() {
        String timeText;
        if (savedMinutes > 0) {
            String result = "";
            int hours = savedMinutes / 60;
            if (hours > 0) {
                result = hours + "h";
            }
            int mins = savedMinutes % 60;
            if (mins > 0) {
                result = result + " " + mins + "m";
            }
            if (result.length() <= 0) {
                result = "0m";
            }
            // Stored through AlarmStore; the text passed to the done page is a fixed string
            // resource.
            AlarmStore.setRemainingTimeText(result);
            timeText = this.getString(R.string.ch);
        } else {
            timeText = this.getString(R.string.battery_saver_nothing_found);
        }
        DonePageLauncher.start(this, "BatterySaver", getString(R.string.d7), getString(R.string.w3), timeText);
        finish();
    }

    /**
     * Builds the list of HSAppMemory to clean and starts MemoryCleaner, or finishes at once when
     * there is nothing to clean. A non-empty intent list restricts cleaning to those packages.
     */
    private void startCleaning() {
        List<HSAppUsageInfo> hSAppUsageInfoList;
        HSAppUsageInfo usageInfo;
        int savedTime = 0;
        ArrayList<String> list = new ArrayList();
        if (getIntent().getStringArrayListExtra("EXTRA_PACKAGE_NAME_LIST") != null) {
            list.addAll(this.getIntent().getStringArrayListExtra("EXTRA_PACKAGE_NAME_LIST"));
        }
        hSAppUsageInfoList = AppUsageManager.getInstance().usageInfos;
        // Both sources empty: no work, so go straight to the result page.
        if ((hSAppUsageInfoList == null || hSAppUsageInfoList.isEmpty()) && list.isEmpty()) {
            this.finishWithResult();
        } else {
            AppFilter appFilter = new AppFilter();
            final List arrayList = new ArrayList();
            if (hSAppUsageInfoList == null || hSAppUsageInfoList.isEmpty()) {
                // No usage data: every intent package is cleaned, and savedTime is assigned the
                // intent extra (0 if absent) rather than summed.
                for (String packageName : list) {
                    arrayList.add(new HSAppMemory(packageName));
                    savedTime = this.getIntent().getIntExtra("INTENT_EXTRA_BATTERY_CLEAN_SAVE_ABLE_TIME", 0);
                }
            } else {
                for (Iterator iterator = hSAppUsageInfoList.iterator(); iterator.hasNext(); ) {
                    usageInfo = (HSAppUsageInfo) iterator.next();
                    // With no intent list, entries for which isUserApp returns false are chosen;
                    // otherwise only usage entries whose package is in the list, so listed
                    // packages without usage data are skipped. Each chosen entry's d() value is
                    // added to savedTime.
                    if (list.isEmpty()) {
                        if (!appFilter.isUserApp(usageInfo)) {
                            arrayList.add(new HSAppMemory(usageInfo.getPackageName()));
                            savedTime += usageInfo.d();
                        }
                    } else if (list.contains(usageInfo.getPackageName())) {
                        arrayList.add(new HSAppMemory(usageInfo.getPackageName()));
                        savedTime += usageInfo.d();
                    }
                }
            }
            // Filtering can leave nothing, e.g. when every usage entry is excluded.
            if (arrayList.isEmpty()) {
                this.finishWithResult();
            } else {
                this.totalCount = arrayList.size();
                int savedTimeCopy;
                // The listener can only capture an effectively final local, and savedTime is
                // reassigned above.
                savedTimeCopy = savedTime;
                MemoryCleaner.getInstance().startClean(arrayList,new MemoryCleaner.CleanListener(){

                    @Override
                    public void onProgressUpdated(int index, int total, HSAppMemory process) {
                        // Removes the first usage entry for the cleaned package from the shared
                        // list. The break right after remove keeps the iterator from advancing
                        // over the changed list, which would throw
                        // ConcurrentModificationException.
                        List<HSAppUsageInfo> usageInfos = AppUsageManager.getInstance().usageInfos;
                        if(usageInfos != null)
                        {
                            Iterator<HSAppUsageInfo> iterator = usageInfos.iterator();
                            do
                            {
                                if(!iterator.hasNext())
                                    break;
                                HSAppUsageInfo usage = iterator.next();
                                if(TextUtils.equals(usage.getPackageName(), process.getPackageName()))
                                {
                                    usageInfos.remove(usage);
                                    break;
                                }
                            } while(true);
                        }
                        // Queues the package at index with zero time; the bounds check guards
                        // arrayList.get.
                        if(index < total)
                            onPackageCleaned(((HSAppMemory)arrayList.get(index)).getPackageName(), 0);
                    }

                    @Override
                    public void onFailed(int index, String pkg) {
                        // A failed clean ends the queue with the saved time, as a finished one does.
                        onPackageCleaned(null, savedTimeCopy);
                    }

                    @Override
                    public void onStarted() {
                        readyForNext = false;
                        // Shows the first package's icon as the clean starts; allDone keeps the
                        // preferences in place.
                        loadBubbles(((HSAppMemory) arrayList.get(0)).getPackageName(), true);
                    }

                    @Override
                    public void onSucceeded(List<HSAppMemory> cleaned, long totalMemory) {
                        // Queuing null with the whole saved time marks the end; the clean's flags
                        // and time are then recorded.
                        onPackageCleaned(null, savedTimeCopy);
                        AlarmStore.setBatteryCleaned(true);
                        AlarmStore.setCleanNotified(true);
                        AlarmStore.setLastCleanTime(System.currentTimeMillis());
                    }
                },null);
            }
        }
    }

    /**
     * Picks bubbleCount bubble positions and colours from the icon's opaque pixels, favouring its
     * dominant colours. Pixels fall into 14 buckets ordered by total alpha, and passes over that
     * order take one random pixel from each large enough bucket until there are enough bubbles.
     * Any shortfall, or an exception, is filled from random pixels, and each bubble gets a drift
     * from its left-to-right rank.
     */
    static List<BubbleView.BubbleParams> calcBubblePositions(Bitmap bitmap, int bubbleCount, int viewWidth, int viewHeight) {
        long startTime = System.currentTimeMillis();
        List<BubbleView.BubbleParams> bubbleList = new ArrayList<>();
        int bitmapWidth = bitmap.getWidth();
        int bitmapHeight = bitmap.getHeight();
        // Returns an empty list; callers then leave the bubble views as they are.
        if (bitmapWidth == 0 || bitmapHeight == 0) {
            return bubbleList;
        }
        int[] pixels = new int[bitmapWidth * bitmapHeight];
        bitmap.getPixels(pixels, 0, bitmapWidth, 0, 0, bitmapWidth, bitmapHeight);
        final int HSVTotal = 14;
        try {
            int[] hsvWeightsAll = new int[HSVTotal];
            int[] hsvSortAll = new int[HSVTotal];

            SparseArray<ArrayList<Integer>> hsvPointsMap = new SparseArray<ArrayList<Integer>>();//按照这个hsv缩小数据量

            for (int i = 0; i < hsvSortAll.length; i++) {
                hsvSortAll[i] = -1;
                hsvPointsMap.put(i, new ArrayList<Integer>());
            }

            float[] hsv = new float[3];
            int validPics = 0;
            for (int j = 0; j < bitmapHeight; j++) {
                for (int i = 0; i < bitmapWidth; i++) {
                    int hIndex;
                    Color.colorToHSV(pixels[j * bitmapWidth + i], hsv);
                    // Twelve hue buckets: the int cast truncates toward zero, so hue 10 gives
                    // -5/30 = 0 and bucket 0 spans 0 to 44.99, bucket 1 spans 45 to 74.99, and 345
                    // to 360 lands in 11. Very dark pixels go to 12 and near-grey ones to 13,
                    // overriding hue.
                    hIndex = (int) (hsv[0] - 15) / 30;
                    if (hsv[2] < 0.1f) {
                        hIndex = 12;
                    } else if (hsv[1] < 0.05f) {
                        hIndex = 13;
                    }
                    // A bucket's weight sums the alpha of all its pixels, but only pixels with
                    // alpha of at least 25 become candidates and count in validPics.
                    hsvWeightsAll[hIndex] += Color.alpha(pixels[j * bitmapWidth + i]);
                    if (Color.alpha(pixels[j * bitmapWidth + i]) >= 25) {
                        hsvPointsMap.get(hIndex).add(j * bitmapWidth + i);
                        validPics++;
                    }
                }
            }
            //sort

            int[] hsvRankAll = new int[HSVTotal];
            int max = 0;
            // A bucket's rank is the number of buckets with strictly greater weight; ties take the
            // next free slot, so hsvSortAll lists buckets from heaviest to lightest. Weights C=9,
            // A=5, B=5 give C slot 0, A slot 1 and B slot 2.
            for (int i = 0; i < HSVTotal; i++) {
                hsvRankAll[i] = 0;
                for (int j = 0; j < HSVTotal; j++) {
                    if (i == j) continue;
                    if (hsvWeightsAll[j] > hsvWeightsAll[i]) {
                        hsvRankAll[i]++;
                    }
                }
                max = hsvRankAll[i];
                while (true) {
                    if (hsvSortAll[max] == -1) {
                        hsvSortAll[max] = i;
                        break;
                    }
                    max++;
                }
            }
            for (int i = 0; i < HSVTotal; i++) {
                new StringBuilder("index ").append(i).append("count = ").append(hsvPointsMap.get(i).size())
                        .append("; weight = ").append(hsvWeightsAll[i]);
            }
            Random rand = new Random(System.currentTimeMillis());
            int rand_color_round = 10;

            // Up to 14 passes over the sorted buckets, so a large bucket can supply several
            // bubbles, heaviest first. A bucket qualifies only with more than validPics/20
            // candidates, e.g. over 50 out of 1,000.
            for (int i = 0; i < HSVTotal; i++) {
                for (int j = 0; j < HSVTotal; j++) {
                    if (hsvPointsMap.get(hsvSortAll[j]).size() > validPics / 20) {
                        rand_color_round = 10;
                        int randIndex = 0;
                        // Up to ten random draws from the bucket, stopping at the first opaque
                        // pixel.
                        while (--rand_color_round >= 0) {
                            randIndex = hsvPointsMap.get(hsvSortAll[j]).get(rand.nextInt(hsvPointsMap.get(hsvSortAll[j]).size()));
                            if (Color.alpha(pixels[randIndex]) >= 25) {
                                break;
                            }
                        }
                        if (Color.alpha(pixels[randIndex]) < 25) {
                            continue;
                        }
                        float scale = 0.8f;
                        // Later bubbles get a wider random shrink: the third, with two already
                        // placed, gets 0.8 minus up to 0.119.
                        scale = scale - new Random().nextInt((bubbleList.size() + 1) * 40) / 1000f;
                        // X is centred on zero: column 60 of 80 in a 200 px area gives (0.75 -
                        // 0.5) x 200 = 50. Y scales the row to the area height and is raised by
                        // half a bubble radius; the pixel's colour goes with the bubble.
                        BubbleView.BubbleParams param = new BubbleView.BubbleParams(((randIndex % bitmapWidth) / (float) bitmapWidth - 0.5f) * viewWidth, (randIndex / bitmapWidth) / (float) bitmapHeight * viewHeight - bubbleRadius / 2, scale, pixels[randIndex]);
                        bubbleList.add(param);
                        if (bubbleList.size() >= bubbleCount) {
                            new StringBuilder("calcFloatBubblePositions spend: ").append(System.currentTimeMillis() - startTime);
                            // Drift values are symmetric: 5 bubbles get -2 to 2, while 6 get -3,
                            // -2, -1, 1, 2, 3 with no zero.
                            float[] drift = new float[bubbleCount];
                            if (bubbleCount % 2 == 1) {
                                for (int k = 0; k < bubbleCount; k++) {
                                    drift[k] = -(bubbleCount / 2) + k;
                                }
                            } else {
                                for (int k = 0; k < bubbleCount / 2; k++) {
                                    drift[k] = -(bubbleCount / 2) + k;
                                }
                                for (int k = bubbleCount / 2; k < bubbleCount; k++) {
                                    drift[k] = -(bubbleCount / 2) + k + 1;
                                }
                            }
                            // Each bubble takes the drift at its rank, the number of bubbles left
                            // of it, so drift grows from left to right; bubbles with equal x share
                            // a rank.
                            for (BubbleView.BubbleParams b : bubbleList) {
                                int rank = 0;
                                for (BubbleView.BubbleParams t : bubbleList) {
                                    if (b != t && t.transX < b.transX)
                                        rank++;
                                }
                                b.drift = drift[rank];
                            }
                            return bubbleList;
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Fills the rest from random pixels, trying up to 1,024 draws for one with alpha of at
        // least 25 and otherwise using the last draw; scale is 0.7 to 0.999.
        Random rand = new Random(System.currentTimeMillis());
        for (int i = bubbleList.size(); i < bubbleCount; i++) {
            int j = 1024;
            int randIndex = 0;
            while (--j >= 0) {
                randIndex = rand.nextInt(bitmapWidth * bitmapHeight);
                if (Color.alpha(pixels[randIndex]) >= 25)
                    break;
            }
            float scale = 0.7f;
            scale = scale + (new Random().nextInt(300)) / 1000f;
            BubbleView.BubbleParams param = new BubbleView.BubbleParams(((randIndex % bitmapWidth) / (float) bitmapWidth - 0.5f) * viewWidth, (randIndex / bitmapWidth) / (float) bitmapHeight * viewHeight - bubbleRadius / 2, scale, pixels[randIndex]);
            bubbleList.add(param);
        }
        float[] drift = new float[bubbleCount];
        if (bubbleCount % 2 == 1) {
            for (int i = 0; i < bubbleCount; i++) {
                drift[i] = -(bubbleCount / 2) + i;
            }
        } else {
            for (int i = 0; i < bubbleCount / 2; i++) {
                drift[i] = -(bubbleCount / 2) + i;
            }
            for (int i = bubbleCount / 2; i < bubbleCount; i++) {
                drift[i] = -(bubbleCount / 2) + i + 1;
            }
        }
        for (BubbleView.BubbleParams b : bubbleList) {
            int i = 0;
            for (BubbleView.BubbleParams t : bubbleList) {
                if (b != t && t.transX < b.transX)
                    i++;
            }
            b.drift = drift[i];
        }
        new StringBuilder("calcFloatBubblePositions spend: ").append(System.currentTimeMillis() - startTime);
        return bubbleList;
    }

    @Override
    public void onBackPressed() {
        // Stops the running clean before the normal back handling closes the screen.
        MemoryCleaner.getInstance().cancel();
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Ends the worker thread, so BubbleLoadTasks still queued never run.
        workerHandler.getLooper().quit();
    }

    /**
     * padding status bar
     */
    @Override
    protected final void tintStatusBarFromToolbar() {
        headerView = findViewById(R.id.abr);
        // From KitKat on, the status bar is made translucent, so the header is padded by its
        // height to keep its content below it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            StatusBarUtils.setTranslucent(this);
            StatusBarUtils.setLightStatusBar(this);
            headerView.setPadding(0, StatusBarUtils.getStatusBarHeight(this), 0, 0);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.battery_saver_clean);
        // The worker must exist before startCleaning, whose callbacks post BubbleLoadTask to it.
        HandlerThread handlerThread = new HandlerThread("BatterySaverActivity");
        handlerThread.start();
        workerHandler = new Handler(handlerThread.getLooper());

        Toolbar toolbar = (Toolbar) findViewById(R.id.and);
        toolbar.setTitleTextColor(ColorResolver.getColor(this, R.color.lw));
        toolbar.setTitle(getString(R.string.d7));
        toolbar.setNavigationIcon(VectorDrawableCompat.create(getResources(), R.drawable.fl, null));
        toolbar.setNavigationOnClickListener(new NavigationClickListener(this));

        contentLayout = (RelativeLayout) findViewById(R.id.fj);
        batteryView = (BatteryCleanView) findViewById(R.id.fk);
        bottomLayout = (LinearLayout) findViewById(R.id.fi);
        cardView = findViewById(R.id.fh);
        batteryView.setBackgroundPaintColor(getResources().getColor(R.color.br));

        RelativeLayout.LayoutParams cardParams = (RelativeLayout.LayoutParams) cardView.getLayoutParams();
        // Top margin of the card is 10.82% of the screen height.
        cardParams.setMargins(cardParams.leftMargin, Math.round(BitmapUtils.getScreenHeight() * 0.1082f), cardParams.rightMargin, cardParams.bottomMargin);
        cardView.setLayoutParams(cardParams);

        pulseViews.add(findViewById(R.id.fq));
        pulseViews.add(findViewById(R.id.fp));
        pulseViews.add(findViewById(R.id.fo));
        pulseViews.add(findViewById(R.id.fn));
        pulseViews.add(findViewById(R.id.fm));

        footerView = findViewById(R.id.f_);
        appIconView = (AppCompatImageView) findViewById(R.id.f9);
        countText = (AppCompatTextView) findViewById(R.id.fa);
        doneIcon = findViewById(R.id.aca);
        resultCountText = (TextView) findViewById(R.id.acb);
        doneIcon.setAlpha(0.0f);
        // totalCount is still 0 here, so the label reads 0/0 until the first icon is shown.
        countText.setText("0/" + totalCount + " " + getResources().getQuantityString(R.plurals.c, 0));

        bubbleViews.add((BubbleView) findViewById(R.id.fb));
        bubbleViews.add((BubbleView) findViewById(R.id.fc));
        bubbleViews.add((BubbleView) findViewById(R.id.fd));
        bubbleViews.add((BubbleView) findViewById(R.id.fe));
        bubbleViews.add((BubbleView) findViewById(R.id.ff));
        bubbleViews.add((BubbleView) findViewById(R.id.fg));

        // Must come before cleaning starts, since the animation callbacks index saturationFilters.
        initSaturationFilters();

        headerView.setBackgroundColor(getResources().getColor(R.color.bp));
        contentLayout.setBackgroundColor(getResources().getColor(R.color.bp));
        bottomLayout.setBackgroundColor(getResources().getColor(R.color.bp));
        batteryView.setBackgroundPaintColor(getResources().getColor(R.color.bp));

        int index = 0;
        for (View v : pulseViews) {
            // Alpha goes 0.1 to 0.6 to 0.1 over 644 ms; start delays step by 140 ms from 252 ms,
            // since (0 x 200 + 360) x 0.7 = 252, and the fifth view starts at 812.
            ValueAnimator animator = ValueAnimator.ofFloat(0.1f, 0.6f, 0.1f);
            animator.setDuration(644);
            animator.setStartDelay((long) (((index * 200 + 360) * 0.7f)));
            animator.addUpdateListener(new PulseAlphaUpdater(this, v));
            pulseAnimators.add(animator);
            index++;
        }

        index = 0;
        for (View v : pulseViews) {
            // Same stagger over 448 ms, ending at 0.5 so the views stay half lit after the last
            // round.
            ValueAnimator animator = ValueAnimator.ofFloat(0.1f, 0.6f, 0.5f);
            animator.setDuration(448);
            animator.setStartDelay((long) (((index * 200 + 360) * 0.7f)));
            animator.addUpdateListener(new SettleAlphaUpdater(this, v));
            index++;
            settleAnimators.add(animator);
        }

        // The last view has the longest delay, so this listener runs after every settle animator
        // has ended and starts the result sequence.
        settleAnimators.get(settleAnimators.size() - 1).addListener(new CountAnimationEndListener(this));

        // Comes last because startCleaning can call finishWithResult directly, and its callbacks
        // use the views and animators set up above.
        startCleaning();

    }

    private void initSaturationFilters() {
        ColorMatrix colorMatrix = new ColorMatrix();
        saturationFilters = new ColorMatrixColorFilter[11];
        for (int i = 0; i <= 10; i++) {
            colorMatrix.setSaturation(i / 10f);
            saturationFilters[i] = new ColorMatrixColorFilter(colorMatrix);
        }
    }

    /**
     * Entry point for the cleaner callbacks: adds the time, queues pkg (null for the end) and
     * tries a round. If a round is running, the entry waits until BubbleLoadTask calls
     * processPendingTasks again.
     */
    public final void onPackageCleaned(String pkg, int time) {
        this.savedMinutes += time;
        this.pendingPackages.add(pkg);
        this.processPendingTasks();
    }
}
