/*
 * Done page that promotes the charging report in two stages, sharing the entranceCard and
 * contentCard fields across all its callbacks. When the entrance view is first laid out, its
 * listener starts the entrance animation. The entrance listener then finishes the entrance when it
 * is ready. On showing content, it attaches the photo content card, whose own first-layout
 * listener plays that card's animation. Tapping the content card's action accepts the
 * recommendation with source "DonePage". Each callback skips its work once the activity is
 * finishing. onResume passes control to the entrance card, and onDestroy releases both cards.
 */
package com.bridazo.test.module.chargingreport.recommendrule;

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
import android.widget.RelativeLayout;

import com.bridazo.test.util.AdPlacementHelper;
import com.bridazo.test.util.AnalyticsLogger;
import com.bridazo.test.utils.NetworkUtils2;
import com.bridazo.test.util.StatusBarUtils;
import com.bridazo.test.module.chargingreport.ChargingReportConfig;
import com.bridazo.test.module.donepage.DonePageManager;
import com.bridazo.test.module.donepage.base.activity.DonePageBaseActivity;
import com.bridazo.test.module.donepage.donepageresult.donepagecontent.contentview.ContentPhotoView;
import com.ralrilin.privacy.ContentPageView;
import com.ralrilin.privacy.EntranceListener;
import com.ralrilin.privacy.EntranceView;
import com.ralrilin.privacy.R;

public class PromoteChargingReportActivity extends DonePageBaseActivity {
    private EntranceView entranceCard;
    private ContentPageView contentCard;

