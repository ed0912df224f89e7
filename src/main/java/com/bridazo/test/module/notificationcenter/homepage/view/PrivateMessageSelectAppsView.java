/*
 * Lists the installed apps for the user to pick from, rebuilds that list each time the view is
 * made visible, and saves the picks when the button is pressed. setVisibility(VISIBLE) builds the
 * rows from InstalledAppManager and preselects the apps returned by
 * getDefaultBlockPrivateMessageAppList. It then sorts the rows and hands them, behind a header
 * row, to the adapter. Each row's checked listener and the button's click listener share
 * selectedCount and items with that method. The click path writes the checked package names to
 * PrivateMessageSettings and then calls the SelectAppsListener, which must be set before such a
 * click.
 */
package com.bridazo.test.module.notificationcenter.homepage.view;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import net.vallara.common.analytics.AnalyticsTracker;
import com.ralrilin.privacy.AppContextHolder;
import com.ralrilin.privacy.AppSelectItem;
import com.ralrilin.privacy.BlockedAppRegistry;
import com.ralrilin.privacy.EventTracker;
import com.ralrilin.privacy.FlexibleItemAdapter;
import com.ralrilin.privacy.FlexibleListItem;
import com.ralrilin.privacy.InstalledAppManager;
import com.ralrilin.privacy.PrivateMessageSettings;
import com.ralrilin.privacy.R;
import com.ralrilin.privacy.SelectAllHeaderItem;
import com.ralrilin.privacy.SelectableAppInfo;

