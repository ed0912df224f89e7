/*
 * Shows a completion screen that plays an entrance animation and then offers a card promoting the
 * system shortcut center. onCreate builds the toolbar, the entrance view and the card, and
 * attaches only the entrance view at first. The entrance view's first layout starts its animation.
 * The listener's onEntranceReady finishes it, and onShowContent then attaches the card, whose own
 * first layout plays the card animation. Tapping the card action turns the feature switch on, logs
 * whether permission is already present, and closes the screen; onDestroy releases both views.
 */
package com.bridazo.test.module.systemshortcutcenter.recommendrule;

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

import com.bridazo.test.util.AnalyticsLogger;
import com.bridazo.test.util.StatusBarUtils;
import com.bridazo.test.module.donepage.DonePageManager;
import com.bridazo.test.module.donepage.base.activity.DonePageBaseActivity;
import com.ralrilin.privacy.ActionCardLayout;
import com.ralrilin.privacy.ActionCardView;
import com.ralrilin.privacy.EntranceListener;
import com.ralrilin.privacy.EntranceView;
import com.bridazo.test.module.setting.SettingProvider;
import com.bridazo.test.module.systemshortcutcenter.ShortcutCenterUtils;
import com.ralrilin.privacy.R;

public class PromoteSystemShortcutCenterActivity extends DonePageBaseActivity {

    /**
     * Animated header created by DonePageManager; drives when the card is shown through its
     * EntranceListener.
     */
    private EntranceView entranceView;
    /**
     * Promotion card; its content view joins the hierarchy only inside onShowContent, so its
     * layout listener cannot fire before then.
     */
    private ActionCardView resultCard;

    @Override
    protected final String getContentName() {
        return "FullSystemShortCutCenter";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.shortcut_center_promote);

        Toolbar toolbar = (Toolbar) findViewById(com.facebook.ads.R.id.toolbar);
        // toolbarTitle, labelTitle and labelSubtitle are not declared here and are inherited from
        // the base activity.
        toolbar.setTitle(toolbarTitle);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
        FrameLayout parentLayout = (FrameLayout) findViewById(R.id.g0);
        parentLayout.setBackgroundColor(ContextCompat.getColor(this, R.color.k3));

        entranceView = DonePageManager.createEntranceCard(this);

        resultCard = new ActionCardLayout(this);

        resultCard.getIconView().setImageResource(R.drawable.n3);
        // Converts 4dp to pixels and truncates by the int cast, e.g. density 1.5 gives 6.0 and so
        // 6px, density 2.0 gives 8px.
        int padding4dp = (int) (getResources().getDisplayMetrics().density * 4f);
        resultCard.getIconView().setPadding(padding4dp, padding4dp, padding4dp, padding4dp);
        resultCard.getPrimaryView().setImageResource(R.drawable.a_3);
        resultCard.setContentTitle(getString(R.string.shortcut_center_promote_title));
        resultCard.setContentBody(getString(R.string.shortcut_center_promote_body));
        resultCard.setContentAction(getString(R.string.shortcut_center_promote_button));
        resultCard.setActiveClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The switch is enabled whether or not permission is granted; the permission state
                // only picks the logged value.
                SettingProvider.setSystemShortcutCenterSwitch(PromoteSystemShortcutCenterActivity.this, true);
                if (ShortcutCenterUtils.isPermitted()) {
                    AnalyticsLogger.logEvent("ControlCenter_Enabled", "checkPermit", "with");
                } else {
                    AnalyticsLogger.logEvent("ControlCenter_Enabled", "checkPermit", "without");
                }
                // finish() is called before onContentClicked(), so that callback runs while
                // the activity is already finishing.
                finish();
                onContentClicked();
            }
        });
        // One-shot listener: shows the card once it has been laid out
        resultCard.getContentView().getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Removing the listener at its first callback makes it one-shot;
                // removeGlobalOnLayoutListener is the method name available below API 16.
                if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.JELLY_BEAN) {
                    resultCard.getContentView().getViewTreeObserver().removeGlobalOnLayoutListener(this);
                } else {
                    resultCard.getContentView().getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }
                // Layout can still happen after the action tap has called finish(), so the
                // animation is skipped on a finishing activity.
                if (!isFinishing()) {
                    resultCard.playEntranceAnimation();
                }
            }
        });

        entranceView.setLabelTitle(labelTitle);
        entranceView.setLabelSubtitle(labelSubtitle);
        entranceView.setEntranceListener(new EntranceListener() {
            @Override
            public void onShowContent() {
                // Reached once the entrance sequence reveals content; attaching the card here
                // triggers its layout listener and so its entrance animation.
                if (!isFinishing()) {
                    ViewGroup parent = (ViewGroup) findViewById(R.id.pz);
                    parent.addView(resultCard.getContentView());
                    net.vallara.autopilot.AutopilotEvents.logEvent("donepage_viewed");
                    // The module entrance is recorded only for a non-empty extra; a missing (null)
                    // or empty name records nothing.
                    String moduleClassName = getIntent().getStringExtra("EXTRA_KEY_MODULE_NAME");
                    if (!TextUtils.isEmpty(moduleClassName)) {
                        DonePageManager.recordModuleEntrance(moduleClassName);
                    }
                }
            }

            @Override
            public void onEntranceReady() {
                // The entrance is completed only while the activity is still alive, since the
                // callback may arrive after the user left.
                if (!isFinishing()) {
                    entranceView.finishEntrance();
                }
            }
        });
        // One-shot listener: starts the entrance animation once the view has been laid out
        entranceView.getEntranceView().getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.JELLY_BEAN) {
                    entranceView.getEntranceView().getViewTreeObserver().removeGlobalOnLayoutListener(this);
                } else {
                    entranceView.getEntranceView().getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }
                // The entrance view is added to its container at the end of onCreate, so this runs
                // after that first layout pass.
                if (!isFinishing()) {
                    entranceView.startEntrance();
                }
            }
        });
         (((ViewGroup) findViewById(R.id.xv))).addView(entranceView.getEntranceView());
    }

    @Override
    protected final void applyStatusBarPadding() {
        // On KitKat and later the window draws under a translucent status bar, so the status bar
        // height is added to the toolbar container's top padding to keep it below the bar; older
        // versions leave padding unchanged.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
            StatusBarUtils.setTranslucentStatusBar(this);
            StatusBarUtils.setStatusBarLayoutFullscreen(this);
            RelativeLayout toolbarLayout = (RelativeLayout) findViewById(R.id.aa8);
            toolbarLayout.setPadding(toolbarLayout.getPaddingLeft(),
                    toolbarLayout.getPaddingTop() + StatusBarUtils.getStatusBarHeight(this),
                    toolbarLayout.getPaddingRight(),
                    toolbarLayout.getPaddingBottom());
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Each view is released only if it was assigned, guarding a destroy that follows an
        // incomplete onCreate.
        if (entranceView != null) {
            entranceView.release();
        }
        if (resultCard != null) {
            resultCard.release();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result;
        switch (item.getItemId()) {
            // The toolbar Up button logs its own event and closes the screen; every other item
            // goes to the superclass handler.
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
}
