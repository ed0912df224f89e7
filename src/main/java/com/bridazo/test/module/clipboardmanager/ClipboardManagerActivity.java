/*
 * Loads stored clipboard entries off the main thread, puts the current system clip first when it
 * has text and differs from the newest stored entry, and shows them in a selectable list. The
 * select-all box, the per-entry checked flags and the delete button are kept in step by
 * updateSelectState and updateDeleteButton. A delete removes the checked entries from items at
 * once, slides the matching rows out, deletes them from the provider on AppExecutors, then
 * rebuilds the adapter after 600 ms and opens the done page 200 ms after that. onStart reloads the
 * list unless the settings screen returned without RESULT_OK, and shows an enable screen instead
 * when the logging preference is off.
 */
package com.bridazo.test.module.clipboardmanager;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.graphics.drawable.VectorDrawableCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.Button;
import android.widget.ProgressBar;

import com.tormerio.app.framework.HSApplication;
import com.ralrilin.privacy.PreferenceStore;
import com.bridazo.test.AppExecutors;
import com.ralrilin.privacy.BaseActivity2;
import com.bridazo.test.util.AnalyticsLogger;
import com.bridazo.test.module.clipboardmanager.data.ClipboardEntry;
import com.bridazo.test.module.clipboardmanager.data.ClipboardManagerProvider;
import com.bridazo.test.module.clipboardmanager.item.ClipboardFlexibleItem;
import com.bridazo.test.module.clipboardmanager.util.ClipboardHelper;
import com.bridazo.test.module.donepage.DonePageLauncher;
import com.bridazo.test.view.ThreeStatesCheckBox;
import com.ralrilin.privacy.R;

import eu.davidea.flexibleadapter.FlexibleAdapter;
import eu.davidea.flexibleadapter.items.IFlexible;
import eu.davidea.flexibleadapter.common.SmoothScrollLinearLayoutManager;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import net.vallara.autopilot.AutopilotEvents;

/**
 * Lists stored clipboard entries and lets the user select and delete them. When the current system
 * clip has text and differs from the newest stored entry, it is put at index 0. Item clicks arrive
 * through onItemClick(int).
 */
public class ClipboardManagerActivity extends BaseActivity2 implements FlexibleAdapter.OnItemClickListener, FlexibleAdapter.OnItemSwipeListener {
    private ThreeStatesCheckBox selectAllBox;
    private Button deleteButton;
    private Button enableButton;
    private ViewStub disabledStub;
    ViewStub emptyStub;
    ProgressBar progressBar;
    ViewGroup contentContainer;
    RecyclerView recyclerView;
    /**
     * Recreated by every setupContent call and filled with ClipboardFlexibleItem wrappers built
     * from items, both after a load and after a delete.
     */
    protected FlexibleAdapter<IFlexible> adapter;

    /**
     * Backing list. Adapter positions are assumed to equal indexes here, both in onItemClick(int) and when
     * deletion rebuilds the adapter.
     */
    List<ClipboardEntry> items = new ArrayList<>();
    /**
     * Created with the activity on the main thread, so the delayed delete runnables run on the UI
     * thread; onDestroy empties its queue.
     */
    Handler handler = new Handler();
    /**
     * Pending load of stored entries; setupContent cancels and replaces it, onDestroy cancels it,
     * and a cancelled AsyncTask does not reach onPostExecute.
     */
    private AsyncTask loadTask;

    /**
     * Whether the next onStart reloads the list; onActivityResult sets it from the settings
     * result, and onStart sets it back to true after skipping one reload.
     */
    private boolean reloadOnStart = true;

    /**
     * Applies the select-all box to every entry: state 2 checks them all and any other state
     * unchecks them all. With no entries it does nothing, so the button and the adapter are left
     * as they are.
     */
    class SelectAllClickListener implements ThreeStatesCheckBox.OnCheckedChangeListener {

        SelectAllClickListener() {
        }

