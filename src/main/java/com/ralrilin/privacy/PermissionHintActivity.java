/*
 * Transient full-screen activity that shows a permission hint built from intent extras. It closes
 * as soon as the user taps the hint, the banner reports it has finished, or the activity stops.
 * onCreate picks one of three hint views: a HintBannerView for tip type 1001, or otherwise an
 * AnimatedPromoLayout or a PrivacyGuideView chosen by a remote config value. onDestroy marks
 * whichever view was created as destroyed and stops its animation.
 */
package com.ralrilin.privacy;

import com.bridazo.test.BaseActivity;
import com.bridazo.test.util.StatusBarUtils;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;

public class PermissionHintActivity extends BaseActivity {
    private HintBannerView hintBanner;
    private AnimatedPromoLayout newHintBanner;
    private Handler handler = new Handler();
    private PrivacyGuideView tipView;

    @Override
    protected final int getThemeResId() {
        return R.style.iu;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    /**
     * Every close path goes through here, including back, a tap, the banner's finished callback
     * and onStop, so all of them close without a window transition animation.
     */
    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(0, 0);
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Both extras are required. A missing description, or a tip type left at the -1 default,
        // closes the activity before any layout is set.
        if (getIntent() == null) {
            finish();
            return;
        }
        final String stringExtra = getIntent().getStringExtra("EXTRA_PERMISSION_HINT_DESCRIPTION");
        final int intExtra = getIntent().getIntExtra("EXTRA_PERMISSION_HINT_TIP_TYPE", -1);
        if (stringExtra == null || intExtra == -1) {
            finish();
            return;
        }
        setContentView(R.layout.c2);
        StatusBarUtils.applyTo(this);
        ViewGroup viewGroup = (ViewGroup) findViewById(R.id.a6m);
        // -1 by -1 is MATCH_PARENT in both directions, so the hint view fills the container.
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(-1, -1);
        if (1001 == intExtra) {
            this.hintBanner = new HintBannerView(this);
            this.hintBanner.setOnFinishedListener(new HintBannerView.OnFinishedListener() {
                @Override
                public final void onFinished() {
                    finish();
                }
            });
            this.hintBanner.setDescription(stringExtra);
            viewGroup.addView(this.hintBanner, layoutParams);
        } else if ("newbanner".equals(RemoteConfig2.getString("AUTHORIZED_GUIDE_UI_TEST_TOPIC_ID", "authorized_notification_test", "newbanner"))) {
            this.newHintBanner = new AnimatedPromoLayout(this);
            this.newHintBanner.setDescription(stringExtra);
            this.newHintBanner.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View view) {
                    finish();
                }
            });
            viewGroup.addView(this.newHintBanner, layoutParams);
        } else {
            this.tipView = new PrivacyGuideView(this);
            this.tipView.setDescription(stringExtra);
            this.tipView.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View view) {
                    finish();
                }
            });
            viewGroup.addView(this.tipView, layoutParams);
        }
    }

    @Override
    protected void onStop() {
        // Finishing on stop means the hint never survives the user leaving it, for example by
        // pressing Home.
        super.onStop();
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops anything posted to this activity's handler so nothing runs after destruction.
        this.handler.removeCallbacksAndMessages(null);
        // onCreate sets at most one of the three view fields, so checking them in turn finds the
        // one that exists. Each branch flags that view as destroyed, stops its animation if it has
        // one and releases the field. Errors are printed and ignored.
        if (this.newHintBanner != null) {
            try {
                AnimatedPromoLayout banner = this.newHintBanner;
                banner.destroyed = true;
                if (banner.animation != null) {
                    banner.animation.stop();
                }
                this.newHintBanner = null;
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (this.tipView != null) {
            try {
                PrivacyGuideView guideView = this.tipView;
                guideView.destroyed = true;
                if (guideView.animation != null) {
                    guideView.animation.stop();
                }
                this.tipView = null;
            } catch (Exception e2) {
                e2.printStackTrace();
            }
        } else if (this.hintBanner != null) {
            try {
                HintBannerView banner = this.hintBanner;
                banner.destroyed = true;
                if (banner.animation != null) {
                    banner.animation.stop();
                }
                this.hintBanner = null;
            } catch (Exception e3) {
                e3.printStackTrace();
            }
        }
    }
}
