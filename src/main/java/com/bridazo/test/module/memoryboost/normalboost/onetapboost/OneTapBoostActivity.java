/*
 * Runs a one-screen memory boost: onCreate resets the shared boost flags and posts a runnable
 * that, once layout is done, either calls scanAndClean or skips straight to a finished state, then
 * starts the spinning icon, the center fade-in and the WaveView rings. Two flags, scanFinished and
 * delayPassed, form a meeting point between a 4000 ms timer and the scan callbacks: each side sets
 * its own flag and then checks the other's, so the promote card reveal runs from whichever side
 * finishes second. The reveal collapses the center, fades in a card from PromoteManager and wires
 * the close view to fade the card out and finish. onStop ends the ring animators, releases the
 * card and finishes the activity.
 */
package com.bridazo.test.module.memoryboost.normalboost.onetapboost;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.b.c_2;
import android.support.v4.view.b.e;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import com.tormerio.app.analytics.d;
import com.tormerio.device.clean.memory.HSAppMemory;
import com.bridazo.test.BaseActivity;
import com.bridazo.test.util.AppListProvider;
import com.bridazo.test.utils.MemoryHelper;
import com.bridazo.test.util.MemorySizeText;
import com.bridazo.test.utils.ThemeHelper;
import com.bridazo.test.module.memoryboost.normalboost.MemoryBoostProvider;
import com.bridazo.test.module.memoryboost.normalboost.NormalBoostManager;
import com.bridazo.test.module.promote.card.PromoteManager;
import com.ralrilin.privacy.R;

import java.util.List;

/**
 * The fields are shared between the posted runnables and the scan callbacks; each reveal path
 * looks up cardView again and reuses promoteCard if it is already set.
 */
public class OneTapBoostActivity extends BaseActivity {
    ImageView rotatingIcon;
    WaveView waveView;
    ViewGroup centerView;
    ViewGroup cardView;

    /**
     * Set when a scan callback returns or when no scan is needed, and cleared when the card is
     * closed or clicked; the 4000 ms timer reads it to decide whether it may do the reveal itself.
     */
    boolean scanFinished;
    /**
     * Becomes true once the 4000 ms timer fires and is never cleared; the scan callbacks read it
     * to decide whether the reveal falls to them.
     */
    private boolean delayPassed;
    /**
     * Fetched lazily by the first reveal path that runs, then released and set to null in onStop.
     */
    PromoteManager.PromoteCard promoteCard;

    @Override
    public final int getThemeResId() {
        ThemeHelper.applyTheme();
        return R.style.l7;
    }

