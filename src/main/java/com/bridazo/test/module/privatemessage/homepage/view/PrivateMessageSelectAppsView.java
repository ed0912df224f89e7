/*
 * A layout that, each time it is made visible, builds a checklist of installed apps and reports
 * the checked ones. Apps come from AppLabelProvider, leaving out the host app and any app with an
 * empty label, and are preselected when NotificationStore's default or preset lists name them. A
 * button's text and background follow a counter that each row's selection listener updates.
 * Clicking the button with at least one app checked stores the checked package names, calls the
 * registered listener and logs analytics events. The listener is called without a check, so
 * setOnSelectAppsButtonClickListener must be called before a click can reach it.
 */
package com.bridazo.test.module.privatemessage.homepage.view;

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

import com.ralrilin.privacy.Analytics2;
import com.ralrilin.privacy.AppContext;
import com.ralrilin.privacy.AppLabelProvider;
import com.ralrilin.privacy.AvatarCheckItem;
import com.ralrilin.privacy.EventTracker;
import com.ralrilin.privacy.HeaderTextItem;
import com.ralrilin.privacy.ListEntry;
import com.ralrilin.privacy.NotificationStore;
import com.ralrilin.privacy.R;
import com.ralrilin.privacy.ItemAdapter;
import com.ralrilin.privacy.AbstractItem;

