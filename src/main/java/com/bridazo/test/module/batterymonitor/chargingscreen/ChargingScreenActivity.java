/*
 * Runs a full-screen charging page that shows above the lock screen with a clock, the date, the
 * battery percentage, the time left to charge, three stage icons, a random tip, an optional ad and
 * a settings popup. onCreate picks a colour palette from the skin extra, binds the views and
 * registers a time-tick receiver, a power receiver, a call-state listener and a ChargingManager
 * listener. It then fills the display from the intent extras and calls setCharging(true). Level
 * and state callbacks flow into updateColors and setCharging, and those two decide which icon
 * blinks through the single alphaAnimator. onDestroy undoes the registrations. startTime and
 * dismissedByUser, shared by onStart, onStop, onBackPressed and the slide listener, make sure each
 * visit is logged with its stay time and exit reason only once.
 */
package com.bridazo.test.module.batterymonitor.chargingscreen;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.KeyguardManager;
import android.app.WallpaperManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.PowerManager;
import android.os.SystemClock;
import android.provider.Settings;
import android.support.graphics.drawable.VectorDrawableCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import net.vallara.ads.expressad.ExpressAdView;
import com.bridazo.test.util.AnalyticsLogger;
import com.tormerio.app.framework.FrameworkApp;
import com.tormerio.charging.ChargingManager;
import com.tormerio.commons.notification.NotificationCenter;
import com.bridazo.test.BaseActivity;
import com.bridazo.test.ad.AdManager;
import com.bridazo.test.module.batterymonitor.chargingscreen.tipview.TipConfig;
import com.bridazo.test.module.batterymonitor.chargingscreen.tipview.TipView;
import com.bridazo.test.module.batterymonitor.chargingscreen.tipview.ToolTipRelativeLayout;
import com.bridazo.test.module.batterymonitor.chargingscreen.view.ChargingBubbleView;
import com.bridazo.test.module.batterymonitor.chargingscreen.view.ChargingQuantityView;
import com.bridazo.test.module.smartlocker.locker.screen.DismissKeyguardActivity;
import com.bridazo.test.module.smartlocker.locker.screen.view.SlidingFinishRelativeLayout;
import com.bridazo.test.module.setting.SettingProvider;
import com.bridazo.test.util.BlurUtils;
import com.ralrilin.privacy.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.Random;

public class ChargingScreenActivity extends BaseActivity {

    /**
     * Gets a flat background colour from the skin in onCreate, and for skins 1 and 2 also gets a
     * blurred wallpaper image posted back from a worker thread.
     */
    ImageView backgroundView;
    private ImageView settingsButton;
    private SlidingFinishRelativeLayout slidingLayout;
    private TextView timeView;
    private TextView dateView;
    private ChargingQuantityView quantityView;
    private TextView statusView;
    ImageView firstIcon;
    ImageView secondIcon;
    ImageView thirdIcon;
    private TextView percentLabel;
    private TextView minutesLabel;
    private TextView tipTextView;
    ToolTipRelativeLayout tipLayout;

    private LinearLayout adContainer;
    private ChargingBubbleView bubbleView;

    private ExpressAdView expressAdView;

    /**
     * Starts false, so the setCharging(true) call at the end of onCreate gets past the change
     * check and starts the first blink.
     */
    private boolean charging;
    /**
     * Holds the only running blink; blinkView cancels the previous animator before starting a new
     * one, so at most one icon pulses at a time.
     */
    private ObjectAnimator alphaAnimator;
    /**
     * Tint for icons the battery level has reached, taken from the skin palette in onCreate; it
     * must be set before the first updateColors call.
     */
    private int highColor;
    /**
     * Tint for icons the level has not reached yet, also set by the skin switch in onCreate.
     */
    private int lowColor;

    /**
     * Created while the activity object is being built, so it posts to the main looper; the
     * wallpaper blur result and the tooltip timeout both run through it.
     */
    Handler handler = new Handler();

    /**
     * Each tooltip is non-null only while it is on screen; tapping it, any touch-down on the tip
     * layout, onResume or the timeout removes it and sets the field back to null.
     */
    TipView firstTip, secondTip, thirdTip;
    /**
     * Built lazily on the first settings click and reused afterwards; onDestroy dismisses it if it
     * exists.
     */
    PopupWindow settingsPopup;
    /**
     * Set when the user closes the page by back press or slide, so onStop does not log a second
     * disappearance with the "other" reason.
     */
    private boolean dismissedByUser;
    /**
     * Visit start in epoch milliseconds, set in onStart only while the screen is on; onStop sets
     * it to -1 after logging, which blocks duplicate logs until the next start.
     */
    private long startTime;


    /**
     * Posted six seconds after any icon tap and removes every tooltip still showing; the
     * isFinishing check skips the work once the activity is closing.
     */
    Runnable dismissTipsTask = new Runnable() {
        @Override
        public void run() {
            if (!isFinishing()) {
                if (firstTip != null) {
                    firstTip.remove();
                    firstTip = null;
                }
                if (secondTip != null) {
                    secondTip.remove();
                    secondTip = null;
                }
                if (thirdTip != null) {
                    thirdTip.remove();
                    thirdTip = null;
                }
            }
        }
    };

