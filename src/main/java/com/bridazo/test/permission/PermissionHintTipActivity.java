/*
 * Shows a permission hint as one view that fills the activity's root container, then finishes when
 * that view reports it is done or is tapped. onCreate needs both the description and the tip type
 * extras; tip type 1001 picks PermissionTipView, and any other type lets a remote config value
 * choose between BannerTipView and TipCardView. Each view is built from the application context
 * and exposes destroyed and animation fields. onDestroy uses those fields to flag the view and
 * stop its animation. onStop finishes the activity, so the hint ends once it is hidden.
 */
package com.bridazo.test.permission;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;

import com.bridazo.test.BaseActivity;
import com.bridazo.test.util.StatusBarUtils;
import com.ralrilin.privacy.R;

public class PermissionHintTipActivity extends BaseActivity {

    /**
     * onCreate assigns exactly one of these three views, so at most one is non-null afterwards.
     */
    private TipCardView tipCard;
    private BannerTipView bannerView;
    private PermissionTipView tipView;
    private Handler handler = new Handler();

    @Override
    protected final int getThemeId() {
        return R.style.jo;
    }

    @Override
    public void finish() {
        super.finish();
        // Every finish path, including the views' callbacks and onStop, goes through here and gets
        // no exit animation.
        overridePendingTransition(0, 0);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without an intent there is no description or tip type to show, so the activity closes
        // before it sets any layout.
        if (getIntent() == null) {
            finish();
            return;
        }
        String description = getIntent().getStringExtra("EXTRA_PERMISSION_HINT_DESCRIPTION");
        // -1 is the default that marks a missing tip type; a caller must send a value other than
        // -1.
        int permissionTipType = getIntent().getIntExtra("EXTRA_PERMISSION_HINT_TIP_TYPE", -1);
        // Both extras are required; if either is missing the activity closes before inflating
        // anything.
        if (description == null || permissionTipType == -1) {
            finish();
            return;
        }
        setContentView(R.layout.permission_hint_tip);
        StatusBarUtils.applyStatusBar(this);
        // Add view to container first.
        ViewGroup rootView = (ViewGroup) findViewById(R.id.agl);
        ViewGroup.LayoutParams layoutParams =
                new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // Only type 1001 takes this branch, and its view finishes the activity through a callback
        // rather than a click.
        if (1001 == permissionTipType) {
            tipView = new PermissionTipView(com.tormerio.app.framework.HSApplication.getContext());
            tipView.setOnFinishedListener(new PermissionTipView.OnFinishedListener() {
                @Override
                public final void onFinished() {
                    finish();
                }
            });
            tipView.setDescription(description);
            rootView.addView(tipView, layoutParams);
        } else {
            // The remote value defaults to "newbanner", so the banner is shown unless the config
            // returns some other string.
            String configBanner = net.vallara.autopilot.AutopilotConfig.getString(
                    "AUTHORIZED_GUIDE_UI_TEST_TOPIC_ID",
                    "authorized_notification_test",
                    "newbanner");
            if ("newbanner".equals(configBanner)) {
                bannerView = new BannerTipView(com.tormerio.app.framework.HSApplication.getContext());
                bannerView.setDescription(description);
                bannerView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                });
                rootView.addView(bannerView, layoutParams);
            } else {
                tipCard = new TipCardView(com.tormerio.app.framework.HSApplication.getContext());
                tipCard.setDescription(description);
                tipCard.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        finish();
                    }
                });
                rootView.addView(tipCard, layoutParams);
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        handler.removeCallbacksAndMessages(null);
        // The else-if chain handles only the first non-null view; since onCreate creates at most
        // one, this reaches whichever view was shown.
        if (bannerView != null) {
            try {
                // Each view is flagged destroyed and its animation stopped. The try block keeps an
                // exception here from escaping onDestroy.
                bannerView.destroyed = true;
                if (bannerView.animation != null) {
                    bannerView.animation.stop();
                }
                bannerView = null;
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (tipCard != null) {
            try {
                tipCard.destroyed = true;
                if (tipCard.animation != null) {
                    tipCard.animation.stop();
                }
                tipCard = null;
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (tipView != null) {
            try {
                tipView.destroyed = true;
                if (tipView.animation != null) {
                    tipView.animation.stop();
                }
                tipView = null;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Finishing on stop means the hint is not shown again when the user comes back.
        finish();
    }
}
