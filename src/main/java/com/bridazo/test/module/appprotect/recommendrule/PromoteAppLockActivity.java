/*
 * Runs a done page that promotes app lock. onCreate sets up the toolbar and builds two parts: an
 * entrance card from DonePageManager and an ActionCardLayout result card. The entrance view is
 * added to its container, and after its first layout startEntrance is called. When the entrance
 * reports ready it is finished; when it asks to show content, the result card's view is attached,
 * its own first layout plays the card animation, and the page view is logged. The card's action
 * opens the app-protect guide and finishes. onDestroy releases both views.
 */
package com.bridazo.test.module.appprotect.recommendrule;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bridazo.test.module.appprotect.guide.GuideAppProtectedActivity;
import com.bridazo.test.module.donepage.DonePageManager;
import com.ralrilin.privacy.ActionCardView;
import com.ralrilin.privacy.AppLockHelper;
import com.ralrilin.privacy.ActionCardLayout;
import com.ralrilin.privacy.EntranceView;
import com.ralrilin.privacy.EntranceListener;
import com.bridazo.test.module.donepage.base.activity.DonePageBaseActivity;
import com.bridazo.test.util.AnalyticsLogger;
import com.bridazo.test.utils.NetworkUtils2;
import com.bridazo.test.util.StatusBarUtils;
import com.ralrilin.privacy.R;

public class PromoteAppLockActivity extends DonePageBaseActivity {
    private EntranceView donePageView;
    private ActionCardView resultCard;

    @Override
    protected final String getContentName() {
        // This name is also sent as the "Content" value of the DonePage_Viewed event below.
        return "FullAppLock";
    }

