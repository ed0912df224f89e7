/*
 * Shows one notification as a child row of a contact group: text, optional subtext, a date label,
 * an optional image loaded from a file path, and a checkbox. The date label is worked out once, in
 * the constructor, from how many whole days separate the post time from the end-of-day value for
 * now. Check changes update the item and go on to an optional listener. Items are equal when their
 * notifications share the same key.
 */
package com.ralrilin.privacy;

import com.bridazo.test.module.notificationorganizer.data.NotificationInfo;
import com.bumptech.glide.DrawableRequestBuilder;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public final class PrivateMessageItem extends AbstractItem implements ChildItem {
    public ContactGroupItem group;
    public NotificationInfo item;
    /**
     * Checkbox state, set by the constructor and by user changes, and restored on every bind.
     */
    public boolean checked;
    public CompoundButton.OnCheckedChangeListener checkListener;
    /**
     * Becomes true on the first bind and stays true.
     */
    public boolean selected;
    /**
     * Fixed at construction and also read by the group row to show the first message's date.
     */
    String dateText;

    public PrivateMessageItem(NotificationInfo item, boolean checked) {
        this.item = item;
        long postTime = item.postTime;
        // Integer division truncates: a gap of 90,000,000 ms gives 1 day and 50,000,000 ms gives
        // 0.
        long days = (DateUtils.getEndOfDay(new Date()).getTime() - postTime)/86400000;
        String dateString;
        // A post time later than the end-of-day value gives a negative count and an empty label.
        if (days < 0) {
            dateString = "";
        } else if (days == 0) {
            // Zero days shows the clock time as HH:mm.
            dateString = new SimpleDateFormat("HH:mm", Locale.getDefault()).format(postTime);
        } else if (days == 1) {
            dateString = AppContext.get().getString(R.string.tp);
        } else if (days > 1 && days <= 7) {
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(postTime);
            if (calendar.get(Calendar.DAY_OF_WEEK) == 2) {
                dateString = AppContext.get().getString(R.string.private_message_monday);
            } else if (calendar.get(Calendar.DAY_OF_WEEK) == 3) {
                dateString = AppContext.get().getString(R.string.tn);
            } else if (calendar.get(Calendar.DAY_OF_WEEK) == 4) {
                dateString = AppContext.get().getString(R.string.to);
            } else if (calendar.get(Calendar.DAY_OF_WEEK) == 5) {
                dateString = AppContext.get().getString(R.string.tm);
            } else if (calendar.get(Calendar.DAY_OF_WEEK) == 6) {
                dateString = AppContext.get().getString(R.string.ti);
            } else if (calendar.get(Calendar.DAY_OF_WEEK) == 7) {
                dateString = AppContext.get().getString(R.string.tk);
            } else {
                dateString = AppContext.get().getString(R.string.tl);
            }
        } else {
            // Anything older than seven days shows the full date.
            dateString = new SimpleDateFormat("MM/dd/yyyy").format(postTime);
        }
        this.dateText = dateString;
        this.checked = checked;
        initFlags();
        setDraggable(false);
        setSwipeable(false);
    }

    @Override
    public final int getLayoutId() {
        return R.layout.h0;
    }

    @Override
    public final RecyclerView.ViewHolder createViewHolder(final ItemAdapter adapter, LayoutInflater inflater, ViewGroup parent) {
        return new MessageViewHolder(inflater.inflate(R.layout.h0, parent, false), adapter);
    }

    @Override
    public final void bindViewHolder(final ItemAdapter adapter, RecyclerView.ViewHolder holder, final int position) {
        MessageViewHolder vh = (MessageViewHolder) holder;

        vh.titleView.setText(item.text);

        // Empty or null subtext hides the line, so a recycled holder does not keep the previous
        // subtext.
        if (TextUtils.isEmpty(item.subText)) {
            vh.subtitleView.setVisibility(View.GONE);
        } else {
            vh.subtitleView.setVisibility(View.VISIBLE);
            vh.subtitleView.setText(item.subText);
        }

        vh.dateView.setText(dateText);

        // Removing the listener before setChecked stops the restored state from reaching a handler
        // left by an earlier bind.
        vh.checkBox.setOnCheckedChangeListener(null);
        vh.checkBox.setChecked(checked);
        vh.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                checked = isChecked;
                if (checkListener != null) {
                    checkListener.onCheckedChanged(buttonView, isChecked);
                }
            }
        });

        vh.divider.setVisibility(View.VISIBLE);

        // The category field is treated as a file path; the image is shown only when that field is
        // non-empty and the file exists.
        if (TextUtils.isEmpty(item.category)) {
            vh.avatarView.setVisibility(View.GONE);
        } else {
            vh.avatarView.setVisibility(View.VISIBLE);
            Context context = AppContext.get();
            ImageView view = vh.avatarView;
            File file = new File(item.category);
            if (!file.exists()) {
                view.setVisibility(View.GONE);
            } else if (!(context instanceof Activity) || !((Activity) context).isFinishing()) {
                try {
                    ((DrawableRequestBuilder) Glide.with(context).from(File.class).load(file))
                            .transform(new BitmapTransformation[]{new CenterCrop(context), new RoundedTransformation(context)})
                            .into(view);
                } catch (Exception e) {
                    // image loading failures are ignored
                }
            }
        }

        if (!selected) {
            selected = true;
        }
    }

    @Override
    public final void setGroup(ItemParent g) {
        group = (ContactGroupItem) g;
    }

    @Override
    public final ItemParent getGroup() {
        return group;
    }

    @Override
    public final boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        PrivateMessageItem that = (PrivateMessageItem) o;
        // Equality uses only the notification key; hashCode truncates the same key to int, so
        // equal items hash alike.
        return item.key == that.item.key;
    }

    @Override
    public final int hashCode() {
        return (int) item.key;
    }

    final class MessageViewHolder extends BaseViewHolder {
        private CheckBox checkBox;
        private ViewGroup container;
        private TextView titleView;
        private TextView subtitleView;
        private TextView dateView;
        private ImageView avatarView;
        private View divider;

        private MessageViewHolder(View itemView, ItemAdapter adapter) {
            super(itemView, adapter);
            checkBox = itemView.findViewById(R.id.jd);
            container = itemView.findViewById(R.id.tv);
            titleView = itemView.findViewById(R.id.ea);
            subtitleView = itemView.findViewById(R.id.cu);
            dateView = itemView.findViewById(R.id.a4p);
            avatarView = itemView.findViewById(R.id.g3);
            divider = itemView.findViewById(R.id.yr);
        }

        @Override
        public final View getContainer() {
            return container;
        }
    }
}
