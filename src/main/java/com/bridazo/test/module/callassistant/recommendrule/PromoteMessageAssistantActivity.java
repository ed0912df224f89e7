/*
 * Promotes the message reminder as a done page. An entrance card plays first, then a content card
 * with image, title, body and action button replaces it. onCreate builds both cards and attaches
 * the entrance view, and its first layout starts the entrance. The EntranceListener then moves
 * things on: onEntranceReady calls finishEntrance, and onShowContent attaches the content view,
 * logs DonePage_Viewed and records the module name. The content view's own first layout then plays
 * its animation. Tapping the content action turns the message reminder switch on and closes the
 * screen. onResume runs the entrance card's pending action, and onDestroy releases both cards.
 */
package com.bridazo.test.module.callassistant.recommendrule;

import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.tormerio.app.framework.HSApplication;
import com.bridazo.test.module.donepage.DonePageManager;
import com.bridazo.test.module.donepage.base.activity.DonePageBaseActivity;
import com.ralrilin.privacy.ContentPageView;
import com.bridazo.test.module.donepage.donepageresult.donepagecontent.contentview.ContentPhotoView;
import com.ralrilin.privacy.EntranceView;
import com.ralrilin.privacy.EntranceListener;
import com.bridazo.test.module.setting.SettingProvider;
import com.bridazo.test.util.AnalyticsLogger;
import com.bridazo.test.utils.NetworkUtils2;
import com.bridazo.test.util.StatusBarUtils;
import com.ralrilin.privacy.R;

public class PromoteMessageAssistantActivity extends DonePageBaseActivity {
    private ContentPageView contentCard;
    private EntranceView entranceCard;

    /**
     * On KitKat and later the status bar is made translucent, so the top layout's padding grows by
     * the bar's height to keep it below the bar. For example, 16px of padding with a 24px bar
     * becomes 40px.
     */
    @Override
    protected final void applyStatusBarPadding() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            StatusBarUtils.setTranslucentStatusBar(this);
            StatusBarUtils.adjustStatusBar(this);

