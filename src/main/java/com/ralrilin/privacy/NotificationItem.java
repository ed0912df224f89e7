/*
 * List row model for one notification entry with a checkbox. It supplies the row layout, creates
 * its view holder, and binds appInfo's fields and its own checked flag into the holder. Checkbox
 * changes flow back into checked through CheckChangeForwarder, then on to the optional
 * checkedChangeListener. Two items are equal when their appInfo keys match.
 */
package com.ralrilin.privacy;

import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

public final class NotificationItem extends ele {
    /**
     * This flag is the checkbox state's source of truth; each bind copies it into the view.
     */
    public boolean checked;
    public CompoundButton.OnCheckedChangeListener checkedChangeListener;
    public NotificationInfo appInfo;
    private boolean initialized;

    public NotificationItem(NotificationInfo appInfo, boolean checked) {
        this.appInfo = appInfo;
        this.checked = checked;
        i();
        d(false);
        e(false);
    }

    @Override
    public int a() {
        return R.layout.is;
    }

    @Override
    public RecyclerView.ViewHolder a(ekt adapter, LayoutInflater inflater, ViewGroup parent) {
        return new NotificationAppViewHolder(inflater.inflate(R.layout.is, parent, false), adapter);
    }

    @Override
    public void a(ekt adapter, RecyclerView.ViewHolder holder, int position) {
        NotificationAppViewHolder holder1 = (NotificationAppViewHolder) holder;
        // The image request loads from appInfo.title, while the title view shows appInfo.text.
        ImageLoader.buildIconRequest(AppContext.get()).
                load(appInfo.title).into(holder1.icon);
        holder1.title.setText(appInfo.text);
        // A null or empty subText hides the subtitle. Otherwise it is made visible again, which a
        // recycled holder needs if an earlier item had hidden it.
        if (TextUtils.isEmpty(appInfo.subText)) {
            holder1.subtitle.setVisibility(View.GONE);
        } else {
            holder1.subtitle.setVisibility(View.VISIBLE);
            holder1.subtitle.setText(appInfo.subText);
        }

        // The old listener is removed before setChecked. Otherwise a recycled holder's forwarder
        // for another item would copy this item's state into that item.
        holder1.checkBox.setOnCheckedChangeListener(null);
        holder1.checkBox.setChecked(checked);
        holder1.checkBox.setOnCheckedChangeListener(new CheckChangeForwarder(this));

        if (!initialized) {
            initialized = true;
        }
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        if (!(o instanceof NotificationItem)) {
            return false;
        }

        NotificationItem other = (NotificationItem) o;
        // Identity rests on the key alone; other fields may differ.
        return appInfo.key == other.appInfo.key;
    }

    @Override
    public int hashCode() {
        // This matches equals, because equal keys give equal cast values.
        return (int) appInfo.key;
    }

    /**
     * Holds the row's views, looked up once from the inflated layout.
     */
    final class NotificationAppViewHolder extends eln {
        private ImageView icon;

        private TextView title;
        private TextView subtitle;
        private CheckBox checkBox;
        private ViewGroup container;

        private NotificationAppViewHolder(View view, ekt adapter) {
            super(view, adapter);
            checkBox = view.findViewById(R.id.jd);
            icon = view.findViewById(R.id.wa);
            title = view.findViewById(R.id.an_);
            subtitle = view.findViewById(R.id.l8);
            container = view.findViewById(R.id.tu);
        }

        @Override
        public View b() {
            return container;
        }
    }
}
