/*
 * Full-page done screen that plays an entrance animation and then reveals a card promoting app
 * lock. onCreate builds the tick entrance and the action card and chains them. The entrance view's
 * first layout starts the entrance, onEntranceReady finishes it, and onShowContent adds the card's
 * content view to the page and logs the page view. The card's own first layout then plays its
 * entrance animation. Tapping the card action opens the security issue list and closes this
 * screen, and onDestroy releases both views.
 */
package com.ralrilin.privacy;

import com.bridazo.test.util.StatusBarUtils;
import android.content.Intent;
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
import android.widget.ImageView;
import android.widget.RelativeLayout;

public class AppLockDoneActivity extends DonePageBaseActivity {
    /**
     * Created in onCreate, asked to run its pending action in onResume, and released in onDestroy.
     */
    private EntranceView entrancePresenter;
    /**
     * Its content view is attached to the page only when the entrance calls onShowContent.
     */
    private ActionCardView cardView;

    @Override
    protected final void tintStatusBarFromToolbar() {
        // From KitKat on, the status bar turns translucent, so the top layout gains the bar's
        // height as extra top padding; for example, 16px of padding and a 24px bar give 40px.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            StatusBarUtils.setTranslucent(this);
            StatusBarUtils.applyTint(this);

            RelativeLayout toolbarUpperLayout = (RelativeLayout) findViewById(R.id.a1q);
            toolbarUpperLayout.setPadding(toolbarUpperLayout.getPaddingLeft(),
                    toolbarUpperLayout.getPaddingTop() + StatusBarUtils.getStatusBarHeight(this),
                    toolbarUpperLayout.getPaddingRight(), toolbarUpperLayout.getPaddingBottom());
        }
    }

    @Override
    protected final String getContentName() {
        return "FullAppLock";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.applock_done);
        Toolbar toolbar = (Toolbar) findViewById(R.id.and);
        // toolbarTitle, and the label, moduleName and origin fields used below, are inherited from
        // the base activity.
        toolbar.setTitle(toolbarTitle);
        // Set a support ActionBar
        setSupportActionBar(toolbar);
        android.support.v7.app.ActionBar supportActionBar = getSupportActionBar();
        if (supportActionBar != null) {
            supportActionBar.setDisplayHomeAsUpEnabled(true);
        }

        ((FrameLayout) findViewById(R.id.er)).setBackgroundColor(ColorResolver.getColor(this, R.color.hr));

        entrancePresenter = new TickEntranceView(this);

        cardView = new ActionCardLayout(this);
        cardView.getIconView().setImageResource(R.drawable.vn);
        cardView.getPrimaryView().setImageResource(R.drawable.vm);
        // Ten density-independent pixels truncated to an int; for example, density 3.0 gives 30px
        // and density 1.5 gives 15px.
        int padding = (int) (getResources().getDisplayMetrics().density * 10);
        cardView.getIconView().setPadding(padding, padding, padding, padding);
        cardView.getPrimaryView().setBackgroundResource(R.drawable.pu);
        ImageView imageView = new ImageView(this);
        imageView.setImageResource(R.drawable.a2v);
        cardView.addContent(imageView);
        cardView.setContentTitle(getString(R.string.xl));
        cardView.setContentBody(getString(R.string.xk));
        cardView.setContentAction(getString(R.string.vy));
        // Logs the promote click, opens the security issue list, and finishes this page, then
        // records the click with the helper and the base activity.
        cardView.setActiveClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                EventTracker.logEventWithParams("applock_promote_btn_clicked", new String[]{
                        "Placement_Content", "DonePage_AppLock"});
                Intent intent = new Intent(AppLockDoneActivity.this, SecurityIssueListActivity.class);
                // CLEAR_TOP with SINGLE_TOP reuses an existing list activity and removes anything
                // above it in the task.
                intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent
                        .FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.putExtra("INTENT_EXTRA_ENTRANCE", "ENTRANCE_VALUE_DONE_FULL_PAGE");
                AppLockDoneActivity.this.startActivity(intent);
                AppLockDoneActivity.this.finish();

                AppLockHelper.recordClick();
                EventTracker.logEventWithParams("Content_Clicked", new String[]{
                        "Placement_Content", "DonePage_AppLock"});
                AppLockDoneActivity.this.reportFullPageClick();
            }
        });
        // The listener removes itself on the first layout pass so the card animation plays only
        // once; before Jelly Bean the older removal method is used.
        cardView.getContentView().getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                    cardView.getContentView().getViewTreeObserver().removeGlobalOnLayoutListener(this);
                } else {
                    cardView.getContentView().getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }
                // Skips the animation when the page is already closing.
                if (!isFinishing()) {
                    cardView.playEntranceAnimation();
                }
            }
        });

        entrancePresenter.setLabelTitle(labelTitle);
        // The subtitle is set only on screens denser than hdpi (240 dpi), so an xhdpi screen at
        // 320 shows it and an hdpi screen does not.
        if (getResources().getDisplayMetrics().densityDpi > DisplayMetrics.DENSITY_HIGH) {
            entrancePresenter.setLabelSubtitle(labelSubtitle);
        }

        // Each step checks isFinishing, so callbacks that arrive after the user has left do
        // nothing.
        entrancePresenter.setEntranceListener(new EntranceListener() {
            @Override
            public void onEntranceReady() {
                if (!isFinishing()) {
                    entrancePresenter.finishEntrance();
                }
            }

            @Override
            public void onShowContent() {
                if (!isFinishing()) {
                    // If the card view cannot be added, the exception is printed and the view
                    // events below are not logged.
                    try {
                        ((ViewGroup) findViewById(R.id.l2)).addView(cardView.getContentView());
                    } catch (Exception e) {
                        e.printStackTrace();
                        return;
                    }
                    EventTracker.logEventWithParams(
                            "DonePage_Viewed",
                            new String[]{"Entrance", moduleName,
                                    "Content", "FullAppLock",
                                    "origin", origin,
                                    "IsNetworkConnected", String.valueOf(AppUtils.isNetworkConnected())});
                    // Counts a display chance for the "Done" placement with the ad loader.
                    AdLoaderFactory.recordChance("Done");

                    // When origin equals CardList, the same data is logged a second time under a
                    // separate event.
                    if (TextUtils.equals(origin, "CardList")) {
                        EventTracker.logEventWithParams("DonePage_Viewed_FromCardList", new String[]{"Entrance", moduleName,
                                "Content", "FullAppLock",
                                "origin", origin,
                                "IsNetworkConnected", String.valueOf(AppUtils.isNetworkConnected())});
                    }
                    EventTracker.logAppEvent("donepage_viewed");
                }
            }
        });

        // Starts the entrance on the entrance view's first layout, once it has a size, and removes
        // the listener so the start happens once.
        entrancePresenter.getEntranceView().getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                    entrancePresenter.getEntranceView().getViewTreeObserver().removeGlobalOnLayoutListener(this);
                } else {
                    entrancePresenter.getEntranceView().getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }
                if (!isFinishing()) {
                    entrancePresenter.startEntrance();
                }
            }
        });
        ((ViewGroup) findViewById(R.id.r6)).addView(entrancePresenter.getEntranceView());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Releases both views built in onCreate; the null checks cover fields that were never
        // assigned.
        if (entrancePresenter != null) {
            entrancePresenter.release();
        }
        if (cardView != null) {
            cardView.release();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        // Only the toolbar up arrow is handled here, by logging and closing the page; every other
        // item goes to the superclass.
        switch (menuItem.getItemId()) {
            case android.R.id.home:
                EventTracker.logEvent("DonePage_BackBtn_Clicked");
                finish();
                return true;
        }
        return super.onOptionsItemSelected(menuItem);
    }

    @Override
    protected void onResume() {
        super.onResume();

        if (entrancePresenter != null) {
            // Each return to the foreground asks the entrance to run its pending action.
            entrancePresenter.runPendingAction();
        }

        // Logged on every resume, so coming back to the page counts as another view.
        EventTracker.logEventWithParams("applock_promote_viewed", new String[]{
                "Placement_Content", "DonePage_AppLock"});
    }
}
