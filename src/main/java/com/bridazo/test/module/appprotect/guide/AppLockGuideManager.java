package com.bridazo.test.module.appprotect.guide;

import android.app.Activity;
import android.content.Intent;

import com.ralrilin.privacy.AppLockHomeActivity;
import com.bridazo.test.module.appprotect.AppLockProvider;
import com.bridazo.test.module.appprotect.securityquestions.SecurityQuestionSetActivity;

import java.util.HashSet;
import java.util.Set;

/**
 * Holds the first-run guide's choices, the apps to lock and the new secret, until the last step
 * stores them, turns the lock on and opens the app lock home.
 */
public class AppLockGuideManager {
    private static AppLockGuideManager instance;
    public String pendingPassword = "";
    private int pendingType = AppLockProvider.TYPE_PATTERN;
    private Set<String> selectedPackages = new HashSet<>();

    public static synchronized AppLockGuideManager getInstance() {
        if (instance == null) {
            instance = new AppLockGuideManager();
        }
        return instance;
    }

    public Set<String> getSelectedPackages() {
        return new HashSet<>(selectedPackages);
    }

    public void setSelectedPackages(Set<String> packages) {
        selectedPackages = new HashSet<>(packages);
    }

    public void saveSelectedPackages(Set<String> packages) {
        setSelectedPackages(packages);
    }

    public void savePassword(String password, int type) {
        pendingPassword = password;
        pendingType = type;
    }

    /** The security question step; saving it returns to the app lock home. */
    public void openSecurityQuestionStep(Activity activity) {
        store();
        activity.startActivity(new Intent(activity, SecurityQuestionSetActivity.class)
                .putExtra("EXTRA_START_BY_GUIDE_PAGE", true));
        activity.finish();
    }

    public void startSecurityQuestionStep(Activity activity) {
        openSecurityQuestionStep(activity);
    }

    /** Stores the choices and opens the app lock home, once the guide is done. */
    public void openNextStep(Activity activity) {
        store();
        Intent intent = new Intent(activity, AppLockHomeActivity.class)
                .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP)
                .putExtra("INTENT_EXTRA_IS_FIRST_LAUNCH_AFTER_GUIDE", true);
        String entrance = activity.getIntent().getStringExtra("INTENT_EXTRA_ENTRANCE");
        if (entrance != null) {
            intent.putExtra("INTENT_EXTRA_ENTRANCE", entrance);
        }
        activity.startActivity(intent);
        activity.finish();
    }

    public void startNextStep(Activity activity) {
        openNextStep(activity);
    }

    private void store() {
        if (!pendingPassword.isEmpty()) {
            if (pendingType == AppLockProvider.TYPE_PIN) {
                AppLockProvider.savePin(pendingPassword);
            } else {
                AppLockProvider.savePattern(pendingPassword);
            }
        }
        AppLockProvider.addLockedApps(selectedPackages);
        instance = null;
    }
}
