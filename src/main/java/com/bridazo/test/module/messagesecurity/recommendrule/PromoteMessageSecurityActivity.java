/*
 * Done-page activity that, after an entrance animation, shows a card promoting the
 * message-security feature. onCreate sets up the toolbar and builds two cards, an entrance card
 * from DonePageManager and an action card for the result. The sequence is: the entrance view's
 * first layout starts the entrance, onEntranceReady finishes it, and onShowContent adds the result
 * card's view, whose own first layout plays its animation. Tapping the card's action sets the
 * enabled flag from feature availability, opens the guide and finishes. onResume redirects to the
 * detail screen once notification access and the feature are both on, and onDestroy releases both
 * cards.
 */
package com.bridazo.test.module.messagesecurity.recommendrule;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.tormerio.commons.config.HSConfig;
import com.bridazo.test.util.StatusBarUtils;
import com.bridazo.test.module.donepage.DonePageManager;
import com.bridazo.test.module.donepage.base.activity.DonePageBaseActivity;
import com.ralrilin.privacy.ActionCardView;
import com.ralrilin.privacy.ActionCardLayout;
import com.ralrilin.privacy.EntranceView;
import com.ralrilin.privacy.EntranceListener;
import com.bridazo.test.module.messagesecurity.MessageSecurityStats;
import com.bridazo.test.module.messagesecurity.MessageSecurityUtils;
import com.ralrilin.privacy.NotificationListenerUtils;
import com.bridazo.test.module.messagesecurity.activity.MessageSecurityDetailActivity;
import com.bridazo.test.module.messagesecurity.activity.MessageSecurityGuideActivity;
import com.bridazo.test.module.messagesecurity.data.MessageSecurityProvider;
import com.ralrilin.privacy.R;

import net.vallara.autopilot.AutopilotEvents;
import net.vallara.common.analytics.AnalyticsTracker;

public class PromoteMessageSecurityActivity extends DonePageBaseActivity {
    private EntranceView entranceCard;
    private ActionCardView resultCard;