    /**
     * Does nothing unless charging. The alpha goes 0.1 to 1 to 0.1 over 2080 ms (260 × 8), and
     * REVERSE with INFINITE repeats make it ping-pong until cancelled.
     */
    private void blinkView(View view) {
        if (this.charging) {
            if (alphaAnimator != null) {
                alphaAnimator.cancel();
            }

            alphaAnimator = ObjectAnimator.ofFloat(view, "alpha", 0.1f, 1f, 0.1f);
            alphaAnimator.setRepeatCount(ValueAnimator.INFINITE);
            alphaAnimator.setRepeatMode(ValueAnimator.REVERSE);
            alphaAnimator.setDuration(260 * 8);
            alphaAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
            alphaAnimator.start();
        }
    }

    /**
     * Acts only on a real change, so the power receiver and onChargingStateChanged can both report
     * the same transition without restarting anything. Going to true turns the bubbles on and
     * calls updateColors, which starts the blink. Going to false stops the blink and turns the
     * bubbles off.
     */
    private void setCharging(boolean charging) {
        if (this.charging != charging) {
            this.charging = charging;

            if (this.charging) {
                bubbleView.setPopupBubbleFlag(true);
                updateColors();
            } else {
                if (alphaAnimator != null) {
                    alphaAnimator.cancel();
                }
                bubbleView.setPopupBubbleFlag(false);
                // The level is read from the manager field at this moment, not from the last value
                // shown on the quantity view.
                int level = ChargingManager.getInstance().batteryLevel;

                firstIcon.setAlpha(1.0f);
                // Once charging stops the animator is cancelled, and the icons that the level has
                // reached are set fully opaque. The first is always lit, the second only at 80 or
                // more and the third only at 100 or more.
                if (level >= 80) {
                    secondIcon.setAlpha(1.0f);
                }
                if (level >= 100) {
                    thirdIcon.setAlpha(1.0f);
                }

            }
        }

    }

