/*
 * Shows the done page for the full-charging content. An entrance animation plays first; once it
 * reports that the content may show, an action card offering to turn smart charging on is added
 * and runs its own entrance animation. Both views start their animations from one-shot global
 * layout listeners, so animation begins only after the view has been laid out. Title, label texts,
 * module name and origin come from the base activity and feed the views and the analytics events
 * logged when the content is viewed. onDestroy releases both views.
 */
package com.ralrilin.privacy;

import com.bridazo.test.util.StatusBarUtils;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

public class FullChargingDoneActivity extends DonePageBaseActivity {
    private EntranceView entrancePage;
    private ActionCardView donePage;

    @Override
    public final String getContentName() {
        return "FullCharging";
    }

    @Override
    protected final void tintStatusBarFromToolbar() {
        // Translucent status bars exist only from KitKat, so on older versions the default bar and
        // the root's padding are left as they are.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            StatusBarUtils.applyTranslucentStatusBar(this);
            StatusBarUtils.applyStatusBarStyle(this);
            RelativeLayout root = (RelativeLayout) findViewById(R.id.a1q);
            // The status bar height is added to the top padding so that the root's content starts
            // below the translucent bar instead of under it.
            root.setPadding(root.getPaddingLeft(), root.getPaddingTop()
                    + StatusBarUtils.getStatusBarHeight(this), root.getPaddingRight(),
                    root.getPaddingBottom());
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.full_charging_done);
        Toolbar mToolbar = (Toolbar) findViewById(R.id.and);
        mToolbar.setTitle(toolbarTitle);
        setSupportActionBar(mToolbar);

        android.support.v7.app.ActionBar actionBar = getSupportActionBar();
        // The action bar is null when the theme provides none; in that case no up arrow is shown.
        if (actionBar != null)
            actionBar.setDisplayHomeAsUpEnabled(true);

        FrameLayout body = (FrameLayout) findViewById(R.id.er);
        body.setBackgroundColor(ColorResolver.getColor(this, R.color.hr));

        entrancePage = new TickEntranceView(this);
        donePage = new ActionCardLayout(this);

        donePage.getIconView().setImageResource(R.drawable.jl);
        donePage.getPrimaryView().setImageResource(R.drawable.jo);

        donePage.setContentTitle(getString(R.string.z5));
        donePage.setContentBody(getString(R.string.z3));
        donePage.setContentAction(getString(R.string.vy));

        // Tapping the action turns smart charging on, confirms with a toast and closes the page;
        // the click is still reported after finish(), which only schedules the close.
        donePage.setActiveClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DeviceUtils.setSmartChargingSwitchAndModule(AppContext.getContext(), true, -1);
                Toast.makeText(AppContext.getContext(), AppContext.getContext().getString(R.string.i8), Toast.LENGTH_SHORT).show();
                finish();
                reportFullPageClick();
            }
        });

        donePage.getContentView().getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        // removeOnGlobalLayoutListener exists only from Jelly Bean, so the older
                        // deprecated name is used below it. Removing the listener first makes the
                        // animation run on the first layout only.
                        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                            donePage.getContentView().getViewTreeObserver().removeGlobalOnLayoutListener(this);
                        } else {
                            donePage.getContentView().getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        }
                        // The page may already be closing when layout happens, and in that case
                        // the animation is skipped.
                        if (!isFinishing()) {
                            donePage.playEntranceAnimation();
                        }
                    }
                });

        entrancePage.setLabelTitle(labelTitle);
        // The subtitle is set only on screens denser than hdpi (240 dpi): a 320 dpi device shows
        // it, a 240 dpi one does not.
        if (getResources().getDisplayMetrics().densityDpi > DisplayMetrics.DENSITY_HIGH) {
            entrancePage.setLabelSubtitle(labelSubtitle);
        }

        entrancePage.setEntranceListener(new EntranceListener() {
            @Override
            public void onEntranceReady() {
                if (!isFinishing()) {
                    entrancePage.finishEntrance();
                }
            }

            @Override
            public void onShowContent() {
                if (!isFinishing()) {
                    ViewGroup frame = (ViewGroup) findViewById(R.id.l2);
                    frame.addView(donePage.getContentView());
                    EventTracker.logEventWithParams("DonePage_Viewed"
                            , new String[]{"Entrance", moduleName,
                                    "Content", "FullCharging",
                                    "origin", origin,
                                    "IsNetworkConnected", String.valueOf(AppUtils.isNetworkConnected())});
                    AdLoaderFactory.recordChance("Done");
                    // Views that come from the card list are counted a second time, under a
                    // separate event with the same parameters.
                    if (TextUtils.equals(origin, "CardList")) {
                        EventTracker.logEventWithParams("DonePage_Viewed_FromCardList"
                                , new String[]{"Entrance", moduleName, "Content", "FullCharging", "origin", origin, "IsNetworkConnected", String.valueOf(AppUtils.isNetworkConnected())});
                    }
                    EventTracker.logAppEvent("donepage_viewed");
                }
            }
        });

        entrancePage.getEntranceView().getViewTreeObserver()
                .addOnGlobalLayoutListener(
                        new ViewTreeObserver.OnGlobalLayoutListener() {
                            @Override
                            public void onGlobalLayout() {
                                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                                    entrancePage.getEntranceView()
                                            .getViewTreeObserver()
                                            .removeGlobalOnLayoutListener(this);
                                } else {
                                    entrancePage.getEntranceView()
                                            .getViewTreeObserver()
                                            .removeOnGlobalLayoutListener(this);
                                }

                                // The entrance view is attached only at the end of onCreate, so
                                // this first layout, and with it the animation, comes after all
                                // the setup above.
                                if (!isFinishing()) {
                                    entrancePage.startEntrance();
                                }
                            }
                        });

        ViewGroup entranceParent = (ViewGroup) findViewById(R.id.r6);
        entranceParent.addView(entrancePage.getEntranceView());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // The fields stay null if onCreate did not get as far as creating the views.
        if (entrancePage != null) {
            entrancePage.release();
        }

        if (donePage != null) {
            donePage.release();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled = false;
        switch (item.getItemId()) {
            case android.R.id.home:
                EventTracker.logEvent("DonePage_BackBtn_Clicked");
                finish();
                handled = true;
                break;
        }
        // Only the home button is handled here; every other item falls through to the base class.
        return handled
                ? handled : super.onOptionsItemSelected(item);
    }

    @Override
    protected void onResume() {
        super.onResume();

        if (entrancePage != null) {
            entrancePage.runPendingAction();
        }
    }
}
