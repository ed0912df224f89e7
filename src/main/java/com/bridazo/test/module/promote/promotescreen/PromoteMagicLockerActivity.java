/*
 * Shows a full-screen done page that promotes a lock-screen app, choosing its artwork and button
 * label from two remote config values read under one topic and logging view events to two
 * analytics services. onCreate wires everything: once the content view is posted, the TickView
 * starts, and its start callback fades the content in. Its end callback, after a hold, shrinks the
 * tick toward the content, slides the content and title up, and then reveals a greeting, a second
 * tick and the report text. When that reveal ends, the button starts flashing and the done-page
 * alert placement may launch. A button tap opens the store listing with a referrer string, shows a
 * guide overlay, logs the click and schedules a repeating broadcast, while onDestroy stops the
 * pending and running animations.
 */
package com.bridazo.test.module.promote.promotescreen;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.DrawableRes;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import net.vallara.autopilot.AutopilotConfig;
import net.vallara.autopilot.AutopilotEvents;
import com.tormerio.app.analytics.HSAnalytics;
import com.bridazo.test.BaseActivity;
import com.bridazo.test.main.recommendrule.helper.RecommendRuleHelper;
import com.bridazo.test.module.promote.PromoteConfig;
import com.bridazo.test.module.promote.recommendrule.donepagealert.DonePageAlertHelper;
import com.bridazo.test.module.promote.recommendrule.donepagealert.DonePageAlertPlacementActivity;
import com.bridazo.test.module.promote.view.TickView;
import com.bridazo.test.view.FlashButton;
import com.bridazo.test.view.GuideView;
import com.ralrilin.privacy.R;

public class PromoteMagicLockerActivity extends BaseActivity {

    FlashButton actionButton;
    View contentView;
    /**
     * Built in onTickStart and cancelled when the content slide starts, so the fade-in and the
     * slide never drive translationY at the same time.
     */
    AnimatorSet contentAnimator;
    /**
     * Kept as a field only so onDestroy can detach its end listener and cancel it.
     */
    AnimatorSet revealSet;
    /**
     * Created during field initialisation, so it posts to the looper of the thread that builds the
     * activity. It carries the 500 ms hold, and onDestroy clears it.
     */
    Handler handler = new Handler();

