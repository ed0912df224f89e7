/*
 * Shows apps that used mobile data in the background as a checkable list below a fixed header, and
 * lets the user trust or remove the checked apps. Usage arrives through BackgroundUsageListener,
 * which filters it and passes it to setData; setData builds one AppItem per app, checks each one
 * and hides the loading view. selectedPackages is shared state that row clicks, row binding and
 * both buttons read or change, and updateActionButtons must run after each change. After trust or
 * remove, rows leave the adapter, and the empty view is toggled only once the item animator is
 * idle.
 */
package com.bridazo.test.module.whostealdata;

import android.content.Context;
import android.graphics.PorterDuff;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.text.format.Formatter;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.tormerio.device.clean.memory.HSAppMemory;
import com.tormerio.device.monitor.usage.HSAppMobileUsageInfo;
import com.ralrilin.privacy.AbstractItem;
import com.ralrilin.privacy.AppContext;
import com.ralrilin.privacy.ImageLoader;
import com.ralrilin.privacy.AppInfoProvider;
import com.ralrilin.privacy.AppUsageMonitor;
import com.ralrilin.privacy.BackgroundUsageFilter;
import com.ralrilin.privacy.BaseViewHolder;
import com.ralrilin.privacy.ColorResolver;
import com.ralrilin.privacy.ItemAdapter;
import com.ralrilin.privacy.MemoryCleaner;
import com.ralrilin.privacy.PreferenceStore;
import com.ralrilin.privacy.R;
import com.ralrilin.privacy.SpacingItemDecoration;
import com.ralrilin.privacy.StaggeredItemAnimator;
import com.ralrilin.privacy.TrustedAppsStore;
import android.support.v4.view.ViewCompat;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class WhoStealDataDetailView extends FrameLayout {

    private RecyclerView recyclerView;
    private View emptyView;
    private View trustButton;
    private TextView trustText;
    private View removeButton;
    private TextView removeText;
    /**
     * Package-private so BackgroundUsageListener can show it when collection starts.
     */
    View loadingView;
    private ItemAdapter<AbstractItem> adapter;
    /**
     * Shared with the refresh runnables, which ask it whether animations are still running.
     */
    StaggeredItemAnimator itemAnimator;

    /**
     * Called with the number of removed packages after the remove animations end; it may be left
     * null.
     */
    public RemoveListener listener;
    /**
     * Package names of the checked rows. Because the set is keyed by name, rows for the same
     * package share one checked state.
     */
    private Set<String> selectedPackages = new HashSet<>();

    /**
     * Created with the no-arg constructor, so it runs on the looper of the thread that builds the
     * view. It carries the refreshes and the MemoryCleaner callbacks.
     */
    public Handler handler = new Handler();

    /**
     * ItemAnimator.isRunning(listener) calls back at once when nothing is animating, and otherwise
     * when the last animation ends. This delays the empty-state check until the removed rows have
     * finished sliding out.
     */
    private Runnable refreshRunnable = new Runnable() {
        boolean pending = false;

        @Override
        public void run() {
            if (!pending) {
                pending = true;
                itemAnimator.isRunning(new RecyclerView.ItemAnimator.ItemAnimatorFinishedListener() {
                    @Override
                    public void onAnimationsFinished() {
                        pending = false;
                        updateEmptyState();
                    }
                });
            }
        }
    };

    /**
     * The header item always sits at position 0, so a count of 1 means no app rows. For example,
     * header plus two apps gives 3 and keeps the list visible; removing both leaves 1 and fades
     * the empty view in over 500 ms.
     */
    final void updateEmptyState() {
        if (adapter.getItemCount() <= 1) {
            recyclerView.setVisibility(INVISIBLE);
            // Cancelling any running fade and resetting alpha to 0 makes every fade start from
            // fully transparent, even if one was still in progress.
            emptyView.animate().cancel();
            emptyView.setAlpha(0F);
            emptyView.setVisibility(VISIBLE);
            emptyView.animate().alpha(1F).setDuration(500).start();
        }
        else {
            recyclerView.setVisibility(VISIBLE);
            emptyView.setVisibility(INVISIBLE);
        }
    }

    /**
     * Used after remove: same idle wait as refreshRunnable, but the empty check runs a further
     * 1000 ms later.
     */
    private Runnable delayedRefreshRunnable = new Runnable() {
        boolean pending = false;

        @Override
        public void run() {
            if (!pending) {
                pending = true;
                itemAnimator.isRunning(new RecyclerView.ItemAnimator.ItemAnimatorFinishedListener() {
                    @Override
                    public void onAnimationsFinished() {
                        pending = false;
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                updateEmptyState();
                            }
                        }, 1000);
                    }
                });
            }
        }
    };

    /**
     * All three constructors run initView, so the view is set up whether it is created in code or
     * inflated from XML.
     */
    public WhoStealDataDetailView(Context context) {
        super(context);
        initView(context);
    }

    public WhoStealDataDetailView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public WhoStealDataDetailView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(final Context context) {
        inflate(context, R.layout.n6, this);

        recyclerView = (RecyclerView) findViewById(R.id.aqo);
        emptyView = findViewById(R.id.aqn);
        trustButton = findViewById(R.id.aqu);
        trustText = (TextView) findViewById(R.id.aqt);
        removeButton = findViewById(R.id.aqs);
        removeText = (TextView) findViewById(R.id.aqr);
        loadingView = findViewById(R.id.aqq);

        ItemAdapter<AbstractItem> itemAdapter;
        itemAdapter = new ItemAdapter<>(null);
        adapter = itemAdapter;
        // Added before any data, so the header stays at index 0; updateEmptyState's count check
        // relies on this.
        adapter.addItem(new HeaderItem());
        recyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
        recyclerView.setAdapter(adapter);
        final RecyclerView recyclerView = this.recyclerView;
        // The list's own size does not depend on its contents, so adapter changes do not force the
        // RecyclerView to measure itself again.
        recyclerView.setHasFixedSize(true);
        // Slides a removed row left by the full root-view width so it ends fully off screen. With
        // staggerDelay 60, the row with animationIndex 3 starts 180 ms after the first, and each
        // slide lasts 300 ms.
        itemAnimator = new StaggeredItemAnimator() {
            @Override
            protected final void startRemoveAnimation(RecyclerView.ViewHolder holder, int animationIndex) {
                // Slide the item out to the left, each one delayed by its index.
                ViewCompat.animate(holder.itemView).translationX((float) (-holder.itemView.getRootView().getWidth())).setDuration(300L).setStartDelay(((long) animationIndex) * this.staggerDelay).setInterpolator(this.interpolator).setListener(new AnimationEndListener(holder)).start();
            }
        };
        // Add, remove and move animations all take 300 ms, and each staggered step waits 60 ms.
        itemAnimator.addDuration = 300;
        itemAnimator.removeDuration = 300;
        itemAnimator.moveDuration = 300;
        itemAnimator.staggerDelay = 60;
        // Orders holders by their on-screen Y, top rows first.
        itemAnimator.holderComparator = new Comparator<RecyclerView.ViewHolder>() {
            @Override
            public final int compare(RecyclerView.ViewHolder first, RecyclerView.ViewHolder second) {
                return Float.valueOf(first.itemView.getY()).compareTo(Float.valueOf(second.itemView.getY()));
            }
        };
        recyclerView.setItemAnimator(itemAnimator);
        // The enabled flag is set before the decoration is attached.
        SpacingItemDecoration decoration = new SpacingItemDecoration(context);
        decoration.enabled = true;
        recyclerView.addItemDecoration(decoration);

        trustButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Does nothing when no row is checked. updateActionButtons also disables the
                // button in that case.
                if (selectedPackages.size() != 0) {
                    final Map<String, Long> trustingPackages = new HashMap<>();
                    List<Integer> indices = new ArrayList<>();

                    // Walks every adapter position and skips the header. It records each matching
                    // row index in ascending order and maps package to lastUsedTime, so rows for
                    // one package collapse into a single map entry but each row index is still
                    // kept.
                    for (int i = 0; i < adapter.getItemCount(); i++) {
                        if (adapter.getItem(i) instanceof AppItem) {
                            AppItem itemData = (AppItem) adapter.getItem(i);
                            if (selectedPackages.contains(itemData.usageInfo.packageName)) {
                                trustingPackages.put(itemData.usageInfo.packageName, itemData.usageInfo.lastUsedTime);
                                indices.add(i);
                            }
                        }
                    }

                    // Newly trusted packages are moved to the end of the stored list.
                    Set<String> trustingPackageNames = trustingPackages.keySet();
                    List<String> oldTrustedApps = TrustedAppsStore.getTrustedApps();
                    oldTrustedApps.removeAll(trustingPackageNames);
                    oldTrustedApps.addAll(trustingPackageNames);
                    // Stored as one ";"-joined string. For example, stored [a, b, c] and trusting
                    // b and d gives "a;c;b;d" or "a;c;d;b", because HashMap key order is not
                    // defined.
                    PreferenceStore.getInstance(AppContext.getContext(), "optimizer_who_steal_data")
                            .putString("PREF_KEY_TRUSTED_APPS", TextUtils.join(";", oldTrustedApps));
                    TrustedAppsStore.saveUsage(trustingPackages);

                    // The indices were gathered before any removal, so they refer to the current
                    // positions.
                    adapter.removeItems(indices);
                    // Clearing the selection and then updating disables both buttons until the
                    // user checks a row again.
                    selectedPackages.clear();
                    updateActionButtons();

                    // Removing before posting keeps at most one copy of the runnable in the queue.
                    handler.removeCallbacks(refreshRunnable);
                    handler.post(refreshRunnable);
                }
            }
        });


        removeButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(final View v) {
                // With nothing checked the button stays clickable and nothing happens.
                if (selectedPackages.size() == 0) {
                    return;
                }

                // Blocks repeat taps until the remove animations finish, where it is re-enabled.
                removeButton.setClickable(false);

                final Map<String, Long> removingPackages = new HashMap<>();
                List<Integer> indices = new ArrayList<>();

                for (int i = 0; i < adapter.getItemCount(); i++) {
                    if (adapter.getItem(i) instanceof AppItem) {
                        AppItem item = (AppItem) adapter.getItem(i);
                        if (selectedPackages.contains(item.usageInfo.packageName)) {
                            removingPackages.put(item.usageInfo.packageName, item.usageInfo.lastUsedTime);
                            indices.add(i);
                        }
                    }
                }

                // One HSAppMemory per distinct package, because the map keys are already
                // deduplicated.
                List<HSAppMemory> memoriesToClean = new ArrayList<>();
                for (String packageName : removingPackages.keySet()) {
                    memoriesToClean.add(new HSAppMemory(packageName));
                }
                // Passing handler as the last argument lets the listener's callbacks be delivered
                // on the view's handler.
                MemoryCleaner.getInstance().startClean(memoriesToClean, new MemoryCleaner.CleanListener() {
                    @Override
                    public void onSucceeded(List<HSAppMemory> list, long size) {

                    }

                    @Override
                    public void onFailed(int resultCode, String message) {

                    }

                    @Override
                    public void onStarted() {

                    }

                    @Override
                    public void onProgressUpdated(int finished, int total, HSAppMemory app) {

                    }
                }, handler);

                // Records the same package-to-lastUsedTime map for removed apps as the trust
                // button does for trusted ones.
                TrustedAppsStore.saveUsage(removingPackages);

                adapter.removeItems(indices);
                selectedPackages.clear();
                updateActionButtons();

                // Uses the delayed variant, so the empty view appears one second after the last
                // row has slid out.
                handler.removeCallbacks(delayedRefreshRunnable);
                handler.post(delayedRefreshRunnable);

                // Counts distinct packages, not rows. For example, three checked rows for two
                // packages give 2.
                final int removedCount = memoriesToClean.size();
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // The listener runs once the animator is idle, either at once or when the
                        // current animations end, and only then re-enables the button and reports
                        // the count.
                        itemAnimator.isRunning(new RecyclerView.ItemAnimator.ItemAnimatorFinishedListener() {
                            @Override
                            public void onAnimationsFinished() {
                                removeButton.setClickable(true);
                                if (listener != null) {
                                    listener.onItemRemoved(removedCount);
                                }
                            }
                        });
                    }
                });
            }
        });

        updateEmptyState();
    }

    /**
     * Keeps both buttons in line with selectedPackages. It must run after every change to the set,
     * because nothing else updates the buttons.
     */
    private void updateActionButtons() {
        if (selectedPackages.size() > 0) {
            trustButton.setEnabled(true);
            trustText.setTextColor(ColorResolver.getColor(getContext(), R.color.ch));
            removeButton.setEnabled(true);
            // A null filter removes the grey tint applied in the disabled branch.
            removeButton.getBackground().setColorFilter(null);
            removeText.setTextColor(ColorResolver.getColor(getContext(), R.color.lw));
        }
        else {
            trustButton.setEnabled(false);
            trustText.setTextColor(ColorResolver.getColor(getContext(), R.color.cf));
            removeButton.setEnabled(false);
            // Greys the button background with an opaque grey drawn over the existing pixels.
            removeButton.getBackground().setColorFilter(0xff888888, PorterDuff.Mode.SRC_ATOP);
            removeText.setTextColor(ColorResolver.getColor(getContext(), R.color.lx));
        }
    }

    /**
     * Each incoming package is added to selectedPackages, so every new row starts checked and both
     * buttons become enabled. The loading view is hidden only after the rows and buttons are
     * updated.
     */
    public final void setData(List<AppBackgroundUsageInfo> usageInfos) {

        List<AbstractItem> appItems = new ArrayList<>();
        for (AppBackgroundUsageInfo usageInfo : usageInfos) {
            appItems.add(new AppItem(usageInfo));
            selectedPackages.add(usageInfo.packageName);
        }
        adapter.updateItems(appItems);

        updateEmptyState();
        updateActionButtons();
        loadingView.setVisibility(INVISIBLE);
    }

    public interface RemoveListener {
        void onItemRemoved(int size);
    }

    /**
     * One list row per app, backed by its AppBackgroundUsageInfo.
     */
    final class AppItem extends AbstractItem {

        final AppBackgroundUsageInfo usageInfo;

        private AppItem(AppBackgroundUsageInfo usageInfo) {
            this.usageInfo = usageInfo;
        }

        @Override
        public final int getLayoutId() {
            return R.layout.h9;
        }

        @Override
        public final RecyclerView.ViewHolder createViewHolder(ItemAdapter adapter, LayoutInflater inflater, ViewGroup parent) {
            View rootView = inflater.inflate(R.layout.h9, parent, false);
            return new AppViewHolder(rootView, adapter);
        }

        @Override
        public final void bindViewHolder(ItemAdapter adapter, RecyclerView.ViewHolder holder, int position) {
            final AppViewHolder viewHolder = (AppViewHolder) holder;

            // Every field is set on each bind, so a recycled holder never shows another app's
            // icon, name, size or checked state.
            ImageLoader.buildIconRequest(WhoStealDataDetailView.this.getContext()).load(this.usageInfo.packageName).into(viewHolder.iconView);
            viewHolder.nameView.setText(AppInfoProvider.Holder.getInstance().getAppName(this.usageInfo.packageName));
            // totalBytes is shown as a human-readable size using the view's locale.
            viewHolder.sizeView.setText(Formatter.formatFileSize(WhoStealDataDetailView.this.getContext(), this.usageInfo.totalBytes));
            // The checkbox mirrors selectedPackages rather than any state on the holder.
            viewHolder.checkBox.setChecked(WhoStealDataDetailView.this.selectedPackages.contains(this.usageInfo.packageName));
        }

        /**
         * Two rows are equal when their usage records match in all three fields.
         */
        @Override
        public final boolean equals(Object o) {
            if (this == o) {
                return true;
            }
            return o instanceof AppItem && ((AppItem) o).usageInfo.equals(this.usageInfo);
        }

        /**
         * Hashes only the package name, which equal usage records always share, so equals and
         * hashCode agree.
         */
        @Override
        public final int hashCode() {
            return this.usageInfo.packageName.hashCode();
        }

    }

    /**
     * Holds the row's child views and toggles the selection when the row is tapped.
     */
    final class AppViewHolder extends BaseViewHolder {

        private final ImageView iconView;
        private final TextView nameView;
        private final TextView sizeView;
        private final CheckBox checkBox;


        private AppViewHolder(View rootView, final ItemAdapter adapter) {
            super(rootView, adapter);
            iconView = (ImageView) rootView.findViewById(R.id.mc);
            nameView = (TextView) rootView.findViewById(R.id.md);
            sizeView = (TextView) rootView.findViewById(R.id.me);
            checkBox = (CheckBox) rootView.findViewById(R.id.mf);

            // The item is looked up by the current adapter position at tap time, so the correct
            // app is toggled even after rows above it were removed.
            rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View v) {
                    if (adapter.getItem(getAdapterPosition()) instanceof AppItem) {
                        AppItem itemData = (AppItem) adapter.getItem(getAdapterPosition());
                        String packageName = itemData.usageInfo.packageName;
                        if (!selectedPackages.contains(packageName)) {
                            selectedPackages.add(packageName);
                        }
                        else {
                            selectedPackages.remove(packageName);
                        }
                        // Buttons are refreshed and the checkbox updated directly, without
                        // rebinding the row.
                        updateActionButtons();

                        checkBox.setChecked(selectedPackages.contains(packageName));
                    }
                }
            });
        }
    }


    /**
     * Fixed top row that cannot be dragged or selected and binds no data.
     */
    final class HeaderItem extends AbstractItem {

        private HeaderItem() {
        }

        @Override
        public final boolean isDraggable() {
            return false;
        }

        @Override
        public final boolean isSelectable() {
            return false;
        }

        @Override
        public final int getLayoutId() {
            return R.layout.h_;
        }

        @Override
        public final RecyclerView.ViewHolder createViewHolder(ItemAdapter adapter, LayoutInflater inflater, ViewGroup parent) {
            View rootView = inflater.inflate(R.layout.h_, null);
            return new HeaderViewHolder(rootView, adapter);
        }

        @Override
        public final void bindViewHolder(ItemAdapter adapter, RecyclerView.ViewHolder holder, int position) {
        }

        /**
         * Equal only to itself, so the adapter never treats two headers as the same item.
         */
        @Override
        public final boolean equals(Object o) {
            return this == o;
        }
    }

    final class HeaderViewHolder extends BaseViewHolder {

        private HeaderViewHolder(View rootView, final ItemAdapter adapter) {
            super(rootView, adapter);
        }
    }

    /**
     * Static nested listener that sends usage results to a given detail view.
     */
    public static final class BackgroundUsageListener implements AppUsageMonitor.MobileUsageListener {
        final WhoStealDataDetailView view;

        public BackgroundUsageListener(WhoStealDataDetailView view) {
            this.view = view;
        }

        @Override
        public final void onStarted() {
            // Shows the loading view as soon as usage collection starts;
            // setData hides it again.
            view.loadingView.setVisibility(View.VISIBLE);
        }

        /**
         * Usage goes through BackgroundUsageFilter before display, and setData also hides the
         * loading view shown in onStarted.
         */
        @Override
        public final void onMobileUsage(List<HSAppMobileUsageInfo> usageList) {
            new StringBuilder("getMobileBackgroundUsage() onSucceeded: list1.size() = ").append(usageList.size());
            view.setData(BackgroundUsageFilter.collectBackgroundUsage(usageList));
        }
    }

}
