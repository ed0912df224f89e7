/*
 * A done page shown after the charging improver flow: it plays a tick entrance animation, then
 * slides in a follow-up panel whose button enables the improver switch. The steps run in order.
 * After the entrance view's first layout, startEntrance runs; the listener's onEntranceReady then
 * calls finishEntrance, and onShowContent reveals the panel and logs the view events. Each
 * creation also increments the display count and stores the last display time under
 * optimizer_protection_level_content_creator. onDestroy releases the entrance view.
 */
package com.ralrilin.privacy;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.Toast;

public class DonePageActivity extends DonePageBaseActivity {

    /**
     * Created in onCreate and released in onDestroy; the entrance and layout callbacks reach it
     * through this field.
     */
    private EntranceView donePage;

    @Override
    protected final String getContentName() {
        return "ChargingImprover";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.done_page_charging_improver);
        Toolbar toolbar = (Toolbar) findViewById(R.id.and);
        toolbar.setTitle(toolbarTitle);
        setSupportActionBar(toolbar);

        android.support.v7.app.ActionBar actionBar = getSupportActionBar();
        if (null != actionBar) {
            actionBar.setHomeButtonEnabled(true);
        }

        RelativeLayout parent = (RelativeLayout) findViewById(R.id.a1q);
        parent.setBackgroundColor(ColorResolver.getColor(this, R.color.hr));

        donePage = new TickEntranceView(this);
        donePage.setLabelTitle(labelTitle);
        donePage.setLabelSubtitle(labelSubtitle);

        donePage.setEntranceListener(new EntranceListener() {

            @Override
            public void onEntranceReady() {
                // Each callback checks isFinishing, so an entrance step that completes after the
                // user has left does nothing.
                if (!isFinishing()) {
                    donePage.finishEntrance();
                }
            }

            @Override
            public void onShowContent() {
                if (!isFinishing()) {
                    final ViewGroup followView = (ViewGroup) findViewById(R.id.j3);
                    final Button showChargingResultButton = (Button) findViewById(R.id.aot);
                    // The button stays unclickable until the 200 ms slide-in ends, so it cannot be
                    // tapped while the panel is still moving.
                    showChargingResultButton.setClickable(false);

                    ObjectAnimator transY;

                    followView.setAlpha(0);
                    followView.setVisibility(View.VISIBLE);

                    // The panel starts 300 dp below its place and fully transparent, then moves to
                    // 0 while fading to opaque.
                    transY = ObjectAnimator.ofFloat(followView, "translationY", BitmapUtils.dpToPx(300), 0);
                    ObjectAnimator transAlpha = ObjectAnimator.ofFloat(followView, "alpha", 0f, 1f);
                    AnimatorSet transSet = new AnimatorSet();
                    transSet.setDuration(200);
                    transSet.play(transY).with(transAlpha);
                    transSet.start();

                    // Although the listener is added after start, it still gets the end callback,
                    // because the animation finishes on a later frame.
                    transSet.addListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            super.onAnimationEnd(animation);
                            showChargingResultButton.setClickable(true);
                        }
                    });
                    showChargingResultButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            ChargingImproverSettings.setSwitchEnabled(true);

                            EventTracker.logEventWithParams("Content_Clicked", new String[]{"Placement_Content", "DonePage_ChargingImprover"});
                            // The toast is posted 200 ms later with the application context, so it
                            // still appears after finish closes this screen.
                            Handler handler = new Handler();
                            handler.postDelayed(new Runnable() {
                                public void run() {
                                    Toast.makeText(DonePageActivity.this.getApplicationContext(), DonePageActivity.this.getResources().getString(R.string.aaa), Toast.LENGTH_SHORT).show();
                                }
                            }, 200);
                            finish();
                        }
                    });

                    EventTracker.logEventWithParams("DonePage_Viewed", new String[]{"Entrance", moduleName, "Content", "ChargingImprover", "origin", origin,
                            "IsNetworkConnected", String.valueOf(AppUtils.isNetworkConnected())});

                    // Views reached from the card list are logged a second time under their own
                    // event name.
                    if (TextUtils.equals(origin, "CardList")) {
                        EventTracker.logEventWithParams("DonePage_Viewed_FromCardList", new String[]{"Entrance", moduleName, "Content", "ChargingImprover", "origin", origin,
                                "IsNetworkConnected", String.valueOf(AppUtils.isNetworkConnected())});
                    }
                    EventTracker.logAppEvent("donepage_viewed");
                    AdLoaderFactory.recordChance("Done");
                }
            }
        });

        donePage.getEntranceView().getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // removeOnGlobalLayoutListener exists only from Jelly Bean on, so older releases
                // use the earlier method name. Removing the listener first makes startEntrance run
                // once, on the first layout.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                    donePage.getEntranceView().getViewTreeObserver().removeGlobalOnLayoutListener(this);
                } else {
                    donePage.getEntranceView().getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }

                if (!isFinishing()) {
                    donePage.startEntrance();
                }
            }
        });
        // The layout listener is registered before the view is added, so it catches the view's
        // first layout in the container.
        ViewGroup entranceContainer = (ViewGroup) findViewById(R.id.r6);
        entranceContainer.addView(donePage.getEntranceView());

        EventTracker.logEventWithParams("Content_Viewed", new String[]{"Placement_Content", "DonePage_ChargingImprover"});

        PreferenceStore store = PreferenceStore.get(AppContext.getContext(), "optimizer_protection_level_content_creator");
        // The count is read, incremented and written back, so a first display with no stored value
        // writes 1.
        int count = store.getInt("PREF_KEY_DISPLAY_COUNT", 0);
        store.putInt("PREF_KEY_DISPLAY_COUNT", count + 1);
        store.putLongNow("PREF_KEY_LAST_DISPLAY_TIME", System.currentTimeMillis());

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        donePage.release();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's home button, enabled in onCreate through setHomeButtonEnabled, closes the
        // page.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