    @Override

    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ce);

        Toolbar toolbar = findViewById(R.id.i9);
        toolbar.setTitle(getIntent().getStringExtra("EXTRA_KEY_TOOLBAR_TITLE"));
        setSupportActionBar(toolbar);
        android.support.v7.app.ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        // Defaults to 0 when the extra is missing; the value is only used to look up the entrance
        // label for the DonePage_Viewed event.
        final int entrance = getIntent().getIntExtra("EXTRA_KEY_ENTRANCE_TYPE", 0);

        ((TextView) findViewById(R.id.va)).setText(getIntent().getCharSequenceExtra("EXTRA_KEY_LABEL_TITLE"));
        ((TextView) findViewById(R.id.vb)).setText(getIntent().getCharSequenceExtra("EXTRA_KEY_LABEL_SUBTITLE"));

        contentView = findViewById(R.id.v_);

        // Any value outside the four cases falls through to the magic_wallpaper set. For example,
        // "magic_charging" picks picture m2, background f2, title i9 and logo fj.
        final String pictureStyle = AutopilotConfig.getString("topic-1509607867253", "picture_style", "max_charging");
        @DrawableRes int picImageResId;
        @DrawableRes int bgImageResId;
        @StringRes int titleResId;
        @DrawableRes int logoImageResId;
        switch (pictureStyle) {
            case "max_charging":
                picImageResId = R.drawable.m4;
                bgImageResId = R.drawable.f3;
                titleResId = R.string.i9;
                logoImageResId = R.drawable.fl;
                break;
            case "magic_charging":
                picImageResId = R.drawable.m2;
                bgImageResId = R.drawable.f2;
                titleResId = R.string.i9;
                logoImageResId = R.drawable.fj;
                break;
            case "max_wallpaper":
                picImageResId = R.drawable.m5;
                bgImageResId = R.drawable.f3;
                titleResId = R.string.p6;
                logoImageResId = R.drawable.fm;
                break;
            case "magic_wallpaper":
            default:
                picImageResId = R.drawable.m3;
                bgImageResId = R.drawable.f2;
                titleResId = R.string.p6;
                logoImageResId = R.drawable.fk;
                break;
        }

        // An unmatched value such as "GET" gets the INSTALL label resource, and the raw string is
        // still what goes into the referrer and analytics.
        final String buttonText = AutopilotConfig.getString("topic-1509607867253", "button_text", "OK");
        @StringRes int buttonTextResId;
        switch (buttonText) {
            case "OK":
                buttonTextResId = R.string.t6;
                break;
            case "DOWNLOAD":
                buttonTextResId = R.string.a16;
                break;
            case "FREE DOWNLOAD":
                buttonTextResId = R.string.ey;
                break;
            case "INSTALL":
            default:
                buttonTextResId = R.string.m;
                break;
        }

        ((TextView) findViewById(R.id.v4)).setText(getString(titleResId));
        ((AppCompatImageView) findViewById(R.id.v8)).setImageResource(logoImageResId);
        ((AppCompatImageView) findViewById(R.id.vl)).setImageResource(bgImageResId);
        ((AppCompatImageView) findViewById(R.id.vk)).setImageResource(picImageResId);

        actionButton = findViewById(R.id.v5);
        actionButton.setText(getString(buttonTextResId));

        // The sans-serif-medium family name is only passed to Typeface.create from API 21; older
        // versions get the plain sans-serif typeface.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            actionButton.setTypeface(Typeface.create("sans-serif-medium", Typeface.NORMAL));
        } else {
            actionButton.setTypeface(Typeface.SANS_SERIF);
        }

        // Stored on the button here; the flash itself only begins at the end of the reveal
        // animation.
        actionButton.setRepeatCount(10);
        actionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AutopilotEvents.logEvent("topic-1509607867253", "promote_smartlock_clicked");

                // The pairs are joined with & and the whole string is then passed through
                // Uri.encode, so its & and = stay inside the single referrer parameter. For
                // example, pictureStyle "max_wallpaper" yields
                // "...&pictureStyle=max_wallpaper&ButtonText=OK&internal=optimizer" before
                // encoding.
                StringBuilder referrer = new StringBuilder();
                referrer.append("packageName=com.ralrilin.privacy");
                referrer.append("&versionName=1.3.7");
                referrer.append("&pictureStyle=" + pictureStyle);
                referrer.append("&ButtonText=" + buttonText);
                referrer.append("&internal=optimizer");
                // The same intent, with its NEW_TASK flag, is reused by the fallback; only its
                // data URI is replaced.
                Intent intent = new Intent(Intent.ACTION_VIEW).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                try {
                    intent.setData(Uri.parse("market://details?id=com.fasttrack.lockscreen" +
                            "&referrer=" + Uri.encode(referrer.toString())));
                    startActivity(intent);
                } catch (Exception e) {
                    // no market app available, fall back to the web store page
                    intent.setData(Uri.parse("https://play.google.com/store/apps/details?id=com.fasttrack.lockscreen" +
                            "&referrer=" + Uri.encode(referrer.toString())));
                    startActivity(intent);
                }

                // This is a fresh Handler, not the field, so onDestroy's
                // removeCallbacksAndMessages does not reach this one-second post.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        GuideView guideView = new GuideView(PromoteMagicLockerActivity.this);
                        guideView.setDescriptionText(getString(R.string.a78));
                        guideView.setGuideDrawable(getResources().getDrawable(R.drawable.xp));
                        guideView.show();
                    }
                }, 1000);

                HSAnalytics.logEvent("Promote_SmartLocker_Clicked", "Picture_Style", pictureStyle, "Button_Text", buttonText);

                Intent switchSmartLockerIntent = new Intent("ACTION_SMART_LOCKER_SWITCH_ON");
                // The intent carries only an action, so it is delivered to whatever receiver
                // registers for ACTION_SMART_LOCKER_SWITCH_ON.
                PendingIntent pendingIntent = PendingIntent.getBroadcast(PromoteMagicLockerActivity.this, 0, switchSmartLockerIntent, 1);
                AlarmManager alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
                // Fires first at the current time and then every 15 * 60 * 1000 = 900000 ms,
                // waking the device. Each tap builds an equal PendingIntent (same action and
                // request code 0), and AlarmManager replaces an alarm with a matching
                // PendingIntent, so repeated taps do not stack alarms.
                alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, System.currentTimeMillis(), 15 * 60 * 1000, pendingIntent);
            }
        });

        // Logged on every onCreate, so a recreated activity logs the show events again.
        HSAnalytics.logEvent("Promote_SmartLocker_Showed", "Picture_Style", pictureStyle, "Button_Text", buttonText);
        AutopilotEvents.logEvent("topic-1509607867253", "promote_smartlock_showed");


        // The views in this layout's tick sequence are driven by these two callbacks; this
        // TickView is v9, not the v7 view animated later.
        final TickView tickView = findViewById(R.id.v9);
        tickView.setTickAnimatorListener(new TickView.TickAnimatorListener() {
            @Override
            public void onTickStart() {
                tickView.setVisibility(View.VISIBLE);
                // The content enters from 50 px lower and fully transparent, reaching its resting
                // place and full opacity after 300 ms.
                ObjectAnimator contentItemTranslation = ObjectAnimator.ofFloat(contentView, "translationY", 50, 0);
                ObjectAnimator contentItemAlpha = ObjectAnimator.ofFloat(contentView, "alpha", 0, 1);
                contentAnimator = new AnimatorSet();
                contentAnimator.setDuration(300);
                contentAnimator.playTogether(contentItemAlpha, contentItemTranslation);
                contentAnimator.start();
            }

            @Override
            public void onTickEnd() {
                final ObjectAnimator tickAlpha = ObjectAnimator.ofFloat(tickView, "alpha", 1, 0);
                tickAlpha.setDuration(200);
                tickAlpha.setInterpolator(new android.support.v4.view.animation.LinearOutSlowInInterpolator());
                ObjectAnimator tickScaleX = ObjectAnimator.ofFloat(tickView, "scaleX", 1, 0.3f);
                ObjectAnimator tickScaleY = ObjectAnimator.ofFloat(tickView, "scaleY", 1, 0.3f);
                // The target is dimen cy minus the content's current y plus one tenth of its
                // height, using integer division. For example, cy 120, y 600 and height 400 give
                // 120 - 600 + 40 = -440, so the tick flies 440 px up toward the content's new top.
                ObjectAnimator tickTranslation = ObjectAnimator.ofFloat(tickView, "translationY", 0, getResources().getDimensionPixelSize(R.dimen.cy) - contentView.getY() + contentView.getHeight() / 10);

                final AnimatorSet animatorSet = new AnimatorSet();
                animatorSet.playTogether(tickAlpha, tickScaleX, tickScaleY, tickTranslation);
                animatorSet.setInterpolator(new android.support.v4.view.animation.FastOutSlowInInterpolator());
                // AnimatorSet.setDuration and setInterpolator apply to every child, so the 200 ms
                // and interpolator set on tickAlpha are overridden while this set runs it.
                animatorSet.setDuration(360);
                animatorSet.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                        tickAlpha.start();

                        final View title = findViewById(R.id.v0);
                        // Read when the set starts, so contentView.getY() still reflects the
                        // finished fade-in. For example, cy 120 and y 600 give -480, moving the
                        // content's top up to the cy offset.
                        final float translation = getResources().getDimensionPixelSize(R.dimen.cy) - contentView.getY();
                        ObjectAnimator moveText = ObjectAnimator.ofFloat(contentView, "translationY", 0.0f, translation);
                        moveText.setInterpolator(new android.support.v4.view.animation.FastOutSlowInInterpolator());
                        moveText.setDuration(360);
                        moveText.addListener(new AnimatorListenerAdapter() {
                            @Override
                            public void onAnimationStart(Animator animation) {
                                super.onAnimationStart(animation);
                                // The fade-in may still be running; cancelling it leaves alpha at
                                // whatever fraction it reached, so alpha is forced to 1
                                // afterwards.
                                contentAnimator.cancel();
                                contentView.setAlpha(1);
                            }

                            @Override
                            public void onAnimationEnd(Animator animation) {
                                super.onAnimationEnd(animation);
                                // onAnimationEnd also runs after a cancel, so this pins the
                                // content at its target even if the slide is interrupted.
                                contentView.setTranslationY(translation);
                            }
                        });
                        moveText.start();

                        final View hiText = findViewById(R.id.v2);
                        final View reportText = findViewById(R.id.v1);
                        // This local shadows the outer TickView: it is the v7 view revealed in the
                        // header, and every use below refers to it.
                        final View tickView = findViewById(R.id.v7);

                        // Integer arithmetic: report text 100 px tall and tick 60 px tall give 100
                        // - 30 = 70, so the title moves up 70 px.
                        int moveTitleHeight = reportText.getHeight() - tickView.getHeight() / 2;

                        ObjectAnimator moveTitle = ObjectAnimator.ofFloat(title, "translationY", 0.0f, -moveTitleHeight);
                        moveTitle.setInterpolator(new android.support.v4.view.animation.FastOutSlowInInterpolator());
                        moveTitle.setDuration(360);
                        moveTitle.start();

                        // The greeting rises 90 px while fading in, in step with the v7 tick
                        // growing from 0.3 to full size.
                        ObjectAnimator transYObjectAnimator = ObjectAnimator.ofFloat(hiText, "translationY", 90, 0);
                        ObjectAnimator alphaObjectAnimator = ObjectAnimator.ofFloat(hiText, "alpha", 0, 1);
                        ObjectAnimator scaleXObjectAnimator = ObjectAnimator.ofFloat(tickView, "scaleX", 0.3f, 1);
                        ObjectAnimator scaleYObjectAnimator = ObjectAnimator.ofFloat(tickView, "scaleY", 0.3f, 1);
                        ObjectAnimator tickAlphaObjectAnimator = ObjectAnimator.ofFloat(tickView, "alpha", 0, 1);
                        ObjectAnimator reportAlphaObjectAnimator = ObjectAnimator.ofFloat(reportText, "alpha", 0, 1);
                        final AnimatorSet revealAnimatorSet = new AnimatorSet();
                        revealSet = revealAnimatorSet;
                        revealAnimatorSet.setInterpolator(new android.support.v4.view.animation.LinearOutSlowInInterpolator());
                        revealAnimatorSet.setDuration(200);
                        revealAnimatorSet.playTogether(transYObjectAnimator, alphaObjectAnimator, scaleXObjectAnimator, scaleYObjectAnimator, tickAlphaObjectAnimator, reportAlphaObjectAnimator);
                        // The reveal waits 1080 ms and then runs for 200 ms, so it finishes about
                        // 1.28 s after the fly-away set starts.
                        revealAnimatorSet.setStartDelay(1080);
                        revealAnimatorSet.addListener(new AnimatorListenerAdapter() {
                            @Override
                            public void onAnimationEnd(Animator animation) {
                                super.onAnimationEnd(animation);
                                // Final values are set explicitly so the revealed views end fully
                                // shown even when the set ends through cancel.
                                hiText.setTranslationY(0);
                                hiText.setAlpha(1);
                                tickView.setScaleX(1);
                                tickView.setScaleY(1);
                                tickView.setAlpha(1);
                                reportText.setAlpha(1);
                                actionButton.startFlash();
                                // Skips the alert launch when the screen is already closing, for
                                // example after the up button was pressed during the reveal.
                                if (!PromoteMagicLockerActivity.this.isFinishing()) {
                                    DonePageAlertPlacementActivity.launchIfAvailable();
                                }
                            }
                        });
                        revealAnimatorSet.start();

                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {

                    }


                });
                // Holds the finished tick on screen for 500 ms before it flies away. Pending posts
                // on this Handler are removed in onDestroy.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        animatorSet.start();
                    }
                }, 500);
            }
        });


        // Queued on the content view so the tick starts only after the view is attached, which is
        // when the later getY and getHeight reads give laid-out values.
        contentView.post(new Runnable() {
            @Override
            public void run() {
                tickView.startAnimation(0);
            }
        });

        // Each done-page helper is told the page was viewed on every onCreate, just before the
        // view event is logged.
        DonePageAlertHelper.DonePageAlertPlacement.onDonePageViewed();
        DonePageAlertHelper.onDonePageViewed();
        RecommendRuleHelper.RecommendRuleSubHelper.onDonePageViewed();
        RecommendRuleHelper.onDonePageViewed();

        // Content is fixed to FullSmartLocker, and the entrance label comes from the extra read
        // above, falling back to key 0.
        HSAnalytics.logEvent("DonePage_Viewed", "Entrance", PromoteConfig.entranceLabels.get(entrance), "Content", "FullSmartLocker");
        AutopilotEvents.logEvent("topic-1510821891833", "donepage_viewed");
    }


    @Override

    protected void onDestroy() {
        super.onDestroy();
        // A null token removes every pending post on this handler, including the 500 ms hold, so
        // the fly-away set cannot start after destroy.
        handler.removeCallbacksAndMessages(null);
        if (revealSet != null) {
            // Listeners are removed before cancel because cancel fires onAnimationEnd, which would
            // otherwise start the flash and possibly launch the alert.
            revealSet.removeAllListeners();
            revealSet.cancel();
        }
        if (actionButton != null) {
            // Cleared so the flashing button is told to stop once the activity is gone.
            actionButton.flashEnabled = false;
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home id is what the up arrow enabled in onCreate sends, and this finishes the screen
        // instead of navigating to a parent.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
