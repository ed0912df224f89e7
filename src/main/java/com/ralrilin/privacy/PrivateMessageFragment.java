/*
 * Shows private message notifications as a checkable list: groups by title holding message rows,
 * an optional PrivacyCheckItem entry, a PrivacyCountCheckItem select-all header, and native ads.
 * loadMessages reads the records on the worker executor and builds the rows on the main handler.
 * Three content observers, registered in onResume and unregistered in onPause, reload the list or
 * append to it on changes, and onPause also frees the ads. The checkbox listeners keep the group,
 * header and clean-button states in step and save the checked keys to prefs, so a reload restores
 * the selection. Helper classes in the package read and change these fields directly.
 */
package com.ralrilin.privacy;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.ContentObserver;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.bridazo.test.module.notificationorganizer.data.NotificationInfo;
import com.bridazo.test.module.privatemessage.homepage.view.PrivateMessageSelectAppsView;

import eu.davidea.flexibleadapter.common.SmoothScrollLinearLayoutManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class PrivateMessageFragment extends BaseFragment implements ItemAdapter.OnItemSwipeListener {
    RecyclerView recyclerView;
    /**
     * Expanded state per group title; a title with no entry is shown expanded.
     */
    Map<String, Boolean> expandStates;
    Button cleanButton;
    /**
     * The rows built by loadMessages and passed to adapter.setItems; LoadFirstMessageTask and the
     * ad code also insert into it before notifying the adapter.
     */
    List<AbstractItem> items;
    List<PrivateMessageItem> messageItems;
    /**
     * Rebuilt from the top-level rows after each full load; LoadFirstMessageTask searches it by
     * title.
     */
    List<ContactGroupItem> groupItems;
    ItemAdapter<AbstractItem> adapter;
    PrivateMessageActivity activity;
    /**
     * Layout for list ad items, chosen in onCreate.
     */
    int layoutResId;
    PreferenceStore prefs;
    /**
     * Set by the clean button and reset in onResume; while it is true, the content observers do
     * not reload.
     */
    boolean cleaning;
    /**
     * The ad loader in flight; while it is non-null, loadAds and loadMessages start no new
     * request.
     */
    AdLoadCallbackHolder adManager;
    NativeAd adData;
    /**
     * Ad rows made by AdsLoadCallback; the first one is put back at the top after each rebuild.
     */
    List<PrivateMessageAdItem> adItems;
    private LinearLayout emptyView;
    private FrameLayout adContainer;
    private String layoutStyle;
    /**
     * Makes the empty-state ad impression event fire once per fragment instance.
     */
    private boolean adViewed;
    private PrivateMessageSelectAppsView selectAppsView;
    /**
     * Ensures the detail-view event is logged once; onPause logs the exit event only when it is
     * set.
     */
    private boolean detailViewReported = false;
    PrivacyCheckItem selectAllItem;

    public PrivateMessageFragment() {
        expandStates = new HashMap<>();
        items = new ArrayList<>();
        messageItems = new ArrayList<>();
        groupItems = new ArrayList<>();
        adItems = new ArrayList<>();
    }

    /**
     * Message 100 checks every second whether notification listener access is granted. Once it is
     * granted, it reopens PrivateMessageActivity with the origin name and the authorization flag,
     * dismisses the overlay and marks the records as authorized. Message 101, sent 120 s later by
     * SelectAppsClickListener, removes any pending 100 so the polling stops.
     */
    Handler handler = new Handler() {
        @Override
        public final void handleMessage(Message msg) {
            switch (msg.what) {
                case 100:
                    boolean enabled = NotificationListenerUtils.isNotificationListenerEnabled(activity);
                    if (!enabled) {
                        sendEmptyMessageDelayed(100, 1000);
                    } else {
                        String originName = activity.getIntent().getStringExtra("EXTRA_ENTER_ORGANIZER_BLOCK_ORIGIN_NAME");
                        Intent activityIntent = new Intent(AppContext.getContext(), PrivateMessageActivity.class);
                        activityIntent.putExtra("EXTRA_ENTER_ORGANIZER_BLOCK_ORIGIN_NAME", originName);
                        activityIntent.putExtra("EXTRA_IS_AUTHORIZATION_SUCCESS", true);
                        // With CLEAR_TOP and SINGLE_TOP, an existing PrivateMessageActivity is
                        // brought to the front instead of stacking another one; NEW_TASK is
                        // required when starting from the application context.
                        activityIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        AppContext.getContext().startActivity(activityIntent);
                        OverlayManager.getInstance().dismiss();
                        NotificationRecords.setAuthorized(true);
                    }
                    break;
                case 101:
                    removeMessages(100);
                    break;
            }
        }
    };

    /**
     * Any change under the notification URI rebuilds the list, unless a clean is running or the
     * activity is finishing.
     */
    private ContentObserver notificationObserver = new ContentObserver(new Handler()) {
        @Override
        public final void onChange(boolean selfChange) {
            super.onChange(selfChange);
            if (!cleaning && !activity.isFinishing()) {
                loadMessages();
            }
        }
    };

    /**
     * A change to the message table rebuilds fully when the list is empty; otherwise
     * LoadFirstMessageTask appends only the newest message.
     */
    private ContentObserver messageObserver = new ContentObserver(new Handler()) {
        @Override
        public final void onChange(boolean selfChange) {
            super.onChange(selfChange);
            if (!cleaning && !activity.isFinishing()) {
                if (items.isEmpty()) {
                    loadMessages();
                } else {
                    ThreadManager.getInstance().executor.execute(new LoadFirstMessageTask(PrivateMessageFragment.this));
                }
            }
        }
    };

    /**
     * After apps are picked while the select-apps view is showing, it hides that view, loads the
     * list, shows the action bar, inserts the placeholder record once, and logs the detail-view
     * event that onCreate skipped.
     */
    private ContentObserver selectAppsObserver = new ContentObserver(new Handler()) {
        @Override
        public final void onChange(boolean selfChange) {
            super.onChange(selfChange);
            if (!cleaning && !activity.isFinishing()
                    && NotificationRecords.isEnabled()) {
                if (activity.showSelectApps && selectAppsView != null) {
                    activity.showSelectApps = false;
                    selectAppsView.setVisibility(View.GONE);
                    loadMessages();
                    activity.setActionBarVisible(true);
                    if (!prefs.getBoolean("PREF_KEY_HAS_INSERT_PRIVATE_MESSAGE_GUIDE_DATA", false)
                            && !activity.showSelectApps) {
                        ThreadManager.getInstance().executor.execute(new InsertGuideDataTask(PrivateMessageFragment.this));
                        prefs.putBoolean("PREF_KEY_HAS_INSERT_PRIVATE_MESSAGE_GUIDE_DATA", true);
                    }
                    // onCreate does not log the view while the select-apps view is shown, so the
                    // event is logged here instead, once.
                    if (!detailViewReported) {
                        EventTracker.logTopicEvent("topic-1529906157749-350", "organizer_privatemessage_detailpage_viewed");
                        EventTracker.logEventWithParams("PrivateMessage_DetailPage_Viewed", new String[]{
                                "Content", "PrivateMessage",
                                "Entrance", activity.getIntent().getStringExtra("EXTRA_ENTER_ORGANIZER_BLOCK_ORIGIN_NAME"),
                                "PrivateMsg_Number", String.valueOf(NotificationRecords.getPrivateMessageCount())
                        });
                        detailViewReported = true;
                    }
                }
            }
        }
    };

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container) {
        View view = inflater.inflate(R.layout.fb, container, false);
        // The select-apps view appears only when the activity asks for it; its button starts the
        // permission flow.
        if (this.activity.showSelectApps) {
            this.selectAppsView = view.findViewById(R.id.afl);
            this.selectAppsView.setVisibility(View.VISIBLE);
            this.selectAppsView.setOnSelectAppsButtonClickListener(new SelectAppsClickListener(this));
        }
        this.recyclerView = view.findViewById(R.id.aaw);
        // The clean animator is not installed here; CleanButtonClickListener sets it on the
        // RecyclerView when a clean starts.
        CleanItemAnimator cleanItemAnimator = new CleanItemAnimator(this);
        cleanItemAnimator.removeDuration = 200;
        cleanItemAnimator.addDuration = 200;
        cleanItemAnimator.moveDuration = 200;
        cleanItemAnimator.changeDuration = 200;
        cleanItemAnimator.staggerDelay = 40;
        // Sorts view holders lower on screen first.
        cleanItemAnimator.comparator = new ViewYComparator(this);
        this.cleanButton = view.findViewById(R.id.jq);
        this.adapter = new ItemAdapter<>(null, this);
        this.recyclerView.setLayoutManager(new SmoothScrollLinearLayoutManager(this.activity));
        this.recyclerView.setAdapter(this.adapter);
        this.recyclerView.setHasFixedSize(true);
        this.emptyView = view.findViewById(R.id.qy);
        this.adContainer = view.findViewById(R.id.qz);
        this.adapter.stableIds = true;
        this.adapter.configure().enableSwipe().enableHeaders().apply();
        this.cleanButton.setOnClickListener(new CleanButtonClickListener(this, cleanItemAnimator));
        return view;
    }

    @Override
    public final void onAttach(Context context) {
        super.onAttach(context);
        // The host must be a PrivateMessageActivity, otherwise this cast throws; all later code
        // reads activity.
        this.activity = (PrivateMessageActivity) context;
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Because layoutStyle is "default", the default branch sets R.layout.gs as the ad item
        // layout.
        layoutStyle = "default";
        switch (layoutStyle) {
            case "notistyle":
                layoutResId = R.layout.gt;
                break;
            case "smallfeed":
                layoutResId = R.layout.gs;
                break;
            default:
                layoutResId = R.layout.gs;
        }
        prefs = PreferenceStore.getPreferences(AppContext.getContext(), "optimizer_notification_center_activity");
        // Logged here only when the select-apps view is not shown; selectAppsObserver logs the
        // event in the other case.
        if (!detailViewReported && !activity.showSelectApps) {
            detailViewReported = true;
            EventTracker.logTopicEvent("topic-1529906157749-350", "organizer_privatemessage_detailpage_viewed");
            EventTracker.logEventWithParams("PrivateMessage_DetailPage_Viewed", new String[]{
                    "Content", "PrivateMessage",
                    "Entrance", activity.getIntent().getStringExtra("EXTRA_ENTER_ORGANIZER_BLOCK_ORIGIN_NAME"),
                    "PrivateMsg_Number", String.valueOf(NotificationRecords.getPrivateMessageCount())
            });
        }
    }

    /**
     * A message row first sends its notification's content intent. If there is none, or it was
     * canceled, the row falls back to launching the app whose package name equals the record
     * title. The method returns false in every case.
     */
    @Override
    public final boolean onItemClick(int position) {
        AbstractItem item = adapter.getItem(position);
        if (item instanceof PrivateMessageItem) {
            NotificationInfo info = ((PrivateMessageItem) item).item;
            if (info != null) {
                PendingIntent contentIntent = info.contentIntent;
                if (contentIntent != null) {
                    try {
                        contentIntent.send();
                        return false;
                    } catch (PendingIntent.CanceledException ignored) {
                    }
                }
                String pkgName = info.title;
                final PackageManager pm = activity.getPackageManager();
                Intent intent = pm.getLaunchIntentForPackage(pkgName);
                if (intent != null) {
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    // The launch uses the application context, which is why NEW_TASK is added
                    // above.
                    activity.getApplicationContext().startActivity(intent);
                }
            }
        }
        return false;
    }

    @Override
    public final void onResume() {
        super.onResume();
        // With notifyForDescendants set to true, changes to child URIs also reach each observer.
        activity.getContentResolver().registerContentObserver(NotificationRecords.getNotificationUri(activity), true, notificationObserver);
        activity.getContentResolver().registerContentObserver(NotificationRecords.getMessageUri(activity), true, messageObserver);
        activity.getContentResolver().registerContentObserver(NotificationRecords.getSelectAppsUri(activity), true, selectAppsObserver);
        // cleaning is cleared and the list is fully reloaded on every resume.
        cleaning = false;
        loadMessages();
    }

    @Override
    public final void onPause() {
        super.onPause();
        activity.getContentResolver().unregisterContentObserver(notificationObserver);
        activity.getContentResolver().unregisterContentObserver(messageObserver);
        activity.getContentResolver().unregisterContentObserver(selectAppsObserver);
        // Ad cleanup: the in-flight loader is canceled, the held ad is destroyed, and the ad rows
        // in both items and adItems are released.
        if (adManager != null) {
            adManager.cancel();
            adManager = null;
        }
        if (adData != null) {
            adData.destroy();
            adData = null;
        }
        for (AbstractItem item : items) {
            if (item instanceof PrivateMessageAdItem) {
                ((PrivateMessageAdItem) item).release();
            }
        }
        for (PrivateMessageAdItem adItem : adItems) {
            adItem.release();
        }
        adItems.clear();
        // readAll stays 1 only when every top-level PrivateMessageItem has selected set; otherwise
        // the number of selected rows is logged. Example: 3 message rows with 2 selected logs "2";
        // with no message rows, "all" is logged.
        if (detailViewReported) {
            int selected = 0;
            int readAll = 0;
            if (items != null) {
                readAll = 1;
                for (AbstractItem item : items) {
                    if (item instanceof PrivateMessageItem) {
                        if (((PrivateMessageItem) item).selected) {
                            selected++;
                        } else {
                            readAll = 0;
                        }
                    }
                }
            }
            if (readAll != 0) {
                EventTracker.logEventWithParams("PrivateMessage_DetailPage_Exit_PrivateMsg", new String[]{
                        "Read_PrivateMessage", "all"
                });
            } else {
                EventTracker.logEventWithParams("PrivateMessage_DetailPage_Exit_PrivateMsg", new String[]{
                        "Read_PrivateMessage", String.valueOf(selected)
                });
            }
        }
    }

    /**
     * Handles a group's checkbox. Unchecking clears the header's check and every message in the
     * group with this title. Checking marks that group's messages, and marks the header only when
     * every other message, check entry and group child is also checked. Both paths then refresh
     * the button, redraw and save the keys.
     */
    final class GroupCheckListener implements CompoundButton.OnCheckedChangeListener {
        private String groupTitle;

        GroupCheckListener(String title) {
            this.groupTitle = title;
        }

        @Override
        public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            if (adapter.isAnimating()) {
                return;
            }
            if (!isChecked) {
                for (int i = 0; i < adapter.getItemCount(); i++) {
                    AbstractItem listItem = adapter.getItem(i);
                    if ((listItem instanceof PrivacyCountCheckItem)) {
                        PrivacyCountCheckItem item = (PrivacyCountCheckItem) listItem;
                        if (item.checked) {
                            item.checked = false;
                            adapter.updateItem(item);
                        }
                        break;
                    }
                }
                for (int i = 0; i < adapter.getItemCount(); i++) {
                    AbstractItem item = adapter.getItem(i);
                    if (item instanceof ContactGroupItem) {
                        if (TextUtils.equals(groupTitle, ((ContactGroupItem) item).title)) {
                            ContactGroupItem group = (ContactGroupItem) item;
                            for (int j = 0; j < group.getSubItemCount(); j++) {
                                if (group.getSubItem(j) instanceof PrivateMessageItem) {
                                    ((PrivateMessageItem) group.getSubItem(j)).checked = false;
                                }
                            }
                            break;
                        }
                    }
                }
            } else {
                // checkAll starts true and turns false at any unchecked message row, check entry,
                // or child of another group; the children of this group are set to checked in the
                // same pass.
                boolean checkAll = true;
                for (int i = 0; i < adapter.getItemCount(); i++) {
                    AbstractItem item = adapter.getItem(i);
                    if ((item instanceof PrivateMessageItem)) {
                        if (!((PrivateMessageItem) item).checked) {
                            checkAll = false;
                        }
                    }
                    if ((item instanceof PrivacyCheckItem)) {
                        if (!((PrivacyCheckItem) item).checked) {
                            checkAll = false;
                        }
                    }
                    if ((item instanceof ContactGroupItem)) {
                        ContactGroupItem group = (ContactGroupItem) item;
                        if (TextUtils.equals(groupTitle, group.title)) {
                            for (int j = 0; j < group.getSubItemCount(); j++) {
                                if (group.getSubItem(j) instanceof PrivateMessageItem) {
                                    ((PrivateMessageItem) group.getSubItem(j)).checked = true;
                                }
                            }
                        } else {
                            for (int j = 0; j < group.getSubItemCount(); j++) {
                                if (group.getSubItem(j) instanceof PrivateMessageItem) {
                                    if (!((PrivateMessageItem) group.getSubItem(j)).checked) {
                                        checkAll = false;
                                        break;
                                    }
                                }
                            }
                        }
                    }
                }
                if (checkAll) {
                    for (int i = 0; i < adapter.getItemCount(); i++) {
                        AbstractItem listItem = adapter.getItem(i);
                        if ((listItem instanceof PrivacyCountCheckItem)) {
                            PrivacyCountCheckItem item = (PrivacyCountCheckItem) listItem;
                            if (!item.checked) {
                                item.checked = true;
                                adapter.updateItem(item);
                            }
                            break;
                        }
                    }
                }
            }
            // The button state is computed from the updated flags before redrawing, and the
            // selection is saved last.
            updateCleanButtonState();
            adapter.notifyDataSetChanged();
            saveSelectedKeys();
        }
    }

    /**
     * Saves the keys of the checked entries, the children of collapsed groups included, as
     * comma-joined keys, e.g. "12,40". loadMessages reads this to restore the selection.
     */
    void saveSelectedKeys() {
        // 缓存当前选中的条目的key
        List<Long> selectKeys = new ArrayList<>();
        // An expanded group's children can be reached both as rows and as sub items, so contains()
        // keeps each key once.
        for (int i = 0; i < adapter.getItemCount(); i++) {
            AbstractItem item = adapter.getItem(i);
            if (item instanceof PrivateMessageItem && ((PrivateMessageItem) item).checked
                    && !selectKeys.contains(((PrivateMessageItem) item).item.key)) {
                selectKeys.add(((PrivateMessageItem) item).item.key);
            }
            if ((item instanceof PrivacyCheckItem) && ((PrivacyCheckItem) item).checked) {
                selectKeys.add((((PrivacyCheckItem) item).item.key));
            }
            if (item instanceof ContactGroupItem) {
                for (ChildItem child : ((ContactGroupItem) item).getSubItems()) {
                    if (child instanceof PrivateMessageItem && ((PrivateMessageItem) child).checked
                            && !selectKeys.contains(((PrivateMessageItem) child).item.key)) {
                        selectKeys.add(((PrivateMessageItem) child).item.key);
                    }
                }
            }
        }
        // An empty selection stores an empty joined string.
        prefs.putString("PREF_KEY_SELECT_PRIVATE_MESSAGE_IDS", TextUtils.join(",", selectKeys));
    }

    final void loadMessages() {
        ThreadManager.getInstance().executor.execute(new Runnable() {
            @Override
            public final void run() {
                // The records are read on the worker executor, and the rows are built on the main
                // handler.
                final List<NotificationInfo> messages = NotificationRecords.getPrivateMessages();
                handler.post(new Runnable() {
                    @Override
                    public final void run() {
                        // Every row is rebuilt from scratch; the kept ad row is put back at the
                        // end.
                        items.clear();
                        List<Long> selectKeys = getSelectedIds();
                        // checkAll turns false at the first record not in the saved selection.
                        boolean checkAll = true;
                        // 特殊条目放在首位，其余消息按分组合并
                        for (NotificationInfo noti : messages) {
                            boolean selected = selectKeys.contains(noti.key);
                            if (checkAll && !selected) {
                                checkAll = false;
                            }
                            // A record matched by isLockGuideItem becomes the PrivacyCheckItem at
                            // the top instead of a message row, and selectAllItem keeps a
                            // reference to it.
                            if (PrivacyLockPrefs.isLockGuideItem(noti)) {
                                selectAllItem = new PrivacyCheckItem(activity, selected, noti);
                                selectAllItem.checkChangeListener = itemCheckListener;
                                items.add(0, selectAllItem);
                                continue;
                            } else {
                                boolean insert = true;
                                boolean groupExists = false;
                                ContactGroupItem group = null;
                                // Each record searches items by title, so n records over g groups
                                // cost up to n·g comparisons.
                                for (int i = 0; i < items.size(); i++) {
                                    AbstractItem listItem = items.get(i);
                                    if (listItem instanceof ContactGroupItem) {
                                        ContactGroupItem candidateGroup = (ContactGroupItem) listItem;
                                        if (TextUtils.equals(candidateGroup.title, noti.title)) {
                                            groupExists = true;
                                            insert = false;
                                            group = (ContactGroupItem) listItem;
                                            break;
                                        }
                                    }
                                }
                                if (!groupExists) {
                                    group = new ContactGroupItem(activity, noti);
                                    // A group starts checked and is unchecked below at its first
                                    // unselected message. Example: messages A (selected) and B
                                    // (not) in one group leave the group unchecked.
                                    group.checked = true;
                                    group.checkChangeListener = new GroupCheckListener(group.title);
                                    group.listener = new ExpandStateListener(PrivateMessageFragment.this);
                                    // The saved expand state for the title is used, or the group
                                    // is expanded when none is saved.
                                    if (expandStates.get(noti.title) != null) {
                                        group.setExpanded(expandStates.get(noti.title));
                                    } else {
                                        group.setExpanded(true);
                                    }
                                }
                                PrivateMessageItem messageItem = new PrivateMessageItem(noti, selected);
                                messageItem.checkListener = itemCheckListener;
                                messageItem.group = group;
                                group.addSubItem(messageItem);
                                if (insert) {
                                    items.add(group);
                                }
                                if (!selected) {
                                    group.checked = false;
                                }
                            }
                        }
                        // The header is added only when there are rows; its count is the number of
                        // records read, the check entry included.
                        if (items.size() != 0) {
                            int count = messages.size();
                            // 在列表顶部加入全选条目
                            PrivacyCountCheckItem item = new PrivacyCountCheckItem(activity, count, checkAll);
                            item.checkChangeListener = selectAllListener;
                            // Inserted at 0 after the loop, so the header sits above the check
                            // entry.
                            items.add(0, item);
                        }
                        adapter.setItems(items);
                        messageItems.clear();
                        groupItems.clear();
                        for (AbstractItem item : items) {
                            if (item instanceof PrivateMessageItem) {
                                PrivateMessageItem messageItem = (PrivateMessageItem) item;
                                PrivateMessageFragment.this.messageItems.add(messageItem);
                            } else if (item instanceof ContactGroupItem) {
                                ContactGroupItem contactGroup = (ContactGroupItem) item;
                                groupItems.add(contactGroup);
                            }
                        }
                        // With no rows the empty view is shown, and loadAds fills the separate ad
                        // container.
                        emptyView.setVisibility(adapter.getItemCount() > 0 ? View.GONE : View.VISIBLE);
                        if (emptyView.getVisibility() == View.VISIBLE) {
                            loadAds();
                        }
                        updateCleanButtonState();
                        List<AbstractItem> adapterList = items;
                        // With no kept ad row, a list ad request starts unless a loader is in
                        // flight. loadAds, which runs first on an empty list, sets adManager and
                        // so blocks this request. Otherwise the kept ad row is put back at the
                        // top, since items was rebuilt.
                        if (adItems.isEmpty() || adItems.get(0) == null) {
                            if (adManager == null) {
                                AdLoaderFactory.recordChance("PrivateMessage");
                                adManager = AdLoaderFactory.create("PrivateMessage");
                                adManager.load(new AdsLoadCallback(PrivateMessageFragment.this));
                            }
                        } else {
                            adapterList.add(0, adItems.get(0));
                            adapter.notifyItemInserted(0);
                        }
                    }
                });
            }
        });
    }

    /**
     * The clean button is enabled when any message row, group child or check entry is checked; the
     * scan stops at the first checked one.
     */
    private void updateCleanButtonState() {
        boolean selected = false;
        for (int i = 0; i < adapter.getItemCount(); i++) {
            AbstractItem item = adapter.getItem(i);
            if (item instanceof PrivateMessageItem) {
                if (((PrivateMessageItem) item).checked) {
                    selected = true;
                    break;
                }
            } else if ((item instanceof ContactGroupItem)) {
                for (ChildItem child : ((ContactGroupItem) item).getSubItems()) {
                    if (child instanceof PrivateMessageItem) {
                        if (((PrivateMessageItem) child).checked) {
                            selected = true;
                        }
                    }
                }
                if (selected) {
                    break;
                }
            }
            if (item instanceof PrivacyCheckItem) {
                if (((PrivacyCheckItem) item).checked) {
                    selected = true;
                    break;
                }
            }
        }
        if (selected) {
            cleanButton.setBackgroundResource(R.drawable.qv);
            cleanButton.setClickable(true);
        } else {
            cleanButton.setBackgroundResource(R.drawable.pk);
            cleanButton.setClickable(false);
        }
    }

    /**
     * Parses the saved comma list, for example "12,40" into [12, 40]; a piece that does not parse
     * as a long is logged and skipped.
     */
    private List<Long> getSelectedIds() {
        String idString = prefs.getString("PREF_KEY_SELECT_PRIVATE_MESSAGE_IDS", "");
        String[] idStrings = idString.split(",");
        List<Long> ids = new ArrayList<>();
        for (String idStr : idStrings) {
            try {
                ids.add(Long.parseLong(idStr));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return ids;
    }

    /**
     * Handles the checkbox of a message row or the check entry. Unchecking clears the header's
     * check and recomputes every group's check from its children. Checking also recomputes the
     * groups, and marks the header only when everything is checked. The listener then redraws,
     * refreshes the button and saves the keys.
     */
    CompoundButton.OnCheckedChangeListener itemCheckListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            if (adapter.isAnimating()) {
                return;
            }
            if (!isChecked) {
                for (int i = 0; i < adapter.getItemCount(); i++) {
                    AbstractItem listItem = adapter.getItem(i);
                    if ((listItem instanceof PrivacyCountCheckItem)) {
                        PrivacyCountCheckItem item = (PrivacyCountCheckItem) listItem;
                        if (item.checked) {
                            item.checked = false;
                            adapter.updateItem(item);
                        }
                        break;
                    }
                }
                for (int i = 0; i < adapter.getItemCount(); i++) {
                    if ((adapter.getItem(i) instanceof ContactGroupItem)) {
                        ContactGroupItem groupItem = (ContactGroupItem) adapter.getItem(i);
                        // A group's check is true until its first unchecked child.
                        groupItem.checked = true;
                        for (int j = 0; j < groupItem.getSubItemCount(); j++) {
                            if (groupItem.getSubItem(j) instanceof PrivateMessageItem) {
                                if (!((PrivateMessageItem) groupItem.getSubItem(j)).checked) {
                                    groupItem.checked = false;
                                    break;
                                }
                            }
                        }
                    }
                }
            } else {
                boolean checkAll = true;
                for (int i = 0; i < adapter.getItemCount(); i++) {
                    AbstractItem item = adapter.getItem(i);
                    if ((item instanceof PrivateMessageItem)) {
                        if (!((PrivateMessageItem) item).checked) {
                            checkAll = false;
                        }
                    }
                    if ((item instanceof PrivacyCheckItem)) {
                        if (!((PrivacyCheckItem) item).checked) {
                            checkAll = false;
                        }
                    }
                    if (item instanceof ContactGroupItem) {
                        ContactGroupItem group = (ContactGroupItem) item;
                        boolean groupCheck = true;
                        for (int j = 0; j < group.getSubItemCount(); j++) {
                            if (group.getSubItem(j) instanceof PrivateMessageItem) {
                                if (!((PrivateMessageItem) group.getSubItem(j)).checked) {
                                    groupCheck = false;
                                    checkAll = false;
                                }
                            }
                        }
                        group.checked = groupCheck;
                    }
                }
                if (checkAll) {
                    for (int i = 0; i < adapter.getItemCount(); i++) {
                        AbstractItem listItem = adapter.getItem(i);
                        if ((listItem instanceof PrivacyCountCheckItem)) {
                            PrivacyCountCheckItem countCheckItem = (PrivacyCountCheckItem) listItem;
                            if (!countCheckItem.checked) {
                                countCheckItem.checked = true;
                                adapter.updateItem(countCheckItem);
                            }
                            break;
                        }
                    }
                }
            }
            adapter.notifyDataSetChanged();
            updateCleanButtonState();
            saveSelectedKeys();
        }
    };

    /**
     * Handles the header's checkbox: it sets every message row, group, group child and the check
     * entry to isChecked, and sets the button state directly. Changes made while the adapter is
     * animating are ignored.
     */
    private CompoundButton.OnCheckedChangeListener selectAllListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            if (!adapter.isAnimating()) {
                if (isChecked) {
                    for (int i = 0; i < adapter.getItemCount(); i++) {
                        AbstractItem item = adapter.getItem(i);
                        if ((item instanceof PrivateMessageItem)) {
                            if (!((PrivateMessageItem) item).checked) {
                                ((PrivateMessageItem) item).checked = true;
                            }
                        }
                        if ((item instanceof ContactGroupItem)) {
                            ContactGroupItem group = (ContactGroupItem) item;
                            group.checked = true;
                            for (ChildItem child : group.getSubItems()) {
                                if (child instanceof PrivateMessageItem) {
                                    if (!((PrivateMessageItem) child).checked) {
                                        ((PrivateMessageItem) child).checked = true;
                                    }
                                }
                            }
                        }
                        if ((item instanceof PrivacyCheckItem)) {
                            if (!((PrivacyCheckItem) item).checked) {
                                ((PrivacyCheckItem) item).checked = true;
                            }
                        }
                    }
                    cleanButton.setBackgroundResource(R.drawable.qv);
                    cleanButton.setClickable(true);
                } else {
                    for (int i = 0; i < adapter.getItemCount(); i++) {
                        AbstractItem item = adapter.getItem(i);
                        if ((item instanceof PrivateMessageItem)) {
                            if (((PrivateMessageItem) item).checked) {
                                ((PrivateMessageItem) item).checked = false;
                            }
                        }
                        if ((item instanceof ContactGroupItem)) {
                            ContactGroupItem group = (ContactGroupItem) item;
                            group.checked = false;
                            for (ChildItem child : group.getSubItems()) {
                                if (child instanceof PrivateMessageItem) {
                                    if (((PrivateMessageItem) child).checked) {
                                        ((PrivateMessageItem) child).checked = false;
                                    }
                                }
                            }
                        }
                        if ((item instanceof PrivacyCheckItem)) {
                            if (((PrivacyCheckItem) item).checked) {
                                ((PrivacyCheckItem) item).checked = false;
                            }
                        }
                    }
                    cleanButton.setBackgroundResource(R.drawable.pk);
                    cleanButton.setClickable(false);
                }
                adapter.notifyDataSetChanged();
                // After select-all every key is saved; after clearing, nothing is saved.
                saveSelectedKeys();
            }
        }
    };

    /**
     * Loads the ad for the empty state into adContainer. It is skipped while a loader is in flight
     * or the select-apps view is showing. On a result it clears adManager, destroys the previous
     * adData and binds the new ad.
     */
    private void loadAds() {
        if (adManager != null || activity.showSelectApps) {
            return;
        }
        AdLoaderFactory.recordChance("PrivateMessage");
        adManager = AdLoaderFactory.create("PrivateMessage");
        adManager.load(new AdLoadCallbackHolder.AdLoadListener() {
            @Override
            public final void onAdError(AdError error) {
                adManager = null;
            }

            @Override
            public final void onAdsLoaded(List<NativeAd> dataList) {
                adManager = null;
                if (dataList == null || dataList.isEmpty()) {
                    return;
                }
                if (adData != null) {
                    adData.destroy();
                }
                adData = dataList.get(0);
                NativeAdBinder.bind(adData, adContainer, new NativeAdBinder.Listener() {
                    @Override
                    public final void onAdImpression() {
                        // The impression event is logged only once per fragment instance.
                        if (!adViewed) {
                            adViewed = true;
                            EventTracker.logEvent("PrivateMessage_Private_Ads_Viewed");
                            EventTracker.logTopicEvent("topic-1529906157749-350", "organizer_privatemessage_ads_viewed");
                        }
                    }

                    @Override
                    public final void onAdClicked() {
                        // adManager was cleared when the ad loaded, so this call starts a fresh
                        // request after each click.
                        PrivateMessageFragment.this.loadAds();
                        EventTracker.logEvent("PrivateMessage_Private_Ads_Clicked");
                        EventTracker.logTopicEvent("topic-1529906157749-350", "organizer_privatemessage_ads_clicked");
                    }
                });
            }
        });
    }
}
