/*
 * Shows a report of the package names passed in the "EXTRA_KEY_APP_LIST" extra, one group per
 * package, with an ad card above the list. onCreate may start a native ad load and builds the list
 * items, which query PackageManager synchronously. It sets the header counts and the close and
 * settings buttons, attaches the adapter, and then posts a step that inserts the ad card and
 * limits the list height once the list has a measured size. Each GroupHeaderItem shows an app icon
 * and name and owns one AppItem child. The child shows how many listed permissions the app
 * requests and the size of its source file. onDestroy marks the ad card destroyed and releases its
 * ad and loader.
 */
package com.bridazo.test.module.security.securityreport;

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

import com.bridazo.test.BaseActivity;
import com.bridazo.test.ads.AdStatusHelper;
import com.bridazo.test.appinfo.AppInfoCatalog.AppInfoManager;
import com.ralrilin.privacy.ImageLoader;
import com.bridazo.test.card.CardClickListener;
import com.bridazo.test.util.AdPlacementHelper;
import com.bridazo.test.util.AnalyticsLogger;
import com.bridazo.test.utils.FileSizeFormatter;
import com.ralrilin.privacy.R;

import eu.davidea.flexibleadapter.b.g;
import eu.davidea.flexibleadapter.b.h;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

public class SecurityReportActivity extends BaseActivity {
    /**
     * Eight permission names built with an instance initializer in an anonymous TreeSet. AppItem
     * counts how many of an app's requested permissions appear in this set.
     */
    private static final Set<String> sensitivePermissions = new TreeSet<String>() {
        {
            this.add("android.permission.CAMERA");
            this.add("android.permission.READ_CONTACTS");
            this.add("android.permission.ACCESS_FINE_LOCATION");
            this.add("android.permission.RECORD_AUDIO");
            this.add("android.permission.READ_PHONE_STATE");
            this.add("android.permission.BODY_SENSORS");
            this.add("android.permission.READ_SMS");
            this.add("android.permission.READ_EXTERNAL_STORAGE");
        }
    };
    private View adDivider;
    private ViewGroup adContainer;
    /**
     * Created once in onCreate; the ad-loading, display and teardown code all work on this same
     * card instance.
     */
    private ReportAdCard adView;
    private RecyclerView recyclerView;
    private eu.davidea.flexibleadapter.b_2<eu.davidea.flexibleadapter.b.c_2> adapter;


    /**
     * Builds one GroupHeaderItem per package, each with exactly one AppItem child, and only the
     * header at index 0 gets firstItem set to true. For example, ["a", "b"] gives two headers, and
     * only the first is flagged. The extra must be present, because the loop calls size() on it.
     */
    private List<eu.davidea.flexibleadapter.b.c_2> buildAppItems() {
        List<eu.davidea.flexibleadapter.b.c_2> appItems = new ArrayList<>();
        ArrayList arrayList = getIntent().getStringArrayListExtra("EXTRA_KEY_APP_LIST");

        for (int i = 0; i < arrayList.size(); i++) {
            final GroupHeaderItem groupHeaderItem = new GroupHeaderItem((String) arrayList.get(i), i == 0);
            // Each AppItem constructor calls PackageManager for its package, so this loop costs
            // time on the UI thread in proportion to the list length.
            AppItem appItem = new AppItem((String) arrayList.get(i), groupHeaderItem);
            groupHeaderItem.children.add(appItem);
            appItems.add(groupHeaderItem);
        }
        return appItems;
    }

    @Override
    public final int getThemeResId() {
        return R.style.mp;
    }

