/*
 * Builds a collapsible group row for one notification source, owning the list of child rows
 * (messages and ads) shown beneath it. The constructor works out the name to display, and binding
 * shows that name, a count of message children, the first child's date and expand-dependent icons.
 * Expanding or collapsing through the holder first tells the public GroupActionListener, then lets
 * the base holder change the adapter, then re-binds the row so the icons match the new state.
 * Equality rests on the display name, so two groups with the same shown name count as one.
 */
package com.ralrilin.privacy;

import com.bridazo.test.module.notificationorganizer.data.NotificationInfo;

import java.util.ArrayList;
import java.util.List;

import android.content.Context;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

public final class ContactGroupItem extends AbstractItem implements ExpandableItem, ItemParent {
    /**
     * Group checkbox state, restored on each bind and updated from user changes.
     */
    public boolean checked;
    /**
     * Used without a null check when the row expands or collapses, so it has to be set before the
     * row can be toggled.
     */
    public GroupActionListener listener;
    public String title;
    public CompoundButton.OnCheckedChangeListener checkChangeListener;
    private String displayName;
    private Context context;
    private NotificationInfo item;
    private final List<ChildItem> subItems = new ArrayList<>();
    private boolean expanded;

    /**
     * Lock-guide items keep their raw title as the display name; any other item shows the label
     * AppInfoLoader returns for that title.
     */
    public ContactGroupItem(Context context, NotificationInfo item) {
        this.context = context;
        this.item = item;
        this.title = item.title;

        if (PrivacyLockPrefs.isLockGuideItem(item)) {
            this.displayName = item.title;
        } else {
            this.displayName = AppInfoProvider.AppInfoLoader.get().getLabel(item.title);
        }
    }

    @Override
    public final int getLayoutId() {
        return R.layout.h1;
    }

    @Override
    public final RecyclerView.ViewHolder createViewHolder(final ItemAdapter adapter, LayoutInflater inflater, ViewGroup parent) {
        return new GroupViewHolder(inflater.inflate(R.layout.h1, parent, false), adapter);
    }

    @Override
    public final void bindViewHolder(final ItemAdapter adapter, RecyclerView.ViewHolder holder, int p) {
        GroupViewHolder vh = (GroupViewHolder) holder;

        vh.nameView.setText(displayName);

        // Only PrivateMessageItem children are counted, so ads among the sub-items leave the total
        // as it is; for example three messages and one ad show "(3)".
        int childCount = 0;
        for (int i = 0; i < getSubItemCount(); i++) {
            if (getSubItem(i) instanceof PrivateMessageItem) {
                childCount ++;
            }
        }
        vh.countView.setText("(" + childCount + ")");

        ImageLoader.buildIconRequest(context).load(item.title).into(vh.avatar);
        // The first child gives the date only when it is a message; otherwise the holder keeps
        // whatever date text it last showed.
        if (getSubItem(0) instanceof PrivateMessageItem) {
            vh.dateView.setText(((PrivateMessageItem) getSubItem(0)).dateText);
        }
        // While expanded the date is hidden and the arrow is shown; while collapsed the reverse
        // applies.
        vh.icon.setImageResource(!isExpanded() ? R.drawable.gj : R.drawable.gi);
        vh.dateView.setVisibility(isExpanded() ? View.GONE : View.VISIBLE);
        // The row at adapter position 1 has no divider above it.
        vh.divider.setVisibility(adapter.getPositionOf(this) == 1 ? View.GONE : View.VISIBLE);
        vh.arrowIcon.setVisibility(!isExpanded() ? View.GONE : View.VISIBLE);

        // Dropping the old listener first stops setChecked from firing a handler that a previous
        // bind left on this recycled checkbox.
        vh.checkBox.setOnCheckedChangeListener(null);
        vh.checkBox.setChecked(checked);
        vh.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                checked = isChecked;
                if (checkChangeListener != null) {
                    checkChangeListener.onCheckedChanged(buttonView, isChecked);
                }
            }
        });
    }

    @Override
    public final boolean equals(Object obj) {
        if (obj == this) {
            return true;
        } else if (obj == null || getClass() != obj.getClass()) {
            return false;
        }

        ContactGroupItem item = (ContactGroupItem) obj;
        // Compares display names, not titles, so different titles that map to the same label are
        // equal.
        return TextUtils.equals(displayName, item.displayName);
    }

    @Override
    public final int hashCode() {
        return displayName.hashCode();
    }

    /**
     * The group's rows, which show below it while it is expanded. This is the group's own list
     * (its children are all items), so a row the adapter removes leaves the group.
     */
    @Override
    @SuppressWarnings("unchecked")
    public final List<AbstractItem> getChildren() {
        return (List<AbstractItem>) (List<?>) subItems;
    }

    public final List<ChildItem> getSubItems() {
        return subItems;
    }

    public final AbstractItem getSubItem(int index) {
        return (AbstractItem) subItems.get(index);
    }

    public final int getSubItemCount() {
        return subItems.size();
    }

    public final void addSubItem(ChildItem child) {
        // Appends without checking for duplicates; children count and date read this list in
        // order.
        subItems.add(child);
    }

    @Override
    public final boolean isExpanded() {
        return expanded;
    }

    @Override
    public final void setExpanded(boolean expanded) {
        this.expanded = expanded;
    }

    /**
     * onPrimaryAction is sent on expand and onSecondaryAction on collapse, each with the group's
     * title.
     */
    public interface GroupActionListener {
        void onPrimaryAction(String title);
        void onSecondaryAction(String title);
    }

    final class GroupViewHolder extends BaseChildViewHolder {
        private ImageView avatar;
        private AppCompatImageView icon;
        private AppCompatImageView arrowIcon;
        private TextView nameView;
        private TextView countView;
        private TextView dateView;
        private View divider;
        private CheckBox checkBox;


        private GroupViewHolder(View itemView, ItemAdapter adapter) {
            super(itemView, adapter);
            avatar = itemView.findViewById(R.id.a3v);
            nameView = itemView.findViewById(R.id.a3y);
            countView = itemView.findViewById(R.id.a3z);
            dateView = itemView.findViewById(R.id.a4n);
            divider = itemView.findViewById(R.id.a3x);
            icon = itemView.findViewById(R.id.a3w);
            arrowIcon = itemView.findViewById(R.id.a40);
            checkBox = itemView.findViewById(R.id.jd);
        }

        @Override
        protected final void onItemCollapsed(int position) {
            // The listener runs before the base holder collapses the row; afterwards, if the
            // adapter reports the row as collapsed, a change with a payload re-binds it so the
            // icon, date and arrow follow.
            ContactGroupItem.this.listener.onSecondaryAction(((ContactGroupItem)adapter.getItem(position)).title);
            super.onItemCollapsed(position);
            if (!adapter.isExpanded(position)) {
                adapter.notifyItemChanged(position, true);
            }
        }

        @Override
        protected final void onItemExpanded(int position) {
            ContactGroupItem groupItem = ((ContactGroupItem)adapter.getItem(position));
            // The same order as collapsing: notify, let the base holder expand, then re-bind only
            // if the adapter now reports the row as expanded.
            ContactGroupItem.this.listener.onPrimaryAction(groupItem.title);
            super.onItemExpanded(position);
            if (adapter.isExpanded(position)) {
                adapter.notifyItemChanged(position, true);
            }
        }
    }
}