    @Override
    protected final void applyStatusBarPadding() {
        // Applied only on KitKat and later, where a translucent status bar exists. The toolbar's
        // top padding grows by the status bar height so it is not drawn under the transparent bar.
        // The height is added to the current padding, so each call adds it again.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            StatusBarUtils.enableTranslucentStatusBar(this);
            StatusBarUtils.setStatusBarTransparent(this);
            RelativeLayout toolbar = (RelativeLayout) findViewById(R.id.aan);
            toolbar.setPadding(toolbar.getPaddingLeft(), toolbar.getPaddingTop() + StatusBarUtils.getStatusBarHeight(this), toolbar.getPaddingRight(), toolbar.getPaddingBottom());
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cp);
        Toolbar cleanListToolBar = (Toolbar) findViewById(com.facebook.ads.R.id.toolbar);
        // toolbarTitle, like labelTitle, labelSubtitle, entranceName and origin used below, comes
        // from DonePageBaseActivity.
        cleanListToolBar.setTitle(toolbarTitle);
        setSupportActionBar(cleanListToolBar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
        ((FrameLayout) findViewById(R.id.g1)).setBackgroundColor(ContextCompat.getColor(this, R.color.k7));
        this.donePageView = DonePageManager.createEntranceCard(this);
        this.resultCard = new ActionCardLayout(this);
        this.resultCard.getIconView().setImageResource(R.drawable.a23);
        this.resultCard.getPrimaryView().setImageResource(R.drawable.a22);
        // Converts 10 dp to pixels, truncating: at density 1.5 this gives 15 px, and at 2.0 it
        // gives 20 px.
        int padding = (int) (10.0f * getResources().getDisplayMetrics().density);
        this.resultCard.getIconView().setPadding(padding, padding, padding, padding);
        this.resultCard.getPrimaryView().setBackgroundResource(R.drawable.v6);
        ImageView extraView = new ImageView(this);
        extraView.setImageResource(R.drawable.a_v);
        this.resultCard.addContent(extraView);
        this.resultCard.setContentTitle(getString(R.string.bz));
        this.resultCard.setContentBody(getString(R.string.zn));
        this.resultCard.setContentAction(getString(R.string.yo));
        // Order on click: open the guide, finish, record the click, log it, then notify the base
        // class through onContentClicked.
        this.resultCard.setActiveClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                AnalyticsLogger.logEvent("applock_promote_btn_clicked", "Placement_Content", "DonePage_AppLock");
                // NEW_TASK | SINGLE_TOP | CLEAR_TOP
                PromoteAppLockActivity.this.startActivity(new Intent(PromoteAppLockActivity.this, GuideAppProtectedActivity.class).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP).putExtra("INTENT_EXTRA_ENTRANCE", "ENTRANCE_VALUE_DONE_FULL_PAGE"));
                PromoteAppLockActivity.this.finish();
                AppLockHelper.recordClick();
                AnalyticsLogger.logEvent("Content_Clicked", "Placement_Content", "DonePage_AppLock");
                PromoteAppLockActivity.this.onContentClicked();
            }
        });
        // Registered before the content view is attached, so it first fires after onShowContent
        // adds the view and it is laid out. The listener removes itself so the animation plays
        // once. API levels below 16 need the older removeGlobalOnLayoutListener name.
        this.resultCard.getContentView().getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public final void onGlobalLayout() {
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                    PromoteAppLockActivity.this.resultCard.getContentView().getViewTreeObserver().removeGlobalOnLayoutListener(this);
                } else {
                    PromoteAppLockActivity.this.resultCard.getContentView().getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }
                // Skips the animation if the user already left the page.
                if (!PromoteAppLockActivity.this.isFinishing()) {
                    PromoteAppLockActivity.this.resultCard.playEntranceAnimation();
                }
            }
        });
        this.donePageView.setLabelTitle(labelTitle);
        // The subtitle is shown only above 240 dpi; at exactly 240 it is omitted.
        if (getResources().getDisplayMetrics().densityDpi > 240) {
            this.donePageView.setLabelSubtitle(labelSubtitle);
        }
        this.donePageView.setEntranceListener(new EntranceListener() {
            @Override
            public final void onEntranceReady() {
                // Completes the entrance once it reports ready, unless the activity is finishing.
                if (!PromoteAppLockActivity.this.isFinishing()) {
                    PromoteAppLockActivity.this.donePageView.finishEntrance();
                }
            }

            @Override
            public final void onShowContent() {
                if (!PromoteAppLockActivity.this.isFinishing()) {
                    // If attaching the card fails, for example because its view already has a
                    // parent, the stack trace is printed and the return skips every view log
                    // below.
                    try {
                        ((ViewGroup) PromoteAppLockActivity.this.findViewById(R.id.q1)).addView(PromoteAppLockActivity.this.resultCard.getContentView());
                    } catch (Exception e) {
                        e.printStackTrace();
                        return;
                    }
                    AnalyticsLogger.logEvent("DonePage_Viewed", "Entrance", PromoteAppLockActivity.this.entranceName, "Content", "FullAppLock", "origin", PromoteAppLockActivity.this.origin, "IsNetworkConnected", String.valueOf(NetworkUtils2.isNetworkConnected()));
                    net.vallara.autopilot.AutopilotEvents.logEvent("donepage_viewed");
                    // TextUtils.isEmpty covers both null and "", so a missing module name is not
                    // recorded.
                    String namePath = PromoteAppLockActivity.this.getIntent().getStringExtra("EXTRA_KEY_MODULE_NAME");
                    if (!TextUtils.isEmpty(namePath)) {
                        DonePageManager.recordDonePageViewed(namePath);
                    }
                }
            }
        });
        // Uses the same one-shot pattern: it is registered before the entrance view is added to
        // its container at the end of onCreate, so startEntrance runs after that first layout.
        this.donePageView.getEntranceView().getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public final void onGlobalLayout() {
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                    PromoteAppLockActivity.this.donePageView.getEntranceView().getViewTreeObserver().removeGlobalOnLayoutListener(this);
                } else {
                    PromoteAppLockActivity.this.donePageView.getEntranceView().getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }
                if (!PromoteAppLockActivity.this.isFinishing()) {
                    PromoteAppLockActivity.this.donePageView.startEntrance();
                }
            }
        });
        ((ViewGroup) findViewById(R.id.y2)).addView(this.donePageView.getEntranceView());
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (this.donePageView != null) {
            this.donePageView.runPendingAction();
        }
        // Logged on every resume, so returning to the page counts again, unlike DonePage_Viewed,
        // which is logged when the content is shown.
        AnalyticsLogger.logEvent("applock_promote_viewed", "Placement_Content", "DonePage_AppLock");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Both are null-checked because onDestroy can run when onCreate did not reach their
        // assignments.
        if (this.donePageView != null) {
            this.donePageView.release();
        }
        if (this.resultCard != null) {
            this.resultCard.release();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow is enabled in onCreate. Here it logs, finishes and consumes the event by
        // returning true; every other item goes to the superclass.
        if (item.getItemId() == android.R.id.home) {
            AnalyticsLogger.logEvent("DonePage_BackBtn_Clicked");
            finish();
        } else {
            return super.onOptionsItemSelected(item);
        }
        return true;
    }
}