    @Override
    public void finish() {
        super.finish();
        // Passing 0, 0 removes the exit transition, so the screen disappears as soon as the card's
        // own 195 ms fade has ended.
        overridePendingTransition(0, 0);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Clears the boosting flag first; both completion paths of the scan's second listener set
        // it back to true.
        MemoryBoostProvider.setBoosting(false);
        NormalBoostManager.getInstance();
        MemoryBoostProvider.setTargetSize(NormalBoostManager.getTotalSize());

        // The value is available size minus reserved size, so 900 available and 200 reserved give
        // a target of 700.
        MemoryBoostProvider.setTargetSize(NormalBoostManager.getInstance().getAvailableSize() - MemoryHelper.getReservedSize());
        overridePendingTransition(R.anim.a0, R.anim.a0);
        // Uses the same argument 5 that the reveal later passes to getPromoteCard, so a card may
        // already be loaded when the timer fires.
        PromoteManager.getInstance().preload(5);
        setContentView(R.layout.b3);

        // setStatusBarColor and setNavigationBarColor exist from API 21, and the window must draw
        // its system bar backgrounds for those colors to appear.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            getWindow().setStatusBarColor(getResources().getColor(R.color.i0));
            getWindow().setNavigationBarColor(getResources().getColor(R.color.i0));
        }
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN);

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            findViewById(R.id.ms).setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }


        // Posting to the decor view defers this work until after the first layout pass, so
        // centerView has a real position and size when startAnimations reads them for the ring
        // center and radius.
        getWindow().getDecorView().post(new Runnable() {
            @Override
            public void run() {
                // When a boost is already pending no scan runs: scanFinished is set at once so the
                // timer alone drives the reveal, and the size and bottom texts are hidden because
                // no result will fill them.
                if (!MemoryBoostProvider.hasPendingBoost()) {
                    scanAndClean();
                } else {
                    scanFinished = true;
                    findViewById(R.id.n3).setVisibility(View.GONE);
                    findViewById(R.id.n2).setVisibility(View.GONE);
                }
                // Runs on both branches, after scanAndClean has returned, so the 4000 ms timer is
                // started whether or not a scan is under way.
                startAnimations();
            }
        });
        d.a("App_Started", AppListProvider.getStartProperties());
    }

    /**
     * Running this again replaces the view animations, the wave animators and the delay timer.
     * It is called once, from the runnable posted in onCreate.
     */
    private void startAnimations() {
        rotatingIcon = (ImageView) findViewById(R.id.mx);
        waveView = (WaveView) findViewById(R.id.mu);
        centerView = (ViewGroup) findViewById(R.id.mv);

        // 5400 degrees over 30000 ms is 15 full turns at 180 degrees per second; the spin is
        // cancelled at the reveal, which comes no earlier than 4000 ms in.
        rotatingIcon.animate().rotationBy(5400).setDuration(30000).setInterpolator(new LinearInterpolator()).start();
        centerView.animate().alpha(1).setInterpolator(e.a(0, 0.89f, 0.57f)).setDuration(195).start();
        // Rings are centered on the middle of centerView in its parent's coordinates and start at
        // half its width; width/2 is integer division, so a 201 px wide view at x=100 gives center
        // x 200.0 and start radius 100.
        waveView.startWave(centerView.getX() + centerView.getWidth() / 2
                , centerView.getY() + centerView.getHeight() / 2
                , centerView.getWidth() / 2);

        // The Handler binds to the main looper because this method runs inside the runnable posted
        // to the decor view; after 4000 ms it records delayPassed and reveals the card only if the
        // scan has already reported, otherwise a scan callback does it later.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                delayPassed = true;
                // isFinishing keeps the reveal from touching views once onStop has called finish.
                if (scanFinished && !isFinishing()) {
                    rotatingIcon.animate().cancel();
                    // Each ring completes its current grow cycle and then does not restart.
                    waveView.stopping = true;

                    cardView = (ViewGroup) findViewById(R.id.mz);
                    // The card starts at half size so the transition below can scale it up to 1.
                    cardView.setScaleX(0.5f);
                    cardView.setScaleY(0.5f);

                    // A one-element array lets the click callback, created before the card exists,
                    // read the card type that is assigned two steps later.
                    final String[] cardTypes = {""};
                    // Fetched only while null, so a card loaded by an earlier reveal is reused
                    // together with the click callback it was created with.
                    if (promoteCard == null) {
                        promoteCard = PromoteManager.getInstance().getPromoteCard(5, new PromoteManager.PromoteCallback() {
                            @Override
                            public void onCardClicked() {
                                // Clearing scanFinished makes any later scanFinished check fail;
                                // the card then fades out over 195 ms and the activity finishes
                                // when the fade ends.
                                d.a("OneTapBoost_Card_Clicked", "CardType", cardTypes[0]);
                                scanFinished = false;
                                if (!isFinishing()) {
                                    cardView.animate().alpha(0).setDuration(195).setListener(new AnimatorListenerAdapter() {
                                        @Override
                                        public void onAnimationEnd(Animator animation) {
                                            finish();
                                        }
                                    }).start();
                                }
                            }
                        });
                    }
                    // The card's view may be null; then nothing is added, no viewed events are
                    // logged and viewListener is not called, but the center still collapses and
                    // the close view is still wired.
                    final View promoteView = promoteCard.view;
                    cardTypes[0] = promoteCard.cardType;
                    final ViewGroup promoteContainerView = (ViewGroup) findViewById(R.id.n4);

                    if (promoteView != null) {
                        // Emptying the container first means it holds one card even if a reveal
                        // runs more than once.
                        promoteContainerView.removeAllViews();
                        promoteContainerView.addView(promoteView);

                        // The reported source is the FLURRY_FROM intent extra when present,
                        // otherwise the fixed label.
                        if (getIntent().getStringExtra("FLURRY_FROM") != null) {
                            d.a("PromoteCardViewed", "from", getIntent().getStringExtra("FLURRY_FROM"));
                        } else {
                            d.a("PromoteCardViewed", "from", "One Tap Boost");
                        }
                    }
                    // Posting to the container waits until the newly added card view has been laid
                    // out before the transition starts.
                    promoteContainerView.post(new Runnable() {
                        @Override
                        public void run() {
                            // The center grows to 1.6x and fades over 240 ms; the card's 240 ms
                            // start delay makes it begin as the center ends, so the card is fully
                            // shown 600 ms after this post runs.
                            centerView.animate().scaleX(1.6f).scaleY(1.6f).alpha(0).setInterpolator(e.a(0.8f, 0, 0.77f)).setDuration(240).start();
                            cardView.animate().scaleX(1).scaleY(1).alpha(1)
                                    .setInterpolator(new c_2())
                                    .setDuration(360)
                                    .setStartDelay(240)
                                    .setListener(new AnimatorListenerAdapter() {
                                        @Override
                                        public void onAnimationEnd(Animator animation) {
                                            if (promoteView != null) {
                                                d.a("OneTapBoost_Card_Viewed", "CardType", cardTypes[0]);
                                            }
                                            // Click listeners on the icon and card are removed and
                                            // the wave and center leave the layout once the card
                                            // has fully appeared.
                                            rotatingIcon.setOnClickListener(null);
                                            cardView.setOnClickListener(null);
                                            waveView.setVisibility(View.GONE);
                                            centerView.setVisibility(View.GONE);
                                            // The card's viewListener is told about the view only
                                            // after the fade-in completes and only when a view was
                                            // actually added.
                                            if (promoteCard != null && promoteView != null) {
                                                if (promoteCard.viewListener != null) {
                                                    promoteCard.viewListener.onViewed();
                                                }
                                            }

                                            // The close view receives its listener only here,
                                            // after the card transition has ended.
                                            View viewClose = findViewById(R.id.mt);
                                            viewClose.setOnClickListener(new View.OnClickListener() {
                                                @Override
                                                public void onClick(View v) {
                                                    // Same exit as a card click: scanFinished is cleared
                                                    // and the card fades for 195 ms before finish.
                                                    scanFinished = false;
                                                    if (!isFinishing()) {
                                                        cardView.animate().alpha(0).setDuration(195).setListener(new AnimatorListenerAdapter() {
                                                            @Override
                                                            public void onAnimationEnd(Animator animation) {
                                                                finish();
                                                            }
                                                        }).start();
                                                    }
                                                }
                                            });
                                        }
                                    }).start();
                        }
                    });
                }
            }
        }, 4000);
    }

    /**
     * Builds a package list, passes it in, then registers a listener whose callbacks update the
     * texts and the shared boost state and may perform the card reveal.
     */
    private void scanAndClean() {
        final TextView topText = (TextView) findViewById(R.id.n1);
        final TextView bottomText = (TextView) findViewById(R.id.n3);
        final TextView sizeText = (TextView) findViewById(R.id.n2);

        // The returned list is appended to in place, so it must be modifiable; ignored and
        // protected packages are added after its own entries, and a package present in more than
        // one source appears more than once.
        List<String> list = MemoryBoostProvider.getBoostList(OneTapBoostActivity.this);

        for (String pkgName : AppListProvider.getIgnoredApps()) {
            list.add(pkgName);
        }
        for (String pkgName : AppListProvider.getProtectedApps()) {
            list.add(pkgName);
        }
        com.tormerio.device.clean.memory.a_2.c_2.a().b(list);
        // Only the overload taking a result list with a size and the one taking an error code with
        // a message act; the other two overloads are empty.
        com.tormerio.device.clean.memory.a_2.c_2.a().a(new com.tormerio.device.clean.memory.a_2.a_3() {
            @Override
            public void a() {
            }

            @Override
            public void a(int memoryState, int processCount, HSAppMemory processMemory) {
            }

            @Override
            public void a(final List<HSAppMemory> doneList, final long cacheSize) {
                // Set before any branch, so the timer treats the scan as done even when the result
                // list is empty.
                OneTapBoostActivity.this.scanFinished = true;
                // A non-empty result stores the size as NormalBoostManager.cleanedSize, shows it
                // through MemorySizeText and passes the same list on with a second listener.
                if (!doneList.isEmpty()) {
                    new StringBuilder("OneTapBoostActivity >>>>>  scanAndClean ->  onSucceeded, list.size=").append(doneList.size()).append(", size=").append(cacheSize).append(" processName=").append(com.tormerio.app.framework.a_2.d());
                    NormalBoostManager.getInstance().cleanedSize = cacheSize;
                    NormalBoostManager.getInstance();
                    NormalBoostManager.setProgress(NormalBoostManager.getInstance().getProgress());
                    sizeText.setText(new MemorySizeText(cacheSize).text);
                    com.tormerio.device.clean.memory.a_2.c_2.a().a(doneList, new com.tormerio.device.clean.memory.a_2.a_3() {
                        @Override
                        public void a() {
                        }

                        @Override
                        public void a(int i, int i1, HSAppMemory hsAppMemory) {
                        }

                        @Override
                        public void a(int i, String s) {
                            // Only code 3 is handled: it applies the same state reset as the
                            // success overload below but records a cleaned size of 0 and sends no
                            // broadcast; other codes change nothing.
                            if (i == 3) {
                                MemoryBoostProvider.setBoostCompleted(true);
                                MemoryBoostProvider.setBoosting(true);
                                MemoryBoostProvider.resetBoostState();
                                MemoryBoostProvider.clearBoostCache();
                                MemoryBoostProvider.setCleanedSize(0L);
                            }
                        }

                        @Override
                        public void a(List<HSAppMemory> doneList, final long cleanedSize) {
                            ((NotificationManager) getSystemService(NOTIFICATION_SERVICE)).cancel(665250);
                            // setPackage restricts delivery of this broadcast to receivers in this
                            // app's package; notification 665250 is cancelled just before it.
                            final Intent intent = new Intent("notification_toggle.ACTION_BOOST_DONE");
                            intent.setPackage(com.tormerio.app.framework.a_2.a().getPackageName());
                            sendBroadcast(intent);
                            MemoryBoostProvider.setBoostCompleted(true);
                            MemoryBoostProvider.setBoosting(true);
                            MemoryBoostProvider.resetBoostState();
                            MemoryBoostProvider.clearBoostCache();
                            MemoryBoostProvider.setCleanedSize(cleanedSize);
                            // Progress is scaled by 100 and truncated to an int, so a progress of
                            // 0.427 is stored as 42.
                            MemoryBoostProvider.setBoostProgress((int) (NormalBoostManager.getInstance().getProgress() * 100));
                        }
                    }, null);
                } else {
                    // With an empty result the size and bottom texts are hidden and the top text
                    // stays.
                    bottomText.setVisibility(View.GONE);
                    sizeText.setVisibility(View.GONE);
                }
                // Success side of the meeting point: scanFinished is already true here, so this
                // reveal runs only if the 4000 ms timer fired first; its steps match the timer's
                // reveal.
                if (delayPassed && !isFinishing()) {
                    rotatingIcon.animate().cancel();
                    waveView.stopping = true;
                    cardView = (ViewGroup) findViewById(R.id.mz);
                    cardView.setScaleX(0.5f);
                    cardView.setScaleY(0.5f);
                    final String[] cardTypes = {""};
                    if (promoteCard == null) {
                        promoteCard = PromoteManager.getInstance().getPromoteCard(5, new PromoteManager.PromoteCallback() {
                            @Override
                            public void onCardClicked() {
                                d.a("OneTapBoost_Card_Clicked", "CardType", cardTypes[0]);
                                scanFinished = false;
                                if (!isFinishing()) {
                                    cardView.animate().alpha(0).setDuration(195).setListener(new AnimatorListenerAdapter() {
                                        @Override
                                        public void onAnimationEnd(Animator animation) {
                                            finish();
                                        }
                                    }).start();
                                }
                            }
                        });
                    }
                    // As in the timer path, a null card view still lets the transition and close
                    // wiring run.
                    final View promoteView = promoteCard.view;
                    cardTypes[0] = promoteCard.cardType;
                    final ViewGroup promoteContainerView = (ViewGroup) findViewById(R.id.n4);
                    if (promoteView != null) {
                        promoteContainerView.removeAllViews();
                        promoteContainerView.addView(promoteView);
                        if (getIntent().getStringExtra("FLURRY_FROM") != null) {
                            d.a("PromoteCardViewed", "from", getIntent().getStringExtra("FLURRY_FROM"));
                        } else {
                            d.a("PromoteCardViewed", "from", "One Tap Boost");
                        }
                    }
                    // Same 240 ms collapse and 360 ms fade-in as the timer path, with the card
                    // starting as the center ends.
                    promoteContainerView.post(new Runnable() {
                        @Override
                        public void run() {
                            centerView.animate().scaleX(1.6f).scaleY(1.6f).alpha(0).setInterpolator(e.a(0.8f, 0, 0.77f)).setDuration(240).start();
                            cardView.animate().scaleX(1).scaleY(1).alpha(1)
                                    .setInterpolator(new c_2())
                                    .setDuration(360)
                                    .setStartDelay(240)
                                    .setListener(new AnimatorListenerAdapter() {
                                        @Override
                                        public void onAnimationEnd(Animator animation) {
                                            if (promoteView != null) {
                                                d.a("OneTapBoost_Card_Viewed", "CardType", cardTypes[0]);
                                            }
                                            rotatingIcon.setOnClickListener(null);
                                            cardView.setOnClickListener(null);
                                            waveView.setVisibility(View.GONE);
                                            centerView.setVisibility(View.GONE);
                                            if (promoteCard != null && promoteView != null) {
                                                if (promoteCard.viewListener != null) {
                                                    promoteCard.viewListener.onViewed();
                                                }
                                            }

                                            // Close fades the card over 195 ms and then finishes,
                                            // after clearing scanFinished.
                                            View viewClose = findViewById(R.id.mt);
                                            viewClose.setOnClickListener(new View.OnClickListener() {
                                                @Override
                                                public void onClick(View v) {
                                                    scanFinished = false;
                                                    if (!isFinishing()) {
                                                        cardView.animate().alpha(0).setDuration(195).setListener(new AnimatorListenerAdapter() {
                                                            @Override
                                                            public void onAnimationEnd(Animator animation) {
                                                                finish();
                                                            }
                                                        }).start();
                                                    }
                                                }
                                            });
                                        }
                                    }).start();
                        }
                    });
                }
            }

            @Override
            public void a(int errorCode, String errorMessage) {
                new StringBuilder("OneTapBoostActivity >>>>>    scanAndClean ->  onFailed, i ").append(errorCode).append(", s ").append(errorMessage);
                // A failure also counts as finished so the reveal can still happen; all three
                // texts are hidden because there is no result to show.
                scanFinished = true;
                topText.setVisibility(View.GONE);
                bottomText.setVisibility(View.GONE);
                sizeText.setVisibility(View.GONE);
                // If the timer has not fired yet, it performs the reveal when it does.
                if (!delayPassed || isFinishing()) {
                    return;
                }
                rotatingIcon.animate().cancel();
                waveView.stopping = true;

                // Failure side of the meeting point; the reveal steps below match the timer's.
                cardView = (ViewGroup) findViewById(R.id.mz);
                cardView.setScaleX(0.5f);
                cardView.setScaleY(0.5f);

                final String[] cardTypes = {""};
                if (promoteCard == null) {
                    promoteCard = PromoteManager.getInstance().getPromoteCard(5, new PromoteManager.PromoteCallback() {
                        @Override
                        public void onCardClicked() {
                            d.a("OneTapBoost_Card_Clicked", "CardType", cardTypes[0]);
                            scanFinished = false;
                            if (!isFinishing()) {
                                cardView.animate().alpha(0).setDuration(195).setListener(new AnimatorListenerAdapter() {
                                    @Override
                                    public void onAnimationEnd(Animator animation) {
                                        finish();
                                    }
                                }).start();
                            }
                        }
                    });
                }
                // A null card view skips the add and the viewed events but not the transition.
                final View promoteView = promoteCard.view;
                cardTypes[0] = promoteCard.cardType;
                final ViewGroup promoteContainerView = (ViewGroup) findViewById(R.id.n4);

                if (promoteView != null) {
                    promoteContainerView.removeAllViews();
                    promoteContainerView.addView(promoteView);

                    if (getIntent().getStringExtra("FLURRY_FROM") != null) {
                        d.a("PromoteCardViewed", "from", getIntent().getStringExtra("FLURRY_FROM"));
                    } else {
                        d.a("PromoteCardViewed", "from", "One Tap Boost");
                    }
                }
                // Waits for the card's layout, then runs the same collapse and fade-in.
                promoteContainerView.post(new Runnable() {
                    @Override
                    public void run() {
                        centerView.animate().scaleX(1.6f).scaleY(1.6f).alpha(0).setInterpolator(e.a(0.8f, 0, 0.77f)).setDuration(240).start();
                        cardView.animate().scaleX(1).scaleY(1).alpha(1)
                                .setInterpolator(new c_2())
                                .setDuration(360)
                                .setStartDelay(240)
                                .setListener(new AnimatorListenerAdapter() {
                                    @Override
                                    public void onAnimationEnd(Animator animation) {
                                        if (promoteView != null) {
                                            d.a("OneTapBoost_Card_Viewed", "CardType", cardTypes[0]);
                                        }
                                        rotatingIcon.setOnClickListener(null);
                                        cardView.setOnClickListener(null);
                                        waveView.setVisibility(View.GONE);
                                        centerView.setVisibility(View.GONE);
                                        if (promoteCard != null && promoteView != null) {
                                            if (promoteCard.viewListener != null) {
                                                promoteCard.viewListener.onViewed();
                                            }
                                        }

                                        // The close view is wired only after the card has fully
                                        // appeared.
                                        View viewClose = findViewById(R.id.mt);
                                        viewClose.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                scanFinished = false;
                                                if (!isFinishing()) {
                                                    cardView.animate().alpha(0).setDuration(195).setListener(new AnimatorListenerAdapter() {
                                                        @Override
                                                        public void onAnimationEnd(Animator animation) {
                                                            finish();
                                                        }
                                                    }).start();
                                                }
                                            }
                                        });
                                    }
                                }).start();
                    }
                });

            }
        });
    }

    @Override
    protected void onStop() {
        // waveView stays null if the screen stops before the posted runnable has run
        // startAnimations, so it is checked before its animators are ended and their listeners
        // dropped.
        if (waveView != null) {
            if (waveView.waveAnimator != null) {
                waveView.waveAnimator.end();
                waveView.waveAnimator.removeAllListeners();
            }
            for (int i = 0; i < waveView.animators.length; i++) {
                if (waveView.animators[i] != null) {
                    waveView.animators[i].end();
                    waveView.animators[i].removeAllListeners();
                }
                if (waveView.bitmaps[i] != null) {
                    waveView.bitmaps[i].recycle();
                    waveView.bitmaps[i] = null;
                }
            }
        }
        // The card is released and the field nulled, so any later reveal would fetch a new card.
        if (promoteCard != null) {
            promoteCard.release();
        }
        promoteCard = null;
        super.onStop();
        // Calling finish after super.onStop means the screen never resumes from the background;
        // leaving it ends it.
        finish();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
    }
}
