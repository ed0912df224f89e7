/*
 * Shows an identity check, by pattern or by PIN, and rearranges its two panels when the screen
 * orientation changes. onFinishInflate looks up the child views and wires them up: a finished
 * pattern is compared with AppLockProvider.getPatternPassword() and a finished PIN with
 * getPinPassword(). On a mismatch the title and subtitle shake, using one lazily loaded animation
 * shared by all three failure paths. A layout-change listener registered in init() records the
 * orientation on the first layout and rewrites the percent sizes of the top and bottom panels
 * whenever it later differs. The back key is swallowed in dispatchKeyEvent.
 */
package com.bridazo.test.module.appprotect.settings;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Handler;
import android.support.percent.PercentLayoutHelper;
import android.support.percent.PercentRelativeLayout;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bridazo.test.module.appprotect.AppLockProvider;
import com.bridazo.test.module.appprotect.view.LockPatternBlueStyleView;
import com.bridazo.test.module.appprotect.view.PINIndicatorView;
import com.bridazo.test.module.appprotect.view.PINKeyboardView;
import com.ralrilin.privacy.AppContextHolder;
import com.ralrilin.privacy.R;

import java.util.concurrent.atomic.AtomicBoolean;

public class IdentifyWhiteView extends RelativeLayout {
    /**
     * Orientation read from the configuration on the first layout pass; later passes compare
     * against lastOrientation instead.
     */
    private int orientation;
    private OnIdentitySuccessListener successListener;
    private PINKeyboardView pinKeyboard;
    private View topPanel;
    private View bottomPanel;

    private AtomicBoolean busy = new AtomicBoolean();

    // 上一次 onLayoutChange时的屏幕方向，初始为 -1
    private int lastOrientation = -1;


    public IdentifyWhiteView(Context context) {
        super(context);
        init();
    }

