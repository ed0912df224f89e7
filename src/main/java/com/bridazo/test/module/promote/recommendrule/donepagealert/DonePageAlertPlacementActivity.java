/*
 * Decides whether the done-page alert placement may be shown and, if so, starts an activity that
 * hosts the alert content. launchIfAvailable first asks the shared PlacementLimiter. It then
 * checks a stored entry count against a remotely configured initial value and interval. Finally it
 * requires the placement's factory selector to return a content factory. onCreate asks the same
 * selector again, attaches the content's view and records the show with the limiter, while
 * onDestroy releases the content. Any action reported by the content closes the activity.
 */
package com.bridazo.test.module.promote.recommendrule.donepagealert;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.bridazo.test.BaseActivity;
import com.bridazo.test.common.ContentActionListener;
import com.bridazo.test.util.StatusBarUtil;
import com.ralrilin.privacy.PlacementLimiter;
import com.ralrilin.privacy.PreferenceStore;
import com.ralrilin.privacy.R;
import com.ralrilin.privacy.RemoteConfig;

import java.util.List;

public class DonePageAlertPlacementActivity extends BaseActivity {

    /**
     * Set once in onCreate; stays null when no valid factory is found, in which case the activity
     * finishes at once and onDestroy has nothing to release.
     */
    private DonePageAlertView content;

    @Override
    protected final int getThemeId() {
        return R.style.j6;
    }

    /**
     * Callable from anywhere because it starts the activity from the application context rather
     * than from an existing activity.
     */
    public static void launchIfAvailable() {
        DonePageAlertPlacement.InstanceHolder.getInstance();
        boolean available;
        if (!PlacementLimiter.SingletonHolder.getInstance().canShowPlacement()) {
            available = false;
        } else {
            // The entry count lives in its own preference store and reads as 0 when it has never
            // been written.
            int enterDoneCount = PreferenceStore.get(com.tormerio.app.framework.HSApplication.getContext(), "optimizer_done_page_alert_placement")
                    .getInt("PREF_KEY_ENTER_DONE_PAGE_COUNT", 0);
            // The interval comes from the "Tolerance" key and the initial value from
            // "InitialValue", both under the DonePageAlert path of the PlacementsB rule.
            int interval = RemoteConfig.getInt(10, new String[]{"Application", "ContentRecommendRule", "PlacementsB", "DonePageAlert", "Tolerance"});
            int initialValue = RemoteConfig.getInt(1, new String[]{"Application", "ContentRecommendRule", "PlacementsB", "DonePageAlert", "InitialValue"});
            // show on the initial count, then on every interval-th entry after it
            if (interval <= 0) {
                // A zero or negative interval means a single show, only when the count equals the
                // initial value exactly.
                available = enterDoneCount == initialValue;
            } else if (interval == 1) {
                // An interval of 1 allows every count from the initial value onward.
                available = enterDoneCount >= initialValue;
            } else {
                // With initial 1 and interval 10, counts 1, 11 and 21 pass, and 5 fails because
                // (5-1)%10 is 4. The >= check is needed because Java's % can give 0 below the
                // start: with initial 11, count 1 gives -10%10 == 0 and is rejected only by the
                // comparison.
                available = (enterDoneCount - initialValue) % interval == 0 && enterDoneCount >= initialValue;
            }
            if (!available) {
                new StringBuilder("DonePageAlertPlacementMgr isPlacementAvailable() false because enter done count is not satisfied. enterDoneCount=")
                        .append(enterDoneCount).append(" initialValue=").append(initialValue).append(" interval=").append(interval);
            }
        }
        // Passing the count check is not enough; the activity starts only when the selector also
        // finds a factory that can produce content.
        if (available) {
            DonePageAlertPlacement placement = DonePageAlertPlacement.InstanceHolder.getInstance();
            DonePageAlertContentFactory factory = placement.factorySelector.findValidFactory();
            new StringBuilder("DonePageAlertPlacementMgr hasValidContentFactory() ").append(factory != null);
            if (placement.factorySelector.findValidFactory() != null) {
                Intent intent = new Intent(com.tormerio.app.framework.HSApplication.getContext(), DonePageAlertPlacementActivity.class);
                // Required because the intent is started from the application context, which has
                // no task of its own.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                com.tormerio.app.framework.HSApplication.getContext().startActivity(intent);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must contain the FrameLayout R.id.ut, which receives the content view below.
        setContentView(R.layout.c_);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            StatusBarUtil.setTranslucentStatus(this);
        }

        // The factory is looked up again instead of being passed in the intent, so a factory that
        // was valid at launch time may no longer be available here.
        DonePageAlertContentFactory factory = DonePageAlertPlacement.InstanceHolder.getInstance().factorySelector.findValidFactory((List) null);
        DonePageAlertView validContent;
        if (factory == null) {
            validContent = null;
        } else {
            new StringBuilder("DonePageAlertPlacementMgr createValidContent() moduleName = ").append(factory.getModuleName());
            validContent = factory.createContent();
        }
        content = validContent;

        if (content == null) {
            // Returning before the view is attached also skips recordShown, so an empty launch
            // does not count against the placement limit.
            finish();
            return;
        }

        ((FrameLayout) findViewById(R.id.ut))
                .addView(content.createView(new ContentActionListener() {
                            @Override
                            public void onAction(String actionText) {
                                // Any action from the content closes the alert; the action text
                                // itself is ignored.
                                finish();
                            }
                        }),
                        new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        DonePageAlertPlacement.InstanceHolder.getInstance();
        // The show is recorded only after the content view has been attached.
        PlacementLimiter.SingletonHolder.getInstance().recordShown();

        // The same animation resource is used for enter and exit; onPause applies it again for the
        // leaving transition.
        overridePendingTransition(R.anim.a6, R.anim.a6);
    }

    @Override
    protected void onDestroy() {
        if (content != null) {
            content.release();
        }
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        // Set before super.onPause so the exit transition uses the same animation as the entry.
        overridePendingTransition(R.anim.a6, R.anim.a6);
        super.onPause();
    }
}
