package com.ralrilin.privacy;

import android.app.Activity;
import android.content.pm.ApplicationInfo;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

/**
 * The hint after a protected app has been unlocked more than once: it names the app and offers to
 * keep it unlocked until the screen goes off (relock type 1); the other button only closes it.
 */
public class UnlockSuccessActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.applock_unlock_success);
        String packageName = getIntent().getStringExtra("INTENT_EXTRA_KEY_PROTECTED_APP_PACKAGE_NAME");
        ApplicationInfo appInfo = TextUtils.isEmpty(packageName) ? null : AppInfoProvider.AppLabelProvider.getInstance().getAppInfo(packageName);
        String label = appInfo == null ? packageName : AppInfoProvider.AppLabelProvider.getInstance().getAppLabel(appInfo);
        ((TextView) findViewById(R.id.applock_unlock_success_text)).setText(getString(R.string.applock_unlock_success, label));
        findViewById(R.id.applock_unlock_success_relock).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppLockSettings.setRelockType(1);
                LockSettings.getInstance().setLockType(1);
                finish();
            }
        });
        findViewById(R.id.applock_unlock_success_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