    public IdentifyWhiteView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();

    }

    public IdentifyWhiteView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * onLayoutChange fires after each layout, so a rotation is picked up on the layout that
     * follows it and not through onConfigurationChanged.
     */
    private void init() {
        this.addOnLayoutChangeListener(new OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {

                // lastOrientation starts at -1, so this branch runs only on the first layout.
                if (lastOrientation < 0) {
                    //第一次布局时记录屏幕方向
                    orientation = getResources().getConfiguration().orientation;
                    lastOrientation = orientation;

                    new StringBuilder("IdentityFloatWindow() FirstInit initOrientationCode = ").append(orientation);
                    // Only landscape is adjusted here; in portrait the panels keep the percentages
                    // from their inflated layout params. In landscape the top panel is half width
                    // with 0.1113 above it, and since 0.1113 + 0.7774 = 0.8887, the same 0.1113 is
                    // left below it; the bottom panel is half width, full height and pushed 0.48
                    // in from the left.
                    if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
                        PercentRelativeLayout.LayoutParams topParams = (PercentRelativeLayout.LayoutParams) topPanel.getLayoutParams();
                        PercentLayoutHelper.PercentLayoutInfo topInfo = topParams.getPercentLayoutInfo();
                        topInfo.widthPercent = 0.5F;
                        topInfo.heightPercent = 0.7774F;
                        topInfo.topMarginPercent = 0.1113F;
                        // Setting the params back after mutating the percent info makes the view
                        // request a new layout with the new values.
                        topPanel.setLayoutParams(topParams);

                        PercentRelativeLayout.LayoutParams bottomParams = (PercentRelativeLayout.LayoutParams) bottomPanel.getLayoutParams();
                        PercentLayoutHelper.PercentLayoutInfo bottomInfo = bottomParams.getPercentLayoutInfo();
                        bottomInfo.widthPercent = 0.5F;
                        bottomInfo.heightPercent = 1.0F;
                        bottomInfo.leftMarginPercent = 0.48F;
                        bottomPanel.setLayoutParams(bottomParams);
                    }
                } else {//后续布局变化时检查方向
                    int orientationNow = getResources().getConfiguration().orientation;
                    // Layout passes without a rotation fall through untouched, so the percent
                    // edits run once per orientation change.
                    if (lastOrientation != orientationNow) {//方向改变时重新调整布局比例
                        lastOrientation = orientationNow;
                        PercentRelativeLayout.LayoutParams topParams;
                        PercentLayoutHelper.PercentLayoutInfo topInfo;
                        PercentRelativeLayout.LayoutParams bottomParams;
                        PercentLayoutHelper.PercentLayoutInfo bottomInfo;
                        switch (lastOrientation) {
                            // Portrait stacks the panels at full width and splits the height 0.39
                            // + 0.61 = 1.0. It also zeroes the landscape margins, which would
                            // otherwise remain from an earlier rotation.
                            case Configuration.ORIENTATION_PORTRAIT:
                                topParams = (PercentRelativeLayout.LayoutParams) topPanel.getLayoutParams();
                                topInfo = topParams.getPercentLayoutInfo();
                                topInfo.widthPercent = 1.0F;
                                topInfo.heightPercent = 0.39F;
                                topInfo.topMarginPercent = 0.0F;
                                topPanel.setLayoutParams(topParams);
                                bottomParams = (PercentRelativeLayout.LayoutParams) bottomPanel.getLayoutParams();
                                bottomInfo = bottomParams.getPercentLayoutInfo();
                                bottomInfo.widthPercent = 1.0F;
                                bottomInfo.heightPercent = 0.61F;
                                bottomInfo.leftMarginPercent = 0.0F;
                                bottomPanel.setLayoutParams(bottomParams);
                                break;
                            // Orientations other than portrait and landscape match no case, so the
                            // layout stays as it is while lastOrientation is still updated.
                            case Configuration.ORIENTATION_LANDSCAPE:
                                topParams = (PercentRelativeLayout.LayoutParams) topPanel.getLayoutParams();
                                topInfo = topParams.getPercentLayoutInfo();
                                topInfo.widthPercent = 0.5F;
                                topInfo.heightPercent = 0.7774F;
                                topInfo.topMarginPercent = 0.1113F;
                                topPanel.setLayoutParams(topParams);
                                bottomParams = (PercentRelativeLayout.LayoutParams) bottomPanel.getLayoutParams();
                                bottomInfo = bottomParams.getPercentLayoutInfo();
                                bottomInfo.widthPercent = 0.5F;
                                bottomInfo.heightPercent = 1.0F;
                                bottomInfo.leftMarginPercent = 0.48F;
                                bottomPanel.setLayoutParams(bottomParams);
                                break;
                        }
                    }

                }
            }
        });
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Returning true for the back key, on both its down and up events, keeps it from children
        // and from the default handling.
        boolean isBackKey = event.getKeyCode() == KeyEvent.KEYCODE_BACK;
        return isBackKey ? true : super.dispatchKeyEvent(event);
    }

    TextView titleText;
    TextView subtitleText;
    LockPatternBlueStyleView patternView;
    PINIndicatorView pinIndicator;

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        // These lookups must follow super.onFinishInflate so the children exist. They must also
        // come before the listeners below, which read these fields.
        titleText = (TextView) findViewById(R.id.a6f);
        subtitleText = (TextView) findViewById(R.id.a6d);
        patternView = (LockPatternBlueStyleView) findViewById(R.id.a2o);
        pinIndicator = (PINIndicatorView) findViewById(R.id.agm);
        pinKeyboard = (PINKeyboardView) findViewById(R.id.agp);

        findViewById(R.id.a6g).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });

        patternView.setGestureFinishListener(new LockPatternBlueStyleView.GestureFinishListener() {
            @Override
            public void onPatternCompleted(int hitSize, String correctHash) {
                // Patterns with fewer than four hit points count as failures without any hash
                // check; showDrawCode(3) is the same call the wrong-pattern branch makes, and 2
                // the one the match branch makes.
                if (hitSize < 4) {
                    patternView.showDrawCode(3);
                    // A zero-hit result still shows code 3 but skips the shake.
                    if (hitSize > 0) {
                        // Whichever failure path runs first creates the animation and its
                        // listener, and later failures reuse them. At the end of the animation the
                        // listener resets the PIN indicator only when animState is 102, which only
                        // the PIN failure path sets.
                        if (shakeAnimation == null) {
                            shakeAnimation = AnimationUtils.loadAnimation(AppContextHolder.getContext(), R.anim.a5);
                            shakeAnimation.setAnimationListener(new Animation.AnimationListener() {
                                @Override
                                public void onAnimationStart(Animation animation) {
                                }

                                @Override
                                public void onAnimationEnd(Animation animation) {
                                    if (animState == 102) {
                                        pinIndicator.reset();
                                    }
                                }

                                @Override
                                public void onAnimationRepeat(Animation animation) {
                                }
                            });
                        }
                        // The same Animation instance is started on both text views, so they shake
                        // together.
                        titleText.startAnimation(shakeAnimation);
                        subtitleText.startAnimation(shakeAnimation);
                    }
                } else if (correctHash.equals(AppLockProvider.getPatternPassword())) {
                    patternView.showDrawCode(2);
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                        }
                    }, 200);
                } else {
                    patternView.showDrawCode(3);
                    if (shakeAnimation == null) {
                        shakeAnimation = AnimationUtils.loadAnimation(AppContextHolder.getContext(), R.anim.a5);
                        shakeAnimation.setAnimationListener(new Animation.AnimationListener() {
                            @Override
                            public void onAnimationStart(Animation animation) {
                            }

                            @Override
                            public void onAnimationEnd(Animation animation) {
                                if (animState == 102) {
                                    pinIndicator.reset();
                                }
                            }

                            @Override
                            public void onAnimationRepeat(Animation animation) {
                            }
                        });
                    }
                    titleText.startAnimation(shakeAnimation);
                    subtitleText.startAnimation(shakeAnimation);
                }
            }
        });

        pinKeyboard.setOnKeyboardClickListener(new PINKeyboardView.OnKeyboardClickListener() {
            @Override
            public void onKeyboardClick(int digit) {
                // The keyboard reports a non-negative digit for number keys and a negative value
                // for delete.
                if (digit >= 0) {
                    pinIndicator.addDigit(digit);
                } else {
                    pinIndicator.deleteDigit();
                }
            }
        });
        pinIndicator.setOnPINFinishedListener(new PINIndicatorView.OnPINFinishedListener() {
            @Override
            public void onPINFinished(String pinHash) {
                // The hash of the entered PIN is compared with the stored PIN hash by string
                // equality.
                if (pinHash.equals(AppLockProvider.getPinPassword())) {
                    // On a match the indicator shows result 2 and is cleared 200 ms later through
                    // the handler, so the result stays visible briefly.
                    pinIndicator.showResult(2);
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            pinIndicator.reset();
                        }
                    }, 200);
                } else {
                    pinIndicator.showResult(3);
                    // Setting 102 before the shake starts makes the shared listener clear the
                    // entered digits when the shake ends, ready for another attempt.
                    animState = 102;
                    if (shakeAnimation == null) {
                        shakeAnimation = AnimationUtils.loadAnimation(AppContextHolder.getContext(), R.anim.a5);
                        shakeAnimation.setAnimationListener(new Animation.AnimationListener() {
                            @Override
                            public void onAnimationStart(Animation animation) {
                            }

                            @Override
                            public void onAnimationEnd(Animation animation) {
                                if (animState == 102) {
                                    pinIndicator.reset();
                                }
                            }

                            @Override
                            public void onAnimationRepeat(Animation animation) {
                            }
                        });
                    }
                    titleText.startAnimation(shakeAnimation);
                    subtitleText.startAnimation(shakeAnimation);
                }
            }
        });

        // The panels are found here, still before any layout; the orientation listener
        // dereferences them on the first layout pass.
        topPanel = findViewById(R.id.a6e);
        bottomPanel = findViewById(R.id.b4k);
    }

    public void setOnIdentitySuccessListener(OnIdentitySuccessListener listener) {
        successListener = listener;
    }

    int animState;
    Animation shakeAnimation;
    /**
     * Bound to the looper of the thread that constructs the view, so the delayed runnables run on
     * that thread.
     */
    Handler handler = new Handler();

    public interface OnIdentitySuccessListener {
    }

}
