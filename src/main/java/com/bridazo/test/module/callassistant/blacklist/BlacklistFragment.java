/*
 * Shows the call blacklist screen as two categories: three blocking switches plus an add-number
 * row, then the blocked numbers matched against contacts. loadData builds both categories on a
 * background thread and hands them to the adapter on the UI thread. A ContentObserver on the
 * blacklist preference calls loadData again whenever the stored list changes, and onDestroy
 * unregisters it and releases any ads. The activity field is set in onAttach and used by loadData,
 * the view setup and every item listener.
 */
package com.bridazo.test.module.callassistant.blacklist;

import android.app.Activity;
import android.content.Intent;
import android.database.ContentObserver;
import android.os.Handler;
import android.support.v7.widget.RecyclerView;
import android.telephony.PhoneNumberUtils;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralrilin.privacy.AbstractItem;
import com.ralrilin.privacy.AdSlot;
import com.ralrilin.privacy.AdapterConfig;
import com.ralrilin.privacy.AdsHelper;
import com.ralrilin.privacy.AppContext;
import com.ralrilin.privacy.BaseFragment;
import com.ralrilin.privacy.BlockListActivity;
import com.ralrilin.privacy.BlockListManager;
import com.ralrilin.privacy.CallAssistantSupport;
import com.ralrilin.privacy.CallModeActivity;
import com.ralrilin.privacy.EaseInOutInterpolator;
import com.ralrilin.privacy.EventTracker;
import com.ralrilin.privacy.ItemAdapter;
import com.ralrilin.privacy.ItemAnimator2;
import com.ralrilin.privacy.ModeSelectDialog;
import com.ralrilin.privacy.PreferenceStore;
import com.ralrilin.privacy.R;
import com.ralrilin.privacy.RemoveAdsManager;
import com.ralrilin.privacy.SettingCategory;
import com.ralrilin.privacy.SettingItem;
import com.ralrilin.privacy.ToolbarActivity;