    @Override
    public void finish() {
        super.finish();
        this.overridePendingTransition(0, 0);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mb);
        adContainer = (ViewGroup) findViewById(R.id.asn);
        adDivider = findViewById(R.id.x9);
        adView = new ReportAdCard(this);
        ReportAdCard adCard = adView;
        // Becomes true only when a load was started. That requires an ad to be wanted, no loader
        // yet, ads not hidden, and the "SecurityReport" placement not disabled.
        boolean adRequested = false;
        if (adCard.shouldDisplayAd && adCard.nativeAdLoader == null) {
            AdStatusHelper.getInstance();
            if (!AdStatusHelper.shouldHideAds() && !AdPlacementHelper.isAdDisabled("SecurityReport")) {
                AnalyticsLogger.logEvent("App_ManyInOne_PlacementViewed", "Content", "SecurityReportPlace");
                // The loader is stored on the card before the listener is attached, so the
                // nativeAdLoader null check above stops a second loader on this card.
                adCard.nativeAdLoader = net.vallara.ads.b.b_2.a("ManyInOne");
                adCard.nativeAdLoader.a(new ReportAdCard$1(adCard));
                adRequested = true;
            }
        }
        if (!adRequested) {
            new StringBuilder("checkToLoadAd(), shouldDisplayAd:").append(adCard.shouldDisplayAd).append("  nativeAdLoader == null ? ")
                    .append(adCard.nativeAdLoader != null);
        }
        final List<eu.davidea.flexibleadapter.b.c_2> appItems = this.buildAppItems();
        ((TextView) findViewById(R.id.asj)).setText(getResources().getQuantityString(R.plurals.a7, appItems.size(), appItems.size()));
        ((TextView) findViewById(R.id.aso)).setText(getResources().getQuantityString(R.plurals.a6, appItems.size(), appItems.size()));
        this.findViewById(R.id.asy).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                SecurityReportActivity.this.finish();
                AnalyticsLogger.logEvent("SecurityReport_Clicked", "Type", "Close_Click");
            }
        });
        View setting = findViewById(R.id.cl);
        setting.setVisibility(View.VISIBLE);

        // Opens SecurityReportSettingActivity from the settings view, which is made visible just
        // above.
        setting.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                Intent intent = new Intent(SecurityReportActivity.this, SecurityReportSettingActivity.class);
                intent.addFlags(603979776);
                startActivity(intent);
                AnalyticsLogger.logEvent("SecurityReport_Alert_Setting_Clicked");
            }
        });

        adapter = new eu.davidea.flexibleadapter.b_2<>(appItems);
        adapter.b();
        recyclerView = (RecyclerView) findViewById(R.id.asp);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);
        // Posted to the RecyclerView so that it runs after layout, when getHeight() returns the
        // list's laid-out height used in the min() below.
        recyclerView.post(new Runnable() {
            @Override
            public final void run() {
                if (adView != null) {
                    adView.setCallBack(new CardClickListener() {
                        @Override
                        public final void onCardClicked(String placementName) {
                            SecurityReportActivity.this.finish();
                            SecurityReportActivity.this.overridePendingTransition(0, 0);
                        }
                    });
                    adDivider.setVisibility(View.VISIBLE);
                    adContainer.setVisibility(View.VISIBLE);
                    adContainer.removeAllViews();
                    // The card fills the container in both directions, since -1 is the
                    // match-parent value for width and height.
                    adContainer.addView(adView, -1, -1);
                    ReportAdCard adCard = adView;
                    // The shown flag makes sure the card is filled only once. When an ad is wanted
                    // it shows nativeAd; otherwise it shows the default card.
                    if (!adCard.shown) {
                        adCard.shown = true;
                        if (adCard.shouldDisplayAd) {
                            adCard.showAd(adCard.nativeAd);
                        } else {
                            adCard.showDefaultCard();
                        }
                    }
                    // Limit the list height while the ad card is shown.
                    recyclerView.getLayoutParams().height = Math.min(recyclerView.getHeight(), getResources().getDimensionPixelSize(R.dimen.rw) * 3);
                    recyclerView.requestLayout();
                }
            }
        });
        AnalyticsLogger.logEvent("SecurityReport_Viewed");
        // Sent on every creation of this screen, after the view setup and the
        // "SecurityReport_Viewed" event.
        sendBroadcast(new Intent("ACTION_CANCEL_SECURITY_REPORT_NOTIFICATION"));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (adView != null) {
            ReportAdCard adCard = adView;
            adCard.destroyed = true;
            if (adCard.nativeAd != null) {
                adCard.nativeAd.o();
            }
            if (adCard.nativeAdLoader != null) {
                adCard.nativeAdLoader.d();
                AnalyticsLogger.logEvent("App_ManyInOne_Status", "Content", "SecurityReportPlace", "Action", "Load",
                        "Result", "Cancel");
            }
        }
    }

    /**
     * Group row for one package. The firstItem flag is set at construction, read by o_() and
     * replaced by a(boolean), and every bind uses it to choose the divider visibility and arrow
     * drawable. The children list holds the single AppItem that buildAppItems adds.
     */
    final class GroupHeaderItem extends eu.davidea.flexibleadapter.b.c_2 implements eu.davidea.flexibleadapter.b.e, g {
        List<AppItem> children = new ArrayList<>();
        private String packageName;
        private boolean firstItem;

        public GroupHeaderItem(String packageName, boolean firstItem) {
            this.packageName = packageName;
            this.firstItem = firstItem;
        }

        @Override
        public final int a() {
            return R.layout.hl;
        }

        @Override
        public final RecyclerView.v a(eu.davidea.flexibleadapter.b_2 adapter, LayoutInflater inflater, ViewGroup parent) {
            return new GroupHeaderViewHolder(inflater.inflate(R.layout.hl, parent, false), adapter);
        }

        @Override
        public final void a(eu.davidea.flexibleadapter.b_2 adapter, RecyclerView.v holder, int position) {
            GroupHeaderViewHolder viewHolder = (GroupHeaderViewHolder) holder;
            // When firstItem is true the divider is hidden and arrow jn is shown; otherwise the
            // divider is visible and arrow jo is used.
            viewHolder.dividerView.setVisibility(firstItem ? View.GONE : View.VISIBLE);
            viewHolder.arrowView.setImageResource(firstItem ? R.drawable.jn : R.drawable.jo);
            ImageLoader.with(SecurityReportActivity.this).load(packageName).into(viewHolder.iconView);
            viewHolder.titleView.setText(AppInfoManager.AppInfoCatalog.getInstance().getAppName(packageName));
        }

        @Override
        public final void a(boolean newItem) {
            this.firstItem = newItem;
        }

        @Override
        public final int d() {
            return 0;
        }

        @Override
        public final List<AppItem> e() {
            return children;
        }

        /**
         * Identity equality, so two headers for the same package name are still separate items.
         */
        @Override
        public final boolean equals(Object obj) {
            return this == obj;
        }

        @Override
        public final boolean o_() {
            return firstItem;
        }

        final class GroupHeaderViewHolder extends eu.davidea.a.b_2 {
            private ImageView iconView;
            private ImageView arrowView;
            private TextView titleView;
            private View dividerView;

            public GroupHeaderViewHolder(View view, eu.davidea.flexibleadapter.b_2 adapter) {
                super(view, adapter);
                this.iconView = (ImageView) view.findViewById(com.facebook.ads.R.id.icon_view);
                this.arrowView = (ImageView) view.findViewById(R.id.y8);
                this.titleView = (TextView) view.findViewById(R.id.f8);
                this.dividerView = view.findViewById(R.id.x7);
            }

            /**
             * After the superclass step, a change with payload true is sent only when
             * k.h(position) is false. The b override below does the opposite and sends it only
             * when k.h(position) is true.
             */
            @Override
            protected final void a(int position) {
                super.a(position);
                if (!k.h(position)) {
                    k.notifyItemChanged(position, true);
                }
            }

            @Override
            protected final void b(int position) {
                super.b(position);
                if (k.h(position)) {
                    k.notifyItemChanged(position, true);
                }
            }
        }
    }

    /**
     * Child row for one package. Its permission summary and size text are computed once in the
     * constructor and reused on every bind.
     */
    final class AppItem extends eu.davidea.flexibleadapter.b.c_2 implements h {
        String packageName;
        private g header;
        private String permissionSummary;
        private String sizeText;

        public AppItem(String packageName, g header) {
            this.packageName = packageName;
            this.header = header;

            // Get permission info and app size string
            String appSize = "0B";
            int dangerousPermissions = 0;
            try {
                PackageManager pm = getPackageManager();
                PackageInfo packageInfo = pm.getPackageInfo(packageName, PackageManager.GET_PERMISSIONS);
                if (packageInfo.requestedPermissions != null) {
                    for (String permission : packageInfo.requestedPermissions) {
                        if (sensitivePermissions.contains(permission)) {
                            dangerousPermissions++;
                        }
                    }
                }

                ApplicationInfo appInfo = pm.getApplicationInfo(packageName, PackageManager.GET_META_DATA);
                // The size is the byte length of the file at sourceDir, turned into text by
                // FileSizeFormatter.
                appSize = new FileSizeFormatter(new File(appInfo.sourceDir).length()).formattedSize;
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }

            // Uses the count as both plural quantity and format argument, so 1 and 2 can select
            // different wording.
            permissionSummary = getResources().getQuantityString(R.plurals.a8, dangerousPermissions, dangerousPermissions);
            sizeText = getString(R.string.a6v, appSize);
        }

        @Override
        public final int a() {
            return R.layout.fw;
        }

        @Override
        public final RecyclerView.v a(eu.davidea.flexibleadapter.b_2 adapter, LayoutInflater inflater, ViewGroup parent) {
            return new AppItemViewHolder(inflater.inflate(R.layout.fw, parent, false), adapter);
        }

        @Override
        public final void a(g newHeader) {
            this.header = newHeader;
        }

        @Override
        public final void a(eu.davidea.flexibleadapter.b_2 adapter, RecyclerView.v holder, int position) {
            AppItemViewHolder viewHolder = (AppItemViewHolder) holder;
            viewHolder.permissionCountView.setText(permissionSummary);
            viewHolder.sizeView.setText(sizeText);
            // The listener is set on every bind and opens the system application-details settings
            // screen for this package.
            viewHolder.detailsButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View v) {
                    Uri packageURI = Uri.parse("package:" + packageName);
                    Intent uninstallIntent = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS, packageURI);
                    startActivity(uninstallIntent);
                    AnalyticsLogger.logEvent("SecurityReport_Clicked", "Type", "Item_Click");
                }
            });
        }

        @Override
        public final g b() {
            return this.header;
        }

        /**
         * Identity equality, matching GroupHeaderItem, so items are distinguished by instance
         * rather than by package name.
         */
        @Override
        public final boolean equals(Object obj) {
            return this == obj;
        }

        final class AppItemViewHolder extends eu.davidea.a.c_2 {
            private TextView permissionCountView;
            private TextView sizeView;
            private View detailsButton;

            public AppItemViewHolder(View view, eu.davidea.flexibleadapter.b_2 adapter) {
                super(view, adapter);
                this.permissionCountView = (TextView) view.findViewById(R.id.agm);
                this.sizeView = (TextView) view.findViewById(R.id.ayw);
                this.detailsButton = view.findViewById(R.id.th);
            }
        }
    }
}