import eu.davidea.flexibleadapter.common.SmoothScrollLinearLayoutManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class PrivateMessageSelectAppsView extends RelativeLayout {
    private Context context;
    /**
     * Created once per instance and reattached on every show; each show hands it a fresh item list
     * through updateItems.
     */
    private ItemAdapter<AbstractItem> adapter;
    private OnSelectAppsButtonClickListener listener;
    /**
     * Holds the header at index 0, then one AvatarCheckItem per app in sorted order; the click
     * handler reads selection state back from this list.
     */
    private List<AbstractItem> items;
    /**
     * Number of checked rows, kept by the per-row selection listeners and seeded from the rows'
     * selected flags after the list is built.
     */
    private int selectedCount;

    public PrivateMessageSelectAppsView(Context context) {
        super(context);
        this.adapter = new ItemAdapter<>(null, this);
        this.items = new ArrayList<>();
        init(context);
    }

    public PrivateMessageSelectAppsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.adapter = new ItemAdapter<>(null, this);
        this.items = new ArrayList<>();
        init(context);
    }

    public PrivateMessageSelectAppsView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.adapter = new ItemAdapter<>(null, this);
        this.items = new ArrayList<>();
        init(context);
    }

    private void init(Context context) {
        this.context = context;
        // Inflating into this view lets setVisibility find the RecyclerView and the button by id.
        LayoutInflater.from(context).inflate(R.layout.jh, this);
    }

    /**
     * Walks the installed packages and keeps those named in the default or preset list, so a name
     * in both lists still appears once and uninstalled names are dropped.
     */
    private ArrayList<String> getDefaultBlockPrivateMessageAppList() {
        final ArrayList<String> result = new ArrayList<>();
        final List<PackageInfo> pis = AppContext.getContext().getPackageManager().getInstalledPackages(0);
        final List<String> defaultApps = NotificationStore.getDefaultPackageNames();
        // The presets are appended to the list that getDefaultPackageNames returned, and the
        // combined list is only used for membership tests.
        defaultApps.addAll(NotificationStore.presetPackageNames);
        for (final PackageInfo pi : pis) {
            if (defaultApps.contains(pi.packageName)) {
                result.add(pi.packageName);
            }
        }
        return result;
    }

    public void setOnSelectAppsButtonClickListener(OnSelectAppsButtonClickListener l) {
        this.listener = l;
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        // Every call with VISIBLE starts items and selectedCount afresh, so showing the view again
        // lists each app once and counts the preselected ones once.
        if (visibility == VISIBLE) {
            items = new ArrayList<>();
            selectedCount = 0;
            final RecyclerView recyclerView = (RecyclerView) findViewById(R.id.afk);
            recyclerView.setLayoutManager(new SmoothScrollLinearLayoutManager(context));
            recyclerView.setAdapter(adapter);
            recyclerView.setHasFixedSize(true);
            final Button button =  (Button) findViewById(R.id.afj);

            List<String> defaultBlockApps = getDefaultBlockPrivateMessageAppList();
            List<ListEntry> appList = new ArrayList<>();
            for (ApplicationInfo info : AppLabelProvider.Holder.getInstance().getInstalledApplications()) {
                // The host app never lists itself.
                if (!TextUtils.equals(info.packageName, context.getPackageName())) {
                    String label = AppLabelProvider.Holder.getInstance().getAppLabel(info);
                    // Apps whose label comes back empty get no row.
                    if (!TextUtils.isEmpty(label)) {
                        ListEntry entry = new ListEntry();
                        entry.label = label;
                        entry.name = info.packageName;
                        // enabled marks the preselection and later decides the row's initial
                        // checked state and its sort group.
                        entry.enabled = defaultBlockApps.contains(info.packageName);
                        appList.add(entry);
                    }
                }
            }
            // Preselected apps first, the rest by label ignoring case
            Collections.sort(appList, new Comparator<ListEntry>() {
                @Override
                public int compare(ListEntry lhs, ListEntry rhs) {
                    // Example: enabled "Zed" sorts before unchecked "apple"; unchecked "beta" and
                    // "Alpha" fall through to the label compare, so "Alpha" comes first.
                    if (lhs.enabled && !rhs.enabled) {
                        return -1;
                    }
                    if (!lhs.enabled && rhs.enabled) {
                        return 1;
                    }
                    return lhs.label.compareToIgnoreCase(rhs.label);
                }
            });
            for (final ListEntry item : appList) {
                // The row starts checked exactly when the app was preselected.
                final AvatarCheckItem checkItem = new AvatarCheckItem(context, item, item.enabled);
                checkItem.listener = new AvatarCheckItem.SelectionListener() {
                    @Override
                    public void onSelectionChanged(boolean checked) {
                        if (checked) {
                            selectedCount++;
                        } else {
                            selectedCount--;
                        }
                        // The button text is formatted with the current count after every toggle.
                        button.setText(context.getString(R.string.xg, selectedCount));

                        // Zero checked rows gets background pk; one or more gets q7.
                        if (selectedCount <= 0) {
                            button.setBackgroundResource(R.drawable.pk);
                        } else {
                            button.setBackgroundResource(R.drawable.q7);
                        }
                    }
                };
                items.add(checkItem);
            }
            // The header goes in after all rows, at the front, so rows follow it in sorted order.
            items.add(0, new HeaderTextItem(context));
            adapter.updateItems(items);

            // Seeds the counter from the selected flags; for example, three preselected apps give
            // selectedCount 3 and the button text is formatted with 3.
            for (AbstractItem item : items) {
                if ((item instanceof AvatarCheckItem) && ((AvatarCheckItem)item).selected) {
                    selectedCount++;
                }
            }

            // Only the text is set here; the background changes only when a row is toggled.
            button.setText(context.getString(R.string.xg, selectedCount));
            button.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    // With nothing checked the click does nothing: no save, no callback, no
                    // logging.
                    if (selectedCount > 0) {
                        ArrayList<String> selectedList = new ArrayList<>();
                        for (final AbstractItem item : items) {
                            if ((item instanceof AvatarCheckItem) && ((AvatarCheckItem)item).selected) {
                                // The header fails the instanceof test, so only app package names
                                // are collected, in list order.
                                selectedList.add(((AvatarCheckItem)item).item.name);
                            }
                        }
                        // Stored before the listener runs, so the listener can already read the
                        // new selection.
                        NotificationStore.setSelectedPackageNames(selectedList);
                        listener.onSelectAppsButtonClick();
                        Analytics2.logEventWithParams("PrivateMessage_GuidePageBtn_Clicked", new String[]{"AppNumber", String.valueOf(selectedCount)});
                        EventTracker.logTopicEvent("topic-1529906157749-350", "notiorganizer_privatemsg_guidepagebtn_clicked");
                    }
                }
            });

            // Logs the preselected count at the moment the page is shown.
            Analytics2.logEventWithParams("PrivateMessage_GuidePage_Viewed", new String[]{"LockNumber", String.valueOf(selectedCount)});
            EventTracker.logTopicEvent("topic-1529906157749-350", "notiorganizer_privatemsg_guidepage_viewed");
        }
    }

    public interface OnSelectAppsButtonClickListener {
        void onSelectAppsButtonClick();
    }
}
