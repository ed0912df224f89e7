/*
 * Shows scanned apps as a selectable list and lets the user choose which to lock before moving on
 * to AppLockActivity. onCreate wires the toolbar, a header, the list and the lock button, then
 * runs AppScanTask, whose onSucceed sorts and merges the two returned lists, picks the initial
 * selection and refreshes adapter and button. The adapter owns the selected package names; each
 * row tap toggles one and calls updateLockButton, which keeps the button state and count in step.
 * Back and the toolbar arrow both go through exitWithConfirm.
 */
package com.ralrilin.privacy;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bridazo.test.module.appprotect.view.SmartRecyclerView;
import com.bridazo.test.view.FlashButton;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

public class SecurityIssueListActivity extends PasswordGuardActivity {

    /**
     * Static, so it is shared by every instance of this screen: holds the session id for which the
     * exit dialog was last shown, starting at -1.
     */
    private static int lastSessionId = -1;
    private FlashButton lockButton;
    private ProgressBar loadingBar;

    private AppListAdapter adapter;

    /**
     * Orders the non-priority apps alphabetically by their displayed label, ignoring case, so a
     * label maps sorts before Notes.
     */
    private Comparator<AppScanTask.AppItem> labelComparator = new Comparator<AppScanTask.AppItem>() {
        @Override
        public final int compare(AppScanTask.AppItem lhs, AppScanTask.AppItem rhs) {
            if (lhs != null && rhs != null && lhs.appInfo != null && rhs.appInfo != null) {
                String labelLeft = AppLabelProvider.AppLabelProviderHolder.getProvider().getLabel(lhs.appInfo);
                String labelRight = AppLabelProvider.AppLabelProviderHolder.getProvider().getLabel(rhs.appInfo);
                if (labelLeft != null && labelRight != null) {
                    return labelLeft.compareToIgnoreCase(labelRight);
                }
            }
            return -1;
        }
    };

