/*
 * Guides the user through turning on private messages. It lists installed apps with checkboxes,
 * preselecting apps already kept private and apps that answer mailto or smsto intents, and the
 * button click writes each app's choice into the message security provider. If notification
 * listener access is already granted, the feature is enabled and the detail screen opens.
 * Otherwise the system settings screen is launched and checkHandler polls every second for up to
 * two minutes, relaunching this activity with a success extra once access appears. onResume and
 * onNewIntent forward to the detail screen, and onDestroy stops the polling and removes the
 * settings exemption.
 */
package com.bridazo.test.module.messagesecurity.activity;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.ResolveInfo;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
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
import android.widget.Toast;

import com.ralrilin.privacy.EventLogger;
import com.ralrilin.privacy.AppContextHolder;
import com.tormerio.commons.utils.ContentProviderHelper;
import com.bridazo.test.BaseActivity;
import com.bridazo.test.appinfo.AppInfoCatalog.AppInfoManager;
import com.ralrilin.privacy.AppIconLoader;
import com.bridazo.test.module.appprotect.AppLockProvider;
import com.bridazo.test.module.appprotect.view.SmartRecyclerView;
import com.bridazo.test.module.messagesecurity.MessageSecurityStats;
import com.ralrilin.privacy.NotificationListenerUtils;
import com.bridazo.test.module.messagesecurity.data.MessageSecurityProvider;
import com.bridazo.test.permission.PermissionManager2;
import com.bridazo.test.util.StatusBarUtils;
import com.bridazo.test.view.FlashButton;
import com.ralrilin.privacy.R;
import com.tormerio.commons.config.HSConfig;
import net.vallara.autopilot.AutopilotEvents;
import net.vallara.common.analytics.AnalyticsTracker;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class MessageSecurityGuideActivity extends BaseActivity {

    /**
     * Set when the settings screen was opened to grant access, so onDestroy knows it must undo the
     * settings exemption added in the click handler.
     */
    boolean waitingForAuthorization;
    private Toolbar toolbar;
    /**
     * Shadow under the toolbar whose alpha follows the list's scroll offset.
     */
    View headerShadow;
    // 100 polls for notification access every second, 101 stops the polling
    Handler checkHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 100:
                    boolean hasPermission = NotificationListenerUtils.isNotificationListenerEnabled(MessageSecurityGuideActivity.this);
                    if (hasPermission) {
                        // The relaunch uses CLEAR_TOP and SINGLE_TOP so an existing instance
                        // receives the extra in onNewIntent; NEW_TASK is needed because the start
                        // goes through the application context. No further check is queued after
                        // success, so the polling ends here.
                        Intent intent = new Intent(AppContextHolder.getContext(), MessageSecurityGuideActivity.class);
                        intent.putExtra("EXTRA_IS_AUTHORIZATION_SUCCESS", true);
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                        AppContextHolder.getContext().startActivity(intent);
                        MessageSecurityProvider.setEnabled(true);
                        PermissionManager2.getInstance().hidePermissionGuide();
                        AutopilotEvents.logTopicEvent("topic-1513824471687-34", "privatemessage_enabled");
                    } else {
                        // Access is not granted yet, so the check is queued again; only message
                        // 101 or onDestroy breaks this loop early.
                        sendEmptyMessageDelayed(100, 1000);
                    }
                    break;
                case 101:
                    removeMessages(100);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Fills one format string with a feature name picked by the FeatureName config value 1, 2 or
     * 3; any other value shows no toast at all.
     */
    static void showFeatureToast() {
        switch (HSConfig.getInt(new String[]{"Application", "Modules", "PrivateMessage", "FeatureName"})) {
            case 1:
                Toast.makeText(AppContextHolder.getContext(), String.format(AppContextHolder.getContext().getString(R.string.vd), AppContextHolder.getContext().getString(R.string.vs)), Toast.LENGTH_SHORT).show();
                break;
            case 2:
                Toast.makeText(AppContextHolder.getContext(), String.format(AppContextHolder.getContext().getString(R.string.vd), AppContextHolder.getContext().getString(R.string.vq)), Toast.LENGTH_SHORT).show();
                break;
            case 3:
                Toast.makeText(AppContextHolder.getContext(), String.format(AppContextHolder.getContext().getString(R.string.vd), AppContextHolder.getContext().getString(R.string.a0l)), Toast.LENGTH_SHORT).show();
                break;
            default:
                break;
        }
    }

    /**
     * One row of the app list; selected is flipped by row taps and read back when the button is
     * clicked.
     */
    final class AppItem {
        String packageName;
        String label;
        boolean selected;
    }

    @Override
    protected final void onContentViewSet() {
        toolbar = (Toolbar) findViewById(R.id.a_s);
        headerShadow = findViewById(R.id.ay0);
        // On KitKat and later the toolbar and its shadow each grow by the status bar height and
        // get that much top padding; a 24-pixel status bar turns a 56-pixel toolbar into 80 pixels
        // with its content starting at 24.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            StatusBarUtils.setupStatusBar(this);
            StatusBarUtils.adjustStatusBar(this);
            // extend the toolbar and its shadow below the status bar
            ViewGroup.LayoutParams headerParams = toolbar.getLayoutParams();
            headerParams.height += StatusBarUtils.getStatusBarHeight(this);
            toolbar.setLayoutParams(headerParams);
            toolbar.setPadding(0, StatusBarUtils.getStatusBarHeight(this), 0, 0);
            ViewGroup.LayoutParams headerShadowParams = headerShadow.getLayoutParams();
            headerShadowParams.height += StatusBarUtils.getStatusBarHeight(this);
            headerShadow.setLayoutParams(headerShadowParams);
            headerShadow.setPadding(0, StatusBarUtils.getStatusBarHeight(this), 0, 0);
        }
    }

    @Override
    protected final int getThemeId() {
        return R.style.f9;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.message_security_guide);
        // toolbar is read right after setContentView, so onContentViewSet must already have
        // assigned it by this point.
        toolbar.setTitleTextColor(ContextCompat.getColor(this, R.color.o1));
        // The title follows the same FeatureName config as the toast; for other values the toolbar
        // keeps its default title.
        switch (HSConfig.getInt(new String[]{"Application", "Modules", "PrivateMessage", "FeatureName"})) {
            case 1:
                toolbar.setTitle(R.string.vs);
                break;
            case 2:
                toolbar.setTitle(R.string.vq);
                break;
            case 3:
                toolbar.setTitle(R.string.a0l);
                break;
            default:
                break;
        }
        Drawable navigationIcon = VectorDrawableCompat.create(getResources(), R.drawable.hb, null);
        if (navigationIcon != null) {
            navigationIcon.setColorFilter(ContextCompat.getColor(this, R.color.o1), PorterDuff.Mode.SRC_ATOP);
            toolbar.setNavigationIcon(navigationIcon);
        }
        setSupportActionBar(toolbar);
        ActionBar actionBar = getDelegate().getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        // The current private list comes back as a string array list in the bundle; a null bundle
        // or a missing list leaves keepList empty.
        Bundle keepListBundle = ContentProviderHelper.call(MessageSecurityProvider.getAuthorityUri(this), "METHOD_GET_KEEP_MESSAGE_PRIVATE_APP_LIST", null, null);
        List<String> keepList = new ArrayList<>();
        if (keepListBundle != null) {
            ArrayList<String> list = keepListBundle.getStringArrayList("EXTRA_APP_PACKAGE_NAME_LIST");
            if (list != null) {
                keepList.addAll(list);
            }
        }
        // The kept count is taken before any edits, so the click handler can tell how many
        // previously kept apps the user unchecked.
        final int keepCount = keepList.size();

        List<String> mailApps = new ArrayList<>();
        // Packages whose activities answer a mailto SENDTO intent count as mail apps; a package
        // with several such activities is added more than once, which only affects the contains
        // checks below.
        Intent mailIntent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:query"));
        List<ResolveInfo> resolveInfos = getPackageManager().queryIntentActivities(mailIntent, 0);
        for (ResolveInfo resolveInfo : resolveInfos) {
            String packageName = resolveInfo.activityInfo.packageName;
            mailApps.add(packageName);
        }

        List<String> smsApps = new ArrayList<>();
        // The same lookup with an smsto SENDTO intent collects SMS apps.
        Intent smsIntent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:123456789"));
        List<ResolveInfo> smsResolveInfos = getPackageManager().queryIntentActivities(smsIntent, 0);
        for (ResolveInfo smsResolveInfo : smsResolveInfos) {
            String packageName = smsResolveInfo.activityInfo.packageName;
            smsApps.add(packageName);
        }

        // apps already kept private, mail apps and SMS apps are preselected
        final List<AppItem> appItems = new ArrayList<>();
        List<ApplicationInfo> applicationInfos = AppInfoManager.INSTANCE.getInstalledApps();
        for (ApplicationInfo applicationInfo : applicationInfos) {
            // This app itself and apps with an empty label are left out of the list.
            if (!TextUtils.equals(applicationInfo.packageName, getPackageName())) {
                String label = AppInfoManager.INSTANCE.getAppLabel(applicationInfo);
                if (!TextUtils.isEmpty(label)) {
                    AppItem appItem = new AppItem();
                    appItem.label = label;
                    appItem.packageName = applicationInfo.packageName;
                    appItem.selected = keepList.contains(applicationInfo.packageName) || mailApps.contains(applicationInfo.packageName) || smsApps.contains(applicationInfo.packageName);
                    appItems.add(appItem);
                }
            }
        }

        // Selected apps sort before unselected ones, and each group is ordered by label ignoring
        // case; for example, checked Mail, unchecked Alpha and checked Chat come out as Chat,
        // Mail, Alpha.
        Collections.sort(appItems, new Comparator() {
            @Override
            public int compare(Object o1, Object o2) {
                AppItem item1 = (AppItem) o1;
                AppItem item2 = (AppItem) o2;
                if (!item1.selected && item2.selected) {
                    return 1;
                } else if (item1.selected && !item2.selected) {
                    return -1;
                }
                return item1.label.compareToIgnoreCase(item2.label);
            }
        });

        final AppListAdapter adapter = new AppListAdapter(appItems);
        SmartRecyclerView appRecyclerView = (SmartRecyclerView) findViewById(R.id.a_q);
        appRecyclerView.setOnScrollChangedListener(new SmartRecyclerView.OnScrollChangedListener() {
            @Override
            public void onScrollChanged(int dy) {
                // Shadow alpha rises linearly from 0 at offset 72 to 1 at offset 200; at dy 136 it
                // is (136 - 72) / 128 = 0.5.
                if (dy < 72) {
                    headerShadow.setAlpha(0);
                } else if (dy > 200) {
                    headerShadow.setAlpha(1);
                } else {
                    headerShadow.setAlpha((dy - 72) * 1f / (200 - 72));
                }
            }
        });
        appRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        appRecyclerView.setAdapter(adapter);

        final FlashButton button = (FlashButton) findViewById(R.id.ain);

        // The flash starts after the button is laid out, through post, and repeats 5 times.
        button.post(new Runnable() {
            @Override
            public void run() {
                button.setRepeatCount(5);
                button.startFlash();
            }
        });
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventLogger.logEvent("Private_Message_GuidePage_Clicked");
                AutopilotEvents.logTopicEvent("topic-1513824471687-34", "guide_clicked");
                Bundle b = new Bundle();
                int selectedCount = 0;
                // One bundle is reused for every app, with its package name overwritten before
                // each call. Selected apps are added to the provider list and all others removed,
                // so every listed app gets written either way.
                for (AppItem appItem : appItems) {
                    b.putString("EXTRA_APP_PACKAGE_NAME", appItem.packageName);
                    if (appItem.selected) {
                        ContentProviderHelper.call(MessageSecurityProvider.getAuthorityUri(AppContextHolder.getContext()), "METHOD_ADD_APP_TO_MESSAGE_PRIVATE_APP_LIST", null, b);
                        selectedCount++;
                    } else {
                        ContentProviderHelper.call(MessageSecurityProvider.getAuthorityUri(AppContextHolder.getContext()), "METHOD_REMOVE_APP_FROM_MESSAGE_PRIVATE_APP_LIST", null, b);
                    }
                }
                // For example, 4 apps kept before and 2 selected now logs a lessnumber of 2;
                // selecting more apps than before logs nothing.
                if (keepCount > selectedCount) {
                    AnalyticsTracker.logEvent("Private_Message_GuidePage_Clicked_Lessnumber", "lessnumber", String.valueOf(keepCount - selectedCount));
                    AutopilotEvents.logTopicEvent("topic-1513824471687-34", "guide_clicked_less");
                }
                boolean hasPermission = NotificationListenerUtils.isNotificationListenerEnabled(MessageSecurityGuideActivity.this);
                // With access already granted, the feature turns on at once and the detail screen
                // replaces this guide.
                if (hasPermission) {
                    MessageSecurityStats.refresh();
                    MessageSecurityProvider.setEnabled(true);
                    showFeatureToast();
                    startActivity(new Intent(MessageSecurityGuideActivity.this, MessageSecurityDetailActivity.class));
                    finish();
                    AutopilotEvents.logTopicEvent("topic-1513824471687-34", "privatemessage_enabled");
                } else {
                    // let the settings app open without the app lock while the user grants access
                    AppLockProvider.addIgnoredPackage("com.android.settings");
                    waitingForAuthorization = true;
                    // If the settings screen cannot be started, the exception is dropped and the
                    // permission guide and polling still go ahead.
                    try {
                        Intent notificationIntent = new Intent("android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS");
                        startActivity(notificationIntent);
                    } catch (Exception e) {
                    }
                    String msg = "";
                    // The guide text picks one of three strings by FeatureName; any other value
                    // passes an empty message.
                    switch (HSConfig.getInt(new String[]{"Application", "Modules", "PrivateMessage", "FeatureName"})) {
                        case 1:
                            msg = AppContextHolder.getContext().getString(R.string.v4, AppContextHolder.getContext().getString(R.string.co));
                            break;
                        case 2:
                            msg = AppContextHolder.getContext().getString(R.string.private_message_guide_allow, AppContextHolder.getContext().getString(R.string.co));
                            break;
                        case 3:
                            msg = AppContextHolder.getContext().getString(R.string.v3, AppContextHolder.getContext().getString(R.string.co));
                            break;
                        default:
                            break;
                    }
                    PermissionManager2.getInstance().showPermissionGuide(AppContextHolder.getContext(), msg, 1002);
                    // Pending checks are cleared first so repeated clicks keep a single polling
                    // loop. The first check then runs after 1 second, and a stop message ends the
                    // loop after 120000 ms, which is two minutes.
                    checkHandler.removeMessages(100);
                    checkHandler.removeMessages(101);
                    checkHandler.sendEmptyMessageDelayed(100, 1000);
                    checkHandler.sendEmptyMessageDelayed(101, 120000);
                }
            }
        });
        AutopilotEvents.logTopicEvent("topic-1513824471687-34", "guide_showed");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The ignored package is removed only if this instance added it, and the flag is reset so
        // this cannot happen twice.
        if (waitingForAuthorization) {
            waitingForAuthorization = false;
            AppLockProvider.removeIgnoredPackage("com.android.settings");
        }
        // Queued messages are dropped so the handler does not keep polling or start activities
        // after the screen is gone.
        checkHandler.removeMessages(101);
        checkHandler.removeMessages(100);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (intent != null) {
            // This is reached through checkHandler's relaunch once access is granted; without the
            // extra, a new intent does nothing here.
            if (intent.getBooleanExtra("EXTRA_IS_AUTHORIZATION_SUCCESS", false)) {
                showFeatureToast();
                Intent detailIntent = new Intent(this, MessageSecurityDetailActivity.class);
                detailIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(detailIntent);
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = false;
        // The toolbar up arrow closes the guide.
        if (item.getItemId() == android.R.id.home) {
            finish();
            result = true;
        } else {
            result = super.onOptionsItemSelected(item);
        }
        return result;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Both notification access and the enabled flag are needed to skip the guide; otherwise a
        // page view is logged each time the screen resumes.
        if (NotificationListenerUtils.isNotificationListenerEnabled(this) && MessageSecurityProvider.isEnabled()) {
            MessageSecurityStats.refresh();
            showFeatureToast();
            Intent intent = new Intent(this, MessageSecurityDetailActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
            finish();
        } else {
            EventLogger.logEvent("Private_Message_GuidePage_Viewed");
        }
    }

    /**
     * Position 0 is a header row, so the count is one more than the item list and app rows read
     * the item at position - 1.
     */
    private final class AppListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        /**
         * The adapter keeps its own list, but the AppItem objects are shared with the click
         * handler, so toggles made here are what the button reads.
         */
        private List<AppItem> items = new ArrayList<>();

        private AppListAdapter(List<AppItem> appItems) {
            super();
            items.addAll(appItems);
        }

        @Override
        public int getItemCount() {
            return items.size() + 1;
        }

        @Override
        public int getItemViewType(int position) {
            if (position == 0) {
                return 0;
            }
            return 1;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            if (holder instanceof AppViewHolder) {
                final AppViewHolder appHolder = (AppViewHolder) holder;
                // For example, position 3 binds items.get(2).
                final AppItem item = items.get(position - 1);
                AppIconLoader.with(MessageSecurityGuideActivity.this).load(item.packageName).into(appHolder.icon);
                appHolder.labelView.setText(item.label);
                appHolder.selectBox.setChecked(item.selected);
                // The listener is set again on every bind, so a recycled holder toggles the item
                // it currently shows.
                appHolder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        item.selected = !item.selected;
                        appHolder.selectBox.setChecked(item.selected);
                    }
                });
            }
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            RecyclerView.ViewHolder holder = null;
            // View type 0 inflates the header layout, and any other type inflates an app row.
            switch (viewType) {
                case 0:
                    holder = new HeaderViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.hi, parent, false));
                    break;
                default:
                    holder = new AppViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.message_security_guide_app_item, parent, false));
                    break;
            }
            return holder;
        }
    }

    /**
     * The header row carries no bound data.
     */
    private final class HeaderViewHolder extends RecyclerView.ViewHolder {
        private HeaderViewHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * Looks up the icon, label and checkbox views once per inflated row, so binding does not
     * search the view tree.
     */
    private final class AppViewHolder extends RecyclerView.ViewHolder {
        private ImageView icon;
        private TextView labelView;
        private CheckBox selectBox;

        private AppViewHolder(View itemView) {
            super(itemView);
            icon = (ImageView) itemView.findViewById(R.id.ee);
            labelView = (TextView) itemView.findViewById(R.id.fr);
            selectBox = (CheckBox) itemView.findViewById(R.id.e1);
        }
    }
}
