/*
 * Shows the vital notifications held by NotificationOrganizerProvider as a swipeable list and
 * keeps the provider in step with what the user removes. onFinishInflate fetches the notifications
 * through ProviderCaller, wraps each StatusBarNotification in a NotificationData and a
 * NotificationItem, and hands them to an ItemAdapter. The empty-state views and the clear button's
 * look and clickability follow whether that list is empty. Swiping a row removes that notification
 * from the provider and the adapter, and the clear button animates the visible rows out and then
 * empties both. Clicking a row opens the notification's content intent or its app's launch intent.
 * Outward events go to the listener set through setOnClickEventListener.
 */
package com.bridazo.test.module.smartlocker.locker.vitalnotification;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.service.notification.StatusBarNotification;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.app.PendingIntent;
import android.content.Intent;
import android.net.Uri;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.ralrilin.privacy.AppContext;
import com.ralrilin.privacy.ImageLoader;
import com.ralrilin.privacy.AbstractItem;
import com.ralrilin.privacy.BaseViewHolder;
import com.ralrilin.privacy.NotificationUtils;
import com.ralrilin.privacy.ItemAdapter;
import com.ralrilin.privacy.ItemAnimator2;
import com.ralrilin.privacy.NotificationOrganizerProvider;
import com.ralrilin.privacy.ProviderCaller;
import com.ralrilin.privacy.R;
import com.ralrilin.privacy.SmartLockerActivity;
import com.ralrilin.privacy.ThemeUtils2;
import com.ralrilin.privacy.VitalNotificationActionListener;

import eu.davidea.flexibleadapter.common.SmoothScrollLinearLayoutManager;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

public class VitalNotificationListView extends RelativeLayout {

    /**
     * Set through setOnClickEventListener and may be null; every caller checks it first.
     */
    VitalNotificationActionListener eventListener;
    /**
     * Created in onFinishInflate; the clear-button and swipe handlers read it when they fire, so
     * they rely on inflation having finished.
     */
    ItemAdapter<AbstractItem> adapter;
    Button clearButton;
    /**
     * Assigned in onFinishInflate after the clear button's listener is registered; that listener
     * reads it only when clicked.
     */
    RecyclerView recyclerView;

    public VitalNotificationListView(Context context) {
        super(context);
    }

    public VitalNotificationListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public VitalNotificationListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Asks the provider for METHOD_GET_NOTIFICATIONS and copies the EXTRA_KEY_NOTIFICATIONS list
     * into a fixed-size, array-backed list. A null bundle or a missing extra yields a new empty
     * list rather than null.
     */
    private List<StatusBarNotification> getCurrentVitalNotifications() {
        Bundle bundle = ProviderCaller.call(NotificationOrganizerProvider.getVitalNotificationUri(),
                "METHOD_GET_NOTIFICATIONS", "", null);
        if (bundle != null && bundle.getParcelableArrayList(
                "EXTRA_KEY_NOTIFICATIONS") != null) {
            return Arrays.asList(bundle
                    .getParcelableArrayList(
                            "EXTRA_KEY_NOTIFICATIONS")
                    .toArray(new StatusBarNotification[0]));
        } else {
            return new ArrayList<>();
        }
    }

