/*
 * Shows a dialog-style screen that promotes app lock. It reads the placement name passed by start,
 * fills a summary with the number of suggested apps, shows up to four of their icons and flashes
 * an action button. Opening the screen raises the promotion counter and stamps the promotion time
 * in the app-lock preference store. Tapping the button opens the security issue list, raises the
 * click counter and closes the screen. AppLockRecommendProvider reads these same keys to decide
 * whether to promote again.
 */
package com.ralrilin.privacy;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bridazo.test.module.appprotect.AppLockManager2;
import com.bridazo.test.util.StatusBarUtils;
import com.bridazo.test.view.FlashButton;

import java.util.List;

public class AppLockActivity2 extends DialogActivity {
    private FlashButton actionButton;
    /**
     * The placement name travels in this extra and is read back in onCreate to tag both logged
     * events, so a null id shows up in them as "null_AppLock".
     */
    public static void start(Activity activity, String placementId) {
        activity.startActivity(new Intent(activity, AppLockActivity2.class).putExtra("INTENT_EXTRA_PLACEMENT_NAME", placementId));
    }

    @Override
    protected final void tintStatusBarFromToolbar() {
        StatusBarUtils.setStatusBarColor(this, getResources().getColor(R.color.lg));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.j6);
        getWindow().setBackgroundDrawable(null);

        final String placeMentId = getIntent().getStringExtra("INTENT_EXTRA_PLACEMENT_NAME");
        // The list's size drives the summary text, the icon slots and the overflow view, so it is
        // fetched once and reused.
        List<ApplicationInfo> suggestLockAppInfoList = AppLockManager2.getSuggestLockAppInfoList();

        new StringBuilder("AppLockContent createContentViewStyleFive() suggestLockAppInfoList.size() = ").append(suggestLockAppInfoList.size());

        TextView summaryView = (TextView) findViewById(R.id.a8y);
        // The count is passed twice: once to pick the plural form and once as the format argument.
        summaryView.setText(getResources().getQuantityString(R.plurals.k, suggestLockAppInfoList.size(), suggestLockAppInfoList.size()));
        ((ImageView) findViewById(R.id.k9)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        actionButton = (FlashButton) findViewById(R.id.l1);
        actionButton.setRepeatCount(10);
        actionButton.startFlash();
        actionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(AppLockActivity2.this, SecurityIssueListActivity.class);
                intent.putExtra("INTENT_EXTRA_ENTRANCE", "ENTRANCE_VALUE_OTHER");
                // With CLEAR_TOP plus SINGLE_TOP, an existing list activity in the task is brought
                // forward rather than stacked again.
                intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);

                PreferenceStore preferenceStore = PreferenceStore.get(AppLockActivity2.this, AppLockHelper.APP_LOCK_CONTENT_PREF_NAME);
                int clickedCount = preferenceStore.getInt(AppLockHelper.APP_LOCK_CLICKED_COUNT, 0);
                // AppLockRecommendProvider stops offering this content once this counter reaches
                // its click limit.
                preferenceStore.setInt(AppLockHelper.APP_LOCK_CLICKED_COUNT, clickedCount + 1);
                finish();
                EventTracker.logEventWithParams("Content_Clicked", new String[]{"Placement_Content", placeMentId + "_" + "AppLock"});
            }
        });

        loadAppIcons(suggestLockAppInfoList, new ImageView[]{
                (ImageView) findViewById(R.id.kv),
                (ImageView) findViewById(R.id.kw),
                (ImageView) findViewById(R.id.kx),
                (ImageView) findViewById(R.id.ky)});
        // The extra view is shown only for five or more apps, which is more than the four icon
        // slots can hold.
        findViewById(R.id.kz).setVisibility(suggestLockAppInfoList.size() >= 5 ? View.VISIBLE : View.GONE);

        final PreferenceStore preferenceStore = PreferenceStore.get(this, AppLockHelper.APP_LOCK_CONTENT_PREF_NAME);
        int hasPromotedCount = preferenceStore.getInt(AppLockHelper.APP_LOCK_HAS_PROMOTED_COUNT, 0);
        // Each creation counts as one promotion and stamps the time, which feeds the display-count
        // limit and the hour-interval check.
        preferenceStore.setInt(AppLockHelper.APP_LOCK_HAS_PROMOTED_COUNT, hasPromotedCount + 1);
        preferenceStore.setLong(AppLockHelper.APP_LOCK_LAST_PROMOTED_TIME, System.currentTimeMillis());
        EventTracker.logEventWithParams("Content_Viewed", new String[]{"Placement_Content", placeMentId + "_" + "AppLock"});
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the button's flash loop and drops the reference when the activity is torn down.
        actionButton.flashing = false;
        actionButton = null;
    }

    private void loadAppIcons(List<ApplicationInfo> applicationInfoList, ImageView[] iconImageViewArray) {
        if (applicationInfoList != null) {
            int i;
            // Caps at four because the caller always passes exactly four views. For example, a
            // list of 2 loads slots 0 and 1 and hides slots 2 and 3. A null list leaves every slot
            // untouched.
            int shownCount = Math.min(4, applicationInfoList.size());
            for (i = 0; i < shownCount; i++) {
                ImageLoader.buildIconRequest(this).load(applicationInfoList.get(i).packageName).into(iconImageViewArray[i]);
                iconImageViewArray[i].setVisibility(View.VISIBLE);
            }
            for (i = shownCount; i < 4; i++) {
                iconImageViewArray[i].setVisibility(View.GONE);
            }
        }
    }
}