    @Override
    protected final void applyStatusBarPadding() {
        // Translucent bars need KITKAT (API 19) or later; on older versions nothing is changed and
        // no padding is added.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            StatusBarUtils.setTranslucentStatusBar(this);
            StatusBarUtils.setTranslucentNavigationBar(this);
            // Push the content below the translucent status bar.
            RelativeLayout container = (RelativeLayout) findViewById(R.id.aan);
            // The status-bar height is added to the existing top padding. For example, a top
            // padding of 24 with a 72-pixel status bar becomes 96, so running this twice would add
            // the height twice.
            container.setPadding(container.getPaddingLeft(), container.getPaddingTop() + StatusBarUtils.getStatusBarHeight(this), container.getPaddingRight(), container.getPaddingBottom());
        }
    }

    @Override
    protected final String getContentName() {
        // The same string is logged as the Content value when the page is viewed.
        return "FullChargingReport";
    }

    @Override
    protected void onCreate(Bundle savedState) {
        super.onCreate(savedState);
        setContentView(R.layout.promote_entrance_page);
        // This toolbar id is read from a different R class than the other ids in this layout; the
        // title comes from a field inherited from the base class.
        Toolbar toolbar = (Toolbar) findViewById(com.facebook.ads.R.id.toolbar);
        toolbar.setTitle(toolbarTitle);
        this.setSupportActionBar(toolbar);
        ActionBar actionBar = this.getSupportActionBar();
        if (actionBar != null) {
            // getSupportActionBar can return null; when it does not, the up button sends
            // android.R.id.home to onOptionsItemSelected.
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
        FrameLayout contentWrapper = (FrameLayout) findViewById(R.id.g1);
        contentWrapper.setBackgroundColor(ContextCompat.getColor(this, R.color.k7));
        // Both cards are kept in fields because the listeners below, onResume and onDestroy all
        // reach them through the activity.
        this.entranceCard = DonePageManager.createEntranceCard(this);
        this.contentCard = new ContentPhotoView(this);
        this.contentCard.getIconView().setImageResource(R.drawable.mt);
        // Only the card's icon view is hidden; the primary image and the text stay visible.
        if (AdPlacementHelper.shouldHideAd("ChargingReport")){
            contentCard.getIconView().setVisibility(View.GONE);
        }

        this.contentCard.getPrimaryView().setImageResource(R.drawable.mw);
        this.contentCard.setContentTitle(this.getString(R.string.charging_report_promote_title));
        // When ChargingReportConfig.isVariantB() is true, the body uses a1d; otherwise it uses
        // charging_promote_body.
        this.contentCard.setContentBody(this.getString(ChargingReportConfig.isVariantB() ? R.string.a1d : R.string.charging_promote_body));
        this.contentCard.setContentAction(this.getString(R.string.yo));
        this.contentCard.setActiveClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                RecommendRuleTracker.acceptRecommendation("DonePage");
                PromoteChargingReportActivity.this.finish();
                // onContentClicked still runs after finish, because finish only requests closing.
                PromoteChargingReportActivity.this.onContentClicked();
            }
        });
        // Show the content card once it has been laid out, then stop listening.
        this.contentCard.getContentView().getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public final void onGlobalLayout() {
                // removeGlobalOnLayoutListener is the only remove method available before
                // JELLY_BEAN (API 16). Removing the listener first means the animation plays on
                // the first layout only.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                    PromoteChargingReportActivity.this.contentCard.getContentView().getViewTreeObserver().removeGlobalOnLayoutListener(this);
                } else {
                    PromoteChargingReportActivity.this.contentCard.getContentView().getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }

                // If the user has already left before the card is laid out, its animation is
                // skipped.
                if (!PromoteChargingReportActivity.this.isFinishing()) {
                    PromoteChargingReportActivity.this.contentCard.playEntranceAnimation();
                }

            }
        });
        this.entranceCard.setLabelTitle(this.labelTitle);
        // The subtitle is shown only above 240 dpi. For example, 320 dpi shows it, while a display
        // at exactly 240 does not.
        if (this.getResources().getDisplayMetrics().densityDpi > 240) {
            this.entranceCard.setLabelSubtitle(this.labelSubtitle);
        }

        this.entranceCard.setEntranceListener(new EntranceListener() {
            @Override
            public final void onEntranceReady() {
                if (!PromoteChargingReportActivity.this.isFinishing()) {
                    // Runs only after the entrance card reports it is ready, which moves the
                    // sequence on toward onShowContent.
                    PromoteChargingReportActivity.this.entranceCard.finishEntrance();
                }

            }

            @Override
            public final void onShowContent() {
                if (!PromoteChargingReportActivity.this.isFinishing()) {
                    // The content card is added only here, so its layout listener above fires, and
                    // its animation plays, only after the entrance stage has handed over.
                    ViewGroup content = (ViewGroup) PromoteChargingReportActivity.this.findViewById(R.id.q1);
                    content.addView(PromoteChargingReportActivity.this.contentCard.getContentView());
                    // entranceName and origin are inherited fields. The network state is logged as
                    // the string "true" or "false".
                    AnalyticsLogger.logEvent("DonePage_Viewed",
                            "Entrance", PromoteChargingReportActivity.this.entranceName,
                            "Content", "FullChargingReport",
                            "origin", PromoteChargingReportActivity.this.origin,
                            "IsNetworkConnected", String.valueOf(NetworkUtils2.isConnected()));
                    // A second analytics call records the same view under a lowercase event name.
                    net.vallara.autopilot.AutopilotEvents.logEvent("donepage_viewed");
                    String moduleName = PromoteChargingReportActivity.this.getIntent().getStringExtra("EXTRA_KEY_MODULE_NAME");
                    // TextUtils.isEmpty treats both a missing extra (null) and an empty string as
                    // absent, so no module is recorded in either case.
                    if (!TextUtils.isEmpty(moduleName)) {
                        DonePageManager.recordModule(moduleName);
                    }
                }
            }
        });
        // Start the entrance animation once the entrance view has been laid out.
        this.entranceCard.getEntranceView().getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public final void onGlobalLayout() {
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                    PromoteChargingReportActivity.this.entranceCard.getEntranceView().getViewTreeObserver().removeGlobalOnLayoutListener(this);
                } else {
                    PromoteChargingReportActivity.this.entranceCard.getEntranceView().getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }

                // Checking isFinishing here skips the entrance animation if the activity closed
                // before its first layout.
                if (!PromoteChargingReportActivity.this.isFinishing()) {
                    PromoteChargingReportActivity.this.entranceCard.startEntrance();
                }

            }
        });
        ViewGroup entrance = (ViewGroup) this.findViewById(R.id.y2);
        // The layout listener is registered before the view is added, so the layout pass triggered
        // by this add is not missed.
        entrance.addView(this.entranceCard.getEntranceView());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Both guards cover an onCreate that ended before the cards were assigned.
        if (this.entranceCard != null) {
            this.entranceCard.release();
        }

        if (this.contentCard != null) {
            this.contentCard.dismiss();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled;
        switch (item.getItemId()) {
            // The home id comes from the up button enabled in onCreate. It logs its own
            // back-button event before closing, and every other item goes to the superclass.
            case android.R.id.home:
                AnalyticsLogger.logEvent("DonePage_BackBtn_Clicked");
                this.finish();
                handled = true;
                break;
            default:
                handled = super.onOptionsItemSelected(item);
        }
        return handled;
    }


    @Override
    protected void onResume() {
        super.onResume();
        if (this.entranceCard != null) {
            // The entrance card's pending action is run on every resume, including the first one
            // right after onCreate.
            this.entranceCard.runPendingAction();
        }

    }
}
