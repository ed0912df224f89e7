/*
 * Shows a full-screen overlay window that lists one app's leftover junk entries, lets the user
 * untick entries, and on the clean button starts cleaning the ticked ones while animating from the
 * list to a result panel and then to an attached card. The constructor only prepares the window
 * parameters and a home-key receiver. onFinishInflate binds the child views, setPlaceHandleView
 * stores the card, and setAppJunkCache fills the list, title, icon and clean action. The back key,
 * the home key, the skip button, a tap on the finished overlay and a card click all end in
 * dismiss(), which cancels pending timeline steps and the fade, releases the card and removes the
 * window.
 */
package com.bridazo.test.module.appinstallationmonitor;

import android.Manifest;
import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ArgbEvaluator;
import android.animation.ValueAnimator;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Handler;
import android.support.graphics.drawable.VectorDrawableCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralrilin.privacy.Analytics;
import com.tormerio.device.clean.junk.cache.app.nonsys.junk.AppJunkCleaner;
import com.tormerio.device.clean.junk.cache.app.nonsys.junk.HSAppJunkCache;
import com.bridazo.test.card.CardClickListener;
import com.bridazo.test.module.appinstallationmonitor.ad.NativeAdManager;
import com.bridazo.test.utils.FileSizeFormatter;
import com.ralrilin.privacy.RemoteConfig;
import com.bridazo.test.utils.PermissionUtils;
import com.ralrilin.privacy.R;

import java.util.ArrayList;
import java.util.List;

public class ResidualJunkView extends RelativeLayout {
    WindowManager windowManager;
    /**
     * Only the constructor writes these: a full-screen window anchored at the top left whose type
     * depends on the overlay permission and API level.
     */
    WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
    /**
     * dismiss() unregisters this receiver, so it must be registered whenever isShowing is true, or
     * unregisterReceiver throws IllegalArgumentException.
     */
    BroadcastReceiver homeKeyReceiver;

    ViewGroup topContainer;
    ViewGroup bottomContainer;

    private ImageView appIcon;

    ViewGroup headerContainer;
    private TextView titleText;

    ViewGroup resultContainer;

    RecyclerView junkList;
    /**
     * dismiss() tears down only while this is true and then clears it, so a second dismiss from
     * another path does nothing.
     */
    boolean isShowing;
    ImageView checkIcon;
    TextView cleanButton;
    TextView skipButton;
    View divider;
    ViewGroup cardContainer;

    /**
     * Kept in a field only so dismiss() can cancel a crossfade that is still running or still
     * waiting out its start delay.
     */
    ValueAnimator fadeAnimator;
    /**
     * The no-argument Handler binds to the looper of the thread that builds the view, and every
     * delayed step of the clean timeline is posted here so one removeCallbacksAndMessages(null)
     * drops them all.
     */
    Handler handler = new Handler();
    /**
     * May be null; then the clean timeline stops after the result panel, with no divider, no card
     * and no crossfade.
     */
    JunkCardView card;

    /**
     * Used by layout inflation; it prepares the window parameters and receiver but does not add
     * the view to any window.
     */
    public ResidualJunkView(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Without the overlay permission, KitKat and later fall back to a toast window.
        if (PermissionUtils.hasPermission(Manifest.permission.SYSTEM_ALERT_WINDOW) || Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            // API 26 and later reject TYPE_SYSTEM_ALERT for app overlays and need
            // TYPE_APPLICATION_OVERLAY; older releases keep the system alert type.
            layoutParams.type = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY : WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;

        } else {
            layoutParams.type = WindowManager.LayoutParams.TYPE_TOAST;
        }
        layoutParams.format = PixelFormat.RGBA_8888;
        layoutParams.gravity = Gravity.LEFT | Gravity.TOP;
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;

        windowManager = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);

        homeKeyReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String action = intent.getAction();
                if (Intent.ACTION_CLOSE_SYSTEM_DIALOGS.equals(action)) {
                    // The extra can be absent, so the null check comes before equals; a
                    // close-dialogs broadcast with any other reason leaves the overlay up.
                    String reason = intent.getStringExtra("reason");
                    if (reason != null && reason.equals("homekey")) {
                        dismiss();
                    }
                }
            }
        };
    }

    /**
     * Order matters: the receiver goes first, pending handler steps and the fade are stopped so
     * none touches views after removal, and the card is released before the window is removed.
     */
    public final void dismiss() {
        if (isShowing) {
            getContext().unregisterReceiver(homeKeyReceiver);
            // A null token matches every callback and message, so all three nested timeline steps
            // are dropped whatever stage they reached.
            handler.removeCallbacksAndMessages(null);
            if (fadeAnimator != null) {
                fadeAnimator.cancel();
            }
            if (card != null) {
                card.release();
            }
            windowManager.removeView(this);
            isShowing = false;
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Back arrives as both a down and an up event, so dismiss() runs twice and the isShowing
        // guard makes the second call a no-op; returning true consumes both.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            dismiss();
            return true;
        } else {
            return super.dispatchKeyEvent(event);
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Each id must exist in the inflated layout, or findViewById returns null and the later
        // casts or calls fail, starting with the skip button listener below.
        topContainer = (ViewGroup) findViewById(R.id.a_9);
        bottomContainer = (ViewGroup) findViewById(R.id.a__);

        appIcon = (ImageView) findViewById(R.id.a_a);

        headerContainer = (ViewGroup) findViewById(R.id.a_b);
        titleText = (TextView) findViewById(R.id.a_c);

        resultContainer = (ViewGroup) findViewById(R.id.a_d);
        checkIcon = (ImageView) findViewById(R.id.a_g);

        junkList = (RecyclerView) findViewById(R.id.a_f);
        cleanButton = (TextView) findViewById(R.id.a_i);
        skipButton = (TextView) findViewById(R.id.a_j);
        // Skip closes the overlay without cleaning anything.
        skipButton.setOnClickListener(new OnClickListener() {
            @Override
            public final void onClick(View v) {
                dismiss();
            }
        });

        divider = findViewById(R.id.a_k);

        cardContainer = (ViewGroup) findViewById(R.id.a_l);
    }

    /**
     * The list must hold at least one entry: entry 0 supplies the app name for the title and the
     * package for the icon, while the size total covers all entries.
     */
    public void setAppJunkCache(List<HSAppJunkCache> appJunkCaches) {
        RelativeLayout.LayoutParams paramsJunkList = (LayoutParams) junkList.getLayoutParams();

        // One entry gets the R.dimen.pc height and two or more get R.dimen.pb, set before the
        // adapter fills the list.
        if (appJunkCaches.size() <= 1) {
            paramsJunkList.height = getResources().getDimensionPixelSize(R.dimen.pc);
        } else {
            paramsJunkList.height = getResources().getDimensionPixelSize(R.dimen.pb);
        }
        junkList.setLayoutParams(paramsJunkList);

        // A new layout manager, item animator and adapter are created on each call, and every
        // entry starts ticked.
        junkList.setLayoutManager(new LinearLayoutManager(getContext()));
        junkList.setItemAnimator(new DefaultItemAnimator());
        final ResidualJunkAdapter junkAdapter = new ResidualJunkAdapter(appJunkCaches);
        junkList.setAdapter(junkAdapter);

        // Sizes are summed in the units getSize() returns; entries of 100, 250 and 50 give 400
        // before formatting.
        long totalSize = 0;
        if (!appJunkCaches.isEmpty()) {
            for (int i = 0; i < appJunkCaches.size(); i++) {
                totalSize += appJunkCaches.get(i).getSize();
            }
        }

        final String name = appJunkCaches.get(0).getAppName();
        int color = ContextCompat.getColor(getContext(), R.color.h2);

        final String formatSize = new FileSizeFormatter(totalSize).formattedSize;
        String fullString = name + getContext().getString(R.string.a18) + formatSize +
                getContext().getString(R.string.a1_);
        final Spannable spannable = new SpannableString(fullString);
        ForegroundColorSpan colorSpan = new ForegroundColorSpan(color);
        // Each span covers the first occurrence of its text, found by indexOf; with a name "Maps"
        // at the start of the string, the first span runs from 0 to 4.
        spannable.setSpan(colorSpan, fullString.indexOf(name), fullString.indexOf(name) + name.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannable.setSpan(new ForegroundColorSpan(color),
                fullString.indexOf(formatSize), fullString.indexOf(formatSize) + formatSize.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        titleText.setText(spannable);

        // Cleaning is requested synchronously at the end of this click, while the visual timeline
        // runs on its own clock from the moment of the click.
        cleanButton.setOnClickListener(new OnClickListener() {
            @Override
            public final void onClick(View v) {
                checkIcon.animate().alpha(0).setDuration(600).setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        checkIcon.setVisibility(GONE);
                    }
                });
                skipButton.animate().alpha(0).setDuration(600).setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        skipButton.setVisibility(GONE);
                    }
                });
                cleanButton.animate().alpha(0).setDuration(600).setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        cleanButton.setVisibility(GONE);
                    }
                });

                for (int i = 0; i < junkList.getChildCount(); i++) {
                    View item = junkList.getChildAt(i);
                    // Rows leave in a stagger of i times 100 ms: row 0 at 0 ms, row 1 at 100 ms,
                    // row 2 at 200 ms, each sliding left by half the overlay width and fading over
                    // 200 ms; only rows currently laid out are animated.
                    item.animate().translationX(-getWidth() / 2.0f).alpha(0).setDuration(200).setStartDelay(i * 200L / 2);
                }

                // Outer timeline: at 300 ms the result panel slides in, at 900 ms the card is
                // attached, and the card fade starts 700 ms after that; all steps run on this
                // handler, and dismiss() removes any that are still pending.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // The header hides 100 ms into this step, 400 ms after the click, while
                        // the result panel fades and slides in from 420 to 660 ms after the click.
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                headerContainer.setVisibility(GONE);
                            }
                        }, 100);
                        resultContainer.setVisibility(View.VISIBLE);
                        resultContainer.setAlpha(0f);
                        // The panel starts transparent and 120 px to the right, and
                        // translationXBy(-120) returns it to its laid-out position.
                        resultContainer.setTranslationX(120f);
                        resultContainer.animate().alpha(1f).translationXBy(-120f).setDuration(240).setStartDelay(120L);
                        TextView content = (TextView) findViewById(R.id.a_e);
                        // The formatted total is passed as the format argument, so the same string
                        // can be found again with indexOf to color it.
                        String description = getContext().getString(R.string.a17, formatSize);
                        int color = ContextCompat.getColor(getContext(), R.color.h2);
                        Spannable spannable = new SpannableString(description);
                        ForegroundColorSpan colorSpan = new ForegroundColorSpan(color);
                        spannable.setSpan(colorSpan, description.indexOf(formatSize), description.indexOf(formatSize) + formatSize.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        content.setText(spannable);

                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                // Tapping anywhere on the overlay dismisses it only from this step
                                // on, 900 ms after the click.
                                ResidualJunkView.this.setOnClickListener(new OnClickListener() {
                                    @Override
                                    public final void onClick(View v) {
                                        dismiss();
                                    }
                                });

                                if (card != null) {
                                    card.setCallBack(new CardClickListener() {
                                        @Override
                                        public void onCardClicked(String cardType) {
                                            dismiss();
                                            Analytics.logEvent("ResidualJunk_Card_Clicked", "CardType", cardType);
                                        }
                                    });
                                    divider.setVisibility(VISIBLE);
                                    cardContainer.setVisibility(VISIBLE);
                                    cardContainer.removeAllViews();
                                    cardContainer.addView(card);
                                    // hasShown makes the card content fill run once per card, even
                                    // if this step runs again after a second quick tap on clean.
                                    if (!card.hasShown) {
                                        card.hasShown = true;
                                        // With ads enabled, a loaded ad is shown at once and
                                        // logged; otherwise the card's timeout runnable is posted
                                        // after the configured wait, so 5 s gives 5000 ms and 2.5
                                        // s gives 2500 ms, with the cast to long dropping any
                                        // fraction of a millisecond. Without ads, a recommendation
                                        // card is fetched instead.
                                        if (card.adEnabled) {
                                            if (card.nativeAd != null) {
                                                card.onAdReady();
                                                card.removeAllViews();
                                                card.addView(card.adView);
                                                card.adView.fillNativeAd(card.nativeAd);
                                                card.adCallback.onAdShown();
                                                Analytics.logEvent("Ad_Viewed", "From", "UninstallAlert");
                                            } else {
                                                // Max ad wait time is configured in seconds, default 5.
                                                card.handler.postDelayed(card.adTimeoutRunnable,
                                                        (long) (RemoteConfig.getFloat(5f, new String[]{"Application", "ContentRecommendRule", "PlacementsA", "UninstallAlert", "MaxWaitAdTimeInSecond"}) * 1000));
                                            }
                                        } else {
                                            // If no card is fetched, the card keeps its current
                                            // children; if one is fetched but creates no view, the
                                            // card is left empty after removeAllViews.
                                            card.recommendCard = NativeAdManager.getInstance().fetchCard();
                                            if (card.recommendCard != null) {
                                                card.removeAllViews();
                                                card.recommendView = card.recommendCard.createView(card.context);
                                                if (card.recommendView != null) {
                                                    card.addView(card.recommendView);
                                                }
                                            }
                                        }
                                    }
                                    // The card starts transparent so the crossfade can bring it
                                    // in; the fade runs from 1600 to 1880 ms after the click.
                                    cardContainer.setAlpha(0f);
                                    fadeAnimator = ValueAnimator.ofFloat(1f, 0f);
                                    fadeAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                                        @Override
                                        public final void onAnimationUpdate(ValueAnimator animation) {
                                            // Fraction and value move in opposite directions and
                                            // sum to 1, so at a fraction of 0.25 the card is at
                                            // 0.25 alpha while the header and list are at 0.75.
                                            cardContainer.setAlpha(animation.getAnimatedFraction());
                                            float currentValue = (Float) animation.getAnimatedValue();
                                            headerContainer.setAlpha(currentValue);
                                            junkList.setAlpha(currentValue);
                                        }
                                    });
                                    fadeAnimator.addListener(new AnimatorListenerAdapter() {
                                        @Override
                                        public void onAnimationEnd(Animator animation) {
                                            // setOnClickListener marks a view clickable even with
                                            // a null listener, so after the fade, taps on these
                                            // containers stop there instead of reaching the
                                            // overlay's dismiss listener.
                                            topContainer.setOnClickListener(null);
                                            bottomContainer.setOnClickListener(null);
                                        }
                                    });
                                    fadeAnimator.setDuration(280);
                                    fadeAnimator.setStartDelay(700);
                                    fadeAnimator.start();
                                }
                            }
                        }, 600);
                    }
                }, 300);

                // ArgbEvaluator blends each color channel separately, moving the list background
                // from R.color.ke to R.color.l5 between 100 and 300 ms after the click.
                int colorFrom = ContextCompat.getColor(getContext(), R.color.ke);
                int colorTo = ContextCompat.getColor(getContext(), R.color.l5);
                ValueAnimator colorAnimation = ValueAnimator.ofObject(new ArgbEvaluator(), colorFrom, colorTo);
                colorAnimation.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public final void onAnimationUpdate(ValueAnimator animator) {
                        junkList.setBackgroundColor((Integer) animator.getAnimatedValue());
                    }

                });
                colorAnimation.setDuration(200);
                colorAnimation.setStartDelay(100);
                colorAnimation.start();

                // Nothing is cleaned when every entry is unticked; each getCheckedItems call
                // builds a new list, and the second one is the list handed to the cleaner.
                if (!junkAdapter.getCheckedItems().isEmpty()) {
                    AppJunkCleaner.Manager.getInstance().clean(junkAdapter.getCheckedItems(), null);
                }
            }
        });

        // The icon comes from the package of entry 0; if that package is not found, the stack
        // trace is printed and the icon keeps whatever the layout set.
        PackageManager packageManager = getContext().getPackageManager();
        ApplicationInfo appInfo = null;
        try {
            appInfo = packageManager.getApplicationInfo(appJunkCaches.get(0).getPackageName(), PackageManager.GET_META_DATA);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        if (appInfo != null) {
            Drawable appDrawable = packageManager.getApplicationIcon(appInfo);
            appIcon.setImageDrawable(appDrawable);
        }
    }

    /**
     * The stored card is read only when the timeline reaches its 900 ms step, so it must be set
     * before then to appear; passing null skips the card.
     */
    public void setPlaceHandleView(JunkCardView junkCardView) {
        this.card = junkCardView;

    }

    /**
     * caches and checkedStates are parallel lists, so index i of one belongs to index i of the
     * other.
     */
    final class ResidualJunkAdapter extends RecyclerView.Adapter {
        private List<HSAppJunkCache> caches;
        List<Boolean> checkedStates;

        /**
         * The caller's list is kept as is, and one true state is added per entry at construction,
         * so all entries start ticked.
         */
        public ResidualJunkAdapter(List<HSAppJunkCache> items) {
            caches = items;
            checkedStates = new ArrayList<>();
            for (HSAppJunkCache junk : items) {
                checkedStates.add(true);
            }
        }

        /**
         * Entries come back in list order; states of true, false, true return entries 0 and 2, and
         * a null or empty list gives an empty result.
         */
        public final List<HSAppJunkCache> getCheckedItems() {
            List<HSAppJunkCache> result = new ArrayList<>();
            if (caches != null && !caches.isEmpty()) {
                for (int i = 0; i < caches.size(); i++) {
                    if (checkedStates.get(i)) {
                        result.add(caches.get(i));
                    }
                }
            }
            return result;
        }

        @Override
        public final int getItemCount() {
            return caches == null ? 0 : caches.size();
        }

        @Override
        public final void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
            final JunkItemHolder itemHolder = (JunkItemHolder) holder;
            final HSAppJunkCache junkCache = caches.get(position);
            if (junkCache != null) {
                itemHolder.checkBox.setChecked(checkedStates.get(position));
                final Drawable appIcon = VectorDrawableCompat.create(getResources(), R.drawable.gg, null);
                itemHolder.iconView.setImageDrawable(appIcon);
                itemHolder.titleView.setText(junkCache.path);

                FileSizeFormatter formattedSize = new FileSizeFormatter(junkCache.getSize());
                itemHolder.sizeView.setText(formattedSize.formattedSize);

                // A tap flips the state at this position and updates the checkbox directly,
                // without notifying the adapter; the listener is replaced on each rebind, so a
                // recycled holder toggles its newest position.
                itemHolder.rootView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        checkedStates.set(position, !checkedStates.get(position));
                        itemHolder.checkBox.setChecked(checkedStates.get(position));
                    }
                });
            }
        }

        @Override
        public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Passing the parent lets the row's layout parameters resolve, and attachToRoot is
            // false because RecyclerView adds the row itself.
            View v = LayoutInflater.from(getContext()).inflate(R.layout.residual_junk_item, parent, false);
            return new JunkItemHolder(v);
        }

        /**
         * Looks up the four row views once per inflated row so binding does not search the row
         * again.
         */
        public final class JunkItemHolder extends RecyclerView.ViewHolder {
            View rootView;

            ImageView iconView;
            TextView titleView;
            TextView sizeView;
            CheckBox checkBox;

            public JunkItemHolder(View itemView) {
                super(itemView);
                rootView = itemView;

                iconView = (ImageView) itemView.findViewById(R.id.aai);
                titleView = (TextView) itemView.findViewById(R.id.aaj);
                sizeView = (TextView) itemView.findViewById(R.id.aah);
                checkBox = (CheckBox) itemView.findViewById(R.id.aak);
            }
        }
    }
}