import eu.davidea.flexibleadapter.common.SmoothScrollLinearLayoutManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class BlacklistFragment extends BaseFragment {
    /**
     * The host activity, cast in onAttach; the package-level listeners reach it through this
     * field.
     */
    ToolbarActivity activity;
    private ItemAdapter<AbstractItem> adapter;
    private ContentObserver observer;
    private boolean firstLoad = true;
    /**
     * Only created when remove-ads has not been purchased; otherwise it stays null, which
     * onDestroy checks.
     */
    private AdsHelper helper;

    /**
     * Each call starts its own thread and ends by posting a full replacement data set. If two
     * calls overlap, whichever posts last decides what is shown.
     */
    private void loadData(final boolean isInitialLoad) {
        new Thread(new Runnable() {
            @Override
            public final void run() {
                List<AbstractItem> topLevels = new ArrayList<>();
                SettingCategory settings = new SettingCategory("CATEGORY_DATE");
                // Only the first load touches the expanded state. The very first time the screen
                // is shown the settings category stays expanded and the flag is cleared; on later
                // visits it starts collapsed.
                if (isInitialLoad) {
                    PreferenceStore prefs = PreferenceStore.open(AppContext.get(), "optimizer_call_assistant");
                    if (prefs.getBoolean("PREF_KEY_IS_FIRST_TIME_SHOWN", true)) {
                        BlockListManager.prefs.putBoolean("PREF_KEY_IS_FIRST_TIME_SHOWN", false);
                    } else {
                        settings.setExpanded(false);
                    }
                }
                // Each switch row takes its checked state from BlockListManager.prefs, and its
                // listener writes changes back.
                SettingItem privateNumbers = new SettingItem(1);
                settings.addItem(privateNumbers);
                privateNumbers.title = activity.getString(R.string.xj);
                privateNumbers.summary = activity.getString(R.string.dj);
                privateNumbers.checked = BlockListManager.prefs.getBoolean("PREF_KEY_BLOCK_PRIVATE_NUMBERS");
                privateNumbers.listener = new PrivateNumberSwitchListener(BlacklistFragment.this);
                SettingItem unknownNumbers = new SettingItem(2);
                settings.addItem(unknownNumbers);
                unknownNumbers.title = activity.getString(R.string.aar);
                unknownNumbers.summary = activity.getString(R.string.aaq);
                unknownNumbers.checked = BlockListManager.prefs.getBoolean("PREF_KEY_BLOCK_UNKNOWN_NUMBERS");
                unknownNumbers.listener = new UnknownNumberSwitchListener(BlacklistFragment.this);
                SettingItem allNumbers = new SettingItem(3);
                settings.addItem(allNumbers);
                allNumbers.title = activity.getString(R.string.ak);
                allNumbers.summary = activity.getString(R.string.aj);
                allNumbers.checked = BlockListManager.prefs.getBoolean("PREF_KEY_BLOCK_ALL_NUMBERS");
                allNumbers.listener = new AllNumberSwitchListener(BlacklistFragment.this);
                SettingItem addNumberItem = new SettingItem(4);
                settings.addItem(addNumberItem);
                addNumberItem.title = activity.getString(R.string.call_assistant_add_number);
                addNumberItem.summary = activity.getString(R.string.abw);
                addNumberItem.listener = new AddEntryListener(BlacklistFragment.this);
                SettingCategory blocked = new SettingCategory("CATEGORY_BLACKLIST");
                // For each blacklisted number, the first contact whose number
                // PhoneNumberUtils.compare treats as equal supplies the name and icon. This
                // tolerates formatting differences, such as spaces or a country prefix.
                final List<String> blackList = BlockListManager.getBlackList();
                List<CallAssistantSupport.Contact> contacts = CallAssistantSupport.loadContacts();
                final List<CallAssistantSupport.Contact> userResults = new ArrayList<>();
                for (String number : blackList) {
                    CallAssistantSupport.Contact userResult = new CallAssistantSupport.Contact();
                    userResult.number = number;
                    for (CallAssistantSupport.Contact contact : contacts) {
                        if (PhoneNumberUtils.compare(contact.number, number)) {
                            userResult.name = contact.name;
                            userResult.icon = contact.icon;
                            break;
                        }
                    }
                    // A number with no matching contact, or a contact with an empty name, is shown
                    // under the number itself.
                    if (TextUtils.isEmpty(userResult.name))
                        userResult.name = number;
                    // Entries that equal one already added, as judged by Contact.equals, are
                    // dropped.
                    if (!userResults.contains(userResult))
                        userResults.add(userResult);
                }
                // Sorted by the collator order of each contact's toString text.
                Collections.sort(userResults, new ContactComparator(BlacklistFragment.this));
                for (CallAssistantSupport.Contact contact : userResults) {
                    SettingItem contactEntry = new SettingItem(0);
                    contactEntry.title = contact.name;
                    contactEntry.summary = contact.number;
                    contactEntry.iconPath = contact.icon;
                    blocked.addItem(contactEntry);
                    // Linking the item to its category lets BlockedItemListener remove it from
                    // this category's item list.
                    contactEntry.actionHandler = blocked;
                    contactEntry.listener = new BlockedItemListener(BlacklistFragment.this);
                }
                topLevels.add(settings);
                topLevels.add(blocked);
                // The adapter must be updated on the UI thread, so the finished list is posted
                // there.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public final void run() {
                        adapter.updateDataSet(topLevels);
                    }
                });
            }
        }).start();
    }

    @Override
    public final View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup) {
        // Inflated with no parent; the caller attaches the returned view.
        View defaultView = layoutInflater.inflate(R.layout.f9, null);
        loadData(true);
        adapter = new ItemAdapter<>(null);
        // Row changes are animated over 375 ms with an ease-in-out curve.
        AdapterConfig config = adapter.getConfig().setAnimateChanges(true);
        config.duration = 375L;
        config.setInterpolator(new EaseInOutInterpolator());
        RemoveAdsManager.getInstance();
        // The ad row is added before any data arrives, ahead of the settings categories.
        if (!RemoveAdsManager.isRemoveAdsPurchased()) {
            helper = new AdsHelper();
            adapter.addItem(helper);
        }
        RecyclerView lv = (RecyclerView) defaultView.findViewById(R.id.tp);
        lv.setLayoutManager(new SmoothScrollLinearLayoutManager(activity));
        lv.setItemAnimator(new ItemAnimator2());
        lv.setAdapter(adapter);
        // The Handler is created on the thread running onCreateView, so onChange runs there. It
        // reloads with isInitialLoad false, so the category's expanded state is not reset.
        observer = new ContentObserver(new Handler()) {
            @Override
            public final void onChange(boolean selfChange) {
                super.onChange(selfChange);
                loadData(false);
            }
        };
        // Watches the blacklist key in the optimizer_call_assistant store; the observer is
        // unregistered in onDestroy.
        PreferenceStore.registerObserver(observer, "optimizer_call_assistant", "PREF_KEY_BLACK_LIST");
        ((TextView) defaultView.findViewById(R.id.hv)).setText(activity.getString(R.string.aa2));
        View fab = defaultView.findViewById(R.id.tn);
        // Marks the button pressed on any touch and returns false, so the click is still
        // delivered.
        fab.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public final boolean onTouch(View view, MotionEvent motionEvent) {
                view.setPressed(true);
                return false;
            }
        });
        // The floating button offers two choices: option one opens BlockListActivity in blacklist
        // mode, and option two opens CallModeActivity with mode type 3. The add-number row uses
        // mode type 4 instead.
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                EventTracker.logEventWithParams("CallAss_MainPage_Button_Clicked", new String[]{"From", "BlackList"});
                ModeSelectDialog dialog = new ModeSelectDialog(activity, 0);
                dialog.listener = new ModeSelectDialog.OptionListener() {
                    @Override
                    public final void onOptionOne() {
                        Intent intent = new Intent(activity, BlockListActivity.class);
                        intent.putExtra("EXTRA_IS_BLACK_LIST_MODE", true);
                        startActivity(intent);
                        activity.refreshContent();
                    }

                    @Override
                    public final void onOptionTwo() {
                        Intent intent = new Intent(activity, CallModeActivity.class);
                        intent.putExtra("EXTRA_MODE_TYPE", 3);
                        startActivity(intent);
                        activity.refreshContent();
                    }
                };
                activity.showDialog(dialog);
            }
        });
        return defaultView;
    }

    @Override
    public final void onAttach(Activity activity) {
        // Assigned before super.onAttach; a host that is not a ToolbarActivity throws
        // ClassCastException here.
        this.activity = (ToolbarActivity) activity;
        super.onAttach(activity);
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        // Cancels a pending ad load and logs the cancellation, then releases the ad held by each
        // slot.
        if (this.helper != null) {
            AdsHelper helper = this.helper;
            if (helper.loader != null) {
                helper.loader.cancel();
                EventTracker.logEventWithParams("App_ManyInOne_Status",
                        new String[]{"Content", "CallAssistantBlackList", "Action", "Load", "Result", "Cancel"});
            }
            for (AdSlot slot : helper.slots) {
                slot.ad.release();
            }
        }
        // Stops reloads triggered by later blacklist changes once the fragment is gone.
        PreferenceStore.unregisterObserver(observer);
    }
}
