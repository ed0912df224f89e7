/*
 * Shows a full-screen overlay window that tells the user how many notifications are waiting,
 * grouped by app, and can grow to hold a native ad. show() counts notifications per package into
 * pendingCounts, fills the text and icons, adds the view to the WindowManager and registers a
 * one-shot layout listener. That listener fades the backdrop in, then slides the card down from
 * above the screen and starts the ad load. When the slide-in has ended and an ad has arrived, in
 * either order, the expand animation grows the card to make room for the ad. dismiss() clears the
 * counts and ads, slides the card up and removes the window.
 */
package com.bridazo.test.module.notificationorganizer.views;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.Typeface;
import android.os.Build;
import android.support.graphics.drawable.VectorDrawableCompat;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.text.style.TypefaceSpan;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.GenericRequestBuilder;
import com.ralrilin.privacy.R;
import com.ralrilin.privacy.AppContext;
import com.ralrilin.privacy.Logger;
import com.ralrilin.privacy.AdError2;
import com.ralrilin.privacy.AdLoadCallbackHolder;
import com.ralrilin.privacy.AdManager;
import com.ralrilin.privacy.NativeAd;
import com.ralrilin.privacy.NativeAdView;
import com.ralrilin.privacy.ImageLoader;
import com.ralrilin.privacy.AdConfig;
import com.ralrilin.privacy.NotificationItem;
import com.ralrilin.privacy.NotificationManager;
import com.ralrilin.privacy.TextProvider;
import com.ralrilin.privacy.NotificationListActivity;
import com.ralrilin.privacy.Analytics;
import com.bridazo.test.util.DimenUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

import net.vallara.ads.base.ContainerView.AcbNativeAdIconView;
import net.vallara.ads.base.ContainerView.AcbNativeAdPrimaryView;

/**
 * Extends RelativeLayout so the inflated layout becomes its children and the whole view can be
 * added to the window manager as one overlay.
 */
public class NotificationOrganizerAlertView extends RelativeLayout {

    /**
     * Used only in startExpandAnimation, together with bottomPadding, to size how far the card
     * grows when an ad is shown.
     */
    private static final int sideMargin = DimenUtils.dpToPx(64);
    private static final int bottomPadding = DimenUtils.dpToPx(42);

    private WindowManager windowManager;
    private WindowManager.LayoutParams layoutParams;
    private View backdrop;
    private View root;
    private View card;
    private ViewGroup adContainer;
    private ImageView headerIcon;
    private TextView titleView;
    private TextView messageView;
    private ImageView closeButton;
    private ViewGroup iconsContainer;
    private ImageView firstThumb;
    private ImageView secondThumb;
    private ImageView thirdThumb;
    private TextView moreText;
    private ImageView moreIcon;
    private Button laterButton;
    private Button readButton;
    private View adFooter;

    /**
     * Built in startExpandAnimation once the slide-in ends, and started either then or when an ad
     * arrives, whichever comes last; set to null by dismiss().
     */
    private ValueAnimator expandAnimator;
    /**
     * Set when an ad has been put in adContainer, so the end of the slide-in knows to expand
     * straight away.
     */
    private boolean hasAd;
    /**
     * Non-null only while a load is in flight; both callbacks reset it so the next loadAd() can
     * start a new request.
     */
    private AdLoadCallbackHolder adLoader;
    /**
     * True from a successful addView in show() until dismiss(); the ad callback also checks it
     * before expanding.
     */
    public boolean visible;
    /**
     * Every ad received is kept here, not only the one displayed, so dismiss() can release them
     * all.
     */
    private List<NativeAd> loadedAds = new ArrayList<>();

    /**
     * Maps a package name to its number of pending notifications; the keys decide which app icons
     * show and the sum becomes the number in the message.
     */
    private HashMap<String, Integer> pendingCounts = new HashMap<>();

    public NotificationOrganizerAlertView(Context context) {
        super(context);
        initView(context);
    }

