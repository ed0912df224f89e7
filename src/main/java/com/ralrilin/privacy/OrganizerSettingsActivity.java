/*
 * Lists installed apps with a toggle per app and saves each toggle as the app's unblocked flag.
 * onCreate builds the rows from the installed apps and the current unblocked list, sorts them, and
 * hands them to an adapter that puts a header row in front. onResume opens the guide page and
 * closes this screen unless listener access is on and the organizer is enabled.
 */
package com.ralrilin.privacy;

import android.content.pm.ApplicationInfo;
import android.graphics.PorterDuff;
import android.os.Build;
import android.os.Bundle;
import android.support.graphics.drawable.VectorDrawableCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import com.bridazo.test.module.notificationcenter.data.NotificationCenterProvider;
import com.bridazo.test.module.notificationorganizer.data.NotificationOrganizerProvider;
import com.bridazo.test.util.StatusBarUtils;

/**
 * Per-app toggle list. A checked row means the package is not on the organizer's unblock list.
 */
public class OrganizerSettingsActivity extends BaseActivity2 {
    @Override
    protected void tintStatusBarFromToolbar() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            StatusBarUtils.prepareStatusBar(this);
            StatusBarUtils.applyStatusBar(this);

            // On KitKat and above, the status bar height is added to the root layout's top
            // padding, so the content starts below the status bar.
            LinearLayout layout = (LinearLayout) findViewById(R.id.a1q);
            layout.setPadding(layout.getPaddingLeft(), layout.getPaddingTop() + StatusBarUtils.getStatusBarHeight(this), layout.getPaddingRight(), layout.getPaddingBottom());
        }
    }

    @Override
    public int getThemeResId() {
        return R.style.em;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.by);

        Toolbar toolbar = findViewById(R.id.and);
        toolbar.setTitle(getString(R.string.dc));
        toolbar.setTitleTextColor(ContextCompat.getColor(this, R.color.lw));
        VectorDrawableCompat drawable = VectorDrawableCompat.create(getResources(), R.drawable.fj, null);
        if (drawable != null) {
            drawable.setColorFilter(ContextCompat.getColor(this, R.color.lw), PorterDuff.Mode.SRC_ATOP);
            toolbar.setNavigationIcon(drawable);
        }

        setSupportActionBar(toolbar);

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        // The currently unblocked packages are collected into a local list before the loop checks
        // each app against it.
        List<String> disabledApps = new ArrayList<>();
        disabledApps.addAll(NotificationCenterProvider.getUnblockedApps());
        final List<ListItem> appItems = new ArrayList<>();
        for (ApplicationInfo info : AppLabelProvider.AppLabelProviderHolder.getInstance().getInstalledApps()) {
            // This app never lists itself.
            if (TextUtils.equals(info.packageName, getPackageName())) {
                continue;
            }
            String label = AppLabelProvider.AppLabelProviderHolder.getInstance().getLabel(info);
            // Apps with an empty label are left out.
            if (!TextUtils.isEmpty(label)) {
                AppItem item = new AppItem();
                item.label = label;
                item.packageName = info.packageName;
                // A row starts checked when its package is absent from the unblocked list.
                item.selected = !disabledApps.contains(info.packageName);
                appItems.add(item);
            }
        }

        // Unselected rows sort first, then rows sort by label ignoring case. For example, a
        // selected Alpha with an unselected beta and Gamma gives beta, Gamma, Alpha.
        Collections.sort(appItems, new Comparator() {
            @Override
            public int compare(Object o1, Object o2) {
                AppItem item1 = (AppItem) o1;
                AppItem item2 = (AppItem) o2;
                if (!item1.selected && item2.selected) {
                    return -1;
                }
                if (item1.selected && !item2.selected) {
                    return 1;
                }
                return item1.label.compareToIgnoreCase(item2.label);
            }
        });

        AppListAdapter adapter = new AppListAdapter(appItems);
        RecyclerView list = (RecyclerView) findViewById(R.id.a4s);
        list.setLayoutManager(new LinearLayoutManager(this));
        list.setAdapter(adapter);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The up arrow finishes the screen, but the method still returns the superclass
            // result.
            case android.R.id.home:
                finish();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Both listener access and an enabled organizer are required. Otherwise the guide page
        // opens and this screen closes, so the view event is logged only when the list is really
        // shown.
        if (NotificationListenerUtils.isNotificationListenerEnabled(OrganizerSettingsActivity.this)
                && NotificationOrganizerProvider.isOrganizerEnabled()) {
            Analytics2.logEvent("NotiOrganizer_Setting_Viewed");
        } else {
            NotificationUtils.openGuidePage(this);
            finish();
        }
    }

    /**
     * View-type tag for a row: 0 is the header and 1 is an app.
     */
    abstract class ListItem {
        public abstract int getViewType();
    }

    final class HeaderItem extends ListItem {
        @Override
        public int getViewType() {
            return 0;
        }

    }

    final class AppItem extends ListItem {
        public String packageName;
        public boolean selected;
        public String label;

        @Override
        public int getViewType() {
            return 1;
        }
    }

    final class AppListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        private List<ListItem> items = new ArrayList<>();

        /**
         * The header goes first, so app rows start at position 1 and the list always holds at
         * least one row.
         */
        public AppListAdapter(List<ListItem> apps) {
            items.add(new HeaderItem());
            items.addAll(apps);
        }

        @Override
        public int getItemViewType(int position) {
            return items.get(position).getViewType();
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int pos) {
            int type = getItemViewType(pos);
            // Type 0 needs no binding; any other type is treated as an app row.
            switch (type) {
                case 0:
                    break;
                default:
                    final AppViewHolder appHolder = (AppViewHolder) holder;
                    final AppItem item = (AppItem) items.get(pos);
                    ImageLoader.buildIconRequest(OrganizerSettingsActivity.this).
                            load(item.packageName).into(appHolder.icon);
                    appHolder.title.setText(item.label);
                    appHolder.badge.setVisibility(item.selected ? View.VISIBLE : View.GONE);
                    appHolder.toggle.setChecked(item.selected);
                    // Each bind replaces the click listener, so a recycled row always toggles the
                    // item currently bound to it.
                    appHolder.itemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            item.selected = !item.selected;
                            appHolder.badge.setVisibility(item.selected ? View.VISIBLE : View.GONE);
                            appHolder.toggle.setChecked(item.selected);
                            // Each tap is saved at once: selecting clears the package's unblocked
                            // flag and deselecting sets it.
                            if (item.selected) {
                                NotificationCenterProvider.setUnblocked(item.packageName, false);
                            } else {
                                NotificationCenterProvider.setUnblocked(item.packageName, true);
                            }
                        }
                    });
                    break;
            }
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // getViewType returns only 0 or 1, so this adapter never returns the null default.
            RecyclerView.ViewHolder holder = null;
            switch (viewType) {
                case 0: {
                    View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.gf, parent, false);
                    holder = new RecyclerView.ViewHolder(v) {
                    };
                    break;
                }
                case 1: {
                    View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.g7, parent, false);
                    holder = new AppViewHolder(v);
                    break;
                }
            }
            return holder;
        }

    }

    /**
     * Holds an app row's icon, label, badge and checkbox; the badge's visibility follows the
     * selected flag.
     */
    final class AppViewHolder extends RecyclerView.ViewHolder {
        public ImageView icon;
        public TextView title;
        public TextView badge;
        public CheckBox toggle;

        public AppViewHolder(View itemView) {
            super(itemView);
            icon = (ImageView) itemView.findViewById(R.id.d1);
            title = (TextView) itemView.findViewById(R.id.e_);
            badge = (TextView) itemView.findViewById(R.id.cp);
            toggle = (CheckBox) itemView.findViewById(R.id.co);
        }
    }
}
