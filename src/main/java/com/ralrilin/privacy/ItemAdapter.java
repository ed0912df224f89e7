package com.ralrilin.privacy;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * A RecyclerView adapter over a tree of items: the top-level items, and below each expanded
 * ExpandableItem its children. Clicks on a BaseChildViewHolder expand and collapse its row.
 */
public class ItemAdapter<T extends AbstractItem> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private List<T> items = new ArrayList<>();
    private final List<AbstractItem> shown = new ArrayList<>();
    private final Set<AbstractItem> expanded = Collections.newSetFromMap(new IdentityHashMap<AbstractItem, Boolean>());
    private final AdapterConfig config = new AdapterConfig(this);
    private RecyclerView recyclerView;
    private boolean refreshing;

    public ItemAdapter() {
        this(null);
    }

    /** Any change notice, also one the items' owner sends, shows the tree as it is now. */
    private final RecyclerView.AdapterDataObserver treeObserver = new RecyclerView.AdapterDataObserver() {
        @Override
        public void onChanged() {
            if (!refreshing) {
                showTree();
            }
        }
    };

    public ItemAdapter(List<T> items) {
        updateItems(items);
    }

    /** Takes a click on the row at position. */
    public interface OnItemSwipeListener {
        boolean onItemClick(int position);
    }

    /** Turns on the row features a list uses; the rows here take clicks and show headers as they come. */
    public final class Configuration {
        public Configuration enableSwipe() {
            return this;
        }

        public Configuration enableFilter() {
            return this;
        }

        public Configuration enableDrag() {
            return this;
        }

        public Configuration enableHeaders() {
            return this;
        }

        public void apply() {
        }
    }

    public boolean stableIds;
    public boolean stickyHeaders;
    OnItemSwipeListener listener;
    OnItemClickListener removeListener;

    /** Hears a row swiped away (when swipe is on); it removes the row itself. */
    public interface OnItemClickListener {
        void onItemRemoved(int position);
    }

    public void addListener(OnItemClickListener listener) {
        removeListener = listener;
    }

    public boolean isEmpty() {
        return shown.isEmpty();
    }

    public void removeItem(int position) {
        removeItems(Collections.singletonList(position));
    }

    /** Turns on swiping rows away: a swiped row goes to the OnItemClickListener. */
    public Configuration enableSelection() {
        if (recyclerView != null) {
            new ItemTouchHelper(new ItemTouchHelper.SimpleCallback(0, ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT) {
                @Override
                public boolean onMove(RecyclerView view, RecyclerView.ViewHolder holder, RecyclerView.ViewHolder target) {
                    return false;
                }

                @Override
                public void onSwiped(RecyclerView.ViewHolder holder, int direction) {
                    if (removeListener != null) {
                        removeListener.onItemRemoved(holder.getAdapterPosition());
                    }
                }
            }).attachToRecyclerView(recyclerView);
        }
        return new Configuration();
    }

    /** The listener, when it is one, hears the clicks on the rows. */
    public ItemAdapter(List<T> items, Object listener) {
        this(items);
        if (listener instanceof OnItemSwipeListener) {
            this.listener = (OnItemSwipeListener) listener;
        }
    }

    public Configuration configure() {
        return new Configuration();
    }

    public boolean isAnimating() {
        return recyclerView != null && recyclerView.getItemAnimator() != null && recyclerView.getItemAnimator().isRunning();
    }

    public void setItems(List<T> newItems) {
        updateItems(newItems);
    }

    public void updateItem(AbstractItem item) {
        notifyItemChanged(getPositionOf(item));
    }

    public int indexOf(AbstractItem item) {
        return getPositionOf(item);
    }

    public AdapterConfig getConfig() {
        return config;
    }

    public AdapterConfig getAnimationConfig() {
        return config;
    }

    public void setAnimationsEnabled(boolean enabled) {
        config.enabled = enabled;
    }

    public void setAnimationOnScrolling(boolean enabled) {
        config.enabled = enabled;
    }

    /**
     * Takes the owner's list as the tree (a later change to it shows on the next change notice);
     * items that say they are expanded show their children.
     */
    public void updateItems(List<T> newItems) {
        items = newItems != null ? newItems : new ArrayList<T>();
        refresh();
    }

    public void updateDataSet(List<T> newItems) {
        updateItems(newItems);
    }

    public void removeItem(AbstractItem item) {
        items.remove(item);
        expanded.remove(item);
        refresh();
    }

    public void addItem(T item) {
        items.add(item);
        refresh();
    }

    /** Drops the rows at the given positions, each with its remove animation. */
    public void removeItems(List<Integer> positions) {
        List<Integer> sorted = new ArrayList<>(positions);
        Collections.sort(sorted, Collections.reverseOrder());
        List<AbstractItem> before = new ArrayList<>(shown);
        for (int position : sorted) {
            AbstractItem item = before.get(position);
            items.remove(item);
            expanded.remove(item);
            removeFromGroups(item, before);
        }
        showTree();
        for (int position = before.size() - 1; position >= 0; position--) {
            if (!shown.contains(before.get(position))) {
                notifyItemRemoved(position);
            }
        }
    }

    private void removeFromGroups(AbstractItem item, List<AbstractItem> rows) {
        for (AbstractItem row : rows) {
            if (row instanceof ExpandableItem) {
                Iterator<? extends AbstractItem> children = ((ExpandableItem) row).getChildren().iterator();
                while (children.hasNext()) {
                    if (children.next() == item) {
                        children.remove();
                    }
                }
            }
        }
    }

    public AbstractItem getItem(int position) {
        return position >= 0 && position < shown.size() ? shown.get(position) : null;
    }

    public int getPositionOf(AbstractItem item) {
        return shown.indexOf(item);
    }

    public boolean isExpanded(int position) {
        return isExpanded(getItem(position));
    }

    public boolean isExpanded(AbstractItem item) {
        return item instanceof ExpandableItem && (expanded.contains(item) || ((ExpandableItem) item).isExpanded());
    }

    /** Shows or hides the children of the expandable row at position. */
    public void toggle(int position) {
        AbstractItem item = getItem(position);
        if (!(item instanceof ExpandableItem)) {
            return;
        }
        boolean expand = !isExpanded(item);
        if (expand) {
            expanded.add(item);
        } else {
            expanded.remove(item);
        }
        ((ExpandableItem) item).setExpanded(expand);
        refresh();
    }

    /** Hides the children of the row at position if they show. */
    public void collapseItem(int position) {
        if (isExpanded(position)) {
            toggle(position);
        }
    }

    /** Expanding a row never collapses the others here, so only false is taken. */
    public void setAutoCollapse(boolean autoCollapse) {
    }

    public RecyclerView getRecyclerView() {
        return recyclerView;
    }

    private void refresh() {
        showTree();
        refreshing = true;
        notifyDataSetChanged();
        refreshing = false;
    }

    private void showTree() {
        shown.clear();
        for (T item : items) {
            show(item);
        }
    }

    private void show(AbstractItem item) {
        // A child the owner also lists beside its expanded group shows once.
        for (AbstractItem row : shown) {
            if (row == item) {
                return;
            }
        }
        shown.add(item);
        if (isExpanded(item)) {
            for (AbstractItem child : ((ExpandableItem) item).getChildren()) {
                show(child);
            }
        }
    }

    @Override
    public int getItemCount() {
        return shown.size();
    }

    @Override
    public int getItemViewType(int position) {
        return shown.get(position).getViewType();
    }

    @Override
    public long getItemId(int position) {
        return System.identityHashCode(shown.get(position));
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        for (AbstractItem item : shown) {
            if (item.getViewType() == viewType) {
                return item.createViewHolder(this, LayoutInflater.from(parent.getContext()), parent);
            }
        }
        throw new IllegalStateException("No item of view type " + viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        shown.get(position).bindViewHolder(this, holder, position);
    }

    /** The tree observer is registered here, after stable ids can no longer change. */
    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
        registerAdapterDataObserver(treeObserver);
    }

    @Override
    public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        this.recyclerView = null;
        unregisterAdapterDataObserver(treeObserver);
    }
}