    /**
     * Builds one NotificationItem per notification, in provider order; an empty result gives an
     * empty list, which selects the empty state in onFinishInflate.
     */
    private List<AbstractItem> getVitalNotificationData() {
        List<AbstractItem> items = new ArrayList<>();
        List<StatusBarNotification> notifications = getCurrentVitalNotifications();
        if (notifications != null && !notifications.isEmpty()) {
            for (StatusBarNotification notif : notifications) {
                items.add(new NotificationItem(new NotificationData(notif)));
            }
        }

        return items;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        findViewById(R.id.m6).setBackgroundColor(ThemeUtils2.getThemeColor());

        findViewById(R.id.ani).setOnClickListener(new OnClickListener() {
            @Override
            public final void onClick(View v) {
                if (eventListener != null) {
                    eventListener.onBackClick();
                }
            }
        });

        findViewById(R.id.aq0).setOnClickListener(new OnClickListener() {
            @Override
            public final void onClick(View v) {
                if (eventListener != null) {
                    eventListener.onSettingsClick();
                }
            }
        });

        clearButton = (Button) findViewById(R.id.aps);
        clearButton.setOnClickListener(new OnClickListener() {
            @Override
            public final void onClick(View view) {
                // Made unclickable first so that further taps are not handled while the rows
                // animate and the delayed clear is pending.
                clearButton.setClickable(false);

                // Slide out the visible rows one after another within 400 ms, then clear the data
                final int childCount = recyclerView.getChildCount();
                int animDelay = 0;
                // Integer division spreads the start times: with 4 visible rows the step is 100
                // ms, so rows start at 0, 100, 200 and 300 ms; with 3 rows the step is 133 ms.
                // Only rows currently attached to the RecyclerView are animated.
                if (childCount > 0) {
                    animDelay = (int) (400 / childCount);
                    for (int i = 0; i < childCount; i++) {
                        View child = recyclerView.getChildAt(i);
                        // Each row slides left by its own width while fading; both animations
                        // share duration and start delay, so they run together.
                        child.animate().translationX(-child.getWidth()).setDuration(200)
                                .setStartDelay(i * animDelay)
                                .start();
                        child.animate().alpha(0.0f).setDuration(200).setStartDelay(i * animDelay).start();
                    }
                }

                // Runs 400 ms after the tap, regardless of animation progress. It empties the
                // adapter, tells the provider to drop all notifications, then reports
                // onCloseClick.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public final void run() {
                        adapter.updateDataSet(null);
                        ProviderCaller.call(NotificationOrganizerProvider.getVitalNotificationUri(),
                                "METHOD_REMOVE_ALL_NOTIFICATIONS", null, null);
                        if (eventListener != null) {
                            eventListener.onCloseClick();
                        }
                    }
                }, 400);
            }
        });

        final ScrollView layoutScrollView = (ScrollView) findViewById(R.id.acx);
        layoutScrollView.smoothScrollTo(0, 0);

        recyclerView = (RecyclerView) findViewById(R.id.apw);
        // The list sits inside a ScrollView, so its own nested scrolling is turned off and the
        // outer view does the scrolling.
        recyclerView.setNestedScrollingEnabled(false);

        final List<AbstractItem> items = getVitalNotificationData();

        final AppCompatImageView emptyIcon = (AppCompatImageView) findViewById(R.id.qw);
        final TextView emptyText = (TextView) findViewById(R.id.qx);
        // Drawable o0 with clickable true marks the clear button as usable, and pz with clickable
        // false as not; the swipe handler repeats the same pairing after each removal.
        if (items != null && items.size() > 0) {
            emptyIcon.setVisibility(GONE);
            emptyText.setVisibility(GONE);

            clearButton.setBackgroundResource(R.drawable.o0);
            clearButton.setClickable(true);
        } else {
            emptyIcon.setVisibility(VISIBLE);
            emptyText.setVisibility(VISIBLE);

            clearButton.setBackgroundResource(R.drawable.pz);
            clearButton.setClickable(false);
        }

        adapter = new ItemAdapter(null, this);
        adapter.stickyHeaders = true;
        adapter.updateDataSet(items);
        // Called for a removed row. The notification goes to the provider under
        // EXTRA_KEY_STATUS_BAR_NOTIFICATION with METHOD_REMOVE_NOTIFICATIONS before the row leaves
        // the adapter, and then the empty state is recomputed from what remains. Items that are
        // not a NotificationItem are left untouched.
        adapter.addListener(new ItemAdapter.OnItemClickListener() {
            @SuppressLint("NewApi")
            @Override
            public final void onItemRemoved(int position) {
                // The item is read before removeItem, since afterwards this position would refer
                // to the next row.
                final AbstractItem item = adapter.getItem(position);
                if (item instanceof NotificationItem) {
                    final Bundle bundle = new Bundle();
                    bundle.putParcelable("EXTRA_KEY_STATUS_BAR_NOTIFICATION",
                            ((NotificationItem) item).data.notification);
                    ProviderCaller.call(NotificationOrganizerProvider.getVitalNotificationUri(),
                            "METHOD_REMOVE_NOTIFICATIONS", null, bundle);

                    adapter.removeItem(position);
                    adapter.notifyDataSetChanged();
                    if (adapter.isEmpty()) {
                        emptyIcon.setVisibility(VISIBLE);
                        emptyText.setVisibility(VISIBLE);

                        clearButton.setBackgroundResource(R.drawable.pz);
                        clearButton.setClickable(false);
                    } else {
                        emptyIcon.setVisibility(GONE);
                        emptyText.setVisibility(GONE);

                        clearButton.setBackgroundResource(R.drawable.o0);
                        clearButton.setClickable(true);
                    }
                }
            }
        });

        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new SmoothScrollLinearLayoutManager(AppContext.get()));
        recyclerView.setHasFixedSize(true);
        recyclerView.setItemAnimator(new ItemAnimator2());

        // Drag is enabled at adapter level, but every NotificationItem sets itself non-draggable
        // and swipeable, so rows can only be swiped.
        adapter.enableSelection().enableFilter().enableSwipe().enableDrag();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                if (eventListener != null) {
                    eventListener.onIgnoreClick();
                    return true;
                }
        }
        return false;
    }

    public void setOnClickEventListener(VitalNotificationActionListener listener) {
        eventListener = listener;
    }

    /**
     * Holds one StatusBarNotification with its title and text, extracted once at construction so
     * that binding a row does not parse the notification again.
     */
    final class NotificationData {
        StatusBarNotification notification;
        String title;
        String text;

        @SuppressLint("NewApi")
        public NotificationData(StatusBarNotification notification) {
            this.notification = notification;
            // API 18 has no notification extras, so the texts come from the notification itself
            if (Build.VERSION.SDK_INT == Build.VERSION_CODES.JELLY_BEAN_MR2) {
                // Relies on getRemoteViewTexts returning at least two entries: index 0 is used as
                // the title and index 1 as the body.
                String[] texts = NotificationUtils.getRemoteViewTexts(notification.getNotification());
                title = texts[0];
                text = texts[1];
            } else {
                Bundle extras = notification.getNotification().extras;
                title = NotificationUtils.getTitle(extras);
                text = NotificationUtils.getText(extras);
            }
        }
    }

    /**
     * A list row for one NotificationData that can be swiped away but not dragged.
     */
    final class NotificationItem extends AbstractItem {

        NotificationData data;

        public NotificationItem(NotificationData data) {
            super();
            this.data = data;
            this.initFlags();
            setDraggable(false);
            setSwipeable(true);
        }

        @Override
        public final int getLayoutId() {
            return R.layout.h7;
        }

        @Override
        public final RecyclerView.ViewHolder createViewHolder(ItemAdapter adapter, LayoutInflater inflater,
                                                              ViewGroup parent) {
            // Inflated without attaching to the parent, because the RecyclerView attaches the row
            // itself.
            return new NotificationViewHolder(inflater.inflate(R.layout.h7, parent, false), adapter);
        }

        @SuppressLint("NewApi")
        @Override
        public final void bindViewHolder(ItemAdapter adapter,
                                         RecyclerView.ViewHolder baseViewHolder, int position) {
            NotificationViewHolder holder = ((NotificationViewHolder) baseViewHolder);
            // The icon is requested by the posting app's package name rather than taken from the
            // notification.
            ImageLoader.buildIconRequest(getContext())
                    .load(data.notification.getPackageName())
                    .into(holder.icon);

            holder.titleView.setText(data.title);
            holder.textView.setText(data.text);

            Date time = new Date(data.notification.getPostTime());
            // Shows the post time as 24-hour hours and minutes in the default locale and time
            // zone, for example 14:05, and drops the date.
            SimpleDateFormat dateFormat = new SimpleDateFormat("HH:mm");
            holder.timeView.setText(dateFormat.format(time));

            holder.container.setOnClickListener(new OnClickListener() {
                @SuppressLint("NewApi")
                @Override
                public final void onClick(View view) {
                    // Open the notification's own intent, falling back to launching its app
                    try {
                        // A canceled PendingIntent lands in the catch, which tries the same
                        // launch-intent path. If the package has no launch intent, nothing opens,
                        // but onCloseClick and the content-uri change below still happen.
                        if (data.notification.getNotification().contentIntent != null) {
                            data.notification.getNotification().contentIntent.send();
                        } else {
                            final String packageName = data.notification.getPackageName();
                            Intent launchIntent = AppContext.get().getPackageManager()
                                    .getLaunchIntentForPackage(packageName);
                            if (launchIntent != null) {
                                launchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                AppContext.get().getApplicationContext().startActivity(launchIntent);
                            }
                        }
                    } catch (PendingIntent.CanceledException e) {
                        final String packageName = data.notification.getPackageName();
                        Intent launchIntent = AppContext.get().getPackageManager()
                                .getLaunchIntentForPackage(packageName);
                        if (launchIntent != null) {
                            launchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            AppContext.get().getApplicationContext().startActivity(launchIntent);
                        }
                    }

                    if (eventListener != null) {
                        eventListener.onCloseClick();
                    }
                    AppContext.get().getContentResolver().notifyChange(Uri.parse(SmartLockerActivity.clickContentUri), null);
                }
            });
        }

        @Override
        public final boolean equals(Object object) {
            // Identity equality, so two items that wrap equal data are never equal to each other.
            return this == object;
        }

        public final class NotificationViewHolder extends BaseViewHolder {
            private AppCompatImageView icon;
            private TextView titleView;
            private TextView textView;
            private TextView timeView;
            private View container;

            /**
             * Looks up the row's views once per holder, so each bind only sets their contents.
             */
            private NotificationViewHolder(View view, ItemAdapter adapter) {
                super(view, adapter);
                icon = ((AppCompatImageView) itemView.findViewById(R.id.apj));
                titleView = ((TextView) itemView.findViewById(R.id.apn));
                textView = ((TextView) itemView.findViewById(R.id.api));
                timeView = ((TextView) itemView.findViewById(R.id.apr));

                container = itemView.findViewById(R.id.app);
            }
        }
    }
}
