/*
 * Shows a list of installed apps, each with a checkbox, where the user picks which apps' messages
 * are kept private. On create, the activity asks the message security content provider for the
 * current private package list. It builds one item per labelled app other than itself, marked
 * selected when its package is in that list, sorts the items and hands them to a RecyclerView
 * adapter that puts a header row first. Each tap on an app row flips its state and at once calls
 * the provider to add or remove that package, so there is no separate save step. On finish the
 * list is read again and compared with the count from onCreate, to report a drop in protected
 * apps.
 */
package com.bridazo.test.module.messagesecurity.activity;

import android.content.pm.ApplicationInfo;
import android.graphics.PorterDuff;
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
import android.widget.TextView;

import com.tormerio.app.framework.ApplicationHolder;
import com.tormerio.commons.utils.ContentProviderHelper;
import com.bridazo.test.BaseActivity;
import com.bridazo.test.appinfo.AppInfoCatalog.AppInfoManager;
import com.ralrilin.privacy.AppIconLoader;
import com.bridazo.test.module.messagesecurity.data.MessageSecurityProvider;
import com.ralrilin.privacy.R;

import net.vallara.autopilot.AutopilotEvents;
import net.vallara.common.analytics.AnalyticsTracker;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class MessageSecuritySettingActivity extends BaseActivity {
    /**
     * Size of the provider's private list when onCreate ran; finish compares the current size
     * against it. It stays 0 until onCreate sets it.
     */
    private int initialPrivateAppCount;

    @Override
    protected final int getThemeId() {
        return R.style.f_;
    }

    @Override
    public void finish() {
        // The provider is queried again after super.finish instead of reading adapter state, so
        // the comparison reflects whatever the add and remove calls stored.
        super.finish();
        List<String> list = new ArrayList();
        // A null bundle or a missing list both leave the list empty with size 0, so entering with
        // 3 private apps then reports "3" as lost.
        Bundle result = ContentProviderHelper.call(MessageSecurityProvider.getContentUri(ApplicationHolder.getContext()), "METHOD_GET_KEEP_MESSAGE_PRIVATE_APP_LIST", null, null);
        if (result != null) {
            List stringArrayList = result.getStringArrayList("EXTRA_APP_PACKAGE_NAME_LIST");
            if (stringArrayList != null) {
                list.addAll(stringArrayList);
            }
        }
        int size = list.size();
        // Report when the user left with fewer protected apps than on entry
        if (this.initialPrivateAppCount > size) {
            // The value is the drop, e.g. 5 apps on entry and 2 on exit logs "3"; an equal or
            // larger count logs nothing.
            AnalyticsTracker.logEvent("Private_Message_Setting_Back_Lessnumber", "lessnumber", String.valueOf(this.initialPrivateAppCount - size));
            AutopilotEvents.logTopicEvent("topic-1513824471687-34", "privatemessage_setting_less");
        }
    }

    @Override
    protected void onCreate(Bundle bundle) {
        int isPrivate;
        super.onCreate(bundle);
        setContentView(R.layout.message_security_settings_page);
        Toolbar toolbar = (Toolbar) findViewById(com.facebook.ads.R.id.toolbar);
        toolbar.setTitle(getString(R.string.message_security_settings_title));
        toolbar.setTitleTextColor(ContextCompat.getColor(this, R.color.o1));
        VectorDrawableCompat navigationIcon = VectorDrawableCompat.create(getResources(), R.drawable.hb, null);
        if (navigationIcon != null) {
            navigationIcon.setColorFilter(ContextCompat.getColor(this, R.color.o1), PorterDuff.Mode.SRC_ATOP);
            toolbar.setNavigationIcon(navigationIcon);
        }
        setSupportActionBar(toolbar);
        ActionBar actionBar = getDelegate().getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
        List list = new ArrayList();
        // Same query and null handling as in finish; a missing result counts as an empty private
        // list.
        Bundle result = ContentProviderHelper.call(MessageSecurityProvider.getContentUri(ApplicationHolder.getContext()), "METHOD_GET_KEEP_MESSAGE_PRIVATE_APP_LIST", null, null);
        if (result != null) {
            List stringArrayList = result.getStringArrayList("EXTRA_APP_PACKAGE_NAME_LIST");
            if (stringArrayList != null) {
                list.addAll(stringArrayList);
            }
        }
        this.initialPrivateAppCount = list.size();
        List appItems = new ArrayList();
        // Skips this app's own package and any app whose label is empty, so neither gets a row or
        // can be marked private.
        for (ApplicationInfo applicationInfo : AppInfoManager.INSTANCE.getInstalledApps()) {
            if (!TextUtils.equals(applicationInfo.packageName, getPackageName())) {
                String appName = AppInfoManager.INSTANCE.getAppLabel(applicationInfo);
                if (!TextUtils.isEmpty(appName)) {
                    AppItem appItem = new AppItem();
                    appItem.appName = appName;
                    appItem.packageName = applicationInfo.packageName;
                    // Membership is a plain string match of the package name against the provider
                    // list.
                    if (list.contains(applicationInfo.packageName)) {
                        isPrivate = 1;
                    } else {
                        isPrivate = 0;
                    }
                    // selected is true exactly when the package was already in the private list on
                    // entry.
                    appItem.selected = isPrivate != 0;
                    appItems.add(appItem);
                }
            }
        }
        // Selected apps first, then alphabetical by name
        Collections.sort(appItems, new Comparator<ListItem>() {
            @Override
            public final int compare(ListItem item1, ListItem item2) {
                // Returning 1 moves an unselected item1 after a selected item2 and -1 does the
                // reverse; only items with the same state fall through to a case-insensitive name
                // order. For example, a selected "Zap" sorts before an unselected "Alpha".
                if (!((AppItem) item1).selected && ((AppItem) item2).selected) {
                    return 1;
                }
                if (((AppItem) item1).selected && !((AppItem) item2).selected) {
                    return -1;
                }
                return ((AppItem) item1).appName.compareToIgnoreCase(((AppItem) item2).appName);
            }
        });
        // The adapter puts a header at index 0, so each app item's adapter position is one more
        // than its index in appItems.
        AppListAdapter appListAdapter = new AppListAdapter(appItems);
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.aci);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(appListAdapter);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        switch (menuItem.getItemId()) {
            case android.R.id.home:
                // The toolbar's up arrow goes through finish so the drop-count check runs; the
                // event is then passed on to super as well.
                finish();
                break;
        }
        return super.onOptionsItemSelected(menuItem);
    }

    /**
     * Type 0 makes onCreateViewHolder inflate the header layout and onBindViewHolder skip binding.
     */
    private final class HeaderItem extends ListItem {
        private HeaderItem() {
            super();
        }

        @Override
        public final int getItemType() {
            return 0;
        }
    }

    /**
     * Type 1 rows get an AppViewHolder. The click listener changes selected on this same object
     * held in the adapter list, so a row that is bound again shows the current state.
     */
    private final class AppItem extends ListItem {
        String appName;
        String packageName;
        boolean selected;

        private AppItem() {
            super();
        }

        @Override
        public final int getItemType() {
            return 1;
        }
    }

    private final class AppListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        /**
         * Header first, then app items in sorted order; every getItemType value here must match a
         * case in onCreateViewHolder, or that row's holder is null.
         */
        private List<ListItem> items;

        private AppListAdapter(List<ListItem> list) {
            this.items = new ArrayList();
            this.items.add(new HeaderItem());
            this.items.addAll(list);
        }

        @Override
        public final int getItemCount() {
            return this.items.size();
        }

        @Override
        public final int getItemViewType(int i) {
            return this.items.get(i).getItemType();
        }

        @Override
        public final void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
            // Only app rows are bound; the header row has no data.
            if (getItemViewType(i) != 0) {
                final AppViewHolder appViewHolder = (AppViewHolder) viewHolder;
                final AppItem appItem = (AppItem) this.items.get(i);
                AppIconLoader.with(MessageSecuritySettingActivity.this).load(appItem.packageName).into(appViewHolder.icon);
                appViewHolder.titleView.setText(appItem.appName);
                appViewHolder.statusView.setVisibility(appItem.selected ? View.VISIBLE : View.GONE);
                appViewHolder.checkBox.setChecked(appItem.selected);
                // A new listener is set on each bind, replacing any earlier one on a recycled
                // view, so a tap always acts on the item now shown at this position.
                appViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public final void onClick(View view) {
                        // The row is updated in place without notifying the adapter, and the list
                        // is not sorted again, so the row keeps its place until the screen is
                        // opened again.
                        appItem.selected = !appItem.selected;
                        appViewHolder.statusView.setVisibility(appItem.selected ? View.VISIBLE : View.GONE);
                        appViewHolder.checkBox.setChecked(appItem.selected);
                        Bundle bundle = new Bundle();
                        bundle.putString("EXTRA_APP_PACKAGE_NAME", appItem.packageName);
                        // The bundle carries only the package name; whether the add or the remove
                        // call is made depends on the state just set.
                        if (appItem.selected) {
                            ContentProviderHelper.call(MessageSecurityProvider.getContentUri(ApplicationHolder.getContext()), "METHOD_ADD_APP_TO_MESSAGE_PRIVATE_APP_LIST", null, bundle);
                        } else {
                            ContentProviderHelper.call(MessageSecurityProvider.getContentUri(ApplicationHolder.getContext()), "METHOD_REMOVE_APP_FROM_MESSAGE_PRIVATE_APP_LIST", null, bundle);
                        }
                    }
                });
            }
        }

        @Override
        public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            RecyclerView.ViewHolder viewHolder;
            // i is the view type from getItemViewType; any value other than 0 or 1 yields a null
            // holder.
            switch (i) {
                case 0:
                    // The header needs no view lookups, so an empty anonymous ViewHolder is
                    // enough.
                    viewHolder = new RecyclerView.ViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.message_security_setting_header, viewGroup, false)) {
                    };
                    break;
                case 1:
                    viewHolder = new AppViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.lr, viewGroup, false));
                    break;
                default:
                    viewHolder = null;
                    break;
            }
            return viewHolder;
        }
    }

    private final class AppViewHolder extends RecyclerView.ViewHolder {
        private CheckBox checkBox;
        private ImageView icon;
        private TextView statusView;
        private TextView titleView;

        /**
         * The four child views are looked up once per inflated row, so binding does not search the
         * layout again.
         */
        private AppViewHolder(View view) {
            super(view);
            this.icon = (ImageView) view.findViewById(R.id.ee);
            this.titleView = (TextView) view.findViewById(R.id.fr);
            this.statusView = (TextView) view.findViewById(R.id.e2);
            this.checkBox = (CheckBox) view.findViewById(R.id.e1);
        }
    }

    /**
     * Base type for adapter rows; getItemType supplies the view type that picks the layout and
     * decides whether a row is bound.
     */
    abstract class ListItem {
        public abstract int getItemType();
    }
}
