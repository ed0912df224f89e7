/*
 * Promotion page that logs a view when created and a click when its action control is used. Both
 * are labelled with the placement extra plus "_SecurityPromote". The action opens MainActivity at
 * the security function and closes this page, while the close control only finishes. When launched
 * with EXTRA_KEY_SHAKABLE set to true, back does not leave the page and plays an animation on one
 * view instead.
 */
package com.ralrilin.privacy;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.bridazo.test.main.MainActivity;

public class PromoteActivity extends BaseActivity2 {

    @Override
    public void onBackPressed() {
        // Defaults to false, so back behaves normally unless the launcher set the extra.
        if (getIntent().getBooleanExtra("EXTRA_KEY_SHAKABLE", false)) {
            Animation anim = AnimationUtils.loadAnimation(this, R.anim.s);
            this.findViewById(R.id.amp).startAnimation(anim);
        } else {
            super.onBackPressed();
        }
    }

    protected void onCreate(final Bundle bundle) {
        super.onCreate(bundle);
        this.setContentView(R.layout.bb);

        Analytics2.logEventWithParams("Content_Viewed", new String[]{"Placement_Content", getIntent().getStringExtra("EXTRA_KEY_PLACEMENT") + "_SecurityPromote"});
        Analytics2.logEvent("Security_AppLaunch_Page_Viewed");

        this.findViewById(R.id.k9).setOnClickListener(new View.OnClickListener() {
            public final void onClick(View view) {
                PromoteActivity.this.finish();
            }
        });

        this.findViewById(R.id.acf).setOnClickListener(new View.OnClickListener() {
            public final void onClick(View view) {

                Analytics2.logEventWithParams("Content_Clicked", new String[]{"Placement_Content", getIntent().getStringExtra("EXTRA_KEY_PLACEMENT") + "_SecurityPromote"});
                Analytics2.logEvent("Security_AppLaunch_Page_Clicked");
                Intent intent = new Intent(PromoteActivity.this, MainActivity.class);
                // CLEAR_TOP with SINGLE_TOP brings an existing MainActivity forward and drops the
                // activities above it, rather than creating another.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                intent.putExtra("EXTRA_KEY_FUNCTION_NAME_JUMP_TO", "EXTRA_VALUE_SECURITY");
                startActivity(intent);
                // Finishing after the start keeps this page out of the back stack.
                finish();
            }
        });
    }
}