    public NotificationOrganizerAlertView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public NotificationOrganizerAlertView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    /**
     * All three constructors end here, so the window parameters and view references are ready
     * before show() is called.
     */
    private void initView(Context context) {
        windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        layoutParams = new WindowManager.LayoutParams();
        // From Android O on, apps must use TYPE_APPLICATION_OVERLAY for overlay windows; older
        // releases use TYPE_PHONE.
        layoutParams.type = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY : WindowManager.LayoutParams.TYPE_PHONE;
        layoutParams.format = PixelFormat.RGBA_8888;
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.gravity = Gravity.START | Gravity.TOP;
        layoutParams.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
        // The translucent status and navigation flags are added only on Lollipop and later;
        // otherwise both branches set the same flags.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL |
                    WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS |
                    WindowManager.LayoutParams.FLAG_FULLSCREEN |
                    WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED |
                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS |
                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION;
        } else {
            layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL |
                    WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS |
                    WindowManager.LayoutParams.FLAG_FULLSCREEN |
                    WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED;
        }
        LayoutInflater.from(context).inflate(R.layout.m3, this);

        backdrop = findViewById(R.id.a6w);
        root = findViewById(R.id.a6y);
        // adFooter is looked up inside backdrop; the expand animation shows it when an ad is
        // present, and it is hidden again at the end of dismiss().
        adFooter = backdrop.findViewById(R.id.vc);
        card = findViewById(R.id.a6t);
        adContainer = (ViewGroup) findViewById(R.id.a6s);
        headerIcon = (ImageView) findViewById(R.id.a54);
        closeButton = (ImageView) findViewById(R.id.a6u);
        // The close button works from the start, unlike the later and read buttons, which get
        // their listeners only after the slide-in ends.
        closeButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        titleView = (TextView) findViewById(R.id.a6x);
        messageView = (TextView) findViewById(R.id.ly);
        iconsContainer = (ViewGroup) findViewById(R.id.lm);
        firstThumb = (ImageView) findViewById(R.id.cz);
        secondThumb = (ImageView) findViewById(R.id.d0);
        thirdThumb = (ImageView) findViewById(R.id.d1);
        moreText = (TextView) findViewById(R.id.lz);
        moreIcon = (ImageView) findViewById(R.id.asl);
        laterButton = (Button) findViewById(R.id.i5);
        readButton = (Button) findViewById(R.id.i_);
    }

    /**
     * Needs the view to already have LayoutParams from its parent; passing the changed height
     * through setLayoutParams requests a new layout.
     */
    private void setViewHeight(View view, int height) {
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        lp.height = height;
        view.setLayoutParams(lp);
    }

    private void refreshContent() {
        //加载文字信息
        titleView.setText(TextProvider.getAlertTitle());
        laterButton.setText(R.string.ro);
        readButton.setText(R.string.a1z);

        // A HashMap keeps no order, so which packages land in the header or the thumbnails follows
        // its iteration order.
        Set<String> packageList = pendingCounts.keySet();
        if (!packageList.isEmpty()) {
            List<String> packageNameList = new ArrayList<>();
            packageNameList.addAll(packageList);
            // Sums the per-package counts, e.g. {a:2, b:3} gives 5.
            int count = 0;
            for (String packageName : packageNameList) {
                count += pendingCounts.get(packageName);
            }
            String message = getResources().getString(R.string.wo, count);
            // The styling covers the first place where the count's digits appear in the formatted
            // text; if the digits are not found, start is -1 and the text is shown plain.
            int start = message.indexOf(String.valueOf(count));
            SpannableString str = new SpannableString(message);
            if (start >= 0) {
                str.setSpan(new TypefaceSpan("sans-serif"), start, start + String.valueOf(count).length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                str.setSpan(new StyleSpan(Typeface.BOLD), start, start + String.valueOf(count).length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                str.setSpan(new ForegroundColorSpan(Color.parseColor("#4ebc56")), start, start + String.valueOf(count).length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            messageView.setText(str);

            // One package shows its own image in the header and hides the icon row; two packages
            // use a fixed header drawable, fill two thumbnails and clear the third; three or more
            // fill all three thumbnails and show moreIcon, and packages past the third get no
            // thumbnail.
            switch (packageNameList.size()) {
                case 1: {
                    ((GenericRequestBuilder) ImageLoader.with(getContext())).load(packageNameList.get(0)).into(headerIcon);
                    moreText.setVisibility(View.GONE);
                    iconsContainer.setVisibility(View.GONE);
                    moreIcon.setVisibility(View.GONE);
                    break;
                }
                case 2: {
                    headerIcon.setImageDrawable(VectorDrawableCompat.create(getResources(), R.drawable.jm, null));
                    iconsContainer.setVisibility(View.VISIBLE);
                    moreText.setVisibility(View.GONE);
                    moreIcon.setVisibility(View.GONE);
                    ((GenericRequestBuilder) ImageLoader.with(getContext())).load(packageNameList.get(0)).into(firstThumb);
                    ((GenericRequestBuilder) ImageLoader.with(getContext())).load(packageNameList.get(1)).into(secondThumb);
                    thirdThumb.setImageDrawable(null);
                    break;
                }
                case 3: {
                    headerIcon.setImageDrawable(VectorDrawableCompat.create(getResources(), R.drawable.jm, null));
                    iconsContainer.setVisibility(View.VISIBLE);
                    moreText.setVisibility(View.GONE);
                    moreIcon.setVisibility(View.VISIBLE);
                    ((GenericRequestBuilder) ImageLoader.with(getContext())).load(packageNameList.get(0)).into(firstThumb);
                    ((GenericRequestBuilder) ImageLoader.with(getContext())).load(packageNameList.get(1)).into(secondThumb);
                    ((GenericRequestBuilder) ImageLoader.with(getContext())).load(packageNameList.get(2)).into(thirdThumb);
                    break;
                }
                default: {
                    headerIcon.setImageDrawable(VectorDrawableCompat.create(getResources(), R.drawable.jm, null));
                    iconsContainer.setVisibility(View.VISIBLE);
                    moreText.setVisibility(View.GONE);
                    moreIcon.setVisibility(View.VISIBLE);
                    ((GenericRequestBuilder) ImageLoader.with(getContext())).load(packageNameList.get(0)).into(firstThumb);
                    ((GenericRequestBuilder) ImageLoader.with(getContext())).load(packageNameList.get(1)).into(secondThumb);
                    ((GenericRequestBuilder) ImageLoader.with(getContext())).load(packageNameList.get(2)).into(thirdThumb);
                    break;
                }
            }
        }
    }

    /**
     * Runs after the backdrop fade, when the card has been laid out, because its position and
     * height set the start offset.
     */
    private void playSlideInAnimation() {
        ValueAnimator slideInAnimator;
        WindowManager wm = (WindowManager) AppContext.getContext()
                .getSystemService(Context.WINDOW_SERVICE);
        int displayHeight = wm.getDefaultDisplay().getHeight();
        // The start offset puts the card fully above the screen: with a 1920 px display, the card
        // at y 200 and 600 px tall, diff is -(1920 - 200 + 600) = -2320, and the card moves from
        // -2320 to 0.
        float diff = -(displayHeight - card.getY() + card.getHeight());
        slideInAnimator = ValueAnimator.ofFloat(diff, 0);
        slideInAnimator.setInterpolator(new DecelerateInterpolator());
        slideInAnimator.setDuration(667);
        slideInAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (float) animation.getAnimatedValue();
                card.setTranslationY(value);
            }
        });
        slideInAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                // The layout listener made the card invisible, so it only appears once it starts
                // moving in from off screen.
                card.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // The later and read listeners are attached only here, so taps on those buttons
                // during the slide-in do nothing.
                laterButton.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Analytics.logEvent("NotiOrganizer_Alert_Clicked", new String[]{"ClickContent", "later"});
                        dismiss();
                    }
                });
                readButton.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Analytics.logEvent("NotiOrganizer_Alert_Clicked", new String[]{"ClickContent", "read"});
                        Intent intent = new Intent(AppContext.getContext(), NotificationListActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        AppContext.getContext().startActivity(intent);
                        dismiss();
                    }
                });
                // The expand animator has to exist before an ad that arrives later can start it;
                // if the ad has already come, hasAd is true and it starts now.
                startExpandAnimation();
                if (hasAd) {
                    expandAnimator.start();
                }
            }
        });
        slideInAnimator.start();
    }

    private void startExpandAnimation() {
        // The card grows by half its width plus both margins; for a 1000 px wide card and margins
        // totalling 300 px, a 600 px card animates to 1400 px.
        int height = card.getWidth() / 2 + sideMargin + bottomPadding;
        int initHeight = card.getHeight();
        expandAnimator = ValueAnimator.ofInt(initHeight, initHeight + height);
        expandAnimator.setInterpolator(new DecelerateInterpolator());
        expandAnimator.setDuration(667);
        expandAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                adContainer.setVisibility(View.VISIBLE);
                adFooter.setVisibility(View.VISIBLE);
                // Clicks on the three buttons are off while the card grows and come back when the
                // animation ends.
                closeButton.setClickable(false);
                laterButton.setClickable(false);
                readButton.setClickable(false);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                closeButton.setClickable(true);
                laterButton.setClickable(true);
                readButton.setClickable(true);
            }
        });
        expandAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                int v = (Integer) valueAnimator.getAnimatedValue();
                setViewHeight(card, v);
            }
        });
    }

    private void loadAd() {
        // preload and createLoader use the same placement name that show() reports to
        // onPlacementShown.
        AdManager.preload("NotificationOrganizerAlert");
        // Skips a new request while one is in flight, since both callbacks reset adLoader to null.
        if (adLoader == null) {
            adLoader = AdManager.createLoader("NotificationOrganizerAlert");
            adLoader.load(new AdLoadCallbackHolder.AdLoadListener() {
                @Override
                public void onAdFailed(AdError2 error) {
                    adLoader = null;
                }

                @Override
                public void onAdReceived(List<NativeAd> list) {
                    adLoader = null;
                    Logger.debug("onAdReceived list = " + list);
                    if (list == null || list.isEmpty()) {
                        return;
                    }
                    // Only the first ad is displayed, but the whole list is kept so dismiss() can
                    // release every one.
                    loadedAds.addAll(list);
                    NativeAdView adView = new NativeAdView(AppContext.getContext());
                    View view = LayoutInflater.from(AppContext.getContext()).inflate(R.layout.ha, null);
                    adView.setContentView(view);
                    adView.setAdActionView(view.findViewById(R.id.a4l));
                    adView.setAdBodyView((TextView) view.findViewById(R.id.a4o));
                    AcbNativeAdIconView iconView = (AcbNativeAdIconView) view.findViewById(R.id.a4m);
                    iconView.setBitmapConfig(Bitmap.Config.RGB_565);
                    adView.setAdIconView(iconView);
                    adView.setAdTitleView((TextView) view.findViewById(R.id.a4p));
                    AcbNativeAdPrimaryView coverView = (AcbNativeAdPrimaryView) view.findViewById(R.id.a4n);
                    // The cover height follows the card width at a 1.9 ratio, e.g. a 950 px wide
                    // card gives 500 px.
                    setViewHeight(coverView, (int) (card.getWidth() / 1.9f));
                    coverView.setImageViewScaleType(ImageView.ScaleType.FIT_XY);
                    adView.setAdPrimaryView(coverView);
                    adView.setAdChoiceView((ViewGroup) view.findViewById(R.id.aw));
                    // Clicking the ad starts a fresh load, so a new ad replaces this one in
                    // adContainer when it arrives.
                    list.get(0).setClickListener(new NativeAd.ClickListener() {
                        @Override
                        public void onAdClicked() {
                            loadAd();
                            Analytics.logEvent("NotiOrganizer_Alert_Ads_Clicked");
                        }
                    });
                    adView.fillNativeAd(list.get(0));
                    adContainer.removeAllViews();
                    adContainer.addView(adView);
                    hasAd = true;
                    // If the slide-in has already ended, expandAnimator exists and the card grows
                    // now; otherwise hasAd makes the end of the slide-in start it. The visible
                    // check keeps an ad that arrives late from expanding the card after dismiss().
                    if (expandAnimator != null && visible) {
                        expandAnimator.start();
                    }
                    Analytics.logEvent("NotiOrganizer_Alert_Ads_Viewed");
                }

            });
        }
    }

    /**
     * Returns a new one-shot listener on each call, so each window add gets its own entrance
     * sequence.
     */
    private ViewTreeObserver.OnGlobalLayoutListener getListener() {
        return new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // The listener removes itself on the first call so later layout passes don't
                // replay the entrance; before Jelly Bean the method is named
                // removeGlobalOnLayoutListener.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                    backdrop.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                } else {
                    backdrop.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }
                card.setVisibility(View.INVISIBLE);
                // Resets the card to the root's height, its collapsed size, before it is hidden
                // and animated in.
                setViewHeight(card, root.getHeight());
                ValueAnimator fadeInAnimator = ValueAnimator.ofFloat(0f, 1f);
                fadeInAnimator.setInterpolator(new LinearInterpolator());
                fadeInAnimator.setDuration(333);
                fadeInAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        float value = (float) animation.getAnimatedValue();
                        // The backdrop alpha rises from 0 to 138 out of 255; adding 0.5 rounds the
                        // value, e.g. 0.5 gives 69.5, which the cast turns into 69.
                        int alpha = (int) (value * 138 + 0.5f);
                        int color = Color.argb(alpha, 0, 0, 0);
                        backdrop.setBackgroundColor(color);
                    }
                });
                fadeInAnimator.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        // The ad load starts only after the fade, alongside the slide-in, and is
                        // skipped when AdConfig disables ads.
                        playSlideInAnimation();
                        if (!AdConfig.getInstance().isAdDisabled()) {
                            loadAd();
                        }
                    }
                });
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                    card.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                } else {
                    card.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }
                fadeInAnimator.start();
            }
        };
    }

    /**
     * Counts add onto whatever is still in pendingCounts, so calling this again while shown adds
     * the fetched items on top of the earlier totals. Only dismiss() or a failed window add resets them. The content is
     * refreshed on every call, but the window is added only once, while visible is false.
     */
    public void show() {
        // Each item adds one to its package's count, starting at 1 for a package not yet in the
        // map.
        for (NotificationItem item : NotificationManager.getNotifications(true)) {
            if (pendingCounts.get(item.packageName) == null) {
                pendingCounts.put(item.packageName, 1);
            } else {
                pendingCounts.put(item.packageName, pendingCounts.get(item.packageName) + 1);
            }
        }

        // Content is refreshed before the window is added so the first frame already has its text
        // and icons.
        refreshContent();

        if (!visible) {
            // Clears any translation on this view itself before it is added; the card's own
            // translation is set by the animations.
            setTranslationY(0);
            try {
                windowManager.addView(this, layoutParams);
                visible = true;
                Analytics.logEvent("NotiOrganizer_Alert_Viewed");
                AdManager.onPlacementShown("NotificationOrganizerAlert");
                // The listener runs after the first layout of the added window, when the sizes
                // used by the animations are known.
                getViewTreeObserver().addOnGlobalLayoutListener(getListener());
            } catch (Exception e) {
                // A failed addView leaves visible false; the counts are dropped so the next show()
                // starts from zero.
                pendingCounts.clear();
                e.printStackTrace();
            }
        }
    }

    public void dismiss() {
        // Does nothing when the overlay is not shown, so repeated taps on close or later during
        // the exit animation are ignored.
        if (visible) {
            visible = false;
            pendingCounts.clear();
            for (NativeAd ad : loadedAds) {
                ad.release();
            }
            loadedAds.clear();
            hasAd = false;
            // Dropping the reference means an ad that arrives after this can't start the old
            // expand animation.
            if (expandAnimator != null) {
                expandAnimator = null;
            }
            // Slides the card up by the view's full height, e.g. from 0 to -1920 on a 1920 px tall
            // overlay, which moves it off the top.
            ObjectAnimator alertOutAnimator = ObjectAnimator.ofFloat(card, "translationY", 0, -getHeight());
            alertOutAnimator.setDuration(300);
            alertOutAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    // Puts the card back to its collapsed height and hides the ad parts, so the
                    // next show() starts without an ad area.
                    setViewHeight(card, root.getHeight());
                    adContainer.setVisibility(View.GONE);
                    adFooter.setVisibility(View.GONE);
                    try {
                        // Errors from the removal are ignored, so a view that is already detached
                        // does not crash the exit.
                        windowManager.removeViewImmediate(NotificationOrganizerAlertView.this);
                    } catch (Exception ignored) {
                    }
                }
            });
            alertOutAnimator.start();
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Back key events are consumed here, so the overlay closes only through dismiss(), which
        // the close, later and read buttons call.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            return true;
        }
        return super.dispatchKeyEvent(event);
    }
}