import eu.davidea.flexibleadapter.common.SmoothScrollLinearLayoutManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class PrivateMessageSelectAppsView extends RelativeLayout {
    private Context context;
    /**
     * Holds a header row at index 0 followed by one AppSelectItem per app. It is rebuilt on each
     * show and read again on click.
     */
    private List<FlexibleListItem> items;
    private SelectAppsListener selectAppsListener;
    /**
     * Number of checked app rows. It drives the button's text, its background and whether a click
     * does anything.
     */
    private int selectedCount;

    /**
     * Created with null items; setVisibility supplies them.
     */
    private FlexibleItemAdapter<FlexibleListItem> adapter = new FlexibleItemAdapter<>(null, this);

    public PrivateMessageSelectAppsView(Context context) {
        super(context);
        items = new ArrayList<>();
        init(context);
    }

    public PrivateMessageSelectAppsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        items = new ArrayList<>();
        init(context);
    }

    public PrivateMessageSelectAppsView(
            Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        items = new ArrayList<>();
        init(context);
    }

    private void init(Context context) {
        this.context = context;
        // Inflating into this view attaches the layout's children here, where setVisibility later
        // finds them by id.
        LayoutInflater.from(context).inflate(R.layout.je, this);
    }

    /**
     * Returns the names of installed packages that appear in the popular list or the default block
     * list, in installed-package order. Listed packages that are not installed are dropped.
     */
    private ArrayList<String> getDefaultBlockPrivateMessageAppList() {
        ArrayList<String> arrayList = new ArrayList<>();
        List<PackageInfo> packageInfoList =
                AppContextHolder.getContext().getPackageManager().getInstalledPackages(0);
        List<String> popularApps = BlockedAppRegistry.getPopularApps();
        popularApps.addAll(PrivateMessageSettings.defaultBlockApps);
        for (PackageInfo packageInfo : packageInfoList) {
            if (popularApps.contains(packageInfo.packageName)) {
                arrayList.add(packageInfo.packageName);
            }
        }
        return arrayList;
    }

    public void setOnSelectAppsButtonClickListener(SelectAppsListener selectAppsListener) {
        this.selectAppsListener = selectAppsListener;
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        // Only becoming visible triggers the rebuild; hiding leaves the list and the count
        // unchanged. Each show repeats the whole setup, so the layout manager, adapter binding and
        // listeners are replaced every time.
        if (visibility == VISIBLE) {
            RecyclerView recyclerView = (RecyclerView) this.findViewById(R.id.ah8);
            recyclerView.setLayoutManager(
                    new SmoothScrollLinearLayoutManager(context));
            recyclerView.setAdapter(adapter);
            recyclerView.setHasFixedSize(true);

            Button selectAppsButton = (Button) findViewById(R.id.ah7);

            List<SelectableAppInfo> list = new ArrayList<>();
            Context aContext = context;
            List<String> popularApps = getDefaultBlockPrivateMessageAppList();

            for (ApplicationInfo info : InstalledAppManager.Holder.getInstance().getInstalledApps()) {
                // Leaves out this app's own package and any app whose label is empty.
                if (!TextUtils.equals(info.packageName, aContext.getPackageName())) {
                    String label = InstalledAppManager.Holder.getInstance().getAppLabel(info);
                    if (!TextUtils.isEmpty(label)) {
                        SelectableAppInfo selectableAppInfo = new SelectableAppInfo();
                        selectableAppInfo.label = label;
                        selectableAppInfo.packageName = info.packageName;
                        // Preselection comes from the default list, not from previously saved
                        // choices.
                        selectableAppInfo.selected = popularApps.contains(info.packageName);
                        list.add(selectableAppInfo);
                    }
                }
            }

            Collections.sort(list, new Comparator() {
                @Override
                public int compare(Object obj1, Object obj2) {
                    SelectableAppInfo info1 = (SelectableAppInfo) obj1;
                    SelectableAppInfo info2 = (SelectableAppInfo) obj2;
                    // Checked apps come first, then apps in label order ignoring case. For
                    // example, checked "Zed" precedes unchecked "alpha", and unchecked "alpha"
                    // precedes "Beta".
                    return (info1.selected && !info2.selected) ? -1 : (!info1.selected && info2.selected) ? 1
                            : info1.label.compareToIgnoreCase(info2.label);
                }
            });

            items.clear();
            for (SelectableAppInfo appInfo : list) {
                AppSelectItem appSelectItem =
                        new AppSelectItem(context, appInfo, appInfo.selected);
                appSelectItem.onCheckedChangeListener = new AppSelectItem.OnAppCheckedListener() {
                    @Override
                    public final void onCheckedChanged(boolean isSelected) {
                        // Adjusts the count by one per toggle instead of recounting the rows.
                        if (isSelected) {
                            selectedCount += 1;
                        } else {
                            selectedCount -= 1;
                        }
                        selectAppsButton.setText(context.getString(R.string.w6,
                                selectedCount));
                        // The button background depends only on whether any app is checked.
                        if (selectedCount <= 0) {
                            selectAppsButton.setBackgroundResource(R.drawable.pr);
                        } else {
                            selectAppsButton.setBackgroundResource(R.drawable.q_);
                        }
                    }
                };
                // items is emptied before this loop, so showing the view again rebuilds every
                // app row and the header once.
                items.add(appSelectItem);
            }
            // The header is inserted in front after the app rows are added, so entry i of the
            // sorted list ends up at index i + 1.
            items.add(0, new SelectAllHeaderItem(context));
            adapter.setItems(items);

            // selectedCount is recounted from zero on every show.
            selectedCount = 0;
            for (FlexibleListItem item : items) {
                // The type check skips the header, so only app rows are counted.
                if (item instanceof AppSelectItem && ((AppSelectItem) item).checked) {
                    selectedCount += 1;
                }
            }

            selectAppsButton.setText(context.getString(R.string.w6, selectedCount));
            selectAppsButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View view) {
                    // With nothing checked, a click does nothing: settings stay unchanged and no
                    // event is logged.
                    if (selectedCount > 0) {
                        PrivateMessageSettings.setPrivateMessageEnabled(true);

                        ArrayList<String> pkgArray = new ArrayList<>();
                        // Reads each row's current checked state, so toggles made after the view
                        // was shown are included.
                        for (FlexibleListItem item : items) {
                            if (item instanceof AppSelectItem &&
                                    ((AppSelectItem) item).checked) {
                                pkgArray.add(((AppSelectItem) item).appInfo.packageName);
                            }
                        }
                        PrivateMessageSettings.setBlockedApps(pkgArray);
                        // The listener is called only after the enabled flag and the package list
                        // have been written.
                        selectAppsListener.onSelectApps();

                        AnalyticsTracker.logEvent("PrivateMessage_GuidePageBtn_Clicked",
                                        "AppNumber", String.valueOf(selectedCount));
                        EventTracker.logEvent("topic-1529906157749-350",
                                "notiorganizer_privatemsg_guidepagebtn_clicked",
                                null);
                    }
                }
            });

            // Logged on every show, with the preselected count.
            AnalyticsTracker.logEvent("PrivateMessage_GuidePage_Viewed",
                    "LockNumber", String.valueOf(selectedCount));
            EventTracker.logEvent("topic-1529906157749-350",
                    "notiorganizer_privatemsg_guidepage_viewed", null);
        }
    }

    public interface SelectAppsListener {
        void onSelectApps();
    }
}
