/*
 * Builds a full-screen overlay alert with a dimmed backdrop, a sliding content panel and an ad
 * area below the content. The constructor sets up the overlay window params and binds the views.
 * The one-shot listener from getListener runs after layout: it collapses the panel to its content,
 * fades in the dim, slides the panel down and requests a native ad. AlertShownListener,
 * ShowContentListener, ExpandUpdateListener and NotiOrganizerAdLoadCallback drive the later steps
 * through the package-private fields. dismiss reverses this: it releases ads, slides the panel up,
 * restores the collapsed layout and removes the view from the window.
 */
package com.ralrilin.privacy;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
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

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public final class NotiOrganizerAlertView extends RelativeLayout {
    /**
     * Pixel sizes from the static block, used by AlertShownListener to work out how far the panel
     * expands.
     */
    static final int shadowSize;
    static final int arrowSize;
    public WindowManager.LayoutParams windowParams;
    public WindowManager windowManager;
    private View contentView;
    public ImageView arrowIcon;
    public ImageView rightIcon;
    public ImageView leftIcon;
    public TextView footerText;
    public Button readButton;
    public Button laterButton;
    View bottomBar;
    public ImageView appLogo;
    public ViewGroup bodyContainer;
    public TextView titleView;
    public TextView messageView;
    ImageView closeButton;
    public ImageView iconView;
    ViewGroup adContainer;
    View panelView;
    private View dimBackground;
    /**
     * Built when the slide-in ends and set to null by dismiss; the ad callback starts it only
     * while it is non-null.
     */
    ValueAnimator expandAnimator;
    /**
     * Set true once an ad view is in place and reset by dismiss.
     */
    boolean adReady;
    /**
     * dismiss acts only while this is true, and the ad callback expands the panel only while it is
     * true.
     */
    public boolean isShowing;
    public HashMap<String, Integer> counters = new HashMap();
    /**
     * Non-null while an ad request is in flight, which stops a second request from starting.
     */
    NativeAdLoaderWrapper adLoader;
    List<NativeAdWrapper> ads = new ArrayList();

    public NotiOrganizerAlertView(Context context) {
        super(context);
        this.windowManager = (WindowManager)context.getSystemService("window");
        this.windowParams = new WindowManager.LayoutParams();
        WindowManager.LayoutParams params = this.windowParams;
        // Full-screen overlay window shown above other apps
        params.type = Build.VERSION.SDK_INT >= 26 ? 2038 : 2002;
        params.format = 1;
        // -1 is MATCH_PARENT, so the overlay covers the whole screen.
        params.width = -1;
        params.height = -1;
        params.gravity = 8388659;
        params.screenOrientation = 1;
        if (Build.VERSION.SDK_INT >= 21) {
            params.flags = 218105376;
        } else {
            params.flags = 16778784;
        }

        // Inflates the layout directly into this RelativeLayout, so the lookups below run against
        // its children.
        LayoutInflater.from(context).inflate(R.layout.l8, this);
        this.dimBackground = this.findViewById(R.id.a4k);
        this.contentView = this.findViewById(R.id.a4m);
        // The bottom bar is found inside the dim background view, not the panel.
        this.bottomBar = this.dimBackground.findViewById(R.id.u5);
        this.panelView = this.findViewById(R.id.a4h);
        this.adContainer = (ViewGroup)this.findViewById(R.id.a4g);
        this.iconView = (ImageView)this.findViewById(R.id.a2w);
        this.closeButton = (ImageView)this.findViewById(R.id.a4i);
        this.closeButton.setOnClickListener(new OnClickListener() {
            @Override
            public final void onClick(View view) {
                dismiss();
            }
        });
        this.titleView = (TextView)this.findViewById(R.id.a4l);
        this.messageView = (TextView)this.findViewById(R.id.l6);
        this.bodyContainer = (ViewGroup)this.findViewById(R.id.ku);
        this.leftIcon = (ImageView)this.findViewById(R.id.cy);
        this.rightIcon = (ImageView)this.findViewById(R.id.cz);
        this.arrowIcon = (ImageView)this.findViewById(R.id.d0);
        this.footerText = (TextView)this.findViewById(R.id.l7);
        this.appLogo = (ImageView)this.findViewById(R.id.ao5);
        this.laterButton = (Button)this.findViewById(R.id.ho);
        this.readButton = (Button)this.findViewById(R.id.ht);
    }

    public final void dismiss() {
        // Later calls are no-ops until the alert is shown again.
        if (this.isShowing) {
            this.isShowing = false;
            this.counters.clear();
            // Each ad's underlying ad is released before the list is cleared, so none stays held
            // after the alert closes.
            for (NativeAdWrapper list : this.ads) {
                list.ad.release();
            }
            this.ads.clear();
            this.adReady = false;
            ObjectAnimator hideAnimator;
            // Dropping the reference stops a late ad load from restarting the expansion on a
            // hidden alert.
            if (this.expandAnimator != null) {
                this.expandAnimator = null;
            }
            // Slides the panel up by the overlay's full height over 300 ms.
            hideAnimator = ObjectAnimator.ofFloat(this.panelView, "translationY", new float[]{0.0F, (float)(-this.getHeight())});
            hideAnimator.setDuration(300L);
            hideAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public final void onAnimationEnd(Animator animator) {
                    super.onAnimationEnd(animator);
                    // Restores the collapsed height and hides the ad area and bottom bar, the
                    // state the next show expects.
                    ViewGroup.LayoutParams panelParams = panelView.getLayoutParams();
                    panelParams.height = contentView.getHeight();
                    panelView.setLayoutParams(panelParams);
                    adContainer.setVisibility(View.GONE);
                    bottomBar.setVisibility(View.GONE);
                    // Any failure to remove the view, for example when it is no longer attached,
                    // is ignored.
                    try {
                        windowManager.removeViewImmediate(NotiOrganizerAlertView.this);
                    } catch (Exception e) {

                    }

                }
            });
            hideAnimator.start();

        }
    }

    @Override
    public final boolean dispatchKeyEvent(KeyEvent event) {
        // Key code 4 is Back; it is consumed so the overlay cannot be closed with the Back key,
        // and other keys pass through.
        return event.getKeyCode() == 4 ? true : super.dispatchKeyEvent(event);
    }

    /**
     * Returns a new listener on each call; it removes itself from the dim background's and the
     * panel's observers, so it runs once for a single layout pass.
     */
    public final ViewTreeObserver.OnGlobalLayoutListener getListener() {
        return new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public final void onGlobalLayout() {
                if (Build.VERSION.SDK_INT < 16) {
                    dimBackground.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                } else {
                    dimBackground.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }

                // Hidden until the slide-in starts, when AlertShownListener makes it visible.
                panelView.setVisibility(View.INVISIBLE);
                ViewGroup.LayoutParams panelParams = panelView.getLayoutParams();
                // Collapses the panel to the content height so the ad area stays hidden until the
                // expand animation.
                panelParams.height = contentView.getHeight();
                panelView.setLayoutParams(panelParams);
                final ValueAnimator dimAnimator = ValueAnimator.ofFloat(0.0F, 1.0F);
                dimAnimator.setInterpolator(new LinearInterpolator());
                dimAnimator.setDuration(333L);
                dimAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public final void onAnimationUpdate(ValueAnimator animator) {
                        float fraction = (Float)animator.getAnimatedValue();
                        // Rounds alpha to the nearest integer from 0 to 138: a fraction of 0.5
                        // gives (int)(69 + 0.5) = 69, and 1.0 gives 138.
                        int color = Color.argb((int)(138.0F * fraction + 0.5F), 0, 0, 0);
                        dimBackground.setBackgroundColor(color);
                    }
                });
                dimAnimator.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public final void onAnimationEnd(Animator animator) {
                        // Slide the panel in from above to its laid-out position
                        final ValueAnimator slideAnimator = ValueAnimator.ofFloat(-(((WindowManager)AppContext.getContext()
                                .getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getHeight()
                                - NotiOrganizerAlertView.this.panelView.getY()
                                + NotiOrganizerAlertView.this.panelView.getHeight()), 0.0F);
                        // The start offset is -(display height - panel y + panel height); with
                        // 1920, 100 and 600 the panel starts at -2420 and decelerates to 0.
                        slideAnimator.setInterpolator(new DecelerateInterpolator());
                        slideAnimator.setDuration(667L);
                        slideAnimator.addUpdateListener(new PanelSlideListener(NotiOrganizerAlertView.this));
                        slideAnimator.addListener(new AlertShownListener(NotiOrganizerAlertView.this));
                        slideAnimator.start();
                        RemoveAdsManager.getInstance();
                        // An ad is requested only when remove-ads has not been bought and no
                        // request is already running.
                        if (!RemoveAdsManager.isRemoveAdsPurchased() && adLoader == null) {
                            NativeAdManager.recordChance("NotificationOrganizerAlert");
                            adLoader = NativeAdManager.createNativeAdLoaderWrapper("NotificationOrganizerAlert");
                            adLoader.load2(new NotiOrganizerAdLoadCallback(NotiOrganizerAlertView.this));
                        }

                    }
                });
                // The listener also removes itself from the panel's observer, covering
                // registration on either view.
                if (Build.VERSION.SDK_INT < 16) {
                    panelView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                } else {
                    panelView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }

                // The slide-in and the ad request start only when this dim fade ends.
                dimAnimator.start();

            }
        };
    }


    static {
        // Converted once when the class loads and shared by every instance.
        arrowSize = AppUtils.dpToPx(64);
        shadowSize = AppUtils.dpToPx(42);
    }

}
