/*
 * Shows a list of installed apps that the user taps to lock or unlock, above a header with
 * intruder selfie and disguise lock entries. onCreate builds the toolbar and a RecyclerView whose
 * adapter puts the header at position 0. onStart reloads the installed apps and the locked-app map
 * from AppLockSettings, sorts the list, then decides whether to ask for usage access or, on the
 * first successful enable, for camera permission. The lockedApps map is shared by the comparator,
 * the row binder and the tap handlers, and each lock or unlock writes to both the map and
 * AppLockSettings.
 */
package com.ralrilin.privacy;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.bridazo.test.module.appprotect.intruderselfie.IntruderSelfieActivity;
import com.bridazo.test.view.FlashButton;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class AppLockHomeActivity extends AppLockGuardActivity {
    /**
     * Holds the row data and header; it is created in onCreate, so onStart, the dialogs and the
     * tap handlers all depend on onCreate having run first.
     */
    private AppListAdapter adapter;
    /**
     * Incremented before each AppLock_HomePage_Viewed event, so starting at 1 the first logged
     * Amount is 2, then 3, and so on for each onStart that reloads.
     */
    private int viewedCount = 1;
    /**
     * Package name mapped to lock time in milliseconds; the presence of a key alone marks an app
     * as locked everywhere in this class. It is rebuilt on each reloading onStart and edited in
     * place by row taps.
     */
    private Map<String, Long> lockedApps = new HashMap();
    // Weighted ordering: lock time first, then locked state, then label.
    private Comparator<ApplicationInfo> appComparator = new Comparator() {
        @Override
        public final int compare(Object first, Object second) {
            // Sums three signed parts with weights 4, 2 and 1, so a lock-time difference outweighs
            // locked state, which outweighs the label. Example: first locked at 2000, second
            // unlocked: timeOrder is -1 and lockedOrder is 0 - 1 = -1, so the result is at most -4
            // - 2 + 1 = -5 and the locked app sorts first. Two unlocked apps both get time 0, so
            // only the case-insensitive label order is left. A null argument or equal infos give
            // 0.
            long secondLockTime = 0L;
            int result = 0;
            ApplicationInfo firstInfo = (ApplicationInfo) first;
            ApplicationInfo secondInfo = (ApplicationInfo) second;
            if (firstInfo != null && secondInfo != null && !firstInfo.equals(secondInfo)) {
                int firstLocked = AppLockHomeActivity.this.lockedApps.containsKey(firstInfo.packageName) ? 1 : 0;
                int lockedOrder = (AppLockHomeActivity.this.lockedApps.containsKey(secondInfo.packageName) ? 1 : 0) - firstLocked;
                long firstLockTime;
                if (AppLockHomeActivity.this.lockedApps.get(firstInfo.packageName) == null) {
                    firstLockTime = 0L;
                } else {
                    firstLockTime = AppLockHomeActivity.this.lockedApps.get(firstInfo.packageName);
                }
                if (AppLockHomeActivity.this.lockedApps.get(secondInfo.packageName) != null) {
                    secondLockTime = AppLockHomeActivity.this.lockedApps.get(secondInfo.packageName);
                }
                int timeOrder = firstLockTime > secondLockTime ? -1 : firstLockTime < secondLockTime ? 1 : 0;
                // The label part only counts when the first label is non-null and both labels are
                // non-empty; otherwise it stays 0 and only time and locked state decide.
                if (AppInfoProvider.AppInfoLoader.get().getAppLabel(firstInfo) != null) {
                    String firstLabel = AppInfoProvider.AppInfoLoader.get().getAppLabel(firstInfo);
                    String secondLabel = AppInfoProvider.AppInfoLoader.get().getAppLabel(secondInfo);
                    if ((!TextUtils.isEmpty(firstLabel)) && (!TextUtils.isEmpty(secondLabel))) {
                        if (firstLabel.compareToIgnoreCase(secondLabel) > 0) {
                            result = 1;
                        } else if (firstLabel.compareToIgnoreCase(secondLabel) < 0) {
                            result = -1;
                        }
                    }
                }
                result += timeOrder * 4 + lockedOrder * 2;
            }
            return result;
        }
    };

    /**
     * Builds and shows the usage-access dialog only while usage access is still denied; the Viewed
     * event at the end is logged either way. Called from onStart and from the tap that locks the
     * first app.
     */
    private void showUsageRequestDialog() {
        PermissionAlertHelper.getInstance();
        // Runs after the user confirms in the dialog: it records the request in AppLockSettings
        // and logs the click with the launching entrance, or "Error" when there is no intent.
        final Runnable confirmAction = new Runnable() {
            @Override
            public final void run() {
                AppLockSettings.markUsageAccessRequested();
                if (AppLockHomeActivity.this.getIntent() != null) {
                    EventTracker.logEventWithParams("AppLock_AlertRequestUsage_BtnEnable_Clicked", new String[] {"Entrance", AppLockHomeActivity.this.getIntent().getStringExtra("INTENT_EXTRA_ENTRANCE")});
                } else {
                    EventTracker.logEventWithParams("AppLock_AlertRequestUsage_BtnEnable_Clicked", new String[] {"Entrance", "Error"});
                }
            }
        };
        if (PermissionUtils.isUsageAccessDenied()) {
            View dialogView = View.inflate(AppContext.getContext(), R.layout.ej, null);
            final Dialog dialog = new AlertDialog.Builder(this).setView(dialogView).create();
            FlashButton button = ((FlashButton) dialogView.findViewById(R.id.nq));
            // The sans-serif-medium family is requested from Lollipop on; older releases fall back
            // to plain sans serif.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                button.setTypeface(Typeface.create("sans-serif-medium", Typeface.NORMAL));
            } else {
                button.setTypeface(Typeface.SANS_SERIF);
            }
            // The dialog is dismissed before settings open with the floating hint. The confirm
            // action then records that the request was made and logs the click.
            button.setOnClickListener(new TipConfirmListener(PermissionAlertHelper.getInstance(), dialog, this, confirmAction));
            button.setRepeatCount(5);
            button.a();
            boolean alternativeText = AppLockSettings.useAlternativeAlertText();
            (((TextView) dialogView.findViewById(R.id.nr))).setText(getResources().getString(alternativeText ? R.string.jm : R.string.jr));
            (((TextView) dialogView.findViewById(R.id.np))).setText(getResources().getString(alternativeText ? R.string.applock_jl : R.string.jn, AppContext.getContext().getResources().getString(R.string.c4)));
            // Back on key-down dismisses the dialog and also finishes this activity; key-up and
            // other keys return false and fall through.
            dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public final boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent event) {
                    if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getAction() == KeyEvent.ACTION_DOWN)) {
                        dialogInterface.dismiss();
                        AppLockHomeActivity.this.finish();
                        return true;
                    }
                    return false;
                }
            });
            // With outside touches ignored, the user closes the dialog only through its button or
            // the back key.
            dialog.setCanceledOnTouchOutside(false);
            showDialog(dialog);
        }

        if (this.getIntent() != null) {
            EventTracker.logEventWithParams("AppLock_AlertRequestUsage_Viewed", new String[] {"Entrance", this.getIntent().getStringExtra("INTENT_EXTRA_ENTRANCE")});
        } else {
            EventTracker.logEventWithParams("AppLock_AlertRequestUsage_Viewed", new String[] {"Entrance", "Error"});
        }
    }

    /**
     * Shows the success dialog with a snapshot of the current rows and the number of locked apps.
     */
    private void showIssueListDialog() {
        List apps = (this.adapter.apps);
        // A separate ArrayList, so later clearing and re-sorting of the adapter list in onStart
        // does not change the list the dialog holds.
        List appsCopy = new ArrayList(apps);
        int lockedCount = this.lockedApps.size();
        Runnable dismissAction = new Runnable() {
            @Override
            public final void run() {
                // Closes this screen after the dialog only when it was opened from the security
                // issue list entrance; other entrances stay on the list.
                if ((AppLockHomeActivity.this.getIntent() != null) && (TextUtils.equals(AppLockHomeActivity.this.getIntent().getStringExtra("INTENT_EXTRA_ENTRANCE"), "ENTRANCE_VALUE_SECURITY_ISSUE_LIST"))) {
                    AppLockHomeActivity.this.finish();
                }
            }
        };
        this.showDialog(new AppLockSuccessDialog(this, appsCopy, lockedCount, dismissAction));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.applock_home);
        Toolbar toolbar = ((Toolbar) (this.findViewById(R.id.and)));
        this.setSupportActionBar(toolbar);
        android.support.v7.app.ActionBar actionBar = getSupportActionBar();
        // Assertions are normally disabled on Android, so a missing action bar would show up as a
        // NullPointerException on the next call instead.
        assert actionBar != null;

        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setTitle(this.getString(R.string.bb));
        toolbar.setNavigationIcon(R.drawable.td);
        RecyclerView recyclerView = ((RecyclerView) (this.findViewById(R.id.dt)));
        recyclerView.setLayoutManager(new LinearLayoutManager( this));
        recyclerView.setHasFixedSize(true);
        View headerView = LayoutInflater.from(this).inflate(R.layout.fy, recyclerView, false);
        // The byte argument only reaches the package-visible constructor and is otherwise ignored.
        this.adapter = new AppListAdapter(((byte) 0));
        AppListAdapter listAdapter = this.adapter;
        // The header is attached before setAdapter, so the first getItemCount already counts it
        // and position 0 is bound as the header.
        listAdapter.headerView = headerView;
        listAdapter.notifyItemInserted(0);
        recyclerView.setAdapter(this.adapter);
        // Opens the intruder selfie screen with the interstitial extra set to false.
        headerView.findViewById(R.id.dn).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                Intent intent = new Intent(AppLockHomeActivity.this, IntruderSelfieActivity.class);
                intent.putExtra("INTENT_EXTRA_NEED_INTERSTITIAL_AD", false);
                AppLockHomeActivity.this.startActivity(intent);
            }
        });
        View request_usage = headerView.findViewById(R.id.df);
        request_usage.setVisibility(View.VISIBLE);
        request_usage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Disguise lock needs at least one locked app; with none, only a toast and a
                // NoLockedApp event. Otherwise it opens DisguiseLockActivity when that lock is
                // already enabled, or the entrance screen tagged AppLockHome, and logs
                // HaveLockedApp.
                if (lockedApps.size() == 0) {
                    Toast.makeText(AppLockHomeActivity.this, R.string.b5, Toast.LENGTH_LONG).show();

                    EventTracker.logEventWithParams("DisguiseLock_Entry_Clicked", new String[]{
                            "Type", "NoLockedApp"
                    });
                } else {
                    if (AppLockSettings.isDisguiseLockEnabled()) {
                        AppLockHomeActivity.this.startActivity(new Intent(AppLockHomeActivity.this, DisguiseLockActivity.class));
                    } else {
                        AppLockHomeActivity.this.startActivity(
                                new Intent(AppLockHomeActivity.this, DisguiseEntranceActivity.class)
                                        .putExtra("INTENT_EXTRA_DISGUISE_ENTRANCE_TYPE", "AppLockHome")
                        );
                    }

                    EventTracker.logEventWithParams("DisguiseLock_Entry_Clicked", new String[]{
                            "Type", "HaveLockedApp"
                    });
                }
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        this.getMenuInflater().inflate(R.menu.b, menu);
        // The alternate settings icon appears only when the accessibility check passes, the
        // SettingMenuRedDotClicked preference is still false and no security question id is stored
        // (-1). Selecting that item sets the preference and switches back to the other icon.
        if (AccessibilityChecker.isEnabled()
                && !PreferenceStore.getInstance(this, "optimizer_security_question").getBoolean("SettingMenuRedDotClicked", false)
                && AppLockSettings.getSecurityQuestionId() == -1) {
            menu.findItem(R.id.a27).setIcon(this.getResources().getDrawable(R.drawable.t8));
        }

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // With usage access denied, back finishes the activity here; super.onKeyDown still runs
        // afterwards.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && (PermissionUtils.isUsageAccessDenied())) {
            this.finish();
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // Copies the current entrance onto the incoming intent, replacing any entrance it carries,
        // before the superclass handles it.
        if (this.getIntent() != null) {
            intent.putExtra("INTENT_EXTRA_ENTRANCE", this.getIntent().getStringExtra("INTENT_EXTRA_ENTRANCE"));
        }

        super.onNewIntent(intent);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled = true;
        // Every branch except default reports the item as handled; a27 only records the click and
        // swaps the icon when the accessibility check passes.
        switch (item.getItemId())
        {
            case android.R.id.home: {
                this.finish();
                break;
            }
            case R.id.a27: {
                if (AccessibilityChecker.isEnabled()) {
                    PreferenceStore.getInstance(this, "optimizer_security_question").putBoolean("SettingMenuRedDotClicked", true);
                    item.setIcon(this.getResources().getDrawable(R.drawable.t7));
                }
                break;
            }
            case R.id.a28: {
                this.startActivity(new Intent(this, AppLockSettingsActivity.class));
                break;
            }
            default: {
                handled = super.onOptionsItemSelected(item);
                break;
            }
        }

        return handled;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Request code 0 is the camera request made from the alert dialog in onStart; the success
        // dialog follows whether or not permission was granted, and the success event is logged
        // only when it was.
        if (requestCode == 0) {
            this.showIssueListDialog();
            if (PermissionUtils.hasCameraPermission(this)) {
                EventTracker.logEvent("Intruder_PerimissonAlert_Turnon_Success");
            }
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // While isLaunchingUnlock is set, onStart skips reloading, prompting and the view count
        // entirely.
        if (!this.isLaunchingUnlock) {
            // Works on a new ArrayList, so removing this app's own entry leaves the loader's list
            // untouched.
            List apps = new ArrayList(AppInfoProvider.AppInfoLoader.get().getInstalledApps());
            // This app is never listed for locking.
            Iterator iterator = apps.iterator();
            while (iterator.hasNext()) {
                if (TextUtils.equals(((ApplicationInfo) iterator.next()).packageName, this.getPackageName())) {
                    iterator.remove();
                    // Stops after the first match, so only one entry with this app's package is
                    // removed.
                    break;
                }
            }
            // Clearing before putAll drops apps that were unlocked elsewhere since the last start.
            this.lockedApps.clear();
            this.lockedApps.putAll(AppLockSettings.getLockedApps());
            AppListAdapter listAdapter = this.adapter;
            listAdapter.apps.clear();
            listAdapter.apps.addAll(apps);
            // If sorting throws, the exception is printed and the list is still shown, possibly
            // unordered.
            try {
                Collections.sort(this.adapter.apps, (this.appComparator));
            } catch (Exception e) {
                e.printStackTrace();
            }
            this.adapter.notifyDataSetChanged();
            if (PermissionUtils.isUsageAccessDenied()) {
                // Prompts only apply while at least one app is locked; with no locked apps and no
                // usage access, nothing is shown.
                if (AppLockSettings.getLockedAppCount() > 0) {
                    AppLockSettings.onUsageAccessMissing();
                    // The remote flag defaults to true and then always shows the dialog. When it
                    // is false and this is the first launch after the guide, the extra is removed
                    // first so the direct jump to usage settings happens once; any later start
                    // shows the dialog instead.
                    if (RemoteConfig.getBoolean(true, new String[]{"Application", "Modules", "AppLock", "WhetherPopAuthorizedAlert"})) {
                        this.showUsageRequestDialog();
                    } else if (this.getIntent() != null
                            && this.getIntent().getBooleanExtra("INTENT_EXTRA_IS_FIRST_LAUNCH_AFTER_GUIDE", false)) {
                        this.getIntent().removeExtra("INTENT_EXTRA_IS_FIRST_LAUNCH_AFTER_GUIDE");
                        AppLockSettings.markUsageAccessRequested();
                        PermissionAlertHelper.getInstance();
                        PermissionUtils.openUsageAccessSettings(this);
                    } else {
                        this.showUsageRequestDialog();
                    }
                }
            } else {
                AppLockSettings.onUsageAccessGranted();
                PreferenceStore uiPreferences = PreferenceStore.getInstance(this, "optimizer_app_lock_ui");
                // First-enable path, taken once: the preference is set before any dialog so later
                // starts skip it. With camera permission the success dialog shows at once; without
                // it, an alert dialog whose action asks for the camera.
                if (RemoteConfig.getBoolean(true, new String[]{"Application", "Modules", "AppLock", "RecommendEntrance", "FirstLockSuccessfullyAlert"})
                        && !uiPreferences.getBoolean("PREF_KEY_HAVE_ALREADY_ENABLE_APP_LOCK", false)) {
                    uiPreferences.putBoolean("PREF_KEY_HAVE_ALREADY_ENABLE_APP_LOCK", true);
                    if (PermissionUtils.hasCameraPermission(this)) {
                        EventTracker.logEvent("Intruder_PerimissonAlert_Turnon_Success");
                        this.showIssueListDialog();
                    } else {
                        this.showDialog(new AppLockAlertDialog(this, new Runnable() {
                            @Override
                            public final void run() {
                                try {
                                    // Three cases: when a rationale is due, or the permission was
                                    // never requested under key 1005, the request is made with
                                    // code 0 and marked as requested. Otherwise the app details
                                    // settings screen opens, the settings package is allowed
                                    // temporarily, an overlay toast is shown and this activity
                                    // finishes.
                                    if (PermissionCompat.shouldShowRequestPermissionRationale(AppLockHomeActivity.this, "android.permission.CAMERA")) {
                                        PermissionCompat.requestPermissions(AppLockHomeActivity.this, new String[] {"android.permission.CAMERA"}, 0);
                                        PermissionUtils.setPermissionRequested(1005);
                                    } else if (!PermissionUtils.wasPermissionRequested(1005)) {
                                        PermissionCompat.requestPermissions(AppLockHomeActivity.this, new String[] {"android.permission.CAMERA"}, 0);
                                        PermissionUtils.setPermissionRequested(1005);
                                    } else {
                                        AppLockSettings.allowPackageTemporarily("com.android.settings");
                                        OverlayManager.getInstance().showToast(AppLockHomeActivity.this, 1005);
                                        Intent intent = new Intent();
                                        intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
                                        intent.setData(Uri.fromParts("package", AppLockHomeActivity.this.getPackageName(), null));
                                        AppLockHomeActivity.this.startActivity(intent);
                                        AppLockHomeActivity.this.finish();
                                    }
                                } catch (Exception e) {
                                    // In debug builds the exception propagates; otherwise it is
                                    // printed and the dialog action ends quietly.
                                    if (AppContext.debugEnabled) {
                                        throw e;
                                    }
                                    e.printStackTrace();
                                }
                            }
                        }, (byte) 0));
                    }

                    // Runs on the first-enable path whichever dialog was chosen, so the lock is
                    // enabled and the events are sent even before the camera answer.
                    AppLockSettings.enableAppLock();
                    if (this.getIntent() != null) {
                        EventTracker.logEventWithParams("AppLock_Enable_Successfully", new String[] {"Entrance", this.getIntent().getStringExtra("INTENT_EXTRA_ENTRANCE")});
                    } else {
                        EventTracker.logEventWithParams("AppLock_Enable_Successfully", new String[] {"Entrance", "Error"});
                    }

                    RemoteConfig2.setTopicBoolean("topic-1527841156493-291", "with_applock", true);
                    EventLogger.logTopicEvent("topic-1527841156493-291", "applock_enable_successfully");
                }
            }

            // Counted after every reloading start, including those that showed a dialog.
            this.viewedCount = (this.viewedCount + 1);
            EventTracker.logEventWithParams("AppLock_HomePage_Viewed", new String[] {"Amount", String.valueOf(this.viewedCount)});
        }
    }
    /**
     * Puts the header at position 0 as view type 0 when set; app rows are type 1, and their layout
     * position is shifted by one to index apps.
     */
    final class AppListAdapter extends RecyclerView.Adapter {
        View headerView;
        List<ApplicationInfo> apps;

        private AppListAdapter() {
            this.apps = new ArrayList();
        }

        AppListAdapter( byte ignored) {
            this();
        }

        @Override
        public final int getItemCount() {
            // Example: 30 apps with a header give 31 items; without a header, 30.
            return this.headerView == null ? this.apps.size() : this.apps.size() + 1;
        }

        @Override
        public final int getItemViewType(int position) {
            int viewType = this.headerView == null || position != 0 ? 1 : 0;
            return viewType;
        }

        @Override
        public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            if (this.getItemViewType(position) != 0) {
                // Example: with a header, layout position 3 reads apps index 2.
                int appPosition = this.headerView == null ? (holder).getLayoutPosition() : (holder).getLayoutPosition() - 1;
                if ((holder) instanceof AppViewHolder) {
                    final AppViewHolder appHolder = ((AppViewHolder) holder);
                    ImageLoader.buildIconRequest(AppLockHomeActivity.this).load(this.apps.get(appPosition).packageName).into(appHolder.iconView);
                    final String label = AppInfoProvider.AppInfoLoader.get().getAppLabel(this.apps.get(appPosition));
                    appHolder.labelView.setText(label);
                    final String packageName = this.apps.get(appPosition).packageName;
                    // The lock icon reflects lockedApps at bind time; taps below change it
                    // directly.
                    if (AppLockHomeActivity.this.lockedApps.containsKey(packageName)) {
                        appHolder.lockView.setImageDrawable(AppLockHomeActivity.this.getResources().getDrawable(R.drawable.t9));
                    } else {
                        appHolder.lockView.setImageDrawable(AppLockHomeActivity.this.getResources().getDrawable(R.drawable.tb));
                    }

                    // The listener keeps the package and label from this bind; rebinding the
                    // holder replaces it. A toggle updates only this icon and never notifies the
                    // adapter, so the order stays the same until the next reloading onStart.
                    holder.itemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public final void onClick(View view) {
                            if (lockedApps.containsKey(packageName)) {
                                appHolder.lockView.setImageDrawable(AppLockHomeActivity.this.getResources().getDrawable(R.drawable.tb));
                                AppLockSettings.unlockApp(packageName);
                                AppLockHomeActivity.this.lockedApps.remove(packageName);
                                // Removing the last locked app also disables app lock as a whole.
                                if (AppLockHomeActivity.this.lockedApps.size() == 0) {
                                    AppLockSettings.disableAppLock();
                                }

                                Toast.makeText(AppLockHomeActivity.this.getApplicationContext(), AppLockHomeActivity.this.getString(R.string.aab, new Object[] {label}), Toast.LENGTH_SHORT).show();
                            } else {
                                appHolder.lockView.setImageDrawable(AppLockHomeActivity.this.getResources().getDrawable(R.drawable.t9));
                                AppLockSettings.lockApp(packageName);
                                AppLockHomeActivity.this.lockedApps.put(packageName, Long.valueOf(System.currentTimeMillis()));
                                // A size of 1 means this tap locked the first app: the lock is
                                // enabled only when usage access is granted, otherwise the usage
                                // dialog is shown.
                                if (AppLockHomeActivity.this.lockedApps.size() == 1) {
                                    if (PermissionUtils.isUsageAccessDenied()) {
                                        AppLockSettings.onUsageAccessMissing();
                                        AppLockHomeActivity.this.showUsageRequestDialog();
                                    } else {
                                        AppLockSettings.enableAppLock();
                                    }
                                }

                                Toast.makeText(AppLockHomeActivity.this.getApplicationContext(), AppLockHomeActivity.this.getString(R.string.aa_, new Object[] {label}), Toast.LENGTH_SHORT).show();
                            }
                        }
                    });
                }
            }
        }

        @Override
        public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // The header type reuses the single headerView instance; every other type inflates a
            // new row.
            return this.headerView == null || viewType != 0 ? new AppViewHolder(View.inflate(AppLockHomeActivity.this, R.layout.fx, null)) : new AppViewHolder(this.headerView);
        }
        final class AppViewHolder extends RecyclerView.ViewHolder {
            AppCompatImageView iconView;
            TextView labelView;
            AppCompatImageView lockView;

            AppViewHolder(View itemView) {
                super(itemView);
                // The header holder leaves all three views null; onBindViewHolder never reads them
                // because it skips type 0.
                if (itemView != AppListAdapter.this.headerView) {
                    this.iconView = ((AppCompatImageView) (itemView.findViewById(R.id.dq)));
                    this.lockView = ((AppCompatImageView) (itemView.findViewById(R.id.ds)));
                    this.labelView = ((TextView) (itemView.findViewById(R.id.dr)));
                }
            }
        }

    }

}