        public final void onCheckedChanged(ThreeStatesCheckBox threeStatesCheckBox, int state) {
            if (!ClipboardManagerActivity.this.items.isEmpty()) {
                boolean check = state == 2;
                for (ClipboardEntry item : ClipboardManagerActivity.this.items) {
                    item.checked = check;
                }
                // The button follows the box's new state, and notifyDataSetChanged redraws every
                // row's check box from the changed flags.
                ClipboardManagerActivity.this.updateDeleteButton();
                ClipboardManagerActivity.this.adapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Deletes every checked entry: items changes at once, the database delete runs on
     * AppExecutors, and the visible list is rebuilt only after the row animations have had time to
     * finish.
     */
    class DeleteClickListener implements View.OnClickListener {

        /**
         * Posted 600 ms after a delete click, after every staggered row animation has ended, and
         * rebuilds the list from the entries still in items.
         */
        class RemoveFinishedRunnable implements Runnable {
            RemoveFinishedRunnable() {
            }

            public final void run() {
                // Drops the child views that were slid out and faded to transparent before the
                // adapter gets its new data set.
                ClipboardManagerActivity.this.recyclerView.removeAllViews();
                ClipboardManagerActivity.this.progressBar.setVisibility(View.GONE);
                // Recomputes the select-all box from the remaining entries; after a full delete
                // the list is empty, so the box reads 0 and the delete button is disabled.
                ClipboardManagerActivity.this.updateSelectState();
                List<IFlexible> flexibleItems = new ArrayList();
                for (ClipboardEntry item : ClipboardManagerActivity.this.items) {
                    flexibleItems.add(new ClipboardFlexibleItem(ClipboardManagerActivity.this, item));
                }
                ClipboardManagerActivity.this.adapter.updateDataSet(flexibleItems);
                if (flexibleItems.isEmpty()) {
                    ClipboardManagerActivity.this.emptyStub.setVisibility(View.VISIBLE);
                    ClipboardManagerActivity.this.contentContainer.setVisibility(View.GONE);
                } else {
                    ClipboardManagerActivity.this.emptyStub.setVisibility(View.GONE);
                    ClipboardManagerActivity.this.contentContainer.setVisibility(View.VISIBLE);
                }
                // The done page opens 200 ms after the rebuild, about 800 ms after the click.
                ClipboardManagerActivity.this.handler.postDelayed(new DonePageRunnable(), 200);
            }
        }

        /**
         * Opens the done page for this feature, and finishes the activity only when no entries
         * remain, so after a partial delete the list stays behind the done page.
         */
        class DonePageRunnable implements Runnable {
            DonePageRunnable() {
            }

            public final void run() {
                DonePageLauncher.start(ClipboardManagerActivity.this, "ClipboardManager", ClipboardManagerActivity.this.getString(R.string.ab1), ClipboardManagerActivity.this.getString(R.string.m5), "");
                if (ClipboardManagerActivity.this.items.isEmpty()) {
                    ClipboardManagerActivity.this.finish();
                }
            }
        }

        DeleteClickListener() {
        }

        public final void onClick(View v) {
            AutopilotEvents.logEvent("topic-1519626954825-5", "delete_clicked");
            if (!ClipboardManagerActivity.this.items.isEmpty()) {
                // After a load, index 0 holds the current system clip whenever that clip has text,
                // because it is either put first or already equal to the newest stored entry;
                // deleting that entry also clears the system clipboard.
                if (ClipboardManagerActivity.this.items.get(0).checked) {
                    ClipboardHelper.clearCurrentClip();
                }
                final ArrayList<Long> ids = new ArrayList();
                // Iterator.remove drops the checked entries and collects their ids in one pass;
                // ids is final because the background delete reads it.
                Iterator<ClipboardEntry> iterator = ClipboardManagerActivity.this.items.iterator();
                while (iterator.hasNext()) {
                    ClipboardEntry item = iterator.next();
                    if (item.checked) {
                        ids.add(Long.valueOf(item.id));
                        iterator.remove();
                    }
                }
                List<Integer> removedIndexes = new ArrayList();
                int i;
                // When every entry was checked, every on-screen child row is animated out and the
                // whole store is cleared with deleteAll instead of by id.
                if (ClipboardManagerActivity.this.items.isEmpty()) {
                    for (i = 0; i < ClipboardManagerActivity.this.recyclerView.getChildCount(); i++) {
                        removedIndexes.add(Integer.valueOf(i));
                    }
                    int size = removedIndexes.size();
                    if (size > 0) {
                        // Start delays are spread over 400 ms: 4 rows give a 400 / 4 = 100 ms
                        // step, so rows start at 0, 100, 200 and 300 ms and, lasting 200 ms each,
                        // end by 500 ms, before the 600 ms rebuild. Integer division rounds down,
                        // so 3 rows give 133 ms steps.
                        long itemAnimDuration = 400 / ((long) size);
                        int index = 0;
                        while (index < size) {
                            int nextIndex = index + 1;
                            View detail = ClipboardManagerActivity.this.recyclerView.getChildAt(removedIndexes.get(index).intValue());
                            // Each row slides left by its own width and fades to transparent over
                            // 200 ms, starting at its staggered delay.
                            detail.animate().translationX((float) (-detail.getWidth())).setDuration(200).setStartDelay(((long) index) * itemAnimDuration).start();
                            detail.animate().alpha(0.0f).setDuration(200).setStartDelay(((long) index) * itemAnimDuration).start();
                            index = nextIndex;
                        }
                    }
                    ClipboardManagerActivity.this.handler.postDelayed(new RemoveFinishedRunnable(), 600);
                    AppExecutors.getInstance().executor.execute(new Runnable() {
                        public final void run() {
                            ClipboardManagerProvider.deleteAll();
                        }
                    });
                    return;
                }
                // Otherwise only the on-screen children whose row check box is in state 2 are
                // animated; these indexes count visible child views, not adapter positions.
                ArrayList<Integer> checkBoxIndex = new ArrayList();
                for (i = 0; i < ClipboardManagerActivity.this.recyclerView.getChildCount(); i++) {
                    if (2 == ((ThreeStatesCheckBox) ClipboardManagerActivity.this.recyclerView.getChildAt(i).findViewById(R.id.o7)).getCheckedState()) {
                        checkBoxIndex.add(Integer.valueOf(i));
                    }
                }
                int childCount = checkBoxIndex.size();
                if (childCount > 0) {
                    // Same staggering as the full delete: 2 checked rows give a 200 ms step and
                    // start at 0 and 200 ms.
                    long cloneItemAnimDuration = 400 / ((long) childCount);
                    int index = 0;
                    while (index < childCount) {
                        int next = index + 1;
                        View detail = ClipboardManagerActivity.this.recyclerView.getChildAt(checkBoxIndex.get(index).intValue());
                        detail.animate().translationX((float) (-detail.getWidth())).setDuration(200).setStartDelay(((long) index) * cloneItemAnimDuration).start();
                        detail.animate().alpha(0.0f).setDuration(200).setStartDelay(((long) index) * cloneItemAnimDuration).start();
                        index = next;
                    }
                }
                // The rebuild and the database delete start together; the rebuild reads only
                // items, which was already pruned above.
                ClipboardManagerActivity.this.handler.postDelayed(new RemoveFinishedRunnable(), 600);
                AppExecutors.getInstance().executor.execute(new Runnable() {
                    public final void run() {
                        ClipboardManagerProvider.deleteByIds(ids);
                    }
                });
            }
        }
    }

    /**
     * Shows the list views, builds a fresh adapter and fresh listeners, and starts loading the
     * entries; onStart calls it when logging is on, and so does the enable button. The content
     * container stays hidden until onPostExecute chooses between it and the empty view.
     */
    final void setupContent() {
        this.deleteButton.setVisibility(View.VISIBLE);
        this.recyclerView.setVisibility(View.VISIBLE);
        this.enableButton.setVisibility(View.GONE);
        this.disabledStub.setVisibility(View.GONE);
        this.contentContainer.setVisibility(View.GONE);
        this.adapter = new FlexibleAdapter<>(null, this);
        this.recyclerView.setLayoutManager(new SmoothScrollLinearLayoutManager(this));
        this.recyclerView.setAdapter(this.adapter);
        this.recyclerView.setHasFixedSize(true);
        this.recyclerView.setItemAnimator(new DefaultItemAnimator());
        this.adapter.setSwipeEnabled(true);
        this.selectAllBox = (ThreeStatesCheckBox) findViewById(R.id.ol);
        this.selectAllBox.setCheckedState(0);
        this.selectAllBox.setOnCheckBoxClickListener(new SelectAllClickListener());
        this.deleteButton.setOnClickListener(new DeleteClickListener());
        // A load still running is cancelled, so only the newest task fills items.
        if (this.loadTask != null) {
            this.loadTask.cancel(true);
            this.loadTask = null;
        }
        this.loadTask = new AsyncTask() {
            @Override
            protected final Object doInBackground(Object[] params) {
                // A task that is cancelled before it runs returns an empty list instead of
                // querying the provider.
                return isCancelled() ? new ArrayList() : ClipboardManagerProvider.queryAll();
            }

            @Override
            protected final void onPostExecute(Object result) {
                List<ClipboardEntry> everyItem = (List) result;
                // items is replaced rather than added to, because setupContent runs again on every
                // reloading start.
                ClipboardManagerActivity.this.items.clear();
                ClipboardManagerActivity.this.items.addAll(everyItem);
                final ClipboardEntry entry = ClipboardHelper.getCurrentClip();
                // The current clip is put first unless its text is empty or it equals the newest
                // stored entry. With stored [A, B] and clip A the list stays [A, B]; clip C gives
                // [C, A, B] and C is also inserted in the background; an empty store with clip C
                // gives [C].
                if (!(TextUtils.isEmpty(entry.text) || (ClipboardManagerActivity.this.items.size() != 0 && ClipboardManagerActivity.this.items.get(0).equals(entry)))) {
                    ClipboardManagerActivity.this.items.add(0, entry);
                    AppExecutors.getInstance().executor.execute(new Runnable() {
                        public final void run() {
                            ClipboardManagerProvider.insertEntry(entry);
                        }
                    });
                }
                ClipboardManagerActivity.this.progressBar.setVisibility(View.GONE);
                ClipboardManagerActivity.this.updateSelectState();
                List<IFlexible> items = new ArrayList();
                for (ClipboardEntry clipboardEntry : ClipboardManagerActivity.this.items) {
                    items.add(new ClipboardFlexibleItem(ClipboardManagerActivity.this, clipboardEntry));
                }
                // The adapter gets one wrapper per entry, in the same order, which keeps adapter
                // positions equal to indexes in items.
                ClipboardManagerActivity.this.adapter.updateDataSet(items);
                if (items.isEmpty()) {
                    ClipboardManagerActivity.this.emptyStub.setVisibility(View.VISIBLE);
                    ClipboardManagerActivity.this.contentContainer.setVisibility(View.GONE);
                    return;
                }
                ClipboardManagerActivity.this.emptyStub.setVisibility(View.GONE);
                ClipboardManagerActivity.this.contentContainer.setVisibility(View.VISIBLE);
            }
        }.executeOnExecutor(AppExecutors.getInstance().executor, new Void[0]);
    }

    /**
     * Delete shows its inactive background and ignores clicks only while the box reads 0 (nothing
     * checked); states 1 and 2 enable it.
     */
    private void updateDeleteButton() {
        if (this.selectAllBox.getCheckedState() == 0) {
            this.deleteButton.setBackgroundResource(R.drawable.ei);
            this.deleteButton.setClickable(false);
            return;
        }
        this.deleteButton.setBackgroundResource(R.drawable.tv);
        this.deleteButton.setClickable(true);
    }

    public final void onItemSwipe(int i) {
    }

    /**
     * Opens the detail screen for the clicked entry with its id, text, formatted time and list
     * index; the index lets that screen clear the system clip when entry 0 is deleted. It acts
     * only when the adapter and items have the same size and the position is in range, and it
     * always returns false.
     */
    public final boolean onItemClick(int position) {
        AutopilotEvents.logEvent("topic-1519626954825-5", "item_clicked");
        if (this.adapter.getItemCount() == this.items.size() && this.items.size() > position && (this.adapter.getItem(position) instanceof ClipboardFlexibleItem)) {
            Intent intent = new Intent(this, ClipboardManagerContentActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            intent.putExtra("EXTRA_CLIPBOARD_MANAGER_CONTENT_ID", this.items.get(position).id);
            intent.putExtra("EXTRA_CLIPBOARD_MANAGER_CONTENT_TEXT", this.items.get(position).text);
            intent.putExtra("EXTRA_CLIPBOARD_MANAGER_CONTENT_TIME", ClipboardHelper.formatTime(this, this.items.get(position).createTime));
            intent.putExtra("EXTRA_CLIPBOARD_MANAGER_CONTENT_INDEX", position);
            startActivity(intent);
        }
        return false;
    }

    /**
     * Derives the three-state box from the checked flags: 0 when none are checked or the list is
     * empty, 2 when all are, 1 when they are mixed. The first entry sets 0 or 2, and the first
     * later entry that differs sets 1 and ends the loop; for example [true, true, false] goes 2
     * then 1, and [false, false] stays 0.
     */
    public final void updateSelectState() {
        this.selectAllBox.setCheckedState(0);
        Boolean checked = null;
        for (ClipboardEntry item : this.items) {
            if (checked == null) {
                checked = item.checked ? Boolean.TRUE : Boolean.FALSE;
                if (checked.booleanValue()) {
                    this.selectAllBox.setCheckedState(2);
                }
            } else if (checked.booleanValue() != item.checked) {
                this.selectAllBox.setCheckedState(1);
                break;
            } else {
                checked = item.checked ? Boolean.TRUE : Boolean.FALSE;
            }
        }
        updateDeleteButton();
    }

    /**
     * 6315 is the request code used when onOptionsItemSelected opens the settings screen; only
     * RESULT_OK from that screen leaves reloadOnStart true.
     */
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 6315) {
            this.reloadOnStart = resultCode == RESULT_OK;
        }
    }

    /**
     * Sets up the toolbar with a tinted back icon that finishes the activity and looks up the
     * views the other methods use; the list itself is loaded later, from onStart.
     */
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView((int) R.layout.az);
        Toolbar toolbar = (Toolbar) findViewById(com.facebook.ads.R.id.toolbar);
        toolbar.setTitle((int) R.string.ab1);
        toolbar.setTitleTextColor(ContextCompat.getColor(this, 17170443));
        VectorDrawableCompat backIcon = VectorDrawableCompat.create(getResources(), R.drawable.hz, null);
        if (backIcon != null) {
            backIcon.setColorFilter(ContextCompat.getColor(this, 17170443), PorterDuff.Mode.SRC_ATOP);
        }
        toolbar.setNavigationIcon(backIcon);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            public final void onClick(View v) {
                ClipboardManagerActivity.this.finish();
            }
        });
        setSupportActionBar(toolbar);
        ActionBar supportActionBar = getDelegate().getSupportActionBar();
        if (supportActionBar != null) {
            supportActionBar.setDisplayHomeAsUpEnabled(true);
        }
        this.emptyStub = (ViewStub) findViewById(R.id.oq);
        this.disabledStub = (ViewStub) findViewById(R.id.or);
        this.contentContainer = (ViewGroup) findViewById(R.id.om);
        this.deleteButton = (Button) findViewById(R.id.oe);
        this.enableButton = (Button) findViewById(R.id.og);
        this.progressBar = (ProgressBar) findViewById(R.id.oj);
        this.recyclerView = (RecyclerView) findViewById(R.id.ok);
        ((NotificationManager) HSApplication.getContext().getSystemService(Context.NOTIFICATION_SERVICE)).cancel(803013);
    }

    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.d, menu);
        return true;
    }

    /**
     * Removes every pending runnable, including the delayed rebuild and done-page posts, so none
     * of them run against a destroyed activity, and cancels the load so onPostExecute does not
     * run.
     */
    protected void onDestroy() {
        super.onDestroy();
        if (this.handler != null) {
            this.handler.removeCallbacksAndMessages(null);
        }
        if (this.loadTask != null) {
            this.loadTask.cancel(true);
            this.loadTask = null;
        }
    }

    /**
     * The settings item is started for a result with request code 6315, so onActivityResult can
     * decide whether the next start reloads.
     */
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        boolean handled = true;
        int itemId = menuItem.getItemId();
        if (menuItem.getItemId() == android.R.id.home) {
            finish();
        } else if (itemId == R.id.oo) {
            startActivityForResult(new Intent(this, ClipboardManagerSettingActivity.class), 6315);
        } else {
            handled = super.onOptionsItemSelected(menuItem);
        }
        return handled;
    }

    protected void onResume() {
        super.onResume();
        AnalyticsLogger.logEvent("Clipboard_Manager_Viewed");
        AutopilotEvents.logEvent("topic-1519626954825-5", "mainpage_show");
    }

    protected void onStart() {
        super.onStart();
        // After the settings screen returns without RESULT_OK, skip this one reload.
        if (this.reloadOnStart) {
            // With the logging preference on (true when unset) the list loads; otherwise the
            // disabled view and the enable button replace it, and that button turns the preference
            // on and loads the list.
            if (PreferenceStore.getInstance(this, "optimizer_log_clipboard_content").getBoolean("PREF_KEY_LOG_CLIPBOARD_CONTENT_SWITCH", true)) {
                setupContent();
                return;
            }
            this.disabledStub.setVisibility(View.VISIBLE);
            this.enableButton.setVisibility(View.VISIBLE);
            this.emptyStub.setVisibility(View.GONE);
            this.contentContainer.setVisibility(View.GONE);
            this.deleteButton.setVisibility(View.GONE);
            this.progressBar.setVisibility(View.GONE);
            this.recyclerView.setVisibility(View.GONE);
            this.enableButton.setOnClickListener(new View.OnClickListener() {
                public final void onClick(View v) {
                    PreferenceStore.getInstance(ClipboardManagerActivity.this, "optimizer_log_clipboard_content").putBoolean("PREF_KEY_LOG_CLIPBOARD_CONTENT_SWITCH", true);
                    ClipboardManagerActivity.this.setupContent();
                }
            });
            return;
        }
        // A skipped start sets the flag again, so only the one start right after the settings
        // screen is skipped.
        this.reloadOnStart = true;
    }
}
