package com.bridazo.test.module.notificationcenter.homepage;

import android.app.PendingIntent;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.bridazo.test.AppExecutors;
import com.bridazo.test.module.donepage.DonePageLauncher;
import com.bridazo.test.module.notificationorganizer.data.NotificationData;
import com.bridazo.test.module.notificationorganizer.data.NotificationOrganizerProvider;
import com.ralrilin.privacy.R;
import com.tormerio.app.framework.HSApplication;

import java.util.ArrayList;
import java.util.List;

/**
 * The notification center's junk tab: the notifications the organizer holds back, newest first.
 * A tap opens a notification, and the clean button deletes them all and shows the done page, as
 * the organizer's own page does. Its menu ({@link #menuView}) is hidden until shown; the center's
 * dim layer closes it.
 */
public class JunkNotificationFragment extends Fragment {
    public boolean menuAnimating;
    public View menuView;
    private final List<NotificationData> notifications = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout root = new LinearLayout(inflater.getContext());
        root.setOrientation(LinearLayout.VERTICAL);
        FrameLayout content = new FrameLayout(inflater.getContext());
        root.addView(content, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        List<String> rows = new ArrayList<>();
        notifications.clear();
        for (NotificationData data : NotificationOrganizerProvider.loadNotifications(true)) {
            notifications.add(data);
            rows.add(data.title + "\n" + data.text);
        }
        ListView list = new ListView(inflater.getContext());
        list.setAdapter(new ArrayAdapter<>(inflater.getContext(), android.R.layout.simple_list_item_1, rows));
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                open(notifications.get(position));
            }
        });
        content.addView(list);
        menuView = new View(inflater.getContext());
        menuView.setVisibility(View.GONE);
        content.addView(menuView);
        Button clean = new Button(inflater.getContext());
        clean.setText(R.string.hk);
        clean.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                clean();
            }
        });
        root.addView(clean);
        return root;
    }

    /** The notification's own intent, or else its app. */
    private void open(NotificationData notification) {
        if (notification.pendingIntent != null) {
            try {
                notification.pendingIntent.send();
                return;
            } catch (PendingIntent.CanceledException ignored) {
            }
        }
        Intent launch = getActivity().getPackageManager().getLaunchIntentForPackage(notification.packageName);
        if (launch != null) {
            launch.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            getActivity().getApplicationContext().startActivity(launch);
        }
    }

    /** Deletes every held-back notification off the main thread, then the done page counts them. */
    private void clean() {
        if (notifications.isEmpty()) {
            return;
        }
        int size = notifications.size();
        AppExecutors.getInstance().executor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    HSApplication.getContext().getContentResolver().delete(NotificationOrganizerProvider.getContentUri(HSApplication.getContext()), null, null);
                } catch (Exception ignored) {
                }
            }
        });
        DonePageLauncher.launch(getActivity(), "NotificationOrganizer", getString(R.string.e8), getString(R.string.yu),
                size > 1 ? getString(R.string.xx, size) : getString(R.string.xy, size));
        getActivity().finish();
    }
}
