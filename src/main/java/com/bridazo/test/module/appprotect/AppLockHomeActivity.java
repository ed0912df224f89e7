/*
 * Shows every installed app except this one in a list with a lock toggle on each row, and keeps
 * the locked set in step with AppLockProvider. The list sits under a header view that holds the
 * intruder selfie, disguise and, depending on a flag, safe box entries. onStart reloads the
 * installed apps and the locked packages, sorts them with appComparator and refreshes the adapter.
 * It then either asks for usage access through showUsageAccessDialog, or reports access as granted
 * and, once per install, shows a first-lock alert or a disguise hint animation. Row clicks change
 * both lockedPackages and the provider, and enable or disable app lock when the locked set grows
 * from empty or becomes empty.
 */
package com.bridazo.test.module.appprotect;

import android.animation.ValueAnimator;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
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
import android.view.animation.LinearInterpolator;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.tormerio.commons.e.i;
import com.bridazo.test.appinfo.AppInfoCatalog;
import com.ralrilin.privacy.ImageLoader;
import com.bridazo.test.module.appprotect.alert.LockAlertView;
import com.bridazo.test.module.appprotect.alert.SafeBoxAlertView;
import com.bridazo.test.module.appprotect.disguise.DisguiseHintView;
import com.bridazo.test.module.appprotect.disguise.DisguiseHintView$1;
import com.bridazo.test.module.appprotect.disguise.DisguiseHintView$2;
import com.bridazo.test.module.appprotect.disguise.DisguiseHintView$3;
import com.bridazo.test.module.appprotect.disguise.DisguiseHintView$4;
import com.bridazo.test.module.appprotect.disguise.DisguiseHomeActivity;
import com.bridazo.test.module.appprotect.disguise.DisguisedGuideOneActivity;
import com.bridazo.test.module.appprotect.intruderselfie.IntruderSelfieActivity;
import com.bridazo.test.module.appprotect.securityquestions.SecurityQuestionHelper;
import com.bridazo.test.module.appprotect.settings.AppLockSettingActivity;
import com.bridazo.test.module.safebox.SafeBoxHelper;
import com.bridazo.test.module.safebox.SafeBoxHomeActivity;
import com.bridazo.test.permission.PermissionDialogHelper;
import com.bridazo.test.permission.PermissionDialogHelper$1;
import com.bridazo.test.permission.PermissionDialogHelper$2;
import com.bridazo.test.util.AccessibilityUtils;
import com.bridazo.test.util.AnalyticsLogger;
import com.bridazo.test.view.FlashButton;
import com.ralrilin.privacy.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class AppLockHomeActivity extends AppLockUtils {
    /**
     * Created in onCreate before any onStart, so onStart and the click handlers can use it without
     * a null check.
     */
    private AppListAdapter appListAdapter;
    /**
     * Starts at 1 and is logged then incremented on each refreshing onStart, so the first view
     * logs "1", the second "2", and so on for this instance.
     */
    private int homePageViewCount = 1;
    /**
     * Maps package name to lock time in milliseconds. Filled from AppLockProvider.getLockedApps in
     * onStart and updated by row clicks with System.currentTimeMillis. The comparator, row icons,
     * disguise entry and first-lock alert all read it.
     */
    private Map<String, Long> lockedPackages = new HashMap();
    private Handler handler = new Handler();

    // Locked apps first, most recently locked first, then by label.
    private Comparator<ApplicationInfo> appComparator = new Comparator<ApplicationInfo>() {
        @Override
        public final int compare(ApplicationInfo first, ApplicationInfo second) {
            // Stays 0 when either side is null or both are equal, so such pairs compare as equal.
            int result = 0;
            if (first != null && second != null && !first.equals(second)) {
                int firstLocked = AppLockHomeActivity.this.lockedPackages.containsKey(first.packageName) ? 1 : 0;
                // 1 when only the first is locked is not the case here: this is second minus
                // first, so -1 when only the first is locked, 1 when only the second is, and 0
                // when both or neither are.
                int lockedOrder = (AppLockHomeActivity.this.lockedPackages.containsKey(second.packageName) ? 1 : 0) - firstLocked;
                long firstLockTime = 0L;
                long secondLockTime = 0L;
                if (AppLockHomeActivity.this.lockedPackages.get(first.packageName) != null) {
                    firstLockTime = AppLockHomeActivity.this.lockedPackages.get(first.packageName);
                }
                if (AppLockHomeActivity.this.lockedPackages.get(second.packageName) != null) {
                    secondLockTime = AppLockHomeActivity.this.lockedPackages.get(second.packageName);
                }
                // A later lock time sorts first. Unlocked apps have no entry and count as time 0,
                // so any locked app with a positive time ranks ahead of them here as well.
                int timeOrder = firstLockTime > secondLockTime ? -1 : (firstLockTime < secondLockTime ? 1 : 0);
                // The label term is -1, 0 or 1 and is only set when both labels are non-empty; a
                // missing or empty label leaves it at 0.
                if (AppInfoCatalog.getInstance().getAppLabel(first) != null) {
                    String firstLabel = AppInfoCatalog.getInstance().getAppLabel(first);
                    String secondLabel = AppInfoCatalog.getInstance().getAppLabel(second);
                    if (!TextUtils.isEmpty(firstLabel) && !TextUtils.isEmpty(secondLabel)) {
                        if (firstLabel.compareToIgnoreCase(secondLabel) > 0) {
                            result = 1;
                        } else if (firstLabel.compareToIgnoreCase(secondLabel) < 0) {
                            result = -1;
                        }
                    }
                }
                // The weights 4, 2 and 1 let time win over lock state and both win over the label.
                // Example: first locked at 2000 as "Zed", second locked at 1000 as "Alpha": label
                // gives 1, time gives -4, lock state gives 0, so -3 puts the first app ahead.
                // Neither locked: time and lock state are 0 and only the label decides.
                result += timeOrder * 4 + lockedOrder * 2;
            }
            return result;
        }
    };

    /**
     * Shows an optional header at position 0 followed by one row per entry in apps; view type 0
     * marks the header and 1 marks an app row.
     */
    private final class AppListAdapter extends RecyclerView.Adapter {
        /**
         * Set once in onCreate; while null, positions map straight onto apps with no offset.
         */
        View headerView;
        /**
         * Cleared, refilled and sorted by onStart; the adapter does not sort it.
         */
        List<ApplicationInfo> apps = new ArrayList();

        private final class AppViewHolder extends RecyclerView.ViewHolder {
            AppCompatImageView appIcon;
            AppCompatImageView lockIcon;
            TextView nameText;

            AppViewHolder(View itemView) {
                super(itemView);
                // The header holder reuses the header view, which lacks the row widgets, so its
                // fields are left null and onBindViewHolder skips binding for it.
                if (itemView != AppListAdapter.this.headerView) {
                    this.appIcon = (AppCompatImageView) itemView.findViewById(R.id.em);
                    this.lockIcon = (AppCompatImageView) itemView.findViewById(R.id.eo);
                    this.nameText = (TextView) itemView.findViewById(R.id.en);
                }
            }
        }

        /**
         * Returns a copy, so the alert views built in onStart cannot change the adapter's list.
         */
        final List<ApplicationInfo> getApps() {
            return new ArrayList(this.apps);
        }

        @Override
        public final int getItemCount() {
            // The header adds one extra item on top of the app count.
            if (this.headerView == null) {
                return this.apps.size();
            }
            return this.apps.size() + 1;
        }

        @Override
        public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Every holder request other than type 0 with a header present inflates a new row
            // layout; the same header view is handed out for type 0.
            if (this.headerView == null || viewType != 0) {
                return new AppViewHolder(View.inflate(AppLockHomeActivity.this, R.layout.i_, null));
            }
            return new AppViewHolder(this.headerView);
        }

        @Override
        public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // Header positions are not bound at all.
            if (getItemViewType(position) != 0) {
                int i;
                // Uses the holder's layout position, not the position argument, and subtracts one
                // when a header occupies position 0. Example: with a header, layout position 3
                // binds apps.get(2).
                if (this.headerView == null) {
                    i = holder.getLayoutPosition();
                } else {
                    i = holder.getLayoutPosition() - 1;
                }
                if (holder instanceof AppViewHolder) {
                    final AppViewHolder appViewHolder = (AppViewHolder) holder;
                    ImageLoader.with(AppLockHomeActivity.this).load(this.apps.get(i).packageName).into(appViewHolder.appIcon);
                    final String appName = AppInfoCatalog.getInstance().getAppLabel(this.apps.get(i));
                    appViewHolder.nameText.setText(appName);
                    final String packageName = this.apps.get(i).packageName;
                    // The icon shows the current lock state from lockedPackages when the row is
                    // bound.
                    if (AppLockHomeActivity.this.lockedPackages.containsKey(packageName)) {
                        appViewHolder.lockIcon.setImageDrawable(AppLockHomeActivity.this.getResources().getDrawable(R.drawable.za));
                    } else {
                        appViewHolder.lockIcon.setImageDrawable(AppLockHomeActivity.this.getResources().getDrawable(R.drawable.zd));
                    }
                    // The listener captures packageName, appName and this holder, and is replaced
                    // each time the holder is bound again.
                    holder.itemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public final void onClick(View v) {
                            // A click on a locked app unlocks it in the provider and drops it from
                            // the map, then shows the unlocked toast and returns.
                            if (AppLockHomeActivity.this.lockedPackages.containsKey(packageName)) {
                                appViewHolder.lockIcon.setImageDrawable(AppLockHomeActivity.this.getResources().getDrawable(R.drawable.zd));
                                AppLockProvider.unlockApp(packageName);
                                AppLockHomeActivity.this.lockedPackages.remove(packageName);
                                // Turns app lock off only when the last locked app has just been
                                // removed.
                                if (AppLockHomeActivity.this.lockedPackages.size() == 0) {
                                    AppLockProvider.disableAppLock();
                                }
                                Toast.makeText(AppLockHomeActivity.this.getApplicationContext(), AppLockHomeActivity.this.getString(R.string.ae_, appName), 0).show();
                                return;
                            }
                            // Locking records the click time, which moves the app up the next time
                            // onStart sorts the list.
                            appViewHolder.lockIcon.setImageDrawable(AppLockHomeActivity.this.getResources().getDrawable(R.drawable.za));
                            AppLockProvider.lockApp(packageName);
                            AppLockHomeActivity.this.lockedPackages.put(packageName, System.currentTimeMillis());
                            // Only the change from zero to one locked app enables app lock. If
                            // usage access is still needed, the provider is marked as waiting and
                            // the dialog is shown instead of enabling.
                            if (AppLockHomeActivity.this.lockedPackages.size() == 1) {
                                if (AccessibilityUtils.needsUsageAccess()) {
                                    AppLockProvider.setWaitingForUsageAccess();
                                    AppLockHomeActivity.this.showUsageAccessDialog();
                                } else {
                                    AppLockProvider.enableAppLock();
                                }
                            }
                            Toast.makeText(AppLockHomeActivity.this.getApplicationContext(), AppLockHomeActivity.this.getString(R.string.ae9, appName), 0).show();
                        }
                    });
                }
            }
        }

        @Override
        public final int getItemViewType(int position) {
            if (this.headerView == null || position != 0) {
                return 1;
            }
            return 0;
        }
    }

    /**
     * Builds and shows the usage access dialog only while access is still needed. The "Viewed"
     * event is logged in every case, with the entrance extra or "Error" when there is no intent.
     */
    private void showUsageAccessDialog() {
        PermissionDialogHelper permissionDialogHelper = PermissionDialogHelper.getInstance();
        // Passed to the button listener; it records that access has been requested and logs the
        // button click with the entrance.
        Runnable onEnableClicked = new Runnable() {
            @Override
            public final void run() {
                AppLockProvider.markUsageAccessRequested();
                if (AppLockHomeActivity.this.getIntent() != null) {
                    AnalyticsLogger.logEvent("AppLock_AlertRequestUsage_BtnEnable_Clicked", "Entrance", AppLockHomeActivity.this.getIntent().getStringExtra("INTENT_EXTRA_ENTRANCE"));
                } else {
                    AnalyticsLogger.logEvent("AppLock_AlertRequestUsage_BtnEnable_Clicked", "Entrance", "Error");
                }
            }
        };
        if (AccessibilityUtils.needsUsageAccess()) {
            View inflate = View.inflate(com.tormerio.app.framework.a_2.a(), R.layout.g5, null);
            Dialog create = new AlertDialog.Builder(this).setView(inflate).create();
            FlashButton flashButton = (FlashButton) inflate.findViewById(R.id.ub);
            // Uses the medium sans-serif face on API 21 and up and falls back to plain sans serif
            // on older versions.
            if (Build.VERSION.SDK_INT >= 21) {
                flashButton.setTypeface(Typeface.create("sans-serif-medium", 0));
            } else {
                flashButton.setTypeface(Typeface.SANS_SERIF);
            }
            flashButton.setOnClickListener(new PermissionDialogHelper$1(permissionDialogHelper, create, this, onEnableClicked));
            // The button is set to flash with a repeat count of 5.
            flashButton.setRepeatCount(5);
            flashButton.startFlash();
            // Title and message change once access has been asked for before, so a second prompt
            // shows different strings from the first.
            boolean requestedBefore = AppLockProvider.hasRequestedUsageAccess();
            ((TextView) inflate.findViewById(R.id.uc)).setText(getResources().getString(requestedBefore ? R.string.mb : R.string.me));
            TextView textView = (TextView) inflate.findViewById(R.id.ua);
            Resources resources = getResources();
            // The message string takes one argument, filled with string ct from the resources of
            // the context that a_2.a() returns.
            int messageId = requestedBefore ? R.string.ma : R.string.mc;
            textView.setText(resources.getString(messageId, com.tormerio.app.framework.a_2.a().getResources().getString(R.string.ct)));
            create.setOnKeyListener(new PermissionDialogHelper$2(permissionDialogHelper, this));
            // Touches outside the dialog do not dismiss it; the key listener from the permission
            // helper handles keys instead.
            create.setCanceledOnTouchOutside(false);
            showDialog(create);
        }
        // Logging is outside the needsUsageAccess check, so this runs even when no dialog was
        // shown.
        if (getIntent() != null) {
            AnalyticsLogger.logEvent("AppLock_AlertRequestUsage_Viewed", "Entrance", getIntent().getStringExtra("INTENT_EXTRA_ENTRANCE"));
        } else {
            AnalyticsLogger.logEvent("AppLock_AlertRequestUsage_Viewed", "Entrance", "Error");
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Builds the toolbar, the list and its header once; the list data is loaded later in
        // onStart.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ai);
        Toolbar toolbar = (Toolbar) findViewById(com.facebook.ads.R.id.toolbar);
        a(toolbar);
        android.support.v7.app.ActionBar actionBar = c().a();
        assert actionBar != null;
        actionBar.a(true);
        actionBar.a(getString(R.string.bz));
        toolbar.setNavigationIcon(R.drawable.ze);
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.ep);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setHasFixedSize(true);
        // Inflated with the RecyclerView as parent but not attached, so it can become the
        // adapter's header.
        View inflate = LayoutInflater.from(this).inflate(R.layout.ia, recyclerView, false);
        // The safe box entry and view aoz in the header are only made visible when this call
        // returns true for "whether_safebox".
        if (net.vallara.autopilot.b_2.a("topic-1529637847823-341", "whether_safebox", false)) {
            RelativeLayout relativeLayout = (RelativeLayout) inflate.findViewById(R.id.aoy);
            relativeLayout.setVisibility(0);
            relativeLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View view) {
                    AppLockHomeActivity.this.startActivity(new Intent(AppLockHomeActivity.this, SafeBoxHomeActivity.class));
                    net.vallara.common.analytics.a_2.a("SafeBox_FixTab_Clicked", "Placement_Content", "app lock");
                }
            });
            inflate.findViewById(R.id.aoz).setVisibility(0);
        }
        // The header is set before the adapter is attached to the RecyclerView; apps is still
        // empty at this point.
        this.appListAdapter = new AppListAdapter();
        AppListAdapter appListAdapter2 = this.appListAdapter;
        appListAdapter2.headerView = inflate;
        appListAdapter2.notifyItemInserted(0);
        recyclerView.setAdapter(this.appListAdapter);
        inflate.findViewById(R.id.ej).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                AppLockHomeActivity.this.startActivity(new Intent(AppLockHomeActivity.this, IntruderSelfieActivity.class));
            }
        });
        // Shown in every case; the click handler decides what happens.
        View disguiseEntry = inflate.findViewById(R.id.eb);
        disguiseEntry.setVisibility(0);
        disguiseEntry.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                // With no locked app the disguise screens are not opened; a toast is shown and the
                // NoLockedApp event is logged.
                if (AppLockHomeActivity.this.lockedPackages.size() == 0) {
                    Toast.makeText(AppLockHomeActivity.this, R.string.bs, 1).show();
                    AnalyticsLogger.logEvent("DisguiseLock_Entry_Clicked", "Type", "NoLockedApp");
                    return;
                }
                // Users who finished the disguise guide go to the disguise home; others start the
                // guide, tagged with the AppLockHome entrance.
                if (AppLockProvider.isDisguiseGuideCompleted()) {
                    AppLockHomeActivity.this.startActivity(new Intent(AppLockHomeActivity.this, DisguiseHomeActivity.class));
                } else {
                    AppLockHomeActivity.this.startActivity(new Intent(AppLockHomeActivity.this, DisguisedGuideOneActivity.class).putExtra("INTENT_EXTRA_DISGUISE_ENTRANCE_TYPE", "AppLockHome"));
                }
                AnalyticsLogger.logEvent("DisguiseLock_Entry_Clicked", "Type", "HaveLockedApp");
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.b, menu);
        // The settings item gets the red dot icon only when security questions are available, the
        // dot was never clicked, and no question is set (id -1).
        if (SecurityQuestionHelper.isSecurityQuestionAvailable() && !i.a(this, "optimizer_security_question").a("SettingMenuRedDotClicked", false) && AppLockProvider.getSecurityQuestionId() == -1) {
            menu.findItem(R.id.ab5).setIcon(getResources().getDrawable(R.drawable.z_));
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // For key code 4 while usage access is still needed the activity finishes, and the key is
        // still passed on to super.
        if (keyCode == 4 && AccessibilityUtils.needsUsageAccess()) {
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // Copies the entrance extra of the current intent into the incoming one before super runs,
        // so the entrance value stays with the newer intent.
        if (getIntent() != null) {
            intent.putExtra("INTENT_EXTRA_ENTRANCE", getIntent().getStringExtra("INTENT_EXTRA_ENTRANCE"));
        }
        super.onNewIntent(intent);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // This id closes the screen.
            case 16908332:
                finish();
                break;
            // Records that the red dot was clicked so onCreateOptionsMenu no longer shows it, and
            // swaps the icon straight away.
            case R.id.ab5:
                if (SecurityQuestionHelper.isSecurityQuestionAvailable()) {
                    i.a(this, "optimizer_security_question").c("SettingMenuRedDotClicked", true);
                    item.setIcon(getResources().getDrawable(R.drawable.z9));
                }
                break;
            case R.id.ab6:
                startActivity(new Intent(this, AppLockSettingActivity.class));
                break;
            default:
                // Unknown items are handled by super; false is returned only when super does not
                // handle them.
                if (!super.onOptionsItemSelected(item)) {
                    return false;
                }
                break;
        }
        return true;
    }

    @Override
    protected void onStart() {
        super.onStart();
        // While isWaitingForUnlock is set nothing is reloaded, and the view count is neither
        // logged nor incremented.
        if (!isWaitingForUnlock) {
            // Works on a copy of the catalog list and removes this app's own package, stopping
            // after the first match.
            List<ApplicationInfo> apps = new ArrayList(AppInfoCatalog.getInstance().getInstalledApps());
            Iterator it = apps.iterator();
            while (it.hasNext()) {
                if (TextUtils.equals(((ApplicationInfo) it.next()).packageName, getPackageName())) {
                    it.remove();
                    break;
                }
            }
            // Cleared and refilled from the provider so changes made on other screens are picked
            // up before sorting.
            this.lockedPackages.clear();
            this.lockedPackages.putAll(AppLockProvider.getLockedApps());
            AppListAdapter appListAdapter2 = this.appListAdapter;
            appListAdapter2.apps.clear();
            appListAdapter2.apps.addAll(apps);
            // An exception thrown while sorting is printed, and notifyDataSetChanged still runs
            // with the list as it stands.
            try {
                AppListAdapter appListAdapter3 = this.appListAdapter;
                Comparator<ApplicationInfo> comparator = this.appComparator;
                Collections.sort(appListAdapter3.apps, comparator);
            } catch (Exception e) {
                e.printStackTrace();
            }
            this.appListAdapter.notifyDataSetChanged();
            // Two paths follow: access still needed, or access present.
            if (AccessibilityUtils.needsUsageAccess()) {
                if (AppLockProvider.getLockedAppCount() > 0) {
                    AppLockProvider.setWaitingForUsageAccess();
                    // When the config value is true the dialog is shown directly; when it is false
                    // the dialog is shown unless the intent marks the first launch after the
                    // guide.
                    if (com.tormerio.commons.config.a_2.a(true, new String[]{"Application", "Modules", "AppLock", "WhetherPopAuthorizedAlert"})) {
                        showUsageAccessDialog();
                    } else if (getIntent() == null || !getIntent().getBooleanExtra("INTENT_EXTRA_IS_FIRST_LAUNCH_AFTER_GUIDE", false)) {
                        showUsageAccessDialog();
                    } else {
                        // The flag is removed so a later onStart of this activity shows the dialog
                        // instead of asking again. The request is marked as made before going
                        // straight to the system request.
                        getIntent().removeExtra("INTENT_EXTRA_IS_FIRST_LAUNCH_AFTER_GUIDE");
                        AppLockProvider.markUsageAccessRequested();
                        PermissionDialogHelper.getInstance();
                        PermissionDialogHelper.requestUsageAccess(this);
                    }
                }
            } else {
                // Reached each time onStart refreshes with access present, whether or not any app
                // is locked.
                AppLockProvider.onUsageAccessGranted();
                i appLockUiPrefs = i.a(this, "optimizer_app_lock_ui");
                // The first-lock alert needs at least one locked app, the config switch, and a
                // preference flag that is not yet set.
                if (this.lockedPackages.size() > 0 && com.tormerio.commons.config.a_2.a(true, new String[]{"Application", "Modules", "AppLock", "RecommendEntrance", "FirstLockSuccessfullyAlert"}) && !appLockUiPrefs.a("PREF_KEY_HAVE_ALREADY_ENABLE_APP_LOCK", false)) {
                    // The flag is set before any alert is shown, so the alert appears at most once
                    // even if showing it fails.
                    appLockUiPrefs.c("PREF_KEY_HAVE_ALREADY_ENABLE_APP_LOCK", true);
                    LockAlertView lockAlertView;
                    // One of three follow-ups is chosen: the disguise hint animation when this
                    // config value is true, otherwise the lock alert or the safe box alert.
                    if (com.tormerio.commons.config.a_2.a(false, new String[]{"Application", "Modules", "AppLock", "DisguiseLock", "DisguisePromoteEntrance"})) {
                        final DisguiseHintView disguiseHintView = (DisguiseHintView) findViewById(R.id.ei);
                        final View hintOverlay = findViewById(R.id.eh);
                        final View resultBackground = findViewById(R.id.ef);
                        final View resultText = findViewById(R.id.ee);
                        final View tryButton = findViewById(R.id.eg);
                        hintOverlay.setVisibility(0);
                        disguiseHintView.setVisibility(0);
                        // onFillFinished hides the overlay. onHintFinished shows the result views
                        // and the try button; the button opens the disguise home or its guide, and
                        // a click on the hint view only hides everything.
                        final DisguiseHintView.DisguiseHintCallback hintCallback = new DisguiseHintView.DisguiseHintCallback() {
                            @Override
                            public final void onFillFinished() {
                                hintOverlay.setVisibility(8);
                            }

                            @Override
                            public final void onHintFinished() {
                                resultBackground.setVisibility(0);
                                resultText.setVisibility(0);
                                tryButton.setVisibility(0);
                                tryButton.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public final void onClick(View v) {
                                        disguiseHintView.setVisibility(8);
                                        resultBackground.setVisibility(8);
                                        resultText.setVisibility(8);
                                        tryButton.setVisibility(8);
                                        if (AppLockProvider.isDisguiseGuideCompleted()) {
                                            AppLockHomeActivity.this.startActivity(new Intent(AppLockHomeActivity.this, DisguiseHomeActivity.class));
                                        } else {
                                            AppLockHomeActivity.this.startActivity(new Intent(AppLockHomeActivity.this, DisguisedGuideOneActivity.class).putExtra("INTENT_EXTRA_DISGUISE_ENTRANCE_TYPE", "AppLockHome"));
                                        }
                                    }
                                });
                                disguiseHintView.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public final void onClick(View v) {
                                        disguiseHintView.setVisibility(8);
                                        resultBackground.setVisibility(8);
                                        resultText.setVisibility(8);
                                        tryButton.setVisibility(8);
                                    }
                                });
                            }
                        };
                        // The drag animation is started by the fill animation's listener once filling ends.
                        ValueAnimator dragAnimator = ValueAnimator.ofFloat(0.0f, 1.0f);
                        // Runs from 0 to 1 over 500 ms after a 500 ms delay, with update and end
                        // listeners that feed the hint view and callback.
                        dragAnimator.addUpdateListener(new DisguiseHintView$1(disguiseHintView));
                        dragAnimator.addListener(new DisguiseHintView$2(disguiseHintView, hintCallback));
                        dragAnimator.setDuration(500);
                        dragAnimator.setStartDelay(500);
                        // Runs from 0 to 2300 over 2300 ms with a linear interpolator, so the
                        // value grows by one per millisecond after a 500 ms start delay.
                        ValueAnimator fillAnimator = ValueAnimator.ofFloat(0.0f, 2300.0f);
                        fillAnimator.addUpdateListener(new DisguiseHintView$3(disguiseHintView));
                        fillAnimator.addListener(new DisguiseHintView$4(disguiseHintView, hintCallback, dragAnimator));
                        fillAnimator.setInterpolator(new LinearInterpolator());
                        fillAnimator.setStartDelay(500);
                        fillAnimator.setDuration(2300);
                        fillAnimator.start();
                    } else if (!net.vallara.autopilot.b_2.a("topic-1529637847823-341", "whether_safebox", false) || SafeBoxHelper.isSafeBoxSetUp()) {
                        Runnable finishIfFromIssueList = new Runnable() {
                            @Override
                            public final void run() {
                                if (AppLockHomeActivity.this.getIntent() != null && TextUtils.equals(AppLockHomeActivity.this.getIntent().getStringExtra("INTENT_EXTRA_ENTRANCE"), "ENTRANCE_VALUE_SECURITY_ISSUE_LIST")) {
                                    AppLockHomeActivity.this.finish();
                                }
                            }
                        };
                        // The alert gets a copy of the sorted apps and the locked count; its
                        // runnable finishes this screen only when the entrance extra is
                        // ENTRANCE_VALUE_SECURITY_ISSUE_LIST.
                        lockAlertView = new LockAlertView(this, this.appListAdapter.getApps(), this.lockedPackages.size(), finishIfFromIssueList);
                        showAlertView(lockAlertView);
                    } else {
                        // The finish rule is the same as in the lock alert branch. The extra
                        // runnable logs the safe box click and opens the safe box home.
                        final Runnable finishIfFromIssueList = new Runnable() {
                            @Override
                            public final void run() {
                                if (AppLockHomeActivity.this.getIntent() != null && TextUtils.equals(AppLockHomeActivity.this.getIntent().getStringExtra("INTENT_EXTRA_ENTRANCE"), "ENTRANCE_VALUE_SECURITY_ISSUE_LIST")) {
                                    AppLockHomeActivity.this.finish();
                                }
                            }
                        };
                        final Runnable openSafeBox = new Runnable() {
                            @Override
                            public final void run() {
                                net.vallara.common.analytics.a_2.a("SafeBox_FixTab_Clicked", "Placement_Content", "app lock alert");
                                AppLockHomeActivity.this.startActivity(new Intent(AppLockHomeActivity.this, SafeBoxHomeActivity.class));
                            }
                        };
                        showAlertView(new SafeBoxAlertView(this, this.appListAdapter.getApps(), this.lockedPackages.size(), finishIfFromIssueList, openSafeBox));
                    }
                    // Runs after whichever of the three branches was taken, together with the
                    // success event logged with the entrance or "Error".
                    AppLockProvider.enableAppLock();
                    if (getIntent() != null) {
                        AnalyticsLogger.logEvent("AppLock_Enable_Successfully", "Entrance", getIntent().getStringExtra("INTENT_EXTRA_ENTRANCE"));
                    } else {
                        AnalyticsLogger.logEvent("AppLock_Enable_Successfully", "Entrance", "Error");
                    }
                    // Both calls use the same topic string and run only on this first successful
                    // enable.
                    net.vallara.autopilot.b_2.a("topic-1527841156493-291", "with_applock", true);
                    net.vallara.autopilot.c_2.a("topic-1527841156493-291", "applock_enable_successfully");
                }
            }
            // Logs the current count and then increments it, so the value shows how many times
            // this instance refreshed in onStart.
            AnalyticsLogger.logEvent("AppLock_HomePage_Viewed", "Amount", String.valueOf(this.homePageViewCount));
            this.homePageViewCount++;
            return;
        }
    }
}
