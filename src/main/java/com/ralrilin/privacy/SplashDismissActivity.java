package com.ralrilin.privacy;

import com.bridazo.test.BaseActivity;
import android.os.Bundle;
import android.os.Handler;

public class SplashDismissActivity extends BaseActivity {
    @Override
    public final int getThemeResId() {
        return R.style.lg;
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Feature 1 is FEATURE_NO_TITLE.
        this.requestWindowFeature(1);
        getWindow().addFlags(4195328);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The activity finishes itself 500 ms after each resume.
        new Handler().postDelayed(new Runnable() {
            @Override
            public final void run() {
                finish();
            }
        }, 500);
    }
}
