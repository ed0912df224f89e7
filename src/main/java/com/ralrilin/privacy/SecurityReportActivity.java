/*
 * Shows the security report for the package names passed in the launch intent: each package gets a
 * header row with icon and label and a child row with its count of sensitive permissions and
 * install size. onCreate starts an ad request first, builds the list and the summary counts, then
 * posts a task that runs after layout to place an AdContainerView under the list, ask it to show
 * once, and cap the list at three rows of height. Opening the screen sends the cancel broadcast
 * that clears NotificationStore's pending list, and onDestroy releases the ad.
 */
package com.ralrilin.privacy;

import com.bridazo.test.appinfo.AppInfoCatalog.AppInfoManager;
import com.bridazo.test.BaseActivity;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

public class SecurityReportActivity extends BaseActivity {

    private RecyclerView appList;
    private ItemAdapter<AbstractItem> adapter;

    private AdContainerView nativeAdLoader;
    private ViewGroup adContainer;
    private View adDivider;

    @Override
    public final int getThemeResId() {
        return R.style.lk;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.jn);

        adContainer = findViewById(R.id.aeh);
        adDivider = findViewById(R.id.qk);
        // The ad request starts before the list is built so loading overlaps the package lookups
        // that follow; the view joins the container only later.
        nativeAdLoader = new AdContainerView(this);
        nativeAdLoader.checkToLoadAd("SecurityReportPlace", "SecurityReport");


        List<AbstractItem> items = buildAppList();

        TextView countView = (TextView) findViewById(R.id.aed);
        // Both counts pass the item count as quantity and as format argument, so three items pick
        // the plural form for 3 and print 3.
        countView.setText(getResources().getQuantityString(R.plurals.a7, items.size(), items.size()));

        TextView detailView = (TextView) findViewById(R.id.aei);
        detailView.setText(getResources().getQuantityString(R.plurals.a6, items.size(), items.size()));

        findViewById(R.id.aes).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Goes through the finish override below, so the screen closes without animation
                // before the event is logged.
                finish();