            final RelativeLayout topLayout = findViewById(R.id.aan);
            topLayout.setPadding(
                    topLayout.getPaddingLeft(),
                    topLayout.getPaddingTop() + StatusBarUtils.getStatusBarHeight(this),
                    topLayout.getPaddingRight(),
                    topLayout.getPaddingBottom()
            );
        }
    }

    @Override
    protected final String getContentName() {
        // This name is sent as the Content value of the DonePage_Viewed event in onShowContent.
        return "FullMessageAssistant";
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.promote_entrance_page);

        final Toolbar toolbar = findViewById(com.facebook.ads.R.id.toolbar);
        toolbar.setTitle(toolbarTitle);
        setSupportActionBar(toolbar);

        final ActionBar actionBar = getDelegate().getSupportActionBar();
        if (null != actionBar) {
            // The home-as-up arrow is handled in onOptionsItemSelected under android.R.id.home.
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        FrameLayout topLayout = findViewById(R.id.g1);
        topLayout.setBackgroundColor(ContextCompat.getColor(this, R.color.k7));

        entranceCard = DonePageManager.createEntranceCard(PromoteMessageAssistantActivity.this);

        contentCard = new ContentPhotoView(this);
        contentCard.getPrimaryView().setImageResource(R.drawable.mz);
        contentCard.getIconView().setImageResource(R.drawable.my);
        contentCard.setContentTitle(getString(R.string.a13));
        contentCard.setContentBody(getString(R.string.a12));
        contentCard.setContentAction(getString(R.string.yo));

        contentCard.setActiveClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(final View v) {
                // The reminder switch is set before finish and onContentClicked, so it is on
                // whatever those calls do.
                SettingProvider.setMessageReminderSwitch(HSApplication.getContext(), true);
                PromoteMessageAssistantActivity.this.finish();
                onContentClicked();
            }
        });
        // One-shot listener: it is removed first so it runs only on the first layout. It fires
        // only once the content view is attached in onShowContent.
        contentCard.getContentView().getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public final void onGlobalLayout() {
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                    //noinspection deprecation
                    contentCard.getContentView().getViewTreeObserver().removeGlobalOnLayoutListener(this);
                } else {
                    contentCard.getContentView().getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }

                // If the screen is already closing when layout happens, the content animation is
                // not started.
                if (isFinishing()) {
                    return;
                }

                contentCard.playEntranceAnimation();
            }
        });

        entranceCard.setLabelTitle(labelTitle);
        // The subtitle appears only above DENSITY_HIGH (240 dpi). A 320 dpi screen shows it, a 240
        // dpi screen does not.
        if (getResources().getDisplayMetrics().densityDpi > DisplayMetrics.DENSITY_HIGH) {
            entranceCard.setLabelSubtitle(labelSubtitle);
        }
        entranceCard.setEntranceListener(new EntranceListener() {
            @Override
            public final void onEntranceReady() {
                if (isFinishing()) {
                    return;
                }

                // Once the entrance card reports it is ready, the screen asks it to finish, which
                // leads to onShowContent.
                entranceCard.finishEntrance();
            }

            @Override
            public final void onShowContent() {
                if (isFinishing()) {
                    return;
                }
                final ViewGroup cardHostLayout = findViewById(R.id.q1);
                // Attaching the content view here triggers its one-shot layout listener, which
                // plays the content entrance animation.
                cardHostLayout.addView(contentCard.getContentView());

                AnalyticsLogger.logEvent("DonePage_Viewed", "Entrance", entranceName, "Content", getContentName(), "origin", origin, "IsNetworkConnected", String.valueOf(NetworkUtils2.isNetworkConnected()));
                net.vallara.autopilot.AutopilotEvents.logEvent("donepage_viewed");


                // The module name extra is optional. When it is missing or empty, the view is not
                // recorded with DonePageManager.
                String promoteCardIdFromMainActivity = getIntent().getStringExtra("EXTRA_KEY_MODULE_NAME");
                if (!TextUtils.isEmpty(promoteCardIdFromMainActivity)) {
                    DonePageManager.recordDonePageViewed(promoteCardIdFromMainActivity);
                }

            }
        });

        // Same one-shot pattern as the content card. The listener is registered before the
        // entrance view is added to its host below, so the first layout pass after attaching
        // starts the entrance exactly once.
        entranceCard.getEntranceView().getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public final void onGlobalLayout() {
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                    //noinspection deprecation
                    entranceCard.getEntranceView().getViewTreeObserver().removeGlobalOnLayoutListener(this);
                } else {
                    entranceCard.getEntranceView().getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }

                if (isFinishing()) {
                    return;
                }
                entranceCard.startEntrance();
            }
        });
        final ViewGroup entranceHost = findViewById(R.id.y2);
        entranceHost.addView(entranceCard.getEntranceView());
    }

    @Override
    protected void onDestroy() {
        // Both cards are released after the base teardown. The null checks cover an onCreate that
        // did not get as far as creating them.
        super.onDestroy();
        if (null != entranceCard) {
            entranceCard.release();
        }
        if (null != contentCard) {
            contentCard.dismiss();
        }
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        // Home logs a back event and closes the screen. Every other item is left to the base
        // class.
        boolean rc = false;
        switch (item.getItemId()) {
            case android.R.id.home:
                AnalyticsLogger.logEvent("DonePage_BackBtn_Clicked");
                PromoteMessageAssistantActivity.this.finish();
                rc = true;
                break;
            default:
                rc = super.onOptionsItemSelected(item);
        }
        return rc;
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (null != entranceCard) {
            // Runs on every resume, including the first one after onCreate, so a queued action on
            // the entrance card is carried out once the screen is in the foreground.
            entranceCard.runPendingAction();
        }
    }
}
