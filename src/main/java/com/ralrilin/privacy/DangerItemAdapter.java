/*
 * Shows scan findings in a RecyclerView as up to four sections: virus cards, risk cards,
 * suggestion cards and extra items. Each non-empty section is one header row followed by its rows.
 * getSectionStarts, getItemAt, getExtraItemAt and getItemCount rebuild that layout from the four
 * lists on every call, so the lists must change in step with the notify calls. resolveAll splits
 * the cards into fixable and non-fixable lists and walks them in that order through applyFix
 * callbacks, removing each fixed card with an animation and then retrying on the handler after a
 * delay. The walk runs only while running is true, which onActivityResume and onActivityPause set;
 * onDestroy stops it and drops queued runnables.
 */
package com.ralrilin.privacy;

import com.bridazo.test.module.security.ScanResultHolder;
import android.os.Handler;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.tormerio.device.clean.junk.cache.nonapp.commonrule.HSCommonFileCache;
import com.tormerio.device.clean.security.HSSecurityInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public final class DangerItemAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Header icon per section index 0 to 3 (virus, risk, suggestion, extra), matching the indexes
     * of getSectionStarts; sectionLabels below uses the same order.
     */
    private static final int[] sectionIcons = new int[]{
            R.drawable.wq,
            R.drawable.wn,
            R.drawable.wp,
            R.drawable.wo,
    };
    private static final int[] sectionLabels = new int[]{
            R.string.a3g,
            R.string.a3a,
            R.string.a3d,
            R.string.a3f
    };
    /**
     * Bound to the looper of the thread that builds the adapter. It carries the 150 ms removal
     * callbacks and the 400 ms resolve retries.
     */
    Handler handler = new Handler();
    List<Card> virusItems = new ArrayList<>();
    List<Card> riskItems = new ArrayList<>();
    List<Card> suggestionItems = new ArrayList<>();
    /**
     * Rows of the fourth section; removeDangerItem and the two resolve passes never touch them.
     */
    List<ExtraItem> extraItems = new ArrayList<>();
    /**
     * Maps a layout id to one card, used only as a view-holder factory in onCreateViewHolder.
     * SparseArray.append replaces an existing key, so a later card with the same layout id wins.
     */
    private SparseArray<Card> itemsByType = new SparseArray<>();
    /**
     * Every extra item is stored under R.layout.me, so the last one appended builds the holder for
     * every extra row.
     */
    private SparseArray<ExtraItem> extraItemsByType = new SparseArray<>();
    RecyclerView recyclerView;
    DangerListener listener;
    /**
     * Card whose fix or user action is in progress. The fix callback and the removal tasks clear
     * it, and onActivityResume checks it so that no second pass starts while a callback is
     * pending.
     */
    Card currentItem;
    /**
     * Set by resolveAll and cleared when the user acts on a card through onBeforeAction.
     * onActivityResume and ResolveNextTask restart the walk only while it is true.
     */
    boolean resolving;
    /**
     * Gates both resolve loops: when it is false a loop exits without fixing anything, and the
     * restart in onActivityResume picks the work up later.
     */
    boolean running;
    /**
     * Fixable cards for the first pass; indirectDangerItems holds the rest for the second.
     * resolveAll fills both, and removeDangerItem shrinks them.
     */
    List<Card> directDangerItems = new ArrayList<>();
    List<Card> indirectDangerItems = new ArrayList<>();
    /**
     * Restarts the direct pass at offset 0. Fixed cards have already left directDangerItems, so
     * offset 0 is the first card still waiting.
     */
    Runnable resolveDirectRunnable = new Runnable() {
        @Override
        public final void run() {
            resolveDirectDangerItems(directDangerItems, 0);
        }
    };
    private BaseActivity2 activity;

    public DangerItemAdapter(final BaseActivity2 activity, List<Card> dangerItems, List<ExtraItem> extraItems,
                             DangerListener listener) {
        // Cards are sorted by getViewType into sections 1 to 3. A card of any other view type is
        // not shown but is still registered in itemsByType. Null or empty inputs leave the lists
        // empty.
        if (!(dangerItems == null || dangerItems.isEmpty())) {
            for (Card card : dangerItems) {
                switch (card.getViewType()) {
                    case 1:
                        virusItems.add(card);
                        break;
                    case 2:
                        riskItems.add(card);
                        break;
                    case 3:
                        suggestionItems.add(card);
                        break;
                    default:
                }
            }

            for (Card card : dangerItems) {
                this.itemsByType.append(card.getLayoutId(), card);
            }
        }

        if (!(extraItems == null || extraItems.isEmpty())) {
            this.extraItems.addAll(extraItems);
            for (ExtraItem item : extraItems) {
                this.extraItemsByType.append(R.layout.me, item);
            }
        }
        this.activity = activity;
        this.listener = listener;
    }

    // Returns a non-negative value if the card is still shown in one of the sections, -1 otherwise.
    private int indexOfItem(Card card) {
        int result = 0;

        if (!this.virusItems.isEmpty()) {
            int index = this.virusItems.indexOf(card);
            if (index >= 0) {
                return index + 1;
            }
            result = this.virusItems.size() + 1;
        }

        if (!this.riskItems.isEmpty()) {
            int index = this.riskItems.indexOf(card);
            if (index >= 0) {
                return result + index + 1;
            }
            result += (this.virusItems.size() + 1);
        }

        if (!this.suggestionItems.isEmpty()) {
            int index = this.suggestionItems.indexOf(card);
            if (index >= 0) {
                return result + index + 1;
            }
        }

        // Reached when the card is in no section, for example after a removal task has taken it
        // out of its list; the resolve passes then skip it.
        return -1;
    }

    /**
     * Maps an adapter position to its card, or returns null for a header or for a row past the
     * three card sections. Example: with virus 2, risk 1 and suggestion 3, the headers sit at 0, 3
     * and 5; position 4 takes the risk branch and reads riskItems.get(4 - (2 + 2)) = index 0, and
     * position 6 reads suggestionItems.get(6 - (4 + 2)) = index 0.
     */
    private Card getItemAt(int position) {
        int itemType = 0;
        int[] sectionStarts = getSectionStarts();
        int i = 0;
        // Header rows are ruled out first. An empty section's start is -1, which never equals a
        // real position.
        while (i < 4) {
            if (sectionStarts[i] == position) {
                itemType = 1;
                break;
            }
            i++;
        }
        if (itemType != 0) {
            return null;
        }
        // Each entry counts a section's rows including its header, or 0 when the section is empty,
        // so the running sums give the first position after each section.
        int[] sectionSizes = new int[]{
                this.virusItems.isEmpty() ? 0 : this.virusItems.size() + 1,
                this.riskItems.isEmpty() ? 0 : this.riskItems.size() + 1,
                this.suggestionItems.isEmpty() ? 0 : this.suggestionItems.size() + 1
        };
        if (position < sectionSizes[0]) {
            return this.virusItems.get(position - 1);
        } else if (position < (sectionSizes[0] + sectionSizes[1])) {
            return this.riskItems.get((position - (this.virusItems.isEmpty() ? 1 : this.virusItems.size() + 2)));
        } else if (position < (sectionSizes[0] + (sectionSizes[1] + sectionSizes[2]))) {
            int suggestionStart = this.virusItems.isEmpty() ? 1 : this.virusItems.size() + 2;
            if (!this.riskItems.isEmpty()) {
                suggestionStart += this.riskItems.size() + 1;
            }
            return this.suggestionItems.get(position - suggestionStart);
        } else {
            return null;
        }
    }

    /**
     * Used when a card is the last of its section. When toLeft is true both rows slide left by the
     * root view's width; otherwise they fade. After 150 ms it runs onFinished, which takes the
     * card out of its list, and only then reports the removed range. Example: header 3 and item 4
     * remove 4 - 3 + 1 = 2 rows. A row off screen has no view holder and is removed without
     * animation.
     */
    final void removeItemAndHeaderWithAnimation(final int itemPosition, final int headerPosition, boolean toLeft, final Runnable onFinished) {
        View itemView = null;
        new StringBuilder("removeItemAndHeaderWithAnimation: itemPosition").append(itemPosition).append(" headerPosition:").append(headerPosition).append(" viewHolder:").append(recyclerView.findViewHolderForAdapterPosition(itemPosition));
        RecyclerView.ViewHolder itemViewHolder = recyclerView.findViewHolderForAdapterPosition(itemPosition);
        RecyclerView.ViewHolder headerViewHolder = recyclerView.findViewHolderForAdapterPosition(headerPosition);
        View view = itemViewHolder != null ? itemViewHolder.itemView : null;
        if (headerViewHolder != null) {
            itemView = headerViewHolder.itemView;
        }
        if (toLeft) {
            if (view != null) {
                view.animate().translationX(-view.getRootView().getWidth()).setDuration(150).start();
            }
            if (itemView != null) {
                itemView.animate().translationX(-itemView.getRootView().getWidth()).setDuration(150).start();
            }
        } else {
            if (view != null) {
                view.animate().alpha(0.0f).setDuration(150).start();
            }
            if (itemView != null) {
                itemView.animate().alpha(0.0f).setDuration(150).start();
            }
        }
        // The delay equals the animation length. onFinished runs before the notify call so that
        // the lists and getItemCount already reflect the removal when RecyclerView is told of it.
        this.handler.postDelayed(new Runnable() {
            @Override
            public final void run() {
                if (onFinished != null) {
                    onFinished.run();
                }
                DangerItemAdapter.this.notifyItemRangeRemoved(headerPosition, (itemPosition - headerPosition) + 1);
            }
        }, 150);
    }

    /**
     * Single-row form of the removal above, for a card whose section keeps other cards. A null
     * view holder (row off screen) skips the animation, but the delayed removal still runs.
     */
    final void removeItemWithAnimation(final int itemPosition, boolean toLeft, final Runnable onFinished) {
        new StringBuilder("removeItemWithAnimation: itemPosition").append(itemPosition).append(" viewHolder:").append(recyclerView.findViewHolderForAdapterPosition(itemPosition));
        RecyclerView.ViewHolder viewHolder = recyclerView.findViewHolderForAdapterPosition(itemPosition);
        if (viewHolder != null) {
            View itemView = viewHolder.itemView;
            if (toLeft) {
                itemView.animate().translationX(-itemView.getRootView().getWidth()).setDuration(150).start();
            } else {
                itemView.animate().alpha(0.0f).setDuration(150).start();
            }
        }
        this.handler.postDelayed(new Runnable() {
            @Override
            public final void run() {
                if (onFinished != null) {
                    onFinished.run();
                }
                DangerItemAdapter.this.notifyItemRemoved(itemPosition);
            }
        }, 150);
    }

    /**
     * Takes a card off the screen. It drops the card from the resolver lists at once, computes its
     * adapter position from the section lists, and hands off to an animated removal whose task
     * removes it from the section list 150 ms later. animate true slides left; false fades. A null
     * card does nothing. A card already gone from its section is still dropped from the resolver
     * lists, but no row is removed.
     */
    final void removeDangerItem(final Card card, boolean animate) {
        if (card != null) {
            if (card.isFixable()) {
                this.directDangerItems.remove(card);
                card.onHidden();
            } else {
                this.indirectDangerItems.remove(card);
                card.onHidden();
            }

            final int itemPosition;
            int index;
            switch (card.getViewType()) {
                case 1:
                    index = this.virusItems.indexOf(card);
                    if (index >= 0) {
                        // Virus rows start right after the header at 0, so index i sits at
                        // position i + 1.
                        itemPosition = index + 1 + 0;
                        // The last card of a section goes together with its header, leaving no
                        // header without rows.
                        if (this.virusItems.size() == 1) {
                            removeItemAndHeaderWithAnimation(itemPosition, getSectionStarts()[0], animate, new VirusLastItemRemovalTask(this, card));
                            return;
                        } else {
                            removeItemWithAnimation(itemPosition, animate, new VirusItemRemovalTask(this, card));
                            return;
                        }
                    }
                    return;
                case 2:
                    index = this.riskItems.indexOf(card);
                    if (index >= 0) {
                        // Example: two virus cards fill positions 0 to 2 and the risk header is 3,
                        // so risk index 0 is at 2 + 1 + 1 + 0 = 4. With no virus cards it is at 1.
                        itemPosition = (this.virusItems.isEmpty() ? 1 : (this.virusItems.size() + 1) + 1) + index + 0;
                        if (this.riskItems.size() == 1) {
                            removeItemAndHeaderWithAnimation(itemPosition, getSectionStarts()[1], animate, new RiskLastItemRemovalTask(this, card));
                            return;
                        } else {
                            removeItemWithAnimation(itemPosition, animate, new RiskItemRemovalTask(this, card));
                            return;
                        }
                    }
                    return;
                case 3:
                    int suggestionIndex = this.suggestionItems.indexOf(card);
                    if (suggestionIndex >= 0) {
                        int offset;
                        // Starts after the virus block, or after the lone header at 0 when that
                        // block is empty, then skips the risk block with its header. Example: no
                        // virus cards and two risk cards give 1 + 3 = 4 for suggestion index 0.
                        if (this.virusItems.isEmpty()) {
                            offset = 1;
                        } else {
                            offset = (this.virusItems.size() + 1) + 1;
                        }
                        if (!this.riskItems.isEmpty()) {
                            offset += this.riskItems.size() + 1;
                        }
                        itemPosition = offset + suggestionIndex + 0;
                        if (this.suggestionItems.size() == 1) {
                            removeItemAndHeaderWithAnimation(itemPosition, getSectionStarts()[2], animate, new SuggestionLastItemRemovalTask(this, card));
                            return;
                        } else {
                            removeItemWithAnimation(itemPosition, animate, new SuggestionItemRemovalTask(this, card));
                            return;
                        }
                    }
                    return;
                default:
                    return;
            }
        }
    }

    /**
     * Walks resolveList from offset, fixing one card at a time. A card still shown is reported to
     * the listener with its list offset, set as currentItem and passed to applyFix; the walk then
     * returns until the callback resumes it. Cards no longer shown are skipped. Past the end, it
     * hands over to the non-fixable pass at offset 0. When running turns false, the loop leaves
     * and the walk stops where it is.
     */
    private void resolveDirectDangerItems(final List<Card> resolveList, int offset) {
        while (this.running) {
            if (!resolveList.isEmpty() && offset < resolveList.size()) {
                final Card card = resolveList.get(offset);
                final int currentOffset = offset;
                if (indexOfItem(card) >= 0) {
                    if (this.listener != null) {
                        this.listener.onItemResolving(offset);
                    }
                    new StringBuilder("adapter resolveDirectDangerItems: ").append(card.getKey());
                    this.currentItem = card;
                    card.applyFix(this.activity, new Card.ItemResolveCallback() {
                        @Override
                        public final void onResult(boolean success) {
                            DangerItemAdapter.this.currentItem = null;
                            if (success) {
                                // The removal at 150 ms takes the card out of resolveList, so the
                                // retry at 400 ms reuses currentOffset rather than currentOffset + 1. The
                                // gap leaves time for the 150 ms removal animation.
                                DangerItemAdapter.this.handler.postDelayed(new Runnable() {
                                    @Override
                                    public final void run() {
                                        new StringBuilder("remove item:").append(card.getKey());
                                        DangerItemAdapter.this.removeDangerItem(card, true);
                                    }
                                }, 150);
                                DangerItemAdapter.this.handler.postDelayed(new Runnable() {
                                    @Override
                                    public final void run() {
                                        DangerItemAdapter.this.resolveDirectDangerItems(resolveList, currentOffset);
                                    }
                                }, 400);
                                return;
                            }
                            // A failed fix leaves the card in place, so the walk moves to the next
                            // offset straight away.
                            DangerItemAdapter.this.resolveDirectDangerItems(resolveList, currentOffset + 1);
                        }
                    });
                    return;
                }
                offset++;
            } else {
                resolveInDirectDangerItems(this.indirectDangerItems, 0);
                return;
            }
        }
    }

    /**
     * Returns the extra item at an adapter position, or null outside the extra section, including
     * its header. Example: two virus cards and three suggestion cards with no risk cards give 3 +
     * 4 = 7 rows before the extra header, so position 8 is extra index 0.
     */
    private ExtraItem getExtraItemAt(int position) {
        int suggestionStart = 0;

        if (!this.virusItems.isEmpty()) {
            suggestionStart = (this.virusItems.size() + 1) + 0;
        }

        if (!this.riskItems.isEmpty()) {
            suggestionStart += this.riskItems.size() + 1;
        }

        if (!this.suggestionItems.isEmpty()) {
            suggestionStart += this.suggestionItems.size() + 1;
        }
        // skip the header of the extra section
        suggestionStart++;
        int extraIndex = position - suggestionStart;
        if (extraIndex < 0 || extraIndex >= this.extraItems.size()) {
            return null;
        } else {
            return this.extraItems.get(extraIndex);
        }
    }

    /**
     * Second pass, stepping the same way as the direct one but over the non-fixable cards. Past
     * the end, it clears the threats and ignored lists of the scan-result holder and hands each
     * threat whose c string is non-empty, wrapped as a File, to the cache cleaner. It then calls
     * onAllResolved if a section still holds a card.
     */
    private void resolveInDirectDangerItems(final List<Card> resolveList, int offset) {
        while (this.running) {
            if (!resolveList.isEmpty() && offset < resolveList.size()) {
                final Card card = resolveList.get(offset);
                final int currentOffset = offset;
                if (indexOfItem(card) >= 0) {
                    if (this.listener != null) {
                        this.listener.onItemResolving(offset);
                    }
                    new StringBuilder("adapter resolveInDirectDangerItems: ").append(card.getKey());
                    this.currentItem = card;
                    card.applyFix(this.activity, new Card.ItemResolveCallback() {
                        @Override
                        public final void onResult(boolean success) {
                            DangerItemAdapter.this.currentItem = null;
                            if (success) {
                                DangerItemAdapter.this.handler.postDelayed(new Runnable() {
                                    @Override
                                    public final void run() {
                                        new StringBuilder("remove item:").append(card.getKey());
                                        DangerItemAdapter.this.removeDangerItem(card, true);
                                    }
                                }, 150);
                                DangerItemAdapter.this.handler.postDelayed(new Runnable() {
                                    @Override
                                    public final void run() {
                                        DangerItemAdapter.this.resolveInDirectDangerItems(resolveList, currentOffset);
                                    }
                                }, 400);
                                return;
                            }
                            DangerItemAdapter.this.resolveInDirectDangerItems(resolveList, currentOffset + 1);
                        }
                    });
                    return;
                }
                offset++;
            } else {
                new StringBuilder("size of\uff1avirusItemList=").append(this.virusItems.size()).append(" riskItemList=").append(this.riskItems.size()).append(" suggestionItemList=").append(this.suggestionItems.size());

                // The threats are copied first: resultList is the holder's own list and would
                // already be empty when the loop runs.
                final List<HSSecurityInfo> comparisonList = new ArrayList<>();
                List<HSSecurityInfo> resultList = ScanResultHolder.getInstance().threats;
                List<HSSecurityInfo> currentList = new ArrayList<>();
                currentList.addAll(resultList);
                comparisonList.addAll(currentList);
                if (!comparisonList.isEmpty()) {
                    ScanResultHolder.getInstance().threats.clear();
                    ScanResultHolder.getInstance().ignored.clear();
                    List<HSCommonFileCache> targetList = new ArrayList<>();
                    for (HSSecurityInfo info : comparisonList) {
                        if (!TextUtils.isEmpty(info.c)) {
                            final HSCommonFileCache phantomFileCache = new HSCommonFileCache(new File(info.c));
                            targetList.add(phantomFileCache);
                        }
                    }
                    CacheCleaner.CacheCleanerHolder.getInstance().cleanFileCaches(targetList, (CacheCleaner.CleanListener) null);
                }

                // onAllResolved fires only when at least one card is still listed. With all three
                // sections empty, the listener is not called here.
                if (!this.virusItems.isEmpty() || !this.riskItems.isEmpty() || !this.suggestionItems.isEmpty()) {
                    this.listener.onAllResolved();
                }
                return;
            }
        }
    }

    // Adapter positions of the four section headers, -1 for an empty section.
    final int[] getSectionStarts() {
        int sectionPosition = 0;
        int[] positions = new int[]{-1, -1, -1, -1};

        // Each non-empty section advances the cursor by its header plus its cards. Example: virus
        // 2, risk 0, suggestion 3 and extra 1 give [0, -1, 3, 7].
        if (!this.virusItems.isEmpty()) {
            positions[0] = sectionPosition;
            sectionPosition = (sectionPosition + this.virusItems.size()) + 1;
        }

        if (!this.riskItems.isEmpty()) {
            positions[1] = sectionPosition;
            sectionPosition = (sectionPosition + this.riskItems.size()) + 1;
        }

        if (!this.suggestionItems.isEmpty()) {
            positions[2] = sectionPosition;
            sectionPosition = (sectionPosition + this.suggestionItems.size()) + 1;
        }

        if (!this.extraItems.isEmpty()) {
            positions[3] = sectionPosition;
        }

        return positions;
    }

    /**
     * Card counts per section without headers; the extra section is not included.
     */
    public final int[] getSectionSizes() {
        return new int[]{this.virusItems.size(), this.riskItems.size(), this.suggestionItems.size()};
    }

    /** Drops every suggestion card with its header and tells the listener. */
    public final void removeSuggestions() {
        // Does nothing when there are no suggestions, so the listener hears only of a real change.
        // Suggestion cards still in the resolver lists are then skipped, because indexOfItem no
        // longer finds them.
        if (!this.suggestionItems.isEmpty()) {
            this.suggestionItems.clear();
            notifyDataSetChanged();
            if (this.listener != null) {
                this.listener.onSuggestionsCleared();
            }
        }
    }

    /** Resolving runs only while the screen is resumed; a pass that was under way goes on. */
    public final void onActivityResume() {
        // Posts the pass rather than calling it, and it restarts from offset 0. It is skipped
        // while currentItem is set, so no second walk starts while a fix callback is pending.
        this.running = true;
        if (this.resolving && this.currentItem == null) {
            this.handler.post(this.resolveDirectRunnable);
        }
    }

    public final void onActivityPause() {
        // Stops the loops only at their next check. A fix already passed to applyFix still calls
        // back, and its posted removal and retry still run.
        this.running = false;
    }

    public final void onDestroy() {
        this.running = false;
        // Drops every pending removal and retry on the handler, so those queued list changes and
        // notify calls do not run after this.
        this.handler.removeCallbacksAndMessages(null);
    }

    public final void resolveAll() {
        // Marks an automatic pass, so onActivityResume and ResolveNextTask may restart it.
        this.resolving = true;
        this.directDangerItems.clear();
        this.indirectDangerItems.clear();
        List<Card> allItems = new ArrayList<>();
        allItems.addAll(this.virusItems);
        allItems.addAll(this.suggestionItems);
        allItems.addAll(this.riskItems);
        // Each resolver list is ordered virus, then suggestion, then risk cards. Each card gets
        // onShown before it is sorted by isFixable.
        for (Card card : allItems) {
            card.onShown();
            if (card.isFixable()) {
                this.directDangerItems.add(card);
            } else {
                this.indirectDangerItems.add(card);
            }
        }
        // Does nothing until running is set. If onActivityResume comes later, it posts the pass
        // because resolving is now true.
        resolveDirectDangerItems(this.directDangerItems, 0);
    }

    @Override
    public final int getItemCount() {
        int total = 0;
        if (!this.virusItems.isEmpty()) {
            total = (0 + 1) + this.virusItems.size();
        }
        if (!this.riskItems.isEmpty()) {
            total = (total + 1) + this.riskItems.size();
        }
        if (!this.suggestionItems.isEmpty()) {
            total = (total + 1) + this.suggestionItems.size();
        }
        if (!this.extraItems.isEmpty()) {
            total = (total + 1) + this.extraItems.size();
        }
        return total;
    }

    @Override
    public final int getItemViewType(int position) {
        Card item = getItemAt(position);
        if (item != null) {
            return item.getLayoutId();
        }
        ExtraItem extraItem = getExtraItemAt(position);
        if (extraItem != null) {
            return R.layout.me;
        }
        return R.layout.mf;
    }

    @Override
    public final void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        // Kept for the removal animations, which look up view holders by adapter position; they
        // need the adapter attached first.
        this.recyclerView = recyclerView;
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The slide-out animation leaves a view shifted left, and a recycled holder would
        // otherwise keep that offset.
        holder.itemView.setTranslationX(0.0f);
        int[] starts = getSectionStarts();
        int i = 0;
        while (i < 4) {
            if (position != starts[i]) {
                i++;
            } else {
                // Header rows always get the mf type from getItemViewType, so this holder is a
                // PromoCardViewHolder. i picks the section's icon and label.
                PromoCardViewHolder vh = (PromoCardViewHolder) holder;
                // The header at adapter position 0 has its container hidden with View.GONE;
                // every other header shows it.
                if (position == 0) {
                    vh.container.setVisibility(View.GONE);
                } else {
                    vh.container.setVisibility(View.VISIBLE);
                }
                vh.thumbnail.setImageResource(sectionIcons[i]);
                vh.label.setText(sectionLabels[i]);
                return;
            }
        }
        final Card item = getItemAt(position);
        if (item != null) {
            // Each user outcome removes the card with a fade (animate false). onBeforeAction stops
            // the automatic pass and marks the card as current, so a resume does not restart the
            // walk around the user's action.
            item.bindViewHolder(this.activity, holder, new Card.ItemViewCallback() {
                @Override
                public final void onIgnore() {
                    DangerItemAdapter.this.removeDangerItem(item, false);
                }

                @Override
                public final void onFix() {
                    DangerItemAdapter.this.removeDangerItem(item, false);
                }

                @Override
                public final void onBeforeAction() {
                    DangerItemAdapter.this.resolving = false;
                    DangerItemAdapter.this.currentItem = item;
                }

                @Override
                public final void onAfterAction() {
                    DangerItemAdapter.this.removeDangerItem(item, false);
                }

                @Override
                public final void onDismiss() {
                    DangerItemAdapter.this.removeDangerItem(item, false);
                }
            });
            return;
        }
        ExtraItem extraItem = getExtraItemAt(position);
        if (extraItem != null) {
            extraItem.bindViewHolder(this.activity, holder);
        }
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == R.layout.mf) {
            // Header rows, inflated with a null parent.
            return new PromoCardViewHolder(LayoutInflater.from(this.activity).inflate(R.layout.mf, null));
        }
        // Any card with this layout id can build the holder; onBindViewHolder later fills it for
        // the card at the position.
        Card item = this.itemsByType.get(viewType);
        if (item != null) {
            // A card is inflated without its parent: it gets the row's width here.
            RecyclerView.ViewHolder holder = item.createViewHolder(this.activity);
            holder.itemView.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            return holder;
        }
        // The only remaining view type is R.layout.me, the key every extra item is stored under.
        ExtraItem extraItem = this.extraItemsByType.get(viewType);
        return extraItem.createViewHolder(this.activity);
    }

    /**
     * Callbacks to the hosting screen. onItemResolving receives the offset in the current resolver
     * list, not an adapter position.
     */
    interface DangerListener {
        void onItemRemoved();

        void onAllResolved();

        void onItemResolving(int i);

        void onSuggestionsCleared();
    }
}
