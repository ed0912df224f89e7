/*
 * Done page that promotes smart charging. onCreate builds the toolbar, an entrance card from
 * DonePageManager and a photo content card. The entrance view is added to container y2; once it
 * has been laid out, startEntrance runs, and onEntranceReady then calls finishEntrance.
 * onShowContent inserts the content card into q1 and logs the view, and that card's first layout
 * starts its entrance animation. Tapping the card's action enables smart charging and closes the
 * page. onResume runs any pending entrance action and onDestroy releases both cards.
 */
package com.bridazo.test.module.smartlocker.recommendrule;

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
import android.widget.Toast;

import com.tormerio.app.framework.HSApplication;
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
import com.bridazo.test.module.setting.SettingProvider;
import com.ralrilin.privacy.R;

import net.vallara.autopilot.AutopilotEvents;

public class PromoteChargingActivity extends DonePageBaseActivity {

    /**
     * Created in onCreate and released in onDestroy. onResume also asks it to run pending work.
     */
    private EntranceView entranceModule;
    /**
     * Attached to the screen only when the entrance reports onShowContent, not in onCreate.
     */
    private ContentPageView  contentCard;

    @Override
    protected final void applyStatusBarPadding() {
        // Only on KitKat and later is the status bar made transparent, so the toolbar container is
        // pushed down by the status bar height. For example, a top padding of 0 with a 72 px
        // status bar becomes 72.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            StatusBarUtils.makeStatusBarTransparent(this);
            StatusBarUtils.makeNavigationBarTransparent(this);
            RelativeLayout layoutToolBar = (RelativeLayout) findViewById(R.id.aan);
            layoutToolBar.setPadding(layoutToolBar.getPaddingLeft(),
                    layoutToolBar.getPaddingTop() + StatusBarUtils.getStatusBarHeight(this),
                    layoutToolBar.getPaddingRight(),
                    layoutToolBar.getPaddingBottom());
        }
    }

    @Override
    protected final String getContentName() {
        // The same "FullCharging" label is sent as the Content value of DonePage_Viewed below.
        return "FullCharging";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cq);
        Toolbar toolbar = (Toolbar) findViewById(com.facebook.ads.R.id.toolbar);
        toolbar.setTitle(toolbarTitle);
        setSupportActionBar(toolbar);
        // The null check guards a missing support action bar. The enabled up arrow arrives as
        // android.R.id.home in onOptionsItemSelected.
        ActionBar actionBar = getDelegate().getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        ((FrameLayout) findViewById(R.id.g1)).setBackgroundColor(ContextCompat.getColor(this, R.color.k7));

        entranceModule = DonePageManager.createEntranceCard(this);

        contentCard = new ContentPhotoView(this);

        contentCard.getIconView().setImageResource(R.drawable.mt);
        contentCard.getPrimaryView().setImageResource(R.drawable.mw);
        contentCard.setContentTitle(getString(R.string.smart_charging_promote_title));
        // The body text depends on whether the charging report feature is enabled: a1d when on,
        // charging_promote_body when off.
        String body = ChargingReportConfig.isChargingReportEnabled() ? getString(R.string.a1d) : getString(R.string.charging_promote_body);
        contentCard.setContentBody(body);
        contentCard.setContentAction(getString(R.string.yo));
        contentCard.setActiveClickListener(new View.OnClickListener() {
                                               @Override
                                               public final void onClick(View v) {
                                                   // finish only schedules the close, so
                                                   // onContentClicked still runs after it in this same
                                                   // call.
                                                   SettingProvider.enableSmartCharging(HSApplication.getContext(), true, -1);
                                                   Toast.makeText(HSApplication.getContext(), HSApplication.getContext().getString(R.string.ka), Toast.LENGTH_SHORT).show();
                                                   finish();
                                                   onContentClicked();
                                               }
                                           }
        );
        // The listener removes itself on its first call so the entrance animation plays once, not
        // on every later layout pass. Before Jelly Bean the removal method had the older name
        // removeGlobalOnLayoutListener.
        contentCard.getContentView().getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public final void onGlobalLayout() {
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                    contentCard.getContentView().getViewTreeObserver().removeGlobalOnLayoutListener(this);
                } else {
                    contentCard.getContentView().getViewTreeObserver().removeOnGlobalLayoutListener(this);

                }
                // Skips the animation if the page is already closing, such as after the action
                // button was tapped.
                if (!isFinishing()) {
                    contentCard.playEntranceAnimation();
                }
            }
        });

        entranceModule.setLabelTitle(labelTitle);

        // The subtitle is set only above 240 dpi. A 240 dpi screen gets no subtitle, and a 320 dpi
        // screen gets one.
        if (getResources().getDisplayMetrics().densityDpi > 240) {
            entranceModule.setLabelSubtitle(labelSubtitle);
        }
        entranceModule.setEntranceListener(new EntranceListener() {
            @Override
            public final void onEntranceReady() {
                if (!isFinishing()) {
                    entranceModule.finishEntrance();
                }
            }

            // The content view joins the hierarchy here, which is what triggers the one-shot
            // layout listener that plays its animation.
            @Override
            public final void onShowContent() {
                if (!isFinishing()) {
                    ((ViewGroup) findViewById(R.id.q1)).addView(contentCard.getContentView());

                    AnalyticsLogger.logEvent("DonePage_Viewed",
                                      "Entrance", entranceName,
                                      "Content", "FullCharging",
                                      "origin", origin,
                                      "IsNetworkConnected", String.valueOf(NetworkUtils2.isNetworkConnected()));

                    AutopilotEvents.logEvent("donepage_viewed");
                    // The module name extra is optional. When it is missing or empty, no
                    // per-module view is recorded.
                    String moduleName = getIntent().getStringExtra("EXTRA_KEY_MODULE_NAME");
                    if (!TextUtils.isEmpty(moduleName)) {
                        DonePageManager.recordModuleDonePageViewed(moduleName);
                    }
                }
            }
        });

        // Uses the same one-shot pattern: the entrance starts only after its view, added to y2
        // below, has been measured and laid out.
        entranceModule.getEntranceView().getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                                                                                             @Override
                                                                                             public final void onGlobalLayout() {
                                                                                                 if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                                                                                                     entranceModule.getEntranceView().getViewTreeObserver().removeGlobalOnLayoutListener(this);
                                                                                                 } else {
                                                                                                     entranceModule.getEntranceView().getViewTreeObserver().removeOnGlobalLayoutListener(this);

                                                                                                 }

                                                                                                 if (!isFinishing()) {
                                                                                                     entranceModule.startEntrance();
                                                                                                 }
                                                                                             }
                                                                                         }
        );

        ((ViewGroup) findViewById(R.id.y2)).addView(entranceModule.getEntranceView());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The null checks keep teardown from failing if onCreate ended before these fields were
        // assigned.
        if (entranceModule != null) {
            entranceModule.release();
        }
        if (contentCard != null) {
            contentCard.dismiss();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = false;
        // Home logs the back-button event and closes the page, returning true to consume it. Every
        // other item is left to the superclass.
        switch (item.getItemId()) {
            case android.R.id.home:
                AnalyticsLogger.logEvent("DonePage_BackBtn_Clicked");
                finish();
                result = true;
                break;
            default:
                result = super.onOptionsItemSelected(item);
                break;
        }

        return result;
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (entranceModule != null) {
            // Lets the entrance card resume an action it deferred, for example while the page was
            // not in the foreground.
            entranceModule.runPendingAction();
        }
    }
}