    /**
     * ACTION_TIME_TICK arrives once a minute, so the clock stays within a minute of the system
     * time while the page is open; an intent with no action is ignored.
     */
    private BroadcastReceiver timeTickReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null ||
                    TextUtils.isEmpty(intent.getAction())) {
                return;
            }
            if (intent.getAction().equals(Intent.ACTION_TIME_TICK)) {
                updateTime();
            }
        }
    };

    /**
     * Turns connect and disconnect broadcasts into setCharging calls; any other action falls
     * through to the default branch and is ignored.
     */
    private BroadcastReceiver powerReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null ||
                    TextUtils.isEmpty(intent.getAction())) {
                return;
            }
            switch (intent.getAction()) {
                case Intent.ACTION_POWER_CONNECTED:
                    setCharging(true);
                    break;
                case Intent.ACTION_POWER_DISCONNECTED:
                    setCharging(false);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Splits minutes into hours and remaining minutes and drops any zero part. For example 135
     * gives "2h 15m", 60 gives "1h " with a trailing space, 45 gives "45m", and 0 or any negative
     * value gives an empty string.
     */
    private static String formatDuration(int minutes) {
        String result = "";
        if (minutes / 60 > 0) {
            result = String.valueOf(minutes / 60) + "h ";
        }
        if (minutes % 60 > 0) {
            result += String.valueOf(minutes % 60) + "m";
        }
        return result;
    }


    /**
     * Builds the clock and the date from the current time. The hour pattern follows the system
     * 12/24 setting, and the weekday and month names are always short English names, whatever the
     * device locale.
     */
    private void updateTime() {
        String hour_24 = "";
        String min = "";
        String day = "";
        String week = "";
        String month = "";
        // The setting can be null when the user never chose a format; "24".equals(format) handles
        // null and falls back to the 12-hour "hh" pattern (01–12).
        String format = Settings.System.getString(getContentResolver(), Settings.System.TIME_12_24);
        SimpleDateFormat formatter = new SimpleDateFormat();
        if ("24".equals(format)) {
            formatter.applyPattern("HH");
            hour_24 = formatter.format(new Date());
        } else {
            formatter.applyPattern("hh");
            hour_24 = formatter.format(new Date());
        }
        formatter.applyPattern("mm");
        min = formatter.format(new Date());
        // The day of the month is written without a leading zero, for example "5" and not "05".
        day = String.valueOf(Calendar.getInstance().get(Calendar.DATE));
        week = Calendar.getInstance().getDisplayName(Calendar.DAY_OF_WEEK, Calendar.SHORT, Locale.ENGLISH);
        month = Calendar.getInstance().getDisplayName(Calendar.MONTH, Calendar.SHORT, Locale.ENGLISH);

        timeView.setText(getString(R.string.ef, hour_24, min));
        dateView.setText(getString(R.string.e4, week, month, day));
    }

    /**
     * Picks one of three bands: below 80, 80 to 99, and 100 or more. In each band the icons the
     * level has reached get highColor, the rest get lowColor, and the highest reached icon blinks.
     * For example at level 85 the first two icons are tinted high at alpha 0.7, the third stays
     * low at 0.2, the percent label turns high-coloured and the second icon blinks. When not
     * charging the tints and alphas are still applied, but blinkView starts nothing.
     */
    private void updateColors() {
        int level = ChargingManager.getInstance().batteryLevel;
        if (level < 80) {
            // A new drawable is created each time, and the colour filter is applied before it is
            // set on the view.
            Drawable firstGoldDrawable = VectorDrawableCompat.create(getResources(),
                    R.drawable.ds, null);
            if (firstGoldDrawable != null) {
                firstGoldDrawable.setColorFilter(highColor, PorterDuff.Mode.SRC_ATOP);
                firstIcon.setImageDrawable(firstGoldDrawable);
            }
            Drawable secondGrayDrawable = VectorDrawableCompat.create(getResources(),
                    R.drawable.dq, null);
            if (secondGrayDrawable != null) {
                secondGrayDrawable.setColorFilter(lowColor, PorterDuff.Mode.SRC_ATOP);
                secondIcon.setImageDrawable(secondGrayDrawable);
            }
            Drawable thirdGrayDrawable = VectorDrawableCompat.create(getResources(),
                    R.drawable.du, null);
            if (thirdGrayDrawable != null) {
                thirdGrayDrawable.setColorFilter(lowColor, PorterDuff.Mode.SRC_ATOP);
                thirdIcon.setImageDrawable(thirdGrayDrawable);
            }

            // Below 80 both labels stay dim white at alpha 0.2, marking the percent and minutes
            // stages as not reached.
            percentLabel.setTextColor(Color.WHITE);
            percentLabel.setAlpha((float) 0.2);
            minutesLabel.setTextColor(Color.WHITE);
            minutesLabel.setAlpha((float) 0.2);

            firstIcon.setAlpha(0.7f);
            secondIcon.setAlpha(0.2f);
            thirdIcon.setAlpha(0.2f);

            blinkView(firstIcon);

        } else if (level < 100) {
            Drawable firstGoldDrawable = VectorDrawableCompat.create(getResources(),
                    R.drawable.ds, null);
            if (firstGoldDrawable != null) {
                firstGoldDrawable.setColorFilter(highColor, PorterDuff.Mode.SRC_ATOP);
                firstIcon.setImageDrawable(firstGoldDrawable);
            }
            Drawable secondGrayDrawable = VectorDrawableCompat.create(getResources(),
                    R.drawable.dq, null);
            if (secondGrayDrawable != null) {
                secondGrayDrawable.setColorFilter(highColor, PorterDuff.Mode.SRC_ATOP);
                secondIcon.setImageDrawable(secondGrayDrawable);
            }
            Drawable thirdGrayDrawable = VectorDrawableCompat.create(getResources(),
                    R.drawable.du, null);
            if (thirdGrayDrawable != null) {
                thirdGrayDrawable.setColorFilter(lowColor, PorterDuff.Mode.SRC_ATOP);
                thirdIcon.setImageDrawable(thirdGrayDrawable);
            }
            // ORing with 0xff000000 forces the alpha byte to fully opaque, so a translucent
            // palette colour still draws solid before the view alpha of 0.7 is applied.
            percentLabel.setTextColor(0xff000000 | highColor);
            percentLabel.setAlpha((float) 0.7);
            minutesLabel.setTextColor(Color.WHITE);
            minutesLabel.setAlpha((float) 0.2);

            firstIcon.setAlpha(0.7f);
            secondIcon.setAlpha(0.7f);
            thirdIcon.setAlpha(0.2f);

            blinkView(secondIcon);

        } else {
            Drawable firstGoldDrawable = VectorDrawableCompat.create(getResources(),
                    R.drawable.ds, null);
            if (firstGoldDrawable != null) {
                firstGoldDrawable.setColorFilter(highColor, PorterDuff.Mode.SRC_ATOP);
                firstIcon.setImageDrawable(firstGoldDrawable);
            }
            Drawable secondGrayDrawable = VectorDrawableCompat.create(getResources(),
                    R.drawable.dq, null);
            if (secondGrayDrawable != null) {
                secondGrayDrawable.setColorFilter(highColor, PorterDuff.Mode.SRC_ATOP);
                secondIcon.setImageDrawable(secondGrayDrawable);
            }
            // At 100 or more both labels take the high colour at alpha 0.7 and all three icons are
            // lit.
            percentLabel.setTextColor(0xff000000 | highColor);
            percentLabel.setAlpha((float) 0.7);
            minutesLabel.setTextColor(0xff000000 | highColor);
            minutesLabel.setAlpha((float) 0.7);
            Drawable thirdGrayDrawable = VectorDrawableCompat.create(getResources(),
                    R.drawable.du, null);
            if (thirdGrayDrawable != null) {
                thirdGrayDrawable.setColorFilter(highColor, PorterDuff.Mode.SRC_ATOP);
                thirdIcon.setImageDrawable(thirdGrayDrawable);
            }

            firstIcon.setAlpha(0.7f);
            secondIcon.setAlpha(0.7f);
            thirdIcon.setAlpha(0.7f);

            blinkView(thirdIcon);

        }
    }

    /**
     * Picks one of six tip strings at random with equal odds; the last one has another string
     * formatted into it. onCreate calls it, and so does each onStart while the screen is on, so
     * the tip can change when the page comes back.
     */
    private void updateTip() {
        String[] tips = {
                getString(R.string.ds),
                getString(R.string.dt),
                getString(R.string.du),
                getString(R.string.dv),
                getString(R.string.dw),
                getString(R.string.dx, getString(R.string.wo))
        };
        // nextInt(tips.length) returns 0 to 5, which always falls inside the array.
        tipTextView.setText(tips[new Random().nextInt(tips.length)]);
    }

    /**
     * Added to ChargingManager in onCreate before start() and removed in onDestroy, so callbacks
     * only reach this screen while it exists.
     */
    private ChargingManager.ChargingListener batteryListener = new ChargingManager.ChargingListener() {
        @Override
        public void onBatteryLevelChanged(int preBatteryLevel, int curBatteryLevel) {
            new StringBuilder("onBatteryLevelChanged() preBatteryLevel=").append(preBatteryLevel)
                    .append(" curBatteryLevel=").append(curBatteryLevel);
            // Each level change updates the number and then re-tints the icons, which can move the
            // blink to another stage, for example from the first icon to the second when the level
            // crosses 80.
            quantityView.setTextValue(curBatteryLevel);
            updateColors();
        }

        @Override
        public void onChargingLeftMinutesChanged(int leftMinutes) {
            // The full state takes priority. Otherwise the text changes only when leftMinutes is
            // positive, so a zero estimate keeps the previous text. The duration shown is read
            // again from the manager, not taken from the parameter.
            if (ChargingManager.getInstance().getChargingState() == ChargingManager.ChargingState.STATE_CHARGING_FULL) {
                // text shown when charging is full
                statusView.setText(getString(R.string.charging_full));
            } else if (leftMinutes > 0) {
                statusView.setText(getString(R.string.dp,
                        formatDuration(ChargingManager.getInstance().getChargingLeftMinutes())));
            }
        }

        @Override
        public void onBatteryTemperatureChanged(float preBatteryTemperature, float curBatteryTemperature) {

        }

        // Charging turns on only when the previous state was discharging, and turns off only when
        // the previous state was not discharging, so moves between two charging states leave the
        // blink alone.
        @Override
        public void onChargingStateChanged(ChargingManager.ChargingState preState, ChargingManager.ChargingState curState) {
            if (ChargingManager.getInstance().isCharging()) {
                if (preState == ChargingManager.ChargingState.STATE_DISCHARGING) {
                    setCharging(true);
                }
            } else  {
                if (preState != ChargingManager.ChargingState.STATE_DISCHARGING) {
                    setCharging(false);
                }
            }
        }
    };

    /**
     * A ringing or answered call closes this page; the isFinishing check avoids a second finish
     * call. The idle state is ignored.
     */
    private PhoneStateListener phoneStateListener = new PhoneStateListener() {
        @Override
        public void onCallStateChanged(int state, String incomingNumber) {
            new StringBuilder("onCallStateChanged(), state ").append(state).append(", incomingNumber = ").append(incomingNumber);
            switch (state) {
                case TelephonyManager.CALL_STATE_IDLE:
                    break;
                case TelephonyManager.CALL_STATE_OFFHOOK:
                case TelephonyManager.CALL_STATE_RINGING:
                    if (!isFinishing()) {
                        finish();
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Called from a worker thread in onCreate. It returns null when the wallpaper cannot be read
     * (the exception is printed) or when a size comes out non-positive. Otherwise it crops the
     * top-left area to the smaller of the screen and wallpaper sizes. For example a 2160×1920
     * wallpaper on a 1080×1920 screen gives the left 1080×1920 pixels.
     */
    final Bitmap getWallpaperBitmap() {
        Drawable wallpaperDrawable = null;
        try {
            wallpaperDrawable = WallpaperManager.getInstance(this).getDrawable();
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (wallpaperDrawable == null) {
            return null;
        }
        Bitmap bitMap = ((BitmapDrawable) wallpaperDrawable).getBitmap();
        if (bitMap == null) {
            return null;
        }
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);

        int viewWidth = Math.min(metrics.widthPixels, bitMap.getWidth());
        int viewHeight = Math.min(metrics.heightPixels, bitMap.getHeight());
        if (viewWidth <= 0 || viewHeight <= 0) {
            return null;
        }
        return Bitmap.createBitmap(bitMap, 0, 0, viewWidth, viewHeight);
    }

    /**
     * Returns this screen's theme resource; the method is final, so subclasses cannot replace it.
     */
    @Override
    protected final int getThemeId() {
        return R.style.ku;
    }

    /**
     * Finishes without calling super and with no exit animation. It marks the visit as
     * user-dismissed and logs the stay time in whole seconds, for example 12 for 12,700 ms.
     */
    @Override
    public void onBackPressed() {
        finish();
        overridePendingTransition(0, 0);

        dismissedByUser = true;
        AnalyticsLogger.logEvent("Charge_MainPage_Disappear",
                "DisappearWay", "backPressed",
                "Staytime", String.valueOf((System.currentTimeMillis() - startTime) / 1000));

    }

    /**
     * The window flags are set before setContentView so the page can appear over the lock screen.
     * The rest of the method binds views, wires listeners, registers receivers and fills the
     * display from the extras.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        boolean isKeyguardSecure = false;
        // isKeyguardSecure is not available below Jelly Bean, so on those versions the keyguard is
        // treated as not secure.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
            isKeyguardSecure = false;
        } else {
            KeyguardManager keyguardManager = (KeyguardManager) getSystemService(KEYGUARD_SERVICE);
            if (keyguardManager != null) {
                isKeyguardSecure = keyguardManager.isKeyguardSecure();
                new StringBuilder("isKeyguardSecure: ").append(keyguardManager.isKeyguardSecure())
                        .append(" isKeyguardLocked: ").append(keyguardManager.isKeyguardLocked());
            }
        }

        // Translucent bars on KitKat and later let the layout draw behind the status and
        // navigation bars. FLAG_SHOW_WHEN_LOCKED shows the page over the lock screen.
        // FLAG_DISMISS_KEYGUARD is added only when the keyguard is not secure, so a PIN, pattern
        // or password lock stays in place.
        Window win = getWindow();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            win.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            win.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        }
        win.addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
        if (!isKeyguardSecure) {
            win.addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
        }

        setContentView(R.layout.ad);

        backgroundView = (ImageView) findViewById(R.id.gg);
        // A missing extra (-1) or any value other than 1 or 2 picks the default palette. Skins 1
        // and 2 also show the glow view at alpha 0.9 and 0.7 and blur the wallpaper with radius 5
        // and 10.
        int skinType = getIntent().getIntExtra("EXTRA_SKIN_TYPE", -1);
        int glowOuterColor = 0;
        int glowInnerColor = 0;
        int chargingPointColor = 0;
        switch (skinType) {
            default:
                glowOuterColor = ContextCompat.getColor(this, R.color.bz);
                glowInnerColor = ContextCompat.getColor(this, R.color.by);
                lowColor = ContextCompat.getColor(this, R.color.c0);
                highColor = ContextCompat.getColor(this, R.color.c1);
                chargingPointColor = ContextCompat.getColor(this, R.color.bx);
                backgroundView.setBackgroundColor(ContextCompat.getColor(this, R.color.bw));
                break;
            case 1:
                glowOuterColor = ContextCompat.getColor(this, R.color.bt);
                glowInnerColor = ContextCompat.getColor(this, R.color.bs);
                lowColor = ContextCompat.getColor(this, R.color.bu);
                highColor = ContextCompat.getColor(this, R.color.bv);
                chargingPointColor = ContextCompat.getColor(this, R.color.br);
                backgroundView.setBackgroundColor(ContextCompat.getColor(this, R.color.bq));
                View backgroundGlow = findViewById(R.id.gh);
                backgroundGlow.setVisibility(View.VISIBLE);
                backgroundGlow.setAlpha((float) 0.9);

                // Reading and blurring the wallpaper runs on a new thread so it does not hold up
                // the main thread; the finished bitmap goes back through handler, because views
                // must be changed on the main thread.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        Bitmap bitmap = getWallpaperBitmap();
                        // getWallpaperBitmap already returns null for non-positive sizes, so this
                        // check and the null-only check in skin 2 accept the same bitmaps.
                        if (bitmap != null && bitmap.getWidth() > 0 && bitmap.getHeight() > 0) {
                            final Bitmap blurredBitmap = BlurUtils.blur(bitmap, 5);
                            handler.post(new Runnable() {
                                public void run() {
                                    backgroundView.setImageBitmap(blurredBitmap);
                                }
                            });
                        }
                    }
                }).start();
                break;
            case 2:
                glowOuterColor = ContextCompat.getColor(this, R.color.c4);
                glowInnerColor = ContextCompat.getColor(this, R.color.c3);
                lowColor = ContextCompat.getColor(this, R.color.c5);
                highColor = ContextCompat.getColor(this, R.color.c6);
                chargingPointColor = ContextCompat.getColor(this, R.color.c2);
                backgroundView.setBackgroundColor(ContextCompat.getColor(this, R.color.bq));
                View backgroundGlow2 = findViewById(R.id.gh);
                backgroundGlow2.setVisibility(View.VISIBLE);
                backgroundGlow2.setAlpha((float) 0.7);
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        Bitmap bitmap = getWallpaperBitmap();
                        if (bitmap != null) {
                            final Bitmap blurredBitmapNormal = BlurUtils.blur(bitmap, 10);
                            handler.post(new Runnable() {
                                public void run() {
                                    backgroundView.setImageBitmap(blurredBitmapNormal);
                                }
                            });

                        }
                    }
                }).start();
                break;
        }


        settingsButton = (ImageView) findViewById(R.id.gn);
        slidingLayout = (SlidingFinishRelativeLayout) findViewById(R.id.gj);

        timeView = (TextView) findViewById(R.id.gl);
        dateView = (TextView) findViewById(R.id.gm);

        quantityView = (ChargingQuantityView) findViewById(R.id.gp);
        // The glow colours are written straight into the view fields, and invalidate makes it
        // redraw with them.
        quantityView.glowOuterColor = glowOuterColor;
        quantityView.glowInnerColor = glowInnerColor;
        quantityView.invalidate();
        statusView = (TextView) findViewById(R.id.gs);

        firstIcon = (ImageView) findViewById(R.id.gu);
        secondIcon = (ImageView) findViewById(R.id.gw);
        thirdIcon = (ImageView) findViewById(R.id.gy);
        percentLabel = (TextView) findViewById(R.id.gv);
        minutesLabel = (TextView) findViewById(R.id.gx);
        tipTextView = (TextView) findViewById(R.id.gz);
        tipLayout = (ToolTipRelativeLayout) findViewById(R.id.h0);


        adContainer = (LinearLayout) findViewById(R.id.h1);
        bubbleView = (ChargingBubbleView) findViewById(R.id.gi);
        // The bubble colour is set now, although bubbles start only when setCharging(true) runs at
        // the end of onCreate.
        bubbleView.setPopupBubbleColor(chargingPointColor);

        // Each icon tap shows a tooltip above that icon, and tapping the tooltip removes it. The
        // shared six-second timeout is cancelled and posted again, so the last tap decides when
        // all the tooltips disappear.
        firstIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                TipConfig tipConfig = new TipConfig();
                tipConfig.text = getString(R.string.dr);
                tipConfig.backgroundColor = Color.BLACK;
                tipConfig.textColor = Color.WHITE;
                tipConfig.gravity = ToolTipRelativeLayout.GRAVITY_ABOVE;

                firstTip = tipLayout.showToolTip(tipConfig, firstIcon);
                firstTip.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (firstTip != null) {
                            firstTip.remove();
                            firstTip = null;
                        }
                    }
                });


                handler.removeCallbacks(dismissTipsTask);
                handler.postDelayed(dismissTipsTask, 6 * 1000);
            }
        });

        secondIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                TipConfig tipConfig = new TipConfig();
                tipConfig.text = getString(R.string.dq);
                tipConfig.backgroundColor = Color.BLACK;
                tipConfig.textColor = Color.WHITE;
                tipConfig.gravity = ToolTipRelativeLayout.GRAVITY_ABOVE;

                secondTip = tipLayout.showToolTip(tipConfig, secondIcon);
                secondTip.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (secondTip != null) {
                            secondTip.remove();
                            secondTip = null;
                        }
                    }
                });
                handler.removeCallbacks(dismissTipsTask);
                handler.postDelayed(dismissTipsTask, 6 * 1000);
            }
        });
        thirdIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                TipConfig tipConfig = new TipConfig();
                tipConfig.text = getString(R.string.dy, getString(R.string.wo));
                tipConfig.backgroundColor = Color.BLACK;
                tipConfig.textColor = Color.WHITE;
                tipConfig.gravity = ToolTipRelativeLayout.GRAVITY_ABOVE;

                thirdTip = tipLayout.showToolTip(tipConfig, thirdIcon);
                thirdTip.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (thirdTip != null) {
                            thirdTip.remove();
                            thirdTip = null;
                        }
                    }
                });
                handler.removeCallbacks(dismissTipsTask);
                handler.postDelayed(dismissTipsTask, 6 * 1000);
            }
        });
        // Any touch-down on the tooltip layout clears every tooltip; returning false leaves the
        // touch free for other handlers, so taps still reach the views below.
        tipLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                    if (firstTip != null) {
                        firstTip.remove();
                        firstTip = null;
                    }
                    if (secondTip != null) {
                        secondTip.remove();
                        secondTip = null;
                    }
                    if (thirdTip != null) {
                        thirdTip.remove();
                        thirdTip = null;
                    }
                }
                return false;
            }
        });

        // The ad view is built only when ads are not removed. It uses the application context, and
        // -1 and -2 are MATCH_PARENT width and WRAP_CONTENT height.
        AdManager.getInstance();
        if (!AdManager.isAdRemoved()) {
            expressAdView = new ExpressAdView(FrameworkApp.getContext(), "Cable");
            adContainer.removeAllViews();
            adContainer.addView(expressAdView, -1, -2);
            expressAdView.setExpressAdViewListener(new ExpressAdView.ExpressAdViewListener() {
                @Override
                public void onAdClicked() {
                    AnalyticsLogger.logEvent("Charge_Ad_Clicked");
                }
            });
        }


        // Builds the popup on the first click and reuses it afterwards. Focusable with outside
        // touch and a background drawable lets a tap outside close it. Every click is logged, even
        // when the popup is already showing.
        settingsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (settingsPopup == null) {
                    View contentView = LayoutInflater.from(ChargingScreenActivity.this).inflate(R.layout.bx, null);
                    TextView menuButton = (TextView) contentView.findViewById(R.id.t_);
                    menuButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // ignore a second click within 500 ms
                            long now = SystemClock.elapsedRealtime();
                            // lastClickTime moves only when a click is accepted, so the 500 ms
                            // window is measured from the last accepted click; a gap of zero
                            // counts as a new click.
                            long sinceLastClick = now - ClickDebouncer.lastClickTime;
                            boolean isFastClick;
                            if (0L < sinceLastClick && sinceLastClick < 500L) {
                                isFastClick = true;
                            } else {
                                ClickDebouncer.lastClickTime = now;
                                isFastClick = false;
                            }
                            if (!isFastClick) {
                                // The popup is closed before the dialog opens, so the two do not
                                // stack.
                                if (settingsPopup != null) {
                                    settingsPopup.dismiss();
                                }
                                String desc = getString(R.string.e0);
                                String allowText = getString(R.string.e2);
                                String enableText = getString(R.string.e1);
                                String title = getString(R.string.e3);
                                AlertDialog.Builder alterDialogBuilder = new AlertDialog.Builder(ChargingScreenActivity.this);
                                SpannableString ss = new SpannableString(title);
                                // The title and the message are spanned black at two different
                                // alpha levels, with the colour set on the text itself.
                                ss.setSpan(new ForegroundColorSpan(0xDF000000), 0, title.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                                alterDialogBuilder.setTitle(ss);

                                SpannableString descSS = new SpannableString(desc);
                                descSS.setSpan(new ForegroundColorSpan(0x8A000000), 0, desc.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

                                alterDialogBuilder.setMessage(descSS);

                                // The positive button has no extra action, so pressing it only
                                // closes the dialog and keeps the page.
                                alterDialogBuilder.setPositiveButton(allowText, new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {

                                    }
                                });
                                // The negative button saves the smart-charging switch as off
                                // through SettingProvider and then closes this page.
                                alterDialogBuilder.setNegativeButton(enableText, new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        SettingProvider.setSmartChargingSwitch(FrameworkApp.getContext(), false, 2);
                                        finish();
                                    }
                                });

                                AlertDialog alertDialog = alterDialogBuilder.create();
                                // The button colours are set in onShow because the dialog buttons
                                // can be fetched only once the dialog has been built and shown.
                                alertDialog.setOnShowListener(new DialogInterface.OnShowListener() {
                                    @Override
                                    public void onShow(DialogInterface dialog) {
                                        ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_NEGATIVE)
                                                .setTextColor(ContextCompat.getColor(FrameworkApp.getContext(), R.color.bo));
                                        ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE)
                                                .setTextColor(ContextCompat.getColor(FrameworkApp.getContext(), R.color.bp));
                                    }
                                });

                                showDialog(alertDialog);
                            }

                        }
                    });
                    settingsPopup = new PopupWindow(contentView);
                    settingsPopup.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
                    settingsPopup.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
                    settingsPopup.setFocusable(true);
                    settingsPopup.setOutsideTouchable(true);
                    settingsPopup.setBackgroundDrawable(new BitmapDrawable());
                    settingsPopup.update();
                }

                if (!settingsPopup.isShowing()) {
                    // Java applies the unary minus before the shift, so the y offset is -(height +
                    // fw) halved, rounded toward negative infinity. For example a 96 px button and
                    // fw of 20 give -116 >> 1 = -58, which raises the popup 58 px.
                    settingsPopup.showAsDropDown(settingsButton,
                            -getResources().getDimensionPixelSize(R.dimen.fv),
                            -(settingsButton.getHeight() + getResources().getDimensionPixelOffset(R.dimen.fw)) >> 1);
                }

                AnalyticsLogger.logEvent("Charge_Setting_Clicked");
            }
        });

        // A finished slide counts as an unlock. It logs the stay time, marks the visit as
        // user-dismissed and finishes with no animation.
        slidingLayout.setSlidingFinishListener(new SlidingFinishRelativeLayout.SlidingFinishListener() {
            @Override
            public void onSlidingFinish() {
                AnalyticsLogger.logEvent("Charge_MainPage_Disappear",
                        "DisappearWay", "Unlock",
                        "StayTime", String.valueOf((System.currentTimeMillis() - startTime) / 1000));
                dismissedByUser = true;
                finish();
                overridePendingTransition(0, 0);
            }
        });

        // updateTime runs right after registering because the first tick only arrives at the next
        // minute boundary.
        registerReceiver(timeTickReceiver, new IntentFilter(Intent.ACTION_TIME_TICK));
        updateTime();
        IntentFilter filter = new IntentFilter();
        filter.addAction(android.content.Intent.ACTION_POWER_CONNECTED);
        filter.addAction(android.content.Intent.ACTION_POWER_DISCONNECTED);
        registerReceiver(powerReceiver, filter);
        TelephonyManager tm = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
        if (tm != null) {
            tm.listen(phoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);
        }

        // The listener is added before start() so that no early callback is lost.
        ChargingManager.getInstance().addListener(batteryListener);
        ChargingManager.getInstance().start();
        registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        // The extras fill the display before the manager reports. With no extras it shows 100 and
        // a status with an empty duration. A missing minutes extra reads as 0, which
        // formatDuration also turns into an empty string.
        Bundle bundle = getIntent().getExtras();
        if (bundle == null) {
            quantityView.setTextValue(100);
            statusView.setText(getString(R.string.dp, ""));
        } else {
            quantityView.setTextValue(bundle.getInt("EXTRA_INT_BATTERY_LEVEL_PERCENT", 100));
            if (bundle.getBoolean("EXTRA_BOOLEAN_IS_CHARGING_FULL")) {
                // text shown when charging is full
                statusView.setText(getString(R.string.charging_full));
            } else {
                statusView.setText(getString(R.string.dp, formatDuration(bundle.getInt("EXTRA_INT_CHARGING_LEFT_MINUTES"))));
            }
        }

        updateTip();
        // This has to come last: it reaches updateColors, which needs the icons, the labels and
        // both palette colours already set.
        setCharging(true);
    }

    /**
     * Undoes what onCreate set up: the listener and the manager, the call-state listener, the ad
     * view, both receivers and the popup. super.onDestroy runs last.
     */
    @Override
    public void onDestroy() {
        ChargingManager.getInstance().removeListener(batteryListener);
        ChargingManager.getInstance().stop();
        TelephonyManager tm = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
        if (tm != null) {
            tm.listen(phoneStateListener, PhoneStateListener.LISTEN_NONE);
        }

        // Tears down the ad view by hand. It refreshes and empties it, releases its ads, cancels
        // and logs any loader still running, releases the pending ad, drops the listener and
        // config observer, and cancels the refresh timer.
        if (expressAdView != null) {
            // tear down the express ad view
            AnalyticsLogger.logEvent("AcbExpressAd_TriggerRefresh", "source", "destroy");
            expressAdView.triggerRefresh();
            expressAdView.removeAllViews();
            expressAdView.releaseAds();
            if (expressAdView.adLoader != null) {
                expressAdView.adLoader.cancel();
                AnalyticsLogger.logEvent("AcbExpressAd_loadad", "cancel", "placementName_" + expressAdView.placementName);
                expressAdView.adLoader = null;
            }
            if (expressAdView.pendingAd != null) {
                expressAdView.pendingAd.first.release();
            }
            expressAdView.expressAdViewListener = null;
            NotificationCenter.removeObserver("hs.commons.config.CONFIG_CHANGED", expressAdView.configChangedObserver);
            if (expressAdView.refreshTimer != null) {
                expressAdView.refreshTimer.cancel();
                expressAdView.refreshTimer = null;
            }
        }
        
        // Both receivers were registered in onCreate, so each is unregistered exactly once here.
        unregisterReceiver(timeTickReceiver);
        unregisterReceiver(powerReceiver);
        if (settingsPopup != null) {
            settingsPopup.dismiss();
        }

        DismissKeyguardActivity.launchIfKeyguardLocked(this);
        super.onDestroy();
    }

    /**
     * Replays the 0-to-1 progress animation over 800 ms each time the page resumes while no
     * animation is running. The animator and its ProgressUpdater are created only once, so the
     * updater keeps the level read on the first resume, while later resumes reset progress and
     * currentValue.
     */
    @Override
    protected void onResume() {
        super.onResume();

        int level = quantityView.currentValue;
        if (quantityView.animator == null) {
            quantityView.animator = ValueAnimator.ofFloat(0.0f, 1.0f);
            quantityView.animator.setDuration(800L);
            quantityView.animator.setInterpolator(new android.support.v4.view.animation.FastOutSlowInInterpolator());
            quantityView.animator.addUpdateListener(new ChargingQuantityView.ProgressUpdater(quantityView, level));
        }
        if (!quantityView.animator.isRunning()) {
            quantityView.progress = 0.0f;
            quantityView.currentValue = level;
            quantityView.refresh();
            quantityView.animator.start();
        }
        // Tooltips from before the pause are removed so that none reappear in an old position.
        if (firstTip != null) {
            firstTip.remove();
            firstTip = null;
        }
        if (secondTip != null) {
            secondTip.remove();
            secondTip = null;
        }
        if (thirdTip != null) {
            thirdTip.remove();
            thirdTip = null;
        }
    }

    /**
     * Starts a visit only when the screen is on. It picks a new tip, records startTime and logs a
     * ten-point battery bucket; for example a level of 47 logs "40-50".
     */
    @Override
    protected void onStart() {
        super.onStart();

        PowerManager powerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
        if (powerManager.isScreenOn()) {
            updateTip();

            startTime = System.currentTimeMillis();
            // 100 is counted as 99, so a full battery falls in the "90-100" bucket and not
            // "100-110".
            int level = ChargingManager.getInstance().batteryLevel == 100 ? 99 : ChargingManager.getInstance().batteryLevel;
            AnalyticsLogger.logEvent("Charge_MainPage_Viewed",
                    "Power", String.valueOf(level / 10 * 10) + "-" + String.valueOf(level / 10 * 10 + 10));

        }
    }

    /**
     * Logs an "other" disappearance only when the user did not close the page and a visit was
     * started. Setting startTime to -1 stops later stops from logging again until onStart records
     * a new visit.
     */
    @Override
    protected void onStop() {
        super.onStop();
        if (!dismissedByUser && startTime > 0) {
            String stayTime = String.valueOf((System.currentTimeMillis() - startTime) / 1000);
            startTime = -1;
            AnalyticsLogger.logEvent("Charge_MainPage_Disappear",
                    "DisappearWay", "other",
                    "Staytime", stayTime);

        }
    }


}