    @Override
    protected final void applyStatusBarPadding() {
        // Below KitKat nothing changes; from KitKat the window is prepared and the header is
        // pushed down by the status bar height, e.g. a top padding of 16 px becomes 88 px with a
        // 72 px status bar, so it doesn't sit under the bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            StatusBarUtils.prepareWindow(this);
            StatusBarUtils.applyWindowFlags(this);
            RelativeLayout catchedDetailLayout = (RelativeLayout) findViewById(R.id.a9o);
            catchedDetailLayout.setPadding(catchedDetailLayout.getPaddingLeft(),
                    catchedDetailLayout.getPaddingTop() + StatusBarUtils.getStatusBarHeight(this),
                    catchedDetailLayout.getPaddingRight(),
                    catchedDetailLayout.getPaddingBottom());
        }
    }

    @Override
    protected final String getContentName() {
        // Matches the "Content" value logged in onShowContent below.
        return "FullPrivateMessage";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.promote_message_security);

        Toolbar myToolbar = (Toolbar) findViewById(com.facebook.ads.R.id.toolbar);
        // toolbarTitle, labelTitle, labelSubtitle and entranceName are not set here; they come
        // from the base class.
        myToolbar.setTitle(toolbarTitle);
        setSupportActionBar(myToolbar);
        android.support.v7.app.ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
        FrameLayout container = (FrameLayout) findViewById(R.id.gi);
        container.setBackgroundColor(ContextCompat.getColor(this, R.color.jb));

        entranceCard = DonePageManager.createEntranceCard(this);
        resultCard = new ActionCardLayout(this);

        resultCard.getIconView().setImageResource(R.drawable.ln);
        resultCard.getPrimaryView().setImageResource(R.drawable.jd);
        String resultCardName;
        // A default of 1 is passed, so a missing value and 1 both take the default branch and show
        // R.string.a0m.
        switch (HSConfig.getInt(1, new String[]{"Application", "Modules", "PrivateMessage", "FeatureName"})) {
            case 2:
                resultCardName = getString(R.string.a0k);
                break;
            case 3:
                resultCardName = getString(R.string.a0l);
                break;
            default:
                resultCardName = getString(R.string.a0m);
                break;
        }
        resultCard.setContentTitle(resultCardName);
        resultCard.setContentBody(getString(R.string.vc));
        resultCard.setContentAction(getString(R.string.message_security_protect));
        resultCard.setActiveClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The flag follows availability: on devices where the feature isn't available,
                // tapping stores false rather than true.
                if (MessageSecurityUtils.isFeatureAvailable()) {
                    MessageSecurityProvider.setEnabled(true);
                } else {
                    MessageSecurityProvider.setEnabled(false);
                }
                startActivity(new Intent(PromoteMessageSecurityActivity.this, MessageSecurityGuideActivity.class));
                PromoteMessageSecurityActivity.this.finish();

                AnalyticsTracker.logEvent("Content_Clicked", "Placement_Content", "DonePage_PrivateMessage");
                // Base-class hook, called after this page's own event is logged.
                onContentClicked();
                AutopilotEvents.logTopicEvent("topic-1513824471687-34", "done_clicked");
            }
        });
        // The listener removes itself on its first call so the entrance animation plays once; the
        // detached content view gets this layout pass only after onShowContent adds it.
        resultCard.getContentView().getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public final void onGlobalLayout() {
                        // Before Jelly Bean only the older removeGlobalOnLayoutListener exists, so
                        // the call is chosen by SDK level.
                        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                            resultCard.getContentView().getViewTreeObserver().removeGlobalOnLayoutListener(this);
                        } else {
                            resultCard.getContentView().getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        }
                        // Skips the animation if the user already left the page before the first
                        // layout.
                        if (!isFinishing()) {
                            resultCard.playEntranceAnimation();
                        }
                    }
                });


        entranceCard.setLabelTitle(labelTitle);
        entranceCard.setLabelSubtitle(labelSubtitle);
        entranceCard.setEntranceListener(new EntranceListener() {
            @Override
            public final void onEntranceReady() {
                // The entrance card reports when it is ready; finishing it leads to onShowContent.
                if (!isFinishing()) {
                    entranceCard.finishEntrance();
                }
            }

            @Override
            public final void onShowContent() {
                // The result card's view enters the layout only here, which is what finally
                // triggers its animation listener above.
                if (!isFinishing()) {
                    ((ViewGroup) findViewById(R.id.q0)).addView(resultCard.getContentView());
                    AutopilotEvents.logEvent("donepage_viewed");
                    AnalyticsTracker.logEvent("DonePage_Viewed", "Entrance", entranceName,
                            "Content", "FullPrivateMessage");
                }
            }
        });
        // Same run-once pattern; the entrance starts only after its view, added to the container
        // below, has been laid out.
        entranceCard.getEntranceView().getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public final void onGlobalLayout() {
                        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                            entranceCard.getEntranceView().getViewTreeObserver()
                                    .removeGlobalOnLayoutListener(this);
                        } else {
                            entranceCard.getEntranceView().getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        }
                        if (!isFinishing()) {
                            entranceCard.startEntrance();
                        }
                    }
                });
        ((ViewGroup) findViewById(R.id.xo)).addView(entranceCard.getEntranceView());

        // Logged when onCreate runs, before the entrance ends and before the "donepage_viewed"
        // event.
        AutopilotEvents.logTopicEvent("topic-1513824471687-34", "done_showed");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Null checks cover an onCreate that stopped before both cards existed; release lets each
        // card free what it holds.
        if (entranceCard != null) {
            entranceCard.release();
        }
        if (resultCard != null) {
            resultCard.release();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow only closes this page instead of navigating to a parent.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on the first showing and on every return, e.g. from the guide or settings; once
        // notification access and the feature are both on, it refreshes stats, jumps to the detail
        // screen and closes this page.
        if (NotificationListenerUtils.isNotificationListenerEnabled(this) &&
                MessageSecurityProvider.isEnabled()) {
            MessageSecurityStats.refresh();
            Intent intent = new Intent(this, MessageSecurityDetailActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP
                    | Intent.FLAG_ACTIVITY_NEW_TASK
                    | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            finish();
        }
    }
}