    /**
     * Orders priority apps by ascending rank, so an app with rank 1 comes before one with rank 3;
     * equal ranks compare as 0 and, since Collections.sort is stable, keep their scan order.
     */
    private Comparator<AppScanTask.AppItem> priorityComparator = new Comparator<AppScanTask.AppItem>() {
        @Override
        public final int compare(AppScanTask.AppItem lhs, AppScanTask.AppItem rhs) {
            if (lhs != null && rhs != null && lhs.appInfo != null && rhs.appInfo != null
                    && lhs.appInfo.packageName != null && rhs.appInfo.packageName != null) {
                if (lhs.rank != rhs.rank) {
                    return lhs.rank < rhs.rank ? -1 : lhs.rank > rhs.rank ? 1 : 0;
                }
                return 0;
            }
            return -1;
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.b5);

        Toolbar toolbar = (Toolbar) findViewById(R.id.and);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationIcon(R.drawable.td);
        // The navigation arrow follows the same exit path as the back key instead of finishing
        // directly.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                exitWithConfirm();
            }
        });

        final View fadeView = findViewById(R.id.anf);
        // fadeView starts fully transparent and is faded in by the scroll listener set on the
        // list.
        fadeView.setAlpha(0);
        loadingBar = (ProgressBar) findViewById(R.id.uq);
        loadingBar.setVisibility(View.INVISIBLE);

        View header = View.inflate(this, R.layout.fw, null);
        View adsWords = header.findViewById(R.id.us);
        // The remote flag defaults to true, so the header text shows unless the config turns it
        // off; INVISIBLE still keeps its space in the header layout.
        if(RemoteConfig.getBoolean(true, new String[]{"Application", "Modules", "AppLock", "PageGuideAdsWordsSwitch"})){
            adsWords.setVisibility(View.VISIBLE);
        }else {
            adsWords.setVisibility(View.INVISIBLE);
        }
        adapter = new AppListAdapter();
        // The header takes adapter position 0, so every app row sits one position after its index
        // in items.
        adapter.headerView = header;
        adapter.notifyItemInserted(0);
        SmartRecyclerView recyclerView = (SmartRecyclerView) findViewById(R.id.ur);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setHasFixedSize(true);
        recyclerView.setOnScrollChangedListener(new SmartRecyclerView.OnScrollChangedListener() {
            @Override
            public final void onScrollChanged(int y) {
                // Alpha ramps linearly with the scroll offset y: below 72 it is 0, above 200 it is
                // 1, and in between it is (y - 72) / 128, so y = 136 gives 0.5.
                if (y < 72L) {
                    fadeView.setAlpha(0.0F);
                } else if (y > 200L) {
                    fadeView.setAlpha(1.0F);
                } else {
                    fadeView.setAlpha((y - 72L) * 1.0F / 128L);
                }
            }
        });
        recyclerView.setAdapter(adapter);

        lockButton = (FlashButton) findViewById(R.id.un);
        lockButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                // Clicks do nothing while no app is selected; updateLockButton also makes the
                // button unclickable in that state.
                if (adapter.getSelectedCount() != 0) {
                    LockedAppsManager lockedAppsManager = LockedAppsManager.getInstance();
                    // A copy of the selection replaces whatever LockedAppsManager's
                    // pendingPackageNames held before, so it is still there after this screen
                    // finishes.
                    Set<String> selectedPackages = adapter.getSelectedPackages();
                    lockedAppsManager.pendingPackageNames.clear();
                    lockedAppsManager.pendingPackageNames.addAll(selectedPackages);
                    EventTracker.logEventWithParams("Started_Check_GoogleAccount",
                            "type", GoogleAccountHelper.getAccount() == null ?
                                    "NoGoogleAccount" : "WithGoogleAccount");
                    final Intent intentLockList = new Intent(SecurityIssueListActivity.this, AppLockActivity.class);
                    // The theme and entrance extras are forwarded to the next screen and then
                    // removed from this activity's intent, so each is passed on at most once.
                    final String selectedPkgFromTheme = getIntent().getStringExtra("INTENT_EXTRA_PACKAGE_NAME_FROM_THEME_APP");
                    if (!TextUtils.isEmpty(selectedPkgFromTheme)) {
                        intentLockList.putExtra("INTENT_EXTRA_PACKAGE_NAME_FROM_THEME_APP", selectedPkgFromTheme);
                        getIntent().removeExtra("INTENT_EXTRA_PACKAGE_NAME_FROM_THEME_APP");
                    }
                    final String entrance = getIntent().getStringExtra("INTENT_EXTRA_ENTRANCE");
                    if (!TextUtils.isEmpty(entrance)) {
                        intentLockList.putExtra("INTENT_EXTRA_ENTRANCE", entrance);
                        getIntent().removeExtra("INTENT_EXTRA_ENTRANCE");
                    }
                    // The fingerprint guide appears only when the remote flag (default false) is
                    // on and the device supports fingerprints; each of its two buttons records the
                    // choice in AppLockManager before opening the lock list, and only the enabling
                    // one adds the fingerprint extra.
                    if(RemoteConfig.getBoolean(false,
                            new String[]{"Application", "Modules", "AppLock", "FingerPrint", "GuideAlert", "IfShow"}) &&
                            FingerprintAvailability.isFingerprintSupported()){
                        final View fingerView = View.inflate(SecurityIssueListActivity.this, R.layout.hg, null);
                        fingerView.findViewById(R.id.ib).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                AppLockManager.setFingerprintEnabled(false);
                                startActivity(intentLockList);
                                finish();
                            }
                        });
                        fingerView.findViewById(R.id.a5g).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                AppLockManager.setFingerprintEnabled(true);
                                intentLockList.putExtra("INTENT_EXTRA_WHETHER_USE_FINGERPRINT", true);
                                startActivity(intentLockList);
                                finish();
                                EventTracker.logEvent("AppLock_FingerPrint_GuideAlert_Clicked");
                            }
                        });
                        final BaseDialog baseDialog = new BaseDialog.DialogBuilder(
                                SecurityIssueListActivity.this)
                                .setView(fingerView)
                                .create();
                        showDialog(baseDialog);
                        EventTracker.logEvent("AppLock_FingerPrint_GuideAlert_Viewed");
                    } else {
                        // Without the guide, the lock list opens right away and this screen
                        // finishes.
                        startActivity(intentLockList);
                        finish();
                    }
                    // Logged as soon as the click is handled, even while the fingerprint dialog is
                    // still open; the count comes from a fresh copy of the selection.
                    EventTracker.logEventWithParams("AppLock_PageGuide_BtnLock_Clicked",
                            "count", adapter.getSelectedPackages().size() + "");
                }
            }
        });

        lockButton.setRepeatCount(5);

        // Sets the disabled look and text before any scan result arrives, while the selection is
        // still empty.
        updateLockButton();

        AppScanTask appScanTask = new AppScanTask(this, new AppScanTask.ScanListener() {
            @Override
            public void onStart() {
                loadingBar.setVisibility(View.VISIBLE);
            }

            @Override
            public void onSucceed(List<AppScanTask.AppItem> priorityList,
                                  List<AppScanTask.AppItem> otherList, Set<String> selectedPkgs) {
                loadingBar.setVisibility(View.INVISIBLE);
                // If either list is missing the screen keeps its empty list; the progress bar has
                // already been hidden.
                if (priorityList == null || otherList == null) {
                    return;
                } else {
                    // Priority apps, ordered by rank, go ahead of the others, which are ordered by
                    // label; for example, priority ranks 2 and 1 with others B and a give the
                    // order rank 1, rank 2, a, B.
                    Collections.sort(priorityList, priorityComparator);
                    Collections.sort(otherList, labelComparator);
                    List<AppScanTask.AppItem> finalList = new ArrayList<>();
                    finalList.addAll(priorityList);
                    finalList.addAll(otherList);
                    adapter.items.clear();
                    adapter.items.addAll(finalList);
                    // Keep a previously pending selection, otherwise use the scan's suggestion
                    int count = LockedAppsManager.getInstance().getPendingPackages().size();
                    if(count == 0) {
                        adapter.setSelectedPackages(selectedPkgs);
                    }else {
                        adapter.setSelectedPackages(LockedAppsManager.getInstance().getPendingPackages());
                    }
                    adapter.notifyDataSetChanged();
                    updateLockButton();
                    // The entrance comes from the current intent, which onNewIntent may have
                    // replaced; AppNumber counts only the priority apps.
                    if(getIntent() != null) {
                        EventTracker.logEventWithParams("AppLock_PageGuide_Viewed",
                                "Entrance",
                                getIntent().getStringExtra("INTENT_EXTRA_ENTRANCE"),
                                "AppNumber", String.valueOf(priorityList.size()));
                    } else {
                        EventTracker.logEventWithParams("AppLock_PageGuide_Viewed",
                                "Entrance",
                                "Error",
                                "AppNumber", String.valueOf(priorityList.size()));
                    }
                }
            }
        });

        // The scan runs on the shared executor taken from ThreadManager; its results come back
        // through the listener built above.
        appScanTask.executeOnExecutor(ThreadManager.getInstance().executor);
        // Records in the optimizer_app_lock_ui preferences that this guide page has been viewed.
        PreferenceStore.getEditor(this, "optimizer_app_lock_ui").putBoolean("PREF_KEY_APP_LOCK_GUIDE_HAVE_VIEWED", true);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed here and routed through exitWithConfirm, which may show a dialog
        // instead of closing.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            exitWithConfirm();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Keeps the latest launch intent, so the extras read by the lock button and the scan
        // callback come from it; a null intent leaves the old one in place.
        if (intent != null) {
            setIntent(intent);
        }
    }

    /**
     * Runs at start-up, after each scan and after each row tap, keeping the button in step with
     * the selection size: with none selected it is unclickable, gets the pn background and stops
     * flashing; otherwise it is clickable, gets the on background and flashes.
     */
    private void updateLockButton() {
        if (adapter.getSelectedCount() == 0) {
            lockButton.setClickable(false);
            lockButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.pn));
            lockButton.flashEnabled = false;
        } else {
            lockButton.setClickable(true);
            lockButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.on));
            lockButton.startFlash();
        }

        // The alternative button text is only offered for English
        if(!TextUtils.equals(LocaleUtils.getLanguage(), "en")){
            // Every branch formats the selected count into its string with Locale.ENGLISH, so the
            // number is written with ASCII digits whatever the device language is.
            lockButton.setText(String.format(Locale.ENGLISH, getResources()
                    .getString(R.string.nd), adapter.getSelectedCount()));
        }else if(RemoteConfig.getBoolean(false, new String[]{"Application", "Modules", "AppLock", "GuideNewBtnName"})){
            lockButton.setText(String.format(Locale.ENGLISH, getResources()
                    .getString(R.string.nc), adapter.getSelectedCount()));
        } else {
            lockButton.setText(String.format(Locale.ENGLISH, getResources()
                    .getString(R.string.nd), adapter.getSelectedCount()));
        }
    }

    private void exitWithConfirm() {

        // A remote switch (default on) can turn the confirmation off, in which case the screen
        // simply closes.
        if (!RemoteConfig.getBoolean(true,
                new String[]{"Application", "Modules", "AppLock", "RecommendEntrance", "BackButtonAlert"})) {
            finish();
            return;
        }
        // The dialog is shown at most once per session id: the first exit attempt stores the id
        // and shows it, and a later attempt with the same id closes directly.
        if (lastSessionId == AppComponents.getSessionId()) {
            finish();
        } else {
            lastSessionId = AppComponents.getSessionId();
            // The CameraPermissionRequest dialog is given a Runnable that finishes this activity.
            showDialog(new CameraPermissionRequest(this, new Runnable() {
                @Override
                public void run() {
                    finish();
                }
            }));
        }
    }

    /**
     * Holds the header, the app items and the set of selected package names, which row taps edit
     * directly.
     */
    final class AppListAdapter extends RecyclerView.Adapter {

        private List<AppScanTask.AppItem> items;
        private Set<String> selectedPackages;
        private View headerView;

        private AppListAdapter() {
            items = new ArrayList<>();
            selectedPackages = new HashSet<>();
        }

        final Set<String> getSelectedPackages() {
            // Returns a copy, so callers such as the lock button cannot change the adapter's
            // selection through it.
            return new HashSet<>(selectedPackages);
        }

        final void setSelectedPackages(Set<String> selectedPkgs) {
            // Replaces the whole selection; repeated names in the input collapse because the
            // target is a set.
            selectedPackages.clear();
            selectedPackages.addAll(selectedPkgs);
        }

        final int getSelectedCount() {
            return selectedPackages.size();
        }

        @Override
        public int getItemCount() {
            // The header adds one row, so 5 apps give a count of 6.
            return headerView == null ? items.size() : items.size() + 1;
        }

        @Override
        public int getItemViewType(int position) {
            // View type 1 marks the header at position 0; every app row is type 0.
            return headerView != null && position == 0 ? 1 : 0;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // The header needs no binding, and its holder has none of the row views set.
            if (holder == null || getItemViewType(position) == 1) {
                return;
            } else if (holder instanceof AppViewHolder) {
                final AppViewHolder viewHolder = (AppViewHolder) holder;
                // Subtracts one for the header, so position 1 binds items[0].
                AppScanTask.AppItem item = items.get(headerView != null ? position - 1 : position);
                String label = AppLabelProvider.AppLabelProviderHolder.getProvider()
                        .getLabel(item.appInfo);
                viewHolder.nameView.setText(label);

                ImageLoader.buildIconRequest(SecurityIssueListActivity.this)
                        .load(item.appInfo.packageName)
                        .into(viewHolder.iconView);

                String desc;
                // Maps descriptionType to a status line: -1 gives an empty text, 11, 12 and 23
                // insert the app label into their string, and 0, 10 and any unlisted value share
                // one string.
                switch (item.descriptionType) {
                    case -1:
                        desc = "";
                        break;
                    case 0:
                        desc = getString(R.string.a_2);
                        break;
                    case 1:
                        desc = getString(R.string.a_a);
                        break;
                    case 2:
                        desc = getString(R.string.a_7);
                        break;
                    case 3:
                        desc = getString(R.string.a_e);
                        break;
                    case 4:
                        desc = getString(R.string.a_b);
                        break;
                    case 10:
                        desc = getString(R.string.a_2);
                        break;
                    case 11:
                        desc = getString(R.string.a_6, label);
                        break;
                    case 12:
                        desc = getString(R.string.a__, label);
                        break;
                    case 13:
                        desc = getString(R.string.a_0);
                        break;
                    case 14:
                        desc = getString(R.string.a_f);
                        break;
                    case 15:
                        desc = getString(R.string.a_1);
                        break;
                    case 16:
                        desc = getString(R.string.a_5);
                        break;
                    case 17:
                        desc = getString(R.string.a_c);
                        break;
                    case 18:
                        desc = getString(R.string.a_9);
                        break;
                    case 19:
                        desc = getString(R.string.a_d);
                        break;
                    case 20:
                        desc = getString(R.string.a_4);
                        break;
                    case 21:
                        desc = getString(R.string.a_g);
                        break;
                    case 22:
                        desc = getString(R.string.a_3);
                        break;
                    case 23:
                        desc = getString(R.string.a_8, label);
                        break;
                    default:
                        desc = getString(R.string.a_2);
                }

                // An empty description hides the status view with GONE, so it takes no space in
                // the row.
                if (TextUtils.isEmpty(desc)) {
                    viewHolder.statusView.setText("");
                    viewHolder.statusView.setVisibility(View.GONE);
                } else {
                    viewHolder.statusView.setText(desc);
                    viewHolder.statusView.setVisibility(View.VISIBLE);
                }

                // The t4 drawable marks a selected package and t5 an unselected one; the click
                // handler swaps them in place without rebinding the row.
                viewHolder.lockIcon.setImageDrawable(selectedPackages.contains(item.appInfo.packageName)
                        ? getResources().getDrawable(R.drawable.t4) :
                        getResources().getDrawable(R.drawable.t5));

                // A new listener is set on every bind and captures this row's item; it toggles the
                // package, logs only when one is removed, and refreshes the button.
                viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public final void onClick(View v) {
                        if (selectedPackages.contains(item.appInfo.packageName)) {
                            viewHolder.lockIcon.setImageDrawable(getResources().getDrawable(R.drawable.t5));
                            selectedPackages.remove(item.appInfo.packageName);
                            EventTracker.logEvent("AppLock_PageGuide_BtnUnlock_Clicked");
                        } else {
                            viewHolder.lockIcon.setImageDrawable(getResources().getDrawable(R.drawable.t4));
                            selectedPackages.add(item.appInfo.packageName);
                        }
                        updateLockButton();
                    }
                });
            }
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Type 1 with a header present wraps the shared headerView; anything else inflates a
            // new row layout.
            return headerView == null || viewType != 1
                    ? new AppViewHolder(View.inflate(SecurityIssueListActivity.this, R.layout.ge, null))
                    : new AppViewHolder(headerView);
        }

        final class AppViewHolder extends RecyclerView.ViewHolder {

            AppCompatImageView iconView;
            TextView nameView;
            TextView statusView;
            AppCompatImageView lockIcon;

            public AppViewHolder(View itemView) {
                super(itemView);
                // The header holder skips the lookups, so its view fields stay null;
                // onBindViewHolder returns before touching them for the header.
                if (itemView != headerView) {
                    iconView = (AppCompatImageView) itemView.findViewById(R.id.uk);
                    nameView = (TextView) itemView.findViewById(R.id.ul);
                    statusView = (TextView) itemView.findViewById(R.id.uj);
                    lockIcon = (AppCompatImageView) itemView.findViewById(R.id.um);
                }
            }
        }
    }
}
