/*
 * A custom RelativeLayout that inflates a guide layout and plays a chain of child animations, each
 * step started by the previous one's finish callback. startGuideAnimationDelayed posts
 * GuideRunnable, which starts the icons' and notification group's enter animations. When the
 * group's enter animation finishes, the shield animates 300 ms later. When the shield finishes,
 * the header is shown and the group animates into it. When the header finishes, the group exits
 * and the icons exit 200 ms after that. The content area and shield are sized once, from the
 * icon's measured size, on the first global layout.
 */
package com.bridazo.test.module.notificationorganizer.views;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.ralrilin.privacy.R;

public class OrganizerGuideView extends RelativeLayout {

    private ImageView iconView;

    private LinearLayout contentLayout;

    private AnimatedShield shield;

    private AnimatedNotificationHeader notificationHeader;

    /**
     * Package-private so GuideRunnable can start its enter animation.
     */
    AnimatedNotificationGroup notificationGroup;

    /**
     * Package-private for the same reason as notificationGroup.
     */
    AnimatedHorizontalIcons horizontalIcons;

    public interface GuideAnimatorListener {
    }

    private GuideAnimatorListener guideAnimatorListener;

    public OrganizerGuideView(Context context) {
        super(context);
        initViews(context);
    }

    public OrganizerGuideView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public OrganizerGuideView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    public void setGuideAnimatorListener(GuideAnimatorListener guideAnimatorListener) {
        this.guideAnimatorListener = guideAnimatorListener;
    }

    /** Starts the guide animation (icons and notification group first) after the delay. */
    public void startGuideAnimationDelayed(long delay) {
        postDelayed(new GuideRunnable(this), delay);
    }

    /**
     * Every constructor calls this, so the child views exist and the listener chain is wired
     * before any animation can be posted.
     */
    private void initViews(Context context) {
        LayoutInflater.from(context).inflate(R.layout.io, this, true);
        View root = findViewById(R.id.cd);
        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        // At or below high density the whole inflated root is drawn at 90 percent of its size.
        if (displayMetrics.densityDpi <= DisplayMetrics.DENSITY_HIGH) {
            root.setScaleX(0.9f);
            root.setScaleY(0.9f);
        }
        iconView = findViewById(R.id.cc);
        contentLayout = findViewById(R.id.cb);
        horizontalIcons = findViewById(R.id.w4);
        shield = findViewById(R.id.cf);
        notificationGroup = findViewById(R.id.ra);
        notificationHeader = findViewById(R.id.ahc);
        // iconView has no width or height until layout, so sizing waits for the first global
        // layout; the listener removes itself first so the sizing runs only once.
        getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    // removeOnGlobalLayoutListener exists only from API 16; older releases use the
                    // deprecated name.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                        getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    } else {
                        getViewTreeObserver().removeGlobalOnLayoutListener(this);
                    }
                    int iconWidth = iconView.getWidth();
                    int iconHeight = iconView.getHeight();
                    // For a 200x160 icon, the content becomes 188x120 and is placed at x=5, y=16;
                    // the shield becomes 60x48.
                    RelativeLayout.LayoutParams params = new LayoutParams((int) (iconWidth * 0.94f), (int) (iconHeight * 0.75f));
                    contentLayout.setX(iconWidth * 0.025f);
                    contentLayout.setY(iconHeight * 0.1f);
                    contentLayout.setLayoutParams(params);

                    // The shield's existing params are edited in place, and setLayoutParams is
                    // called again so the change triggers a new layout.
                    LayoutParams layoutParams = (LayoutParams) shield.getLayoutParams();
                    layoutParams.width = (int) (iconWidth * 0.3f);
                    layoutParams.height = (int) (iconHeight * 0.3f);
                    shield.setLayoutParams(layoutParams);
                }
            });

        // Last link of the chain: the header finishing starts both exit animations.
        notificationHeader.setOnHeaderAnimationFinishListener(new AnimatedNotificationHeader.OnHeaderAnimationFinishListener() {
                @Override
                public void onHeaderAnimationFinished() {
                    notificationGroup.startExitAnimation();
                    // Posting on horizontalIcons staggers the icons' exit 200 ms behind the
                    // group's exit.
                    horizontalIcons.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                horizontalIcons.startExitAnimation();
                            }
                        }, 200L);
                }
            });

        notificationGroup.setOnAnimationFinishListener(new AnimatedNotificationGroup.OnAnimationFinishListener() {
            @Override
            public void onEnterAnimationFinished() {
                // show shield
                postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        shield.startAnimation();
                    }
                }, 300);
            }


            @Override
            public void onExitAnimationFinished() {

            }
        });

        // The shield finishing reveals the header before the group animates toward it, so the
        // group has a visible target.
        shield.setOnAnimationFinishListener(new AnimatedShield.AnimationFinishListener() {
            @Override
            public void onAnimationFinished() {
                notificationHeader.setVisibility(VISIBLE);
                notificationGroup.animateToHeader(notificationHeader);
            }
        });
    }



}