                EventTracker.logEventWithParams("SecurityReport_Clicked", new String[]{"Type", "Close_Click"});
            }
        });

        View settings = findViewById(R.id.c2);
        settings.setVisibility(View.VISIBLE);
        settings.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(SecurityReportActivity.this, SecurityReportSettingsActivity.class);
                // CLEAR_TOP with SINGLE_TOP reuses a settings screen already on top instead of
                // opening a second one.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(intent);

                EventTracker.logEvent("SecurityReport_Alert_Setting_Clicked");
            }
        });

        adapter = new ItemAdapter<>(items);

        appList = (RecyclerView) findViewById(R.id.aej);
        appList.setLayoutManager(new LinearLayoutManager(this));
        appList.setAdapter(adapter);
        // Posted so it runs after the list's first layout; getHeight below then returns the
        // measured height rather than 0.
        appList.post(new Runnable() {
            @Override
            public void run() {
                if(nativeAdLoader != null) {
                    // Clicking the ad closes the report without a transition.
                    nativeAdLoader.setCallBack(new StringConsumer() {
                        @Override
                        public void accept(String s) {
                            finish();
                            overridePendingTransition(0, 0);
                        }
                    });

                    adDivider.setVisibility(View.VISIBLE);
                    adContainer.setVisibility(View.VISIBLE);
                    // Clears the container so it holds only the ad view once it is added.
                    adContainer.removeAllViews();
                    adContainer.addView(nativeAdLoader, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

                    // Called after the view is in the container so the ad or content card appears
                    // in place.
                    nativeAdLoader.loadOnceWithoutRefresh();

                    // Caps the list at three row heights but never grows it: with a row dimension
                    // of 72 px, a 400 px list becomes 216 px, while a 150 px list stays 150 px.
                    appList.getLayoutParams().height = Math.min(appList.getHeight(), getResources().getDimensionPixelSize(R.dimen.of) * MAX_DISPLAY_COUNT);
                    appList.requestLayout();
                }
            }
        });

        EventTracker.logEvent("SecurityReport_Viewed");

        // NotificationStore clears its list on this action, so the next notification starts from
        // an empty list.
        sendBroadcast(new Intent("ACTION_CANCEL_SECURITY_REPORT_NOTIFICATION"));
    }

    @Override
    public void finish() {
        // Every finish, including the ad-click and close paths, disables the exit animation.
        super.finish();
        overridePendingTransition(0, 0);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        if(nativeAdLoader != null) {
            // Cancels a pending load and frees the ad; the destroyed flag it sets stops a late
            // callback from binding.
            nativeAdLoader.destroy();
        }
    }
    private static final int MAX_DISPLAY_COUNT = 3;

    /**
     * Builds one header per package, each with exactly one child; only the first header gets true,
     * which its isExpanded then reports. The intent must carry EXTRA_KEY_APP_LIST, since size() is
     * called on it directly, and a package listed twice gives two headers.
     */
    private List<AbstractItem> buildAppList() {
        List<AbstractItem> items = new ArrayList<>();

        List<String> list = getIntent().getStringArrayListExtra("EXTRA_KEY_APP_LIST");
        for (int i = 0; i < list.size(); i++) {
            HeaderItem item = new HeaderItem(list.get(i), i == 0);
            AppItem child = new AppItem(list.get(i), item);
            item.children.add(child);

            items.add(item);
        }

        return items;
    }

    /**
     * Exact permission strings counted as sensitive; a requested permission not in this set adds
     * nothing to the count.
     */
    private static final Set<String> SENSITIVE_PERMISSIONS = new TreeSet<String>() {{
        add("android.permission.CAMERA");
        add("android.permission.READ_CONTACTS");
        add("android.permission.ACCESS_FINE_LOCATION");
        add("android.permission.RECORD_AUDIO");
        add("android.permission.READ_PHONE_STATE");
        add("android.permission.BODY_SENSORS");
        add("android.permission.READ_SMS");
        add("android.permission.READ_EXTERNAL_STORAGE");
    }};

    /**
     * Header row for one package holding its child rows; the flag named collapsed is the value
     * isExpanded returns and setExpanded stores.
     */
    final class HeaderItem extends AbstractItem implements ExpandableItem, ItemParent{

        private String packageName;
        private boolean collapsed;
        List<AppItem> children = new ArrayList<>();

        public HeaderItem(String packageName, boolean collapsed) {
            this.packageName = packageName;
            this.collapsed = collapsed;
        }

        @Override
        public int getLayoutId() {
            return R.layout.ff;
        }

        @Override
        public RecyclerView.ViewHolder createViewHolder(ItemAdapter adapter, LayoutInflater inflater, ViewGroup parent) {
            return new HeaderViewHolder(inflater.inflate(R.layout.ff, parent, false), adapter);
        }

        @Override
        public void bindViewHolder(ItemAdapter adapter, RecyclerView.ViewHolder vh, int position) {
            HeaderViewHolder holder = (HeaderViewHolder) vh;
            // A true flag hides the divider and picks the first arrow drawable; false shows the
            // divider and the other drawable.
            holder.dividerView.setVisibility(collapsed ? View.GONE : View.VISIBLE);
            holder.arrowView.setImageResource(collapsed ? R.drawable.gi : R.drawable.gj);
            // The icon is requested by package name and loaded into the view; the label comes from
            // AppInfoManager.
            ImageLoader.buildIconRequest(SecurityReportActivity.this).load(packageName).into(holder.iconView);
            holder.titleView.setText(AppInfoManager.getInstance().getLabel(packageName));
        }

        @Override
        public void setExpanded(boolean collapsed) {
            this.collapsed = collapsed;
        }

        public int getChildCount() {
            return 0;
        }

        @Override
        public List<AppItem> getChildren() {
            return children;
        }

        @Override
        public boolean isExpanded() {
            return collapsed;
        }

        /**
         * Identity equality: two headers for the same package are still different items.
         */
        @Override
        public boolean equals(Object o) {
            return this == o;
        }

        final class HeaderViewHolder extends BaseChildViewHolder {

            private ImageView iconView;
            private ImageView arrowView;
            private TextView titleView;
            private View dividerView;

            public HeaderViewHolder(View itemView, ItemAdapter adapter) {
                super(itemView, adapter);

                iconView = (ImageView) itemView.findViewById(R.id.wh);
                arrowView = (ImageView) itemView.findViewById(R.id.rb);
                titleView = (TextView) itemView.findViewById(R.id.e9);
                dividerView = itemView.findViewById(R.id.qi);
            }

            @Override
            protected void onItemCollapsed(int position) {
                super.onItemCollapsed(position);

                // Rebind the row so the arrow follows the new state
                if (!adapter.isExpanded(position)) {
                    // The check reads adapter state after super has applied the change; the true
                    // payload marks a partial change, which lets RecyclerView's default animator
                    // rebind the same holder instead of cross-fading.
                    adapter.notifyItemChanged(position, true);
                }
            }

            @Override
            protected void onItemExpanded(int position) {
                super.onItemExpanded(position);
                // Rebind the row so the arrow follows the new state
                if (adapter.isExpanded(position)) {
                    adapter.notifyItemChanged(position, true);
                }
            }
        }
    }

    /**
     * Child row for one package; its constructor does the package lookups at once, during
     * onCreate, and keeps only the formatted texts.
     */
    final class AppItem extends AbstractItem implements ChildItem {

        String packageName;
        private ItemParent parent;
        private String permissionSummary;
        private String description;

        public AppItem(final String packageName, ItemParent parent) {
            this.packageName = packageName;
            this.parent = parent;

            int sensitivePMs = 0;
            String sizeText;

            try {
                PackageManager packageManager = getPackageManager();
                PackageInfo packageInfo = packageManager.getPackageInfo(packageName, PackageManager.GET_PERMISSIONS);

                if (packageInfo.requestedPermissions != null) {
                    // Counts each requested permission found in the set: an app requesting CAMERA,
                    // READ_SMS and INTERNET scores 2, while a null array, when nothing is
                    // requested, leaves 0.
                    for (int i = 0; i < packageInfo.requestedPermissions.length; i++) {
                        if (SENSITIVE_PERMISSIONS.contains(packageInfo.requestedPermissions[i])) {
                            sensitivePMs++;
                        }
                    }
                }

                ApplicationInfo applicationInfo = packageManager.getApplicationInfo(packageName, PackageManager.GET_META_DATA);
                // The size is the length of the file at sourceDir, the base APK only.
                File file = new File(applicationInfo.sourceDir);
                long size = file.length();
                sizeText = new FileSize(size).display;

            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
                // An uninstalled package reads as 0B; if it vanishes between the two lookups, the
                // permissions already counted are kept.
                sizeText = "0B";
            }

            permissionSummary = getResources().getQuantityString(R.plurals.a8, sensitivePMs, sensitivePMs);
            description = getString(R.string.a2w, sizeText);
        }

        @Override
        public int getLayoutId() {
            return R.layout.ec;
        }

        @Override
        public RecyclerView.ViewHolder createViewHolder(ItemAdapter adapter, LayoutInflater inflater, ViewGroup parent) {
            return new AppViewHolder(inflater.inflate(R.layout.ec, parent, false), adapter);
        }

        @Override
        public void bindViewHolder(ItemAdapter adapter, RecyclerView.ViewHolder vh, int position) {
            AppViewHolder holder = (AppViewHolder) vh;
            holder.titleView.setText(permissionSummary);
            holder.summaryView.setText(description);
            // The listener is set anew on every bind, so a reused holder opens the details page of
            // its current package.
            holder.settingsButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        // The package: URI opens the system app details screen; a failure to start
                        // it is printed and ignored, and the click is still logged.
                        Uri uri = Uri.parse("package:" + packageName);
                        Intent intent = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS, uri);
                        startActivity(intent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    EventTracker.logEventWithParams("SecurityReport_Clicked", new String[]{"Type", "Item_Click"});
                }
            });
        }

        @Override
        public void setGroup(ItemParent parent) {
            this.parent = parent;
        }

        @Override
        public ItemParent getGroup() {
            return parent;
        }

        /**
         * Identity equality, as for headers.
         */
        @Override
        public boolean equals(Object o) {
            return this == o;
        }

        final class AppViewHolder extends BaseViewHolder {

            private TextView titleView;
            private TextView summaryView;
            private View settingsButton;

            public AppViewHolder(View itemView, ItemAdapter adapter) {
                super(itemView, adapter);

                titleView = (TextView) itemView.findViewById(R.id.a6r);
                summaryView = (TextView) itemView.findViewById(R.id.ajm);
                settingsButton = itemView.findViewById(R.id.my);
            }
        }
    }
}
